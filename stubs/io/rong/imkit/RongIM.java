/*
 * Stand-in for RongCloud IMKit (io.rong.imkit, not served here); the chat service is not rebuilt.
 * No setting: connect and the listeners go to the RongIMClient stand-in (see there);
 * setUserInfoProvider and refreshUserInfoCache keep nothing, as no chat screen here shows users;
 * startCustomerServiceChat starts the kit's conversation link
 * (rong://<package>/conversation/customer_service?targetId=&title=), which opens the app's
 * ChatWithFriendActivity with its title and no messages.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM sInstance;

    private RongIM() {
    }

    public static RongIM getInstance() {
        if (sInstance == null) {
            sInstance = new RongIM();
        }
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath("customer_service").appendQueryParameter("targetId", customerServiceId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 退出登录
     */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public interface UserInfoProvider {
        /**
         * @return the user, or null when the app fetches it and calls refreshUserInfoCache later
         */
        UserInfo getUserInfo(String userId);
    }
}
