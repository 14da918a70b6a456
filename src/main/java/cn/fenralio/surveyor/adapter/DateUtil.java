/*
 * Builds date and date-time strings for today, yesterday and seven days ago, in the default time
 * zone. The range helpers format a day with formatDate and append a fixed start or end clock time,
 * giving strings shaped like "yyyy-MM-dd 00:00:00" or "yyyy-MM-dd 23:59:59".
 */
package cn.fenralio.surveyor.adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	/**
	 * 返回今天的日期字符串 yyyy-MM-dd 00:00:00 
	 * 
	 * @return 返回今日开始时的时间串
	 */
	public static String todayStart(){
		StringBuilder sb = new StringBuilder();
		String fds = formatDate(new Date());
		sb.append(fds);
		sb.append(" 00:00:00");
		return sb.toString();
	}
	
	/**
	 * 
	 * 返回今天的结束日期字符串 yyyy-MM-dd 23:59:59 
	 * @return 返回今日结束的时间串
	 */
	public static String todayEnd(){
		StringBuilder sb = new StringBuilder();
		String fds = formatDate(new Date());
		sb.append(fds);
		sb.append(" 23:59:59");
		return sb.toString();
	}
	
	
	/**
	 * 把指定日期按照 yyyy-MM-dd 的格式输出的方法 
	 * 
	 * @param date
	 *            日期
	 * @return yyyy-MM-dd形式的日期
	 */
	public static String formatDate(Date... date) {
		// Only the first argument is formatted and any extra ones are ignored; calling with no
		// argument formats the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.CHINA);
		if (date.length > 0) {
			return sdf.format(date[0]);
		} else {
			return sdf.format(new Date());
		}

	}
	/**
	 * 把指定日期按照 yyyy-MM-dd HH:mm:ss 的格式输出的方法 
	 * 
	 * @param date
	 *            日期
	 * @return yyyy-MM-dd HH:mm:ss 形式的日期
	 */
	public static String formatDateTime(Date... date) {  
        // Same argument rule as formatDate; HH is the 24-hour clock, so 2 p.m. prints as 14.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  
                java.util.Locale.CHINA);  
        if(date.length > 0){
        	return sdf.format(date[0]);
        }else{
        	return sdf.format(new Date());
        }   
    } 
	
	/**
	 * 返回昨天的开始日期字符串 yyyy-MM-dd 00:00:00 
	 * 
	 * @return 返回昨天开始时的时间串
	 */
	public static String yesterdayStart() {
        Calendar calendar = Calendar.getInstance();  
        // Calendar.add rolls over months and years, so on the first of a month this lands on the
        // last day of the previous month.
        calendar.add(Calendar.DATE, -1);  
		StringBuilder sb = new StringBuilder();
		String fds = formatDate(calendar.getTime());
		sb.append(fds);
		sb.append(" 00:00:00");
		return sb.toString();
	}
	
	/**
	 * 返回昨天的结束日期字符串 yyyy-MM-dd 23:59:59
	 * 
	 * @return 返回昨天结束时的时间串
	 */
	public static String yesterdayEnd() {
        Calendar calendar = Calendar.getInstance();  
        calendar.add(Calendar.DATE, -1);  
		StringBuilder sb = new StringBuilder();
		String fds = formatDate(calendar.getTime());
		sb.append(fds);
		sb.append(" 23:59:59");
		return sb.toString();
	}

	/**
	 * 返回7天前的日期字符串 
	 * 
	 * @return 返回7天前的时间串
	 */
	public static String lastWeekStart() {
        Calendar calendar = Calendar.getInstance();  
        // Seven days back from now, then pinned to the start of that day by the appended time.
        calendar.add(Calendar.DATE, -7);  
		StringBuilder sb = new StringBuilder();
		String fds = formatDate(calendar.getTime());
		sb.append(fds);
		sb.append(" 00:00:00");
		return sb.toString();
	}
}
