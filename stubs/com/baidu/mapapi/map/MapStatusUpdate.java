/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here). No setting: a camera move
 * made by MapStatusUpdateFactory, which the stand-in map does not carry out.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
