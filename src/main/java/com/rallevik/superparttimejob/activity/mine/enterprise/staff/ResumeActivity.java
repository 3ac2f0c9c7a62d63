package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.content.Context;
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
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简历详情(企业查看员工投递的简历)
 * 视图由提交的 ResumeActivity_ViewBinding 绑定（本类不经注解处理器），字段与之一一对应
 */
public class ResumeActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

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

    private WzhLoadUi mWzhLoadUi;
    private ResumeModel mResumeModel;
    private String resumeCopyId;

    public static void start(Context context, String resumeCopyId) {
        WzhAppUtil.startActivity(context, ResumeActivity.class, new String[]{"resumeCopyId"}, new Object[]{resumeCopyId}, null, null);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("简历详情");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_resume;
    }

    @Override
    protected void initData() {
        resumeCopyId = getIntent().getStringExtra("resumeCopyId");
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flRoot, this);
    }

    @Override
    public void loadData() {
        viewResume();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mResumeModel);
    }

    @Override
    public void initSuccess() {
        setData();
    }

    /**
     * 查看简历
     */
    private void viewResume() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeCopyId", resumeCopyId);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.VIEW_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                mResumeModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private void setData() {
        tvResumeName.setText(mResumeModel.getName());
        tvResumeGender.setText(mResumeModel.getGenderStr());
        tvResumeEducation.setText(mResumeModel.getRecordStr());
        tvResumeWorkTime.setText(mResumeModel.getWorkLife());
        tvResumeCity.setText(mResumeModel.getLocalAddress());
        tvResumePhone.setText(mResumeModel.getPhone());
        tvResumeEmail.setText(mResumeModel.getEmail());
        tvResumeExpectWork.setText(mResumeModel.getHopeWork());
        tvResumeWorkType.setText(mResumeModel.getWorkTypeStr());
        tvResumeExpectSalary.setText(TextUtils.isEmpty(mResumeModel.getHopeLowWage()) ? ""
                : mResumeModel.getHopeLowWage() + "-" + mResumeModel.getHopeHighWage());
        tvResumeExpectAddress.setText(mResumeModel.getHopeAddress());
        tvResumeIntro.setText(mResumeModel.getSelfIntroduce());
        tvResumeProfessionSkills.setText(mResumeModel.getSelfSkills());

        rvWorkExperience.setLayoutManager(new LinearLayoutManager(this));
        rvWorkExperience.setNestedScrollingEnabled(false);
        rvWorkExperience.setAdapter(new WorkExperAdapter(mResumeModel.getWorkExperList()));
        rvEducationExperience.setLayoutManager(new LinearLayoutManager(this));
        rvEducationExperience.setNestedScrollingEnabled(false);
        rvEducationExperience.setAdapter(new EducExperAdapter(mResumeModel.getEducExperList()));

        //作品，多张以逗号分隔
        if (TextUtils.isEmpty(mResumeModel.getSelfProducts())) {
            llResumeWorks.setVisibility(View.GONE);
        } else {
            llResumeWorks.setVisibility(View.VISIBLE);
            rvWorks.setLayoutManager(new GridLayoutManager(this, 3));
            rvWorks.setNestedScrollingEnabled(false);
            rvWorks.setAdapter(new WorksAdapter(new ArrayList<>(Arrays.asList(mResumeModel.getSelfProducts().split(",")))));
        }
    }

    /**
     * 工作经历adapter
     */
    private class WorkExperAdapter extends WzhBaseAdapter<ResumeModel.WorkExperListBean> {

        public WorkExperAdapter(List<ResumeModel.WorkExperListBean> listData) {
            super(listData, R.layout.item_resume_work_exper);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ResumeModel.WorkExperListBean workExper, int position) {
            holder.setText(R.id.tv_exper_com_name, workExper.getComName());
            holder.setText(R.id.tv_exper_time, workExper.getStartTime() + "至" + workExper.getEndTime());
            holder.setText(R.id.tv_exper_post, workExper.getPost());
            holder.setText(R.id.tv_exper_content, workExper.getContent());
        }

        @Override
        protected void onItemClick(View view, ResumeModel.WorkExperListBean workExper, int position) {
        }

        @Override
        protected void loadMoreData() {
        }
    }

    /**
     * 教育经历adapter
     */
    private class EducExperAdapter extends WzhBaseAdapter<ResumeModel.EducExperListBean> {

        public EducExperAdapter(List<ResumeModel.EducExperListBean> listData) {
            super(listData, R.layout.item_resume_educ_exper);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ResumeModel.EducExperListBean educExper, int position) {
            holder.setText(R.id.tv_educ_school, educExper.getGraduateSchool());
            holder.setText(R.id.tv_educ_time, educExper.getGraduateTime());
            holder.setText(R.id.tv_educ_profession, educExper.getProfession());
            holder.setText(R.id.tv_educ_courses, educExper.getCourses());
        }

        @Override
        protected void onItemClick(View view, ResumeModel.EducExperListBean educExper, int position) {
        }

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
            WzhUiUtil.loadImage(ResumeActivity.this, img, (ImageView) holder.getView(R.id.iv_works), R.drawable.default_bg);
        }

        @Override
        protected void onItemClick(View view, String img, int position) {
        }

        @Override
        protected void loadMoreData() {
        }
    }
}
