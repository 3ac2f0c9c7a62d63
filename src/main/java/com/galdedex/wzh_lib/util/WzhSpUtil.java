package com.galdedex.wzh_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdedex.wzh_lib.WzhLibMainApp;

/**
 * SharedPreferences工具类
 * All values live in one file of the application context.
 */
public class WzhSpUtil {

    /*SharedPreferences文件名*/
    private static final String SP_NAME = "wzh_sp";

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getSp() {
        // Every key of this helper lives in this one private file.
        return WzhLibMainApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存
     * commit, not apply: the app may restart itself right after a save (MainApp.removeUserModel).
     */
    public static void putSp(String key, String value) {
        // commit writes to disk on the calling thread before it returns.
        getSp().edit().putString(key, value).commit();
    }

    /**
     * 删除
     */
    public static void removeSp(String key) {
        // This is also a synchronous commit, so the key is gone from disk when the method returns.
        getSp().edit().remove(key).commit();
    }
}
