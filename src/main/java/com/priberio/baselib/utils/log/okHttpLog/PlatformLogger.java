/*
 * Passes each message and level to OkHttp's platform logger, dropping the tag.
 */
package com.priberio.baselib.utils.log.okHttpLog;

import okhttp3.internal.platform.Platform;

class PlatformLogger implements Logger {

    @Override
    public void log(int level, String tag, String message) {
        Platform.get().log(level, message, null);
    }
}
