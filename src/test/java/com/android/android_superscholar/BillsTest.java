package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.login;
import static com.android.android_superscholar.AppTestSupport.post;
import static com.android.android_superscholar.AppTestSupport.register;
import static com.android.android_superscholar.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.bean.DateInfo;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.util.DataUtils;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftBill;
import com.android.android_superscholar.x_leftmain.activity.LeftIndentActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.PayInfoActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.ReadyForClassActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.WaitSSConfirmActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_schedule.ScheduleFragment;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Orders and schedule: both sides' bills, accept or refuse, the class, the bill detail, paying,
 * the money lists and the schedule tab, against the stand-in's bill store.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	/**
	 * Three users registered fresh in setUp, all with the password 123456 that loggedIn relies on.
	 * TUTOR also books OTHER_TUTOR, so one user can have sent and received bills together.
	 */
	private static final String LEARNER = "13800000001", TUTOR = "13800000002", OTHER_TUTOR = "13800000003";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		register(LEARNER, "123456", "learner");
		register(TUTOR, "123456", "tutor");
		register(OTHER_TUTOR, "123456", "tutor2");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop();
	}

	private static String id(String cellphone) throws Exception {
		// Asks LoginedServlet for the user by cellphone and returns the id as a string. bill()
		// puts it into the DateSubject, read() builds the IM token from it and assertLooksUp
		// compares it with the userId extra.
		return String.valueOf(AppConfig.gson.fromJson(post("LoginedServlet", "cellphone", cellphone), SuperScholar.class).getUser().getId());
	}

	/** Books the tutor for the learner on the stand-in (30 minutes at 1.5) and moves the bill on to that status; returns its id. */
	private static int bill(String learner, String tutor, String subject, Date when, int status) throws Exception {
		// The learner's id comes before the tutor's. The 1.5 reaches the pay screen as 1.5 元/分钟.
		DateSubject ds = new DateSubject(id(learner), id(tutor), subject, "初二", when, "learner", 0, 0, null, null, 0, new Date(), 0, 1.5, null, null, null);
		int id = Integer.parseInt(post("SubmitDateSubjectServlet", "dateSubject", AppConfig.gson.toJson(ds)));
		// Status 0 is what the booking leaves, so only other statuses need a change. change() also
		// sets classTime to 30.
		if (status != 0) {
			change(id, status);
		}
		// Both parties' other sessions read the commands sent so far, after every bill and before
		// the tested phone logs in.
		read(learner);
		read(tutor);
		return id;
	}

	/** The user's other phone reads the IM commands the stand-in sent about the bills so far. */
	private static void read(String cellphone) throws Exception {
		// ImConnect returns a session for the token "id:other", and ImPoll reads that session's
		// waiting commands. The reply is dropped.
		post("ImPoll", "session", post("ImConnect", "token", id(cellphone) + ":other"));
	}

	private static String change(int id, int status) throws Exception {
		// The JSON carries only id, status and a class time of 30. The reply is returned, but no
		// test here reads it.
		return post("BillStatusChangedServlet", "dateSubject", "{\"id\":" + id + ",\"status\":" + status + ",\"classTime\":30}");
	}

	private static Date in(int days) {
		// Adds whole days to now and keeps the time of day: 0 is today, -1 yesterday, 3 three days
		// ahead.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	private static DateSubject onServer(int id) throws Exception {
		// Searches only LEARNER's bills, so it finds only bills LEARNER takes part in; every
		// assertStatus call here uses one. Any other id gives null.
		for (DateSubject ds : AppConfig.gson.<List<DateSubject>>fromJson(post("GetDateSubjectServlet", "cellphone", LEARNER),
				new TypeToken<List<DateSubject>>() {}.getType())) {
			if (ds.getId() == id) {
				return ds;
			}
		}
		return null;
	}

	private static DateSubject local(int id) {
		// Reads the store afresh on each call, so until() sees what the app writes. Returns null
		// when the bill is not stored.
		for (DateSubject ds : UserUtil.getDateSubjectDao(RuntimeEnvironment.getApplication()).getAllBills()) {
			if (ds.getId() == id) {
				return ds;
			}
		}
		return null;
	}

	/** Runs the app until the screen's change is answered: then the bill has that status here and on the stand-in. */
	private static void assertStatus(int id, int status) throws Exception {
		until(() -> local(id).getStatus() == status);
		assertEquals(status, onServer(id).getStatus());
	}

	/** Logs in, which downloads the user's bills; returns the screen the login opens. */
	private static Intent loggedIn(String cellphone) throws Exception {
		Intent next = login(cellphone, "123456");
		// getAllBills stays null until the login's download has filled the store, so later local()
		// calls find the bills.
		until(() -> UserUtil.getDateSubjectDao(RuntimeEnvironment.getApplication()).getAllBills() != null);
		return next;
	}

	/** The bill rows of a list: "subject status". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A view built without a recycled row shows what the adapter sets for that item now.
			// The subject comes from the item, the status text from the row.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((DateSubject) list.getAdapter().getItem(i)).getSubject() + " " + text(row, R.id.item_bill_status_tv));
		}
		return rows;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps the list's row; returns the screen it opens. */
	private static Intent open(Activity activity, ListView list, int row) {
		list.performItemClick(null, row, 0);
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// this tap started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T screen(Class<T> type, Intent intent) {
		// Fails first if the app started a different screen. Otherwise it builds that screen
		// through create, start and resume, with the app's own intent and extras.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished screen's result back to the activity whose fragment opened it. */
	private static void back(Activity opener, Intent opened, Activity screen) {
		// receiveResult matches the opened intent to the request the opener started it with, then
		// delivers the screen's result code and data to the opener.
		shadowOf(opener).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Once GetUserByCellphone answered, the screen shows that user's head, which opens the user's details. */
	private static void assertLooksUp(Activity screen, int head, String cellphone, String picture) throws Exception {
		NetworkImageView view = screen.findViewById(head);
		// The image URL is set only once the lookup answers. welcome.jpg is the head every
		// register() gives; learner.jpg is one a test sets.
		until(() -> view.getImageURL() != null);
		assertEquals(ServerConfig.SERVER_IMAGE_NAME + picture, view.getImageURL());
		view.performClick();
		// An intent without userId gives -1 and fails the comparison.
		assertEquals(id(cellphone), String.valueOf(shadowOf(screen).getNextStartedActivity().getIntExtra("userId", -1)));
	}

	/** A finger's tap, which (unlike performClick) a view that is not clickable ignores. */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// On ACTION_UP the view posts its click instead of running it, so the main looper is idled
		// to let the click run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() throws InterruptedException {
		// Takes the most recent dialog, so it must follow directly on the action that showed it.
		// idle lets the request the confirmation sends get under way.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static MainActivity main(String cellphone) throws Exception {
		// MMainActivity gets the intent the login started; its WeakSchool button leads to
		// MainActivity.
		Activity choose = Robolectric.buildActivity(MMainActivity.class, loggedIn(cellphone)).setup().get();
		choose.findViewById(R.id.mmain_WeakSchool).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		// Runs what MainActivity posted at startup before the test acts on it.
		idle();
		return main;
	}

	@Test
	public void myOrdersListReceivedAndSentBillsAndOpenTheScreenOfTheirStatus() throws Exception {
		// TUTOR receives three bills in statuses 0, 1 and 2 and sends one. waiting keeps the id
		// whose read flag is checked.
		int waiting = bill(LEARNER, TUTOR, "数学", in(3), 0);
		bill(LEARNER, TUTOR, "英语", in(3), 1);
		bill(LEARNER, TUTOR, "物理", in(3), 2);
		bill(TUTOR, OTHER_TUTOR, "语文", in(3), 0);
		MainActivity main = main(TUTOR);
		main.findViewById(R.id.leftmain_bill).performClick();
		FragmentActivity orders = screen(LeftIndentActivity.class, shadowOf(main).getNextStartedActivity());
		ListView received = orders.findViewById(R.id.bill_receive_lv);
		// Received bills are listed newest first, the reverse of the booking order.
		assertEquals(List.of("物理 已取消", "英语 待授课", "数学 新订单，待确认"), rows(received));
		// Each row opens the screen for its status: the refused bill (2) the detail, the accepted
		// one (1) the class screen, the waiting one (0) the confirm screen.
		assertEquals(BillDetailActivity.class.getName(), open(orders, received, 0).getComponent().getClassName());
		assertEquals(ReadyForClassActivity.class.getName(), open(orders, received, 1).getComponent().getClassName());
		// Opening the waiting bill marks it read in the store: readStatus goes from 0 to 1.
		assertEquals(0, local(waiting).getReadStatus());
		Intent confirm = open(orders, received, 2);
		assertEquals(WaitSSConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(waiting, ((DateSubject) confirm.getSerializableExtra("dateSubject")).getId());
		assertEquals(1, local(waiting).getReadStatus());

		// The emit tab shows the sent list, which holds only the bill TUTOR booked from
		// OTHER_TUTOR.
		orders.findViewById(R.id.leftlindent_emit).performClick();
		idle();
		ListView sent = orders.findViewById(R.id.bill_send_lv);
		assertEquals(List.of("语文 等待对方接受订单"), rows(sent));
		assertEquals(BillDetailActivity.class.getName(), open(orders, sent, 0).getComponent().getClassName());
	}

	@Test
	public void tutorAcceptsOrRefusesAndABillTheLearnerCancelledFirstShowsCancelled() throws Exception {
		int accepted = bill(LEARNER, TUTOR, "数学", in(3), 0);
		int refused = bill(LEARNER, TUTOR, "英语", in(3), 0);
		int cancelled = bill(LEARNER, TUTOR, "物理", in(3), 0);
		loggedIn(TUTOR);
		post("UpdateHeadImageServlet", "userId", id(LEARNER), "headPic", ServerConfig.SERVER_IMAGE_NAME + "learner.jpg");

		// The screen gets the bill as the dateSubject extra, read from the store the login filled.
		Activity confirm = screen(WaitSSConfirmActivity.class, new Intent().setClass(RuntimeEnvironment.getApplication(),
				WaitSSConfirmActivity.class).putExtra("dateSubject", local(accepted)));
		assertEquals("数学", text(confirm, R.id.bill_receive_subject_tv));
		assertLooksUp(confirm, R.id.bill_receive_head_image_civ, LEARNER, "learner.jpg");
		confirm.findViewById(R.id.bill_receive_accept_tv).performClick();
		assertStatus(accepted, 1);
		assertTrue(confirm.isFinishing());

		// putExtra replaces the extra on confirm's own intent, so each new screen gets that intent
		// with the next bill.
		Activity refuse = Robolectric.buildActivity(WaitSSConfirmActivity.class, confirm.getIntent().putExtra("dateSubject", local(refused))).setup().get();
		refuse.findViewById(R.id.bill_receive_cancel_tv).performClick();
		assertStatus(refused, 2);

		Activity late = Robolectric.buildActivity(WaitSSConfirmActivity.class, confirm.getIntent().putExtra("dateSubject", local(cancelled))).setup().get();
		change(cancelled, 3); // meanwhile the learner cancels on the other phone
		late.findViewById(R.id.bill_receive_accept_tv).performClick();
		assertStatus(cancelled, 3);
		assertEquals("订单已经取消", text(late, R.id.bill_receive_accept_tv));
		assertEquals(View.GONE, late.findViewById(R.id.bill_receive_cancel_tv).getVisibility());
	}

	@Test
	public void classStartsPausesGoesOnEndsWithItsTimeOrIsCancelled() throws Exception {
		// All three bills are accepted (1) and dated today, so the class screen can start them.
		int lesson = bill(LEARNER, TUTOR, "数学", in(0), 1);
		int cancelled = bill(LEARNER, TUTOR, "英语", in(0), 1);
		int reopened = bill(LEARNER, TUTOR, "物理", in(0), 1);
		loggedIn(TUTOR);
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), ReadyForClassActivity.class);
		Activity lessonScreen = screen(ReadyForClassActivity.class, intent.putExtra("dateSubject", local(lesson)));
		// on_class_info holds the running class: status 2 while running, 1 while paused, and the
		// counted time in totalTime, as the asserts below show.
		SharedPreferences onClass = lessonScreen.getSharedPreferences("on_class_info", 0);
		TextView start = lessonScreen.findViewById(R.id.bill_class_start_tv);
		start.performClick();
		assertStatus(lesson, 9);
		assertEquals(2, onClass.getInt("status", 0));

		// Two minutes run before the pause, so totalTime then holds at least 120000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		lessonScreen.findViewById(R.id.bill_class_pause_tv).performClick();
		assertEquals("继续上课", start.getText().toString());
		assertEquals(1, onClass.getInt("status", 0));
		assertTrue(onClass.getLong("totalTime", 0) >= 120000);
		// Leaving is refused during a pause and while running, each time with its own toast.
		lessonScreen.findViewById(R.id.t_back).performClick();
		assertEquals("还在上课中，请确认课程已经结束", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // a pause does not count
		touch(lessonScreen.findViewById(R.id.bill_class_pause_tv)); // nor does pausing again
		// Resuming and running one more minute makes 3 counted minutes: 2 before the pause, none
		// while paused, 1 after.
		start.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		lessonScreen.findViewById(R.id.t_back).performClick();
		assertEquals("请先结束课程", ShadowToast.getTextOfLatestToast());
		lessonScreen.findViewById(R.id.bill_class_stop_tv).performClick();
		// The negative button dismisses the end dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, onClass.getInt("status", 0)); // not ended: the class goes on
		lessonScreen.findViewById(R.id.bill_class_stop_tv).performClick();
		confirm();
		// The amount is counted minutes times price: 3 × 1.5 = 4.5. Both copies of the bill then
		// get classTime 3 instead of the 30 that change() set.
		assertEquals("应付金额：4.5元", text(lessonScreen, R.id.bill_class_acount_tv));
		assertStatus(lesson, 8);
		assertEquals(3, onServer(lesson).getClassTime());
		assertEquals(3, local(lesson).getClassTime());
		// Ending clears on_class_info, and the screen returns result code 7.
		assertTrue(onClass.getAll().isEmpty());
		assertEquals(7, shadowOf(lessonScreen).getResultCode());

		Activity cancel = Robolectric.buildActivity(ReadyForClassActivity.class, intent.putExtra("dateSubject", local(cancelled))).setup().get();
		// Cancelling from the class screen, once confirmed, sets the bill to 7 and closes the
		// screen with result code 6.
		cancel.findViewById(R.id.bill_class_cancel_tv).performClick();
		confirm();
		assertStatus(cancelled, 7);
		assertEquals(6, shadowOf(cancel).getResultCode());
		assertTrue(cancel.isFinishing());

		// closed in class a minute after the start, then opened and closed again: the minute counts once
		ActivityController<ReadyForClassActivity> closed = Robolectric.buildActivity(ReadyForClassActivity.class,
				intent.putExtra("dateSubject", local(reopened))).setup();
		closed.get().findViewById(R.id.bill_class_start_tv).performClick();
		// Moving startTime a minute back makes the running class one minute old when the screen is
		// destroyed.
		onClass.edit().putLong("startTime", System.currentTimeMillis() - 60000).commit();
		closed.pause().stop().destroy();
		// The second screen reuses intent, which still carries reopened, and is closed without
		// starting. totalTime must still hold one whole minute, not two.
		Robolectric.buildActivity(ReadyForClassActivity.class, intent).setup().pause().stop().destroy();
		assertEquals(1, onClass.getLong("totalTime", 0) / 60000);
	}

	@Test
	public void learnerCancelsAWaitingBillAndOneTheTutorAcceptedFirstShowsAccepted() throws Exception {
		int cancelled = bill(LEARNER, TUTOR, "数学", in(3), 0);
		int accepted = bill(LEARNER, TUTOR, "英语", in(3), 0);
		int refused = bill(LEARNER, TUTOR, "物理", in(3), 0);
		loggedIn(LEARNER);
		// Built without an intent; the sent tab shows LEARNER's three waiting bills.
		FragmentActivity orders = Robolectric.buildActivity(LeftIndentActivity.class).setup().get();
		orders.findViewById(R.id.leftlindent_emit).performClick();
		idle();
		ListView sent = orders.findViewById(R.id.bill_send_lv);
		assertEquals(List.of("物理 等待对方接受订单", "英语 等待对方接受订单", "数学 等待对方接受订单"), rows(sent));

		// Row 2 is 数学, the oldest bill, so this opens the cancelled one.
		Intent opened = open(orders, sent, 2);
		Activity detail = screen(BillDetailActivity.class, opened);
		assertEquals("等待学霸确认", text(detail, R.id.fss_date_info_status_info_tv));
		detail.findViewById(R.id.fss_date_info_cancel_tv).performClick();
		// The learner's cancel gives status 3, the status change() uses for a learner cancelling
		// elsewhere.
		assertStatus(cancelled, 3);
		assertTrue(detail.isFinishing());
		// The sent list shows 数学 as cancelled only after the result is handed back.
		back(orders, opened, detail);
		assertEquals(List.of("物理 等待对方接受订单", "英语 等待对方接受订单", "数学 已取消"), rows(sent));

		Activity late = screen(BillDetailActivity.class, open(orders, sent, 1));
		change(accepted, 1); // meanwhile the tutor accepts on the other phone
		late.findViewById(R.id.fss_date_info_cancel_tv).performClick();
		// The cancel meets a bill already at 1. The bill stays accepted, and the screen says the
		// other side accepted first.
		assertStatus(accepted, 1);
		assertEquals("对方先接受订单 待上课中", text(late, R.id.fss_date_info_status_info_tv));

		// the tutor refuses on the other phone: this phone learns it through the IM command "dateChanged"
		change(refused, 2);
		// Nothing on this phone acts here. assertStatus passes only once the app has written the
		// command's status to the store.
		assertStatus(refused, 2);
	}

	@Test
	public void learnerPaysThroughThePaymentAppAndTheBillIsDone() throws Exception {
		// Dated yesterday and at status 8, the bill is waiting for payment.
		int paid = bill(LEARNER, TUTOR, "数学", in(-1), 8);
		loggedIn(LEARNER);
		DateSubject due = local(paid);
		// Deleting the downloaded copy makes the sent list start empty. The later save and
		// broadcast then test the list's reload.
		UserUtil.getDateSubjectDao(RuntimeEnvironment.getApplication()).delete(paid);
		FragmentActivity orders = Robolectric.buildActivity(LeftIndentActivity.class).setup().get();
		orders.findViewById(R.id.leftlindent_emit).performClick();
		idle();
		// the bill reaches this phone while its empty list is shown
		UserUtil.getDateSubjectDao(orders).save(due);
		// date_status_changed makes the shown list read the store again.
		orders.sendBroadcast(new Intent("date_status_changed"));
		idle();
		ListView sent = orders.findViewById(R.id.bill_send_lv);
		assertEquals(List.of("数学 待付款"), rows(sent));
		Intent opened = open(orders, sent, 0);
		Activity pay = screen(PayInfoActivity.class, opened);
		assertEquals("30 分钟", text(pay, R.id.pay_info_class_time_tv));
		assertEquals("1.5 元/分钟", text(pay, R.id.pay_info_price_tv));
		// 45.0 is the 30 minutes that change() set times 1.5 per minute.
		assertEquals("￥45.0", text(pay, R.id.pay_info_amount_tv));
		assertLooksUp(pay, R.id.pay_info_head_image_civ, TUTOR, "welcome.jpg");
		assertEquals("tutor", text(pay, R.id.pay_info_name_tv));

		pay.findViewById(R.id.pay_info_pay_now_tv).performClick();
		// The bill moves to 5 even though the payment app's screen is only started, never run.
		assertEquals("com.eg.android.AlipayGphone", shadowOf(pay).getNextStartedActivity().getComponent().getPackageName());
		assertStatus(paid, 5);
		pay.findViewById(R.id.pay_info_back_tv).performClick();
		back(orders, opened, pay);
		// After the result reaches the list, the paid bill shows as finished.
		assertEquals(List.of("数学 已结束"), rows(sent));
	}

	@Test
	public void moneyListsShowTheBillsToBePaidInAndToPay() throws Exception {
		bill(LEARNER, TUTOR, "数学", in(-1), 8);
		bill(LEARNER, TUTOR, "英语", in(3), 1);
		// TUTOR owes on 物理, where it booked OTHER_TUTOR, and is owed on 数学. The accepted 英语 bill
		// is in neither list.
		bill(TUTOR, OTHER_TUTOR, "物理", in(-1), 8);
		loggedIn(TUTOR);
		// With state "4", LeftBill opens on the bills to pay, as the first assertion shows.
		FragmentActivity bills = Robolectric.buildActivity(LeftBill.class, new Intent().setClass(RuntimeEnvironment.getApplication(),
				LeftBill.class).putExtra("state", "4")).setup().get();
		idle();
		ListView list = bills.findViewById(R.id.bill_receive_lv);
		assertEquals(List.of("物理 待付款"), rows(list));
		assertEquals(PayInfoActivity.class.getName(), open(bills, list, 0).getComponent().getClassName());

		// The gathering tab shows bills to be paid in. These open the detail screen, not the pay
		// screen.
		bills.findViewById(R.id.leftallinden_gathering).performClick();
		idle();
		list = bills.findViewById(R.id.bill_receive_lv);
		assertEquals(List.of("数学 待收款"), rows(list));
		assertEquals(BillDetailActivity.class.getName(), open(bills, list, 0).getComponent().getClassName());
	}

	/** The days of the shown month that are marked as having classes. */
	private static List<Integer> marked(ScheduleFragment schedule) {
		List<Integer> days = new ArrayList<>();
		for (DateInfo day : schedule.adapter.getList()) {
			if (day.isHasClass()) {
				days.add(day.getDate());
			}
		}
		return days;
	}

	private static void tap(ScheduleFragment schedule, int page, int day) throws InterruptedException {
		// Each month page's grid has its page number as id: 500 for the month shown first, one
		// more for each next-month tap, as the test counts.
		GridView grid = schedule.viewPager.findViewById(page);
		// getDayFlag gives the position of that day number in the shown month's list. The same
		// number goes in as position and id.
		int position = DataUtils.getDayFlag(schedule.adapter.getList(), day);
		grid.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void scheduleMarksTheDaysWithClassesListsTheirBillsAndReloadsOnChange() throws Exception {
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, 15);
		// Only accepted bills mark days: today's 数学 and 英语 on the 15th of next month.
		int today = bill(LEARNER, TUTOR, "数学", in(0), 1);
		bill(LEARNER, TUTOR, "英语", next.getTime(), 1);
		bill(LEARNER, TUTOR, "物理", in(0), 0); // not accepted: no class
		MainActivity main = main(TUTOR);
		main.findViewById(R.id.radio3).performClick();
		idle();
		ScheduleFragment schedule = null;
		// Keeps the last ScheduleFragment the manager holds.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			schedule = fragment instanceof ScheduleFragment ? (ScheduleFragment) fragment : schedule;
		}
		View page = schedule.getView();
		ListView classes = page.findViewById(R.id.schedule_lv);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(List.of(day), marked(schedule));
		assertEquals(1, classes.getAdapter().getCount());
		assertEquals("数学", ((DateSubject) classes.getAdapter().getItem(0)).getSubject());
		classes.performItemClick(null, 0, 0);
		assertEquals(BillDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Taps a day without classes, 1 or 2 so that it is never today; this shows the empty tip.
		tap(schedule, 500, day == 1 ? 2 : 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.schedule_tip_ll).getVisibility());

		page.findViewById(R.id.schedule_next_month_iv).performClick();
		idle();
		assertEquals(List.of(15), marked(schedule));
		tap(schedule, 501, 15);
		assertEquals(View.VISIBLE, page.findViewById(R.id.schedule_content_fl).getVisibility());
		assertEquals("英语", ((DateSubject) classes.getAdapter().getItem(0)).getSubject());
		page.findViewById(R.id.schedule_previous_month_iv).performClick();
		idle();
		assertEquals(List.of(day), marked(schedule));

		UserUtil.getDateSubjectDao(main).updateStatus(today, 7); // cancelled
		// After the broadcast the schedule reloads from the store, and today loses its mark.
		main.sendBroadcast(new Intent("date_status_changed"));
		idle();
		assertEquals(List.of(), marked(schedule));
		assertEquals(View.VISIBLE, page.findViewById(R.id.schedule_tip_ll).getVisibility());

		// the 31st, then a month without it: its last day is shown
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar after = (Calendar) month.clone();
		int shown = 500;
		// Steps on month by month until the shown month has 31 days and the next does not.
		// Starting in April, May is shown on page 501 and June follows; starting in July, August
		// is reached on 501, then September.
		for (after.add(Calendar.MONTH, 1); month.getActualMaximum(Calendar.DAY_OF_MONTH) < 31
				|| after.getActualMaximum(Calendar.DAY_OF_MONTH) == 31; after.add(Calendar.MONTH, 1), shown++) {
			month.add(Calendar.MONTH, 1);
			page.findViewById(R.id.schedule_next_month_iv).performClick();
			idle();
		}
		// Selects the 31st. Moving to the shorter month must then show its last day, such as June
		// 30.
		tap(schedule, shown, 31);
		page.findViewById(R.id.schedule_next_month_iv).performClick();
		idle();
		after.set(Calendar.DAY_OF_MONTH, after.getActualMaximum(Calendar.DAY_OF_MONTH));
		String date = ((TextView) page.findViewById(R.id.main_schedule_date_tv)).getText().toString();
		assertTrue(date, date.endsWith((after.get(Calendar.MONTH) + 1) + "月" + after.get(Calendar.DAY_OF_MONTH) + "日"));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so one is subtracted to index the week array.
		String week = main.getResources().getStringArray(R.array.week)[after.get(Calendar.DAY_OF_WEEK) - 1];
		assertTrue(((TextView) page.findViewById(R.id.main_schedule_week_tv)).getText().toString().endsWith(week));

		// With loginState false, the broadcast makes the schedule show only its login prompt,
		// which opens LoginActivity.
		AppConfig.loginState = false;
		main.sendBroadcast(new Intent("date_status_changed"));
		idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.schedule_login_tv).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.schedule_content_fl).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.schedule_previous_month_iv).getVisibility());
		page.findViewById(R.id.schedule_login_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
