/*
 * Draws a vertical index bar of "#" and A–Z, each letter centred in an equal slot, and reports the
 * letter under the finger. onDraw caches the width and the slot height (measured height ÷ 27) the
 * first time they are zero. onTouchEvent maps the touch Y to a slot using that same slot height.
 * The listener is called each time the finger enters a new slot. setCurrentWord highlights a
 * letter set by the caller, separately from touch.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class WzhQuickBarView extends FrameLayout {

    private String[] words = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z",};

    // 高度
    private int viewHeight;
    // 宽度
    private int viewWidth;

    private Paint mPaint;

    /**
     * Slot of the last reported touch, or -1 when no finger is down.
     */
    private int mTouchIndex = -1;

    private OnWordChangerListener mOnWordChangerListener;

    public WzhQuickBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WzhQuickBarView(Context context) {
        this(context, null);
    }

    public WzhQuickBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setColor(Color.parseColor("#000000"));
        // Text size in pixels, not scaled for screen density.
        mPaint.setTextSize(25);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 默认是加粗
        // FrameLayout skips onDraw by default; without this the letters would never be drawn.
        setWillNotDraw(false); // ViewGroup默认不调用onDraw
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0.获取宽度和高度
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
        }
        // Computed only while zero, so a later size change keeps the first slot height.
        if (viewHeight == 0) {
            viewHeight = (getMeasuredHeight() / words.length);
        }

        // 1.绘制文本
        for (int i = 0; i < words.length; i++) {
            // 1.1文本的宽高
            float wordWidth = mPaint.measureText(words[i]);

            float wordX = viewWidth * 0.5f - wordWidth * 0.5f;
            float wordY = 0;
            Rect rect = new Rect();
            mPaint.getTextBounds(words[i], 0, words[i].length(), rect);
            float wordHeight = rect.height();
            // Baseline = middle of the slot + half the glyph height + the slot's offset. With a
            // slot of 40, a glyph height of 18 and i = 2, that is 20 + 9 + 80 = 109.
            wordY = viewHeight * 0.5f + wordHeight * 0.5f + viewHeight
                    * i;
            // The paint colour carries over between letters and draws; it is set per letter only
            // once a current word exists.
            if (!TextUtils.isEmpty(word)) {
                if (word.equals(words[i])) {
                    mPaint.setColor(Color.parseColor("#daed20"));
                } else {
                    mPaint.setColor(Color.parseColor("#000000"));
                }
            }

            // 绘制文本
            canvas.drawText(words[i], wordX, wordY, mPaint);
        }
    }

    private String word;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 1.获取当前焦点的位置
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 可以获取出索引值, 将所有按下的Y最为判断的条件
                // 还未绘制时每格高度为0, 不处理
                int touchIndex = viewHeight == 0 ? -1 : y / viewHeight;
                if (touchIndex >= 0 && touchIndex < words.length) {

                    // 1.监听的状态 mLastIndex mCurrentIndex
                    if (mTouchIndex != (y / viewHeight)) {
                        if (mOnWordChangerListener != null) {
                            mOnWordChangerListener.onWordChanger(words[touchIndex]);
                        }
                    }
                    // 2.更新状态
                    mTouchIndex = touchIndex;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the slot means the next press on the same letter is reported again.
                mTouchIndex = -1;
                break;
        }
        // 要在手指按下的时候改变画笔颜色
        invalidate();
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    public interface OnWordChangerListener {
        // 当前触摸的文本内容, 需要将文本内容传递出去
        void onWordChanger(String word);
    }

    public void setOnWordChangerListener(OnWordChangerListener onWordChangerListener) {
        mOnWordChangerListener = onWordChangerListener;
    }

    public void setCurrentWord(String word) {
        this.word = word;
        invalidate(); // 重新绘制视图
    }
}
