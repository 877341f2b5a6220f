package server;

/*
 * Stand-in servlets for the study circle (part of the stand-in for the app's own server, see
 * StandInServer): blogs (the app's BlogBean JSON), their comments (CommentBean JSON, a reply keeps
 * the id of the comment it answers in replyCriticismId) and praise counts, kept in memory. The
 * pictures of a blog are the uploads named in its contentImages. Authors' nickname, school and head
 * picture are read from their users (UserServlets.byId) when answering, so profile changes show.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class BlogServlets {

	private static final List<JsonObject> blogs = new ArrayList<>();
	private static final List<JsonObject> comments = new ArrayList<>();
	private static int nextId;

	static void register() {
		blogs.clear();
		comments.clear();
		nextId = 1;
		StandInServer.servlet("PostBlogServlet", BlogServlets::postBlog);
		StandInServer.servlet("GetBlogsServlet", p -> page(p, b -> true, false));
		StandInServer.servlet("GetMyBlogsServlet", p -> page(p, b -> b.get("userId").getAsInt() == json(p.get("selector")).get("lastItemId").getAsInt(), true));
		StandInServer.servlet("GetBlogByIdServlet", p -> blog(Integer.parseInt(p.get("blogId"))) == null ? "500" : result(blog(Integer.parseInt(p.get("blogId")))).toString());
		StandInServer.servlet("UpdateBlogPraisedServlet", BlogServlets::praise);
		StandInServer.servlet("DeleteBlogServlet", BlogServlets::deleteBlog);
		StandInServer.servlet("SaveCommentServlet", BlogServlets::saveComment);
		StandInServer.servlet("DeleteCommentServlet", p -> comments.removeIf(c -> c.get("id").getAsInt() == json(p.get("comment")).get("id").getAsInt()) ? "1" : "0");
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static JsonObject blog(int id) {
		for (JsonObject blog : blogs) {
			if (blog.get("id").getAsInt() == id) {
				return blog;
			}
		}
		return null;
	}

	// blog = BlogBean JSON: the new blog's id, or "500" = unknown author
	private static String postBlog(Map<String, String> params) {
		JsonObject blog = json(params.get("blog"));
		if (UserServlets.byId(blog.get("userId").getAsInt()) == null) {
			return "500";
		}
		blog.addProperty("id", nextId++);
		blog.addProperty("goodClicked", 0);
		blogs.add(blog);
		return blog.get("id").getAsString();
	}

	/*
	 * selector = BlogPageSelector JSON: newest first, the first (refreshTime + 1) * queryCount blogs
	 * (the app replaces its list with each answer, so a further page brings the earlier ones again);
	 * as BlogBean or, withComments, as {blog, comments}; "500" = none (GetMyBlogsServlet).
	 */
	private static String page(Map<String, String> params, Predicate<JsonObject> which, boolean withComments) {
		JsonObject selector = json(params.get("selector"));
		int count = (selector.get("refreshTime").getAsInt() + 1) * selector.get("queryCount").getAsInt();
		JsonArray page = new JsonArray();
		for (int i = blogs.size() - 1; i >= 0 && page.size() < count; i--) {
			if (which.test(blogs.get(i))) {
				page.add(withComments ? result(blogs.get(i)) : withAuthor(blogs.get(i)));
			}
		}
		return withComments && page.size() == 0 ? "500" : page.toString();
	}

	// BlogResultBean JSON: the blog and its comments, oldest first
	private static JsonObject result(JsonObject blog) {
		JsonObject result = new JsonObject();
		result.add("blog", withAuthor(blog));
		JsonArray list = new JsonArray();
		for (JsonObject comment : comments) {
			if (comment.get("blogId").equals(blog.get("id"))) {
				list.add(withAuthor(comment));
			}
		}
		result.add("comments", list);
		return result;
	}

	// a copy of the blog or comment with its author's nickname, school, head picture and, for a blog, its comment count
	private static JsonObject withAuthor(JsonObject item) {
		JsonObject copy = item.deepCopy();
		JsonObject author = UserServlets.byId(item.get("userId").getAsInt());
		if (author != null) {
			JsonObject user = author.getAsJsonObject("user");
			for (String[] keys : new String[][] { { "nickName", "nickname" }, { "school", "school" }, { "headPic", "headPic" } }) {
				copy.add(keys[0], user.get(keys[1]));
			}
		}
		if (!item.has("blogId")) {
			copy.addProperty("commentCount", comments.stream().filter(c -> c.get("blogId").equals(item.get("id"))).count());
		}
		return copy;
	}

	// blogId: "1" = one more praise, "0" = no such blog
	private static String praise(Map<String, String> params) {
		JsonObject blog = blog(Integer.parseInt(params.get("blogId")));
		if (blog == null) {
			return "0";
		}
		blog.addProperty("goodClicked", blog.get("goodClicked").getAsInt() + 1);
		return "1";
	}

	// blogId: "1" = the blog and its comments are gone, "0" = no such blog
	private static String deleteBlog(Map<String, String> params) {
		JsonObject blog = blog(Integer.parseInt(params.get("blogId")));
		if (blog == null) {
			return "0";
		}
		blogs.remove(blog);
		comments.removeIf(c -> c.get("blogId").equals(blog.get("id")));
		return "1";
	}

	// comment = CommentBean JSON: the new comment's id, or "-1" = no such blog
	private static String saveComment(Map<String, String> params) {
		JsonObject comment = json(params.get("comment"));
		if (blog(comment.get("blogId").getAsInt()) == null) {
			return "-1";
		}
		comment.addProperty("id", nextId++);
		comments.add(comment);
		return comment.get("id").getAsString();
	}
}
