package com.android.android_superscholar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.util.BDLocationUtil;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_login.LoginActivity;

import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * What the job tests share: a fresh app state and stand-in server for each test, requests to the
 * stand-in, and running the app's screens until they start the next one.
 */
public class AppTestSupport {

	/**
	 * Robolectric keeps the app's static state between tests: forget the logged-in user, the
	 * cached DAOs, the open database, the IM client's session and conversations and the IM kit's
	 * group info (provider and cache), then start
	 * the stand-in server with fresh data on the port the server setting names.
	 */
	public static void start() throws Exception {
		AppConfig.user = null;
		AppConfig.loginState = false;
		BaseActivity.activityList.clear();
		BaseDao.closeDB();
		RongIMClient.getInstance().logout();
		RongIM.setGroupInfoProvider(null, false);
		Field groupCache = RongIM.class.getDeclaredField("groupCache");
		groupCache.setAccessible(true);
		((Map<?, ?>) groupCache.get(RongIM.getInstance())).clear();
		forgetDaos();
		// the location client keeps the context of the test that made it
		Field locationClient = BDLocationUtil.class.getDeclaredField("locationClient");
		locationClient.setAccessible(true);
		locationClient.set(null, null);
		// and the shared request queues deliver to that test's app (a request whose reply an
		// earlier test left undelivered holds back all later ones to its URL in that queue)
		for (Field queue : new Field[] { HttpUtil.class.getDeclaredField("mQueue"), BaseActivity.class.getDeclaredField("queue"),
				BaseFragment.class.getDeclaredField("queue") }) {
			queue.setAccessible(true);
			queue.set(null, null);
		}
		StandInServer.start(URI.create(ServerConfig.SERVER_BASE).getPort());
	}

	/** Stops the stand-in and leaves no open database or cached DAO to the tests after. */
	public static void stop() {
		StandInServer.stop();
		BaseDao.closeDB();
		forgetDaos();
	}

	private static void forgetDaos() {
		for (Field field : UserUtil.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				try {
					field.set(null, null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Posts the form key1=value1&... to the stand-in's servlet and returns its reply. */
	public static String post(String servlet, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.SERVER_SERVLET_NAME + servlet).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	/** Registers a user on the stand-in as RegistNicknameActivity does at the end of registration. */
	public static void register(String cellphone, String password, String nickname) throws Exception {
		String user = "{\"cellphone\":\"" + cellphone + "\",\"secret\":\"" + password + "\",\"nickname\":\""
				+ nickname + "\",\"headPic\":\"" + ServerConfig.SERVER_IMAGE_NAME + "welcome.jpg\"}";
		post("RegistDoneServlet", "user", user);
	}

	/**
	 * Runs the main looper, giving the app's own threads and the stand-in real time, until the
	 * activity starts another one; null if it starts none within 20 seconds of app time.
	 */
	public static Intent next(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int round = 0; round < 40 && next == null; round++) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Half a second of app time and a little real time for the network. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the condition holds, for at most ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (long end = System.currentTimeMillis() + 10000; !met && System.currentTimeMillis() < end; ) {
			idle();
			met = condition.call();
		}
		if (!met) {
			throw new AssertionError("condition not met");
		}
	}

	/** Logs in through the login screen; returns the intent of the screen it opens next. */
	public static Intent login(String cellphone, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_cellphone_et)).setText(cellphone);
		((EditText) login.findViewById(R.id.login_secret_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login);
	}
}
