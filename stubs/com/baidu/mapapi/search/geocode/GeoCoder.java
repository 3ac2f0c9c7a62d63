/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served here); there is no
 * geocoding service. Setting: system property stub.location = "lat,lng,province,city", read at
 * each geocode(). The answer is posted to the listener on the main looper (the listener set by
 * then): the setting's position for a non-empty address, RESULT_NOT_FOUND when the address is
 * empty or the setting is unset or not numbers.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = lookUp(option);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private GeoCodeResult lookUp(GeoCodeOption option) {
        String setting = System.getProperty("stub.location");
        // The city is ignored here, unlike Baidu, which looks the address up within that city.
        if (option != null && !TextUtils.isEmpty(option.address) && !TextUtils.isEmpty(setting)) {
            String[] parts = setting.split(",");
            try {
                LatLng latLng = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, latLng);
            } catch (RuntimeException e) {
                // not "lat,lng,...": not found below
            }
        }
        return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
    }
}
