package com.priberio.baselib.utils.log.okHttpLog;

/**
 * log interface
 */
public interface Logger {

    /**
     * logger print
     */
    public void log(int level, String tag, String printString);
}
