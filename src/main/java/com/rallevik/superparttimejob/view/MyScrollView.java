/*
 * A ScrollView that forwards every scroll position change, with the same four arguments, to one
 * optional ScrollListener.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollListener mScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the view has already scrolled when the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works as in a plain ScrollView.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 滚动监听，参数同onScrollChanged
     */
    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
