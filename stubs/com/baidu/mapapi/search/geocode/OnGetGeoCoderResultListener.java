/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served here). Setting:
 * stub.location (see GeoCoder).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
