/*
 * Base for result callbacks: both onError and logError print the stack trace of a non-null
 * throwable.
 */
package com.priberio.baselib.mvp.model.listener;

class BaseResultListener {


    void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    void logError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

}
