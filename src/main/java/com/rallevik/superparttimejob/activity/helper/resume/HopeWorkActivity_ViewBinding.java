/*
 * Binds HopeWorkActivity's annotated fields to views under a given root and routes clicks on the
 * four option rows and the save button to onViewClicked, matching that method's @OnClick ids. The
 * constructor looks up each view by id and casts it to the field's type. It keeps the clickable
 * views so unbind can clear their listeners. unbind nulls every bound field on the activity and
 * detaches those listeners; a second call throws because the target is already gone.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;

public class HopeWorkActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private HopeWorkActivity target;

  /**
   * These views are kept only so unbind can remove the listeners set on them.
   */
  private View rlWorkTypeClickView;
  private View rlHopeAddressClickView;
  private View rlHopeWageLowClickView;
  private View rlHopeWageHighClickView;
  private View btnSaveClickView;

  @UiThread
  public HopeWorkActivity_ViewBinding(HopeWorkActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HopeWorkActivity_ViewBinding(final HopeWorkActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error that a required lookup raises when the
    // view is missing or has the wrong type.
    target.etHopeWork = Utils.findRequiredViewAsType(source, R.id.et_hope_work, "field 'etHopeWork'", EditText.class);
    target.tvWorkType = Utils.findRequiredViewAsType(source, R.id.tv_work_type, "field 'tvWorkType'", TextView.class);
    // Each clickable row is looked up once and then cast for the field, so the field and the
    // listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.rl_work_type, "field 'rlWorkType' and method 'onViewClicked'");
    target.rlWorkType = Utils.castView(view, R.id.rl_work_type, "field 'rlWorkType'", RelativeLayout.class);
    rlWorkTypeClickView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks and forwards the rest to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHopeAddress = Utils.findRequiredViewAsType(source, R.id.tv_hope_address, "field 'tvHopeAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hope_address, "field 'rlHopeAddress' and method 'onViewClicked'");
    target.rlHopeAddress = Utils.castView(view, R.id.rl_hope_address, "field 'rlHopeAddress'", RelativeLayout.class);
    rlHopeAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHopeWageLow = Utils.findRequiredViewAsType(source, R.id.tv_hope_wage_low, "field 'tvHopeWageLow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hope_wage_low, "field 'rlHopeWageLow' and method 'onViewClicked'");
    target.rlHopeWageLow = Utils.castView(view, R.id.rl_hope_wage_low, "field 'rlHopeWageLow'", RelativeLayout.class);
    rlHopeWageLowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHopeWageHigh = Utils.findRequiredViewAsType(source, R.id.tv_hope_wage_high, "field 'tvHopeWageHigh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_hope_wage_high, "field 'rlHopeWageHigh' and method 'onViewClicked'");
    target.rlHopeWageHigh = Utils.castView(view, R.id.rl_hope_wage_high, "field 'rlHopeWageHigh'", RelativeLayout.class);
    rlHopeWageHighClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The wage edit texts get field references only; no click listener is attached to them.
    target.etHopeWagesLow = Utils.findRequiredViewAsType(source, R.id.et_hope_wages_low, "field 'etHopeWagesLow'", EditText.class);
    target.etHopeWagesHigh = Utils.findRequiredViewAsType(source, R.id.et_hope_wages_high, "field 'etHopeWagesHigh'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HopeWorkActivity target = this.target;
    // This guard makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etHopeWork = null;
    target.tvWorkType = null;
    target.rlWorkType = null;
    target.tvHopeAddress = null;
    target.rlHopeAddress = null;
    target.tvHopeWageLow = null;
    target.rlHopeWageLow = null;
    target.tvHopeWageHigh = null;
    target.rlHopeWageHigh = null;
    target.btnSave = null;
    target.etHopeWagesLow = null;
    target.etHopeWagesHigh = null;

    // Removing the listeners drops the anonymous classes that hold the activity, and nulling the
    // views releases the last references this binding keeps.
    rlWorkTypeClickView.setOnClickListener(null);
    rlWorkTypeClickView = null;
    rlHopeAddressClickView.setOnClickListener(null);
    rlHopeAddressClickView = null;
    rlHopeWageLowClickView.setOnClickListener(null);
    rlHopeWageLowClickView = null;
    rlHopeWageHighClickView.setOnClickListener(null);
    rlHopeWageHighClickView = null;
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
  }
}
