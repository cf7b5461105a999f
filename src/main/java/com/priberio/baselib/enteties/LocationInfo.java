package com.priberio.baselib.enteties;

/**
 * The last location fix, kept as JSON in the GLOBAL preferences under "location_info" and handed
 * to web pages as is.
 */
public class LocationInfo {

    /**
     * No getters: this object is only read by turning it into JSON.
     */
    private String addr;
    private String city;
    private String adCode;
    private int errorCode;
    /**
     * Coordinates are kept as text, exactly as they are handed on.
     */
    private String latitude;
    private String longitude;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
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
