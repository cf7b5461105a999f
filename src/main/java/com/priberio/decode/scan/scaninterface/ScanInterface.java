package com.priberio.decode.scan.scaninterface;

/**
 * 扫描接口
 */
public interface ScanInterface {

    /**
     * 获取闪光灯的打开状态
     */
    boolean isOpenFlashlight();
}
