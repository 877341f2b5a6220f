package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.next;
import static com.android.android_superscholar.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_news.Fragment.ConversationListStaticFragment;
import com.android.android_superscholar.z_news.Fragment.MessageFragment;
import com.android.android_superscholar.z_news.activity.ConversationActivity;
import com.android.android_superscholar.z_news.activity.OtherSideSetingActivity;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The messages tab: conversations and their unread badge, private chat and its settings, friends,
 * groups and incoming commands. The app is Amy's device (user 1); the other users' devices are
 * plain requests to the stand-in server's IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		AppTestSupport.register("13800000001", "secret1", "Amy");
		AppTestSupport.register("13800000002", "secret2", "Bob");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop();
	}

	/** Logs Amy in; returns the intent of the screen login opens. */
	private static Intent login() throws Exception {
		Intent next = AppTestSupport.login("13800000001", "secret1");
		// the account issue's Login issues the IM token; without it Amy gets one of the same form here
		if (AppConfig.user.getUser().getRongYunToken() == null) {
			AppConfig.user.getUser().setRongYunToken("1:token");
			RongCloudEventUtil.connect();
		}
		return next;
	}

	/** Logs Amy in as a learner and opens the main screen's messages tab. */
	private static MainActivity openMessages() throws Exception {
		Activity choose = Robolectric.buildActivity(MMainActivity.class, login()).setup().get();
		choose.findViewById(R.id.mmain_WeakSchool).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(choose)).setup().get();
		AppConfig.tipRadioButton.performClick();
		idle();
		return main;
	}

	/** Another user's device: its session on the IM relay. */
	private static String connect(int userId) throws Exception {
		return post("ImConnect", "token", userId + ":other");
	}

	private static void sendText(String session, String type, String targetId, String text) throws Exception {
		post("ImSend", "session", session, "type", type, "targetId", targetId, "objectName", "RC:TxtMsg", "content",
				"{\"content\":\"" + text + "\",\"userInfo\":{\"userId\":\"2\",\"name\":\"Bob\"}}");
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int round = 0; round < 40 && !condition.getAsBoolean(); round++) {
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static ListView conversationList(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ConversationListStaticFragment) {
				return (ListView) fragment.getView();
			}
		}
		return null;
	}

	/** The rows of a list shown by the IM stand-in's screens. */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(list.getAdapter().getItem(i)).append('\n');
		}
		return rows.toString();
	}

	/** What another user's device gets from the relay. */
	private static String poll(String session) {
		try {
			return post("ImPoll", "session", session);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The IM stand-in's conversation screen: its list of messages, then its text box and send button. */
	private static View conversationPart(FragmentActivity conversation, int index) {
		LinearLayout root = (LinearLayout) conversation.getSupportFragmentManager().getFragments().get(0).getView();
		return index == 0 ? root.getChildAt(0) : ((LinearLayout) root.getChildAt(1)).getChildAt(index - 1);
	}

	private static void say(FragmentActivity conversation, String text) {
		((EditText) conversationPart(conversation, 1)).setText(text);
		conversationPart(conversation, 2).performClick();
	}

	/** The view under root that shows the text. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void confirm() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aMessageShowsInTheConversationListAndRaisesTheUnreadBadge() throws Exception {
		MainActivity main = openMessages();
		sendText(connect(2), "PRIVATE", "1", "你好");
		until(() -> MessageFragment.smallCircle.getVisibility() == View.VISIBLE);
		assertTrue(AppConfig.tipRadioButton.isShowTip());
		ListView list = conversationList(main);
		assertEquals("Bob (1): 你好\n", rows(list));

		// opening the conversation reads it: the badge goes
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(ConversationActivity.class, chat).setup();
		idle();
		assertEquals(View.GONE, MessageFragment.smallCircle.getVisibility());
		assertFalse(AppConfig.tipRadioButton.isShowTip());
		assertEquals("Bob: 你好\n", rows(list));
	}

	@Test
	public void aPrivateChatShowsBothSidesAndItsSettingsWork() throws Exception {
		MainActivity main = openMessages();
		String bob = connect(2);
		// as the tutor's details screen starts it
		RongIM.getInstance().startPrivateChat(main, "2", "Bob");
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView messages = (ListView) conversationPart(chat, 0);
		say(chat, "在吗");
		StringBuilder got = new StringBuilder();
		until(() -> got.append(poll(bob)).toString().contains("在吗"));
		sendText(bob, "PRIVATE", "1", "在的");
		until(() -> rows(messages).equals("Amy: 在吗\nBob: 在的\n"));

		// the settings: do-not-disturb is kept, a shielded side's messages are dropped, the history cleared
		withText(chat.findViewById(android.R.id.content), "设置").performClick();
		Intent settings = shadowOf(chat).getNextStartedActivity();
		OtherSideSetingActivity setting = Robolectric.buildActivity(OtherSideSetingActivity.class, settings).setup().get();
		setting.findViewById(R.id.oss_no_disturbing).performClick();
		setting.findViewById(R.id.oss_shield_message).performClick();
		sendText(bob, "PRIVATE", "1", "还在吗");
		Thread.sleep(500);
		idle();
		assertEquals("Amy: 在吗\nBob: 在的\n", rows(messages));
		setting.findViewById(R.id.oss_del_message_log).performClick();
		confirm();
		assertEquals("", rows(messages));
		OtherSideSetingActivity again = Robolectric.buildActivity(OtherSideSetingActivity.class, settings).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.oss_no_disturbing)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.oss_shield_message)).isChecked());

		again.findViewById(R.id.oss_other_side_data).performClick();
		Intent details = shadowOf(again).getNextStartedActivity();
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("userId", 0));
	}
}
