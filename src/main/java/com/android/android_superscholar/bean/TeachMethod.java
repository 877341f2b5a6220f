/*
 * Serializable record of one teaching arrangement: its own id, the dateId of a schedule entry, a
 * method string, an address and a time. The four-argument constructor is the five-argument one
 * without id, which then stays 0.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 教学方式bean
 */
public class TeachMethod implements Serializable{

	private static final long serialVersionUID = 1476288826725907486L;
	private int id;
	private int dateId;//教学日程id
	private String teachMethod;
	private String address;
	/**
	 * The constructors, getter and setter keep the caller's Date object itself, so changing it
	 * through a held reference changes this bean too.
	 */
	private Date teachTime;
	public TeachMethod() {
	}
	public TeachMethod(int id, int dateId, String teachMethod, String address,
			Date teachTime) {
		this.id = id;
		this.dateId = dateId;
		this.teachMethod = teachMethod;
		this.address = address;
		this.teachTime = teachTime;
	}
	public TeachMethod(int dateId, String teachMethod, String address,
			Date teachTime) {
		this.dateId = dateId;
		this.teachMethod = teachMethod;
		this.address = address;
		this.teachTime = teachTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDateId() {
		return dateId;
	}
	public void setDateId(int dateId) {
		this.dateId = dateId;
	}
	public String getTeachMethod() {
		return teachMethod;
	}
	public void setTeachMethod(String teachMethod) {
		this.teachMethod = teachMethod;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Date getTeachTime() {
		return teachTime;
	}
	public void setTeachTime(Date teachTime) {
		this.teachTime = teachTime;
	}
	@Override
	public String toString() {
		// teachTime is printed through Date.toString, which formats it in the default time zone.
		return "TeachMethod [id=" + id + ", dateId=" + dateId
				+ ", teachMethod=" + teachMethod + ", address=" + address
				+ ", teachTime=" + teachTime + "]";
	}
	
	
}
