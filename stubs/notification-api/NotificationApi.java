/*
 * Stand-in for the notification API, which can't be had here. It serves only the two calls that
 * NotificationService makes, and delivers a message by printing one line per recipient.
 *
 *   java -cp "$(cat target/classpath.txt)" stubs/notification-api/NotificationApi.java PORT TOKEN
 *
 * POST /notifications/publish/email: a form with one "to" per recipient, body, subject, from, replyTo.
 * POST /notifications/publish/sms: a JSON notification with a non-empty to_recipients.
 * Both need "Authorization: Bearer TOKEN" (else 401); a bad request gets 400, any other path 404.
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationApi {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String token = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				answer(exchange, 401, "unauthorized");
			} else if (path.equals("/notifications/publish/email")) {
				email(exchange, body);
			} else if (path.equals("/notifications/publish/sms")) {
				sms(exchange, body);
			} else {
				answer(exchange, 404, "not found");
			}
		});
		server.start();
		System.out.println("Notification API stand-in listening on http://localhost:" + port);
	}

	private static Map<String, List<String>> form(String text) {
		Map<String, List<String>> fields = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return fields;
		}
		for (String pair : text.split("&")) {
			String[] nameValue = pair.split("=", 2);
			String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
			fields.computeIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), k -> new ArrayList<>()).add(value);
		}
		return fields;
	}

	private static void email(HttpExchange exchange, String body) throws IOException {
		Map<String, List<String>> fields = form(body);
		List<String> to = fields.get("to");
		if (to == null) {
			answer(exchange, 400, "no recipient");
			return;
		}
		String format = form(exchange.getRequestURI().getRawQuery()).getOrDefault("format", List.of("text")).get(0);
		for (String recipient : to) {
			System.out.println("email to=" + recipient + " from=" + fields.get("from") + " replyTo=" + fields.get("replyTo")
					+ " subject=" + fields.get("subject") + " format=" + format + " body=" + fields.get("body"));
		}
		answer(exchange, 200, "delivered " + to.size());
	}

	private static void sms(HttpExchange exchange, String body) throws IOException {
		JsonObject note;
		try {
			JsonElement json = JsonParser.parseString(body);
			note = json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			note = null;
		}
		if (note == null || !note.has("to_recipients") || !note.get("to_recipients").isJsonArray()
				|| note.getAsJsonArray("to_recipients").isEmpty()) {
			answer(exchange, 400, "no recipient");
			return;
		}
		for (JsonElement recipient : note.getAsJsonArray("to_recipients")) {
			System.out.println("sms to=" + recipient.getAsString() + " subject=" + note.get("subject")
					+ " template=" + note.get("notification_template_name"));
		}
		answer(exchange, 200, "delivered " + note.getAsJsonArray("to_recipients").size());
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
