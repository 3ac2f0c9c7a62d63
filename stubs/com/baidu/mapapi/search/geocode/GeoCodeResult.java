/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served here). Setting:
 * stub.location (see GeoCoder). The position found for an address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final LatLng location;

    GeoCodeResult(ERRORNO error, LatLng location) {
        this.error = error;
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
