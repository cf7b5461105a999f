package com.priberio.baselib.enteties;

/**
 * An error raised inside a request chain and handed on to onError. Codes: 1000000 generic,
 * 1000001 device whitelist check failed, 1000002 the password must be changed.
 */
public class ErrorInfo extends Exception {

    private final int errorCode;

    /**
     * Uses the generic code 1000000.
     */
    public ErrorInfo(String message) {
        this(1000000, message);
    }

    public ErrorInfo(int errorCode) {
        // getMessage() then returns null, so callers must go by the code.
        this(errorCode, null);
    }

    public ErrorInfo(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
