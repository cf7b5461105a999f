package com.priberio.decode.network.pojo;

/**
 * 扫码产品信息（旧版扫码查询接口 sendCodeInformation 的参数）
 */
public class Product {
    /**
     * codeCount is the only numeric field; coordinates are kept as strings.
     */
    public String scanMode;
    // 码值
    public String id;
    // 经度、纬度、地址
    public String location_x;
    public String location_y;
    public String location_adr;
    public String suntechkey;
    public String counterfeit;
    public String scanType;
    // 最近一秒内的扫码结果数，由 ResultHandler 统计
    public int codeCount;
}
