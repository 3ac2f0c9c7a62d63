/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting: where the map
 * was last moved (centre and zoom).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
