/*
 * Exercises the study circle feed and the screens reached from it, against the server that
 * AppTestSupport starts before each test and stops after it, so every test seeds its own users and
 * blogs through servlet posts. Helpers log Ann in, pick the learner side and open the feed page,
 * then find lists either inside the StudyCircleFragment or directly on a plain activity. Loads
 * finish asynchronously, so checks go through rows or until, which poll until the adapter holds
 * the expected number of blogs. Each screen a test opens is built from the intent the previous
 * screen recorded, so every step depends on the one before it.
 */
package com.android.android_superscholar;

import static com.android.android_superscholar.AppTestSupport.until;
import static com.android.android_superscholar.AppTestSupport.idle;
import static com.android.android_superscholar.AppTestSupport.login;
import static com.android.android_superscholar.AppTestSupport.next;
import static com.android.android_superscholar.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.adpter.PersonBlogAdapter;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.resultbean.BlogResultBean;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_frame.ShowMutiImageActivity;
import com.android.android_superscholar.x_guidepage.SuperscholarWelcomeActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftPersonalDataActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.z_studycircle.StudyCircleFragment;
import com.android.android_superscholar.z_studycircle.activity.PublishedActivity;
import com.android.android_superscholar.z_studycircle.activity.SCPicSelectedActivity;
import com.android.android_superscholar.z_studycircle.activity.StudyCircleAdd;
import com.android.volley.toolbox.NetworkImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * The study circle, page 1 of the main screen: the feed, posting, praise, comments and replies,
 * a user's posts, and profile changes reaching the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCircleTest {

	/**
	 * Cellphone numbers that double as login names for the two users seeded in users().
	 */
	private static final String ANN = "13800000001", BOB = "13800000002";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		users();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop();
	}

	/** Ann (id 1) and Bob (id 2, with a school) on the stand-in. */
	private static void users() throws Exception {
		AppTestSupport.register(ANN, "pw1", "Ann");
		// Bob is posted to RegistDoneServlet directly rather than through register so the request
		// can carry a school, which the feed shows under his nickname.
		post("RegistDoneServlet", "user", "{\"cellphone\":\"" + BOB + "\",\"secret\":\"pw2\",\"nickname\":\"Bob\",\"school\":\"No.1 Middle School\"}");
	}

	/** A blog of that user as PublishedActivity sends it, kept by the stand-in; returns its id. */
	private static int blog(int userId, String text, String pictures) throws Exception {
		// The servlet replies with the new blog's id as text, hence parseInt; text and pictures
		// are spliced into the JSON as they are, so they must not contain double quotes.
		return Integer.parseInt(post("PostBlogServlet", "blog", "{\"userId\":" + userId + ",\"location\":\"22.364512,144.526412\","
				+ "\"postTime\":\"2024-01-02 09:05:00\",\"contentText\":\"" + text + "\",\"contentImages\":\"" + pictures + "\"}"));
	}

	/** Logs Ann in, picks the learner side and opens the study circle page of the main screen. */
	private static MainActivity circle() throws Exception {
		// login yields the intent that MMainActivity is built from; clicking the learner button
		// records the intent for MainActivity, which next(role) reads back.
		Activity role = Robolectric.buildActivity(MMainActivity.class, login(ANN, "pw1")).setup().get();
		role.findViewById(R.id.mmain_WeakSchool).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(role)).setup().get();
		// radio1 shows the study circle page; the fragment helpers below look for the
		// StudyCircleFragment only after this click has attached it.
		main.findViewById(R.id.radio1).performClick();
		return main;
	}

	private static StudyCircleFragment fragment(MainActivity main) {
		// Scans the attached fragments by type; returns null if the circle page was never shown,
		// and list() would then throw a NullPointerException on getView().
		for (Object fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof StudyCircleFragment) {
				return (StudyCircleFragment) fragment;
			}
		}
		return null;
	}

	private static ListView list(Activity activity, int id) {
		// On MainActivity the list is searched in the fragment's view; other screens hold their
		// list directly.
		return activity instanceof MainActivity ? fragment((MainActivity) activity).getView().findViewById(id) : activity.findViewById(id);
	}

	/** Waits until the list holds that many blogs after its headers (two on the XListViews). */
	private static ListView rows(ListView list, int blogs) throws Exception {
		// Header and footer counts are read once, before waiting, and subtracted from the adapter
		// count; for example a feed with two headers, one footer and 50 blogs has an adapter count
		// of 53.
		int headers = list.getHeaderViewsCount(), footers = list.getFooterViewsCount();
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - headers - footers == blogs);
		return list;
	}

	/** The list's row at position (its headers counted), as its adapter makes it. */
	private static View row(ListView list, int position) {
		// Builds a fresh row with no convertView, so it reflects the adapter's current data and
		// can be asked for again after each change.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Builds the screen the intent names, as it would be started. */
	private static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name an Activity
		// subclass explicitly; setup takes it through create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static String startedClass(Activity activity) {
		// Robolectric hands out each recorded start once, so two calls in a row see two different
		// intents.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static BlogResultBean stored(int blogId) throws Exception {
		// Reads the blog and its comments back from the server, so assertions check what was
		// stored rather than what the screen shows.
		return AppConfig.gson.fromJson(post("GetBlogByIdServlet", "blogId", String.valueOf(blogId)), BlogResultBean.class);
	}

	/** Pulls the list down past its refresh height and lets go. */
	private static void pull(ListView list) {
		// The three events share one timestamp; the 1000-pixel move down is meant to pass the
		// refresh header's trigger height, and the up event lets it go.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	@Test
	public void feedShowsTheBlogsNewestFirstAndOpensThem() throws Exception {
		// A picture list is the image base name, then "?", then file names joined with "&", the
		// form getPictureUrls splits; the second blog carries two pictures.
		blog(2, "first", ServerConfig.SERVER_IMAGE_NAME + "?welcome.jpg");
		blog(2, "second", ServerConfig.SERVER_IMAGE_NAME + "?welcome.jpg&welcome.jpg");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 2);

		// Position 2 is the first blog after the two headers, and the later post must be there.
		View newest = row(feed, 2);
		assertEquals("second", text(newest, R.id.study_circle_blog_content_text_tv));
		assertEquals("Bob", text(newest, R.id.study_circle_blog_user_nickname_tv));
		assertEquals("No.1 Middle School", text(newest, R.id.study_circle_blog_user_school_tv));
		assertEquals("2024-01-02 09:05", text(newest, R.id.study_circle_blog_posttime_tv));
		assertEquals("1.11km", text(newest, R.id.study_circle_blog_user_distancce_tv));
		// Counts are shown with a leading space, so " 0" is an empty praise or comment count.
		assertEquals(" 0", text(newest, R.id.xueba_button_praise));
		assertEquals(" 0", text(newest, R.id.xueba_button_speak));
		assertEquals("first", text(row(feed, 3), R.id.study_circle_blog_content_text_tv));

		GridView pictures = newest.findViewById(R.id.study_circle_blog_content_images_gv);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking the second picture must start ShowMutiImageActivity with index 1, the clicked
		// position.
		pictures.performItemClick(null, 1, 1);
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowMutiImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("index", -1));

		// The detail screen receives the whole BlogBean as a Serializable extra, taken from the
		// clicked row's item.
		feed.performItemClick(newest, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StudyCircleAdd.class.getName(), detail.getComponent().getClassName());
		assertEquals("second", ((BlogBean) detail.getSerializableExtra("blog")).getContentText());
	}

	@Test
	public void feedLoadsMoreRefreshesAndRetriesAfterAFailure() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
		// 51 blogs is one more than the 50 the first load brings, which is what leaves a load-more
		// footer to click.
		for (int i = 0; i < 51; i++) {
			blog(2, "blog " + i, "");
		}
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 50);
		// With 50 blogs at positions 2 to 51, position 52 is the footer, whose first child is the
		// load-more text.
		TextView more = (TextView) ((android.view.ViewGroup) feed.getAdapter().getView(52, null, feed)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Loading more appends the oldest blog, "blog 0", at position 52, the end of the now
		// 51-blog list.
		assertEquals("blog 0", text(row(rows(feed, 51), 52), R.id.study_circle_blog_content_text_tv));

		blog(2, "newer", "");
		// A pull reloads from the top: the newer blog comes first and the list grows to 52.
		pull(feed);
		assertEquals("newer", text(row(rows(feed, 52), 2), R.id.study_circle_blog_content_text_tv));

		// With the server stopped the next pull fails, which should show the load_fail view.
		AppTestSupport.stop();
		pull(feed);
		View fail = fragment(main).getView().findViewById(R.id.load_fail);
		until(() -> fail.getVisibility() == View.VISIBLE);
		// The delete broadcast for blog 1 arrives while the list is in the failed state; idle lets
		// it be handled before the server returns.
		main.sendBroadcast(new Intent("super_scholar_delete_blog_action").putExtra("blogId", 1));
		idle();
		// The server comes back on the port of SERVER_BASE, and the counts below show it holds
		// nothing, so the users are registered again and one blog is posted.
		server.StandInServer.start(java.net.URI.create(ServerConfig.SERVER_BASE).getPort());
		users();
		blog(2, "after the failure", "");
		// Tapping the failure view retries: the feed then holds only the one new blog and
		// load_success is visible again.
		fail.performClick();
		assertEquals("after the failure", text(row(rows(feed, 1), 2), R.id.study_circle_blog_content_text_tv));
		assertEquals(View.VISIBLE, fragment(main).getView().findViewById(R.id.load_success).getVisibility());
		// A further pull checks that refreshing still works after the failure and the retry.
		blog(2, "pulled again", "");
		pull(feed);
		assertEquals("pulled again", text(row(rows(feed, 2), 2), R.id.study_circle_blog_content_text_tv));
	}

	@Test
	public void loggedOutARowOrTheHeadLeadsToLogin() throws Exception {
		blog(2, "hello", "");
		// These preferences make the welcome screen's next intent open MainActivity while logged
		// out, which the following build relies on.
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
				.putInt("skipState", 2).putBoolean("isLogin", false).commit();
		Activity welcome = Robolectric.buildActivity(SuperscholarWelcomeActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(welcome)).setup().get();
		main.findViewById(R.id.radio1).performClick();
		ListView feed = rows(list(main, R.id.ll_main_listView), 1);
		// Logged out, the praise box is not clickable, and both a row click and the head picture
		// in header 1 start LoginActivity.
		assertTrue(!row(feed, 2).findViewById(R.id.xueba_button_praise).isClickable());
		feed.performItemClick(row(feed, 2), 2, 0);
		assertEquals(LoginActivity.class.getName(), startedClass(main));
		feed.getAdapter().getView(1, null, feed).findViewById(R.id.iv_head_img).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(main));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the camera's photo goes into the gallery through the real picture decoder
	public void postWithAPictureHeadsTheFeedAndTheAuthorsPage() throws Exception {
		blog(2, "older", "");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 1);
		// The plus button starts PublishedActivity for a result, so that result is fed back with
		// receiveResult further down.
		fragment(main).getView().findViewById(R.id.button_jiahao_person).performClick();
		Intent write = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<PublishedActivity> controller = Robolectric.buildActivity(PublishedActivity.class, write).setup();
		PublishedActivity published = controller.get();

		published.findViewById(R.id.t_title_right).performClick();
		// Sending with no text and no picture shows the empty-content toast.
		assertEquals("不能提交空内容", ShadowToast.getTextOfLatestToast());

		// a photo from the camera, uploaded under the blog picture name
		published.findViewById(R.id.blog_post_add_pic_tv).performClick();
		Intent pick = shadowOf(published).getNextStartedActivity();
		// The picker intent must carry pictureType 8.
		assertEquals(8, pick.getIntExtra("pictureType", -1));
		// Camera permission and mounted external storage are set before the picker is built; the
		// photo checked below lies under external storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SCPicSelectedActivity> pickerController = Robolectric.buildActivity(SCPicSelectedActivity.class, pick).setup();
		Activity picker = pickerController.get();
		// a downloaded file has no row in the media store: it is not taken
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		picker.findViewById(R.id.picture_selected_gallery).performClick();
		// The result goes back against the very intent the picker started; a downloads document is
		// given as the gallery pick, and the picker staying open shows it was not taken.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "1234")));
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.picture_selected_camera).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		// recreate destroys and rebuilds the picker, so the camera result must be handled by the
		// new instance; the camera intent captured before is reused to deliver it.
		picker = pickerController.recreate().get(); // killed while the camera is in front
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the JPEG itself at the path the camera would fill, and the result
		// carries no data intent, so the picker must take the photo from this file.
		File photo = new File(Environment.getExternalStorageDirectory(), "sspic/temp.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		until(picker::isFinishing);
		// Pausing and resuming PublishedActivity is what makes its picture grid show the picker's
		// upload.
		controller.pause().resume();
		GridView grid = published.findViewById(R.id.blog_post_picture_show_gv);
		assertEquals(1, grid.getAdapter().getCount());
		String picture = (String) grid.getAdapter().getItem(0);
		assertTrue(picture.matches(ServerConfig.SERVER_IMAGE_NAME + "\\d+_1_blog_0\\.jpg"));
		// Downloading the returned URL must give exactly the bytes of the local photo.
		try (InputStream in = new URL(picture).openStream()) {
			assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}

		((EditText) published.findViewById(R.id.blog_post_content_text_et)).setText("my first post");
		published.findViewById(R.id.t_title_right).performClick();
		until(published::isFinishing);
		assertEquals(9, shadowOf(published).getResultCode());
		// The same code and result intent are handed back to MainActivity against its original
		// request intent.
		shadowOf(main).receiveResult(write, 9, shadowOf(published).getResultIntent());
		// The new post heads the feed above the older blog and shows its one picture.
		View top = row(rows(feed, 2), 2);
		assertEquals("my first post", text(top, R.id.study_circle_blog_content_text_tv));
		assertEquals(1, ((GridView) top.findViewById(R.id.study_circle_blog_content_images_gv)).getAdapter().getCount());

		((View) feed.getAdapter().getView(1, null, feed).findViewById(R.id.iv_head_img)).performClick();
		Activity page = start(shadowOf(main).getNextStartedActivity());
		View mine = row(rows(list(page, R.id.study_circle_blog_content_xlv), 1), 2);
		assertEquals("my first post", text(mine, R.id.study_circle_person_blog_content_text_tv));

		// a post from there reaches the feed by broadcast
		page.findViewById(R.id.button_jiahao_person).performClick();
		Activity again = start(shadowOf(page).getNextStartedActivity());
		((EditText) again.findViewById(R.id.blog_post_content_text_et)).setText("from my page");
		again.findViewById(R.id.t_title_right).performClick();
		// No result reaches MainActivity from this post, yet the feed must rise to three blogs
		// through the broadcast.
		assertEquals("from my page", text(row(rows(feed, 3), 2), R.id.study_circle_blog_content_text_tv));
	}

	@Test
	public void praiseCountsOnceAndIsKept() throws Exception {
		// Posted oldest first, so the feed shows Ann's blog at position 2, bobs at 3 and other at
		// 4.
		int other = blog(2, "on its detail", "");
		int bobs = blog(2, "praise me", "");
		blog(1, "mine", "");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 3);
		// Ann's own blog cannot be praised, so its box is not clickable.
		assertFalse(row(feed, 2).findViewById(R.id.xueba_button_praise).isClickable());

		CheckBox praise = row(feed, 3).findViewById(R.id.xueba_button_praise);
		praise.performClick();
		// The count changes on screen at once ("1" after trimming the leading space), while the
		// server's count is polled for.
		assertEquals("1", praise.getText().toString().trim());
		until(() -> stored(bobs).getBlog().getGoodClicked() == 1);
		// The praise is also kept in the local praise DAO, which a freshly built row reads to come
		// back checked and locked.
		assertTrue(UserUtil.getPraiseInfoDao(main).isPraised(bobs));
		CheckBox again = row(feed, 3).findViewById(R.id.xueba_button_praise);
		assertTrue(again.isChecked());
		assertFalse(again.isClickable());
		// rows given back for a blog of Bob's, who has no head picture, keep neither Ann's picture nor the praised box
		assertNull(((NetworkImageView) feed.getAdapter().getView(3, row(feed, 2), feed).findViewById(R.id.study_circle_blog_user_head_civ)).getImageURL());
		BlogResultBean withPicture = stored(bobs);
		// Bob's praised blog is given Ann's head picture and bound first, so the picture-less blog
		// reusing its row must clear both the head URL and the praise box.
		withPicture.getBlog().setHeadPic(((BlogBean) feed.getAdapter().getItem(2)).getHeadPic());
		PersonBlogAdapter blogs = new PersonBlogAdapter(main, Arrays.asList(withPicture, stored(other)));
		View reused = blogs.getView(1, blogs.getView(0, null, feed), feed);
		assertFalse(((CheckBox) reused.findViewById(R.id.study_circle_person_blog_praise_cb)).isChecked());
		assertNull(((NetworkImageView) reused.findViewById(R.id.study_circle_person_blog_user_head_civ)).getImageURL());

		// Position 4 is other; its detail starts for a result, and praising from the detail's list
		// must reach the server as well.
		feed.performItemClick(row(feed, 4), 4, 0);
		Activity detail = start(shadowOf(main).getNextStartedActivityForResult().intent);
		// The blog sits at position 0 of the detail list.
		row(rows(list(detail, R.id.study_circle_blog_info_xlv), 1), 0).findViewById(R.id.study_circle_person_blog_praise_cb).performClick();
		until(() -> stored(other).getBlog().getGoodClicked() == 1);
	}

	@Test
	public void commentReplyAndDeleteOnTheDetail() throws Exception {
		int id = blog(2, "talk", "");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 1);
		feed.performItemClick(row(feed, 2), 2, 0);
		// The controller is kept so the detail can be paused and resumed later to reload its
		// comments.
		ActivityController<StudyCircleAdd> controller = Robolectric.buildActivity(StudyCircleAdd.class, shadowOf(main).getNextStartedActivity()).setup();
		StudyCircleAdd detail = controller.get();
		ListView blogs = rows(list(detail, R.id.study_circle_blog_info_xlv), 1);

		detail.findViewById(R.id.study_circle_blog_info_criticism_tv).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity comment = start(write);
		comment.findViewById(R.id.post_criticism_post_action_tv).performClick(); // nothing written yet
		// After a try with nothing written, the send button is still enabled.
		assertTrue(comment.findViewById(R.id.post_criticism_post_action_tv).isEnabled());
		((EditText) comment.findViewById(R.id.post_criticism_content_et)).setText("nice");
		comment.findViewById(R.id.post_criticism_post_action_tv).performClick();
		until(comment::isFinishing);
		// Feeding the comment screen's result back to the detail is what raises the shown comment
		// count to " 1".
		shadowOf(detail).receiveResult(write, 10, shadowOf(comment).getResultIntent());
		assertEquals(" 1", text(row(blogs, 0), R.id.study_circle_person_blog_criticism_tv));
		ListView comments = row(blogs, 0).findViewById(R.id.study_circle_person_blog_criticism_clv);
		assertEquals("nice", text(row(comments, 0), R.id.comment_item_content_tv));

		// a reply names the comment it answers
		comments.performItemClick(null, 0, 0);
		Activity reply = start(shadowOf(detail).getNextStartedActivity());
		EditText replyText = reply.findViewById(R.id.post_criticism_content_et);
		assertEquals("@Ann", replyText.getHint().toString());
		replyText.setText("thanks");
		reply.findViewById(R.id.post_criticism_post_action_tv).performClick();
		until(reply::isFinishing);
		assertEquals(stored(id).getComments().get(0).getId(), stored(id).getComments().get(1).getReplyCriticismId());
		// The reply screen returns no result to the detail, so a pause and resume reloads the
		// comment list, polled until it holds two entries.
		controller.pause().resume();
		until(() -> ((ListView) row(blogs, 0).findViewById(R.id.study_circle_person_blog_criticism_clv)).getAdapter().getCount() == 2);
		ListView both = row(blogs, 0).findViewById(R.id.study_circle_person_blog_criticism_clv);
		assertEquals("Ann", text(row(both, 1), R.id.comment_item_pre_criticism_tv));

		// Ann takes her reply back
		both.getOnItemLongClickListener().onItemLongClick(both, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		until(() -> stored(id).getComments().size() == 1);
		// Both the stored comment count and the shown count fall back to 1.
		assertEquals(1, stored(id).getBlog().getCommentCount());
		assertEquals(" 1", text(row(blogs, 0), R.id.study_circle_person_blog_criticism_tv));

		// Bob deletes the blog: a comment on it can be sent again, and its detail opened anew shows nothing
		post("DeleteBlogServlet", "blogId", String.valueOf(id));
		detail.findViewById(R.id.study_circle_blog_info_criticism_tv).performClick();
		Activity late = start(shadowOf(detail).getNextStartedActivityForResult().intent);
		((EditText) late.findViewById(R.id.post_criticism_content_et)).setText("too late");
		View send = late.findViewById(R.id.post_criticism_post_action_tv);
		send.performClick();
		// With the blog gone the send does not go through, and the button is enabled again for
		// another try.
		until(send::isEnabled);
		feed.performItemClick(row(feed, 2), 2, 0);
		Activity gone = start(shadowOf(main).getNextStartedActivity());
		// idle lets the new detail finish loading, and clearing the recorded starts lets the next
		// assertion show that the comment button started nothing.
		idle();
		shadowOf(gone).clearNextStartedActivities();
		gone.findViewById(R.id.study_circle_blog_info_criticism_tv).performClick();
		assertEquals(null, shadowOf(gone).getNextStartedActivity());
		gone.findViewById(R.id.t_back).performClick();
		assertTrue(gone.isFinishing());
	}

	@Test
	public void usersPostsOpenTheirOwnersAndDeletingLeavesTheFeed() throws Exception {
		blog(2, "bob's", "");
		blog(1, "ann's first", "");
		blog(1, "ann's second", "");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 3);

		// Ann's own page, from her head above the feed
		feed.getAdapter().getView(1, null, feed).findViewById(R.id.iv_head_img).performClick();
		Activity mine = start(shadowOf(main).getNextStartedActivity());
		ListView myBlogs = rows(list(mine, R.id.study_circle_blog_content_xlv), 2);
		myBlogs.getAdapter().getView(1, null, myBlogs).findViewById(R.id.iv_head_img).performClick();
		assertEquals(LeftPersonalDataActivity.class.getName(), startedClass(mine));
		// Deleting "ann's second", the newest at position 2, needs the dialog's positive button;
		// the feed drops to two blogs with no result delivered to it.
		row(myBlogs, 2).findViewById(R.id.study_circle_person_blog_delete_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("ann's first", text(row(rows(feed, 2), 2), R.id.study_circle_blog_content_text_tv));

		// the other one from its detail
		feed.performItemClick(row(feed, 2), 2, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity detail = start(open);
		ListView one = rows(list(detail, R.id.study_circle_blog_info_xlv), 1);
		row(one, 0).findViewById(R.id.study_circle_person_blog_delete_iv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The feed drops to one blog as soon as the delete is confirmed; the code 15 that t_back
		// sets is then handed to MainActivity, and the feed keeps only "bob's".
		rows(feed, 1);
		detail.findViewById(R.id.t_back).performClick();
		assertEquals(15, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(open, 15, shadowOf(detail).getResultIntent());
		assertEquals("bob's", text(row(rows(feed, 1), 2), R.id.study_circle_blog_content_text_tv));

		// Bob's page, from his head on his blog's detail, leads to his tutor details
		feed.performItemClick(row(feed, 2), 2, 0);
		Activity bobsDetail = start(shadowOf(main).getNextStartedActivityForResult().intent);
		View bobsBlog = row(rows(list(bobsDetail, R.id.study_circle_blog_info_xlv), 1), 0);
		// The delete icon is hidden on another user's blog.
		assertEquals(View.GONE, bobsBlog.findViewById(R.id.study_circle_person_blog_delete_iv).getVisibility());
		bobsBlog.findViewById(R.id.study_circle_person_blog_user_head_civ).performClick();
		Activity bobs = start(shadowOf(bobsDetail).getNextStartedActivity());
		ListView bobsBlogs = rows(list(bobs, R.id.study_circle_blog_content_xlv), 1);
		// On another user's page the header head opens his tutor details with his id, 2.
		bobsBlogs.getAdapter().getView(1, null, bobsBlogs).findViewById(R.id.iv_head_img).performClick();
		Intent tutor = shadowOf(bobs).getNextStartedActivity();
		assertEquals(WeakSuperScholarDetailsActivity.class.getName(), tutor.getComponent().getClassName());
		assertEquals(2, tutor.getIntExtra("userId", -1));
	}

	@Test
	public void profileChangesReachOwnBlogsInTheFeed() throws Exception {
		blog(2, "bob's", "");
		blog(1, "mine", "");
		MainActivity main = circle();
		ListView feed = rows(list(main, R.id.ll_main_listView), 2);
		// what the profile edit screen does after saving
		AppConfig.user.getUser().setNickname("Annie");
		AppConfig.user.getUser().setHeadPic(ServerConfig.SERVER_IMAGE_NAME + "new_head.jpg");
		// The broadcast makes the feed rebind Ann's rows from AppConfig.user, while Bob's row
		// keeps his own nickname.
		main.sendBroadcast(new Intent(AppConfig.MODIFY_USER_INFO_ACTION));
		idle();
		assertEquals("Annie", text(row(feed, 2), R.id.study_circle_blog_user_nickname_tv));
		assertEquals(ServerConfig.SERVER_IMAGE_NAME + "new_head.jpg",
				((NetworkImageView) row(feed, 2).findViewById(R.id.study_circle_blog_user_head_civ)).getImageURL());
		assertEquals("Bob", text(row(feed, 3), R.id.study_circle_blog_user_nickname_tv));
	}
}
