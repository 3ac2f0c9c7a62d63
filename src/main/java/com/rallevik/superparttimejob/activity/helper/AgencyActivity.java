/*
 * Collects a consultation request for one company and posts it to the server. start packs a
 * ComAgencyModel into the launch intent. initData reads it back, fills and locks the company-name
 * field, and attaches a watcher that keeps the character counter current. Pressing save runs
 * agency, which checks the four fields in order and builds the request map with the user id and
 * token. On a successful response it shows a toast and closes the screen, and onDestroy detaches
 * the watcher added in initData.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.ComAgencyModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 咨询带班
 */

public class AgencyActivity extends BaseActivity {
    @BindView(R.id.et_com_name)
    EditText etComName;
    @BindView(R.id.et_department)
    EditText etDepartment;
    @BindView(R.id.et_floor)
    EditText etFloor;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.btn_save)
    Button btnSave;
    private ComAgencyModel mComAgencyModel;
    /**
     * The extra key "comAgencyModel" must match the key read in initData; the model goes in the
     * serializable slots of the call rather than the plain key and value arrays.
     */
    public static void start(Context context, ComAgencyModel comAgencyModel) {
        WzhAppUtil.startActivity(context, AgencyActivity.class,
                null,
                null,
                new String[]{"comAgencyModel"},
                new Serializable[]{comAgencyModel});
    }

    @Override
    protected void initData() {
        // Assumes the screen was opened through start; without the extra this cast yields null and
        // the next line throws.
        mComAgencyModel=(ComAgencyModel) getIntent().getSerializableExtra("comAgencyModel");
        etComName.setText(mComAgencyModel.getComName());
        // The company name comes only from the model, so the field is shown but cannot be edited.
        etComName.setEnabled(false);
        etContent.addTextChangedListener(contentWatcher);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("咨询带班");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_agency;
    }

    private void agency(){
        // Fields are checked top to bottom, and the first one that is empty after trimming shows
        // its own prompt and stops the submit; input of only whitespace counts as empty.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etComName))){
            WzhUiUtil.showToast("请输入公司名称");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etDepartment))){
            WzhUiUtil.showToast("请输入所在部门");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etFloor))){
            WzhUiUtil.showToast("请输入公司楼层");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etContent))){
            WzhUiUtil.showToast("请输入要咨询的问题");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("comId",mComAgencyModel.getComId());
        map.put("comName",mComAgencyModel.getComName());
        // This put replaces the comName stored one line above, so the request carries the trimmed
        // text of the locked field, which was filled from the same model name.
        map.put("comName",WzhAppUtil.getTextTrimContent(etComName));
        map.put("comPart",WzhAppUtil.getTextTrimContent(etDepartment));
        map.put("comHouse",WzhAppUtil.getTextTrimContent(etFloor));
        map.put("content",WzhAppUtil.getTextTrimContent(etContent));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_ADVICE, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhUiUtil.showToast("发送成功");
                finish();
            }

            @Override
            public void onError() {
            }
        });

    }
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 300, e.g. 42 characters gives "42/300"; the counter
            // only displays the count.
            tvContentNum.setText(s.length() + "/300");
        }
    };
    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the field's listener list no longer references this
        // watcher.
        etContent.removeTextChangedListener(contentWatcher);
        super.onDestroy();
    }
    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        agency();
    }
}
