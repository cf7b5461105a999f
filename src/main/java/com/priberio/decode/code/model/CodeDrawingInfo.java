/*
 * Holds the fields parsed from a scanned code by CrudeCodeDispose, kept as the strings cut from it
 * with no checks. getCodeDrawingInfo fills the encryption code but leaves dotSize null and kind
 * and sizeRate at 0. getCodeDrawingInfoForMarking fills dotSize, kind and sizeRate, with defaults
 * of 1 and 100, but leaves the encryption code null.
 */
package com.priberio.decode.code.model;

public class CodeDrawingInfo {
    // 制码信息
    private String markingString;
    // 防伪类型
    private String antiFakeType;
    // 解码状态（0：有效；1：无效；2：太大；6：可以识别；9：是否是复制码；10：模型与模块不符；11：无法建立模型）
    private String decodeState;
    // 加密码信息
    private String encryptionCode;
    // 点间距
    private String dotSpacing;
    // 制码质量分级
    private String codeDrawingQuality;
    // 点大小
    private String dotSize;
    // 计魔碼信息
    private Code code;
    // 碼型
    private int kind;
    // 大小比例
    private int sizeRate;

    public String getAntiFakeType() {
        return antiFakeType;
    }

    public Code getCode() {
        return code;
    }

    public String getCodeDrawingQuality() {
        return codeDrawingQuality;
    }

    /**
     * The raw state text; DecodeState.getDecodeState turns it into a constant, or null for a value
     * it does not list.
     */
    public String getDecodeState() {
        return decodeState;
    }

    public String getDotSize() {
        return dotSize;
    }

    /**
     * Dots are already removed or cut off by the parser, e.g. "12.." arrives as "12".
     */
    public String getDotSpacing() {
        return dotSpacing;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    /**
     * 0 unless a setter ran, which is also the value left by the full-code parser.
     */
    public int getKind() {
        return kind;
    }

    public String getMarkingString() {
        return markingString;
    }

    public int getSizeRate() {
        return sizeRate;
    }

    public void setAntiFakeType(String antiFakeType) {
        this.antiFakeType = antiFakeType;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public void setCodeDrawingQuality(String codeDrawingQuality) {
        this.codeDrawingQuality = codeDrawingQuality;
    }

    public void setDecodeState(String decodeState) {
        this.decodeState = decodeState;
    }

    public void setDotSize(String dotSize) {
        this.dotSize = dotSize;
    }

    public void setDotSpacing(String dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMarkingString(String markingString) {
        this.markingString = markingString;
    }

    public void setSizeRate(int sizeRate) {
        this.sizeRate = sizeRate;
    }
}
