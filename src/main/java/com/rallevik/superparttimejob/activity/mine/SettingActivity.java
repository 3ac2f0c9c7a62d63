/*
 * Settings screen for the signed-in user: it shows the account's username, sends each settings row
 * to the password, payment or about screen, and logs out through the server. Every row that needs
 * an account first checks whether MainApp's user model has a username. When the username is empty,
 * the user goes to EditPasswordActivity in phone-binding mode with request code 200, and
 * onActivityResult reads the bound phone back under that same code. Logout is confirmed by a
 * dialog and posted to HttpUrl.LOGOUT, and the local session is torn down only when a response
 * arrives.
 */
package com.rallevik.superparttimejob.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.mine.set.AboutAppActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_my_account)
    TextView tvMyAccount;
    @BindView(R.id.rl_mine_my_account)
    RelativeLayout rlMineMyAccount;
    @BindView(R.id.rl_mine_edit_pwd)
    RelativeLayout rlMineEditPwd;
    @BindView(R.id.rl_mine_edit_pay_pwd)
    RelativeLayout rlMineEditPayPwd;
    @BindView(R.id.rl_mine_about_app)
    RelativeLayout rlMineAboutApp;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    /**
     * Made invisible in initData when a username exists; nothing else in this activity touches it.
     */
    @BindView(R.id.iv)
    ImageView iv;

    @Override
    protected int viewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("设置");
    }

    @Override
    protected void initData() {
        // With no username, the account text keeps its layout default and iv stays visible; an
        // empty username is the signal, used throughout onViewClicked, that no phone is bound yet.
        if (!TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
            tvMyAccount.setText(MainApp.getUserModel().getUsername());
            iv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sends the user id and token, filled in by CommonUtil.putUserIdWithToken, to the logout
     * endpoint behind a wait dialog. The local teardown runs only inside onResponse, so a failed
     * request leaves the user signed in and on this screen.
     */
    private void logout() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.LOGOUT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                // Signs out of the RongIM client first, then drops the stored user model and
                // closes this screen.
                RongIMClient.getInstance().logout();
                MainApp.removeUserModel(false);
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the one every phone-binding launch in onViewClicked uses; the bound
        // number comes back in the "phone" extra and replaces the account text.
        if (resultCode == RESULT_OK && requestCode == 200) {
            tvMyAccount.setText(data.getStringExtra("phone"));
        }
    }

    @OnClick({R.id.rl_mine_my_account, R.id.rl_mine_edit_pwd, R.id.rl_mine_edit_pay_pwd, R.id.rl_mine_about_app, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The account row acts only when no phone is bound; with a username already set, a tap
            // does nothing.
            case R.id.rl_mine_my_account:
                if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
                    Intent intent = new Intent(this, EditPasswordActivity.class);
                    intent.putExtra("type", EditPasswordActivity.TYPE_BINDING_PHONE);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.rl_mine_edit_pwd:
                // Changing the password needs a bound phone, so without a username the tap goes to
                // the binding flow instead.
                if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
                    Intent intent = new Intent(this, EditPasswordActivity.class);
                    intent.putExtra("type", EditPasswordActivity.TYPE_BINDING_PHONE);
                    startActivityForResult(intent, 200);
                } else {
                    EditPasswordActivity.start(this, EditPasswordActivity.TYPE_EDIT_PWD);
                }
                break;
            case R.id.rl_mine_edit_pay_pwd:
                // Payment settings are gated the same way, but the user first sees a tip dialog,
                // and the binding screen opens only if they confirm (onClick true).
                if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
                    DialogTip.customTip(this, 2, null, "请先绑定手机号码", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                Intent intent = new Intent(SettingActivity.this, EditPasswordActivity.class);
                                intent.putExtra("type", EditPasswordActivity.TYPE_BINDING_PHONE);
                                startActivityForResult(intent, 200);
                            }
                        }
                    });
                } else {
                    WzhAppUtil.startActivity(this, PaySetActivity.class);
                }
                break;
            case R.id.rl_mine_about_app:
                WzhAppUtil.startActivity(this, AboutAppActivity.class);
                break;
            case R.id.btn_logout:
                // The confirmation dialog guards logout; cancelling leaves the session untouched.
                DialogTip.customTip(this, 2, null, "确定退出吗？", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            logout();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this activity's @BindView fields and @OnClick handlers after super.onCreate has
        // returned.
        ButterKnife.bind(this);
    }

}
