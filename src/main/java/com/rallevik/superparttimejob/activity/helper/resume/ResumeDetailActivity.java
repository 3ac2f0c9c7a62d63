package com.rallevik.superparttimejob.activity.helper.resume;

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
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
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
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 简历详情(编辑自己的简历)，与企业查看的简历共用布局
 */
public class ResumeDetailActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.fl_root)
    FrameLayout flRoot;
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
    @BindView(R.id.tv_resume_expect_work)
    TextView tvResumeExpectWork;
    @BindView(R.id.tv_resume_work_type)
    TextView tvResumeWorkType;
    @BindView(R.id.tv_resume_expect_salary)
    TextView tvResumeExpectSalary;
    @BindView(R.id.tv_resume_expect_address)
    TextView tvResumeExpectAddress;
    @BindView(R.id.tv_resume_intro)
    TextView tvResumeIntro;
    @BindView(R.id.tv_resume_profession_skills)
    TextView tvResumeProfessionSkills;
    @BindView(R.id.rv_work_experience)
    RecyclerView rvWorkExperience;
    @BindView(R.id.rv_education_experience)
    RecyclerView rvEducationExperience;
    @BindView(R.id.rv_works)
    RecyclerView rvWorks;
    @BindView(R.id.ll_resume_works)
    LinearLayout llResumeWorks;
    @BindView(R.id.tv_edit_base_info)
    TextView tvEditBaseInfo;
    @BindView(R.id.tv_edit_expect_work)
    TextView tvEditExpectWork;
    @BindView(R.id.tv_add_work_exper)
    TextView tvAddWorkExper;
    @BindView(R.id.tv_add_educ_exper)
    TextView tvAddEducExper;
    @BindView(R.id.tv_edit_intro)
    TextView tvEditIntro;
    @BindView(R.id.tv_edit_skills)
    TextView tvEditSkills;

    private WzhLoadUi mWzhLoadUi;
    private ResumeModel mResumeModel;

    public static void start(Context context, ResumeModel resumeModel) {
        WzhAppUtil.startActivity(context, ResumeDetailActivity.class, null, null,
                new String[]{"resumeModel"}, new Serializable[]{resumeModel});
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
        mResumeModel = (ResumeModel) getIntent().getSerializableExtra("resumeModel");
        tvEditBaseInfo.setVisibility(View.VISIBLE);
        tvEditExpectWork.setVisibility(View.VISIBLE);
        tvAddWorkExper.setVisibility(View.VISIBLE);
        tvAddEducExper.setVisibility(View.VISIBLE);
        tvEditIntro.setVisibility(View.VISIBLE);
        tvEditSkills.setVisibility(View.VISIBLE);
        EventBus.getDefault().register(this);
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flRoot, this);
    }

    @Override
    public void loadData() {
        getResumeInfo(false);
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
     * 编辑页保存后刷新简历
     */
    @Subscribe
    public void refreshResume(ResumeModel resumeModel) {
        if (mResumeModel != null && TextUtils.equals(resumeModel.getId(), mResumeModel.getId())) {
            getResumeInfo(true);
        }
    }

    /**
     * 获取简历详情
     *
     * @param isRefresh 页面已显示时直接刷新数据
     */
    private void getResumeInfo(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeId", mResumeModel.getId());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RESUME_INFO, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                if (response != null) {
                    mResumeModel = response;
                }
                if (isRefresh) {
                    setData();
                } else {
                    mWzhLoadUi.loadDataFinish();
                }
            }

            @Override
            public void onError() {
                if (!isRefresh) {
                    mWzhLoadUi.loadDataFinish();
                }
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

    @OnClick({R.id.tv_edit_base_info, R.id.tv_edit_expect_work, R.id.tv_add_work_exper, R.id.tv_add_educ_exper,
            R.id.tv_edit_intro, R.id.tv_edit_skills})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_base_info:
                BaseInfoActivity.start(this, mResumeModel);
                break;
            case R.id.tv_edit_expect_work:
                HopeWorkActivity.start(this, mResumeModel);
                break;
            case R.id.tv_add_work_exper:
                ResumeModel.WorkExperListBean workExper = new ResumeModel.WorkExperListBean();
                workExper.setResumeId(mResumeModel.getId());
                WorkExperActivity.start(this, workExper);
                break;
            case R.id.tv_add_educ_exper:
                ResumeModel.EducExperListBean educExper = new ResumeModel.EducExperListBean();
                educExper.setResumeId(mResumeModel.getId());
                EducExperActivity.start(this, educExper);
                break;
            case R.id.tv_edit_intro:
                EvaluateActivity.start(this, mResumeModel, 1);
                break;
            case R.id.tv_edit_skills:
                EvaluateActivity.start(this, mResumeModel, 2);
                break;
        }
    }

    /**
     * 删除工作经历
     */
    private void delWorkExper(String workExperId) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("workExperId", workExperId);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.DEL_WORK_EXPER, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("删除成功");
                mResumeModel = response;
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 删除教育经历
     */
    private void delEducExper(String educExperId) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("educExperId", educExperId);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.DEL_EDUC_EXPER, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("删除成功");
                mResumeModel = response;
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 工作经历adapter，点击编辑
     */
    private class WorkExperAdapter extends WzhBaseAdapter<ResumeModel.WorkExperListBean> {

        public WorkExperAdapter(List<ResumeModel.WorkExperListBean> listData) {
            super(listData, R.layout.item_resume_work_exper);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final ResumeModel.WorkExperListBean workExper, int position) {
            holder.setText(R.id.tv_exper_com_name, workExper.getComName());
            holder.setText(R.id.tv_exper_time, workExper.getStartTime() + "至" + workExper.getEndTime());
            holder.setText(R.id.tv_exper_post, workExper.getPost());
            holder.setText(R.id.tv_exper_content, workExper.getContent());
            View tvDelete = holder.getView(R.id.tv_delete);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTip.customlTip(ResumeDetailActivity.this, 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) delWorkExper(workExper.getId());
                        }
                    });
                }
            });
        }

        @Override
        protected void onItemClick(View view, ResumeModel.WorkExperListBean workExper, int position) {
            WorkExperActivity.start(ResumeDetailActivity.this, workExper);
        }

        @Override
        protected void loadMoreData() {
        }
    }

    /**
     * 教育经历adapter，点击编辑
     */
    private class EducExperAdapter extends WzhBaseAdapter<ResumeModel.EducExperListBean> {

        public EducExperAdapter(List<ResumeModel.EducExperListBean> listData) {
            super(listData, R.layout.item_resume_educ_exper);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final ResumeModel.EducExperListBean educExper, int position) {
            holder.setText(R.id.tv_educ_school, educExper.getGraduateSchool());
            holder.setText(R.id.tv_educ_time, educExper.getGraduateTime());
            holder.setText(R.id.tv_educ_profession, educExper.getProfession());
            holder.setText(R.id.tv_educ_courses, educExper.getCourses());
            View tvDelete = holder.getView(R.id.tv_delete);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTip.customlTip(ResumeDetailActivity.this, 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) delEducExper(educExper.getId());
                        }
                    });
                }
            });
        }

        @Override
        protected void onItemClick(View view, ResumeModel.EducExperListBean educExper, int position) {
            EducExperActivity.start(ResumeDetailActivity.this, educExper);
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
            WzhUiUtil.loadImage(ResumeDetailActivity.this, img, (ImageView) holder.getView(R.id.iv_works), R.drawable.default_bg);
        }

        @Override
        protected void onItemClick(View view, String img, int position) {
        }

        @Override
        protected void loadMoreData() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
