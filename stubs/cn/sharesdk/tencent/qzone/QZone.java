/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). No setting: the name that
 * ShareSDK.getPlatform takes for QQ Zone.
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
