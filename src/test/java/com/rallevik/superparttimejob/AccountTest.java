/*
 * Robolectric tests drive the account screens end to end against the test server. Each test
 * creates or signs in a user, types into views and clicks, then checks the app's current user in
 * MainApp, the shared preferences and the server's own record. Network calls finish
 * asynchronously, so every action that reaches the server is followed by a wait on something
 * visible before the asserts run. MainApp's user and the preference store carry over between
 * logins, so some tests clear the user with setUserModel(null) before logging in a second time.
 */
package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.main.RegisterActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.MyInfoActivity;
import com.rallevik.superparttimejob.activity.mine.SettingActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: log in, register, passwords, phone, verification, profile, log out and forced off-line. */
public class AccountTest extends AppTest {

    /**
     * Posted with userId and tokenAPP, this shows whether a token still works: resultCode 0 right
     * after login, and 1005 for the token saved before logout.
     */
    private static final String USER_INFO = "/api/userApiController/getUserInfo";

    /** Clicks "获取验证码" and waits for the server's SMS to the phone. */
    private static String sendCode(Activity activity, final String phone) {
        click(activity, R.id.tv_send_code);
        // Waiting for the server to record a code for this phone first means the code read at the
        // end belongs to this click.
        waitFor(() -> SERVER.lastSmsCode(phone) != null);
        // The label must read exactly "60s", so the check has to run before the countdown moves
        // on; the disabled button then shows a second request can't be sent.
        waitFor(() -> "60s".equals(text(activity, R.id.tv_send_code)));
        assertFalse(activity.findViewById(R.id.tv_send_code).isEnabled());
        return SERVER.lastSmsCode(phone);
    }

    /**
     * It does not wait for the reply, so callers either wait on isFinishing or assert the toast or
     * failure message.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_phone, phone);
        type(login, R.id.edt_login_pwd, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs in on LoginActivity, which then closes with the app holding the user. */
    private static void assertLogsIn(String phone, String password, String userId) {
        // The method reference is checked again on each poll, so the wait ends only once the login
        // reply has closed the screen.
        waitFor(logIn(phone, password)::isFinishing);
        assertEquals(userId, MainApp.getUserModel().getId());
    }

    // B1 as a user does it: 个人中心 → 登录, then back on the main screen, whose home list reloads for the user
    @Test
    public void logInFromTheMineTab() {
        TestUser user = newUser();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_mine);
        // With no user signed in, the name on the Mine tab opens LoginActivity.
        LoginActivity login = open(main, R.id.tv_mine_name, LoginActivity.class);
        assertEquals("登录", title(login));
        type(login, R.id.edt_login_phone, user.phone);
        type(login, R.id.edt_login_pwd, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The home fragment is looked up by its "home" tag; "暂无数据" in tv_not_login shows its list
        // reloaded after the login.
        waitForText(main.getSupportFragmentManager().findFragmentByTag("home").getView(), R.id.tv_not_login, "暂无数据");
        assertEquals(user.id, MainApp.getId());
        // This proves the token the app stored is one the server accepts for this user.
        assertEquals(0, post(USER_INFO, "userId", user.id, "tokenAPP", MainApp.getToken()).get("resultCode").getAsInt());
        // next time the phone and the remembered password are filled in
        LoginActivity again = start(LoginActivity.class);
        assertEquals(user.phone, text(again, R.id.edt_login_phone));
        assertEquals("123456", text(again, R.id.edt_login_pwd));

        // another user there with 记住密码 unticked: the first user's password is not kept for them
        TestUser other = newUser();
        type(again, R.id.edt_login_phone, other.phone);
        // The password field still holds "123456", filled in for the first user, and the box is
        // ticked, so this click unticks it; the second user then logs in with that same password.
        click(again, R.id.cb_save_pwd);
        click(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertEquals(other.id, MainApp.getId());
        LoginActivity third = start(LoginActivity.class);
        assertEquals(other.phone, text(third, R.id.edt_login_phone));
        // An empty field shows that nothing was remembered for the second user, while the phone
        // still is.
        assertEquals("", text(third, R.id.edt_login_pwd));
    }

    // B1 checks and a wrong password
    @Test
    public void loginChecks() {
        TestUser user = newUser();
        // An empty phone is rejected before the password is looked at.
        LoginActivity login = logIn("", "123456");
        assertToast("请输入手机号");
        // "123" is too short for a phone, so the format check fails.
        type(login, R.id.edt_login_phone, "123");
        clickToast(login, R.id.btn_login, "手机号格式不正确");
        type(login, R.id.edt_login_phone, user.phone);
        type(login, R.id.edt_login_pwd, "");
        clickToast(login, R.id.btn_login, "请输入密码");
        // "12345" has 5 characters, one below the 6 to 16 range.
        type(login, R.id.edt_login_pwd, "12345");
        clickToast(login, R.id.btn_login, "密码只能输入6-16个字符");
        // Six characters pass the local checks, so this request reaches the server, which answers
        // with the wrong-password message.
        type(login, R.id.edt_login_pwd, "654321");
        submit(login, R.id.btn_login, "密码错误");
        // After a failed reply the button is enabled again and the screen stays open.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(login.isFinishing());

        // a 200 reply with an empty body ends the wait as a failed one does
        okhttp3.OkHttpClient http = ReflectionHelpers.getField(WzhOkHttpManager.getInstance(), "mOkHttpClient");
        ReflectionHelpers.setField(WzhOkHttpManager.getInstance(), "mOkHttpClient", http.newBuilder()
                .addInterceptor(chain -> new okhttp3.Response.Builder().request(chain.request())
                        .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                        .body(okhttp3.ResponseBody.create(null, "")).build()).build());
        click(login, R.id.btn_login);
        // The button turning enabled again marks the end of the request.
        waitFor(login.findViewById(R.id.btn_login)::isEnabled);
        // Running the pending main-looper work lets the loading dialog close before its state is
        // checked.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    // B2
    @Test
    public void logInWithWeChatOrQq() {
        String account = "wx" + newPhone();
        // The account name starts with "wx" and a fresh phone number, so it is unique for each
        // run; the login below must copy it into the openid and the nickname.
        System.setProperty("stub.share.account", account);
        try {
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.tv_wechat_login);
            waitFor(login::isFinishing);
            assertEquals(account, MainApp.getUserModel().getWxOpenid());
            assertEquals(account, MainApp.getUserModel().getNickname());
            // A third-party login stores no phone for the next login screen.
            assertEquals("", WzhSpUtil.getSp().getString("phone", ""));
            String id = MainApp.getUserModel().getId();
            // the same account comes back to the same user
            MainApp.setUserModel(null);
            login = start(LoginActivity.class);
            click(login, R.id.tv_wechat_login);
            waitFor(login::isFinishing);
            assertEquals(id, MainApp.getUserModel().getId());
        } finally {
            // The property is cleared even when an assert fails, so the QQ check below and later
            // tests run without it.
            System.clearProperty("stub.share.account");
        }
        MainApp.setUserModel(null);
        LoginActivity login = start(LoginActivity.class);
        // With the property cleared, the QQ login fails and no user is set.
        submit(login, R.id.tv_qq_login, "登录失败");
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(MainApp.getId()));
    }

