/*
 * Stand-in for the Baidu LBS location SDK (com.baidu.location, not served here); there is no
 * device to locate. Setting: system property stub.location = "lat,lng,province,city"
 * (e.g. "30.27,120.15,浙江省,杭州市"), read at each start(). Each start() posts one fix to the
 * registered listeners on the main looper: the position the setting names, or a failed fix (no
 * city) when it is unset or not numbers.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // stop() before the fix arrives cancels it
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String setting = System.getProperty("stub.location");
        if (!TextUtils.isEmpty(setting)) {
            String[] parts = setting.split(",");
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                String province = parts.length > 2 && option.isNeedAddress ? parts[2].trim() : "";
                String city = parts.length > 3 && option.isNeedAddress ? parts[3].trim() : "";
                return new BDLocation(lat, lng, province, city);
            } catch (RuntimeException e) {
                // not "lat,lng,...": reported as a failed fix below
            }
        }
        // a failed fix has no address and the smallest double as coordinates
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, "", "");
    }
}
