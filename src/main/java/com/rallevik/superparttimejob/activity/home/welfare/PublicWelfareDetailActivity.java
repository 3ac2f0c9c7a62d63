/*
 * Shows one public welfare entry and lets the user sign up, cancel a sign-up, or toggle a
 * favourite. start passes the tapped WelfareModel as a serializable extra. initData reads that
 * model for the title and the id used by getWealInfo, which replaces it with the server's copy;
 * initSuccess then fills the views and the button from whichever model is held. Signing up happens
 * in SignWelfareActivity, and a WelfareModel posted on EventBus then switches this screen to the
 * signed-up state. The favourite and cancel requests change the UI only in their success
 * callbacks.
 */
package com.rallevik.superparttimejob.activity.home.welfare;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.model.CollectModel;
import com.rallevik.superparttimejob.model.WelfareModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublicWelfareDetailActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_sign_num)
    TextView tvSignNum;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_push_resume)
    TextView tvPushResume;
    @BindView(R.id.tv_collect)
    TextView tvCollect;

    private WzhLoadUi mWzhLoadUi;
    private WelfareModel mWelfareModel;

    public static void start(Context context, WelfareModel welfareModel) {
        // The extra key "welfareModel" must match the one read by getSerializableExtra in
        // initData.
        WzhAppUtil.startActivity(context, PublicWelfareDetailActivity.class, null, null, new String[]{"welfareModel"}, new Serializable[]{welfareModel});
    }

    @Override
    protected void initData() {
        // The intent copy supplies the title at once and the wealId for the detail request before
        // the server copy arrives.
        mWelfareModel = (WelfareModel) getIntent().getSerializableExtra("welfareModel");
        tvBaseCenterTitle.setText(mWelfareModel.getTitle());
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flRoot, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_public_welfare_detail;
    }

    /**
     * The posted payload is ignored: any WelfareModel event marks the held entry as applied ("1")
     * and relabels the button, so the next tap goes to celWelfare.
     */
    @Subscribe
    public void setWelfare(WelfareModel welfareModel) {
        mWelfareModel.setIsApply("1");
        tvPushResume.setText("取消");
    }

    private void setDetail() {
        WzhUiUtil.loadImage(this, mWelfareModel.getImg(), ivPic, R.drawable.default_bg);
        // These values are appended to the label text the views already hold from the layout, e.g.
        // a label followed by 30 gives the label plus "30人".
        tvSignNum.setText(tvSignNum.getText() + String.valueOf(mWelfareModel.getTotalNum()) + "人");
        tvEndDate.setText(tvEndDate.getText() + mWelfareModel.getEndDate());
        tvContent.setText(mWelfareModel.getContent());
        tvCollect.setSelected(mWelfareModel.isWelfareCollect());
        setButtonStatus();
    }

    private void setButtonStatus() {
        // An ended sign-up ("1") takes priority over any apply state. Codes "2" and "3" both
        // disable the button as cancelled, and any code not listed leaves the button as the layout
        // set it.
        if (mWelfareModel.getIsApplyEnd().equals("1")) {//报名是否结束 1结束
            setStatus("报名已结束");
        } else {
            switch (mWelfareModel.getIsApply()) {
                case "0"://未报名
                    tvPushResume.setText("我要报名");
                    break;
                case "1"://已报名
                    tvPushResume.setText("取消");
                    break;
                case "2":
                    setStatus("已取消");
                    break;
                case "3"://"已取消"
                    setStatus("已取消");
                    break;
            }
        }
    }

    private void setStatus(String status) {
        tvPushResume.setText(status);
        // Once disabled, the button no longer delivers clicks to onViewClicked, so these states
        // can't trigger sign-up or cancel.
        tvPushResume.setEnabled(false);
        tvPushResume.setBackgroundColor(getResources().getColor(R.color.gray_text));
    }

    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("objectId", mWelfareModel.getId());
        map.put("type", "2");
        WzhWaitDialog.showDialog(this);
        // The endpoint follows the current flag: DEL_COLLECT when already collected, ADD_COLLECT
        // otherwise. The flag flips only in onResponse, after the toast, so the toast reflects the
        // state before the flip. For example, when the entry is collected, the request goes to
        // DEL, the toast says "取消收藏成功", and the flag becomes "0".
        WzhOkHttpManager.getInstance().wzhPost(mWelfareModel.isWelfareCollect() ? HttpUrl.DEL_COLLECT : HttpUrl.ADD_COLLECT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A CollectModel is posted so other subscribers to it can react to the change in
                // favourites.
                EventBus.getDefault().post(new CollectModel());
                WzhUiUtil.showToast(mWelfareModel.isWelfareCollect() ? "取消收藏成功" : "收藏成功");
                mWelfareModel.setIsCollect(mWelfareModel.isWelfareCollect() ? "0" : "1");
                tvCollect.setSelected(mWelfareModel.isWelfareCollect());
            }

            @Override
            public void onError() {

            }
        });
    }

    @OnClick({R.id.tv_push_resume, R.id.tv_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_push_resume:
                if (CommonUtil.isLogin()) {
                    // Only state "0" opens the sign-up screen; any other apply state that reaches
                    // here, such as "1", sends a cancel request.
                    if (mWelfareModel.getIsApply().equals("0")) {//未报名
                        SignWelfareActivity.start(this, mWelfareModel.getId());
                    } else {
                        celWelfare(mWelfareModel.getId());
                    }
                } else {
                    WzhAppUtil.startActivity(this, LoginActivity.class);
                }
                break;
            case R.id.tv_collect:
                if (CommonUtil.isLogin()) {
                    addCollect();
                } else {
                    WzhAppUtil.startActivity(this, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        getWealInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWelfareModel);
    }

    @Override
    public void initSuccess() {
        setDetail();
    }

    private void getWealInfo() {
        Map<String, String> map = new HashMap<>();
        // The token is added only for logged-in users, and the detail is still requested without
        // it.
        if (CommonUtil.isLogin()) {
            CommonUtil.putUserIdWithToken(map);
        }
        map.put("wealId", mWelfareModel.getId());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WEAL_INFO, map, new WzhRequestCallback<WelfareModel>() {
            @Override
            public void onResponse(WelfareModel response) {
                // The server copy replaces the intent copy. On error the intent copy stays, and
                // loadResult judges that copy.
                mWelfareModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private void celWelfare(String id) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("objectId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.USER_CEL_WORK, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A successful cancel disables the button in the cancelled state.
                setStatus("已取消");
                WzhUiUtil.showToast("取消成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
