/*
 * Draws a vertical wheel of Pickers labels with the selected item centred, shrinking and fading
 * the other labels with distance. Dragging changes mMoveLen and steps mCurrentSelected each time
 * the drag passes half a row. On release the offset snaps to zero, a tap picks the touched row,
 * and the listener then receives the current item. setData and setSelected change the selection
 * without calling the listener.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rallevik.superparttimejob.model.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项居中显示，上下各显示两项；上下拖动切换选中项，松手后停在最近的一项，
 * 点击上下的某一项也会选中它；选中项改变时回调onSelectListener
 */
public class PicketScrollView extends View {

    // 居中项上下各显示的条数
    private static final int SHOW_COUNT = 2;

    /**
     * A private copy, so later changes to the list passed to setData do not reach the view.
     */
    private List<Pickers> mDataList = new ArrayList<>();
    // 选中项
    private int mCurrentSelected;
    // 每一项的高度
    private float mItemHeight;
    // 拖动的偏移量
    private float mMoveLen;
    /**
     * Y of the previous event, used to add each move as a delta; mDownY keeps the press position
     * so a tap can be told from a drag.
     */
    private float mLastDownY;
    private float mDownY;
    private int mTouchSlop;

    private Paint mPaint;
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mSelectedColor = Color.parseColor("#333333");
    private int mNormalColor = Color.parseColor("#999999");

    private onSelectListener mSelectListener;

    public PicketScrollView(Context context) {
        this(context, null);
    }

    public PicketScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mItemHeight = 44 * getResources().getDisplayMetrics().density;
        mMaxTextSize = 18 * scaledDensity;
        mMinTextSize = 14 * scaledDensity;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<Pickers> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 设置选中项（不回调监听）
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, 5 × 44 dp = 220 dp; resolveSize lets an exact or tighter parent
        // height win.
        int height = resolveSize((int) (mItemHeight * (SHOW_COUNT * 2 + 1)), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // One row beyond the visible rows is drawn on each side, so a row sliding in during a drag
        // is already there.
        for (int i = mCurrentSelected - SHOW_COUNT - 1; i <= mCurrentSelected + SHOW_COUNT + 1; i++) {
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
            // 离中心越远字越小越淡
            float scale = Math.max(0, 1 - Math.abs(y - centerY) / (mItemHeight * (SHOW_COUNT + 1)));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2 ? mSelectedColor : mNormalColor);
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting by half of ascent plus descent puts the text's vertical middle on y.
            canvas.drawText(mDataList.get(i).getShowContent(), x, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches go to the default View handling, which also keeps performSelect
        // from indexing an empty list.
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastDownY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半项就换选中项，两端不能再拖
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // At either end the drag offset is pinned to zero, so the wheel cannot be pulled
                // past the first or last item.
                if ((mCurrentSelected == 0 && mMoveLen > 0)
                        || (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
                    mMoveLen = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within the touch slop of the press point.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // 点击：选中点到的那一项
                    int offset = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    int index = mCurrentSelected + offset;
                    if (index >= 0 && index < mDataList.size()) {
                        mCurrentSelected = index;
                    }
                    performClick();
                }
                // No animation: the wheel jumps straight to the centred row.
                mMoveLen = 0;
                invalidate();
                // The listener is called on every release, even when the selection did not change.
                performSelect();
                break;
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
            default:
                break;
        }
        return true;
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    /**
     * 选中监听
     */
    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
