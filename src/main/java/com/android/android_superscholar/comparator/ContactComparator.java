package com.android.android_superscholar.comparator;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_news.bean.Friend;

import java.util.Comparator;

public class ContactComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend lhs, Friend rhs) {

		// Returns 1 whenever rhs has the nickname marker, so that entry goes before lhs.
		if (rhs.getSearchKey() == AppConfig.NICKNAME_SEARCH_KEY) {
			return 1;
		} else if(lhs.getSearchKey() > rhs.getSearchKey()){
			return 1;
		}else {
			// Equal keys also give -1, so this never returns 0.
			return -1;
		}
	}

}
