/*
 * Sorts students by ascending distance, and breaks ties by putting the latest login date first.
 */
package com.android.android_superscholar.comparator;

import com.android.android_superscholar.bean.LikeStudent;

import java.util.Comparator;

public class StudentComparator implements Comparator<LikeStudent> {

	@Override
	public int compare(LikeStudent lhs, LikeStudent rhs) {
	
		// Takes the text before "km" and removes commas: "1,250.3km" becomes "1250.3", then
		// 1250.3.
		double dis1 = Double.parseDouble(lhs.getDistance().split("km")[0].replace(",", ""));
		double dis2 = Double.parseDouble(rhs.getDistance().split("km")[0].replace(",", ""));
		if (dis1 > dis2) {
			return 1;
		}else if(dis1 < dis2){
			return -1;
		}else{
			return rhs.getLoginDate().compareTo(lhs.getLoginDate());

		}
	}
}
