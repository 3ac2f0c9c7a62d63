/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). No setting: the name that
 * ShareSDK.getPlatform takes for Sina Weibo.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
