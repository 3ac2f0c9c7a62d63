package com.rallevik.superparttimejob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.mine.enterprise.wallet.AmountMoneyActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.wallet.ComWalletActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.wallet.WagesDetailActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.MyWalletActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.WithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    private static final String PAY_PASSWORD = "123456";

    /** A phone user with the pay password 123456, signed in. */
    private static TestUser payUser() {
        TestUser user = newUser();
        post("/api/loginApiController/smsCode", "phone", user.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", user.with("code", SERVER.lastSmsCode(user.phone),
                "passwordPay", WzhAppUtil.getShaPwd(PAY_PASSWORD)));
        return signIn(user);
    }

    /** Recharges through the server and has the gateway confirm it, then signs the user in again. */
    private static void credit(TestUser user, String userType, String amount) {
        post("/api/payApiController/alipayCharge", user.with("userType", userType, "amount", amount));
        assertTrue(SERVER.confirmRecharge(SERVER.lastRechargeOrder(user.phone)));
        signIn(user);
    }

    private static JsonObject serverUser(TestUser user) {
        return post("/api/userApiController/getUserInfo", user.auth()).getAsJsonObject("resultData");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Runs the main looper (with the 200 ms the load screens wait) until the list holds n rows. */
    private static RecyclerView rows(View root, final int n) {
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** The latest dialog, once it shows the text, and its view with the id clicked. */
    private static void answerDialog(final String text, int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_content);
                return content != null && dialog.isShowing() && text.equals(content.getText().toString());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePayPassword(String password) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pv_psw) != null;
            }
        });
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pv_psw)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (without running the app) until the server holds a new recharge order for the phone. */
    private static String newOrder(String phone, String before) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String order = SERVER.lastRechargeOrder(phone);
            if (order != null && !order.equals(before)) return order;
            Thread.sleep(20);
        }
        throw new AssertionError("no recharge order");
    }

    private static void pickFilter(MyWalletActivity wallet, int id) {
        click(wallet, R.id.rl_select_type);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // G1
    @Test
    public void myWalletShowsTheBalanceHidesItAndFiltersTheBill() {
        TestUser user = payUser();
        credit(user, "1", "100");
        post("/api/userApiController/applyFetch", user.with("userType", "1", "type", "1", "amount", "30",
                "name", "张三", "account", "zs@alipay.com", "passwordPay", WzhAppUtil.getShaPwd(PAY_PASSWORD)));
        MyWalletActivity wallet = start(MyWalletActivity.class);
        waitForText(wallet, R.id.tv_wages, "70.0");
        click(wallet, R.id.iv_hide);
        assertEquals("****", text(wallet, R.id.tv_wages));
        click(wallet, R.id.iv_hide);
        assertEquals("70.0", text(wallet, R.id.tv_wages));

        View bill = wallet.findViewById(R.id.ll_bill_root);
        RecyclerView rv = rows(bill, 2);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥30", rowText(rv, 0, R.id.tv_money));
        assertEquals("余额充值", rowText(rv, 1, R.id.tv_title));

        pickFilter(wallet, R.id.tv_weal);
        assertEquals("收入", text(wallet, R.id.tv_type));
        rv = rows(bill, 1);
        assertEquals("余额充值", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥100", rowText(rv, 0, R.id.tv_money));

        pickFilter(wallet, R.id.tv_com);
        rv = rows(bill, 1);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        String applied = post("/api/userApiController/getFetchList", user.with("userType", "1", "page", "0", "pageSize", "10"))
                .getAsJsonArray("resultData").get(0).getAsJsonObject().get("progressDate").getAsString();
        assertEquals(applied, ((TextView) progress.findViewById(R.id.tv_date1)).getText().toString());
    }

    // G2: the checks, then Alipay unpaid, then paid with the gateway's confirmation
    @Test
    public void rechargeByAlipayFailsUnpaidAndSucceedsOnceThePayIsMade() throws Exception {
        TestUser user = signIn(newUser());
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.tv_recharge);
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        assertEquals("充值", recharge.tvBaseCenterTitle.getText().toString());
        assertFalse(recharge.tvBaseRight.isShown());
        assertTrue(((CheckBox) recharge.findViewById(R.id.cb_recharge_ali_pay)).isChecked());

        click(recharge, R.id.btn_commit);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_money_count, "0");
        click(recharge, R.id.btn_commit);
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.et_money_count, "50");
        click(recharge, R.id.btn_commit);
        waitForToast("充值失败");
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, serverUser(user).get("perBalance").getAsDouble(), 0);

        String unpaid = SERVER.lastRechargeOrder(user.phone);
        PayTask.stubPayNext();
        click(recharge, R.id.btn_commit);
        // the gateway tells the server of the payment; the app learns it from the pay SDK
        assertTrue(SERVER.confirmRecharge(newOrder(user.phone, unpaid)));
        waitForToast("充值成功");
        assertTrue(recharge.isFinishing());
        waitForText(wallet, R.id.tv_wages, "50.0");
    }

    // G2: WeChat Pay through the served SDK, with no WeChat installed here
    @Test
    public void rechargeByWechatMakesAnOrderButWechatIsNotThere() throws Exception {
        TestUser user = signIn(newUser());
        RechargeActivity recharge = start(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("type", RechargeActivity.TYPE_RECHARGE).putExtra("userType", "1"));
        click(recharge, R.id.rl_recharge_wx);
        assertTrue(((CheckBox) recharge.findViewById(R.id.cb_recharge_wechat_pay)).isChecked());
        assertFalse(((CheckBox) recharge.findViewById(R.id.cb_recharge_ali_pay)).isChecked());
        type(recharge, R.id.et_money_count, "10");
        click(recharge, R.id.btn_commit);
        newOrder(user.phone, null);
        waitForToast("您的微信版本不支持微信支付，请下载最新版的微信后再试");
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, serverUser(user).get("perBalance").getAsDouble(), 0);
    }

    // G3: the checks, the balance check, a wrong pay password, then the withdrawal
    @Test
    public void withdrawChecksTheFormAndTheBalanceThenApplies() {
        TestUser user = payUser();
        credit(user, "1", "100");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.tv_withdrawals);
        RechargeActivity withdraw = next(wallet, RechargeActivity.class);
        assertEquals("提现", withdraw.tvBaseCenterTitle.getText().toString());
        assertEquals("可以提现金额：100.0元", text(withdraw, R.id.tv_money));

        click(withdraw, R.id.btn_commit);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money_count, "0");
        click(withdraw, R.id.btn_commit);
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money_count, "300");
        click(withdraw, R.id.btn_commit);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_account, "zs@alipay.com");
        click(withdraw, R.id.btn_commit);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_true_name, "张三");

        click(withdraw, R.id.btn_commit);
        answerDialog("余额不足，是否去充值", R.id.tv_recommended_yes);
        Intent toRecharge = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), toRecharge.getComponent().getClassName());
        assertEquals(RechargeActivity.TYPE_RECHARGE, toRecharge.getIntExtra("type", 0));
        assertEquals("1", toRecharge.getStringExtra("userType"));

        type(withdraw, R.id.et_money_count, "30");
        click(withdraw, R.id.btn_commit);
        typePayPassword("654321");
        waitForToast("支付密码错误");
        assertFalse(withdraw.isFinishing());

        click(withdraw, R.id.btn_commit);
        typePayPassword(PAY_PASSWORD);
        waitForToast("提现申请成功");
        assertTrue(withdraw.isFinishing());
        assertEquals(70.0, serverUser(user).get("perBalance").getAsDouble(), 0);
        waitForText(wallet, R.id.tv_wages, "70.0");
    }

    // G3: the bind-phone and pay-password guards
    @Test
    public void withdrawAsksToBindAPhoneAndToSetAPayPasswordFirst() {
        JsonObject login = post("/api/loginApiController/loginByOpenid", "openid", "wx" + newPhone(), "type", "1",
                "avatar", "", "nickname", "微信用户").getAsJsonObject("resultData");
        TestUser wechatUser = new TestUser();
        wechatUser.id = login.getAsJsonObject("user").get("id").getAsString();
        wechatUser.token = login.get("token").getAsString();
        signIn(wechatUser);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("type", RechargeActivity.TYPE_WITHDRAWALS).putExtra("userType", "1");
        RechargeActivity withdraw = fill(start(RechargeActivity.class, intent));
        click(withdraw, R.id.btn_commit);
        answerDialog("请先绑定手机号码和设置支付密码", R.id.tv_recommended_yes);
        Intent bind = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(EditPasswordActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(3, bind.getIntExtra("type", 0));

        signIn(newUser());
        withdraw = fill(start(RechargeActivity.class, intent));
        click(withdraw, R.id.btn_commit);
        answerDialog("请先设置支付密码", R.id.tv_recommended_yes);
        assertEquals(PaySetActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    private static RechargeActivity fill(RechargeActivity withdraw) {
        type(withdraw, R.id.et_money_count, "10");
        type(withdraw, R.id.et_account, "zs@alipay.com");
        type(withdraw, R.id.et_true_name, "张三");
        return withdraw;
    }

    // G4
    @Test
    public void withdrawScreenOpensTheWithdrawalHistory() {
        TestUser user = payUser();
        credit(user, "1", "100");
        post("/api/userApiController/applyFetch", user.with("userType", "1", "type", "1", "amount", "30",
                "name", "张三", "account", "zs@alipay.com", "passwordPay", WzhAppUtil.getShaPwd(PAY_PASSWORD)));
        RechargeActivity withdraw = start(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("type", RechargeActivity.TYPE_WITHDRAWALS).putExtra("userType", "1"));
        assertEquals("提现记录", text(withdraw, R.id.tv_base_right));
        click(withdraw, R.id.tv_base_right);
        WithdrawRecordActivity record = next(withdraw, WithdrawRecordActivity.class);
        assertEquals("提现记录", record.tvBaseCenterTitle.getText().toString());
        RecyclerView rv = rows(record.findViewById(android.R.id.content), 1);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥30", rowText(rv, 0, R.id.tv_money));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(rowText(rv, 0, R.id.tv_date),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_date1)).getText().toString());
    }

    // G5
    @Test
    public void companyWalletShowsBalanceRunningMoneyAndDetails() {
        TestUser company = verifyCompany(newUser());
        credit(company, "2", "200");
        ComWalletActivity wallet = start(ComWalletActivity.class);
        assertEquals("企业钱包", text(wallet, R.id.tv_title));
        waitForText(wallet, R.id.tv_wages, "200.0");

        click(wallet, R.id.rl_com_wallet_run_money);
        AmountMoneyActivity running = next(wallet, AmountMoneyActivity.class);
        assertEquals("运行金额", text(running, R.id.tv_title));
        assertEquals("0.0", text(running, R.id.tv_wages));
        RecyclerView rv = rows(running.findViewById(android.R.id.content), 1);
        assertEquals("解冻金额：¥200", rowText(rv, 0, R.id.tv_cw_thawing));
        assertEquals("待解冻金额：¥0", rowText(rv, 0, R.id.tv_cw_tb_thawing));

        click(wallet, R.id.rl_com_wallet_payments);
        WagesDetailActivity details = next(wallet, WagesDetailActivity.class);
        assertEquals("收支明细", details.tvBaseCenterTitle.getText().toString());
        rv = rows(details.findViewById(R.id.ll_fragment), 1);
        assertEquals("余额充值", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥200", rowText(rv, 0, R.id.tv_money));
    }
}
