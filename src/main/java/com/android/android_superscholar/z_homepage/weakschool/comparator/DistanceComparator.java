/*
 * Orders SuperScholar objects by distance from the BDLocation given to the constructor, nearest
 * first. Each compare parses both users' location strings, calls LocationUtil.computeDistance for
 * each, and compares the two results with Double.compare.
 */
package com.android.android_superscholar.z_homepage.weakschool.comparator;

import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.util.LocationUtil;
import com.baidu.location.BDLocation;

import java.util.Comparator;

public class DistanceComparator implements Comparator {
    private BDLocation location;
    public DistanceComparator(BDLocation location){
        this.location=location;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        SuperScholar ss1 = (SuperScholar) lhs;
        SuperScholar ss2 = (SuperScholar) rhs;
        return Double.compare(getDistanceFromLocation(ss1), getDistanceFromLocation(ss2));
    }
    private double getDistanceFromLocation(SuperScholar ss){
        // The location string holds latitude then longitude, separated by a comma, e.g.
        // "30.5,114.3".
        String temp[]=ss.getUser().getLocation().split(",");

        double twoLatitude=Double.valueOf(temp[0]);
        double twoLongitude=Double.valueOf(temp[1]);
        return LocationUtil.computeDistance(location.getLatitude(),location.getLongitude(),twoLatitude,twoLongitude);
    }
}