    // B3 register, then log in with the phone it fills in
    @Test
    public void registerThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity register = open(login, R.id.btn_register, RegisterActivity.class);
        assertEquals("注册", title(register));
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        String code = sendCode(register, phone);
        type(register, R.id.et_pwd, "abc12345");
        // Sending with the code field still empty is stopped by the client's check.
        clickToast(register, R.id.btn_commit, "请输入验证码");
        type(register, R.id.edt_code, code);
        submit(register, R.id.btn_commit, "注册成功");
        assertTrue(register.isFinishing());

        // After a successful registration the login screen opens with the new phone filled in and
        // the password left empty.
        LoginActivity again = next(LoginActivity.class);
        assertEquals(phone, text(again, R.id.edt_login_phone));
        assertEquals("", text(again, R.id.edt_login_pwd));
        type(again, R.id.edt_login_pwd, "abc12345");
        click(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertEquals(phone, MainApp.getUserModel().getUsername());
    }

    // B3 forgotten password, with a wrong code first
    @Test
    public void resetForgottenPassword() {
        TestUser user = newUser();
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity forgot = open(login, R.id.tv_forgot_pwd, RegisterActivity.class);
        assertEquals("忘记密码", title(forgot));
        // Without a phone, no code can be requested.
        clickToast(forgot, R.id.tv_send_code, "请输入手机号");
        type(forgot, R.id.et_phone, user.phone);
        String code = sendCode(forgot, user.phone);
        type(forgot, R.id.et_pwd, "newpass1");
        // This always picks a code different from the real one: a real "000000" gets "111111", and
        // anything else gets "000000".
        type(forgot, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        submit(forgot, R.id.btn_commit, "验证码错误");
        type(forgot, R.id.edt_code, code);
        submit(forgot, R.id.btn_commit, "密码重置成功");
        assertTrue(forgot.isFinishing());

        assertLogsIn(user.phone, "newpass1", user.id);
    }

    // B4 type 2: Settings without a phone, through the pay-password row's dialog
    @Test
    public void bindPhoneFromSettings() {
        TestUser user = signIn(openidUser("2", "nickname", "qq"));
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("设置", title(setting));
        // For a user with no phone, the account row offers binding one instead of showing a
        // number.
        assertEquals("绑定手机号", text(setting, R.id.tv_my_account));
        click(setting, R.id.rl_mine_edit_pay_pwd);
        // The pay-password row first asks for a phone; confirming the tip opens the bind screen
        // for a result.
        answerTip("请先绑定手机号码", true);
        ShadowActivity.IntentForResult forResult = shadowOf(setting).getNextStartedActivityForResult();
        // The result must come back under request code 200.
        assertEquals(200, forResult.requestCode);
        // The captured intent is started by hand, since the shadow only records it.
        EditPasswordActivity bind = start(EditPasswordActivity.class, forResult.intent);
        assertEquals("绑定手机号", title(bind));
        clickToast(bind, R.id.tv_send_code, "请输入手机号");
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        String code = sendCode(bind, phone);
        clickToast(bind, R.id.btn_commit, "请输入验证码");
        type(bind, R.id.edt_code, code);
        submit(bind, R.id.btn_commit, "绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Handing the bind screen's result back to Settings is what makes the account row show the
        // new phone.
        shadowOf(setting).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(phone, text(setting, R.id.tv_my_account));
        // On the server the bound phone becomes the username.
        assertEquals(phone, serverUser(user).get("username").getAsString());
    }

    // B4 type 3: bind the phone, then the pay password screen opens
    @Test
    public void bindPhoneThenSetPayPassword() {
        signIn(openidUser("2", "nickname", "qq"));
        // Type 3 binds the phone and then goes straight on to PaySetActivity.
        EditPasswordActivity bind = start(EditPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPasswordActivity.class).putExtra("type", 3));
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        type(bind, R.id.edt_code, sendCode(bind, phone));
        submit(bind, R.id.btn_commit, "绑定成功");
        PaySetActivity pay = next(PaySetActivity.class);
        // The tip masks the phone as its first three digits, four stars and the rest from index 7;
        // for 13812345678 it reads "138****5678".
        assertEquals("验证码将发送到" + phone.substring(0, 3) + "****" + phone.substring(7), text(pay, R.id.tv_tip));
        type(pay, R.id.edt_code, sendCode(pay, phone));
        type(pay, R.id.et_pay_pwd, "654321");
        submit(pay, R.id.btn_commit, "设置成功");
        // The user model keeps the pay password as the getShaPwd hash, not as the typed digits.
        assertEquals(WzhAppUtil.getShaPwd("654321"), MainApp.getUserModel().getPasswordPay());
    }

    // B5, then log in with the new password
    @Test
    public void changeLoginPassword() {
        TestUser user = signIn(newUser());
        SettingActivity setting = start(SettingActivity.class);
        // For a phone user the account row shows the number itself.
        assertEquals(user.phone, text(setting, R.id.tv_my_account));
        EditPasswordActivity edit = open(setting, R.id.rl_mine_edit_pwd, EditPasswordActivity.class);
        assertEquals("修改密码", title(edit));
        assertEquals("验证码将发送到" + user.phone.substring(0, 3) + "****" + user.phone.substring(7), text(edit, R.id.tv_tip));
        String code = sendCode(edit, user.phone);
        type(edit, R.id.et_set_pwd, "abcdef12");
        clickToast(edit, R.id.btn_commit, "请输入验证码");
        type(edit, R.id.edt_code, code);
        // "abc" has 3 characters, below the 6 to 16 range, even with a valid code typed in.
        type(edit, R.id.et_set_pwd, "abc");
        clickToast(edit, R.id.btn_commit, "密码只能输入6-16个字符");
        type(edit, R.id.et_set_pwd, "abcdef12");
        submit(edit, R.id.btn_commit, "修改成功");
        assertTrue(edit.isFinishing());
        // no password was remembered, so the new one is not stored either
        assertFalse(WzhSpUtil.getSp().contains("password"));

        assertLogsIn(user.phone, "abcdef12", user.id);
    }

    // B6 from Settings, with its check
    @Test
    public void setPayPassword() {
        TestUser user = signIn(newUser());
        SettingActivity setting = start(SettingActivity.class);
        PaySetActivity pay = open(setting, R.id.rl_mine_edit_pay_pwd, PaySetActivity.class);
        assertEquals("支付密码设置", title(pay));
        String code = sendCode(pay, user.phone);
        clickToast(pay, R.id.btn_commit, "请输入验证码");
        type(pay, R.id.edt_code, code);
        type(pay, R.id.et_pay_pwd, "12345");
        // Five digits are rejected; the pay password has to be exactly six.
        clickToast(pay, R.id.btn_commit, "支付密码必须为六位");
        type(pay, R.id.et_pay_pwd, "123456");
        submit(pay, R.id.btn_commit, "设置成功");
        assertTrue(pay.isFinishing());
        // The server's passwordPay is compared with the shared PASSWORD constant, not with the
        // typed digits.
        assertEquals(PASSWORD, serverUser(user).get("passwordPay").getAsString());
    }

    // B7
    @Test
    public void logOut() {
        TestUser user = newUser();
        waitFor(logIn(user.phone, "123456")::isFinishing);
        // The token is saved now because MainApp loses it on logout and the server check below
        // needs it.
        final String token = MainApp.getToken();
        // Waiting for the RongIM connection means the null user id after logout shows the app
        // disconnected it.
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.btn_logout);
        answerTip("确定退出吗？", true);
        waitFor(setting::isFinishing);
        assertTrue(TextUtils.isEmpty(MainApp.getId()));
        assertEquals("", WzhSpUtil.getSp().getString("userModel", ""));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // The pre-logout token now returns 1005 instead of 0.
        assertEquals(1005, post(USER_INFO, "userId", user.id, "tokenAPP", token).get("resultCode").getAsInt());
    }

