/*
 * Serializable value object for one pupil listing: an int image, name, address, grade plus course,
 * amount, distance and star level. Apart from the image, every field is a string. It holds only
 * getters, setters, an empty and a full constructor, and a toString that prints every field.
 */
package com.android.android_superscholar.adpter;

import java.io.Serializable;

public class BaenLICai implements Serializable {
	/**
	 * A fixed id keeps the serialized stream id from changing with each class edit; a field whose
	 * type changes will still fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int Image;//小学生头像
	private String name;//小学生名字
	private String address;//地址
	private String classs;//年级+课程
	private String RMB;//金额
	private String distance;//距离
	private String starlevel;//星级
	
	public int getImage() {
		return Image;
	}
	public void setImage(int image) {
		Image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRMB() {
		return RMB;
	}
	public void setRMB(String rMB) {
		RMB = rMB;
	}
	public String getClasss() {
		return classs;
	}
	public void setClasss(String classs) {
		this.classs = classs;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getStarlevel() {
		return starlevel;
	}
	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}
	public BaenLICai() {
		super();
	}
	
	/**
	 * The full constructor assigns each argument to its field as given, with no checks, so nulls
	 * are stored as they are.
	 */
	public BaenLICai(int image, String name, String address, String classs,
			String rMB, String distance, String starlevel) {
		super();
		Image = image;
		this.name = name;
		this.address = address;
		this.classs = classs;
		RMB = rMB;
		this.distance = distance;
		this.starlevel = starlevel;
	}
	@Override
	public String toString() {
		return "BaenLICai [Image=" + Image + ", name=" + name + ", address="
				+ address + ", classs=" + classs + ", RMB=" + RMB
				+ ", distance=" + distance + ", starlevel=" + starlevel + "]";
	}

	
}
