/*
 * Rotates a list of strings through a TextSwitcher that has two TextView children. A main-looper
 * Handler message advances the index, writes the next string into the hidden child, calls
 * showNext, and then posts itself again after the still time until stopAutoScroll removes it.
 * makeView builds both children with the shared style and a click listener that reports the
 * current index modulo the list size. setAnimTime supplies slide-up animations, and setTextList
 * resets the index so that the next tick shows the first entry.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的文字（头条）：每隔一段时间从下往上切换到列表中的下一条，点击回调当前条目的位置
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * This is the only message code. Both start and stop remove any pending copies, so at most one
     * loop runs.
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;

    private float mTextSize = 16;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    // 每条停留的时间
    private long mStillTime = 3000L;
    // 当前显示的条目，-1表示还没有显示
    private int currentId = -1;
    private ArrayList<String> textList = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * The handler is bound to the main looper, so handleMessage touches the views on the UI thread
     * whichever thread calls start.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_START_AUTO_SCROLL) {
                // With an empty list the loop still posts itself again, so strings supplied later
                // start showing on a following tick without another start call.
                if (textList.size() > 0) {
                    // The first tick moves -1 to 0. With three strings, the ticks show 0, 1, 2, 0
                    // and so on.
                    currentId++;
                    // 文字写到没显示的那个子View再切换（同TextSwitcher.setText，按当前显示的位置取）
                    ((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(textList.get(currentId % textList.size()));
                    // showNext swaps to the child that was just filled and plays whatever in and
                    // out animations are set.
                    showNext();
                }
                sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, mStillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView to create the two children, and the handler and setText rely
        // on both of them existing.
        setFactory(this);
    }

    /**
     * 设置文字样式
     *
     * @param textSize  文字大小(sp)
     * @param padding   内边距(px)
     * @param textColor 文字颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        // This restyles the children that already exist. The stored fields cover any child that
        // makeView creates later.
        for (int i = 0; i < getChildCount(); i++) {
            styleTextView((TextView) getChildAt(i));
        }
    }

    /**
     * 设置切换动画的时间
     */
    public void setAnimTime(long animDuration) {
        // The incoming text starts one own height below and rises to rest; the outgoing text rises
        // from rest by one own height, so items scroll bottom to top.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置每条文字停留的时间
     */
    public void setTextStillTime(long time) {
        // The value is read each time the handler posts again, so a change applies from the next
        // delay onward.
        mStillTime = time;
    }

    /**
     * 设置数据，从第一条重新开始
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        // After -1, the next tick shows index 0, and clicks are ignored until that tick runs.
        currentId = -1;
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        // Removing pending messages first prevents a second parallel loop when start is called
        // twice. The first switch then happens at once rather than after a delay.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        styleTextView(t);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A currentId of -1 means nothing has been shown yet, so there is no item to
                // report.
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        });
        return t;
    }

    private void styleTextView(TextView t) {
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        // The size is interpreted as sp, so it follows the user's font scale.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
