/*
 * Orders SuperScholar objects by the price of their first favorite subject, highest first, because
 * the arguments go to Double.compare in reverse. Each scholar needs at least one favorite subject.
 */
package com.android.android_superscholar.z_homepage.weakschool.comparator;

import com.android.android_superscholar.bean.SuperScholar;

import java.util.Comparator;

public class HighPriceComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        SuperScholar ss1 = (SuperScholar) lhs;
        SuperScholar ss2 = (SuperScholar) rhs;
        return Double.compare(ss2.getFavoritSubjects().get(0).getPrice(), ss1.getFavoritSubjects().get(0).getPrice());
    }
}
