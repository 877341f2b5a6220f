/*
 * Serializable teacher profile tied to a user through userId, holding a star grade and three text
 * fields: scoreInfo, prarentSay and aboutMe. The five-argument constructor omits id, leaving it 0,
 * while the six-argument one sets it; accessors are plain reads and writes.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * 导师bean
 */
public class Teacher implements Serializable{

	private static final long serialVersionUID = 2889424632836262251L;
	private int id;
	private int userId;//用户id
	/**
	 * Plain int with no range check; any value passed to a constructor or to setStarGrade is kept
	 * as given.
	 */
	private int starGrade;
	private String scoreInfo;//简要评分
	private String prarentSay;//家长说
	private String aboutMe;//关于我
	public Teacher() {
	}
	
	/**
	 * id and userId are both int and adjacent, so passing them in swapped order still compiles.
	 */
	public Teacher(int id, int userId, int starGrade, String scoreInfo,
			String prarentSay, String aboutMe) {
		this.id = id;
		this.userId = userId;
		this.starGrade = starGrade;
		this.scoreInfo = scoreInfo;
		this.prarentSay = prarentSay;
		this.aboutMe = aboutMe;
	}



	public Teacher(int userId, int starGrade, String scoreInfo,
			String prarentSay, String aboutMe) {
		this.userId = userId;
		this.starGrade = starGrade;
		this.scoreInfo = scoreInfo;
		this.prarentSay = prarentSay;
		this.aboutMe = aboutMe;
	}



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getStarGrade() {
		return starGrade;
	}
	public void setStarGrade(int starGrade) {
		this.starGrade = starGrade;
	}
	public String getScoreInfo() {
		return scoreInfo;
	}
	public void setScoreInfo(String scoreInfo) {
		this.scoreInfo = scoreInfo;
	}
	public String getPrarentSay() {
		return prarentSay;
	}
	public void setPrarentSay(String prarentSay) {
		this.prarentSay = prarentSay;
	}
	public String getAboutMe() {
		return aboutMe;
	}
	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}
	@Override
	public String toString() {
		// Null text fields print as the word null.
		return "Teacher [id=" + id + ", userId=" + userId + ", starGrade="
				+ starGrade + ", scoreInfo=" + scoreInfo + ", prarentSay="
				+ prarentSay + ", aboutMe=" + aboutMe + "]";
	}
	
	
}
