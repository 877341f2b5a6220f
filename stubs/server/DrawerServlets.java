package server;

/*
 * Stand-in servlets of the main screen and its drawer (part of the stand-in for the app's own
 * server, see StandInServer). They read and change the users that UserServlets keeps:
 *   GetTouchUsersServlet       every user's IM info {id, name, icon}
 *   ModifySuperScholarServlet  the profile fields the edit screen sends, its educations
 *   UpdateHeadImageServlet     the user's head picture address
 *   LocationServlet            the user's position "lat,lng"
 *   SaveChannelIdServlet       the user's push channel id
 *   GetUserByCellphone, GetUserInfoByIdServlet   a user (User JSON) or a whole SuperScholar
 *   Check/Add/Cancel follow, GetFollowsServlet, GetAttentionGuysServlet   who follows whom; a
 *                              user's teacher.starGrade is kept as the number of followers
 * and keeps the feedback texts (SubmitFeedbackServlet) and the app version it offers
 * (GetVersionServlet), whose APK it serves under /images/.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawerServlets {

	/** The feedback received, each the app's Advice JSON. */
	public static final List<String> advices = new ArrayList<>();
	/** Follower id -> ids of the users followed. */
	private static final Map<Integer, Set<Integer>> follows = new HashMap<>();
	private static JsonObject version;

	static void register() {
		advices.clear();
		follows.clear();
		holdVersion(1, 1);
		StandInServer.servlet("GetTouchUsersServlet", DrawerServlets::touchUsers);
		StandInServer.servlet("ModifySuperScholarServlet", DrawerServlets::modify);
		StandInServer.servlet("UpdateHeadImageServlet", p -> set(p.get("userId"), "headPic", p.get("headPic"), "1"));
		StandInServer.servlet("SaveChannelIdServlet", p -> set(p.get("userid"), "channelId", p.get("channelid"), "1"));
		StandInServer.servlet("LocationServlet", p -> {
			JsonObject location = JsonParser.parseString(p.get("location")).getAsJsonObject();
			return set(location.get("userId").getAsString(), "location",
					location.get("lat").getAsDouble() + "," + location.get("lng").getAsDouble(), "ok");
		});
		StandInServer.servlet("SubmitFeedbackServlet", p -> {
			advices.add(p.get("advice"));
			return "1";
		});
		StandInServer.servlet("GetVersionServlet", p -> {
			JsonObject offered = version.deepCopy();
			offered.addProperty("apkUrl", StandInServer.base() + "/images/" + version.get("apkUrl").getAsString());
			return offered.toString();
		});
		StandInServer.servlet("GetUserByCellphone", p -> {
			JsonObject superScholar = UserServlets.byCellphone(p.get("cellphone"));
			return superScholar == null ? "500" : superScholar.get("user").toString();
		});
		StandInServer.servlet("GetUserInfoByIdServlet", p -> {
			JsonObject superScholar = user(p.get("userId"));
			return superScholar == null ? "500" : superScholar.toString();
		});
		// userid follows followedid: "1" = yes, "0" = no
		StandInServer.servlet("CheckIsFollowedServlet", p -> followed(p).contains(id(p.get("followedid"))) ? "1" : "0");
		StandInServer.servlet("FollowAddServlet", p -> follow(p, true));
		StandInServer.servlet("CancelFollowServlet", p -> follow(p, false));
		StandInServer.servlet("GetFollowsServlet", p -> String.valueOf(followers(id(p.get("userId")))));
		StandInServer.servlet("GetAttentionGuysServlet", DrawerServlets::attentionGuys);
	}

	/**
	 * Makes the stand-in offer version versionCode (name "1.<versionCode - 1>") with that
	 * controlType (1 = the app asks, 2 = forced), and serve its APK.
	 */
	public static void holdVersion(int versionCode, int controlType) {
		String apk = "SuperScholar_" + versionCode + ".apk";
		StandInServer.images.put(apk, ("stand-in APK of version " + versionCode).getBytes(StandardCharsets.UTF_8));
		version = new JsonObject();
		version.addProperty("id", versionCode);
		version.addProperty("versionCode", versionCode);
		version.addProperty("versionName", "1." + (versionCode - 1));
		version.addProperty("packageName", "com.android.android_superscholar");
		version.addProperty("controlType", controlType);
		version.addProperty("versionStatus", 1);
		version.addProperty("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		version.addProperty("apkUrl", apk);
	}

	private static Integer id(String id) {
		return id == null ? null : Integer.valueOf(id);
	}

	private static JsonObject user(String id) {
		return id == null ? null : UserServlets.byId(Integer.parseInt(id));
	}

	// sets the user's field and answers ok, or "500" when there is no such user
	private static String set(String userId, String field, String value, String ok) {
		JsonObject superScholar = user(userId);
		if (superScholar == null) {
			return "500";
		}
		superScholar.getAsJsonObject("user").addProperty(field, value);
		return ok;
	}

	// userId: [{id, name, icon}] of every user, for the IM's user infos
	private static String touchUsers(Map<String, String> params) {
		JsonArray infos = new JsonArray();
		for (JsonObject superScholar : UserServlets.all()) {
			JsonObject user = superScholar.getAsJsonObject("user");
			JsonObject info = new JsonObject();
			info.addProperty("id", user.get("id").getAsString());
			info.add("name", user.has("nickname") ? user.get("nickname") : user.get("cellphone"));
			info.add("icon", user.get("headPic"));
			infos.add(info);
		}
		return infos.toString();
	}

	// user = SuperScholar JSON {user{id, nickname, ...}, teacher{aboutMe, scoreInfo}, educations}
	private static String modify(Map<String, String> params) {
		JsonObject posted = JsonParser.parseString(params.get("user")).getAsJsonObject();
		JsonObject superScholar = user(posted.getAsJsonObject("user").get("id").getAsString());
		if (superScholar == null) {
			return "500";
		}
		copy(posted, superScholar, "user", "nickname", "nicknamePinyin", "age", "school", "eduBg", "schAddr", "goodSubjects");
		copy(posted, superScholar, "teacher", "aboutMe", "scoreInfo");
		superScholar.add("educations", posted.get("educations"));
		return "1";
	}

	private static void copy(JsonObject from, JsonObject to, String part, String... fields) {
		for (String field : fields) {
			JsonElement value = from.getAsJsonObject(part).get(field);
			if (value == null) {
				to.getAsJsonObject(part).remove(field);
			} else {
				to.getAsJsonObject(part).add(field, value);
			}
		}
	}

	private static Set<Integer> followed(Map<String, String> params) {
		return follows.computeIfAbsent(id(params.get("userid")), k -> new HashSet<>());
	}

	private static int followers(int userId) {
		int count = 0;
		for (Set<Integer> ids : follows.values()) {
			count += ids.contains(userId) ? 1 : 0;
		}
		return count;
	}

	// userid, followedid: "1" = done, "400" = no such user
	private static String follow(Map<String, String> params, boolean add) {
		JsonObject followed = user(params.get("followedid"));
		if (followed == null || user(params.get("userid")) == null) {
			return "400";
		}
		int followedId = id(params.get("followedid"));
		if (add) {
			followed(params).add(followedId);
		} else {
			followed(params).remove(followedId);
		}
		followed.getAsJsonObject("teacher").addProperty("starGrade", followers(followedId));
		return "1";
	}

	// userId, location "lat,lng": the users followed as [SimpleSSResultBean], or "500" = none
	private static String attentionGuys(Map<String, String> params) {
		JsonArray guys = new JsonArray();
		for (int id : follows.getOrDefault(id(params.get("userId")), new HashSet<>())) {
			JsonObject user = UserServlets.byId(id).getAsJsonObject("user");
			JsonObject guy = new JsonObject();
			guy.addProperty("userId", id);
			for (String[] field : new String[][] { { "name", "nickname" }, { "sex", "sex" }, { "school", "school" },
					{ "address", "schAddr" }, { "headPic", "headPic" }, { "subjectInfo", "goodSubjects" }, { "grade", "eduBg" } }) {
				guy.add(field[0], user.get(field[1]));
			}
			guy.addProperty("follow", followers(id));
			guy.addProperty("distance", user.has("location") ? LearnerHomeServlets.distance(params.get("location"), user.get("location").getAsString()) : 0);
			guys.add(guy);
		}
		return guys.size() == 0 ? "500" : guys.toString();
	}
}
