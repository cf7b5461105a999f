/*
 * Checks whether the device has a connected network through the system ConnectivityManager, using
 * the application context from BaseLibReference. It also declares categories of network type.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priberio.baselib.BaseLibReference;

public class NetWorkUtils {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isConnected() {
        // A missing service and a missing active network both give false rather than an exception.
        ConnectivityManager manager = (ConnectivityManager) BaseLibReference.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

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
