/*
 * Wraps android.util.Log so that messages reach Logcat only when LibBuildConfig.isDebug() reports
 * a debug build; in other builds the level methods print nothing. The longer-named methods forward
 * to the short level methods. ex adds Throwable handling that either prints the stack trace or
 * hands it to ExceptionLogSave.
 */
package com.priberio.lib.utils.log;

import android.util.Log;

import com.priberio.lib.LibBuildConfig;
import com.priberio.lib.LibConfig;
import com.priberio.lib.base.LibBaseApplication;
import com.priberio.lib.exception.ExceptionLogSave;

public class LogUtil {

    public static void d(String className, String content) {
        if (isDebug()) {
            Log.d(className, content);
        }
    }

    public static void v(String className, String content) {
        if (isDebug()) {
            Log.v(className, content);
        }
    }

    public static void i(String className, String content) {
        if (isDebug()) {
            Log.i(className, content);
        }
    }

    public static void w(String className, String content) {
        if (isDebug()) {
            Log.w(className, content);
        }
    }

    public static void e(String className, String content) {
        if (isDebug()) {
            Log.e(className, content);
        }
    }

    /**
     * logDebug and debug both forward to d, so they share its debug-only check.
     */
    public static void logDebug(String className, String content) {
        d(className, content);
    }

    public static void debug(String className, String content) {
        d(className, content);
    }

    public static void info(String className, String content) {
        i(className, content);
    }

    public static void logWarn(String className, String content) {
        w(className, content);
    }

    public static void error(String className, String content) {
        e(className, content);
    }

    public static void ex(final String className, String content, final Throwable throwable) {
        // The message goes through e first, so in release builds the message is dropped while the
        // throwable is still saved.
        LogUtil.e(className, content);
        if (isDebug()) {
            throwable.printStackTrace();
        } else {
            // In release builds the exception is written to a log file on a background thread
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Writes ex.log under LibConfig.rootDir with the application instance as
                        // context; a failure is caught so it does not end the thread with an
                        // uncaught exception.
                        ExceptionLogSave.getInstance().saveLog(LibBaseApplication.getInstance(), LibConfig.rootDir, "ex.log", throwable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }

    }

    /**
     * Each logging call reads the build flag again.
     */
    private static boolean isDebug() {
        return  LibBuildConfig.isDebug();
    }
}
