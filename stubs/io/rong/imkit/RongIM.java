/*
 * Stand-in for RongCloud IMKit (io.rong.imkit, not served here); there is no chat service or
 * chat screen. No setting: connect and the listeners go to the RongIMClient stand-in (see there);
 * refreshUserInfoCache keeps the users it is given; startCustomerServiceChat opens nothing and
 * records the chat (service id and title) as the stand-in's state, which tests read back.
 */
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM sInstance;
    private static UserInfoProvider sUserInfoProvider;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private String customerServiceId;
    private String customerServiceTitle;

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
        sUserInfoProvider = provider;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * @return the user last given to refreshUserInfoCache with this id, or null
     */
    public UserInfo getUserInfoFromCache(String userId) {
        return userInfoCache.get(userId);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        this.customerServiceId = customerServiceId;
        this.customerServiceTitle = title;
    }

    /**
     * Stand-in state for tests: the service id of the last customer-service chat started, or null.
     */
    public String getCustomerServiceId() {
        return customerServiceId;
    }

    /**
     * Stand-in state for tests: the title of the last customer-service chat started, or null.
     */
    public String getCustomerServiceTitle() {
        return customerServiceTitle;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 退出登录并结束客服会话
     */
    public void logout() {
        customerServiceId = null;
        customerServiceTitle = null;
        RongIMClient.getInstance().logout();
    }

    public interface UserInfoProvider {
        /**
         * @return the user, or null when the app fetches it and calls refreshUserInfoCache later
         */
        UserInfo getUserInfo(String userId);
    }
}
