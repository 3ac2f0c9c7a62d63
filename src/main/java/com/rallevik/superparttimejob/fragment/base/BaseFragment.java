/*
 * Gives fragments a root view inflated from the layout id that viewIds returns, and binds the
 * ButterKnife fields to it in initView.
 */
package com.rallevik.superparttimejob.fragment.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdedex.wzh_lib.base.WzhBaseFragment;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * Fragment基类：viewIds()的布局作为根视图，并由ButterKnife绑定。
 */
public abstract class BaseFragment extends WzhBaseFragment {

    /**
     * Set in initView; calling unbind on it releases the bound views.
     */
    public Unbinder unbinder;

    @Override
    protected View initView() {
        View view = WzhUiUtil.getContentView(getContext(), viewIds());
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    protected abstract int viewIds();
}
