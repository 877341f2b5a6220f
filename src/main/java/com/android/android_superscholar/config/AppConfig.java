/*
 * App-wide static holder for two kinds of values. Some are mutable shared state: context, login
 * and network flags, the current user, locations, a head bitmap and a shared Gson. The rest are
 * constants: option lists for pickers, and integer and string codes for pictures, activity
 * requests and results, bill statuses, broadcast actions, file-name suffixes and cache sizes.
 * Every field is static, so all classes that use AppConfig see the same values.
 */
package com.android.android_superscholar.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.android_superscholar.bean.LocationBean;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.util.FileUtils;
import com.android.android_superscholar.view.TipRadioButton;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppConfig {

	/**
	 * Starts null; code that reads it before something assigns it gets null.
	 */
	public static Context context = null;
	public static boolean loginState = false;
	public static boolean networkState = false;
	public static String tempHeadUrl = null;
	public static Bitmap headBitmap = null;
	/**
	 * Index 0 equals SUBJECT_NAME; subjects below is this list without that first entry.
	 */
	public static String[] subject = new String[] { "全科目", "语文", "数学", "英语", "化学",
			"物理", "地理", "历史", "政治", "生物" };
	/**
	 * Index 0 equals GRADE_NAME; grades below is this list without that first entry.
	 */
	public static String[] grade = new String[] { "全年级", "初二", "初三", "高一", "高二",
			"高三", "大一" };
	public static String[] subjects = new String[] { "语文", "数学", "英语", "化学",
		"物理", "地理", "历史", "政治", "生物" };
	public static String[] interest = new String[] { "音乐", "动漫", "小说", "游戏" };

	public static String[] grades = new String[] { "初二", "初三", "高一", "高二",
			"高三", "大一" };
	public static String[] time = new String[] { "无限时", "15分钟", "60分钟", "1天",
			"3天" };
	public static String[] sex = new String[] { "默认", "男", "女" };
	/**
	 * Ten entries: the six from grades followed by four more.
	 */
	public static String[] REGIST_GRADE = { "初二", "初三", "高一", "高二", "高三",
			"大一", "大二", "大三", "大四", "其他" };

	public static SuperScholar user = null;

	public static TipRadioButton tipRadioButton = null;
	public static String tempGroupUrl = "";

	public static Gson gson = null;

	/**
	 * One shared, synchronized buffer; its contents persist until some caller clears it.
	 */
	public static StringBuffer currBlogPic = new StringBuffer();

	static {
		// Gson reads and writes Date fields with this 24-hour pattern including seconds, so server
		// dates must match it to parse.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}

	public static LocationBean currLocation = null;

	public static BDLocation realTimeLocation = null;

	/**
	 * Picture type codes 1, 2, 3, 4 and 8 are distinct, so a handler can tell picture sources
	 * apart by value.
	 */
	public static final int PICIURE_TYPE_GROUPIMAGE = 3;
	public static final int PICTURE_TYPE_ACHIEVE = 2;
	public static final int PICTURE_TYPE_HEAD_IMAGE = 1;
	public static final int PICTURE_TYPE_REGIST_HEAD = 4;
	public static final int PICTURE_TYPE_BLOG_POST = 8;

	/**
	 * The eight activity request codes below are all distinct (1, 2, 5 to 10), so one
	 * onActivityResult can tell which picker returned.
	 */
	public static final int ACTIVITY_PICTURE_ID_CARD_REQUEST_CODE = 1;
	public static final int ACTIVITY_PICTURE_STUDENT_CARD_CAMERA_REQUEST_CODE = 2;
	public static final int ACTIVITY_PICTURE_STUDENT_CARD_GALLERY_REQUEST_CODE = 9;
	public static final int ACTIVITY_PICTURE_STUDENT_CARD_REQUEST_CODE = 10;

	public static final int ACTIVITY_ID_CARD_POSITIVE_CAMERA_REQUEST_CODE = 5;
	public static final int ACTIVITY_ID_CARD_POSITIVE_GALLERY_REQUEST_CODE = 6;
	public static final int ACTIVITY_ID_CARD_NEGATIVE_CAMERA_REQUEST_CODE = 7;
	public static final int ACTIVITY_ID_CARD_NEGATIVE_GALLERY_REQUEST_CODE = 8;

	public static final int CONFIRM_CODE_HANDLER_MESG = 0;

	public static final String HEADER_IMAGE_NAME = "_head";
	public static final String GROUP_IMAGE_NAME = "_group";

	public static final String ID_POSITIVE_CARD_IMAGE_NAME = "_ic_positive";
	public static final String ID_NEGATIVE_CARD_IMAGE_NAME = "_ic_negative";
	public static final String ID_ALIVE_CARD_IMAGE_NAME = "_ic_alive";
	public static final String STUDENT_CARD_IMAGE_NAME = "_sc";

	/**
	 * Bill statuses use each value from 0 to 9 once, and the numbers do not follow the order of a
	 * bill's progress, so compare them by equality only.
	 */
	public static final int BILL_STATUS_ACCEPTED = 1;// 已经接单
	public static final int BILL_STATUS_CANCELED_BY_LEARNER = 3;// 未接单前学员取消订单
	public static final int BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED = 4;// 已接订单超学员取消订单
	public static final int BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR = 2;// 拒绝订单
	public static final int BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED = 7;// 已接订单超时超学员取消订单
	public static final int BILL_STATUS_DONE = 5;// 已经完成订单
	public static final int BILL_STATUS_ON_CLASS = 9;// 正在上课
	public static final int BILL_STATUS_TIME_OVER = 6;// 时间过期订单
	public static final int BILL_STATUS_WAIT_TO_PAY = 8;// 待付费
	public static final int BILL_STATUS_WAITING_SUPER_SCHOLAR = 0;// 待接单

	public static final String IDENTIFY_TYPE_ALIVE_CARD = "id_alive";
	public static final String IDENTIFY_TYPE_HEAD_IMAGE = "head";
	public static final String IDENTIFY_TYPE_ID_NEGATIVE_CARD = "id_negative";
	public static final String IDENTIFY_TYPE_ID_POSITIVE_CARD = "id_positive";
	public static final String IDENTIFY_TYPE_STUDENT_CARD = "student";

	public static final int SCALE_ID_IMAGE_SIZE = 400;

	/**
	 * These result codes (2, 4, 5, 6, 7) are distinct from one another.
	 */
	public static final int ACCEPTED_BILL_RESULT_CODE = 4;

	public static final int CANCELLED_BY_SS_AFTER_ACCEPTED_RESULT_CODE = 6;

	public static final int CANCELLED_BY_SS_RESULT_CODE = 5;

	public static final int CLASS_OVER_RESULT_CODE = 7;

	public static final int CHECK_SEND_BILL_RESULT_CODE = 2;

	public static final String APP_TAG = "superScholar";

	public static final String SS_STUDENT_SIFT_ACTION = "ss_student_sift_action";

	public static final int SS_SUBMIT_CONFIRMED_OKAY = 8;

	public static final String NETWORK_AVAILABLE_ACTION = "network_available_action";

	public static final int STUDY_CIRCLE_BLOG_POST_OKAY_RESULT_CODE = 9;

	public static final String POST_BLOG_ACTION = "super_scholar_post_blog_action";

	public static final String DELETE_PERSON_BLOG_ACTION = "super_scholar_delete_blog_action";

	/**
	 * Sharing 14 with BLOG_DETAIL_RESULT_CODE does not clash, because request codes and result
	 * codes are separate arguments of onActivityResult.
	 */
	public static final int BLOG_DETAIL_REQUEST_CODE = 14;

	public static final int BLOG_DETAIL_RESULT_CODE = 14;

	public static final int BLOG_DELETE_RESULT_CODE = 15;

	public static final int CRITICISM_REQUEST_CODE = 11;

	public static final int CRITICISM_RESULT_CODE = 10;

	public static final String APP_CONTACT_UPDATE_ACTION = "contact_list_update_action";
	public static final String DATE_SUBJECT_NOTIFY_ACTION = "notify_ss_date_subject_new";

	/**
	 * ContactComparator puts friends whose search key is this character ahead of all others.
	 */
	public static final char NICKNAME_SEARCH_KEY = '★';

	public static final String CONFIRM_LOCATION_ACTION = "super_scholar_confirm_location_ation";

	public static final String LOCATION = "location";

	public static final String FORCE_LOGOUT_ACTION = "force_logout_action";
	public static final String MODIFY_USER_INFO_ACTION = "super_scholar_modify_user_info_action";
	public static final String DATE_ACCEPTED_ACTION = "notify_ss_date_subject_accepted";
	public static final String DATE_STATUS_CHANGED_ACTION = "date_status_changed";

	/**
	 * Type codes 1 to 5, each used once.
	 */
	public static final int READER_ON_CLASS_TYPE = 1;
	public static final int SUPER_SCHOLAR_TYPE = 3;
	public static final int CHAT_TYPE = 2;
	public static final int FOLLOW_TYPE = 5;
	public static final int STUDENT_TYPE = 4;

	/**
	 * These equal subject[0] and grade[0], the "all" entries of those lists.
	 */
	public static final String SUBJECT_NAME = "全科目";
	public static final String GRADE_NAME = "全年级";

	public static final int PERSON_BLOG_OPERATE_RESULT_CODE = 16;

	public static final String CACHE_FILE_NAME = "cache_ss";

	public static final String LOGIN_INFO = "login_info";

	public static final String ON_CLASS = "on_class_info";
	/**
	 * 41,943,040 bytes.
	 */
	public static final int DISK_CACHE_MAX_SIZE = 1024 * 1024 * 40;
	/**
	 * 2,097,152 bytes; DoubleCacheWithLru uses it as its LruCache limit, measured in bitmap bytes.
	 */
	public static final int RUN_CACHE_MAX_SIZE = 1024 * 1024 * 2;

	public static final String picDir = "sspic";

	/**
	 * Computed once when AppConfig is first initialized, so later changes to the storage path do
	 * not affect it.
	 */
	public static final String HEAD_FILE_PATH = FileUtils.getExternalStoragePath()
			+ "/head";

	public static boolean isCheckVersion = true;

	public static final String VERSION = "versionConfig";

}
