/*
 * Draws a row of equal-width text segments inside a rounded outline and lets a tap pick one. The
 * labels come from one attribute split at "|", and mSelectedIndex is the only state that changes:
 * the touch handler maps the lift-off x position to a segment, stores it through setSelectedIndex
 * to trigger a redraw, and then notifies the listener. Measuring sizes every segment to the widest
 * label plus margins when the size is wrap_content.
 */
package com.rallevik.superparttimejob.view.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallevik.superparttimejob.R;

/**
 * 分段选择控件：横向等分的几段文字，外框圆角，选中的一段填充颜色、文字变白；
 * 文字由属性segmentTexts给出，用"|"分隔，如"职位|企业"
 */
public class SegmentControl extends View {

    /**
     * If the attribute is missing or empty, the array stays empty, and drawing and touch handling
     * then do nothing.
     */
    private String[] mTexts = new String[0];
    // 边框、选中背景和未选中文字的颜色
    private int mColor;
    private float mTextSize;
    private float mCornerRadius;
    private float mStrokeWidth;
    /**
     * The selection starts at the first segment.
     */
    private int mSelectedIndex;

    private Paint mPaint;
    private RectF mRect = new RectF();

    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_segmentTexts);
        if (!TextUtils.isEmpty(texts)) {
            mTexts = texts.split("\\|");
        }
        mColor = a.getColor(R.styleable.SegmentControl_segmentColor, getResources().getColor(R.color.appColor));
        mTextSize = a.getDimension(R.styleable.SegmentControl_segmentTextSize,
                14 * getResources().getDisplayMetrics().scaledDensity);
        a.recycle();
        // The corner radius (4dp) and stroke (1dp) are fixed and cannot be set through attributes.
        mCornerRadius = 4 * density;
        mStrokeWidth = density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is set once here, and both onMeasure and onDraw measure with it.
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 自适应时每段宽度取最长文字加左右边距
        float maxTextWidth = 0;
        for (String text : mTexts) {
            maxTextWidth = Math.max(maxTextWidth, mPaint.measureText(text));
        }
        float density = getResources().getDisplayMetrics().density;
        // Every segment is as wide as the widest label plus 12dp on each side. For example, a 56px
        // label at density 2 gives (56 + 48) x 2 = 208px for two segments, plus padding.
        int width = (int) ((maxTextWidth + 24 * density) * mTexts.length) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The height is the text height plus 12dp plus vertical padding.
        int height = (int) (fm.descent - fm.ascent + 12 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTexts.length == 0) {
            return;
        }
        // Everything is inset by half the stroke, so the outline is not clipped at the view edges.
        float half = mStrokeWidth / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float itemWidth = (right - left) / mTexts.length;

        // 选中段的背景：两端的段带圆角
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        float selLeft = left + itemWidth * mSelectedIndex;
        mRect.set(selLeft, top, selLeft + itemWidth, bottom);
        // The round rect rounds all four corners of the selected segment. The extra rectangles
        // square off any side that touches a neighbour, so a middle segment is a plain rectangle
        // and only the outer ends stay rounded.
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        if (mSelectedIndex > 0) {
            canvas.drawRect(selLeft, top, selLeft + mCornerRadius, bottom, mPaint);
        }
        if (mSelectedIndex < mTexts.length - 1) {
            canvas.drawRect(selLeft + itemWidth - mCornerRadius, top, selLeft + itemWidth, bottom, mPaint);
        }

        // 外框和分隔线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        // Three segments need two dividers, at one third and two thirds of the inner width.
        for (int i = 1; i < mTexts.length; i++) {
            canvas.drawLine(left + itemWidth * i, top, left + itemWidth * i, bottom, mPaint);
        }

        // 文字
        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The baseline is shifted by half of ascent plus descent, so the labels sit vertically
        // centred in the box.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mTexts.length; i++) {
            // The selected label is white on the filled background; the others use the outline
            // color.
            mPaint.setColor(i == mSelectedIndex ? Color.WHITE : mColor);
            canvas.drawText(mTexts[i], left + itemWidth * i + itemWidth / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTexts.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The segment width comes from the padded width; for example, with a width of 300, no
            // padding and three segments, x = 150 gives index 1.
            float itemWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / mTexts.length;
            int index = (int) ((event.getX() - getPaddingLeft()) / itemWidth);
            // Taps beyond the last segment are ignored.
            if (index >= 0 && index < mTexts.length) {
                setSelectedIndex(index);
                if (mListener != null) {
                    mListener.onSegmentControlClick(index);
                }
            }
        }
        // Returning true consumes the whole gesture, which is needed to receive ACTION_UP. Only
        // the lift-off position decides the segment.
        return true;
    }

    /**
     * 设置选中的段（不回调监听）
     */
    public void setSelectedIndex(int index) {
        // An out-of-range index is ignored and leaves the current selection unchanged.
        if (index >= 0 && index < mTexts.length) {
            mSelectedIndex = index;
            invalidate();
        }
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    /**
     * 点击某一段的回调
     */
    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
