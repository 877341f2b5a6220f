/*
 * Declares SystemMessage storage. updateStatus and unRead take a status value instead of a message
 * id, and unRead returns a long.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.SystemMessage;

import java.util.List;

public interface SystemMessageDao {

	public int save(SystemMessage systemMessage);

	public int delete(int id);

	public int updateStatus(int status);

	public long unRead(int status);

	public List<SystemMessage> getAllMessage();
}
