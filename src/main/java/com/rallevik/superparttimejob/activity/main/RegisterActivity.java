/*
 * Serves two flows from one screen, registration and password reset, chosen by an int mode that
 * start puts in the launch intent. initData reads the mode once and relabels the title, password
 * hint and button to match. commit and the send-code click both branch on the same stored mode to
 * pick the endpoint and the verification-code type. After a successful post, registration opens
 * the login screen with the phone number attached, while a reset only shows a toast; both flows
 * then close this screen.
 */
package com.rallevik.superparttimejob.activity.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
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

/**
 * 注册 / 忘记密码
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Mode values carried in the intent extra "type"; any value other than TYPE_REGISTER takes the
     * reset branch of every ternary below.
     */
    public static final int TYPE_FORGOT_PWD = 1;//忘记密码
    public static final int TYPE_REGISTER = 2;//注册
    //验证码类型 2：修改密码，3：支付密码，4：绑定手机号
    private static final String CODE_TYPE_REGISTER = "1";
    /**
     * Code type sent with the SMS request in the reset flow; the register flow sends
     * CODE_TYPE_REGISTER instead.
     */
    private static final String CODE_TYPE_FORGOT_PWD = "5";

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Set in initData and read again inside the network callback, so it must be set before any
     * click can reach commit.
     */
    private int type;

    /**
     * Puts the mode under the key "type", which initData reads back; for example, start(ctx,
     * TYPE_FORGOT_PWD) opens the reset form.
     */
    public static void start(Context context, int type) {
        WzhAppUtil.startActivity(context, RegisterActivity.class, new String[]{"type"}, new Object[]{type}, null, null);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to registration.
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
        tvBaseCenterTitle.setText(type == TYPE_REGISTER ? "注册" : "忘记密码");
        etPwd.setHint(type == TYPE_REGISTER ? "请输入密码" : "请输入新密码");
        btnCommit.setText(type == TYPE_REGISTER ? "注册" : "确认");
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected int viewId() {
        return R.layout.activity_register;
    }

    /**
     * phone is final because the response callback forwards it to the login screen.
     */
    private void commit() {
        final String phone = WzhAppUtil.getTextTrimContent(etPhone);
        String pwd = WzhAppUtil.getTextTrimContent(etPwd);
        // The checks short-circuit in order, so the code and password are checked only once the
        // phone passes; any failure returns before a request is built.
        if (WzhCheckUtil.phoneError(phone)
                || WzhCheckUtil.codeError(WzhAppUtil.getTextTrimContent(edtCode))
                || WzhCheckUtil.pwdError(pwd)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", WzhAppUtil.getTextTrimContent(edtCode));
        //与登录相同，密码加密后提交
        map.put("password", WzhAppUtil.getShaPwd(pwd));
        WzhWaitDialog.showDialog(this);
        // Both flows send the same parameter map; only the URL depends on the mode.
        WzhOkHttpManager.getInstance().wzhPost(type == TYPE_REGISTER ? HttpUrl.REGISTER : HttpUrl.FORGOT_PWD, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                if (type == TYPE_REGISTER) {
                    WzhUiUtil.showToast("注册成功");
                    // CLEAR_TOP reuses a login screen already in the task and closes the screens
                    // above it, instead of stacking a new one; the number travels under
                    // registerPhone.
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("registerPhone", phone);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    WzhUiUtil.showToast("密码重置成功");
                }
                // Runs in both branches, so the form closes after either success.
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
                commit();
                break;
            case R.id.tv_send_code:
                // A code is requested only for a phone that passes the check; sendCode also
                // receives tvSendCode, and the code type follows the mode.
                if (!WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etPhone))) {
                    CommonUtil.sendCode(this, tvSendCode, WzhAppUtil.getTextTrimContent(etPhone),
                            type == TYPE_REGISTER ? CODE_TYPE_REGISTER : CODE_TYPE_FORGOT_PWD);
                }
                break;
        }
    }
}
