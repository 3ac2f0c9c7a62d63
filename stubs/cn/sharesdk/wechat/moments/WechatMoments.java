/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). No setting: the name that
 * ShareSDK.getPlatform takes for WeChat Moments.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
