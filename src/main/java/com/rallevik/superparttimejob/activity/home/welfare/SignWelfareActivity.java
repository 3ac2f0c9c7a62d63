/*
 * Lets the user sign up for one welfare item. start passes the item's id as an intent extra, and
 * initData prefills name, phone and gender from the stored user model. On commit the name and
 * phone are checked, and then the form is posted. When the server answers, an empty WelfareModel
 * is broadcast on EventBus and the screen closes.
 */
package com.rallevik.superparttimejob.activity.home.welfare;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.model.WelfareModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//报名福利
public class SignWelfareActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.rg_education)
    RadioGroup rgEducation;
    @BindView(R.id.ll_sign_root)
    LinearLayout llSignRoot;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /**
     * The id of the welfare item being applied for; initData reads it from the "welfareId" extra
     * and applyWelfare sends it under the key "wealId".
     */
    private String welfareId;

    public static void start(Context context, String welfareId) {
        // Packs welfareId under the key "welfareId", which is the key initData reads back.
        WzhAppUtil.startActivity(context, SignWelfareActivity.class, new String[]{"welfareId"}, new Object[]{welfareId}, null, null);
    }

    @Override
    protected void initData() {
        welfareId = getIntent().getStringExtra("welfareId");
        btnCommit.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llSignRoot.getLayoutParams();
        // Gives the form root a 10dp margin on all four sides, converted to pixels for the screen
        // density by dip2px.
        lp.setMargins(WzhUiUtil.dip2px(this, 10), WzhUiUtil.dip2px(this, 10), WzhUiUtil.dip2px(this, 10), WzhUiUtil.dip2px(this, 10));
        // Prefilling runs after the views are bound, so the user only edits values that are
        // already there.
        setUserInfo();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("在线报名");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_sign_item;
    }

    /**
     * 获取用户信息
     */
    private void setUserInfo() {
        UserModel userModel = MainApp.getUserModel();
        etName.setText(userModel.getPerName());
        etPhone.setText(userModel.getPerPhone());
        // A stored gender of "2" checks the women button; any other value checks the man button.
        rgEducation.check(userModel.getGender().equals("2") ? R.id.rb_women : R.id.rb_man);
    }

    /**
     * 报名福利
     */
    private void applyWelfare() {
        // An empty name, or one made only of whitespace, shows a toast and stops before any
        // request is made.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etName))) {
            WzhUiUtil.showToast("请输入姓名");
            return;
        }
        // A phone that phoneError rejects also stops the submission; this method shows no toast of
        // its own for that case.
        if (WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etPhone)))
            return;
        Map<String, String> map = new HashMap();
        // Adds the user id and token that the endpoint needs for identification.
        CommonUtil.putUserIdWithToken(map);
        map.put("wealId", welfareId);
        map.put("name", WzhAppUtil.getTextTrimContent(etName));
        // Sends "1" when the man button is checked and "2" otherwise, the same "2" mapping that
        // setUserInfo reads.
        map.put("gender", rgEducation.getCheckedRadioButtonId() == R.id.rb_man ? "1" : "2");
        map.put("phone", WzhAppUtil.getTextTrimContent(etPhone));

        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.APPLY_WEAL, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                L.i(respond);
                // The response body is only logged. The empty WelfareModel acts as a signal to
                // subscribers of that type, which can then react to the new sign-up.
                WelfareModel welfareModel = new WelfareModel();
                EventBus.getDefault().post(welfareModel);
                WzhUiUtil.showToast("报名成功");
                // Closes the form once the sign-up succeeds; onError leaves the screen open.
                SignWelfareActivity.this.finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        applyWelfare();
    }
}
