package com.android.android_superscholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.comparator.BlogComparator;
import com.android.android_superscholar.comparator.StudentComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The rules in util/ and comparator/ that the lists and bills rest on, and the slide menu's drag.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void statusTipsGroupTheCancelledStates() {
		assertEquals("待确认", UserUtil.getStatusTip(AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR));
		assertEquals("待付款", UserUtil.getStatusTip(AppConfig.BILL_STATUS_WAIT_TO_PAY));
		for (int status : new int[] { 2, 3, 4, 7 }) {
			assertEquals("交易被取消", UserUtil.getStatusTip(status));
		}
		assertEquals("无状态", UserUtil.getStatusTip(AppConfig.BILL_STATUS_TIME_OVER));
	}

	@Test
	public void distanceTextFromTheOrigin() {
		AppConfig.realTimeLocation = null;
		assertEquals("1.11km", UserUtil.getDistanceStr("0,0.01"));
		assertEquals("1,113km", UserUtil.getDistanceStr("0,10"));
	}

	@Test
	public void pictureUrlsSplitAndJoin() {
		List<String> urls = StringParseUtil.getPictureUrls("h/img/?a.jpg&b.jpg");
		assertEquals(Arrays.asList("h/img/a.jpg", "h/img/b.jpg"), urls);
		assertEquals("h/img/?a.jpg&b.jpg", StringParseUtil.getPicInfo(urls));
		assertNull(StringParseUtil.getPictureUrls("h/img/?"));
		assertEquals(0, StringParseUtil.getPictureUrls("h/img/a.jpg").size());
	}

	// as the app reads it from GetStudentsServlet
	private static LikeStudent student(String distance, String loginDate) {
		return AppConfig.gson.fromJson("{\"distance\":\"" + distance + "\",\"loginDate\":\"" + loginDate + "\"}", LikeStudent.class);
	}

	@Test
	public void studentsNearestFirstThenLatestLogin() {
		LikeStudent far = student("1,234.50km", "2016-05-01 10:00:05");
		LikeStudent nearOld = student("3.50km", "2016-05-01 10:00:01");
		LikeStudent nearNew = student("3.50km", "2016-05-01 10:00:09");
		List<LikeStudent> list = new ArrayList<LikeStudent>(Arrays.asList(far, nearOld, nearNew));

		Collections.sort(list, new StudentComparator());

		assertEquals(Arrays.asList(nearNew, nearOld, far), list);
	}

	@Test
	public void blogsNewestFirst() {
		BlogBean old = new BlogBean();
		old.setPostTime(new Date(1000));
		BlogBean recent = new BlogBean();
		recent.setPostTime(new Date(2000));
		List<BlogBean> list = new ArrayList<BlogBean>(Arrays.asList(old, recent));

		Collections.sort(list, new BlogComparator());

		assertEquals(recent, list.get(0));
	}

	@Test
	public void hiddenSlideMenuFollowsTheFingerOpening() {
		SlideView slide = new SlideView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		LinearLayout wrapper = new LinearLayout(RuntimeEnvironment.getApplication());
		wrapper.addView(new FrameLayout(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(0, 10));
		slide.addView(wrapper);
		FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
		screen.addView(slide);
		screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 320, 470);
		slide.hide();
		float hidden = slide.getTranslationX();

		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 5, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 5, 0));

		assertEquals(hidden + 50, slide.getTranslationX(), 0.5f);
	}
}
