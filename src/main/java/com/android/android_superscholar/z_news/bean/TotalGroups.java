package com.android.android_superscholar.z_news.bean;

import java.io.Serializable;
import java.util.List;

public class TotalGroups implements Serializable {

	private static final long serialVersionUID = -8480028931232742812L;
	private List<Groups> createdGroups;
	private List<Groups> joinedGroups;
	
	public TotalGroups() {
		super();
	}

	public TotalGroups(List<Groups> createdGroups,
			List<Groups> joinedGroups) {
		super();
		this.createdGroups = createdGroups;
		this.joinedGroups = joinedGroups;
	}
	
	@Override
	public String toString() {
		return "TotalGroups [createdGroups=" + createdGroups + ", joinedGroups="
				+ joinedGroups + "]";
	}

	public List<Groups> getCreatedGroups() {
		return createdGroups;
	}
	
	public void setCreatedGroups(List<Groups> createdGroups) {
		this.createdGroups = createdGroups;
	}
	
	public List<Groups> getJoinedGroups() {
		return joinedGroups;
	}
	
	public void setJoinedGroups(List<Groups> joinedGroups) {
		this.joinedGroups = joinedGroups;
	}

}
