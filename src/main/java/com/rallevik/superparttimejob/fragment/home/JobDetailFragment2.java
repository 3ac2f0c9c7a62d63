/*
 * Shows one part-time job fetched by the workId argument, puts its location on a Baidu map and
 * drives a single bottom action button. initData reads the arguments, attaches the load UI and
 * registers with EventBus. The loader then calls loadData, whose request stores the response in
 * mPartTimeModel. loadResult checks that model, and initSuccess runs setData to fill the views,
 * set the button and place the map marker. Taps go through onClick to sharing, calling, navigation
 * or commit. commit branches into applying, cancelling, paying or showing a check-in QR code,
 * depending on isJobAdmin and the model's status codes.
 */
package com.rallevik.superparttimejob.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.rallevik.superparttimejob.dialog.ShareDialog;
import com.rallevik.superparttimejob.dialog.SignSuccessDialog;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.MyShareModel;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lib.qrcode.QrCodeHelper;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The load UI attached in initData drives loadData, loadResult and initSuccess as listener
 * callbacks. getWorkInfo's callbacks end each load through loadDataFinish.
 */
public class JobDetailFragment2 extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.mapview)
    MapView mapview;
    /**
     * Bottom bar holding the action button; setButtonStatus hides it entirely in the management
     * flow for jobs whose type is not "1".
     */
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_money_unit)
    TextView tvMoneyUnit;
    @BindView(R.id.tv_push_organ)
    TextView tvPushOrgan;
    @BindView(R.id.tv_work_type)
    TextView tvWorkType;
    @BindView(R.id.tv_recruit_num)
    TextView tvRecruitNum;
    @BindView(R.id.tv_work_gender)
    TextView tvWorkGender;
    @BindView(R.id.tv_recruit_require)
    TextView tvRecruitRequire;
    @BindView(R.id.tv_contacts_phone)
    TextView tvContactsPhone;
    /**
     * The one action button whose label changes with state. setStatus disables and greys it, and
     * nothing in this class turns it back on.
     */
    @BindView(R.id.ll_push_resume)
    LinearLayout llPushResume;
    @BindView(R.id.tv_push_resume)
    TextView tvPushResume;
    @BindView(R.id.tv_push_date)
    TextView tvPushDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_work_address)
    TextView tvWorkAddress;
    @BindView(R.id.tv_work_address1)
    TextView tvWorkAddress1;
    @BindView(R.id.tv_wages_tip)
    TextView tvWagesTip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_work_date)
    TextView tvWorkDate;
    /**
     * This divider and tvWorkDate become visible only for job types "1" and "3".
     */
    @BindView(R.id.line_work_date)
    View lineWorkDate;
    /**
     * Shown only for type "1" jobs, which are the only ones with a start and end time.
     */
    @BindView(R.id.ll_work_time)
    LinearLayout llWorkTime;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;
    /**
     * Revealed only for type "3" (hourly) jobs.
     */
    @BindView(R.id.ll_wages_root)
    LinearLayout llWagesRoot;
    @BindView(R.id.tv_share)
    TextView tvShare;

    /**
     * Wraps flRoot with loading, error and content states, and calls back into this fragment's
     * ILoadUiListener methods.
     */
    private WzhLoadUi mWzhLoadUi;
    /**
     * Taken from the arguments. It is used to fetch the job, cancel it, request share data, build
     * the QR code and filter EventBus events.
     */
    private String workId;
    private BaiduMap mBaiduMap;
    /**
     * Stays null until the first successful response; setData checks for null, and loadResult
     * passes it to checkLoadData to judge the load.
     */
    private PartTimeModel mPartTimeModel;//兼职职位model
    private WzhBaiduLocationUtil mWzhBaiduLocation;
    /**
     * Chooses between the applicant rules and the job-management rules in both setButtonStatus and
     * commit; it defaults to false when the argument is absent.
     */
    private boolean isJobAdmin;//判断是否 是工作管理而进入


    @Override
    protected int viewIds() {
        return R.layout.fragment_holiday_job_detail;
    }

    @Override
    protected void initData() {
        // getArguments() must be set by the creator; a missing "workId" leaves the field null, and
        // that null is then sent as the request parameter.
        workId = getArguments().getString("workId");
        isJobAdmin = getArguments().getBoolean("isJobAdmin", false);
        //获取地图控件引用
        mBaiduMap = mapview.getMap();
        //去掉地图上的缩放插件
        mapview.showZoomControls(false);
        // The location helper is used here only to add a marker and move the map camera, not to
        // track the device.
        LocationClient locationClient = new LocationClient(getContext());
        mWzhBaiduLocation = new WzhBaiduLocationUtil(locationClient);
        //初始化加载loading
        mWzhLoadUi = new WzhLoadUi(getContext());
        // Attaches the load states over flRoot and registers this fragment as the listener that
        // supplies data and result.
        mWzhLoadUi.addLoadView(flRoot, this);
        // Needed for refreshStatus to receive PartTimeModel events; it is undone in onDestroyView.
        EventBus.getDefault().register(this);//注册
    }


    @Override
    public void loadData() {
        // Only starts the asynchronous request; the model is filled later in the callback.
        getWorkInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // After onError the model is not replaced, so on a first load it stays null, and that null
        // is what checkLoadData receives.
        return mWzhLoadUi.checkLoadData(mPartTimeModel);
    }

    @Override
    public void initSuccess() {
        setData();
    }

    /**
     * Type codes choose the wage unit and extra rows. Example: type "2" with wages 3000 and
     * applyNum 5 shows "3000", "元/月" and "（5人已投递）", which replaces the 报名 text set just before. A
     * type outside "1"–"3" fills only the shared fields and keeps the layout's unit text.
     */
    private void setData() {
        if (mPartTimeModel != null) {
            tvTitle.setText(mPartTimeModel.getTitle());
            tvPushDate.setText("发布时间" + mPartTimeModel.getCreateDate());
            tvMoney.setText(mPartTimeModel.getWages() + "");
            tvPercent.setText("（" + mPartTimeModel.getApplyNum() + "人已报名）");
            if (mPartTimeModel.getType().equals("1")) {
                tvMoneyUnit.setText("元/天");
                llWorkTime.setVisibility(View.VISIBLE);
                tvWorkTime.setText("工作时间：" + mPartTimeModel.getStartTime() + "  -  " + mPartTimeModel.getEndTime());
                lineWorkDate.setVisibility(View.VISIBLE);
                tvWorkDate.setVisibility(View.VISIBLE);
                tvWorkDate.setText("工作日期：" + mPartTimeModel.getStartDate() + "  -  " + mPartTimeModel.getEndDate());
            }
            if (mPartTimeModel.getType().equals("2")) {
                tvMoneyUnit.setText("元/月");
                tvPercent.setText("（" + mPartTimeModel.getApplyNum() + "人已投递）");
            }
            if (mPartTimeModel.getType().equals("3")) {//小时工
                tvMoneyUnit.setText("元/小时");
                llWagesRoot.setVisibility(View.VISIBLE);
                lineWorkDate.setVisibility(View.VISIBLE);
                tvWorkDate.setVisibility(View.VISIBLE);
                tvWorkDate.setText("工作日期：" + mPartTimeModel.getStartDate() + "  -  " + mPartTimeModel.getEndDate());
            }
            tvPushOrgan.setText("发布机构：" + mPartTimeModel.getComName());
            tvWorkType.setText("工作类型：" + mPartTimeModel.getWorkTypeStr());
            tvRecruitNum.setText("招聘人数：" + String.valueOf(mPartTimeModel.getTotalNum()));
            tvWorkGender.setText("性别要求：" + mPartTimeModel.getGenderStr());
            tvRecruitRequire.setText(mPartTimeModel.getRequirement());
            tvWagesTip.setText(mPartTimeModel.getContent());
            // Hourly jobs show only addressInfo; other types prefix it with address. onClick
            // repeats the same rule when starting navigation.
            if (mPartTimeModel.getType().equals("3")) {
                tvWorkAddress.setText(mPartTimeModel.getAddressInfo());
                tvWorkAddress1.setText(mPartTimeModel.getAddressInfo());
            } else {
                tvWorkAddress.setText(mPartTimeModel.getAddress() + mPartTimeModel.getAddressInfo());
                tvWorkAddress1.setText(mPartTimeModel.getAddress() + mPartTimeModel.getAddressInfo());
            }
            tvContactsPhone.setText("联系方式：" + mPartTimeModel.getLinkPhone() + "（" + mPartTimeModel.getLinkMan() + "）");
            tvEndDate.setText("截止日期：" + mPartTimeModel.getApplyEndTime());
            // The button state and map marker are set only after a model exists, because both read
            // its fields.
            setButtonStatus();
            showStoreLocation();
        }
    }

    /**
     * Shows a final label and locks the button, so a disabled button no longer sends clicks to
     * commit.
     */
    private void setStatus(String string) {
        tvPushResume.setText(string);
        llPushResume.setEnabled(false);
        llPushResume.setBackgroundColor(getResources().getColor(R.color.gray_text));
    }

    /**
     * In the applicant flow, job status "4" or "3" overrides the application code. Otherwise
     * isApply decides. Example: with isApply "1", type "2" gives a locked "已投递", type "3" a locked
     * "取消", and type "1" an enabled "取消" that lets commit cancel. An unlisted isApply code leaves
     * the label as the layout set it.
     */
    private void setButtonStatus() {
        if (!isJobAdmin) {
            //是否已经申请 0：未申请，1：已报名，2：取消中，3：已取消，4：已结束，5：已结算
            if (mPartTimeModel.getStatus().equals("4")) {
                setStatus("已结束");
            } else if (mPartTimeModel.getStatus().equals("3")) {
                setStatus("工作中");
            } else {
                switch (mPartTimeModel.getIsApply()) {
                    case "0":
                        if (TextUtils.equals(mPartTimeModel.getType(), "2"))
                            tvPushResume.setText("投递简历");
                        else
                            tvPushResume.setText("我要报名");
                        break;
                    case "1":
                        if (TextUtils.equals(mPartTimeModel.getType(), "2"))
                            setStatus("已投递");
                        else if(TextUtils.equals(mPartTimeModel.getType(), "3"))
                            setStatus("取消");
                        else
                            tvPushResume.setText("取消");
                        break;
                    case "2":
                        setStatus("取消");
                        break;
                    case "3":
                        setStatus("已取消");
                        break;
                    case "4":
                        setStatus("已结束");
                        break;
                    case "5":
                        setStatus("已结算");
                        break;
                }
            }
        } else {
            //1、未结算，2、已结算，-1、已取消，3、签到中，4、已结束
            if (TextUtils.equals(mPartTimeModel.getType(), "1")) {
                if (mPartTimeModel.getStatus().equals("3")) {
                    tvPushResume.setText("签到二维码");
                } else if (mPartTimeModel.getStatus().equals("1")) {
                    tvPushResume.setText("待付款");
                } else if (mPartTimeModel.getStatus().equals("-1")) {
                    setStatus("已取消");
                } else if (mPartTimeModel.getStatus().equals("2")) {
                    tvPushResume.setText("签到二维码");
                } else if (mPartTimeModel.getStatus().equals("4")) {
                    setStatus("已结束");
                }
            } else {//其他类型不显示底部
                llRoot.setVisibility(View.GONE);
            }
        }
    }

    //获取兼职详情
    private void getWorkInfo() {
        Map<String, String> map = new HashMap<>();
        // The user id and token are added only for logged-in users, so guests can still load the
        // details.
        if (CommonUtil.isLogin())
            CommonUtil.putUserIdWithToken(map);
        map.put("workId", workId);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_INFO, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                // The response replaces the model before loadDataFinish, so loadResult sees the
                // new data.
                mPartTimeModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    //取消报名
    private void comCelWork(String id) {
        // Posts the cancellation with the id the caller passes (commit passes workId). On success
        // the button is locked as "已取消" directly, without calling setButtonStatus. A failure
        // leaves the screen unchanged.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("objectId", id);//对象id
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.USER_CEL_WORK, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                tvPushResume.setText("已取消");
                llPushResume.setBackgroundColor(getResources().getColor(R.color.gray_text));
                llPushResume.setEnabled(false);
                WzhUiUtil.showToast("取消成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    //点击报名
    private void applyWork(String resumeId) {
        // Sends a fixed "type" of "2" together with the chosen resume. The response body is
        // ignored: the model is marked as applied locally, and setButtonStatus is rerun, which
        // turns a type "2" job into a locked "已投递".
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "2");
        map.put("workId", mPartTimeModel.getId());
        map.put("resumeId", resumeId);

        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.APPLY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                mPartTimeModel.setIsApply("1");
                setButtonStatus();
                WzhUiUtil.showToast("报名成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    //支付工资提交
    private void payWork(String pwd, String id) {
        // Sends the job id and the pay password entered in PayDialog. On success it opens the
        // job-management screen and finishes the host activity, so this detail screen does not
        // stay in the back stack.
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(getActivity());
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", id);
        map.put("passwordPay", pwd);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.PAY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                WzhAppUtil.startActivity(getContext(), JobAdminActivity.class);
                WzhUiUtil.showToast("支付成功");
                getActivity().finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    //提交报名简历
    private void commit() {
        // Management path: statuses "3" and "2" show the QR code. Otherwise payment needs a bound
        // phone (username) and then a pay password, checked in that order, before PayDialog asks
        // for the password. Statuses "-1" and "4" lock the button, so their clicks never get here.
        if (isJobAdmin) {//工作管理页面进入
            if (mPartTimeModel.getStatus().equals("3") || mPartTimeModel.getStatus().equals("2")) {//签到
                showQRcodeDialog();
            } else {//支付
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
            // The full-quota check applies only to users who have not applied. Example: totalNum
            // 10 and applyNum 10 stop a new applicant with a tip, while an applicant who has
            // already applied goes on and can still cancel.
            if (mPartTimeModel.isNotApplyBoolean() && mPartTimeModel.getTotalNum() == mPartTimeModel.getApplyNum()) {//报名人数已满（已报名的仍可取消）
                DialogTip.customTip(getContext(), 0, null, "报名人数已满", null);
                return;
            }
            // Gates run in order: logged in, then personal authentication, and only then apply or
            // cancel.
            if (CommonUtil.isLogin()) {
                if (!MainApp.getUserModel().isAuthPass()) {
                    DialogTip.customTip(getContext(), 2, null, "您还没有进行个人认证", "去认证", "取消", false, null, new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                            }
                        }
                    });
                    return;
                }
                if (mPartTimeModel.isNotApplyBoolean()) {
                    // Type "2" jobs apply with a resume chosen in the dialog. Other types open
                    // SignOnLineActivity with the model, and refreshStatus updates the button when
                    // a matching event arrives.
                    if (TextUtils.equals(mPartTimeModel.getType(), "2")) {//选择简历投递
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
                    // An applicant who has already applied gets a confirmation before cancelling;
                    // only a positive click sends the request.
                    DialogTip.customTip(getContext(), 2, "", "取消后将不能再次报名，且会降低信用分", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean onClick) {
                            if (onClick) {
                                comCelWork(workId);
                            }
                        }
                    });
                }
            } else {
                WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            }
        }
    }

    //展示签到二维码
    private void showQRcodeDialog() {
        // Builds a square dialog half the screen width wide. Example: on a 1080-pixel-wide screen,
        // lp.width is 540, and the QR bitmap is generated at 540×540 to fill it.
        final Dialog mDialog = new Dialog(getContext(), R.style.DialogBlackBgStyle);
        ImageView ivCode = new ImageView(getContext());
        ivCode.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mDialog.setContentView(ivCode);
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.pop_translate_up);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WzhUiUtil.getScreenWidth() / 2;
        window.setAttributes(lp);

        // The code encodes this fixed prefix plus workId, with the app icon drawn in as the logo.
        final String qrcodeString = "superpt:" + workId;
        Bitmap logo = BitmapFactory.decodeResource(getResources(), WzhSystemUtil.getAppIcon(getContext()));

        Bitmap bmp = QrCodeHelper.createQrCode(qrcodeString, lp.width, lp.width, logo);
        ivCode.setImageBitmap(bmp);
        mDialog.show();
    }

    //报名后刷新状态
    @Subscribe
    public void refreshStatus(PartTimeModel partTimeModel) {
        // Every registered instance receives every posted PartTimeModel, so events for other jobs
        // are ignored here. This handler updates the already loaded mPartTimeModel, not the event
        // object.
        if (!TextUtils.equals(partTimeModel.getId(), workId)) return; // 只认本工作的报名
        mPartTimeModel.setIsApply("1");
        setButtonStatus();
        // Only hourly jobs get the success dialog. Other types just see the button state change.
        if (TextUtils.equals(partTimeModel.getType(), "3")) {//小时工报名后弹窗提示
            SignSuccessDialog signSuccessDialog = new SignSuccessDialog(getActivity());
            signSuccessDialog.showDialog();
        }
    }

    //地图上展示门店位置
    private void showStoreLocation() {
        // The model holds coordinates as strings. LatLng takes latitude first, so the parsed
        // values are swapped into that order.
        double storeLon = Double.parseDouble(mPartTimeModel.getLng());
        double storeLat = Double.parseDouble(mPartTimeModel.getLat());
        LatLng StorePoint = new LatLng(storeLat, storeLon);
        // The marker is added before the camera moves to the same point, so the store ends up
        // centred on the map.
        mWzhBaiduLocation.addMarker(mBaiduMap, StorePoint, R.mipmap.qyxx_icon_diwei);
        mWzhBaiduLocation.movePointLocation(mBaiduMap, StorePoint);
    }

    //加载分享资料
    private void loadShareUrl() {
        // Asks the server for share content about this job (type "2", objectId workId). The same
        // returned URL is set for both share targets before the share dialog opens.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "2");
        map.put("objectId", workId);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SHARE, map, new WzhRequestCallback<MyShareModel>() {
            @Override
            public void onResponse(MyShareModel respond) {
                ShareModel shareModel = new ShareModel();
                shareModel.setShareTitle(respond.getTitle());
                shareModel.setShareContent(respond.getContent());
                shareModel.setQqAndZoneTitleUrl(respond.getUrl());
                shareModel.setqZoneAndWechatUrl(respond.getUrl());
                ShareDialog shareDialog = new ShareDialog(getActivity(), shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {
            }
        });
    }

    //拨打电话
    @SuppressLint("MissingPermission")
    private void call(String phone) {
        // ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission; it is
        // reached only from phoneSuccess, after the permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Request code 100 links this request to the phoneSuccess and phoneFail methods annotated with
     * the same code.
     */
    private void requestPhone() {
        // 请求权限     这里的100为requestCode,在成功和失败的回调中会用到
        PermissionGen.needPermission(this, 100, new String[]{Manifest.permission.CALL_PHONE});
    }


    @PermissionSuccess(requestCode = 100)
    public void phoneSuccess() {
        // The number comes from the loaded model and is trimmed before it is put into the tel:
        // URI.
        call(mPartTimeModel.getLinkPhone().toString().trim());
    }

    @PermissionFail(requestCode = 100)
    public void phoneFail() {
        WzhUiUtil.showToast("电话权限已被禁止");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initData, so events stop reaching the fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView, which needs these calls to manage its rendering.
        // The null check covers the case where the view was never bound.
        if (mapview != null)
            mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapview != null)
            mapview.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, and the bound mapview reference is still used to release the
        // map.
        if (mapview != null)
            mapview.onDestroy();
    }


    @OnClick({R.id.tv_contacts_phone, R.id.rl_address, R.id.ll_push_resume, R.id.tv_share})
    @Override
    public void onClick(View view) {
        // All four clickable views share this handler. The action button goes to commit, and the
        // address row uses the same type "3" address rule as setData for the navigation label.
        switch (view.getId()) {
            case R.id.tv_share:
                loadShareUrl();
                break;
            case R.id.tv_contacts_phone:
                // The tip shows the trimmed phone number. Confirming only requests the permission;
                // the call itself is placed in phoneSuccess.
                DialogTip.customTip(getContext(), 2, null, mPartTimeModel.getLinkPhone().toString().trim(), "呼叫", "取消", false, null, new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            requestPhone();
                        }
                    }
                });
                break;
            case R.id.rl_address:
                if (mPartTimeModel.getType().equals("3")) {
                    NavigationActivity.start(getContext(), mPartTimeModel.getLng(), mPartTimeModel.getLat(), mPartTimeModel.getAddressInfo());
                } else
                    NavigationActivity.start(getContext(), mPartTimeModel.getLng(), mPartTimeModel.getLat(), mPartTimeModel.getAddress() + mPartTimeModel.getAddressInfo());
                break;
            case R.id.ll_push_resume://签到按钮
                commit();
                break;
        }
    }
}
