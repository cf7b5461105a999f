/*
 * Writes a message to the java.util.logging logger named by the tag, at INFO for Log.INFO and at
 * WARNING for every other priority.
 */
package com.priberio.baselib.utils.log.okHttpLog;

import android.util.Log;

class JavaUtilLogger {

    static void log(int level, String tag, String message) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        if (level != Log.INFO) {
            logger.log(java.util.logging.Level.WARNING, message);
        } else {
            logger.log(java.util.logging.Level.INFO, message);
        }
    }
}
