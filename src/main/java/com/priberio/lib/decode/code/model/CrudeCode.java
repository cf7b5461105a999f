/*
 * Holds a raw code string together with its encryption code and marking string as three mutable
 * String properties.
 */
package com.priberio.lib.decode.code.model;

public class CrudeCode {

    /**
     * This field has the same name as the class, so the unqualified CrudeCode assigned in
     * setCrudeCode refers to the field, not the type.
     */
    private String CrudeCode;
    private String encryptionCode;
    private String markingString;

    public String getCrudeCode() {
        return CrudeCode;
    }

    public void setCrudeCode(String crudeCode) {
        CrudeCode = crudeCode;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public String getMarkingString() {
        return markingString;
    }

    public void setMarkingString(String markingString) {
        this.markingString = markingString;
    }
}
