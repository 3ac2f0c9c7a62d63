/*
 * Lets the user apply for a salary advance from the agency passed in with start: pick 200, 300 or
 * 500 from a dialog, enter an account and a real name, then submit. start stores the
 * ComAgencyModel under the key "comAgencyModel", which initData reads back, so the screen must be
 * opened through start. The base title bar is hidden and the layout's own title is pushed below
 * the status bar on API 19 and above. On commit the inputs are checked and posted with the agency,
 * amount and pay type; success shows a toast and closes.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.ComScopeDialog;
import com.rallevik.superparttimejob.model.ComAgencyModel;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预支工资
 */

public class AdvanceActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_money)
    RelativeLayout rlMoney;
    @BindView(R.id.rl_withdrawals_way)
    RelativeLayout rlWithdrawalsWay;
    @BindView(R.id.ll_withdrawals)
    LinearLayout llWithdrawals;
    @BindView(R.id.tv_fetch_name)
    TextView tvFetchName;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_true_name)
    EditText etTrueName;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /**
     * Sent as payType; it starts at 1 and no code in this class assigns it.
     */
    private int fetchWay = 1;
    private ComAgencyModel mComAgencyModel;
    /**
     * Amount sent as comHouse; 500 matches the label set in initData until the user picks another
     * option.
     */
    private int moneyNum = 500;
    /**
     * Amount options for the picker; the listener reads only the shown amount, not the second
     * value.
     */
    private List<Pickers> pickersList = new ArrayList<>();

    public static void start(Context context, ComAgencyModel comAgencyModel) {
        WzhAppUtil.startActivity(context, AdvanceActivity.class, null, null, new String[]{"comAgencyModel"}, new Serializable[]{comAgencyModel});
    }

    @Override
    protected void initData() {
        // Null when the screen was opened without start's extra, and fetch then reads the agency
        // id and name from it.
        mComAgencyModel = (ComAgencyModel) getIntent().getSerializableExtra("comAgencyModel");
        tvMoney.setText("可以预支工资金额：500元");
        CommonUtil.setStatusBar(this, false);
        // 4.4 及以上为标题栏留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires rlTitle to sit in a FrameLayout; the top margin equals the status
            // bar height so the title isn't drawn under it.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlTitle.getLayoutParams();
            lp.setMargins(0, WzhUiUtil.getStatusBarHeight(), 0, 0);
        }
        initMoney();
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_advance;
    }

    private void fetch() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etAccount))) {
            WzhUiUtil.showToast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etTrueName))) {
            WzhUiUtil.showToast("姓名不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // Needs mComAgencyModel from the intent; the account and name were checked non-empty just
        // above.
        map.put("comId", mComAgencyModel.getComId());
        map.put("comName", mComAgencyModel.getComName());
        map.put("comHouse", moneyNum + "");
        map.put("payType", fetchWay + "");
        map.put("trueName", WzhAppUtil.getTextTrimContent(etTrueName));
        map.put("account", WzhAppUtil.getTextTrimContent(etAccount));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_ADVANCE, map, new
                WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String s) {
                        WzhUiUtil.showToast("预支薪金申请成功");
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Called once from initData; calling it again would add every option twice.
     */
    private void initMoney() {
        pickersList.add(new Pickers("200", "0"));
        pickersList.add(new Pickers("300", "1"));
        pickersList.add(new Pickers("500", "2"));
    }

    private void showDialog() {
        ComScopeDialog comScopeDialog = new ComScopeDialog(this, "请选择预支的薪金", pickersList, new ComScopeDialog.OnSelectListener() {
            @Override
            public void onSelect(Pickers picker) {
                // Parses the shown text, e.g. picking "300" sets moneyNum to 300, later sent as
                // comHouse "300".
                moneyNum = Integer.valueOf(picker.getShowContent());
                tvMoney.setText("可以预支工资金额：" + picker.getShowContent() + "元");
            }
        });
        comScopeDialog.showDialog(false);
    }

    @OnClick({R.id.btn_commit, R.id.rl_money, R.id.iv_back, R.id.rl_withdrawals_way})
    public void onViewClicked(View view) {
        // Clicks on rl_withdrawals_way match no case and do nothing.
        switch (view.getId()) {
            case R.id.btn_commit:
                fetch();
                break;
            case R.id.rl_money:
                showDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
