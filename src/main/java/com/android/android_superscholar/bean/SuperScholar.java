/*
 * Bundles everything known about one user: the User and Teacher parts, plus lists of educations,
 * offered subjects, and the groups the user created or joined. Every part starts as an empty
 * object or an empty list, so a fresh instance has no null members unless setEducations or
 * setJoinedGroups is given null. The getters return the held lists themselves, so callers that add
 * to them change this object.
 */
package com.android.android_superscholar.bean;

import com.android.android_superscholar.z_news.bean.Groups;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user with the teacher part, educations, favorite subjects and groups, as the server sends it and the local store keeps it.
 */
public class SuperScholar implements Serializable {

	private static final long serialVersionUID = 1L;
	private User user = new User();
	private Teacher teacher = new Teacher();
	private List<Education> educations = new ArrayList<Education>();
	private List<FavoriteSubject> favoritSubjects = new ArrayList<FavoriteSubject>();
	private List<Groups> createdGroups = new ArrayList<Groups>();
	private List<Groups> joinedGroups = new ArrayList<Groups>();

	public SuperScholar() {
	}

	public User getUser() {
		return user;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public List<Education> getEducations() {
		return educations;
	}

	public void setEducations(List<Education> educations) {
		this.educations = educations;
	}

	public List<FavoriteSubject> getFavoritSubjects() {
		return favoritSubjects;
	}

	public List<Groups> getCreatedGroups() {
		return createdGroups;
	}

	public List<Groups> getJoinedGroups() {
		return joinedGroups;
	}

	public void setJoinedGroups(List<Groups> joinedGroups) {
		this.joinedGroups = joinedGroups;
	}
}
