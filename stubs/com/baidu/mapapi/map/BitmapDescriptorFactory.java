/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
