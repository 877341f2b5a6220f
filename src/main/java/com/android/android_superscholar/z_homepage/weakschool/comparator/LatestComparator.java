/*
 * Orders SuperScholar objects by the post time of their first favorite subject, in that value's
 * natural ascending order. Each scholar needs at least one favorite subject.
 */
package com.android.android_superscholar.z_homepage.weakschool.comparator;

import com.android.android_superscholar.bean.SuperScholar;

import java.util.Comparator;

public class LatestComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        SuperScholar ss1 = (SuperScholar) lhs;
        SuperScholar ss2 = (SuperScholar) rhs;
        return ss1.getFavoritSubjects().get(0).getPostTime().compareTo(ss2.getFavoritSubjects().get(0).getPostTime());
    }
}
