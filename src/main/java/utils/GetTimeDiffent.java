/*
 * Converts time spans to text and reads or formats clock times, all as static helpers.
 * getDifference splits a millisecond span by truncating division into years, 30-day months, days,
 * hours, minutes and seconds, taking each unit from what the larger units leave. getDifferentTime
 * and getZuCheDifferentTime show the days, hours and minutes elapsed since a yyyy-MM-dd HH:mm
 * string. The rest format or parse HH:mm in the default time zone.
 */
package utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetTimeDiffent {
	/**
	 * The L suffix keeps this product in long: 365 days is 31,536,000,000 ms, above the int
	 * maximum of 2,147,483,647; the 30-day month below needs it too.
	 */
	private static final long yearLevelValue =365L*24*60*60*1000;        //    365*24*60 * 60 * 1000; 
	private static final long monthLevelValue =30L*24*60*60*1000;        //    30*24*60 * 60 * 1000; 
	private static final long dayLevelValue =86400000L;        //    24*60 * 60 * 1000; 
	private static final long hourLevelValue =3600000L;        //     60 * 60 * 1000; 
	private static final long minuteLevelValue =60000L; 
	private static final long secondLevelValue =1000L; 
	/* 
	* nowTime 现在时间 
	* targetTime 目标时间 
	* return timestamp 相隔剩余时间 
	*/ 

	public static String getDifference(long nowTime, long targetTime){ 
	// The span is positive when the target is later; a past target gives a negative span, and
	// truncating division then makes every part zero or negative.
	long period = targetTime - nowTime;
		return getDifference(period);
	} 

	/** 
	* 根据剩余时间算出时间差 
	* period 间隔时间 
	* return 
	*/ 
	private static String getDifference(long period){ 
	
	// For 90,061,000 ms this gives 1 day, then 3,661,000 gives 1 hour, 61,000 gives 1 minute and
	// 1,000 gives 1 second, returned as 1,1,1,1; years and months are taken off first but are not
	// in the string.
	int year = getYear(period);
	int month = getMonth(period-year*yearLevelValue);
	int day = getDay(period -year*yearLevelValue- month*monthLevelValue);
	int hour = getHour(period -year*yearLevelValue- month*monthLevelValue-day*dayLevelValue);
	int minute = getMinute(period-year*yearLevelValue- month*monthLevelValue-day*dayLevelValue-hour*hourLevelValue);
	int second = getSecond(period-year*yearLevelValue- month*monthLevelValue-day*dayLevelValue-hour*hourLevelValue-minute*minuteLevelValue);
	return day+","+hour+","+minute+","+second;
	} 
	/** 
	* 获得剩余年差 
	* period 相隔剩余时间 
	* return int 返回年差 
	*/ 
	public static int getYear(long period){ 

	return (int) (period/yearLevelValue); 
	} 
	/** 
	* 获得剩余月差 
	* period 相隔剩余时间 
	* return int 返回月差 
	*/ 
	public static int getMonth(long period){ 
	return (int) (period/monthLevelValue); 
	} 
	/** 
	* 获得相隔天数 
	* period 相隔剩余时间 
	* return int 返回天数 
	*/ 
	public static int getDay(long period){ 

	return (int) (period/dayLevelValue); 
	} 
	/** 
	* 获得剩余小时差 
	* period 相隔剩余时间 
	* return int 返回小时差 
	*/ 
	public static int getHour(long period){ 
	return (int) (period/hourLevelValue); 
	} 
	/** 
	* 获得剩余分钟差
	* period 相隔剩余时间 
	* return int 返回分钟差 
	*/ 
	public static int getMinute(long period){ 

	return (int) (period/minuteLevelValue); 
	} 
	public static int getSecond(long period){ 

	return (int) (period/secondLevelValue); 
	} 
	/** 
	 * 返回时间差字符串
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDifferentTime(String time){
		 Date curDate   =   new   Date(System.currentTimeMillis());//获取当前日期   
		 long nowTime = curDate.getTime();
		  // The pattern is 24-hour with minute precision and is parsed in the default time zone;
		  // input that cannot be parsed yields null.
		  DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  String s=null;
		try {
			Date d1=df.parse(time);
			long diff = nowTime - d1.getTime();
		  long dfday,dfhour,dfmin;
			dfday=diff/(24*60*60*1000); //按天计算
				// Hours and minutes are totals minus the larger units, which keeps hours at 0–23
				// and minutes at 0–59 for a non-negative diff: 93,780,000 ms gives 1 day, 26−24=2
				// hours and 1563−1440−120=3 minutes.
				dfhour=diff/(60*60*1000)-dfday*24; //按小时计算相差的小时数
				dfmin=diff/(60*1000)-dfday*24*60-dfhour*60; //按分钟计算相差的分钟数，  

				if(dfday>0){
					s="已租"+dfday+"天"+dfhour+"时"+dfmin+"分";
				}else if(dfhour>0){
					s="已租"+dfhour+"时"+dfmin+"分";
				}else if(dfmin>0){
					s="已租"+dfmin+"分";
				}else{
					// Reached for under a minute and for any negative diff, since then no part is
					// above zero.
					s="已租"+0+"分";
				}
		} catch (Exception e) {
			s=null;
		}
		  return s;
	}
	
	
	/**
	 * Uses the same arithmetic as getDifferentTime but without the leading prefix, and still
	 * returns null on a parse failure.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getZuCheDifferentTime(String time){
		 Date curDate   =   new   Date(System.currentTimeMillis());//获取当前日期   
		 long nowTime = curDate.getTime();
		  DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  String s;
		try {
			Date d1=df.parse(time);
			long diff = nowTime - d1.getTime();
		  long dfday,dfhour,dfmin;
			dfday=diff/(24*60*60*1000); //按天计算
				dfhour=diff/(60*60*1000)-dfday*24; //按小时计算相差的小时数
				dfmin=diff/(60*1000)-dfday*24*60-dfhour*60; //按分钟计算相差的分钟数，  

				if(dfday>0){
					s=dfday+"天"+dfhour+"时"+dfmin+"分";
				}else if(dfhour>0){
					s=dfhour+"时"+dfmin+"分";
				}else if(dfmin>0){
					s=dfmin+"分";
				}else{
					s="0"+"分";
				}
		} catch (Exception e) {
			s=null;
		}
		  return s;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate(){
        Calendar ca = Calendar.getInstance();           //得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR);           //获取年份
        // Calendar.MONTH counts from 0, so the +1 below turns it into 1–12.
        int month=ca.get(Calendar.MONTH);           //获取月份
        int day=ca.get(Calendar.DATE);              //获取日
        if(month==12){
            month=1;
        }else{
            month=month+1;
        }
        // The parts are not zero-padded, so single-digit months and days show one digit.
        return year+"-"+month+"-"+day;
	
	}
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(){
	
		Calendar ca = Calendar.getInstance();  
		ca.setTime(new Date()); 
		SimpleDateFormat format = 
			new SimpleDateFormat("HH:mm");
		return format.format(ca.getTime());
        
	}
	/**
	 * 根据毫秒级时间戳生成时间
	 * @param millisecond
	 * @return  HH:mm
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateTimeFromMillisecond(Long millisecond) {
	    String dateTime = "";
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	    Date date = new Date(millisecond);
	    dateTime = simpleDateFormat.format(date);
	 
	    return dateTime;
	}
	/**
	 * 将HH:mm的时间转化成毫秒。
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Long timeStrToSecond(String time){
		Long d;
		try{
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			// Only hour and minute are read, so the result is milliseconds from the epoch start at
			// that clock time in the default zone; in UTC, 01:30 gives 5,400,000.
			d = format.parse(time).getTime();
		}catch(Exception e){
			e.printStackTrace();
			// -1 marks a string that could not be parsed.
			d = -1L;
		}
		return d;
	}
	
}
