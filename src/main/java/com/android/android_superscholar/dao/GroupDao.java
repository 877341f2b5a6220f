/*
 * Declares Groups storage with separate created and joined lists, each saved as a whole list.
 * Exit, dismiss and update each change a single group.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.z_news.bean.Groups;

import java.util.List;

public interface GroupDao {

	public void save(Groups group);

	public void saveCreatedGroups(List<Groups> groups);

	public List<Groups> getCreatedGroup();

	public void exitGroup(int userId, int groupId);

	public void dismissGroup(int groupId);

	public void updateGroup(Groups group);

	public void saveJoinedGroups(List<Groups> list);

	public List<Groups> getJoinedGroup();
}
