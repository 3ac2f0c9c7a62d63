/*
 * Exercises the Home and Part-time tabs and the screens they open under Robolectric, against jobs
 * each test creates on the server. The job() helper gives every job a unique title and records it
 * in TITLES. The list checks (rows, shows, clickRow) therefore find a job's row by its title text
 * rather than by position. Location tests call grantLocation and set the stub.location system
 * property. Row texts, popups and wheel dialogs are read from the view tree, with reflection where
 * a widget keeps its listener or data private.
 */
package com.rallevik.superparttimejob;

import android.Manifest;
import android.content.Intent;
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

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: Home and browsing (jobs C1-C10). */
public class HomeTest extends AppTest {

    /**
     * Counter used in job() titles; it is static, so titles stay distinct across the tests of one
     * JVM.
     */
    private static int sTitle = 0;

    @Before
    public void noLocationChange() {
        // Each test starts with the app's location-change flag cleared.
        CommonUtil.setIsChangeLocation(false);
    }

    // C1
    @Test
    public void homeFeedShowsHeadlinesAndBannersAndRefreshes() throws Exception {
        TestUser com = company("500000");
        // Two jobs are made, and banner page 2 must open the newer one, first.
        job(com, "2", "19801", "促销", "5000");
        String first = job(com, "2", "19801", "促销", "5000");
        MainActivity main = start(MainActivity.class);
        final View home = home(main).getView();
        final WzhAutoScrollViewPager banner = home.findViewById(R.id.avp_ha_content);
        // Waits until the banner holds four images. The expected headline and middle banner are
        // read from the same endpoints the screen uses.
        waitFor(() -> banner.getImageIds().size() == 4);
        JsonArray headlines = dataList("/api/indexApiController/getIndexList", "page", "0", "pageSize", "5");
        JsonArray banners = dataList("/api/indexApiController/getMiddleList");
        final VerticalTextview vtv = home.findViewById(R.id.vtv_headline);
        waitFor(() -> ((TextView) vtv.getCurrentView()).getText().length() > 0);
        TextView ticker = (TextView) vtv.getCurrentView();
        assertEquals(headlines.get(0).getAsJsonObject().get("title").getAsString(), ticker.getText().toString());
        // While signed out, the nearby-jobs area shows the login prompt.
        assertEquals("请登录后查看", text(home, R.id.tv_not_login));

        ticker.performClick();
        nextIntent(HeadlineActivity.class);
        // Page 0 is a web banner titled like the server's first middle item; page 2 is a job
        // banner.
        tap(banner, 0);
        assertEquals(banners.get(0).getAsJsonObject().get("title").getAsString(), nextIntent(WebViewActivity.class).getStringExtra("title"));
        tap(banner, 2);
        assertEquals(first, nextIntent(JobDetailActivity2.class).getStringExtra("workId"));

        // pull to refresh: the newest job leads the job banners
        final String newer = job(com, "2", "19801", "促销", "5000");
        // Keeps the list object. The wait compares by reference, so it ends when the refresh gives
        // the banner a new list.
        final List<String> before = banner.getImageIds();
        refresh(home.findViewById(R.id.srl_root));
        waitFor(() -> banner.getImageIds() != before);
        tap(banner, 2);
        assertEquals(newer, nextIntent(JobDetailActivity2.class).getStringExtra("workId"));
    }

    // C3
    @Test
    public void nearbyJobsForMeOnHome() throws Exception {
        TestUser com = company("500000");
        // Both jobs are 派单 in district 19902, matching the wish posted below: type 1 pays per day
        // and type 2 per month.
        String a = job(com, "1", "19902", "派单", "150");
        String b = job(com, "2", "19902", "派单", "4000");
        TestUser me = signIn(newUser());
        post("/api/publicApiController/addPersonal", me.with("provId", "44", "cityId", "199", "distId", "19902", "workScope", "0", "workType", "派单"));
        grantLocation();
        // The stubbed fix is given as latitude, longitude, province and city, comma-separated.
        System.setProperty("stub.location", "22.54,113.93,广东省,深圳市");
        MainActivity main = start(MainActivity.class);
        final View home = home(main).getView();
        final RecyclerView rv = waitForList(home, R.id.rv_list);
        List<String> rows = rows(rv);
        // Exactly the two matching jobs are listed, the monthly one first.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(title(b)) && rows.get(0).contains("¥4000元/月") && rows.get(0).contains("深圳南山区"));
        assertTrue(rows.get(1), rows.get(1).contains(title(a)) && rows.get(1).contains("元/天"));
        clickRow(rv, 1, 0);
        assertEquals(a, nextIntent(JobDetailActivity2.class).getStringExtra("workId"));
    }

