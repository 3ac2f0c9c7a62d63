/*
 * Drives the Helper and Mine tabs of the main screen end to end under Robolectric. Most tests sign
 * a user in, open a screen from a tab button, and then check the texts, toasts and started
 * intents. Through direct API calls they also check what the server stored. A lazily built
 * fixture, shared by the whole JVM, supplies one company with five jobs and four verified workers
 * in set work states. Tests that use it call fixture() first, and some move the server clock with
 * advanceDays(2) to reach the working days. tab() clears pending started activities, so each later
 * intent check sees only launches from the test's own clicks.
 */
package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.google.gson.JsonObject;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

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

    /*--------------------server data: one company, its jobs and workers, made once--------------------*/

    private static TestUser sCom;
    /** applied to every job below (I1) / to the settled job (I2, I3) / to the long job, signed once (I6, I7) */
    private static TestUser sStates, sReview, sComments, sWorking;
    /**
     * Ids that addJob returns for the fixture's five jobs. Each is named by the state sStates sees
     * it in once the server clock is at day +2.
     */
    private static String sSettled, sEnded, sLong, sLater, sCancelled;

    /** A paid daily job of sCom from server day +start to +end. */
    private static String job(String title, String wages, int start, int end) {
        // Dates are offsets from the company's server today, so they follow any SERVER.advanceDays
        // shift; totalNum is always 5. For example, start 1 and end 6 (sLong) make a six-day job
        // that begins the next server day.
        LocalDate today = serverToday(sCom);
        return addJob(sCom, true, "title", title, "wages", wages, "totalNum", "5",
                "startDate", today.plusDays(start).toString(), "endDate", today.plusDays(end).toString());
    }

    private static synchronized void fixture() {
        // The fields are static and sCom is set first, so the null check under synchronized makes
        // the fixture run once per JVM. Every later call in this class returns at once.
        if (sCom != null) return;
        sCom = company("20000");
        sSettled = job("已结算的工作", "100", 1, 1);
        sEnded = job("已结束的工作", "100", 1, 1);
        sLong = job("进行中的工作", "500", 1, 6);
        sLater = job("报名中的工作", "100", 5, 5);
        // in 北京, off the 广州 lists that other tests page through
        sCancelled = addJob(sCom, true, "title", "取消报名的工作", "provId", "11", "cityId", "101", "distId", "10101");
        // Four separately verified workers, so the work-state, review and advance checks of
        // different tests do not share one user's orders.
        sStates = verifyPerson(newUser());
        sReview = verifyPerson(newUser());
        sComments = verifyPerson(newUser());
        sWorking = verifyPerson(newUser());
        // sStates applies to all five jobs and then cancels sCancelled through userCelWork. At day
        // +2 this leaves it one row in each tab of WorkStateActivity.
        for (String id : new String[]{sSettled, sEnded, sLong, sLater, sCancelled}) apply(sStates, id, "张三");
        post("/api/workApiController/userCelWork", sStates.with("objectId", sCancelled));
        apply(sReview, sSettled, "张三");
        apply(sComments, sSettled, "张三");
        apply(sWorking, sLong, "张三");
        // Day +1: sLong has begun, so sWorking can sign in at it by scan code. i6 and i7 rely on
        // this running job.
        SERVER.advanceDays(1);
        post("/api/publicApiController/scanCodeSign", sWorking.with("workId", sLong));
        SERVER.advanceDays(1);
        // Day +2: sSettled, a day +1 job, is over, and the company checks out its three
        // applicants, which moves it to 已结算 for them. sEnded is not checked out, so it stays 已结束.
        checkout(sCom, sSettled, sStates, sReview, sComments);
        // back to today for the other tests in this JVM; advanceDays(2) brings the server to the working days again
        SERVER.advanceDays(-2);
    }

    /*--------------------helpers--------------------*/

    /** The main screen on the given tab (rb_main_*). */
    private static MainActivity tab(int radio) {
        // A fresh MainActivity is started on each call, so a test that signs in another user calls
        // tab again to see that account.
        MainActivity main = start(MainActivity.class);
        click(main, radio);
        // Drops the intents started while the tab loaded, so later nextIntent and
        // getNextStartedActivity checks only see launches from the test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The screen a button of the tab opens. */
    private static <T extends Activity> T openFromTab(int radio, int button, Class<T> cls) {
        return open(tab(radio), button, cls);
    }

    /** The first row of the list (rv_list) in the view, once it shows one row. */
    private static View firstRow(View root) {
        // Waits through waitRows until the list shows one row, then returns the view at adapter
        // position 0.
        return row(waitRows(root, R.id.rv_list, 1), 0);
    }

    /*--------------------the tabs themselves--------------------*/

    @Test
    public void loggedOutHelperAndMineButtonsOpenLogin() {
        // While signed out, every button in the loop must start LoginActivity instead of its own
        // screen. nextIntent consumes each launch so the next click is checked on its own.
        MainActivity main = tab(R.id.rb_main_helper);
        for (int id : new int[]{R.id.tv_comment, R.id.tv_work_state, R.id.tv_sign, R.id.tv_memorandum, R.id.tv_custom,
                R.id.tv_resume, R.id.tv_collection, R.id.tv_insurance, R.id.rl_salary, R.id.rl_consultation}) {
            click(main, id);
            nextIntent(LoginActivity.class);
        }
        // On the Mine tab a signed-out user sees the login prompt in place of a name, and the
        // credit score is hidden.
        click(main, R.id.rb_main_mine);
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
        assertFalse(main.findViewById(R.id.tv_mine_score).isShown());
        click(main, R.id.rl_mine_wallet);
        nextIntent(LoginActivity.class);
    }

    @Test
    public void theMineTabShowsNameScoreAndVerification() {
        // The nickname is set on the server before signIn, so the tab must show what the server
        // returns.
        TestUser user = newUser();
        post("/api/userApiController/editUserInfo", user.with("nickname", "小明", "gender", "1"));
        signIn(user);
        MainActivity main = tab(R.id.rb_main_mine);
        assertEquals("小明", text(main, R.id.tv_mine_name));
        // 80 is what a new account shows; j2 compares a lowered score against it.
        assertEquals("超级信用：80", text(main, R.id.tv_mine_score));
        assertEquals("未认证", text(main, R.id.tv_state));

        // Verification happens on the server after the tab was built. A fresh tab is opened, and
        // the test waits until the app's cached user model reports isAuthPass before reading the
        // label.
        verifyPerson(user);
        main = tab(R.id.rb_main_mine);
        waitFor(() -> MainApp.getUserModel().isAuthPass());
        assertEquals("已认证", text(main, R.id.tv_state));
    }

    /*--------------------I. helper tools--------------------*/

    private static final String[] TABS = {"已报名", "工作中", "取消中", "已结束", "已结算"};

    /** The list page of WorkStateActivity for the tab, once selected. */
    private static View statePage(WorkStateActivity activity, int index) {
        // Selecting the tab makes its page load, and idle lets that work run before the fragments
        // are searched.
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        tabs.getTabAt(index).select();
        idle();
        // The tab index maps to the page's state argument: 0→"0", 1→"1", 2→"2", 3→"4", 4→"5". So
        // 已结束 at index 3 is the page whose state is "4", and no tab uses "3".
        String state = new String[]{"0", "1", "2", "4", "5"}[index];
        // Pages are matched by their state argument, not by their position in the fragment
        // manager. If no page matches, the test fails with the state named.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state"))) return f.getView();
        }
        throw new AssertionError("no page for " + state);
    }

    @Test
    public void i1_workStateByTabAndDeletingAnApplication() {
        // Needs the shared fixture and a clock two days ahead, where sLong is running, sEnded is
        // over and sSettled is settled for sStates.
        fixture();
        advanceDays(2);
        signIn(sStates);
        WorkStateActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_work_state, WorkStateActivity.class);
        assertEquals("工作状态", title(activity));
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(TABS[i], tabs.getTabAt(i).getText().toString());

        View working = firstRow(statePage(activity, 1));
        assertEquals("进行中的工作", text(working, R.id.tv_store_name));
        assertEquals("工作中", text(working, R.id.tv_top));
        // On a running job the tv_money slot is hidden; only the 已报名 row below uses it, as the
        // delete button.
        assertFalse(working.findViewById(R.id.tv_money).isShown());
        View cancelled = firstRow(statePage(activity, 2));
        assertEquals("取消报名的工作", text(cancelled, R.id.tv_store_name));
        assertEquals("取消中", text(cancelled, R.id.tv_top));
        View ended = firstRow(statePage(activity, 3));
        assertEquals("已结束的工作", text(ended, R.id.tv_store_name));
        assertEquals("已结束", text(ended, R.id.tv_top));
        View settled = firstRow(statePage(activity, 4));
        assertEquals("已结算的工作", text(settled, R.id.tv_store_name));
        // A settled row that has not been reviewed offers 评价 in tv_top; i2 shows it turning into
        // 已评价.
        assertEquals("评价", text(settled, R.id.tv_top));

        // Tapping the row body opens the job as a worker. The intent carries the job and company
        // ids and isJobAdmin false. The default passed is true, so a missing extra would fail.
        settled.performClick();
        Intent detail = nextIntent(JobDetailActivity2.class);
        assertEquals(sSettled, detail.getStringExtra("workId"));
        assertEquals(sCom.id, detail.getStringExtra("comId"));
        assertFalse(detail.getBooleanExtra("isJobAdmin", true));

        // The 已报名 tab is checked last because deleting its only row empties it.
        View applied = firstRow(statePage(activity, 0));
        assertEquals("报名中的工作", text(applied, R.id.tv_store_name));
        assertEquals("已报名", text(applied, R.id.tv_top));
        assertEquals("删除", text(applied, R.id.tv_money));
        click(applied, R.id.tv_money);
        answerTip("确定删除吗？", true);
        // The page is looked up again after confirming, and its list is waited on until empty. The
        // server then has no order for sStates on sLater.
        final RecyclerView list = statePage(activity, 0).findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(orderId(sStates, sLater));
    }

    @Test
    public void i1_workStateLoadsTheNextPageOnce() {
        // A new company and worker keep this list apart from the fixture. The 11 applications are
        // one more than the ten-row first page.
        TestUser com = company("5000"), me = signIn(verifyPerson(newUser()));
        // in 北京, off the 广州 lists that other tests page through
        for (int i = 0; i < 11; i++) apply(me, addJob(com, true, "provId", "11", "cityId", "101", "distId", "10101"), "张三");
        View applied = statePage(openFromTab(R.id.rb_main_helper, R.id.tv_work_state, WorkStateActivity.class), 0);
        RecyclerView list = waitRows(applied, R.id.rv_list, 11);   // 10 and the load-more row
        // Scrolling to position 10 and binding it with row() brings the load-more row into view,
        // which requests the next page.
        list.scrollToPosition(10);
        row(list, 10);
        waitRows(applied, R.id.rv_list, 12);   // the 11th, not the first page again
    }

    @Test
    public void i1_turningTheScreenWhileDeleting() throws Exception {
        TestUser com = company("1000"), me = signIn(verifyPerson(newUser()));
        String job = addJob(com, true, "provId", "11", "cityId", "101", "distId", "10101");
        apply(me, job, "张三");
        WorkStateActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_work_state, WorkStateActivity.class);
        click(firstRow(statePage(activity, 0)), R.id.tv_money);
        synchronized (serverLock()) {   // the reply comes after the screen was rebuilt
            answerTip("确定删除吗？", true);
            activity.recreate();
        }
        // The OkHttp client is read by reflection from the library singleton so the test can wait
        // until no call is running. That means the delete reply has been delivered before the main
        // thread is idled and the order is checked.
        okhttp3.OkHttpClient http = ReflectionHelpers.getField(WzhOkHttpManager.getInstance(), "mOkHttpClient");
        waitFor(() -> http.dispatcher().runningCallsCount() == 0);
        idle();
        assertNull(orderId(me, job));
    }

    @Test
    public void i2_reviewingASettledJob() {
        // Uses sReview rather than sStates, so this review leaves the rows checked in i1
        // unchanged.
        fixture();
        signIn(sReview);
        WorkStateActivity states = openFromTab(R.id.rb_main_helper, R.id.tv_work_state, WorkStateActivity.class);
        click(firstRow(statePage(states, 4)), R.id.tv_top);
        CommentActivity activity = next(CommentActivity.class);
        assertEquals("评价", title(activity));

        // After tv_praise the submit still asks for a praise or complaint, while after tv_bad it
        // asks for text. A choice is checked before content.
        click(activity, R.id.tv_praise);
        clickToast(activity, R.id.btn_commit, "请点赞或吐槽");
        click(activity, R.id.tv_bad);
        clickToast(activity, R.id.btn_commit, "请输入评价内容");
        type(activity, R.id.et_content, "工资结算太慢");
        // The counter shows typed characters over the limit of 150: the six characters of the text
        // give 6/150.
        assertEquals("6/150", text(activity, R.id.tv_count));
        submit(activity, R.id.btn_commit, "评价成功");
        assertTrue(activity.isFinishing());

        // The review is read back by company. Its first entry has the typed content, status 2
        // after the tv_bad choice, and the job's name.
        JsonObject comment = dataList("/api/publicApiController/getCommentListByComId", "comId", sCom.id)
                .get(0).getAsJsonObject();
        assertEquals("工资结算太慢", comment.get("content").getAsString());
        assertEquals("2", comment.get("status").getAsString());
        assertEquals("已结算的工作", comment.get("workName").getAsString());
        final View settled = statePage(states, 4);
        waitFor(() -> "已评价".equals(text(firstRow(settled), R.id.tv_top)));
        // the row, now 已评价, no longer opens the review
        click(firstRow(settled), R.id.tv_top);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void i3_myReviews() {
        fixture();
        // The review is added through the API with sComments' own order for the settled job, so
        // this test only checks how MyCommentActivity lists it.
        post("/api/publicApiController/addComment", sComments.with("orderId", orderId(sComments, sSettled),
                "comId", sCom.id, "status", "1", "workName", "已结算的工作", "content", "老板很好"));
        signIn(sComments);
        MyCommentActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_comment, MyCommentActivity.class);
        assertEquals("我的评价", title(activity));
        View row = firstRow(activity.getWindow().getDecorView());
        assertEquals("老板很好", text(row, R.id.tv_content));
        assertEquals("已结算的工作", text(row, R.id.tv_work_name));
        assertEquals("张三", text(row, R.id.tv_name));
    }

    /** Taps a day of the month the calendar shows. */
    private static void tapDay(WorkMemorandumActivity activity, int day) {
        // wc_date is cast to a ViewFlipper, and the month page it currently shows receives the
        // touches.
        ViewGroup calendar = activity.findViewById(R.id.wc_date);
        View month = ((android.widget.ViewFlipper) calendar).getCurrentView();
        // index is the day's cell in a grid whose weeks start on Sunday (DAY_OF_WEEK 1). If the
        // 1st is a Wednesday (4), day 15 gives 3 + 14 = 17, which is column 17 % 7 = 3 and row 17
        // / 7 = 2.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float density = activity.getResources().getDisplayMetrics().density;
        // The touch lands at the centre of that cell. x takes a seventh of the page width per
        // column. y takes a 30 dp offset plus 48 dp per row, scaled by density. With the example
        // above, y = density × (30 + 48 × 2.5) = 150 × density.
        float x = month.getWidth() / 7f * (index % 7 + 0.5f), y = 30 * density + 48 * density * (index / 7 + 0.5f);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make the tap, and idle lets the click
        // open the hours dialog.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void enterHours(String hours) {
        // Works on the latest dialog shown, the one tapDay opened; tv_select confirms whatever was
        // entered.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_work_time)).setText(hours);
        click(dialog, R.id.tv_select);
    }

    @Test
    public void i4_theHoursMemo() {
        final TestUser user = signIn(newUser());
        final WorkMemorandumActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_memorandum, WorkMemorandumActivity.class);
        assertEquals("工时备忘录", title(activity));
        Calendar today = Calendar.getInstance();
        // month is the yyyy-MM key that getMyNote takes. Calendar.MONTH is zero-based, so +1 and
        // zero padding turn the fourth month into 04.
        final String month = today.get(Calendar.YEAR) + "-" + String.format("%02d", today.get(Calendar.MONTH) + 1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.tv_date));
        // A new user starts the month at 0.0 hours.
        assertEquals("0.0个小时", text(activity, R.id.tv_time_count));

        tapDay(activity, 15);
        // An empty entry and one over 24 are each refused with a toast. 7.5 is accepted and
        // becomes the month total.
        enterHours("");
        assertToast("工作时长不能为空");
        enterHours("25");
        assertToast("工作时长不能超过24小时");
        enterHours("7.5");
        waitFor(() -> "7.5个小时".equals(text(activity, R.id.tv_time_count)));
        // The server keeps the note under the 15th of the month shown.
        JsonObject note = data("/api/publicApiController/getMyNote", user.with("date", month));
        assertEquals(month + "-15", note.getAsJsonArray("list").get(0).getAsJsonObject().get("date").getAsString());

        // Tapping the same day reopens the dialog prefilled with 7.5. Entering 0 removes the note,
        // so the total is 0.0 again and the server list is empty.
        tapDay(activity, 15);
        assertEquals("7.5", dialogText(R.id.et_work_time));
        enterHours("0");
        waitFor(() -> "0.0个小时".equals(text(activity, R.id.tv_time_count)));
        assertEquals(0, data("/api/publicApiController/getMyNote", user.with("date", month)).getAsJsonArray("list").size());

        // iv_next moves on one month. The expected header comes from Calendar.add, so a year end
        // rolls over in both.
        click(activity, R.id.iv_next);
        today.add(Calendar.MONTH, 1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(activity, R.id.tv_date));
    }

    @Test
    public void i5_favouritesWithTheirFilter() {
        fixture();
        TestUser user = signIn(newUser());
        // The first welfare item from the server is favourited as type 2 and sCom as type 1, so
        // the unfiltered list shows two rows.
        JsonObject weal = dataList("/api/workApiController/getWealList").get(0).getAsJsonObject();
        String wealId = weal.get("id").getAsString();
        post("/api/publicApiController/addCollect", user.with("type", "1", "objectId", sCom.id));
        post("/api/publicApiController/addCollect", user.with("type", "2", "objectId", wealId));
        MyCollectActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_collection, MyCollectActivity.class);
        assertEquals("我的收藏", title(activity));
        View root = activity.getWindow().getDecorView();
        assertEquals(2, waitRows(root, R.id.rv_list, 2).getAdapter().getItemCount());

        // Filters are applied in this order, so the expected row counts are 1, 2 and 1: the
        // company, both favourites, then the welfare item.
        String[] filters = {"企业", "全部", "公益"};
        int[] items = {R.id.tv_com, R.id.tv_all, R.id.tv_weal};
        for (int i = 0; i < 3; i++) {
            // popup() opens the type selector and returns its view. Clicking an item sets tv_type
            // and reloads the list.
            click(popup(activity, R.id.ll_select_type), items[i]);
            assertEquals(filters[i], text(activity, R.id.tv_type));
            View first = row(waitRows(root, R.id.rv_list, i == 1 ? 2 : 1), 0);
            if (i == 0) {
                JsonObject com = serverUser(sCom);
                // A company row shows the server's name and its score after the 诚信积分 label.
                assertEquals(com.get("comName").getAsString(), text(first, R.id.tv_com_name));
                assertEquals("诚信积分：" + com.get("comScore").getAsInt(), text(first, R.id.tv_sincerity_score));
                click(first, R.id.rl_com_info_root);
                nextIntent(EnterpriseInfoActivity.class);
            } else if (i == 2) {
                assertEquals(weal.get("title").getAsString(), text(first, R.id.tv_weal_name));
                click(first, R.id.rl_weal_root);
                nextIntent(PublicWelfareDetailActivity.class);
            }
        }
    }

    @Test
    public void i5_aFavouriteUndoneAfterLoadMoreReloadsFromTheFirstPage() {
        TestUser user = signIn(newUser());
        for (int i = 0; i < 11; i++) {
            // Eleven freshly verified companies are favourited, one more than a first page of ten.
            post("/api/publicApiController/addCollect", user.with("type", "1", "objectId", verifyCompany(newUser()).id));
        }
        MyCollectActivity activity = openFromTab(R.id.rb_main_helper, R.id.tv_collection, MyCollectActivity.class);
        View root = activity.getWindow().getDecorView();
        // ten rows and the load-more row, which asks for the second page once shown
        assertTrue(row(waitRows(root, R.id.rv_list, 11), 10) != null);
        // Twelve rows means the second page has arrived: eleven companies and the load-more row.
        RecyclerView rv = waitRows(root, R.id.rv_list, 12);
        click(row(rv, 0), R.id.rl_com_info_root);
        EnterpriseInfoActivity info = next(EnterpriseInfoActivity.class);
        // Waits until the company page has loaded its collected state before toggling it off.
        waitFor(() -> info.findViewById(R.id.tv_collect).isSelected());
        submit(info, R.id.tv_collect, "取消收藏成功");
        // Undoing the favourite must bring the list back to 11 rows: the ten remaining companies
        // and the load-more row.
        waitRows(root, R.id.rv_list, 11);
    }

    @Test
    public void i6_salaryAdvance() {
        // sWorking signed in at sLong on day +1, and the clock is moved to the working days where
        // that job is running.
        fixture();
        advanceDays(2);
        // A new user with no job in progress is stopped by a toast, and no screen opens.
        signIn(newUser());
        click(tab(R.id.rb_main_helper), R.id.rl_salary);
        waitForToast("您当前没有进行中的工作");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn(sWorking);
        MainActivity main = tab(R.id.rb_main_helper);
        AdvanceActivity activity = open(main, R.id.rl_salary, AdvanceActivity.class);
        // The amount offered is the full 500 of sLong's wages.
        assertEquals("可以预支工资金额：500元", text(activity, R.id.tv_money));
        // The account is checked before the name.
        clickToast(activity, R.id.btn_commit, "账号不能为空");
        type(activity, R.id.et_account, "zhangsan@example.com");
        clickToast(activity, R.id.btn_commit, "姓名不能为空");
        type(activity, R.id.et_true_name, "张三");
        // Taking the first choice of the money picker lowers the request to 200.
        pickFrom(activity, R.id.rl_money, 0, 0);
        assertEquals("可以预支工资金额：200元", text(activity, R.id.tv_money));
        submit(activity, R.id.btn_commit, "预支薪金申请成功");
        assertTrue(activity.isFinishing());

        // 500 earned, 200 taken: asking for 500 more is refused with the server's message
        activity = open(main, R.id.rl_salary, AdvanceActivity.class);
        type(activity, R.id.et_account, "zhangsan@example.com");
        type(activity, R.id.et_true_name, "张三");
        // Without a pick the request stays at 500. The server refuses it, its message is shown as
        // the toast, and the screen stays open.
        submit(activity, R.id.btn_commit, "预支金额不能超过已完成工作的工资（可预支300元）");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void i7_askingTheTeamLead() {
        fixture();
        advanceDays(2);
        signIn(sWorking);
        AgencyActivity activity = openFromTab(R.id.rb_main_helper, R.id.rl_consultation, AgencyActivity.class);
        assertEquals("咨询带班", title(activity));
        // sWorking's running job ties it to sCom, whose name fills the company field and is
        // disabled for editing.
        assertEquals(serverUser(sCom).get("comName").getAsString(), text(activity, R.id.et_com_name));
        assertFalse(activity.findViewById(R.id.et_com_name).isEnabled());
        String[] fields = {"请输入所在部门", "请输入公司楼层", "请输入要咨询的问题"};
        int[] ids = {R.id.et_department, R.id.et_floor, R.id.et_content};
        String[] values = {"销售部", "3楼", "明天几点到岗？"};
        // Each save before a field is filled names that field, so the loop also proves the order:
        // department, floor, question.
        for (int i = 0; i < 3; i++) {
            clickToast(activity, R.id.btn_save, fields[i]);
            type(activity, ids[i], values[i]);
        }
        // The counter counts the question's seven characters against 300.
        assertEquals("7/300", text(activity, R.id.tv_content_num));
        submit(activity, R.id.btn_save, "发送成功");
        assertTrue(activity.isFinishing());

        // a company the server knows no name for
        AgencyActivity.start(RuntimeEnvironment.getApplication(), WzhGson.fromJson("{\"comId\":\"" + sCom.id + "\"}", ComAgencyModel.class));
        activity = next(AgencyActivity.class);
        clickToast(activity, R.id.btn_save, "请输入公司名称");
    }

    @Test
    public void i8_insurance() {
        signIn(newUser());
        // With a signed-in user the insurance button only shows the 敬请期待 tip and starts nothing.
        click(tab(R.id.rb_main_helper), R.id.tv_insurance);
        awaitTip("敬请期待");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Started directly, the screen shows its two tabs.
        InsuranceActivity activity = start(InsuranceActivity.class);
        assertEquals("兼职保险", title(activity));
        TabLayout tabs = activity.findViewById(R.id.tl_wallet);
        assertEquals("保障中", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期", tabs.getTabAt(1).getText().toString());
    }

    /*--------------------J. settings, credit score, about--------------------*/

    @Test
    public void j1_settingsShowTheAccountAndLeadToAbout() {
        TestUser user = signIn(newUser());
        SettingActivity activity = openFromTab(R.id.rb_main_mine, R.id.rl_mine_set, SettingActivity.class);
        assertEquals("设置", title(activity));
        // The account line shows the user's phone number.
        assertEquals(user.phone, text(activity, R.id.tv_my_account));
        click(activity, R.id.rl_mine_about_app);
        nextIntent(AboutAppActivity.class);
    }

    private static void assertScore(SuperScoreActivity activity, String score, String credit, int tipTitle) {
        // Runs two seconds of queued main-looper work so that delayed updates of the score screen
        // are done before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(score, text(activity, R.id.tv_score));
        assertEquals(credit, text(activity, R.id.tv_credit));
        assertEquals(activity.getString(tipTitle), text(activity, R.id.tv_tip_title));
    }

    @Test
    public void j2_creditScoreOfAPersonAndOfACompany() {
        fixture();
        // A new verified person applies to sLater and cancels, and then reads 75, against the 80 a
        // new account shows.
        TestUser user = verifyPerson(newUser());
        apply(user, sLater, "张三");
        post("/api/workApiController/userCelWork", user.with("objectId", sLater));
        signIn(user);
        SuperScoreActivity activity = openFromTab(R.id.rb_main_mine, R.id.rl_mine_score, SuperScoreActivity.class);
        assertScore(activity, "75", "信用良好", R.string.string_user_score_tip);

        // Signed in as a verified company, the Mine tab switches to its company layout. The test
        // waits for rl_mine_company_info before using the score button.
        signIn(verifyCompany(newUser()));
        final MainActivity center = tab(R.id.rb_main_mine);
        waitFor(() -> center.findViewById(R.id.rl_mine_company_info) != null);
        activity = open(center, R.id.rl_mine_score, SuperScoreActivity.class);
        // The company screen gets type 2 and the company tip text. 1 is passed as the default, so
        // a missing extra fails.
        assertEquals(2, activity.getIntent().getIntExtra("type", 1));
        assertScore(activity, "80", "信用良好", R.string.string_center_score_tip);
    }

    @Test
    public void j3_aboutUsWithTheAppQrCode() throws Exception {
        // No sign-in is needed. The QR image is set asynchronously, so the test waits for a bitmap
        // before decoding it.
        AboutAppActivity activity = start(AboutAppActivity.class);
        assertEquals("关于我们", title(activity));
        final ImageView qr = activity.findViewById(R.id.iv_app_qrcode);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("超级兼职1.0（Android）", text(activity, R.id.tv_app_info));
        assertTrue(text(activity, R.id.tv_app_intro).startsWith("超级兼职是一个兼职求职平台"));
        // Decoding the bitmap must give the server's linkUrl for version type 2.
        assertEquals(data("/api/publicApiController/getVersion", "type", "2").get("linkUrl").getAsString(),
                decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // Saving inserts the image into MediaStore's external images table, checked through the
        // resolver shadow's recorded inserts.
        clickToast(activity, R.id.tv_save_qrcode, "保存成功");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /*--------------------K. customer service and chat--------------------*/

    @Test
    public void k1_customerServiceOpensItsChatWithTheRongToken() {
        TestUser user = signIn(newUser());
        // The service chat starts only after an asynchronous step, so the test waits for a started
        // activity. The intent is resolved through the package manager, which also accepts an
        // intent without an explicit component.
        click(tab(R.id.rb_main_mine), R.id.rl_mine_service);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent chat = app.getNextStartedActivity();
        assertEquals(ChatWithFriendActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        ChatWithFriendActivity activity = start(ChatWithFriendActivity.class, chat);
        assertEquals("超级兼职在线客服", title(activity));
        assertFalse(activity.isFinishing());
        // The token from getRongYun must be stored in shared preferences under rongToken and also
        // be what the IM client reports as its current user id.
        String token = data("/api/userApiController/getRongYun", user.auth()).get("token").getAsString();
        assertEquals(token, WzhSpUtil.getSp().getString("rongToken", ""));
        assertEquals(token, io.rong.imlib.RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void k2_chatWithAFriendNeedsATargetId() {
        // The conversation URI carries a title but no targetId, so the screen shows a toast and
        // finishes.
        ChatWithFriendActivity activity = start(ChatWithFriendActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.rallevik.superparttimejob/conversation/private?title=张三")));
        assertToast("当前没法进行聊天");
        assertTrue(activity.isFinishing());
    }
}
