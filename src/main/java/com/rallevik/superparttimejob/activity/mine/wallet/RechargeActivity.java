/*
 * Handles both topping up and withdrawing on one screen. The "type" extra picks the mode, and
 * "userType" picks the personal or company balance. A top-up validates the amount, gets an order
 * string from the WeChat or Alipay charge endpoint and hands it to WzhPayApp; on success it posts
 * an empty PayMoneyModel. A withdrawal validates the form, requires a username and a pay password,
 * fetches fresh user info to compare balances, then takes the pay password in PayDialog and
 * submits. That PayMoneyModel event closes this activity through its own subscriber and makes the
 * wallet refresh.
 */
package com.rallevik.superparttimejob.activity.mine.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.dialog.PayDialog;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.enums.WzhPayType;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.other.WzhStaticVariable;
import com.galdedex.wzh_lib.pay.PayMoneyModel;
import com.galdedex.wzh_lib.pay.WzhPayApp;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充值和提现
 */
public class RechargeActivity extends BaseActivity {
    /**
     * Values of the "type" extra; the title, button and commit branch treat anything other than
     * TYPE_RECHARGE as a withdrawal.
     */
    public static final int TYPE_RECHARGE = 1; // 充值
    public static final int TYPE_WITHDRAWALS = 2; // 提现
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_money_count)
    EditText etMoneyCount; // 金额
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.et_true_name)
    EditText etTrueName;
    @BindView(R.id.cb_recharge_wechat_pay)
    CheckBox cbRechargeWechatPay;
    @BindView(R.id.rl_recharge_wx)
    RelativeLayout rlRechargeWx;
    @BindView(R.id.cb_recharge_ali_pay)
    CheckBox cbRechargeAliPay;
    @BindView(R.id.rl_recharge_zfb)
    RelativeLayout rlRechargeZfb;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge; // 充值界面
    @BindView(R.id.ll_withdrawals)
    LinearLayout llWithdrawals; // 提现界面
    @BindView(R.id.tv_fetch_name)
    TextView tvFetchName;
    @BindView(R.id.rl_withdrawals_way)
    RelativeLayout rlWithdrawalsWay;
    @BindView(R.id.et_account)
    EditText etAccount;
    // 1充值， 2提现
    private int type;
    /**
     * Compared with "1" to use the personal balance; any other value uses the company balance.
     * Also sent unchanged to the server and the withdrawal record screen.
     */
    private String userType;
    private final int TYPE_ALIPAY = 1; // 支付宝
    private final int TYPE_WEPAY = 2; // 微信
    /**
     * Starts as Alipay and changes only in setPayWay; it picks both the charge endpoint and the
     * WzhPayType.
     */
    private int payWay = TYPE_ALIPAY; // 支付方式 1支付宝 2微信
    /**
     * Overwritten with Alipay in initData before use and never changed after, so withdrawals send
     * "1" as their "type".
     */
    private int fetchWay = TYPE_WEPAY; // 提现方式

    /**
     * 启动
     */
    public static void start(Context context, int type, String userType) {
        // Stores both arguments under "type" and "userType", the keys initData and initTitleBar
        // read back.
        WzhAppUtil.startActivity(context,
                RechargeActivity.class,
                new String[]{"type", "userType"},
                new Object[]{type, userType},
                null,
                null);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // A missing extra falls back to a top-up.
        type = getIntent().getIntExtra("type", TYPE_RECHARGE);
        userType = getIntent().getStringExtra("userType");
        tvBaseCenterTitle.setText(type == TYPE_RECHARGE ? "充值" : "提现");
        llRecharge.setVisibility(type == TYPE_RECHARGE ? View.VISIBLE : View.GONE);
        llWithdrawals.setVisibility(type == TYPE_WITHDRAWALS ? View.VISIBLE : View.GONE);
        btnCommit.setText(type == TYPE_RECHARGE ? "充值" : "提现");
        String money = "";
        // Only a withdrawal shows the available amount, read from MainApp's cached user model.
        if (type == TYPE_WITHDRAWALS) {
            if (userType.equals("1")) {
                money = "可以提现金额：" + MainApp.getUserModel().getPerBalance() + "元";
            } else {
                money = "可以提现金额：" + MainApp.getUserModel().getComBalance() + "元";
            }
        }
        tvMoney.setText(type == TYPE_RECHARGE ? "充值金额" : money);
        etMoneyCount.setHint(type == TYPE_RECHARGE ? "请输入充值金额" : "请输入提现金额");

        // Needed so the PayMoneyModel posted after a successful top-up or withdrawal reaches
        // refresh; undone in onDestroy.
        EventBus.getDefault().register(this);

        // The withdrawal method is fixed to Alipay here, with icon, label and account hint set to
        // match.
        fetchWay = TYPE_ALIPAY;
        ivIcon.setImageResource(R.mipmap.xixian_icon_zfb);
        tvFetchName.setText("支付宝");
        etAccount.setHint("请输入支付宝账号");
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        // Reads the extra with the same default as initData, so only a withdrawal gets the record
        // link.
        if (getIntent().getIntExtra("type", TYPE_RECHARGE) == TYPE_WITHDRAWALS) {
            tvBaseRight.setVisibility(View.VISIBLE);
            tvBaseRight.setText("提现记录");
        }
    }

    /**
     * xml
     */
    @Override
    protected int viewId() {
        return R.layout.activity_recharge;
    }

    @Override
    @OnClick({R.id.rl_recharge_wx, R.id.rl_recharge_zfb, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // A top-up sends its request straight away; a withdrawal first runs the checks and
                // the balance lookup.
                if (type == TYPE_RECHARGE) {
                    recharge();
                } else {
                    check();
                }
                break;
            case R.id.tv_base_right:
                WithdrawRecordActivity.start(this, userType);
                break;
            case R.id.rl_recharge_wx:
                // Tapping the row of the method already checked does nothing.
                if (!cbRechargeWechatPay.isChecked()) {
                    setPayWay(TYPE_WEPAY);
                }
                break;
            case R.id.rl_recharge_zfb:
                if (!cbRechargeAliPay.isChecked()) {
                    setPayWay(TYPE_ALIPAY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置支付方式
     *
     * @param type 支付方式
     */
    private void setPayWay(int type) {
        // Setting both boxes from one value keeps exactly one checked. The parameter hides the
        // type field, so only payWay changes, never the screen mode.
        cbRechargeAliPay.setChecked(type == TYPE_ALIPAY);
        cbRechargeWechatPay.setChecked(type == TYPE_WEPAY);
        payWay = type;
        L.i(type + "");
    }

    /**
     * Any PayMoneyModel event closes the screen, including the one this activity posts itself.
     */
    @Subscribe
    public void refresh(PayMoneyModel payMoneyModel) { // 支付成功后接收到的信息
        finish();
    }

    /**
     * 充值
     */
    private void recharge() {
        // 检查数据
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etMoneyCount))) {
            WzhUiUtil.showToast("金额不能为空");
            return;
        }
        // Accepts digits with an optional fraction, or a leading point. "12", "12.", "12.5" and
        // ".5" pass; "-1", "1.2.3" and "1e3" fail. So parseDouble below always gets a numeric
        // string.
        if (!WzhAppUtil.getTextTrimContent(etMoneyCount).matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            WzhUiUtil.showToast("金额格式不正确");
            return;
        }
        // Catches zero in any form that passed the pattern, such as "0", "0.00" or ".0".
        if (Double.parseDouble(WzhAppUtil.getTextTrimContent(etMoneyCount)) == 0) {
            WzhUiUtil.showToast("金额不能为0");
            return;
        }

        // 提交 数据
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("userType", userType);
        // The server gets the trimmed text as typed, e.g. "12.", not a normalised number.
        map.put("amount", WzhAppUtil.getTextTrimContent(etMoneyCount));
        WzhWaitDialog.showDialog(this);
        // payWay picks the endpoint; the returned string becomes the payment model's order info.
        WzhOkHttpManager.getInstance().wzhPost(payWay == TYPE_WEPAY ? HttpUrl.WE_CHARGE : HttpUrl.ALIPAY_CHARGE, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(final String response) {
                // 封装支付模型
                PayMoneyModel payMoneyModel = new PayMoneyModel();
                payMoneyModel.setOrderPayType(payWay == TYPE_WEPAY
                        ? WzhPayType.WECHAT_TYPE : WzhPayType.ALIPAY_TYPE);
                // This float is local payment data only; the server already has the amount as
                // text.
                payMoneyModel.setPayMoney(Float.parseFloat(WzhAppUtil.getTextTrimContent(etMoneyCount)));
                payMoneyModel.setOrderInfo(response);
                WzhPayApp wzhPayApp = new WzhPayApp(payMoneyModel);
                wzhPayApp.pay(RechargeActivity.this, "YOUR_WECHAT_APP_ID", new WzhPayApp.onAliPayFinishListener() {

                    @Override
                    public void onAliPayFinish() {
                        // The outcome is read from the static WzhStaticVariable.sPayMoneyModel.
                        if (WzhStaticVariable.sPayMoneyModel.isSuccess()) {
                            WzhUiUtil.showToast("充值成功");
                            // An empty model is enough, since both shown subscribers ignore its
                            // contents: this screen finishes and the wallet refreshes.
                            EventBus.getDefault().post(new PayMoneyModel());
                        } else {
                            WzhUiUtil.showToast("充值失败");
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        // Gets the current balances before a withdrawal so the comparison uses server data; it
        // also updates MainApp and broadcasts the model.
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                if (response != null) {
                    MainApp.saveUserModel(response);
                    EventBus.getDefault().post(response);

                    if (userType.equals("1")) {
                        // A balance equal to the amount is enough. With a balance of 50.0, "50"
                        // opens the password dialog; "50.01" offers a top-up.
                        if (response.getPerBalance() >= Double.parseDouble(WzhAppUtil.getTextTrimContent(etMoneyCount))) {
                            // The password entered in PayDialog goes straight to fetch, which
                            // sends the withdrawal.
                            PayDialog dialog = new PayDialog(RechargeActivity.this, new PayDialog.onFinishListener() {

                                @Override
                                public void onFinish(String psw) {
                                    fetch(psw);
                                }
                            });
                            dialog.showDialog();
                        } else {
                            DialogTip.customTip(RechargeActivity.this, 2,
                                    null, "余额不足，是否去充值", new DialogTip.TipCallback() {
                                        @Override
                                        public void tipCallback(boolean onClick) {
                                            if (onClick) {
                                                // Offers a personal top-up, matching this branch's
                                                // userType "1"; the company branch passes "2".
                                                RechargeActivity.start(RechargeActivity.this, TYPE_RECHARGE, "1");
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Same flow as above, checked against the company balance.
                        if (response.getComBalance() >= Double.parseDouble(WzhAppUtil.getTextTrimContent(etMoneyCount))) {
                            PayDialog dialog = new PayDialog(RechargeActivity.this, new PayDialog.onFinishListener() {

                                @Override
                                public void onFinish(String psw) {
                                    fetch(psw);
                                }
                            });
                            dialog.showDialog();
                        } else {
                            DialogTip.customTip(RechargeActivity.this, 2,
                                    null, "余额不足，是否去充值", new DialogTip.TipCallback() {
                                        @Override
                                        public void tipCallback(boolean onClick) {
                                            if (onClick) {
                                                RechargeActivity.start(RechargeActivity.this, TYPE_RECHARGE, "2");
                                            }
                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 检查
     */
    private void check() {
        // 检查数据
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etMoneyCount))) {
            WzhUiUtil.showToast("金额不能为空");
            return;
        }
        if (!WzhAppUtil.getTextTrimContent(etMoneyCount).matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            WzhUiUtil.showToast("金额格式不正确");
            return;
        }
        if (Double.parseDouble(WzhAppUtil.getTextTrimContent(etMoneyCount)) == 0) {
            WzhUiUtil.showToast("金额不能为0");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etAccount))) {
            WzhUiUtil.showToast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etTrueName))) {
            WzhUiUtil.showToast("姓名不能为空");
            return;
        }
        // An empty username blocks the withdrawal; confirming the tip opens the screen to bind a
        // phone and set the pay password.
        if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
            DialogTip.customTip(RechargeActivity.this, 2,
                    null, "请先绑定手机号码和设置支付密码", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                EditPasswordActivity.start(RechargeActivity.this, EditPasswordActivity.TYPE_BINDING_PHONE_AND_SET_PWD);
                            }
                        }
                    });
            return;
        }
        // With a username but no pay password, confirming opens the pay settings screen.
        if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
            DialogTip.customTip(RechargeActivity.this, 2,
                    null, "请先设置支付密码", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                WzhAppUtil.startActivity(RechargeActivity.this, PaySetActivity.class);
                            }
                        }
                    });
            return;
        }
        // Passing all checks only starts the balance lookup; the withdrawal itself is sent later
        // from the PayDialog callback.
        getUserInfo();
    }

    /**
     * 提现
     */
    private void fetch(String pwd) {
        // Amount, name and account are re-read from the inputs at the moment the password is
        // confirmed, along with the password itself.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("userType", userType);
        map.put("type", fetchWay + ""); // 提现方式
        map.put("amount", WzhAppUtil.getTextTrimContent(etMoneyCount));
        map.put("name", WzhAppUtil.getTextTrimContent(etTrueName));
        map.put("account", WzhAppUtil.getTextTrimContent(etAccount));
        map.put("passwordPay", pwd);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.APPLY_FETCH, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Lets the wallet refresh its balance; this activity's own subscriber receives it
                // as well.
                EventBus.getDefault().post(new PayMoneyModel());
                WzhUiUtil.showToast("提现申请成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep holding the destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }
}
