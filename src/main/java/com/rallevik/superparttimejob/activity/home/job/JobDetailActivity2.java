/*
 * Shows one job as a two-page swipeable screen. Page 0 holds JobDetailFragment2 for the job and
 * page 1 holds EnterpriseInfoFragment for the company. The work id, company id and admin flag come
 * in as intent extras written by start and read back in initData. They are then copied into each
 * page fragment's arguments. The segment control and the ViewPager follow each other through
 * onSegmentControlClick and the page change listener. The share button asks the server for share
 * text for whichever page is visible and opens a ShareDialog with the reply.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.ShareDialog;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.fragment.home.EnterpriseInfoFragment;
import com.rallevik.superparttimejob.fragment.home.JobDetailFragment2;
import com.rallevik.superparttimejob.model.MyShareModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.segmentcontrol.SegmentControl;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

public class JobDetailActivity2 extends BaseActivity implements SegmentControl.OnSegmentControlClickListener{

    @BindView(R.id.iv_back_title)
    ImageView ivBackTitle;
    @BindView(R.id.segment_control)
    SegmentControl segmentControl;
    @BindView(R.id.vp_job)
    ViewPager vpJob;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    /**
     * Read from the intent in initData and only passed on, through the job page's arguments.
     */
    private boolean isJobAdmin;
    private String workId;
    private String comId;

    /**
     * getItem looks a position up here before it builds a new fragment.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    private JobInfoAdapter adapter;

    /**
     * The extra keys here must match the names initData reads. The key and value arrays are paired
     * by index, so their order must stay aligned.
     */
    public static void start(Context context, String workId, String comId, boolean isJobAdmin){
        WzhAppUtil.startActivity(context, JobDetailActivity2.class,
                new String[]{"workId", "comId", "isJobAdmin"}, new Object[]{workId, comId, isJobAdmin}, null, null);
    }

    @Override
    protected void initTitleBar() {
        // The layout has its own back and share icons, so the base title bar is hidden.
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // isJobAdmin falls back to false when the extra is absent, and the ids are null in that
        // case.
        isJobAdmin = getIntent().getBooleanExtra("isJobAdmin", false);
        workId = getIntent().getStringExtra("workId");
        comId = getIntent().getStringExtra("comId");

        // The ids must be read before the adapter is set, because getItem copies them into the
        // fragment arguments.
        adapter = new JobInfoAdapter(getSupportFragmentManager());
        vpJob.setAdapter(adapter);

        segmentControl.setOnSegmentControlClickListener(this);

        vpJob.addOnPageChangeListener(onPageChangeListener);

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the segment highlight on a page reached by swiping.
            segmentControl.setSelectedIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int viewId() {
        return R.layout.activity_job_detail2;
    }

    @OnClick({R.id.iv_back_title, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_title:
                finish();
                break;
            case R.id.iv_share:

                // Page 0 is the job, shared as type 2 with the work id. Page 1 is the company,
                // shared as type 1 with the company id.
                if (vpJob.getCurrentItem() == 0){
                    loadShareUrl(2);
                }else {
                    loadShareUrl(1);
                }

                break;
        }
    }

    @Override
    public void onSegmentControlClick(int index) {
        // Jumps without the smooth scroll. If the page changes, the page change listener reports
        // the same index back to the segment control.
        vpJob.setCurrentItem(index, false);
    }

    /**
     * The form holds the user id and token plus type and objectId. For example, type 1 sends
     * comId, and any other value, such as 2, sends workId.
     */
    private void loadShareUrl(int type) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", type + "");
        map.put("objectId", type == 1 ? comId : workId);

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SHARE, map, new WzhRequestCallback<MyShareModel>() {
            @Override
            public void onResponse(MyShareModel respond) {
                // The single URL from the reply fills both URL fields of the share model.
                ShareModel shareModel = new ShareModel();
                shareModel.setShareTitle(respond.getTitle());
                shareModel.setShareContent(respond.getContent());
                shareModel.setQqAndZoneTitleUrl(respond.getUrl());
                shareModel.setqZoneAndWechatUrl(respond.getUrl());
                ShareDialog shareDialog = new ShareDialog(JobDetailActivity2.this, shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {

            }
        });
    }

    private class JobInfoAdapter extends FragmentPagerAdapter{

        public JobInfoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are asked for, because getCount returns 2. Any other position
            // would leave fragment null.
            Fragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        bundle.putString("workId", workId);
                        bundle.putBoolean("isJobAdmin", isJobAdmin);
                        fragment = new JobDetailFragment2();
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        bundle.putString("comId", comId);
                        fragment = new EnterpriseInfoFragment();
                        fragment.setArguments(bundle);
                        break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem; adding a page means adding a case there as well.
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from failing if vpJob was never set.
        if (vpJob!=null) {
            vpJob.removeOnPageChangeListener(onPageChangeListener);
        }
    }
}
