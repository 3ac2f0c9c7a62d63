/*
 * Drives the screen where a user composes a job posting and pays for it, in one of two modes
 * chosen by the integer "type" extra. Type 1 collects work dates and times and shows a running
 * total of wages plus a percentage fee. Type 2 hides the date row and shows a flat fee. Startup
 * loads the fee config, and its response then triggers the work-type fetch that fills a selectable
 * grid. The pay button runs checkData, then getUserInfo to refresh the balance, then addWork to
 * create the job, and a PayDialog password then feeds payWork. Date and time picker results come
 * back to handleDate and handleTime, which use indexDate and indexTime to know which field asked.
 */
package com.rallevik.superparttimejob.activity.home.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.activity.mine.enterprise.LocationSelectActivity;
import com.rallevik.superparttimejob.activity.mine.set.EditPasswordActivity;
import com.rallevik.superparttimejob.activity.mine.set.PaySetActivity;
import com.rallevik.superparttimejob.activity.mine.wallet.RechargeActivity;
import com.rallevik.superparttimejob.activity.web.WebViewActivity;
import com.rallevik.superparttimejob.dialog.DialogTip;
import com.rallevik.superparttimejob.dialog.PayDialog;
import com.rallevik.superparttimejob.model.LocationModel;
import com.rallevik.superparttimejob.model.OtherConfigModel;
import com.rallevik.superparttimejob.model.PartTimeModel;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.model.WorkTypeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.view.datepicker.CustomDatePicker;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhTimeUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One screen object holds all form state; the fee values, date strings and picker indexes below
 * are shared between the watchers, the pickers and the network callbacks.
 */
