package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallevik.superparttimejob.activity.helper.AdvanceActivity;
import com.rallevik.superparttimejob.activity.helper.AgencyActivity;
import com.rallevik.superparttimejob.activity.helper.CommentActivity;
import com.rallevik.superparttimejob.activity.helper.InsuranceActivity;
import com.rallevik.superparttimejob.activity.helper.MyCollectActivity;
import com.rallevik.superparttimejob.activity.helper.MyCommentActivity;
import com.rallevik.superparttimejob.activity.helper.WorkMemorandumActivity;
import com.rallevik.superparttimejob.activity.helper.WorkStateActivity;
import com.rallevik.superparttimejob.activity.home.com.EnterpriseInfoActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.home.welfare.PublicWelfareDetailActivity;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.SettingActivity;
import com.rallevik.superparttimejob.activity.mine.SuperScoreActivity;
import com.rallevik.superparttimejob.activity.mine.chat.ChatWithFriendActivity;
import com.rallevik.superparttimejob.activity.mine.set.AboutAppActivity;
import com.rallevik.superparttimejob.model.ComAgencyModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the Helper and Mine tabs (jobs I1-I8, J1-J3, K1-K2), through the app's screens against
 * the stand-in server.
 */
public class HelperMineTest extends AppTest {

    private static final String PAY = WzhAppUtil.getShaPwd("123456");

    /*--------------------server data: one company, its jobs and workers, made once--------------------*/

    private static TestUser sCom;
    /** applied to every job below (I1) / to the settled job (I2, I3) / to the long job, signed once (I6, I7) */
    private static TestUser sStates, sReview, sComments, sWorking;
    private static String sSettled, sEnded, sLong, sLater;

    private static String workId(JsonObject reply) {
        return reply.getAsJsonObject("resultData").get("id").getAsString();
    }

    /** A paid daily job of sCom from server day +start to +end. */
    private static String job(String title, String wages, String today, int start, int end) {
        String from = LocalDate.parse(today).plusDays(start).toString(), to = LocalDate.parse(today).plusDays(end).toString();
        String id = workId(post("/api/workApiController/addWork", sCom.with("type", "1", "title", title, "wages", wages,
                "totalNum", "5", "startDate", from, "endDate", to, "startTime", "09:00", "endTime", "18:00",
                "provId", "44", "cityId", "198", "distId", "19801", "address", "广东广州天河区", "addressInfo", "体育西路1号",
                "lng", "113.33", "lat", "23.13", "workType", "促销", "requirement", "认真负责", "linkMan", "王五",
                "linkPhone", "13800001111")));
        post("/api/workApiController/payWork", sCom.with("workId", id, "passwordPay", PAY));
        return id;
    }

    private static void apply(TestUser worker, String workId) {
        post("/api/workApiController/applyWork", worker.with("workId", workId, "name", "张三", "gender", "1", "phone", worker.phone));
    }

