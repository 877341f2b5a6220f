/*
 * Declares FavoriteSubject storage: save takes one record or a list, delete takes an int id, and
 * reads are per int user id.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.FavoriteSubject;

import java.util.List;

public interface FavoriteSubjectDao {

	public void save(FavoriteSubject favoriteSubject);

	public void delete(int id);

	public void modify(FavoriteSubject favoriteSubject);

	public List<FavoriteSubject> getSubjects(int userId);

	public void save(List<FavoriteSubject> list);
}
