/*
 * Reports whether this module was built as a debug build, using the generated BuildConfig.DEBUG
 * flag.
 */
package com.priberio.lib;

public final class LibBuildConfig {
    /**
     * isDebug
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
