package com.android.android_superscholar.util;

import com.android.android_superscholar.bean.DateInfo;

import java.util.List;

/**
 * 日历数据工具
 */
public class DataUtils {

	private DataUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 找到某一天在日历格子中的位置：只找本月的格子（isThisMonth），所以相邻月份同号的格子不算。
	 * Returns -1 when the month has no such day (e.g. 31 in a 30-day month), which selects nothing.
	 */
	public static int getDayFlag(List<DateInfo> list, int day) {
		for (int i = 0; i < list.size(); i++) {
			DateInfo dateInfo = list.get(i);
			if (dateInfo.isThisMonth() && dateInfo.getDate() == day) {
				return i;
			}
		}
		return -1;
	}
}
