/*
 * Robolectric tests that drive the account screens through their views. Each test types into
 * EditTexts, clicks, and then reads the latest toast or the next started intent. StandInServer
 * answers the app's posts; AppTestSupport starts it before each test and stops it after, and setUp
 * registers PHONE before any test runs. Answers arrive asynchronously, so every wait is a bounded
 * loop of idle() calls rather than a single check. The screens share static state such as
 * AppConfig.user, the login_info preferences and the RongIMClient singleton, which later
 * assertions read.
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.login;
import static com.android.android_superscholar.AppTestSupport.next;
import static com.android.android_superscholar.AppTestSupport.post;
import static com.android.android_superscholar.AppTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.listener.MyConnectionStatusListener;
import com.android.android_superscholar.util.Data;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_guidepage.SuperscholarWelcomeActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftSetActivity;
import com.android.android_superscholar.x_login.ForceOfflineActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.x_login.RegistActivity;
import com.android.android_superscholar.x_login.RegistHeadpicActivity;
import com.android.android_superscholar.x_login.RegistNicknameActivity;
import com.android.android_superscholar.x_login.ResetPwdActivity;
import com.android.android_superscholar.z_homepage.superscholar.fragment.SuperHomePageFragment;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomePageFragment;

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

import java.lang.reflect.Field;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import server.AccountServlets;
import server.Seed;
import server.StandInServer;

/**
 * Start and account: the welcome routes, login, registration, password reset, the version choice,
 * forced offline and logout, each from its screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The account every test starts from: setUp registers it with password secret1 and nickname
	 * 小明.
	 */
	private static final String PHONE = "13800000001";
	private Context app;

	@Before
	public void setUp() throws Exception {
		// The server must be running before register posts to it.
		AppTestSupport.start();
		app = RuntimeEnvironment.getApplication();
		register(PHONE, "secret1", "小明");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop();
	}

	/**
	 * The preferences file whose isLogin, cellphone and skipState keys the tests write to steer
	 * the welcome screen and read to check logins and logouts.
	 */
	private SharedPreferences loginInfo() {
		return app.getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the text directly, without focus or key events; the view is found by id in the
	 * activity's content.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when nothing was started. A started intent must name an explicit component, or
	 * getComponent() returns null and this throws.
	 */
	private static String started(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Runs the app until the expected toast shows (the server's answer came); returns the latest toast. */
	private static String toast(String expected) throws InterruptedException {
		// Capped at 20 idles. The latest toast is returned even when it never matched, so the
		// caller's assertEquals shows the text that actually appeared.
		for (int i = 0; i < 20 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	// the welcome's own thread may need longer on a busy machine when the app's classes load first
	private Intent welcome() throws InterruptedException {
		// setup() runs the welcome through create, start and resume; the welcome then decides its
		// route on its own thread.
		Activity welcome = Robolectric.buildActivity(SuperscholarWelcomeActivity.class).setup().get();
		Intent next = null;
		// next() can return null before that thread has started the next screen, so it is asked up
		// to three times.
		for (int i = 0; i < 3 && next == null; i++) {
			next = next(welcome);
		}
		return next;
	}

	@Test
	public void welcomeRoutesByLoginState() throws Exception {
		// logged in, not stored on the device: fetched from the server, stored, login date posted
		loginInfo().edit().putBoolean("isLogin", true).putString("cellphone", PHONE).putInt("skipState", 2).commit();
		assertEquals(MainActivity.class.getName(), started(welcome()));
		assertNotNull(UserUtil.getUserDao(app).getUser(PHONE));
		// Polls the server's record for PHONE until it holds a studyUrl key, the sign this test
		// uses that the welcome's post arrived; it gives up after 20 idles.
		for (int i = 0; i < 20 && !post("LoginedServlet", "cellphone", PHONE).contains("\"studyUrl\""); i++) {
			idle();
		}
		assertTrue(post("LoginedServlet", "cellphone", PHONE).contains("\"studyUrl\""));
		// stored: straight on, without the server
		StandInServer.stop();
		assertEquals(MainActivity.class.getName(), started(welcome()));
		AppTestSupport.start();
		// a user the server does not know: login
		loginInfo().edit().putString("cellphone", "13800000009").commit();
		assertEquals(LoginActivity.class.getName(), started(welcome()));
		// the same, offline: login
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), started(welcome()));
		// logged out
		loginInfo().edit().putBoolean("isLogin", false).putInt("skipState", 1).commit();
		assertEquals(LoginActivity.class.getName(), started(welcome()));
	}

	@Test
	public void loginOnlineThenFromTheLocalStore() throws Exception {
		Activity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row is phone, password and expected toast. The same form is reused, so each row
		// overwrites both fields. "138" is too short to pass the number check, and a wrong
		// password gets the not-registered message.
		String[][] cases = { { "", "x", "手机号不为空" }, { "138", "x", "请输入正确的手机号码！" }, { PHONE, "", "密码不为空" },
				{ PHONE, "wrong", "用户名或者密码错误！请先注册！" } };
		for (String[] c : cases) {
			type(form, R.id.login_cellphone_et, c[0]);
			type(form, R.id.login_secret_et, c[1]);
			form.findViewById(R.id.login_btn).performClick();
			assertEquals(c[2], toast(c[2]));
		}
		// first login: the server makes the IM token ("1"), the app logs in again and connects
		type(form, R.id.login_secret_et, "secret1");
		form.findViewById(R.id.login_btn).performClick();
		assertEquals(MMainActivity.class.getName(), started(next(form)));
		String id = String.valueOf(AppConfig.user.getUser().getId());
		// The server issues the token as the user's id followed by a colon, so the prefix ties the
		// token to this account.
		assertTrue(AppConfig.user.getUser().getRongYunToken().startsWith(id + ":"));
		// Waits at most 20 idles for the IM connection to report the current user.
		for (int i = 0; i < 20 && RongIMClient.getInstance().getCurrentUserId() == null; i++) {
			AppTestSupport.idle(); // the IM connects through the stand-in's relay
		}
		assertEquals(id, RongIMClient.getInstance().getCurrentUserId());
		assertTrue(loginInfo().getBoolean("isLogin", false));
		// stored now: the password is checked against the local hash, without the server
		StandInServer.stop();
		// The stored secret is the Data.getHashKeyForDisk hash of the plain password, which is
		// what the offline login compares against.
		assertEquals(Data.getHashKeyForDisk("secret1"), UserUtil.getUserDao(app).getUser(PHONE).getUser().getSecret());
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.login_cellphone_et, PHONE);
		type(again, R.id.login_secret_et, "wrong");
		again.findViewById(R.id.login_btn).performClick();
		// Read at once, without the toast loop, because the local check does not wait on the
		// server.
		assertEquals("用户名或者密码错误！请先注册！", ShadowToast.getTextOfLatestToast());
		// asked for by another screen (the first one is still live): back to it
		type(again, R.id.login_secret_et, "secret1");
		again.findViewById(R.id.login_btn).performClick();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void anErrorCodeFromTheServerLeadsToLogin() throws Exception {
		// Both login endpoints answer "500", so neither the form nor the welcome can get a user.
		Seed.answer("Login", "500");
		Seed.answer("LoginedServlet", "500");
		Activity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(form, R.id.login_cellphone_et, PHONE);
		type(form, R.id.login_secret_et, "secret1");
		form.findViewById(R.id.login_btn).performClick();
		assertEquals("请检查网络信号", toast("请检查网络信号"));
		// A failed login leaves the form open for another try.
		assertFalse(form.isFinishing());
		loginInfo().edit().putBoolean("isLogin", true).putString("cellphone", PHONE).putInt("skipState", 2).commit();
		// Even with a stored logged-in state the welcome goes to login, because LoginedServlet
		// also fails.
		assertEquals(LoginActivity.class.getName(), started(welcome()));
	}

	@Test
	public void registerWithCodeHeadPictureAndNickname() throws Exception {
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.regist_cellphone_et, PHONE);
		regist.findViewById(R.id.regist_get_code_btn).performClick();
		// An already registered number gets no code.
		assertEquals("该手机已经被注册过", toast("该手机已经被注册过"));
		String phone = "13900000002";
		type(regist, R.id.regist_cellphone_et, phone);
		regist.findViewById(R.id.regist_get_code_btn).performClick();
		assertEquals("短信已发送", toast("短信已发送"));
		// AccountServlets.sentCodes is the server's map of the last code sent to each number.
		String code = AccountServlets.sentCodes.get(phone);
		regist.findViewById(R.id.regist_protocol_cb).performClick();
		type(regist, R.id.regist_password_et, "secret2");
		// Picks a code that is certain to differ from the one sent: 654321 if the real code is
		// 123456, otherwise 123456.
		type(regist, R.id.regist_confirm_code_et, code.equals("123456") ? "654321" : "123456");
		regist.findViewById(R.id.regist_create_account_btn).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_confirm_code_et, code);
		// Changing the number after the code was sent must start no screen, even with the right
		// code.
		type(regist, R.id.regist_cellphone_et, "13900000003"); // not the number the code was sent to
		regist.findViewById(R.id.regist_create_account_btn).performClick();
		assertNull(shadowOf(regist).getNextStartedActivity());
		type(regist, R.id.regist_cellphone_et, phone);
		regist.findViewById(R.id.regist_create_account_btn).performClick();
		Intent toHead = next(regist);
		assertEquals(RegistHeadpicActivity.class.getName(), started(toHead));

		// head picture: taken with the camera, cropped and uploaded as pictureType 4
		ActivityController<RegistHeadpicActivity> headController = Robolectric.buildActivity(RegistHeadpicActivity.class, toHead).setup();
		Activity head = headController.get();
		head.findViewById(R.id.regist_next_action_tv).performClick();
		assertEquals("请先设置头像", ShadowToast.getTextOfLatestToast());
		head.findViewById(R.id.regist_head_pic_rciv).performClick();
		Intent toCrop = next(head);
		assertEquals(4, toCrop.getIntExtra("pictureType", 0));
		// The camera permission is granted before the crop screen opens, so its camera button
		// starts the camera intent instead of asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity crop = Robolectric.buildActivity(HeadPicCropActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.picture_selected_camera).performClick();
		Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
		// Returns a 400x300 bitmap under "data", the shape of a camera thumbnail result.
		shadowOf(crop).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		// The crop screen crops and uploads before finishing; the loop allows up to 40 idles.
		for (int i = 0; i < 40 && !crop.isFinishing(); i++) {
			idle();
		}
		assertTrue(crop.isFinishing());
		// back on the head screen: the uploaded picture, loaded from the images path, is shown
		ImageView headIV = head.findViewById(R.id.regist_head_pic_rciv);
		// Pausing and resuming the head screen makes it reload the uploaded picture.
		headController.pause().resume();
		for (int i = 0; i < 20 && !(headIV.getDrawable() instanceof BitmapDrawable); i++) {
			idle();
		}
		assertTrue(headIV.getDrawable() instanceof BitmapDrawable);
		head.findViewById(R.id.regist_next_action_tv).performClick();
		Intent toNickname = next(head);
		// The user handed to the nickname screen carries AppConfig.tempHeadUrl as its head
		// picture.
		assertEquals(AppConfig.tempHeadUrl, ((User) toNickname.getSerializableExtra("user")).getHeadPic());

		// nickname, school: the pinyin API, then RegistDoneServlet
		Activity nickname = Robolectric.buildActivity(RegistNicknameActivity.class, toNickname).setup().get();
		nickname.findViewById(R.id.regist_submit).performClick();
		assertEquals("请填写学校", ShadowToast.getTextOfLatestToast());
		type(nickname, R.id.regist_school_et, "深圳中学");
		type(nickname, R.id.regist_nickname_et, "小红");
		nickname.findViewById(R.id.regist_submit).performClick();
		assertEquals("注册成功", toast("注册成功"));
		String user = post("LoginedServlet", "cellphone", phone);
		// The server's record must hold the pinyin of 小红 and the school; on failure the message
		// shows the whole record.
		assertTrue(user, user.contains("\"nicknamePinyin\":\"xiao hong\"") && user.contains("深圳中学"));
		// Closing every screen and clearing the started list leaves the camera intent out of what
		// login() reads next.
		BaseActivity.closeAllActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the camera's intent stays listed
		assertEquals(MMainActivity.class.getName(), started(login(phone, "secret2")));
	}

	@Test
	public void resetPasswordOnlineAndInTheLocalStore() throws Exception {
		// Logs in first so the user is in the local store; the reset must then update both the
		// store and the server.
		login(PHONE, "secret1"); // stores the user on the device
		Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		// An unregistered number still receives a code, and the server refuses it only at the
		// reset step.
		type(reset, R.id.pwd_reset_cellphone_et, "13800000009");
		reset.findViewById(R.id.pwd_reset_get_code_btn).performClick();
		assertEquals("验证短信已经发送，请注意查收", toast("验证短信已经发送，请注意查收"));
		type(reset, R.id.pwd_reset_id_code_et, AccountServlets.sentCodes.get("13800000009"));
		type(reset, R.id.pwd_reset_new_pwd_et, "secret3");
		type(reset, R.id.pwd_reset_confirm_pwd_et, "secret4");
		reset.findViewById(R.id.pwd_reset_ok_btn).performClick();
		// The mismatch is caught locally, before anything is posted.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.pwd_reset_confirm_pwd_et, "secret3");
		reset.findViewById(R.id.pwd_reset_ok_btn).performClick();
		assertEquals("此手机用户还没有注册", toast("此手机用户还没有注册"));

		reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		type(reset, R.id.pwd_reset_cellphone_et, PHONE);
		reset.findViewById(R.id.pwd_reset_get_code_btn).performClick();
		assertEquals("验证短信已经发送，请注意查收", toast("验证短信已经发送，请注意查收"));
		type(reset, R.id.pwd_reset_new_pwd_et, "secret3");
		type(reset, R.id.pwd_reset_confirm_pwd_et, "secret3");
		reset.findViewById(R.id.pwd_reset_ok_btn).performClick();
		// This new screen's code field is empty, so the code check fails at once.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.pwd_reset_id_code_et, AccountServlets.sentCodes.get(PHONE));
		reset.findViewById(R.id.pwd_reset_ok_btn).performClick();
		assertEquals("密码修改成功，重新登录", toast("密码修改成功，重新登录"));
		assertTrue(reset.isFinishing());
		// the local store, then the server
		BaseActivity.closeAllActivity();
		// login() with the new password reaches the version choice.
		assertEquals(MMainActivity.class.getName(), started(login(PHONE, "secret3")));
		// The server now answers "881" to the old password and returns the user for the new one.
		assertEquals("881", post("Login", "cellphone", PHONE, "secret", "secret1"));
		assertTrue(post("Login", "cellphone", PHONE, "secret", "secret3").contains(PHONE));
	}

	@Test
	public void versionChoiceOpensTheMatchingHome() throws Exception {
		login(PHONE, "secret1");
		// Each pair is a button id and the skipState it must store: 2 for the
		// SuperHomePageFragment home, 3 for the WeakHomePageFragment home.
		int[][] choices = { { R.id.mmain_SuperScholar, 2 }, { R.id.mmain_WeakSchool, 3 } };
		for (int[] choice : choices) {
			Activity mmain = Robolectric.buildActivity(MMainActivity.class).setup().get();
			mmain.findViewById(choice[0]).performClick();
			Intent main = next(mmain);
			// skipState is written before MainActivity starts, and MainActivity picks its home
			// from it.
			assertEquals(choice[1], loginInfo().getInt("skipState", 0));
			MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			Class<?> expected = choice[1] == 2 ? SuperHomePageFragment.class : WeakHomePageFragment.class;
			assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(expected::isInstance));
		}
	}

	@Test
	public void forcedOfflineLeadsToLoginOrWelcome() throws Exception {
		// the IM kit keeps the first application's context; this test's application is another one
		Field rongContext = RongContext.class.getDeclaredField("instance");
		rongContext.setAccessible(true);
		rongContext.set(null, null);
		RongIM.init(app);
		Activity other = Robolectric.buildActivity(MMainActivity.class).setup().get();
		// Calls the listener directly with KICKED_OFFLINE_BY_OTHER_CLIENT instead of waiting for a
		// real kick.
		new MyConnectionStatusListener().onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		idle();
		// The offline screen is started from the application, so it is read there and not from an
		// activity.
		Intent toOffline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ForceOfflineActivity.class.getName(), started(toOffline));
		Activity offline = Robolectric.buildActivity(ForceOfflineActivity.class, toOffline).setup().get();
		offline.findViewById(R.id.force_offline_exit_tv).performClick();
		assertEquals(LoginActivity.class.getName(), started(shadowOf(offline).getNextStartedActivity()));
		// Exiting finishes the screen that was open as well as the offline screen.
		assertTrue(other.isFinishing() && offline.isFinishing());
		// A fresh offline screen from the same intent tests the other button.
		offline = Robolectric.buildActivity(ForceOfflineActivity.class, toOffline).setup().get();
		offline.findViewById(R.id.force_offline_relogin_tv).performClick();
		assertEquals(SuperscholarWelcomeActivity.class.getName(), started(shadowOf(offline).getNextStartedActivity()));
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartToo() throws Exception {
		login(PHONE, "secret1");
		// Waits at most 20 idles for the IM connection so that logout has a session to end.
		for (int i = 0; i < 20 && RongIMClient.getInstance().getCurrentUserId() == null; i++) {
			AppTestSupport.idle(); // the IM connects through the stand-in's relay
		}
		AppTestSupport.idle(); // and its callback, posted right after, runs before the logout
		Activity set = Robolectric.buildActivity(LeftSetActivity.class).setup().get();
		set.findViewById(R.id.leftset_exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), started(next(set)));
		// Logout must clear the user, the login flag, the IM session and the stored isLogin.
		assertNull(AppConfig.user);
		assertFalse(AppConfig.loginState);
		assertNull(RongIMClient.getInstance().getCurrentUserId());
		assertFalse(loginInfo().getBoolean("isLogin", true));
		// With isLogin now false, the next start goes to login too.
		assertEquals(LoginActivity.class.getName(), started(welcome()));
	}
}
