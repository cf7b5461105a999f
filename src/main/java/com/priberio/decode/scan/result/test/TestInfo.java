/*
 * Serializable holder for one scan test's size, quality and dot settings and its decode outcome.
 * Each field is read and written only through its paired getter and setter, with no validation or
 * derived values, so callers may fill it in any order. Unset int fields read as 0, the long as 0
 * and the String fields as null.
 */
package com.priberio.decode.scan.result.test;

import java.io.Serializable;

public class TestInfo implements Serializable {
    /**
     * Size and picture-quality settings are plain ints, while dotSize is kept as a String, so
     * callers pass it in whatever text form they hold.
     */
    private int maxSize;
    private int minSize;
    private int picQuality;
    private String dotSize;

    /**
     * kind is a bare int code; no values are defined or checked here, so any int is accepted and
     * stored.
     */
    private int kind;
    private String minDrawingQuality;
    private int sizeRate;
    /**
     * 条码解码状态
     */
    private String decodeState;
    /**
     * 二维码内容
     */
    private String codeValue;
    /**
     * 二维码解码时间
     */
    private long decodeTime;
    /**
     * 最大点大小
     */
    private String maxDotSize;
    /**
     * 最小点距
     */
    private String minDotSpacing;
    /**
     * 最大点距
     */
    private String maxDotSpacing;

    /**
     * Stored as a String despite its name and returned exactly as given; nothing here parses it.
     */
    private String spacingint;

    private String libPicQuality;

    public String getCodeValue() {
        return codeValue;
    }

    public String getDecodeState() {
        return decodeState;
    }

    /**
     * Returned as stored; it stays 0 if setDecodeTime was never called, and nothing here marks
     * that case.
     */
    public long getDecodeTime() {
        return decodeTime;
    }

    public String getDotSize() {
        return dotSize;
    }

    public int getKind() {
        return kind;
    }

    public String getLibPicQuality() {
        return libPicQuality;
    }

    public String getMaxDotSize() {
        return maxDotSize;
    }

    public String getMaxDotSpacing() {
        return maxDotSpacing;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getMinDotSpacing() {
        return minDotSpacing;
    }

    public String getMinDrawingQuality() {
        return minDrawingQuality;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public int getSizeRate() {
        return sizeRate;
    }

    /**
     * Returns the raw string set earlier, or null when no value was ever set.
     */
    public String getSpacingint() {
        return spacingint;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public void setDecodeState(String decodeState) {
        this.decodeState = decodeState;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public void setDotSize(String dotSize) {
        this.dotSize = dotSize;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLibPicQuality(String libPicQuality) {
        this.libPicQuality = libPicQuality;
    }

    public void setMaxDotSize(String maxDotSize) {
        this.maxDotSize = maxDotSize;
    }

    public void setMaxDotSpacing(String maxDotSpacing) {
        this.maxDotSpacing = maxDotSpacing;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinDotSpacing(String minDotSpacing) {
        this.minDotSpacing = minDotSpacing;
    }

    public void setMinDrawingQuality(String minDrawingQuality) {
        this.minDrawingQuality = minDrawingQuality;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }

    public void setSizeRate(int sizeRate) {
        this.sizeRate = sizeRate;
    }

    public void setSpacingint(String spacingint) {
        this.spacingint = spacingint;
    }
}
