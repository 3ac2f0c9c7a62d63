/*
 * Sets the payment password after SMS verification. The send-code button requests a code for the
 * stored username. Commit checks the code and a six-character password, hashes the password and
 * posts both with the user id and token. On success the returned user model is saved to MainApp
 * and posted on EventBus, and the screen closes.
 */
package com.rallevik.superparttimejob.activity.mine.set;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaySetActivity extends BaseActivity {
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.et_pay_pwd)
    EditText etPayPwd;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;

    @Override
    protected void initData() {
        tvTip.setText("验证码将发送到" + MainApp.getUserModel().getHidePhone());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("支付密码设置");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_pay_set;
    }


    private void editPayPwd() {
        if (WzhCheckUtil.codeError(WzhAppUtil.getTextTrimContent(edtCode))) {
            return;
        }
        // Length is counted after trimming, and characters are not restricted. "12345" fails with
        // the toast, "123 456" fails at seven characters, and "abc123" passes.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etPayPwd)) || WzhAppUtil.getTextTrimContent(etPayPwd).length() != 6) {
            WzhUiUtil.showToast("支付密码必须为六位");
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        CommonUtil.putUserIdWithToken(stringMap);
        stringMap.put("code", WzhAppUtil.getTextTrimContent(edtCode));
        // The password is sent hashed under passwordPay, while the code is sent as typed.
        stringMap.put("passwordPay", WzhAppUtil.getShaPwd(WzhAppUtil.getTextTrimContent(etPayPwd)));

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SET_PWD_PAY, stringMap, new WzhRequestCallback<UserModel>() {

            @Override
            public void onResponse(UserModel respond) {
                // Follows the same success path as the login password change: replace the stored
                // user, post it on EventBus, close.
                MainApp.saveUserModel(respond);
                EventBus.getDefault().post(respond);
                WzhUiUtil.showToast("设置成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }


    @OnClick({R.id.btn_commit, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                editPayPwd();
                break;
            case R.id.tv_send_code:
                // Always targets the account username rather than a typed number, since this
                // screen has no phone field.
                CommonUtil.sendCode(this, tvSendCode, MainApp.getUserModel().getUsername(), "3");
                break;
        }
    }
}
