/*
 * Holds one calendar cell. The day of month, and whether it lies in the shown month, are fixed at
 * construction. The lesson mark and that day's bills are filled in afterwards, and subjectList
 * stays null until it is set.
 */
package com.android.android_superscholar.bean;

import java.util.List;

/**
 * One day cell of the schedule calendar.
 */
public class DateInfo {

	private int date;
	private boolean thisMonth;
	private boolean hasClass;
	private List<DateSubject> subjectList;

	public DateInfo(int date, boolean thisMonth) {
		this.date = date;
		this.thisMonth = thisMonth;
	}

	public int getDate() {
		return date;
	}

	public boolean isThisMonth() {
		return thisMonth;
	}

	public boolean isHasClass() {
		return hasClass;
	}

	public void setHasClass(boolean hasClass) {
		this.hasClass = hasClass;
	}

	public List<DateSubject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<DateSubject> subjectList) {
		this.subjectList = subjectList;
	}
}
