/*
 * Shows the app version, a product description and a QR code for a download link, and lets the
 * user save that QR code to the photo album. initData sets the version text locally and starts a
 * chain of two POST requests. The config response supplies the description, and only then is the
 * version request sent; its link is drawn as a QR code with the app icon bitmap passed in as a
 * logo. If the first request fails, the second is never sent and the QR image stays empty.
 */
package com.rallevik.superparttimejob.activity.mine.set;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.model.OtherConfigModel;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.lib.qrcode.QrCodeHelper;
import com.galdedex.wzh_lib.domain.VersionModel;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

public class AboutAppActivity extends BaseActivity {
    @BindView(R.id.tv_app_info)
    TextView tvAppInfo;
    @BindView(R.id.tv_app_intro)
    TextView tvAppIntro;
    @BindView(R.id.iv_app_qrcode)
    ImageView ivAppQrcode;
    @BindView(R.id.tv_save_qrcode)
    TextView tvSaveQrcode;

    @Override
    protected void initData() {
        tvAppInfo.setText("超级兼职" + WzhSystemUtil.getVersionName(this) + "（Android）");
        getOtherConfig();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("关于我们");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_about_app;
    }

    /**
     * Sends an empty parameter map. The response's product info fills the intro text before
     * getVersion is called, so the two requests never run at the same time.
     */
    private void getOtherConfig() {
        Map<String, String> stringMap = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_CONFIG, stringMap, new WzhRequestCallback<OtherConfigModel>() {

            @Override
            public void onResponse(OtherConfigModel respond) {
                tvAppIntro.setText(respond.getProductInfo());
                getVersion();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void getVersion() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("type", "2");
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_VERSION, stringMap, new WzhRequestCallback<VersionModel>() {
            @Override
            public void onResponse(VersionModel respond) {
                // Width and height are both 120 dp converted to pixels, so the code is square. The
                // launcher icon resource is decoded and handed to the generator together with the
                // link.
                ivAppQrcode.setImageBitmap(QrCodeHelper.createQrCode(respond.getLinkUrl(), WzhUiUtil.dip2px(AboutAppActivity.this, 120), WzhUiUtil.dip2px(AboutAppActivity.this, 120),
                        BitmapFactory.decodeResource(getResources(), WzhSystemUtil.getAppIcon(AboutAppActivity.this))));
            }

            @Override
            public void onError() {

            }
        });

    }

    @OnClick(R.id.tv_save_qrcode)
    public void onViewClicked() {
        // Saves a snapshot of the ImageView as it is shown, under the name pt_qrcode. It does not
        // build a new QR bitmap.
        WzhImgUtil.saveBitmapToAlbum(this, "pt_qrcode", WzhUiUtil.getViewShotBitmap(ivAppQrcode));
       WzhUiUtil.showToast("保存成功");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked with BindView stay null until this bind call runs.
        ButterKnife.bind(this);
    }
}
