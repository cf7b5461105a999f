/*
 * Carries a location result: an address, an error code, and latitude and longitude as strings. The
 * fields are filled only through setters; there are no getters.
 */
package com.selvario.qcct.android.oldproject.bean;

public class PositionBean {
    String addr;
    int errorCode;
    String latitude;
    String longitude;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
