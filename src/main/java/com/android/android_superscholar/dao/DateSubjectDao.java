/*
 * Declares, without implementing, the operations on stored DateSubject records: timetable entries
 * per user and month, classes in progress, and bill lists split by sender, receiver and payment
 * state. updateReadStatus and updateStatus each target one record by its subject id.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.DateSubject;

import java.util.List;

public interface DateSubjectDao {
	
	public boolean hasNewBill();
		
	//课程表相关 .
	public void addClassTime(DateSubject ds);
	/**
	 * Both save and delete return an int whose meaning is left to the implementation.
	 */
	public int save(DateSubject ds);
	public  void saveList(List<DateSubject> list);
	public List<DateSubject> getDSByUserId(String userId);
	public int delete(int id);
	public List<DateSubject> getMonthSubject(String userId, String month);
	public void updateSubject(DateSubject ds);

	//获取正在进行中的课程，并改变状态.
	public  void checkPassedCourses();
	public List<DateSubject> getOnClasses(String userId);

	//我的账单相关.
	public List<DateSubject> getAllBills();
	public List<DateSubject> getSendBill(String userId);
	public List<DateSubject> getReceivedBill(String userId);
	public List<DateSubject> getWaitPayBills(String userId);
	public List<DateSubject> getWaitWithdrawBills(String userId);
	public int updateReadStatus(int subjectId, int readState);
	public int updateStatus(int subjectId, int status);
}
