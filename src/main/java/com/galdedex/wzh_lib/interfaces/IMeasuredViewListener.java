package com.galdedex.wzh_lib.interfaces;

/**
 * 描述: 获取view的宽高
 */
public interface IMeasuredViewListener {
    /**
     * 宽高回调
     * @param w 宽
     * @param h 高
     */
    void onMeasureWH(int w, int h);
}
