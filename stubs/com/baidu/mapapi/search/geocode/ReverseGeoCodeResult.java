/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served here). No setting: the
 * stand-in never does a reverse geocode; the type exists for the listener.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
