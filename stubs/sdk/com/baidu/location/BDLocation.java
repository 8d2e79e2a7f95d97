// Stand-in for Baidu location's BDLocation: a fix with coordinates and an address.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 161: a network fix. */
    public int getLocType() {
        // The value is the same for every fix here; Baidu reports other codes when locating fails.
        return 161;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
