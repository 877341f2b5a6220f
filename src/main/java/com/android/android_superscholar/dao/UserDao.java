/*
 * Declares local user storage: saveUser takes a User together with its Teacher, modify is
 * overloaded for each, and getUser and updatePassword match by cellphone. updateLoginTime,
 * updateFollows and updateHeadPic take no user key at all.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.bean.Teacher;
import com.android.android_superscholar.bean.User;

public interface UserDao {

	void saveUser(User user, Teacher teacher);
	void updateLoginTime();
	void updatePassword(String pwd, String cellphone);
	void modify(Teacher teacher);
	void modify(User user);

	public SuperScholar getUser(String cellphone);

	public void updateFollows(int follows);

	public void updateHeadPic(String headPic);
}
