package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of a chat.
 */
public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private Date time;

	public ChatMessage() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
