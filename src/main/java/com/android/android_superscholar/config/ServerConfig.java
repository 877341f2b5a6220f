/*
 * Builds every endpoint the client calls as a static string when the class initialises. One base
 * address comes from the superscholar.server system property or a built-in default, and the app's
 * servlet, image and client paths hang off that base. Four third-party bases fall back to their
 * own defaults only when the property is missing. Because the property is read once, setting it
 * after ServerConfig is first used has no effect. Apart from COMFIRM_CODE_TIME_LIMIT, none of
 * these fields are compile-time constants, so callers read their values from this class at run
 * time instead of holding compiled-in copies.
 */
package com.android.android_superscholar.config;

/**
 * @Description 服务器常量
 */
public class ServerConfig {

	// 服务器地址来自启动时读取的设置 superscholar.server；设置后，第三方接口也都指向它；未设置时为原地址
    private static final String SETTING = System.getProperty("superscholar.server");

	// 服务器端地址
    public static final String SERVER_BASE = SETTING != null ? SETTING : "http://203.0.113.10:8080";
    /**
     * Every servlet name below is appended straight after this prefix, which already ends in a
     * slash; for example LOGIN_URL is SERVER_BASE followed by /LearnTop/servlet/Login. A static
     * field can only use fields declared above it, so keep each base ahead of the URLs built from
     * it.
     */
    public static final String SERVER_SERVLET_NAME = SERVER_BASE + "/LearnTop/servlet/";
    /**
     * These prefixes also end in a slash, so WELCOME_IMAGE_URL becomes SERVER_BASE plus
     * /images/welcome.jpg.
     */
    public static final String SERVER_IMAGE_NAME = SERVER_BASE + "/images/";
    public static final String SERVER_IMAGE_NAME_AD = SERVER_BASE + "/LearnTop/client/";

	// 第三方接口地址
    public static final String SMS_API_BASE = SETTING != null ? SETTING : "http://v1.avatardata.cn";
    public static final String ID_VERIFY_API_BASE = SETTING != null ? SETTING : "http://api.avatardata.cn";
    public static final String ID_SEARCH_API_BASE = SETTING != null ? SETTING : "http://apis.juhe.cn";
    public static final String PINYIN_API_BASE = SETTING != null ? SETTING : "http://api.k780.com:88";

    /**
     * The query string is already opened with the key and template parameters, so anything a
     * caller adds must start with an ampersand, not a question mark.
     */
    public static final String CONFIRM_CODE_URL =  SMS_API_BASE + "/Sms/Send?key=YOUR_SMS_API_KEY&templateId=YOUR_SMS_TEMPLATE_ID";
    public static final String LOGIN_URL = SERVER_SERVLET_NAME + "Login";
    public static final String REGISTER_URL = SERVER_SERVLET_NAME + "RegistDoneServlet";
    public static final String GET_USER_BY_CONDITIONS_URL = SERVER_SERVLET_NAME + "GetUserByConServlet";
    public static final String REMARK_LOGIN_DATE_URL = SERVER_SERVLET_NAME + "UpdateLoginDateServlet";

    public static final String INSERT_USER_URL = SERVER_SERVLET_NAME + "ModifySuperScholarServlet"; 

    public static final String INSERT_SCHOOL_BEGINS = SERVER_SERVLET_NAME + "SubjectPostedServlet";
    public static final String QUERY_USER_URL = SERVER_SERVLET_NAME + "LoginedServlet";

    public static final String NORMAL_REGIST_URL = SERVER_SERVLET_NAME + "NormalRegistServlet";
    /**
     * A plain int literal, so unlike the URLs it is a compile-time constant copied into the
     * classes that use it; changing it means recompiling those callers too.
     */
    public static final int COMFIRM_CODE_TIME_LIMIT = 60; // 验证码失效时间
    
    //修改用户资料
    public static final String UPDATE_HEAD_IMAGE_URL = SERVER_SERVLET_NAME + "UpdateHeadImageServlet";

