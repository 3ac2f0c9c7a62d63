/*
 * Shows a monthly calendar of logged work hours and lets the user set the hours for a day.
 * initData wires the calendar listeners, sets the month key and header, circles today and calls
 * getNote. getNote posts the month, parses "total" and "list" into workTimeCount and
 * mWorkTimeList, then setCalendarInfo marks each recorded day with its hours and a background
 * color. Tapping a day opens WorkTimeDialog seeded with that day's stored hours, and a choice goes
 * to addNote, which clears the list, strips the marks when the hours are 0, and calls getNote
 * again. The arrow buttons move the calendar, and onCalendarDateChanged updates the key and
 * fetches again.
 */
package com.rallevik.superparttimejob.activity.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rallevik.superparttimejob.R;
import com.rallevik.superparttimejob.activity.base.BaseActivity;
import com.rallevik.superparttimejob.dialog.WorkTimeDialog;
import com.rallevik.superparttimejob.model.WorkTimeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;
import com.rallevik.superparttimejob.view.WorkTimeCalendar;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工时记录
 */

public class WorkMemorandumActivity extends BaseActivity implements WorkTimeCalendar.OnCalendarClickListener,
        WorkTimeCalendar.OnCalendarDateChangedListener {
    @BindView(R.id.wc_date)
    WorkTimeCalendar wcDate;
    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_time_count)
    TextView tvTimeCount;

    /**
     * Day records for the fetched month; getTimeFromDate reads a tapped day's hours from here and
     * setCalendarInfo draws from it.
     */
    private List<WorkTimeModel> mWorkTimeList = new ArrayList<>();   //存储
    /**
     * Month key sent to the server as year, "-", month, with no zero padding, so a month value of
     * 3 goes out as "-3".
     */
    private String date;
    /**
     * Total hours shown in tvTimeCount; it starts at 0.0, so the first text reads "0.0个小时".
     */
    private double workTimeCount;

    @Override
    protected void initData() {
        wcDate.setOnCalendarClickListener(this);
        wcDate.setOnCalendarDateChangedListener(this);
        date = wcDate.getCalendarYear() + "-" + wcDate.getCalendarMonth();
        tvDate.setText(wcDate.getCalendarYear() + "年" + wcDate.getCalendarMonth() + "月");
        tvTimeCount.setText(workTimeCount + "个小时");   //默认0小时
        // Today gets a "circle" mark before any hours are drawn.
        wcDate.addMark(wcDate.getThisday(), "circle");    //圈出今天
        getNote();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("工时备忘录");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_work_time;
    }

    //格式化日期
    private String format(Date d) {
        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; a month index
        // of 3 and a day of 7 become "04" and "07". These strings are compared with the records'
        // dates and with the tapped date.
        return addZero(d.getYear() + 1900, 4) + "-" + addZero(d.getMonth() + 1, 2) + "-"
                + addZero(d.getDate(), 2);
    }

    /**
     * Left-pads i with zeros to count digits: with count 2, 5 becomes "05"; with count 4, 7
     * becomes "0007". Values that are already wide enough, and any other count, come back as plain
     * digits.
     */
    private static String addZero(int i, int count) {
        if (count == 2) {
            if (i < 10) return "0" + i;
        } else if (count == 4) {
            if (i < 10) return "000" + i;
            if (i < 100 && i > 10) return "00" + i;
            if (i < 1000 && i > 100) return "0" + i;
        }

        return "" + i;
    }

    //点击日历时间
    @Override
    public void onCalendarClick(int row, int col, final String dateFormat) {
        // The dialog starts with the hours already stored for that day, or "" when none are
        // stored.
        WorkTimeDialog dialog = new WorkTimeDialog(this, dateFormat, getTimeFromDate(dateFormat), new WorkTimeDialog.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The chosen text is sent as the new hours for the tapped day.
                addNote(dateFormat, text);
            }
        });
        dialog.showDialog();
    }

    //日期改变监听
    @Override
    public void onCalendarDateChanged(int year, int month) {
        tvDate.setText(year + "年" + month + "月");
        date = year + "-" + month;
        getNote();
    }

    //设置日期数据
    private void setCalendarInfo() {
        // The total is written before the empty check, so a month with no records still shows its
        // total.
        tvTimeCount.setText(workTimeCount + "个小时");
        if (mWorkTimeList == null || mWorkTimeList.size() == 0) {
            return;
        }
        for (int i = 0; i < mWorkTimeList.size(); i++) {
            // When a record falls on today, the circle is removed so the hours mark takes its
            // place.
            if (mWorkTimeList.get(i).getDate().equals(format(wcDate.getThisday()))) {
                wcDate.removeMark(format(wcDate.getThisday()));
            }
            wcDate.addMark(mWorkTimeList.get(i).getDate(), mWorkTimeList.get(i).getHour() + "");   //日期和时间
            wcDate.setCalendarDayBgColor(mWorkTimeList.get(i).getDate(), R.color.appColor);         //背景色
        }
    }

    //获取工时记备忘录
    private void getNote() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("date", date);     //年-月
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_MY_NOTE, map,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optDouble gives NaN when "total" is absent.
                            workTimeCount = jsonObject.optDouble("total");
                            JSONArray list = jsonObject.optJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                // Each element is turned back into JSON text and parsed by WzhGson
                                // into a WorkTimeModel, then appended to the current list.
                                mWorkTimeList.add(WzhGson.fromJson(list.optJSONObject(i).toString(), WorkTimeModel.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException, so the calendar and total reflect
                        // whatever was parsed.
                        setCalendarInfo();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    //添加工时备忘
    private void addNote(final String date, final String time) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("date", date);
        map.put("hour", time);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.ADD_NOTE, map,
                new WzhRequestCallback<WorkTimeModel>() {
                    @Override
                    public void onResponse(WorkTimeModel response) {
                        // The list is emptied so the getNote call below appends into an empty
                        // list.
                        mWorkTimeList.clear();
                        // Zero hours removes the day's background and mark. The time text must
                        // parse as a number, otherwise parseDouble throws NumberFormatException.
                        if (Double.parseDouble(time) == 0) {
                            wcDate.removeCalendarDayBgColor(date);
                            wcDate.removeMark(date);
                            //如果是点击了今天的日期，清除其他工时后，目前的逻辑会把今天的小圆点也去掉，所以这里添加一下
                            if (date.equals(format(wcDate.getThisday()))) {
                                wcDate.addMark(wcDate.getThisday(), "circle");
                            }
                        }
                        // Fetches the month again so the marks and the total are redrawn from the
                        // server.
                        getNote();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    //通过日期获取时间
    private String getTimeFromDate(String date) {
        // An empty result, like a date with no record, gives "" as the dialog's starting value.
        if (mWorkTimeList == null || mWorkTimeList.size() == 0) {
            return "";
        }
        for (int i = 0; i < mWorkTimeList.size(); i++) {
            // TextUtils.equals also handles a null date on either side.
            if (TextUtils.equals(mWorkTimeList.get(i).getDate(), date)) {
                return mWorkTimeList.get(i).getHour() + "";
            }
        }
        return "";
    }

    //获取所有时间
    private double getTimeCount() {
        // Resets the total and sums the hours of the loaded records; records of 4 and 3.5 give
        // 7.5.
        workTimeCount = 0;
        if (mWorkTimeList == null || mWorkTimeList.size() == 0) {
            return workTimeCount;
        }
        for (int i = 0; i < mWorkTimeList.size(); i++) {
            workTimeCount += mWorkTimeList.get(i).getHour();
        }
        return workTimeCount;
    }

    @OnClick({R.id.iv_previous, R.id.iv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_previous:
                // Only the calendar is moved here; this activity reloads its data in
                // onCalendarDateChanged.
                wcDate.lastMonth();
                break;
            case R.id.iv_next:
                wcDate.nextMonth();
                break;
        }
    }
}
