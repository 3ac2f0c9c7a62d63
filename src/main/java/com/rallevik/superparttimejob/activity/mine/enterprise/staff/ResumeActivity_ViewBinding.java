/*
 * Connects ResumeActivity's view fields to views in an inflated layout, and later releases them
 * under ButterKnife's Unbinder contract. A constructor looks up every view by resource id and
 * assigns it to the matching target field. unbind() then nulls the same fields so the views are no
 * longer reachable through the activity. The target is kept in a field so unbind() knows which
 * instance to clear, and a second unbind() call is rejected.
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
import butterknife.internal.Utils;

import com.rallevik.superparttimejob.R;

public class ResumeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. unbind() sets it to null, and a null value here is how
   * a repeated unbind is detected.
   */
  private ResumeActivity target;

  @UiThread
  public ResumeActivity_ViewBinding(ResumeActivity target) {
    // Searches from the window's decor view, so every id below must exist in the activity's
    // current content. Use this constructor only after the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResumeActivity_ViewBinding(ResumeActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // class. A layout that drops or retypes one of these views therefore fails at construction
    // instead of leaving a null field.
    target.tvResumeName = Utils.findRequiredViewAsType(source, R.id.tv_resume_name, "field 'tvResumeName'", TextView.class);
    target.tvResumeGender = Utils.findRequiredViewAsType(source, R.id.tv_resume_gender, "field 'tvResumeGender'", TextView.class);
    target.tvResumeEducation = Utils.findRequiredViewAsType(source, R.id.tv_resume_education, "field 'tvResumeEducation'", TextView.class);
    target.tvResumeWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_resume_work_time, "field 'tvResumeWorkTime'", TextView.class);
    target.tvResumeCity = Utils.findRequiredViewAsType(source, R.id.tv_resume_city, "field 'tvResumeCity'", TextView.class);
    target.tvResumePhone = Utils.findRequiredViewAsType(source, R.id.tv_resume_phone, "field 'tvResumePhone'", TextView.class);
    target.tvResumeEmail = Utils.findRequiredViewAsType(source, R.id.tv_resume_email, "field 'tvResumeEmail'", TextView.class);
    target.llResumeBaseInfo = Utils.findRequiredViewAsType(source, R.id.ll_resume_base_info, "field 'llResumeBaseInfo'", LinearLayout.class);
    target.llResumeWorkExperience = Utils.findRequiredViewAsType(source, R.id.ll_resume_work_experience, "field 'llResumeWorkExperience'", LinearLayout.class);
    target.tvResumeExpectWork = Utils.findRequiredViewAsType(source, R.id.tv_resume_expect_work, "field 'tvResumeExpectWork'", TextView.class);
    target.tvResumeWorkType = Utils.findRequiredViewAsType(source, R.id.tv_resume_work_type, "field 'tvResumeWorkType'", TextView.class);
    target.tvResumeExpectSalary = Utils.findRequiredViewAsType(source, R.id.tv_resume_expect_salary, "field 'tvResumeExpectSalary'", TextView.class);
    target.llResumeExpectWork = Utils.findRequiredViewAsType(source, R.id.ll_resume_expect_work, "field 'llResumeExpectWork'", LinearLayout.class);
    target.tvResumeIntro = Utils.findRequiredViewAsType(source, R.id.tv_resume_intro, "field 'tvResumeIntro'", TextView.class);
    target.llResumeIntro = Utils.findRequiredViewAsType(source, R.id.ll_resume_intro, "field 'llResumeIntro'", LinearLayout.class);
    target.tvResumeProfessionSkills = Utils.findRequiredViewAsType(source, R.id.tv_resume_profession_skills, "field 'tvResumeProfessionSkills'", TextView.class);
    target.llResumeProfessionSkills = Utils.findRequiredViewAsType(source, R.id.ll_resume_profession_skills, "field 'llResumeProfessionSkills'", LinearLayout.class);
    target.rvWorks = Utils.findRequiredViewAsType(source, R.id.rv_works, "field 'rvWorks'", RecyclerView.class);
    target.llResumeWorks = Utils.findRequiredViewAsType(source, R.id.ll_resume_works, "field 'llResumeWorks'", LinearLayout.class);
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    target.rvWorkExperience = Utils.findRequiredViewAsType(source, R.id.rv_work_experience, "field 'rvWorkExperience'", RecyclerView.class);
    target.rvEducationExperience = Utils.findRequiredViewAsType(source, R.id.rv_education_experience, "field 'rvEducationExperience'", RecyclerView.class);
    target.tvResumeExpectAddress = Utils.findRequiredViewAsType(source, R.id.tv_resume_expect_address, "field 'tvResumeExpectAddress'", TextView.class);
  }

  /**
   * A subclass that overrides this must call it, so that the fields below still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResumeActivity target = this.target;
    // Clearing twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so any later call hits the check above.
    this.target = null;

    // Each field set in the constructor is nulled here. A view added to the constructor needs a
    // matching line in this list, or the activity keeps holding it after unbind.
    target.tvResumeName = null;
    target.tvResumeGender = null;
    target.tvResumeEducation = null;
    target.tvResumeWorkTime = null;
    target.tvResumeCity = null;
    target.tvResumePhone = null;
    target.tvResumeEmail = null;
    target.llResumeBaseInfo = null;
    target.llResumeWorkExperience = null;
    target.tvResumeExpectWork = null;
    target.tvResumeWorkType = null;
    target.tvResumeExpectSalary = null;
    target.llResumeExpectWork = null;
    target.tvResumeIntro = null;
    target.llResumeIntro = null;
    target.tvResumeProfessionSkills = null;
    target.llResumeProfessionSkills = null;
    target.rvWorks = null;
    target.llResumeWorks = null;
    target.flRoot = null;
    target.rvWorkExperience = null;
    target.rvEducationExperience = null;
    target.tvResumeExpectAddress = null;
  }
}
