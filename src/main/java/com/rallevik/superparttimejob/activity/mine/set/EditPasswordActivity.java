/*
 * One screen covers three flows, chosen by the int type extra: changing the login password with an
 * SMS code, binding a phone number, and binding a phone and then setting the payment password.
 * initData reads the type once and shows or hides the phone and password rows to match. The commit
 * and send-code handlers branch on the same field. Successful requests update the shared user
 * model held by MainApp, and the password change also posts the new model on EventBus.
 */
package com.rallevik.superparttimejob.activity.mine.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditPasswordActivity extends BaseActivity {
    public static final int TYPE_EDIT_PWD = 0x001;//修改密码
    public static final int TYPE_BINDING_PHONE = 0x002;//绑定手机号
    public static final int TYPE_BINDING_PHONE_AND_SET_PWD = 0x003;//绑定手机号后设置支付密码
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_set_pwd)
    EditText etSetPwd;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_set_pwd)
    LinearLayout llSetPwd;

    /**
     * Set only in initData from the launch intent; a missing extra falls back to TYPE_EDIT_PWD.
     * Any other value, such as 4, shows the phone row and commits through bindPhone like a binding
     * mode. The password row stays visible for it, though, and send-code goes to the account
     * username.
     */
    private int type;

    /**
     * Passes type as the single extra named type, which initData reads back.
     */
    public static void start(Context context, int type) {
        WzhAppUtil.startActivity(context, EditPasswordActivity.class, new String[]{"type"}, new Object[]{type}, null, null);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", TYPE_EDIT_PWD);
        tvBaseCenterTitle.setText(type == TYPE_EDIT_PWD ? "修改密码" : "绑定手机号");
        if (type == TYPE_EDIT_PWD) {
            tvTip.setText("验证码将发送到" + MainApp.getUserModel().getHidePhone());
        }
        llPhone.setVisibility(type == TYPE_EDIT_PWD ? View.GONE : View.VISIBLE);
        // Only TYPE_EDIT_PWD, or an unknown type, shows the new-password row; both binding types
        // hide it.
        llSetPwd.setVisibility((type == TYPE_BINDING_PHONE || type == TYPE_BINDING_PHONE_AND_SET_PWD) ? View.GONE : View.VISIBLE);
        btnCommit.setText(type == TYPE_EDIT_PWD ? "提交" : "确认");

    }

    @Override
    protected void initTitleBar() {
    }


    /**
     * The phone is checked before the code, and the || stops at the first failure, so an invalid
     * phone skips the code check.
     */
    private void bindPhone() {
        if (WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etPhone))
                || WzhCheckUtil.codeError(WzhAppUtil.getTextTrimContent(edtCode))) {
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        CommonUtil.putUserIdWithToken(stringMap);
        stringMap.put("phone", WzhAppUtil.getTextTrimContent(etPhone));
        stringMap.put("code", WzhAppUtil.getTextTrimContent(edtCode));

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.BIND_PHONE, stringMap, new WzhRequestCallback<String>() {

            @Override
            public void onResponse(String respond) {
                L.i(respond);
                // etPhone is read again here, when the reply arrives, so the in-memory username
                // becomes whatever the field holds at that moment.
                MainApp.getUserModel().setUsername(WzhAppUtil.getTextTrimContent(etPhone));
                Intent intent = new Intent();
                intent.putExtra("phone", WzhAppUtil.getTextTrimContent(etPhone));
                // The caller receives RESULT_OK and the bound number in the phone extra.
                setResult(Activity.RESULT_OK, intent);
                WzhUiUtil.showToast("绑定成功");
                if (type == TYPE_BINDING_PHONE_AND_SET_PWD) {
                    // PaySetActivity is started before finish. Its send-code button uses
                    // getUsername, which now returns the number just bound.
                    WzhAppUtil.startActivity(EditPasswordActivity.this, PaySetActivity.class);
                }
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Checks the code before the password. The password is hashed with getShaPwd before it goes
     * into the request, while the code is sent as typed.
     */
    private void editPwd() {
        if (WzhCheckUtil.codeError(WzhAppUtil.getTextTrimContent(edtCode))
                || WzhCheckUtil.pwdError(WzhAppUtil.getTextTrimContent(etSetPwd)))
            return;
        Map<String, String> stringMap = new HashMap<>();
        CommonUtil.putUserIdWithToken(stringMap);
        stringMap.put("password", WzhAppUtil.getShaPwd(WzhAppUtil.getTextTrimContent(etSetPwd)));
        stringMap.put("code", WzhAppUtil.getTextTrimContent(edtCode));

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.EDIT_PWD, stringMap, new WzhRequestCallback<UserModel>() {

            @Override
            public void onResponse(UserModel respond) {
                // The returned model replaces the stored user and is posted on the default
                // EventBus for any subscriber of that type.
                MainApp.saveUserModel(respond);
                EventBus.getDefault().post(respond);
                //登录时勾选了记住密码才保存新密码
                if (WzhSpUtil.getSp().contains("password"))
                    WzhSpUtil.putSp("password", WzhAppUtil.getTextTrimContent(etSetPwd));
                WzhUiUtil.showToast("修改成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected int viewId() {
        return R.layout.activity_edit_pwd;
    }


    @OnClick({R.id.btn_commit, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                if (type == TYPE_EDIT_PWD) {
                    editPwd();
                } else {
                    bindPhone();
                }
                break;
            case R.id.tv_send_code:
                // Both binding modes check the typed phone and send the code there. Every other
                // type sends to the account username without a check.
                if (type == TYPE_BINDING_PHONE || type == TYPE_BINDING_PHONE_AND_SET_PWD) {
                    if (!WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etPhone)))
                        CommonUtil.sendCode(this, tvSendCode, WzhAppUtil.getTextTrimContent(etPhone), "4");
                } else {
                    CommonUtil.sendCode(this, tvSendCode, MainApp.getUserModel().getUsername(), "2");
                }

                break;
        }
    }
}
