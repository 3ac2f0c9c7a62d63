/*
 * Shows one panorama from a list of image file paths passed in the launching intent, starting at
 * the given index. initData decodes that file at reduced size into the GLPanorama view and sets
 * which arrows show. Tapping an arrow relaunches this same activity at the neighbouring index and
 * finishes the current one, so only one viewer stays open. The resume, pause and destroy callbacks
 * are passed on to the panorama view.
 */
package com.rallevik.superparttimejob.activity.home.com;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.zph.glpanorama.GLPanorama;

import java.util.ArrayList;

public class Com360PictureActivity extends BaseActivity {

    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.glpanorama)
    GLPanorama glpanorama;

    /**
     * The empty list is replaced in initData by the intent's "picPath" list, which needs at least
     * index + 1 entries for the get(index) call.
     */
    private ArrayList<String> com360ImgPathList = new ArrayList<>();
    private int index;
    private int imgTotal;

    @Override
    protected void initData() {
        com360ImgPathList = getIntent().getStringArrayListExtra("picPath");
        index = getIntent().getIntExtra("index", 0);
        imgTotal = com360ImgPathList.size();
        setChange();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels; a 4096x2048 file becomes a
        // 2048x1024 bitmap.
        opts.inSampleSize = 2;
        glpanorama.setGLPanorama(BitmapFactory.decodeFile(com360ImgPathList.get(index), opts));
    }

    private void setChange() {
        ivPrevious.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        // With three images, index 0 hides only previous, index 2 hides only next because 2 >= 3 -
        // 1, and a single image hides both.
        ivNext.setVisibility(index >= imgTotal - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_com_360;
    }

    @OnClick({R.id.iv_previous, R.id.iv_next})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_previous:
                intent = new Intent(this, Com360PictureActivity.class);
                intent.putExtra("picPath", com360ImgPathList);
                // The prefix decrement changes the field before it is put, so the new activity
                // opens at index - 1; finish() then closes this one.
                intent.putExtra("index", --index);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_next:
                intent = new Intent(this, Com360PictureActivity.class);
                intent.putExtra("picPath", com360ImgPathList);
                intent.putExtra("index", ++index);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glpanorama != null) {
            glpanorama.getIViews().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glpanorama != null) {
            glpanorama.getIViews().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (glpanorama != null) {
            glpanorama.onDestroy();
        }
        WzhWaitDialog.hideDialog();
    }
}
