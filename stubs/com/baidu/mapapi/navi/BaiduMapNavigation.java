/*
 * Stand-in for the Baidu navigation SDK (com.baidu.mapapi.navi, not served here). No setting:
 * there is no navigation service, so the web navigation opens nothing.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
    }
}
