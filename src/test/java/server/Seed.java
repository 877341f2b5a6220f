package server;

import com.google.gson.JsonObject;

/**
 * Test-only seeding of the stand-in's users with data whose servlets (SubjectPostedServlet,
 * LocationServlet, ModifySuperScholarServlet) are not on this branch, and of a servlet's reply.
 */
public class Seed {

	/** Sets a field of the user's "user" JSON. */
	public static void user(String cellphone, String field, String value) {
		UserServlets.byCellphone(cellphone).getAsJsonObject("user").addProperty(field, value);
	}

	/** Makes the servlet answer every request with the text, as a server in trouble does. */
	public static void answer(String servlet, String text) {
		StandInServer.servlet(servlet, params -> text);
	}

	/** Adds a favourite subject, opened or closed, to the user's "favoritSubjects". */
	public static void subject(String cellphone, String subject, String grade, double price, String postTime, boolean opened) {
		JsonObject superScholar = UserServlets.byCellphone(cellphone);
		JsonObject fs = new JsonObject();
		fs.addProperty("id", superScholar.getAsJsonArray("favoritSubjects").size() + 1);
		fs.add("userId", superScholar.getAsJsonObject("user").get("id"));
		fs.addProperty("subject", subject);
		fs.addProperty("grade", grade);
		fs.addProperty("price", price);
		fs.addProperty("postTime", postTime);
		fs.addProperty("opened", opened);
		superScholar.getAsJsonArray("favoritSubjects").add(fs);
		superScholar.getAsJsonObject("user").addProperty("isSubjectPosted", true);
	}
}
