/*
 * Starts app-wide setup. start prepares the assets database manager on the calling thread, then
 * launches this IntentService. onHandleIntent then runs on the IntentService's worker thread.
 */
package com.rallevik.superparttimejob.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import torvotor.xgh.com.selector.utils.AssetsDatabaseManager;

/**
 * 应用启动时的初始化，由MainApp.onCreate启动。
 * 此时MainApp还未setContext，只能用传入的Context。
 */
public class AppInitService extends IntentService {

    public AppInitService() {
        // The name given here is used for the worker thread.
        super("AppInitService");
    }

    public static void start(Context context) {
        // The application context lives as long as the process, so handing it to the manager keeps
        // no activity alive.
        Context appContext = context.getApplicationContext();
        // 城市数据库管理器只记下Context，马上完成，页面一打开就要用（DataHelper）
        AssetsDatabaseManager.initManager(appContext);
        appContext.startService(new Intent(appContext, AppInitService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 第三方SDK（百度地图/定位、融云、ShareSDK）需要初始化时写在这里
    }
}
