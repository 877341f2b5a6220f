/*
 * Serializable record of one stage of a user's education: the owner's user id, the period as a
 * plain string, the education level and the school. The empty constructor and the setters let it
 * be filled field by field, while the four-argument constructor sets all fields at once.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * One education record of a user.
 */
public class Education implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String period;
	private String eduBg;
	private String school;

	public Education() {
	}

	public Education(int userId, String period, String eduBg, String school) {
		this.userId = userId;
		this.period = period;
		this.eduBg = eduBg;
		this.school = school;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getEduBg() {
		return eduBg;
	}

	public void setEduBg(String eduBg) {
		this.eduBg = eduBg;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}
}