    // B8 personal verification, with its checks
    @Test
    public void verifyAsPerson() throws Exception {
        TestUser user = signIn(newUser());
        AuthenticationActivity auth = start(AuthenticationActivity.class);
        assertEquals("个人认证", title(auth));
        clickToast(auth, R.id.btn_commit, "请输入真实姓名");
        type(auth, R.id.et_name, "王五");
        // Five digits can't be an ID card number, so the format check fails.
        type(auth, R.id.et_idcard, "12345");
        clickToast(auth, R.id.btn_commit, "身份证号格式不正确");
        // An 18-character number ending in X passes the format check.
        type(auth, R.id.et_idcard, "11010119900101123X");
        type(auth, R.id.et_school, "广州大学");
        type(auth, R.id.et_education, "本科");
        // Each photo is required in turn, front before back.
        clickToast(auth, R.id.btn_commit, "请上传身份证正面照片");
        pickImage(auth, R.id.iv_idcard_front);
        clickToast(auth, R.id.btn_commit, "请上传身份证反面照片");
        pickImage(auth, R.id.iv_idcard_back);
        submit(auth, R.id.btn_commit, "提交成功");
        assertTrue(auth.isFinishing());
        assertTrue(MainApp.getUserModel().isAuthPass());

        JsonObject info = serverUser(user);
        assertEquals("王五", info.get("perName").getAsString());
        assertEquals("广州大学", info.get("perSchool").getAsString());
        // Uploaded photos are stored as server paths that contain "/files/".
        assertTrue(info.get("perIdcardFront").getAsString().contains("/files/"));
        assertTrue(info.get("perIdcardBack").getAsString().contains("/files/"));
        // opened again, it can't be sent twice
        AuthenticationActivity again = start(AuthenticationActivity.class);
        assertEquals("王五", text(again, R.id.et_name));
        // After a verification has been accepted, the screen shows "已认证" and the button stays
        // disabled.
        assertFalse(again.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("已认证", text(again, R.id.btn_commit));
    }

    // B8 profile: avatar, nickname, gender
    @Test
    public void editProfile() throws Exception {
        TestUser user = signIn(newUser());
        MyInfoActivity info = start(MyInfoActivity.class);
        assertEquals("个人资料", title(info));
        // Saving without a nickname is refused before anything is sent.
        clickToast(info, R.id.btn_save, "请输入昵称");
        pickImage(info, R.id.rl_avatar);
        type(info, R.id.et_nickname, "小明");
        click(info, R.id.rb_women);
        submit(info, R.id.btn_save, "保存成功");
        assertTrue(info.isFinishing());
        assertEquals("小明", MainApp.getUserModel().getNickname());

        JsonObject saved = serverUser(user);
        assertEquals("小明", saved.get("nickname").getAsString());
        // Picking rb_women is stored on the server as gender "2".
        assertEquals("2", saved.get("gender").getAsString());
        assertTrue(saved.get("avatar").getAsString().contains("/files/"));
    }

    /** The user is gone, the screens are closed and MainActivity is on its way with the offline flag (A2). */
    private static void assertWentOffline() {
        // The user id becoming empty marks the end of the asynchronous sign-out.
        waitFor(() -> TextUtils.isEmpty(MainApp.getId()));
        // The next started intent must target MainActivity with the offline extra set to true.
        Intent main = nextIntent(MainActivity.class);
        assertTrue(main.getBooleanExtra("offline", false));
        assertEquals("", WzhSpUtil.getSp().getString("userModel", ""));
    }

    // A2 by RongIM: kicked off-line by another client
    @Test
    public void kickedByRongImGoesOffline() {
        TestUser user = newUser();
        waitFor(logIn(user.phone, "123456")::isFinishing);
        // The kick has to arrive while connected, otherwise no status change would reach the app.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // After stubKickedOffline, the app has to clear the user and route to MainActivity with
        // the offline flag set.
        RongIMClient.stubKickedOffline();
        assertWentOffline();
    }
}
