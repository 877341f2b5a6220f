package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * One message of a chat.
 */
public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
