/*
 * Draws a ring progress indicator in three layers: a full circle stroked at the ring width, then
 * an arc in the progress color that sweeps clockwise from the top in proportion to progress out of
 * 100, and optionally the progress number centred inside. Colors, width and whether the number
 * shows are read once from styled attributes in the constructor, and setProgress clamps the value
 * and schedules a redraw.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallevik.superparttimejob.R;

/**
 * 圆环进度条：底色圆环上按进度画一段圆弧（从顶部顺时针），中间可显示进度数字；最大进度100
 */
public class RoundProgressBar extends View {

    /**
     * Progress is a fraction of this value, so each unit is 3.6 degrees of arc.
     */
    private static final int MAX = 100;

    /**
     * One paint serves the ring, the arc and the text, so onDraw sets style, width and color again
     * before each layer.
     */
    private Paint mPaint;
    private RectF mOval = new RectF();
    // 圆环颜色
    private int roundColor;
    // 进度圆弧颜色
    private int roundProgressColor;
    // 圆环宽度
    private float roundWidth;
    // 是否显示中间的数字
    private boolean textIsDisplayable;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#E5E5E5"));
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                getResources().getColor(R.color.appColor));
        // The default width of 10dp is turned into pixels with the screen density.
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
                10 * getResources().getDisplayMetrics().density);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // The TypedArray must be recycled after reading and cannot be used again.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Subtracting half the stroke keeps the ring inside the view; for example, a 200x160 view
        // with a width of 20 gets a radius of 80 - 10 = 70.
        float radius = Math.min(centerX, centerY) - roundWidth / 2;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // 底色圆环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(roundColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // 进度圆弧
        mPaint.setColor(roundProgressColor);
        // An angle of -90 starts the arc at twelve o'clock, so a progress of 25 sweeps 90 degrees
        // and ends at three o'clock.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);

        // 中间的数字
        if (textIsDisplayable) {
            mPaint.setStyle(Paint.Style.FILL);
            // The text is filled with no stroke, and its size is half the radius so that it scales
            // with the ring.
            mPaint.setStrokeWidth(0);
            mPaint.setTextSize(radius / 2);
            String text = String.valueOf(progress);
            float textWidth = mPaint.measureText(text);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent from the centre line puts the glyphs' visual
            // middle on the centre.
            canvas.drawText(text, centerX - textWidth / 2, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    /**
     * 设置进度，超出0~100的取边界值
     */
    public void setProgress(int progress) {
        // Values are clamped, so 150 becomes 100 and -5 becomes 0. postInvalidate lets this be
        // called from a non-UI thread.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }
}
