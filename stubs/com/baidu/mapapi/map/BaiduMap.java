/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting: nothing is
 * drawn and the camera does not move; the map keeps the markers it is given, which tests read
 * back through getMarkers.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
    }

    /**
     * Unlike Baidu's map, this draws nothing and returns no Overlay.
     */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(markers);
    }

    void clear() {
        markers.clear();
    }
}
