/*
 * Robolectric tests that drive the job detail, sign-up, QR sign-in, sharing, navigation and
 * company screens against a local test server. Each test first builds server state with the HTTP
 * helpers (post, data, dataList). It then signs a user in, drives activities with clicks and
 * waits, and checks both the widgets and what the server records afterwards. The company field
 * links the helpers: newJob creates it on first use, and openDetail reads its id and phone, so
 * openDetail needs newJob or an explicit assignment to run first. Native graphics mode lets
 * bitmaps such as QR codes be drawn and decoded.
 */
package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.qrcode.QrCodeHelper;
import com.lib.qrcode.QrCodeScanActivity;
import com.rallevik.superparttimejob.activity.helper.MyCollectActivity;
import com.rallevik.superparttimejob.activity.helper.resume.ResumeDetailActivity;
import com.rallevik.superparttimejob.activity.home.NavigationActivity;
import com.rallevik.superparttimejob.activity.home.SignOnLineActivity;
import com.rallevik.superparttimejob.activity.home.com.Com360PictureActivity;
import com.rallevik.superparttimejob.activity.home.com.ComCommentActivity;
import com.rallevik.superparttimejob.activity.home.com.ComPartTimeListActivity;
import com.rallevik.superparttimejob.activity.home.com.EnterpriseInfoActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity;
import com.rallevik.superparttimejob.activity.home.job.JobDetailActivity2;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.fragment.home.EnterpriseInfoFragment;
import com.rallevik.superparttimejob.fragment.home.JobDetailFragment2;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.gridSelected.PhotoPagerActivity;
import com.zph.glpanorama.GLPanorama;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: job detail, applying, QR sign-in, sharing, navigation and company pages (D1-D9, F1-F5). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AppTest {

    /**
     * Employer that owns every job a test makes; JUnit builds a new instance per test, so it
     * starts null in each test, and the f1 tests assign it before newJob so their authenticated
     * company is reused.
     */
    private TestUser company;

    /**
     * scan points the stub.qr.image system property at a temporary PNG; clearing it after each
     * test keeps a later test from reading that image.
     */
    @After
    public void noQrImage() {
        System.clearProperty("stub.qr.image");
    }

    /*--------------------helpers--------------------*/

    /** Refuses the screen's last permission request (the system dialog). */
    private static void refusePermissions(Activity activity) {
        // The request is read before the result is sent, because its code and permission list must
        // be echoed back unchanged for the activity to match its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // the system's permission screen
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // One result per requested permission, all -1, which is PackageManager.PERMISSION_DENIED,
        // so a request for two permissions is answered with {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, -1);
        // Feeding the result straight to the activity replaces a user tapping deny; idle then lets
        // the toast or dialog this triggers appear.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** A job of the company (a verified one with ¥1000, made first), published and paid for; day jobs work tomorrow. */
    private String newJob(String type, String gender, int totalNum) {
        // Created only once per test, so several jobs made in one test share one employer, which
        // openDetail and the company checks rely on.
        if (company == null) company = company("1000");
        // Arguments after the company are key/value pairs, for example "type", "1", "gender", "0",
        // "totalNum", "2"; the count goes in as text because every value is a string.
        return addJob(company, true, "type", type, "gender", gender, "totalNum", String.valueOf(totalNum));
    }

    /** A verified person with gender 1 (man), signed in to the app. */
    private static TestUser person() {
        // The gender is edited on the server before signIn, as d2_checksOfTheForm also does when
        // it changes a gender, so the signed-in session starts from the edited record.
        TestUser me = verifyPerson(newUser());
        post("/api/userApiController/editUserInfo", me.with("gender", "1"));
        return signIn(me);
    }

    /**
     * Needs company set, since its id goes to the screen and its phone forms the expected title.
     */
    private JobDetailActivity2 openDetail(String workId, boolean isJobAdmin) {
        // Started from the application context; next then picks the started JobDetailActivity2 off
        // the started-activity queue.
        JobDetailActivity2.start(RuntimeEnvironment.getApplication(), workId, company.id, isJobAdmin);
        JobDetailActivity2 activity = next(JobDetailActivity2.class);
        // The title of the first page inside the ViewPager is waited for, so no assertion runs
        // before the job has loaded; the expected title ends with the company phone from index 7
        // on.
        waitForText(activity.findViewById(R.id.vp_job), R.id.tv_title, "测试兼职" + company.phone.substring(7));
        return activity;
    }

    /** A new job's detail on its company tab, as a new person sees it once the company has loaded. */
    private JobDetailActivity2 companyTab() {
        // A day job (type "1") open to any gender with two places, made before the person so the
        // company exists when openDetail needs it.
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        tapSegment(detail, 1);
        // Switching tabs alone is not enough: the company name is only filled in once its data
        // arrives, so the wait guards later reads of that page.
        waitForText(page(detail, EnterpriseInfoFragment.class), R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        return detail;
    }

    /**
     * Returns the view of the first attached fragment of the class. It fails the test with an
     * AssertionError, rather than returning null, when no such fragment is attached.
     */
    private static View page(JobDetailActivity2 activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The job's detail with 报名 tapped: the sign-up form it opens. */
    private SignOnLineActivity signForm(String workId) {
        // A fresh detail is opened on every call, so a form can be reopened after the user's data
        // changed, as d2_checksOfTheForm does.
        click(openDetail(workId, false), R.id.ll_push_resume);
        return next(SignOnLineActivity.class);
    }

    /** Taps the SegmentControl's segment index (of 2). */
    private static void tapSegment(Activity activity, int index) {
        View segment = activity.findViewById(R.id.segment_control);
        // Aims at the middle of segment index of two equal halves; with a width of 400, index 0
        // gives 100 and index 1 gives 300.
        float x = segment.getWidth() * (index + 0.5f) / 2;
        // Down then up at the same point and y = 5, so the control sees a tap rather than a drag.
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    /** Waits for the share dialog that shows the text, taps the button and waits for 已分享; returns the dialog. */
    private static Dialog share(String text, int button) {
        // awaitDialog finds the dialog by the text it shows, such as the name of one share target.
        Dialog share = awaitDialog(text);
        click(share, button);
        waitForToast("已分享");
        // Clears recorded toasts so a later waitForToast or assertToast cannot match this 已分享.
        ShadowToast.reset();
        return share;
    }

    /** In the 投递 dialog, once it lists the resumes: taps 确定 and returns the first row's resume name. */
    private static String sendFirstResume() {
        Dialog dialog = awaitDialog("投递");
        // The first row's name is read before 确定 is tapped, because confirming can close the
        // dialog and its list.
        String name = rowText(waitForList(dialog.getWindow().getDecorView(), R.id.rv_resume), 0, R.id.tv_resume_name);
        click(dialog, R.id.tv_confirm);
        return name;
    }

    /*--------------------D. job detail / apply / sign--------------------*/

    @Test
    public void d1_viewJobAndCallTheContact() {
        // A one-day job (type "1") for any gender ("0") with two places; the next lines check its
        // pay, unit, date range and button label.
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 activity = openDetail(workId, false);
        View job = page(activity, JobDetailFragment2.class);
        assertEquals("100", text(job, R.id.tv_money));
        assertEquals("元/天", text(job, R.id.tv_money_unit));
        // Both ends of the range are the day after the server's today, so the label repeats the
        // same date twice.
        String day = serverToday(company).plusDays(1).toString();
        assertEquals("工作日期：" + day + "  -  " + day, text(job, R.id.tv_work_date));
        assertEquals("我要报名", text(job, R.id.tv_push_resume));
        // The map's first marker must sit at the job's coordinates, the same 23.13, 113.33 that d7
        // passes to navigation.
        LatLng marker = ((MapView) job.findViewById(R.id.mapview)).getMap().getMarkers().get(0).getPosition();
        assertEquals(23.13, marker.latitude, 1e-9);
        assertEquals(113.33, marker.longitude, 1e-9);

        // the call: refused, then allowed
        click(job, R.id.tv_contacts_phone);
        // Confirming the tip that shows the contact number is what asks for the call permission;
        // refusing it should give only the toast.
        answerTip("13800001111", true);
        refusePermissions(activity);
        assertToast("电话权限已被禁止");
        // Once the permission is granted, the same two steps start an ACTION_CALL intent with a
        // tel: URI instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(job, R.id.tv_contacts_phone);
        answerTip("13800001111", true);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());
    }

    /**
     * Applies to one day job while a second job's detail stays open below, then checks that only
     * the applied job's button changes and that the server counts one application.
     */
    @Test
    public void d2_applyForADayJob() {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        // another job's detail, still open beneath (as from its company's other jobs), is not applied to
        JobDetailActivity2 other = openDetail(newJob("1", "0", 2), false);
        JobDetailActivity2 detail = openDetail(workId, false);
        // The form comes filled from the verified person: name, phone and the masked ID number. No
        // agreement row is shown for a day job.
        SignOnLineActivity sign = open(detail, R.id.ll_push_resume, SignOnLineActivity.class);
        assertEquals("报名信息", title(sign));
        assertEquals("张三", text(sign, R.id.et_name));
        assertEquals(me.phone, text(sign, R.id.et_phone));
        assertEquals("11010119900101****", text(sign, R.id.et_id_num));
        assertFalse(sign.findViewById(R.id.ll_agreement_root).isShown());
        // submit taps the button and waits for the toast; the form then finishes itself.
        submit(sign, R.id.btn_confirm_commit, "报名成功");
        assertTrue(sign.isFinishing());
        assertEquals("取消", text(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        // The other detail still offers 我要报名, so the state change reaches only the detail of the
        // applied job.
        assertEquals("我要报名", text(page(other, JobDetailFragment2.class), R.id.tv_push_resume));
        JsonObject job = data("/api/workApiController/getWorkInfo", me.with("workId", workId));
        assertEquals(1, job.get("applyNum").getAsInt());
        assertEquals("1", job.get("isApply").getAsString());
    }

    /**
     * Walks the three refusals in order: no user, an unverified user, then a job whose single
     * place is taken. Each tap on ll_push_resume leads to a different screen or dialog.
     */
    @Test
    public void d2_guardsOfTheDetail() {
        String workId = newJob("1", "0", 1);
        // not signed in -> login
        MainApp.setUserModel(new UserModel());
        click(openDetail(workId, false), R.id.ll_push_resume);
        nextIntent(LoginActivity.class);
        // not verified -> the verify dialog
        signIn(newUser());
        click(openDetail(workId, false), R.id.ll_push_resume);
        answerTip("您还没有进行个人认证", true);
        nextIntent(AuthenticationActivity.class);
        // full
        apply(verifyPerson(newUser()), workId, "张三");
        person();
        click(openDetail(workId, false), R.id.ll_push_resume);
        awaitDialog("报名人数已满");
        // A null here proves that the full dialog started no activity, such as the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The form checks run in order: empty name, then a missing gender, then a gender the job
     * excludes, then a malformed contact phone. applyNum stays 0 throughout.
     */
    @Test
    public void d2_checksOfTheForm() {
        String anyGender = newJob("1", "0", 2);
        String women = newJob("1", "2", 2);
        // verifyPerson alone leaves gender unset, unlike person(), which is what the 请选择性别 check
        // needs.
        TestUser me = signIn(verifyPerson(newUser()));   // gender not set
        SignOnLineActivity sign = signForm(anyGender);
        type(sign, R.id.et_name, "");
        clickToast(sign, R.id.btn_confirm_commit, "请输入姓名");
        type(sign, R.id.et_name, "张三");
        clickToast(sign, R.id.btn_confirm_commit, "请选择性别");

        // A man (gender "1") is applied to a job with gender "2"; the mismatch shows a dialog, not
        // a toast.
        post("/api/userApiController/editUserInfo", me.with("gender", "1"));
        signIn(me);
        sign = signForm(women);
        click(sign, R.id.btn_confirm_commit);
        awaitDialog("性别不符合招聘要求");

        // a contact phone that is no phone number
        post("/api/userApiController/perAuth", me.with("perName", "张三", "perIdcard", "110101199001011234",
                "perIdcardFront", "f.png", "perIdcardBack", "b.png", "perPhone", "12345"));
        signIn(me);
        sign = signForm(anyGender);
        clickToast(sign, R.id.btn_confirm_commit, "手机号格式不正确");
        // Read without the user's auth; no check above may have created an application.
        assertEquals(0, data("/api/workApiController/getWorkInfo", "workId", anyGender).get("applyNum").getAsInt());
    }

    /**
     * An hourly job (type "3") needs a deposit. The form asks in turn for the agreement, a pay
     * password and enough balance, then takes the payment.
     */
    @Test
    public void d3_hourlyJobWithTheDeposit() {
        String workId = newJob("3", "0", 2);
        TestUser me = person();
        JobDetailActivity2 detail = openDetail(workId, false);
        assertEquals("元/小时", text(page(detail, JobDetailFragment2.class), R.id.tv_money_unit));
        SignOnLineActivity sign = open(detail, R.id.ll_push_resume, SignOnLineActivity.class);
        // the agreement
        click(sign, R.id.tv_agreement);
        // The agreement opens a web screen whose title and content come as extras; the content
        // must name the 50 deposit.
        Intent web = nextIntent(WebViewActivity.class);
        assertEquals("劳动保障协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("保证金50元"));
        clickToast(sign, R.id.btn_confirm_commit, "请同意劳动保障协议");
        click(sign, R.id.cb_agreement);
        // no pay password yet
        click(sign, R.id.btn_confirm_commit);
        // Without a pay password, confirming the tip opens PaySetActivity; the test then sets the
        // password on the server and signs in again.
        answerTip("请先设置支付密码", true);
        nextIntent(PaySetActivity.class);
        signIn(setPayPassword(me));
        // no money yet
        click(sign, R.id.btn_confirm_commit);
        answerTip("余额不足，是否去充值", true);
        Intent recharge = nextIntent(RechargeActivity.class);
        // The recharge screen gets type 1 and userType "1"; both are extras the form passes.
        assertEquals(1, recharge.getIntExtra("type", 0));
        assertEquals("1", recharge.getStringExtra("userType"));
        // Credits 80, so paying the 50 deposit leaves 30, the balance checked below.
        credit(me, "1", "80");
        // pay the deposit
        click(sign, R.id.btn_confirm_commit);
        // The same password setPayPassword gave the user.
        payPassword("123456");
        waitForToast("报名成功");
        assertTrue(sign.isFinishing());
        // After the toast, the form has finished and the detail shows a 报名成功 dialog of its own.
        awaitDialog("报名成功");
        assertEquals("取消", text(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        assertEquals(30.0, serverUser(me).get("perBalance").getAsDouble(), 1e-9);
        assertTrue(data("/api/workApiController/getWorkInfo", me.with("workId", workId)).get("showTip").getAsString().contains("保证金50"));
    }

    /**
     * A user signed in through an openid, with no bound phone, is sent to EditPasswordActivity
     * with type 3 instead of paying. The form's own call row still dials the job contact.
     */
    @Test
    public void d3_accountGuardsAndTheContactCall() {
        String workId = newJob("3", "0", 2);
        // signed in with WeChat: no phone bound
        TestUser wx = openidUser("1");
        post("/api/userApiController/editUserInfo", wx.with("gender", "1"));
        post("/api/userApiController/perAuth", wx.with("perName", "李四", "perIdcard", "110101199001011234",
                "perIdcardFront", "f.png", "perIdcardBack", "b.png", "perPhone", "13700001111"));
        signIn(wx);
        SignOnLineActivity sign = signForm(workId);
        click(sign, R.id.cb_agreement);
        click(sign, R.id.btn_confirm_commit);
        answerTip("请先绑定手机号码和设置支付密码", true);
        assertEquals(3, nextIntent(EditPasswordActivity.class).getIntExtra("type", 0));
        // The permission is granted before the tap, so no permission request comes between the tip
        // and the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(sign, R.id.rl_call_phone);
        answerTip("13800001111", true);
        assertEquals("tel:13800001111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void d4_sendAResumeToAnInternship() {
        // An internship (type "2") takes a resume instead of the form; with no resume yet, the
        // button only shows the 暂无简历 toast.
        String workId = newJob("2", "0", 2);
        TestUser me = person();
        JobDetailActivity2 detail = openDetail(workId, false);
        View job = page(detail, JobDetailFragment2.class);
        assertEquals("投递简历", text(job, R.id.tv_push_resume));
        submit(detail, R.id.ll_push_resume, "暂无简历");

        // saveResume with only auth creates an empty resume, listed first as 简历1; sending it
        // brings the incomplete tip, and confirming opens that same resume for editing.
        String resumeId = data("/api/userApiController/saveResume", me.auth()).get("id").getAsString();
        click(detail, R.id.ll_push_resume);
        assertEquals("简历1", sendFirstResume());
        answerTip("该简历信息还没完善", true);
        assertEquals(resumeId, ((com.rallevik.superparttimejob.model.ResumeModel) nextIntent(ResumeDetailActivity.class)
                .getSerializableExtra("resumeModel")).getId());

        // Once the resume has a name it can be sent. The button then reads 已投递 and is disabled, so
        // it cannot be sent twice.
        post("/api/userApiController/editResume", me.with("resumeId", resumeId, "name", "张三"));
        click(detail, R.id.ll_push_resume);
        sendFirstResume();
        waitForToast("报名成功");
        assertEquals("已投递", text(job, R.id.tv_push_resume));
        assertFalse(job.findViewById(R.id.ll_push_resume).isEnabled());
        assertEquals(1, data("/api/workApiController/getWorkInfo", "workId", workId).get("applyNum").getAsInt());
    }

    @Test
    public void d5_cancelMyApplication() {
        // One place, taken by this user's own application, so the job is full while the user
        // cancels.
        String workId = newJob("1", "0", 1);   // full with mine
        TestUser me = person();
        apply(me, workId, "张三");
        JobDetailActivity2 detail = openDetail(workId, false);
        View job = page(detail, JobDetailFragment2.class);
        assertEquals("取消", text(job, R.id.tv_push_resume));
        click(detail, R.id.ll_push_resume);
        // The tip warns that cancelling is final and lowers the credit score; the server score
        // after confirming is expected to be 75.
        answerTip("取消后将不能再次报名，且会降低信用分", true);
        waitForToast("取消成功");
        assertEquals("已取消", text(job, R.id.tv_push_resume));
        JsonObject user = serverUser(me);
        assertEquals(75, user.get("perScore").getAsInt());
        // opened again: the server reports the application 取消中 (2), which the detail shows as a greyed 取消
        assertEquals("取消", text(page(openDetail(workId, false), JobDetailFragment2.class), R.id.tv_push_resume));
    }

    /**
     * Shares the job and then its company, each from the title-bar icon and from a button in the
     * page body; each share must end with 已分享.
     */
    @Test
    public void d6_shareAJobOrItsCompany() {
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        click(detail, R.id.iv_share);
        // The dialog closes after the chosen target is tapped.
        assertFalse(share("微信好友", R.id.tv_dialog_wechat).isShowing());
        click(page(detail, JobDetailFragment2.class), R.id.tv_share);
        share("朋友圈", R.id.tv_dialog_friend);

        // the company tab
        tapSegment(detail, 1);
        // The tap in the right half moves the ViewPager to page 1, the company page.
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_job)).getCurrentItem());
        click(detail, R.id.iv_share);
        share("QQ", R.id.tv_dialog_qq);
        // The company name is awaited before its share button is tapped, so the page has loaded.
        View com = page(detail, EnterpriseInfoFragment.class);
        waitForText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        click(com, R.id.tv_share);
        share("QQ", R.id.tv_dialog_qq);
    }

    /**
     * Tapping the workplace opens navigation with the job's coordinates and address as string
     * extras. The test then runs the navigation screen with a stubbed current location.
     */
    @Test
    public void d7_navigateToTheWorkplace() {
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        click(page(detail, JobDetailFragment2.class), R.id.rl_address);
        Intent intent = nextIntent(NavigationActivity.class);
        assertEquals("113.33", intent.getStringExtra("longitudeStr"));
        assertEquals("23.13", intent.getStringExtra("latitudeStr"));
        assertEquals("广东广州天河区体育西路1号", intent.getStringExtra("address"));
        System.setProperty("stub.location", "23.10,113.30,广东省,广州市");
        // The screen is started from the captured intent, so it gets the same extras the detail
        // sent.
        NavigationActivity nav = start(NavigationActivity.class, intent);
        assertEquals("广东广州天河区体育西路1号", title(nav));
        LatLng marker = ((MapView) nav.findViewById(R.id.mv_view)).getMap().getMarkers().get(0).getPosition();
        assertEquals(23.13, marker.latitude, 1e-9);
        assertEquals("导航", text(nav, R.id.tv_base_right));
        click(nav, R.id.tv_base_right);
        // The second choice opens a map app that is not installed here, so only a toast appears.
        click(awaitDialog("高德地图"), R.id.btn_dialog_second_select);
        assertToast("当前没有高德地图");
        click(nav, R.id.tv_base_right);
        click(awaitDialog("百度地图"), R.id.btn_dialog_first_select);
        // The first choice starts no activity either; a null next intent shows that.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A day job's applicant signs in on the work day by scanning the employer's code from the main
     * screen's helper tab. Only a superpt: code counts, and the server then lists one sign for the
     * month.
     */
    @Test
    public void d8_signInAtWorkByQrCode() throws Exception {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        apply(me, workId, "张三");
        // The job is for tomorrow, so the clock moves one day to make today the work day.
        advanceDays(1);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_main_helper);
        // the camera refused
        click(main, R.id.tv_sign);
        refusePermissions(main);
        assertToast("打开照相机权限已被禁止");
        // Both camera and storage are granted, so later taps on 签到 go straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a code of something else
        scan(main, "http://example.com/" + workId);
        assertToast("暂不支持此二维码");
        // the employer's code
        scan(main, "superpt:" + workId);
        awaitDialog("签到成功");
        // The first seven characters of an ISO date are the year and month, the format getSignList
        // takes.
        String month = serverToday(me).toString().substring(0, 7);
        JsonArray signs = dataList("/api/publicApiController/getSignList", me.with("workId", workId, "empId", me.id, "yearMonth", month));
        assertEquals(1, signs.size());
    }

    /** Taps 签到, lets the camera stand-in read a QR image of text, and hands its result back. */
    private void scan(MainActivity main, String text) throws Exception {
        // The code is drawn as a 300 by 300 bitmap and written as a PNG; the temporary file's path
        // goes in stub.qr.image.
        File png = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(png);
        QrCodeHelper.createQrCode(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty("stub.qr.image", png.getAbsolutePath());
        click(main, R.id.tv_sign);
        // The tap starts the scanner for a result; its intent is captured so the test can run the
        // scanner and pass the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only create is run: the scanner finishes at once and leaves a result code and data
        // intent, which receiveResult delivers to main as if the scanner had returned.
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, request.intent).create().get();
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    /**
     * An employer's view (isJobAdmin true) turns the apply button into 签到二维码. Tapping it shows a
     * dialog whose image decodes to the same superpt: text that d8 scans.
     */
    @Test
    public void d9_theEmployersSignInQrCode() throws Exception {
        String workId = newJob("1", "0", 2);
        signIn(company);
        JobDetailActivity2 detail = openDetail(workId, true);
        assertEquals("签到二维码", text(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        click(detail, R.id.ll_push_resume);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The QR image is the first child of the dialog's content view.
        ImageView code = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("superpt:" + workId, decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /*--------------------F. company pages--------------------*/

    @Test
    public void f1_companyPageWith360Photos() {
        // Authenticated with two 360-degree photos that the test server serves from /files/,
        // joined by a comma in comView.
        company = company("1000");
        String base = "http://127.0.0.1:" + SERVER.getPort() + "/files/";
        post("/api/userApiController/comAuth", company.with("comName", "测试企业" + company.phone.substring(7), "comLegal", "李四",
                "comPhone", company.phone, "comLicence", "licence.png", "comIntro", "一家测试企业", "comSize", "50人",
                "comView", base + "op_banner1.png," + base + "op_banner2.png"));
        JobDetailActivity2 detail = companyTab();
        View com = page(detail, EnterpriseInfoFragment.class);
        // The score, intro and size come from comAuth; the 80 score is not set by this test.
        assertEquals("诚信积分：80", text(com, R.id.tv_sincerity_score));
        assertEquals("一家测试企业", text(com, R.id.tv_about));
        assertEquals("规模50人", text(com, R.id.tv_scale));
        click(com, R.id.iv_pic);
        // The first photo tap asks for storage permissions; refusing gives a toast, and after
        // granting the same tap opens the viewer with both photo URLs.
        refusePermissions(detail);
        assertToast("读写权限已被拒绝");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(com, R.id.iv_pic);
        Intent intent = nextIntent(Com360PictureActivity.class);
        assertEquals(2, intent.getStringArrayListExtra("picPath").size());
        Com360PictureActivity pic = start(Com360PictureActivity.class, intent);
        assertNotNull(((GLPanorama) pic.findViewById(R.id.glpanorama)).getDrawable());
        // The first photo has no previous arrow. Next opens another viewer with the second photo,
        // which, as the last, shows previous but no next.
        assertFalse(pic.findViewById(R.id.iv_previous).isShown());
        Com360PictureActivity second = open(pic, R.id.iv_next, Com360PictureActivity.class);
        assertTrue(second.findViewById(R.id.iv_previous).isShown());
        assertFalse(second.findViewById(R.id.iv_next).isShown());
    }

    @Test
    public void f1_a360PhotoTheServerLacks() {
        company = company("1000");
        post("/api/userApiController/comAuth", company.with("comName", "测试企业" + company.phone.substring(7), "comLegal", "李四",
                "comPhone", company.phone, "comLicence", "licence.png", "comView", "http://127.0.0.1:" + SERVER.getPort() + "/files/none.png"));
        View com = page(companyTab(), EnterpriseInfoFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(com, R.id.iv_pic);
        // Passes once the latest dialog is hidden, which shows the wait dialog is dismissed when
        // the download fails instead of staying open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // the wait dialog goes when the photo fails
    }

    @Test
    public void f1_f2_companyFromMyCollectWithPhotos() {
        company = company("1000");
        String base = "http://127.0.0.1:" + SERVER.getPort() + "/files/";
        // comImgs, unlike comView, holds two ordinary company photos that the company page lists.
        post("/api/userApiController/comAuth", company.with("comName", "测试企业" + company.phone.substring(7), "comLegal", "李四",
                "comPhone", company.phone, "comLicence", "licence.png", "comImgs", base + "op_welfare1.png," + base + "op_welfare2.png"));
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        // F2 on the job's company tab
        JobDetailActivity2 detail = openDetail(workId, false);
        tapSegment(detail, 1);
        View com = page(detail, EnterpriseInfoFragment.class);
        waitForText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        // Collecting marks the button as selected and adds one company (type "1") to the server's
        // collect list.
        click(com, R.id.tv_collect);
        waitForToast("收藏成功");
        assertTrue(com.findViewById(R.id.tv_collect).isSelected());
        assertEquals(1, dataList("/api/publicApiController/getCollectList", me.with("type", "1")).size());

        // F1 from MyCollect: the photos
        MyCollectActivity collect = start(MyCollectActivity.class);
        RecyclerView collected = waitForList(collect, R.id.rv_list);
        // Tapping the collected company opens EnterpriseInfoActivity, whose content is waited for
        // inside fl_root.
        click(row(collected, 0), R.id.rl_com_info_root);
        final EnterpriseInfoActivity info = next(EnterpriseInfoActivity.class);
        assertEquals("企业信息", title(info));
        waitForText(info.findViewById(R.id.fl_root), R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        RecyclerView photos = (RecyclerView) info.findViewById(R.id.rv_com_imgs);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tapping the second photo opens the pager at index 1, titled 2/2 (one-based), with its
        // delete button hidden.
        clickRow(photos, 1, 0);
        Intent pager = nextIntent(PhotoPagerActivity.class);
        assertEquals(1, pager.getIntExtra("current_item", 0));
        assertTrue(pager.getBooleanExtra("HIDE_DELETE_BUTTON", false));
        PhotoPagerActivity big = start(PhotoPagerActivity.class, pager);
        assertEquals("2/2", title(big));
        assertFalse(big.findViewById(R.id.tv_base_right).isShown());

        // F2 undone there
        assertTrue(info.findViewById(R.id.tv_collect).isSelected());
        submit(info, R.id.tv_collect, "取消收藏成功");
        assertEquals(0, dataList("/api/publicApiController/getCollectList", me.with("type", "1")).size());
        // its share icon in the title bar, and the 分享 in its body
        click(info, R.id.iv_base_right);
        // The first dialog is dismissed so awaitDialog afterwards finds the one opened from the
        // body.
        awaitDialog("微信好友").dismiss();
        click(info, R.id.tv_share);
        awaitDialog("微信好友");
    }

    @Test
    public void f3_f4_f5_otherJobsReviewsAndTheWay() {
        // One day job and one internship with one place; the internship is the one viewed, and the
        // day job supplies the review.
        String workId = newJob("1", "0", 2);
        String other = newJob("2", "0", 1);
        // a settled worker's review
        TestUser worker = verifyPerson(newUser());
        apply(worker, workId, "张三");
        advanceDays(1);
        post("/api/publicApiController/scanCodeSign", worker.with("workId", workId));
        advanceDays(1);
        checkout(company, workId, worker);
        post("/api/publicApiController/addComment", worker.with("orderId", orderId(worker, workId), "status", "1", "content", "工资按时发"));

        person();
        JobDetailActivity2 detail = openDetail(other, false);
        tapSegment(detail, 1);
        View com = page(detail, EnterpriseInfoFragment.class);
        waitForText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        // F3
        final ComPartTimeListActivity jobs = open(com, R.id.rl_other_job, ComPartTimeListActivity.class);
        assertEquals("其他兼职", title(jobs));
        final RecyclerView rv = waitForList(jobs, R.id.rv_list);
        assertEquals("¥100元/月", rowText(rv, 0, R.id.tv_money));
        clickRow(rv, 0, 0);
        Intent job = nextIntent(JobDetailActivity2.class);
        assertEquals(other, job.getStringExtra("workId"));
        assertEquals(company.id, job.getStringExtra("comId"));
        // F4
        final ComCommentActivity reviews = open(com, R.id.rl_com_comment, ComCommentActivity.class);
        assertEquals("公司评价", title(reviews));
        final RecyclerView list = waitForList(reviews, R.id.rv_list);
        assertEquals("工资按时发", rowText(list, 0, R.id.tv_content));
        assertEquals("张三", rowText(list, 0, R.id.tv_name));
        // F5
        click(com, R.id.rl_work_address);
        // The company's address goes to navigation with the same coordinates as the job, but with
        // the company address.
        Intent nav = nextIntent(NavigationActivity.class);
        assertEquals("113.33", nav.getStringExtra("longitudeStr"));
        assertEquals("23.13", nav.getStringExtra("latitudeStr"));
        assertEquals("广东广州天河区", nav.getStringExtra("address"));
    }

    /*--------------------the older detail screen--------------------*/

    @Test
    public void jobDetailActivityAndItsCompany() {
        // The same apply flow on the older single-page detail screen, which shows pay and unit in
        // one label and the company as a row.
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        // This screen is started with only the workId, and its content is waited for inside
        // fl_root.
        JobDetailActivity.start(RuntimeEnvironment.getApplication(), workId);
        JobDetailActivity detail = next(JobDetailActivity.class);
        waitForText(detail.findViewById(R.id.fl_root), R.id.tv_title, "测试兼职" + company.phone.substring(7));
        assertEquals("职位详情", title(detail));
        assertEquals("100元/天", text(detail, R.id.tv_money));
        assertEquals("发布单位：测试企业" + company.phone.substring(7), text(detail, R.id.tv_push_organ));
        assertEquals("我要报名", text(detail, R.id.tv_push_resume));
        click(detail, R.id.iv_base_right);
        awaitDialog("微信好友");
        // apply there
        click(detail, R.id.tv_push_resume);
        // The verified person's form is filled in, so confirming at once applies.
        click(next(SignOnLineActivity.class), R.id.btn_confirm_commit);
        waitForToast("报名成功");
        assertEquals("取消", text(detail, R.id.tv_push_resume));
        assertEquals("1", data("/api/workApiController/getWorkInfo", me.with("workId", workId)).get("isApply").getAsString());
        // its company
        EnterpriseInfoActivity info = open(detail, R.id.rl_push_organ, EnterpriseInfoActivity.class);
        waitForText(info.findViewById(R.id.fl_root), R.id.tv_com_name, "测试企业" + company.phone.substring(7));
    }
}
