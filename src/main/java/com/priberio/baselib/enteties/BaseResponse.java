package com.priberio.baselib.enteties;

/**
 * Envelope every API answers with: {"success":bool,"resultCode":"0","message":"..","data":T}.
 * Most callers test only success; the "all read" call tests resultCode "0".
 */
public class BaseResponse<T> {

    /**
     * Filled from the answer JSON; success is the flag most callers check.
     */
    private boolean success;
    /**
     * Compared as text, so "0" matches but 0 does not.
     */
    private String resultCode;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
