/*
 * Collects a user's real-name verification: name, ID number, school, education and photos of both
 * sides of the ID card. initData prefills the form from the cached user model and locks the commit
 * button while verification is pending or has passed. Each card image is picked with the system
 * picker and uploaded at once, and only the returned URL is kept in idcardFront or idcardBack.
 * checkData validates every field in a fixed order, then perAuth posts the form, caches the
 * returned user model and broadcasts it on EventBus before closing.
 */
package com.rallevik.superparttimejob.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.PicUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人认证
 */
public class AuthenticationActivity extends BaseActivity {
    /**
     * Request codes that carry through the picker and decide which card slot the uploaded URL
     * fills in uploadPic.
     */
    private static final int REQUEST_IDCARD_FRONT = 1;//身份证正面
    private static final int REQUEST_IDCARD_BACK = 2;//身份证反面

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.et_school)
    EditText etSchool;
    @BindView(R.id.et_education)
    EditText etEducation;
    @BindView(R.id.iv_idcard_front)
    ImageView ivIdcardFront;
    @BindView(R.id.iv_idcard_back)
    ImageView ivIdcardBack;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * These hold remote URLs, not local paths. They start as the previously submitted images and
     * are replaced by each successful upload, so an unchanged card is resubmitted as is.
     */
    private String idcardFront;//身份证正面图片地址
    private String idcardBack;//身份证反面图片地址

    @Override
    protected void initData() {
        UserModel userModel = MainApp.getUserModel();
        etName.setText(userModel.getPerName());
        etIdcard.setText(userModel.getPerIdcard());
        etSchool.setText(userModel.getPerSchool());
        etEducation.setText(userModel.getPerEducation());
        idcardFront = userModel.getPerIdcardFront();
        idcardBack = userModel.getPerIdcardBack();
        // Nothing is loaded for a side that has never been uploaded.
        if (!TextUtils.isEmpty(idcardFront)) {
            WzhUiUtil.loadImage(this, idcardFront, ivIdcardFront, R.drawable.default_bg);
        }
        if (!TextUtils.isEmpty(idcardBack)) {
            WzhUiUtil.loadImage(this, idcardBack, ivIdcardBack, R.drawable.default_bg);
        }
        //认证中或已认证时不能再提交
        if (TextUtils.equals(userModel.getPerAuth(), "1") || userModel.isAuthPass()) {
            // The disabled button shows the status text taken from the model in place of its
            // label.
            btnCommit.setEnabled(false);
            btnCommit.setText(userModel.getPerAuthStr());
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("个人认证");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_authentication;
    }

    @OnClick({R.id.iv_idcard_front, R.id.iv_idcard_back, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_idcard_front:
                selectPic(REQUEST_IDCARD_FRONT);
                break;
            case R.id.iv_idcard_back:
                selectPic(REQUEST_IDCARD_BACK);
                break;
            case R.id.btn_commit:
                checkData();
                break;
        }
    }

    private void selectPic(int requestCode) {
        startActivityForResult(PicUtil.pickIntent(), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI end here without any message.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked URI is turned into a File before upload; a null File stops the flow silently.
        File file = PicUtil.getPicFile(this, data.getData());
        if (file != null) {
            uploadPic(file, requestCode);
        }
    }

    /**
     * 上传身份证图片
     */
    private void uploadPic(File file, final int requestCode) {
        PicUtil.uploadPic(this, file, new PicUtil.UploadCallback() {
            @Override
            public void onUpload(String url) {
                // Any request code other than REQUEST_IDCARD_FRONT fills the back slot.
                if (requestCode == REQUEST_IDCARD_FRONT) {
                    idcardFront = url;
                    WzhUiUtil.loadImage(AuthenticationActivity.this, url, ivIdcardFront, R.drawable.default_bg);
                } else {
                    idcardBack = url;
                    WzhUiUtil.loadImage(AuthenticationActivity.this, url, ivIdcardBack, R.drawable.default_bg);
                }
            }
        });
    }

    /**
     * Checks run top to bottom and only the first problem is shown. For example, a filled name
     * with an empty ID number shows the ID prompt and stops there. perAuth runs only when all
     * seven checks pass.
     */
    private void checkData() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etName))) {
            WzhUiUtil.showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etIdcard))) {
            WzhUiUtil.showToast("请输入身份证号");
        } else if (!WzhCheckUtil.isIdentity(WzhAppUtil.getTextTrimContent(etIdcard))) {
            WzhUiUtil.showToast("身份证号格式不正确");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etSchool))) {
            WzhUiUtil.showToast("请输入学校");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etEducation))) {
            WzhUiUtil.showToast("请输入学历");
        } else if (TextUtils.isEmpty(idcardFront)) {
            WzhUiUtil.showToast("请上传身份证正面照片");
        } else if (TextUtils.isEmpty(idcardBack)) {
            WzhUiUtil.showToast("请上传身份证反面照片");
        } else {
            perAuth();
        }
    }

    /**
     * 提交个人认证
     */
    private void perAuth() {
        // CommonUtil.putUserIdWithToken fills the map first; the trimmed form values and both
        // image URLs are added after it.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("perName", WzhAppUtil.getTextTrimContent(etName));
        map.put("perIdcard", WzhAppUtil.getTextTrimContent(etIdcard));
        map.put("perSchool", WzhAppUtil.getTextTrimContent(etSchool));
        map.put("perEducation", WzhAppUtil.getTextTrimContent(etEducation));
        map.put("perIdcardFront", idcardFront);
        map.put("perIdcardBack", idcardBack);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.PER_AUTH, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel respond) {
                // The server's updated user replaces the cached one, and posting it on EventBus
                // lets subscribers refresh before this screen finishes.
                MainApp.saveUserModel(respond);
                EventBus.getDefault().post(respond);
                WzhUiUtil.showToast("提交成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }
}
