/*
 * A ViewPager whose touch handling catches an IllegalArgumentException thrown by the base class.
 * It prints the exception and reports the event as not handled or not intercepted, instead of
 * letting it propagate.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WzhBigImgViewpager extends ViewPager {

	public WzhBigImgViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException t) {
			t.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException t) {
			t.printStackTrace();
		}
		return false;
	}

}
