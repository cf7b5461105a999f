/*
 * Holds scan options as strings for AdditionMessageManage.setScanInfo. There the four distance,
 * quality and dot-size values are used only when they consist of digits alone, so null, empty or
 * malformed values keep the current settings. A cameraType of "2" selects Camera2 outside
 * developer mode.
 */
package com.priberio.decode.scan.model;

/**
 * @Description: 基本扫描配置信息
 */

public class ScanInfo {
    /**
     * All fields start as null, which setScanInfo treats as not supplied.
     */
    private String maxDistance;
    private String minDistance;
    private String picQuality;
    private String maxDotSize;
    private String cameraType;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getMaxDistance() {
        return maxDistance;
    }

    public String getMinDistance() {
        return minDistance;
    }

    public String getPicQuality() {
        return picQuality;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMinDistance(String minDistance) {
        this.minDistance = minDistance;
    }

    public void setPicQuality(String picQuality) {
        this.picQuality = picQuality;
    }

    public String getMaxDotSize() {
        return maxDotSize;
    }

    public void setMaxDotSize(String maxDotSize) {
        this.maxDotSize = maxDotSize;
    }
}
