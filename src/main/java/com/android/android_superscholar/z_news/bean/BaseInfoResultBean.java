package com.android.android_superscholar.z_news.bean;

import java.util.List;

/**
 * 聊天基础信息
 *
 */
public class BaseInfoResultBean {
	private List<RongYunUserInfo> privateInfos;
	private List<RongYunUserInfo> groupInfos;
	
	public BaseInfoResultBean(List<RongYunUserInfo> exchangeUsers,
			List<RongYunUserInfo> groups) {
		super();
		this.privateInfos = exchangeUsers;
		this.groupInfos = groups;
	}

	public BaseInfoResultBean() {
		super();
	}

	public List<RongYunUserInfo> getPrivateInfos() {
		return privateInfos;
	}
	
	public void setPrivateInfos(List<RongYunUserInfo> privateInfos) {
		this.privateInfos = privateInfos;
	}
	
	public List<RongYunUserInfo> getGroupInfos() {
		return groupInfos;
	}
	
	public void setGroupInfos(List<RongYunUserInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}

	@Override
	public String toString() {
		return "BaseInfoResultBean [privateInfos=" + privateInfos
				+ ", groupInfos=" + groupInfos + "]";
	}
	

}
