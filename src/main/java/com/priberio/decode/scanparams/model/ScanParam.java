/*
 * Serializable holder for four int scan parameters parsed from the service JSON, all 0 until set.
 * ScanParamResultDispose copies them into Constants.ScanInfo and into the SDK's server auth
 * ScanParam.
 */
package com.priberio.decode.scanparams.model;

import java.io.Serializable;

public class ScanParam implements Serializable {
    private int picQuality;  //质量值
    /**
     * ScanParamResultDispose feeds maxDistance into MIN_SIZE and warnDistance into MAX_SIZE, so
     * the names here do not match the constants they set.
     */
    private int maxDistance;
    private int warnDistance;
    private int dotSize;  //点的大小

    public int getDotSize() {
        return dotSize;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public int getWarnDistance() {
        return warnDistance;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }

    public void setWarnDistance(int warnDistance) {
        this.warnDistance = warnDistance;
    }
}
