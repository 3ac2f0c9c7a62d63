/*
 * Shows the user's own resume in the layout shared with BaseResumeActivity and adds editing. It
 * reveals the edit and add controls, opens an editing activity for each section, and offers delete
 * on every work or education entry. The resume arrives as a Serializable extra, and loadData then
 * fetches it by id. After that, an EventBus ResumeModel event with the same id causes a refetch
 * and redraw. Deletions post to the server and redraw from the resume in the reply. mResumeModel
 * is the base-class field that each of these paths replaces.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindViews;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.mine.enterprise.staff.BaseResumeActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 简历详情(编辑自己的简历)，显示与企业查看的简历共用 BaseResumeActivity
 */
public class ResumeDetailActivity extends BaseResumeActivity {

    /**
     * The six edit and add controls. initData makes them visible and onViewClicked handles their
     * clicks.
     */
    @BindViews({R.id.tv_edit_base_info, R.id.tv_edit_expect_work, R.id.tv_add_work_exper, R.id.tv_add_educ_exper,
            R.id.tv_edit_intro, R.id.tv_edit_skills})
    List<View> editViews;

    /**
     * The resume travels under the "resumeModel" key, which initData reads back.
     */
    public static void start(Context context, ResumeModel resumeModel) {
        WzhAppUtil.startActivity(context, ResumeDetailActivity.class, null, null,
                new String[]{"resumeModel"}, new Serializable[]{resumeModel});
    }

    @Override
    protected void initData() {
        // Read before super.initData runs, so the base class already has the passed resume.
        mResumeModel = (ResumeModel) getIntent().getSerializableExtra("resumeModel");
        for (View editView : editViews) {
            editView.setVisibility(View.VISIBLE);
        }
        // Registered here and unregistered in onDestroy, so refreshResume gets events only while
        // this activity exists.
        EventBus.getDefault().register(this);
        super.initData();
    }

    @Override
    public void loadData() {
        // On the first load the result ends the loading state instead of redrawing.
        getResumeInfo(false);
    }

    /**
     * 编辑页保存后刷新简历
     */
    @Subscribe
    public void refreshResume(ResumeModel resumeModel) {
        // Only events for the resume shown here trigger a refetch. With no current resume, every
        // event is ignored.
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
        // The request depends on mResumeModel holding the id passed in or fetched earlier.
        map.put("resumeId", mResumeModel.getId());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_RESUME_INFO, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                // A null reply keeps the resume already held.
                if (response != null) {
                    mResumeModel = response;
                }
                // On refresh the page is already shown, so setData redraws it. On the first load,
                // loadDataFinish ends the loading state.
                if (isRefresh) {
                    setData();
                } else {
                    mWzhLoadUi.loadDataFinish();
                }
            }

            @Override
            public void onError() {
                // A failed refresh leaves the current display untouched. A failed first load still
                // ends the loading state.
                if (!isRefresh) {
                    mWzhLoadUi.loadDataFinish();
                }
            }
        });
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
                // Adding opens the editor with a new entry that holds only the resume id, which
                // ties it to this resume.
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
                // One editor serves both text sections. Mode 1 is used for the intro button and
                // mode 2 for the skills button.
                EvaluateActivity.start(this, mResumeModel, 1);
                break;
            case R.id.tv_edit_skills:
                EvaluateActivity.start(this, mResumeModel, 2);
                break;
        }
    }

    /**
     * 经历条目显示删除，确认后删除该条工作/教育经历
     */
    @Override
    protected void onExperBound(WzhBaseViewHolder holder, final Object exper) {
        // For each bound entry, the delete control is made visible and given a confirm-then-delete
        // click handler.
        View tvDelete = holder.getView(R.id.tv_delete);
        tvDelete.setVisibility(View.VISIBLE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTip.customTip(ResumeDetailActivity.this, 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        // false means the dialog was not confirmed, so nothing is deleted.
                        if (!onClick) return;
                        // Any entry that is not work experience is treated as education. The type
                        // picks both the endpoint and the id key sent.
                        if (exper instanceof ResumeModel.WorkExperListBean) {
                            delExper(HttpUrl.DEL_WORK_EXPER, "workExperId", ((ResumeModel.WorkExperListBean) exper).getId());
                        } else {
                            delExper(HttpUrl.DEL_EDUC_EXPER, "educExperId", ((ResumeModel.EducExperListBean) exper).getId());
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击经历条目进入编辑
     */
    @Override
    protected void onExperClick(Object exper) {
        // The same type test as for delete chooses the editor. The entry itself is passed, so the
        // editor opens with its current values.
        if (exper instanceof ResumeModel.WorkExperListBean) {
            WorkExperActivity.start(this, (ResumeModel.WorkExperListBean) exper);
        } else {
            EducExperActivity.start(this, (ResumeModel.EducExperListBean) exper);
        }
    }

    /**
     * 删除工作/教育经历
     */
    private void delExper(String url, String idKey, String experId) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put(idKey, experId);
        // A wait dialog is shown while the delete request runs.
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(url, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("删除成功");
                // The reply is taken as the updated resume. It replaces the current one before the
                // redraw, so the deleted entry disappears.
                mResumeModel = response;
                setData();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which matches the registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}