    // C2
    @Test
    public void locateThenPickACity() throws Exception {
        grantLocation();
        System.setProperty("stub.location", "30.27,120.15,浙江省,杭州市");
        MainActivity main = start(MainActivity.class);
        View home = home(main).getView();
        // Accepting the switch stores the city id, the city name and the longitude in shared
        // preferences.
        answerTip("请问是否切换到当前城市：杭州", true);
        assertEquals("杭州", text(home, R.id.tv_home_address));
        assertEquals("130", WzhSpUtil.getSp().getString("cityId", ""));
        assertEquals("杭州", WzhSpUtil.getSp().getString("new_location", ""));
        assertEquals("120.15", WzhSpUtil.getSp().getString("longitude", ""));

        // The address opens the CityPicker fragment, which lists the located city. Picking another
        // city updates the label and the stored ids, and puts that city first in location_history.
        home.findViewById(R.id.tv_home_address).performClick();
        idle();
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("CityPicker");
        assertTrue(texts(picker.getView()).contains("杭州"));
        clickText(picker.getView(), "深圳");
        assertEquals("深圳", text(home, R.id.tv_home_address));
        assertEquals("199", WzhSpUtil.getSp().getString("cityId", ""));
        assertEquals("广东", WzhSpUtil.getSp().getString("provinceName", ""));
        assertTrue(WzhSpUtil.getSp().getString("location_history", "").startsWith("深圳-广东-"));
    }

    @Test
    public void locationRefusedOrFailed() {
        signIn(newUser());
        MainActivity main = start(MainActivity.class);
        HomeFragment home = home(main);
        // The permission result is fed straight to the fragment, with request code 200 and a
        // denial.
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertToast("位置权限已被拒绝");
        grantLocation();
        // After granting, requestLocation ends in the 定位失败 toast, and the nearby-jobs state reads
        // 暂无数据.
        home.requestLocation();
        idle();
        assertToast("定位失败");
        final TextView state = home.getView().findViewById(R.id.tv_not_login);
        waitFor(() -> state.getText().toString().equals("暂无数据"));
    }

