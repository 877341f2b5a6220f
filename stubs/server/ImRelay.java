package server;

/*
 * Stand-in for the IM service's server side (part of the stand-in server, see StandInServer): the
 * IM stand-in of the app (io.rong.imlib.RongIMClient) connects, sends and polls here.
 *   ImConnect  token "<userId>:..."  -> session "<userId>:<random>", "" = no such user; the user's
 *                                       earlier session is then kicked
 *   ImSend     session, type (PRIVATE/GROUP/SYSTEM), targetId, objectName, content (JSON)
 *                                    -> "1"; the message goes to the other user or every other
 *                                       group member
 *   ImPoll     session               -> JSON array of the messages waiting for the user, "kicked"
 *                                       when another connection took over, "" = unknown session
 * Each message is {type, targetId (the conversation on the receiver's side), senderUserId,
 * objectName, content}. Other servlets send through deliver and sendCommand.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ImRelay {

	private static final Map<String, String> sessions = new HashMap<>();
	private static final Map<String, JsonArray> mailboxes = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();

	static synchronized void register() {
		sessions.clear();
		mailboxes.clear();
		StandInServer.servlet("ImConnect", ImRelay::connect);
		StandInServer.servlet("ImSend", ImRelay::send);
		StandInServer.servlet("ImPoll", ImRelay::poll);
	}

	private static synchronized String connect(Map<String, String> params) {
		String userId = params.getOrDefault("token", "").split(":", 2)[0].trim();
		if (!userId.matches("\\d+") || UserServlets.byId(Integer.parseInt(userId)) == null) {
			return "";
		}
		String session = userId + ":" + Long.toHexString(random.nextLong());
		sessions.put(userId, session);
		return session;
	}

	private static synchronized String send(Map<String, String> params) {
		String session = params.getOrDefault("session", "");
		String sender = session.split(":", 2)[0];
		if (!session.equals(sessions.get(sender))) {
			return "kicked";
		}
		String type = params.get("type");
		String targetId = params.get("targetId");
		JsonObject content = JsonParser.parseString(params.get("content")).getAsJsonObject();
		if ("GROUP".equals(type)) {
			for (int member : ContactServlets.members(Integer.parseInt(targetId))) {
				if (!String.valueOf(member).equals(sender)) {
					deliver(String.valueOf(member), type, targetId, sender, params.get("objectName"), content);
				}
			}
		} else {
			deliver(targetId, type, sender, sender, params.get("objectName"), content);
		}
		return "1";
	}

	private static synchronized String poll(Map<String, String> params) {
		String session = params.getOrDefault("session", "");
		String userId = session.split(":", 2)[0];
		String current = sessions.get(userId);
		if (current == null) {
			return "";
		} else if (!current.equals(session)) {
			return "kicked";
		}
		JsonArray waiting = mailboxes.remove(userId);
		return waiting == null ? "[]" : waiting.toString();
	}

	/** Keeps a message for the user until the user's IM client polls. */
	static synchronized void deliver(String toUserId, String type, String targetId, String senderUserId,
			String objectName, JsonObject content) {
		JsonObject message = new JsonObject();
		message.addProperty("type", type);
		message.addProperty("targetId", targetId);
		message.addProperty("senderUserId", senderUserId);
		message.addProperty("objectName", objectName);
		message.add("content", content);
		mailboxes.computeIfAbsent(toUserId, id -> new JsonArray()).add(message);
	}

	/** A system text message (its JSON as the app builds it) from a user, with that user's name and picture. */
	static void deliverSystemText(String toUserId, String fromUserId, String textJson, String name, String icon) {
		JsonObject text = JsonParser.parseString(textJson).getAsJsonObject();
		JsonObject userInfo = new JsonObject();
		userInfo.addProperty("userId", fromUserId);
		userInfo.addProperty("name", name);
		userInfo.addProperty("portraitUri", icon);
		text.add("userInfo", userInfo);
		deliver(toUserId, "SYSTEM", fromUserId, fromUserId, "RC:TxtMsg", text);
	}

	/** Sends the user a command message (e.g. "date" with a DateSubject's JSON as data). */
	public static void sendCommand(int toUserId, String name, String data) {
		JsonObject command = new JsonObject();
		command.addProperty("name", name);
		command.addProperty("data", data);
		deliver(String.valueOf(toUserId), "SYSTEM", "system", "system", "RC:CmdNtf", command);
	}
}
