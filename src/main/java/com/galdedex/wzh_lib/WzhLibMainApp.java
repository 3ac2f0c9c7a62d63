/*
 * Base Application that, in onCreate, stores a main-thread Handler, the main thread id and itself
 * as a static Context, so later code such as WzhLoadUi's delayed post can reach them without a
 * Context. Static helpers read and write the login token, phone and password through WzhSpUtil
 * under the keys "token", "phone" and "pwd". The getters return their empty or default values
 * until something is saved. shouldInit lets a subclass tell whether the current process is the
 * app's main process.
 */
package com.galdedex.wzh_lib;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.mob.MobApplication;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.other.InstallationUtil;

import java.util.List;

/**
 * Application基类
 */

public abstract class WzhLibMainApp extends MobApplication {

    private static Handler sHandler;
    private static long sMainThreadId;
    private static Context sContext;
    private static String sMiToken;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this no-argument Handler binds to the main looper;
        // getHandler returns null if called before onCreate.
        sHandler = new Handler();
        sMainThreadId = Process.myTid();
        sContext = this;

    }


    /**
     * 获取主线程的handler
     *
     * @return 主线程的handler
     */
    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * 设置context
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取主线程id
     *
     * @return 主线程id
     */
    public static long getMainThreadId() {
        return sMainThreadId;
    }


    /**
     * 获取token
     */
    public static String getToken() {
        // The token is re-read from preferences on every call and overwrites the cached field;
        // InstallationUtil.id is the default when no token is stored and the fallback when the
        // stored token is empty.
        sMiToken = WzhSpUtil.getSp().getString("token", InstallationUtil.id(sContext));

        return TextUtils.isEmpty(sMiToken) ? InstallationUtil.id(sContext) : sMiToken;
    }

    /**
     * 保存token
     */
    public static void setMiToken(String token) {
        sMiToken = token;
        WzhSpUtil.putSp("token", sMiToken);

    }

    public static void savePhoneWithPwd(String phone, String pwd) {
        // A null or empty argument skips its write, so a previously saved phone or password stays
        // stored.
        if (!TextUtils.isEmpty(phone)) WzhSpUtil.putSp("phone", phone);
        if (!TextUtils.isEmpty(pwd)) WzhSpUtil.putSp("pwd", pwd);
    }

    public static void removePhoneWithPwd() {
        WzhSpUtil.removeSp("phone");
        WzhSpUtil.removeSp("pwd");
    }

    public static String getLoginPhone() {
        return WzhSpUtil.getSp().getString("phone", "");
    }

    public static String getLoginPwd() {
        return WzhSpUtil.getSp().getString("pwd", "");
    }


    /**
     * Returns true only when a running process has this pid and a name equal to the package name;
     * for example, a secondary process named "package:remote" gets false.
     */
    protected boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
}
