/*
 * Keeps one lazily created Gson shared through a static field and wraps its conversions. A blank
 * string or null class makes fromJson return null, and toJson does the same for a null object,
 * without calling Gson.
 */
package com.galdedex.wzh_lib.http;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * description：关于Gson对象的创建
 */
public class WzhGson {
    public static Gson mGson;

    private WzhGson() {
    }

    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * The cast to T is unchecked: T comes from the call site, not from clz, so a mismatch only
     * fails where the result is used.
     */
    public static <T> T fromJson(String result, Class<?> clz) {
        Gson gson = getGson();
        T t = null;
        if (!TextUtils.isEmpty(result) && clz != null) {
            t = (T) gson.fromJson(result, clz);
        }
        return t;
    }

    public static String toJson(Object obj) {
        Gson gson = getGson();
        String result = null;
        if (obj != null) {
            result = gson.toJson(obj);
        }
        return result;
    }
}
