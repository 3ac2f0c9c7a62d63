/*
 * Static helpers convert time units to milliseconds, parse and format "yyyy-MM-dd HH:mm:ss"
 * strings, and build relative-time and countdown text. getPublishTime and getCountDownTime both
 * parse through the string-to-millisecond helpers, which return 0 when parsing fails, and then
 * split a millisecond difference into units. The inner WzhDownTime runs a one-second loop on its
 * Handler. Its setDownTime computes the text, stores it in a DownTimeInfo, notifies the listener
 * and schedules the next call to itself, until getCountDownTime returns null.
 */
package com.galdedex.wzh_lib.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WzhTimeUtil {
	
	/**
	 * 秒-->毫秒
	 * @param second
	 * @return
	 */
	public static long secondMillisecond(int second){
		// The long literal makes the product long, so large second counts do not overflow int. The
		// larger units build on it: one day is 24 × 60 × 60 × 1000 = 86,400,000.
		return second*1000l;
	}
	
	/**
	 * 分钟-->毫秒
	 * @param minute
	 * @return
	 */
	public static long minuteMillisecond(int minute){
		return minute*secondMillisecond(60);
	}
	/**
	 * 小时-->毫秒
	 */
	public static long hourMillisecond(int hour){
		return hour*minuteMillisecond(60);
	}
	/**
	 * 天-->毫秒
	 */
	public static long dayMillisecond(int day){
		return day*hourMillisecond(24);
	}
	
	/**
	 * 获取指定日期的时间毫秒  yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static long allDateTimeMillisecond(String date){
		// Stays 0 when parsing fails, so a bad string reads as the epoch.
		long time = 0;
		try {
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date dt = inputFormat.parse(date); 
			time = dt.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 获取当前时间的下一天
	 */
	public static String getNextDate(){
		// Adds one calendar day to now and formats only down to the minute, dropping the seconds.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return sf.format(c.getTime());
	}
	
	public static long convertStringDate2long(String date,String dateFormat){
		// Works like allDateTimeMillisecond but with a caller-supplied pattern, and also gives 0
		// on a parse failure.
		long time = 0;
		SimpleDateFormat inputFormat = new SimpleDateFormat (dateFormat); 
		try {
			Date dt = inputFormat.parse(date);
			time = dt.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return time;
	}
	
	/**
	 * 
	 * @param createDate  yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getPublishTime(String createDate) {
		if (TextUtils.isEmpty(createDate)) {
			return "";
		}
		String pushStr = "";

		// 获取当前时间毫秒
		long currentTimeMillis = System.currentTimeMillis();
		// 获取创建时间毫秒
		long createTimeMillis = convertStringDate2long(createDate,
				"yyyy-MM-dd HH:mm:ss");
		// 所差时间 毫秒
		long diffTime = currentTimeMillis - createTimeMillis;

		// 秒
		long diffTimeSecond = diffTime / 1000;
		// 分钟
		long diffTimeMinute = diffTimeSecond / 60;
		// 小时
		long diffTimeHour = diffTimeMinute / 60;
		// 天
		long diffTimeDay = diffTime / (1000 * 60 * 60 * 24);

		// 小于10秒  刚刚
		if (diffTimeSecond < 10) {
			// A creation time in the future gives a negative difference and also lands here.
			pushStr = "刚刚";
		} 
		// 小于60秒 xx秒前
		else if (diffTimeSecond < 60) {
			pushStr = diffTimeSecond + "秒前";
		} 
		// 小于60分钟  xx分钟前
		else if (diffTimeMinute < 60) {
			pushStr = diffTimeMinute + "分钟前";
		} 
		// 小于24小时 xx小时前
		else if (diffTimeHour < 24) {
			// Each unit is truncated: 90 minutes gives diffTimeHour 1, so the label is "1小时前".
			pushStr = diffTimeHour + "小时前";
		} 
		// 昨天 
		else if(diffTimeDay==1){
			// diffTimeDay is 1 for any difference from 24 hours up to just under 48 hours.
			pushStr = "昨天";
		} 
		// 30天 xx天前
		else if (diffTimeDay < 30) {
			pushStr = diffTimeDay + "天前";
		} 
		// 大于30天  截取创建时间年月日
		else {
			// Also reached when createDate did not parse, because a creation time of 0 makes the
			// difference decades long.
			pushStr = subYearMonthDay(createDate);
		}

		return pushStr;
	}
	

	/**
	 * 截取 年月日  yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static String subYearMonthDay(String date){
		
		if (TextUtils.isEmpty(date)) {
			date = "";
		} else if (date.length() >= 11) {
			// Keeps the first 10 characters, the yyyy-MM-dd part. Strings shorter than 11
			// characters come back unchanged, and null or empty input gives "".
			date = date.substring(0, 10);
		}
		
		return date;
	}

	/**
	 * 截取  时分秒   yyyy-MM-dd HH:mm:ss
	 * @param time
	 * @return
	 */
	public static String subHourMinSecond(String time){
		if (TextUtils.isEmpty(time)) {
			time = null;
		} else if (time.length() >= 11) {
			// Drops the first 11 characters (the date and the space), leaving HH:mm:ss for a full
			// string. An input of exactly 11 characters yields "", and null or empty input gives
			// null.
			time = time.substring(11);
		}
		
		
		return time;
	}
	
	/**
	 * 截止到分钟   yyyy-MM-dd HH:mm
	 * @param time
	 * @return
	 */
	public static String subYmdHourMin(String time){
		if (TextUtils.isEmpty(time)) {
			time = null;
		} else if (time.length() >= 16) {
			// Keeps the first 16 characters, yyyy-MM-dd HH:mm. Shorter strings are unchanged, and
			// null or empty input gives null.
			time = time.substring(0,16);
		}
		
		return time;
	}
	
	/**
	 * 创建日期  所差倒计时时间   
	 * @param sourceDate  创建时间   yyyy-MM-dd HH:mm:ss
	 * @param addTime  倒计时时间   毫秒
	 */
	public static String getCountDownTime(String sourceDate,long addTime){
		
		if (TextUtils.isEmpty(sourceDate)) {
			return null;
		}

		// The deadline is the parsed creation time plus the countdown length.
		long sourceMS = WzhTimeUtil.allDateTimeMillisecond(sourceDate) + addTime;
		
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Now is formatted and re-parsed, which drops its milliseconds to match the whole-second
		// precision of sourceDate.
		long currentMS = WzhTimeUtil.allDateTimeMillisecond(simpleDateFormat.format(date));
		
		long ms = sourceMS - currentMS;
		
		
    	long oneDay = WzhTimeUtil.dayMillisecond(1);
    	long oneHour = WzhTimeUtil.hourMillisecond(1);
    	long oneMinute = WzhTimeUtil.minuteMillisecond(1);
    	long oneSecond = WzhTimeUtil.secondMillisecond(1);
    	
    	// Takes off whole days first, then hours, minutes and seconds from what remains. For
    	// example, ms = 3,725,000 gives 0 d, 1 h, 2 min, 5 s. The day count is not in the returned
    	// text, so 25 hours left shows as 1 hour.
    	long day = ms/oneDay;
    	long hour = (ms-day*oneDay)/oneHour;
    	long minute = (ms-day*oneDay-hour*oneHour)/oneMinute;
    	long second = (ms-day*oneDay-hour*oneHour-minute*oneMinute)/oneSecond;
    	
    	// Division truncates toward zero. A deadline passed by one second or more gives a negative
    	// part and returns null, while less than a second past still yields all zeros.
    	if (hour < 0 || minute < 0 || second < 0) {
			return null;
		}
    	
    	String hourStr = WzhFormatUtil.formatterStr((int) hour);
    	String minuteStr = WzhFormatUtil.formatterStr((int) minute);
    	String secondStr = WzhFormatUtil.formatterStr((int) second);
		
		return  hourStr + "时" + minuteStr + "分" + secondStr + "秒" ;
		
	}
    
	/**
	 * 获取 年 月 日 时 分 秒  yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrentDateTime(){
		return getTime("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 获取 年
	 * @return
	 */
	public static String getCurrentYear(){
		return getTime("yyyy");
	}
	
	/**
	 * 获取 年 月 日  yyyy-MM-dd
	 * @return
	 */
	public static String getCurrentDate(){
		return getTime("yyyy-MM-dd");
	}
	/**
	 * 获取 时 分 秒  HH:mm:ss
	 * @return
	 */
	public static String getCurrentTime(){
		return getTime("HH:mm:ss");
	}
	/**
	 * 获取 时 分 HH:mm
	 * @return
	 */
	public static String getCurrentHourMinute(){
		return getTime("HH:mm");
	}
	
	/**
	 * 秒转  时 分 秒
	 * @param second
	 */
	public static String getHMSTime(int second){
        // For example, 3725 s gives 5 s, 2 min and 1 h. Hours are not wrapped at 24.
        int seconds = second % 60;
        int minutes = second / 60 % 60;
        int hours = second / 60 / 60;
        
        String ss = WzhFormatUtil.formatterStr(seconds);
        String mm = WzhFormatUtil.formatterStr(minutes);
        String hh = WzhFormatUtil.formatterStr(hours);
        return hh + ":" + mm + ":" + ss;
	}
	
	/**
	 * 获取时间
	 * @param format
	 * @return
	 */
	private static String getTime(String format){
		if (TextUtils.isEmpty(format)) {
			return "";
		}
		
		Date date = new Date();
		// Uses the default locale, unlike getNextDate, which fixes Locale.CHINA.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(date);
	}
	

	
	/**
	 * 获取指定时间的星期几
	 * @param yearMonthDay  yyyy-MM-dd HH:mm:ss
	 * @return	1 2 3 4 5 6 0 
	 */
	public static String getWeekOfDate(String yearMonthDay) {  
		  
		if (TextUtils.isEmpty(yearMonthDay)) {
			return "";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		Date date = null;
		try {
			date = sdf.parse(yearMonthDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (date == null) {
			return "";
		}
		
        String[] weekDaysCode = { "0", "1", "2", "3", "4", "5", "6" };  
        int intWeek = 0;  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6 and Sunday
        // yields "0".
        intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;  
        return weekDaysCode[intWeek];  
	} 
	/**
	 * 获得系统的当前的时间(毫秒)
	 * @return long
	 */
	public static long getInTime(){
		Date currentdate = new Date();
		return currentdate.getTime();
	}
	
	/**
	 * 倒计时操作
	 * 针对单个倒计时
	 */
	public class WzhDownTime{
		
		private onDownTimeListener mOnDownTimeListener;
		private final int DOWN_TIME_HANDLER = 999;
		/**
		 * Each DOWN_TIME_HANDLER message posts one tick a second later. The tick re-runs
		 * setDownTime with the cached sourceDate and addTime, which sends the next message, so the
		 * loop lasts until the countdown ends or stopDownTime clears the queue.
		 */
		private Handler mHandler = new Handler(){
			
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_TIME_HANDLER:
					
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//有缓存时间 才能进行时分秒的显示
							if (mDownTimeInfo != null) {
								setDownTime(mDownTimeInfo.getSourceDate(),mDownTimeInfo.getAddTime(), mOnDownTimeListener);
							}
						}
					}, 1000);
					
					
					break;

				default:
					break;
				}
			};
		};

		/**
		 * Created in the constructor and reused on every tick, so the listener receives the same
		 * instance each time with updated fields.
		 */
		private DownTimeInfo mDownTimeInfo;
		
		public void setDownTime(String sourceDate, long addTime, onDownTimeListener onDownTimeListener){
			if(TextUtils.isEmpty(sourceDate)){
				return;
			}
			
			this.mOnDownTimeListener = onDownTimeListener;
			
			// Clears any pending tick first, so repeated calls never leave two loops running.
			mHandler.removeCallbacksAndMessages(null);
			String downTime = getCountDownTime(sourceDate, addTime);
			//TextUtils.isEmpty(downTime)  为空时则倒计时结束
			if (TextUtils.isEmpty(downTime)) {
				// Marks the timeout and clears the cached source. Because sourceDate is now "",
				// any later tick would return at the empty check.
				mDownTimeInfo.setDownTime("已超时");
				mDownTimeInfo.setOverTime(true);
				mDownTimeInfo.setAddTime(0l);
				mDownTimeInfo.setSourceDate("");

				stopDownTime();
				
			} else {
				mDownTimeInfo.setDownTime(downTime);
				mDownTimeInfo.setOverTime(false);
				mDownTimeInfo.setAddTime(addTime);
				mDownTimeInfo.setSourceDate(sourceDate);
				
				startDownTime();
			}
			
			if (onDownTimeListener != null) {
				onDownTimeListener.onDownTime(mDownTimeInfo);
			}
		}		
		public WzhDownTime() {
			mDownTimeInfo = new DownTimeInfo();
		}

		public void startDownTime(){
			if (mHandler != null) {
				mHandler.sendEmptyMessage(DOWN_TIME_HANDLER);
			}
		}
		
		public void stopDownTime(){
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
		}
		
	}
	
	/**
	 * 回调
	 */
	public	interface onDownTimeListener{
		void onDownTime(DownTimeInfo downTimeInfo);
	}
	
	/**
	 * 信息
	 */
	private class DownTimeInfo implements Serializable{

		private String sourceDate;
		private long addTime;
		private String downTime;
		private boolean isOverTime;
		
		public String getSourceDate() {
			return sourceDate;
		}

		public void setSourceDate(String sourceDate) {
			this.sourceDate = sourceDate;
		}

		public long getAddTime() {
			return addTime;
		}

		public void setAddTime(long addTime) {
			this.addTime = addTime;
		}

		public String getDownTime() {
			return downTime;
		}

		public void setDownTime(String downTime) {
			this.downTime = downTime;
		}

		public boolean isOverTime() {
			return isOverTime;
		}

		public void setOverTime(boolean isOverTime) {
			this.isOverTime = isOverTime;
		}

	}	
}
