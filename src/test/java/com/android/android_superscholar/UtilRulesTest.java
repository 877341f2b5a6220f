/*
 * Pins the rules the lists depend on with no server involved: bill status tips, distance text,
 * picture URL strings, and the sort orders for students, blogs, contacts and tutors. Adapters are
 * checked under row recycling by binding every item in turn into one reused view, so a value left
 * over from an earlier item shows up in the last row. A single-choice checkbox adapter, a shadow
 * drawing and a slide menu's drag are driven directly with Robolectric views and events.
 */
package com.android.android_superscholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.adpter.AttentionSSAdapter;
import com.android.android_superscholar.adpter.BillReceiveAdapter;
import com.android.android_superscholar.adpter.BillSendAdapter;
import com.android.android_superscholar.adpter.CheckBoxAdapter;
import com.android.android_superscholar.adpter.ImageEffectsAdapter;
import com.android.android_superscholar.adpter.ScheduleSubjectAdapter;
import com.android.android_superscholar.adpter.SearchSuperScholarAdapter;
import com.android.android_superscholar.adpter.SimpleSSAdapter;
import com.android.android_superscholar.adpter.StudyCircleCommentAdapter;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.CommentBean;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.comparator.BlogComparator;
import com.android.android_superscholar.comparator.ContactComparator;
import com.android.android_superscholar.comparator.StudentComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.SlideView;
import com.android.android_superscholar.z_homepage.weakschool.comparator.DistanceComparator;
import com.android.android_superscholar.z_homepage.weakschool.comparator.HighPriceComparator;
import com.android.android_superscholar.z_homepage.weakschool.comparator.LowPriceComparator;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The rules in util/ and the comparators that the lists and bills rest on, the list adapters' rows
 * and the slide menu's drag.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void statusTipsGroupTheCancelledStates() {
		assertEquals("待确认", UserUtil.getStatusTip(AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR));
		assertEquals("待付款", UserUtil.getStatusTip(AppConfig.BILL_STATUS_WAIT_TO_PAY));
		// Statuses 2, 3, 4 and 7 share the cancelled tip, and BILL_STATUS_TIME_OVER gets the
		// default no-status text.
		for (int status : new int[] { 2, 3, 4, 7 }) {
			assertEquals("交易被取消", UserUtil.getStatusTip(status));
		}
		assertEquals("无状态", UserUtil.getStatusTip(AppConfig.BILL_STATUS_TIME_OVER));
	}

	@Test
	public void distanceTextFromTheOrigin() {
		// With no real-time location the distance is taken from 0,0; 0.01 degree at the equator is
		// about 1.11 km, and 10 degrees about 1,113 km, which is written with a grouping comma and
		// no decimals.
		AppConfig.realTimeLocation = null;
		assertEquals("1.11km", UserUtil.getDistanceStr("0,0.01"));
		assertEquals("1,113km", UserUtil.getDistanceStr("0,10"));
	}

	@Test
	public void pictureUrlsSplitAndJoin() {
		// The part before "?" is a shared prefix that each "&"-separated name is appended to, and
		// getPicInfo rebuilds the same string; a prefix with nothing after "?" gives null, and a
		// string with no "?" gives an empty list.
		List<String> urls = StringParseUtil.getPictureUrls("h/img/?a.jpg&b.jpg");
		assertEquals(Arrays.asList("h/img/a.jpg", "h/img/b.jpg"), urls);
		assertEquals("h/img/?a.jpg&b.jpg", StringParseUtil.getPicInfo(urls));
		assertNull(StringParseUtil.getPictureUrls("h/img/?"));
		assertEquals(0, StringParseUtil.getPictureUrls("h/img/a.jpg").size());
	}

	// as the app reads it from GetStudentsServlet
	private static LikeStudent student(String distance, String loginDate) {
		// Fields are filled through Gson from JSON, the way the servlet's reply is read.
		return AppConfig.gson.fromJson("{\"distance\":\"" + distance + "\",\"loginDate\":\"" + loginDate + "\"}", LikeStudent.class);
	}

	@Test
	public void studentsNearestFirstThenLatestLogin() {
		// Distances are text with a unit and a grouping comma, so "1,234.50km" must sort after
		// "3.50km"; at equal distance the later loginDate comes first.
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
		// Only post times are set; the later one must sort first.
		old.setPostTime(new Date(1000));
		BlogBean recent = new BlogBean();
		recent.setPostTime(new Date(2000));
		List<BlogBean> list = new ArrayList<BlogBean>(Arrays.asList(old, recent));

		Collections.sort(list, new BlogComparator());

		assertEquals(recent, list.get(0));
	}

	private static Friend friend(char key) {
		// Only the key character differs between these friends.
		return new Friend("1", "n", "n", null, key, false, true, null);
	}

	@Test
	public void contactsStarredFirstAndEqualKeysTie() {
		Friend b = friend('b'), starred = friend('★'), a = friend('a'), alsoStarred = friend('★');
		List<Friend> list = new ArrayList<Friend>(Arrays.asList(b, starred, a, alsoStarred));
		ContactComparator comparator = new ContactComparator();
		// Equal keys compare as 0, and Collections.sort is stable, so the two starred friends keep
		// their input order.
		assertEquals(0, comparator.compare(a, friend('a')));

		Collections.sort(list, comparator);

		assertEquals(Arrays.asList(starred, alsoStarred, a, b), list);
	}

	/** Binds the adapter's items in turn into one row, as a scrolling list recycles it. */
	private static View rebound(BaseAdapter adapter) {
		// Passing the previous return as convertView mimics a list reusing one row, so the last
		// item's values must not carry anything from earlier items.
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			row = adapter.getView(i, row, parent);
		}
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String picture(View row, int id) {
		return ((NetworkImageView) row.findViewById(id)).getImageURL();
	}

	/** A bill of that status; one with a head picture also has a post time and an address. */
	private static DateSubject bill(int status, String headPic) {
		// A null headPic also nulls the post time and the address, giving a bill whose row must
		// blank those fields.
		return new DateSubject(1, "3", "7", "数学", "高一", new Date(), "小明", 1, status, "", "", 0,
				headPic == null ? null : new Date(), 2, 50, headPic, null, headPic == null ? null : "北京");
	}

	private static SuperScholar scholar(String headPic) {
		SuperScholar scholar = new SuperScholar();
		scholar.getUser().setHeadPic(headPic);
		scholar.getUser().setLocation("0,0");
		scholar.getFavoritSubjects().add(new FavoriteSubject());
		return scholar;
	}

	@Test
	public void recycledRowsShowTheirOwnItem() {
		Context context = RuntimeEnvironment.getApplication();
		// The total money line stays visible for the last of the two bound bills, the one with
		// status 8.
		View sent = rebound(new BillSendAdapter(context, Arrays.asList(bill(6, "h.png"), bill(8, "h.png"))));
		assertEquals(View.VISIBLE, sent.findViewById(R.id.item_bill_total_money_tv).getVisibility());
		assertEquals("实付款：100.0", text(sent, R.id.item_bill_total_money_tv));
		// Each adapter binds a full bill first and then one with no head picture, post time or
		// address, so all of those fields must come back empty.
		for (BaseAdapter bills : new BaseAdapter[] { new BillSendAdapter(context, Arrays.asList(bill(8, "h.png"), bill(1, null))),
				new BillReceiveAdapter(context, Arrays.asList(bill(5, "h.png"), bill(1, null))) }) {
			View row = rebound(bills);
			assertEquals("", text(row, R.id.item_bill_total_money_tv) + text(row, R.id.item_bill_date_tv));
			assertNull(picture(row, R.id.item_bill_image_head_civ));
		}
		// The schedule row's address must be cleared when the later bill has none.
		assertEquals("", text(rebound(new ScheduleSubjectAdapter(context, Arrays.asList(bill(1, "h.png"), bill(1, null)))), R.id.course_address_tv));

		// The first scholar has a head picture and the second none, so the reused row must show no
		// image URL.
		List<SimpleSSResultBean> scholars = Arrays.asList(AppConfig.gson.fromJson("{\"headPic\":\"h.png\"}", SimpleSSResultBean.class),
				new SimpleSSResultBean());
		assertNull(picture(rebound(new SimpleSSAdapter(context, scholars)), R.id.fss_head_image_iv));
		assertNull(picture(rebound(new AttentionSSAdapter(context, scholars)), R.id.fss_head_image_iv));
		assertNull(picture(rebound(new SearchSuperScholarAdapter(context, Arrays.asList(scholar("h.png"), scholar(null)))), R.id.fss_head_image_iv));
		CommentBean withPicture = new CommentBean();
		withPicture.setHeadPic("h.png");
		assertNull(picture(rebound(new StudyCircleCommentAdapter(context, Arrays.asList(withPicture, new CommentBean()))), R.id.comment_item_head_civ));
	}

	@Test
	public void oneChoiceHoldsInRowsMadeOutOfOrder() {
		// Rows are made out of order, the third before the first, and both stay live; checking the
		// third must uncheck the first and make "三" the current item.
		CheckBoxAdapter adapter = new CheckBoxAdapter(RuntimeEnvironment.getApplication(), new String[] { "一", "二", "三" });
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		CheckBox third = adapter.getView(2, null, parent).findViewById(R.id.checkbox);
		CheckBox first = adapter.getView(0, null, parent).findViewById(R.id.checkbox);

		first.performClick();
		assertTrue(first.isChecked());
		third.performClick();

		assertTrue(third.isChecked());
		assertFalse(first.isChecked());
		assertEquals("三", adapter.getCurrItem());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the real canvas, which checks its save stack
	public void fabShadowDraws() {
		// Passes if drawing on a real 200 by 200 canvas throws nothing.
		new ImageEffectsAdapter(RuntimeEnvironment.getApplication()).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void hiddenSlideMenuFollowsTheFingerOpening() {
		// The slide menu holds a linear layout with a zero-width child and is measured and laid
		// out inside a 320 by 470 frame before it is hidden.
		SlideView slide = new SlideView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		LinearLayout wrapper = new LinearLayout(RuntimeEnvironment.getApplication());
		wrapper.addView(new FrameLayout(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(0, 10));
		slide.addView(wrapper);
		FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
		screen.addView(slide);
		screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 320, 470);
		slide.hide();
		// The translation after hide is the baseline that the drag is measured from.
		float hidden = slide.getTranslationX();

		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 5, 0));
		// A move from x=20 to x=70 is 50 pixels, so the hidden menu must shift by the same 50,
		// within half a pixel.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 5, 0));

		assertEquals(hidden + 50, slide.getTranslationX(), 0.5f);
	}

	// a tutor as the app reads him: the first subject's price and his position
	private static SuperScholar tutor(double price, String location) {
		// Only the first subject's price and the user's location are set, the fields these
		// comparators compare.
		return AppConfig.gson.fromJson("{\"user\":{\"location\":\"" + location + "\"},\"favoritSubjects\":[{\"price\":" + price + "}]}",
				SuperScholar.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tutorsByPriceAndDistanceTieWhenEqual() {
		SuperScholar cheapNear = tutor(0.5, "22.5,114.1"), same = tutor(0.5, "22.5,114.1"), dearFar = tutor(0.8, "22.6,114.1");
		BDLocation here = AppConfig.gson.fromJson("{\"latitude\":22.5,\"longitude\":114.0}", BDLocation.class);
		// A raw Comparator array is used, hence the unchecked suppression; each order is tried on
		// the same pairs.
		Comparator<Object>[] orders = new Comparator[] { new LowPriceComparator(), new HighPriceComparator(), new DistanceComparator(here) };
		// Expected results against dearFar: lower price first gives -1, higher price first gives
		// 1, and nearer first gives -1, since 22.5,114.1 lies nearer to 22.5,114.0 than 22.6,114.1
		// does; equal tutors must give 0.
		int[] againstDearFar = { -1, 1, -1 };
		for (int i = 0; i < orders.length; i++) {
			assertEquals(0, orders[i].compare(cheapNear, same));
			assertEquals(againstDearFar[i], orders[i].compare(cheapNear, dearFar));
		}
	}
}
