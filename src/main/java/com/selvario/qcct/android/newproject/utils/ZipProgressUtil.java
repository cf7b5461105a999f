/*
 * Declares the callback interface through which zip extraction reports start, finish, percentage
 * progress and errors.
 */
package com.selvario.qcct.android.newproject.utils;

public class ZipProgressUtil {
    public interface ZipListener{
        void onStart();
        void onFinish();
        void onProgress(int progress);
        void onError();
    }
}
