/*
 * Holds the component version as a mutable static field, not a constant.
 */
package com.priberio.lib.decode.config;

/**
 * 组件信息
 */
public class SdkInfo {
    public static String SDK_VERSION = "4.3.9";
}
