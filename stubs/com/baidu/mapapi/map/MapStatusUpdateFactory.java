/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Position and zoom are ignored, unlike Baidu, whose update moves the map there.
        return new MapStatusUpdate();
    }
}
