package server;

/*
 * Stand-in for the app's own server (ServerConfig setting "superscholar.server", given address
 * http://203.0.113.10:8080) and the outside web APIs the app calls (the same setting points them
 * here), so that the app can be run on this machine. It listens on loopback only and keeps all
 * data in memory. It serves:
 *   GET  /images/<name>                a picture kept in memory (welcome.jpg is made at start)
 *   GET/POST /LearnTop/servlet/<Name>  the servlet <Name> with the request's form-encoded or query
 *                                      parameters; its reply text is sent as the app reads it; the
 *                                      files of a multipart upload are kept as pictures
 * Run: java server.StandInServer [port]   (default port 8080); tests call start(port) and stop().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

	/** One servlet: gets the request parameters and returns the reply text. */
	interface Servlet {
		String service(Map<String, String> params);
	}

	private static final Map<String, Servlet> servlets = new HashMap<>();
	static final Map<String, byte[]> images = new HashMap<>();
	private static HttpServer httpServer;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on http://127.0.0.1:" + port);
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port) with fresh data; returns the port. */
	public static synchronized int start(int port) throws IOException {
		servlets.clear();
		images.clear();
		images.put("welcome.jpg", solidJpeg(480, 800, new Color(0x3F, 0x9F, 0xD8)));
		UserServlets.register();
		LearnerHomeServlets.register();
		BillServlets.register();
		BlogServlets.register();
		ImRelay.register();
		ContactServlets.register();
		DrawerServlets.register();
		// uploads: the pictures are already kept by the multipart parsing, under the names the app gave them
		servlet("TotalPictureSaveServlet", params -> "1");
		servlet("SaveImagesServlet", params -> "1");

		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/images/", StandInServer::image);
		httpServer.createContext("/LearnTop/servlet/", StandInServer::servlet);
		AccountServlets.register(httpServer);
		ScholarServlets.register(httpServer);
		httpServer.start();
		return httpServer.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			httpServer = null;
		}
	}

	/** The address the server is reached at, such as http://127.0.0.1:8080. */
	static String base() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	/** Adds the servlet answering /LearnTop/servlet/<name>. */
	static void servlet(String name, Servlet servlet) {
		servlets.put(name, servlet);
	}

	private static void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		byte[] image = images.get(name);
		System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		if (image == null) {
			reply(exchange, 404, "text/plain", new byte[0]);
		} else {
			reply(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", image);
		}
	}

	private static void servlet(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/LearnTop/servlet/".length());
		Servlet servlet = servlets.get(name);
		System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
				+ (servlet == null ? " (no such servlet)" : ""));
		if (servlet == null) {
			reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params);
		} else {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		String answer;
		try {
			answer = servlet.service(params);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", new byte[0]);
			return;
		}
		reply(exchange, 200, "text/html;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	// form-encoded "a=1&b=2" into params
	static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	// multipart/form-data: plain fields into params, each file part into images under its file name
	private static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (file.find()) {
				images.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name.find()) {
				params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] solidJpeg(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
