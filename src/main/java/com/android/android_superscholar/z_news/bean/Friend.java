/*
 * Serializable holder for one friend's id, nickname and its pinyin, portrait, search key, remark
 * and two flags. Every field except userId and selected is fixed once constructed, and the empty
 * constructor leaves them all at their defaults.
 */
package com.android.android_superscholar.z_news.bean;

import java.io.Serializable;

/**
 * A friend of the logged-in user.
 */
public class Friend implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable as long as the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String nickname;
	private String nicknamePinyin;
	private String portrait;
	private char searchKey;
	private boolean selected;
	private boolean add;
	private String remark;

	public Friend() {
	}

	public Friend(String userId, String nickname, String nicknamePinyin, String portrait, char searchKey, boolean selected, boolean add, String remark) {
		this.userId = userId;
		this.nickname = nickname;
		this.nicknamePinyin = nicknamePinyin;
		this.portrait = portrait;
		this.searchKey = searchKey;
		this.selected = selected;
		this.add = add;
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNicknamePinyin() {
		return nicknamePinyin;
	}

	public String getPortrait() {
		return portrait;
	}

	public char getSearchKey() {
		return searchKey;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * selected is the only flag that can change after construction.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isAdd() {
		return add;
	}

	public String getRemark() {
		return remark;
	}
}
