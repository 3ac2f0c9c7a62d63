/*
 * Binds WorkStateActivity's tab layout and pager fields to views looked up by id, and clears both
 * fields on unbind.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;

public class WorkStateActivity_ViewBinding implements Unbinder {
  private WorkStateActivity target;

  @UiThread
  public WorkStateActivity_ViewBinding(WorkStateActivity target) {
    // Without an explicit source view, lookups run against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkStateActivity_ViewBinding(WorkStateActivity target, View source) {
    this.target = target;

    // The field description is passed so that a missing or mistyped view can be reported by field
    // name.
    target.tlWallet = Utils.findRequiredViewAsType(source, R.id.tl_wallet, "field 'tlWallet'", TabLayout.class);
    target.vpWallet = Utils.findRequiredViewAsType(source, R.id.vp_wallet, "field 'vpWallet'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkStateActivity target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlWallet = null;
    target.vpWallet = null;
  }
}
