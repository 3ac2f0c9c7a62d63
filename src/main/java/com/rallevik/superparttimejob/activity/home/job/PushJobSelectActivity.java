/*
 * Lets the user choose what kind of post to publish under a title bar reading 发布. The part-time
 * row opens PushJobActivity with 1 and the internship row with 2.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;

public class PushJobSelectActivity extends BaseActivity {

    @BindView(R.id.ll_push_part_time)
    LinearLayout llPushPartTime;
    @BindView(R.id.ll_push_internship)
    LinearLayout llPushInternship;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("发布");
    }

    /**
     * There is nothing to load; the screen only reacts to the two clicks.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_push_job_select;
    }

    @OnClick({R.id.ll_push_part_time, R.id.ll_push_internship})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_push_part_time:
                PushJobActivity.start(this, 1);
                break;
            case R.id.ll_push_internship:
                PushJobActivity.start(this, 2);
                break;
        }
    }
}
