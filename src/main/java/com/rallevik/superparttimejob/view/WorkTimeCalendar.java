/*
 * Shows one month as a weekday header plus six rows of seven day cells, and pages between months
 * with horizontal slides. The flipper holds two MonthView pages that take turns: lastMonth and
 * nextMonth update the shared year and month, load them into the hidden page, animate it in, and
 * notify the date listener. Text marks, image marks and background colors live in three maps keyed
 * by "yyyy-MM-dd" strings, which both pages read. Each change invalidates the visible page, and
 * that page looks up every day's entries while drawing. A tap on a day cell is converted back into
 * row, column and date string for the click listener.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.rallevik.superparttimejob.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：一行星期加六行日期，上月/下月时左右滑动切换。
 * 日期可以加标记：图片（画在日期后面）、文字（画在日期下面，"circle"表示用圆圈圈出日期），
 * 也可以设置背景色；日期都用"yyyy-MM-dd"表示。
 * WorkCalendar（员工签到）也用这个类。
 */
public class WorkTimeCalendar extends ViewFlipper {

    /**
     * A text mark equal to this draws a ring around the day number instead of text under it.
     */
    private static final String MARK_CIRCLE = "circle";
    /**
     * The week starts on Sunday, matching firstCol, where Sunday is column 0.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows cover the worst case: a 31-day month starting on Saturday puts day 31 at index 6 +
     * 30 = 36, which is row 5.
     */
    private static final int ROWS_TOTAL = 6;
    private static final int COLS_TOTAL = 7;

    // 当前显示的年月，月份从1开始
    private int calendarYear;
    private int calendarMonth;
    /**
     * This is captured once at construction, and getThisday returns this same instance without
     * refreshing it.
     */
    private Date thisday = new Date();

    // 文字标记、图片标记、背景色（颜色资源id），key为yyyy-MM-dd
    private Map<String, String> textMarks = new HashMap<>();
    /**
     * The values are drawable resource ids.
     */
    private Map<String, Integer> drawableMarks = new HashMap<>();
    private Map<String, Integer> dayBgColors = new HashMap<>();

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public WorkTimeCalendar(Context context) {
        this(context, null);
    }

