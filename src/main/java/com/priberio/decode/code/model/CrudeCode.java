/*
 * Holds one scanned code with its two parts as split by CrudeCodeDispose.getCrudeCode: the first
 * 108 characters as the encryption code and the rest as the marking string. When filled that way,
 * the whole string equals the two parts joined.
 */
package com.priberio.decode.code.model;

public class CrudeCode{
    /**
     * Named like the class; setCrudeCode can assign it without "this." because the parameter name
     * differs in case.
     */
    private String CrudeCode;
    private String encryptionCode;
    private String markingString;

    /**
     * Prints all three fields, including the whole scanned string.
     */
    @Override
    public String toString() {
        return "CrudeCode{" +
                "CrudeCode='" + CrudeCode + '\'' +
                ", encryptionCode='" + encryptionCode + '\'' +
                ", markingString='" + markingString + '\'' +
                '}';
    }

    public String getCrudeCode() {
        return CrudeCode;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public String getMarkingString() {
        return markingString;
    }

    public void setCrudeCode(String crudeCode) {
        CrudeCode = crudeCode;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public void setMarkingString(String markingString) {
        this.markingString = markingString;
    }
}
