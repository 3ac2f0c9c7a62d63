/*
 * Shows the given image paths full screen in a swipeable pager, with an index/count title. When
 * deletion is allowed, each delete removes the current path from the activity's own list and sets
 * that list as the result right away. It then either rebuilds the pages or finishes once no paths
 * remain.
 */
package com.rallevik.superparttimejob.utils.gridSelected;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.galdedex.wzh_lib.view.WzhBigImgViewpager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 查看大图：extras为"photos"（图片路径）、"current_item"（先显示第几张）、"HIDE_DELETE_BUTTON"（是否隐藏删除）；
 * 可删除时，标题栏右边的"删除"去掉当前图片，剩下的图片作为结果的"photos"返回，删完就关闭
 */
public class PhotoPagerActivity extends BaseActivity {

    private static final String EXTRA_CURRENT_ITEM = "current_item";
    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_HIDE_DELETE = "HIDE_DELETE_BUTTON";

    @BindView(R.id.vp_photos)
    WzhBigImgViewpager vpPhotos;

    private ArrayList<String> photos;
    private PhotoAdapter adapter;

    @Override
    protected void initTitleBar() {
        // The delete label is shown only when the extra is absent or false.
        if (!getIntent().getBooleanExtra(EXTRA_HIDE_DELETE, false)) {
            tvBaseRight.setVisibility(View.VISIBLE);
            tvBaseRight.setText("删除");
        }
    }

    @Override
    protected int viewId() {
        return R.layout.activity_photo_pager;
    }

    @Override
    protected void initData() {
        photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (photos == null) {
            // A missing extra becomes an empty list, so the pager and the title still work.
            photos = new ArrayList<>();
        }
        adapter = new PhotoAdapter();
        vpPhotos.setAdapter(adapter);
        vpPhotos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Opens on the requested page without a slide animation.
        vpPhotos.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0), false);
        // Called directly so the title is set even when no page change is reported for the first
        // page shown.
        updateTitle();
    }

    private void updateTitle() {
        // Example: current index 1 of 3 paths shows "2/3"; an empty list shows nothing.
        tvBaseCenterTitle.setText(photos.isEmpty() ? "" : (vpPhotos.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignored when the list is already empty, so remove never runs on an empty list.
        if (v.getId() == R.id.tv_base_right && !photos.isEmpty()) {
            photos.remove(vpPhotos.getCurrentItem());
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            // The result is set on every delete, so leaving with back still returns the paths that
            // remain.
            setResult(RESULT_OK, intent);
            if (photos.isEmpty()) {
                finish();
            } else {
                // Because getItemPosition returns POSITION_NONE, every page is rebuilt from the
                // shortened list; the title is refreshed here as well.
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        }
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView that is added to the container and returned as its
            // own key for isViewFromObject.
            ImageView imageView = new ImageView(PhotoPagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoPagerActivity.this).load(photos.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后全部重建
            return POSITION_NONE;
        }
    }
}
