package com.android.android_superscholar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import server.StandInServer;

/**
 * Runs the app's start on this machine: starts the stand-in server on loopback, points the app's
 * server settings at it, starts the manifest's launcher activity and follows each activity that gets
 * started, printing its class and visible texts and saving a screenshot to target/screens/.
 * Not a test (its name does not end in Test); run it with
 * mvn test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

	private static final int MAX_ACTIVITIES = 8;
	private static final int MAX_ROUNDS = 40; // rounds of 500 ms app time per activity

	@Test
	public void run() throws Exception {
		// the build sets superscholar.server to this machine; the stand-in listens on its port
		StandInServer.start(java.net.URI.create(ServerConfig.SERVER_BASE).getPort());
		try {
			File screens = new File("target/screens");
			screens.mkdirs();

			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(RuntimeEnvironment.getApplication(), launcherActivity());
			String lastToast = null;
			for (int step = 1; intent != null && step <= MAX_ACTIVITIES; step++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				Intent next = null;
				boolean shown = false;
				for (int round = 0; round < MAX_ROUNDS && next == null; round++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
					Thread.sleep(200); // real time for the stand-in server and background threads
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(activity).getNextStartedActivity();
					if (!shown && (round == 3 || next != null)) {
						show(step, activity, screens);
						shown = true;
					}
					String toast = ShadowToast.getTextOfLatestToast();
					if (toast != null && !toast.equals(lastToast)) {
						System.out.println("  toast: " + toast);
						lastToast = toast;
					}
				}
				if (!shown) {
					show(step, activity, screens);
				}
				if (next == null && pressPageButton(activity.getWindow().getDecorView())) {
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(activity).getNextStartedActivity();
				}
				if (next != null && next.getComponent() == null) {
					System.out.println("started without a class, not followed: " + next);
					next = null;
				}
				intent = next;
			}
		} finally {
			StandInServer.stop();
		}
	}

	/**
	 * The host's web engine: Robolectric's WebView runs no script, so the button of a loaded asset
	 * page that calls window.android.NAME() is pressed here, the way the page would call the bridge.
	 */
	private static boolean pressPageButton(View view) throws Exception {
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			Object bridge = web.getJavascriptInterface("android");
			String url = web.getLastLoadedUrl();
			if (bridge != null && url != null && url.startsWith("file:///android_asset/")) {
				String page = new String(Files.readAllBytes(Paths.get("src/main/assets",
						url.substring("file:///android_asset/".length()))), StandardCharsets.UTF_8);
				Matcher call = Pattern.compile("window\\.android\\.(\\w+)\\(\\)").matcher(page);
				if (call.find()) {
					System.out.println("  page button: window.android." + call.group(1) + "()");
					bridge.getClass().getMethod(call.group(1)).invoke(bridge);
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (pressPageButton(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	// the activity with action MAIN and category LAUNCHER in src/main/AndroidManifest.xml
	private static String launcherActivity() throws Exception {
		Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			String names = innerNames(activity);
			if (names.contains("android.intent.action.MAIN") && names.contains("android.intent.category.LAUNCHER")) {
				String name = activity.getAttribute("android:name");
				return name.startsWith(".") || !name.contains(".") ? manifest.getAttribute("package") + (name.startsWith(".") ? "" : ".") + name : name;
			}
		}
		throw new IllegalStateException("no MAIN/LAUNCHER activity in src/main/AndroidManifest.xml");
	}

	// the android:name values inside an element
	private static String innerNames(Element element) {
		StringBuilder sb = new StringBuilder();
		NodeList all = element.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			sb.append(((Element) all.item(i)).getAttribute("android:name")).append(' ');
		}
		return sb.toString();
	}

	// prints the activity's class and shown texts, saves its screenshot
	private static void show(int step, Activity activity, File screens) throws Exception {
		System.out.println("== " + step + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		texts(root, texts);
		for (String text : texts) {
			System.out.println("  " + text);
		}
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			System.out.println("  (not laid out, no screenshot)");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file);
	}

	private static void texts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getText().length() > 0) {
				texts.add(textView.getText().toString());
			} else if (textView.getHint() != null && textView.getHint().length() > 0) {
				texts.add("[" + textView.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), texts);
			}
		}
	}
}
