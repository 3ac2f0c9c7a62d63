/*
 * Edits the desired-job part of a résumé: the job title, the work type, a province/city/district
 * location and a low and a high wage. initData loads the ResumeModel from the intent, fills the
 * views, and prepares the shared region lists with a three-level address picker over them. It also
 * builds fixed option lists for the work-type and wage dialogs. Choices from the dialogs and the
 * picker go straight into the model and the views. Save copies the title into the model, checks
 * the required fields in order and posts them to EDIT_RESUME; a successful response is broadcast
 * on the default EventBus and the screen closes.
 */
package com.rallevik.superparttimejob.activity.helper.resume;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 期望岗位
 */
public class HopeWorkActivity extends BaseActivity {

    @BindView(R.id.et_hope_work)
    EditText etHopeWork;
    @BindView(R.id.tv_work_type)
    TextView tvWorkType;
    @BindView(R.id.rl_work_type)
    RelativeLayout rlWorkType;
    @BindView(R.id.tv_hope_address)
    TextView tvHopeAddress;
    @BindView(R.id.rl_hope_address)
    RelativeLayout rlHopeAddress;
    @BindView(R.id.tv_hope_wage_low)
    TextView tvHopeWageLow;
    @BindView(R.id.rl_hope_wage_low)
    RelativeLayout rlHopeWageLow;
    @BindView(R.id.tv_hope_wage_high)
    TextView tvHopeWageHigh;
    @BindView(R.id.rl_hope_wage_high)
    RelativeLayout rlHopeWageHigh;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_hope_wages_low)
    EditText etHopeWagesLow;
    @BindView(R.id.et_hope_wages_high)
    EditText etHopeWagesHigh;
    /**
     * Résumé being edited; picker callbacks and saveData mutate it in place, and editResume reads
     * most request values from it.
     */
    private ResumeModel mResumeModel;
    /**
     * Built once in initOptionPicker over the static region lists in CommonUtil, and shown only
     * from the address row.
     */
    private OptionsPickerView pvOptions;
    private List<Pickers> workTypePickersList;  //期望岗位类型
    private List<Pickers> wageHighPickersList;  //最高工资
    private List<Pickers> wageLowPickersList;    //最低工资

    /**
     * Passes no plain extras; the model travels as a Serializable under "resumeModel".
     */
    public static void start(Context context, ResumeModel resumeModel) {
        WzhAppUtil.startActivity(context, HopeWorkActivity.class, null,
                null, new String[]{"resumeModel"}, new Serializable[]{resumeModel});
    }

    @Override
    protected void initData() {
        mResumeModel = (ResumeModel) getIntent().getSerializableExtra("resumeModel");
        // setData needs only the model, so it runs first; the option lists are built afterwards
        // because they are used only on later clicks.
        setData();
        initOptionData();
        initPickerList();
    }

    /**
     * Each Pickers pairs display text with an id. For work type, the id 1, 2 or 3 (full-time,
     * part-time, internship) is what gets stored; the wage dialogs store the display text, so
     * their shared id "1" is never read here.
     */
    private void initPickerList() {
        workTypePickersList = new ArrayList<>();
        workTypePickersList.add(new Pickers("全职", "1"));
        workTypePickersList.add(new Pickers("兼职", "2"));
        workTypePickersList.add(new Pickers("实习", "3"));

        // High-wage options run from 3000 to 7000 and low-wage options from 2000 to 6000, in steps
        // of 1000; the two dialogs are picked independently of each other.
        wageHighPickersList = new ArrayList<>();
        wageHighPickersList.add(new Pickers("3000", "1"));
        wageHighPickersList.add(new Pickers("4000", "1"));
        wageHighPickersList.add(new Pickers("5000", "1"));
        wageHighPickersList.add(new Pickers("6000", "1"));
        wageHighPickersList.add(new Pickers("7000", "1"));

        wageLowPickersList = new ArrayList<>();
        wageLowPickersList.add(new Pickers("2000", "1"));
        wageLowPickersList.add(new Pickers("3000", "1"));
        wageLowPickersList.add(new Pickers("4000", "1"));
        wageLowPickersList.add(new Pickers("5000", "1"));
        wageLowPickersList.add(new Pickers("6000", "1"));

    }

    private void initOptionData() {
        // Region data is fetched only while the static province list is empty, so data already
        // held in CommonUtil is reused by later visits.
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(this);
        }
        initOptionPicker();   //加载三级联动数据

    }

    /**
     * 初始化三级联动页面
     */
    private void initOptionPicker() {
        // The three indexes address parallel nested lists: the province at [options1], the city at
        // [options1][options2] and the district at [options1][options2][options3]. For example,
        // (2,0,1) takes the third province, its first city and that city's second district; their
        // names joined without a separator form the address text, and their three ids go to the
        // model.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = CommonUtil.provinceList.get(options1).getName()
                        + CommonUtil.cityList.get(options1).get(options2).getName()
                        + CommonUtil.districtList.get(options1).get(options2).get(options3).getName();
                mResumeModel.setHopeProvId(CommonUtil.provinceList.get(options1).getId()); //省
                mResumeModel.setHopeCityId(CommonUtil.cityList.get(options1).get(options2).getId());  //市
                mResumeModel.setHopeDistId(CommonUtil.districtList.get(options1).get(options2)
                        .get(options3).getId()); //县
                mResumeModel.setHopeAddress(tx);
                tvHopeAddress.setText(tx);
            }
        }).
                setSubCalSize(18).
                setLineSpacingMultiplier(1.5f).
                setDividerColor(Color.WHITE).
                setTextColorCenter(getResources().getColor(R.color.textColor))
                .setContentTextSize(20)
                .setSelectOptions(0, 0, 0)  //默认选中项
                .isDialog(true)  //以对话框形式显示
                .build();
        // Gives the picker the same nested lists the callback indexes, so its selected positions
        // line up with those lookups.
        pvOptions.setPicker(CommonUtil.provinceList, CommonUtil.cityList, CommonUtil.districtList);//三级选择器
    }

    /**
     * Fills the views from the model only; the work-type row shows getWorkTypeStr, while a later
     * selection stores the option id.
     */
    private void setData() {
        etHopeWork.setText(mResumeModel.getHopeWork());
        tvWorkType.setText(mResumeModel.getWorkTypeStr());
        tvHopeAddress.setText(mResumeModel.getHopeAddress());
        etHopeWagesLow.setText(mResumeModel.getHopeLowWage());
        etHopeWagesHigh.setText(mResumeModel.getHopeHighWage());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("期望工作");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_hope_work;
    }

    @OnClick({R.id.rl_work_type, R.id.rl_hope_address, R.id.rl_hope_wage_low, R.id.rl_hope_wage_high, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_work_type:
                // A selection shows the label but stores the option's id as the work type.
                ComScopeDialog dialog = new ComScopeDialog(HopeWorkActivity.this, "请选择工作类型", workTypePickersList, new ComScopeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers picker) {
                        tvWorkType.setText(picker.getShowContent());
                        mResumeModel.setHopeWorkType(picker.getShowId());
                    }
                });
                dialog.showDialog(false);
                break;
            case R.id.rl_hope_address:

                // The picker opens only once district data is present; before that, the tap does
                // nothing.
                if (CommonUtil.districtList.size() > 0) {
                    pvOptions.show(); //弹出地址选择器
                }
                break;
            case R.id.rl_hope_wage_low:
                // The picked wage goes into both the edit text and the model, but editResume reads
                // the edit text, so a value typed afterwards is what gets sent.
                ComScopeDialog dialog1 = new ComScopeDialog(HopeWorkActivity.this, "请选择最低工资", wageLowPickersList, new ComScopeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers picker) {
                        etHopeWagesLow.setText(picker.getShowContent());
                        mResumeModel.setHopeLowWage(picker.getShowContent());
                    }
                });
                dialog1.showDialog(false);
                break;
            case R.id.rl_hope_wage_high:
                ComScopeDialog dialog2 = new ComScopeDialog(HopeWorkActivity.this, "请选择最高工资", wageHighPickersList, new ComScopeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers picker) {
                        etHopeWagesHigh.setText(picker.getShowContent());
                        mResumeModel.setHopeHighWage(picker.getShowContent());
                    }
                });
                dialog2.showDialog(false);
                break;
            case R.id.btn_save:
                saveData();
                break;
        }

    }

    /**
     * Only the job title is copied from its edit text here; the other fields were already written
     * when they were selected.
     */
    private void saveData() {
        mResumeModel.setHopeWork(WzhAppUtil.getTextTrimContent(etHopeWork));
        checkData();
    }

    /**
     * Checks run in form order and stop at the first gap with one toast; for example, with a title
     * but no work type, only the work-type toast appears. The work type is checked by its
     * displayed text, not by the stored id.
     */
    private void checkData() {
        if (TextUtils.isEmpty(mResumeModel.getHopeWork())) {
            WzhUiUtil.showToast("请输入期望工作");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvWorkType))) {
            WzhUiUtil.showToast("请选择工作类型");
        } else if (TextUtils.isEmpty(mResumeModel.getHopeAddress())) {
            WzhUiUtil.showToast("请选择期望工作地点");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etHopeWagesLow))) {
            WzhUiUtil.showToast("请选择期望最低工资");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etHopeWagesHigh))) {
            WzhUiUtil.showToast("请选择期望最高工资");
        } else {
            editResume();
        }
    }

    private void editResume() {
        // Credentials come from CommonUtil; the ids and address come from the model, and the wages
        // come from the edit texts.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("resumeId", mResumeModel.getId());
        map.put("hopeWork", mResumeModel.getHopeWork());
        map.put("hopeWorkType", mResumeModel.getHopeWorkType());
        map.put("hopeAddress", mResumeModel.getHopeAddress());
        map.put("hopeProvId", mResumeModel.getHopeProvId());
        map.put("hopeCityId", mResumeModel.getHopeCityId());
        map.put("hopeDistId", mResumeModel.getHopeDistId());
        map.put("hopeLowWage", WzhAppUtil.getTextTrimContent(etHopeWagesLow));
        map.put("hopeHighWage", WzhAppUtil.getTextTrimContent(etHopeWagesHigh));
        WzhWaitDialog.showDialog(this);
        // The returned model is broadcast on EventBus so listeners can refresh, and then this
        // screen finishes.
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.EDIT_RESUME, map, new WzhRequestCallback<ResumeModel>() {
            @Override
            public void onResponse(ResumeModel response) {
                WzhUiUtil.showToast("保存成功");
                EventBus.getDefault().post(response);
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }
}
