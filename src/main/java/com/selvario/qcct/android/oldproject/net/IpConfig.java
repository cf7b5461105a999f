package com.selvario.qcct.android.oldproject.net;

/**
 * 旧版网关地址, 以 "/" 结尾. 运行时的地址存在 SPUtils "IpConfig", 可在 ConfigDialog 中切换
 */
public class IpConfig {

    public static final String DEFAULT_CONFIG = "https://cloud.vendor.example/gateway-nginx/";

    public static final String DEFAULT_IP = DEFAULT_CONFIG;

    public static final String baseUrl = DEFAULT_CONFIG;
}
