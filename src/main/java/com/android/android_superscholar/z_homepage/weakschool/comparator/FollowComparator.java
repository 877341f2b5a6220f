/*
 * Orders SuperScholar objects by their teacher's star grade, highest first. For grades 5 and 3,
 * compare returns 3 - 5 = -2, so the grade-5 scholar sorts ahead.
 */
package com.android.android_superscholar.z_homepage.weakschool.comparator;

import com.android.android_superscholar.bean.SuperScholar;

import java.util.Comparator;

public class FollowComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        SuperScholar ss1 = (SuperScholar) lhs;
        SuperScholar ss2 = (SuperScholar) rhs;
        return ss2.getTeacher().getStarGrade()-ss1.getTeacher().getStarGrade();
    }
}
