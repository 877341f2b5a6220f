package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A feedback text of a user, sent to the server as "advice".
 */
public class Advice implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int userId;
	private String content;
	private Date time;

	public Advice(int id, int userId, String content, Date time) {
		this.id = id;
		this.userId = userId;
		this.content = content;
		this.time = time;
	}
}
