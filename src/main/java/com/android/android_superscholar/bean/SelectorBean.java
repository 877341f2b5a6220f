/*
 * Serializable set of list-selection criteria: a filter code with its filterValue, a grade, a
 * subject, a sort code and a refresh counter. The no-arg constructor starts from the all-grades
 * and all-subjects strings with default codes, leaving filterValue null and refreshTime 0, while
 * the six-argument one sets every field.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * 选项条实体Bean
 */
public class SelectorBean implements Serializable{

	/**
	 * Kept fixed so serialized instances still deserialize after recompiling; changing it makes
	 * earlier streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5883604194062902825L;
	
	//筛选类型
	public static final int FILTER_DEFAULT=0;//默认
	/**
	 * Codes for filterType; setFilterType accepts any int without checking it against these.
	 */
	public static final int FILTER_SCHOOL=1;//只看学校
	public static final int FILETER_COUNTRY=2;//只看地区

	//排序方式
	public static final int SORT_DEFAULT=0;//默认
	/**
	 * Codes 0 to 5 for sortType, likewise stored without any range check.
	 */
	public static final int SORT_BY_DISTANCE_ASC=1;//距离由低到高
	public static final int SORT_BY_FOLLOW_DESC=2;//跟随由高到低
	public static final int SORT_BY_PRICE_DESC=3;//价格由高到低
	public static final int SORT_BY_PRICE_ASC=4;//价格由低到高
	public static final int SORT_BY_LATEST_POST=5;//最新发布
	
	public static final int MAX_SIZE = 100;
	
	private int filterType;//筛选类型
	private String grade;//年级
	private String subject;//学科
	private int sortType;//排序类型，按照距离，跟随，或者价格，可执行升序还是降序
	private String filterValue;
	private int refreshTime;//刷新次数
	
	/**
	 * default constructor
	 */
	public SelectorBean(){
		this.grade = "全年级";
		this.subject = "全科目";
		this.sortType = SORT_DEFAULT;
		this.filterType = FILTER_DEFAULT;
	}

	/**
	 * Parameters follow alphabetical order, not field order, so filterValue and grade, both
	 * Strings, can be swapped without a compile error.
	 */
	public SelectorBean(int filterType, String filterValue, String grade,
			int refreshTime, int sortType, String subject) {
		this.filterType = filterType;
		this.filterValue = filterValue;
		this.grade = grade;
		this.refreshTime = refreshTime;
		this.sortType = sortType;
		this.subject = subject;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		// refreshTime is left out, so two beans that differ only in refresh count print the same
		// text.
		return "SelectorBean{filterType=" + filterType + ", grade='" + grade
				+ "', subject='" + subject + "', sortType=" + sortType
				+ ", filterValue='" + filterValue + "'}";
	}


}