public class PushJobActivity extends BaseActivity {

    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.et_com_info)
    EditText etComInfo;
    @BindView(R.id.tv_job_content)
    TextView tvJobContent;
    @BindView(R.id.et_require)
    EditText etRequire;
    @BindView(R.id.tv_require_count)
    TextView tvRequireCount;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_wages)
    EditText etWages;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.rv_work_type)
    RecyclerView rvWorkType;
    @BindView(R.id.tv_begin_date)
    TextView tvBeginDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_morning)
    TextView tvMorning;
    @BindView(R.id.tv_afternoon)
    TextView tvAfternoon;
    @BindView(R.id.tv_night)
    TextView tvNight;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_select_address)
    TextView tvSelectAddress;
    @BindView(R.id.rg_education)
    RadioGroup rgEducation;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.et_contact_phone)
    EditText etContactPhone;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_tip2)
    TextView tvTip2;
    @BindView(R.id.iv_work_type_icon)
    ImageView ivWorkTypeIcon;
    @BindView(R.id.rl_work_type_root)
    RelativeLayout rlWorkTypeRoot;
    @BindView(R.id.tv_sign_begin_date)
    TextView tvSignBeginDate;
    @BindView(R.id.rl_sign_begin_date)
    RelativeLayout rlSignBeginDate;
    @BindView(R.id.tv_sign_end_date)
    TextView tvSignEndDate;
    @BindView(R.id.rl_sign_end_time)
    RelativeLayout rlSignEndTime;
    @BindView(R.id.ll_push_start_date)
    LinearLayout llPushStartDate;
    @BindView(R.id.tv_wages_tip)
    TextView tvWagesTip;
    @BindView(R.id.rl_begin_time)
    RelativeLayout rlBeginTime;
    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.rl_select_address)
    RelativeLayout rlSelectAddress;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(R.id.ll_push_job_bottom)
    LinearLayout llPushJobBottom;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.view_work_type_line)
    View viewWorkTypeLine;

    /**
     * Set only from the address picker result in onActivityResult; checkData treats null as "no
     * address chosen", and addWork reads every location field from it.
     */
    private LocationModel mLocationModel;

    /**
     * The same list is handed to WorkTypeAdapter, so the selection flags toggled in the grid are
     * what getWorkTypeString later reads.
     */
    private List<WorkTypeModel> workTypeModelList;
    private WorkTypeAdapter adapter;

    /**
     * Upper bound passed to the date-only picker, so no later day can be chosen.
     */
    private final String MAX_END_DATE = "2050-12-31 00:00";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long suffix keeps the product in long arithmetic.
     */
    private final long dayMillis = 24 * 60 * 60 * 1000l;

    private CustomDatePicker customDatePicker1, customDatePicker2;
    /**
     * Date part of the picker start value, used as the default day whenever a field has no value
     * yet.
     */
    private String date;
    /**
     * beginDate and endDate hold "yyyy-MM-dd" strings for the work period; both must be set before
     * accountWages computes dayCount.
     */
    private String beginDate;
    private String endDate;
    /**
     * indexDate (1 to 4) and indexTime (1 or 2) record which field opened the shared picker, so
     * the result callback knows where to write.
     */
    private int indexDate, indexTime;

    /**
     * percent is the fee rate for type 1, charge the flat fee for type 2, money the last computed
     * type-1 total that getUserInfo compares with the balance.
     */
    private double percent, money, charge;
    /**
     * Inclusive number of work days from getDays; it stays 0 until both dates are picked, so any
     * total computed before then is 0.
     */
    private int dayCount;
    private int jobType;

    private PayDialog dialog;

    /**
     * Passes the mode as the "type" extra, which initData reads with a default of 1.
     */
    public static void start(Context context, int type) {
        WzhAppUtil.startActivity(context, PushJobActivity.class, new String[]{"type"}, new Object[]{type}, null, null);
    }

    @Override
    protected void initData() {
        // A missing extra means type 1; the visibility check uses == 1 while the branch below
        // tests == 2, so any other value gets the type-1 labels but no fee tip.
        jobType = getIntent().getIntExtra("type", 1);
        tvTip.setVisibility(jobType == 1 ? View.VISIBLE : View.GONE);

        // The config request runs asynchronously, so the setup steps below run before percent or
        // charge are known.
        getOtherConfig();
        initDatePicker();
        initEditTextView();
        if (jobType == 2) {
            tvBaseCenterTitle.setText("发布实习");
            etRequire.setHint(getResources().getString(R.string.require_inter));
            tvTip2.setText("*发布成功后，该信息会在平台展示5天");
            tvWagesTip.setText("工资（元/月）");
            // charge is still 0 here; the config callback rewrites this label once the flat fee
            // arrives.
            tvMoney.setText(charge + "元");

            tvBottomTip.setText("发布职位平台费");
            llPushStartDate.setVisibility(View.GONE);
        } else {
            tvContentTitle.setText("工作内容");
            tvBaseCenterTitle.setText("发布兼职");
            etRequire.setHint(getResources().getString(R.string.require_part_time));
            tvTip2.setText("*报名截止日期为工作开始日期的前一天");

            tvBottomTip.setText("发布职位工资总额\n（含平台费）");
            llPushStartDate.setVisibility(View.VISIBLE);
        }

        // Colors every character from index 6 to the end red, so the agreement label must be at
        // least six characters long or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvAgreement.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, 6, tvAgreement.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(builder);

        // Pre-fills the contact fields from the cached user model, which must be non-null at this
        // point.
        setUserInfo();
    }

    /**
     * Reads the fee settings and stores the one that matches the mode: a percentage for type 1, a
     * flat fee otherwise. Only a successful response goes on to getWorkType, so on error the fee
     * stays 0 and the type grid stays empty.
     */
    private void getOtherConfig() {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_CONFIG, map, new WzhRequestCallback<OtherConfigModel>() {
            @Override
            public void onResponse(OtherConfigModel response) {
                if (jobType == 1) {
                    percent = response.getWorkFeePoint();
                    // A workFeePoint of 0.1, for example, displays as 10.0.
                    tvTip.setText("*平台将收取发布的每个职位的" + (percent * 100d) + "%费用。");
                } else {
                    charge = response.getWorkFee();
                    tvMoney.setText(charge + "元");
                }
                getWorkType();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void setUserInfo() {
        UserModel userModel = MainApp.getUserModel();
        etContact.setText(userModel.getPerName());
        etContactPhone.setText(userModel.getPerPhone());
    }

    /**
     * Shows the company-info length against a 200-character limit after each edit.
     */
    private TextWatcher comInfoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvJobContent.setText(s.length() + "/200");
        }
    };

    /**
     * Same counter for the requirement text, against a 500-character limit.
     */
    private TextWatcher requireWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvRequireCount.setText(s.length() + "/500");
        }
    };

    /**
     * Recomputes the type-1 total when the head count changes, but only once the wage field is
     * also non-empty.
     */
    private TextWatcher numWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (jobType == 1) {
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etWages.getText().toString().trim())) {
                    // Total = count × daily wage × (1 + percent) × dayCount; with count 3, wage
                    // 100, percent 0.1 and 2 days this is 3 × 100 × 1.1 × 2 = 660.
                    money = Double.parseDouble(s.toString().trim()) * Double.parseDouble(etWages.getText().toString().trim()) * (1d + percent) * dayCount;
                    BigDecimal beginJiFen = new BigDecimal(money);
                    // Rounds half-up to two decimals, which removes the binary noise that double
                    // products such as 300 × 1.1 can carry in their last digits.
                    money = beginJiFen.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvMoney.setText(money + "元");
                }
            }
        }
    };

    /**
     * Mirror of numWatcher, triggered by the wage field and reading the count field instead.
     */
    private TextWatcher wagesWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (jobType == 1) {
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(etNum.getText().toString().trim())) {
                    money = Double.parseDouble(s.toString().trim()) * Double.parseDouble(etNum.getText().toString().trim()) * (1d + percent) * dayCount;
                    BigDecimal beginJiFen = new BigDecimal(money);
                    money = beginJiFen.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvMoney.setText(money + "元");
                }
            }
        }
    };

    /**
     * Each watcher added here is removed again in onDestroy.
     */
    private void initEditTextView() {
        etComInfo.addTextChangedListener(comInfoWatcher);
        etRequire.addTextChangedListener(requireWatcher);
        etNum.addTextChangedListener(numWatcher);
        etWages.addTextChangedListener(wagesWatcher);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected int viewId() {
        return R.layout.activity_push_job;
    }

    /**
     * Builds the two pickers once. The first is date-only and ranges from the utility's start
     * value to MAX_END_DATE. The second shows only a time and ranges from 2010 up to that same
     * start value.
     */
    private void initDatePicker() {
        String now = WzhTimeUtil.getNextDate();
        // The start value is taken to be "date time" separated by a space; the date part becomes
        // the default day for empty fields.
        date = now.split(" ")[0];
        L.i("now >>>" + now);
        L.i("date >>>" + date);

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Result strings keep the "date time" shape, which is why handleDate takes element
                // 0 after splitting on the space.
                handleDate(time);
            }
        }, WzhTimeUtil.getNextDate(), MAX_END_DATE);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);

        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // handleTime takes element 1 of the result, the time part.
                handleTime(time);
            }
        }, "2010-01-01 00:00", now);
        customDatePicker2.showSpecificTime(true);
        customDatePicker2.setIsLoop(false);
        customDatePicker2.setDialogTitle("请选择时间");
        customDatePicker2.onlyShowSpecificTime(true);
    }

    /**
     * Recomputes dayCount and the type-1 total after a work date changes. It returns early until
     * both dates are set, and for any type other than 1.
     */
    private void accountWages() {
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate) || jobType != 1)
            return;
        dayCount = getDays(beginDate, endDate);
        // Reads the fields through the trim helper, so whitespace-only input counts as empty and
        // skips the recalculation.
        if (!TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etNum)) && !TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWages))) {
            money = Double.parseDouble(WzhAppUtil.getTextTrimContent(etNum)) * Double.parseDouble(WzhAppUtil.getTextTrimContent(etWages)) * (1d + percent) * dayCount;
            BigDecimal beginJiFen = new BigDecimal(money);
            money = beginJiFen.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvMoney.setText(money + "元");
        }
    }

    /**
     * Writes a picked day into one of four fields chosen by indexDate: 1 work begin, 2 work end, 3
     * sign-up begin, 4 sign-up end. When the opposite field is set, the pick must keep begin ≤
     * end; otherwise a toast is shown and the old value stays.
     */
    private void handleDate(String time) {
        switch (indexDate) {
            case 1:
                if (TextUtils.isEmpty(endDate)) {
                    tvBeginDate.setText(time.split(" ")[0]);
                    beginDate = time.split(" ")[0];
                } else {
                    // checkDate(a, b) is true when a ≥ b, so this accepts a new begin on or before
                    // the current end.
                    if (checkDate(endDate, time.split(" ")[0])) {
                        tvBeginDate.setText(time.split(" ")[0]);
                        beginDate = time.split(" ")[0];
                    } else {
                        WzhUiUtil.showToast("开始日期必须小于等于结束日期");
                    }
                }
                // Runs even when the pick was rejected; it then just recomputes with the unchanged
                // dates.
                accountWages();
                break;
            case 2:
                if (TextUtils.isEmpty(beginDate)) {
                    tvEndDate.setText(time.split(" ")[0]);
                    endDate = time.split(" ")[0];
                } else {
                    // Accepts a new end on or after the current begin; the same day is allowed.
                    if (checkDate(time.split(" ")[0], beginDate)) {
                        tvEndDate.setText(time.split(" ")[0]);
                        endDate = time.split(" ")[0];
                    } else {
                        WzhUiUtil.showToast("结束日期必须大于等于开始日期");
                    }
                }
                accountWages();
                break;
            case 3:
                // The sign-up dates are kept only as label text, so the label is read back for the
                // comparison.
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvSignEndDate))) {
                    tvSignBeginDate.setText(time.split(" ")[0]);
                } else {
                    if (checkDate(WzhAppUtil.getTextTrimContent(tvSignEndDate), time.split(" ")[0])) {
                        tvSignBeginDate.setText(time.split(" ")[0]);
                    } else {
                        WzhUiUtil.showToast("开始日期必须小于等于结束日期");
                    }
                }
                break;
            case 4:
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvSignBeginDate))) {
                    tvSignEndDate.setText(time.split(" ")[0]);
                } else {
                    if (checkDate(time.split(" ")[0], WzhAppUtil.getTextTrimContent(tvSignBeginDate))) {
                        tvSignEndDate.setText(time.split(" ")[0]);
                    } else {
                        WzhUiUtil.showToast("结束日期必须大于等于开始日期");
                    }
                }
                break;
        }
    }

    /**
     * Writes a picked time into the begin (1) or end (2) label. checkTime(a, b) is true when a >
     * b, strictly.
     */
    private void handleTime(String time) {
        switch (indexTime) {
            case 1:
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvEndTime))) {
                    tvBeginTime.setText(time.split(" ")[1]);
                } else {
                    // Rejects a begin later than the end; a begin equal to the end passes this
                    // check.
                    if (checkTime(time.split(" ")[1], WzhAppUtil.getTextTrimContent(tvEndTime))) {
                        WzhUiUtil.showToast("开始时间必须小于结束时间");
                    } else {
                        tvBeginTime.setText(time.split(" ")[1]);
                    }
                }
                break;
            case 2:
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvBeginTime))) {
                    tvEndTime.setText(time.split(" ")[1]);
                } else {
                    // Accepts an end only if it is strictly later than the begin, so an end equal
                    // to the begin is rejected.
                    if (checkTime(time.split(" ")[1], WzhAppUtil.getTextTrimContent(tvBeginTime))) {
                        tvEndTime.setText(time.split(" ")[1]);
                    } else {
                        WzhUiUtil.showToast("结束时间必须大于开始时间");
                    }
                }
                break;
        }
    }

    /**
     * 获取天数  两端都算
     */
    private int getDays(String firstDate, String secondDate) {
        // Both days are parsed as midnight of "yyyy-MM-dd", and the difference is divided by whole
        // days with integer division. Days two apart give 2 + 1 = 3, and the equal case returns 1,
        // which matches 0 + 1.
        long first = WzhTimeUtil.convertStringDate2long(firstDate, "yyyy-MM-dd");
        long second = WzhTimeUtil.convertStringDate2long(secondDate, "yyyy-MM-dd");

        if (first == second) {
            return 1;
        } else {
            int day = (int) ((second - first) / dayMillis);
            return day + 1;
        }
    }

    /**
     * 判断结束日期是否比开始日期大或者等于
     */
    private boolean checkDate(String firstDate, String secondDate) {
        // The logs only trace the day difference; the result is true when firstDate is the same
        // day as or after secondDate.
        long first = WzhTimeUtil.convertStringDate2long(firstDate, "yyyy-MM-dd");
        long second = WzhTimeUtil.convertStringDate2long(secondDate, "yyyy-MM-dd");

        if (first == second) {
            L.i("1");
        } else {
            L.i((second - first) / dayMillis + "");
        }
        return (first >= second) ? true : false;
    }

    /**
     * 判断结束时间是否比开始时间大
     */
    private boolean checkTime(String firstTime, String secondTime) {
        // Parses only "HH:mm", so both values fall on the same base day and compare by time of day
        // alone.
        long first = WzhTimeUtil.convertStringDate2long(firstTime, "HH:mm");
        long second = WzhTimeUtil.convertStringDate2long(secondTime, "HH:mm");
        return (first > second) ? true : false;
    }

    /**
     * 获取工作类型
     */
    private void getWorkType() {
        // The request carries the user id and token, and it is issued only from the config
        // callback.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_TYPE, map, new WzhRequestCallback<List<WorkTypeModel>>() {
            @Override
            public void onResponse(List<WorkTypeModel> response) {
                // Replaces the whole list; any selections made in an earlier list are not carried
                // over.
                workTypeModelList = response;
                setWorkType();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Tracks whether the work-type grid is expanded. It starts false, so the first tap on the
     * header opens it.
     */
    private boolean isShow = false;

    /**
     * Builds the grid only when the list has entries; a null or empty response leaves the
     * RecyclerView without an adapter, and getWorkTypeString then returns "".
     */
    private void setWorkType() {
        if (workTypeModelList != null && workTypeModelList.size() != 0) {
            // Four columns, with vertical scrolling turned off so the grid itself never scrolls.
            rvWorkType.setLayoutManager(new GridLayoutManager(this, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;  //禁止整个滚动
                }
            });
            adapter = new WorkTypeAdapter(workTypeModelList);
            rvWorkType.setAdapter(adapter);
        }
    }

    /**
     * Stores the index before showing the picker, so the shared handleDate callback writes to the
     * right field. The picker opens on the field's current day, or on the default day if the field
     * is empty.
     */
    private void openDatePicker(int index) {
        indexDate = index;
        switch (index) {
            case 1:
                if (TextUtils.isEmpty(beginDate))
                    customDatePicker1.show(date);
                else
                    customDatePicker1.show(beginDate);
                break;
            case 2:
                if (TextUtils.isEmpty(endDate))
                    customDatePicker1.show(date);
                else
                    customDatePicker1.show(endDate);
                break;
            case 3:
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvSignBeginDate))) {
                    customDatePicker1.show(date);
                } else {
                    customDatePicker1.show(WzhAppUtil.getTextTrimContent(tvSignBeginDate));
                }
                break;
            case 4:
                if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvSignEndDate))) {
                    customDatePicker1.show(date);
                } else {
                    customDatePicker1.show(WzhAppUtil.getTextTrimContent(tvSignEndDate));
                }
                break;
        }
    }

    /**
     * Both time fields open the picker on the default day; it shows only the time part, and
     * indexTime decides which label gets the result.
     */
    private void openTimePicker(int index) {
        indexTime = index;
        switch (index) {
            case 1:
                customDatePicker2.show(date);
                break;
            case 2:
                customDatePicker2.show(date);
                break;
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. The user
     * record is refreshed over the network only after every field passes.
     */
    private void checkData() {
        if (!cbAgreement.isChecked()) {
            WzhUiUtil.showToast("请先同意超级兼职发布协议");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etTitle))) {
            WzhUiUtil.showToast("请输入工作标题");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWages))) {
            WzhUiUtil.showToast("请输入工资金额");
            return;
        }
        // Wages and head count are parsed with Integer.valueOf here, so both must be whole numbers
        // greater than 0 to pass.
        if (Integer.valueOf(WzhAppUtil.getTextTrimContent(etWages)) <= 0) {
            WzhUiUtil.showToast("工资金额必须大于0");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etNum))) {
            WzhUiUtil.showToast("请输入招聘人数");
            return;
        }
        if (Integer.valueOf(WzhAppUtil.getTextTrimContent(etNum)) <= 0) {
            WzhUiUtil.showToast("招聘人数必须大于0");
            return;
        }
        // Work dates and times are required only for type 1; other modes skip straight to the
        // address check.
        if (jobType == 1) {
            if (TextUtils.isEmpty(beginDate)) {
                WzhUiUtil.showToast("请设置工作开始日期");
                return;
            }
            if (TextUtils.isEmpty(endDate)) {
                WzhUiUtil.showToast("请设置工作结束日期");
                return;
            }
            if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvBeginTime))) {
                WzhUiUtil.showToast("请设置工作开始时间");
                return;
            }
            if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvEndTime))) {
                WzhUiUtil.showToast("请设置工作结束时间");
                return;
            }
        }

        if (mLocationModel == null) {
            WzhUiUtil.showToast("请选择工作地址");
            return;
        }
        if (TextUtils.isEmpty(getWorkTypeString())) {
            WzhUiUtil.showToast("请选择工作类型");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etRequire))) {
            WzhUiUtil.showToast("请输入招聘要求");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etContact))) {
            WzhUiUtil.showToast("请输入联系人");
            return;
        }
        // A true result means the phone number is rejected; this method then stops without showing
        // a message of its own.
        if (WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etContactPhone)))
            return;

        // Account prerequisites come before payment: with no username the user is sent to bind a
        // phone and set a pay password; with a username but no pay password, to the payment
        // settings.
        if (TextUtils.isEmpty(MainApp.getUserModel().getUsername())) {
            DialogTip.customTip(this, 2, null, "请先绑定手机号码和设置支付密码", new DialogTip.TipCallback() {
                @Override
                public void tipCallback(boolean onClick) {
                    if (onClick)
                        EditPasswordActivity.start(PushJobActivity.this, EditPasswordActivity.TYPE_BINDING_PHONE_AND_SET_PWD);
                }
            });
        } else if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
            DialogTip.customTip(this, 2, null, "请先设置支付密码", new DialogTip.TipCallback() {
                @Override
                public void tipCallback(boolean onClick) {
                    if (onClick)
                        WzhAppUtil.startActivity(PushJobActivity.this, PaySetActivity.class);
                }
            });
        } else {
            getUserInfo();
        }
    }

    /**
     * Toggled by the three time-slot labels in onViewClicked; getTime turns them into codes.
     */
    private boolean isMorning, isAfternoon, isNight;

    /**
     * Maps the three slot flags to a comma list of codes (morning 1, afternoon 2, night 3) in
     * ascending order. All seven non-empty combinations are listed, so only "none selected"
     * reaches the empty string.
     */
    private String getTime() {
        if (isMorning && isAfternoon && isNight) {
            return "1,2,3";
        } else if (isMorning && isAfternoon && !isNight) {
            return "1,2";
        } else if (isMorning && !isAfternoon && !isNight) {
            return "1";
        } else if (!isMorning && isAfternoon && !isNight) {
            return "2";
        } else if (!isMorning && !isAfternoon && isNight) {
            return "3";
        } else if (!isMorning && isAfternoon && isNight) {
            return "2,3";
        } else if (isMorning && !isAfternoon && isNight) {
            return "1,3";
        }
        return "";
    }

    /**
     * Fetches the current user before creating the job, so the balance check uses fresh data
     * rather than the cached model.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                if (response != null) {
                    // Caches the new user model and posts it on the default EventBus, so
                    // subscribers elsewhere get the updated user.
                    MainApp.saveUserModel(response);
                    EventBus.getDefault().post(response);

                    if (jobType == 1) {
                        // Type 1 compares the balance with money, the last total shown, so the
                        // dates and fields must have produced it first; a balance equal to the
                        // total is enough.
                        if (response.getComBalance() >= money) {
                            addWork();
                        } else {
                            DialogTip.customTip(PushJobActivity.this, 2, null, "余额不足，是否去充值", new DialogTip.TipCallback() {
                                @Override
                                public void tipCallback(boolean onClick) {
                                    if (onClick)
                                        RechargeActivity.start(PushJobActivity.this, RechargeActivity.TYPE_RECHARGE, "2");
                                }
                            });
                        }
                    } else {
                        // Every other type is checked against the flat fee from the config.
                        if (response.getComBalance() >= charge) {
                            addWork();
                        } else {
                            DialogTip.customTip(PushJobActivity.this, 2, null, "余额不足，是否去充值", new DialogTip.TipCallback() {
                                @Override
                                public void tipCallback(boolean onClick) {
                                    if (onClick)
                                        RechargeActivity.start(PushJobActivity.this, RechargeActivity.TYPE_RECHARGE, "2");
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Pays for a created job using its id and the password typed into PayDialog. Success and
     * failure both open the job admin screen and close this one.
     */
    private void payWork(String pwd, String id) {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        CommonUtil.putUserIdWithToken(map);
        map.put("workId", id);
        map.put("passwordPay", pwd);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.PAY_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                WzhUiUtil.showToast("支付成功");
                WzhAppUtil.startActivity(PushJobActivity.this, JobAdminActivity.class);
                finish();
            }

            @Override
            public void onError() {
                WzhAppUtil.startActivity(PushJobActivity.this, JobAdminActivity.class);
                finish();
            }
        });
    }

    /**
     * Creates the job on the server with every form value, then asks for the pay password. The job
     * exists before it is paid for, and payWork needs its returned id.
     */
    private void addWork() {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        CommonUtil.putUserIdWithToken(map);
        map.put("type", jobType + "");
        map.put("title", WzhAppUtil.getTextTrimContent(etTitle));
        map.put("wages", WzhAppUtil.getTextTrimContent(etWages));
        map.put("totalNum", WzhAppUtil.getTextTrimContent(etNum));

        // The dates and times are sent only for type 1, which is the only mode where checkData
        // requires them.
        if (jobType == 1) {
            map.put("startTime", WzhAppUtil.getTextTrimContent(tvBeginTime));
            map.put("endTime", WzhAppUtil.getTextTrimContent(tvEndTime));
            map.put("startDate", beginDate);
            map.put("endDate", endDate);
        }
        map.put("provId", mLocationModel.getProvinceId());
        map.put("cityId", mLocationModel.getCityId());
        map.put("distId", mLocationModel.getDistrictId());
        map.put("address", mLocationModel.getAddress());
        map.put("addressInfo", mLocationModel.getDetailAddress());
        map.put("lng", mLocationModel.getLng());
        map.put("lat", mLocationModel.getLat());
        // The radio group rgEducation supplies gender: rb_not sends "0", rb_man "1", and any other
        // id, including no selection (-1), sends "2".
        map.put("gender", rgEducation.getCheckedRadioButtonId() == R.id.rb_not ? "0" : (rgEducation.getCheckedRadioButtonId() == R.id.rb_man ? "1" : "2"));
        map.put("workType", getWorkTypeString());
        map.put("requirement", WzhAppUtil.getTextTrimContent(etRequire));
        map.put("linkMan", WzhAppUtil.getTextTrimContent(etContact));
        map.put("linkPhone", WzhAppUtil.getTextTrimContent(etContactPhone));

        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_WORK, map, new WzhRequestCallback<PartTimeModel>() {
            @Override
            public void onResponse(PartTimeModel response) {
                // Entering a password pays for the job just created; closing the dialog without
                // paying also goes to the job admin screen and finishes.
                dialog = new PayDialog(PushJobActivity.this, new PayDialog.onFinishListener() {
                    @Override
                    public void onFinish(String psw) {
                        payWork(psw, response.getId());
                    }
                }, new PayDialog.onDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        WzhAppUtil.startActivity(PushJobActivity.this, JobAdminActivity.class);
                        finish();
                    }
                });
                dialog.showDialog();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Joins the names of the selected work types with commas and drops the trailing comma; with
     * types A and C selected the builder holds "A,C," and the result is "A,C". If nothing is
     * selected or the list is missing, the result is "".
     */
    private String getWorkTypeString() {
        String result = "";
        if (workTypeModelList == null || workTypeModelList.size() == 0)
            return result;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < workTypeModelList.size(); i++) {
            if (workTypeModelList.get(i).isSelect()) {
                stringBuilder.append(workTypeModelList.get(i).getName());
                stringBuilder.append(",");
            }
        }
        if (stringBuilder.toString().length() > 0) {
            result = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        }
        return result;
    }

    /**
     * Toggles the grid and its divider line together and swaps the arrow icon to match the new
     * state.
     */
    private void setWorkTypeView() {
        if (isShow) {
            isShow = false;
            viewWorkTypeLine.setVisibility(View.GONE);
            rvWorkType.setVisibility(View.GONE);
            ivWorkTypeIcon.setImageResource(R.mipmap.yggl_icon_jiantou);
        } else {
            isShow = true;
            viewWorkTypeLine.setVisibility(View.VISIBLE);
            rvWorkType.setVisibility(View.VISIBLE);
            ivWorkTypeIcon.setImageResource(R.mipmap.yggl_icon_jiantou2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply is handled; a cancelled address pick keeps the earlier selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // Request code 200 comes from the address row; the label shows the address and
                    // the detail address joined with no separator.
                    mLocationModel = (LocationModel) data.getSerializableExtra("location");
                    if (mLocationModel != null) {
                        tvSelectAddress.setText(mLocationModel.getAddress() + mLocationModel.getDetailAddress());
                    }
                    break;
            }
        }
    }

    /**
     * Grid adapter for the work types; it writes selection state straight into the shared model
     * objects rather than keeping its own.
     */
    private class WorkTypeAdapter extends WzhBaseAdapter<WorkTypeModel> {

        public WorkTypeAdapter(List<WorkTypeModel> listData) {
            super(listData, R.layout.item_type_tv);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, WorkTypeModel workTypeModel, int position) {
            holder.setText(R.id.tv_type, workTypeModel.getName());
        }

        /**
         * Flips the model's select flag and the row's selected view state together. Both the
         * activity's list and getListData() are updated, so getWorkTypeString sees the change
         * whichever list the adapter holds.
         */
        @Override
        protected void onItemClick(View view, WorkTypeModel workTypeModel, int position) {
            if (workTypeModel.isSelect()) {
                view.setSelected(false);
                workTypeModelList.get(position).setSelect(false);
                getListData().get(position).setSelect(false);
            } else {
                view.setSelected(true);
                workTypeModelList.get(position).setSelect(true);
                getListData().get(position).setSelect(true);
            }
        }

        @Override
        protected void loadMoreData() {

        }

    }

    /**
     * Requests the config again only to read the agreement content, and opens it in a web view
     * when the agreement label is tapped.
     */
    private void getOtherConfig2() {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_CONFIG, map, new WzhRequestCallback<OtherConfigModel>() {
            @Override
            public void onResponse(OtherConfigModel response) {
                WebViewActivity.start(PushJobActivity.this, "兼职发布协议", response.getPushAgreement());
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the watchers added in initEditTextView before the screen is torn down.
        etComInfo.removeTextChangedListener(comInfoWatcher);
        etRequire.removeTextChangedListener(requireWatcher);
        etNum.removeTextChangedListener(numWatcher);
        etWages.removeTextChangedListener(wagesWatcher);

        if (adapter != null)
            adapter = null;
        super.onDestroy();
    }

    @OnClick({R.id.tv_end_date, R.id.tv_begin_date, R.id.tv_morning, R.id.tv_afternoon, R.id.tv_night,
            R.id.rl_begin_time, R.id.rl_end_time, R.id.rl_select_address, R.id.rl_work_type_root,
            R.id.rl_sign_begin_date, R.id.rl_sign_end_time, R.id.tv_agreement, R.id.tv_pay_money})
    public void onViewClicked(View view) {
        // Routes taps: the work date labels pass 1 and 2 to openDatePicker, the sign-up rows 3 and
        // 4, and the time rows 1 and 2 to openTimePicker.
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_end_date:
                openDatePicker(2);
                break;
            case R.id.tv_begin_date:
                openDatePicker(1);
                break;
            // Each slot label flips its flag and its selected state together, so the highlight
            // always matches what getTime reports.
            case R.id.tv_morning:
                if (isMorning) {
                    tvMorning.setSelected(false);
                    isMorning = false;
                } else {
                    tvMorning.setSelected(true);
                    isMorning = true;
                }
                break;
            case R.id.tv_afternoon:
                if (isAfternoon) {
                    tvAfternoon.setSelected(false);
                    isAfternoon = false;
                } else {
                    tvAfternoon.setSelected(true);
                    isAfternoon = true;
                }
                break;
            case R.id.tv_night:
                if (isNight) {
                    tvNight.setSelected(false);
                    isNight = false;
                } else {
                    tvNight.setSelected(true);
                    isNight = true;
                }
                break;
            case R.id.rl_begin_time:
                openTimePicker(1);
                break;
            case R.id.rl_end_time:
                openTimePicker(2);
                break;
            case R.id.rl_select_address:
                // Passes the current selection, when there is one, under "locationModel"; the
                // reply comes back through onActivityResult with request code 200.
                Intent intent = new Intent(this, LocationSelectActivity.class);
                if (mLocationModel != null) {
                    intent.putExtra("locationModel", mLocationModel);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_work_type_root:
                setWorkTypeView();
                break;
            case R.id.rl_sign_begin_date:
                openDatePicker(3);
                break;
            case R.id.rl_sign_end_time:
                openDatePicker(4);
                break;
            case R.id.tv_agreement:
                getOtherConfig2();
                break;
            // The pay button starts the whole submit chain through checkData.
            case R.id.tv_pay_money:
                checkData();
                break;
        }
    }

}
