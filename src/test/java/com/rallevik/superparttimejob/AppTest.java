package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stand-in backend per JVM on a free port, with the app's HttpUrl pointed at
 * it before that class loads, and helpers to wait for replies and to make users through the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final BackendServer SERVER;
    private static int sPhone = 0;

    static {
        try {
            SERVER = BackendServer.start(0, 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + SERVER.getPort());
        System.setProperty("app.uploadBase", "http://127.0.0.1:" + SERVER.getUploadPort());
    }

    /**
     * Each test starts as a new process would: a fresh main looper (the app's HTTP singleton keeps the Handler
     * of the looper it was made on, so a new one is made), a fresh EventBus, and no user held yet.
     */
    @org.junit.Before
    public void freshProcessState() throws Exception {
        java.lang.reflect.Field manager = com.galdedex.wzh_lib.http.WzhOkHttpManager.class.getDeclaredField("mWzhOkHttpManager");
        manager.setAccessible(true);
        manager.set(null, null);
        // screens of earlier tests never ended, so their EventBus subscriptions would still answer
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainApp.setUserModel(null);
        // ButterKnife drops clicks until the looper runs the re-enable it posted; a test ending before that
        // (its looper is dropped) would leave every later ButterKnife click dropped.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** The next activity started (by any context) for the given class, skipping other intents. */
    protected static Intent nextStarted(Class<? extends Activity> cls) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view is shown: " + activity.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown in a view tree (a screen or a dialog's window), joined by newlines. */
    protected static String texts(View view) {
        if (!view.isShown()) return "";
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of the dialogs that are showing, or "" when none is. */
    protected static String dialogTexts() {
        StringBuilder all = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) all.append(texts(dialog.getWindow().getDecorView()));
        }
        return all.toString();
    }

    /** Posts a form straight to the stand-in server (as another device would) and returns its reply. */
    protected static JsonObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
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
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A signed-in user made through the server, as seen by the app after logging in. */
    protected static class TestUser {
        public String phone, id, token;
        public String[] auth() {
            return new String[]{"userId", id, "tokenAPP", token};
        }
        /** The user's own form: userId and tokenAPP, then the given pairs. */
        public String[] with(String... keyValues) {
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
        String password = com.galdedex.wzh_lib.util.WzhAppUtil.getShaPwd("123456");
        post("/api/loginApiController/smsCode", "phone", user.phone, "type", "1");
        post("/api/loginApiController/regist", "phone", user.phone, "code", SERVER.lastSmsCode(user.phone), "password", password);
        JsonObject login = post("/api/loginApiController/loginByPassword", "phone", user.phone, "password", password)
                .getAsJsonObject("resultData");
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
        post("/api/userApiController/comAuth", user.with("comName", "测试企业" + user.phone.substring(7), "comLegal", "李四",
                "comPhone", user.phone, "comLicence", "licence.png", "comProvId", "44", "comCityId", "198", "comDistId", "19801",
                "comAddress", "广东广州天河区", "comLng", "113.33", "comLat", "23.13"));
        return user;
    }

    /** Makes the app hold this user, as LoginActivity leaves it after a login. */
    protected static TestUser signIn(TestUser user) {
        JsonObject info = post("/api/userApiController/getUserInfo", user.auth()).getAsJsonObject("resultData");
        MainApp.saveUserModel(com.galdedex.wzh_lib.http.WzhGson.fromJson(info.toString(), com.rallevik.superparttimejob.model.UserModel.class));
        MainApp.setMiToken(user.token);
        return user;
    }

    /** A new phone number each call, so tests don't share users. */
    protected static String newPhone() {
        return "139" + String.format("%08d", (int) (System.nanoTime() % 100000000L) + (sPhone++));
    }
}
