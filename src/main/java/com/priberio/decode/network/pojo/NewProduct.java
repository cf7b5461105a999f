/*
 * Request body for the older scan query call, built from plain public String fields with no
 * methods; every field, numbers included, is sent as text.
 */
package com.priberio.decode.network.pojo;

/**
 * 旧版扫码查询接口（SCANQUERYHTTPURL）的请求体
 */
public class NewProduct {
    public String userid;
    public String lang;
    public String scantype;
    public String code;
    public String lon;
    public String lat;
    public String addr;
    public String timestamp;
    public String suntechkey;
    public String model;
    public String brand;
    public String imei;
    public String counterfeit;
    public String type;
    public String osversion;
    // 0 Android、1 iOS
    public String ostype;
    public String packgename;
}
