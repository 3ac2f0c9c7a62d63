/*
 * Base Fragment that builds its root view once with initView and returns the same view on later
 * onCreateView calls. initData runs right after the view is built unless setUserVisibleHint has
 * been called; in that case it waits until the view exists and the fragment is visible. Because
 * the view is built only once, initData runs at most once per instance in the lazy case.
 * Permission results are forwarded to PermissionGen, and the fragment helpers work on the host
 * activity's fragment manager.
 */
package com.galdedex.wzh_lib.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Fragment基类
 */
public abstract class WzhBaseFragment extends Fragment implements View.OnClickListener {

    private View mRootView;

    protected abstract View initView();

    protected abstract void initData();

    /*是否实现可见状态*/
    private boolean mIsImplementHint;
    private boolean mIsCreateView;
    private boolean mIsVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any call to setUserVisibleHint switches this fragment to lazy loading; if it arrives
        // before the view exists, lazyLoad does nothing and onCreateView triggers it later.
        mIsImplementHint = true;
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            /*缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误*/
            mRootView = initView();
            // In non-lazy mode initData runs immediately after initView.
            if (!mIsImplementHint) {
                initData();
            } else {
                mIsCreateView = true;
                lazyLoad();
            }
        } else {
            // The cached view may still be attached to its old container; it must be detached
            // before it is returned again, or adding it fails because it already has a parent.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }


    /**
     * Both flags are cleared after initData, and mIsCreateView is only set while the view is first
     * built, so later visibility changes do not run initData again.
     */
    private void lazyLoad() {
        if (mIsCreateView && mIsVisibleToUser) {
            initData();
            mIsCreateView = false;
            mIsVisibleToUser = false;
        }
    }

    @Override
    public void onClick(View v) {
        WzhUiUtil.closeKeyboard(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void replaceFragment(int frameLayoutId, Fragment fragment) {
        if (frameLayoutId != 0 && fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(frameLayoutId, fragment).commit();
        }
    }

    /**
     * Unlike the activity version, this one takes String keys, adds without a tag and uses the
     * activity's fragment manager rather than a child manager.
     */
    protected void showFragment(Map<String, Fragment> fragmentMap, int fragmentId, Fragment fragment) {
        if (fragmentMap != null && fragment != null && fragmentId != 0) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(fragmentId, fragment);
            }
            for (String fragmentKey : fragmentMap.keySet()) {
                fragmentTransaction.hide(fragmentMap.get(fragmentKey));
            }
            fragmentTransaction.show(fragment).commit();
        }
    }

}
