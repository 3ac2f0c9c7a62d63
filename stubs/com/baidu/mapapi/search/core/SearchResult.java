/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served here). No setting: the
 * outcome of a search, NO_ERROR when it found something.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
