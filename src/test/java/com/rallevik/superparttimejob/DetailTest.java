package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: job detail, applying, QR sign-in, sharing, navigation and company pages (D1-D9, F1-F5). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AppTest {

    private static final String PAY = com.galdedex.wzh_lib.util.WzhAppUtil.getShaPwd("123456");
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private TestUser company;

    @After
    public void closeScreens() {
        System.clearProperty("stub.qr.image");
        System.clearProperty("stub.location");
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /*--------------------helpers--------------------*/

    /** waitFor, with the clock running (the screens show replies 200ms after they arrive). */
    private static void await(final Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static void awaitToast(final String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitText(final View root, final int id, final String text) {
        await(() -> text.equals(((TextView) root.findViewById(id)).getText().toString()));
    }

    /** Waits for the latest dialog to show a view with the text. */
    private static Dialog awaitDialog(final String text) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && ("\n" + texts(d.getWindow().getDecorView())).contains("\n" + text + "\n");
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for DialogTip's message, then taps its first (yes) button when yes is true. */
    private static void tip(String message, boolean yes) {
        Dialog d = awaitDialog(message);
        if (yes) clickView(d.findViewById(android.R.id.content), R.id.tv_recommended_yes);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Intent nextIntent(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started last, as the system would. */
    private <T extends Activity> T next(Class<T> cls) {
        return open(cls, nextIntent(cls));
    }

    private static void clickView(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("shown: " + root.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Refuses the screen's last permission request (the system dialog). */
    private static void refusePermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // the system's permission screen
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject data(String path, String... keyValues) {
        return post(path, keyValues).getAsJsonObject("resultData");
    }

    private static String serverToday(TestUser user) {
        return data("/api/userApiController/getUserInfo", user.auth()).get("createDate").getAsString().substring(0, 10);
    }

    /** A verified company with a pay password and ¥1000 (through the server). */
    private TestUser newCompany() {
        company = verifyCompany(newUser());
        post("/api/loginApiController/smsCode", "phone", company.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", company.with("code", SERVER.lastSmsCode(company.phone), "passwordPay", PAY));
        post("/api/payApiController/alipayCharge", company.with("userType", "2", "amount", "1000"));
        SERVER.confirmRecharge(SERVER.lastRechargeOrder(company.phone));
        return company;
    }

    /** A job of the company, published and paid for through the server; day jobs work tomorrow. */
    private String newJob(String type, String gender, int totalNum) {
        if (company == null) newCompany();
        String day = LocalDate.parse(serverToday(company)).plusDays(1).toString();
        List<String> form = new ArrayList<>(Arrays.asList("type", type, "title", "测试兼职" + company.phone.substring(7),
                "wages", "100", "totalNum", String.valueOf(totalNum), "provId", "44", "cityId", "198", "distId", "19801",
                "address", "广东广州天河区", "addressInfo", "体育西路1号", "lng", "113.33", "lat", "23.13",
                "gender", gender, "workType", "促销", "requirement", "认真负责", "linkMan", "王五",
                "linkPhone", "13800001111", "content", "按天结算"));
        if (!type.equals("2")) form.addAll(Arrays.asList("startDate", day, "endDate", day, "startTime", "09:00", "endTime", "18:00"));
        String workId = data("/api/workApiController/addWork", company.with(form.toArray(new String[0]))).get("id").getAsString();
        post("/api/workApiController/payWork", company.with("workId", workId, "passwordPay", PAY));
        return workId;
    }

    private static void apply(TestUser user, String workId) {
        post("/api/workApiController/applyWork", user.with("workId", workId, "type", "1", "name", "张三", "gender", "1", "phone", user.phone));
    }

    /** A verified person with gender 1 (man), signed in to the app. */
    private static TestUser person() {
        TestUser me = verifyPerson(newUser());
        post("/api/userApiController/editUserInfo", me.with("gender", "1"));
        return signIn(me);
    }

    private JobDetailActivity2 openDetail(String workId, boolean isJobAdmin) {
        JobDetailActivity2.start(RuntimeEnvironment.getApplication(), workId, company.id, isJobAdmin);
        JobDetailActivity2 activity = next(JobDetailActivity2.class);
        awaitText(activity.findViewById(R.id.vp_job), R.id.tv_title, "测试兼职" + company.phone.substring(7));
        return activity;
    }

    private static View page(JobDetailActivity2 activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the SegmentControl's segment index (of 2). */
    private static void tapSegment(Activity activity, int index) {
        View segment = activity.findViewById(R.id.segment_control);
        float x = segment.getWidth() * (index + 0.5f) / 2;
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        segment.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /*--------------------D. job detail / apply / sign--------------------*/

    @Test
    public void d1_viewJobAndCallTheContact() {
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 activity = openDetail(workId, false);
        View job = page(activity, JobDetailFragment2.class);
        assertEquals("100", textIn(job, R.id.tv_money));
        assertEquals("元/天", textIn(job, R.id.tv_money_unit));
        String day = LocalDate.parse(serverToday(company)).plusDays(1).toString();
        assertEquals("工作日期：" + day + "  -  " + day, textIn(job, R.id.tv_work_date));
        assertEquals("我要报名", textIn(job, R.id.tv_push_resume));
        LatLng marker = ((MapView) job.findViewById(R.id.mapview)).getMap().getMarkers().get(0).getPosition();
        assertEquals(23.13, marker.latitude, 1e-9);
        assertEquals(113.33, marker.longitude, 1e-9);

        // the call: refused, then allowed
        clickView(job, R.id.tv_contacts_phone);
        tip("13800001111", true);
        refusePermissions(activity);
        assertEquals("电话权限已被禁止", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickView(job, R.id.tv_contacts_phone);
        tip("13800001111", true);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());
    }

    @Test
    public void d2_applyForADayJob() {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        JobDetailActivity2 detail = openDetail(workId, false);
        click(detail, R.id.ll_push_resume);
        SignOnLineActivity sign = next(SignOnLineActivity.class);
        assertEquals("报名信息", sign.tvBaseCenterTitle.getText().toString());
        assertEquals("张三", text(sign, R.id.et_name));
        assertEquals(me.phone, text(sign, R.id.et_phone));
        assertEquals("11010119900101****", text(sign, R.id.et_id_num));
        assertFalse(sign.findViewById(R.id.ll_agreement_root).isShown());
        click(sign, R.id.btn_confirm_commit);
        awaitToast("报名成功");
        assertTrue(sign.isFinishing());
        assertEquals("取消", textIn(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        JsonObject job = data("/api/workApiController/getWorkInfo", me.with("workId", workId));
        assertEquals(1, job.get("applyNum").getAsInt());
        assertEquals("1", job.get("isApply").getAsString());
    }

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
        tip("您还没有进行个人认证", true);
        nextIntent(AuthenticationActivity.class);
        // full
        apply(verifyPerson(newUser()), workId);
        person();
        click(openDetail(workId, false), R.id.ll_push_resume);
        tip("报名人数已满", false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void d2_checksOfTheForm() {
        String anyGender = newJob("1", "0", 2);
        String women = newJob("1", "2", 2);
        TestUser me = signIn(verifyPerson(newUser()));   // gender not set
        click(openDetail(anyGender, false), R.id.ll_push_resume);
        SignOnLineActivity sign = next(SignOnLineActivity.class);
        type(sign, R.id.et_name, "");
        click(sign, R.id.btn_confirm_commit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.et_name, "张三");
        click(sign, R.id.btn_confirm_commit);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        post("/api/userApiController/editUserInfo", me.with("gender", "1"));
        signIn(me);
        click(openDetail(women, false), R.id.ll_push_resume);
        sign = next(SignOnLineActivity.class);
        click(sign, R.id.btn_confirm_commit);
        tip("性别不符合招聘要求", false);

        // a contact phone that is no phone number
        post("/api/userApiController/perAuth", me.with("perName", "张三", "perIdcard", "110101199001011234",
                "perIdcardFront", "f.png", "perIdcardBack", "b.png", "perPhone", "12345"));
        signIn(me);
        click(openDetail(anyGender, false), R.id.ll_push_resume);
        sign = next(SignOnLineActivity.class);
        click(sign, R.id.btn_confirm_commit);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data("/api/workApiController/getWorkInfo", "workId", anyGender).get("applyNum").getAsInt());
    }

    @Test
    public void d3_hourlyJobWithTheDeposit() {
        String workId = newJob("3", "0", 2);
        TestUser me = person();
        JobDetailActivity2 detail = openDetail(workId, false);
        assertEquals("元/小时", textIn(page(detail, JobDetailFragment2.class), R.id.tv_money_unit));
        click(detail, R.id.ll_push_resume);
        SignOnLineActivity sign = next(SignOnLineActivity.class);
        // the agreement
        click(sign, R.id.tv_agreement);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = nextIntent(WebViewActivity.class);
        assertEquals("劳动保障协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("保证金50元"));
        click(sign, R.id.btn_confirm_commit);
        assertEquals("请同意劳动保障协议", ShadowToast.getTextOfLatestToast());
        click(sign, R.id.cb_agreement);
        // no pay password yet
        click(sign, R.id.btn_confirm_commit);
        tip("请先设置支付密码", true);
        nextIntent(PaySetActivity.class);
        post("/api/loginApiController/smsCode", "phone", me.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", me.with("code", SERVER.lastSmsCode(me.phone), "passwordPay", PAY));
        signIn(me);
        // no money yet
        click(sign, R.id.btn_confirm_commit);
        tip("余额不足，是否去充值", true);
        Intent recharge = nextIntent(RechargeActivity.class);
        assertEquals(1, recharge.getIntExtra("type", 0));
        assertEquals("1", recharge.getStringExtra("userType"));
        post("/api/payApiController/alipayCharge", me.with("userType", "1", "amount", "80"));
        SERVER.confirmRecharge(SERVER.lastRechargeOrder(me.phone));
        // pay the deposit
        click(sign, R.id.btn_confirm_commit);
        Dialog pay = awaitDialog("请输入支付密码");
        ((TextView) pay.findViewById(R.id.pv_psw)).setText("123456");
        awaitToast("报名成功");
        assertTrue(sign.isFinishing());
        awaitDialog("报名成功");
        assertEquals("取消", textIn(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        assertEquals(30.0, data("/api/userApiController/getUserInfo", me.auth()).get("perBalance").getAsDouble(), 1e-9);
        assertTrue(data("/api/workApiController/getWorkInfo", me.with("workId", workId)).get("showTip").getAsString().contains("保证金50"));
    }

    @Test
    public void d3_accountGuardsAndTheContactCall() {
        String workId = newJob("3", "0", 2);
        // signed in with WeChat: no phone bound
        TestUser wx = new TestUser();
        JsonObject login = data("/api/loginApiController/loginByOpenid", "openid", "wx-" + System.nanoTime(), "type", "1");
        wx.id = login.getAsJsonObject("user").get("id").getAsString();
        wx.token = login.get("token").getAsString();
        post("/api/userApiController/editUserInfo", wx.with("gender", "1"));
        post("/api/userApiController/perAuth", wx.with("perName", "李四", "perIdcard", "110101199001011234",
                "perIdcardFront", "f.png", "perIdcardBack", "b.png", "perPhone", "13700001111"));
        signIn(wx);
        click(openDetail(workId, false), R.id.ll_push_resume);
        SignOnLineActivity sign = next(SignOnLineActivity.class);
        click(sign, R.id.cb_agreement);
        click(sign, R.id.btn_confirm_commit);
        tip("请先绑定手机号码和设置支付密码", true);
        assertEquals(3, nextIntent(EditPasswordActivity.class).getIntExtra("type", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(sign, R.id.rl_call_phone);
        tip("13800001111", true);
        assertEquals("tel:13800001111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void d4_sendAResumeToAnInternship() {
        String workId = newJob("2", "0", 2);
        TestUser me = person();
        JobDetailActivity2 detail = openDetail(workId, false);
        View job = page(detail, JobDetailFragment2.class);
        assertEquals("投递简历", textIn(job, R.id.tv_push_resume));
        click(detail, R.id.ll_push_resume);
        awaitToast("暂无简历");

        String resumeId = data("/api/userApiController/saveResume", me.auth()).get("id").getAsString();
        click(detail, R.id.ll_push_resume);
        Dialog dialog = awaitDialog("投递");
        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv_resume);
        await(() -> rv.getAdapter() != null);
        assertEquals("简历1", textIn(row(rv, 0), R.id.tv_resume_name));
        clickView(dialog.findViewById(android.R.id.content), R.id.tv_confirm);
        tip("该简历信息还没完善", true);
        assertEquals(resumeId, ((com.rallevik.superparttimejob.model.ResumeModel) nextIntent(ResumeDetailActivity.class)
                .getSerializableExtra("resumeModel")).getId());

        post("/api/userApiController/editResume", me.with("resumeId", resumeId, "name", "张三"));
        click(detail, R.id.ll_push_resume);
        dialog = awaitDialog("投递");
        final RecyclerView rv2 = (RecyclerView) dialog.findViewById(R.id.rv_resume);
        await(() -> rv2.getAdapter() != null);
        row(rv2, 0);
        clickView(dialog.findViewById(android.R.id.content), R.id.tv_confirm);
        awaitToast("报名成功");
        assertEquals("已投递", textIn(job, R.id.tv_push_resume));
        assertFalse(job.findViewById(R.id.ll_push_resume).isEnabled());
        assertEquals(1, data("/api/workApiController/getWorkInfo", "workId", workId).get("applyNum").getAsInt());
    }

    @Test
    public void d5_cancelMyApplication() {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        apply(me, workId);
        JobDetailActivity2 detail = openDetail(workId, false);
        View job = page(detail, JobDetailFragment2.class);
        assertEquals("取消", textIn(job, R.id.tv_push_resume));
        click(detail, R.id.ll_push_resume);
        tip("取消后将不能再次报名，且会降低信用分", true);
        awaitToast("取消成功");
        assertEquals("已取消", textIn(job, R.id.tv_push_resume));
        JsonObject user = data("/api/userApiController/getUserInfo", me.auth());
        assertEquals(75, user.get("perScore").getAsInt());
        // the server's own reply when the job went on meanwhile
        assertEquals("已取消", textIn(page(openDetail(workId, false), JobDetailFragment2.class), R.id.tv_push_resume));
    }

    @Test
    public void d6_shareAJobOrItsCompany() {
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        click(detail, R.id.iv_share);
        Dialog share = awaitDialog("微信好友");
        clickView(share.findViewById(android.R.id.content), R.id.tv_dialog_wechat);
        awaitToast("已分享");
        assertFalse(share.isShowing());

        ShadowToast.reset();
        clickView(page(detail, JobDetailFragment2.class), R.id.tv_share);
        share = awaitDialog("朋友圈");
        clickView(share.findViewById(android.R.id.content), R.id.tv_dialog_friend);
        awaitToast("已分享");

        // the company tab
        tapSegment(detail, 1);
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_job)).getCurrentItem());
        ShadowToast.reset();
        click(detail, R.id.iv_share);
        share = awaitDialog("QQ");
        clickView(share.findViewById(android.R.id.content), R.id.tv_dialog_qq);
        awaitToast("已分享");
        ShadowToast.reset();
        View com = page(detail, EnterpriseInfoFragment.class);
        awaitText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        clickView(com, R.id.tv_share);
        share = awaitDialog("QQ");
        clickView(share.findViewById(android.R.id.content), R.id.tv_dialog_qq);
        awaitToast("已分享");
    }

    @Test
    public void d7_navigateToTheWorkplace() {
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        clickView(page(detail, JobDetailFragment2.class), R.id.rl_address);
        Intent intent = nextIntent(NavigationActivity.class);
        assertEquals("113.33", intent.getStringExtra("longitudeStr"));
        assertEquals("23.13", intent.getStringExtra("latitudeStr"));
        assertEquals("广东广州天河区体育西路1号", intent.getStringExtra("address"));
        System.setProperty("stub.location", "23.10,113.30,广东省,广州市");
        NavigationActivity nav = open(NavigationActivity.class, intent);
        assertEquals("广东广州天河区体育西路1号", nav.tvBaseCenterTitle.getText().toString());
        LatLng marker = ((MapView) nav.findViewById(R.id.mv_view)).getMap().getMarkers().get(0).getPosition();
        assertEquals(23.13, marker.latitude, 1e-9);
        assertEquals("导航", text(nav, R.id.tv_base_right));
        click(nav, R.id.tv_base_right);
        Dialog choice = awaitDialog("高德地图");
        clickView(choice.findViewById(android.R.id.content), R.id.btn_dialog_second_select);
        assertEquals("当前没有高德地图", ShadowToast.getTextOfLatestToast());
        click(nav, R.id.tv_base_right);
        choice = awaitDialog("百度地图");
        clickView(choice.findViewById(android.R.id.content), R.id.btn_dialog_first_select);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void d8_signInAtWorkByQrCode() throws Exception {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        apply(me, workId);
        SERVER.advanceDays(1);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.rb_main_helper);
        // the camera refused
        click(main, R.id.tv_sign);
        refusePermissions(main);
        assertEquals("打开照相机权限已被禁止", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a code of something else
        scan(main, "http://example.com/" + workId);
        assertEquals("暂不支持此二维码", ShadowToast.getTextOfLatestToast());
        // the employer's code
        scan(main, "superpt:" + workId);
        tip("签到成功", false);
        String month = serverToday(me).substring(0, 7);
        JsonArray signs = post("/api/publicApiController/getSignList", me.with("workId", workId, "empId", me.id, "yearMonth", month))
                .getAsJsonArray("resultData");
        assertEquals(1, signs.size());
    }

    /** Taps 签到, lets the camera stand-in read a QR image of text, and hands its result back. */
    private void scan(MainActivity main, String text) throws Exception {
        File png = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(png);
        QrCodeHelper.createQrCode(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty("stub.qr.image", png.getAbsolutePath());
        click(main, R.id.tv_sign);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeScanActivity.class.getName(), request.intent.getComponent().getClassName());
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, request.intent).create().get();
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void d9_theEmployersSignInQrCode() throws Exception {
        String workId = newJob("1", "0", 2);
        signIn(company);
        JobDetailActivity2 detail = openDetail(workId, true);
        assertEquals("签到二维码", textIn(page(detail, JobDetailFragment2.class), R.id.tv_push_resume));
        click(detail, R.id.ll_push_resume);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView code = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("superpt:" + workId, decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /*--------------------F. company pages--------------------*/

    @Test
    public void f1_companyPageWith360Photos() {
        newCompany();
        String base = "http://127.0.0.1:" + SERVER.getPort() + "/files/";
        post("/api/userApiController/comAuth", company.with("comName", "测试企业" + company.phone.substring(7), "comLegal", "李四",
                "comPhone", company.phone, "comLicence", "licence.png", "comIntro", "一家测试企业", "comSize", "50人",
                "comView", base + "op_banner1.png," + base + "op_banner2.png"));
        String workId = newJob("1", "0", 2);
        person();
        JobDetailActivity2 detail = openDetail(workId, false);
        tapSegment(detail, 1);
        View com = page(detail, EnterpriseInfoFragment.class);
        awaitText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        assertEquals("诚信积分：80", textIn(com, R.id.tv_sincerity_score));
        assertEquals("一家测试企业", textIn(com, R.id.tv_about));
        assertEquals("规模50人", textIn(com, R.id.tv_scale));
        clickView(com, R.id.iv_pic);
        refusePermissions(detail);
        assertEquals("读写权限已被拒绝", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickView(com, R.id.iv_pic);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextIntent(Com360PictureActivity.class);
        assertEquals(2, intent.getStringArrayListExtra("picPath").size());
        Com360PictureActivity pic = open(Com360PictureActivity.class, intent);
        assertNotNull(((GLPanorama) pic.findViewById(R.id.glpanorama)).getDrawable());
        assertFalse(pic.findViewById(R.id.iv_previous).isShown());
        click(pic, R.id.iv_next);
        Com360PictureActivity second = next(Com360PictureActivity.class);
        assertTrue(second.findViewById(R.id.iv_previous).isShown());
        assertFalse(second.findViewById(R.id.iv_next).isShown());
    }

    @Test
    public void f1_f2_companyFromMyCollectWithPhotos() {
        newCompany();
        String base = "http://127.0.0.1:" + SERVER.getPort() + "/files/";
        post("/api/userApiController/comAuth", company.with("comName", "测试企业" + company.phone.substring(7), "comLegal", "李四",
                "comPhone", company.phone, "comLicence", "licence.png", "comImgs", base + "op_welfare1.png," + base + "op_welfare2.png"));
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        // F2 on the job's company tab
        JobDetailActivity2 detail = openDetail(workId, false);
        tapSegment(detail, 1);
        View com = page(detail, EnterpriseInfoFragment.class);
        awaitText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        clickView(com, R.id.tv_collect);
        awaitToast("收藏成功");
        assertTrue(com.findViewById(R.id.tv_collect).isSelected());
        assertEquals(1, post("/api/publicApiController/getCollectList", me.with("type", "1")).getAsJsonArray("resultData").size());

        // F1 from MyCollect: the photos
        MyCollectActivity collect = open(MyCollectActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class));
        RecyclerView collected = (RecyclerView) collect.findViewById(R.id.rv_list);
        await(() -> collected.getAdapter() != null);
        row(collected, 0).findViewById(R.id.rl_com_info_root).performClick();
        final EnterpriseInfoActivity info = next(EnterpriseInfoActivity.class);
        assertEquals("企业信息", info.tvBaseCenterTitle.getText().toString());
        awaitText(info.findViewById(R.id.fl_root), R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        RecyclerView photos = (RecyclerView) info.findViewById(R.id.rv_com_imgs);
        assertEquals(2, photos.getAdapter().getItemCount());
        row(photos, 1).performClick();
        Intent pager = nextIntent(PhotoPagerActivity.class);
        assertEquals(1, pager.getIntExtra("current_item", 0));
        assertTrue(pager.getBooleanExtra("HIDE_DELETE_BUTTON", false));
        PhotoPagerActivity big = open(PhotoPagerActivity.class, pager);
        assertEquals("2/2", big.tvBaseCenterTitle.getText().toString());
        assertFalse(big.findViewById(R.id.tv_base_right).isShown());

        // F2 undone there
        assertTrue(info.findViewById(R.id.tv_collect).isSelected());
        click(info, R.id.tv_collect);
        awaitToast("取消收藏成功");
        assertEquals(0, post("/api/publicApiController/getCollectList", me.with("type", "1")).getAsJsonArray("resultData").size());
        // its share icon in the title bar
        click(info, R.id.iv_base_right);
        awaitDialog("微信好友");
    }

    @Test
    public void f3_f4_f5_otherJobsReviewsAndTheWay() {
        String workId = newJob("1", "0", 2);
        String other = newJob("2", "0", 1);
        // a settled worker's review
        TestUser worker = verifyPerson(newUser());
        apply(worker, workId);
        SERVER.advanceDays(1);
        post("/api/publicApiController/scanCodeSign", worker.with("workId", workId));
        SERVER.advanceDays(1);
        String orderId = post("/api/publicApiController/getMyWorkListByStatus", worker.auth()).getAsJsonArray("resultData")
                .get(0).getAsJsonObject().get("id").getAsString();
        post("/api/publicApiController/checkout", company.with("jsonArr", "[{\"empId\":\"" + worker.id + "\",\"orderId\":\"" + orderId + "\"}]"));
        post("/api/publicApiController/addComment", worker.with("orderId", orderId, "status", "1", "content", "工资按时发"));

        person();
        JobDetailActivity2 detail = openDetail(other, false);
        tapSegment(detail, 1);
        View com = page(detail, EnterpriseInfoFragment.class);
        awaitText(com, R.id.tv_com_name, "测试企业" + company.phone.substring(7));
        // F3
        clickView(com, R.id.rl_other_job);
        final ComPartTimeListActivity jobs = next(ComPartTimeListActivity.class);
        assertEquals("其他兼职", jobs.tvBaseCenterTitle.getText().toString());
        final RecyclerView rv = (RecyclerView) jobs.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
        assertEquals("¥100元/月", textIn(row(rv, 0), R.id.tv_money));
        row(rv, 0).performClick();
        Intent job = nextIntent(JobDetailActivity2.class);
        assertEquals(other, job.getStringExtra("workId"));
        assertEquals(company.id, job.getStringExtra("comId"));
        // F4
        clickView(com, R.id.rl_com_comment);
        final ComCommentActivity reviews = next(ComCommentActivity.class);
        assertEquals("公司评价", reviews.tvBaseCenterTitle.getText().toString());
        final RecyclerView list = (RecyclerView) reviews.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() != null);
        assertEquals("工资按时发", textIn(row(list, 0), R.id.tv_content));
        assertEquals("张三", textIn(row(list, 0), R.id.tv_name));
        // F5
        clickView(com, R.id.rl_work_address);
        Intent nav = nextIntent(NavigationActivity.class);
        assertEquals("113.33", nav.getStringExtra("longitudeStr"));
        assertEquals("23.13", nav.getStringExtra("latitudeStr"));
        assertEquals("广东广州天河区", nav.getStringExtra("address"));
    }

    /*--------------------the older detail screen--------------------*/

    @Test
    public void jobDetailActivityAndItsCompany() {
        String workId = newJob("1", "0", 2);
        TestUser me = person();
        JobDetailActivity.start(RuntimeEnvironment.getApplication(), workId);
        JobDetailActivity detail = next(JobDetailActivity.class);
        awaitText(detail.findViewById(R.id.fl_root), R.id.tv_title, "测试兼职" + company.phone.substring(7));
        assertEquals("职位详情", detail.tvBaseCenterTitle.getText().toString());
        assertEquals("100元/天", text(detail, R.id.tv_money));
        assertEquals("发布单位：测试企业" + company.phone.substring(7), text(detail, R.id.tv_push_organ));
        assertEquals("我要报名", text(detail, R.id.tv_push_resume));
        click(detail, R.id.iv_base_right);
        awaitDialog("微信好友");
        // apply there
        click(detail, R.id.tv_push_resume);
        click(next(SignOnLineActivity.class), R.id.btn_confirm_commit);
        awaitToast("报名成功");
        assertEquals("取消", text(detail, R.id.tv_push_resume));
        assertEquals("1", data("/api/workApiController/getWorkInfo", me.with("workId", workId)).get("isApply").getAsString());
        // its company
        click(detail, R.id.rl_push_organ);
        EnterpriseInfoActivity info = next(EnterpriseInfoActivity.class);
        awaitText(info.findViewById(R.id.fl_root), R.id.tv_com_name, "测试企业" + company.phone.substring(7));
    }
}
