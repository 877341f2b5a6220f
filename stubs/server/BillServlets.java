package server;

/*
 * Stand-in servlets for the bills (booked lessons; part of the stand-in for the app's own server,
 * see StandInServer): a learner's booking (SubmitDateSubjectServlet) and a user's bills on either
 * side (GetDateSubjectServlet). Each bill is kept once, as the app's DateSubject JSON with both
 * sides' ids, cellphones and head pictures; BillStatusChangedServlet changes its status.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BillServlets {

	private static final List<JsonObject> bills = new ArrayList<>();

	static void register() {
		bills.clear();
		StandInServer.servlet("SubmitDateSubjectServlet", BillServlets::submit);
		StandInServer.servlet("GetDateSubjectServlet", BillServlets::ofUser);
		StandInServer.servlet("BillStatusChangedServlet", BillServlets::statusChanged);
	}

	/** The bill with that id, or null. */
	static JsonObject byId(int id) {
		return id < 1 || id > bills.size() ? null : bills.get(id - 1);
	}

	// dateSubject = the app's DateSubject JSON (userCId = learner, teacherCId = tutor): the new
	// bill's id, waiting for the tutor (status 0, unread); "0" = no such learner or tutor
	private static String submit(Map<String, String> params) {
		JsonObject bill = JsonParser.parseString(params.get("dateSubject")).getAsJsonObject();
		JsonObject learner = UserServlets.byId(bill.get("userCId").getAsInt());
		JsonObject tutor = UserServlets.byId(bill.get("teacherCId").getAsInt());
		if (learner == null || tutor == null) {
			return "0";
		}
		bill.addProperty("id", bills.size() + 1);
		bill.addProperty("status", 0);
		bill.addProperty("readStatus", 0);
		bill.add("learnCellphone", learner.getAsJsonObject("user").get("cellphone"));
		bill.add("ssCellphone", tutor.getAsJsonObject("user").get("cellphone"));
		bills.add(bill);
		// the tutor learns of it through the IM command "date"
		ImRelay.sendCommand(tutor.getAsJsonObject("user").get("id").getAsInt(), "date", bill.toString());
		return String.valueOf(bills.size());
	}

	// cellphone: the bills where the user is the learner or the tutor, as DateSubject list; "500" = none
	private static String ofUser(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (JsonObject bill : bills) {
			if (bill.get("learnCellphone").getAsString().equals(params.get("cellphone"))
					|| bill.get("ssCellphone").getAsString().equals(params.get("cellphone"))) {
				list.add(bill);
			}
		}
		return list.size() == 0 ? "500" : list.toString();
	}

	// dateSubject = the bill's DateSubject JSON carrying its new status and class time: "1" = changed;
	// "1001" = the learner cancelled it before the tutor answered, "1002" = the tutor accepted it
	// before the learner cancelled; "0" = no such bill, or no longer waiting to be answered
	private static String statusChanged(Map<String, String> params) {
		JsonObject change = JsonParser.parseString(params.get("dateSubject")).getAsJsonObject();
		JsonObject bill = byId(change.get("id").getAsInt());
		if (bill == null) {
			return "0";
		}
		int from = bill.get("status").getAsInt(), to = change.get("status").getAsInt();
		if (to <= 3 && from != 0) { // accepting (1), refusing (2) and cancelling (3) answer a waiting bill
			return from == 3 ? "1001" : from == 1 ? "1002" : "0";
		}
		bill.addProperty("status", to);
		bill.add("classTime", change.get("classTime"));
		// the other side (the tutor for the learner's 3 and 5, else the learner) learns it through the IM command "dateChanged"
		ImRelay.sendCommand(bill.get(to == 3 || to == 5 ? "teacherCId" : "userCId").getAsInt(), "dateChanged", bill.toString());
		return "1";
	}
}
