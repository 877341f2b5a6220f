/*
 * Read-only list entry for one scholar: id, name, sex, school, address, head picture, subject text
 * and grade, plus follow as an int and distance as a double. There are getters only, so the values
 * come from whatever builds it from the server's answer.
 */
package com.android.android_superscholar.resultbean;

import java.io.Serializable;

/**
 * A scholar in a list, as GetUserByConServlet and GetAttentionGuysServlet send it.
 */
public class SimpleSSResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String name;
	private String sex;
	private String school;
	private String address;
	private String headPic;
	private String subjectInfo;
	private String grade;
	private int follow;
	private double distance;

	public int getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getSchool() {
		return school;
	}

	public String getAddress() {
		return address;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getSubjectInfo() {
		return subjectInfo;
	}

	public String getGrade() {
		return grade;
	}

	public int getFollow() {
		return follow;
	}

	public double getDistance() {
		return distance;
	}
}
