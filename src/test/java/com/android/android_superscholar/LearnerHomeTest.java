/*
 * Drives the learner side of the app through its screens under Robolectric, with
 * AppTestSupport.start and stop bracketing each test and the learner registered first. Tests
 * register more users and seed their subjects and profile fields through Seed and servlet posts,
 * then open the main screen, either through the mode chooser in learnerHome or straight from a
 * saved skipState. List contents are read after idle() through rows, which drops the header and
 * footer positions. Condition dialogs are reached through WeakHomeSuperFragment's static myDialog,
 * and check boxes are clicked by their text. Beyond the home tab, the tests follow a tutor's
 * details, album, follow and friend request, and booking through to a bill kept locally, on the
 * server and sent to the tutor.
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.login;
import static com.android.android_superscholar.AppTestSupport.next;
import static com.android.android_superscholar.AppTestSupport.post;
import static com.android.android_superscholar.AppTestSupport.register;
import static com.android.android_superscholar.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.FSSDateActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.FSSDateSetActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.LearnerDateInfoActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.SiftingActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarPhoneDaActivity;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomeGroupFragment;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomePageFragment;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomeStudentFragment;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomeSuperFragment;
import com.android.android_superscholar.z_news.activity.GroupsDetailActivity;
import com.android.android_superscholar.z_news.adapter.AllGroupListAdapter;
import com.android.android_superscholar.z_news.activity.ToAddFriendActivity;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.Seed;

import io.rong.imkit.RongIM;

/**
 * The learner's home tab (skipState 3) against the stand-in: tutors, nearby students, groups to
 * join, a tutor's details and booking.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnerHomeTest {

	/**
	 * Registered first in setUp, so the tests treat the learner as user id 1 and the next user
	 * registered as id 2.
	 */
	private static final String LEARNER = "13800000001";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		register(LEARNER, "123456", "learner");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop();
	}

	/** Logs the learner in, picks the learner version and returns the main screen. */
	private MainActivity learnerHome() throws Exception {
		// login returns the intent for the mode chooser. Clicking the learner option starts
		// MainActivity, which is built from that started intent.
		Activity choose = Robolectric.buildActivity(MMainActivity.class, login(LEARNER, "123456")).setup().get();
		choose.findViewById(R.id.mmain_WeakSchool).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		idle();
		return main;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** The rows of a list with a header row, once the stand-in has answered. */
	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(ListView list) throws InterruptedException {
		// Idles twice before reading the adapter, so work queued by the first round also gets to
		// run.
		idle();
		idle();
		List<T> rows = new ArrayList<>();
		// Position 0 is the header, and the -1 keeps the last index before the footers. For an
		// adapter count of 22 with one footer, positions 1 to 20 are collected.
		for (int i = 1; i <= list.getAdapter().getCount() - list.getFooterViewsCount() - 1; i++) {
			rows.add((T) list.getItemAtPosition(i));
		}
		return rows;
	}

	private static List<String> names(List<SimpleSSResultBean> rows) {
		List<String> names = new ArrayList<>();
		for (SimpleSSResultBean row : rows) {
			// Gives each row as one string, such as "tutorB 数学 0.5元/分钟", so whole lists can be
			// compared at once.
			names.add(row.getName() + " " + row.getSubjectInfo());
		}
		return names;
	}

	/** Opens the nearby students' page of the home tab; returns its list. */
	private static ListView students(MainActivity main) {
		fragment(main, WeakHomePageFragment.class).getView().findViewById(R.id.weak_home_person).performClick();
		return fragment(main, WeakHomeStudentFragment.class).getView().findViewById(R.id.weakhome_student_mclv);
	}

	/** Picks the item of the condition dialog that the condition button opened. */
	private static void pick(View conditionButton, int position) throws InterruptedException {
		conditionButton.performClick();
		// myDialog is static and is set by the click above, so it must be read only after
		// performClick.
		AdapterView<?> grid = WeakHomeSuperFragment.myDialog.findViewById(R.id.lv_dialog_grid);
		grid.performItemClick(null, position, position);
		idle();
	}

	/** Clicks the check box with that text (CheckBoxAdapter's grids). */
	private static void check(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Only the first view with that text is clicked, and a missing text fails with an index
		// error.
		found.get(0).performClick();
	}

	@Test
	public void tutorsOfTheChosenSubjectAndGradeSortedByPrice() throws Exception {
		register("13800000002", "123456", "tutorA");
		register("13800000003", "123456", "tutorB");
		register("13800000004", "123456", "tutorC");
		// tutorA opens maths 初二 at 0.8, tutorB opens English at 1.0 and maths 初二 at 0.5, and
		// tutorC's only subject (0.3) is not open.
		Seed.subject("13800000002", "数学", "初二", 0.8, "2026-01-01 10:00:00", true);
		Seed.subject("13800000003", "英语", "高一", 1.0, "2026-01-02 10:00:00", true);
		Seed.subject("13800000003", "数学", "初二", 0.5, "2026-01-02 10:00:00", true);
		Seed.subject("13800000004", "数学", "初二", 0.3, "2026-01-03 10:00:00", false);
		MainActivity main = learnerHome();
		View page = fragment(main, WeakHomeSuperFragment.class).getView();
		ListView list = page.findViewById(R.id.weak_homepage_lv);
		// Unfiltered, the list has two rows: tutorA and tutorB once each, even though tutorB opens
		// two subjects, and tutorC with no open subject is absent.
		assertEquals(2, rows(list).size());

		pick(page.findViewById(R.id.tv_weak_homepage_class), 2); // 数学
		pick(page.findViewById(R.id.tv_weak_homepage_all), 1); // 初二
		pick(page.findViewById(R.id.tv_weak_homepage_sort), 4); // 价格最低
		List<SimpleSSResultBean> rows = rows(list);
		// tutorC stays out, and the lowest price comes first: 0.5 before 0.8.
		assertEquals(List.of("tutorB 数学 0.5元/分钟", "tutorA 数学 0.8元/分钟"), names(rows));

		// Position 1 is the first row after the header, and its user id travels as the "userId"
		// extra.
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(rows.get(0).getUserId(), details.getIntExtra("userId", -1));
	}

	@Test
	public void tutorSortNeedsASubjectFilterHoldsForOneQueryRefreshAndNoData() throws Exception {
		register("13800000002", "123456", "tutorA");
		register("13800000003", "123456", "tutorB");
		Seed.user("13800000002", "school", "清华大学");
		Seed.user("13800000003", "school", "北京大学");
		Seed.subject("13800000002", "数学", "初二", 0.8, "2026-01-01 10:00:00", true);
		Seed.subject("13800000003", "数学", "初二", 0.5, "2026-01-02 10:00:00", true);
		MainActivity main = learnerHome();
		View page = fragment(main, WeakHomeSuperFragment.class).getView();
		ListView list = page.findViewById(R.id.weak_homepage_lv);
		assertEquals(2, rows(list).size());

		pick(page.findViewById(R.id.tv_weak_homepage_sort), 3); // 价格最高 while 全科目
		// While all subjects are shown, a price sort is refused with a toast and the dialog stays
		// open, hence the dismiss.
		assertEquals("请先选择您要排序的科目", ShadowToast.getTextOfLatestToast());
		WeakHomeSuperFragment.myDialog.dismiss();

		page.findViewById(R.id.tv_weak_homepage_filter).performClick();
		((AdapterView<?>) WeakHomeSuperFragment.myDialog.findViewById(R.id.lv_dialog)).performItemClick(null, 0, 0);
		// The first filter item switches the page to a search box, and an empty search is refused
		// with a toast.
		page.findViewById(R.id.fss_search_btn).performClick();
		assertEquals("输入内容不为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.fss_search_et)).setText("清华");
		page.findViewById(R.id.fss_search_btn).performClick();
		// Only tutorA's school, 清华大学, contains the search text.
		assertEquals(List.of("tutorA 数学 0.8元/分钟"), names(rows(list)));

		// a pull re-queries, without the school filter that held for one query only
		register("13800000004", "123456", "tutorC");
		Seed.subject("13800000004", "数学", "初二", 0.3, "2026-01-03 10:00:00", true);
		long time = SystemClock.uptimeMillis();
		// Down, a 390-pixel drag and up, all with one time stamp, make the pull gesture that
		// reloads the list.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
		// The reload brings back all three tutors, tutorC included, because the school filter held
		// for its one query.
		assertEquals(3, rows(list).size());

		pick(page.findViewById(R.id.tv_weak_homepage_all), 2); // 初三: nobody
		// With no tutor for the chosen grade, the no-data view replaces the list.
		assertEquals(View.VISIBLE, page.findViewById(R.id.load_no_data).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void nearbyStudentsComeNearestFirstAPageAtATime() throws Exception {
		for (int i = 0; i <= 20; i++) { // a full page of far students registered before the nearest one
			register(String.valueOf(13800000010L + i), "123456", "stu" + i);
			// stu20 is placed at 22.355, next to the learner, and the other twenty at 23.10 to
			// 23.30. Since stu20 is registered last, topping the list proves the distance order.
			Seed.user(String.valueOf(13800000010L + i), "location", (i == 20 ? "22.355" : "23." + (10 + i)) + ",144.53");
		}
		Seed.user(LEARNER, "location", "22.354512,144.526412");
		MainActivity main = learnerHome();
		ListView list = students(main);
		List<LikeStudent> rows = rows(list);
		assertEquals(19, rows.size()); // the first page less the learner
		assertEquals("stu20", rows.get(0).getName());
		// The first child of the last adapter view is the load-more control, shown after a full
		// page.
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page brings all 21 students, and a short page hides the load-more control.
		assertEquals(21, rows(list).size());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void loggedOutTheTabOpensATutorAndAFullPageOfStudentsHasMore() throws Exception {
		register("13800000002", "123456", "tutorA");
		Seed.subject("13800000002", "数学", "初二", 0.8, "2026-01-01 10:00:00", true);
		for (int i = 0; i <= 20; i++) {
			register(String.valueOf(13800000010L + i), "123456", "stu" + i);
			Seed.user(String.valueOf(13800000010L + i), "location", "23." + (10 + i) + ",144.53");
		}
		// skipState 3 in "login_info" opens MainActivity straight on the learner tab with nobody
		// logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).edit().putInt("skipState", 3).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView tutors = fragment(main, WeakHomeSuperFragment.class).getView().findViewById(R.id.weak_homepage_lv);
		assertEquals(1, rows(tutors).size());
		// Intents started during setup are dropped, so the next one is the details screen.
		shadowOf(main).clearNextStartedActivities();
		tutors.performItemClick(null, 1, 0);
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ListView list = students(main);
		// All twenty rows of the first page are shown here; with the learner logged in, one fewer
		// appears, as in the previous test.
		assertEquals(20, rows(list).size()); // no learner to leave out
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(21, rows(list).size());
	}

	@Test
	public void nearbyStudentsNarrowedBySiftedSexAndLoginTime() throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String[][] students = { // cellphone, nickname, sex, location, last login
				{ "13800000005", "stuA", "男", "22.36,144.53", now },
				{ "13800000006", "stuB", "女", "22.50,144.53", now },
				{ "13800000007", "stuC", "女", "22.40,144.53", "2020-01-01 08:00:00" },
				{ "13800000008", "stuD", "女", null, now } };
		for (String[] student : students) {
			register(student[0], "123456", student[1]);
			Seed.user(student[0], "sex", student[2]);
			Seed.user(student[0], "location", student[3]);
			// The fifth column, the last login time, is seeded into the field studyUrl.
			Seed.user(student[0], "studyUrl", student[4]);
		}
		Seed.user(LEARNER, "location", "22.354512,144.526412");
		MainActivity main = learnerHome();
		ListView list = students(main);
		List<String> names = new ArrayList<>();
		for (Object row : rows(list)) {
			names.add(((LikeStudent) row).getName());
		}
		// stuD has no location and does not appear. The rest are ordered by latitude distance:
		// 22.36, then 22.40, then 22.50.
		assertEquals(List.of("stuA", "stuC", "stuB"), names); // nearest first, without the learner

		fragment(main, WeakHomePageFragment.class).getView().findViewById(R.id.weak_home_xueba_sifting).performClick();
		Activity sift = Robolectric.buildActivity(SiftingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		check(sift.getWindow().getDecorView(), "女");
		// Female, within the 60-minute window: stuC's 2020 login and stuD's missing location leave
		// only stuB.
		check(sift.getWindow().getDecorView(), "60分钟");
		sift.findViewById(R.id.sifting_ok_btn).performClick();
		List<LikeStudent> rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("stuB", rows.get(0).getName());

		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(rows.get(0).getUserId(), details.getIntExtra("userId", -1));
		// A student opened from this list carries type 1.
		assertEquals(1, details.getIntExtra("type", -1));
	}

	@Test
	public void groupsToJoinOpenTheTappedOneAndJoinOne() throws Exception {
		register("13800000002", "123456", "tutorA");
		// The name and the leader id are formatted into this group JSON.
		String group = "{\"name\":\"%s\",\"introduce\":\"每天一题\",\"groupPic\":\"\",\"leaderId\":%d,\"type\":\"学习\"}";
		// Groups are created in this order and get ids 1 to 3. "我的群" is led by the learner (id 1),
		// so it is not offered to join, which leaves two rows.
		post("CreateGroupServlet", "group", String.format(group, "数学群", 2));
		post("CreateGroupServlet", "group", String.format(group, "我的群", 1));
		post("CreateGroupServlet", "group", String.format(group, "英语群", 2));
		MainActivity main = learnerHome();
		fragment(main, WeakHomePageFragment.class).getView().findViewById(R.id.weak_home_group).performClick();
		ListView list = fragment(main, WeakHomeGroupFragment.class).getView().findViewById(R.id.all_group_listview);
		List<Groups> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("英语群", rows.get(1).getName());

		// Position 2 is the second row, 英语群, which has group id 3.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("groupId", 0));
		shadowOf(main).clearNextStartedActivities(); // the main screen's permission request

		// Joining 数学群 from the first row opens the group page of MainActivity with mark 2, adds
		// the group to AppConfig.user and takes it out of the list and out of the server's offers
		// for user 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.group_join).performClick();
		Intent groupPage = next(main);
		assertEquals(MainActivity.class.getName(), groupPage.getComponent().getClassName());
		assertEquals(2, groupPage.getIntExtra("mark", 0));
		assertEquals("数学群", AppConfig.user.getJoinedGroups().get(0).getName());
		assertEquals("英语群", ((Groups) list.getItemAtPosition(1)).getName());
		assertFalse(post("SearchGroupToJoinServlet", "userId", "1").contains("数学群"));
		// asked for another group, the chat library gets none of the joined group's data
		assertNull(RongIM.getInstance().getGroupInfo("3"));

		// a row rebound to a full group joins nothing, and rebound to an open one offers joining again
		AllGroupListAdapter adapter = new AllGroupListAdapter(main, Arrays.asList(rows.get(1), new Groups(4, "满员群", 500, 2, "", "学习", "")));
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		assertFalse(row.findViewById(R.id.group_join).hasOnClickListeners());
		adapter.getView(0, row, list);
		assertEquals("加入", ((TextView) row.findViewById(R.id.group_join)).getText().toString());
	}

	@Test
	public void tutorDetailsShowTheTutorFollowAndOpenAlbumAndFriendRequest() throws Exception {
		register("13800000002", "123456", "tutorA");
		// scoreInfo is the image base name, then "?" and file names joined by "&", which gives the
		// two album pictures a.jpg and b.jpg.
		post("ModifySuperScholarServlet", "user", "{\"user\":{\"id\":2,\"nickname\":\"tutorA\",\"school\":\"清华大学\","
				+ "\"eduBg\":\"本科\",\"goodSubjects\":\"数学 物理\"},\"teacher\":{\"aboutMe\":\"十年教龄\",\"scoreInfo\":\""
				+ ServerConfig.SERVER_IMAGE_NAME + "?a.jpg&b.jpg\"},\"educations\":[{\"period\":\"2015-2019\",\"school\":\"清华大学\"}]}");
		login(LEARNER, "123456");
		Intent open = new Intent().putExtra("userId", 2);
		Activity details = Robolectric.buildActivity(WeakSuperScholarDetailsActivity.class, open).setup().get();
		until(() -> details.findViewById(R.id.leftperson_top_load_success).getVisibility() == View.VISIBLE);
		// The expected texts pair by index with the view ids below.
		String[] shown = { "tutorA", "清华大学 ● 本科", "数学 物理", "十年教龄", "2015-2019 清华大学\n", "+关注" };
		int[] ids = { R.id.fss_detail_name_tv, R.id.fss_detail_grade_tv, R.id.fss_detail_favorite_subject_tv,
				R.id.fss_detail_about_me_tv, R.id.fss_detail_education_tv, R.id.fss_detail_follow_tv };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		}

		// a follow shows in the learner's "people I follow"; the screen, opened again, knows it and unfollows
		TextView follow = details.findViewById(R.id.fss_detail_follow_tv);
		follow.performClick();
		until(() -> "取消关注".equals(follow.getText().toString()));
		// After a follow, the server's list of followed people for user 1 includes tutorA.
		assertTrue(post("GetAttentionGuysServlet", "userId", "1", "location", "0,0").contains("\"name\":\"tutorA\""));
		TextView followAgain = Robolectric.buildActivity(WeakSuperScholarDetailsActivity.class, open).setup().get()
				.findViewById(R.id.fss_detail_follow_tv);
		until(() -> "取消关注".equals(followAgain.getText().toString()));
		followAgain.performClick();
		until(() -> "+关注".equals(followAgain.getText().toString()));
		// Once nobody is followed, the same query answers with the bare string "500".
		assertEquals("500", post("GetAttentionGuysServlet", "userId", "1", "location", "0,0"));

		AdapterView<?> album = details.findViewById(R.id.fss_detail_achieve_gv);
		assertEquals(2, album.getAdapter().getCount());
		// Item 1 opens the big picture screen on b.jpg, the base name joined to the second file
		// name.
		album.performItemClick(null, 1, 1);
		Intent pictures = shadowOf(details).getNextStartedActivity();
		assertEquals(WeakSuperScholarPhoneDaActivity.class.getName(), pictures.getComponent().getClassName());
		Activity big = Robolectric.buildActivity(WeakSuperScholarPhoneDaActivity.class, pictures).setup().get();
		assertEquals(ServerConfig.SERVER_IMAGE_NAME + "b.jpg",
				((NetworkImageView) big.findViewById(R.id.fss_detail_photo_da_niv)).getImageURL());
		details.findViewById(R.id.fss_detail_achieve_tv).performClick(); // the album's title opens it too
		assertEquals(2, ((List<?>) shadowOf(details).getNextStartedActivity().getSerializableExtra("images")).size());

		details.findViewById(R.id.weak_super_addfriend).performClick();
		Intent friend = shadowOf(details).getNextStartedActivity();
		assertEquals(ToAddFriendActivity.class.getName(), friend.getComponent().getClassName());
		assertEquals(2, ((SuperScholar) friend.getSerializableExtra("ss")).getUser().getId());
		// "chat" is followed into the conversation by MessagesTest
	}

	@Test
	public void bookingPicksTheTutorsPriceRefusesBadDatesAndStoresTheBill() throws Exception {
		register("13800000002", "123456", "tutorA");
		Seed.subject("13800000002", "英语", "高一", 1.2, "2026-01-01 10:00:00", true);
		Seed.subject("13800000002", "数学", "初二", 0.8, "2026-01-01 10:00:00", true);
		// The tutor is fetched as a SuperScholar from the server and passed to the booking screen
		// as the "ss" extra.
		SuperScholar tutor = AppConfig.gson.fromJson(post("LoginedServlet", "cellphone", "13800000002"), SuperScholar.class);
		login(LEARNER, "123456");
		Activity pick = Robolectric.buildActivity(FSSDateActivity.class, new Intent().putExtra("ss", tutor)).setup().get();
		idle();
		View root = pick.getWindow().getDecorView();
		TextView price = pick.findViewById(R.id.fss_date_text_price);
		check(root, "英语");
		check(root, "初二");
		// The tutor has no English course for 初二, so the price shows that the course is not open.
		// 高一 then gives 1.2.
		assertEquals("此课程没有开", price.getText().toString());
		check(root, "高一");
		assertEquals("1.2 元/分钟", price.getText().toString());
		pick.findViewById(R.id.fss_date_ok_btn).performClick();

		Activity set = Robolectric.buildActivity(FSSDateSetActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
		EditText date = set.findViewById(R.id.showdate), time = set.findViewById(R.id.showtime);
		date.setText("2020-03-01");
		set.findViewById(R.id.fss_date_set_ok_btn).performClick();
		// A date in the past is refused as a wrong time.
		assertEquals("时间错误，重新设定", ShadowToast.getTextOfLatestToast());
		date.setText("2031-02-29");
		set.findViewById(R.id.fss_date_set_ok_btn).performClick();
		// 2031 is not a leap year, so 29 February is refused as a bad date.
		assertEquals("日期输入有误", ShadowToast.getTextOfLatestToast());
		date.setText("2031-12-31"); // December has its 31 days
		// The hour is padded on display: "9:30" is shown as 09时30分.
		time.setText("9:30");
		set.findViewById(R.id.fss_date_set_ok_btn).performClick();

		Activity info = Robolectric.buildActivity(LearnerDateInfoActivity.class, next(set)).setup().get();
		assertEquals("2031年12月31日 09时30分", ((TextView) info.findViewById(R.id.fss_date_info_datetime_tv)).getText().toString());
		assertEquals("英语", ((TextView) info.findViewById(R.id.fss_date_info_subject_tv)).getText().toString());
		// The bill is kept locally under the learner's id with the price chosen on the pick
		// screen.
		DateSubject saved = UserUtil.getDateSubjectDao(info).getDSByUserId(String.valueOf(AppConfig.user.getUser().getId())).get(0);
		assertEquals(1.2, saved.getClassPrice(), 0);
		// The server holds the same bill for the tutor's cellphone, with the learner's phone and
		// the chosen grade.
		DateSubject received = AppConfig.gson.<List<DateSubject>>fromJson(post("GetDateSubjectServlet", "cellphone", "13800000002"),
				new TypeToken<List<DateSubject>>() {}.getType()).get(0);
		assertEquals(saved.getId(), received.getId());
		assertEquals(LEARNER, received.getLearnCellphone());
		assertEquals("高一", received.getGrade());
		// the tutor's phone is told through the IM command "date", carrying the bill
		String tutorPhone = post("ImConnect", "token", tutor.getUser().getId() + ":phone");
		String command = post("ImPoll", "session", tutorPhone);
		assertTrue(command.contains("\"name\":\"date\"") && command.contains("\\\"id\\\":" + saved.getId()));
	}
}
