/*
 * Carries the paging conditions for one blog list request: the id of the last item already
 * received, how many refreshes have run, how many posts to ask for, and a city. The no-argument
 * constructor starts queryCount at BLOG_MAX_SIZE, which is 50. The four-argument constructor and
 * setQueryCount accept any value as given, including 0 or negatives.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * 博文分页查询条件
 */
public class BlogPageSelector implements Serializable {

    private static final long serialVersionUID = -6442758691651800362L;

    /**
     * Used only as the default queryCount in the no-argument constructor. No method here compares
     * queryCount against it.
     */
    public static final int BLOG_MAX_SIZE = 50;



    private int lastItemId; //从服务器返回(id为此值)的上一个数据项
    
    private int refreshTime; //刷新次数
    
    private int queryCount; // 每次请求返回博文条数
    
    private String location; //位置城市

    public BlogPageSelector() {
        super();
        this.queryCount=BLOG_MAX_SIZE;
    }

    public BlogPageSelector(int lastItemId, int refreshTime, int queryCount,
            String location) {
        super();
        this.lastItemId = lastItemId;
        this.refreshTime = refreshTime;
        this.queryCount = queryCount;
        this.location = location;
    }
    

    public String getLocation() {
        return location;
    }


    public void setLocation(String location) {
        this.location = location;
    }

    public int getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(int lastItemId) {
        this.lastItemId = lastItemId;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public static int getBlogMaxSize() {
        return BLOG_MAX_SIZE;
    }


    /**
     * Adds one to refreshTime each call. After new BlogPageSelector() and two calls, toString
     * shows lastItemId=0, refreshTime=2, queryCount=50, location=null.
     */
    public void incrementRefreshTime() {
        this.refreshTime++;
    }

    @Override
    public String toString() {
        return "BlogPageSelector [lastItemId=" + lastItemId + ", refreshTime="
                + refreshTime + ", queryCount=" + queryCount + ", location="
                + location + "]";
    }

}
