/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting: nothing is
 * drawn; the map keeps the location layer, the camera and the markers it is given, which tests
 * read back through the getters.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MapStatus mapStatus;
    private final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Applied at once: there is no animation to run.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        mapStatus = new MapStatus(update.target, update.zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(markers);
    }

    void clear() {
        markers.clear();
        locationData = null;
        mapStatus = null;
    }
}
