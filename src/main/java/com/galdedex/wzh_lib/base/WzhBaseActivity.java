/*
 * Base Activity that, in onCreate, registers itself with AppManager, forces portrait, sets the
 * view from initView and then calls initData. Because initData comes after setContentView,
 * subclass setup can rely on the views existing. It also provides fragment replace and show
 * helpers, slide transitions, forwarding of permission results to PermissionGen, and a
 * press-back-twice exit helper. Back presses and clicks close the soft keyboard.
 */
package com.galdedex.wzh_lib.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.util.other.AppManager;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Activity的基类
 */
public abstract class WzhBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 需要实现的抽象方法
     */
    protected abstract Context getAppContext();

    protected abstract View initView();

    protected abstract void initData();

    private long mExitAppTime;
    private Bundle mSavedInstanceState;

    protected Bundle getmSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * True whenever the activity was recreated from a saved-state bundle, such as after the
     * process was killed or the configuration changed; false on a fresh start.
     */
    protected boolean isAppCrash() {
        return mSavedInstanceState != null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*将Activity添加入activity管理器*/
        AppManager.getInstance().addActivity(this);
        // Stored before initView and initData run so both can call isAppCrash or read the bundle.
        mSavedInstanceState = savedInstanceState;

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        }

        // initView must return the root view; initData is called only after it is installed.
        setContentView(initView());

        initData();

    }

    protected void replaceFragment(int frameLayoutId, Fragment fragment) {
        if (frameLayoutId != 0 && fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(frameLayoutId, fragment).commit();
        }
    }

    /**
     * All steps go into one transaction: add the target under the tag if needed, hide every
     * fragment in the map, then show the target. The target may be in the map because its show
     * comes after its hide.
     */
    protected void showFragment(Map<Integer, Fragment> fragmentMap, int fragmentId, Fragment fragment, String tag) {
        if (fragmentMap != null && fragment != null && fragmentId != 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(fragmentId, fragment, tag);
            }
            for (int fragmentKey : fragmentMap.keySet()) {
                fragmentTransaction.hide(fragmentMap.get(fragmentKey));
            }
            fragmentTransaction.show(fragment).commit();
        }
    }

    /**
     * 从下往上进入Activity
     */
    public void bottomInActivity() {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    /**
     * 返回上个页面，从下往下出去
     */
    public void bottomOutActivity() {
        overridePendingTransition(R.anim.slide_top_out, R.anim.slide_bottom_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 控制，两次退出程序
     *
     * @return true  是拦截事件
     */
    protected boolean exitApp(int keyCode) {
        // Meant to be called from a key handler. The first back press, or one more than 2000 ms
        // after the last, shows a toast and records the time; a second press within 2000 ms
        // finishes every activity in AppManager and then this one. For example, presses at 0 and
        // 1500 ms exit, while presses at 0 and 2500 ms show two toasts. Returns true for any back
        // key and false otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (current - mExitAppTime > 2000) {
                WzhUiUtil.showToast("再按一次退出"
                        + getAppContext().getResources().getString(R.string.app_name));
                mExitAppTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().finishActivities();
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the keyboard is closed.
        super.onBackPressed();
        WzhUiUtil.closeKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses overriding onClick should call super to keep this keyboard closing.
        WzhUiUtil.closeKeyboard(this);
    }


}
