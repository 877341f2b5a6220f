/*
 * Read-only system message with a title, subhead, content, an int read status and a time. There is
 * no setter and no constructor argument, so the fields keep their defaults unless they are filled
 * from outside.
 */
package com.android.android_superscholar.bean;

import java.util.Date;

/**
 * A system message.
 */
public class SystemMessage {

	private String title;
	private String subhead;
	private String content;
	private int readStatus;
	private Date time;

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getContent() {
		return content;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public Date getTime() {
		return time;
	}
}
