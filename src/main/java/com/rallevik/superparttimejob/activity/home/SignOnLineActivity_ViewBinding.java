/*
 * Connects SignOnLineActivity's annotated fields and click handler to the views of its layout, and
 * later disconnects them. The constructor looks up each id under a root view and assigns the typed
 * view to the matching field. For the call row, the confirm button and the agreement text, it also
 * installs a click listener that forwards to onViewClicked. Those three views are kept in their
 * own fields so unbind can remove the listeners after it has nulled every bound field on the
 * activity.
 */
package com.rallevik.superparttimejob.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;

public class SignOnLineActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private SignOnLineActivity target;

  /**
   * Kept only so unbind can detach the listeners set on these three clickable views.
   */
  private View rlCallPhoneView;
  private View btnConfirmCommitView;
  private View tvAgreementView;

  @UiThread
  public SignOnLineActivity_ViewBinding(SignOnLineActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignOnLineActivity_ViewBinding(final SignOnLineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing from the
    // layout or the view has another type. A layout change therefore surfaces here instead of as a
    // later null.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.rgEducation = Utils.findRequiredViewAsType(source, R.id.rg_education, "field 'rgEducation'", RadioGroup.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    target.tvPushDate = Utils.findRequiredViewAsType(source, R.id.tv_push_date, "field 'tvPushDate'", TextView.class);
    target.tvAuthEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_auth_enterprise, "field 'tvAuthEnterprise'", TextView.class);
    target.tvSignEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_sign_enterprise, "field 'tvSignEnterprise'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvNumNow = Utils.findRequiredViewAsType(source, R.id.tv_num_now, "field 'tvNumNow'", TextView.class);
    target.tvNumTotal = Utils.findRequiredViewAsType(source, R.id.tv_num_total, "field 'tvNumTotal'", TextView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvBond = Utils.findRequiredViewAsType(source, R.id.tv_bond, "field 'tvBond'", TextView.class);
    target.tvSettleMethod = Utils.findRequiredViewAsType(source, R.id.tv_settle_method, "field 'tvSettleMethod'", TextView.class);
    target.tvStorePhone = Utils.findRequiredViewAsType(source, R.id.tv_store_phone, "field 'tvStorePhone'", TextView.class);
    // For clickable views the lookup and cast are split, so the same View can be stored for unbind
    // and given a listener. The description names both the field and the handler for error
    // messages.
    view = Utils.findRequiredView(source, R.id.rl_call_phone, "field 'rlCallPhone' and method 'onViewClicked'");
    target.rlCallPhone = Utils.castView(view, R.id.rl_call_phone, "field 'rlCallPhone'", RelativeLayout.class);
    rlCallPhoneView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives too soon after the
    // previous one. Rapid taps on these views therefore do not run onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm_commit, "field 'btnConfirmCommit' and method 'onViewClicked'");
    target.btnConfirmCommit = Utils.castView(view, R.id.btn_confirm_commit, "field 'btnConfirmCommit'", Button.class);
    btnConfirmCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAgreementRoot = Utils.findRequiredViewAsType(source, R.id.ll_agreement_root, "field 'llAgreementRoot'", LinearLayout.class);
    target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
    target.rbWomen = Utils.findRequiredViewAsType(source, R.id.rb_women, "field 'rbWomen'", RadioButton.class);
    target.etIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'etIdNum'", EditText.class);
    target.tvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tvTip1'", TextView.class);
    target.tvTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTip2'", TextView.class);
    target.llIdNum = Utils.findRequiredViewAsType(source, R.id.ll_id_num, "field 'llIdNum'", LinearLayout.class);
    target.llWagesRoot = Utils.findRequiredViewAsType(source, R.id.ll_wages_root, "field 'llWagesRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignOnLineActivity target = this.target;
    // A second unbind fails loudly instead of nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the state check above catches every later call.
    this.target = null;

    // Nulling the fields drops the activity's references to its views. Any use of them in the
    // activity afterwards will throw NullPointerException.
    target.etName = null;
    target.rgEducation = null;
    target.etPhone = null;
    target.tvStoreName = null;
    target.tvPushDate = null;
    target.tvAuthEnterprise = null;
    target.tvSignEnterprise = null;
    target.tvMoney = null;
    target.tvAddress = null;
    target.tvNumNow = null;
    target.tvNumTotal = null;
    target.tvTop = null;
    target.tvBond = null;
    target.tvSettleMethod = null;
    target.tvStorePhone = null;
    target.rlCallPhone = null;
    target.btnConfirmCommit = null;
    target.llTip = null;
    target.ivPhone = null;
    target.cbAgreement = null;
    target.tvAgreement = null;
    target.llAgreementRoot = null;
    target.rbMan = null;
    target.rbWomen = null;
    target.etIdNum = null;
    target.tvTip1 = null;
    target.tvTip2 = null;
    target.llIdNum = null;
    target.llWagesRoot = null;

    // Listeners are removed through the three stored views, which stay reachable here even though
    // the activity's own fields are already null.
    rlCallPhoneView.setOnClickListener(null);
    rlCallPhoneView = null;
    btnConfirmCommitView.setOnClickListener(null);
    btnConfirmCommitView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
