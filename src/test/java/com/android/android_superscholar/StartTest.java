/*
 * Drives a first launch from the launcher under Robolectric: the welcome screen's next started
 * intent must name the guide page, that page is built from the intent, and the JavaScript bridge
 * it registered under "android" is called directly, as the page's button would call it. After that
 * call, the next intent must name the login screen. Each screen is built from the intent the
 * previous one recorded, so the steps only work in this order.
 */
package com.android.android_superscholar;

import static org.junit.Assert.assertEquals;
import static com.android.android_superscholar.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.android_superscholar.x_guidepage.JavaScriptInterface;
import com.android.android_superscholar.x_guidepage.SuperscholarWelcomeActivity;
import com.android.android_superscholar.x_guidepage.WebViewActivity;
import com.android.android_superscholar.x_login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher: a first run shows the guide page, whose button leads to login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesThroughTheGuideToLogin() throws InterruptedException {
		Activity welcome = Robolectric.buildActivity(SuperscholarWelcomeActivity.class).setup().get();
		Intent guide = next(welcome);
		assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());

		Activity guidePage = Robolectric.buildActivity(WebViewActivity.class, guide).setup().get();
		ViewGroup content = guidePage.findViewById(android.R.id.content);
		// The web view is taken as the first child of the content frame, so the guide screen must
		// place it there; shadowOf then reports the asset URL it last loaded.
		WebView web = (WebView) content.getChildAt(0);
		assertEquals("file:///android_asset/guide_index.html", shadowOf(web).getLastLoadedUrl());
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).startLogin();

		assertEquals(LoginActivity.class.getName(), next(guidePage).getComponent().getClassName());
	}
}
