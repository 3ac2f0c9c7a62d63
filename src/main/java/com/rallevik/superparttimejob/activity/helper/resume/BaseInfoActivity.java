/*
 * Edits the basic-info part of a resume whose ResumeModel arrives in the launching Intent under
 * the key "resumeModel". initData loads that model and then fills the views from it. It also
 * builds the pickers: a two-level city picker over the shared CommonUtil lists, fixed work-length
 * and education lists shown through ComScopeDialog, and a birthday date picker. Each picker
 * callback writes straight into mResumeModel and its TextView, so the model must be loaded before
 * anything else runs. Save collects the typed fields and gender, validates them in a fixed order,
 * and posts them to HttpUrl.EDIT_RESUME; the returned ResumeModel is then sent on the EventBus and
 * the screen closes.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torvotor.xgh.com.selector.OptionsPickerView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.ComScopeDialog;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.model.ResumeModel;
import com.rallevik.superparttimejob.utils.CityDataObtain;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.view.datepicker.CustomDatePicker;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本信息
 */
public class BaseInfoActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rb_nan)
    RadioButton rbNan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;
    @BindView(R.id.rl_work_time)
    RelativeLayout rlWorkTime;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.rl_record)
    RelativeLayout rlRecord;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.rl_city)
    RelativeLayout rlCity;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Work-length options. Only the label matters: every id is empty, and the dialog callback
     * stores the label itself as workLife.
     */
    private List<Pickers> pickersList;
    /**
     * Education options with ids "1" to "8". The callback stores the id through setRecord, while
     * the label is only shown in tvRecord.
     */
    private List<Pickers> recordPickersList;
    private ResumeModel mResumeModel;
    /**
     * Birthday picker built in initDatePicker. date holds today's "yyyy-MM-dd" part and is passed
     * to show() as the starting selection.
     */
    private CustomDatePicker customDatePicker1;
    private String date;
    /**
     * Earliest date the birthday picker allows; the latest is the current time taken in
     * initDatePicker.
     */
    private final String MIN_BEGIN_DATE = "1950-01-01 00:00";
    private OptionsPickerView pvOptions;


    public static void start(Context context, ResumeModel resumeModel) {
        // Packs the model into the extras under "resumeModel". initData reads it back with the
        // same key, so the two strings must match.
        WzhAppUtil.startActivity(context, BaseInfoActivity.class, null, null,
                new String[]{"resumeModel"}, new Serializable[]{resumeModel});
    }

    @Override
    protected void initData() {
        // The cast assumes the activity was started through start(); every later step dereferences
        // mResumeModel.
        mResumeModel = (ResumeModel) getIntent().getSerializableExtra("resumeModel");
        setData();
        initOptionData();
        initWorkTime();
        initRecord();
        initDatePicker();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // The formatted time is "date time", so splitting on the space and taking index 0 keeps
        // only the date part.
        date = now.split(" ")[0];
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the text before the first space, dropping any time part, for both the
                // label and the stored birthday.
                tvBirthday.setText(time.split(" ")[0]);
                mResumeModel.setBirthday(time.split(" ")[0]);
            }
        }, MIN_BEGIN_DATE, now);
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    private void initRecord() {
        recordPickersList = new ArrayList<>();
        recordPickersList.add(new Pickers("初中", "1"));
        recordPickersList.add(new Pickers("高中", "2"));
        recordPickersList.add(new Pickers("中专", "3"));
        recordPickersList.add(new Pickers("大专", "4"));
        recordPickersList.add(new Pickers("本科", "5"));
        recordPickersList.add(new Pickers("硕士", "6"));
        recordPickersList.add(new Pickers("博士", "7"));
        recordPickersList.add(new Pickers("其他", "8"));
    }

    private void initWorkTime() {
        pickersList = new ArrayList<>();
        pickersList.add(new Pickers("1年以下", ""));
        pickersList.add(new Pickers("1年", ""));
        pickersList.add(new Pickers("2年", ""));
        pickersList.add(new Pickers("3年", ""));
        pickersList.add(new Pickers("4年", ""));
        pickersList.add(new Pickers("5年", ""));
        pickersList.add(new Pickers("5年以上", ""));
    }

    private void initOptionData() {
        // City data is fetched only when the shared province list is empty, so the static lists
        // filled once are reused on later visits. initOptionPicker reads them right after.
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(this);
        }
        initOptionPicker();
    }

    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the province and options2 indexes the city inside
                // cityList.get(options1); the third index is ignored. The two names are joined
                // with no separator, and that text is both shown and saved as localAddress.
                String addressText = CommonUtil.provinceList.get(options1).getName()
                        +
                        CommonUtil.cityList.get(options1).get(options2).getName();
                // The province and city ids are kept on the model because editResume sends them as
                // localProvId and localCityId.
                mResumeModel.setLocalProvId(CommonUtil.provinceList.get(options1).getId());
                mResumeModel.setLocalCityId(CommonUtil.cityList.get(options1).get(options2).getId());
                mResumeModel.setLocalAddress(addressText);
                tvCity.setText(addressText);
            }
        })
                .setSubCalSize(18)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(getResources().getColor(R.color.textColor))
                .setContentTextSize(20)
                .setSelectOptions(0, 0, 0)
                .isDialog(true)
                .build();
        // Passing null as the third level makes this a two-level province/city picker.
        pvOptions.setPicker(CommonUtil.provinceList, CommonUtil.cityList, null);
    }

    private void setData() {
        etName.setText(mResumeModel.getName());
        // An empty gender defaults to the first radio button, so a new resume saves as "1" unless
        // the user changes it. Any other value except "1" or "2" sets both buttons to unchecked.
        if (TextUtils.isEmpty(mResumeModel.getGender())) {
            rbNan.setChecked(true);
        } else {
            //1：男，2女
            rbNan.setChecked(TextUtils.equals(mResumeModel.getGender(), "1"));
            rbWomen.setChecked(TextUtils.equals(mResumeModel.getGender(), "2"));
        }
        // The label comes from getRecordStr, while the picker writes the id through setRecord, so
        // display text and stored code are separate fields.
        tvRecord.setText(mResumeModel.getRecordStr());
        tvWorkTime.setText(mResumeModel.getWorkLife());
        tvCity.setText(mResumeModel.getLocalAddress());
        etPhone.setText(mResumeModel.getPhone());
        etEmail.setText(mResumeModel.getEmail());
        tvBirthday.setText(mResumeModel.getBirthday());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("基本信息");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_resume_base_info;
    }

    @OnClick({R.id.btn_save, R.id.rl_work_time, R.id.rl_record, R.id.rl_city, R.id.rl_birthday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveData();
                break;
            case R.id.rl_work_time:
                // Picking a work length updates the label and the model at once; saveData later
                // re-reads the label anyway.
                ComScopeDialog dialog = new ComScopeDialog(this, "请选择工作年限", pickersList, new ComScopeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers picker) {
                        tvWorkTime.setText(picker.getShowContent());
                        mResumeModel.setWorkLife(picker.getShowContent());
                    }
                });
                dialog.showDialog(false);
                break;
            case R.id.rl_record:
                // The education dialog stores the picker's id, not its label, as the record value.
                ComScopeDialog dialog1 = new ComScopeDialog(this, "请选择最高学历", recordPickersList, new ComScopeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers picker) {
                        tvRecord.setText(picker.getShowContent());
                        mResumeModel.setRecord(picker.getShowId());
                        L.i(picker.getShowId());
                    }
                });
                dialog1.showDialog(false);
                break;
            case R.id.rl_city:
                // The city picker opens only when CommonUtil.districtList has entries; otherwise
                // the tap does nothing.
                if (CommonUtil.districtList.size() > 0) {
                    pvOptions.show();
                }
                break;
            case R.id.rl_birthday:
                // Opens the picker at today's date each time, not at the saved birthday.
                customDatePicker1.show(date);
                break;
        }
    }

    private void saveData() {
        // Birthday, record and city are written by the picker callbacks, so only the typed fields,
        // gender and work length are gathered here.
        mResumeModel.setName(WzhAppUtil.getTextTrimContent(etName));
        mResumeModel.setPhone(WzhAppUtil.getTextTrimContent(etPhone));
        mResumeModel.setEmail(WzhAppUtil.getTextTrimContent(etEmail));
        //1：男，2女
        mResumeModel.setGender(rbNan.isChecked() ? "1" : rbWomen.isChecked() ? "2" : "");
        // Re-reading work length from the label keeps a value loaded by setData even when the
        // dialog was never opened.
        mResumeModel.setWorkLife(WzhAppUtil.getTextTrimContent(tvWorkTime));
        checkData();
    }

    private void checkData() {
        // Checks run in this order and stop at the first failure, showing one toast. editResume is
        // reached only when every check passes, so at most one request is sent per tap.
        if (TextUtils.isEmpty(mResumeModel.getName())) {
            WzhUiUtil.showToast("请输入姓名");
        } else if (WzhCheckUtil.phoneError(mResumeModel.getPhone())) {
            // invalid phone number: stop here
        } else if (TextUtils.isEmpty(mResumeModel.getEmail())) {
            WzhUiUtil.showToast("请输入邮箱");
        } else if (!WzhCheckUtil.isEmail(mResumeModel.getEmail())) {
            WzhUiUtil.showToast("邮箱格式不正确");
        } else if (TextUtils.isEmpty(mResumeModel.getGender())) {
            WzhUiUtil.showToast("请选择性别");
        } else if (TextUtils.isEmpty(mResumeModel.getWorkLife())) {
            WzhUiUtil.showToast("请选择工作年限");
        } else if (TextUtils.isEmpty(mResumeModel.getBirthday())) {
            WzhUiUtil.showToast("请选择生日日期");
        } else if (TextUtils.isEmpty(mResumeModel.getRecord())) {
            WzhUiUtil.showToast("请选择最高学历");
        } else if (TextUtils.isEmpty(mResumeModel.getLocalAddress())) {
            WzhUiUtil.showToast("请选择所在城市");
        } else {
            editResume();
        }
    }

    private void editResume() {
        // Every field is taken from mResumeModel, which saveData and the pickers have just brought
        // up to date; resumeId identifies the resume being edited.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeId", mResumeModel.getId());
        map.put("name", mResumeModel.getName());
        map.put("phone", mResumeModel.getPhone());
        map.put("email", mResumeModel.getEmail());
        map.put("gender", mResumeModel.getGender());
        map.put("workLife", mResumeModel.getWorkLife());
        map.put("birthday", mResumeModel.getBirthday());
        map.put("record", mResumeModel.getRecord());
        map.put("localAddress", mResumeModel.getLocalAddress());
        map.put("localProvId", mResumeModel.getLocalProvId());
        map.put("localCityId", mResumeModel.getLocalCityId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.EDIT_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel resumeModel) {
                WzhUiUtil.showToast("保存成功");
                // The server's updated model is broadcast so EventBus subscribers can refresh
                // before this screen finishes.
                EventBus.getDefault().post(resumeModel);
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }
}
