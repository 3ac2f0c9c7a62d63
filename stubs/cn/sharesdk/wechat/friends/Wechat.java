/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). No setting: the name that
 * ShareSDK.getPlatform takes for WeChat friends.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
