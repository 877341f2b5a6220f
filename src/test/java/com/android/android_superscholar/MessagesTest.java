/*
 * Drives the app's messages tab under Robolectric as user 1, while every other user acts only
 * through HTTP posts to the test server's IM relay (ImConnect, ImSend, ImPoll) and its friend and
 * group servlets. Each test gets a started server and fresh accounts from setUp, logs in, and
 * builds the screens it needs with ActivityControllers. Because replies arrive asynchronously,
 * tests wait with until or idle and then read the results from list adapters, the latest dialog,
 * started intents or direct server queries. Some state is shared across screens: the static
 * AppConfig fields, the RongIM singletons and the mainScreen controller that openMessages sets.
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.next;
import static com.android.android_superscholar.AppTestSupport.post;
import static com.android.android_superscholar.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_login.ForceOfflineActivity;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_news.Fragment.ConversationListStaticFragment;
import com.android.android_superscholar.z_news.Fragment.MessageFragment;
import com.android.android_superscholar.z_news.activity.ConversationActivity;
import com.android.android_superscholar.z_news.activity.CreateGroupActivity1;
import com.android.android_superscholar.z_news.activity.CreateGroupActivity2;
import com.android.android_superscholar.z_news.activity.GroupsDetailActivity;
import com.android.android_superscholar.z_news.activity.UpdateGroupDetailActivity;
import com.android.android_superscholar.z_news.activity.OtherSideSetingActivity;
import com.android.android_superscholar.z_news.activity.SearchFriendActivity;
import com.android.android_superscholar.z_news.activity.ToAddFriendActivity;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.ImRelay;
import server.Seed;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

/**
 * The messages tab: conversations and their unread badge, private chat and its settings, friends,
 * groups and incoming commands. The app is Amy's device (user 1); the other users' devices are
 * plain requests to the stand-in server's IM relay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Runs before every test so each one starts from a started server and two new accounts. The
	 * tests address these accounts as ids 1 and 2, and a third registration as id 3, so this
	 * registration order is what those ids assume.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		AppTestSupport.register("13800000001", "secret1", "Amy");
		AppTestSupport.register("13800000002", "secret2", "Bob");
	}

	@After
	public void tearDown() {
		// Stopping here in @After lets the next test's start begin from a stopped server.
		AppTestSupport.stop();
	}

	/** Logs Amy in; returns the intent of the screen login opens. */
	private static Intent login() throws Exception {
		// The returned intent is the one login wants to open next. openMessages passes it to the
		// choice screen; other tests call login only to be logged in and ignore the intent.
		return AppTestSupport.login("13800000001", "secret1");
	}

	/**
	 * Set by openMessages and null until then. It is kept so that a later step can deliver
	 * newIntent to the same running main screen, as the group-creation test does with the intent
	 * that comes back from creating a group.
	 */
	private ActivityController<MainActivity> mainScreen;

	/** Logs Amy in as a learner and opens the main screen's messages tab. */
	private MainActivity openMessages() throws Exception {
		// The choice screen needs the intent produced by login, so login must run first.
		Activity choose = Robolectric.buildActivity(MMainActivity.class, login()).setup().get();
		// Picks the learner side; the test reads the screen that this click starts with
		// next(choose).
		choose.findViewById(R.id.mmain_WeakSchool).performClick();
		mainScreen = Robolectric.buildActivity(MainActivity.class, next(choose)).setup();
		MainActivity main = mainScreen.get();
		// The tab button is reached through a static AppConfig field and is read only after the
		// main screen is set up. Clicking it switches to the messages tab.
		AppConfig.tipRadioButton.performClick();
		// Runs the posted work so the tab's fragments exist before conversationList searches for
		// them.
		idle();
		return main;
	}

	/** Another user's device: its session on the IM relay. */
	private static String connect(int userId) throws Exception {
		// The token is "<id>:other", for example "2:other" for user 2. The reply is the session
		// string that every later ImSend and ImPoll for that user must carry. Connecting as user 1
		// is how the last test forces the app offline.
		return post("ImConnect", "token", userId + ":other");
	}

	private static void sendText(String session, String type, String targetId, String text) throws Exception {
		// The userInfo is fixed at id 2 with the name Bob, whichever session carries the message.
		// That is why conversation rows show that name as the sender.
		post("ImSend", "session", session, "type", type, "targetId", targetId, "objectName", "RC:TxtMsg", "content",
				"{\"content\":\"" + text + "\",\"userInfo\":{\"userId\":\"2\",\"name\":\"Bob\"}}");
	}

	private static ListView conversationList(MainActivity main) {
		// Scans the attached fragments because the list fragment is not looked up by id.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ConversationListStaticFragment) {
				// The fragment's root view is the ListView itself.
				return (ListView) fragment.getView();
			}
		}
		// Returned when the fragment is not attached yet, so callers must run openMessages first.
		return null;
	}

	/** The rows of a list shown by the IM stand-in's screens. */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Each row is the adapter item's toString. In the assertions a row reads as the name, then
		// the unread count in parentheses while it is nonzero, then the last text. For example,
		// "Bob (1): 你好" becomes "Bob: 你好" once the conversation has been read.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(list.getAdapter().getItem(i)).append('\n');
		}
		return rows.toString();
	}

	/** What another user's device gets from the relay. */
	private static String poll(String session) {
		// Wraps any request failure in an unchecked IllegalStateException, so poll can be used as
		// a plain expression inside the wait conditions.
		try {
			return post("ImPoll", "session", session);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The IM stand-in's conversation screen: its list of messages, then its text box and send button. */
	private static View conversationPart(FragmentActivity conversation, int index) {
		// The chat screen's first fragment has a LinearLayout root. Its child 0 is the message
		// list, and its child 1 is a row holding the text box and the send button.
		LinearLayout root = (LinearLayout) conversation.getSupportFragmentManager().getFragments().get(0).getView();
		// Index 0 returns the list. Index 1 or 2 becomes child 0 or 1 of the inner row; for
		// example, 2 gives child 1, the send button.
		return index == 0 ? root.getChildAt(0) : ((LinearLayout) root.getChildAt(1)).getChildAt(index - 1);
	}

	private static void say(FragmentActivity conversation, String text) {
		((EditText) conversationPart(conversation, 1)).setText(text);
		// Clicks send after the text is set, so the text box already holds what gets sent.
		conversationPart(conversation, 2).performClick();
	}

	/** A friend notice as the app sends it: a text message whose extra is the ContactNotificationMessage. */
	private static String notice(String operation, int from, int to, String text) {
		// Puts the notice's own text in the message body, so a list row shows it even before the
		// extra is parsed.
		TextMessage message = TextMessage.obtain(text);
		// Ids are turned into strings with "" + id because the notice carries them as strings. The
		// extra holds the whole notice as JSON inside the outer message's JSON.
		message.setExtra(AppConfig.gson.toJson(ContactNotificationMessage.obtain(operation, "" + from, "" + to, text)));
		return AppConfig.gson.toJson(message);
	}

	/** A friend request to Amy, sent as the app's ToAddFriendActivity sends it. */
	private static void invite(int from, String name) throws Exception {
		// The target is always user 1, and the icon is sent empty. The body text is built from the
		// sender's name and is what the system-message row later shows.
		post("InviteFriendServlet", "operation", notice("Request", from, 1, "我是" + name + ",请加我为好友。"),
				"id", "" + from, "name", name, "icon", "");
	}

	/** The contacts page's rows: header letter (if shown) and name. */
	private static String contacts(MainActivity main) {
		ListView list = main.findViewById(R.id.news_contact_lv);
		StringBuilder rows = new StringBuilder();
		// The adapter is checked on every pass, so a page with no adapter set yields an empty
		// string instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter inflate a fresh row, so its header and
			// name fields reflect item i alone.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = row.findViewById(R.id.item_news_contact_searchkey_tv);
			// Adds the header letter and a space only when the header is visible. For example, one
			// friend named Bob gives "B Bob\n".
			rows.append(header.getVisibility() == View.VISIBLE ? header.getText() + " " : "")
					.append(((TextView) row.findViewById(R.id.item_news_contact_name_tv)).getText()).append('\n');
		}
		return rows.toString();
	}

	private static void confirm() throws InterruptedException {
		// Presses the positive button of the most recent alert dialog. The following idle lets the
		// work triggered by that press run before the test reads results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aMessageShowsInTheConversationListAndRaisesTheUnreadBadge() throws Exception {
		MainActivity main = openMessages();
		// A private text from user 2 to user 1, sent over a new relay session.
		sendText(connect(2), "PRIVATE", "1", "你好");
		// The badge becomes visible only after the relay's delivery has been handled, so the test
		// waits for it before reading the list.
		until(() -> MessageFragment.smallCircle.getVisibility() == View.VISIBLE);
		assertTrue(AppConfig.tipRadioButton.isShowTip());
		ListView list = conversationList(main);
		assertEquals("Bob (1): 你好\n", rows(list));

		// opening the conversation reads it: the badge goes
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		// Building the chat screen from the started intent is what marks the conversation as read.
		Robolectric.buildActivity(ConversationActivity.class, chat).setup();
		idle();
		assertEquals(View.GONE, MessageFragment.smallCircle.getVisibility());
		assertFalse(AppConfig.tipRadioButton.isShowTip());
		// The same ListView object is read again; its row loses the unread count "(1)".
		assertEquals("Bob: 你好\n", rows(list));
	}

	@Test
	public void aPrivateChatShowsBothSidesAndItsSettingsWork() throws Exception {
		// Gives user 2 a stored education field, which the settings screen later shows as his
		// grade.
		Seed.user("13800000002", "eduBg", "高三");
		MainActivity main = openMessages();
		String bob = connect(2);
		// started from his details
		Activity profile = Robolectric.buildActivity(WeakSuperScholarDetailsActivity.class,
				new Intent(main, WeakSuperScholarDetailsActivity.class).putExtra("userId", 2)).setup().get();
		// Waits until the profile has loaded, because the seek button is used only after that.
		until(() -> profile.findViewById(R.id.leftperson_top_load_success).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.fss_detail_seek_btn).performClick();
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		ListView messages = (ListView) conversationPart(chat, 0);
		say(chat, "在吗");
		// Each poll's reply is appended, so a message counts as received even if it arrives across
		// several polls.
		StringBuilder got = new StringBuilder();
		until(() -> got.append(poll(bob)).toString().contains("在吗"));
		sendText(bob, "PRIVATE", "1", "在的");
		// Checks that both sides appear in order: user 1's line sent through the text box, then
		// user 2's reply through the relay.
		until(() -> rows(messages).equals("Amy: 在吗\nBob: 在的\n"));

		// the settings: do-not-disturb is kept, a shielded side's messages are dropped, the history cleared
		chat.findViewById(R.id.t_title_right).performClick();
		Intent settings = shadowOf(chat).getNextStartedActivity();
		OtherSideSetingActivity setting = Robolectric.buildActivity(OtherSideSetingActivity.class, settings).setup().get();
		until(() -> "Bob".equals(((TextView) setting.findViewById(R.id.oss_name)).getText().toString()));
		assertEquals("高三", ((TextView) setting.findViewById(R.id.oss_grade)).getText().toString());
		// Do-not-disturb and shielding are turned on before the next message is sent.
		setting.findViewById(R.id.oss_no_disturbing).performClick();
		setting.findViewById(R.id.oss_shield_message).performClick();
		sendText(bob, "PRIVATE", "1", "还在吗");
		// his friend request, sent after, tells that the message has come
		invite(2, "Bob");
		// Waits for the friend request's system row, because the shielded message itself never
		// shows.
		until(() -> rows(conversationList(main)).contains("系统消息"));
		// The shielded message is absent, so the list still holds only the two earlier lines.
		assertEquals("Amy: 在吗\nBob: 在的\n", rows(messages));
		setting.findViewById(R.id.oss_del_message_log).performClick();
		confirm();
		// Clearing the history after confirming empties the open chat's list.
		assertEquals("", rows(messages));
		// Builds a second settings screen from the same intent, so the checked boxes must come
		// from stored state rather than from the first screen's views.
		OtherSideSetingActivity again = Robolectric.buildActivity(OtherSideSetingActivity.class, settings).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.oss_no_disturbing)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.oss_shield_message)).isChecked());

		again.findViewById(R.id.oss_other_side_data).performClick();
		Intent details = shadowOf(again).getNextStartedActivity();
		// The other-side data entry leads back to the details screen for user 2.
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("userId", 0));
	}

	@Test
	public void aFriendIsFoundAskedAndRemoved() throws Exception {
		MainActivity main = openMessages();
		main.findViewById(R.id.message_contacts).performClick();
		idle();
		main.findViewById(R.id.cf_add_friends).performClick();
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.add_friend_data)).setText("Zoe");
		// A search for a name with no account shows the no-data view.
		search.findViewById(R.id.add_friend_Search).performClick();
		until(() -> search.findViewById(R.id.load_no_data).getVisibility() == View.VISIBLE);
		((EditText) search.findViewById(R.id.add_friend_data)).setText("Bob");
		search.findViewById(R.id.add_friend_Search).performClick();
		ListView found = search.findViewById(R.id.add_friend_listview);
		// Waits for both the list to become visible and its adapter to be set, since the search
		// answers asynchronously.
		until(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
		assertEquals("Bob", ((Friend) found.getAdapter().getItem(0)).getNickname());

		// the request, as the details screen opens it, reaches Bob; Bob accepts and each has the other
		Intent ask = new Intent(main, ToAddFriendActivity.class)
				.putExtra("ss", AppConfig.gson.fromJson(post("LoginedServlet", "cellphone", "13800000002"), SuperScholar.class));
		Activity toAdd = Robolectric.buildActivity(ToAddFriendActivity.class, ask).setup().get();
		toAdd.findViewById(R.id.t_title_right).performClick();
		// The request screen closes itself once the server has accepted the request.
		until(toAdd::isFinishing);
		String bob = connect(2);
		StringBuilder got = new StringBuilder();
		until(() -> got.append(poll(bob)).toString().contains("我是Amy,请加我为好友。"));
		// Acts as user 2 accepting: an AcceptResponse notice from 2 to 1 goes to the save-relation
		// servlet.
		post("SaveFriendRelationServlet", "operation", notice("AcceptResponse", 2, 1, "对方同意您的好友请求"),
				"id", "2", "name", "Bob", "icon", "");
		// The accepted friend appears under the header letter B.
		until(() -> contacts(main).equals("B Bob\n"));
		// The friendship is recorded for both sides: the server lists user 1 among user 2's
		// friends.
		assertTrue(post("GetMyFriendsServlet", "userId", "2").contains("\"nickname\":\"Amy\""));

		// removing him tells him
		ListView contacts = main.findViewById(R.id.news_contact_lv);
		// Calls the long-click listener directly for row 0; the listener gets no view.
		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, 0, 0);
		// Picks the first entry of the dialog that the long click opens, which removes the friend.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("", contacts(main));
		until(() -> poll(bob).contains("您已经被对方移出联系人列表"));
		// The removal is also made on the server: user 2's friend list is now an empty JSON array.
		assertEquals("[]", post("GetMyFriendsServlet", "userId", "2"));

		// a request the server refuses leaves the screen usable
		Seed.answer("InviteFriendServlet", "0");
		Activity again = Robolectric.buildActivity(ToAddFriendActivity.class, ask).setup().get();
		again.findViewById(R.id.t_title_right).performClick();
		// Waits for the progress dialog to close, which marks the end of the request.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aFriendRequestIsRefusedOrAccepted() throws Exception {
		// Registered after setUp's two accounts, so this account is id 3.
		AppTestSupport.register("13800000003", "secret3", "Ann");
		MainActivity main = openMessages();
		String ann = connect(3);
		// a repeated request shows once (Bob's, sent after, tells that both have come)
		invite(3, "Ann");
		invite(3, "Ann");
		invite(2, "Bob");
		ListView list = conversationList(main);
		// Two rows are expected: the two identical requests from user 3 collapse into one.
		until(() -> rows(list).split("\n").length == 2);
		// The newer request is listed first, so row 1 is user 3's request.
		assertEquals("系统消息 (1): 我是Bob,请加我为好友。\n系统消息 (1): 我是Ann,请加我为好友。\n", rows(list));
		list.performItemClick(null, 1, 0);
		// The negative button refuses; the test waits until user 3's device receives a
		// RejectResponse notice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> poll(ann).contains("RejectResponse"));
		// Only user 2's request remains after the refusal.
		assertEquals("系统消息 (1): 我是Bob,请加我为好友。\n", rows(list));

		// A fresh request from user 3 brings the second row back.
		invite(3, "Ann");
		until(() -> rows(list).split("\n").length == 2);
		for (int i = 0; i < 2; i++) {
			// Clicks rows 0 and 1 in turn, confirming each dialog, to accept both requests.
			list.performItemClick(null, i, 0);
			confirm();
		}
		main.findViewById(R.id.message_contacts).performClick();
		// Contacts are grouped by their header letter, A before B.
		until(() -> contacts(main).equals("A Ann\nB Bob\n"));
		assertTrue(post("GetMyFriendsServlet", "userId", "3").contains("\"nickname\":\"Amy\""));
		// User 3's device is told of the acceptance by an AcceptResponse notice.
		until(() -> poll(ann).contains("AcceptResponse"));
	}

	@Test
	public void systemTextsWithoutSenderOrNoticeAndAFailedAcceptKeepTheAppRunning() throws Exception {
		MainActivity main = openMessages();
		String bob = connect(2);
		ListView list = conversationList(main);
		// a notice that carries no sender info
		post("ImSend", "session", bob, "type", "SYSTEM", "targetId", "1", "objectName", "RC:TxtMsg",
				"content", notice("AcceptResponse", 2, 1, "对方同意您的好友请求"));
		// The row is built from the notice's text even though no sender is given.
		until(() -> rows(list).equals("系统消息 (1): 对方同意您的好友请求\n"));
		list.performItemClick(null, 0, 0);
		// Clicking an accept notice only shows a dialog; no conversation is opened.
		assertEquals("对方同意您的好友请求，您可以在联系人中找到好友信息",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// a system text that is no friend notice shows, and opens as a conversation
		post("ImSend", "session", bob, "type", "SYSTEM", "targetId", "1", "objectName", "RC:TxtMsg",
				"content", "{\"content\":\"明天停课\",\"extra\":\"停课\"}");
		until(() -> rows(list).equals("系统消息 (1): 明天停课\n"));
		list.performItemClick(null, 0, 0);
		// The started intent's data URI names the system conversation type.
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("conversation/system"));
		// an accept the server answers with an error code adds no friend
		Seed.answer("SaveFriendRelationServlet", "500");
		invite(2, "Bob");
		until(() -> rows(list).contains("我是Bob"));
		list.performItemClick(null, 0, 0);
		// Confirms the accept that the server then answers with the error code.
		confirm();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The local friend store has no record of user 2 after the failed accept.
		assertFalse(UserUtil.getFriendDao(main).isFriend("2"));
	}

	@Test
	public void aCreatedGroupsChatReachesItsMembers() throws Exception {
		MainActivity main = openMessages();
		// Switches to the group list and opens the group-creation flow.
		main.findViewById(R.id.message_groupList).performClick();
		idle();
		main.findViewById(R.id.message_group_text).performClick();
		Activity type = Robolectric.buildActivity(CreateGroupActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type.findViewById(R.id.group_study).performClick();
		((ListView) type.findViewById(R.id.study_list)).performItemClick(null, 1, 0);
		Activity create = Robolectric.buildActivity(CreateGroupActivity2.class, shadowOf(type).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.cg_groupName)).setText("数学小组");
		((EditText) create.findViewById(R.id.cg_groupIntro)).setText("一起做题");
		// the picture: taken with the camera, cropped and uploaded
		create.findViewById(R.id.cg_groupImg).performClick();
		Activity picture = Robolectric.buildActivity(HeadPicCropActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
		// The camera permission is granted before the click, so the capture intent is started.
		shadowOf(picture.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		picture.findViewById(R.id.picture_selected_camera).performClick();
		// Returns a 400 by 300 bitmap as the camera's "data" extra; the crop screen uploads it and
		// finishes.
		shadowOf(picture).receiveResult(shadowOf(picture).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		until(picture::isFinishing);
		create.findViewById(R.id.t_title_right).performClick();
		Intent back = next(create);
		// The creation screen's result intent carries mark 2.
		assertEquals(2, back.getIntExtra("mark", 0));
		// Delivers that intent to the running main screen through the controller kept by
		// openMessages.
		mainScreen.newIntent(back);
		idle();
		// The group-list tab is selected after the new intent is handled.
		assertTrue(((RadioButton) main.findViewById(R.id.message_groupList)).isChecked());
		// User 2 joins group 1, and the servlet answers "1".
		String joined = post("JoinInGroupServlet", "groupId", "1", "groupName", "数学小组", "userId", "2");
		assertEquals("1", joined);
		assertTrue(post("GetGroupInfoByIdServlet", "groupId", "1", "userId", "2")
				.matches(".*\"groupPic\":\"http.*_group.jpg\".*\"type\":\"学习 ● 数学\".*\"isJoined\":true.*"));
		// asked for another group Amy is in, the chat library gets none of this group's data
		post("CreateGroupServlet", "group", "{\"name\":\"英语角\",\"leaderId\":2}");
		post("JoinInGroupServlet", "groupId", "2", "groupName", "英语角", "userId", "1");
		// Asking the chat library for group 2 returns null.
		assertNull(RongIM.getInstance().getGroupInfo("2"));

		// a message in the group reaches the other member, and his reaches Amy
		ListView created = main.findViewById(R.id.create_group_list);
		created.performItemClick(null, 0, 0);
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String bob = connect(2);
		say(chat, "大家好");
		StringBuilder got = new StringBuilder();
		until(() -> got.append(poll(bob)).toString().contains("大家好"));
		// The relay received the message as a GROUP message to group 1 from user 1.
		assertTrue(got.toString().contains("\"type\":\"GROUP\",\"targetId\":\"1\",\"senderUserId\":\"1\""));
		sendText(bob, "GROUP", "1", "欢迎");
		until(() -> rows((ListView) conversationPart(chat, 0)).equals("Amy: 大家好\nBob: 欢迎\n"));
		// The conversation list names the group and shows its last text, with no unread count
		// because the chat is open.
		assertEquals("数学小组: 欢迎\n", rows(conversationList(main)));
		// After the group exchange, the chat library still returns null for group 2.
		assertNull(RongIM.getInstance().getGroupInfo("2"));
	}

	@Test
	public void theGroupDetailEditsMutesClearsQuitsAndDismisses() throws Exception {
		// Template for the group JSON; its name and leader id are filled in by String.format.
		String group = "{\"name\":\"%s\",\"introduce\":\"每天一题\",\"groupPic\":\"\",\"leaderId\":%d,\"type\":\"学习 ● 数学\"}";
		// Group 1 is led by user 2 with user 1 joined; group 2 is led by user 1 with user 2
		// joined.
		post("CreateGroupServlet", "group", String.format(group, "Bob的群", 2));
		post("JoinInGroupServlet", "groupId", "1", "groupName", "Bob的群", "userId", "1");
		post("CreateGroupServlet", "group", String.format(group, "Amy的群", 1));
		post("JoinInGroupServlet", "groupId", "2", "groupName", "Amy的群", "userId", "2");
		MainActivity main = openMessages();
		main.findViewById(R.id.message_groupList).performClick();
		Intent detailOfMine = new Intent(main, GroupsDetailActivity.class).putExtra("groupId", 2);
		Activity detail = Robolectric.buildActivity(GroupsDetailActivity.class, detailOfMine).setup().get();
		// "2/500" reads as 2 members; waiting for it means the details have loaded.
		until(() -> "2/500".equals(((TextView) detail.findViewById(R.id.gd_group_number)).getText().toString()));
		// For the leader, the dismiss button shows and the quit button is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.gd_dismiss_group).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.gd_quit_group).getVisibility());

		// mute and clear
		detail.findViewById(R.id.gd_group_isReceive).performClick();
		sendText(connect(2), "GROUP", "2", "有人吗");
		until(() -> rows(conversationList(main)).equals("Amy的群 (1): 有人吗\n"));
		detail.findViewById(R.id.gd_del_group_message_log).performClick();
		confirm();
		// Clearing the group's history removes its row from the conversation list.
		assertEquals("", rows(conversationList(main)));

		// edit
		detail.findViewById(R.id.gd_update_group).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		Activity update = Robolectric.buildActivity(UpdateGroupDetailActivity.class, edit).setup().get();
		((TextView) update.findViewById(R.id.gd_update_group_name)).setText("Amy的新群");
		update.findViewById(R.id.t_title_right).performClick();
		until(update::isFinishing);
		// Hands the edit screen's result back to the details screen, which then shows the new
		// name.
		shadowOf(detail).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("Amy的新群", ((TextView) detail.findViewById(R.id.gd_group_name)).getText().toString());
		// The rename is stored on the server.
		assertTrue(post("GetGroupInfoByIdServlet", "groupId", "2", "userId", "2").contains("Amy的新群"));
		// The chat library returns null for group 1.
		assertNull(RongIM.getInstance().getGroupInfo("1"));
		Activity again = Robolectric.buildActivity(GroupsDetailActivity.class, detailOfMine).setup().get();
		// A newly built details screen shows the mute as still checked, so the mute is stored.
		assertTrue(((CheckBox) again.findViewById(R.id.gd_group_isReceive)).isChecked());

		// dismiss; the group is then gone for all
		detail.findViewById(R.id.gd_dismiss_group).performClick();
		confirm();
		// Dismissing empties the user's list of created groups.
		until(() -> AppConfig.user.getCreatedGroups().isEmpty());
		// The server answers "0" for the dismissed group.
		assertEquals("0", post("GetGroupInfoByIdServlet", "groupId", "2", "userId", "2"));
		Robolectric.buildActivity(GroupsDetailActivity.class, detailOfMine).setup();
		// Opening the dismissed group's details shows the dismissed-group dialog.
		until(() -> "该群已被解散".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// quit the group Amy joined
		Activity joined = Robolectric.buildActivity(GroupsDetailActivity.class, new Intent(main, GroupsDetailActivity.class).putExtra("groupId", 1)).setup().get();
		// User 1 is a member of group 1 but not its leader, so the quit button shows.
		until(() -> joined.findViewById(R.id.gd_quit_group).getVisibility() == View.VISIBLE);
		joined.findViewById(R.id.gd_quit_group).performClick();
		confirm();
		until(() -> AppConfig.user.getJoinedGroups().isEmpty());
		// After quitting, the server reports user 1 as no longer joined.
		assertTrue(post("GetGroupInfoByIdServlet", "groupId", "1", "userId", "1").contains("\"isJoined\":false"));
	}

	@Test
	public void aGroupIsJoinedFromItsDetails() throws Exception {
		// Both groups are led by user 2. User 1 joins only group 2, so group 1's details offer the
		// join button.
		String group = "{\"name\":\"%s\",\"introduce\":\"每天一题\",\"groupPic\":\"\",\"leaderId\":2,\"type\":\"学习 ● 数学\"}";
		post("CreateGroupServlet", "group", String.format(group, "Bob的群"));
		post("CreateGroupServlet", "group", String.format(group, "英语角"));
		post("JoinInGroupServlet", "groupId", "2", "groupName", "英语角", "userId", "1");
		// Only a login is needed; the details screen is built directly.
		login();
		Activity detail = Robolectric.buildActivity(GroupsDetailActivity.class, new Intent().putExtra("groupId", 1)).setup().get();
		until(() -> detail.findViewById(R.id.gd_puls_group).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.gd_puls_group).performClick();
		// Joining finishes the screen with an intent carrying mark 2.
		assertEquals(2, next(detail).getIntExtra("mark", 0));
		assertTrue(post("GetGroupInfoByIdServlet", "groupId", "1", "userId", "1").contains("\"isJoined\":true"));
		// the chat library, asking for the other group Amy is in, gets none of this group's data
		assertNull(RongIM.getInstance().getGroupInfo("2"));
	}

	@Test
	public void dateCommandsSaveTheBillAndTellTheScreens() throws Exception {
		login();
		// A relay command of type "date" for user 1, with the bill's fields as JSON.
		ImRelay.sendCommand(1, "date", "{\"id\":7,\"subject\":\"数学\",\"status\":1,\"classTime\":0,"
				+ "\"when\":\"2030-01-02 10:00:00\",\"postTime\":\"2029-12-30 09:00:00\"}");
		DateSubjectDao bills = UserUtil.getDateSubjectDao(RuntimeEnvironment.getApplication());
		// Waits until the bill store returns a list, which shows that the command has been
		// handled.
		until(() -> bills.getAllBills() != null);
		assertEquals("数学", bills.getAllBills().get(0).getSubject());
		// The last broadcast's action tells the screens about a new bill.
		assertEquals("notify_ss_date_subject_new", lastBroadcast());

		// Carries only the id, status and class time; the stored bill 7 takes the new values.
		ImRelay.sendCommand(1, "dateChanged", "{\"id\":7,\"status\":3,\"classTime\":2}");
		until(() -> bills.getAllBills().get(0).getStatus() == 3);
		assertEquals(2, bills.getAllBills().get(0).getClassTime());
		// The status change is announced with its own broadcast action.
		assertEquals("date_status_changed", lastBroadcast());
		// commands are not conversations
		assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
	}

	private static String lastBroadcast() {
		// Reads the broadcasts recorded by the shadow application. With none recorded, sent.size()
		// - 1 is -1 and get throws.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void aSecondConnectionOfTheUserForcesTheAppOffline() throws Exception {
		login();
		// A non-null current user id shows that the app's IM connection is up before the second
		// connection is made.
		until(() -> RongIMClient.getInstance().getCurrentUserId() != null);
		// A second relay connection as user 1 while the app is connected.
		connect(1);
		// The offline screen is started from the application, so the test watches the
		// application's started activities.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(ForceOfflineActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
