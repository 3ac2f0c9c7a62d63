/*
 * Shows one staff member's monthly sign-in calendar with their name and phone, and lets the
 * employer settle with that staff member. initData reads the StaffModel passed by start, wires the
 * calendar listeners, loads sign records for the visible month, and enables the settle button only
 * when type is "1" and status is "4". After a month change, onCalendarDateChanged reloads the
 * records. Each response replaces mSignList and colours the matching days. A successful settlement
 * posts the StaffModel on EventBus and closes the screen.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise.staff;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.SignModel;
import com.rallevik.superparttimejob.model.StaffModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.WorkCalendar;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffSettlementActivity extends BaseActivity implements WorkCalendar.OnCalendarClickListener, WorkCalendar.OnCalendarDateChangedListener {
    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.wc_date)
    WorkCalendar wcDate;
    @BindView(R.id.tv_reason_count)
    TextView tvReasonCount;
    @BindView(R.id.btn_settlement)
    Button btnSettlement;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.tv_staff_phone)
    TextView tvStaffPhone;
    @BindView(R.id.tv_staff_resume)
    TextView tvStaffResume;
    @BindView(R.id.et_debit_reason)
    EditText etDebitReason;
    @BindView(R.id.et_debit_count)
    EditText etDebitCount;
    /**
     * Set in initData from the intent extra; every request reads it, so initData must run before
     * any request or button tap.
     */
    private StaffModel mStaffModel;
    /**
     * Starts empty and is replaced as a whole by each sign-list response.
     */
    private List<SignModel> mSignList = new ArrayList<>();

    public static void start(Context context, StaffModel staffModel) {
        // Passes the model as a Serializable extra under the key "staffModel", the same key that
        // initData reads back.
        WzhAppUtil.startActivity(context, StaffSettlementActivity.class, null, null, new String[]{"staffModel"}, new Serializable[]{staffModel});
    }

    @Override
    protected void initData() {
        // If the extra was not put by start, this is null and the model calls below throw.
        mStaffModel = (StaffModel) getIntent().getSerializableExtra("staffModel");
        wcDate.setOnCalendarClickListener(this);
        wcDate.setOnCalendarDateChangedListener(this);
        // The month is shown unpadded, so month 3 appears as "3月", while the request below pads
        // it.
        tvDate.setText(wcDate.getCalendarYear() + "年" + wcDate.getCalendarMonth() + "月");
        // Builds the request key as year, a dash, and a two-digit month, so month 3 gives "-03"
        // after the year.
        getSignList(wcDate.getCalendarYear() + "-" + getMonth(wcDate.getCalendarMonth()));
        // Today gets the ring icon whether or not any sign record exists.
        wcDate.addMark(wcDate.getThisday(), R.mipmap.yggl_icon_quan);
        tvStaffName.setText(mStaffModel.getName());
        tvStaffPhone.setText(mStaffModel.getPhone());

        // 不是结算状态，结算按钮不可用
        if (mStaffModel.getType().equals("1")) {
            // The string literals are compared against the model's values, so a null type or
            // status throws a NullPointerException here.
            if (!mStaffModel.getStatus().equals("4")) {
                btnSettlement.setEnabled(false);
                // Disabling and greying are done together so the button's look matches its state.
                btnSettlement.setBackgroundResource(R.drawable.gary_round_5dp);
            }
        } else {
            // 未上岗人员，结算按钮不可用
            btnSettlement.setEnabled(false);
            btnSettlement.setBackgroundResource(R.drawable.gary_round_5dp);
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("员工管理");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_staff_settlement;
    }

    @OnClick({R.id.iv_previous, R.id.iv_next, R.id.tv_date, R.id.btn_settlement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_previous:
                // Only the calendar's month moves here; the title and the reload happen in
                // onCalendarDateChanged.
                wcDate.lastMonth();
                break;
            case R.id.iv_next:
                wcDate.nextMonth();
                break;
            case R.id.tv_date:
                break;
            case R.id.btn_settlement:
                // The request is sent on the tap itself; buttons for ineligible staff were already
                // disabled in initData.
                checkOut();
                break;
        }
    }

    @Override
    public void onCalendarClick(int row, int col, String dateFormat) {

    }

    @Override
    public void onCalendarDateChanged(int year, int month) {
        // Uses the same title and key formatting as initData, so month 11 gives "11月" and "-11".
        tvDate.setText(year + "年" + month + "月");
        getSignList(year + "-" + getMonth(month));
    }

    /**
     * 设置日期背景
     */
    private void setCalendarInfo() {
        // The null check matters because mSignList takes the response reference as it is.
        if (mSignList == null || mSignList.size() == 0) {
            return;
        }
        for (int i = 0; i < mSignList.size(); i++) {
            // Each record paints its own sign date, so duplicate dates just repaint the same day.
            wcDate.setCalendarDayBgColor(mSignList.get(i).getSignDate(), R.color.appColor);
        }
    }

    /**
     * 获取签到记录
     */
    private void getSignList(String date) {
        // Sends the user id and token plus the employee id, the work id and the padded year-month.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("empId", mStaffModel.getUserId());
        map.put("workId", mStaffModel.getObjectId());
        map.put("yearMonth", date);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_SIGN_LIST, map, new WzhRequestCallback<List<SignModel>>() {
            @Override
            public void onResponse(List<SignModel> response) {
                mSignList.clear();
                // After this, the list is whatever the response holds, including null, which
                // setCalendarInfo guards against.
                mSignList = response;
                setCalendarInfo();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Builds a one-element JSON array string holding this staff member's empId and an orderId
     * taken from getId, not from getObjectId.
     */
    private String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empId", mStaffModel.getUserId());
            jsonObject.put("orderId", mStaffModel.getId());
        } catch (JSONException e) {
            // If put fails, the object is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        // The brackets are added by hand, giving a single-entry array such as
        // [{"empId":…,"orderId":…}].
        return "[" + jsonObject.toString() + "]";
    }

    /**
     * 结算
     */
    private void checkOut() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The whole array string travels as the single form field jsonArr.
        map.put("jsonArr", getJson());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.CHECK_OUT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Posting the settled StaffModel lets subscribers elsewhere react before this
                // screen closes.
                EventBus.getDefault().post(mStaffModel);
                WzhUiUtil.showToast("结算成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void goSettlement() {

    }

    private String getMonth(int month) {
        // Pads single-digit months only: 3 becomes "03" and 12 stays "12".
        return month < 10 ? "0" + month : "" + month;
    }
}
