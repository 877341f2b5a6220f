/*
 * Checks the app's local storage under Robolectric's SQLite by saving through the DAOs and
 * utilities and reading back through fresh DAO instances, so values must round-trip through the
 * database. setUp puts one fixed user in AppConfig.user before each test. tearDown closes the
 * database that BaseDao holds statically, so no handle is carried into the next test. The bill
 * tests trace side, month, status, read flag and time-out rules on a small set of fixtures. The
 * last two tests cover the disk picture cache and the download helpers, using a one-shot HTTP
 * server on loopback.
 */
package com.android.android_superscholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.dao.GroupDao;
import com.android.android_superscholar.dao.impl.DateSubjectDaoImpl;
import com.android.android_superscholar.dao.impl.FriendDaoImpl;
import com.android.android_superscholar.dao.impl.GroupDaoImpl;
import com.android.android_superscholar.dao.impl.UserDaoImpl;
import com.android.android_superscholar.receiver.SSPushReceiver;
import com.android.android_superscholar.util.DiskCacheUtil;
import com.android.android_superscholar.util.DownloadFile;
import com.android.android_superscholar.util.DownloadUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.android_superscholar.z_news.bean.Groups;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The local store on Robolectric's SQLite: the logged-in user, friends, groups and bills.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Every test sees user id 7 with cellphone 13800000007, and the bill fixtures below use
		// "7" as that user's id on either side.
		AppConfig.user = scholar();
	}

	@After
	public void tearDown() {
		// The database handle is static on BaseDao, so it is closed here rather than left to the
		// next test's new application.
		BaseDao.closeDB();
	}

	/**
	 * Fills each nested list (education, favourite subject, created and joined group) with one
	 * entry so that each part of the saved user is stored and read back.
	 */
	private static SuperScholar scholar() {
		SuperScholar ss = new SuperScholar();
		ss.getUser().setId(7);
		ss.getUser().setCellphone("13800000007");
		ss.getUser().setNickname("学霸");
		ss.getUser().setRegistTime(new Date());
		ss.getTeacher().setStarGrade(3);
		ss.getEducations().add(new Education(7, "2014-2018", "本科", "清华大学"));
		FavoriteSubject subject = new FavoriteSubject();
		subject.setId(11);
		subject.setUserId(7);
		subject.setSubject("数学");
		subject.setGrade("高一");
		subject.setPrice(80);
		subject.setPostTime(new Date());
		subject.setOpened(true);
		ss.getFavoritSubjects().add(subject);
		ss.getCreatedGroups().add(new Groups(1, "数学组", 3, 7, "g.png", "学习", "一起学"));
		ss.getJoinedGroups().add(new Groups(2, "英语组", 5, 9, "e.png", "学习", "练口语"));
		return ss;
	}

	@Test
	public void savedUserIsReadBackByCellphone() {
		UserUtil.saveSuperScholar(AppConfig.user, context);

		// A new UserDaoImpl reads from the database, so these asserts test what was stored, not
		// the object passed to saveSuperScholar.
		SuperScholar read = new UserDaoImpl(context).getUser("13800000007");

		assertEquals(7, read.getUser().getId());
		assertEquals("学霸", read.getUser().getNickname());
		assertEquals(3, read.getTeacher().getStarGrade());
		assertEquals("清华大学", read.getEducations().get(0).getSchool());
		FavoriteSubject subject = read.getFavoritSubjects().get(0);
		assertEquals("数学", subject.getSubject());
		assertEquals(80, subject.getPrice(), 0);
		assertTrue(subject.isOpened());
		assertEquals("数学组", read.getCreatedGroups().get(0).getName());
		assertEquals(1, read.getCreatedGroups().size());
		assertEquals("英语组", read.getJoinedGroups().get(0).getName());
		assertEquals(9, read.getJoinedGroups().get(0).getLeaderId());
		// A cellphone that was never saved yields null rather than an empty user.
		assertNull(new UserDaoImpl(context).getUser("13900000000"));
	}

	@Test
	public void friendsAreKeptPerUser() {
		FriendDao dao = new FriendDaoImpl(context);
		// With nothing saved the friend list comes back as null, not as an empty list.
		assertNull(dao.getMyFriend());

		dao.save(new Friend("9", "小明", "xiaoming", "p.png", 'X', false, true, null));

		assertTrue(dao.isFriend("9"));
		assertFalse(dao.isFriend("10"));
		assertEquals("小明", dao.getMyFriend().get(0).getNickname());
		// The char passed fifth to the Friend constructor comes back as the search key.
		assertEquals('X', dao.getMyFriend().get(0).getSearchKey());
		dao.delete("9");
		assertFalse(dao.isFriend("9"));
	}

	@Test
	public void groupsAreReadBackAsSaved() {
		GroupDao dao = new GroupDaoImpl(context);
		// The two groups differ in leader id (7, the current user, against 9), and the test
		// expects getCreatedGroup and getJoinedGroup to return one each after the same save call.
		dao.save(AppConfig.user.getCreatedGroups().get(0));
		dao.save(AppConfig.user.getJoinedGroups().get(0));

		Groups created = dao.getCreatedGroup().get(0);
		assertEquals("数学组", created.getName());
		assertEquals(3, created.getCount());
		assertEquals(7, created.getLeaderId());
		assertEquals("g.png", created.getGroupPic());
		assertEquals("一起学", created.getIntroduce());
		assertEquals("英语组", dao.getJoinedGroup().get(0).getName());
	}

	/**
	 * Only id, learner id, teacher id, start time and status vary between fixtures; subject,
	 * grade, phones, prices and place are fixed.
	 */
	private static DateSubject bill(int id, String learner, String teacher, String when, int status) {
		return new DateSubject(id, learner, teacher, "数学", "高一", StringParseUtil.getDateFromString(when),
				"小明", 1, status, "13800000001", "13800000007", 0, new Date(), 60, 80, null, null, "北京");
	}

	@Test
	public void billsBySideMonthAndStatus() {
		DateSubjectDao dao = new DateSubjectDaoImpl(context);
		// A push message that is not a bill must leave the bill table empty, so getAllBills is
		// still null.
		new SSPushReceiver().onMessage(context, "hello", null); // a push that is no bill
		assertNull(dao.getAllBills());
		assertFalse(dao.hasNewBill());

		// Bills 1, 3 and 4 are received by user 7 from learner 3, and bill 2 is sent by 7 to
		// teacher 9. Bills 1, 2 and 4 fall in May 2030 and bill 3 in June.
		dao.saveList(Arrays.asList(
				bill(1, "3", "7", "2030-05-02 10:00:00", AppConfig.BILL_STATUS_ACCEPTED),
				bill(2, "7", "9", "2030-05-20 10:00:00", AppConfig.BILL_STATUS_WAIT_TO_PAY),
				bill(3, "3", "7", "2030-06-01 10:00:00", AppConfig.BILL_STATUS_ACCEPTED),
				bill(4, "3", "7", "2030-05-03 10:00:00", AppConfig.BILL_STATUS_CANCELED_BY_LEARNER)));

		assertEquals(4, dao.getAllBills().size());
		assertTrue(dao.hasNewBill());
		// May holds bills 1, 2 and 4 for user 7, but bill 4 is canceled by the learner and does
		// not come back. The later start comes first: bill 2 (20 May), then bill 1 (2 May).
		List<DateSubject> may = dao.getMonthSubject("7", "2030-05");
		assertEquals(2, may.size());
		assertEquals(2, may.get(0).getId());
		assertEquals(1, may.get(1).getId());
		assertEquals(3, dao.getReceivedBill("7").size());
		assertEquals(1, dao.getSendBill("7").size());
		// A user with no sent bills gets null, as with the other empty queries here.
		assertNull(dao.getSendBill("8"));
		assertEquals(2, dao.getWaitPayBills("7").get(0).getId());
		// Bill 2 is listed as waiting to pay for learner 7 and as waiting for withdrawal for
		// teacher 9.
		assertEquals(2, dao.getWaitWithdrawBills("9").get(0).getId());

		// updateStatus returns the number of rows changed: 1 for an existing id and 0 for the
		// unknown id 99.
		assertEquals(1, dao.updateStatus(1, AppConfig.BILL_STATUS_ON_CLASS));
		assertEquals(0, dao.updateStatus(99, AppConfig.BILL_STATUS_ON_CLASS));
		assertEquals(1, dao.getOnClasses("7").size());
		// The same id with a new status and 45 as class time. addClassTime writes both, and bill 1
		// is read back at index 1 of May, after bill 2.
		DateSubject ended = bill(1, "3", "7", "2030-05-02 10:00:00", AppConfig.BILL_STATUS_WAIT_TO_PAY);
		ended.setClassTime(45);
		dao.addClassTime(ended);
		DateSubject read = dao.getMonthSubject("7", "2030-05").get(1);
		assertEquals(AppConfig.BILL_STATUS_WAIT_TO_PAY, read.getStatus());
		assertEquals(45, read.getClassTime());

		for (int id = 1; id <= 4; id++) {
			dao.updateReadStatus(id, 1);
		}
		// Once every bill has been marked read, hasNewBill turns false.
		assertFalse(dao.hasNewBill());
		assertEquals(1, dao.delete(4));
		assertEquals(3, dao.getAllBills().size());
	}

	@Test
	public void waitingBillPastItsTimeRunsOut() {
		DateSubjectDao dao = new DateSubjectDaoImpl(context);
		// Bill 5 starts in 2001, long past, and bill 6 in 2099. Saving bill 6 twice still leaves
		// two rows, so a repeated id does not add a row.
		dao.save(bill(5, "3", "7", "2001-01-01 10:00:00", AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR));
		dao.save(bill(6, "3", "7", "2099-01-01 10:00:00", AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR));
		dao.save(bill(6, "3", "7", "2099-01-01 10:00:00", AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR));

		dao.checkPassedCourses();

		List<DateSubject> bills = dao.getReceivedBill("7");
		assertEquals(2, bills.size());
		assertEquals(AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR, bills.get(0).getStatus());
		// Ordered by later start first, the 2099 bill stays waiting and the 2001 bill has run out.
		assertEquals(AppConfig.BILL_STATUS_TIME_OVER, bills.get(1).getStatus());
	}

	@Test
	public void diskCacheTakesPicturesAfterItIsCleared() {
		DiskCacheUtil cache = DiskCacheUtil.getInstance(context, "doubleCache");
		// The cache is cleared after the instance is taken, and putBitmap must still succeed and
		// be readable afterwards.
		DiskCacheUtil.clearCache();
		assertTrue(cache.putBitmap("http://h/a.png", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		assertEquals(4, cache.getBitmap("http://h/a.png").getWidth());
	}

	/** A server on loopback that answers one request with the given reply; returns its URL. */
	private static String serveOnce(String reply) throws IOException {
		// Port 0 lets the system choose a free port. The backlog of 1 and the loopback address
		// keep it to this test's single client.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The try-with-resources also closes the server socket, so exactly one connection is
			// ever served.
			try (ServerSocket closing = server; Socket socket = server.accept()) {
				// The request is read without parsing it, just so the reply is sent after the
				// client has written.
				socket.getInputStream().read(new byte[4096]);
				socket.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				// the download sees the closed connection
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/f.txt";
	}

	@Test
	public void downloadsMakeTheirFolderAndKeepNoBrokenFile() throws Exception {
		// External storage must report as mounted for DownloadFile to write under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "dl");
		// The arguments are the URL, a folder relative to external storage and a file name.
		// "dl/new" does not exist yet, so the task must create both levels.
		new DownloadFile(context).execute(serveOnce("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nabc"), "dl/new", "f.txt");
		AppTestSupport.until(() -> new File(dir, "new/f.txt").length() == 3);

		// the connection drops after ten of the bytes
		String broken = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n";
		DownloadFile task = new DownloadFile(context);
		task.execute(serveOnce(broken), "dl/new", "g.txt");
		// The broken transfer only fails at the end, so the test waits for the task to finish
		// before checking that no partial g.txt is left.
		AppTestSupport.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(new File(dir, "new/g.txt").exists());
		// The blocking DownloadUtil path must report false and leave no f.txt in "dl" (the earlier
		// f.txt lives in "dl/new").
		assertFalse(DownloadUtil.download(serveOnce(broken), "dl", "f.txt"));
		assertFalse(new File(dir, "f.txt").exists());
	}
}
