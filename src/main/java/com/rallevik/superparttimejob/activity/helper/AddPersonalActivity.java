/*
 * Lets the user create a personal custom job preference: a province, a city, an optional district,
 * one or more work fields from a server list and one or more of four work scopes. On start it
 * fetches the work-field list, builds a grid from it, and only then fetches the saved preference
 * and preselects its region, fields and scopes, because the fields can be marked only once the
 * adapter exists. The region pickers cascade: choosing a province clears city and district, and
 * choosing a city clears the district. The lists for each level are looked up in CommonUtil by the
 * names shown in the text views. On confirm the selections are checked, joined into
 * comma-separated strings and posted; on success an empty PersonalModel is posted on EventBus and
 * the screen closes.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torvotor.xgh.com.selector.model.CitySelectModel;
import torvotor.xgh.com.selector.utils.DataHelper;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.ComScopeDialog;
import com.rallevik.superparttimejob.model.PersonalModel;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.model.WorkTypeModel;
import com.rallevik.superparttimejob.utils.CityDataObtain;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加私人定制
 */

public class AddPersonalActivity extends BaseActivity {
    @BindView(R.id.rv_work_field)
    RecyclerView rvWorkField;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_dis)
    TextView tvDis;
    @BindView(R.id.tv_flag)
    TextView tvFlag;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_inter)
    TextView tvInter;
    @BindView(R.id.tv_holiday)
    TextView tvHoliday;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Created only in setWorkField when the field list is non-empty; while it is null, showHistory
     * skips marking saved fields.
     */
    private WorkFieldAdapter adapter;
    /**
     * Server list of work fields; each item's select flag holds the user's choice and is read by
     * getWorkFieldString.
     */
    private List<WorkTypeModel> workFieldModelList;
    /**
     * The three region ids are posted on confirm; an empty string after a picker reset counts as
     * not chosen, since addPersonal tests with isEmpty.
     */
    private String provinceId;
    private String cityId;
    private String disId;
    /**
     * Saved preference from the server, used only by showHistory to prefill the form.
     */
    private PersonalModel mPersonalModel;

    @Override
    protected void initData() {
        // Both requests are asynchronous; getWorkField's callback goes on to request the saved
        // preference, so the field grid exists before history is applied.
        getWorkField();
        initOptionData();
    }

    /**
     * 加载省市区数据
     */
    private void initOptionData() {
        // Asks CityDataObtain for the region data only while the shared province list in
        // CommonUtil is empty; the picker lists below read from CommonUtil.
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(this);
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("私人定制");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_personal_make;
    }

    /**
     * Prefills the form from mPersonalModel. City is taken whenever a province id exists, while
     * the district is applied only if its own id is non-empty; names come from DataHelper by id.
     */
    private void showHistory() {
        if (mPersonalModel != null) {
            if (!TextUtils.isEmpty(mPersonalModel.getProvId())) {
                DataHelper dh = new DataHelper(this);
                tvProvince.setText(dh.getProvinceName(mPersonalModel.getProvId()));
                provinceId = mPersonalModel.getProvId();
                tvCity.setText(dh.getCityName(mPersonalModel.getCityId()));
                cityId = mPersonalModel.getCityId();
                if (!TextUtils.isEmpty(mPersonalModel.getDistId())) {
                    tvDis.setText(dh.getDistrictName(mPersonalModel.getDistId()));
                    disId = mPersonalModel.getDistId();
                }
            }
            // workType holds field names joined by commas and is matched by name against the
            // server list, e.g. "A,C" marks the items named A and C; names not in the list are
            // ignored.
            if (adapter != null && !TextUtils.isEmpty(mPersonalModel.getWorkType())) {
                if (mPersonalModel.getWorkType().indexOf(",") == -1) {
                    for (int i = 0; i < workFieldModelList.size(); i++) {
                        if (TextUtils.equals(workFieldModelList.get(i).getName(), mPersonalModel.getWorkType())) {
                            workFieldModelList.get(i).setSelect(true);
                            break;
                        }
                    }
                } else {
                    String[] workType = mPersonalModel.getWorkType().split(",");
                    for (String wt : workType) {
                        for (int index = 0; index < workFieldModelList.size(); index++) {
                            if (TextUtils.equals(workFieldModelList.get(index).getName(), wt)) {
                                workFieldModelList.get(index).setSelect(true);
                                break;
                            }
                        }
                    }
                }
                // Redraws the grid so the newly set select flags show.
                adapter.refreshListData(workFieldModelList);
            }
            // workScope holds scope codes joined by commas, e.g. "0,2" selects tvFlag and tvInter.
            if (!TextUtils.isEmpty(mPersonalModel.getWorkScope())) {
                if (mPersonalModel.getWorkScope().indexOf(",") != -1) {
                    String[] workScope = mPersonalModel.getWorkScope().split(",");
                    for (int i = 0; i < workScope.length; i++) {
                        setWorkType(workScope[i]);
                    }
                } else {
                    setWorkType(mPersonalModel.getWorkScope());
                }
            }
        }
    }

    /**
     * Maps a scope code to its text view, the reverse of getWorkTypeString; codes other than "0"
     * to "3" fall through the switch and change nothing, and no view is ever deselected here.
     */
    private void setWorkType(String scope) {
        switch (scope) {
            case "0":
                tvFlag.setSelected(true);
                break;
            case "1":
                tvDay.setSelected(true);
                break;
            case "2":
                tvInter.setSelected(true);
                break;
            case "3":
                tvHoliday.setSelected(true);
                break;
        }
    }

    private void setTime(String time) {

    }

    /**
     * Called only from getWorkField's success callback, so showHistory can mark fields in an
     * existing grid.
     */
    private void getPersonal() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_PERSONAL, map, new WzhRequestCallback<PersonalModel>() {
            @Override
            public void onResponse(PersonalModel personalModel) {
                mPersonalModel = personalModel;
                showHistory();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads the work-field list; success stores it, builds the grid, then chains to getPersonal.
     */
    private void getWorkField() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_TYPE, map, new WzhRequestCallback<List<WorkTypeModel>>() {
            @Override
            public void onResponse(List<WorkTypeModel> workFieldModels) {
                // Stored first because setWorkField and, later, showHistory both read this field.
                workFieldModelList = workFieldModels;
                setWorkField();
                getPersonal();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Joins the names of selected fields with commas and cuts the trailing comma, e.g. selected A
     * and C gives "A,C," then "A,C". Returns "" when the list is null, empty or has nothing
     * selected.
     */
    private String getWorkFieldString() {
        String s = "";
        if (workFieldModelList != null && workFieldModelList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < workFieldModelList.size(); i++) {
                if (workFieldModelList.get(i).isSelect()) {
                    sb.append(workFieldModelList.get(i).getName());
                    sb.append(",");
                }
            }
            if (sb.toString().length() > 0) {
                s = sb.toString().substring(0, sb.toString().length() - 1);
            }
        }
        return s;
    }

    /**
     * Builds a four-column grid with vertical scrolling turned off; does nothing for a null or
     * empty list, leaving adapter null.
     */
    private void setWorkField() {
        if (workFieldModelList != null && workFieldModelList.size() != 0) {
            // canScrollVertically returning false stops the RecyclerView from scrolling on its
            // own.
            rvWorkField.setLayoutManager(new GridLayoutManager(this, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            adapter = new WorkFieldAdapter(workFieldModelList);
            rvWorkField.setAdapter(adapter);
        }
    }

    /**
     * Binds each work field as a toggleable tag whose selected state follows the item's select
     * flag.
     */
    private class WorkFieldAdapter extends WzhBaseAdapter<WorkTypeModel> {
        public WorkFieldAdapter(List<WorkTypeModel> listData) {
            super(listData, R.layout.item_type_tv);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, WorkTypeModel workTypeModel, int position) {
            holder.setText(R.id.tv_type, workTypeModel.getName());
            if (workTypeModel.isSelect()) {
                holder.getView(R.id.tv_type).setSelected(true);
            } else {
                holder.getView(R.id.tv_type).setSelected(false);
            }
        }

        @Override
        protected void loadMoreData() {
        }

        /**
         * Toggles the clicked item, setting the flag in workFieldModelList and in the adapter's
         * own list so the activity's list, read on confirm, and the adapter's data agree even if
         * they are separate lists.
         */
        @Override
        protected void onItemClick(View v, WorkTypeModel workTypeModel, int position) {
            if (workTypeModel.isSelect()) {
                v.setSelected(false);
                workFieldModelList.get(position).setSelect(false);
                getListData().get(position).setSelect(false);
            } else {
                v.setSelected(true);
                workFieldModelList.get(position).setSelect(true);
                getListData().get(position).setSelect(true);
            }
        }
    }

    /**
     * Turns the shared province list into picker entries of name and id.
     */
    private List<Pickers> getProvinceList() {
        List<Pickers> list = new ArrayList<>();
        for (int i = 0; i < CommonUtil.provinceList.size(); i++) {
            list.add(new Pickers(CommonUtil.provinceList.get(i).getName(), CommonUtil.provinceList.get(i).getId()));
        }
        return list;
    }

    /**
     * Finds the province's index by its shown name and returns that province's cities as picker
     * entries; the name must match a province in CommonUtil for the index to be valid.
     */
    private List<Pickers> getCityList(String provinceName) {
        List<Pickers> list = new ArrayList<>();
        int provincePosition = CommonUtil.getProvinceIndex(provinceName);
        List<CitySelectModel> citySelectModels = CommonUtil.getCityList().get(provincePosition);
        for (int i = 0; i < citySelectModels.size(); i++) {
            list.add(new Pickers(citySelectModels.get(i).getName(), citySelectModels.get(i).getId()));
        }
        return list;
    }

    /**
     * Districts are nested by province index and then city index, both found from the names
     * currently shown.
     */
    private List<Pickers> getDisList(String provinceName, String cityName) {
        List<Pickers> list = new ArrayList<>();
        int provincePosition = CommonUtil.getProvinceIndex(provinceName);
        ArrayList<List<CitySelectModel>> listArrayList = CommonUtil.getDistrictList().get(provincePosition);
        int cityPosition = CommonUtil.getCityIndex(provincePosition, cityName);
        List<CitySelectModel> citySelectModels = listArrayList.get(cityPosition);
        for (int i = 0; i < citySelectModels.size(); i++) {
            list.add(new Pickers(citySelectModels.get(i).getName(), citySelectModels.get(i).getId()));
        }
        return list;
    }

    /**
     * After a new province is picked, city and district go back to the one-character placeholders
     * "市" and "区" and their ids to "", so ids from the old province are never posted.
     */
    private void showProvinceDialog() {
        ComScopeDialog comScopeDialog = new ComScopeDialog(AddPersonalActivity.this, "请选择省份", getProvinceList(), new ComScopeDialog.OnSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                tvProvince.setText(pickers.getShowContent());
                provinceId = pickers.getShowId();
                tvCity.setText("市");
                cityId = "";
                tvDis.setText("区");
                disId = "";
            }
        });
        comScopeDialog.showDialog(true);
    }

    private void showCityDialog() {
        final String provinceName = WzhAppUtil.getTextTrimContent(tvProvince);
        // Text shorter than two characters counts as nothing picked; the reset placeholders such
        // as "市" are one character long.
        if (provinceName.length() < 2) {
            WzhUiUtil.showToast("请先选择省份");
            return;
        }
        // Picking a city clears only the district, keeping the province.
        ComScopeDialog comScopeDialog = new ComScopeDialog(AddPersonalActivity.this, "请选择城市", getCityList(provinceName), new ComScopeDialog.OnSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                tvCity.setText(pickers.getShowContent());
                cityId = pickers.getShowId();
                tvDis.setText("区");
                disId = "";
            }
        });
        comScopeDialog.showDialog(true);
    }

    private void showDisDialog() {
        String provinceName = WzhAppUtil.getTextTrimContent(tvProvince);
        String cityName = WzhAppUtil.getTextTrimContent(tvCity);
        // Province is checked before city, so with neither picked the user is told to pick the
        // province first.
        if (provinceName.length() < 2) {
            WzhUiUtil.showToast("请先选择省份");
            return;
        } else if (cityName.length() < 2) {
            WzhUiUtil.showToast("请先选择城市");
            return;
        }
        ComScopeDialog comScopeDialog = new ComScopeDialog(AddPersonalActivity.this, "请选择区县", getDisList(provinceName, cityName), new ComScopeDialog.OnSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                tvDis.setText(pickers.getShowContent());
                disId = pickers.getShowId();
            }
        });
        comScopeDialog.showDialog(true);
    }

    /**
     * One handler for the region pickers, the four scope toggles and the confirm button.
     */
    @OnClick({R.id.tv_province, R.id.tv_city, R.id.tv_dis, R.id.tv_flag, R.id.btn_confirm, R.id
            .tv_day, R.id.tv_holiday, R.id.tv_inter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_province:
                showProvinceDialog();
                break;
            case R.id.tv_city:
                showCityDialog();
                break;
            case R.id.tv_dis:
                showDisDialog();
                break;
            case R.id.tv_flag:
                setWorkTypeTextViewStatus(tvFlag);
                break;
            case R.id.tv_day:
                setWorkTypeTextViewStatus(tvDay);
                break;
            case R.id.tv_holiday:
                setWorkTypeTextViewStatus(tvHoliday);
                break;
            case R.id.tv_inter:
                setWorkTypeTextViewStatus(tvInter);
                break;
            case R.id.btn_confirm:
                addPersonal();
                break;
        }
    }

    /**
     * Checks province, city, scope and field in that order and stops at the first missing one with
     * a toast; the district is optional and sent only when picked.
     */
    private void addPersonal() {
        if (TextUtils.isEmpty(provinceId)) {
            WzhUiUtil.showToast("请选择省份");
            return;
        } else if (TextUtils.isEmpty(cityId)) {
            WzhUiUtil.showToast("请选择城市");
            return;
        } else if (TextUtils.isEmpty(getWorkTypeString())) {
            WzhUiUtil.showToast("请选择工作类型");
            return;
        } else if (TextUtils.isEmpty(getWorkFieldString())) {
            WzhUiUtil.showToast("请选择工作领域");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        CommonUtil.putUserIdWithToken(map);
        map.put("provId", provinceId);
        map.put("cityId", cityId);
        if (!TextUtils.isEmpty(disId)) {
            map.put("distId", disId);
        }
        // Field names go under workType and scope codes under workScope, the same keys showHistory
        // reads back.
        map.put("workType", getWorkFieldString());
        map.put("workScope", getWorkTypeString());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_PERSONAL, map, new
                WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty PersonalModel acts only as a signal to EventBus subscribers
                        // that a preference was added.
                        EventBus.getDefault().post(new PersonalModel());
                        WzhUiUtil.showToast("添加成功");
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Flips a scope view's selected state; getWorkTypeString later reads these states.
     */
    private void setWorkTypeTextViewStatus(TextView tv) {
        if (tv.isSelected()) {
            tv.setSelected(false);
        } else {
            tv.setSelected(true);
        }
    }

    /**
     * Builds codes in the fixed order 0 to 3, whatever the click order, e.g. tvDay and tvHoliday
     * selected gives "1,3," then "1,3"; returns "" when none is selected.
     */
    private String getWorkTypeString() {
        StringBuilder sb = new StringBuilder();
        if (tvFlag.isSelected()) {
            sb.append("0,");
        }
        if (tvDay.isSelected()) {
            sb.append("1,");
        }
        if (tvInter.isSelected()) {
            sb.append("2,");
        }
        if (tvHoliday.isSelected()) {
            sb.append("3,");
        }
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.length() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }
}
