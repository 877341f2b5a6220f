package server;

/*
 * Stand-in servlets for the account jobs (part of the stand-in for the app's own server, see
 * StandInServer): ResetPwdServlet and UpdateLoginDateServlet, and the two outside web APIs of
 * registration that the server setting points here: the SMS code API (/Sms/Send: the app makes the
 * 6-digit code and sends it as "param"; the stand-in prints the message it would send and answers
 * {"success":...} as ConfirmCodeResultBean reads it) and the pinyin API (path "/" with the query
 * app=code.hanzi_pinyin: result.ret is the pinyin of "wd", computed with pinyin4j).
 */

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountServlets {

	/** The last code sent to each cellphone, as a person would read it on the phone. */
	public static final Map<String, String> sentCodes = new HashMap<>();

	static void register(HttpServer httpServer) {
		sentCodes.clear();
		StandInServer.servlet("ResetPwdServlet", AccountServlets::resetPwd);
		StandInServer.servlet("UpdateLoginDateServlet", AccountServlets::updateLoginDate);
		api(httpServer, "/Sms/Send", AccountServlets::sms);
		api(httpServer, "/", params -> "code.hanzi_pinyin".equals(params.get("app")) ? pinyin(params.get("wd")) : null);
	}

	// an outside API at path: the query and form parameters to the servlet; null = 404
	private static void api(HttpServer httpServer, String path, StandInServer.Servlet servlet) {
		httpServer.createContext(path, exchange -> {
			System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			Map<String, String> params = new HashMap<>();
			StandInServer.parse(exchange.getRequestURI().getRawQuery(), params);
			StandInServer.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String answer = exchange.getRequestURI().getPath().equals(path) ? servlet.service(params) : null;
			StandInServer.reply(exchange, answer == null ? 404 : 200, "application/json;charset=UTF-8",
					answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
		});
	}

	// cellphone, newPassword (plain text): "890" = changed, "881" = not registered
	private static String resetPwd(Map<String, String> params) {
		JsonObject superScholar = UserServlets.byCellphone(params.get("cellphone"));
		if (superScholar == null) {
			return "881";
		}
		superScholar.getAsJsonObject("user").addProperty("secret", UserServlets.md5(params.get("newPassword")));
		return "890";
	}

	// userId, loginDate: kept where the app keeps it (user.studyUrl); "1" = kept
	private static String updateLoginDate(Map<String, String> params) {
		JsonObject superScholar = UserServlets.byId(Integer.parseInt(params.get("userId")));
		if (superScholar == null) {
			return "0";
		}
		superScholar.getAsJsonObject("user").addProperty("studyUrl", params.get("loginDate"));
		return "1";
	}

	// mobile, param (the code): prints the message instead of sending it
	private static String sms(Map<String, String> params) {
		String mobile = params.get("mobile"), code = params.get("param");
		boolean sent = mobile != null && mobile.matches("1\\d{10}") && code != null;
		if (sent) {
			sentCodes.put(mobile, code);
			System.out.println("[stand-in] SMS to " + mobile + ": your code is " + code);
		}
		return "{\"success\":" + sent + "}";
	}

	// the pinyin of each Chinese character (no tones, separated by spaces); other characters stay
	private static String pinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder ret = new StringBuilder();
		try {
			for (char c : (text == null ? "" : text).toCharArray()) {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				ret.append(readings == null || readings.length == 0 ? String.valueOf(c) : " " + readings[0] + " ");
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalStateException(e);
		}
		JsonObject result = new JsonObject();
		result.addProperty("ret", ret.toString().trim().replaceAll(" +", " "));
		JsonObject answer = new JsonObject();
		answer.addProperty("success", "1");
		answer.add("result", result);
		return answer.toString();
	}
}
