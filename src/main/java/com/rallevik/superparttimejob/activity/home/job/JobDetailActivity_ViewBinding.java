/*
 * Finds and casts each view of the JobDetailActivity layout into the activity's fields, and wires
 * four clickable views to the activity's onClick. The constructor does every lookup at once.
 * unbind later clears each field and removes the click listeners. So unbind must follow a
 * constructor that completed, and it may run only once. The four clickable views are also kept in
 * this object, so unbind can still reach them after it has cleared the activity's own fields.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;

public class JobDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. A null value means the bindings have already been
   * cleared.
   */
  private JobDetailActivity target;

  /**
   * Held only so unbind can remove the listener from the rl_push_organ row. The three view fields
   * below do the same for their own views.
   */
  private View view2131755333;

  private View view2131755336;

  private View view2131755275;

  private View view2131755276;

  @UiThread
  public JobDetailActivity_ViewBinding(JobDetailActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobDetailActivity_ViewBinding(final JobDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view has the wrong
    // type. The quoted text names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPushDate = Utils.findRequiredViewAsType(source, R.id.tv_push_date, "field 'tvPushDate'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvPushOrgan = Utils.findRequiredViewAsType(source, R.id.tv_push_organ, "field 'tvPushOrgan'", TextView.class);
    // Clickable views are first found as plain views. The same reference can then be stored, cast
    // for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_push_organ, "field 'rlPushOrgan' and method 'onClick'");
    target.rlPushOrgan = Utils.castView(view, R.id.rl_push_organ, "field 'rlPushOrgan'", RelativeLayout.class);
    view2131755333 = view;
    // The debouncing listener drops a click that comes too soon after another one, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEnterNum = Utils.findRequiredViewAsType(source, R.id.tv_enter_num, "field 'tvEnterNum'", TextView.class);
    target.tvWorkType = Utils.findRequiredViewAsType(source, R.id.tv_work_type, "field 'tvWorkType'", TextView.class);
    target.tvRecruitNum = Utils.findRequiredViewAsType(source, R.id.tv_recruit_num, "field 'tvRecruitNum'", TextView.class);
    target.tvRecruitRequire = Utils.findRequiredViewAsType(source, R.id.tv_recruit_require, "field 'tvRecruitRequire'", TextView.class);
    target.tvWorkAddress = Utils.findRequiredViewAsType(source, R.id.tv_work_address, "field 'tvWorkAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_work_address, "field 'rlWorkAddress' and method 'onClick'");
    target.rlWorkAddress = Utils.castView(view, R.id.rl_work_address, "field 'rlWorkAddress'", RelativeLayout.class);
    view2131755336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWorkDate = Utils.findRequiredViewAsType(source, R.id.tv_work_date, "field 'tvWorkDate'", TextView.class);
    target.tvWorkContent = Utils.findRequiredViewAsType(source, R.id.tv_work_content, "field 'tvWorkContent'", TextView.class);
    target.tvContactsName = Utils.findRequiredViewAsType(source, R.id.tv_contacts_name, "field 'tvContactsName'", TextView.class);
    target.tvContactsPhone = Utils.findRequiredViewAsType(source, R.id.tv_contacts_phone, "field 'tvContactsPhone'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    // The collect and resume buttons pass the clicked view to the same target.onClick as the two
    // rows above.
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onClick'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    view2131755275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_push_resume, "field 'tvPushResume' and method 'onClick'");
    target.tvPushResume = Utils.castView(view, R.id.tv_push_resume, "field 'tvPushResume'", TextView.class);
    view2131755276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_work_time, "field 'tvWorkTime'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // The divider lines are kept as plain View, so no cast is done.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    target.tvWorkGender = Utils.findRequiredViewAsType(source, R.id.tv_work_gender, "field 'tvWorkGender'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobDetailActivity target = this.target;
    // A second call throws here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields. A repeat call then fails at the check above, even if a
    // later step in this method throws.
    this.target = null;

    target.tvTitle = null;
    target.tvPushDate = null;
    target.tvMoney = null;
    target.tvPushOrgan = null;
    target.rlPushOrgan = null;
    target.tvEnterNum = null;
    target.tvWorkType = null;
    target.tvRecruitNum = null;
    target.tvRecruitRequire = null;
    target.tvWorkAddress = null;
    target.rlWorkAddress = null;
    target.tvWorkDate = null;
    target.tvWorkContent = null;
    target.tvContactsName = null;
    target.tvContactsPhone = null;
    target.tvEndDate = null;
    target.tvCollect = null;
    target.tvPushResume = null;
    target.flRoot = null;
    target.tvWorkTime = null;
    target.llRoot = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.tvWorkGender = null;
    target.tvTip = null;

    // Removing the listeners drops the references these views hold back to the activity through
    // target.
    view2131755333.setOnClickListener(null);
    view2131755333 = null;
    view2131755336.setOnClickListener(null);
    view2131755336 = null;
    view2131755275.setOnClickListener(null);
    view2131755275 = null;
    view2131755276.setOnClickListener(null);
    view2131755276 = null;
  }
}
