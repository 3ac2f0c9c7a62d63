/*
 * Reuses WorkTimeCalendar unchanged for staff sign-in: both constructors only pass through, so
 * marks, colors and paging behave identically.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 员工签到月历：与工时备忘录的月历相同（图片标记和背景色），见WorkTimeCalendar
 */
public class WorkCalendar extends WorkTimeCalendar {

    public WorkCalendar(Context context) {
        super(context);
    }

    public WorkCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
