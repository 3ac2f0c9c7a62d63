/*
 * Stand-in for the GLPanorama 360° viewer (com.zph.glpanorama, not served here); there is no
 * OpenGL panorama renderer. No setting: a plain view showing the bitmap it is given, flat.
 */
package com.zph.glpanorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLPanorama extends ImageView {
    public GLPanorama(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GLPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * 设置全景图，null 时清空
     */
    public void setGLPanorama(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * The view that takes the onResume / onPause calls: this one.
     */
    public GLPanorama getIViews() {
        return this;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        setGLPanorama(null);
    }
}
