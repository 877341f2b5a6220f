/*
 * Sorts friends by their search-key character in ascending order, with nickname-marked entries
 * handled specially.
 */
package com.android.android_superscholar.comparator;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_news.bean.Friend;

import java.util.Comparator;

public class ContactComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend lhs, Friend rhs) {

		// Equal keys tie. Otherwise the entry with the nickname marker goes first.
		if (lhs.getSearchKey() == rhs.getSearchKey()) {
			return 0;
		} else if (rhs.getSearchKey() == AppConfig.NICKNAME_SEARCH_KEY) {
			return 1;
		} else if(lhs.getSearchKey() != AppConfig.NICKNAME_SEARCH_KEY && lhs.getSearchKey() > rhs.getSearchKey()){
			return 1;
		}else {
			return -1;
		}
	}

}
