package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.home.job.PushJobActivity;
import com.rallevik.superparttimejob.activity.home.job.PushJobSelectActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.CenterAuthActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.ComScopeActivity;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {

    private static final String PAY = com.galdedex.wzh_lib.util.WzhAppUtil.getShaPwd("123456");
    private int daysAdvanced;
    private String dayJobDate;

    @After
    public void resetServerDate() {
        SERVER.advanceDays(-daysAdvanced);
        System.clearProperty("stub.location");
    }

    /*--------------------helpers--------------------*/

    /** A verified person and company with a pay password and the given company balance. */
    private static TestUser company(String balance) {
        TestUser com = verifyCompany(verifyPerson(newUser()));
        post("/api/loginApiController/smsCode", "phone", com.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", com.with("code", SERVER.lastSmsCode(com.phone), "passwordPay", PAY));
        if (balance != null) {
            post("/api/payApiController/alipayCharge", com.with("userType", "2", "amount", balance));
            SERVER.confirmRecharge(SERVER.lastRechargeOrder(com.phone));
        }
        return com;
    }

    /** The server's date from the user's last change (today for a user just made), plus some days. */
    private static String serverDay(TestUser user, int plusDays) {
        String today = post("/api/userApiController/getUserInfo", user.auth()).getAsJsonObject("resultData")
                .get("updateDate").getAsString().substring(0, 10);
        return java.time.LocalDate.parse(today).plusDays(plusDays).toString();
    }

    /** A job published through the server (type 1 for one day, starting tomorrow); paid when asked. */
    private static String addJob(TestUser com, String type, String title, boolean pay) {
        String day = serverDay(com, 1);
        JsonObject job = post("/api/workApiController/addWork", com.with("type", type, "title", title,
                "wages", "100", "totalNum", "2", "startDate", day, "endDate", day, "startTime", "09:00", "endTime", "18:00",
                "provId", "44", "cityId", "198", "distId", "19801", "address", "广东广州天河区", "addressInfo", "体育西路1号",
                "lng", "113.33", "lat", "23.13", "gender", "0", "workType", "促销", "requirement", "认真负责",
                "linkMan", "王五", "linkPhone", "13800001111"));
        String workId = job.getAsJsonObject("resultData").get("id").getAsString();
        if (pay) post("/api/workApiController/payWork", com.with("workId", workId, "passwordPay", PAY));
        return workId;
    }

    private void advanceDays(int days) {
        SERVER.advanceDays(days);
        daysAdvanced += days;
    }

    /** The activity the app started for the class, started from the Intent it built. */
    private static <T extends Activity> T next(Class<T> cls) {
        return start(cls, nextStarted(cls));
    }

    private static RecyclerView.ViewHolder row(View root, int rvId, int position) {
        RecyclerView rv = (RecyclerView) root.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void waitRows(final Activity activity, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
                return adapter != null && adapter.getItemCount() == count;
            }
        });
    }

    private static void waitText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return text.equals(text(activity, id));
            }
        });
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity.getWindow().getDecorView(), R.id.rv_list, position).itemView.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, int rvId, int position, int id) {
        View view = row(activity.getWindow().getDecorView(), rvId, position).itemView;
        if (view instanceof SwipeMenuLayout) view = ((android.view.ViewGroup) view.findViewById(R.id.swipe_content)).getChildAt(0);
        (id == 0 ? view : view.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the dialog shown last. */
    private static void dialogClick(int id) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Answers the "确定/取消" tip dialog shown last, after checking its text. */
    private static void answerTip(String tip, boolean yes) {
        assertTrue(dialogTexts(), dialogTexts().contains(tip));
        dialogClick(yes ? R.id.tv_recommended_yes : R.id.tv_recommended_not);
    }

    /** Sets a column of the picker dialog shown last and confirms it. */
    private static void pick(int id, int value, int okId) {
        if (id != 0) ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(id)).setValue(value);
        dialogClick(okId);
    }

    private static void payPassword(String password) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pv_psw)).setText(password);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject serverJob(TestUser com, String workId) {
        return post("/api/workApiController/getWorkInfo", com.with("workId", workId)).getAsJsonObject("resultData");
    }

    /** Taps the fourth tab, which asks GET_USER_INFO and shows its fragment at once. The server is held until the
     * fragment is added, as on a device the reply comes after that (on this loaded machine it could come first and the
     * fragment would be added twice); then the reply (MainActivity.change) is waited for. */
    private static void openMineTab(final MainActivity main) throws Exception {
        Field store = server.BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(SERVER)) {
            click(main, R.id.rb_main_mine);
        }
        final Field changed = MainActivity.class.getDeclaredField("isChange");
        changed.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return changed.getBoolean(main);
            }
        });
    }

    private static Fragment mineTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
    }

    /** In the LocationSelectActivity the screen started: picks 广东广州天河区, saves through the geocoder stand-in, hands the result back. */
    private static void selectLocation(Activity from, String detail) {
        Intent request = nextStarted(LocationSelectActivity.class);
        LocationSelectActivity location = start(LocationSelectActivity.class, request);
        grantLocation();
        System.setProperty("stub.location", "23.13,113.33,广东省,广州市");
        click(location, R.id.rl_com_address);
        pick(R.id.np_options1, 2, R.id.tv_picker_submit);
        assertEquals("广东广州天河区", text(location, R.id.tv_address));
        type(location, R.id.et_com_detail_address, detail);
        click(location, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(location.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /*--------------------J4 / B8: centre and verification--------------------*/

    @Test
    public void j4_switchBetweenPersonalAndCompanyCentre() throws Exception {
        TestUser com = signIn(company(null));
        MainActivity main = start(MainActivity.class);
        openMineTab(main);
        assertTrue(mineTab(main) instanceof CenterFragment);
        View center = mineTab(main).getView();
        assertEquals("测试企业" + com.phone.substring(7), ((TextView) center.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("超级信用：80", ((TextView) center.findViewById(R.id.tv_mine_score)).getText().toString());
        assertEquals("企业中心", text(main, R.id.rb_main_mine));
        tap(center, R.id.rl_mine_company_job_admin);
        nextStarted(JobAdminActivity.class);
        tap(center, R.id.rl_mine_admin);
        nextStarted(StaffAdminActivity.class);

        tap(center, R.id.rl_mine_switch);
        assertTrue(mineTab(main) instanceof MineFragment);
        assertEquals("个人中心", text(main, R.id.rb_main_mine));

        tap(mineTab(main).getView(), R.id.rl_mine_switch);
        assertTrue(mineTab(main) instanceof CenterFragment);

        // the company centre as its own screen
        CenterActivity centerActivity = start(CenterActivity.class);
        waitText(centerActivity, R.id.tv_mine_name, "测试企业" + com.phone.substring(7));
        assertEquals("已认证", text(centerActivity, R.id.tv_mine_authentication));
        click(centerActivity, R.id.rl_mine_company_job_admin);
        nextStarted(JobAdminActivity.class);
        click(centerActivity, R.id.rl_mine_switch);
        assertTrue(centerActivity.isFinishing());
    }

    @Test
    public void b8_verifyCompany() throws Exception {
        TestUser me = signIn(verifyPerson(newUser()));
        MainActivity main = start(MainActivity.class);
        openMineTab(main);
        tap(mineTab(main).getView(), R.id.rl_mine_switch);
        answerTip("您还没有进行企业认证", true);
        CenterAuthActivity auth = next(CenterAuthActivity.class);
        assertEquals("企业认证", auth.tvBaseCenterTitle.getText().toString());

        click(auth, R.id.btn_commit);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_com_name, "星河科技");
        click(auth, R.id.btn_commit);
        assertEquals("请输入法人姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_com_legal, "李四");
        type(auth, R.id.et_com_phone, "13800002222");
        click(auth, R.id.btn_commit);
        assertEquals("请选择经营范围", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.rl_com_scope);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains("请选择经营范围");
            }
        });
        dialogClick(R.id.tv_select);
        assertEquals("互联网", text(auth, R.id.tv_com_scope));
        type(auth, R.id.et_com_size, "50人");
        click(auth, R.id.btn_commit);
        assertEquals("请选择公司地址", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.rl_com_address);
        selectLocation(auth, "体育西路1号");
        assertEquals("广东广州天河区", text(auth, R.id.tv_com_address));
        click(auth, R.id.btn_commit);
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        click(auth, R.id.rl_comlicence);
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        shadowOf(auth).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitText(auth, R.id.tv_comlicence, "已上传1张");

        click(auth, R.id.btn_commit);
        waitForToast("提交成功");
        assertTrue(auth.isFinishing());
        JsonObject user = post("/api/userApiController/getUserInfo", me.auth()).getAsJsonObject("resultData");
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
        assertEquals("地址选择", location.tvBaseCenterTitle.getText().toString());
        click(location, R.id.btn_save);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        click(location, R.id.rl_com_address);
        pick(0, 0, R.id.tv_picker_submit);
        assertEquals("北京北京东城区", text(location, R.id.tv_address));
        click(location, R.id.btn_save);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(location, R.id.et_com_detail_address, "长安街1号");
        grantLocation();
        click(location, R.id.btn_save);
        waitForToast("获取经纬度失败");
        assertFalse(location.isFinishing());
    }

    /*--------------------E1–E5: jobs--------------------*/

    @Test
    public void e1_jobListWithStatusLabels() {
        TestUser com = signIn(company("1000"));
        String cancelled = addJob(com, "1", "已取消的兼职", true);
        post("/api/workApiController/comCelWork", com.with("workId", cancelled));
        addJob(com, "2", "招聘中的实习", true);
        addJob(com, "1", "待支付的兼职", false);

        JobAdminActivity admin = start(JobAdminActivity.class);
        assertEquals("职位管理", admin.tvBaseCenterTitle.getText().toString());
        waitRows(admin, 3);
        assertEquals("待支付的兼职", rowText(admin, 0, R.id.tv_store_name));
        assertEquals("待支付", rowText(admin, 0, R.id.tv_state));
        assertEquals("付款", rowText(admin, 0, R.id.tv_btn));
        assertEquals("总计¥220", rowText(admin, 0, R.id.tv_money));
        assertEquals("招聘中", rowText(admin, 1, R.id.tv_state));
        assertEquals("取消", rowText(admin, 1, R.id.tv_btn));
        assertEquals("已取消", rowText(admin, 2, R.id.tv_state));

        clickRow(admin, R.id.rv_list, 1, 0);
        nextStarted(JobDetailActivity2.class);

        click(admin, R.id.tv_base_right);
        PushJobSelectActivity select = next(PushJobSelectActivity.class);
        assertEquals("发布", select.tvBaseCenterTitle.getText().toString());
        click(select, R.id.ll_push_internship);
        assertEquals(2, nextStarted(PushJobActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void e2_publishPartTimeJob() {
        TestUser com = signIn(company("1000"));
        PushJobSelectActivity select = start(PushJobSelectActivity.class);
        click(select, R.id.ll_push_part_time);
        final PushJobActivity push = next(PushJobActivity.class);
        assertEquals("发布兼职", push.tvBaseCenterTitle.getText().toString());
        waitText(push, R.id.tv_tip, "*平台将收取发布的每个职位的10.0%费用。");

        type(push, R.id.et_title, "周末促销");
        type(push, R.id.et_wages, "100");
        type(push, R.id.et_num, "2");
        click(push, R.id.tv_begin_date);
        pick(0, 0, R.id.tv_select);
        click(push, R.id.tv_end_date);
        pick(0, 0, R.id.tv_select);
        assertEquals("220.0元", text(push, R.id.tv_money));
        click(push, R.id.rl_begin_time);
        pick(R.id.np_hour, 9, R.id.tv_select);
        click(push, R.id.rl_end_time);
        pick(R.id.np_hour, 18, R.id.tv_select);
        assertEquals("09:00", text(push, R.id.tv_begin_time));
        assertEquals("18:00", text(push, R.id.tv_end_time));

        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        assertEquals("广东广州天河区体育西路1号", text(push, R.id.tv_select_address));

        click(push, R.id.rl_work_type_root);
        clickRow(push, R.id.rv_work_type, 0, 0);
        type(push, R.id.et_require, "认真负责");
        assertEquals("张三", text(push, R.id.et_contact));
        click(push, R.id.tv_agreement);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent web = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return web != null && "兼职发布协议".equals(web.getStringExtra("title"));
            }
        });
        assertTrue(nextStarted(WebViewActivity.class).getStringExtra("content").contains("超级兼职发布协议"));
        ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);

        click(push, R.id.tv_pay_money);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains("请输入支付密码");
            }
        });
        payPassword("123456");
        waitForToast("支付成功");
        nextStarted(JobAdminActivity.class);
        assertTrue(push.isFinishing());

        JsonObject job = post("/api/workApiController/getMyWorkList", com.auth()).getAsJsonArray("resultData").get(0).getAsJsonObject();
        assertEquals("周末促销", job.get("title").getAsString());
        assertEquals("2", job.get("status").getAsString());
        assertEquals("促销", job.get("workType").getAsString());
        assertEquals("19801", job.get("distId").getAsString());
        assertEquals("09:00", job.get("startTime").getAsString());
        JsonObject user = post("/api/userApiController/getUserInfo", com.auth()).getAsJsonObject("resultData");
        assertEquals(780.0, user.get("comBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e2_publishChecks() {
        TestUser com = verifyCompany(verifyPerson(newUser()));
        post("/api/payApiController/alipayCharge", com.with("userType", "2", "amount", "100"));
        SERVER.confirmRecharge(SERVER.lastRechargeOrder(com.phone));
        signIn(com);
        PushJobActivity.start(RuntimeEnvironment.getApplication(), 1);
        PushJobActivity push = next(PushJobActivity.class);
        waitText(push, R.id.tv_tip, "*平台将收取发布的每个职位的10.0%费用。");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        String[][] steps = {
                {null, "请先同意超级兼职发布协议"}, {"agree", "请输入工作标题"}, {"title", "请输入工资金额"},
                {"wages0", "工资金额必须大于0"}, {"wages", "请输入招聘人数"}, {"num0", "招聘人数必须大于0"},
                {"num", "请设置工作开始日期"}, {"beginNextYear", "请设置工作结束日期"}};
        for (String[] step : steps) {
            if ("agree".equals(step[0])) ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);
            if ("title".equals(step[0])) type(push, R.id.et_title, "周末促销");
            if ("wages0".equals(step[0])) type(push, R.id.et_wages, "0");
            if ("wages".equals(step[0])) type(push, R.id.et_wages, "100");
            if ("num0".equals(step[0])) type(push, R.id.et_num, "0");
            if ("num".equals(step[0])) type(push, R.id.et_num, "2");
            if ("beginNextYear".equals(step[0])) {
                click(push, R.id.tv_begin_date);
                pick(R.id.np_year, tomorrow.get(Calendar.YEAR) + 1, R.id.tv_select);
            }
            click(push, R.id.tv_pay_money);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // date and time pickers
        click(push, R.id.tv_end_date);
        pick(0, 0, R.id.tv_select);
        assertEquals("结束日期必须大于等于开始日期", ShadowToast.getTextOfLatestToast());
        click(push, R.id.tv_end_date);
        pick(R.id.np_year, tomorrow.get(Calendar.YEAR) + 1, R.id.tv_select);
        click(push, R.id.tv_begin_date);
        pick(R.id.np_year, tomorrow.get(Calendar.YEAR) + 2, R.id.tv_select);
        assertEquals("开始日期必须小于等于结束日期", ShadowToast.getTextOfLatestToast());
        click(push, R.id.tv_begin_date);
        pick(R.id.np_year, tomorrow.get(Calendar.YEAR), R.id.tv_select);
        click(push, R.id.tv_end_date);
        pick(R.id.np_year, tomorrow.get(Calendar.YEAR), R.id.tv_select);
        assertEquals(text(push, R.id.tv_begin_date), text(push, R.id.tv_end_date));
        click(push, R.id.tv_pay_money);
        assertEquals("请设置工作开始时间", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_begin_time);
        pick(R.id.np_hour, 18, R.id.tv_select);
        click(push, R.id.tv_pay_money);
        assertEquals("请设置工作结束时间", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_end_time);
        pick(R.id.np_hour, 9, R.id.tv_select);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_end_time);
        pick(R.id.np_hour, 20, R.id.tv_select);
        click(push, R.id.rl_begin_time);
        pick(R.id.np_hour, 21, R.id.tv_select);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_begin_time);
        pick(R.id.np_hour, 9, R.id.tv_select);
        assertEquals("09:00", text(push, R.id.tv_begin_time));
        assertEquals("20:00", text(push, R.id.tv_end_time));
        assertEquals("220.0元", text(push, R.id.tv_money));

        click(push, R.id.tv_pay_money);
        assertEquals("请选择工作地址", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        click(push, R.id.tv_pay_money);
        assertEquals("请选择工作类型", ShadowToast.getTextOfLatestToast());
        click(push, R.id.rl_work_type_root);
        clickRow(push, R.id.rv_work_type, 1, 0);
        click(push, R.id.tv_pay_money);
        assertEquals("请输入招聘要求", ShadowToast.getTextOfLatestToast());
        type(push, R.id.et_require, "认真负责");
        type(push, R.id.et_contact, "");
        click(push, R.id.tv_pay_money);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(push, R.id.et_contact, "王五");
        type(push, R.id.et_contact_phone, "12345");
        click(push, R.id.tv_pay_money);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(push, R.id.et_contact_phone, "13800001111");

        // no pay password yet
        click(push, R.id.tv_pay_money);
        answerTip("请先设置支付密码", true);
        nextStarted(PaySetActivity.class);
        post("/api/loginApiController/smsCode", "phone", com.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", com.with("code", SERVER.lastSmsCode(com.phone), "passwordPay", PAY));
        signIn(com);

        // ¥100 is less than the ¥220 the job costs
        click(push, R.id.tv_pay_money);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains("余额不足，是否去充值");
            }
        });
        answerTip("余额不足，是否去充值", true);
        Intent recharge = nextStarted(RechargeActivity.class);
        assertEquals("2", recharge.getStringExtra("userType"));
        assertEquals(0, post("/api/workApiController/getMyWorkList", com.auth()).getAsJsonArray("resultData").size());
    }

    @Test
    public void e2_publishInternshipAndLeaveThePayment() {
        TestUser com = signIn(company("1000"));
        PushJobSelectActivity select = start(PushJobSelectActivity.class);
        click(select, R.id.ll_push_internship);
        PushJobActivity push = next(PushJobActivity.class);
        assertEquals("发布实习", push.tvBaseCenterTitle.getText().toString());
        waitText(push, R.id.tv_money, "20.0元");
        assertFalse(push.findViewById(R.id.tv_tip).isShown());
        assertFalse(push.findViewById(R.id.ll_push_start_date).isShown());

        ((CheckBox) push.findViewById(R.id.cb_agreement)).setChecked(true);
        type(push, R.id.et_title, "前端实习生");
        type(push, R.id.et_wages, "3000");
        type(push, R.id.et_num, "1");
        click(push, R.id.rl_select_address);
        selectLocation(push, "体育西路1号");
        click(push, R.id.rl_work_type_root);
        clickRow(push, R.id.rv_work_type, 4, 0);
        type(push, R.id.et_require, "熟悉网页开发");
        click(push, R.id.tv_pay_money);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts().contains("请输入支付密码");
            }
        });
        dialogClick(R.id.iv_cancel);
        nextStarted(JobAdminActivity.class);
        assertTrue(push.isFinishing());

        JsonObject job = post("/api/workApiController/getMyWorkList", com.auth()).getAsJsonArray("resultData").get(0).getAsJsonObject();
        assertEquals("前端实习生", job.get("title").getAsString());
        assertEquals("2", job.get("type").getAsString());
        assertEquals("1", job.get("status").getAsString());
        assertEquals("客服", job.get("workType").getAsString());
    }

    @Test
    public void e3_payForUnpaidJob() {
        TestUser com = signIn(company("1000"));
        String workId = addJob(com, "1", "待支付的兼职", false);
        JobAdminActivity admin = start(JobAdminActivity.class);
        waitRows(admin, 1);
        clickRow(admin, R.id.rv_list, 0, R.id.tv_btn);
        payPassword("654321");
        waitForToast("支付密码错误");
        assertEquals("1", serverJob(com, workId).get("status").getAsString());

        clickRow(admin, R.id.rv_list, 0, R.id.tv_btn);
        payPassword("123456");
        waitForToast("支付成功");
        assertEquals("招聘中", rowText(admin, 0, R.id.tv_state));
        assertEquals("2", serverJob(com, workId).get("status").getAsString());
    }

    @Test
    public void e4_cancelJob() {
        TestUser com = signIn(company("1000"));
        String workId = addJob(com, "1", "招聘中的兼职", true);
        JobAdminActivity admin = start(JobAdminActivity.class);
        waitRows(admin, 1);
        clickRow(admin, R.id.rv_list, 0, R.id.tv_btn);
        answerTip("确定取消这个兼职吗？", true);
        waitForToast("取消成功");
        assertEquals("已取消", rowText(admin, 0, R.id.tv_state));
        assertFalse(row(admin.getWindow().getDecorView(), R.id.rv_list, 0).itemView.findViewById(R.id.tv_btn).isShown());
        assertEquals("-1", serverJob(com, workId).get("status").getAsString());
    }

    @Test
    public void e5_deleteJobFromSwipeMenu() {
        TestUser com = signIn(company("1000"));
        addJob(com, "1", "招聘中的兼职", true);
        addJob(com, "1", "待支付的兼职", false);
        JobAdminActivity admin = start(JobAdminActivity.class);
        waitRows(admin, 2);

        swipeDelete(admin, 1);
        assertEquals("此订单不能删除", ShadowToast.getTextOfLatestToast());
        swipeDelete(admin, 0);
        answerTip("确定删除订单吗？", true);
        waitForToast("删除成功");
        assertEquals(1, ((RecyclerView) admin.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("招聘中的兼职", rowText(admin, 0, R.id.tv_store_name));
        assertEquals(1, post("/api/workApiController/getMyWorkList", com.auth()).getAsJsonArray("resultData").size());
    }

    /** Opens the row's right menu and taps its "删除". */
    private static void swipeDelete(Activity activity, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row(activity.getWindow().getDecorView(), R.id.rv_list, position).itemView;
        layout.smoothOpenRightMenu(0);
        layout.computeScroll();
        android.view.ViewGroup menu = (android.view.ViewGroup) layout.findViewById(R.id.swipe_right);
        assertEquals("删除", texts(menu).trim());
        menu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /*--------------------E6: staff--------------------*/

    /** A company with a finished one-day job (a day worker who signed in once) and an internship with an applicant. */
    private TestUser[] staff() {
        TestUser com = company("1000");
        String dayJob = addJob(com, "1", "周末促销", true);
        dayJobDate = serverJob(com, dayJob).get("startDate").getAsString();
        String internship = addJob(com, "2", "前端实习生", true);
        TestUser worker = verifyPerson(newUser());
        post("/api/workApiController/applyWork", worker.with("workId", dayJob, "name", "赵六", "gender", "1", "phone", worker.phone));
        TestUser intern = verifyPerson(newUser());
        String resumeId = post("/api/userApiController/saveResume", intern.auth()).getAsJsonObject("resultData").get("id").getAsString();
        post("/api/userApiController/editResume", intern.with("resumeId", resumeId, "name", "钱七", "gender", "2",
                "phone", intern.phone, "email", "qq@example.com", "hopeWork", "前端开发", "selfIntroduce", "热爱编程"));
        post("/api/workApiController/applyWork", intern.with("workId", internship, "resumeId", resumeId));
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
        assertEquals("员工管理", admin.tvBaseCenterTitle.getText().toString());
        waitRows(admin, 2);
        assertEquals("钱七", rowText(admin, 0, R.id.tv_staff_name));
        assertEquals("周末促销", rowText(admin, 1, R.id.tv_staff_work));
        assertFalse(admin.findViewById(R.id.tv_base_right).isShown());

        click(admin, R.id.ll_select_type);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains("寒暑假工"));
        tap(popup.getContentView(), R.id.tv_com);
        waitRows(admin, 1);
        assertEquals("日常兼职", text(admin, R.id.tv_select_staff));
        assertEquals("赵六", rowText(admin, 0, R.id.tv_staff_name));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return admin.findViewById(R.id.tv_base_right).isShown();
            }
        });

        click(admin, R.id.tv_base_right);
        assertEquals("取消", text(admin, R.id.tv_base_right));
        assertTrue(row(admin.getWindow().getDecorView(), R.id.rv_list, 0).itemView.findViewById(R.id.cb_select).isShown());
        click(admin, R.id.tv_settle_all);
        assertEquals("请选择需要结算的员工", ShadowToast.getTextOfLatestToast());
        click(admin, R.id.tv_select_all);
        click(admin, R.id.tv_settle_all);
        waitForToast("结算成功");
        JsonObject worker = post("/api/userApiController/getUserInfo", users[1].auth()).getAsJsonObject("resultData");
        assertEquals(100.0, worker.get("perBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e6_dayWorkerSignInCalendarAndSettlement() throws Exception {
        TestUser[] users = staff();
        StaffAdminActivity admin = start(StaffAdminActivity.class);
        waitRows(admin, 2);
        clickRow(admin, R.id.rv_list, 1, 0);
        StaffSettlementActivity settle = next(StaffSettlementActivity.class);
        assertEquals("赵六", text(settle, R.id.tv_staff_name));
        assertEquals(users[1].phone, text(settle, R.id.tv_staff_phone));

        String signDate = dayJobDate;
        Calendar now = Calendar.getInstance();
        if (!signDate.startsWith(String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1))) {
            click(settle, R.id.iv_next);
        }
        Field field = WorkTimeCalendar.class.getDeclaredField("dayBgColors");
        field.setAccessible(true);
        final Map<?, ?> marked = (Map<?, ?>) field.get(settle.findViewById(R.id.wc_date));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked.size() > 0;
            }
        });
        assertEquals(1, marked.size());
        assertTrue(marked.containsKey(signDate));

        assertTrue(settle.findViewById(R.id.btn_settlement).isEnabled());
        click(settle, R.id.btn_settlement);
        waitForToast("结算成功");
        assertTrue(settle.isFinishing());
        JsonObject worker = post("/api/userApiController/getUserInfo", users[1].auth()).getAsJsonObject("resultData");
        assertEquals(100.0, worker.get("perBalance").getAsDouble(), 0.001);
    }

    @Test
    public void e6_internResume() {
        staff();
        StaffAdminActivity admin = start(StaffAdminActivity.class);
        waitRows(admin, 2);
        clickRow(admin, R.id.rv_list, 0, R.id.tv_staff_resume);
        ResumeActivity resume = next(ResumeActivity.class);
        assertEquals("简历详情", resume.tvBaseCenterTitle.getText().toString());
        waitText(resume, R.id.tv_resume_name, "钱七");
        assertEquals("前端开发", text(resume, R.id.tv_resume_expect_work));
        assertEquals("热爱编程", text(resume, R.id.tv_resume_intro));
        clickRow(admin, R.id.rv_list, 0, 0);
        nextStarted(ResumeActivity.class);
    }

    @Test
    public void comScopeScreenOpens() {
        signIn(company(null));
        ComScopeActivity scope = start(ComScopeActivity.class);
        assertEquals("公司经营领域", scope.tvBaseCenterTitle.getText().toString());
    }
}
