/*
 * Serializable record of a chat group: id, name, count, leader id, picture, type and introduction.
 * Every field except count has a setter.
 */
package com.android.android_superscholar.z_news.bean;

import java.io.Serializable;

/**
 * A chat group.
 */
public class Groups implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable as long as the field set stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * count has no setter, so it keeps its constructor value, or 0 after the empty constructor.
	 */
	private int count;
	private int leaderId;
	private String groupPic;
	private String type;
	private String introduce;

	public Groups() {
	}

	public Groups(int id, String name, int count, int leaderId, String groupPic, String type, String introduce) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.leaderId = leaderId;
		this.groupPic = groupPic;
		this.type = type;
		this.introduce = introduce;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public int getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(int leaderId) {
		this.leaderId = leaderId;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
