/*
 * Declares a per-blog praise check and a method that records a praise.
 */
package com.android.android_superscholar.dao;

public interface PraiseInfoDao {
	
	public boolean isPraised(int blogId);
	public int savePraiseRecord(int blogId);
}
