package server;

/*
 * Stand-in servlets of the scholar home (part of the stand-in for the app's own server, see
 * StandInServer): the banner pictures and pages under /LearnTop/client/; the taught subjects, kept
 * in each user's "favoritSubjects" (FavoriteSubject JSON, "opened" = offered); the certification
 * material; and the stand-ins for the two outside ID card APIs (/idcard/index, answered as
 * IDCardSearchBean, and /IdCardPhoto/VerifyAndInfo, answered as IDCard), which read the answer
 * from the number itself as GB 11643 lays it out: the check digit, the birth date in digits 7-14
 * and the sex in digit 17 (odd = male).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ScholarServlets {

	/** The certification pictures each user submitted (Identification JSON), by user id. */
	static final Map<Integer, JsonArray> identifications = new HashMap<>();
	private static final Map<String, byte[]> client = new HashMap<>();
	private static int nextSubjectId;

	static void register(HttpServer server) throws IOException {
		identifications.clear();
		nextSubjectId = 1;
		String[] titles = { "加入学霸说", "择师有道", "互帮互助互利共赢", "我们一起做学霸" };
		for (int i = 0; i < 4; i++) {
			client.put("xueba_house_" + (char) ('a' + i) + ".jpg", StandInServer.solidJpeg(720, 300, Color.getHSBColor(i / 4f, 0.5f, 0.9f)));
			client.put("xueba_animatoin_index_" + (char) ('a' + i) + ".html",
					("<html><body><h1>" + titles[i] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		StandInServer.servlet("SubjectPostedServlet", ScholarServlets::subjectPosted);
		StandInServer.servlet("UpdateFavoriteSubjectServlet", ScholarServlets::updateFavoriteSubject);
		StandInServer.servlet("ChangeStatusFavoriteSubjectServlet", ScholarServlets::changeStatusFavoriteSubject);
		StandInServer.servlet("DeleteFavoriteSubjectServlet", ScholarServlets::deleteFavoriteSubject);
		StandInServer.servlet("SuperScholarConfirmServlet", ScholarServlets::superScholarConfirm);
		StandInServer.servlet("SubmitIdentifyServlet", ScholarServlets::submitIdentify);
		server.createContext("/LearnTop/client/", ScholarServlets::client);
		server.createContext("/idcard/index", ScholarServlets::idCard);
		server.createContext("/IdCardPhoto/VerifyAndInfo", ScholarServlets::idCard);
	}

	// sub = FavoriteSubject JSON of a new subject: its new id
	private static String subjectPosted(Map<String, String> params) {
		JsonObject subject = JsonParser.parseString(params.get("sub")).getAsJsonObject();
		subject.addProperty("id", nextSubjectId++);
		JsonObject superScholar = UserServlets.byId(subject.get("userId").getAsInt());
		superScholar.getAsJsonArray("favoritSubjects").add(subject);
		posted(superScholar);
		return subject.get("id").getAsString();
	}

	// subject = FavoriteSubject JSON with its id: "1" = subject, grade and price changed, "0" = no such subject
	private static String updateFavoriteSubject(Map<String, String> params) {
		JsonObject changed = JsonParser.parseString(params.get("subject")).getAsJsonObject();
		JsonObject subject = subject(changed.get("id").getAsInt());
		if (subject == null) {
			return "0";
		}
		for (String key : new String[] { "subject", "grade", "price" }) {
			subject.add(key, changed.get(key));
		}
		return "1";
	}

	// id, isopen ("true"/"false"): "1" = changed, "0" = no such subject
	private static String changeStatusFavoriteSubject(Map<String, String> params) {
		JsonObject subject = subject(Integer.parseInt(params.get("id")));
		if (subject == null) {
			return "0";
		}
		subject.addProperty("opened", Boolean.parseBoolean(params.get("isopen")));
		posted(UserServlets.byId(subject.get("userId").getAsInt()));
		return "1";
	}

	// id, userId: "1" = deleted, "0" = the user has no such subject
	private static String deleteFavoriteSubject(Map<String, String> params) {
		JsonObject superScholar = UserServlets.byId(Integer.parseInt(params.get("userId")));
		JsonObject subject = subject(Integer.parseInt(params.get("id")));
		if (superScholar == null || !superScholar.getAsJsonArray("favoritSubjects").remove(subject)) {
			return "0";
		}
		posted(superScholar);
		return "1";
	}

	// the user's "isSubjectPosted": whether any of its subjects is open, as FavoriteSubjectDao keeps it
	private static void posted(JsonObject superScholar) {
		boolean posted = false;
		for (JsonElement subject : superScholar.getAsJsonArray("favoritSubjects")) {
			posted |= subject.getAsJsonObject().get("opened").getAsBoolean();
		}
		superScholar.getAsJsonObject("user").addProperty("isSubjectPosted", posted);
	}

	private static JsonObject subject(int id) {
		for (JsonObject superScholar : UserServlets.all()) {
			for (JsonElement subject : superScholar.getAsJsonArray("favoritSubjects")) {
				if (subject.getAsJsonObject().get("id").getAsInt() == id) {
					return subject.getAsJsonObject();
				}
			}
		}
		return null;
	}

	// idInfo = the user's SuperScholar JSON after the first certification step: "ok" = its
	// certification details (identityStatus 1 = under review) kept, "error" = no such user
	private static String superScholarConfirm(Map<String, String> params) {
		JsonObject user = JsonParser.parseString(params.get("idInfo")).getAsJsonObject().getAsJsonObject("user");
		JsonObject superScholar = UserServlets.byId(user.get("id").getAsInt());
		if (superScholar == null) {
			return "error";
		}
		for (String key : new String[] { "name", "idNo", "sex", "country", "school", "schAddr", "identityStatus" }) {
			if (user.has(key)) {
				superScholar.getAsJsonObject("user").add(key, user.get(key));
			}
		}
		return "ok";
	}

	// identifications = IdentificationsResult JSON (the URLs of the card pictures): "ok"
	private static String submitIdentify(Map<String, String> params) {
		for (JsonElement identification : JsonParser.parseString(params.get("identifications")).getAsJsonObject().getAsJsonArray("list")) {
			identifications.computeIfAbsent(identification.getAsJsonObject().get("userId").getAsInt(), id -> new JsonArray())
					.add(identification);
		}
		return "ok";
	}

	private static void client(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/LearnTop/client/".length());
		byte[] file = client.get(name);
		System.out.println("[stand-in] GET " + exchange.getRequestURI());
		StandInServer.reply(exchange, file == null ? 404 : 200, name.endsWith(".jpg") ? "image/jpeg" : "text/html;charset=UTF-8",
				file == null ? new byte[0] : file);
	}

	// the ID card number in cardno (lookup, GET) or idcard (check, POST form)
	private static void idCard(HttpExchange exchange) throws IOException {
		String cardNo = "";
		String form = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			if (pair.startsWith("cardno=") || pair.startsWith("idcard=")) {
				cardNo = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
			}
		}
		System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + cardNo);
		String birthday = birthday(cardNo);
		boolean male = birthday != null && (cardNo.charAt(16) - '0') % 2 == 1;
		JsonObject answer = new JsonObject();
		JsonObject holder = new JsonObject();
		if (exchange.getRequestURI().getPath().startsWith("/idcard/")) {
			answer.addProperty("resultcode", birthday == null ? 203 : 200);
			answer.addProperty("reason", birthday == null ? "no such ID card number" : "ok");
			holder.addProperty("sex", male ? "男" : "女");
			answer.add("result", birthday == null ? null : holder);
		} else {
			JsonObject result = new JsonObject();
			result.addProperty("code", birthday == null ? 1002 : 1000);
			answer.add("result", result);
			holder.addProperty("sex", male ? "M" : "F");
			answer.add("idCardInfo", birthday == null ? null : holder);
		}
		holder.addProperty("birthday", birthday);
		answer.addProperty("error_code", 0);
		StandInServer.reply(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	// the birth date ("yyyy-MM-dd") of a valid 18-character number, else null
	private static String birthday(String cardNo) {
		if (!cardNo.matches("\\d{17}[\\dX]")) {
			return null;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (cardNo.charAt(i) - '0') * weights[i];
		}
		if ("10X98765432".charAt(sum % 11) != cardNo.charAt(17)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date birth = format.parse(cardNo.substring(6, 14));
			return birth.after(new Date()) ? null : new SimpleDateFormat("yyyy-MM-dd").format(birth);
		} catch (ParseException e) {
			return null;
		}
	}
}
