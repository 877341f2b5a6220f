package com.android.android_superscholar.z_news.bean;

import java.io.Serializable;

/**
 * 群组信息，是否已参加
 * 
 */
public class GroupResultBean implements Serializable {

	private static final long serialVersionUID = -7735932255879002098L;
	
	private Groups group;
	private boolean isJoined;

	public GroupResultBean() {
		super();
	}

	public GroupResultBean(Groups group, boolean isJoined) {
		super();
		this.group = group;
		this.isJoined = isJoined;
	}

	public Groups getGroup() {
		return group;
	}

	public void setGroup(Groups group) {
		this.group = group;
	}

	public boolean isJoined() {
		return isJoined;
	}

	public void setJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	@Override
	public String toString() {
		return "GroupResultBean [group=" + group + ", isJoined=" + isJoined
				+ "]";
	}
	
	

}
