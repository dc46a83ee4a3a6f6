/*
 * Stand-in for the Baidu location SDK's location (the SDK is not served): a position from
 * android.location and the city Geocoder names for it.
 */
package com.baidu.location;

import androidx.annotation.Nullable;

/**
 * One location answer: the position, and the city found for it; a failed request gives one with
 * no position and no city.
 */
public class BDLocation {

    private final boolean hasPosition;
    private final double latitude;
    private final double longitude;
    @Nullable
    private final String city;

    BDLocation(double latitude, double longitude, @Nullable String city) {
        this.hasPosition = true;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    /**
     * The answer to a request that found no position.
     */
    BDLocation() {
        this.hasPosition = false;
        this.latitude = 0;
        this.longitude = 0;
        this.city = null;
    }

    public boolean hasPosition() {
        return hasPosition;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The city, as the geocoder names it (e.g. "上海市"); null when unknown.
     */
    @Nullable
    public String getCity() {
        return city;
    }
}
