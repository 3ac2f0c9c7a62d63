/*
 * An ImageView that draws its image clipped to a circle. onDraw rebuilds a circular path from the
 * current size on each draw, clips the canvas to it around the normal ImageView drawing, then
 * restores the canvas.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView
 * The drawing is clipped to the largest circle centred in the view.
 */
public class WzhCircleImageView extends ImageView {

    /**
     * Reused across draws and reset before each one, so onDraw does not allocate a new path.
     */
    private Path mPath = new Path();

    public WzhCircleImageView(Context context) {
        this(context, null);
    }

    public WzhCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WzhCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP fills the whole view, so the circle shows no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPath.reset();
        // The radius is the smaller half-size. For example, a 200×120 view gives centre (100, 60)
        // and radius 60.
        mPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
