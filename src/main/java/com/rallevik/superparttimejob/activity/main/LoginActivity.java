/*
 * Handles phone-and-password login and third-party login through QQ or WeChat. initData prefills
 * the form, either from a phone passed in after registration or from saved preferences. login()
 * checks the input and posts the phone with a SHA-hashed password. The third-party path runs
 * platform authorisation through WzhShareApp and then posts the platform's user id, avatar and
 * nickname. Both success paths parse the user and token, store them in MainApp, broadcast the user
 * model with its refresh flag set, connect Rong and finish; only the password path also writes the
 * phone and password to preferences.
 */
package com.rallevik.superparttimejob.activity.main;

import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.rong.RongConnect;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.WzhShareApp;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhDialogUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.edt_login_phone)
    EditText edtLoginPhone;
    @BindView(R.id.edt_login_pwd)
    EditText edtLoginPwd;
    @BindView(R.id.tv_forgot_pwd)
    TextView tvForgotPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.nsv_root)
    NestedScrollView nsvRoot;
    @BindView(R.id.tv_qq_login)
    TextView tvQqLogin;
    @BindView(R.id.tv_wechat_login)
    TextView tvWechatLogin;
    @BindView(R.id.cb_save_pwd)
    CheckBox cbSavePwd;

    @Override
    protected void initData() {
        // The "offLine" extra is set by MainActivity when it starts in offline mode; the dialog
        // then shows over the login form.
        boolean offLine = getIntent().getBooleanExtra("offLine", false);
        String registerPhone = getIntent().getStringExtra("registerPhone");
        if (offLine) {
            WzhDialogUtil.showOffLineDialog(this);
        }
        String phone;
        String pwd;
        // A phone handed over from registration takes priority and leaves the password box blank.
        // Otherwise both fields come from preferences and default to empty if nothing was saved.
        if (!TextUtils.isEmpty(registerPhone)) {
            phone = registerPhone;
            pwd = "";
        } else {
            phone = WzhSpUtil.getSp().getString("phone", "");
            pwd = WzhSpUtil.getSp().getString("password", "");
        }
        edtLoginPhone.setText(phone);
        edtLoginPwd.setText(pwd);
        // Touching the scroll area closes the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        nsvRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WzhUiUtil.closeKeyboard(LoginActivity.this);
                return false;
            }
        });
    }

    /**
     * Called only after the user model and token have been saved, so MainApp.getId() reflects the
     * user who just logged in. The Rong token comes from preferences and defaults to empty.
     */
    private void setRongConnect() {
        RongConnect rongConnect = new RongConnect();
        String rongToken = WzhSpUtil.getSp().getString("rongToken", "");
        rongConnect.connect(false, rongToken, MainApp.getId(), null);
    }

    private void login() {
        final String phone = WzhAppUtil.getTextTrimContent(edtLoginPhone);
        final String pwd = WzhAppUtil.getTextTrimContent(edtLoginPwd);
        // The checks short-circuit: the password is checked only when the phone passes.
        if (WzhCheckUtil.phoneError(phone) || WzhCheckUtil.pwdError(pwd))
            return;

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Only the hashed password goes over the network. The raw pwd is what gets written to
        // preferences below.
        map.put("password", WzhAppUtil.getShaPwd(pwd));
        WzhWaitDialog.showDialog(this);
        // Disabling the button blocks repeat submissions while the request is in flight. Only
        // onError enables it again, because success finishes the activity.
        btnLogin.setEnabled(false);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.LOGIN_BY_PSW, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                UserModel model = new UserModel();
                // If the body is not valid JSON, the stack trace is printed and the flow still
                // continues, with an empty UserModel and an empty token. A missing "token" key
                // also gives "" through optString.
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(respond);
                    String user = jsonObject.optString("user");
                    token = jsonObject.optString("token");
                    model = WzhGson.fromJson(user, UserModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The phone is always remembered. The password is kept only while the checkbox is
                // ticked and removed otherwise, which decides what initData prefills next time.
                WzhSpUtil.putSp("phone", phone);
                if (cbSavePwd.isChecked()) {
                    WzhSpUtil.putSp("password", pwd);
                } else {
                    WzhSpUtil.removeSp("password");
                }
                MainApp.saveUserModel(model);
                MainApp.setMiToken(token);
                // The refresh flag is set after the model is saved and before it is posted, so
                // subscribers receive a model that asks them to reload their lists.
                model.setNeedRefreshList(true);
                EventBus.getDefault().post(model);

                setRongConnect();
                LoginActivity.this.finish();
            }

            @Override
            public void onError() {
                // Lets the user try again after a failed request.
                btnLogin.setEnabled(true);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("登录");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.tv_forgot_pwd, R.id.btn_login, R.id.btn_register, R.id.tv_qq_login, R.id.tv_wechat_login})
    public void onViewClicked(View view) {
        // Forgot-password and register both open RegisterActivity with different type constants.
        // The QQ and WeChat entries differ only in the platform name passed to otherLogin.
        switch (view.getId()) {
            case R.id.tv_forgot_pwd:
                RegisterActivity.start(this, RegisterActivity.TYPE_FORGOT_PWD);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                RegisterActivity.start(this, RegisterActivity.TYPE_REGISTER);
                break;
            case R.id.tv_qq_login:
                otherLogin(QQ.NAME);
                break;
            case R.id.tv_wechat_login:
                otherLogin(Wechat.NAME);
                break;
        }
    }

    /**
     * QQ,微信Id登录
     */
    private void loginByOpenId(String type, Platform platform) {
        // Reads the user id, icon and name from the platform's local record, which is filled in by
        // the authorisation that otherLogin ran.
        PlatformDb platformDb = platform.getDb();

        Map<String, String> map = new HashMap<>();
        map.put("openid", platformDb.getUserId());
        L.i(platformDb.getUserIcon());
        // The type is "1" for WeChat and "2" otherwise, as chosen in otherLogin.
        map.put("type", type);
        map.put("avatar", platformDb.getUserIcon());
        map.put("nickname", platformDb.getUserName());
        WzhWaitDialog.showDialog(LoginActivity.this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.LOGIN_BY_OPENID, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                UserModel model = new UserModel();
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(respond);
                    String user = jsonObject.optString("user");
                    token = jsonObject.optString("token");
                    model = WzhGson.fromJson(user, UserModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Handles the response the same way as login(), except that no phone or password
                // is written to preferences.
                MainApp.saveUserModel(model);
                MainApp.setMiToken(token);
                model.setNeedRefreshList(true);
                EventBus.getDefault().post(model);
                setRongConnect();
                LoginActivity.this.finish();
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * 第三方登录
     */
    private void otherLogin(final String platformName) {
        // Creates a new share helper for each attempt; the listener below receives the result of
        // this attempt.
        WzhShareApp mShareApp = new WzhShareApp(this);
        mShareApp.threeLogin(platformName, new WzhShareApp.onWzhThreeLoginListener() {
            @Override
            public void onThreeLoginComplete(Platform platform, HashMap<String, Object> hashMap) {
                // The platform name decides the type: Wechat.NAME gives "1", anything else (here
                // QQ) gives "2". hideDialog runs after loginByOpenId has already shown its dialog
                // and started the post.
                loginByOpenId(TextUtils.equals(platformName, Wechat.NAME) ? "1" : "2", platform);
                WzhWaitDialog.hideDialog();
            }

            @Override
            public void onThreeLoginError(Platform platform, int i, Throwable throwable) {
                // Both the error and the cancel callbacks toast and hide the wait dialog. Neither
                // one sends a request.
                WzhUiUtil.showToast("登录失败");
                WzhWaitDialog.hideDialog();
            }

            @Override
            public void onThreeLoginCancel(Platform platform, int i) {
                WzhUiUtil.showToast("已取消登录");
                WzhWaitDialog.hideDialog();
            }
        });
    }
}
