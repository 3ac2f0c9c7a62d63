/*
 * Reads facts about this app from the PackageManager, namely its icon resource id, version name
 * and version code, and checks whether another package is installed. The version lookups share
 * getPackageInfo, which returns null on failure, so callers fall back to "" or 0.
 */
package com.galdedex.wzh_lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdedex.wzh_lib.WzhLibMainApp;

/**
 * 系统信息工具类
 */
public class WzhSystemUtil {

    /**
     * 获取app图标的资源id
     */
    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * 获取版本名称
     *
     * @return 获取失败时为""
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    /**
     * 获取版本号
     *
     * @return 获取失败时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // DownloadApkUtil compares the remote code against this value. A failed lookup gives 0,
        // which is lower than any positive remote code.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 判断app是否已安装
     *
     * @param packageName 包名
     */
    public static boolean isAppAlreadyInstall(String packageName) {
        try {
            // Only the exception decides the answer. The returned info is not used.
            WzhLibMainApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
