/*
 * Drives MainActivity through Robolectric against the backend that AppTest reaches, with users set
 * up on the server before or after the screen starts. The tests check that each bottom tab shows
 * its own fragment and that the mine tab's label and fragment follow the company verification the
 * server reports. They also check that a saved user comes back after onCreate runs again, and that
 * a superseded token leads to the login screen with its offline dialog. The last two cover the
 * update check behind the storage permission and leaving the app with two presses of back. The
 * three helpers find the visible tab fragment, wait for a tab, and pull a given activity's intent
 * from Robolectric's started-activity queue.
 */
package com.rallevik.superparttimejob;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.fragment.main.CenterFragment;
import com.rallevik.superparttimejob.fragment.main.HelperFragment;
import com.rallevik.superparttimejob.fragment.main.HomeFragment;
import com.rallevik.superparttimejob.fragment.main.MineFragment;
import com.rallevik.superparttimejob.fragment.main.PartTimeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The tab fragment on screen: the tabs are added once and then shown or hidden. */
    private static Fragment shown(MainActivity activity) {
        // Every tab fragment stays attached to fl_main_content, so the container alone does not
        // tell which tab is current; the one not hidden does. Null comes back when none is
        // visible, so the instanceof asserts fail instead of throwing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_main_content && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    private static <T> T waitForTab(final MainActivity activity, final Class<T> cls) {
        // The tab can change after a server reply, so this polls until the visible fragment is of
        // the wanted class before casting it.
        waitFor(() -> cls.isInstance(shown(activity)));
        return cls.cast(shown(activity));
    }

    /** The next activity started (by any context) for the given class, skipping other intents. */
    private static Intent nextStarted(Class<? extends Activity> cls) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity removes each intent it returns, so the intents skipped on the way
        // are gone for later calls. When the queue runs dry the loop ends and the AssertionError
        // below is thrown.
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            // Intents without a component, such as implicit ones, are skipped instead of throwing
            // on getClassName.
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void launchesToHomeAndEachTabShowsItsFragment() {
        MainActivity activity = start(MainActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("个人中心", text(activity, R.id.rb_main_mine));
        click(activity, R.id.rb_main_part_time);
        assertTrue(shown(activity) instanceof PartTimeFragment);
        click(activity, R.id.rb_main_helper);
        assertTrue(shown(activity) instanceof HelperFragment);
        click(activity, R.id.rb_main_mine);
        assertTrue(shown(activity) instanceof MineFragment);
        click(activity, R.id.rb_main_home);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void aCompanyUserGetsTheCompanyCentreOnTheMineTab() {
        TestUser user = verifyCompany(verifyPerson(newUser()));
        signIn(user);
        MainActivity activity = start(MainActivity.class);
        // The company label is already there at start, before the tab is clicked, because
        // verification happened before signing in.
        assertEquals("企业中心", text(activity, R.id.rb_main_mine));
        click(activity, R.id.rb_main_mine);
        waitForTab(activity, CenterFragment.class);
    }

    @Test
    public void theMineTabFollowsTheUserTheServerReports() {
        TestUser user = signIn(verifyPerson(newUser()));
        MainActivity activity = start(MainActivity.class);
        // The company is verified only after the activity has started, so the centre fragment and
        // the label can only come from user data the app fetches later. waitForTab polls for that,
        // and the final assert checks the refreshed model.
        verifyCompany(user);
        click(activity, R.id.rb_main_mine);
        waitForTab(activity, CenterFragment.class);
        assertEquals("企业中心", text(activity, R.id.rb_main_mine));
        assertTrue(MainApp.getUserModel().isComAuthPass());
    }

    @Test
    public void aSavedUserIsThereAgainAfterARestart() {
        TestUser user = signIn(newUser());
        // Clearing the in-memory model and running onCreate again makes MainApp rebuild the id and
        // token from what sign-in stored, as after a process restart.
        MainApp.setUserModel(null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(user.id, MainApp.getId());
        assertEquals(user.token, MainApp.getToken());
    }

    @Test
    public void aStaleTokenBringsTheLoginScreenWithTheOffLineDialog() {
        TestUser user = signIn(newUser());
        // the same account logs in on another device, so this device's token is no longer current
        post("/api/loginApiController/loginByPassword", "phone", user.phone,
                "password", PASSWORD);
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.rb_main_mine);
        // Opening the mine tab makes the app use its stale token; the wait ends once the app has
        // cleared the signed-in id.
        waitFor(() -> MainApp.getId() == null || MainApp.getId().isEmpty());
        // The app restarts MainActivity with a new intent; that intent is launched here so it can
        // go on to open LoginActivity.
        start(MainActivity.class, nextStarted(MainActivity.class));
        Intent login = nextStarted(LoginActivity.class);
        assertTrue(login.getBooleanExtra("offLine", false));
        start(LoginActivity.class, login);
        // The dialog texts are the failure message, so a mismatch shows what the dialog did say.
        assertTrue(dialogTexts(), dialogTexts().contains("您的账号在别处登录或者登录过期"));
    }

    @Test
    public void storagePermissionLeadsToTheUpdateCheckOrItsRefusal() {
        // the installed build is older than the version the server offers, so a granted permission shows the update
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        MainActivity refused = start(MainActivity.class);
        // The denial is fed straight to onRequestPermissionsResult with request code 100, with no
        // system dialog; a denied result must give the refusal toast.
        shadowOf(refused).grantPermissions();
        refused.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertToast("权限已被禁止");

        // With both storage permissions granted, a fresh start runs the update check. The
        // versionCode of 0 set above is below the offered version, so the new-version dialog
        // appears; waitFor is needed because it comes after a server reply.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        start(MainActivity.class);
        waitFor(() -> dialogTexts().contains("发现新版本"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity activity = start(MainActivity.class);
        // The first back press only shows the hint toast and leaves the activity running; the
        // second finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertToast("再按一次退出超级兼职");
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
