/*
 * Carries the fields of a QR code decode result as a mutable bean whose fields start as null, zero
 * or false until their setters are called. Every field has a setter, and every field except
 * codeFormat and isImageRemake also has a getter, so those two can be written but have no getter
 * here.
 */
package com.selvario.qcct.android.oldproject.bean;

public class QrCodeResultBean {
    private String code;
    private String cid;
    private String vid;
    private String mode;
    private String status;
    private String tpid;
    private String codeFormat;
    private String transcodingStr;
    private String codeStr;
    private int resultCode;
    /**
     * Package-private rather than private, so classes in the same package can read it directly;
     * setImageRemake is the only method here that sets it.
     */
    boolean isImageRemake;

    public String getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public String getCodeStr() {
        return codeStr;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns 0 when setResultCode has never been called.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTpid() {
        return tpid;
    }

    public String getTranscodingStr() {
        return transcodingStr;
    }

    public String getVid() {
        return vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    public void setImageRemake(boolean imageRemake) {
        isImageRemake = imageRemake;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public void setTranscodingStr(String transcodingStr) {
        this.transcodingStr = transcodingStr;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
