package com.priberio.baselib.utils.log.okHttpLog;

/**
 * http log level
 */
public enum  Level {

    /**
     * No logs.
     */
    NONE,

    /**
     * Any level other than NONE makes the interceptor print requests and responses.
     */
    BASIC,

    HEADERS,

    BODY;
}
