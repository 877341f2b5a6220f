/*
 * A HelpPageActivity that differs only in page(), which gives the second help_friends page name.
 */
package com.android.android_superscholar.x_leftmain.activity.help_friends;

import com.android.android_superscholar.x_leftmain.activity.HelpPageActivity;

public class LeftHelpTwoActivity extends HelpPageActivity {

	@Override
	protected String page() {
		return "help_friends_index_two.html";
	}
}
