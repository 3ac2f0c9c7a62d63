package com.galdedex.wzh_lib.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调
 * T 为 resultData 解析后的类型
 */
public abstract class WzhRequestCallback<T> {

    /**
     * resultData 的类型，取自子类的泛型参数：WzhRequestCallback<String> 为 String.class，
     * WzhRequestCallback<List<X>> 为 List<X> 的 ParameterizedType，由 Gson 直接解析。
     */
    public Type mType;

    public WzhRequestCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 获取父类的泛型参数
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass (new WzhRequestCallback() {...}) has no type argument to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 请求成功
     */
    public abstract void onResponse(T t);

    /**
     * 请求失败
     */
    public abstract void onError();
}
