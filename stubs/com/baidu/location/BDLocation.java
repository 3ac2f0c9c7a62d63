/*
 * Stand-in for the Baidu LBS location SDK (com.baidu.location, not served here). Setting:
 * stub.location (see LocationClient). One fix as LocationClient built it from the setting.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Empty when the fix failed or carries no address.
     */
    public String getProvince() {
        return province;
    }

    /**
     * Empty when the fix failed or carries no address.
     */
    public String getCity() {
        return city;
    }
}
