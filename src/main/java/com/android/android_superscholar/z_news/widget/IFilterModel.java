/*
 * Implemented by models that expose one string key for filtering.
 */
package com.android.android_superscholar.z_news.widget;

public interface IFilterModel {
    String getFilterKey();//获取需要过滤的key
}
