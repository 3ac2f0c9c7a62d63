/*
 * Binds the staff admin activity's views from a root view into the activity's fields and sends
 * clicks on three of those views to the activity's onClick. The one-argument constructor uses the
 * window's decor view as the root, and the two-argument constructor does all the lookups. unbind
 * nulls the fields, removes the listeners, and works only once per instance.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

public class StaffAdminActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity so unbind can null its fields; it is set to null by unbind, which marks
     * the bindings as cleared.
     */
    private StaffAdminActivity target;

    /**
     * The clickable views are also kept here, apart from the activity's fields, so unbind can
     * still remove their listeners after those fields are nulled.
     */
    private View llSelectTypeView;
    private View tvSelectAllView;
    private View tvSettleAllView;

    @UiThread
    public StaffAdminActivity_ViewBinding(StaffAdminActivity target) {
        // Delegates with the decor view as root, so every bound id must exist somewhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StaffAdminActivity_ViewBinding(final StaffAdminActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvSelectStaff = Utils.findRequiredViewAsType(source, R.id.tv_select_staff, "field 'tvSelectStaff'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", WzhSwipeRefreshLayout.class);
        target.flList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
        // Clickable views are looked up once and then cast, so the field and the click listener
        // share the same view instance.
        View view = Utils.findRequiredView(source, R.id.ll_select_type, "field 'llSelectType' and method 'onClick'");
        target.llSelectType = Utils.castView(view, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
        llSelectTypeView = view;
        // The debouncing listener ignores repeated clicks that arrive in quick succession before
        // passing a click on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three views call the same onClick, so the activity must tell them apart by
                // the view it receives.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onClick'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        tvSelectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_settle_all, "field 'tvSettleAll' and method 'onClick'");
        target.tvSettleAll = Utils.castView(view, R.id.tv_settle_all, "field 'tvSettleAll'", TextView.class);
        tvSettleAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llSelectAll = Utils.findRequiredViewAsType(source, R.id.ll_select_all, "field 'llSelectAll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StaffAdminActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call fails at the check above.
        this.target = null;

        target.tvSelectStaff = null;
        target.rvList = null;
        target.srlList = null;
        target.flList = null;
        target.llSelectType = null;
        target.tvSelectAll = null;
        target.tvSettleAll = null;
        target.llSelectAll = null;

        // The listeners are removed through the saved views because each anonymous listener holds
        // a reference to the activity.
        llSelectTypeView.setOnClickListener(null);
        llSelectTypeView = null;
        tvSelectAllView.setOnClickListener(null);
        tvSelectAllView = null;
        tvSettleAllView.setOnClickListener(null);
        tvSettleAllView = null;
    }
}
