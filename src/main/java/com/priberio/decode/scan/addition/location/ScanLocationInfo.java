/*
 * Location bean passed in by the app. Only address, latitude and longitude have setters; the
 * region fields and coordType have getters only.
 */
package com.priberio.decode.scan.addition.location;

/**
 * @Description: 扫码位置信息，由应用传入（经纬度为 0 或超出范围时按无定位处理）
 */
public class ScanLocationInfo {
    private String detailAddress;
    /**
     * A double, so an unset latitude or longitude reads 0.0.
     */
    private double latitude;
    private double longitude;
    // 坐标系类型
    private String coordType;
    private String country;
    private String province;
    private String city;
    private String district;

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
