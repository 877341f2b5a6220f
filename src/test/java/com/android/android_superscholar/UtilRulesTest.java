package com.android.android_superscholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.comparator.BlogComparator;
import com.android.android_superscholar.comparator.StudentComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_homepage.weakschool.comparator.DistanceComparator;
import com.android.android_superscholar.z_homepage.weakschool.comparator.HighPriceComparator;
import com.android.android_superscholar.z_homepage.weakschool.comparator.LowPriceComparator;
import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The rules in util/ and the comparators that the lists and bills rest on.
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

	// a tutor as the app reads him: the first subject's price and his position
	private static SuperScholar tutor(double price, String location) {
		return AppConfig.gson.fromJson("{\"user\":{\"location\":\"" + location + "\"},\"favoritSubjects\":[{\"price\":" + price + "}]}",
				SuperScholar.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tutorsByPriceAndDistanceTieWhenEqual() {
		SuperScholar cheapNear = tutor(0.5, "22.5,114.1"), same = tutor(0.5, "22.5,114.1"), dearFar = tutor(0.8, "22.6,114.1");
		BDLocation here = AppConfig.gson.fromJson("{\"latitude\":22.5,\"longitude\":114.0}", BDLocation.class);
		Comparator<Object>[] orders = new Comparator[] { new LowPriceComparator(), new HighPriceComparator(), new DistanceComparator(here) };
		int[] againstDearFar = { -1, 1, -1 };
		for (int i = 0; i < orders.length; i++) {
			assertEquals(0, orders[i].compare(cheapNear, same));
			assertEquals(againstDearFar[i], orders[i].compare(cheapNear, dearFar));
		}
	}
}
