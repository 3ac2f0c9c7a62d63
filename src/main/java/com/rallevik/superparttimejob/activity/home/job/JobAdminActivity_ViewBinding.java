/*
 * Binds JobAdminActivity's three @BindView fields to views found by id and clears them on unbind.
 * The one-argument constructor searches the activity window's decor view. Each lookup uses
 * ButterKnife's findRequiredViewAsType, so a missing id or a wrong view type fails when binding.
 * unbind clears target before nulling the fields, so a second call throws IllegalStateException.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class JobAdminActivity_ViewBinding implements Unbinder {
  private JobAdminActivity target;

  @UiThread
  public JobAdminActivity_ViewBinding(JobAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobAdminActivity_ViewBinding(JobAdminActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", SwipeMenuRecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", WzhSwipeRefreshLayout.class);
    target.flList = Utils.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlList = null;
    target.flList = null;
  }
}
