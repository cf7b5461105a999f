/*
 * Pair of two strings, vid and cid, set once by the constructor and only read afterwards.
 */
package com.priberio.baselib.enteties;

public class VidCid {
    private String vid;
    private String cid;

    public VidCid(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }
}
