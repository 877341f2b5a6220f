/*
 * Declares Friend storage keyed by a String friend id, with request and friendship checks and a
 * friend list.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.z_news.bean.Friend;

import java.util.List;

public interface FriendDao {

	public boolean isRequested(String friendId);

	public void save(Friend friend);

	public void delete(String friendId);

	public boolean isFriend(String friendId);

	public List<Friend> getMyFriend();

	public void update(Friend friend);
}
