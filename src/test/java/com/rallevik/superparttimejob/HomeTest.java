package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.helper.AddPersonalActivity;
import com.rallevik.superparttimejob.activity.home.DailyPartTimeActivity;
import com.rallevik.superparttimejob.activity.home.IndexSearchActivity;
import com.rallevik.superparttimejob.activity.home.RankActivity;
import com.rallevik.superparttimejob.activity.home.headline.HeadlineActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.home.personal.PersonalActivity;
import com.rallevik.superparttimejob.activity.home.welfare.PublicWelfareActivity;
import com.rallevik.superparttimejob.activity.home.welfare.PublicWelfareDetailActivity;
import com.rallevik.superparttimejob.activity.home.welfare.SignWelfareActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.fragment.main.HomeFragment;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.PicketScrollView;
import com.rallevik.superparttimejob.view.VerticalTextview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: Home and browsing (jobs C1-C10). */
public class HomeTest extends AppTest {

    private static final String PAY = "pay-hash";
    private static int sTitle = 0;

    @Before
    public void loggedOut() {
        MainApp.setUserModel(null);
        CommonUtil.setIsChangeLocation(false);
        System.clearProperty("stub.location");
    }

    // C1
    @Test
    public void homeFeedShowsHeadlinesAndBannersAndRefreshes() throws Exception {
        TestUser com = company();
        job(com, "2", "19801", "促销", "5000");
        String first = job(com, "2", "19801", "促销", "5000");
        MainActivity main = start(MainActivity.class);
        final View home = home(main).getView();
        final WzhAutoScrollViewPager banner = home.findViewById(R.id.avp_ha_content);
        await(() -> banner.getImageIds().size() == 4);
        JsonArray headlines = post("/api/indexApiController/getIndexList", "page", "0", "pageSize", "5").getAsJsonArray("resultData");
        JsonArray banners = post("/api/indexApiController/getMiddleList").getAsJsonArray("resultData");
        final VerticalTextview vtv = home.findViewById(R.id.vtv_headline);
        await(() -> ((TextView) vtv.getCurrentView()).getText().length() > 0);
        TextView ticker = (TextView) vtv.getCurrentView();
        assertEquals(headlines.get(0).getAsJsonObject().get("title").getAsString(), ticker.getText().toString());
        assertEquals("请登录后查看", ((TextView) home.findViewById(R.id.tv_not_login)).getText().toString());

        ticker.performClick();
        assertEquals(HeadlineActivity.class.getName(), next().getComponent().getClassName());
        tap(banner, 0);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(banners.get(0).getAsJsonObject().get("title").getAsString(), web.getStringExtra("title"));
        tap(banner, 2);
        Intent job = next();
        assertEquals(JobDetailActivity2.class.getName(), job.getComponent().getClassName());
        assertEquals(first, job.getStringExtra("workId"));

        // pull to refresh: the newest job leads the job banners
        final String newer = job(com, "2", "19801", "促销", "5000");
        final List<String> before = banner.getImageIds();
        refresh(home.findViewById(R.id.srl_root));
        await(() -> banner.getImageIds() != before);
        tap(banner, 2);
        assertEquals(newer, next().getStringExtra("workId"));
    }

