/*
 * Setter-only contract that receives the scan parameters object.
 */
package com.priberio.decode.scan.addition;

import com.priberio.decode.scan.model.ScanInfo;

/**
 * @Description: 服务器下发的识别参数
 */
public interface ScanManage {

    void setScanInfo(ScanInfo scanInfo);
}
