/*
 * Mutable holder for one decode result, holding the code text, a timestamp, the scan type, a
 * success flag and raw bytes, all filled through setters.
 */
package com.priberio.decode.decode.info;

import com.priberio.decode.code.model.ScanType;

public class DecodeResultInfo {

    private String text;//结果的文本（码的值）
    private long timestamp;//记录时间
    private ScanType scanType;//认证码的的类型（普通、扫码...）
    /**
     * Stays false until setSuccess is called.
     */
    private boolean success;
    private byte[] data;


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }



    public void setData(byte[] data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ScanType getScanType() {
        return scanType;
    }


    public boolean isSuccess() {
        return success;
    }

    public String getText() {
        return text;
    }
}
