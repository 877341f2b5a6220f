package com.android.android_superscholar.util;

import com.android.android_superscholar.bean.DateInfo;
import com.android.android_superscholar.bean.DateSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历（课程表）用到的时间工具。Months are 1-based everywhere here.
 */
public class TimeUtils {

	/**
	 * Number of cells of a month page: 6 weeks of 7 days, each week starting on Sunday.
	 */
	private static final int CALENDAR_CELLS = 42;

	private TimeUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，1-12
	 */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 该月第一天，"yyyy-MM-dd"，例如(2016, 3)得到"2016-03-01"
	 */
	public static String getFormatDate(int year, int month) {
		return String.format(Locale.US, "%04d-%02d-01", year, month);
	}

	/**
	 * 月份字符串"yyyy-MM"，例如(2016, 3)得到"2016-03"。It is the prefix of the dateSubject
	 * onClassTime text ("yyyy-MM-dd HH:mm:ss") that DateSubjectDao.getMonthSubject matches.
	 */
	public static String getMonthString(int year, int month) {
		return String.format(Locale.US, "%04d-%02d", year, month);
	}

	/**
	 * 翻页位置对应的年或月。Page 500 is (curYear, curMonth); each page before or after moves one
	 * month, e.g. (499, 2016, 1, "year") gives 2015 and (499, 2016, 1, "month") gives 12.
	 *
	 * @param type "year"或"month"
	 */
	public static int getTimeByPosition(int position, int curYear, int curMonth, String type) {
		int months = curYear * 12 + (curMonth - 1) + (position - 500);
		if ("year".equals(type)) {
			return Math.floorDiv(months, 12);
		}
		return Math.floorMod(months, 12) + 1;
	}

	/**
	 * 生成一个月的日历格子：从包含1号那一周的星期日开始，共42天。Days of the given month have
	 * isThisMonth true; among them, a day with lessons in subjects (matched by day of month) gets
	 * hasClass true and its lessons as subject list.
	 *
	 * @param formatDate 该月第一天，见getFormatDate
	 * @param month      该月（1-12）
	 * @param subjects   该月的课程，可以为null
	 */
	public static List<DateInfo> initCalendar(String formatDate, int month, List<DateSubject> subjects)
			throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(formatDate));
		// 退回到本周的星期日
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));

		Calendar subjectCalendar = Calendar.getInstance();
		List<DateInfo> list = new ArrayList<>();
		for (int i = 0; i < CALENDAR_CELLS; i++) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			boolean thisMonth = calendar.get(Calendar.MONTH) + 1 == month;
			DateInfo dateInfo = new DateInfo(day, thisMonth);
			if (thisMonth && subjects != null) {
				for (DateSubject subject : subjects) {
					subjectCalendar.setTime(subject.getWhen());
					if (subjectCalendar.get(Calendar.DAY_OF_MONTH) == day) {
						dateInfo.setHasClass(true);
						if (dateInfo.getSubjectList() == null) {
							dateInfo.setSubjectList(new ArrayList<DateSubject>());
						}
						dateInfo.getSubjectList().add(subject);
					}
				}
			}
			list.add(dateInfo);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
