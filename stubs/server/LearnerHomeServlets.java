package server;

/*
 * Stand-in servlets for the learner's home tab (part of the stand-in for the app's own server, see
 * StandInServer): the tutors who teach a subject and grade (GetUserByConServlet) and the students
 * near the user (GetStudentsServlet), both answered from the users UserServlets keeps.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class LearnerHomeServlets {

	static void register() {
		StandInServer.servlet("GetUserByConServlet", LearnerHomeServlets::tutors);
		StandInServer.servlet("GetStudentsServlet", LearnerHomeServlets::students);
	}

	// selector = the app's SelectorBean, location = "lat,lng": the tutors with an opened favourite
	// subject of that subject and grade (全科目/全年级 = any), filtered by school (filterType 1) or
	// country (2) and sorted by sortType, as SimpleSSResultBean list; "500" = none
	private static String tutors(Map<String, String> params) {
		JsonObject selector = JsonParser.parseString(params.get("selector")).getAsJsonObject();
		String subject = text(selector, "subject"), grade = text(selector, "grade");
		int filterType = selector.get("filterType").getAsInt();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject superScholar : UserServlets.all()) {
			JsonObject user = superScholar.getAsJsonObject("user");
			JsonObject offer = null;
			for (JsonElement element : superScholar.getAsJsonArray("favoritSubjects")) {
				JsonObject fs = element.getAsJsonObject();
				if (offer == null && fs.get("opened").getAsBoolean()
						&& (subject.equals("全科目") || subject.equals(text(fs, "subject")))
						&& (grade.equals("全年级") || grade.equals(text(fs, "grade")))) {
					offer = fs;
				}
			}
			if (offer == null || filterType > 0
					&& !text(user, filterType == 1 ? "school" : "country").contains(text(selector, "filterValue"))) {
				continue;
			}
			JsonObject row = row(user);
			row.add("address", user.get("city"));
			row.addProperty("subjectInfo", text(offer, "subject") + " " + offer.get("price").getAsDouble() + "元/分钟");
			row.addProperty("grade", text(offer, "grade"));
			JsonElement follow = superScholar.getAsJsonObject("teacher").get("starGrade");
			row.addProperty("follow", follow == null ? 0 : follow.getAsInt());
			boolean located = !text(user, "location").isEmpty();
			row.addProperty("distance", located ? distance(params.get("location"), text(user, "location")) : 0);
			row.addProperty("located", located); // these two for sorting; the app reads no such fields
			row.add("offer", offer);
			rows.add(row);
		}
		Comparator<JsonObject> order;
		switch (selector.get("sortType").getAsInt()) {
			case 1: order = Comparator.comparingDouble(r -> r.get("located").getAsBoolean() ? r.get("distance").getAsDouble() : Double.MAX_VALUE); break;
			case 2: order = Comparator.comparingInt(r -> -r.get("follow").getAsInt()); break;
			case 3: order = Comparator.comparingDouble(r -> -r.getAsJsonObject("offer").get("price").getAsDouble()); break;
			case 4: order = Comparator.comparingDouble(r -> r.getAsJsonObject("offer").get("price").getAsDouble()); break;
			case 5: order = Comparator.comparing(r -> text(r.getAsJsonObject("offer"), "postTime"), Comparator.reverseOrder()); break;
			default: order = (a, b) -> 0;
		}
		rows.sort(order);
		return rows.isEmpty() ? "500" : rows.toString();
	}

	// selector = the app's StudentSelector: the users with a location, of that sex (默认 = any) and
	// logged in within the last `time` seconds (0 = any time), nearest first from the selector's
	// location, the first (refreshTime + 1) * maxCountPerTime of them, as LikeStudent list with
	// distance = their "lat,lng"; "500" = none
	private static String students(Map<String, String> params) {
		JsonObject selector = JsonParser.parseString(params.get("selector")).getAsJsonObject();
		String sex = text(selector, "sex");
		int time = selector.get("time").getAsInt();
		int count = (selector.get("refreshTime").getAsInt() + 1) * selector.get("maxCountPerTime").getAsInt();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject superScholar : UserServlets.all()) {
			JsonObject user = superScholar.getAsJsonObject("user");
			// the last login date, as UpdateLoginDateServlet keeps it in studyUrl, else the registration
			String loginDate = user.has("studyUrl") ? text(user, "studyUrl") : text(user, "registTime");
			if (text(user, "location").isEmpty() || !sex.equals("默认") && !sex.equals(text(user, "sex"))
					|| time > 0 && millis(loginDate) < System.currentTimeMillis() - time * 1000L) {
				continue;
			}
			JsonObject row = row(user);
			row.addProperty("distance", text(user, "location"));
			row.addProperty("loginDate", loginDate);
			rows.add(row);
		}
		rows.sort(Comparator.comparingDouble(r -> distance(text(selector, "location"), text(r, "distance"))));
		return rows.isEmpty() ? "500" : rows.subList(0, Math.min(count, rows.size())).toString();
	}

	// the user's part of a row of either list
	private static JsonObject row(JsonObject user) {
		JsonObject row = new JsonObject();
		row.add("userId", user.get("id"));
		row.add("name", user.get("nickname"));
		row.add("sex", user.get("sex"));
		row.add("school", user.get("school"));
		row.add("headPic", user.get("headPic"));
		return row;
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static long millis(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// metres between two "lat,lng" points on the earth
	static double distance(String from, String to) {
		String[] a = from.split(","), b = to.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(a[0])), lat2 = Math.toRadians(Double.parseDouble(b[0]));
		double dLng = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
