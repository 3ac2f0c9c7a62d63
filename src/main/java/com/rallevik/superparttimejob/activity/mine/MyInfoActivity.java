/*
 * Edits the signed-in user's avatar, nickname and gender. initData copies these values from the
 * cached user model. Tapping the avatar row opens the system picker, the chosen image is uploaded
 * at once, and only its returned URL is kept in avatar. Saving posts all three values, replaces
 * the cached model with the server's reply, broadcasts that reply on EventBus and then closes the
 * screen.
 */
package com.rallevik.superparttimejob.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人资料
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * The only request code this screen starts; onActivityResult drops any other code.
     */
    private static final int REQUEST_AVATAR = 1;

    @BindView(R.id.wciv_avatar)
    WzhCircleImageView wcivAvatar;
    @BindView(R.id.rl_avatar)
    RelativeLayout rlAvatar;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Starts as the cached avatar URL and becomes the uploaded URL. If no new image was picked,
     * the cached URL is sent back unchanged on save.
     */
    private String avatar;//头像地址

    @Override
    protected void initData() {
        UserModel userModel = MainApp.getUserModel();
        avatar = userModel.getAvatar();
        WzhUiUtil.loadImage(this, avatar, wcivAvatar, R.mipmap.me_icon_tx2);
        etNickname.setText(userModel.getNickname());
        //1：男，2女
        rbMan.setChecked(TextUtils.equals(userModel.getGender(), "1"));
        rbWomen.setChecked(TextUtils.equals(userModel.getGender(), "2"));
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("个人资料");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_my_info;
    }

    @OnClick({R.id.rl_avatar, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar:
                startActivityForResult(PicUtil.pickIntent(), REQUEST_AVATAR);
                break;
            case R.id.btn_save:
                editUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled picks and results without a URI are all
        // dropped here.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = PicUtil.getPicFile(this, data.getData());
        if (file != null) {
            // A null File means the pick is silently ignored and the old avatar stays.
            uploadAvatar(file);
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        PicUtil.uploadPic(this, file, new PicUtil.UploadCallback() {
            @Override
            public void onUpload(String url) {
                avatar = url;
                WzhUiUtil.loadImage(MyInfoActivity.this, url, wcivAvatar, R.mipmap.me_icon_tx2);
            }
        });
    }

    /**
     * 保存个人资料
     */
    private void editUserInfo() {
        // Only the nickname is validated; the avatar URL may be null and the gender may be unset.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etNickname))) {
            WzhUiUtil.showToast("请输入昵称");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("avatar", avatar);
        map.put("nickname", WzhAppUtil.getTextTrimContent(etNickname));
        //1：男，2女，0未设置
        map.put("gender", rbMan.isChecked() ? "1" : rbWomen.isChecked() ? "2" : "0");
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.EDIT_USER_INFO, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel respond) {
                // The reply replaces the cached user, and the EventBus post lets subscribers
                // refresh before this screen closes.
                MainApp.saveUserModel(respond);
                EventBus.getDefault().post(respond);
                WzhUiUtil.showToast("保存成功");
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }
}
