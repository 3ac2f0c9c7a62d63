/*
 * The main screen, with five tab fragments shown in one container under a bottom radio group. The
 * fragments are created on first use and cached by tab index 0–4, then shown through showFragment
 * with a tag. The "mine" button maps to tab 3 (personal) or tab 4 (company center), depending on
 * isComAuthPass. When the user is logged in, choosing it also fetches fresh user info, and the
 * reply calls change() to swap fragments and remember the choice for later taps. EventBus events
 * can drop the cached part-time fragment or request a return to home on the next resume. Startup
 * also asks for storage permission, and a grant triggers an update check.
 */
package com.rallevik.superparttimejob.activity.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.fragment.main.CenterFragment;
import com.rallevik.superparttimejob.fragment.main.HelperFragment;
import com.rallevik.superparttimejob.fragment.main.HomeFragment;
import com.rallevik.superparttimejob.fragment.main.MineFragment;
import com.rallevik.superparttimejob.fragment.main.PartTimeFragment;
import com.rallevik.superparttimejob.model.PersonalModel;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.model.WorkTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.DownloadApkUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_main_menu)
    RadioGroup rgMainMenu;
    @BindView(R.id.rb_main_mine)
    RadioButton rbMainMine;
    @BindView(R.id.fl_main_content)
    FrameLayout flMainContent;
    @BindView(R.id.rb_main_home)
    RadioButton rbMainHome;

    /**
     * Read from the extra key "offline", spelled in lower case, while the login screen is sent
     * "offLine".
     */
    private boolean isOffline;
    /**
     * The method and fragment manager found by reflection on the first onSaveInstanceState, reused
     * on later calls.
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentMgr;
    /**
     * The class simple names at which the superclass walk in
     * invokeFragmentManagerNoteStateNotSaved stops.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    private final String TAG_HOME = "home";
    private final String TAG_PART_TIME = "partTime";
    private final String TAG_HELPER = "helper";
    private final String TAG_MINE = "mine";
    private final String TAG_MINE_CENTER = "center";
    /**
     * Stays false until change() first runs. From then on, tapping "mine" reuses the tabType and
     * tag that change() saved instead of checking isComAuthPass again.
     */
    private boolean isChange = false;
    /**
     * Maps a tab index to its fragment so that switching tabs reuses instances instead of
     * rebuilding them.
     */
    private Map<Integer, Fragment> mainFragmentMap = new HashMap<>();

    @Override
    protected void initData() {
        isOffline = getIntent().getBooleanExtra("offline", false);
        if (isOffline) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("offLine", true);
            startActivity(intent);
        }

        // The first label comes from the cached user model; getUserInfo can correct it later.
        if (MainApp.getUserModel().isComAuthPass()) {
            rbMainMine.setText("企业中心");
        } else {
            rbMainMine.setText("个人中心");
        }
        CommonUtil.setStatusBar(this, false);
        rgMainMenu.setOnCheckedChangeListener(this);
        // Shows home first. The listener is attached before this and reacts only to later checks
        // made by the user.
        setMainTab(0, TAG_HOME);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods only fire while
        // the activity exists.
        EventBus.getDefault().register(this);
        requestStorage();
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_main;
    }

    /**
     * Looks the fragment up in the cache and builds it only on a miss. For example, the first call
     * with 1 creates a PartTimeFragment and stores it under 1; later calls with 1 show that same
     * instance.
     */
    public void setMainTab(int tabType, String tag) {
        Fragment fragment = mainFragmentMap.get(tabType);
        if (fragment == null) {
            switch (tabType) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new PartTimeFragment();
                    break;
                case 2:
                    fragment = new HelperFragment();
                    break;
                case 3:
                    fragment = new MineFragment();
                    break;
                case 4:
                    fragment = new CenterFragment();
                    break;
            }
            mainFragmentMap.put(tabType, fragment);
        }
        showFragment(mainFragmentMap, R.id.fl_main_content, fragment, tag);
    }

    @Subscribe
    public void removeParttimeFragment(WorkTimeModel workTimeModel) {
        // Removes the fragment only from the cache, so the next selection of tab 1 builds a new
        // PartTimeFragment.
        mainFragmentMap.remove(1);
    }

    @Subscribe
    public void refresh(PersonalModel personalModel) {
        // Only sets the flag; the switch back to home waits until onResume.
        needRefresh = true;
    }

    private void getVersion() {
        DownloadApkUtil downloadApkUtil = new DownloadApkUtil(MainActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        downloadApkUtil.loadUpdate(map, HttpUrl.GET_VERSION, new DownloadApkUtil.OnUpdateVersionListener() {
            @Override
            public void onNoUpdate() {
            }
        });
    }


    private void requestStorage() {
        // Request code 100 links this request to the two annotated handlers below.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        });
    }

    @PermissionSuccess(requestCode = 100)
    public void saoSuccess() {
        // The version check runs only after both storage permissions are granted.
        getVersion();
    }

    @PermissionFail(requestCode = 100)
    public void saoFail() {
        WzhUiUtil.showToast("权限已被禁止");
    }

    private boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so each event causes at most one switch. Calling setMainTab
        // directly covers the case where home is already checked, because setChecked then fires no
        // change callback.
        if (needRefresh) {
            needRefresh = false;
            rbMainHome.setChecked(true);
            setMainTab(0, TAG_HOME);
            L.i("跳转");
        }
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                // A null reply is ignored. Otherwise the user is saved and broadcast, and change()
                // picks tab 4 or 3 from the fresh authorisation state.
                if (response != null) {
                    MainApp.saveUserModel(response);
                    EventBus.getDefault().post(response);
                    if (response.isComAuthPass()) {
                        change(4, TAG_MINE_CENTER);
                    } else
                        change(3, TAG_MINE);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exitApp and its result is returned; other keys take the default
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return exitApp(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_main_home:
                setMainTab(0, TAG_HOME);
                break;
            case R.id.rb_main_part_time:
                setMainTab(1, TAG_PART_TIME);
                break;
            case R.id.rb_main_helper:
                setMainTab(2, TAG_HELPER);
                break;
            case R.id.rb_main_mine:
                // The fetch is asynchronous. The tab below is shown at once from the cached model,
                // and the reply may swap it later through change().
                if (CommonUtil.isLogin()) getUserInfo();
                if (!isChange) {
                    if (MainApp.getUserModel().isComAuthPass()) {
                        setMainTab(4, TAG_MINE_CENTER);
                        rbMainMine.setText("企业中心");
                    } else {
                        setMainTab(3, TAG_MINE);
                        rbMainMine.setText("个人中心");
                    }
                } else {
                    // Reuses the tab index and tag from the last change() call.
                    setMainTab(tabType, tag);
                }
                break;
        }
    }

    /**
     * The last arguments passed to change(), kept for later taps on "mine".
     */
    private int tabType;
    private String tag;

    public void change(int tabType, String tag) {
        // 点击"我的"时的提交可能还没执行（回复先到），先执行，否则找不到要移除的fragment、同一个fragment会被add两次
        getSupportFragmentManager().executePendingTransactions();
        isChange = true;
        this.tabType = tabType;
        this.tag = tag;
        // For example, a reply saying company authorisation passed gives 4. The personal fragment
        // is then dropped from the cache and removed from the manager by its "mine" tag before the
        // center fragment is shown; 3 does the reverse.
        if (tabType == 4) {
            rbMainMine.setText("企业中心");
            mainFragmentMap.remove(3);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MINE);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } else {
            rbMainMine.setText("个人中心");
            mainFragmentMap.remove(4);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MINE_CENTER);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
        setMainTab(tabType, tag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        invokeFragmentManagerNoteStateNotSaved();
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        // Returns without doing anything below Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // Any reflection failure is swallowed by the empty catch, so saving state goes on as
        // normal.
        try {
            // The first call finds the targets and invokes them; later calls only invoke the
            // cached method.
            if (null == noteStateNotSavedMethod || null == fragmentMgr) {
                Class cls = getClass();
                // Climbs the superclasses until the simple name is "Activity" or
                // "FragmentActivity", and uses that class to read the mFragments field.
                do {
                    cls = cls.getSuperclass();
                } while (!(null != cls && (activityClassName[0].equals(cls.getSimpleName()) || activityClassName[1].equals(cls.getSimpleName()))));

                Field fragmentMgrField = prepareField(cls, "mFragments");
                if (null != fragmentMgrField) {
                    fragmentMgr = fragmentMgrField.get(this);
                    noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                    if (null != noteStateNotSavedMethod) {
                        noteStateNotSavedMethod.invoke(fragmentMgr);
                    }
                }
            } else {
                noteStateNotSavedMethod.invoke(fragmentMgr);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the field named fieldName declared on cls, made accessible for reading. If cls does
     * not declare it, getDeclaredField throws NoSuchFieldException to the caller.
     */
    private Field prepareField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        while (null != cls) {
            try {
                Field declaredField = cls.getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                return declaredField;
            } finally {
                cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * Walks from the object's class upward, stopping before Object, and returns the first declared
     * method that matches the name and parameter types, whatever its visibility. Returns null if
     * no class in the chain declares one.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's views after the superclass has created it.
        ButterKnife.bind(this);
    }
}
