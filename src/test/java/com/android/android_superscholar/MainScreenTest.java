/*
 * Drives the app's main screen and the drawer screens it opens under Robolectric. For each screen
 * it checks what is shown, what the server returns for the user, and what the local DAOs and
 * AppConfig hold. Most tests start with main(), which registers and logs in a user, picks a home
 * version and opens MainActivity. They then move from screen to screen with click() and open(),
 * taking each next intent from the screen that started it. Background work gets to finish through
 * idle() or by polling with until() before anything is asserted. Every test starts after start()
 * with external storage mounted and ends with stop().
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.until;
import static com.android.android_superscholar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.bean.VersionBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.service.ForceApkUpdateService;
import com.android.android_superscholar.sharesdk.ShareActivity;
import com.android.android_superscholar.util.BDLocationUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.version.UpdateVersionActivity;
import com.android.android_superscholar.view.NoScrollViewPager;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_leftmain.activity.*;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.MainPicSelectedActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import server.DrawerServlets;

/**
 * The main screen and its drawer: tabs, profile, follows, feedback, help, settings, version
 * update, invitations, location, push and the network state.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		// start() comes from AppTestSupport and runs before every test. External storage is then
		// reported as mounted, so code that checks the storage state before writing files finds it
		// available.
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Pairs with start() in setUp; JUnit runs it after every test, even one whose assertion
		// failed.
		stop();
	}

	/** Registers and logs in 小明, picks the version (R.id.mmain_*) and opens the main screen. */
	private MainActivity main(int version) throws Exception {
		// A test that needs a second user registers it before calling main(), so both users exist
		// when the main screen first loads.
		register("13800000001", "secret1", "小明");
		// login() returns the intent that opens the version chooser. Clicking the chosen button
		// makes the chooser start MainActivity, and next() takes that intent.
		Activity chooser = Robolectric.buildActivity(MMainActivity.class, login("13800000001", "secret1")).setup().get();
		chooser.findViewById(version).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(chooser)).setup().get();
		// Lets the requests the main screen sends on creation answer before the caller asserts
		// anything.
		idle();
		return main;
	}

	/** Builds the activity of the intent and runs it until its first replies are in. */
	private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		// Fails at once when the started screen is not the expected one, rather than later on a
		// missing view.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Clicks the view and opens the activity it starts. */
	private static <T extends Activity> T click(Activity from, int view, Class<T> type) throws Exception {
		from.findViewById(view).performClick();
		// next(from) reads the intent the click started, so the view must start an activity or
		// open() has nothing to build.
		return open(type, next(from));
	}

	private static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	/** The user's SuperScholar JSON as the stand-in returns it on the next login. */
	private static JsonObject saved(String cellphone) throws Exception {
		// Logs the number in again through post() and parses the reply, so asserts see what the
		// server stored rather than what the app holds in memory.
		return JsonParser.parseString(post("LoginedServlet", "cellphone", cellphone)).getAsJsonObject();
	}

	/** Opens the activity the intent names; for a help page, checks it shows an asset page. */
	@SuppressWarnings("unchecked")
	private static Activity page(Intent intent) throws Exception {
		// The class is looked up from the intent's component name because a help row may open
		// either a web page or another list screen. The suppression covers the unchecked cast.
		Activity page = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		WebView web = page.findViewById(R.id.myWebView);
		if (web != null) {
			String url = shadowOf(web).getLastLoadedUrl();
			// A help or terms page must load a local asset URL. Opening the named asset then
			// throws if the file is missing, so a broken link fails the test.
			assertTrue(url, url.startsWith("file:///android_asset/"));
			page.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
		return page;
	}

	@Test
	public void mainScreenSwitchesTabsOpensTheDrawerAndLeavesOnTwoBacks() throws Exception {
		// The second user is registered before main() registers the first, so the IM lookup
		// further down can find it.
		register("13800000002", "secret2", "小红");
		MainActivity main = main(R.id.mmain_WeakSchool);
		NoScrollViewPager pages = main.findViewById(R.id.supermain_viewpager);
		// Each tab id maps to a pager index by its position in the second array. Clicking radio2
		// must leave the pager on item 2 and radio0 on item 0, so the shuffled order checks every
		// tab on its own.
		for (int tab : new int[] { R.id.radio2, R.id.radio1, R.id.radio3, R.id.radio0 }) {
			main.findViewById(tab).performClick();
			assertEquals(tab, new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3 }[pages.getCurrentItem()]);
		}
		// Clicking this view must show the view checked next and fill the drawer header with the
		// logged-in user's name and head picture.
		main.findViewById(R.id.weak_home_data).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mian_view_gone).getVisibility());
		assertEquals("小明", text(main, R.id.left_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_head_civ).getVisibility());
		// The IM client's user info for id "1" must carry the second user's name.
		assertEquals("小红", RongIM.getInstance().getUserInfo("1").getName());

		// The first back press must leave the activity running; only the second press finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggedOutTheDrawerRowsLeadToLogin() throws Exception {
		// With skipState set to 2 and no login, MainActivity is built without an intent. The
		// drawer then shows the login prompt and no head picture.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).edit().putInt("skipState", 2).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals("点击登录", text(main, R.id.left_name));
		assertEquals(View.GONE, main.findViewById(R.id.left_head_civ).getVisibility());
		for (int row : new int[] { R.id.leftmain_personaldata, R.id.leftmain_bill, R.id.leftmain_attention, R.id.leftmain_invitefriends,
				R.id.leftmain_feedback, R.id.leftmain_help, R.id.leftmain_set }) {
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// intent its own row started.
			main.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileShowsTheUserAndUploadsANewHeadPicture() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		LeftPersonalDataActivity profile = click(main, R.id.leftmain_personaldata, LeftPersonalDataActivity.class);
		// A new user has age 0 and no followers, which the name line and the follower line show.
		assertEquals("小明 0岁", text(profile, R.id.leftpersonaldata_name2));
		assertEquals("0人关注", text(profile, R.id.leftpersonaldata_follow));

		HeadPicCropActivity crop = click(profile, R.id.leftpersonaldata_img, HeadPicCropActivity.class);
		crop.findViewById(R.id.picture_selected_gallery).performClick();
		// The gallery request is answered with a content URI whose stream the shadow resolver
		// serves as a 400×300 JPEG, so the crop screen reads real image bytes.
		Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(crop.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		// The upload runs in the background, and until() polls until the crop screen finishes.
		until(crop::isFinishing);
		String headPic = AppConfig.user.getUser().getHeadPic();
		// The same URL must appear in AppConfig, in the server's user JSON, in a live HTTP fetch
		// that answers 200, and in the local user DAO.
		assertTrue(headPic, headPic.endsWith("_head.jpg"));
		assertEquals(headPic, saved("13800000001").getAsJsonObject("user").get("headPic").getAsString());
		assertEquals(200, ((HttpURLConnection) new URL(headPic).openConnection()).getResponseCode());
		assertEquals(headPic, UserUtil.getUserDao(main).getUser("13800000001").getUser().getHeadPic());
	}

	@Test
	public void profileEditAddsASchoolAndAnAchievementPicture() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		LeftPersonalDataActivity profile = click(main, R.id.leftmain_personaldata, LeftPersonalDataActivity.class);
		profile.findViewById(R.id.leftpersonaldata_edit).performClick();
		// The controller is kept so the edit screen can be paused and resumed after the picture is
		// added.
		ActivityController<LeftPersonalDataEditActivity> editing = Robolectric.buildActivity(LeftPersonalDataEditActivity.class, next(profile)).setup();
		LeftPersonalDataEditActivity edit = editing.get();
		assertEquals("小明", text(edit, R.id.edit_name));

		edit.findViewById(R.id.edit_Beyondadd).performClick();
		Intent adding = next(edit);
		LeftAddClassActivity addClass = open(LeftAddClassActivity.class, adding);
		// Each pair is a view id and a year. Months are zero-based, so updateDate(2014, 8, 1)
		// picks September and the period reads 2014-9; 2017 works the same way.
		for (int[] date : new int[][] { { R.id.leftadd_start, 2014 }, { R.id.leftadd_stop, 2017 } }) {
			addClass.findViewById(date[0]).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(date[1], 8, 1);
			picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		((EditText) addClass.findViewById(R.id.leftadd_school)).setText("第一中学");
		// Confirming in the title bar finishes the add screen. Its result code and intent are then
		// passed back to the edit screen by hand.
		addClass.findViewById(R.id.t_title_right).performClick();
		assertTrue(addClass.isFinishing());
		shadowOf(edit).receiveResult(adding, shadowOf(addClass).getResultCode(), shadowOf(addClass).getResultIntent());
		// The list's first item is the new school, whose period joins the two dates with a long
		// dash.
		Education school = (Education) ((ListView) edit.findViewById(R.id.edit_Beyond)).getAdapter().getItem(0);
		assertEquals("2014-9 ─ 2017-9 第一中学", school.getPeriod() + " " + school.getSchool());

		edit.findViewById(R.id.edit_specialityadd).performClick();
		AlertDialog subjects = ShadowAlertDialog.getLatestAlertDialog();
		for (int subject : new int[] { 1, 2, 1, 4 }) { // 数学, 英语, 数学 unchecked, 物理
			shadowOf(subjects).clickOnItem(subject);
		}
		subjects.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Item 1 is toggled twice, so only items 2 and 4 stay checked. The speciality text joins
		// them with two spaces and is trimmed here.
		assertEquals("英语  物理", text(edit, R.id.edit_speciality).trim());

		File photo = new File(edit.getCacheDir(), "prize.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A provider for the "media" authority answers any query with one row holding the cached
		// photo's path. A query there for the chosen document therefore points at the JPEG written
		// above.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { photo.getPath() });
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		// The read permission is granted before the picture screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		MainPicSelectedActivity selected = click(edit, R.id.edit_addimg, MainPicSelectedActivity.class);
		selected.findViewById(R.id.picture_selected_gallery).performClick();
		shadowOf(selected).receiveResult(shadowOf(selected).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
		until(selected::isFinishing);
		// The picture URL is read from the teacher's score info in AppConfig and must already be
		// served with a 200.
		String prize = StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo()).get(0);
		assertEquals(200, ((HttpURLConnection) new URL(prize).openConnection()).getResponseCode());
		// After the pause and resume, the edit screen's picture grid must hold exactly that one
		// picture.
		editing.pause().resume();
		assertEquals(1, ((GridView) edit.findViewById(R.id.leftpersonaledit_add_img_gv)).getAdapter().getCount());

		((EditText) edit.findViewById(R.id.edit_name)).setText("小明同学");
		((EditText) edit.findViewById(R.id.edit_age)).setText("16");
		((EditText) edit.findViewById(R.id.edit_school)).setText("第二中学");
		shadowOf(edit).clearNextStartedActivities(); // the picture screen's gallery and permission requests
		// Saving sends the edited profile, shows the saved toast and opens the profile screen
		// again.
		edit.findViewById(R.id.t_title_right).performClick();
		LeftPersonalDataActivity shown = open(LeftPersonalDataActivity.class, next(edit));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject server = saved("13800000001");
		JsonObject user = server.getAsJsonObject("user");
		// The server stores the pinyin of the new nickname beside it. The four fields are joined
		// so one assert compares them all.
		assertEquals("小明同学 xiao ming tong xue 16 第二中学", user.get("nickname").getAsString() + " "
				+ user.get("nicknamePinyin").getAsString() + " " + user.get("age").getAsInt() + " " + user.get("school").getAsString());
		// The school added through the add screen and the uploaded picture both reach the server
		// with the save.
		assertEquals("第一中学", server.getAsJsonArray("educations").get(0).getAsJsonObject().get("school").getAsString());
		assertEquals(prize, StringParseUtil.getPictureUrls(server.getAsJsonObject("teacher").get("scoreInfo").getAsString()).get(0));
		assertEquals("小明同学 16岁", text(shown, R.id.leftpersonaldata_name2));
		// The profile screen shows the name with the age, and the school followed by a dot.
		assertEquals("第二中学 ●", text(shown, R.id.leftpersonaldata_school));

		// edited again and left through the title bar without saving: the user keeps what was saved
		shown.findViewById(R.id.leftpersonaldata_edit).performClick();
		LeftPersonalDataEditActivity again = open(LeftPersonalDataEditActivity.class, next(shown));
		GridView pictures = again.findViewById(R.id.leftpersonaledit_add_img_gv);
		// Clicks the delete button on the first picture's item view, built straight from the
		// adapter.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.item_image_delete_tv).performClick();
		again.findViewById(R.id.edit_Beyondadd).performClick();
		// A second school comes back with result code 1 and the period and school extras.
		shadowOf(again).receiveResult(next(again), 1, new Intent().putExtra("period", "2017-9 ─ 2020-9").putExtra("school", "第三中学"));
		// Leaving through the back button without saving must keep AppConfig as saved: one picture
		// URL and one education.
		again.findViewById(R.id.t_back).performClick();
		assertEquals(List.of(prize), StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo()));
		assertEquals(1, AppConfig.user.getEducations().size());
	}

	@Test
	public void peopleIFollowAreListedAndOpenTheirDetails() throws Exception {
		register("13800000002", "secret2", "小红");
		MainActivity main = main(R.id.mmain_WeakSchool);
		LeftAttentionActivity attention = click(main, R.id.leftmain_attention, LeftAttentionActivity.class);
		TextView none = attention.findViewById(R.id.attention_tip_tv);
		// Before the user follows anyone, the empty tip is shown.
		assertEquals(View.VISIBLE, none.getVisibility());

		Activity details = open(WeakSuperScholarDetailsActivity.class,
				new Intent(main, WeakSuperScholarDetailsActivity.class).putExtra("userId", 1));
		TextView follow = details.findViewById(R.id.fss_detail_follow_tv);
		follow.performClick();
		// The follow request runs in the background; until() waits for the button to switch to the
		// cancel-follow label.
		until(() -> follow.getText().toString().equals("取消关注"));
		// Clicking the tip reloads the list, and the tip hides once someone is listed.
		none.performClick();
		until(() -> none.getVisibility() == View.GONE);
		ListView guys = attention.findViewById(R.id.attention_content_lv);
		// The adapter's item at position 1 is the followed user, who now has one follower.
		SimpleSSResultBean guy = (SimpleSSResultBean) guys.getAdapter().getItem(1);
		assertEquals("小红 1", guy.getName() + " " + guy.getFollow());
		shadowOf(guys).performItemClick(1);
		// Clicking that row starts the details screen with the same user id.
		assertEquals(1, next(attention).getIntExtra("userId", -1));
	}

	@Test
	public void feedbackIsStoredAndAnEmptyTextIsOnlyThanked() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		LeftFeedbackActivity feedback = click(main, R.id.leftmain_feedback, LeftFeedbackActivity.class);
		// An empty submission only shows the thank-you toast and sends nothing to the server's
		// advice list.
		feedback.findViewById(R.id.leftfeedback_submit).performClick();
		idle();
		assertEquals("谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertTrue(DrawerServlets.advices.isEmpty());
		EditText idea = feedback.findViewById(R.id.leftfeedback_idea);
		idea.setText("希望多一些数学学霸");
		feedback.findViewById(R.id.leftfeedback_submit).performClick();
		idle();
		// After a non-empty submission the input is cleared, and the server holds one advice JSON
		// with the user's id and the text.
		assertEquals("", idea.getText().toString());
		JsonObject advice = JsonParser.parseString(DrawerServlets.advices.get(0)).getAsJsonObject();
		assertEquals("1 希望多一些数学学霸", advice.get("userId").getAsInt() + " " + advice.get("content").getAsString());
	}

	@Test
	public void helpRowsOpenTheirAssetPages() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		LeftHelpActivity help = click(main, R.id.leftmain_help, LeftHelpActivity.class);
		// Counts answer pages reached through a list screen; rows that open a web page at once add
		// nothing.
		int pages = 0;
		for (int row : new int[] { R.id.leftset_help_one, R.id.leftset_help_two, R.id.leftset_help_there, R.id.leftset_help_four,
				R.id.leftset_help_five, R.id.leftset_xueba_super, R.id.leftset_xueba_weake, R.id.leftset_xueba_group, R.id.leftset_xueba_study }) {
			help.findViewById(row).performClick();
			Activity opened = page(shadowOf(help).getNextStartedActivity());
			for (int question : new int[] { R.id.leftset_zhuce, R.id.leftset_zige, R.id.leftset_shengyuan, R.id.leftset_kaoqin,
					R.id.leftset_ketang, R.id.leftset_kechou, R.id.leftset_linshi }) {
				// Only a screen without a web view has the question rows. Earlier intents are
				// cleared before each click, so a null intent means this question started nothing.
				if (opened.findViewById(R.id.myWebView) == null) {
					shadowOf(opened).clearNextStartedActivities();
					opened.findViewById(question).performClick();
					Intent answer = shadowOf(opened).getNextStartedActivity();
					if (answer != null) {
						page(answer);
						pages++;
					}
				}
			}
		}
		// Across all list screens the nine rows reach, exactly 27 answer pages must open.
		assertEquals(27, pages);
	}

	@Test
	public void settingsOpenAboutAndTermsCheckTheVersionAndLogOut() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		LeftSetActivity settings = click(main, R.id.leftmain_set, LeftSetActivity.class);
		// The about screen shows the version name.
		assertEquals("v1.0", text(click(settings, R.id.leftset_AboutUs, LeftAboutUsActivity.class), R.id.aboutus_version_code_tv));
		settings.findViewById(R.id.leftset_lawclause).performClick();
		// The terms row opens the service terms asset page.
		assertEquals("file:///android_asset/service_index.html",
				shadowOf((WebView) page(next(settings)).findViewById(R.id.myWebView)).getLastLoadedUrl());
		settings.findViewById(R.id.leftset_versionupgrade).performClick();
		// The version check runs in the background and ends in a toast, so until() polls for it.
		until(() -> "你当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你当前已经是最新版本", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.leftset_exit).performClick();
		// Confirming the logout dialog clears AppConfig.user and stores isLogin false with
		// skipState 1. It also finishes both the main and settings screens and starts the login
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(AppConfig.user);
		assertFalse(settings.getSharedPreferences("login_info", 0).getBoolean("isLogin", true));
		assertEquals(1, settings.getSharedPreferences("login_info", 0).getInt("skipState", 0));
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// DrawerServlets is set to hold a version before the main screen opens. The main screen
		// then shows a dialog whose confirm button starts the update screen.
		DrawerServlets.holdVersion(2, 1);
		MainActivity main = main(R.id.mmain_SuperScholar);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent update = next(main);
		// The VersionBean travels as a serializable extra, and its name must be 1.1.
		assertEquals("1.1", ((VersionBean) update.getSerializableExtra("version")).getVersionName());
		UpdateVersionActivity updating = open(UpdateVersionActivity.class, update);
		// The download runs in the background, and the update screen finishes when it is done. Its
		// next intent hands the saved file to the package installer by MIME type.
		until(updating::isFinishing);
		Intent install = next(updating);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file's bytes must equal the body the server sent for version 2.
		assertEquals("stand-in APK of version 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aForcedVersionIsDownloadedInTheServiceAndTheAppCloses() throws Exception {
		// This time the main screen finishes by itself and starts ForceApkUpdateService, so the
		// test waits for it to finish instead of clicking a dialog.
		DrawerServlets.holdVersion(3, 2);
		MainActivity main = main(R.id.mmain_SuperScholar);
		until(main::isFinishing);
		assertTrue(main.isFinishing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Drops whatever the main screen started, so only the service's own start is looked at
		// next.
		shadowOf(main).clearNextStartedActivities();
		// The started service intent is replayed into a service built by Robolectric;
		// startCommand(0, 1) passes flags 0 and start id 1.
		ForceApkUpdateService forced = Robolectric.buildService(ForceApkUpdateService.class, service).create().startCommand(0, 1).get();
		// A one-slot array lets the lambda store the intent it polled, because locals captured by
		// a lambda must be effectively final.
		Intent[] install = new Intent[1];
		until(() -> (install[0] = shadowOf(forced).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("stand-in APK of version 3", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aDownloadWithoutItsLengthEndsAndACutOneFails() throws Exception {
		// Port 0 lets the system pick a free loopback port, and the backlog is 2, one per download
		// below.
		try (ServerSocket apkServer = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				// The first reply has no Content-Length and ends when the connection closes. The
				// second claims 100 bytes but sends a 12-byte body before closing, so that
				// download is cut short.
				for (String length : new String[] { "", "Content-Length: 100\r\n" }) {
					try (Socket socket = apkServer.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
						// Reads the request's header lines up to the blank line that ends them,
						// then answers. If readLine returns null, the call throws and the catch
						// ends the thread.
						while (!request.readLine().isEmpty()) { // the request's head
						}
						socket.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + length + "Connection: close\r\n\r\nstand-in APK").getBytes("UTF-8"));
					} catch (Exception e) {
						// Any error ends the server thread, leaving the test's own asserts to
						// report what went wrong.
						return;
					}
				}
			}).start();
			VersionBean version = new VersionBean();
			version.setVersionName("1.1");
			// The URL points at the local socket; the server never reads the path.
			version.setApkUrl("http://127.0.0.1:" + apkServer.getLocalPort() + "/SuperScholar_2.apk");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class).putExtra("version", version);
			UpdateVersionActivity updating = open(UpdateVersionActivity.class, intent);
			// A download without a length must still complete and hand the file to the installer.
			until(updating::isFinishing);
			assertEquals("application/vnd.android.package-archive", next(updating).getType());
			updating = open(UpdateVersionActivity.class, intent);
			until(updating::isFinishing);
			// The cut download ends in the failure toast and starts no installer.
			assertEquals("应用下载失败", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(updating).getNextStartedActivity());
		}
	}

	@Test
	public void invitationsAreSharedThroughTheChosenPlatform() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		Activity share = click(main, R.id.leftmain_invitefriends, ShareActivity.class);
		ListView platforms = share.findViewById(R.id.share_platforms);
		// The first platform row starts a chooser through the application context, with the send
		// intent inside as EXTRA_INTENT.
		shadowOf(platforms).performItemClick(0);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用学霸说"));
		// After idle() the share screen reports success.
		idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationLandsInTheAppAndOnTheServerThenStops() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		// The location fix must reach AppConfig, the location preferences as latitude,longitude,
		// and the user's location on the server.
		assertEquals(22.354512, AppConfig.realTimeLocation.getLatitude(), 0);
		assertEquals("22.354512,144.526412", main.getSharedPreferences("location", 0).getString("location", null));
		assertEquals("22.354512,144.526412", saved("13800000001").getAsJsonObject("user").get("location").getAsString());
		// locationClient is a static field read through reflection. The client must be stopped
		// once the fix has been handled.
		Field client = BDLocationUtil.class.getDeclaredField("locationClient");
		client.setAccessible(true);
		assertFalse(((LocationClient) client.get(null)).isStarted());
	}

	@Test
	public void pushBindsTheChannelAndDateMessagesSaveTheBill() throws Exception {
		MainActivity main = main(R.id.mmain_SuperScholar);
		// The channel id stored under pushservice must match the one saved to the server for the
		// user.
		String channelId = main.getSharedPreferences("pushservice", 0).getString("channel_id", null);
		assertEquals(channelId, saved("13800000001").getAsJsonObject("user").get("channelId").getAsString());

		// A bill in JSON, sent below behind a "date:" prefix in the message extra.
		String bill = "{\"id\":5,\"userCId\":\"2\",\"teacherCId\":\"1\",\"subject\":\"数学\",\"status\":0,\"readStatus\":0,"
				+ "\"when\":\"2030-01-02 10:00:00\",\"postTime\":\"2029-12-30 09:00:00\"}";
		// setPackage limits the broadcast to the app's own receivers. After idle(), the bill is
		// stored as received under id "1", its teacherCId, and the drawer shows the new-bill tip.
		main.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(main.getPackageName()).putExtra("message", "date:" + bill));
		idle();
		assertEquals("数学", UserUtil.getDateSubjectDao(main).getReceivedBill("1").get(0).getSubject());
		assertEquals(View.VISIBLE, main.findViewById(R.id.leftmain_new_date_bill_tip_tv).getVisibility());
		// A dateChanged message for the same bill, with another status and a classTime of 45. It
		// must change the stored bill's class time to 45.
		main.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(main.getPackageName())
				.putExtra("message", "dateChanged:" + bill.replace("\"status\":0", "\"status\":8,\"classTime\":45")));
		idle();
		assertEquals(45, UserUtil.getDateSubjectDao(main).getReceivedBill("1").get(0).getClassTime());
	}

	@Test
	public void networkChangesSetTheStateAndAnnounceItWhenOnline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// With no active network, the broadcast sets networkState to false.
		assertFalse(AppConfig.networkState);
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// With Wi-Fi connected, the next broadcast sets it to true.
		assertTrue(AppConfig.networkState);
		List<String> actions = new ArrayList<>();
		// The application's broadcast log must hold the two test broadcasts and then one
		// network_available_action. That action comes only after the second change, so only going
		// online is announced.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		assertEquals(Arrays.asList(ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.CONNECTIVITY_ACTION,
				"network_available_action"), actions);
	}
}
