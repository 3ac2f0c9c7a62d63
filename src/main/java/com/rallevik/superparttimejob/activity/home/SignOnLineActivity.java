/*
 * Shows the sign-up form for one part-time job and submits the application. start packs the job
 * into the intent, and initData unpacks it into mPartTimeModel. It then fills the form from the
 * job and from the user stored in MainApp, with name, phone and gender locked. The confirm button
 * runs a chain of checks. First comes personal authentication, then checkData's form and gender
 * rules. For job type "3" it then requires a bound phone and pay password, fetches a fresh user
 * and checks the balance, and a password dialog leads to applyWork. Other types go straight to
 * applyWork with an empty password. Only type "3" also shows the agreement row and the wages
 * section, and lets the user call the contact behind the CALL_PHONE permission.
 */
package com.rallevik.superparttimejob.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.dialog.PayDialog;
import com.rallevik.superparttimejob.model.OtherConfigModel;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 填写报名信息
 */
public class SignOnLineActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * Despite its id, this group holds rb_man and rb_women and is read as the applicant's gender
     * in setUserInfo, checkData and applyWork.
     */
    @BindView(R.id.rg_education)
    RadioGroup rgEducation;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_push_date)
    TextView tvPushDate;
    @BindView(R.id.tv_auth_enterprise)
    TextView tvAuthEnterprise;
    @BindView(R.id.tv_sign_enterprise)
    TextView tvSignEnterprise;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_num_now)
    TextView tvNumNow;
    @BindView(R.id.tv_num_total)
    TextView tvNumTotal;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_bond)
    TextView tvBond;
    @BindView(R.id.tv_settle_method)
    TextView tvSettleMethod;
    @BindView(R.id.tv_store_phone)
    TextView tvStorePhone;
    @BindView(R.id.rl_call_phone)
    RelativeLayout rlCallPhone;
    @BindView(R.id.btn_confirm_commit)
    Button btnConfirmCommit;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.ll_agreement_root)
    LinearLayout llAgreementRoot;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.tv_tip1)
    TextView tvTip1;
    @BindView(R.id.tv_tip2)
    TextView tvTip2;
    @BindView(R.id.ll_id_num)
    LinearLayout llIdNum;
    @BindView(R.id.ll_wages_root)
    LinearLayout llWagesRoot;

    /**
     * The job being applied for, set once in initData from the intent extra. Every later step
     * reads its type, gender, id or contact phone, so it must be non-null before setDetail runs.
     */
    private PartTimeModel mPartTimeModel;

    /**
     * The extra key "mPartTimeModel" must match the key initData reads, and the job travels as a
     * Serializable extra.
     */
    public static void start(Context context, PartTimeModel mPartTimeModel) {
        WzhAppUtil.startActivity(context, SignOnLineActivity.class, null, null,
                new String[]{"mPartTimeModel"},
                new Serializable[]{mPartTimeModel});
    }

    @Override
    protected void initData() {
        // Must run before setDetail and setUserInfo, which both dereference the job and the bound
        // views.
        mPartTimeModel = (PartTimeModel) getIntent().getSerializableExtra("mPartTimeModel");
        setDetail();
        setUserInfo();
    }

    /**
     * 获取用户信息填充数据
     */
    private void setUserInfo() {
        UserModel userModel = MainApp.getUserModel();
        etName.setText(userModel.getPerName());
        etPhone.setText(userModel.getPerPhone());
        // A user gender of "2" selects rb_women and "1" selects rb_man. Any other value passes 0,
        // which matches neither button id, so neither button is selected.
        rgEducation.check(userModel.getGender().equals("2") ? R.id.rb_women : userModel.getGender().equals("1") ? R.id.rb_man : 0);
        // Shows all but the last four characters of the id number followed by four asterisks, e.g.
        // an 18-character id keeps its first 14. The stored id must be at least four characters
        // long.
        etIdNum.setText(userModel.getPerIdcard().substring(0, userModel.getPerIdcard().length() - 4) + "****");
    }

    /**
     * 全角转半角
     *
     * @param input 输入
     */
    public static String toDBC(String input) {
        // Works on a char array of the input so each char can be replaced in place, and returns a
        // new string of the same length.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the ideographic space, and is mapped to the ASCII space 32. The
            // continue skips the range test below for it.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars 65281 to 65374 (U+FF01 to U+FF5E) are the full-width forms of ASCII 33 to 126,
            // so subtracting 65248 maps each onto its ASCII twin. For example, full-width '！'
            // 65281 becomes '!' 33. All other chars are left as they are.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 调用getOtherConfig获取报名协议的网络路径，展示网页
     */
    private void getOtherConfig() {
        // The config request carries no parameters, not even the user id or token.
        Map<String, String> params = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        // On success it opens the page at the URL in applyAgreement under a fixed title. onError
        // does nothing here.
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_CONFIG, params, new WzhRequestCallback<OtherConfigModel>() {
            @Override
            public void onResponse(OtherConfigModel response) {
                WebViewActivity.start(SignOnLineActivity.this, "劳动保障协议", response.getApplyAgreement());
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取从前页面传递过来的数据展示
     */
    private void setDetail() {
        // Name, phone and gender are filled by setUserInfo and locked here, so applyWork submits
        // the values taken from the stored user.
        rbMan.setEnabled(false);
        rbWomen.setEnabled(false);
        etName.setEnabled(false);
        etPhone.setEnabled(false);
        // Only job type "3" shows the agreement row and the wages section, and other types hide
        // both. This matches checkData, which only requires the agreement checkbox for type "3".
        if (!mPartTimeModel.getType().equals("3")) {
            llAgreementRoot.setVisibility(View.GONE);
            llWagesRoot.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(tvAgreement.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // Colours the agreement text red from index 6 to its end, leaving the first six
            // characters in the default colour. The text must be at least six characters long or
            // setSpan throws.
            builder.setSpan(redSpan, 6, tvAgreement.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAgreement.setText(builder);
            llWagesRoot.setVisibility(View.VISIBLE);
        }
        // ASCII spaces are stripped before the half-width conversion. A full-width space only
        // becomes an ASCII space inside toDBC, after the replace, so it survives.
        tvTip1.setText(toDBC(getResources().getString(R.string.sign_tip1).replace(" ", "")));
        tvTip2.setText(toDBC(getResources().getString(R.string.sign_tip2).replace(" ", "")));

    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("报名信息");
    }

    /**
     * 检查输入数据
     * 类型为3时调用getUserInfo
     * 其他类型则调用applyWork
     */
    private void checkData() {
        // Checks run in order, and the first failure stops the submit. The order is: empty name, a
        // missing gender choice when the job accepts either gender, a gender mismatch, an
        // unchecked agreement for type "3", then an invalid phone.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etName))) {
            WzhUiUtil.showToast("请输入姓名");
            return;
        } else if (mPartTimeModel.getGender().equals("0")) {
            int checkedId = rgEducation.getCheckedRadioButtonId();
            if (!(checkedId == R.id.rb_women || checkedId == R.id.rb_man)) {
                //性别
                WzhUiUtil.showToast("请选择性别");
                return;
            }
        }
        // Passes when the job takes either gender ("0") or the job's gender code equals the stored
        // user's. For example, job "1" with user "2" shows the mismatch tip.
        if (!(TextUtils.equals(mPartTimeModel.getGender(), "0") || TextUtils.equals(mPartTimeModel.getGender(), MainApp.getUserModel().getGender()))) {
            DialogTip.customTip(this, 0, null, "性别不符合招聘要求", null);
            return;
        }
        if (mPartTimeModel.getType().equals("3") && !cbAgreement.isChecked()) {
            WzhUiUtil.showToast("请同意劳动保障协议");
            return;
        }
        // When phoneError returns true the submit stops, with no message shown from this method.
        if (WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etPhone))) {
            return;
        }
        // Type "3" needs a non-empty username and a pay password before the balance is checked.
        // Each missing item opens a dialog whose left button leads to the page that sets it, and
        // the submit stops.
        if (TextUtils.equals(mPartTimeModel.getType(), "3")) {
            if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
                DialogTip.customTip(SignOnLineActivity.this, 2, null, "请先绑定手机号码和设置支付密码", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean isLeft) {
                        if (isLeft) {
                            EditPasswordActivity.start(SignOnLineActivity.this, EditPasswordActivity.TYPE_BINDING_PHONE_AND_SET_PWD);
                        }
                    }
                });
            } else if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
                DialogTip.customTip(SignOnLineActivity.this, 2, null, "请先设置支付密码", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean isLeft) {
                        if (isLeft) {
                            WzhAppUtil.startActivity(SignOnLineActivity.this, PaySetActivity.class);
                        }
                    }
                });
            } else {
                getUserInfo();
                //获取用户信息判断余额
            }
        } else {
            //发起请求
            applyWork("");
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the user again with id and token, so the balance check uses current server data
        // instead of the stored model.
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, params,
                new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel response) {
                        //返回成功
                        if (response != null) {
                            // The fresh user replaces the stored one and is posted on EventBus for
                            // other subscribers. A null response does nothing at all.
                            MainApp.saveUserModel(response);
                            EventBus.getDefault().post(response);
                            // The threshold of 50 equals the bail that applyWork sends for type
                            // "3". For example, a balance of 49 offers a recharge, while 50 opens
                            // the pay-password dialog.
                            if (response.getPerBalance() >= 50) {
                                PayDialog dialog = new PayDialog(SignOnLineActivity.this, new PayDialog.onFinishListener() {
                                    @Override
                                    public void onFinish(String password) {
                                        // The password entered in the dialog is passed on and sent
                                        // as passwordPay.
                                        applyWork(password);
                                    }
                                });
                                dialog.showDialog();
                            } else {
                                DialogTip.customTip(SignOnLineActivity.this, 2, null, "余额不足，是否去充值", new DialogTip.TipCallback() {
                                    @Override
                                    public void tipCallback(boolean isLeft) {
                                        if (isLeft) {
                                            RechargeActivity.start(SignOnLineActivity.this, RechargeActivity.TYPE_RECHARGE, "1");
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        //返回失败
                    }
                });
    }

    /**
     * 发送请求
     * 类型为3时带上保证金和支付密码
     *
     * @param password 支付密码
     */
    private void applyWork(String password) {
        // Builds the form fields plus the user id and token. Gender is "1" when rb_man is checked
        // and "2" in every other case.
        Map<String, String> hashMap = new HashMap<>();
        CommonUtil.putUserIdWithToken(hashMap);
        hashMap.put("type", mPartTimeModel.getType());
        hashMap.put("workId", mPartTimeModel.getId());
        hashMap.put("name", WzhAppUtil.getTextTrimContent(etName));
        hashMap.put("gender", rgEducation.getCheckedRadioButtonId() == R.id.rb_man ? "1" : "2");
        hashMap.put("phone", WzhAppUtil.getTextTrimContent(etPhone));
        // Only type "3" adds the fixed bail of 50 and the pay password. Other types send neither,
        // which is why checkData passes an empty string for them.
        if (TextUtils.equals(mPartTimeModel.getType(), "3")) {
            hashMap.put("bail", "50");
            hashMap.put("passwordPay", password);
        }

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.APPLY_WORK, hashMap,
                new WzhRequestCallback<PartTimeModel>() {
                    @Override
                    public void onResponse(PartTimeModel response) {
                        //返回成功
                        EventBus.getDefault().post(response);
                        // The returned application is posted on EventBus before the toast, then
                        // the activity closes. onError leaves the form open and does nothing here.
                        WzhUiUtil.showToast("报名成功");
                        finish();
                    }

                    @Override
                    public void onError() {
                        //返回失败
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void call(String phone) {
        // ACTION_CALL dials directly and needs CALL_PHONE. Its only caller is phoneSuccess, which
        // PermissionGen reaches after the permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void requestPhone() {
        // Request code 100 ties this request to phoneSuccess and phoneFail below, which carry the
        // same code.
        PermissionGen.needPermission(this, 100,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                }
        );
    }

    @PermissionSuccess(requestCode = 100)
    public void phoneSuccess() {
        // Dials the job's contact phone with surrounding whitespace trimmed.
        call(mPartTimeModel.getLinkPhone().toString().trim());
    }

    @PermissionFail(requestCode = 100)
    public void phoneFail() {
        // A denial only shows a toast, and no retry is offered.
        WzhUiUtil.showToast("电话权限已被禁止");

    }

    @Override
    protected int viewId() {
        // The layout whose ids every @BindView field and the binding class look up.
        return R.layout.activity_sign_line;
    }


    @OnClick({R.id.rl_call_phone, R.id.btn_confirm_commit, R.id.tv_agreement})
    public void onViewClicked(View view) {
        // Ids are matched against the three views listed in @OnClick. Clicks arrive through the
        // debouncing listeners installed by the binding class.
        switch (view.getId()) {
            case R.id.tv_agreement:
                getOtherConfig();
                break;
            case R.id.rl_call_phone:
                // Only type "3" jobs react to the call row, first confirming the number in a
                // dialog whose left button starts the permission request. Other types ignore the
                // tap.
                if (mPartTimeModel.getType().equals("3")) {
                    DialogTip.customTip(SignOnLineActivity.this, 2, null, mPartTimeModel.getLinkPhone().toString().trim(), "呼叫", "取消", false, null, new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean isLeft) {
                            if (isLeft) {
                                requestPhone();
                            }
                        }
                    });
                }
                break;
            case R.id.btn_confirm_commit:
                // Personal authentication is checked before any form validation. Without it the
                // user is offered the authentication page and nothing is submitted.
                if (MainApp.getUserModel().isAuthPass()) {
                    checkData();
                } else {
                    DialogTip.customTip(this, 2, null, "您还没有进行个人认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean isLeft) {
                            if (isLeft) {
                                WzhAppUtil.startActivity(SignOnLineActivity.this, AuthenticationActivity.class);
                            }
                        }
                    });
                }
                break;
        }
    }
}
