/*
 * Lets the user pick a date and time within a range fixed at construction, using up to five
 * NumberPicker columns in a bottom dialog that is built on the first show. selectedCalendar is the
 * shared state. show parses and clamps the starting value; each column change reads all columns
 * into it, and updatePickers then narrows every column's range from year down to minute and writes
 * the clamped values back. The select button reads the columns once more and passes the result to
 * the ResultHandler. The mode flags take effect at the next show.
 */
package com.rallevik.superparttimejob.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：年、月、日、时、分各一列，可选范围为构造时给的开始和结束时间；
 * 确定后回调ResultHandler，结果格式总是"yyyy-MM-dd HH:mm"（没显示的部分取当前选中的值）
 */
public class CustomDatePicker implements View.OnClickListener {

    /**
     * The result always uses this pattern, although parse also accepts date-only input.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private ResultHandler handler;
    /**
     * Start and end are parsed once in the constructor, and every later range check uses them.
     */
    private Calendar startCalendar, endCalendar, selectedCalendar;
    // 是否显示时、分
    private boolean showSpecificTime;
    // 只显示时、分（不选日期，时分不受开始结束时间限制）
    private boolean onlyShowSpecificTime;
    // 只显示年、月
    private boolean showYearAndMonth;
    // 是否循环滚动
    private boolean isLoop = true;
    private String title;

    /**
     * This is null until the first show, which builds it along with the views below.
     */
    private Dialog datePickerDialog;
    private TextView tvTitle;
    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;