    public static final String SAVE_CHANNEL_ID_URL = SERVER_SERVLET_NAME + "SaveChannelIdServlet";

    //重置密码
    public static final String RESET_PWD_URL = SERVER_SERVLET_NAME + "ResetPwdServlet";

    //发布学习圈、圈子、好友界面 
    public static final String GET_MY_BLOGS_URL = SERVER_SERVLET_NAME + "GetMyBlogsServlet";
    public static final String STUDY_CIRCLE_BLOGS_URL = SERVER_SERVLET_NAME + "GetBlogsServlet";
    public static final String CHECK_IS_FOLLOWED_URL = SERVER_SERVLET_NAME + "CheckIsFollowedServlet";
    public static final String FOLLOW_ADD_URL = SERVER_SERVLET_NAME + "FollowAddServlet";
    public static final String FOLLOW_CANCEL_URL = SERVER_SERVLET_NAME + "CancelFollowServlet";
    public static final String TOTAL_PICTURE_SAVE_URL = SERVER_SERVLET_NAME + "TotalPictureSaveServlet";
    public static final String POST_BLOG_URL = SERVER_SERVLET_NAME + "PostBlogServlet";
    public static final String UPDATE_PRAISE_URL = SERVER_SERVLET_NAME + "UpdateBlogPraisedServlet";
    public static final String DELETE_BLOG_URL = SERVER_SERVLET_NAME + "DeleteBlogServlet";
    public static final String GET_BLOG_BY_ID_URL = SERVER_SERVLET_NAME + "GetBlogByIdServlet";
    public static final String QUERY_ALL_JOINED_GROUP_URL = SERVER_SERVLET_NAME + "GetMyGroupsServlet";
    public static final String QUERY_ALL_GROUP_URL = SERVER_SERVLET_NAME + "GetAllGroupsServlet";
    public static final String QUERY_ALL_UNJOIN_GROUP_URL = SERVER_SERVLET_NAME + "SearchGroupToJoinServlet";
    public static final String CREATE_GROUP_URL = SERVER_SERVLET_NAME + "CreateGroupServlet";
    public static final String QUIT_GROUP_URL = SERVER_SERVLET_NAME + "ExitGroupServlet";
    public static final String DISMISS_GROUP_URL = SERVER_SERVLET_NAME + "DismissGroupServlet";
    public static final String UPDATE_GROUP_URL = SERVER_SERVLET_NAME + "ModifyGroupServlet";
    public static final String JOIN_GROUP_URL = SERVER_SERVLET_NAME + "JoinInGroupServlet";
    public static final String QUERY_GROUP_DETAIL = SERVER_SERVLET_NAME + "GetGroupInfoByIdServlet";
    public static final String GET_USER_INFO_URL_BY_CELLPHONE = SERVER_SERVLET_NAME + "GetUserByCellphone";
    public static final String GET_FOLLOWS_URL = SERVER_SERVLET_NAME + "GetFollowsServlet";
    public static final String GET_ATTENTION_GUYS_URL = SERVER_SERVLET_NAME + "GetAttentionGuysServlet";
    public static final String WELCOME_IMAGE_URL = SERVER_IMAGE_NAME + "welcome.jpg";
    public static final String GET_FRIIEND_URL = SERVER_SERVLET_NAME + "GetFriendServlet";
    
