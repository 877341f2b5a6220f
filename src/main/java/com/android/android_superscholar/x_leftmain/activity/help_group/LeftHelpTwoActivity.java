/*
 * A HelpPageActivity whose only override is page(), naming the second help_group page.
 */
package com.android.android_superscholar.x_leftmain.activity.help_group;

import com.android.android_superscholar.x_leftmain.activity.HelpPageActivity;

public class LeftHelpTwoActivity extends HelpPageActivity {

	@Override
	protected String page() {
		return "help_group_index_two.html";
	}
}
