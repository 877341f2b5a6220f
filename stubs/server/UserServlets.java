package server;

/*
 * Stand-in servlets for the accounts (part of the stand-in for the app's own server, see
 * StandInServer): registration (NormalRegistServlet, RegistDoneServlet) and login (Login,
 * LoginedServlet). Each user is kept in memory as the app's SuperScholar JSON ("user", "teacher",
 * "educations", "favoritSubjects", "createdGroups", "joinedGroups"), by cellphone; the other
 * servlets find users through byId/byCellphone/all. The password is kept as the MD5 hex the app
 * also stores (util.Data.getHashKeyForDisk), so that the app's later login from its local copy
 * compares equal.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserServlets {

	private static final Map<String, JsonObject> users = new LinkedHashMap<>();
	private static int nextId;

	static void register() {
		users.clear();
		nextId = 1;
		StandInServer.servlet("NormalRegistServlet", UserServlets::normalRegist);
		StandInServer.servlet("RegistDoneServlet", UserServlets::registDone);
		StandInServer.servlet("Login", UserServlets::login);
		StandInServer.servlet("LoginedServlet", UserServlets::logined);
	}

	// cellphone: "871" = already registered, "1" = free to register
	private static String normalRegist(Map<String, String> params) {
		return users.containsKey(params.get("cellphone")) ? "871" : "1";
	}

	// user = the app's User JSON with the password in plain text: "1" = registered, "871" = already registered
	private static String registDone(Map<String, String> params) {
		JsonObject user = JsonParser.parseString(params.get("user")).getAsJsonObject();
		String cellphone = user.get("cellphone").getAsString();
		if (users.containsKey(cellphone)) {
			return "871";
		}
		user.addProperty("id", nextId++);
		user.addProperty("secret", md5(user.get("secret").getAsString()));
		user.addProperty("registTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject superScholar = new JsonObject();
		superScholar.add("user", user);
		JsonObject teacher = new JsonObject();
		teacher.addProperty("userId", user.get("id").getAsInt());
		superScholar.add("teacher", teacher);
		for (String list : new String[] { "educations", "favoritSubjects", "createdGroups", "joinedGroups" }) {
			superScholar.add(list, new JsonArray());
		}
		users.put(cellphone, superScholar);
		return "1";
	}

	/** The SuperScholar JSON of the user with that cellphone, or null. */
	static JsonObject byCellphone(String cellphone) {
		return cellphone == null ? null : users.get(cellphone);
	}

	/** The SuperScholar JSON of the user with that id, or null. */
	static JsonObject byId(int id) {
		for (JsonObject superScholar : users.values()) {
			if (superScholar.getAsJsonObject("user").get("id").getAsInt() == id) {
				return superScholar;
			}
		}
		return null;
	}

	/** Every user's SuperScholar JSON, in the order they registered. */
	static Collection<JsonObject> all() {
		return users.values();
	}

	// cellphone, secret (plain text): the user's SuperScholar JSON, "1" = IM token just made, or "881" = wrong cellphone or password
	private static String login(Map<String, String> params) {
		JsonObject superScholar = users.get(params.get("cellphone"));
		String secret = params.get("secret");
		if (superScholar == null || secret == null
				|| !md5(secret).equals(superScholar.getAsJsonObject("user").get("secret").getAsString())) {
			return "881";
		}
		JsonObject user = superScholar.getAsJsonObject("user");
		if (!user.has("rongYunToken")) { // the IM token is made on the first login: "1", and the app logs in again
			user.addProperty("rongYunToken", user.get("id").getAsInt() + ":" + UUID.randomUUID());
			return "1";
		}
		return superScholar.toString();
	}

	// cellphone of the user logged in on the device: the user's SuperScholar JSON, or "881" = no such user
	private static String logined(Map<String, String> params) {
		JsonObject superScholar = users.get(params.get("cellphone"));
		return superScholar == null ? "881" : superScholar.toString();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
