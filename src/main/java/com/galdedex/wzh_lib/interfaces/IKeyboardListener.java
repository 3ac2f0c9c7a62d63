/*
 * Two no-argument callbacks, show and hide, for keyboard visibility changes.
 */
package com.galdedex.wzh_lib.interfaces;

/**
 * 描述: 点击键盘接口
 */
public interface IKeyboardListener {
    void show();
    void hide();
}
