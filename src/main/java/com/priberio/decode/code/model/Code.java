/*
 * Plain bean holding two code fields as strings; both are null until set.
 */
package com.priberio.decode.code.model;

/**
 * 码信息：厂家代码 vid 与产品编号 cid
 */
public class Code {
    private String vid;
    private String cid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
