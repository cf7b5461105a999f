/*
 * Response of the scan/params call. data arrives as a JSON string and must be parsed on its own
 * into a Data object.
 */
package com.priberio.decode.scanparams.model;

/**
 * scan/params 接口返回：resultCode 为 "0" 时成功，data 为 JSON 字符串
 */
public class ParamResponse {
    private String resultCode;
    private String message;
    /**
     * A string, not a nested object; null or empty means there is nothing to parse.
     */
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
