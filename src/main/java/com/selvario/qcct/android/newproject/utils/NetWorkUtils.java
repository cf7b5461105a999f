package com.selvario.qcct.android.newproject.utils;

public class NetWorkUtils {
    /**
     * Only the enum is declared. Nothing in this class maps a connection to these values.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO,
    }
}
