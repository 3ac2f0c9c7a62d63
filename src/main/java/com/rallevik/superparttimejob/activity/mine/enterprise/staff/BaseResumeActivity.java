/*
 * Shows one resume in a shared layout and leaves fetching it to subclasses. initData wraps flRoot
 * in a WzhLoadUi load view with this activity as listener. loadResult hands mResumeModel to
 * checkLoadData, and initSuccess calls setData. setData copies the model's text into the bound
 * views and builds the work-experience, education and works lists. A subclass must store the model
 * before it reports the load finished, because setData reads it directly. The onExperBound and
 * onExperClick hooks let subclasses add per-item controls or editing.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简历详情的显示，企业查看的简历(ResumeActivity)与编辑自己的简历(ResumeDetailActivity)共用
 * 字段与提交的 ResumeActivity_ViewBinding 一一对应(ResumeActivity 不经注解处理器)；本类与 ResumeDetailActivity 的绑定由注解处理器生成
 */
public abstract class BaseResumeActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.tv_resume_name)
    TextView tvResumeName;
    @BindView(R.id.tv_resume_gender)
    TextView tvResumeGender;
    @BindView(R.id.tv_resume_education)
    TextView tvResumeEducation;
    @BindView(R.id.tv_resume_work_time)
    TextView tvResumeWorkTime;
    @BindView(R.id.tv_resume_city)
    TextView tvResumeCity;
    @BindView(R.id.tv_resume_phone)
    TextView tvResumePhone;
    @BindView(R.id.tv_resume_email)
    TextView tvResumeEmail;
    @BindView(R.id.ll_resume_base_info)
    LinearLayout llResumeBaseInfo;
    @BindView(R.id.ll_resume_work_experience)
    LinearLayout llResumeWorkExperience;
    @BindView(R.id.tv_resume_expect_work)
    TextView tvResumeExpectWork;
    @BindView(R.id.tv_resume_work_type)
    TextView tvResumeWorkType;
    @BindView(R.id.tv_resume_expect_salary)
    TextView tvResumeExpectSalary;
    @BindView(R.id.ll_resume_expect_work)
    LinearLayout llResumeExpectWork;
    @BindView(R.id.tv_resume_intro)
    TextView tvResumeIntro;
    @BindView(R.id.ll_resume_intro)
    LinearLayout llResumeIntro;
    @BindView(R.id.tv_resume_profession_skills)
    TextView tvResumeProfessionSkills;
    @BindView(R.id.ll_resume_profession_skills)
    LinearLayout llResumeProfessionSkills;
    @BindView(R.id.rv_works)
    RecyclerView rvWorks;
    @BindView(R.id.ll_resume_works)
    LinearLayout llResumeWorks;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.rv_work_experience)
    RecyclerView rvWorkExperience;
    @BindView(R.id.rv_education_experience)
    RecyclerView rvEducationExperience;
    @BindView(R.id.tv_resume_expect_address)
    TextView tvResumeExpectAddress;

    /**
     * Created in initData; subclasses call loadDataFinish on it when their request ends.
     */
    protected WzhLoadUi mWzhLoadUi;
    /**
     * Null until a subclass stores a response; loadResult and setData both read it.
     */
    protected ResumeModel mResumeModel;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("简历详情");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_resume;
    }

    /**
     * Subclasses that need intent extras for their request read them before calling super, since
     * this is where the load view is attached.
     */
    @Override
    protected void initData() {
        mWzhLoadUi = new WzhLoadUi(this);
        // The load view goes into flRoot and reports back to this activity through the
        // ILoadUiListener callbacks.
        mWzhLoadUi.addLoadView(flRoot, this);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // checkLoadData decides from the model what the load view shows; after a failed request it
        // is given the model as it stands, which is null on a first load.
        return mWzhLoadUi.checkLoadData(mResumeModel);
    }

    /**
     * The views are filled only after the load view reports success, so setData expects a non-null
     * model.
     */
    @Override
    public void initSuccess() {
        setData();
    }

    /**
     * Protected and not final, so a subclass can override it and call super to add its own view
     * state.
     */
    protected void setData() {
        tvResumeName.setText(mResumeModel.getName());
        tvResumeGender.setText(mResumeModel.getGenderStr());
        tvResumeEducation.setText(mResumeModel.getRecordStr());
        tvResumeWorkTime.setText(mResumeModel.getWorkLife());
        tvResumeCity.setText(mResumeModel.getLocalAddress());
        tvResumePhone.setText(mResumeModel.getPhone());
        tvResumeEmail.setText(mResumeModel.getEmail());
        tvResumeExpectWork.setText(mResumeModel.getHopeWork());
        tvResumeWorkType.setText(mResumeModel.getWorkTypeStr());
        // Shows "low-high" when the low wage is non-empty, for example "100" and "200" give
        // "100-200"; a null or empty low wage shows nothing even when a high wage is set.
        tvResumeExpectSalary.setText(TextUtils.isEmpty(mResumeModel.getHopeLowWage()) ? ""
                : mResumeModel.getHopeLowWage() + "-" + mResumeModel.getHopeHighWage());
        tvResumeExpectAddress.setText(mResumeModel.getHopeAddress());
        tvResumeIntro.setText(mResumeModel.getSelfIntroduce());
        tvResumeProfessionSkills.setText(mResumeModel.getSelfSkills());

        // Each call creates a new layout manager and adapter, so calling setData again rebuilds
        // the lists from the current model.
        rvWorkExperience.setLayoutManager(new LinearLayoutManager(this));
        // Turning nested scrolling off stops this RecyclerView from dispatching nested scroll
        // events to its parent.
        rvWorkExperience.setNestedScrollingEnabled(false);
        // One adapter class serves both lists: the item layout decides which view ids exist, and
        // updateItemView picks fields by bean type.
        rvWorkExperience.setAdapter(new ExperAdapter<>(mResumeModel.getWorkExperList(), R.layout.item_resume_work_exper));
        rvEducationExperience.setLayoutManager(new LinearLayoutManager(this));
        rvEducationExperience.setNestedScrollingEnabled(false);
        rvEducationExperience.setAdapter(new ExperAdapter<>(mResumeModel.getEducExperList(), R.layout.item_resume_educ_exper));

        //作品，多张以逗号分隔
        if (TextUtils.isEmpty(mResumeModel.getSelfProducts())) {
            llResumeWorks.setVisibility(View.GONE);
        } else {
            llResumeWorks.setVisibility(View.VISIBLE);
            // Three work images per row.
            rvWorks.setLayoutManager(new GridLayoutManager(this, 3));
            rvWorks.setNestedScrollingEnabled(false);
            // Splitting "a.jpg,b.jpg" yields two entries; String.split drops trailing empty
            // strings but keeps inner ones, so "a.jpg,,b.jpg" gives an empty middle entry. The
            // fixed-size Arrays.asList result is copied into a resizable ArrayList.
            rvWorks.setAdapter(new WorksAdapter(new ArrayList<>(Arrays.asList(mResumeModel.getSelfProducts().split(",")))));
        }
    }

    /**
     * 经历条目显示后调用，子类可加删除按钮
     */
    protected void onExperBound(WzhBaseViewHolder holder, Object exper) {
    }

    /**
     * 点击经历条目，子类可进入编辑
     */
    protected void onExperClick(Object exper) {
    }

    /**
     * 工作经历/教育经历adapter
     */
    private class ExperAdapter<T> extends WzhBaseAdapter<T> {

        /**
         * T stays generic so one class can take either bean list; the element type is checked per
         * item in updateItemView.
         */
        public ExperAdapter(List<T> listData, int layoutId) {
            super(listData, layoutId);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, T exper, int position) {
            // Any item that is not a WorkExperListBean is cast to EducExperListBean, so the list
            // passed in must hold one of these two types.
            if (exper instanceof ResumeModel.WorkExperListBean) {
                ResumeModel.WorkExperListBean workExper = (ResumeModel.WorkExperListBean) exper;
                holder.setText(R.id.tv_exper_com_name, workExper.getComName());
                // The period is shown as start + "至" + end, for example "A至B" for start A and end
                // B.
                holder.setText(R.id.tv_exper_time, workExper.getStartTime() + "至" + workExper.getEndTime());
                holder.setText(R.id.tv_exper_post, workExper.getPost());
                holder.setText(R.id.tv_exper_content, workExper.getContent());
            } else {
                ResumeModel.EducExperListBean educExper = (ResumeModel.EducExperListBean) exper;
                holder.setText(R.id.tv_educ_school, educExper.getGraduateSchool());
                holder.setText(R.id.tv_educ_time, educExper.getGraduateTime());
                holder.setText(R.id.tv_educ_profession, educExper.getProfession());
                holder.setText(R.id.tv_educ_courses, educExper.getCourses());
            }
            // Runs after the base fields are set, so a subclass can change or add to the bound
            // views.
            onExperBound(holder, exper);
        }

        @Override
        protected void onItemClick(View view, T exper, int position) {
            // Item clicks are passed to the subclass hook with the bound item.
            onExperClick(exper);
        }

        /**
         * Left empty: these lists hold only the items given to the constructor.
         */
        @Override
        protected void loadMoreData() {
        }
    }

    /**
     * 作品adapter
     */
    private class WorksAdapter extends WzhBaseAdapter<String> {

        public WorksAdapter(List<String> listData) {
            super(listData, R.layout.item_resume_works);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, String img, int position) {
            // Each entry is passed to loadImage as the image source, with R.drawable.default_bg as
            // the default image.
            WzhUiUtil.loadImage(BaseResumeActivity.this, img, (ImageView) holder.getView(R.id.iv_works), R.drawable.default_bg);
        }

        /**
         * Tapping a work image does nothing.
         */
        @Override
        protected void onItemClick(View view, String img, int position) {
        }

        @Override
        protected void loadMoreData() {
        }
    }
}
