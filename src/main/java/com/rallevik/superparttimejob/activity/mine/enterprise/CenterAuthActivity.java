/*
 * Collects a company's verification data: logo, name, legal person, phone, business scope, size,
 * address with region IDs and coordinates, website, intro, and licence and company images. setData
 * refills the form and image state from the cached user model and locks the button while
 * verification is pending or has passed. The pickers and the location screen return through
 * onActivityResult, which routes by request code. A location fills the region and coordinate
 * fields, a logo is uploaded alone, and licence or company images go through a multi-file upload
 * that yields a comma-separated URL string. checkData validates in a fixed order before comAuth
 * posts everything and caches the returned user model.
 */
package com.rallevik.superparttimejob.activity.mine.enterprise;

import android.content.ClipData;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.MainApp;
import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.ComScopeDialog;
import com.rallevik.superparttimejob.model.ComScopeModel;
import com.rallevik.superparttimejob.model.LocationModel;
import com.rallevik.superparttimejob.model.Pickers;
import com.rallevik.superparttimejob.model.UserModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.PicUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业认证
 * 视图由提交的 CenterAuthActivity_ViewBinding 绑定（本类不经注解处理器），字段与之一一对应
 */
public class CenterAuthActivity extends BaseActivity {
    /**
     * Request codes that route each result in onActivityResult; REQUEST_LOCATION is handled
     * separately from the three image codes.
     */
    private static final int REQUEST_LOGO = 1;//公司logo
    private static final int REQUEST_LICENCE = 2;//营业执照
    private static final int REQUEST_IMGS = 3;//公司图片
    private static final int REQUEST_LOCATION = 4;//公司地址

