/*
 * Groups the details of one decoded code: dot size and spacing, decode state, anti-fake type, the
 * decoded Code object, an encryption code, a drawing quality value and a marking string. Every
 * field except the Code is a plain String, so the decode state and anti-fake type are stored as
 * text rather than as the DecodeState or AntiFakeType enums, and any conversion happens outside
 * this class.
 */
package com.priberio.lib.decode.code.model;

import com.priberio.decode.code.model.Code;

public class CodeDrawingInfo {
    private String dotSize;
    private String dotSpacing;
    private String decodeState;
    private String antiFakeType;
    /**
     * The only field that is not a String; the getter returns the same reference that was stored,
     * so changes made to that Code object are visible through this holder.
     */
    private Code code;
    private String encryptionCode;
    private String codeDrawingQuality;
    private String markingString;

    public String getMarkingString() {
        return markingString;
    }

    public void setMarkingString(String markingString) {
        this.markingString = markingString;
    }

    public String getCodeDrawingQuality() {
        return codeDrawingQuality;
    }

    public void setCodeDrawingQuality(String codeDrawingQuality) {
        this.codeDrawingQuality = codeDrawingQuality;
    }

    public String getDotSpacing() {
        return dotSpacing;
    }

    public void setDotSpacing(String dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    public String getDecodeState() {
        return decodeState;
    }

    public void setDecodeState(String decodeState) {
        this.decodeState = decodeState;
    }

    public String getAntiFakeType() {
        return antiFakeType;
    }

    public void setAntiFakeType(String antiFakeType) {
        this.antiFakeType = antiFakeType;
    }

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public String getDotSize() {
        return dotSize;
    }

    public void setDotSize(String dotSize) {
        this.dotSize = dotSize;
    }
}
