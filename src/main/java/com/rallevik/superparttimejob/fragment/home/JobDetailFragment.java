/*
 * Shows the details of one part-time job fetched from the server by its workId, and drives a
 * single action button. The button's label and enabled state depend on job type, job status, apply
 * state and whether the viewer is the employer. initData reads the arguments and wraps flRoot in a
 * load-state helper; that helper calls loadData to start the request, loadResult to judge
 * mPartTimeModel, then initSuccess to fill the views. Button taps go through commit: employers get
 * a sign-in QR code or a payment flow, while workers can submit a resume, sign up online, cancel,
 * log in or verify identity. An EventBus subscription, registered in initData and removed in
 * onDestroyView, refreshes the button when a PartTimeModel event is posted.
 */
package com.rallevik.superparttimejob.fragment.home;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.home.NavigationActivity;
import com.rallevik.superparttimejob.activity.home.SignOnLineActivity;
import com.rallevik.superparttimejob.activity.home.job.JobAdminActivity;
import com.rallevik.superparttimejob.activity.main.LoginActivity;
import com.rallevik.superparttimejob.activity.mine.AuthenticationActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.dialog.PayDialog;
import com.rallevik.superparttimejob.dialog.ResumeSelectDialog;
import com.rallevik.superparttimejob.dialog.SignSuccessDialog;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.lib.qrcode.QrCodeHelper;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JobDetailFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_push_date)
    TextView tvPushDate;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_money_unit)
    TextView tvMoneyUnit;
    @BindView(R.id.tv_push_organ)
    TextView tvPushOrgan;
    @BindView(R.id.tv_enter_num)
    TextView tvEnterNum;
    @BindView(R.id.tv_work_type)
    TextView tvWorkType;
    @BindView(R.id.tv_recruit_num)
    TextView tvRecruitNum;
    @BindView(R.id.tv_work_gender)
    TextView tvWorkGender;
    @BindView(R.id.tv_recruit_require)
    TextView tvRecruitRequire;
    @BindView(R.id.tv_work_address)
    TextView tvWorkAddress;
    @BindView(R.id.rl_work_address)
    RelativeLayout rlWorkAddress;
    @BindView(R.id.tv_work_date)
    TextView tvWorkDate;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_contacts_name)
    TextView tvContactsName;
    @BindView(R.id.tv_contacts_phone)
    TextView tvContactsPhone;
    @BindView(R.id.tv_push_resume)
    TextView tvPushResume;
    @BindView(R.id.tv_work_content)
    TextView tvWorkContent;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_work_time)
    LinearLayout llWorkTime;
    @BindView(R.id.rl_push_organ)
    RelativeLayout rlPushOrgan;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.view_line2)
    View viewLine2;

    /**
     * Load-state wrapper around flRoot; calling its loadDataFinish after a response or error makes
     * it call loadResult and, on success, initSuccess.
     */
    private WzhLoadUi mWzhLoadUi;
    /**
     * Job id from the fragment arguments; it is sent when fetching details and cancelling, and it
     * is encoded in the employer's QR code.
     */
    private String workId;
    /**
     * Null until the detail request returns; setData, setButtonStatus, commit and onClick all read
     * it.
     */
    private PartTimeModel mPartTimeModel;
    /**
     * Read from the "isJobAdmin" argument, default false; it selects the employer branch in both
     * setButtonStatus and commit.
     */
    private boolean isJobAdmin; //是否是雇主身份


    @Override
    protected int viewIds() {
        return R.layout.activity_job_detail;
    }

    @Override
    protected void initData() {
        // getArguments() must be non-null here, since both reads call it directly.
        workId = getArguments().getString("workId");
        isJobAdmin = getArguments().getBoolean("isJobAdmin", false);

        mWzhLoadUi = new WzhLoadUi(getContext());
        // Registers this fragment as the listener, so loadData, loadResult and initSuccess are
        // driven by the wrapper rather than called here.
        mWzhLoadUi.addLoadView(flRoot, this);

        tvCollect.setVisibility(View.GONE);

        // Must stay paired with the unregister in onDestroyView; registering twice without
        // unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        // Starts an asynchronous post; the outcome returns only through loadDataFinish in the
        // request callback.
        getWorkInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load state is derived solely from whether a model has been stored by the request
        // callback.
        return mWzhLoadUi.checkLoadData(mPartTimeModel);
    }

    @Override
    public void initSuccess() {
        setData();
    }

    private void setData() {
        // Guards against a failed load; when the model is null every view keeps its layout text.
        if (mPartTimeModel != null) {
            tvTitle.setText(mPartTimeModel.getTitle());
            tvPushDate.setText("发布时间" + mPartTimeModel.getCreateDate());
            // Concatenating an empty string turns the wage into text for display.
            tvMoney.setText(mPartTimeModel.getWages() + "");

            // Type codes map to wage units: "1" per day, "2" per month, "3" per hour; any other
            // code leaves the unit from the layout. Only type 1 also relabels tvTip.
            if (mPartTimeModel.getType().equals("1")) {
                tvMoneyUnit.setText("元/天");
                tvTip.setText("工作内容");
            }
            if (mPartTimeModel.getType().equals("2")) {
                tvMoneyUnit.setText("元/月");
            }

            if (mPartTimeModel.getType().equals("3")) {
                tvMoneyUnit.setText("元/小时");
            }

            // This and several following lines append the value to the label already in the view,
            // so they rely on the view holding only its layout prefix when setData runs.
            tvPushOrgan.setText(tvPushOrgan.getText() + mPartTimeModel.getComName());
            tvEnterNum.setText(mPartTimeModel.getApplyNum() + "人");
            tvWorkType.setText(tvWorkType.getText() + mPartTimeModel.getWorkTypeStr());
            tvRecruitNum.setText(tvRecruitNum.getText() + String.valueOf(mPartTimeModel.getTotalNum()));
            tvWorkGender.setText("性别要求：" + mPartTimeModel.getGenderStr());
            tvRecruitRequire.setText(tvRecruitRequire.getText() + mPartTimeModel.getRequirement());
            // Type 3 shows only the detailed address; other types prefix the general address.
            // onClick builds the navigation address with the same rule.
            if (mPartTimeModel.getType().equals("3")) {
                tvWorkAddress.setText(tvWorkAddress.getText() + mPartTimeModel.getAddressInfo());
            } else {
                tvWorkAddress.setText(tvWorkAddress.getText() + mPartTimeModel.getAddress() + mPartTimeModel.getAddressInfo());
            }
            setWorkDate();
            tvContactsName.setText(tvContactsName.getText() + mPartTimeModel.getLinkMan());
            tvContactsPhone.setText(tvContactsPhone.getText() + mPartTimeModel.getLinkPhone());
            tvEndDate.setText(tvEndDate.getText() + mPartTimeModel.getApplyEndTime());

            // Runs last because it reads status and apply state from the model that was just
            // displayed.
            setButtonStatus();
        }
    }

    // 兼职日期
    private void setWorkDate() {
        // For type 2 nothing here changes, so the date lines and time row keep whatever visibility
        // the layout gives them.
        if (!mPartTimeModel.getType().equals("2")) {
            viewLine1.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.VISIBLE);
            tvWorkDate.setVisibility(View.VISIBLE);
            tvWorkDate.setText(tvWorkDate.getText() + mPartTimeModel.getStartDate() + "  -  " + mPartTimeModel.getEndDate());
            llWorkTime.setVisibility(View.VISIBLE);
            if (mPartTimeModel.getType().equals("1")) {
                // Type 1 shows the daily hours on one line; other types put the start and end
                // times on separate lines.
                tvWorkTime.setText(mPartTimeModel.getStartTime() + "  -  " + mPartTimeModel.getEndTime());
            } else {
                tvWorkTime.setText(mPartTimeModel.getStartTime() + "\n" + mPartTimeModel.getEndTime());
            }
        }

    }

    /**
     * Puts the button into a final state: fixed label, taps disabled, grey background.
     */
    private void setStatus(String status) {
        tvPushResume.setText(status);
        tvPushResume.setEnabled(false);
        tvPushResume.setBackgroundColor(getResources().getColor(R.color.gray_text));
    }

    private void setButtonStatus() {
        // Worker view: a job status of "4" (ended) or "3" (working) overrides the apply state.
        if (!isJobAdmin) {
            if (mPartTimeModel.getStatus().equals("4")) {
                setStatus("已结束");
            } else if (mPartTimeModel.getStatus().equals("3")) {
                setStatus("工作中");
            } else {
                // Apply-state codes; a code not listed leaves the button text unchanged.
                switch (mPartTimeModel.getIsApply()) {
                    case "0":
                        if (TextUtils.equals(mPartTimeModel.getType(), "2")) {
                            tvPushResume.setText("投递简历");
                        } else {
                            tvPushResume.setText("我要报名");
                        }
                        break;
                    // Applied: type 2 becomes a disabled "已投递"; type 3 shows a disabled cancel
                    // label; other types keep "取消" enabled so a tap reaches the cancel
                    // confirmation in commit.
                    case "1":// 取消
                        if (TextUtils.equals(mPartTimeModel.getType(), "2")) {
                            setStatus("已投递");
                        } else if (TextUtils.equals(mPartTimeModel.getType(), "3")) {
                            setStatus("取消");
                        } else {
                            tvPushResume.setText("取消");
                        }
                        break;
                    case "2":
                        setStatus("取消");
                        break;
                    case "3":// 已取消
                        setStatus("已取消");
                        break;
                    case "4":// 已结束
                        setStatus("已结束");
                        break;
                    case "5": //已结算
                        setStatus("已结算");
                        break;
                }
            }
        } else {
            // Employer view: only type 1 jobs keep the button. Statuses "2" and "3" offer the
            // sign-in QR code, "1" is awaiting payment, and "-1" and "4" are disabled end states.
            if (TextUtils.equals(mPartTimeModel.getType(), "1")) {
                if (mPartTimeModel.getStatus().equals("3")) {
                    tvPushResume.setText("签到二维码");
                } else if (mPartTimeModel.getStatus().equals("1")) { //待付款
                    tvPushResume.setText("待付款");
                } else if (mPartTimeModel.getStatus().equals("-1")) { //已取消
                    setStatus("已取消");
                } else if (mPartTimeModel.getStatus().equals("2")) {
                    tvPushResume.setText("签到二维码");
                } else if (mPartTimeModel.getStatus().equals("4")) {
                    setStatus("已结束");
                }
            } else {
                // For employers, jobs of any type other than 1 hide the whole action area.
                llRoot.setVisibility(View.GONE);
            }
        }
    }

    //兼职详情
    private void getWorkInfo() {
        Map<String, String> map = new HashMap<>();
        // Credentials are added only for a logged-in user, so the details still load for anonymous
        // viewers.
        if (CommonUtil.isLogin()) {
            CommonUtil.putUserIdWithToken(map);
        }
        map.put("workId", workId);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_INFO, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                // The model is stored before loadDataFinish so that loadResult sees it.
                mPartTimeModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // On error the model is left as it was, so loadResult judges the earlier value,
                // which is null on the first load.
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    // 取消兼职
    private void comCelWork(String id) {
        Map<String, String> map = new HashMap<>();
        // commit reaches this only after its login check, so credentials are expected to exist.
        CommonUtil.putUserIdWithToken(map);
        map.put("objectId", id);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.USER_CEL_WORK, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Applies the same disabled "已取消" state that setStatus would set, directly on the
                // button.
                tvPushResume.setText("已取消");
                tvPushResume.setBackgroundColor(getResources().getColor(R.color.gray_text));
                tvPushResume.setEnabled(false);
                WzhUiUtil.showToast("取消成功");
            }

            @Override
            public void onError() {
            }
        });
    }

    // 投递简历
    private void applyWork(String resumeId) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The apply request always sends type "2", since commit calls this only for type 2 jobs.
        map.put("type", "2");
        map.put("workId", mPartTimeModel.getId());
        map.put("resumeId", resumeId);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.APPLY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                // Marks the job as applied locally and recomputes the button instead of fetching
                // again; for a type 2 job this yields the disabled "已投递" state.
                mPartTimeModel.setIsApply("1");
                setButtonStatus();
                WzhUiUtil.showToast("报名成功");
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 雇主确认发布
     */
    private void payWork(String pwd, String id) {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(getActivity());
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", id);
        // The payment password comes from the PayDialog in commit.
        map.put("passwordPay", pwd);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.PAY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                // After payment the user is sent to the job management screen, and the host
                // activity is finished so this page is not returned to.
                WzhAppUtil.startActivity(getContext(), JobAdminActivity.class);
                WzhUiUtil.showToast("支付成功");
                getActivity().finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void commit() {
        if (isJobAdmin) {
            // Employers at status "2" or "3" see the QR code. Otherwise payment requires a bound
            // username, then a set payment password, then a password entered in PayDialog, with
            // each missing step offering a screen to set it up.
            if (mPartTimeModel.getStatus().equals("3") || mPartTimeModel.getStatus().equals("2")) {
                showQRcodeDialog();
            } else {
                if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
                    DialogTip.customTip(getContext(), 2, null, "请先绑定手机号码和设置支付密码", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                EditPasswordActivity.start(getContext(), EditPasswordActivity.TYPE_BINDING_PHONE_AND_SET_PWD);
                            }
                        }
                    });
                } else if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
                    DialogTip.customTip(getContext(), 2, null, "请先设置支付密码", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                WzhAppUtil.startActivity(getContext(), PaySetActivity.class);
                            }
                        }
                    });
                } else {
                    PayDialog dialog = new PayDialog(getContext(), new PayDialog.onFinishListener() {
                        @Override
                        public void onFinish(String psw) {
                            payWork(psw, mPartTimeModel.getId());
                        }
                    });
                    dialog.showDialog();
                }
            }
        } else {
            // Stops a new sign-up when the counts match. Example: totalNum 10 and applyNum 10 show
            // "报名人数已满" and return before the login check.
            if (mPartTimeModel.isNotApplyBoolean() && mPartTimeModel.getTotalNum() == mPartTimeModel.getApplyNum()) {
                DialogTip.customTip(getContext(), 0, null, "报名人数已满", null);
                return;
            }
            // Anonymous users are sent to LoginActivity instead of any apply or cancel flow.
            if (CommonUtil.isLogin()) {
                // Identity verification is required before applying or cancelling.
                if (!MainApp.getUserModel().isAuthPass()) {
                    DialogTip.customTip(getContext(), 2, null, "您还没有进行个人认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                            }
                        }
                    });
                } else {
                    if (mPartTimeModel.isNotApplyBoolean()) {
                        // Type 2 jobs take a resume chosen in a dialog and post it through
                        // applyWork; other types open the online sign-up screen with the whole
                        // model.
                        if (TextUtils.equals(mPartTimeModel.getType(), "2")) {
                            ResumeSelectDialog dialog = new ResumeSelectDialog(getActivity(), new ResumeSelectDialog.OnSelectListener() {
                                @Override
                                public void onSelect(String resumeId) {
                                    applyWork(resumeId);
                                }
                            });
                            dialog.showDialog();
                        } else {
                            SignOnLineActivity.start(getContext(), mPartTimeModel);
                        }
                    } else {
                        // Cancelling is confirmed first because the tip warns that the user cannot
                        // sign up again; the request uses workId from the arguments.
                        DialogTip.customTip(getContext(), 2, "", "取消后将不能再次报名，且会降低信用分", new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                if (onClick) {
                                    comCelWork(workId);
                                }
                            }
                        });
                    }
                }
            } else {
                WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            }
        }
    }

    private void showQRcodeDialog() {
        // Builds the employer's sign-in QR code dialog in code, with the image view as its only
        // content.
        Dialog mDialog = new Dialog(getContext(), R.style.DialogBlackBgStyle);
        ImageView ivCode = new ImageView(getContext());
        ivCode.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mDialog.setContentView(ivCode);
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.pop_translate_up);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is sized to half the screen width, and that same width is used for both sides
        // of the QR bitmap, so the code is square.
        lp.width = WzhUiUtil.getScreenWidth() / 2;
        window.setAttributes(lp);
        // Encodes "superpt:" followed by workId, with the app icon decoded as an overlay image.
        ivCode.setImageBitmap(QrCodeHelper.createQrCode("superpt:" + workId, lp.width, lp.width, BitmapFactory.decodeResource(getResources(), WzhSystemUtil.getAppIcon(getContext()))));
        mDialog.show();
    }

    @Subscribe
    public void refreshStatus(PartTimeModel partTimeModel) {
        // Ignores the apply state carried by the event and marks the local model as applied; only
        // the event's type decides whether the success dialog appears.
        mPartTimeModel.setIsApply("1");
        setButtonStatus();
        if (TextUtils.equals(partTimeModel.getType(), "3")) {
            SignSuccessDialog dialog = new SignSuccessDialog(getActivity());
            dialog.showDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initData, so events are not delivered after the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClick({R.id.tv_push_resume, R.id.rl_work_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_push_resume:
                commit();
                break;
            case R.id.rl_work_address:
                // Mirrors the address rule in setData: type 3 navigates by the detailed address
                // alone, and other types use the combined address.
                if (mPartTimeModel.getType().equals("3")) {
                    NavigationActivity.start(getContext(), mPartTimeModel.getLng(), mPartTimeModel.getLat(), mPartTimeModel.getAddressInfo());
                } else {
                    NavigationActivity.start(getContext(), mPartTimeModel.getLng(), mPartTimeModel.getLat(), mPartTimeModel.getAddress() + mPartTimeModel.getAddressInfo());
                }
                break;
        }
    }
}
