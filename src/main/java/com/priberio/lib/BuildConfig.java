package com.priberio.lib;

/**
 * 库的构建配置（替代 Gradle 为 com.priberio.lib 生成的 BuildConfig），按 debug 构建
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
