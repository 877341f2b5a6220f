/*
 * Drives the scholar side of the app under Robolectric against the test server: the home tab and
 * its banner pages, the add/edit/toggle/delete flow for taught subjects, and the certification
 * screens that upload card photos and verify an ID number. Each test starts the server and
 * registers one account, then either logs in through the scholar choice (home) or logs in and
 * builds a screen directly. Asynchronous replies are awaited with until, toast or idle, and
 * results are checked in three places: the app's AppConfig.user, the local subject store and the
 * server's own Login reply. The gallery helper registers a media provider so that picked URIs
 * resolve to a file.
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.until;
import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdFourActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdOneActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdThreeActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.FragmentSuperAdTwoActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.MainPicSelectedActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperIdentityCardApproveActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperMyCertificationActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperPeriodPayActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperSchoolBeginsActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperStudentCardApproveActivity;
import com.android.android_superscholar.z_homepage.superscholar.task.UploadCallBack;
import com.android.android_superscholar.z_homepage.superscholar.task.WholePictureSaveAsynTask;
import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * The scholar home tab (skipState 2): the home page and its banner pages, the taught subjects and
 * the certification, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScholarHomeTest {

	/**
	 * The single account that setUp registers; onServer logs in with these to read the server's
	 * copy of the user.
	 */
	private static final String PHONE = "13800000001", PASSWORD = "secret1";
	/**
	 * Used wherever an ID number that the check accepts is needed; the uploaded card files are
	 * named after it.
	 */
	private static final String MALE_ID = "110105199003071239"; // GB 11643: born 1990-03-07, 17th digit odd

	@Before
	public void setUp() throws Exception {
		// Runs before each test: the server is started and one account is registered.
		AppTestSupport.start();
		AppTestSupport.register(PHONE, PASSWORD, "小明");
	}

	@After
	public void tearDown() {
		// Stopping here in @After lets the next test's start begin from a stopped server.
		AppTestSupport.stop();
	}

	@Test
	public void homePageShowsTheUserAndTheBannerOpensItsPages() throws Exception {
		ActivityController<MainActivity> main = home();
		Activity home = main.get();
		assertEquals("小明", text(home, R.id.superhomepage_name));
		assertEquals("未认证", text(home, R.id.superhomepage_approve_status));
		assertEquals(View.GONE, home.findViewById(R.id.superhomepage_tip_tv).getVisibility());
		// The date-notice broadcast makes the tip label visible.
		home.sendBroadcast(new Intent(AppConfig.DATE_SUBJECT_NOTIFY_ACTION));
		idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.superhomepage_tip_tv).getVisibility());

		// The banner view's first child is its ViewPager.
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		List<Class<?>> pages = Arrays.asList(FragmentSuperAdOneActivity.class, FragmentSuperAdTwoActivity.class,
				FragmentSuperAdThreeActivity.class, FragmentSuperAdFourActivity.class);
		for (int i = 0; i < 4; i++) {
			// Switches pages without animation, and idle lets the pager lay out the new page.
			pager.setCurrentItem(i, false);
			idle();
			NetworkImageView picture = null;
			// The pager can hold neighbouring pages too, so the children are scanned for the
			// picture whose URL ends with this page's letter: 'a' + 0 is 'a', and 'a' + 3 is 'd'.
			for (int c = 0; c < pager.getChildCount(); c++) {
				if (((NetworkImageView) pager.getChildAt(c)).getImageURL().endsWith("xueba_house_" + (char) ('a' + i) + ".jpg")) {
					picture = (NetworkImageView) pager.getChildAt(c);
				}
			}
			assertTrue(get(picture.getImageURL()).startsWith("\u00ff\u00d8")); // a JPEG
			picture.performClick();
			// Clicking the picture opens the banner page; its class must match the entry at the
			// same index.
			Intent ad = next(home);
			assertEquals(pages.get(i).getName(), ad.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(pages.get(i).asSubclass(Activity.class), ad).setup().get();
			String url = shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl();
			// The page's web view loads a URL whose body contains the page title.
			assertTrue(get(url).contains(text(page, R.id.t_title)));
		}

		AppConfig.loginState = false; // logged out while the page stays, as a push in the background does
		// Pausing and resuming makes the home page read the login state again, so the name and tip
		// reset.
		main.pause().resume();
		assertEquals("未登录", text(home, R.id.superhomepage_name));
		assertEquals(View.GONE, home.findViewById(R.id.superhomepage_tip_tv).getVisibility());
	}

	@Test
	public void loggedOutTheHomePageEntriesLeadToLogin() throws Exception {
		// With skipState 2 stored and no login, MainActivity opens on the scholar home tab.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).edit().putInt("skipState", 2).commit();
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("未登录", text(home, R.id.superhomepage_name));
		// Each of these three entries starts the login screen for a result while the user is
		// logged out.
		for (int entry : new int[] { R.id.superhome_approvedetail, R.id.superhome_myMoney, R.id.superhome_schoolbegins }) {
			home.findViewById(entry).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void taughtSubjectsAreAddedEditedClosedAndDeleted() throws Exception {
		Activity home = home().get();
		home.findViewById(R.id.superhome_schoolbegins).performClick();
		ActivityController<SuperSchoolBeginsActivity> list = Robolectric.buildActivity(SuperSchoolBeginsActivity.class, next(home)).setup();
		list.get().findViewById(R.id.t_title_right).performClick();
		Activity add = Robolectric.buildActivity(SuperPeriodPayActivity.class, next(list.get())).setup().get();
		((Spinner) add.findViewById(R.id.periodpay_setsubject)).setSelection(1);
		((Spinner) add.findViewById(R.id.periodpay_setgrade)).setSelection(2);
		((TextView) add.findViewById(R.id.periodpay_setprice)).setText("50");
		// Saving with a new subject and grade answers with the add toast.
		save(add, "添加成功");
		assertSubjects("数学 高一 50.0 true;");

		// row() reloads the list first, so the edit opens on the current first entry.
		row(list).findViewById(R.id.begins_edit).performClick();
		Activity edit = Robolectric.buildActivity(SuperPeriodPayActivity.class, next(list.get())).setup().get();
		// The edit form is prefilled from the stored entry.
		assertEquals("数学", ((Spinner) edit.findViewById(R.id.periodpay_setsubject)).getSelectedItem());
		assertEquals("高一", ((Spinner) edit.findViewById(R.id.periodpay_setgrade)).getSelectedItem());
		((TextView) edit.findViewById(R.id.periodpay_setprice)).setText("80");
		save(edit, "修改成功");
		assertSubjects("数学 高一 80.0 true;");

		ToggleButton toggle = row(list).findViewById(R.id.begins_school);
		// The toggle starts unchecked while the entry's opened flag is true.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		// The click sends the change, and the local opened flag turns false once the server has
		// answered.
		until(() -> !AppConfig.user.getFavoritSubjects().get(0).isOpened());
		assertSubjects("数学 高一 80.0 false;");

		row(list).findViewById(R.id.begins_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> AppConfig.user.getFavoritSubjects().isEmpty());
		assertSubjects("");
		// The list on screen is empty as well.
		assertEquals(0, ((ListView) list.get().findViewById(R.id.beginsschool_listview)).getCount());
	}

	@Test
	public void theSubjectFormRefusesAnEmptyPriceAndASubjectAndGradeAlreadyListed() throws Exception {
		// The subject exists on the server before login, so the logged-in user already holds it at
		// index 0.
		postSubject();
		AppTestSupport.login(PHONE, PASSWORD);
		Activity add = Robolectric.buildActivity(SuperPeriodPayActivity.class).setup().get();
		add.findViewById(R.id.superperiodpay_save).performClick();
		// Saving with no price is refused before any request.
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((Spinner) add.findViewById(R.id.periodpay_setsubject)).setSelection(1);
		((Spinner) add.findViewById(R.id.periodpay_setgrade)).setSelection(2);
		((TextView) add.findViewById(R.id.periodpay_setprice)).setText("60");
		idle();
		add.findViewById(R.id.superperiodpay_save).performClick();
		// The same subject and grade as the held entry is refused as a repeat.
		assertEquals("有重复", ShadowToast.getTextOfLatestToast());

		// the entry being edited is no repeat of itself
		Activity edit = Robolectric.buildActivity(SuperPeriodPayActivity.class,
				new Intent(add, SuperPeriodPayActivity.class).putExtra("position", 0)).setup().get();
		((TextView) edit.findViewById(R.id.periodpay_setprice)).setText("70");
		save(edit, "修改成功");
		assertSubjects("数学 高一 70.0 true;");
	}

	@Test
	public void aToggleTheServerRefusesGoesBack() throws Exception {
		postSubject();
		AppTestSupport.login(PHONE, PASSWORD);
		ActivityController<SuperSchoolBeginsActivity> list = Robolectric.buildActivity(SuperSchoolBeginsActivity.class).setup();
		// Deletes the subject through the server directly, so the app's next change to it is
		// refused.
		AppTestSupport.post("DeleteFavoriteSubjectServlet", "id", "1", "userId", "1"); // gone from another device
		row(list).findViewById(R.id.begins_school).performClick();
		toast("不成功");
		idle();
		ListView rows = list.get().findViewById(R.id.beginsschool_listview);
		// The toggle row is checked again after the refusal and has gone back to unchecked.
		assertFalse(((ToggleButton) rows.getChildAt(0).findViewById(R.id.begins_school)).isChecked());
		// The local entry keeps its opened flag.
		assertTrue(AppConfig.user.getFavoritSubjects().get(0).isOpened());

		// and an edit of it
		Activity edit = Robolectric.buildActivity(SuperPeriodPayActivity.class,
				new Intent(list.get(), SuperPeriodPayActivity.class).putExtra("position", 0)).setup().get();
		((TextView) edit.findViewById(R.id.periodpay_setprice)).setText("70");
		save(edit, "修改失败");
		// The progress dialog closes after the failed edit.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void certificationUploadsTheCardsAndPutsTheUserUnderReview() throws Exception {
		// Camera and storage access are set up before any photo is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
		// The image bytes read as ISO-8859-1 characters are written back as bytes, which gives the
		// same file.
		Files.write(picture.toPath(), get(ServerConfig.WELCOME_IMAGE_URL).getBytes(StandardCharsets.ISO_8859_1));
		// Makes every gallery pick resolve to this file.
		gallery(picture);
		ActivityController<MainActivity> home = home();
		home.get().findViewById(R.id.superhome_approvedetail).performClick();
		Activity cert = Robolectric.buildActivity(SuperMyCertificationActivity.class, next(home.get())).setup().get();
		((TextView) cert.findViewById(R.id.superapprovefra1_name_et)).setText("王小明");
		((TextView) cert.findViewById(R.id.superapprovefra1_school_et)).setText("深圳大学");
		((TextView) cert.findViewById(R.id.superapprovefra1_identify_number_et)).setText(MALE_ID);
		idle();
		// The address field is filled from the location service without a click.
		assertEquals("深圳市", text(cert, R.id.superapprovefra1_address_et)); // from the location stand-in
		((TextView) cert.findViewById(R.id.superapprovefra1_address_et)).setText("");
		// Clearing the field and pressing the locate button fills it again.
		cert.findViewById(R.id.superapprovefra1_address_btn).performClick();
		idle();
		assertEquals("深圳市", text(cert, R.id.superapprovefra1_address_et)); // located again

		// the student card from the camera, once the ID card API confirmed the number
		until(() -> {
			cert.findViewById(R.id.superapprovefra1_studentcard).performClick();
			return shadowOf(cert).peekNextStartedActivityForResult() != null;
		});
		IntentForResult studentCard = shadowOf(cert).getNextStartedActivityForResult();
		Activity student = Robolectric.buildActivity(SuperStudentCardApproveActivity.class, studentCard.intent).setup().get();
		student.findViewById(R.id.superstudentcard_uploadimg).performClick();
		student.findViewById(R.id.picture_selected_camera).performClick();
		// Returns a 40 by 30 bitmap as the camera's "data" extra.
		shadowOf(student).receiveResult(shadowOf(student).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		student.findViewById(R.id.superapprovefra1_submit).performClick();
		until(student::isFinishing);
		// Passes the student screen's result back to the certification screen, which updates the
		// button label.
		shadowOf(cert).receiveResult(studentCard.intent, shadowOf(student).getResultCode(), shadowOf(student).getResultIntent());
		assertEquals("学生证(已经上传)", text(cert, R.id.superapprovefra1_studentcard));

		// both sides of the ID card from the gallery
		cert.findViewById(R.id.superapprovefra1_identitycard).performClick();
		IntentForResult idCard = shadowOf(cert).getNextStartedActivityForResult();
		Activity card = Robolectric.buildActivity(SuperIdentityCardApproveActivity.class, idCard.intent).setup().get();
		for (int side : new int[] { R.id.superidentitycard_uploadimg1, R.id.superidentitycard_uploadimg2 }) {
			card.findViewById(side).performClick();
			card.findViewById(R.id.picture_selected_gallery).performClick();
			shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7")));
			// The progress dialog closes once the upload is done.
			until(() -> !ShadowDialog.getLatestDialog().isShowing()); // uploaded
		}
		card.findViewById(R.id.superidentitycard_submit).performClick();
		assertNull(shadowOf(card).getResultIntent().getStringExtra("alive_card_url")); // no photo in hand was taken
		shadowOf(cert).receiveResult(idCard.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("已经上传", text(cert, R.id.superapprovefra1_identitycard));
		for (String name : new String[] { "_sc.png", "_ic_positive.jpg", "_ic_negative.jpg" }) {
			// Each of the three uploads is on the server under the ID number plus its suffix.
			assertTrue(get(ServerConfig.SERVER_IMAGE_NAME + MALE_ID + name).length() > 0);
		}

		// Posts a 0,0 location first, so the wait can tell the certification's location report
		// apart from this one.
		AppTestSupport.post("LocationServlet", "location", "{\"userId\":1,\"lat\":0,\"lng\":0}"); // not the main screen's report
		cert.findViewById(R.id.superapprovefra1_down1).performClick();
		idle();
		// Waits for both the review status and a location other than 0,0.
		until(() -> onServer().getUser().getIdentityStatus() == 1 && !"0.0,0.0".equals(onServer().getUser().getLocation()));
		SuperScholar onServer = onServer();
		assertEquals(1, onServer.getUser().getIdentityStatus());
		// The name, school and ID number come from the form; the sex comes from the ID number
		// check.
		assertEquals(MALE_ID + " 王小明 男 深圳大学", onServer.getUser().getIdNo() + " " + onServer.getUser().getName() + " "
				+ onServer.getUser().getSex() + " " + onServer.getUser().getSchool());
		assertEquals("22.354512,144.526412", onServer.getUser().getLocation()); // the location stand-in's position
		// The fragment replacing the form shows the status in child 0, and child 2 closes the
		// screen.
		ViewGroup last = (ViewGroup) ((FragmentActivity) cert).getSupportFragmentManager()
				.findFragmentById(R.id.supermycertification_linearlayout).getView();
		assertEquals("审核中", ((TextView) last.getChildAt(0)).getText());
		last.getChildAt(2).performClick();
		assertTrue(cert.isFinishing());
		// Pausing and resuming the home tab makes it read the new status.
		home.pause().resume();
		assertEquals("审核中", text(home.get(), R.id.superhomepage_approve_status));
	}

	@Test
	public void certificationRefusesWhatTheIdCardApiDoesNotConfirm() throws Exception {
		AppTestSupport.login(PHONE, PASSWORD);
		Activity cert = Robolectric.buildActivity(SuperMyCertificationActivity.class).setup().get();
		cert.findViewById(R.id.superapprovefra1_down1).performClick();
		// Submitting an empty form is refused first for the missing name.
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
		((TextView) cert.findViewById(R.id.superapprovefra1_name_et)).setText("王小明");
		((TextView) cert.findViewById(R.id.superapprovefra1_school_et)).setText("深圳大学");
		((TextView) cert.findViewById(R.id.superapprovefra1_identify_number_et)).setText("1101051990");
		cert.findViewById(R.id.superapprovefra1_down1).performClick();
		// An ID number of the wrong length is refused before any API call.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		// a wrong check digit, a 30 February, a woman (even 17th digit)
		String[][] checks = { { "110105199003071238", "无此身份证号码" }, { "440304199802301011", "无此身份证号码" },
				{ "110105199003071247", "本APP暂时只能支持男同学学霸认证" } };
		// a number that passed, then edited: refused before the API answers for the new one
		((TextView) cert.findViewById(R.id.superapprovefra1_identify_number_et)).setText(MALE_ID);
		until(() -> {
			cert.findViewById(R.id.superapprovefra1_studentcard).performClick();
			// Each call takes the next started intent off the queue, so the loop ends only on the
			// student-card screen.
			IntentForResult started = shadowOf(cert).getNextStartedActivityForResult(); // not the login's screen
			return started != null && SuperStudentCardApproveActivity.class.getName().equals(started.intent.getComponent().getClassName());
		});
		((TextView) cert.findViewById(R.id.superapprovefra1_identify_number_et)).setText(checks[2][0]);
		cert.findViewById(R.id.superapprovefra1_studentcard).performClick();
		// Once the number has been edited, the button starts nothing until the new number is
		// confirmed.
		assertNull(shadowOf(cert).getNextStartedActivityForResult());
		for (String[] check : checks) {
			((TextView) cert.findViewById(R.id.superapprovefra1_identify_number_et)).setText(check[0]);
			// Waits for the API's toast for this number before clicking.
			toast(check[1]);
			cert.findViewById(R.id.superapprovefra1_studentcard).performClick();
			// Clicking after a failed check asks for the identity check to be redone.
			assertEquals("请重新进行身份认证", ShadowToast.getTextOfLatestToast());
		}
		cert.findViewById(R.id.superapprovefra1_down1).performClick();
		// Submitting is refused while neither card has been uploaded.
		assertEquals("请进行学生证和身份证的提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void retakenCardPhotosAndFailedUploadsAreNotTakenAsDone() throws Exception {
		AppTestSupport.login(PHONE, PASSWORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Intent open = new Intent().putExtra("id", MALE_ID);
		Activity student = Robolectric.buildActivity(SuperStudentCardApproveActivity.class, open).setup().get();
		// An empty result array stands for a permission request that the user dismissed.
		student.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[0]); // request dismissed
		File blocked = new File(Environment.getExternalStorageDirectory(), MALE_ID + "_sc.png");
		// A directory at the photo's path makes writing the photo fail.
		assertTrue(blocked.mkdirs()); // the photo can't be written
		photo(student, R.id.superstudentcard_uploadimg, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		student.findViewById(R.id.superapprovefra1_submit).performClick();
		// The failed save leaves the result cancelled.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(student).getResultCode());
		assertTrue(blocked.delete());
		Bitmap retaken = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		photo(student, R.id.superstudentcard_uploadimg, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		photo(student, R.id.superstudentcard_uploadimg, retaken);
		// A second photo replaces the first, so the image view holds the retaken bitmap.
		assertSame(retaken, ((BitmapDrawable) ((ImageView) student.findViewById(R.id.superapprovefra1_student_card_iv)).getDrawable()).getBitmap());

		StandInServer.stop(); // the network fails from here on
		// With the server stopped, the upload fails and the screen finishes cancelled.
		student.findViewById(R.id.superapprovefra1_submit).performClick();
		until(student::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(student).getResultCode());

		Activity card = Robolectric.buildActivity(SuperIdentityCardApproveActivity.class, open).setup().get();
		card.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[0]);
		for (int side : new int[] { R.id.superidentitycard_uploadimg1, R.id.superidentitycard_uploadimg2 }) {
			photo(card, side, retaken);
			// Each side's upload fails, and the test waits for its dialog to close.
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		card.findViewById(R.id.superidentitycard_submit).performClick();
		// Failed uploads do not count, so submitting is refused.
		assertEquals("请确认正反面都提交", ShadowToast.getTextOfLatestToast());

		String head = AppConfig.user.getUser().getHeadPic(); // a new head picture is kept once it is on the server
		// Calls the upload task directly with the card screen as its callback; the upload fails
		// because the server is stopped.
		new WholePictureSaveAsynTask(card, (UploadCallBack) card).execute(new File(card.getFilesDir(), MALE_ID + "_ic_positive.png"), 1);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The head picture stays unchanged when the upload fails.
		assertEquals(head, AppConfig.user.getUser().getHeadPic());
	}

	@Test
	public void picturesPickedWithoutAFileAreLeftOut() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The media provider then returns an empty cursor, so no picked image resolves to a file.
		gallery(null);
		Intent open = new Intent().putExtra("id", MALE_ID);
		Activity card = Robolectric.buildActivity(SuperIdentityCardApproveActivity.class, open).setup().get();
		Activity student = Robolectric.buildActivity(SuperStudentCardApproveActivity.class, open).setup().get();
		Activity picker = Robolectric.buildActivity(MainPicSelectedActivity.class).setup().get();
		// One downloads-document URI and one media-document URI, each tried on every picture row.
		for (Uri picked : new Uri[] { DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "42"),
				DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7") }) {
			for (int side : new int[] { R.id.superidentitycard_uploadimg1, R.id.superidentitycard_uploadimg2, R.id.superidentitycard_uploadimg3 }) {
				card.findViewById(side).performClick();
				pick(card, picked);
			}
			student.findViewById(R.id.superstudentcard_uploadimg).performClick();
			pick(student, picked);
			// The picker screen also receives the picked URIs.
			pick(picker, picked);
		}
		card.findViewById(R.id.superidentitycard_submit).performClick();
		// No row got a picture, so submitting is refused.
		assertEquals("请确认正反面都提交", ShadowToast.getTextOfLatestToast());
	}

	// the upload row's photo from the camera
	private static void photo(Activity screen, int row, Bitmap thumbnail) {
		// Opens the row's picture choice, picks the camera, and returns the thumbnail as the
		// camera's result.
		screen.findViewById(row).performClick();
		screen.findViewById(R.id.picture_selected_camera).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", thumbnail));
	}

	// the gallery's pick
	private static void pick(Activity screen, Uri picked) {
		// Picks the gallery and returns the given URI as the result data.
		screen.findViewById(R.id.picture_selected_gallery).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
	}

	// logs in and chooses the scholar version: the main screen with the scholar home tab
	private static ActivityController<MainActivity> home() throws Exception {
		// Login comes first; the choice screen then starts MainActivity on the scholar side.
		Activity choose = Robolectric.buildActivity(MMainActivity.class, AppTestSupport.login(PHONE, PASSWORD)).setup().get();
		choose.findViewById(R.id.mmain_SuperScholar).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(choose)).setup();
	}

	// a subject on the stand-in before the user logs in (it gets id 1)
	private static void postSubject() throws Exception {
		// The subject that the server stores before login; the tests later refer to it as id 1.
		AppTestSupport.post("SubjectPostedServlet", "sub",
				"{\"userId\":1,\"subject\":\"数学\",\"grade\":\"高一\",\"price\":50.0,\"postTime\":\"2016-05-01 10:00:00\",\"opened\":true}");
	}

	private static void save(Activity form, String toast) throws Exception {
		// Runs pending work before the save click.
		idle();
		form.findViewById(R.id.superperiodpay_save).performClick();
		toast(toast);
	}

	// waits for the toast the app shows on the stand-in's reply
	private static void toast(String expected) throws Exception {
		// Waits for the toast, then asserts it, so a timeout fails with the expected text.
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	private static SuperScholar onServer() throws Exception {
		// Reads the server's copy of the user through a fresh Login request.
		return AppConfig.gson.fromJson(AppTestSupport.post("Login", "cellphone", PHONE, "secret", PASSWORD), SuperScholar.class);
	}

	// the first row of the list after coming back to it
	private static View row(ActivityController<SuperSchoolBeginsActivity> list) throws InterruptedException {
		// Pausing and resuming reloads the list, and idle lets the reload finish before row 0 is
		// read.
		list.pause().resume();
		idle();
		return ((ListView) list.get().findViewById(R.id.beginsschool_listview)).getChildAt(0);
	}

	// the subjects ("subject grade price opened;") as the app, FavoriteSubjectDao and the stand-in hold them
	private static void assertSubjects(String expected) throws Exception {
		SuperScholar onServer = onServer();
		// The local store may return null, which is treated as an empty list below.
		List<FavoriteSubject> inDao = UserUtil.getFavoriteSubjectDao(RuntimeEnvironment.getApplication()).getSubjects(1);
		for (List<FavoriteSubject> subjects : Arrays.asList(AppConfig.user.getFavoritSubjects(), onServer.getFavoritSubjects(),
				inDao == null ? Collections.<FavoriteSubject>emptyList() : inDao)) {
			StringBuilder held = new StringBuilder();
			for (FavoriteSubject subject : subjects) {
				held.append(subject.getSubject() + " " + subject.getGrade() + " " + subject.getPrice() + " " + subject.isOpened() + ";");
			}
			assertEquals(expected, held.toString());
		}
	}

	// the gallery: any picked image is the given file (null: the media store has no such image)
	private static void gallery(final File picture) {
		// Registered for the "media" authority, which the media-document URIs point at.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Uses the requested columns, then adds one row with the file's path unless the
				// file is null.
				MatrixCursor cursor = new MatrixCursor(projection);
				if (picture != null) {
					cursor.addRow(new Object[] { picture.getPath() });
				}
				return cursor;
			}

			public String getType(Uri uri) {
				// Gives no type, inserts nothing and changes no rows.
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	private static String text(Activity activity, int id) {
		// Reads a TextView's text as a plain string.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// GET from the stand-in, bytes as ISO-8859-1 characters
	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			// Only .html replies are read as UTF-8. Other replies use ISO-8859-1, so each byte
			// becomes one char and getBytes(ISO_8859_1) gives back the same bytes.
			return new String(in.readAllBytes(), url.endsWith(".html") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		}
	}
}
