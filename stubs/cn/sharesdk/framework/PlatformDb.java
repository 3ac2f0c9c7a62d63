/*
 * Stand-in for ShareSDK (cn.sharesdk, not served here). Setting: stub.share.account (see
 * Platform). The signed-in account of a platform: the account id of the setting serves as user
 * id, name and icon; empty before a sign-in and after removeAccount.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String account = "";

    PlatformDb() {
    }

    void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getUserId() {
        return account;
    }

    public String getUserName() {
        return account;
    }

    public String getUserIcon() {
        return account;
    }
}
