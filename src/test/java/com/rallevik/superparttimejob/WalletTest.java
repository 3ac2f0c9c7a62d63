/*
 * Exercises the personal and company wallet screens of the app against the server that AppTest
 * starts: balances, the bill list and its filters, recharges by Alipay and WeChat Pay, the
 * withdrawal form with its checks and guards, the withdrawal history and the company's running
 * money. Each test builds its user on the server through AppTest helpers (newUser, setPayPassword,
 * credit, verifyCompany, signIn), then starts the screens and compares what they show with the
 * server's data. The helpers in this class give a signed-in user who has already withdrawn, poll
 * the shared SERVER for a fresh recharge order without running the app, and open the recharge
 * screen in withdrawal mode.
 */
package com.rallevik.superparttimejob;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTest {

    /** A phone user with the pay password 123456 and ¥100, who withdrew ¥30 to Alipay, signed in. */
    private static TestUser withdrew30() {
        // Crediting 100 and then posting the withdrawal of 30 straight to the server leaves 100 -
        // 30 = 70, which the tests expect to see as 70.0.
        TestUser user = signIn(credit(setPayPassword(newUser()), "1", "100"));
        post("/api/userApiController/applyFetch", user.with("userType", "1", "type", "1", "amount", "30",
                "name", "张三", "account", "zs@alipay.com", "passwordPay", PASSWORD));
        return user;
    }

    /** Waits (without running the app) until the server holds a new recharge order for the phone. */
    private static String newOrder(String phone, String before) throws InterruptedException {
        // This polls for up to 10 seconds, every 20 ms, without running the main looper, so the
        // app cannot act on any reply while it waits.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String order = SERVER.lastRechargeOrder(phone);
            // Only an order other than the one seen before counts; a null before accepts any order
            // at all.
            if (order != null && !order.equals(before)) return order;
            Thread.sleep(20);
        }
        throw new AssertionError("no recharge order");
    }

    private static RechargeActivity withdrawScreen() {
        // The withdrawal mode for userType "1" is opened directly, without going through the
        // wallet.
        return start(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("type", RechargeActivity.TYPE_WITHDRAWALS).putExtra("userType", "1"));
    }

    // G1
    @Test
    public void myWalletShowsTheBalanceHidesItAndFiltersTheBill() {
        TestUser user = withdrew30();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        waitForText(wallet, R.id.tv_wages, "70.0");
        // iv_hide toggles the balance between the mask and the amount, so two clicks bring back
        // 70.0.
        click(wallet, R.id.iv_hide);
        assertEquals("****", text(wallet, R.id.tv_wages));
        click(wallet, R.id.iv_hide);
        assertEquals("70.0", text(wallet, R.id.tv_wages));

        View bill = wallet.findViewById(R.id.ll_bill_root);
        // The unfiltered bill lists the withdrawal first and the recharge second.
        RecyclerView rv = waitRows(bill, R.id.rv_list, 2);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥30", rowText(rv, 0, R.id.tv_money));
        assertEquals("余额充值", rowText(rv, 1, R.id.tv_title));

        // Choosing tv_weal sets the filter to income, which leaves only the ¥100 recharge; tv_com
        // further down leaves only the withdrawal.
        click(popup(wallet, R.id.rl_select_type), R.id.tv_weal);
        assertEquals("收入", text(wallet, R.id.tv_type));
        rv = waitRows(bill, R.id.rv_list, 1);
        assertEquals("余额充值", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥100", rowText(rv, 0, R.id.tv_money));

        click(popup(wallet, R.id.rl_select_type), R.id.tv_com);
        rv = waitRows(bill, R.id.rv_list, 1);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        clickRow(rv, 0, 0);
        // The detail dialog must show the same progressDate the server reports for the first entry
        // of the fetch list (page 0, page size 10).
        String applied = dataList("/api/userApiController/getFetchList", user.with("userType", "1", "page", "0", "pageSize", "10"))
                .get(0).getAsJsonObject().get("progressDate").getAsString();
        assertEquals(applied, dialogText(R.id.tv_date1));
    }

    // G2: the checks, then Alipay unpaid, then paid with the gateway's confirmation
    @Test
    public void rechargeByAlipayFailsUnpaidAndSucceedsOnceThePayIsMade() throws Exception {
        TestUser user = signIn(newUser());
        MyWalletActivity wallet = start(MyWalletActivity.class);
        RechargeActivity recharge = open(wallet, R.id.tv_recharge, RechargeActivity.class);
        assertEquals("充值", title(recharge));
        // The right-hand header text is hidden in recharge mode; in withdrawal mode it reads 提现记录.
        assertFalse(recharge.tvBaseRight.isShown());
        assertTrue(((CheckBox) recharge.findViewById(R.id.cb_recharge_ali_pay)).isChecked());

        // The amount is checked in this order: empty, then badly formed ("."), then zero; each
        // failing click only shows a toast.
        clickToast(recharge, R.id.btn_commit, "金额不能为空");
        type(recharge, R.id.et_money_count, ".");
        clickToast(recharge, R.id.btn_commit, "金额格式不正确");
        type(recharge, R.id.et_money_count, "0");
        clickToast(recharge, R.id.btn_commit, "金额不能为0");

        type(recharge, R.id.et_money_count, "50");
        // Without a payment this attempt fails, and the screen stays open with the server balance
        // still 0.
        submit(recharge, R.id.btn_commit, "充值失败");
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, serverUser(user).get("perBalance").getAsDouble(), 0);

        // The unpaid order is kept so that newOrder waits for the one this second click creates.
        String unpaid = SERVER.lastRechargeOrder(user.phone);
        PayTask.stubPayNext();
        // clicked without running the looper, so the app can't act on the pay result before the gateway has
        // told the server of the payment; the app learns it from the pay SDK
        recharge.findViewById(R.id.btn_commit).performClick();
        // Confirming the new order on the server credits 50, which the wallet then shows as 50.0
        // once the recharge screen has closed.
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
        // Choosing WeChat clears the Alipay box, so only one pay method is checked.
        click(recharge, R.id.rl_recharge_wx);
        assertTrue(((CheckBox) recharge.findViewById(R.id.cb_recharge_wechat_pay)).isChecked());
        assertFalse(((CheckBox) recharge.findViewById(R.id.cb_recharge_ali_pay)).isChecked());
        type(recharge, R.id.et_money_count, "10");
        click(recharge, R.id.btn_commit);
        // The server still gets an order before the app finds that WeChat cannot pay, and the
        // balance stays 0.
        newOrder(user.phone, null);
        waitForToast("您的微信版本不支持微信支付，请下载最新版的微信后再试");
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, serverUser(user).get("perBalance").getAsDouble(), 0);
    }

    // G3: the checks, the balance check, a wrong pay password, then the withdrawal
    @Test
    public void withdrawChecksTheFormAndTheBalanceThenApplies() {
        TestUser user = signIn(credit(setPayPassword(newUser()), "1", "100"));
        MyWalletActivity wallet = start(MyWalletActivity.class);
        RechargeActivity withdraw = open(wallet, R.id.tv_withdrawals, RechargeActivity.class);
        assertEquals("提现", title(withdraw));
        assertEquals("可以提现金额：100.0元", text(withdraw, R.id.tv_money));

        clickToast(withdraw, R.id.btn_commit, "金额不能为空");
        type(withdraw, R.id.et_money_count, ".");
        clickToast(withdraw, R.id.btn_commit, "金额格式不正确");
        type(withdraw, R.id.et_money_count, "0");
        clickToast(withdraw, R.id.btn_commit, "金额不能为0");
        // 300 exceeds the 100 available, but the account and name are checked first; the balance
        // is checked only when the form is complete.
        type(withdraw, R.id.et_money_count, "300");
        clickToast(withdraw, R.id.btn_commit, "账号不能为空");
        type(withdraw, R.id.et_account, "zs@alipay.com");
        clickToast(withdraw, R.id.btn_commit, "姓名不能为空");
        type(withdraw, R.id.et_true_name, "张三");

        click(withdraw, R.id.btn_commit);
        // Agreeing to recharge opens the recharge screen for the same user type.
        answerTip("余额不足，是否去充值", true);
        Intent toRecharge = nextIntent(RechargeActivity.class);
        assertEquals(RechargeActivity.TYPE_RECHARGE, toRecharge.getIntExtra("type", 0));
        assertEquals("1", toRecharge.getStringExtra("userType"));

        type(withdraw, R.id.et_money_count, "30");
        click(withdraw, R.id.btn_commit);
        // A wrong pay password leaves the screen open; the retry with 123456 goes through, and the
        // balance falls from 100 to 70 on the server and on the wallet.
        payPassword("654321");
        waitForToast("支付密码错误");
        assertFalse(withdraw.isFinishing());

        click(withdraw, R.id.btn_commit);
        payPassword("123456");
        waitForToast("提现申请成功");
        assertTrue(withdraw.isFinishing());
        assertEquals(70.0, serverUser(user).get("perBalance").getAsDouble(), 0);
        waitForText(wallet, R.id.tv_wages, "70.0");
    }

    // G3: the bind-phone and pay-password guards
    @Test
    public void withdrawAsksToBindAPhoneAndToSetAPayPasswordFirst() {
        String[] tips = {"请先绑定手机号码和设置支付密码", "请先设置支付密码"};
        // Each round signs in a new user and fills a new withdrawal screen. The first user has no
        // phone and is sent to EditPasswordActivity with type 3; the second has a phone but no pay
        // password and is sent to PaySetActivity.
        for (int i = 0; i < 2; i++) {
            // a WeChat user without a phone, then a phone user without a pay password
            signIn(i == 0 ? openidUser("1", "avatar", "", "nickname", "微信用户") : newUser());
            RechargeActivity withdraw = withdrawScreen();
            type(withdraw, R.id.et_money_count, "10");
            type(withdraw, R.id.et_account, "zs@alipay.com");
            type(withdraw, R.id.et_true_name, "张三");
            click(withdraw, R.id.btn_commit);
            answerTip(tips[i], true);
            if (i == 0) assertEquals(3, nextIntent(EditPasswordActivity.class).getIntExtra("type", 0));
            else nextIntent(PaySetActivity.class);
        }
    }

    // G4
    @Test
    public void withdrawScreenOpensTheWithdrawalHistory() {
        withdrew30();
        RechargeActivity withdraw = withdrawScreen();
        assertEquals("提现记录", text(withdraw, R.id.tv_base_right));
        WithdrawRecordActivity record = open(withdraw, R.id.tv_base_right, WithdrawRecordActivity.class);
        assertEquals("提现记录", title(record));
        RecyclerView rv = waitRows(record, R.id.rv_list, 1);
        assertEquals("提现到支付宝", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥30", rowText(rv, 0, R.id.tv_money));
        clickRow(rv, 0, 0);
        // The dialog's date must match the date shown on the row that was clicked.
        assertEquals(rowText(rv, 0, R.id.tv_date), dialogText(R.id.tv_date1));
    }

    // G5
    @Test
    public void companyWalletShowsBalanceRunningMoneyAndDetails() {
        // The 200 is credited under user type "2" and then shows as the company balance.
        signIn(credit(verifyCompany(newUser()), "2", "200"));
        ComWalletActivity wallet = start(ComWalletActivity.class);
        assertEquals("企业钱包", text(wallet, R.id.tv_title));
        waitForText(wallet, R.id.tv_wages, "200.0");

        AmountMoneyActivity running = open(wallet, R.id.rl_com_wallet_run_money, AmountMoneyActivity.class);
        assertEquals("运行金额", text(running, R.id.tv_title));
        // The running amount shows 0.0, while its single row shows the whole 200 as thawed.
        assertEquals("0.0", text(running, R.id.tv_wages));
        RecyclerView rv = waitRows(running, R.id.rv_list, 1);
        assertEquals("解冻金额：¥200", rowText(rv, 0, R.id.tv_cw_thawing));
        assertEquals("待解冻金额：¥0", rowText(rv, 0, R.id.tv_cw_tb_thawing));
        assertEquals("支付员工薪金：¥0", rowText(rv, 0, R.id.tv_cw_pay_staff));
        assertEquals("支付平台费用：¥0", rowText(rv, 0, R.id.tv_cw_pay_fee));

        WagesDetailActivity details = open(wallet, R.id.rl_com_wallet_payments, WagesDetailActivity.class);
        assertEquals("收支明细", title(details));
        // The details rows are inside ll_fragment, so the list is looked up within that view.
        rv = waitRows(details.findViewById(R.id.ll_fragment), R.id.rv_list, 1);
        assertEquals("余额充值", rowText(rv, 0, R.id.tv_title));
        assertEquals("¥200", rowText(rv, 0, R.id.tv_money));
    }
}