    //好友
    public static final String ADD_FRIEND_URL = SERVER_SERVLET_NAME + "InviteFriendServlet";
    public static final String ADD_FRIEND2_URL = SERVER_SERVLET_NAME + "FriendOperationServlet";
    public static final String SEARCH_FRIEND_URL = SERVER_SERVLET_NAME + "SearchFriendsServlet";
    public static final String QUERY_FRIENDS_URL = SERVER_SERVLET_NAME + "GetMyFriendsServlet";
    public static final String REMOVE_FRIEND_URL = SERVER_SERVLET_NAME + "RemoveFriendServlet";
    public static final String GET_USER_BY_ID_URL = SERVER_SERVLET_NAME + "GetUserInfoByIdServlet";
    //身份认证
    public static final String ID_CONFRIM_URL = ID_VERIFY_API_BASE + "/IdCardPhoto/VerifyAndInfo?key=YOUR_ID_VERIFY_API_KEY";
    /**
     * Unlike the identity-check URLs on either side of it, this one and SUBMIT_IDENTIFY_URL go to
     * the app's own servlet prefix.
     */
    public static final String SAVE_STUDENT_CARD_URL = SERVER_SERVLET_NAME + "SaveImagesServlet";
    public static final String SUBMIT_IDENTIFY_URL = SERVER_SERVLET_NAME + "SubmitIdentifyServlet";
    /**
     * Like the other third-party URLs, this already carries its key parameter, so any extra
     * parameter is joined with an ampersand.
     */
    public static final String ID_CARD_SEARCH_INFO_URL = ID_SEARCH_API_BASE + "/idcard/index?key=YOUR_JUHE_API_KEY";
    //提交反馈
    public static final String SUBMIT_FEEDBACK_URL = SERVER_SERVLET_NAME + "SubmitFeedbackServlet";
    
    //添加课程
    public static final String SUBMIT_DATE_SUBJECT_URL = SERVER_SERVLET_NAME + "SubmitDateSubjectServlet";
    public static final String GET_DATE_SUBJECT_URL = SERVER_SERVLET_NAME + "GetDateSubjectServlet";
    
    //保存全国各地点信息
    public static final String LOCATION_URL = SERVER_SERVLET_NAME + "LocationServlet";
    
    //版本更新url
    public static final String GET_VERSION_URL = SERVER_SERVLET_NAME + "GetVersionServlet";
    
    //删除喜爱课程
    public static final String DELETE_FAVORITE_SUBJECT_URL = SERVER_SERVLET_NAME + "DeleteFavoriteSubjectServlet";
    //修改喜爱课程
    public static final String CHANGE_STATUS_OF_FAVORITE_SUBJECT_URL = SERVER_SERVLET_NAME + "ChangeStatusFavoriteSubjectServlet";
    public static final String UPDATE_FAVORITE_SUBJECT_URL = SERVER_SERVLET_NAME + "UpdateFavoriteSubjectServlet";
    
    //融云服务
    public static final String INSERT_RONG_USERINFO_URL = SERVER_SERVLET_NAME + "SaveTouchRelationServlet";
    public static final String QUERY_RONG_USERINFO_URL = SERVER_SERVLET_NAME + "GetTouchUsersServlet";
    
    //添加评论
    public static final String SAVE_COMMENT_URL = SERVER_SERVLET_NAME + "SaveCommentServlet";
    public static final String SAVE_RELATIONSHIP_URL = SERVER_SERVLET_NAME + "SaveFriendRelationServlet";
    public static final String DELETE_COMMENT_URL = SERVER_SERVLET_NAME + "DeleteCommentServlet";
    
    //课程提现表状态改变
    public static final String BILL_STATUS_CHANGED_URL = SERVER_SERVLET_NAME + "BillStatusChangedServlet";
    public static final String REFRESH_RONG_URL = SERVER_SERVLET_NAME + "RefreshUserInfoServlet";
    
    public static final String ID_CONFRIM_MATERIAL_URL = SERVER_SERVLET_NAME + "SuperScholarConfirmServlet";
    
    public static final String GET_STUDENTS_URL = SERVER_SERVLET_NAME + "GetStudentsServlet";
    
    /**
     * The URL already carries app, type, key, sign and format parameters, so any further parameter
     * goes after an ampersand.
     */
    public static final String GET_PINYIN_URL = PINYIN_API_BASE + "/?app=code.hanzi_pinyin&typeid=1&appkey=YOUR_K780_APP_KEY&sign=YOUR_K780_SIGN&format=json";
}
