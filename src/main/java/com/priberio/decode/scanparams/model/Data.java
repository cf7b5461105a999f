/*
 * Wrapper holding the parsed scan parameters object, null until set.
 */
package com.priberio.decode.scanparams.model;

/**
 * scan/params 返回的 data 字段（JSON 字符串）解析后的内容
 */
public class Data {
    private ScanParam scanParam;

    public ScanParam getScanParam() {
        return scanParam;
    }

    public void setScanParam(ScanParam scanParam) {
        this.scanParam = scanParam;
    }
}
