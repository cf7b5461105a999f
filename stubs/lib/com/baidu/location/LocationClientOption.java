// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served by any
// registry): how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS when it is on, else the network provider. */
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean isNeedAddress;

    /**
     * Kept but never read; the stub's LocationClient always tries GPS first.
     */
    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** Whether each fix also carries its address, looked up through Android's Geocoder. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
