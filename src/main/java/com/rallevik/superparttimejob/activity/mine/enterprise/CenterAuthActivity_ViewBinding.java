/*
 * Binds a CenterAuthActivity to the views in its layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the activity. Six views get debounced
 * click listeners, and every one of them forwards to the single target.onViewClicked method, which
 * must therefore tell them apart by view id. References to those six clickable views are kept here
 * so that unbind can detach their listeners later. unbind is meant to run once, after
 * construction; a second call throws IllegalStateException because target has already been
 * cleared.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.view.WzhCircleImageView;

public class CenterAuthActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind, so a null value also marks the binding
     * as already released.
     */
    private CenterAuthActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; the other five view fields below
     * serve the same purpose for their views.
     */
    private View wcivLogoView;
    private View btnCommitView;
    private View rlComAddressView;
    private View rlComlicenceView;
    private View rlComimgsView;
    private View rlComScopeView;

    @UiThread
    public CenterAuthActivity_ViewBinding(CenterAuthActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole activity hierarchy; the content view must already be set, or the required lookups
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CenterAuthActivity_ViewBinding(final CenterAuthActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing wciv_logo id is
        // reported against both of them.
        view = Utils.findRequiredView(source, R.id.wciv_logo, "field 'wcivLogo' and method 'onViewClicked'");
        target.wcivLogo = Utils.castView(view, R.id.wciv_logo, "field 'wcivLogo'", WzhCircleImageView.class);
        wcivLogoView = view;
        // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the
        // first has been handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which finds and casts in one
        // step; no extra reference is kept because unbind has no listener to detach from them.
        target.etComName = Utils.findRequiredViewAsType(source, R.id.et_com_name, "field 'etComName'", EditText.class);
        target.etComLegal = Utils.findRequiredViewAsType(source, R.id.et_com_legal, "field 'etComLegal'", EditText.class);
        target.etComPhone = Utils.findRequiredViewAsType(source, R.id.et_com_phone, "field 'etComPhone'", EditText.class);
        target.etComScope = Utils.findRequiredViewAsType(source, R.id.et_com_scope, "field 'etComScope'", EditText.class);
        target.etComSize = Utils.findRequiredViewAsType(source, R.id.et_com_size, "field 'etComSize'", EditText.class);
        target.etComAddress = Utils.findRequiredViewAsType(source, R.id.et_com_address, "field 'etComAddress'", EditText.class);
        target.etComWeb = Utils.findRequiredViewAsType(source, R.id.et_com_web, "field 'etComWeb'", EditText.class);
        target.etComInfo = Utils.findRequiredViewAsType(source, R.id.et_com_info, "field 'etComInfo'", EditText.class);
        // The commit button shares onViewClicked with the logo and the row layouts, so that method
        // must branch on the view id, for example R.id.btn_commit.
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The scroll view is bound as a plain field only; nothing in the binding attaches
        // behaviour to it.
        target.nsvRoot = Utils.findRequiredViewAsType(source, R.id.nsv_root, "field 'nsvRoot'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.rl_com_address, "field 'rlComAddress' and method 'onViewClicked'");
        target.rlComAddress = Utils.castView(view, R.id.rl_com_address, "field 'rlComAddress'", RelativeLayout.class);
        rlComAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvComAddress = Utils.findRequiredViewAsType(source, R.id.tv_com_address, "field 'tvComAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_comlicence, "field 'rlComlicence' and method 'onViewClicked'");
        target.rlComlicence = Utils.castView(view, R.id.rl_comlicence, "field 'rlComlicence'", RelativeLayout.class);
        rlComlicenceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_comimgs, "field 'rlComimgs' and method 'onViewClicked'");
        target.rlComimgs = Utils.castView(view, R.id.rl_comimgs, "field 'rlComimgs'", RelativeLayout.class);
        rlComimgsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvComScope = Utils.findRequiredViewAsType(source, R.id.tv_com_scope, "field 'tvComScope'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_com_scope, "field 'rlComScope' and method 'onViewClicked'");
        target.rlComScope = Utils.castView(view, R.id.rl_com_scope, "field 'rlComScope'", RelativeLayout.class);
        rlComScopeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears target before anything else, so a repeated call fails at the null check instead of
     * touching views that were already released.
     */
    @Override
    @CallSuper
    public void unbind() {
        CenterAuthActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even if the activity
        // object outlives its layout.
        target.wcivLogo = null;
        target.etComName = null;
        target.etComLegal = null;
        target.etComPhone = null;
        target.etComScope = null;
        target.etComSize = null;
        target.etComAddress = null;
        target.etComWeb = null;
        target.etComInfo = null;
        target.btnCommit = null;
        target.nsvRoot = null;
        target.rlComAddress = null;
        target.tvComAddress = null;
        target.rlComlicence = null;
        target.rlComimgs = null;
        target.tvComScope = null;
        target.rlComScope = null;

        // Each anonymous listener captures target, so removing the listeners also drops the views'
        // hold on the activity.
        wcivLogoView.setOnClickListener(null);
        wcivLogoView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
        rlComAddressView.setOnClickListener(null);
        rlComAddressView = null;
        rlComlicenceView.setOnClickListener(null);
        rlComlicenceView = null;
        rlComimgsView.setOnClickListener(null);
        rlComimgsView = null;
        rlComScopeView.setOnClickListener(null);
        rlComScopeView = null;
    }
}
