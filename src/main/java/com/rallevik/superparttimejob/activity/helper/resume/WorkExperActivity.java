/*
 * Edits one resume work-experience entry passed in through the Intent and sends it to the server.
 * initData must read that model before setData and initDatePicker, because both use it. The
 * picker's callback writes start and end dates straight into the model. The end date can't be
 * earlier than the start date. The save button copies the trimmed text fields into the model, then
 * checks the required fields in order. It then posts the data to the edit endpoint when the entry
 * has an id, and to the save endpoint when it doesn't. On success the returned ResumeModel goes
 * out on the default EventBus and the screen closes.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.datepicker.CustomDatePicker;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhTimeUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作经历
 */
public class WorkExperActivity extends BaseActivity {

    @BindView(R.id.et_com_name)
    EditText etComName;
    @BindView(R.id.et_job_name)
    EditText etJobName;
    @BindView(R.id.rl_start_time)
    RelativeLayout rlStartTime;
    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_job_content)
    EditText etJobContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * This object is both the source the form is filled from and the object being edited. Dates
     * are written into it as soon as they are picked, while text fields are copied in only on
     * save.
     */
    private ResumeModel.WorkExperListBean mWorkExperModel;
    private CustomDatePicker customDatePicker1;
    /**
     * Holds today's day part in yyyy-MM-dd form and is passed to show() as the picker's starting
     * value.
     */
    private String date;
    /**
     * Lower bound of the picker's range; the upper bound is the current time formatted in
     * initDatePicker.
     */
    private final String MIN_BEGIN_DATE = "2000-01-01 00:00";
    /**
     * Tells the shared picker callback which field to fill: 1 means the start date, any other
     * value (the click handler uses 2) means the end date.
     */
    private int index;

    public static void start(Context context, ResumeModel.WorkExperListBean workExperModel) {
        // The model travels as a Serializable extra under the key "workExperModel", which initData
        // reads back with the same key.
        WzhAppUtil.startActivity(context, WorkExperActivity.class, null, null, new String[]{"workExperModel"}, new Serializable[]{workExperModel});
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("工作经历");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_work_exper;
    }

    @Override
    protected void initData() {
        mWorkExperModel = (ResumeModel.WorkExperListBean) getIntent().getSerializableExtra("workExperModel");
        // The watcher is added before setData, so filling in existing content updates the
        // character counter right away.
        etJobContent.addTextChangedListener(contentWatcher);
        setData();
        initDatePicker();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // Splitting on the space keeps only the day part and drops the hour and minute.
        date = now.split(" ")[0];
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Only the day part of the picked time is used. If the other date field is empty
                // the pick is accepted as is. Otherwise checkDate must find no later start than
                // end. Equal days pass because checkDate uses a strict greater-than.
                if (index == 1) {
                    if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvEndTime))) {
                        tvStartTime.setText(time.split(" ")[0]);
                        mWorkExperModel.setStartTime(time.split(" ")[0]);
                    } else {
                        // A true result means the chosen start falls after the shown end date, so
                        // the pick is rejected with a toast and nothing changes.
                        if (!checkDate(time.split(" ")[0], WzhAppUtil.getTextTrimContent(tvEndTime))) {
                            tvStartTime.setText(time.split(" ")[0]);
                            mWorkExperModel.setStartTime(time.split(" ")[0]);
                        } else {
                            WzhUiUtil.showToast("开始时间必须小于等于结束时间");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvStartTime))) {
                        tvEndTime.setText(time.split(" ")[0]);
                        mWorkExperModel.setEndTime(time.split(" ")[0]);
                    } else {
                        // Here the end date is the second argument, so an end day earlier than the
                        // start day is rejected.
                        if (!checkDate(WzhAppUtil.getTextTrimContent(tvStartTime), time.split(" ")[0])) {
                            tvEndTime.setText(time.split(" ")[0]);
                            mWorkExperModel.setEndTime(time.split(" ")[0]);
                        } else {
                            WzhUiUtil.showToast("结束时间必须大于等于开始时间");
                        }
                    }

                }
            }
        }, MIN_BEGIN_DATE, now);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    private void setData() {
        etComName.setText(mWorkExperModel.getComName());
        etJobName.setText(mWorkExperModel.getPost());
        tvStartTime.setText(mWorkExperModel.getStartTime());
        tvEndTime.setText(mWorkExperModel.getEndTime());
        etJobContent.setText(mWorkExperModel.getContent());
    }

    @Override
    protected void onDestroy() {
        etJobContent.removeTextChangedListener(contentWatcher);
        super.onDestroy();
    }

    @OnClick({R.id.btn_save, R.id.rl_start_time, R.id.rl_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveData();
                break;
            case R.id.rl_start_time:
                // index is set before show() so the callback knows which field the result is for.
                index = 1;
                customDatePicker1.show(date);
                break;
            case R.id.rl_end_time:
                index = 2;
                customDatePicker1.show(date);
                break;
        }
    }

    private void saveData() {
        // The trimmed values are stored before validation runs, so the model keeps these edits
        // even when a check fails.
        mWorkExperModel.setComName(WzhAppUtil.getTextTrimContent(etComName));
        mWorkExperModel.setPost(WzhAppUtil.getTextTrimContent(etJobName));
        mWorkExperModel.setContent(WzhAppUtil.getTextTrimContent(etJobContent));
        checkData();
    }

    private void checkData() {
        // The first empty field, in the order company, post, start, end, content, shows its own
        // toast and stops the save. addWorkExper runs only when all five are non-empty.
        if (TextUtils.isEmpty(mWorkExperModel.getComName())) {
            WzhUiUtil.showToast("请输入公司姓名");
        } else if (TextUtils.isEmpty(mWorkExperModel.getPost())) {
            WzhUiUtil.showToast("请输入曾担任的职务");
        } else if (TextUtils.isEmpty(mWorkExperModel.getStartTime())) {
            WzhUiUtil.showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(mWorkExperModel.getEndTime())) {
            WzhUiUtil.showToast("请选择结束时间");
        } else if (TextUtils.isEmpty(mWorkExperModel.getContent())) {
            WzhUiUtil.showToast("请输入职务具体内容");
        } else {
            addWorkExper();
        }
    }

    /**
     * @param firstDate  firstDate 晚于 secondDate 返回true
     * @param secondDate secondDate
     */
    private boolean checkDate(String firstDate, String secondDate) {
        // Both strings are parsed with the same day-only pattern, so only calendar days are
        // compared.
        long firstTime = WzhTimeUtil.convertStringDate2long(firstDate, "yyyy-MM-dd");
        long secondTime = WzhTimeUtil.convertStringDate2long(secondDate, "yyyy-MM-dd");
        return firstTime > secondTime;
    }

    /**
     * 保存工作经历
     */
    private void addWorkExper() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // A new entry with no id is linked by resumeId, and an existing one by workExperId. The
        // same empty-id test below picks the save or edit endpoint.
        if (TextUtils.isEmpty(mWorkExperModel.getId())) {
            map.put("resumeId", mWorkExperModel.getResumeId());
        } else {
            map.put("workExperId", mWorkExperModel.getId());
        }
        map.put("comName", mWorkExperModel.getComName());
        map.put("post", mWorkExperModel.getPost());
        map.put("startTime", mWorkExperModel.getStartTime());
        map.put("endTime", mWorkExperModel.getEndTime());
        map.put("content", mWorkExperModel.getContent());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(!TextUtils.isEmpty(mWorkExperModel.getId()) ? HttpUrl.EDIT_WORK_EXPER :
                HttpUrl.SAVE_WORK_EXPER, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("保存成功");
                // The returned ResumeModel is broadcast before finish() so that subscribers
                // receive it as this screen closes.
                EventBus.getDefault().post(response);
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 内容字数监听
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length over 800, e.g. 25 characters shows "25/800".
            tvContentNum.setText(s.length() + "/800");
        }
    };

}
