/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). No setting: the name that
 * ShareSDK.getPlatform takes for QQ.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
