/*
 * Lets an enterprise view the resume identified by resumeCopyId. start puts the id in the intent,
 * initData reads it before the base class attaches the load view, and loadData posts it to the
 * view-resume endpoint. The success and error callbacks both call loadDataFinish. After a failure
 * mResumeModel keeps its old value, so the base class's load check decides what to show.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.content.Context;

import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 简历详情(企业查看员工投递的简历)，显示在 BaseResumeActivity
 * 视图由提交的 ResumeActivity_ViewBinding 绑定（本类不经注解处理器），字段在父类，与之一一对应
 */
public class ResumeActivity extends BaseResumeActivity {

    private String resumeCopyId;

    public static void start(Context context, String resumeCopyId) {
        // The extra key "resumeCopyId" must match the one read in initData.
        WzhAppUtil.startActivity(context, ResumeActivity.class, new String[]{"resumeCopyId"}, new Object[]{resumeCopyId}, null, null);
    }

    @Override
    protected void initData() {
        // Read before super.initData, so the id is set before the load view can request data.
        resumeCopyId = getIntent().getStringExtra("resumeCopyId");
        super.initData();
    }

    @Override
    public void loadData() {
        viewResume();
    }

    /**
     * 查看简历
     */
    private void viewResume() {
        Map<String, String> map = new HashMap<>();
        // The user id and token go into the same form map as the resume copy id.
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeCopyId", resumeCopyId);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.VIEW_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                // Stored before loadDataFinish so that loadResult sees the new model.
                mResumeModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // The load UI is still told the load ended; mResumeModel keeps its previous value,
                // null on the first load.
                mWzhLoadUi.loadDataFinish();
            }
        });
    }
}
