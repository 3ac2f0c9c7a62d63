/*
 * Swipe-to-refresh container that stops intercepting a gesture once it is judged to be a
 * horizontal drag, so horizontally scrolling children keep it. ACTION_DOWN records the start
 * point. A move whose horizontal distance exceeds the touch slop and also the vertical distance
 * sets isDrag. From then on every move returns false until UP or CANCEL clears the flag; all other
 * cases defer to SwipeRefreshLayout. Only the attribute-taking constructor exists.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.galdedex.wzh_lib.R;

public class WzhSwipeRefreshLayout extends SwipeRefreshLayout {

    private int startX;
    private int startY;

    private int mTouchSlop;
    private boolean isDrag;

    public WzhSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**
         * 指定刷新图标的颜色顺序
         */
        setColorSchemeResources(R.color.blue_text,
                R.color.deep_blue,
                R.color.blue);
        // The platform's scaled distance a finger must travel before movement counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 已判定为横向拖动时不拦截
                if (isDrag) {
                    // Once a gesture is judged horizontal, the vertical distance is no longer
                    // checked for the rest of it.
                    return false;
                }
                // 1.得到滑动后的X Y
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                // 2.计算偏移量
                int disX = endX - startX;
                int disY = endY - startY;

                // Example with a slop of 16: dx 30, dy 10 is horizontal and is left to the child;
                // dx 30, dy 40 goes to SwipeRefreshLayout.
                if (Math.abs(disX) > mTouchSlop
                        && Math.abs(disX) > Math.abs(disY)) {
                    isDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
