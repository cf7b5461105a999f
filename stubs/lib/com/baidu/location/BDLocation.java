// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served by any registry): one
// fix, or one failure, as a LocationClient hands it to its listeners.
package com.baidu.location;

public class BDLocation {

    /** A fix from GPS. */
    static final int TypeGpsLocation = 61;
    /** No fix: no location provider is on. */
    static final int TypeCriteriaException = 62;
    /** A fix from the network provider. */
    static final int TypeNetWorkLocation = 161;
    /** No fix: the app may not use location. */
    static final int TypeServerError = 167;

    int locType;
    // A failure carries Double.MIN_VALUE as its coordinates.
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String coorType = "wgs84";
    String addrStr;
    String city;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Android's fixes are WGS84 coordinates. */
    public String getCoorType() {
        return coorType;
    }

    /** The full address, or null when it was not asked for or could not be found. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    /** The administrative area code; Android's Geocoder has none, so this is null. */
    public String getAdCode() {
        return null;
    }
}
