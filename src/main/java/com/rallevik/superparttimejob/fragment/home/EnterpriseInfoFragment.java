/*
 * Shows one company's profile, loaded by the id passed in the "comId" argument. initData attaches
 * a WzhLoadUi load view with this fragment as its listener, loadData posts the id to GET_COM_INFO,
 * and once the model arrives setInfo fills the views. setInfo shows either a panorama preview
 * built from comView or an image grid built from comImgs. Tapping the preview asks for storage
 * permission, then get360ImgPath walks the panorama URLs one by one, reusing cached files or
 * downloading and saving each, and opens Com360PictureActivity with the local paths. Collect
 * toggles a favourite on the server, and share fetches share text before showing a dialog.
 */
package com.rallevik.superparttimejob.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.home.NavigationActivity;
import com.rallevik.superparttimejob.activity.home.com.Com360PictureActivity;
import com.rallevik.superparttimejob.activity.home.com.ComCommentActivity;
import com.rallevik.superparttimejob.activity.home.com.ComPartTimeListActivity;
import com.rallevik.superparttimejob.dialog.ShareDialog;
import com.rallevik.superparttimejob.fragment.base.BaseFragment;
import com.rallevik.superparttimejob.model.CollectModel;
import com.rallevik.superparttimejob.model.ComInfoModel;
import com.rallevik.superparttimejob.model.MyShareModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.utils.L;
import com.rallevik.superparttimejob.utils.gridSelected.GridSelectedAdapter;
import com.rallevik.superparttimejob.utils.gridSelected.OnImgClickListener;
import com.rallevik.superparttimejob.utils.gridSelected.PhotoPagerActivity;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhFileUtil;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the WzhLoadUi listener, so the loader drives loadData, loadResult and initSuccess
 * instead of the fragment calling them itself.
 */
