/*
 * A ViewPager that takes a gesture from its children only when the move is mainly horizontal and
 * longer than the system touch slop. Otherwise it leaves the decision to the normal ViewPager
 * logic.
 */
package com.galdedex.wzh_lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WzhConflictViewPager extends ViewPager {

	private int x;
	private int y;


	public WzhConflictViewPager(Context context) {
		super(context);
	}

	public WzhConflictViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {


		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the down position so each later move is measured from where the gesture began.
			x = (int) ev.getX();
			y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			int lastX = (int) ev.getX();
			int lastY = (int) ev.getY();

			// Only a horizontal movement beyond the touch slop makes this pager take the gesture
			// from its children.
			if (Math.abs(lastX - x) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(lastX - x) > Math.abs(lastY - y)) {

				return true;
			}

		}

		return super.onInterceptTouchEvent(ev);

	}

}
