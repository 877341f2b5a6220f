/*
 * Declares save and modify for one Education record, and resave for a whole list.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.Education;

import java.util.List;

public interface EducationDao {

	public void save(Education education);

	public void modify(Education education);

	public void resave(List<Education> data);
}
