/*
 * Holds one static hook whose body does nothing, for callers that need a no-op.
 */
package com.selvario.qcct.android.newproject.utils;

public abstract class EmptyHooks {
    public static void noOp() {

    }
}
