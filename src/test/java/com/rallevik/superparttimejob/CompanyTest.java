/*
 * Robolectric tests of the company side of the app: the company centre and the switch to the
 * personal centre, company verification, and publishing, paying for, cancelling and deleting jobs,
 * then managing and settling staff. Each test signs a user in, prepares server data through helper
 * calls, and drives the activities by taps, typing and pickers. It then checks both the screens
 * and the server's own records, read through myJobs, serverJob and serverUser. Staff tests call
 * staff() first, which also stores the day job's start date in dayJobDate for the calendar check.
 */
package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.home.job.PushJobActivity;
import com.rallevik.superparttimejob.activity.home.job.PushJobSelectActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterAuthActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.LocationSelectActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.ResumeActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.StaffAdminActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.StaffSettlementActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.fragment.main.CenterFragment;
import com.rallevik.superparttimejob.fragment.main.MineFragment;
import com.rallevik.superparttimejob.view.WorkTimeCalendar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {

    /**
     * Start date of the one-day job created by staff(), read back from the server.
     * e6_dayWorkerSignInCalendarAndSettlement uses it to choose the calendar month and to find the
     * marked day, so staff() must run before it is read.
     */
    private String dayJobDate;

    /**
     * Lists the company's jobs straight from the server, apart from the UI, so tests can check
     * what a screen action really stored. Callers read index 0 as the job just published.
     */
    private static JsonArray myJobs(TestUser com) {
        return dataList("/api/workApiController/getMyWorkList", com.auth());
    }

    /**
     * Reads one job back from the server by id. Tests use its status field: "1" unpaid, "2"
     * recruiting, "-1" cancelled, as the e1, e3 and e4 assertions pair these with their row
     * labels.
     */
    private static JsonObject serverJob(TestUser com, String workId) {
        return data("/api/workApiController/getWorkInfo", com.with("workId", workId));
    }

    /** Taps the fourth tab, which asks GET_USER_INFO and shows its fragment at once. The server is held until the
     * fragment is added, as on a device the reply comes after that (on this loaded machine it could come first and the
     * fragment would be added twice); then the reply (MainActivity.change) is waited for. */
    private static void openMineTab(final MainActivity main) throws Exception {
        // The tap happens while the server lock is held, so any reply can only be handled after
        // click returns and the fragment is in place.
        synchronized (serverLock()) {
            click(main, R.id.rb_main_mine);
        }
        // isChange is private, so it is read by reflection. waitFor polls it until MainActivity
        // has handled the user-info reply, and only then may callers inspect the tab's fragment.
        final Field changed = MainActivity.class.getDeclaredField("isChange");
        changed.setAccessible(true);
        waitFor(() -> changed.getBoolean(main));
    }

    private static Fragment mineTab(MainActivity main) {
        // The mine tab swaps fragments in fl_main_content, so this returns whichever centre is
        // shown now. Callers must look it up again after each switch rather than keep an old
        // reference.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
    }

    /** In the LocationSelectActivity the screen started: picks 广东广州天河区, saves through the geocoder stand-in, hands the result back. */
    private static void selectLocation(Activity from, String detail) {
        // Takes the intent the caller's tap queued and starts LocationSelectActivity with it. The
        // same intent is needed again at the end to hand the result back as a reply to that
        // request.
        Intent request = nextIntent(LocationSelectActivity.class);
        LocationSelectActivity location = start(LocationSelectActivity.class, request);
        grantLocation();
        // Must be set before save is tapped. The latitude 23.13 it carries is what
        // b8_verifyCompany later finds in the server's comLat.
        System.setProperty("stub.location", "23.13,113.33,广东省,广州市");
        click(location, R.id.rl_com_address);
        // Index 2 in the first option column gives the 广东 entry checked below. With index 0, as in
        // locationSelectChecks, the first entries give 北京北京东城区.
        pick(R.id.np_options1, 2, R.id.tv_picker_submit);
        assertEquals("广东广州天河区", text(location, R.id.tv_address));
        type(location, R.id.et_com_detail_address, detail);
        submit(location, R.id.btn_save, "保存成功");
        assertTrue(location.isFinishing());
        // Robolectric does not deliver activity results by itself, so the finished screen's result
        // code and intent are passed to the caller's onActivityResult through its shadow.
        shadowOf(from).receiveResult(request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    /*--------------------J4 / B8: centre and verification--------------------*/

    @Test
    public void j4_switchBetweenPersonalAndCompanyCentre() throws Exception {
        TestUser com = signIn(company(null));
        MainActivity main = start(MainActivity.class);
        openMineTab(main);
        assertTrue(mineTab(main) instanceof CenterFragment);
        View center = mineTab(main).getView();
        // For an 11-digit phone, substring(7) leaves its last four digits, which follow the
        // default company name.
        assertEquals("测试企业" + com.phone.substring(7), text(center, R.id.tv_mine_name));
        assertEquals("超级信用：80", text(center, R.id.tv_mine_score));
        assertEquals("企业中心", text(main, R.id.rb_main_mine));
        // Each shortcut only has to queue an intent for the named activity. nextIntent checks that
        // intent without starting the screen.
        click(center, R.id.rl_mine_company_job_admin);
        nextIntent(JobAdminActivity.class);
        click(center, R.id.rl_mine_admin);
        nextIntent(StaffAdminActivity.class);

        // Switching replaces the fragment and relabels the bottom tab, and switching back restores
        // the company centre, so both directions are checked.
        click(center, R.id.rl_mine_switch);
        assertTrue(mineTab(main) instanceof MineFragment);
        assertEquals("个人中心", text(main, R.id.rb_main_mine));

        click(mineTab(main).getView(), R.id.rl_mine_switch);
        assertTrue(mineTab(main) instanceof CenterFragment);

        // the company centre as its own screen
        CenterActivity centerActivity = start(CenterActivity.class);
        waitForText(centerActivity, R.id.tv_mine_name, "测试企业" + com.phone.substring(7));
        assertEquals("已认证", text(centerActivity, R.id.tv_mine_authentication));
        click(centerActivity, R.id.rl_mine_company_job_admin);
        nextIntent(JobAdminActivity.class);
        // On the standalone centre screen, switching finishes the activity instead of swapping a
        // fragment.
        click(centerActivity, R.id.rl_mine_switch);
        assertTrue(centerActivity.isFinishing());
    }

    @Test
    public void j4_leavingTheCentreBeforeItsReply() throws Exception {
        signIn(company(null));
        MainActivity main = start(MainActivity.class);
        final Fragment center;
        // Holding the lock keeps the centre's user-info reply from arriving until after the switch
        // tap, so that reply reaches a fragment that is no longer shown.
        synchronized (serverLock()) {   // 切换 is tapped before the centre has its reply
            click(main, R.id.rb_main_mine);
            center = mineTab(main);
            click(center.getView(), R.id.rl_mine_switch);
        }
        final Field user = CenterFragment.class.getDeclaredField("mUserModel");
        user.setAccessible(true);
        // Keeps the user model the fragment showed before its reply. A new reference appearing
        // afterwards shows that the reply was applied to the left fragment, and the test passes
        // only if that handling finishes without an exception.
        final Object shown = user.get(center);
        waitFor(() -> user.get(center) != shown);   // the reply came to the centre that was left
    }

    @Test
    public void b8_verifyCompany() throws Exception {
        // A verified person without company verification, so switching to the company centre first
        // prompts for verification.
        TestUser me = signIn(verifyPerson(newUser()));
        MainActivity main = start(MainActivity.class);
        openMineTab(main);
        click(mineTab(main).getView(), R.id.rl_mine_switch);
        answerTip("您还没有进行企业认证", true);
        CenterAuthActivity auth = next(CenterAuthActivity.class);
        assertEquals("企业认证", title(auth));

        // The commit checks fields in a fixed order and shows one toast per tap. Each field is
        // filled only after its own toast is seen, which walks through every check in turn.
        clickToast(auth, R.id.btn_commit, "请输入公司名称");
        type(auth, R.id.et_com_name, "星河科技");
        clickToast(auth, R.id.btn_commit, "请输入法人姓名");
        type(auth, R.id.et_com_legal, "李四");
        type(auth, R.id.et_com_phone, "13800002222");
        clickToast(auth, R.id.btn_commit, "请选择经营范围");

        click(auth, R.id.rl_com_scope);
        // Scope selection goes through a dialog, and its title text shows once the dialog is up.
        waitFor(() -> dialogTexts().contains("请选择经营范围"));
        clickDialog(R.id.tv_select);
        assertEquals("互联网", text(auth, R.id.tv_com_scope));
        type(auth, R.id.et_com_size, "50人");
        clickToast(auth, R.id.btn_commit, "请选择公司地址");

        click(auth, R.id.rl_com_address);
        selectLocation(auth, "体育西路1号");
        // The detail text typed in selectLocation is not shown here. The server address below
        // joins the region and the detail: 广东广州天河区 + 体育西路1号.
        assertEquals("广东广州天河区", text(auth, R.id.tv_com_address));
        clickToast(auth, R.id.btn_commit, "请上传营业执照");

        pickImage(auth, R.id.rl_comlicence);
        waitForText(auth, R.id.tv_comlicence, "已上传1张");

        submit(auth, R.id.btn_commit, "提交成功");
        assertTrue(auth.isFinishing());
        JsonObject user = serverUser(me);
        // comAuth "2" is the verified state that the assertion below reads locally through
        // isComAuthPass.
        assertEquals("2", user.get("comAuth").getAsString());
        assertEquals("星河科技", user.get("comName").getAsString());
        assertEquals("互联网", user.get("comScope").getAsString());
        assertEquals("广东广州天河区体育西路1号", user.get("comAddress").getAsString());
        assertEquals("23.13", user.get("comLat").getAsString());
        assertTrue(user.get("comLicence").getAsString().contains("/files/"));
        assertTrue(MainApp.getUserModel().isComAuthPass());
    }

    @Test
    public void locationSelectChecks() {
        LocationSelectActivity location = start(LocationSelectActivity.class);
        assertEquals("地址选择", title(location));
        // Saving with nothing chosen is refused before any other check is made.
        clickToast(location, R.id.btn_save, "请选择地址");
        click(location, R.id.rl_com_address);
        pick(0, 0, R.id.tv_picker_submit);
        assertEquals("北京北京东城区", text(location, R.id.tv_address));
        clickToast(location, R.id.btn_save, "请输入详细地址");
        type(location, R.id.et_com_detail_address, "长安街1号");
        grantLocation();
        // This save does not go through selectLocation's property step and is refused with the
        // latitude/longitude toast, so the screen stays open.
        submit(location, R.id.btn_save, "获取经纬度失败");
        assertFalse(location.isFinishing());
    }

    /*--------------------E1–E5: jobs--------------------*/

    @Test
    public void e1_jobListWithStatusLabels() {
        TestUser com = signIn(company("1000"));
        // Cancelled through the API right after creation, so the list holds one job in each state:
        // cancelled, recruiting and unpaid.
        String cancelled = addJob(com, true, "title", "已取消的兼职");
        post("/api/workApiController/comCelWork", com.with("workId", cancelled));
        addJob(com, true, "type", "2", "title", "招聘中的实习");
        addJob(com, false, "title", "待支付的兼职");

        JobAdminActivity admin = start(JobAdminActivity.class);
        assertEquals("职位管理", title(admin));
        // Rows come in the reverse of the order the jobs were added: the unpaid job first, the
        // cancelled one last.
        RecyclerView rv = waitRows(admin, R.id.rv_list, 3);
        assertEquals("待支付的兼职", rowText(rv, 0, R.id.tv_store_name));
        assertEquals("待支付", rowText(rv, 0, R.id.tv_state));
        // The row button depends on the state: 付款 for unpaid, 取消 for recruiting, and none is
        // asserted for cancelled.
        assertEquals("付款", rowText(rv, 0, R.id.tv_btn));
        assertEquals("总计¥220", rowText(rv, 0, R.id.tv_money));
        assertEquals("招聘中", rowText(rv, 1, R.id.tv_state));
        assertEquals("取消", rowText(rv, 1, R.id.tv_btn));
        assertEquals("已取消", rowText(rv, 2, R.id.tv_state));

        clickRow(rv, 1, 0);
        nextIntent(JobDetailActivity2.class);

        PushJobSelectActivity select = open(admin, R.id.tv_base_right, PushJobSelectActivity.class);
        assertEquals("发布", title(select));
        click(select, R.id.ll_push_internship);
        // Choosing the internship option passes type 2 in the intent, the same value addJob uses
        // for internships.
        assertEquals(2, nextIntent(PushJobActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void e2_publishPartTimeJob() {
        TestUser com = signIn(company("1000"));
        PushJobSelectActivity select = start(PushJobSelectActivity.class);
        final PushJobActivity push = open(select, R.id.ll_push_part_time, PushJobActivity.class);
        assertEquals("发布兼职", title(push));
        // The tip carries the fee rate from the server, so waiting for it ensures the rate is
        // loaded before the total is worked out.
        waitForText(push, R.id.tv_tip, "*平台将收取发布的每个职位的10.0%费用。");

        type(push, R.id.et_title, "周末促销");
        type(push, R.id.et_wages, "100");
        type(push, R.id.et_num, "2");
        pickFrom(push, R.id.tv_begin_date, 0, 0);
        pickFrom(push, R.id.tv_end_date, 0, 0);
        // 100 wage × 2 people × 1 day (begin and end both pick the first entry) = 200, plus the
        // 10.0% fee = 220.0.
        assertEquals("220.0元", text(push, R.id.tv_money));
        pickFrom(push, R.id.rl_begin_time, R.id.np_hour, 9);
        pickFrom(push, R.id.rl_end_time, R.id.np_hour, 18);
        assertEquals("09:00", text(push, R.id.tv_begin_time));
        assertEquals("18:00", text(push, R.id.tv_end_time));

        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        assertEquals("广东广州天河区体育西路1号", text(push, R.id.tv_select_address));

        click(push, R.id.rl_work_type_root);
        clickRow(push.findViewById(R.id.rv_work_type), 0, 0);
        type(push, R.id.et_require, "认真负责");
        // The contact field starts filled with the signed-in user's name.
        assertEquals("张三", text(push, R.id.et_contact));
        click(push, R.id.tv_agreement);
        Intent web = nextIntent(WebViewActivity.class);
        assertEquals("兼职发布协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("超级兼职发布协议"));
        ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);

        // Paying opens the pay-password dialog, and a correct password both publishes and pays.
        // The job then has status "2" and the balance falls by 220, so 1000 becomes 780.
        click(push, R.id.tv_pay_money);
        payPassword("123456");
        waitForToast("支付成功");
        nextIntent(JobAdminActivity.class);
        assertTrue(push.isFinishing());

        JsonObject job = myJobs(com).get(0).getAsJsonObject();
        assertEquals("周末促销", job.get("title").getAsString());
        assertEquals("2", job.get("status").getAsString());
        assertEquals("促销", job.get("workType").getAsString());
        assertEquals("19801", job.get("distId").getAsString());
        assertEquals("09:00", job.get("startTime").getAsString());
        JsonObject user = serverUser(com);
        assertEquals(780.0, user.get("comBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e2_publishChecks() {
        // This company does have a balance, but it is below the job's cost and no pay password is
        // set yet, which lets the test reach both payment prompts at the end.
        TestUser com = signIn(credit(verifyCompany(verifyPerson(newUser())), "2", "100"));
        PushJobActivity.start(RuntimeEnvironment.getApplication(), 1);
        PushJobActivity push = next(PushJobActivity.class);
        waitForText(push, R.id.tv_tip, "*平台将收取发布的每个职位的10.0%费用。");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        // Each pair is an action, then the toast expected when pay is tapped after it. The first
        // action is null, so the agreement check comes first; the last sets the begin year one
        // year on, leaving only the missing end date.
        String[][] steps = {
                {null, "请先同意超级兼职发布协议"}, {"agree", "请输入工作标题"}, {"title", "请输入工资金额"},
                {"wages0", "工资金额必须大于0"}, {"wages", "请输入招聘人数"}, {"num0", "招聘人数必须大于0"},
                {"num", "请设置工作开始日期"}, {"beginNextYear", "请设置工作结束日期"}};
        for (String[] step : steps) {
            // Only the branch whose key matches runs, so a value typed in one step, such as wages
            // "0", stays until a later step changes it.
            if ("agree".equals(step[0])) ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);
            if ("title".equals(step[0])) type(push, R.id.et_title, "周末促销");
            if ("wages0".equals(step[0])) type(push, R.id.et_wages, "0");
            if ("wages".equals(step[0])) type(push, R.id.et_wages, "100");
            if ("num0".equals(step[0])) type(push, R.id.et_num, "0");
            if ("num".equals(step[0])) type(push, R.id.et_num, "2");
            if ("beginNextYear".equals(step[0])) {
                pickFrom(push, R.id.tv_begin_date, R.id.np_year, tomorrow.get(Calendar.YEAR) + 1);
            }
            clickToast(push, R.id.tv_pay_money, step[1]);
        }
        // date and time pickers
        pickFrom(push, R.id.tv_end_date, 0, 0);
        // The begin date is a year on, so an end date from the first entries is earlier and the
        // picker rejects it at once with a toast.
        assertToast("结束日期必须大于等于开始日期");
        pickFrom(push, R.id.tv_end_date, R.id.np_year, tomorrow.get(Calendar.YEAR) + 1);
        // With the end date a year on, a begin date two years on is rejected the same way from the
        // other side.
        pickFrom(push, R.id.tv_begin_date, R.id.np_year, tomorrow.get(Calendar.YEAR) + 2);
        assertToast("开始日期必须小于等于结束日期");
        pickFrom(push, R.id.tv_begin_date, R.id.np_year, tomorrow.get(Calendar.YEAR));
        pickFrom(push, R.id.tv_end_date, R.id.np_year, tomorrow.get(Calendar.YEAR));
        // Both dates now sit in the year of tomorrow, so the job spans one day and the total stays
        // 220.
        assertEquals(text(push, R.id.tv_begin_date), text(push, R.id.tv_end_date));
        clickToast(push, R.id.tv_pay_money, "请设置工作开始时间");
        pickFrom(push, R.id.rl_begin_time, R.id.np_hour, 18);
        clickToast(push, R.id.tv_pay_money, "请设置工作结束时间");
        pickFrom(push, R.id.rl_end_time, R.id.np_hour, 9);
        // End 9 is before begin 18 and is refused. Setting end to 20 first and then begin to 21
        // tests the begin-side check.
        assertToast("结束时间必须大于开始时间");
        pickFrom(push, R.id.rl_end_time, R.id.np_hour, 20);
        pickFrom(push, R.id.rl_begin_time, R.id.np_hour, 21);
        assertToast("开始时间必须小于结束时间");
        pickFrom(push, R.id.rl_begin_time, R.id.np_hour, 9);
        assertEquals("09:00", text(push, R.id.tv_begin_time));
        assertEquals("20:00", text(push, R.id.tv_end_time));
        // The hours do not change the total: it is still wages × people × days plus the fee.
        assertEquals("220.0元", text(push, R.id.tv_money));

        clickToast(push, R.id.tv_pay_money, "请选择工作地址");
        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        clickToast(push, R.id.tv_pay_money, "请选择工作类型");
        click(push, R.id.rl_work_type_root);
        clickRow(push.findViewById(R.id.rv_work_type), 1, 0);
        clickToast(push, R.id.tv_pay_money, "请输入招聘要求");
        type(push, R.id.et_require, "认真负责");
        // The contact field starts filled in, so it is cleared to reach the empty-contact check.
        type(push, R.id.et_contact, "");
        clickToast(push, R.id.tv_pay_money, "请输入联系人");
        type(push, R.id.et_contact, "王五");
        type(push, R.id.et_contact_phone, "12345");
        clickToast(push, R.id.tv_pay_money, "手机号格式不正确");
        type(push, R.id.et_contact_phone, "13800001111");

        // no pay password yet
        click(push, R.id.tv_pay_money);
        answerTip("请先设置支付密码", true);
        nextIntent(PaySetActivity.class);
        // Signing in again with a pay password set moves the next tap on to the balance check.
        signIn(setPayPassword(com));

        // ¥100 is less than the ¥220 the job costs
        click(push, R.id.tv_pay_money);
        answerTip("余额不足，是否去充值", true);
        Intent recharge = nextIntent(RechargeActivity.class);
        assertEquals("2", recharge.getStringExtra("userType"));
        // Neither refused payment stored a job.
        assertEquals(0, myJobs(com).size());
    }

    @Test
    public void e2_publishInternshipAndLeaveThePayment() {
        TestUser com = signIn(company("1000"));
        PushJobSelectActivity select = start(PushJobSelectActivity.class);
        PushJobActivity push = open(select, R.id.ll_push_internship, PushJobActivity.class);
        assertEquals("发布实习", title(push));
        // An internship fills in its total on its own and hides the fee tip and the start-date
        // row, so the date checks of part-time jobs do not apply.
        waitForText(push, R.id.tv_money, "20.0元");
        assertFalse(push.findViewById(R.id.tv_tip).isShown());
        assertFalse(push.findViewById(R.id.ll_push_start_date).isShown());

        ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);
        type(push, R.id.et_title, "前端实习生");
        type(push, R.id.et_wages, "3000");
        type(push, R.id.et_num, "1");
        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        click(push, R.id.rl_work_type_root);
        clickRow(push.findViewById(R.id.rv_work_type), 4, 0);
        type(push, R.id.et_require, "熟悉网页开发");
        click(push, R.id.tv_pay_money);
        awaitDialog("请输入支付密码");
        // Cancelling the password dialog still leaves the screen and stores the job, unpaid:
        // status "1" below.
        clickDialog(R.id.iv_cancel);
        nextIntent(JobAdminActivity.class);
        assertTrue(push.isFinishing());

        JsonObject job = myJobs(com).get(0).getAsJsonObject();
        assertEquals("前端实习生", job.get("title").getAsString());
        assertEquals("2", job.get("type").getAsString());
        assertEquals("1", job.get("status").getAsString());
        assertEquals("客服", job.get("workType").getAsString());
    }

    @Test
    public void e3_payForUnpaidJob() {
        TestUser com = signIn(company("1000"));
        String workId = addJob(com, false, "title", "待支付的兼职");
        JobAdminActivity admin = start(JobAdminActivity.class);
        RecyclerView rv = waitRows(admin, R.id.rv_list, 1);
        clickRow(rv, 0, R.id.tv_btn);
        // A wrong password changes nothing on the server. The same row button can then be used
        // again to pay.
        payPassword("654321");
        waitForToast("支付密码错误");
        assertEquals("1", serverJob(com, workId).get("status").getAsString());

        clickRow(rv, 0, R.id.tv_btn);
        payPassword("123456");
        waitForToast("支付成功");
        assertEquals("招聘中", rowText(rv, 0, R.id.tv_state));
        assertEquals("2", serverJob(com, workId).get("status").getAsString());
    }

    @Test
    public void e4_cancelJob() {
        TestUser com = signIn(company("1000"));
        String workId = addJob(com, true, "title", "招聘中的兼职");
        JobAdminActivity admin = start(JobAdminActivity.class);
        RecyclerView rv = waitRows(admin, R.id.rv_list, 1);
        clickRow(rv, 0, R.id.tv_btn);
        answerTip("确定取消这个兼职吗？", true);
        waitForToast("取消成功");
        assertEquals("已取消", rowText(rv, 0, R.id.tv_state));
        // A cancelled row no longer shows its action button.
        assertFalse(row(rv, 0).findViewById(R.id.tv_btn).isShown());
        assertEquals("-1", serverJob(com, workId).get("status").getAsString());
    }

    @Test
    public void e5_deleteJobFromSwipeMenu() {
        TestUser com = signIn(company("1000"));
        addJob(com, true, "title", "招聘中的兼职");
        addJob(com, false, "title", "待支付的兼职");
        JobAdminActivity admin = start(JobAdminActivity.class);
        RecyclerView rv = waitRows(admin, R.id.rv_list, 2);

        // Row 1 is the recruiting job, added first, and it may not be deleted. Row 0, the unpaid
        // job, asks for confirmation and is then deleted from both the list and the server.
        swipeDelete(rv, 1);
        assertToast("此订单不能删除");
        swipeDelete(rv, 0);
        answerTip("确定删除订单吗？", true);
        waitForToast("删除成功");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("招聘中的兼职", rowText(rv, 0, R.id.tv_store_name));
        assertEquals(1, myJobs(com).size());
    }

    /** Opens the row's right menu and taps its "删除". */
    private static void swipeDelete(RecyclerView rv, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row(rv, position);
        // A zero duration, and computeScroll then applies the scroll at once, so the menu is open
        // without animation frames.
        layout.smoothOpenRightMenu(0);
        layout.computeScroll();
        android.view.ViewGroup menu = (android.view.ViewGroup) layout.findViewById(R.id.swipe_right);
        assertEquals("删除", texts(menu).trim());
        // The menu's first child is the delete item, as the text check above confirms.
        menu.getChildAt(0).performClick();
        // Runs the main-looper tasks the tap queued, so the toast or dialog exists before the
        // caller checks it.
        idle();
    }

    /*--------------------E6: staff--------------------*/

    /** A company with a finished one-day job (a day worker who signed in once) and an internship with an applicant. */
    private TestUser[] staff() {
        TestUser com = company("1000");
        String dayJob = addJob(com, true, "title", "周末促销");
        // Read before any time is advanced, so the date matches the day the worker's sign-in is
        // later recorded against.
        dayJobDate = serverJob(com, dayJob).get("startDate").getAsString();
        String internship = addJob(com, true, "type", "2", "title", "前端实习生");
        TestUser worker = verifyPerson(newUser());
        apply(worker, dayJob, "赵六");
        TestUser intern = verifyPerson(newUser());
        // The intern needs a resume id before applying to the internship, so it is created, filled
        // in and only then sent with the application.
        String resumeId = data("/api/userApiController/saveResume", intern.auth()).get("id").getAsString();
        post("/api/userApiController/editResume", intern.with("resumeId", resumeId, "name", "钱七", "gender", "2",
                "phone", intern.phone, "email", "qq@example.com", "hopeWork", "前端开发", "selfIntroduce", "热爱编程"));
        post("/api/workApiController/applyWork", intern.with("workId", internship, "resumeId", resumeId));
        // The worker scans in one advanceDays(1) after applying, and a further day passes before
        // settlement. The company is signed in last because the earlier calls run as other users.
        advanceDays(1);
        post("/api/publicApiController/scanCodeSign", worker.with("workId", dayJob));
        advanceDays(1);
        signIn(com);
        return new TestUser[]{com, worker, intern};
    }

    @Test
    public void e6_staffListFilterAndBatchSettlement() {
        TestUser[] users = staff();
        StaffAdminActivity admin = start(StaffAdminActivity.class);
        assertEquals("员工管理", title(admin));
        RecyclerView rv = waitRows(admin, R.id.rv_list, 2);
        // With no filter the list shows both staff, the intern first and the day worker second.
        // The batch button stays hidden until a type is chosen.
        assertEquals("钱七", rowText(rv, 0, R.id.tv_staff_name));
        assertEquals("周末促销", rowText(rv, 1, R.id.tv_staff_work));
        assertFalse(admin.findViewById(R.id.tv_base_right).isShown());

        View popup = popup(admin, R.id.ll_select_type);
        assertTrue(texts(popup).contains("寒暑假工"));
        // Filtering to day jobs leaves only the day worker. The batch-settle button then appears,
        // and its text switches to 取消 in select mode.
        click(popup, R.id.tv_com);
        waitRows(admin, R.id.rv_list, 1);
        assertEquals("日常兼职", text(admin, R.id.tv_select_staff));
        assertEquals("赵六", rowText(rv, 0, R.id.tv_staff_name));
        waitFor(() -> admin.findViewById(R.id.tv_base_right).isShown());

        click(admin, R.id.tv_base_right);
        assertEquals("取消", text(admin, R.id.tv_base_right));
        assertTrue(row(rv, 0).findViewById(R.id.cb_select).isShown());
        // Settling with nothing ticked is refused. After select-all, the day worker is paid and
        // his personal balance becomes 100.0.
        clickToast(admin, R.id.tv_settle_all, "请选择需要结算的员工");
        click(admin, R.id.tv_select_all);
        submit(admin, R.id.tv_settle_all, "结算成功");
        JsonObject worker = serverUser(users[1]);
        assertEquals(100.0, worker.get("perBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e6_dayWorkerSignInCalendarAndSettlement() throws Exception {
        TestUser[] users = staff();
        StaffAdminActivity admin = start(StaffAdminActivity.class);
        RecyclerView rv = waitRows(admin, R.id.rv_list, 2);
        // Row 1 is the day worker, and tapping the row opens his settlement screen.
        clickRow(rv, 1, 0);
        StaffSettlementActivity settle = next(StaffSettlementActivity.class);
        assertEquals("赵六", text(settle, R.id.tv_staff_name));
        assertEquals(users[1].phone, text(settle, R.id.tv_staff_phone));

        String signDate = dayJobDate;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1, and %02d pads the month to two digits to match
        // the date's "year-month" prefix. If the sign date falls in another month, the calendar is
        // moved one month on.
        if (!signDate.startsWith(String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1))) {
            click(settle, R.id.iv_next);
        }
        Field field = WorkTimeCalendar.class.getDeclaredField("dayBgColors");
        field.setAccessible(true);
        // The calendar's private map of coloured days is read by reflection. It fills in after the
        // sign-in data arrives, so the test waits for it to be non-empty first.
        final Map<?, ?> marked = (Map<?, ?>) field.get(settle.findViewById(R.id.wc_date));
        waitFor(() -> marked.size() > 0);
        assertEquals(1, marked.size());
        // Exactly one day is marked, keyed by the same date string as the job's start date.
        assertTrue(marked.containsKey(signDate));

        assertTrue(settle.findViewById(R.id.btn_settlement).isEnabled());
        submit(settle, R.id.btn_settlement, "结算成功");
        assertTrue(settle.isFinishing());
        JsonObject worker = serverUser(users[1]);
        assertEquals(100.0, worker.get("perBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e6_internResume() {
        staff();
        StaffAdminActivity admin = start(StaffAdminActivity.class);
        RecyclerView rv = waitRows(admin, R.id.rv_list, 2);
        // Both the resume button and a tap on the row itself open the intern's resume, so both
        // routes are checked.
        clickRow(rv, 0, R.id.tv_staff_resume);
        ResumeActivity resume = next(ResumeActivity.class);
        assertEquals("简历详情", title(resume));
        waitForText(resume, R.id.tv_resume_name, "钱七");
        assertEquals("前端开发", text(resume, R.id.tv_resume_expect_work));
        assertEquals("热爱编程", text(resume, R.id.tv_resume_intro));
        clickRow(rv, 0, 0);
        nextIntent(ResumeActivity.class);
    }
}
