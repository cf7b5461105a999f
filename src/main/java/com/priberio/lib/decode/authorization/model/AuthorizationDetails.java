/*
 * Holds the result of an authorization as plain mutable properties: a code and message, distance
 * limits, picture quality, camera type, dot sizes and a PDA flag. Every field except the flag is a
 * String, so numeric limits stay as text and any parsing is left to callers; each getter returns
 * what its setter last stored, and an unset String field reads as null.
 */
package com.priberio.lib.decode.authorization.model;

public class AuthorizationDetails {

    private String code;
    private String msg;
    private String maxDistance;
    private String minDistance;
    private String picQuality;
    private String cameraType;
    private String dotSize;
    private String maxDotSize;
    /**
     * Starts false, so an instance whose setPDA is never called reports isPDA() as false rather
     * than some unset state.
     */
    private boolean isPDA=false;

    public boolean isPDA() {
        return isPDA;
    }

    public void setPDA(boolean PDA) {
        isPDA = PDA;
    }

    public  String getCode() {
        return code;
    }

    public  void setCode(String code) {
        this.code = code;
    }

    public  String getMsg() {
        return msg;
    }

    public  void setMsg(String msg) {
        this.msg = msg;
    }

    public  String getMaxDistance() {
        return maxDistance;
    }

    public  void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public  String getMinDistance() {
        return minDistance;
    }

    public  String getMaxDotSize() {
        return maxDotSize;
    }

    public  void setMaxDotSize(String maxDotSize) {
        this.maxDotSize = maxDotSize;
    }

    public  void setMinDistance(String minDistance) {
        this.minDistance = minDistance;
    }

    public  String getPicQuality() {
        return picQuality;
    }

    public  void setPicQuality(String picQuality) {
        this.picQuality = picQuality;
    }

    public  String getCameraType() {
        return cameraType;
    }

    public  void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getDotSize() {
        return dotSize;
    }

    public void setDotSize(String dotSize) {
        this.dotSize = dotSize;
    }
}
