/*
 * Read-only record of a nearby student: user id, name, sex, school, head picture, last login time
 * and distance. distance is kept as a string and is the only field with a setter, so it can be
 * replaced after the record is received.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A student near the user, as GetStudentsServlet sends it; distance comes as "lat,lng".
 */
public class LikeStudent implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String name;
	private String sex;
	private String school;
	private String headPic;
	private String distance;
	private Date loginDate;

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

	public String getHeadPic() {
		return headPic;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Date getLoginDate() {
		return loginDate;
	}
}