    /**
     * @param startDate 最早可选的时间，"yyyy-MM-dd HH:mm"
     * @param endDate   最晚可选的时间，"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
        selectedCalendar = Calendar.getInstance();
    }

    /**
     * "yyyy-MM-dd HH:mm"或"yyyy-MM-dd"（时分为00:00）
     */
    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Strings longer than 10 characters use the minute pattern, so "2024-05-01" parses as
            // midnight. If parsing fails, the calendar keeps the current time.
            calendar.setTime(new SimpleDateFormat(time.length() > 10 ? FORMAT : "yyyy-MM-dd", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, R.style.DialogBlackBgStyle);
        View view = WzhUiUtil.getContentView(context, R.layout.dialog_date_picker);
        datePickerDialog.setContentView(view);
        Window window = datePickerDialog.getWindow();
        window.setWindowAnimations(R.style.pop_translate_up);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WzhUiUtil.getScreenWidth();
        window.setAttributes(lp);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_select).setOnClickListener(this);
        npYear = (NumberPicker) view.findViewById(R.id.np_year);
        npMonth = (NumberPicker) view.findViewById(R.id.np_month);
        npDay = (NumberPicker) view.findViewById(R.id.np_day);
        npHour = (NumberPicker) view.findViewById(R.id.np_hour);
        npMinute = (NumberPicker) view.findViewById(R.id.np_minute);
        // One listener serves all columns. Any change recomputes every range, so changing the year
        // can shrink the month range and pull the day back in line.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readSelected();
                updatePickers();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);
        npDay.setOnValueChangedListener(listener);
        npHour.setOnValueChangedListener(listener);
        npMinute.setOnValueChangedListener(listener);
    }

    /**
     * 显示对话框
     *
     * @param time 初始选中的时间，"yyyy-MM-dd"或"yyyy-MM-dd HH:mm"，超出范围时取边界
     */
    public void show(String time) {
        // The dialog is built once and reused, together with the column references kept in the
        // fields.
        if (datePickerDialog == null) {
            initDialog();
        }
        selectedCalendar = parse(time);
        // Time-only mode skips the range clamp because the date columns are hidden and the time
        // columns run the full day.
        if (!onlyShowSpecificTime) {
            if (selectedCalendar.before(startCalendar)) {
                selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            } else if (selectedCalendar.after(endCalendar)) {
                selectedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
            }
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        // Visibility is set from the flags on every show, so setters called since the last show
        // take effect here.
        int dateVisibility = onlyShowSpecificTime ? View.GONE : View.VISIBLE;
        npYear.setVisibility(dateVisibility);
        npMonth.setVisibility(dateVisibility);
        npDay.setVisibility(onlyShowSpecificTime || showYearAndMonth ? View.GONE : View.VISIBLE);
        int timeVisibility = showSpecificTime || onlyShowSpecificTime ? View.VISIBLE : View.GONE;
        npHour.setVisibility(timeVisibility);
        npMinute.setVisibility(timeVisibility);
        // The columns get their ranges and values from selectedCalendar before the dialog appears.
        updatePickers();
        datePickerDialog.show();
    }

    /**
     * 把各列的值读到selectedCalendar
     */
    private void readSelected() {
        int year = npYear.getValue();
        int month = npMonth.getValue();
        int day = npDay.getValue();
        // In time-only mode the hidden date columns do not drive the result, so the date part is
        // taken from selectedCalendar.
        if (onlyShowSpecificTime) {
            year = selectedCalendar.get(Calendar.YEAR);
            month = selectedCalendar.get(Calendar.MONTH) + 1;
            day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        }
        selectedCalendar.clear();
        // Setting day 1 first lets getActualMaximum report the chosen month's length, and the day
        // is then capped to it. For example, a selected 31 becomes 30 when the month changes to
        // April.
        selectedCalendar.set(year, month - 1, 1, npHour.getValue(), npMinute.getValue());
        selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * 按开始、结束时间重设各列的范围，并把选中值限制在范围内
     */
    private void updatePickers() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectedCalendar.get(Calendar.MINUTE);
        // Time-only mode gives the full 0 to 23 and 0 to 59 ranges and leaves the date untouched.
        if (onlyShowSpecificTime) {
            setRange(npHour, 0, 23, hour, "时");
            setRange(npMinute, 0, 59, minute, "分");
            return;
        }
        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

        // Each column's range depends on the clamped values above it. Months are limited only in
        // the start or end year, days only in the start or end month, and hours and minutes only
        // on the start or end day. For example, with a start of 2024-03-15 10:30 and 2024-03-10
        // selected, the day is clamped to 15; since that is the start day, the hours begin at 10.
        year = setRange(npYear, startYear, endYear, year, "年");
        month = setRange(npMonth, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month, "月");
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.clear();
        monthCalendar.set(year, month - 1, 1);
        boolean startMonthSelected = year == startYear && month == startMonth;
        boolean endMonthSelected = year == endYear && month == endMonth;
        day = setRange(npDay, startMonthSelected ? startDay : 1,
                endMonthSelected ? endDay : monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day, "日");
        boolean startDaySelected = startMonthSelected && day == startDay;
        boolean endDaySelected = endMonthSelected && day == endDay;
        hour = setRange(npHour, startDaySelected ? startHour : 0, endDaySelected ? endHour : 23, hour, "时");
        minute = setRange(npMinute, startDaySelected && hour == startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endDaySelected && hour == endHour ? endCalendar.get(Calendar.MINUTE) : 59, minute, "分");
        // The clamped values are written back so that selectedCalendar matches what the columns
        // show.
        selectedCalendar.clear();
        selectedCalendar.set(year, month - 1, day, hour, minute);
    }

    /**
     * 设置一列的范围和选中值
     *
     * @return 限制在范围内的选中值
     */
    private int setRange(NumberPicker picker, int min, int max, int value, String unit) {
        // One label is built per value; for example, min 1, max 12 and unit "月" give "01月" to
        // "12月".
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format(Locale.CHINA, "%02d", min + i) + unit;
        }
        // The old labels are cleared before min and max change, so they are never paired with a
        // range of a different length. The new labels are set only after the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        // Out-of-range values are clamped to the nearer end; for example, 5 in the range 10 to 23
        // becomes 10.
        picker.setValue(Math.max(min, Math.min(value, max)));
        picker.setWrapSelectorWheel(isLoop);
        // The value the picker actually holds is returned, and the caller bases the next column's
        // range on it.
        return picker.getValue();
    }

    /**
     * 是否显示时、分
     */
    public void showSpecificTime(boolean show) {
        // This and the other mode setters are read by show, so they apply the next time the dialog
        // opens.
        showSpecificTime = show;
    }

    /**
     * 只显示时、分
     */
    public void onlyShowSpecificTime(boolean show) {
        onlyShowSpecificTime = show;
    }

    /**
     * 只显示年、月
     */
    public void showYearAndMonth(boolean show) {
        showYearAndMonth = show;
    }

    /**
     * 是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // 以各列当前显示的值为准
                readSelected();
                // The dialog is dismissed before the handler runs, so the handler sees it already
                // closed.
                datePickerDialog.dismiss();
                if (handler != null) {
                    // The full pattern is always used, so when hours and minutes are hidden, those
                    // parts carry whatever selectedCalendar holds.
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                }
                break;
            case R.id.tv_cancel:
                datePickerDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
