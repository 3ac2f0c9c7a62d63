/*
 * Four sides, one of which is chosen to place an icon relative to text.
 */
package com.galdedex.wzh_lib.enums;

/**
 * description：控制带文字的图片位置枚举
 */
public enum TextIconOrientation {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
