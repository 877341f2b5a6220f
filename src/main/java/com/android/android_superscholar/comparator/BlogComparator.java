/*
 * Orders blogs newest first by negating the natural comparison of their post times.
 */
package com.android.android_superscholar.comparator;

import com.android.android_superscholar.bean.BlogBean;

import java.util.Comparator;

public class BlogComparator implements Comparator<BlogBean> {

	@Override
	public int compare(BlogBean bean1, BlogBean bean2) {
		
		return 0 - bean1.getPostTime().compareTo(bean2.getPostTime());
	}

}