    public WorkTimeCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(thisday);
        calendarYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep calendarMonth in the range 1 to 12.
        calendarMonth = calendar.get(Calendar.MONTH) + 1;
        // 两页轮流显示，切换时先把要进来的一页设成新的月份
        for (int i = 0; i < 2; i++) {
            MonthView monthView = new MonthView(context);
            // Both pages start on the current month. Before each switch, only the hidden page is
            // given the new month.
            monthView.setMonth(calendarYear, calendarMonth);
            addView(monthView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * 今天
     */
    public Date getThisday() {
        return thisday;
    }

    /**
     * 上一个月
     */
    public void lastMonth() {
        // January wraps back to December of the previous year; for example, 2024/1 becomes
        // 2023/12. The fields must be updated before showMonth, which loads them into the page.
        if (calendarMonth == 1) {
            calendarYear--;
            calendarMonth = 12;
        } else {
            calendarMonth--;
        }
        showMonth(false);
    }

    /**
     * 下一个月
     */
    public void nextMonth() {
        // December wraps forward to January of the next year.
        if (calendarMonth == 12) {
            calendarYear++;
            calendarMonth = 1;
        } else {
            calendarMonth++;
        }
        showMonth(true);
    }

    private void showMonth(boolean next) {
        // With exactly two children, 1 minus the displayed index is always the hidden page.
        MonthView nextView = (MonthView) getChildAt(1 - getDisplayedChild());
        nextView.setMonth(calendarYear, calendarMonth);
        // Going forward, the new page enters from the right (1 to 0) while the old one leaves to
        // the left (0 to -1). Going back mirrors this.
        setInAnimation(slide(next ? 1 : -1, 0));
        setOutAnimation(slide(0, next ? -1 : 1));
        // With two pages, showNext and showPrevious both land on the other page. The branch keeps
        // the flipper's own order consistent with the direction.
        if (next) {
            showNext();
        } else {
            showPrevious();
        }
        if (onCalendarDateChangedListener != null) {
            // The listener receives the new year and a 1-based month once the switch has started.
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    private Animation slide(float fromX, float toX) {
        // RELATIVE_TO_PARENT makes the x values fractions of the parent width. The y values stay
        // at 0, so the slide is purely horizontal.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 加图片标记
     */
    public void addMark(Date date, int drawableRes) {
        // A second call for the same day replaces its image. Text marks sit in a separate map, so
        // a day can have both.
        drawableMarks.put(format(date), drawableRes);
        refresh();
    }

    /**
     * 加文字标记，"circle"为圆圈
     */
    public void addMark(Date date, String text) {
        addMark(format(date), text);
    }

    /**
     * The key must be zero-padded "yyyy-MM-dd" text exactly as format builds it, or no drawn day
     * will ever match it.
     */
    public void addMark(String date, String text) {
        textMarks.put(date, text);
        refresh();
    }

    /**
     * 去掉这一天的标记
     */
    public void removeMark(String date) {
        // This clears both text and image marks but keeps any background color, which has its own
        // remover.
        textMarks.remove(date);
        drawableMarks.remove(date);
        refresh();
    }

    /**
     * 设置这一天的背景色
     *
     * @param colorRes 颜色资源id
     */
    public void setCalendarDayBgColor(String date, int colorRes) {
        // The color is stored as a resource id and resolved to a color value only at draw time.
        dayBgColors.put(date, colorRes);
        refresh();
    }

    public void removeCalendarDayBgColor(String date) {
        dayBgColors.remove(date);
        refresh();
    }

    private void refresh() {
        // Only the visible page is redrawn. The hidden page is invalidated by setMonth before it
        // is next shown.
        getCurrentView().invalidate();
    }

    private static String format(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The month is converted to 1-based so keys built from a Date match those built while
        // drawing.
        return format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static String format(int year, int month, int day) {
        // Fields are zero-padded, so 2024, 3, 5 becomes "2024-03-05".
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    /**
     * 一个月的日期格子
     */
    private class MonthView extends View {

        private int year;
        private int month;
        /**
         * The header height and row height are fixed at 30dp and 48dp, converted to pixels.
         */
        private float weekHeight;
        private float cellHeight;
        /**
         * Movement smaller than this between down and up counts as a tap rather than a drag.
         */
        private int touchSlop;
        private float downX, downY;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * A single FontMetrics is filled in again for each text size, which avoids allocating
         * objects during onDraw.
         */
        private Paint.FontMetrics fm = new Paint.FontMetrics();

        MonthView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            weekHeight = 30 * density;
            cellHeight = 48 * density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setMonth(int year, int month) {
            this.year = year;
            this.month = month;
            invalidate();
        }

        // 本月1号在第一行的列（星期日为0）
        private int firstCol() {
            Calendar calendar = Calendar.getInstance();
            // clear resets the time-of-day fields, so the calendar points exactly at the first of
            // the month.
            calendar.clear();
            calendar.set(year, month - 1, 1);
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the column from 0 to 6.
            return calendar.get(Calendar.DAY_OF_WEEK) - 1;
        }

        private int daysOfMonth() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            // This gives the real month length, for example 29 for February 2024.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is always the header plus six rows, even for months that use only five,
            // so paging never changes the view's height.
            int height = (int) (weekHeight + cellHeight * ROWS_TOTAL);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            float cellWidth = getWidth() / (float) COLS_TOTAL;
            int appColor = getResources().getColor(R.color.appColor);

            // 星期
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(13 * scaledDensity);
            paint.setColor(Color.parseColor("#999999"));
            paint.getFontMetrics(fm);
            for (int col = 0; col < COLS_TOTAL; col++) {
                // The text is centred in each column, and half of ascent plus descent is
                // subtracted to centre it vertically in the header.
                canvas.drawText(WEEK[col], cellWidth * col + cellWidth / 2, weekHeight / 2 - (fm.ascent + fm.descent) / 2, paint);
            }

            int firstCol = firstCol();
            int days = daysOfMonth();
            // Each day circle leaves a 3dp margin inside its cell; for example, a 40dp by 48dp
            // cell gives 20 - 3 = 17dp.
            float radius = Math.min(cellWidth, cellHeight) / 2 - 3 * getResources().getDisplayMetrics().density;
            for (int day = 1; day <= days; day++) {
                // Cells are numbered from the top left. With firstCol 3, day 5 is index 7, which
                // is row 1, column 0.
                int index = firstCol + day - 1;
                float cx = cellWidth * (index % COLS_TOTAL) + cellWidth / 2;
                float cy = weekHeight + cellHeight * (index / COLS_TOTAL) + cellHeight / 2;
                String date = format(year, month, day);
                String textMark = textMarks.get(date);
                Integer drawableMark = drawableMarks.get(date);
                Integer bgColor = dayBgColors.get(date);

                // 背景色
                if (bgColor != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(bgColor));
                    canvas.drawCircle(cx, cy, radius, paint);
                }
                // 图片标记
                if (drawableMark != null) {
                    Drawable drawable = getResources().getDrawable(drawableMark);
                    int r = (int) radius;
                    // The image fills the square around the same circle that the background uses.
                    drawable.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
                    drawable.draw(canvas);
                }
                // 圆圈标记
                if (MARK_CIRCLE.equals(textMark)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(getResources().getDisplayMetrics().density);
                    paint.setColor(appColor);
                    canvas.drawCircle(cx, cy, radius, paint);
                }

                // 日期，下面有文字标记时日期上移
                boolean hasText = textMark != null && !MARK_CIRCLE.equals(textMark);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(15 * scaledDensity);
                // The number is white on a colored background and dark grey elsewhere.
                paint.setColor(bgColor != null ? Color.WHITE : Color.parseColor("#333333"));
                paint.getFontMetrics(fm);
                // The number moves up by a third of the radius, leaving room for the small label
                // centred half a radius below the cell centre.
                float dayY = hasText ? cy - radius / 3 : cy;
                canvas.drawText(String.valueOf(day), cx, dayY - (fm.ascent + fm.descent) / 2, paint);
                if (hasText) {
                    paint.setTextSize(10 * scaledDensity);
                    paint.getFontMetrics(fm);
                    canvas.drawText(textMark, cx, cy + radius / 2 - (fm.ascent + fm.descent) / 2, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true on ACTION_DOWN is what makes the view receive the matching
                    // ACTION_UP.
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap counts only if the finger moved less than the slop on both axes and
                    // lifted below the weekday header.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                            && event.getY() > weekHeight) {
                        int col = (int) (event.getX() / (getWidth() / (float) COLS_TOTAL));
                        int row = (int) ((event.getY() - weekHeight) / cellHeight);
                        // This reverses the index formula; for example, row 1, column 0 with
                        // firstCol 3 gives 7 - 3 + 1 = 5.
                        int day = row * COLS_TOTAL + col - firstCol() + 1;
                        // This rejects the empty cells before day 1 and after the last day, as
                        // well as taps past the sixth row or the last column.
                        if (col < COLS_TOTAL && row < ROWS_TOTAL && day >= 1 && day <= daysOfMonth()
                                && onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(row, col, format(year, month, day));
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * 点击日期，dateFormat为yyyy-MM-dd
     */
    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    /**
     * 切换月份，month从1开始
     */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
