/*
 * Makes WzhOkHttp concrete by forwarding its 1005 status to one static logout listener, and offers
 * a lazily created shared instance.
 */
package com.galdedex.wzh_lib.http;

/**
 * WzhOkHttp管理类
 * com.galdedex.wzh_lib.http
 */
public class WzhOkHttpManager extends WzhOkHttp {

    private static WzhOkHttpManager mWzhOkHttpManager;

    public WzhOkHttpManager() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static WzhOkHttpManager getInstance() {
        if (mWzhOkHttpManager == null) {
            mWzhOkHttpManager = new WzhOkHttpManager();
        }
        return mWzhOkHttpManager;
    }

    @Override
    protected void accountLogout() {
        // With no listener set, a 1005 response has no effect.
        if (sIAccountLogoutListener != null) {
            sIAccountLogoutListener.onLogout();
        }
    }

    public interface IAccountLogoutListener {
        /**
         * 账号注销
         */
        void onLogout();
    }

    /**
     * Static, so a listener set through any instance applies to all.
     */
    private static IAccountLogoutListener sIAccountLogoutListener;

    public void setIAccountLogoutListener(IAccountLogoutListener IAccountLogoutListener) {
        sIAccountLogoutListener = IAccountLogoutListener;
    }
}