public class EnterpriseInfoFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_com_name)
    TextView tvComName;
    @BindView(R.id.tv_sincerity_score)
    TextView tvSincerityScore;
    @BindView(R.id.tv_service_type)
    TextView tvServiceType;
    @BindView(R.id.tv_scale)
    TextView tvScale;
    @BindView(R.id.tv_auth_enterprise)
    TextView tvAuthEnterprise;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_work_address)
    TextView tvWorkAddress;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.rv_com_imgs)
    RecyclerView rvComImgs;
    @BindView(R.id.tv_license)
    TextView tvLicense;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.rl_other_job)
    RelativeLayout rlOtherJob;
    @BindView(R.id.rl_com_comment)
    RelativeLayout rlComComment;
    @BindView(R.id.rl_work_address)
    RelativeLayout rlWorkAddress;
    @BindView(R.id.tv_license_tip)
    TextView tvLicenseTip;
    @BindView(R.id.rl_push_organ)
    RelativeLayout rlPushOrgan;
    /**
     * Load state view placed over flRoot in initData; setInfo, initOne and the click handlers rely
     * on mComInfoModel, which getComInfo sets.
     */
    private WzhLoadUi mWzhLoadUi;
    private String comId;
    private ComInfoModel mComInfoModel;
    private GridSelectedAdapter gridSelectedAdapter;
    /**
     * Plain company image URLs, filled only when comView is empty; shown in the grid and passed to
     * PhotoPagerActivity.
     */
    private ArrayList<String> comImgList = new ArrayList<>();
    /**
     * Panorama image URLs split from comView; when it is non-empty, tapping the preview opens the
     * 360 viewer instead of the photo pager.
     */
    private List<String> com360ImgList = new ArrayList<>();
    /**
     * get360ImgPath treats a file named after the image with ".jpg" in this folder as already
     * downloaded.
     */
    private String baseImgSavePath;
    /**
     * Local file paths in the same order as com360ImgList, built by get360ImgPath and handed to
     * Com360PictureActivity as "picPath".
     */
    private ArrayList<String> com360ImgPathList = new ArrayList<>();

    @Override
    protected int viewIds() {
        return R.layout.activity_enterprise_info;
    }

    @Override
    protected void initData() {
        // The fragment must be created with an arguments Bundle; a null getArguments() would throw
        // here.
        comId = getArguments().getString("comId");
        baseImgSavePath = WzhFileUtil.getRootFilePath(getContext()) + "wzh_photo/";
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flRoot, this);
    }

    @Override
    public void loadData() {
        getComInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Passes the possibly null model to the loader; getComInfo leaves it null on error.
        return mWzhLoadUi.checkLoadData(mComInfoModel);
    }

    @Override
    public void initSuccess() {
        setInfo();
    }

    private void setInfo() {
        WzhUiUtil.loadImage(getContext(), mComInfoModel.getComLogo(), ivIcon, R.drawable.default_bg);
        tvComName.setText(mComInfoModel.getComName());
        tvSincerityScore.setText(tvSincerityScore.getText() + String.valueOf(mComInfoModel.getComScore()));
        tvServiceType.setText(mComInfoModel.getComScope());
        tvScale.setText("规模" + mComInfoModel.getComSize());
        tvAuthEnterprise.setVisibility(mComInfoModel.isAuth() ? View.VISIBLE : View.GONE);
        tvWorkAddress.setText(tvWorkAddress.getText() + mComInfoModel.getComAddress());
        tvAbout.setText(mComInfoModel.getComIntro());
        tvCollect.setSelected(mComInfoModel.isComCollect());
        // The panorama wins: the comImgs grid is built only when comView is empty, so a company
        // never shows both.
        if (!TextUtils.isEmpty(mComInfoModel.getComView())) {
            ivPic.setVisibility(View.VISIBLE);
            // A comma list like "a.jpg,b.jpg" shows a.jpg as the preview and keeps both URLs; a
            // single URL is used as both preview and the only list entry.
            if (mComInfoModel.getComView().contains(",")) {
                String[] imgs = mComInfoModel.getComView().split(",");
                CommonUtil.loadImg(getContext(), ivPic, imgs[0]);
                com360ImgList = Arrays.asList(imgs);
            } else {
                CommonUtil.loadImg(getContext(), ivPic, mComInfoModel.getComView());
                com360ImgList.add(mComInfoModel.getComView());
            }
        } else if (!TextUtils.isEmpty(mComInfoModel.getComImgs())) {
            // Splits on commas the same way, e.g. "x.jpg,y.jpg" gives two grid cells; without a
            // comma the whole string is one image.
            if (mComInfoModel.getComImgs().contains(",")) {
                String[] imgs = mComInfoModel.getComImgs().split(",");
                for (String str : imgs) {
                    comImgList.add(str);
                }
            } else {
                comImgList.add(mComInfoModel.getComImgs());
            }
            initOne();
        }
    }

    private void initOne() {
        rvComImgs.setVisibility(View.VISIBLE);
        gridSelectedAdapter = new GridSelectedAdapter(getContext(), comImgList, 9);
        gridSelectedAdapter.setOnImgClickListener(new OnImgClickListener() {
            @Override
            public void onClick(GridSelectedAdapter.ViewHolder holder, int position) {
                //查看大图
                if (position < comImgList.size()) {
                    Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    // HIDE_DELETE_BUTTON makes the pager view only, since these are the company's
                    // images, not the user's.
                    intent.putExtra("photos", comImgList);
                    intent.putExtra("HIDE_DELETE_BUTTON",true);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Three columns, with vertical scrolling turned off so the grid does not scroll by itself.
        rvComImgs.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvComImgs.hasFixedSize();
        rvComImgs.setAdapter(gridSelectedAdapter);
        gridSelectedAdapter.setShowSelect(false);
        rvComImgs.setItemAnimator(new DefaultItemAnimator());
    }

    private void getComInfo() {
        Map<String, String> map = new HashMap<>();
        // Every request here starts with the user id and token from CommonUtil, then adds its own
        // keys.
        CommonUtil.putUserIdWithToken(map);
        map.put("comId", comId);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_COM_INFO, map, new WzhRequestCallback<ComInfoModel>() {
            @Override
            public void onResponse(ComInfoModel response) {
                mComInfoModel = response;
                // Success and error both end the load, so the load view never stays spinning; on
                // error mComInfoModel stays null.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("objectId", comId);
        map.put("type", "1");
        WzhWaitDialog.showDialog(getActivity());
        // The endpoint follows the current state: a collected company is removed with DEL_COLLECT,
        // otherwise added with ADD_COLLECT.
        WzhOkHttpManager.getInstance().wzhPost(mComInfoModel.isComCollect() ? HttpUrl.DEL_COLLECT : HttpUrl.ADD_COLLECT, map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Tells other EventBus subscribers that a favourite changed so they can refresh.
                EventBus.getDefault().post(new CollectModel());
                WzhUiUtil.showToast(mComInfoModel.isComCollect() ? "取消收藏成功" : "收藏成功");
                mComInfoModel.setIsCollect(mComInfoModel.isComCollect() ? "0" : "1");
                tvCollect.setSelected(mComInfoModel.isComCollect());
            }

            @Override
            public void onError() {
            }
        });
    }

    private void openPhotoPager() {
        // Licence images come from comLicence, split on commas the same way; an empty value only
        // shows a toast.
        if (TextUtils.isEmpty(mComInfoModel.getComLicence())) {
            WzhUiUtil.showToast("暂无照片");
        } else {
            ArrayList<String> imgList = new ArrayList<>();
            if (mComInfoModel.getComLicence().contains(",")) {
                String[] imgs = mComInfoModel.getComLicence().split(",");
                for (String str : imgs) {
                    imgList.add(str);
                }
            } else {
                imgList.add(mComInfoModel.getComLicence());
            }
            L.i(imgList.size() + "");
            Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
            intent.putExtra("current_item", 0);
            intent.putExtra("photos", imgList);
            intent.putExtra("HIDE_DELETE_BUTTON",true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    @OnClick({R.id.tv_collect, R.id.rl_work_address, R.id.rl_other_job, R.id.rl_com_comment, R.id.iv_pic, R.id.tv_share, R.id.rl_push_organ})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collect:
                addCollect();
                break;
            case R.id.rl_work_address:
                // Passes longitude before latitude, then the address, as NavigationActivity.start
                // expects.
                NavigationActivity.start(getContext(),
                        mComInfoModel.getComLng()
                        , mComInfoModel.getComLat()
                        , mComInfoModel.getComAddress());
                break;
            case R.id.rl_other_job:
                ComPartTimeListActivity.start(getContext(), comId);
                break;
            case R.id.rl_com_comment:
                ComCommentActivity.start(getContext(), comId);
                break;
            case R.id.iv_pic:
                openComImgs();
                break;
            case R.id.tv_share:
                loadShareUrl();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops Glide's memory cache when the view goes, since the panorama and grid images can be
        // large.
        Glide.get(getContext()).clearMemory();
        if (ivPic != null) {
            ivPic = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getContext()).clearMemory();
    }

    private String getImgName(String imgUrl) {
        // Takes the text after the last slash and drops the last four characters, e.g.
        // "img/p/pano1.jpg" gives "pano1"; this assumes a four-character extension such as ".jpg".
        int index = imgUrl.lastIndexOf("/");
        return imgUrl.substring(index + 1, imgUrl.length() - 4);
    }

    private void get360Picture(int index) {
        if (index >= com360ImgList.size()) {
            WzhWaitDialog.hideDialog();
        } else {
            Glide.with(this).load(com360ImgList.get(index)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    File picFile = WzhImgUtil.saveImgFile(getContext(), getImgName(com360ImgList.get(index)), EnterpriseInfoFragment.drawableToBitmap(resource));
                    com360ImgPathList.add(picFile.getAbsolutePath());
                    if (index == com360ImgList.size() - 1) {
                        Intent intent = new Intent(getContext(), Com360PictureActivity.class);
                        intent.putExtra("picPath", com360ImgPathList);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                        WzhWaitDialog.hideDialog();
                    } else {
                        get360Picture(index + 1);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    WzhWaitDialog.hideDialog(); // 图片下载失败
                }
            });
        }
    }

    private void get360ImgPath(int index) {
        // Checks the cache file first, e.g. baseImgSavePath + "pano1.jpg"; if present, no download
        // is needed.
        File file = new File(baseImgSavePath + getImgName(com360ImgList.get(index)) + ".jpg");
        L.i(baseImgSavePath + getImgName(com360ImgList.get(index)));
        if (file.exists()) {
            com360ImgPathList.add(file.getAbsolutePath());
            L.i("图片已存在");
            L.i(file.getAbsolutePath());
            // Handles one index per call and moves on only after this path is added, so
            // com360ImgPathList keeps the URL order; the last index launches the viewer and hides
            // the wait dialog.
            if (index == com360ImgList.size() - 1) {
                Intent intent = new Intent(getContext(), Com360PictureActivity.class);
                intent.putExtra("picPath", com360ImgPathList);
                intent.putExtra("index", 0);
                startActivity(intent);
                WzhWaitDialog.hideDialog();
            } else {
                get360ImgPath(index + 1);
            }
        } else {
            L.i("图片不存在");
            // Not cached: Glide downloads the image, it is converted to a Bitmap and saved, then
            // the chain continues with the next index.
            Glide.with(this).load(com360ImgList.get(index)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    File picFile = WzhImgUtil.saveImgFile(getContext(), getImgName(com360ImgList.get(index)), EnterpriseInfoFragment.drawableToBitmap(resource));
                    com360ImgPathList.add(picFile.getAbsolutePath());
                    L.i("新保存图片路径：" + picFile.getAbsolutePath());
                    if (index == com360ImgList.size() - 1) {
                        Intent intent = new Intent(getContext(), Com360PictureActivity.class);
                        intent.putExtra("picPath", com360ImgPathList);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                        WzhWaitDialog.hideDialog();
                    } else {
                        get360ImgPath(index + 1);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed download hides the dialog and stops the chain, so no viewer opens;
                    // openComImgs clears the partial paths on the next tap.
                    WzhWaitDialog.hideDialog(); // 图片下载失败
                }
            });
        }
    }

    /**
     * Drawable转换成Bitmap
     *
     * @param drawable Drawable对象
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的宽高
        int w = drawable.getIntrinsicWidth();
        // Uses the drawable's own size, so the bitmap has the downloaded image's pixel dimensions.
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the whole bitmap before draw, or the drawable paints into whatever
        // bounds it had before.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    private void openComImgs() {
        // Panoramas need storage access first, and the stale path list is cleared so a repeated
        // tap does not append duplicates; with no panorama the grid images open at the first item,
        // and with neither list nothing happens.
        if (com360ImgList.size() > 0) {
            com360ImgPathList.clear();
            requestStorage();
        } else {
            if (comImgList.size() > 0) {
                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                intent.putExtra("current_item", 0);
                intent.putExtra("photos", comImgList);
                intent.putExtra("HIDE_DELETE_BUTTON",true);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 获取分享相关参数
     */
    private void loadShareUrl() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "1");
        map.put("objectId", comId);
        // The wait dialog covers the share request until the response arrives.
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.SHARE, map, new WzhRequestCallback<MyShareModel>() {
            @Override
            public void onResponse(MyShareModel respond) {
                // The same URL feeds both the QQ and the Zone/WeChat link fields.
                ShareModel shareModel = new ShareModel();
                shareModel.setShareTitle(respond.getTitle());
                shareModel.setShareContent(respond.getContent());
                shareModel.setQqAndZoneTitleUrl(respond.getUrl());
                shareModel.setqZoneAndWechatUrl(respond.getUrl());
                ShareDialog shareDialog = new ShareDialog(getActivity(), shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void requestStorage() {
        // Request code 200 links this request to the @PermissionSuccess and @PermissionFail
        // methods below.
        PermissionGen.needPermission(EnterpriseInfoFragment.this, 200, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        });

    }

    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        WzhWaitDialog.showDialog(getActivity());
        // Starts the download chain at index 0 under a wait dialog, which get360ImgPath hides when
        // it finishes or fails.
        get360ImgPath(0);
    }

    @PermissionFail(requestCode = 200)
    public void locationFail() {
        // A denial only shows a toast; no images are fetched.
        WzhUiUtil.showToast("读写权限已被拒绝");
    }
}