    // C4: the home entries open the three category lists, each titled as its entry reads
    @Test
    public void categoryListsFromHomeEntries() throws Exception {
        TestUser com = company("500000");
        // One job of each type 1, 2 and 3 in one district; each category list must show only the
        // job of its own type.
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
            Intent intent = nextIntent(DailyPartTimeActivity.class);
            // Entry i opens the list with type i + 1.
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            DailyPartTimeActivity list = start(DailyPartTimeActivity.class, intent);
            assertEquals(texts(entry).trim(), title(list));
            final RecyclerView rv = waitForList(list, R.id.rv_list);
            String all = String.join("|", rows(rv));
            // For entry i, mine[j] appears exactly when j == i, and the joined rows are the
            // failure message.
            for (int j = 0; j < 3; j++) assertEquals(all, i == j, all.contains(title(mine[j])));
        }
    }

    // C5
    @Test
    public void searchByKeyword() throws Exception {
        TestUser com = company("500000");
        // nanoTime makes the keyword differ between runs, so only these two jobs should match.
        String key = "搜" + System.nanoTime() % 100000;
        String a = job(com, "2", "19801", "客服", "3500", "title", key + "客服");
        String b = job(com, "1", "19802", "客服", "180", "title", key + "接待");
        IndexSearchActivity search = start(IndexSearchActivity.class);
        final RecyclerView rv = waitForList(search, R.id.rv_list);
        // A keyword of spaces is refused before any search.
        type(search, R.id.et_search_content, "   ");
        clickToast(search, R.id.tv_search, "关键词不能为空");
        type(search, R.id.et_search_content, key);
        click(search, R.id.tv_search);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        List<String> rows = rows(rv);
        // The later job, the 接待 one, is listed first.
        assertTrue(rows.get(0).contains(key + "接待") && rows.get(1).contains(key + "客服"));
        clickRow(rv, 1, 0);
        assertEquals(a, nextIntent(JobDetailActivity2.class).getStringExtra("workId"));
        assertTrue(b.length() > 0);
    }

    // C7
    @Test
    public void headlinesOpenTheirPage() throws Exception {
        // The screen's rows must match the server's first page of ten headlines.
        JsonArray headlines = dataList("/api/indexApiController/getIndexList", "page", "0", "pageSize", "10");
        HeadlineActivity activity = start(HeadlineActivity.class);
        assertEquals("超职头条", title(activity));
        final RecyclerView rv = waitForList(activity, R.id.rv_list);
        List<String> rows = rows(rv);
        assertEquals(headlines.size(), rows.size());
        JsonObject second = headlines.get(1).getAsJsonObject();
        assertTrue(rows.get(1).contains(second.get("title").getAsString()));
        clickRow(rv, 1, 0);
        Intent intent = nextIntent(WebViewActivity.class);
        // Row 1 opens a web page with that headline's content, titled by it.
        assertEquals(second.get("content").getAsString(), intent.getStringExtra("content"));
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals(second.get("title").getAsString(), title(web));
    }

    // C6
    @Test
    public void partTimeTabAreaSortAndFilter() throws Exception {
        TestUser com = company("500000");
        // Three jobs in districts 19803, 19802 and 19803, with different types and wages. The
        // holiday job is also limited to gender 2.
        String day = job(com, "1", "19803", "促销", "300");
        String intern = job(com, "2", "19802", "文员", "5000");
        String holiday = job(com, "3", "19803", "派单", "20", "gender", "2");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_main_part_time).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("partTime") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("partTime").getView();
        final RecyclerView list = tab.findViewById(R.id.rv_list);
        final ViewGroup menu = tab.findViewById(R.id.dropDownMenu);
        // The menu is ready when its tab strip (child 0) has three tabs and the list has an
        // adapter. The popups sit in child 2's third child, one per tab.
        waitFor(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() == 3 && list.getAdapter() != null);
        assertTrue(shows(list, day, intern, holiday));

        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        tabs.getChildAt(0).performClick();
        // The area popup lists the city's districts. Picking 越秀区 leaves only the intern job, and
        // 海珠区 leaves the other two.
        assertEquals("全部地区|天河区|越秀区|海珠区", String.join("|", rows((RecyclerView) popups.getChildAt(0))).replace("\n", ""));
        clickRow((RecyclerView) popups.getChildAt(0), "越秀区");
        assertEquals("越秀区", ((TextView) tabs.getChildAt(0)).getText().toString());
        waitFor(() -> shows(list, intern) && !shows(list, day) && !shows(list, holiday));
        tabs.getChildAt(0).performClick();
        clickRow((RecyclerView) popups.getChildAt(0), "海珠区");
        waitFor(() -> shows(list, day, holiday) && !shows(list, intern));

        // By highest wage, day (300) comes before holiday (20); by newest, holiday, made later,
        // comes first.
        tabs.getChildAt(1).performClick();
        clickRow((RecyclerView) popups.getChildAt(1), "工资最高");
        waitFor(() -> shows(list, day, holiday) && String.join("", rows(list)).indexOf(title(day)) < String.join("", rows(list)).indexOf(title(holiday)));
        tabs.getChildAt(1).performClick();
        clickRow((RecyclerView) popups.getChildAt(1), "最新发布");
        waitFor(() -> String.join("", rows(list)).indexOf(title(holiday)) < String.join("", rows(list)).indexOf(title(day)));

        // Choosing 女, 寒暑假工 and 派单 leaves only the holiday job, and 重置 then brings both back.
        tabs.getChildAt(2).performClick();
        View screen = popups.getChildAt(2);
        clickText(screen, "女");
        clickText(screen, "寒暑假工");
        clickRow((RecyclerView) screen.findViewById(R.id.rv_work_type), "派单");
        clickText(screen, "确定");
        waitFor(() -> shows(list, holiday) && !shows(list, day));
        tabs.getChildAt(2).performClick();
        clickText(screen, "重置");
        clickText(screen, "确定");
        waitFor(() -> shows(list, holiday, day));

        // back on the tab without a confirmed city: it offers to locate, through the home tab; the new city's
        // list no longer keeps the old city's district (海珠区); once its second page has loaded, a district
        // picked is asked for from its first page
        String yinzhou = job(com, "1", "13103", "派单", "150");
        // Twelve jobs in the new city, eleven of them in district 13101 and one in 13103, more
        // than one list page.
        for (int i = 0; i < 10; i++) job(com, "1", "13101", "派单", "150");
        String haishu = job(com, "1", "13101", "派单", "150");
        // With location granted and the stub set, going Home and back to Part-time raises two
        // tips, to locate and then to switch city, and both are accepted.
        grantLocation();
        System.setProperty("stub.location", "29.87,121.55,浙江省,宁波市");
        main.findViewById(R.id.rb_main_home).performClick();
        main.findViewById(R.id.rb_main_part_time).performClick();
        answerTip("是否获取当前定位", true);
        answerTip("请问是否切换到当前城市：宁波", true);
        waitFor(() -> shows(list, haishu, yinzhou) && !shows(list, day));
        // the menu is built anew for the new city
        tabs = (ViewGroup) menu.getChildAt(0);
        popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        tabs.getChildAt(0).performClick();
        clickRow((RecyclerView) popups.getChildAt(0), "鄞州区");
        waitFor(() -> shows(list, yinzhou) && !shows(list, haishu));
    }

    // C8
    @Test
    public void salaryRanking() throws Exception {
        TestUser com = company("500000");
        // Two daily jobs in one district with wages 9900 and 9800, each given its own worker.
        String[] jobs = {job(com, "1", "13001", "家教", "9900"), job(com, "1", "13001", "家教", "9800")};
        String[] names = new String[2];
        TestUser[] workers = new TestUser[2];
        for (int i = 0; i < 2; i++) {
            workers[i] = verifyPerson(newUser());
            // Each nickname joins the index with the phone from its eighth character on, so names
            // differ between runs.
            names[i] = "榜" + i + workers[i].phone.substring(7);
            post("/api/userApiController/editUserInfo", workers[i].with("nickname", names[i]));
            apply(workers[i], jobs[i], names[i]);
        }
        // the server's clock moves to the work day, then past the end; it is put back after the checkout
        advanceDays(3);
        for (int i = 0; i < 2; i++) post("/api/publicApiController/scanCodeSign", workers[i].with("workId", jobs[i]));
        advanceDays(2);
        for (int i = 0; i < 2; i++) checkout(com, jobs[i], workers[i]);
        // Undoes the 3 + 2 days moved above, so jobs made later are dated from the server's real
        // today again.
        advanceDays(-5);

        RankActivity rank = start(RankActivity.class);
        assertEquals("薪金排行榜", title(rank));
        final RecyclerView rv = waitForList(rank, R.id.rv_list);
        List<String> rows = rows(rv);
        // Rows start with the rank and a line break, then the name; the higher wage ranks first.
        assertTrue(rows.get(0), rows.get(0).startsWith("1\n" + names[0]) && rows.get(0).contains("¥9900"));
        assertTrue(rows.get(1), rows.get(1).startsWith("2\n" + names[1]) && rows.get(1).contains("¥9800"));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_rank).getVisibility());
        // Tapping a ranking row starts no screen.
        clickRow(rv, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // C9
    @Test
    public void customWishesAddedThenListed() throws Exception {
        TestUser com = company("500000");
        // Two daily 快递 jobs and one internship in district 20002; only the daily ones should match
        // the wish saved below.
        String a = job(com, "1", "20002", "快递", "210");
        String b = job(com, "1", "20002", "快递", "190");
        String intern = job(com, "2", "20002", "快递", "3000");
        TestUser me = signIn(newUser());
        PersonalActivity personal = start(PersonalActivity.class);
        assertEquals("私人定制", title(personal));
        waitFor(() -> texts(personal.findViewById(R.id.fl_list)).contains("暂无数据"));
        AddPersonalActivity add = open(personal, R.id.ll_reload_empty_data, AddPersonalActivity.class);
        final RecyclerView fields = waitForList(add, R.id.rv_work_field);
        // Validation follows the form. Each of province, city and district needs the one before
        // it, then work type (tv_day), then work field.
        clickToast(add, R.id.btn_confirm, "请选择省份");
        clickToast(add, R.id.tv_city, "请先选择省份");
        click(add, R.id.tv_province);
        // pick works on the wheel dialog that the click just opened.
        pick("广东");
        clickToast(add, R.id.btn_confirm, "请选择城市");
        clickToast(add, R.id.tv_dis, "请先选择城市");
        click(add, R.id.tv_city);
        pick("佛山");
        click(add, R.id.tv_dis);
        pick("南海区");
        assertEquals("广东|佛山|南海区", text(add, R.id.tv_province) + "|" + text(add, R.id.tv_city) + "|" + text(add, R.id.tv_dis));
        clickToast(add, R.id.btn_confirm, "请选择工作类型");
        click(add, R.id.tv_day);
        clickToast(add, R.id.btn_confirm, "请选择工作领域");
        clickRow(fields, "快递");
        submit(add, R.id.btn_confirm, "添加成功");
        // Saving closes both the add screen and PersonalActivity.
        assertTrue(add.isFinishing() && personal.isFinishing());
        // The saved wish reads back as province 44, city 200, district 20002, scope 1 from tv_day,
        // and field 快递.
        JsonObject saved = data("/api/publicApiController/getPersonal", me.auth());
        assertEquals("44|200|20002|1|快递", saved.get("provId").getAsString() + "|" + saved.get("cityId").getAsString() + "|"
                + saved.get("distId").getAsString() + "|" + saved.get("workScope").getAsString() + "|" + saved.get("workType").getAsString());

        // A new PersonalActivity lists only the two daily jobs.
        PersonalActivity again = start(PersonalActivity.class);
        final RecyclerView rv = waitForList(again, R.id.rv_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shows(rv, a, b) && !shows(rv, intern));
        clickRow(rv, title(a));
        assertEquals(a, nextIntent(JobDetailActivity2.class).getStringExtra("workId"));

        // Reopening the add screen shows the saved wish, with its district filled and only the day
        // type selected.
        AddPersonalActivity edit = start(AddPersonalActivity.class);
        waitFor(() -> text(edit, R.id.tv_dis).equals("南海区"));
        assertTrue(edit.findViewById(R.id.tv_day).isSelected() && !edit.findViewById(R.id.tv_inter).isSelected());
    }

    // C10
    @Test
    public void welfareSignUpCancelAndCollect() throws Exception {
        // all is the server list in the order the screen shows it. open is the first item still
        // open, and ended is the last one with isApplyEnd 1.
        JsonArray all = dataList("/api/workApiController/getWealList");
        PublicWelfareActivity list = start(PublicWelfareActivity.class);
        assertEquals("社会公益", title(list));
        final RecyclerView rv = waitForList(list, R.id.rv_list);
        List<String> rows = rows(rv);
        assertEquals(all.size(), rows.size());
        JsonObject open = null, ended = null;
        for (int i = 0; i < all.size(); i++) {
            JsonObject w = all.get(i).getAsJsonObject();
            assertTrue(rows.get(i).contains(w.get("title").getAsString()));
            if (w.get("isApplyEnd").getAsString().equals("1")) ended = w; else if (open == null) open = w;
        }
        clickRow(rv, open.get("title").getAsString());
        Intent toDetail = nextIntent(PublicWelfareDetailActivity.class);
        PublicWelfareDetailActivity detail = start(PublicWelfareDetailActivity.class, toDetail);
        waitForWelfare(detail, "我要报名");
        // While signed out, collecting sends the user to login.
        click(detail, R.id.tv_collect);
        nextIntent(com.rallevik.superparttimejob.activity.main.LoginActivity.class);

        TestUser me = signIn(verifyPerson(newUser()));
        final PublicWelfareDetailActivity mine = start(PublicWelfareDetailActivity.class, toDetail);
        // loaded (the button reads 我要报名 before that too)
        waitForWelfare(mine, "我要报名");
        click(mine, R.id.tv_push_resume);
        Intent toSign = nextIntent(SignWelfareActivity.class);
        SignWelfareActivity sign = start(SignWelfareActivity.class, toSign);
        assertEquals("在线报名", title(sign));
        // The form is prefilled with the user's name. A blank name, an empty phone and a malformed
        // phone are each refused in turn.
        assertEquals("张三", text(sign, R.id.et_name));
        type(sign, R.id.et_name, " ");
        clickToast(sign, R.id.btn_commit, "请输入姓名");
        type(sign, R.id.et_name, "李雷");
        type(sign, R.id.et_phone, "");
        clickToast(sign, R.id.btn_commit, "请输入手机号");
        type(sign, R.id.et_phone, "12345");
        clickToast(sign, R.id.btn_commit, "手机号格式不正确");
        type(sign, R.id.et_phone, "13800001111");
        submit(sign, R.id.btn_commit, "报名成功");
        assertTrue(sign.isFinishing());
        // The detail screen left open changes its button to 取消, and the server reports isApply 1.
        assertEquals("取消", text(mine, R.id.tv_push_resume));
        String wealId = open.get("id").getAsString();
        assertEquals("1", data("/api/workApiController/getWealInfo", me.with("wealId", wealId)).get("isApply").getAsString());

        // A second sign-up for the same activity gets the server's refusal as its toast.
        SignWelfareActivity twice = start(SignWelfareActivity.class, toSign);
        type(twice, R.id.et_phone, "13800001111");
        submit(twice, R.id.btn_commit, "您已报名该活动");

        // Cancelling disables the button and sets it to 已取消.
        submit(mine, R.id.tv_push_resume, "取消成功");
        assertFalse(mine.findViewById(R.id.tv_push_resume).isEnabled());
        assertEquals("已取消", text(mine, R.id.tv_push_resume));

        // Collecting selects tv_collect and adds the item to the type 2 collect list; a second
        // press clears both.
        submit(mine, R.id.tv_collect, "收藏成功");
        assertTrue(mine.findViewById(R.id.tv_collect).isSelected());
        JsonArray collects = dataList("/api/publicApiController/getCollectList", me.with("type", "2"));
        assertEquals(wealId, collects.get(0).getAsJsonObject().getAsJsonObject("weal").get("id").getAsString());
        submit(mine, R.id.tv_collect, "取消收藏成功");
        assertFalse(mine.findViewById(R.id.tv_collect).isSelected());

        // The ended item's page shows 报名已结束 with its button disabled.
        clickRow(rv, ended.get("title").getAsString());
        final PublicWelfareDetailActivity over = next(PublicWelfareDetailActivity.class);
        waitForWelfare(over, "报名已结束");
        assertFalse(over.findViewById(R.id.tv_push_resume).isEnabled());
    }

    /*------------------------------------------------------------------------------------------*/

    /** Waits for the welfare page to show its loaded detail, with the button reading the text. */
    private static void waitForWelfare(final PublicWelfareDetailActivity page, final String button) {
        waitFor(() -> text(page, R.id.tv_push_resume).equals(button) && text(page, R.id.tv_sign_num).endsWith("人"));
    }

    private static HomeFragment home(MainActivity main) {
        // The home tab's fragment is found by its tag, home.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    /** A quick tap on the banner's page (the pager takes a press of at most 100 ms of real time as a click). */
    private static void tap(WzhAutoScrollViewPager pager, int page) {
        // Jumps to the page without animation so the touches act on it.
        pager.setCurrentItem(page, false);
        // A cancelled press comes first, then a down and an up at almost the same uptime, well
        // inside the 100 ms the pager counts as a click.
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_CANCEL);
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_UP);
        idle();
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at point (10, 10), and the event goes straight to
        // onTouchEvent.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The pull-down gesture's end: the layout calls its refresh listener. */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener by reflection and calls onRefresh directly, as the end of a
        // pull would. A listener must already be set.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    /** The texts of each row of the list ("" for a row not laid out). */
    private static List<String> rows(RecyclerView rv) {
        // row(rv, i) gives null for a position not laid out. That becomes an empty string, so list
        // indices still match adapter positions.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            rows.add(row == null ? "" : texts(row));
        }
        return rows;
    }

    /** Whether the list shows a row for each of the jobs. */
    private static boolean shows(RecyclerView rv, String... jobIds) {
        // Ids must come from job(), because their titles are looked up in TITLES and searched for
        // in the rows joined by |.
        String all = String.join("|", rows(rv));
        for (String id : jobIds) if (!all.contains(title(id))) return false;
        return true;
    }

    private static void clickRow(RecyclerView rv, String text) {
        // Clicks the first row containing the text; if none does, the test fails with all rows
        // listed.
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                clickRow(rv, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Picks the item on the showing ComScopeDialog's wheel (a tap on its row) and confirms. */
    @SuppressWarnings("unchecked")
    private static void pick(String name) throws Exception {
        // The latest dialog is the picker that the last click opened.
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PicketScrollView wheel = decor.findViewById(R.id.psv_scope);
        // The wheel keeps its items private, so mDataList is read by reflection to find the name's
        // index.
        Field data = PicketScrollView.class.getDeclaredField("mDataList");
        data.setAccessible(true);
        int index = -1;
        List<Pickers> items = (List<Pickers>) data.get(wheel);
        for (int i = 0; i < items.size(); i++) if (items.get(i).getShowContent().equals(name)) index = i;
        // The tap lands index rows below the wheel's centre, at 44 dp per row, assuming item 0
        // sits at the centre. At density 2, item 3 is 3 × 44 × 2 = 264 px below the middle.
        float y = wheel.getHeight() / 2f + index * 44 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        // 确定 confirms the pick.
        clickText(decor, "确定");
    }

    /** Clicks the shown view whose text is exactly the given text. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("shown: " + text, view != null);
        view.performClick();
        // idle lets the work of the click run before the caller checks the result.
        idle();
    }

    private static View find(View view, String text) {
        // Depth-first in child order, skipping views that are not shown, so hidden popups with the
        // same text are ignored; the first exact match wins.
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

    /** A paid (recruiting) job of the company in the district's city, with its own title; returns its id. */
    private static String job(TestUser com, String type, String distId, String workType, String wages, String... more) {
        // The city id is the district id without its last two digits, and the province follows the
        // city prefix. 13101 gives city 131 and province 33; 20002 gives city 200 and province 44.
        String cityId = distId.substring(0, distId.length() - 2);
        // Work starts three days after the server's today and runs two days, since end = start +
        // 1.
        LocalDate start = serverToday(com).plusDays(3);
        // The default title joins the running counter with nanoTime modulo 100000, and a title
        // pair in more replaces it.
        String title = "职位" + (++sTitle) + "-" + System.nanoTime() % 100000;
        for (int i = 0; i < more.length; i += 2) if (more[i].equals("title")) title = more[i + 1];
        String[] form = {"type", type, "title", title, "wages", wages, "totalNum", "5", "startDate", start.toString(),
                "endDate", start.plusDays(1).toString(), "provId", cityId.startsWith("13") ? "33" : "44", "cityId", cityId,
                "distId", distId, "workType", workType};
        // more is appended after the fixed fields, so callers can add fields such as gender.
        String[] all = Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        String id = addJob(com, true, all);
        // Recording the title lets title(id) map the id back for row checks.
        TITLES.add(new String[]{id, title});
        return id;
    }

    /**
     * Shared by every test in the JVM; entries are only ever added.
     */
    private static final List<String[]> TITLES = new ArrayList<>();

    private static String title(String id) {
        // Linear search; null for an id that job() did not make.
        for (String[] t : TITLES) if (t[0].equals(id)) return t[1];
        return null;
    }
}
