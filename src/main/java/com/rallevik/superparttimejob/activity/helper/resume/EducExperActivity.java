/*
 * Creates or edits one education entry of a resume; the entry is passed in the Intent under
 * "educExperModel". initData attaches a length counter to the course text, fills the fields, and
 * builds a year-month picker for graduation time. Save copies the typed fields into the bean and
 * checks each one in turn. It then posts to SAVE_EDUC_EXPER when the bean has no id, or to
 * EDIT_EDUC_EXPER when it has one. The returned ResumeModel is sent on the EventBus and the screen
 * closes.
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
 * 教育经历
 */
public class EducExperActivity extends BaseActivity {


    @BindView(R.id.et_school_name)
    EditText etSchoolName;
    @BindView(R.id.tv_educ_time)
    TextView tvEducTime;
    @BindView(R.id.rl_educ_time)
    RelativeLayout rlEducTime;
    @BindView(R.id.et_profession_name)
    EditText etProfessionName;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.btn_save)
    Button btnSave;

    private CustomDatePicker customDatePicker1;
    private String date;
    /**
     * Earliest date the graduation picker allows; the latest is the current time taken in
     * initDatePicker.
     */
    private final String MIN_BEGIN_DATE = "2000-01-01 00:00";
    /**
     * Bean received from start(). Its id decides whether saving creates a new entry or edits an
     * existing one.
     */
    private ResumeModel.EducExperListBean mEducExperModel;

    public static void start(Context context, ResumeModel.EducExperListBean educExperModel) {
        WzhAppUtil.startActivity(context, EducExperActivity.class, null, null,
                new String[]{"educExperModel"}, new Serializable[]{educExperModel});
    }

    @Override
    protected void initData() {
        mEducExperModel = (ResumeModel.EducExperListBean) getIntent().getSerializableExtra("educExperModel");
        // The watcher is attached before setData, so the setText there fires afterTextChanged and
        // the counter shows the loaded text's length right away.
        etContent.addTextChangedListener(contentWatcher);
        setData();
        initDatePicker();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        date = now.split(" ")[0];
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // substring(0,7) keeps "yyyy-MM" from a "yyyy-MM-dd" date. A date part shorter
                // than 7 characters would throw StringIndexOutOfBoundsException.
                tvEducTime.setText(time.split(" ")[0].substring(0,7));
                mEducExperModel.setGraduateTime(time.split(" ")[0].substring(0,7));
            }
        }, MIN_BEGIN_DATE, now);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
        customDatePicker1.showYearAndMonth(true);
    }

    private void setData() {
        etSchoolName.setText(mEducExperModel.getGraduateSchool());
        tvEducTime.setText(mEducExperModel.getGraduateTime());
        etProfessionName.setText(mEducExperModel.getProfession());
        etContent.setText(mEducExperModel.getCourses());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("教育经历");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_educ_exper;
    }
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the current length against 300, for example 42 characters gives "42/300". The
            // watcher only displays the count; it does not limit input.
            tvContentNum.setText(editable.length()+"/300");
        }
    };
    @Override
    protected void onDestroy() {
        // Detaches the watcher from etContent before the activity is torn down.
        etContent.removeTextChangedListener(contentWatcher);
        super.onDestroy();
    }

    @OnClick({R.id.btn_save, R.id.rl_educ_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveData();
                break;
            case R.id.rl_educ_time:
                customDatePicker1.show(date);
                break;
        }
    }

    private void saveData() {
        // Graduation time is not read here; the picker callback has already written it into the
        // bean.
        mEducExperModel.setGraduateSchool(WzhAppUtil.getTextTrimContent(etSchoolName));
        mEducExperModel.setProfession(WzhAppUtil.getTextTrimContent(etProfessionName));
        mEducExperModel.setCourses(WzhAppUtil.getTextTrimContent(etContent));
        checkData();
    }

    private void checkData() {
        // Checks run in this order and stop at the first empty field with one toast; addEducExper
        // is reached only when all four are filled.
        if(TextUtils.isEmpty(mEducExperModel.getGraduateSchool())){
            WzhUiUtil.showToast("请输入学校姓名");
        }else if(TextUtils.isEmpty(mEducExperModel.getGraduateTime())){
            WzhUiUtil.showToast("请选择毕业年份");
        }else if(TextUtils.isEmpty(mEducExperModel.getProfession())){
            WzhUiUtil.showToast("请输入专业全称");
        }else if(TextUtils.isEmpty(mEducExperModel.getCourses())){
            WzhUiUtil.showToast("请输入主修课程");
        }else{
            addEducExper();
        }
    }

    private void addEducExper() {
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // An empty id marks a new entry: resumeId tells the server which resume to attach it to.
        // Otherwise educExperId names the entry being edited. The same test chooses the URL below.
        if(TextUtils.isEmpty(mEducExperModel.getId())){
            map.put("resumeId",mEducExperModel.getResumeId());
        }else {
            map.put("educExperId",mEducExperModel.getId());
        }
        map.put("graduateSchool",mEducExperModel.getGraduateSchool());
        map.put("graduateTime",mEducExperModel.getGraduateTime());
        map.put("profession",mEducExperModel.getProfession());
        map.put("courses",mEducExperModel.getCourses());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(TextUtils.isEmpty(mEducExperModel.getId())
                ? HttpUrl.SAVE_EDUC_EXPER
                : HttpUrl.EDIT_EDUC_EXPER, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel resumeModel) {
                WzhUiUtil.showToast("保存成功");
                // The server's updated resume is broadcast so EventBus subscribers can refresh,
                // then this screen closes.
                EventBus.getDefault().post(resumeModel);
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }
}