    @BindView(R.id.wciv_logo)
    WzhCircleImageView wcivLogo;
    @BindView(R.id.et_com_name)
    EditText etComName;
    @BindView(R.id.et_com_legal)
    EditText etComLegal;
    @BindView(R.id.et_com_phone)
    EditText etComPhone;
    @BindView(R.id.et_com_scope)
    EditText etComScope;
    @BindView(R.id.et_com_size)
    EditText etComSize;
    @BindView(R.id.et_com_address)
    EditText etComAddress;
    @BindView(R.id.et_com_web)
    EditText etComWeb;
    @BindView(R.id.et_com_info)
    EditText etComInfo;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.nsv_root)
    NestedScrollView nsvRoot;
    @BindView(R.id.rl_com_address)
    RelativeLayout rlComAddress;
    @BindView(R.id.tv_com_address)
    TextView tvComAddress;
    @BindView(R.id.rl_comlicence)
    RelativeLayout rlComlicence;
    @BindView(R.id.rl_comimgs)
    RelativeLayout rlComimgs;
    @BindView(R.id.tv_com_scope)
    TextView tvComScope;
    @BindView(R.id.rl_com_scope)
    RelativeLayout rlComScope;

    /**
     * Looked up with findViewById in initData rather than bound; setImgNum tolerates either one
     * being null.
     */
    private TextView tvComlicence;
    private TextView tvComimgs;

    /**
     * The last location chosen, passed back to LocationSelectActivity on the next tap; it is null
     * until the first pick on this screen.
     */
    private LocationModel mLocationModel;
    /**
     * Scope options cached after the first successful fetch; while the list is empty, tapping the
     * scope row fetches it again.
     */
    private List<Pickers> scopePickersList = new ArrayList<>();

    /**
     * Submitted values that have no editable view: image URLs plus region IDs and coordinates.
     * They are filled from the cache in setData and overwritten by picker results.
     */
    private String comLogo;
    private String comLicence;//营业执照，多张以逗号分隔
    private String comImgs;//公司图片，多张以逗号分隔
    private String comProvId;
    private String comCityId;
    private String comDistId;
    private String comLng;
    private String comLat;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("企业认证");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_center_auth;
    }

    @Override
    protected void initData() {
        tvComlicence = (TextView) findViewById(R.id.tv_comlicence);
        tvComimgs = (TextView) findViewById(R.id.tv_comimgs);
        setData();
    }

    /**
     * 认证失败后重新提交时，显示上次提交的信息
     */
    private void setData() {
        UserModel userModel = MainApp.getUserModel();
        comLogo = userModel.getComLogo();
        comLicence = userModel.getComLicence();
        comImgs = userModel.getComImgs();
        comProvId = userModel.getComProvId();
        comCityId = userModel.getComCityId();
        comDistId = userModel.getComDistId();
        comLng = userModel.getComLng();
        comLat = userModel.getComLat();
        if (!TextUtils.isEmpty(comLogo)) {
            WzhUiUtil.loadImage(this, comLogo, wcivLogo, R.mipmap.me_icon_tx2);
        }
        etComName.setText(userModel.getComName());
        etComLegal.setText(userModel.getComLegal());
        etComPhone.setText(userModel.getComPhone());
        tvComScope.setText(userModel.getComScope());
        etComSize.setText(userModel.getComSize());
        tvComAddress.setText(userModel.getComAddress());
        etComWeb.setText(userModel.getComWeb());
        etComInfo.setText(userModel.getComIntro());
        // Shows how many images were uploaded earlier, based on the cached URL strings.
        setImgNum(tvComlicence, comLicence);
        setImgNum(tvComimgs, comImgs);
        //认证中或已认证时不能再提交
        if (TextUtils.equals(userModel.getComAuth(), "1") || userModel.isComAuthPass()) {
            btnCommit.setEnabled(false);
            btnCommit.setText(userModel.getComAuthStr());
        }
    }

    /**
     * Counts URLs by splitting on commas; for example, "a.jpg,b.jpg" splits into 2 parts, so the
     * label reads 已上传2张. A null or empty string leaves the label unchanged.
     */
    private void setImgNum(TextView textView, String imgs) {
        if (textView != null && !TextUtils.isEmpty(imgs)) {
            textView.setText("已上传" + imgs.split(",").length + "张");
        }
    }

    @OnClick({R.id.wciv_logo, R.id.btn_commit, R.id.rl_com_address, R.id.rl_comlicence, R.id.rl_comimgs, R.id.rl_com_scope})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wciv_logo:
                selectPic(REQUEST_LOGO, false);
                break;
            case R.id.btn_commit:
                checkData();
                break;
            case R.id.rl_com_address:
                // mLocationModel is null on the first pick, so the location screen then receives a
                // null extra.
                Intent intent = new Intent(this, LocationSelectActivity.class);
                intent.putExtra("locationModel", mLocationModel);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.rl_comlicence:
                selectPic(REQUEST_LICENCE, true);
                break;
            case R.id.rl_comimgs:
                selectPic(REQUEST_IMGS, true);
                break;
            case R.id.rl_com_scope:
                // The list is fetched only while the cache is empty; later taps reuse the cached
                // options.
                if (scopePickersList.size() == 0) {
                    getComScope();
                } else {
                    showScopeDialog();
                }
                break;
        }
    }

    /**
     * 获取经营范围列表
     */
    private void getComScope() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COM_SCOPE, map, new WzhRequestCallback<List<ComScopeModel>>() {
            @Override
            public void onResponse(List<ComScopeModel> response) {
                // An empty reply leaves the cache empty, so the next tap sends the request again.
                if (response == null || response.size() == 0) {
                    WzhUiUtil.showToast("暂无经营范围");
                    return;
                }
                for (ComScopeModel comScopeModel : response) {
                    scopePickersList.add(new Pickers(comScopeModel.getName(), comScopeModel.getId()));
                }
                showScopeDialog();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void showScopeDialog() {
        ComScopeDialog dialog = new ComScopeDialog(this, "请选择经营范围", scopePickersList, new ComScopeDialog.OnSelectListener() {
            @Override
            public void onSelect(Pickers picker) {
                // Only the display text is kept; comAuth later sends this label as comScope, not
                // the picker's id.
                tvComScope.setText(picker.getShowContent());
            }
        });
        dialog.showDialog(false);
    }

    private void selectPic(int requestCode, boolean isMore) {
        Intent intent = PicUtil.pickIntent();
        // Multi-select is asked for licence and company images; the logo pick passes false.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMore);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the single-image screens, data.getData() is not required here, because
        // multi-select results arrive in ClipData instead.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOCATION) {
            // A null extra keeps the previous region IDs, coordinates and address text.
            mLocationModel = (LocationModel) data.getSerializableExtra("location");
            if (mLocationModel != null) {
                comProvId = mLocationModel.getProvinceId();
                comCityId = mLocationModel.getCityId();
                comDistId = mLocationModel.getDistrictId();
                comLng = mLocationModel.getLng();
                comLat = mLocationModel.getLat();
                tvComAddress.setText(mLocationModel.getAddress());
                etComAddress.setText(mLocationModel.getDetailAddress());
            }
            return;
        }
        // ClipData is used when present; otherwise the single URI is used. Items that cannot be
        // turned into a File are skipped, so paths may hold fewer entries than were picked.
        List<String> paths = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                File file = PicUtil.getPicFile(this, clipData.getItemAt(i).getUri());
                if (file != null) paths.add(file.getAbsolutePath());
            }
        } else if (data.getData() != null) {
            File file = PicUtil.getPicFile(this, data.getData());
            if (file != null) paths.add(file.getAbsolutePath());
        }
        if (paths.size() == 0) {
            return;
        }
        // The logo uses only the first path, even if several were returned.
        if (requestCode == REQUEST_LOGO) {
            uploadLogo(new File(paths.get(0)));
        } else {
            // The callback overwrites the field rather than appending, so a new selection replaces
            // any earlier upload of the same kind.
            uploadMore(paths, requestCode);
        }
    }

    /**
     * 上传公司logo
     */
    private void uploadLogo(File file) {
        PicUtil.uploadPic(this, file, new PicUtil.UploadCallback() {
            @Override
            public void onUpload(String url) {
                comLogo = url;
                WzhUiUtil.loadImage(CenterAuthActivity.this, url, wcivLogo, R.mipmap.me_icon_tx2);
            }
        });
    }

    /**
     * 上传营业执照/公司图片，返回以逗号分隔的图片地址
     */
    private void uploadMore(List<String> paths, final int requestCode) {
        WzhWaitDialog.showDialog(this);
        // The paths are sent under the form field "files" with no extra parameters; setImgNum then
        // counts the single string that comes back.
        WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath(HttpUrl.UPLOAD_MORE, null, paths, "files", new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String urls) {
                // Any request code other than REQUEST_LICENCE is stored as company images.
                if (requestCode == REQUEST_LICENCE) {
                    comLicence = urls;
                    setImgNum(tvComlicence, comLicence);
                } else {
                    comImgs = urls;
                    setImgNum(tvComimgs, comImgs);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure. The logo, company images, website, intro
     * and typed detail address are never checked here, while a licence upload is required.
     */
    private void checkData() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etComName))) {
            WzhUiUtil.showToast("请输入公司名称");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etComLegal))) {
            WzhUiUtil.showToast("请输入法人姓名");
        } else if (WzhCheckUtil.phoneError(WzhAppUtil.getTextTrimContent(etComPhone))) {
            // invalid phone number: stop here
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvComScope))) {
            WzhUiUtil.showToast("请选择经营范围");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etComSize))) {
            WzhUiUtil.showToast("请输入公司规模");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(tvComAddress))) {
            WzhUiUtil.showToast("请选择公司地址");
        } else if (TextUtils.isEmpty(comLicence)) {
            WzhUiUtil.showToast("请上传营业执照");
        } else {
            comAuth();
        }
    }

    /**
     * 提交企业认证
     */
    private void comAuth() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // comLogo and comImgs may still be null when sent, since checkData does not require them.
        map.put("comLogo", comLogo);
        map.put("comName", WzhAppUtil.getTextTrimContent(etComName));
        map.put("comLegal", WzhAppUtil.getTextTrimContent(etComLegal));
        map.put("comPhone", WzhAppUtil.getTextTrimContent(etComPhone));
        map.put("comScope", WzhAppUtil.getTextTrimContent(tvComScope));
        map.put("comSize", WzhAppUtil.getTextTrimContent(etComSize));
        map.put("comProvId", comProvId);
        map.put("comCityId", comCityId);
        map.put("comDistId", comDistId);
        // The picked region text and the typed detail are joined with no separator; for example,
        // "Haidian District" and "No. 5" become "Haidian DistrictNo. 5".
        map.put("comAddress", WzhAppUtil.getTextTrimContent(tvComAddress) + WzhAppUtil.getTextTrimContent(etComAddress));
        map.put("comLng", comLng);
        map.put("comLat", comLat);
        map.put("comWeb", WzhAppUtil.getTextTrimContent(etComWeb));
        map.put("comIntro", WzhAppUtil.getTextTrimContent(etComInfo));
        map.put("comLicence", comLicence);
        map.put("comImgs", comImgs);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.COM_AUTH, map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel respond) {
                // The reply replaces the cached user, and the EventBus post lets subscribers
                // refresh before this screen closes.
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
