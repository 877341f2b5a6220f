package server;

/*
 * Stand-in servlets for friends and groups (part of the stand-in for the app's own server, see
 * StandInServer). Friends are kept as pairs of user ids and answered as the app's z_news Friend
 * JSON; friend requests, answers and removals reach the other user as IM system messages through
 * ImRelay. Groups are kept as the app's Groups JSON with their members (the leader first); after
 * every change each user's "createdGroups" and "joinedGroups" in its SuperScholar JSON are made
 * anew, so that a login brings them.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContactServlets {

	private static final Set<String> friendships = new HashSet<>();
	private static final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
	private static final Map<Integer, List<Integer>> members = new LinkedHashMap<>();
	private static int nextGroupId;

	static void register() {
		friendships.clear();
		groups.clear();
		members.clear();
		nextGroupId = 1;
		StandInServer.servlet("SearchFriendsServlet", ContactServlets::searchFriends);
		StandInServer.servlet("InviteFriendServlet", ContactServlets::inviteFriend);
		StandInServer.servlet("SaveFriendRelationServlet", ContactServlets::saveFriendRelation);
		StandInServer.servlet("GetMyFriendsServlet", ContactServlets::getMyFriends);
		StandInServer.servlet("GetFriendServlet", ContactServlets::getFriend);
		StandInServer.servlet("RemoveFriendServlet", ContactServlets::removeFriend);
		StandInServer.servlet("CreateGroupServlet", ContactServlets::createGroup);
		StandInServer.servlet("GetMyGroupsServlet", ContactServlets::getMyGroups);
		StandInServer.servlet("SearchGroupToJoinServlet", ContactServlets::searchGroupToJoin);
		StandInServer.servlet("JoinInGroupServlet", ContactServlets::joinInGroup);
		StandInServer.servlet("GetGroupInfoByIdServlet", ContactServlets::getGroupInfoById);
		StandInServer.servlet("ModifyGroupServlet", ContactServlets::modifyGroup);
		StandInServer.servlet("ExitGroupServlet", ContactServlets::exitGroup);
		StandInServer.servlet("DismissGroupServlet", ContactServlets::dismissGroup);
	}

	private static String pair(String a, String b) {
		return Integer.parseInt(a) < Integer.parseInt(b) ? a + "-" + b : b + "-" + a;
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	// the user as the app's Friend; searchKey is the first letter (lower case) of the nickname's pinyin, else '★'
	private static JsonObject friend(JsonObject user) {
		String pinyin = text(user, "nicknamePinyin").isEmpty() ? text(user, "nickname") : text(user, "nicknamePinyin");
		char key = pinyin.isEmpty() ? '★' : Character.toLowerCase(pinyin.charAt(0));
		JsonObject friend = new JsonObject();
		friend.addProperty("userId", text(user, "id"));
		friend.addProperty("nickname", text(user, "nickname"));
		friend.addProperty("nicknamePinyin", pinyin);
		friend.addProperty("portrait", text(user, "headPic"));
		friend.addProperty("searchKey", key >= 'a' && key <= 'z' ? key : '★');
		friend.addProperty("add", true);
		return friend;
	}

	private static JsonObject user(String id) {
		JsonObject superScholar = UserServlets.byId(Integer.parseInt(id));
		return superScholar == null ? null : superScholar.getAsJsonObject("user");
	}

	// the ContactNotificationMessage in the extra of the app's TextMessage JSON
	private static JsonObject notice(String operation) {
		return JsonParser.parseString(text(JsonParser.parseString(operation).getAsJsonObject(), "extra")).getAsJsonObject();
	}

	// searchKey (part of a nickname or a whole cellphone), userId: the other users found, "" = none
	private static String searchFriends(Map<String, String> params) {
		String key = params.getOrDefault("searchKey", "");
		JsonArray found = new JsonArray();
		for (JsonObject superScholar : UserServlets.all()) {
			JsonObject user = superScholar.getAsJsonObject("user");
			if (!key.isEmpty() && !text(user, "id").equals(params.get("userId"))
					&& (text(user, "nickname").contains(key) || text(user, "cellphone").equals(key))) {
				found.add(friend(user));
			}
		}
		return found.size() == 0 ? "" : found.toString();
	}

	// operation (TextMessage JSON with a "Request" notice), id, name, icon: relayed to the target; "1"
	private static String inviteFriend(Map<String, String> params) {
		ImRelay.deliverSystemText(text(notice(params.get("operation")), "targetUserId"), params.get("id"),
				params.get("operation"), params.get("name"), params.get("icon"));
		return "1";
	}

	// operation (TextMessage JSON with an "AcceptResponse" or "RejectResponse" notice), id, name, icon:
	// relayed to the requester; an accepted request makes them friends and answers the requester as Friend
	private static String saveFriendRelation(Map<String, String> params) {
		JsonObject notice = notice(params.get("operation"));
		String requester = text(notice, "targetUserId");
		ImRelay.deliverSystemText(requester, params.get("id"), params.get("operation"), params.get("name"), params.get("icon"));
		if (!"AcceptResponse".equals(text(notice, "operation"))) {
			return "1";
		}
		friendships.add(pair(params.get("id"), requester));
		return friend(user(requester)).toString();
	}

	// userId: the user's friends as a JSON list
	private static String getMyFriends(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (JsonObject superScholar : UserServlets.all()) {
			JsonObject user = superScholar.getAsJsonObject("user");
			if (!text(user, "id").equals(params.get("userId")) && friendships.contains(pair(params.get("userId"), text(user, "id")))) {
				list.add(friend(user));
			}
		}
		return list.toString();
	}

	// userId, friendId: the friend as Friend, "500" = not friends
	private static String getFriend(Map<String, String> params) {
		return friendships.contains(pair(params.get("userId"), params.get("friendId")))
				? friend(user(params.get("friendId"))).toString() : "500";
	}

	// friendId, userId, name, icon, operation (TextMessage JSON with a "deleted" notice): "1"
	private static String removeFriend(Map<String, String> params) {
		friendships.remove(pair(params.get("userId"), params.get("friendId")));
		ImRelay.deliverSystemText(params.get("friendId"), params.get("userId"), params.get("operation"),
				params.get("name"), params.get("icon"));
		return "1";
	}

	/** The ids of the group's members, none if there is no such group. */
	static List<Integer> members(int groupId) {
		return new ArrayList<>(members.getOrDefault(groupId, new ArrayList<>()));
	}

	// each user's createdGroups (led) and joinedGroups (member, not leader) made anew
	private static void syncUsers() {
		for (JsonObject superScholar : UserServlets.all()) {
			int id = superScholar.getAsJsonObject("user").get("id").getAsInt();
			JsonArray created = new JsonArray();
			JsonArray joined = new JsonArray();
			for (JsonObject group : groups.values()) {
				group.addProperty("count", members.get(group.get("id").getAsInt()).size());
				if (group.get("leaderId").getAsInt() == id) {
					created.add(group.deepCopy());
				} else if (members.get(group.get("id").getAsInt()).contains(id)) {
					joined.add(group.deepCopy());
				}
			}
			superScholar.add("createdGroups", created);
			superScholar.add("joinedGroups", joined);
		}
	}

	// group (Groups JSON): the new group's id
	private static String createGroup(Map<String, String> params) {
		JsonObject group = JsonParser.parseString(params.get("group")).getAsJsonObject();
		int id = nextGroupId++;
		group.addProperty("id", id);
		groups.put(id, group);
		members.put(id, new ArrayList<>(List.of(group.get("leaderId").getAsInt())));
		syncUsers();
		return String.valueOf(id);
	}

	// userId: {createdGroups, joinedGroups} of the user
	private static String getMyGroups(Map<String, String> params) {
		JsonObject superScholar = UserServlets.byId(Integer.parseInt(params.get("userId")));
		JsonObject total = new JsonObject();
		total.add("createdGroups", superScholar.get("createdGroups"));
		total.add("joinedGroups", superScholar.get("joinedGroups"));
		return total.toString();
	}

	// userId: the groups the user is not in, as a JSON list
	private static String searchGroupToJoin(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (JsonObject group : groups.values()) {
			if (!members.get(group.get("id").getAsInt()).contains(Integer.parseInt(params.get("userId")))) {
				list.add(group);
			}
		}
		return list.toString();
	}

	// groupId, userId: "1" = joined, "0" = no such group or full
	private static String joinInGroup(Map<String, String> params) {
		List<Integer> list = members.get(Integer.parseInt(params.get("groupId")));
		int userId = Integer.parseInt(params.get("userId"));
		if (list == null || list.size() >= 500) {
			return "0";
		}
		if (!list.contains(userId)) {
			list.add(userId);
		}
		syncUsers();
		return "1";
	}

	// groupId, userId: {group, isJoined}, "0" = the group was dismissed (or never was)
	private static String getGroupInfoById(Map<String, String> params) {
		int groupId = Integer.parseInt(params.get("groupId"));
		if (!groups.containsKey(groupId)) {
			return "0";
		}
		JsonObject result = new JsonObject();
		result.add("group", groups.get(groupId));
		result.addProperty("isJoined", members.get(groupId).contains(Integer.parseInt(params.get("userId"))));
		return result.toString();
	}

	// group (Groups JSON): name, introduce, groupPic and type changed; "1", "0" = no such group
	private static String modifyGroup(Map<String, String> params) {
		JsonObject changed = JsonParser.parseString(params.get("group")).getAsJsonObject();
		JsonObject group = groups.get(changed.get("id").getAsInt());
		if (group == null) {
			return "0";
		}
		for (String key : new String[] { "name", "introduce", "groupPic", "type" }) {
			group.add(key, changed.get(key));
		}
		syncUsers();
		return "1";
	}

	// groupId, userId: "1" = left, "0" = not a member
	private static String exitGroup(Map<String, String> params) {
		int groupId = Integer.parseInt(params.get("groupId"));
		Integer userId = Integer.valueOf(params.get("userId"));
		if (!groups.containsKey(groupId) || !members.get(groupId).remove(userId)) {
			return "0";
		}
		syncUsers();
		return "1";
	}

	// groupId, userId (the leader): "1" = dismissed, "0" otherwise
	private static String dismissGroup(Map<String, String> params) {
		int groupId = Integer.parseInt(params.get("groupId"));
		if (!groups.containsKey(groupId) || groups.get(groupId).get("leaderId").getAsInt() != Integer.parseInt(params.get("userId"))) {
			return "0";
		}
		groups.remove(groupId);
		members.remove(groupId);
		syncUsers();
		return "1";
	}
}
