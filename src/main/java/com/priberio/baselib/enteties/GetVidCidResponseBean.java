package com.priberio.baselib.enteties;

/**
 * One vid/cid pair of the company's code configuration.
 */
public class GetVidCidResponseBean {

    /**
     * No setters: both values come only from the server answer.
     */
    private String vid;
    private String cid;

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }
}
