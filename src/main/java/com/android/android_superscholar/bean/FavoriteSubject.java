/*
 * Serializable record of one subject offer of a scholar: its own id, the owner's user id, subject
 * and grade as strings, a price as a double, the posting time and an opened flag. It is built with
 * the empty constructor and filled through setters. Until they are set, opened is false, price is
 * 0 and postTime is null.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A subject and grade that a scholar teaches, with its price; closed subjects are not offered.
 */
public class FavoriteSubject implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int userId;
	private String subject;
	private String grade;
	private double price;
	private Date postTime;
	private boolean opened;

	public FavoriteSubject() {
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getPostTime() {
		return postTime;
	}

	public void setPostTime(Date postTime) {
		this.postTime = postTime;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}
}