    /** The worker's application (order id) for the job. */
    private static String orderId(TestUser worker, String workId) {
        for (JsonElement e : post("/api/publicApiController/getMyWorkListByStatus", worker.auth()).getAsJsonArray("resultData")) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(workId)) return e.getAsJsonObject().get("id").getAsString();
        }
        return null;
    }

    private static synchronized void fixture() {
        if (sCom != null) return;
        sCom = verifyCompany(verifyPerson(newUser()));
        post("/api/loginApiController/smsCode", "phone", sCom.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", sCom.with("code", SERVER.lastSmsCode(sCom.phone), "passwordPay", PAY));
        post("/api/payApiController/alipayCharge", sCom.with("userType", "2", "amount", "20000"));
        SERVER.confirmRecharge(SERVER.lastRechargeOrder(sCom.phone));
        String today = post("/api/userApiController/getUserInfo", sCom.auth()).getAsJsonObject("resultData")
                .get("createDate").getAsString().substring(0, 10);
        sSettled = job("已结算的工作", "100", today, 1, 1);
        sEnded = job("已结束的工作", "100", today, 1, 1);
        sLong = job("进行中的工作", "500", today, 1, 6);
        sLater = job("报名中的工作", "100", today, 5, 5);
        sStates = verifyPerson(newUser());
        sReview = verifyPerson(newUser());
        sComments = verifyPerson(newUser());
        sWorking = verifyPerson(newUser());
        for (String id : new String[]{sSettled, sEnded, sLong, sLater}) apply(sStates, id);
        apply(sReview, sSettled);
        apply(sComments, sSettled);
        apply(sWorking, sLong);
        SERVER.advanceDays(1);
        post("/api/publicApiController/scanCodeSign", sWorking.with("workId", sLong));
        SERVER.advanceDays(1);
        JsonArray settle = new JsonArray();
        for (TestUser worker : new TestUser[]{sStates, sReview, sComments}) {
            JsonObject item = new JsonObject();
            item.addProperty("empId", worker.id);
            item.addProperty("orderId", orderId(worker, sSettled));
            settle.add(item);
        }
        post("/api/publicApiController/checkout", sCom.with("jsonArr", settle.toString()));
        // back to today for the other tests in this JVM; twoDaysOn() brings the server to the working days again
        SERVER.advanceDays(-2);
    }

    private boolean mDaysOn;

    /** The server two days on, as when the fixture settled (until the end of the test). */
    private void twoDaysOn() {
        SERVER.advanceDays(2);
        mDaysOn = true;
    }

    @After
    public void backToToday() {
        if (mDaysOn) SERVER.advanceDays(-2);
    }

    /*--------------------helpers--------------------*/

    /** Like waitFor, but lets the clock run too (lists show 200 ms after their reply). */
    private static void settle(final Callable<Boolean> condition) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.call();
            }
        });
    }

    /** Starts the screen the app asks for next (after its reply, if it waits for one), as the system would. */
    private static <T extends Activity> T next(Class<T> cls) {
        return start(cls, assertNextIs(cls));
    }

    private static Intent assertNextIs(Class<?> cls) {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The main screen on the given tab (rb_main_*). */
    private static MainActivity tab(int radio) {
        MainActivity main = start(MainActivity.class);
        click(main, radio);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The rows a RecyclerView shows, laid out (waits until it has count rows). */
    private static List<View> rows(final View root, final int count) {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = root.findViewById(R.id.rv_list);
                return rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        });
        RecyclerView rv = root.findViewById(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickIn(View root, int id) {
        View view = root.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest DialogTip, and a click on one of its buttons. */
    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content);
    }

    private static void clickDialog(int id) {
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /*--------------------the tabs themselves--------------------*/

    @Test
    public void loggedOutEveryHelperAndMineButtonOpensLogin() {
        MainApp.setUserModel(null);
        MainActivity main = tab(R.id.rb_main_helper);
        for (int id : new int[]{R.id.tv_comment, R.id.tv_work_state, R.id.tv_sign, R.id.tv_memorandum, R.id.tv_custom,
                R.id.tv_resume, R.id.tv_collection, R.id.tv_insurance, R.id.rl_salary, R.id.rl_consultation}) {
            click(main, id);
            assertNextIs(LoginActivity.class);
        }
        click(main, R.id.rb_main_mine);
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
        assertFalse(main.findViewById(R.id.tv_mine_score).isShown());
        for (int id : new int[]{R.id.wciv_mine_avatar, R.id.tv_mine_name, R.id.rl_mine_msg, R.id.rl_mine_wallet,
                R.id.rl_mine_score, R.id.rl_mine_switch, R.id.rl_mine_service, R.id.rl_mine_set}) {
            click(main, id);
            assertNextIs(LoginActivity.class);
        }
    }

    @Test
    public void theMineTabShowsNameScoreAndVerification() {
        TestUser user = newUser();
        post("/api/userApiController/editUserInfo", user.with("nickname", "小明", "gender", "1"));
        signIn(user);
        MainActivity main = tab(R.id.rb_main_mine);
        assertEquals("小明", text(main, R.id.tv_mine_name));
        assertEquals("超级信用：80", text(main, R.id.tv_mine_score));
        assertEquals("未认证", text(main, R.id.tv_state));

        verifyPerson(user);
        main = tab(R.id.rb_main_mine);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainApp.getUserModel().isAuthPass();
            }
        });
        assertEquals("已认证", text(main, R.id.tv_state));
    }

    /*--------------------I. helper tools--------------------*/

    private static final String[] TABS = {"已报名", "工作中", "取消中", "已结束", "已结算"};

    /** The list page of WorkStateActivity for the tab, once selected. */
    private static View statePage(WorkStateActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        tabs.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        String state = new String[]{"0", "1", "2", "4", "5"}[index];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state"))) return f.getView();
        }
        throw new AssertionError("no page for " + state);
    }

    @Test
    public void i1_workStateByTabAndDeletingAnApplication() {
        fixture();
        twoDaysOn();
        signIn(sStates);
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_work_state);
        WorkStateActivity activity = next(WorkStateActivity.class);
        assertEquals("工作状态", text(activity, R.id.tv_center_title));
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(TABS[i], tabs.getTabAt(i).getText().toString());

        View working = rows(statePage(activity, 1), 1).get(0);
        assertEquals("进行中的工作", text(working, R.id.tv_store_name));
        assertEquals("工作中", text(working, R.id.tv_top));
        assertFalse(working.findViewById(R.id.tv_money).isShown());
        View ended = rows(statePage(activity, 3), 1).get(0);
        assertEquals("已结束的工作", text(ended, R.id.tv_store_name));
        assertEquals("已结束", text(ended, R.id.tv_top));
        View settled = rows(statePage(activity, 4), 1).get(0);
        assertEquals("已结算的工作", text(settled, R.id.tv_store_name));
        assertEquals("评价", text(settled, R.id.tv_top));

        settled.performClick();
        Intent detail = assertNextIs(JobDetailActivity2.class);
        assertEquals(sSettled, detail.getStringExtra("workId"));
        assertEquals(sCom.id, detail.getStringExtra("comId"));
        assertFalse(detail.getBooleanExtra("isJobAdmin", true));

        View applied = rows(statePage(activity, 0), 1).get(0);
        assertEquals("报名中的工作", text(applied, R.id.tv_store_name));
        assertEquals("已报名", text(applied, R.id.tv_top));
        assertEquals("删除", text(applied, R.id.tv_money));
        clickIn(applied, R.id.tv_money);
        assertEquals("确定删除吗？", dialogText());
        clickDialog(R.id.tv_recommended_yes);
        final RecyclerView list = statePage(activity, 0).findViewById(R.id.rv_list);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        assertNull(orderId(sStates, sLater));
    }

    @Test
    public void i2_reviewingASettledJob() {
        fixture();
        signIn(sReview);
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_work_state);
        WorkStateActivity states = next(WorkStateActivity.class);
        clickIn(rows(statePage(states, 4), 1).get(0), R.id.tv_top);
        CommentActivity activity = next(CommentActivity.class);
        assertEquals("评价", text(activity, R.id.tv_center_title));

        click(activity, R.id.tv_praise);
        click(activity, R.id.btn_commit);
        assertEquals("请点赞或吐槽", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_bad);
        click(activity, R.id.btn_commit);
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_content, "工资结算太慢");
        assertEquals("6/150", text(activity, R.id.tv_count));
        click(activity, R.id.btn_commit);
        waitForToast("评价成功");
        assertTrue(activity.isFinishing());

        JsonObject comment = post("/api/publicApiController/getCommentListByComId", "comId", sCom.id)
                .getAsJsonArray("resultData").get(0).getAsJsonObject();
        assertEquals("工资结算太慢", comment.get("content").getAsString());
        assertEquals("2", comment.get("status").getAsString());
        assertEquals("已结算的工作", comment.get("workName").getAsString());
        final View settled = statePage(states, 4);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已评价".equals(text(rows(settled, 1).get(0), R.id.tv_top));
            }
        });
    }

    @Test
    public void i3_myReviews() {
        fixture();
        post("/api/publicApiController/addComment", sComments.with("orderId", orderId(sComments, sSettled),
                "comId", sCom.id, "status", "1", "workName", "已结算的工作", "content", "老板很好"));
        signIn(sComments);
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_comment);
        MyCommentActivity activity = next(MyCommentActivity.class);
        assertEquals("我的评价", text(activity, R.id.tv_center_title));
        View row = rows(activity.getWindow().getDecorView(), 1).get(0);
        assertEquals("老板很好", text(row, R.id.tv_content));
        assertEquals("已结算的工作", text(row, R.id.tv_work_name));
        assertEquals("张三", text(row, R.id.tv_name));
    }

    /** Taps a day of the month the calendar shows. */
    private static void tapDay(WorkMemorandumActivity activity, int day) {
        ViewGroup calendar = activity.findViewById(R.id.wc_date);
        View month = ((android.widget.ViewFlipper) calendar).getCurrentView();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float density = activity.getResources().getDisplayMetrics().density;
        float x = month.getWidth() / 7f * (index % 7 + 0.5f), y = 30 * density + 48 * density * (index / 7 + 0.5f);
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterHours(String hours) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_work_time)).setText(hours);
        clickIn(dialog, R.id.tv_select);
    }

    @Test
    public void i4_theHoursMemo() {
        final TestUser user = signIn(newUser());
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_memorandum);
        final WorkMemorandumActivity activity = next(WorkMemorandumActivity.class);
        assertEquals("工时备忘录", text(activity, R.id.tv_center_title));
        Calendar today = Calendar.getInstance();
        final String month = today.get(Calendar.YEAR) + "-" + String.format("%02d", today.get(Calendar.MONTH) + 1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.tv_date));
        assertEquals("0.0个小时", text(activity, R.id.tv_time_count));

        tapDay(activity, 15);
        enterHours("");
        assertEquals("工作时长不能为空", ShadowToast.getTextOfLatestToast());
        enterHours("25");
        assertEquals("工作时长不能超过24小时", ShadowToast.getTextOfLatestToast());
        enterHours("7.5");
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "7.5个小时".equals(text(activity, R.id.tv_time_count));
            }
        });
        JsonObject note = post("/api/publicApiController/getMyNote", user.with("date", month)).getAsJsonObject("resultData");
        assertEquals(month + "-15", note.getAsJsonArray("list").get(0).getAsJsonObject().get("date").getAsString());

        tapDay(activity, 15);
        assertEquals("7.5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_work_time));
        enterHours("0");
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.0个小时".equals(text(activity, R.id.tv_time_count));
            }
        });
        assertEquals(0, post("/api/publicApiController/getMyNote", user.with("date", month))
                .getAsJsonObject("resultData").getAsJsonArray("list").size());

        click(activity, R.id.iv_next);
        today.add(Calendar.MONTH, 1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.tv_date));
    }

    @Test
    public void i5_favouritesWithTheirFilter() {
        fixture();
        TestUser user = signIn(newUser());
        JsonObject weal = post("/api/workApiController/getWealList").getAsJsonArray("resultData").get(0).getAsJsonObject();
        String wealId = weal.get("id").getAsString();
        post("/api/publicApiController/addCollect", user.with("type", "1", "objectId", sCom.id));
        post("/api/publicApiController/addCollect", user.with("type", "2", "objectId", wealId));
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_collection);
        MyCollectActivity activity = next(MyCollectActivity.class);
        assertEquals("我的收藏", text(activity, R.id.tv_center_title));
        View root = activity.getWindow().getDecorView();
        assertEquals(2, rows(root, 2).size());

        String[] filters = {"企业", "全部", "公益"};
        int[] items = {R.id.tv_com, R.id.tv_all, R.id.tv_weal};
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.ll_select_type);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            clickIn(popup.getContentView(), items[i]);
            assertEquals(filters[i], text(activity, R.id.tv_type));
            List<View> rows = rows(root, i == 1 ? 2 : 1);
            if (i == 0) {
                JsonObject com = post("/api/userApiController/getUserInfo", sCom.auth()).getAsJsonObject("resultData");
                assertEquals(com.get("comName").getAsString(), text(rows.get(0), R.id.tv_com_name));
                assertEquals("诚信积分：" + com.get("comScore").getAsInt(), text(rows.get(0), R.id.tv_sincerity_score));
                clickIn(rows.get(0), R.id.rl_com_info_root);
                assertNextIs(EnterpriseInfoActivity.class);
            } else if (i == 2) {
                assertEquals(weal.get("title").getAsString(), text(rows.get(0), R.id.tv_weal_name));
                clickIn(rows.get(0), R.id.rl_weal_root);
                assertNextIs(PublicWelfareDetailActivity.class);
            }
        }
    }

    @Test
    public void i6_salaryAdvance() {
        fixture();
        twoDaysOn();
        signIn(newUser());
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.rl_salary);
        waitForToast("您当前没有进行中的工作");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn(sWorking);
        main = tab(R.id.rb_main_helper);
        click(main, R.id.rl_salary);
        AdvanceActivity activity = next(AdvanceActivity.class);
        assertEquals("可以预支工资金额：500元", text(activity, R.id.tv_money));
        click(activity, R.id.btn_commit);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_account, "zhangsan@example.com");
        click(activity, R.id.btn_commit);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_true_name, "张三");
        click(activity, R.id.rl_money);
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_select);
        assertEquals("可以预支工资金额：200元", text(activity, R.id.tv_money));
        click(activity, R.id.btn_commit);
        waitForToast("预支薪金申请成功");
        assertTrue(activity.isFinishing());

        // 500 earned, 200 taken: asking for 500 more is refused with the server's message
        click(main, R.id.rl_salary);
        activity = next(AdvanceActivity.class);
        type(activity, R.id.et_account, "zhangsan@example.com");
        type(activity, R.id.et_true_name, "张三");
        click(activity, R.id.btn_commit);
        waitForToast("预支金额不能超过已完成工作的工资（可预支300元）");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void i7_askingTheTeamLead() {
        fixture();
        twoDaysOn();
        signIn(sWorking);
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.rl_consultation);
        AgencyActivity activity = next(AgencyActivity.class);
        assertEquals("咨询带班", text(activity, R.id.tv_center_title));
        assertEquals(post("/api/userApiController/getUserInfo", sCom.auth()).getAsJsonObject("resultData")
                .get("comName").getAsString(), text(activity, R.id.et_com_name));
        assertFalse(activity.findViewById(R.id.et_com_name).isEnabled());
        String[] fields = {"请输入所在部门", "请输入公司楼层", "请输入要咨询的问题"};
        int[] ids = {R.id.et_department, R.id.et_floor, R.id.et_content};
        String[] values = {"销售部", "3楼", "明天几点到岗？"};
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.btn_save);
            assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
            type(activity, ids[i], values[i]);
        }
        assertEquals("7/300", text(activity, R.id.tv_content_num));
        click(activity, R.id.btn_save);
        waitForToast("发送成功");
        assertTrue(activity.isFinishing());

        // a company the server knows no name for
        AgencyActivity.start(RuntimeEnvironment.getApplication(), WzhGson.fromJson("{\"comId\":\"" + sCom.id + "\"}", ComAgencyModel.class));
        activity = next(AgencyActivity.class);
        click(activity, R.id.btn_save);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void i8_insurance() {
        signIn(newUser());
        MainActivity main = tab(R.id.rb_main_helper);
        click(main, R.id.tv_insurance);
        assertEquals("敬请期待", dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        InsuranceActivity activity = start(InsuranceActivity.class);
        assertEquals("兼职保险", text(activity, R.id.tv_center_title));
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        assertEquals("保障中", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期", tabs.getTabAt(1).getText().toString());
    }

    /*--------------------J. settings, credit score, about--------------------*/

    @Test
    public void j1_settingsShowTheAccountAndLeadToAbout() {
        TestUser user = signIn(newUser());
        MainActivity main = tab(R.id.rb_main_mine);
        click(main, R.id.rl_mine_set);
        SettingActivity activity = next(SettingActivity.class);
        assertEquals("设置", text(activity, R.id.tv_center_title));
        assertEquals(user.phone, text(activity, R.id.tv_my_account));
        click(activity, R.id.rl_mine_about_app);
        assertNextIs(AboutAppActivity.class);
    }

    private static void assertScore(SuperScoreActivity activity, String score, String credit, int tipTitle) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(score, text(activity, R.id.tv_score));
        assertEquals(credit, text(activity, R.id.tv_credit));
        assertEquals(activity.getString(tipTitle), text(activity, R.id.tv_tip_title));
    }

    @Test
    public void j2_creditScoreOfAPersonAndOfACompany() {
        fixture();
        TestUser user = verifyPerson(newUser());
        apply(user, sLater);
        post("/api/workApiController/userCelWork", user.with("objectId", sLater));
        signIn(user);
        MainActivity main = tab(R.id.rb_main_mine);
        click(main, R.id.rl_mine_score);
        SuperScoreActivity activity = next(SuperScoreActivity.class);
        assertScore(activity, "75", "信用良好", R.string.string_user_score_tip);

        signIn(verifyCompany(newUser()));
        final MainActivity center = tab(R.id.rb_main_mine);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.findViewById(R.id.rl_mine_company_info) != null;
            }
        });
        click(center, R.id.rl_mine_score);
        activity = next(SuperScoreActivity.class);
        assertEquals(2, activity.getIntent().getIntExtra("type", 1));
        assertScore(activity, "80", "信用良好", R.string.string_center_score_tip);
    }

    @Test
    public void j3_aboutUsWithTheAppQrCode() throws Exception {
        AboutAppActivity activity = start(AboutAppActivity.class);
        assertEquals("关于我们", text(activity, R.id.tv_center_title));
        final ImageView qr = activity.findViewById(R.id.iv_app_qrcode);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("超级兼职1.0（Android）", text(activity, R.id.tv_app_info));
        assertTrue(text(activity, R.id.tv_app_intro).startsWith("超级兼职是一个兼职求职平台"));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(post("/api/publicApiController/getVersion", "type", "2").getAsJsonObject("resultData")
                .get("linkUrl").getAsString(), link);

        click(activity, R.id.tv_save_qrcode);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /*--------------------K. customer service and chat--------------------*/

    @Test
    public void k1_customerServiceWithTheRongToken() {
        RongIM.getInstance().logout(); // no chat left from an earlier test
        TestUser user = signIn(newUser());
        MainActivity main = tab(R.id.rb_main_mine);
        click(main, R.id.rl_mine_service);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "KEFU_ID_PLACEHOLDER".equals(RongIM.getInstance().getCustomerServiceId());
            }
        });
        assertEquals("超级兼职在线客服", RongIM.getInstance().getCustomerServiceTitle());
        String token = post("/api/userApiController/getRongYun", user.auth()).getAsJsonObject("resultData").get("token").getAsString();
        assertEquals(token, WzhSpUtil.getSp().getString("rongToken", ""));
        assertEquals(token, io.rong.imlib.RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void k2_chatWithAFriendNeedsATargetId() {
        Intent chat = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.rallevik.superparttimejob/conversation/private?targetId=1001&title=张三"));
        assertEquals(ChatWithFriendActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        ChatWithFriendActivity activity = start(ChatWithFriendActivity.class, chat);
        assertEquals("张三", text(activity, R.id.tv_center_title));
        assertFalse(activity.isFinishing());

        activity = start(ChatWithFriendActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.rallevik.superparttimejob/conversation/private?title=张三")));
        assertEquals("当前没法进行聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
