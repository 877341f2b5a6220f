package com.android.android_superscholar.bean;

/**
 * 找学生条件过滤
 */
public class StudentSelector {
    /**
     * Unlike the other beans in this package, this class does not implement Serializable, so it
     * cannot be written with Java serialization.
     */
    private String location; // 学生所有区域
    private String city; // 学生所属城市
    private String sex; // 学生性别
    private int time; // 教学时间
    private int refreshTime; // 刷新次数
    /**
     * The page size stays 20 unless setMaxCountPerTime replaces it. The setter accepts any int,
     * including 0 or negatives.
     */
    private int maxCountPerTime = 20; // 每页20个数据
    private boolean isRefresh;

    /**
     * default constructor
     */
    public StudentSelector() {
        // Only sex gets a default. location and city stay null, time and refreshTime stay 0, and
        // isRefresh stays false.
        this.sex = "默认";
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location
     *            the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the isRefresh
     */
    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * the isRefresh to set
     */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * @return the refreshTime
     */
    public int getRefreshTime() {
        return refreshTime;
    }

    /**
     * @param refreshTime
     *            the refreshTime to set
     */
    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * @return the maxCountPerTime
     */
    public int getMaxCountPerTime() {
        return maxCountPerTime;
    }

    /**
     * @param maxCountPerTime
     *            the maxCountPerTime to set
     */
    public void setMaxCountPerTime(int maxCountPerTime) {
        this.maxCountPerTime = maxCountPerTime;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex
     *            the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return the time
     */
    public int getTime() {
        return time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Each call adds one, so the first call moves refreshTime from 0 to 1. There is no upper
     * bound, so past Integer.MAX_VALUE the count wraps to a negative number.
     */
    public void updateRefreshTime() {
        this.refreshTime++;
    }


    @Override
    public String toString() {
        return "StudentSelector{location='" + location + "', city='" + city
                + "', refreshTime=" + refreshTime + ", maxCountPerTime="
                + maxCountPerTime + ", sex='" + sex + "', time=" + time
                + ", isRefresh=" + isRefresh + "}";
    }

}
