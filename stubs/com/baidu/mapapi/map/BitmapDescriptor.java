/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting: a marker
 * image, kept as the resource id it came from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
