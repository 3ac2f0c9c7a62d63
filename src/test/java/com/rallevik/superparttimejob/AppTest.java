package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stand-in backend per JVM on a free port, with the app's HttpUrl pointed at
 * it before that class loads, and helpers to wait for replies and to make users through the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started once per JVM and shared by every test, so tests keep apart by making new users with
     * fresh phone numbers rather than by resetting the server.
     */
    protected static final BackendServer SERVER;
    /** The password 123456 as the app sends it (the users' login and pay password here). */
    protected static final String PASSWORD = com.galdedex.wzh_lib.util.WzhAppUtil.getShaPwd("123456");
    private static int sPhone = 0;
    /**
     * Sum of the days this test moved the server's date. JUnit makes a new instance for each test,
     * so it starts at 0 each time.
     */
    private int mDaysAdvanced;
    /**
     * Static because the helpers are static. It is emptied after each test, so it holds only the
     * current test's screens.
     */
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    static {
        try {
            // The ports actually used come back from getPort and getUploadPort, which the
            // properties below are built from.
            SERVER = BackendServer.start(0, 0);
        } catch (Exception e) {
            // A static block cannot throw a checked exception. Wrapping it makes the class fail to
            // load, so every test then errors instead of running against no server.
            throw new RuntimeException(e);
        }
        // Set in the static block so the properties are already in place when the app's HttpUrl
        // class first loads in any test.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + SERVER.getPort());
        System.setProperty("app.uploadBase", "http://127.0.0.1:" + SERVER.getUploadPort());
    }

    /**
     * Each test starts as a new process would: a fresh main looper (the app's HTTP singleton keeps the Handler
     * of the looper it was made on, so a new one is made), a fresh EventBus, and no user held yet.
     */
    @org.junit.Before
    public void freshProcessState() throws Exception {
        // Dropping the singleton makes the app build it again on this test's main looper. The old
        // one would post replies to the Handler of a looper that no longer runs.
        java.lang.reflect.Field manager = com.galdedex.wzh_lib.http.WzhOkHttpManager.class.getDeclaredField("mWzhOkHttpManager");
        manager.setAccessible(true);
        manager.set(null, null);
        // screens of earlier tests never ended, so their EventBus subscriptions would still answer
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        // With defaultInstance null, EventBus.getDefault() builds a new bus, so earlier screens'
        // subscriptions stop receiving events.
        bus.setAccessible(true);
        bus.set(null, null);
        // Tests that need a signed-in user call signIn, which sets it again.
        MainApp.setUserModel(null);
        // ButterKnife drops clicks until the looper runs the re-enable it posted; a test ending before that
        // (its looper is dropped) would leave every later ButterKnife click dropped.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // no place left from an earlier test for the location stand-in
        System.clearProperty("stub.location");
    }

    /** Moves the server's date; it is put back after the test. */
    protected void advanceDays(int days) {
        SERVER.advanceDays(days);
        mDaysAdvanced += days;
    }

    /** The server's date back, and the test's screens closed. */
    @After
    public void cleanUp() {
        // Undoes every advanceDays of this test in one step. As an @After it also runs after a
        // failed test, so later tests see the server's own date.
        SERVER.advanceDays(-mDaysAdvanced);
        for (ActivityController<?> c : sStarted) {
            try {
                // Runs the rest of the lifecycle in order. A screen the test already finished
                // throws, and that is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        sStarted.clear();
    }

    /*--------------------the main looper and waiting--------------------*/

    protected static void idle() {
        // Runs only the tasks due now and does not move the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on OkHttp's threads), letting its clock run
     * a little each round (the load views show their content 200 ms after a reply).
     */
    protected static void waitFor(Callable<Boolean> condition) {
        // The 10 s deadline is wall-clock time, because replies come from real OkHttp threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                // The condition is checked before the deadline, so a condition that turns true in
                // the last round still passes.
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) break;
                // The sleep gives OkHttp's threads time to post their replies to the main looper.
                Thread.sleep(20);
                // Each round moves the clock 50 ms, so a post delayed 200 ms becomes due after
                // about four rounds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void waitForToast(final String text) {
        // Only the latest toast counts. A matching toast that was followed by another one never
        // satisfies this.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForText(final View root, final int id, final String text) {
        waitFor(() -> text.equals(text(root, id)));
    }

    protected static void waitForText(Activity activity, int id, String text) {
        waitForText(activity.getWindow().getDecorView(), id, text);
    }

    /*--------------------screens--------------------*/

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume, so it is visible and its
        // first requests have been sent.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sStarted.add(controller);
        idle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity the app asks for next (waiting for it, as some wait for a reply first), which must be of the class. */
    protected static Intent nextIntent(Class<? extends Activity> cls) {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Some screens start the next one only after a reply, so this waits rather than reading
        // the queue once.
        waitFor(() -> app.peekNextStartedActivity() != null);
        // This removes the Intent from the queue, so the next call sees the one started after it.
        Intent intent = app.getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the app asks for next, from the Intent it built, as the system would. */
    protected static <T extends Activity> T next(Class<T> cls) {
        return start(cls, nextIntent(cls));
    }

    /** Clicks the view with the id and starts the screen it asks for, which must be of the class. */
    protected static <T extends Activity> T open(View root, int id, Class<T> cls) {
        click(root, id);
        return next(cls);
    }

    protected static <T extends Activity> T open(Activity activity, int id, Class<T> cls) {
        return open(activity.getWindow().getDecorView(), id, cls);
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view with the id in the view tree (a screen, a dialog, a row), which must be shown. */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        // isShown is false if the view or any parent is hidden. The failure message names the
        // view's resource id.
        assertTrue("view is shown: " + root.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        // Runs the work the click posted, such as ButterKnife's re-enable and dialog showing.
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    /** Clicks the view and checks the toast it shows at once (a form's check). */
    protected static void clickToast(Activity activity, int id, String toast) {
        click(activity, id);
        assertToast(toast);
    }

    /** Clicks the view and waits for the toast (the server's reply brings it). */
    protected static void submit(Activity activity, int id, String toast) {
        click(activity, id);
        waitForToast(toast);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // The id must name a TextView in the tree. Otherwise this throws instead of returning "".
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title in the screen's title bar. */
    protected static String title(Activity activity) {
        return text(activity, R.id.tv_center_title);
    }

    /** All texts shown in a view tree (a screen or a dialog's window), joined by newlines. */
    protected static String texts(View view) {
        // Hidden subtrees add nothing, so text left in gone views never matches.
        if (!view.isShown()) return "";
        StringBuilder all = new StringBuilder();
        // Every text ends with a newline. awaitDialog relies on this to match whole texts only.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }

    /** Clicks the view with the id and returns the content of the popup window it opened. */
    protected static View popup(Activity activity, int id) {
        click(activity, id);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the image view, answers the picker it opens with a file:// image and waits for the upload. */
    protected static void pickImage(Activity activity, int id) throws Exception {
        click(activity, id);
        // The picker Intent must be the next unread started activity. An intent left unread from
        // earlier fails the assertion.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = File.createTempFile("pick", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        // Delivered through the request code the screen used for the picker, as the system would
        // deliver it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Holds once the newest dialog exists and is no longer showing, which is taken as the end
        // of the upload.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Reads a code the app drew; the bitmap holds just the code (the finder search misses a few such). */
    protected static String decodeQr(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel, width × height in total.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE makes ZXing treat the whole bitmap as the code and skip finding it within a
        // larger image.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /*--------------------dialogs--------------------*/

    /** The texts of the dialogs that are showing, or "" when none is. */
    protected static String dialogTexts() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The list can hold dialogs that were already closed. Only those still showing count.
            if (dialog.isShowing()) all.append(texts(dialog.getWindow().getDecorView()));
        }
        return all.toString();
    }

    /** The text of a view in the dialog shown last. */
    protected static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Waits for a showing dialog (the newest such) to show a view that reads the text, and returns it. */
    protected static Dialog awaitDialog(final String text) {
        // Framing with "\n" on both sides matches a whole text line. "请输入支付密码" therefore does not
        // match a longer text that begins with it.
        return awaitDialog(d -> ("\n" + texts(d.getWindow().getDecorView())).contains("\n" + text + "\n"));
    }

    /** Waits for a showing DialogTip with the message, and returns it. */
    protected static Dialog awaitTip(final String tip) {
        return awaitDialog(d -> {
            // Dialogs without a tv_dialog_content view are skipped.
            TextView content = d.findViewById(R.id.tv_dialog_content);
            return content != null && tip.equals(content.getText().toString());
        });
    }

    private static Dialog awaitDialog(final Predicate<Dialog> check) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searched newest first, stopping at the first showing match.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && check.test(shown.get(i))) found[0] = shown.get(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the DialogTip with the message and taps its yes or its no. */
    protected static void answerTip(String tip, boolean yes) {
        click(awaitTip(tip), yes ? R.id.tv_recommended_yes : R.id.tv_recommended_not);
    }

    /** Clicks a view of the dialog shown last (a picker's 确定, a DialogTip's button). */
    protected static void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog(), id);
    }

    /** Types the password into the pay dialog once it shows. */
    protected static void payPassword(String password) {
        ((TextView) awaitDialog("请输入支付密码").findViewById(R.id.pv_psw)).setText(password);
        idle();
    }

    /** Turns a picker column of the dialog shown last to a value, as a scroll that stops there does. */
    protected static void scroll(int id, int value) {
        // The value goes in through the picker's private setter. The true argument makes it report
        // the change to its listener, as a scroll that stops there does.
        ReflectionHelpers.callInstanceMethod(ShadowDialog.getLatestDialog().findViewById(id), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Turns a picker column of the dialog shown last (none for id 0) and confirms with okId. */
    protected static void pick(int id, int value, int okId) {
        // With id 0, the column keeps the value it opened with.
        if (id != 0) scroll(id, value);
        clickDialog(okId);
    }

    /** Opens a picker dialog by the view with rowId, turns a column (none for pickerId 0) and confirms with tv_select. */
    protected static void pickFrom(Activity activity, int rowId, int pickerId, int value) {
        click(activity, rowId);
        pick(pickerId, value, R.id.tv_select);
    }

    /*--------------------lists--------------------*/

    /** The row's view at the position, after laying the list out (null when it has none there). */
    protected static View row(RecyclerView rv, int position) {
        // A fixed 1080 × 4000 layout binds only the rows that fit. Rows beyond that have no holder
        // and give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static String rowText(RecyclerView rv, int position, int id) {
        return text(row(rv, position), id);
    }

    /** Clicks the row (id 0) or a view in it; a swipe-menu row is clicked on its content. */
    protected static void clickRow(RecyclerView rv, int position, int id) {
        View view = row(rv, position);
        // The click goes to the first child inside swipe_content, because that child holds the
        // row's listeners.
        if (view instanceof SwipeMenuLayout) view = ((android.view.ViewGroup) view.findViewById(R.id.swipe_content)).getChildAt(0);
        if (id != 0) {
            click(view, id);
            return;
        }
        view.performClick();
        idle();
    }

    /** The list with the id, once it has its adapter (the first reply came). */
    protected static RecyclerView waitForList(final View root, final int rvId) {
        // The adapter is set only once the first reply has come.
        waitFor(() -> ((RecyclerView) root.findViewById(rvId)).getAdapter() != null);
        return root.findViewById(rvId);
    }

    protected static RecyclerView waitForList(Activity activity, int rvId) {
        return waitForList(activity.getWindow().getDecorView(), rvId);
    }

    /** The list with the id, once it is shown with count rows. */
    protected static RecyclerView waitRows(final View root, final int rvId, final int count) {
        waitFor(() -> {
            RecyclerView rv = root.findViewById(rvId);
            // isShown is required as well, so an adapter filled while the list is hidden does not
            // count.
            return rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        return root.findViewById(rvId);
    }

    protected static RecyclerView waitRows(Activity activity, int rvId, int count) {
        return waitRows(activity.getWindow().getDecorView(), rvId, count);
    }

    /*--------------------the stand-in server--------------------*/

    /** Posts a form straight to the stand-in server (as another device would) and returns its reply. */
    protected static JsonObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // The arguments are key/value pairs, so an odd count throws. Values are URL-encoded
            // and keys are sent as given.
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.getPort() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            // The reply must be a JSON object. Anything else throws and becomes a
            // RuntimeException.
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The resultData of the server's reply. */
    protected static JsonObject data(String path, String... keyValues) {
        // Gives null when the reply has no resultData.
        return post(path, keyValues).getAsJsonObject("resultData");
    }

    /** The resultData list of the server's reply. */
    protected static JsonArray dataList(String path, String... keyValues) {
        return post(path, keyValues).getAsJsonArray("resultData");
    }

    /** The stand-in server's store: while a test holds its lock, the server answers nothing. */
    protected static Object serverLock() throws Exception {
        // Read by reflection from the private field. The server answers only while it holds this
        // object's lock.
        java.lang.reflect.Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(SERVER);
    }

    /** The user as the server holds them. */
    protected static JsonObject serverUser(TestUser user) {
        return data("/api/userApiController/getUserInfo", user.auth());
    }

    /** The server's date when the user was made. */
    protected static LocalDate serverToday(TestUser user) {
        // The first 10 characters of createDate must be an ISO yyyy-MM-dd date. This date is fixed
        // at sign-up and does not follow later advanceDays.
        return LocalDate.parse(serverUser(user).get("createDate").getAsString().substring(0, 10));
    }

    /** A signed-in user made through the server, as seen by the app after logging in. */
    protected static class TestUser {
        public String phone, id, token;
        public String[] auth() {
            return new String[]{"userId", id, "tokenAPP", token};
        }
        /** The user's own form: userId and tokenAPP, then the given pairs. */
        public String[] with(String... keyValues) {
            // 4 is the length of auth(): two key/value pairs. The caller's pairs follow them.
            String[] all = new String[keyValues.length + 4];
            System.arraycopy(auth(), 0, all, 0, 4);
            System.arraycopy(keyValues, 0, all, 4, keyValues.length);
            return all;
        }
    }

    /** Registers a new user on the server with the password "123456" and logs in there. */
    protected static TestUser newUser() {
        TestUser user = new TestUser();
        user.phone = newPhone();
        // The code must be asked for first. regist takes the last code the server sent to that
        // phone.
        post("/api/loginApiController/smsCode", "phone", user.phone, "type", "1");
        post("/api/loginApiController/regist", "phone", user.phone, "code", SERVER.lastSmsCode(user.phone), "password", PASSWORD);
        JsonObject login = data("/api/loginApiController/loginByPassword", "phone", user.phone, "password", PASSWORD);
        user.id = login.getAsJsonObject("user").get("id").getAsString();
        user.token = login.get("token").getAsString();
        return user;
    }

    /** A user who came in by WeChat (type 1) or QQ (type 2), with no phone; more pairs go with the login. */
    protected static TestUser openidUser(String type, String... more) {
        String[] form = new String[more.length + 4];
        // "id" plus a new phone number gives each call its own openid, so each call is a new user.
        System.arraycopy(new String[]{"openid", "id" + newPhone(), "type", type}, 0, form, 0, 4);
        System.arraycopy(more, 0, form, 4, more.length);
        JsonObject login = data("/api/loginApiController/loginByOpenid", form);
        TestUser user = new TestUser();
        user.id = login.getAsJsonObject("user").get("id").getAsString();
        user.token = login.get("token").getAsString();
        return user;
    }

    /** Verifies the user as a person on the server. */
    protected static TestUser verifyPerson(TestUser user) {
        post("/api/userApiController/perAuth", user.with("perName", "张三", "perIdcard", "110101199001011234",
                "perIdcardFront", "front.png", "perIdcardBack", "back.png"));
        return user;
    }

    /** Verifies the user as a company on the server. */
    protected static TestUser verifyCompany(TestUser user) {
        // substring(7) is the last 4 digits of the 11-digit phone, which keeps the names apart
        // between users. This needs user.phone, so it cannot take an openid user.
        post("/api/userApiController/comAuth", user.with("comName", "测试企业" + user.phone.substring(7), "comLegal", "李四",
                "comPhone", user.phone, "comLicence", "licence.png", "comProvId", "44", "comCityId", "198", "comDistId", "19801",
                "comAddress", "广东广州天河区", "comLng", "113.33", "comLat", "23.13"));
        return user;
    }

    /** Makes the app hold this user, as LoginActivity leaves it after a login. */
    protected static TestUser signIn(TestUser user) {
        JsonObject info = serverUser(user);
        // The app's user is built from the server's reply, so it reflects every server-side step
        // taken before this.
        MainApp.saveUserModel(com.galdedex.wzh_lib.http.WzhGson.fromJson(info.toString(), com.rallevik.superparttimejob.model.UserModel.class));
        MainApp.setMiToken(user.token);
        return user;
    }

    /** A new phone number each call, so tests don't share users. */
    protected static String newPhone() {
        // The last 8 digits come from nanoTime plus a counter. For example, 12345678 + 3 gives
        // "13912345681". The counter keeps two calls in the same tick apart.
        return "139" + String.format("%08d", (int) (System.nanoTime() % 100000000L) + (sPhone++));
    }

    /** Gives the user the pay password 123456 through the server. */
    protected static TestUser setPayPassword(TestUser user) {
        // The code must be asked for first, because setPasswordPay takes the last code sent to
        // that phone.
        post("/api/loginApiController/smsCode", "phone", user.phone, "type", "4");
        post("/api/loginApiController/setPasswordPay", user.with("code", SERVER.lastSmsCode(user.phone), "passwordPay", PASSWORD));
        return user;
    }

    /** Recharges the user's wallet (userType 1) or company wallet (2), confirmed by the pay gateway. */
    protected static TestUser credit(TestUser user, String userType, String amount) {
        post("/api/payApiController/alipayCharge", user.with("userType", userType, "amount", amount));
        // Fails the test when the server does not confirm the recharge.
        assertTrue(SERVER.confirmRecharge(SERVER.lastRechargeOrder(user.phone)));
        return user;
    }

    /** A verified person and company with the pay password and the given company balance (none for null). */
    protected static TestUser company(String balance) {
        TestUser com = setPayPassword(verifyCompany(verifyPerson(newUser())));
        return balance == null ? com : credit(com, "2", balance);
    }

    /**
     * A job of the company made through the server: a one-day job tomorrow in 广州天河区 unless the given pairs say
     * otherwise; paid for (published) when pay is true. Returns its id.
     */
    protected static String addJob(TestUser com, boolean pay, String... fields) {
        // Tomorrow is counted from the server's date when the company was made, not from the
        // server's current date.
        String day = serverToday(com).plusDays(1).toString();
        String[] defaults = {"type", "1", "title", "测试兼职" + com.phone.substring(7), "wages", "100", "totalNum", "2",
                "startDate", day, "endDate", day, "startTime", "09:00", "endTime", "18:00", "provId", "44", "cityId", "198",
                "distId", "19801", "address", "广东广州天河区", "addressInfo", "体育西路1号", "lng", "113.33", "lat", "23.13",
                "gender", "0", "workType", "促销", "requirement", "认真负责", "linkMan", "王五", "linkPhone", "13800001111",
                "content", "按天结算"};
        // A LinkedHashMap keeps the default order. A given key replaces the default in place, and
        // new keys go at the end.
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < defaults.length; i += 2) form.put(defaults[i], defaults[i + 1]);
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            pairs.add(e.getKey());
            pairs.add(e.getValue());
        }
        String id = data("/api/workApiController/addWork", com.with(pairs.toArray(new String[0]))).get("id").getAsString();
        // Pays with PASSWORD, so the company needs the pay password and enough balance. The reply
        // is not checked.
        if (pay) post("/api/workApiController/payWork", com.with("workId", id, "passwordPay", PASSWORD));
        return id;
    }

    /** The worker applies for the (not internship) job under the name, as a man, with their phone. */
    protected static void apply(TestUser worker, String workId, String name) {
        post("/api/workApiController/applyWork", worker.with("workId", workId, "name", name, "gender", "1", "phone", worker.phone));
    }

    /** The worker's application (order id) for the job. */
    protected static String orderId(TestUser worker, String workId) {
        // Matches the order's objectId to the job. Gives null when the worker has no order for it.
        for (JsonElement e : dataList("/api/publicApiController/getMyWorkListByStatus", worker.auth())) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(workId)) return e.getAsJsonObject().get("id").getAsString();
        }
        return null;
    }

    /** The company settles the workers' applications for the job. */
    protected static void checkout(TestUser com, String workId, TestUser... workers) {
        JsonArray settle = new JsonArray();
        for (TestUser worker : workers) {
            JsonObject item = new JsonObject();
            item.addProperty("empId", worker.id);
            item.addProperty("orderId", orderId(worker, workId));
            settle.add(item);
        }
        post("/api/publicApiController/checkout", com.with("jsonArr", settle.toString()));
    }
}