    // C3
    @Test
    public void nearbyJobsForMeOnHome() throws Exception {
        TestUser com = company();
        String a = job(com, "1", "19902", "派单", "150");
        String b = job(com, "2", "19902", "派单", "4000");
        TestUser me = signIn(newUser());
        post("/api/publicApiController/addPersonal", me.with("provId", "44", "cityId", "199", "distId", "19902", "workScope", "0", "workType", "派单"));
        grantLocation();
        System.setProperty("stub.location", "22.54,113.93,广东省,深圳市");
        MainActivity main = start(MainActivity.class);
        final View home = home(main).getView();
        final RecyclerView rv = home.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        List<String> rows = rows(rv);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(title(b)) && rows.get(0).contains("¥4000元/月") && rows.get(0).contains("深圳南山区"));
        assertTrue(rows.get(1), rows.get(1).contains(title(a)) && rows.get(1).contains("元/天"));
        clickRow(rv, 1);
        assertEquals(a, next().getStringExtra("workId"));
    }

    // C2
    @Test
    public void locateThenPickACity() throws Exception {
        grantLocation();
        System.setProperty("stub.location", "30.27,120.15,浙江省,杭州市");
        MainActivity main = start(MainActivity.class);
        View home = home(main).getView();
        clickText(dialog("请问是否切换到当前城市：杭州"), "确定");
        assertEquals("杭州", ((TextView) home.findViewById(R.id.tv_home_address)).getText().toString());
        assertEquals("130", WzhSpUtil.getSp().getString("cityId", ""));
        assertEquals("杭州", WzhSpUtil.getSp().getString("new_location", ""));
        assertEquals("120.15", WzhSpUtil.getSp().getString("longitude", ""));

        home.findViewById(R.id.tv_home_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("CityPicker");
        assertTrue(texts(picker.getView()).contains("杭州"));
        clickText(picker.getView(), "深圳");
        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_home_address)).getText().toString());
        assertEquals("199", WzhSpUtil.getSp().getString("cityId", ""));
        assertEquals("广东", WzhSpUtil.getSp().getString("provinceName", ""));
        assertTrue(WzhSpUtil.getSp().getString("location_history", "").startsWith("深圳-广东-"));
    }

    @Test
    public void locationRefusedOrFailed() {
        signIn(newUser());
        MainActivity main = start(MainActivity.class);
        HomeFragment home = home(main);
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("位置权限已被拒绝", ShadowToast.getTextOfLatestToast());
        grantLocation();
        home.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        final TextView state = home.getView().findViewById(R.id.tv_not_login);
        await(() -> state.getText().toString().equals("暂无数据"));
    }

    // C4: the home entries open the three category lists, each titled as its entry reads
    @Test
    public void categoryListsFromHomeEntries() throws Exception {
        TestUser com = company();
        String day = job(com, "1", "20001", "礼仪", "200");
        String intern = job(com, "2", "20001", "礼仪", "3000");
        String holiday = job(com, "3", "20001", "礼仪", "25");
        MainActivity main = start(MainActivity.class);
        View home = home(main).getView();
        int[] entries = {R.id.ll_head_home_part_time, R.id.ll_head_home_employment, R.id.ll_head_home_job};
        String[] mine = {day, intern, holiday};
        for (int i = 0; i < 3; i++) {
            View entry = home.findViewById(entries[i]);
            entry.performClick();
            Intent intent = next();
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            DailyPartTimeActivity list = start(DailyPartTimeActivity.class, intent);
            assertEquals(texts(entry).trim(), ((TextView) list.findViewById(R.id.tv_center_title)).getText().toString());
            final RecyclerView rv = list.findViewById(R.id.rv_list);
            await(() -> rv.getAdapter() != null);
            String all = String.join("|", rows(rv));
            for (int j = 0; j < 3; j++) assertEquals(all, i == j, all.contains(title(mine[j])));
        }
    }

    // C5
    @Test
    public void searchByKeyword() throws Exception {
        TestUser com = company();
        String key = "搜" + System.nanoTime() % 100000;
        String a = job(com, "2", "19801", "客服", "3500", "title", key + "客服");
        String b = job(com, "1", "19802", "客服", "180", "title", key + "接待");
        IndexSearchActivity search = start(IndexSearchActivity.class);
        final RecyclerView rv = search.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        type(search, R.id.et_search_content, "   ");
        click(search, R.id.tv_search);
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search_content, key);
        click(search, R.id.tv_search);
        await(() -> rv.getAdapter().getItemCount() == 2);
        List<String> rows = rows(rv);
        assertTrue(rows.get(0).contains(key + "接待") && rows.get(1).contains(key + "客服"));
        clickRow(rv, 1);
        assertEquals(a, next().getStringExtra("workId"));
        assertTrue(b.length() > 0);
    }

    // C7
    @Test
    public void headlinesOpenTheirPage() throws Exception {
        JsonArray headlines = post("/api/indexApiController/getIndexList", "page", "0", "pageSize", "10").getAsJsonArray("resultData");
        HeadlineActivity activity = start(HeadlineActivity.class);
        assertEquals("超职头条", text(activity, R.id.tv_center_title));
        final RecyclerView rv = activity.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        List<String> rows = rows(rv);
        assertEquals(headlines.size(), rows.size());
        JsonObject second = headlines.get(1).getAsJsonObject();
        assertTrue(rows.get(1).contains(second.get("title").getAsString()));
        clickRow(rv, 1);
        Intent intent = next();
        assertEquals(second.get("content").getAsString(), intent.getStringExtra("content"));
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals(second.get("title").getAsString(), text(web, R.id.tv_center_title));
    }

    // C6
    @Test
    public void partTimeTabAreaSortAndFilter() throws Exception {
        TestUser com = company();
        String day = job(com, "1", "19803", "促销", "300");
        String intern = job(com, "2", "19802", "文员", "5000");
        String holiday = job(com, "3", "19803", "派单", "20", "gender", "2");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_main_part_time).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("partTime") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("partTime").getView();
        final RecyclerView list = tab.findViewById(R.id.rv_list);
        final ViewGroup menu = tab.findViewById(R.id.dropDownMenu);
        await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() == 3 && list.getAdapter() != null);
        assertTrue(shows(list, day, intern, holiday));

        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        tabs.getChildAt(0).performClick();
        assertEquals("全部地区|天河区|越秀区|海珠区", String.join("|", rows((RecyclerView) popups.getChildAt(0))).replace("\n", ""));
        clickRow((RecyclerView) popups.getChildAt(0), "越秀区");
        assertEquals("越秀区", ((TextView) tabs.getChildAt(0)).getText().toString());
        await(() -> shows(list, intern) && !shows(list, day) && !shows(list, holiday));
        tabs.getChildAt(0).performClick();
        clickRow((RecyclerView) popups.getChildAt(0), "海珠区");
        await(() -> shows(list, day, holiday) && !shows(list, intern));

        tabs.getChildAt(1).performClick();
        clickRow((RecyclerView) popups.getChildAt(1), "工资最高");
        await(() -> shows(list, day, holiday) && String.join("", rows(list)).indexOf(title(day)) < String.join("", rows(list)).indexOf(title(holiday)));
        tabs.getChildAt(1).performClick();
        clickRow((RecyclerView) popups.getChildAt(1), "最新发布");
        await(() -> String.join("", rows(list)).indexOf(title(holiday)) < String.join("", rows(list)).indexOf(title(day)));

        tabs.getChildAt(2).performClick();
        View screen = popups.getChildAt(2);
        clickText(screen, "女");
        clickText(screen, "寒暑假工");
        clickRow((RecyclerView) screen.findViewById(R.id.rv_work_type), "派单");
        clickText(screen, "确定");
        await(() -> shows(list, holiday) && !shows(list, day));
        tabs.getChildAt(2).performClick();
        clickText(screen, "重置");
        clickText(screen, "确定");
        await(() -> shows(list, holiday, day));

        // back on the tab without a confirmed city: it offers to locate, through the home tab
        grantLocation();
        System.setProperty("stub.location", "23.13,113.33,广东省,广州市");
        main.findViewById(R.id.rb_main_home).performClick();
        main.findViewById(R.id.rb_main_part_time).performClick();
        clickText(dialog("是否获取当前定位"), "确定");
        await(() -> WzhSpUtil.getSp().getString("new_cityId", "").equals("198"));
    }

    // C8
    @Test
    public void salaryRanking() throws Exception {
        TestUser com = company();
        String[] jobs = {job(com, "1", "13001", "家教", "9900"), job(com, "1", "13001", "家教", "9800")};
        String[] names = new String[2];
        TestUser[] workers = new TestUser[2];
        for (int i = 0; i < 2; i++) {
            workers[i] = verifyPerson(newUser());
            names[i] = "榜" + i + workers[i].phone.substring(7);
            post("/api/userApiController/editUserInfo", workers[i].with("nickname", names[i]));
            post("/api/workApiController/applyWork", workers[i].with("workId", jobs[i], "name", names[i], "gender", "1", "phone", workers[i].phone));
        }
        // the server's clock moves to the work day, then past the end; it is put back after the checkout
        SERVER.advanceDays(3);
        try {
            for (int i = 0; i < 2; i++) post("/api/publicApiController/scanCodeSign", workers[i].with("workId", jobs[i]));
            JsonArray staff = post("/api/userApiController/employeeManagement", com.auth()).getAsJsonArray("resultData");
            JsonArray checkout = new JsonArray();
            for (int i = 0; i < staff.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("empId", staff.get(i).getAsJsonObject().get("userId").getAsString());
                row.addProperty("orderId", staff.get(i).getAsJsonObject().get("id").getAsString());
                checkout.add(row);
            }
            SERVER.advanceDays(2);
            post("/api/publicApiController/checkout", com.with("jsonArr", checkout.toString()));
            SERVER.advanceDays(-2);
        } finally {
            SERVER.advanceDays(-3);
        }

        RankActivity rank = start(RankActivity.class);
        assertEquals("薪金排行榜", text(rank, R.id.tv_center_title));
        final RecyclerView rv = rank.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        List<String> rows = rows(rv);
        assertTrue(rows.get(0), rows.get(0).startsWith("1\n" + names[0]) && rows.get(0).contains("¥9900"));
        assertTrue(rows.get(1), rows.get(1).startsWith("2\n" + names[1]) && rows.get(1).contains("¥9800"));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_rank).getVisibility());
        clickRow(rv, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // C9
    @Test
    public void customWishesAddedThenListed() throws Exception {
        TestUser com = company();
        String a = job(com, "1", "20002", "快递", "210");
        String b = job(com, "1", "20002", "快递", "190");
        String intern = job(com, "2", "20002", "快递", "3000");
        TestUser me = signIn(newUser());
        PersonalActivity personal = start(PersonalActivity.class);
        assertEquals("私人定制", text(personal, R.id.tv_center_title));
        await(() -> texts(personal.findViewById(R.id.fl_list)).contains("暂无数据"));
        click(personal, R.id.ll_reload_empty_data);
        AddPersonalActivity add = start(AddPersonalActivity.class, next());
        final RecyclerView fields = add.findViewById(R.id.rv_work_field);
        await(() -> fields.getAdapter() != null);
        click(add, R.id.btn_confirm);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_city);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_province);
        pick("广东");
        click(add, R.id.btn_confirm);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_dis);
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_city);
        pick("佛山");
        click(add, R.id.tv_dis);
        pick("南海区");
        assertEquals("广东|佛山|南海区", text(add, R.id.tv_province) + "|" + text(add, R.id.tv_city) + "|" + text(add, R.id.tv_dis));
        click(add, R.id.btn_confirm);
        assertEquals("请选择工作类型", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_day);
        click(add, R.id.btn_confirm);
        assertEquals("请选择工作领域", ShadowToast.getTextOfLatestToast());
        clickRow(fields, "快递");
        click(add, R.id.btn_confirm);
        waitForToast("添加成功");
        assertTrue(add.isFinishing() && personal.isFinishing());
        JsonObject saved = post("/api/publicApiController/getPersonal", me.auth()).getAsJsonObject("resultData");
        assertEquals("44|200|20002|1|快递", saved.get("provId").getAsString() + "|" + saved.get("cityId").getAsString() + "|"
                + saved.get("distId").getAsString() + "|" + saved.get("workScope").getAsString() + "|" + saved.get("workType").getAsString());

        PersonalActivity again = start(PersonalActivity.class);
        final RecyclerView rv = again.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shows(rv, a, b) && !shows(rv, intern));
        clickRow(rv, title(a));
        assertEquals(a, next().getStringExtra("workId"));

        AddPersonalActivity edit = start(AddPersonalActivity.class);
        await(() -> text(edit, R.id.tv_dis).equals("南海区"));
        assertTrue(edit.findViewById(R.id.tv_day).isSelected() && !edit.findViewById(R.id.tv_inter).isSelected());
    }

    // C10
    @Test
    public void welfareSignUpCancelAndCollect() throws Exception {
        JsonArray all = post("/api/workApiController/getWealList").getAsJsonArray("resultData");
        PublicWelfareActivity list = start(PublicWelfareActivity.class);
        assertEquals("社会公益", text(list, R.id.tv_center_title));
        final RecyclerView rv = list.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        List<String> rows = rows(rv);
        assertEquals(all.size(), rows.size());
        JsonObject open = null, ended = null;
        for (int i = 0; i < all.size(); i++) {
            JsonObject w = all.get(i).getAsJsonObject();
            assertTrue(rows.get(i).contains(w.get("title").getAsString()));
            if (w.get("isApplyEnd").getAsString().equals("1")) ended = w; else if (open == null) open = w;
        }
        clickRow(rv, open.get("title").getAsString());
        Intent toDetail = next();
        PublicWelfareDetailActivity detail = start(PublicWelfareDetailActivity.class, toDetail);
        await(() -> text(detail, R.id.tv_push_resume).equals("我要报名") && text(detail, R.id.tv_sign_num).endsWith("人"));
        click(detail, R.id.tv_collect);
        assertEquals("com.rallevik.superparttimejob.activity.main.LoginActivity", next().getComponent().getClassName());

        TestUser me = signIn(verifyPerson(newUser()));
        final PublicWelfareDetailActivity mine = start(PublicWelfareDetailActivity.class, toDetail);
        await(() -> text(mine, R.id.tv_push_resume).equals("我要报名"));
        click(mine, R.id.tv_push_resume);
        Intent toSign = next();
        SignWelfareActivity sign = start(SignWelfareActivity.class, toSign);
        assertEquals("在线报名", text(sign, R.id.tv_center_title));
        assertEquals("张三", text(sign, R.id.et_name));
        type(sign, R.id.et_name, " ");
        click(sign, R.id.btn_commit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.et_name, "李雷");
        type(sign, R.id.et_phone, "");
        click(sign, R.id.btn_commit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.et_phone, "12345");
        click(sign, R.id.btn_commit);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.et_phone, "13800001111");
        click(sign, R.id.btn_commit);
        waitForToast("报名成功");
        assertTrue(sign.isFinishing());
        assertEquals("取消", text(mine, R.id.tv_push_resume));
        String wealId = open.get("id").getAsString();
        assertEquals("1", post("/api/workApiController/getWealInfo", me.with("wealId", wealId)).getAsJsonObject("resultData").get("isApply").getAsString());

        SignWelfareActivity twice = start(SignWelfareActivity.class, toSign);
        type(twice, R.id.et_phone, "13800001111");
        click(twice, R.id.btn_commit);
        waitForToast("您已报名该活动");

        click(mine, R.id.tv_push_resume);
        waitForToast("取消成功");
        assertFalse(mine.findViewById(R.id.tv_push_resume).isEnabled());
        assertEquals("已取消", text(mine, R.id.tv_push_resume));

        click(mine, R.id.tv_collect);
        waitForToast("收藏成功");
        assertTrue(mine.findViewById(R.id.tv_collect).isSelected());
        JsonArray collects = post("/api/publicApiController/getCollectList", me.with("type", "2")).getAsJsonArray("resultData");
        assertEquals(wealId, collects.get(0).getAsJsonObject().getAsJsonObject("weal").get("id").getAsString());
        click(mine, R.id.tv_collect);
        waitForToast("取消收藏成功");
        assertFalse(mine.findViewById(R.id.tv_collect).isSelected());

        clickRow(rv, ended.get("title").getAsString());
        final PublicWelfareDetailActivity over = start(PublicWelfareDetailActivity.class, next());
        await(() -> text(over, R.id.tv_push_resume).equals("报名已结束"));
        assertFalse(over.findViewById(R.id.tv_push_resume).isEnabled());
    }

    /*------------------------------------------------------------------------------------------*/

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /** Like waitFor, but lets the main looper's clock run, for the 200 ms the load views wait. */
    private static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A quick tap on the banner's page (the pager takes a press of at most 100 ms of real time as a click). */
    private static void tap(WzhAutoScrollViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_CANCEL);
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The pull-down gesture's end: the layout calls its refresh listener. */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    private static List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? "" : texts(holder.itemView));
        }
        return rows;
    }

    /** Whether the list shows a row for each of the jobs. */
    private static boolean shows(RecyclerView rv, String... jobIds) {
        String all = String.join("|", rows(rv));
        for (String id : jobIds) if (!all.contains(title(id))) return false;
        return true;
    }

    private static void clickRow(RecyclerView rv, String text) {
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                clickRow(rv, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Picks the item on the showing ComScopeDialog's wheel (a tap on its row) and confirms. */
    @SuppressWarnings("unchecked")
    private static void pick(String name) throws Exception {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PicketScrollView wheel = decor.findViewById(R.id.psv_scope);
        Field data = PicketScrollView.class.getDeclaredField("mDataList");
        data.setAccessible(true);
        int index = -1;
        List<Pickers> items = (List<Pickers>) data.get(wheel);
        for (int i = 0; i < items.size(); i++) if (items.get(i).getShowConetnt().equals(name)) index = i;
        float y = wheel.getHeight() / 2f + index * 44 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        clickText(decor, "确定");
    }

    private static void clickRow(RecyclerView rv, int position) {
        rows(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decor view of the showing dialog that reads the text (waiting for it to show). */
    private static View dialog(final String text) {
        final View[] found = new View[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found[0] = d.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the shown view whose text is exactly the given text. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("shown: " + text, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /*----------------------------- jobs made through the server ------------------------------*/

    /** A verified company with a pay password and money on its company wallet. */
    private static TestUser company() {
        TestUser com = verifyCompany(newUser());
        post("/api/loginApiController/smsCode", "phone", com.phone, "type", "3");
        post("/api/loginApiController/setPasswordPay", com.with("code", SERVER.lastSmsCode(com.phone), "passwordPay", PAY));
        post("/api/payApiController/alipayCharge", com.with("userType", "2", "amount", "500000"));
        SERVER.confirmRecharge(SERVER.lastRechargeOrder(com.phone));
        return com;
    }

    /** A paid (recruiting) job of the company in the district's city, with its own title; returns its id. */
    private static String job(TestUser com, String type, String distId, String workType, String wages, String... more) {
        String cityId = distId.substring(0, distId.length() - 2);
        LocalDate start = serverToday(com).plusDays(3);
        java.util.Map<String, String> form = new java.util.LinkedHashMap<>();
        String[] pairs = {"type", type, "title", "职位" + (++sTitle) + "-" + System.nanoTime() % 100000, "wages", wages,
                "totalNum", "5", "startDate", start.toString(), "endDate", start.plusDays(1).toString(),
                "startTime", "09:00", "endTime", "18:00", "provId", cityId.startsWith("13") ? "33" : "44", "cityId", cityId,
                "distId", distId, "addressInfo", "体育西路1号", "lng", "113.33", "lat", "23.13", "workType", workType,
                "gender", "0", "requirement", "认真负责", "linkMan", "王五", "linkPhone", "13700000000"};
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        for (int i = 0; i < more.length; i += 2) form.put(more[i], more[i + 1]);
        List<String> kv = new ArrayList<>();
        for (java.util.Map.Entry<String, String> e : form.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        JsonObject work = post("/api/workApiController/addWork", com.with(kv.toArray(new String[0])));
        String id = work.getAsJsonObject("resultData").get("id").getAsString();
        post("/api/workApiController/payWork", com.with("workId", id, "passwordPay", PAY));
        TITLES.add(new String[]{id, form.get("title")});
        return id;
    }

    private static final List<String[]> TITLES = new ArrayList<>();

    private static String title(String id) {
        for (String[] t : TITLES) if (t[0].equals(id)) return t[1];
        return null;
    }

    private static LocalDate serverToday(TestUser user) {
        JsonObject info = post("/api/userApiController/getUserInfo", user.auth()).getAsJsonObject("resultData");
        return LocalDate.parse(info.get("createDate").getAsString().substring(0, 10));
    }
}
