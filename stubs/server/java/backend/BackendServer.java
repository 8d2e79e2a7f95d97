// Stands in for the app's backend server: answers /User?actionType=NAME from memory and seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transport, envelope, dispatch and state. The state is the seed data read at start and changed by
 * the requests; the handlers of each domain register themselves in Accounts, Catalog and Orders.
 */
public class BackendServer {

	interface Action {
		JsonObject run(Req r);
	}

	/** One request: its parameters (first value of a key wins), the token's user and uploaded files. */
	static class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		JsonObject user;

		String param(String key) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? null : v;
		}

		int intParam(String key, int def) {
			return (int) longParam(key, def);
		}

		long longParam(String key, long def) {
			try {
				return (long) Double.parseDouble(params.get(key));
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Map<String, Action> actions = new HashMap<>();
	final Set<String> userActions = new HashSet<>();
	final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> queries = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Set<String> failing = new HashSet<>();
	final Random random = new Random();
	JsonObject data;
	int seq;
	private HttpServer server;

	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer();
			String seed = System.getProperty("backend.seed", "stubs/server/seed.json");
			// All state is this JSON tree in memory; changes are never written back, so every
			// start begins from the seed file again.
			s.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonObject u : s.list("users")) {
				if (u.has("token")) {
					s.tokens.put(str(u, "token"), str(u, "userId"));
				}
			}
			for (Map.Entry<String, JsonElement> f : s.data.getAsJsonObject("files").entrySet()) {
				s.files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
			}
			Accounts.install(s);
			Catalog.install(s);
			Orders.install(s);
			// Bound to the loopback address only, so only clients on this machine can reach it.
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.server.createContext("/", s::handle);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to this phone and not yet used. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Replaces the current app version that getVersion reports. */
	public synchronized void setVersion(String versionNum, int forced) {
		JsonObject v = data.getAsJsonObject("version");
		v.addProperty("versionNum", versionNum);
		v.addProperty("forced", forced);
	}

	/** The query string of the last request with this actionType, as it stood in the URL. */
	public synchronized String query(String actionType) {
		return queries.get(actionType);
	}

	/** The next request with this actionType is answered with HTTP 500. */
	public synchronized void failNext(String actionType) {
		failing.add(actionType);
	}

	/** What the server keeps under this key of its data (e.g. "missingModels"), as JSON. */
	public synchronized String stored(String key) {
		return GSON.toJson(data.get(key));
	}

	void on(String action, Action a) {
		actions.put(action, a);
	}

	/** Registers an action that needs a logged-in user. */
	void onUser(String action, Action a) {
		actions.put(action, a);
		userActions.add(action);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String uri = ex.getRequestURI().toString();
			if (uri.matches("(?i)https?://.*")) {
				int slash = uri.indexOf('/', uri.indexOf("//") + 2);
				uri = slash < 0 ? "/" : uri.substring(slash);
			}
			int q = uri.indexOf('?');
			String path = q < 0 ? uri : uri.substring(0, q);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				synchronized (this) {
					out = files.get(path.substring(7));
				}
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (path.matches("/+(app/+)?User/*")) {
				Req r = new Req();
				query(q < 0 ? "" : uri.substring(q + 1), r.params);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/")) {
					multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
				} else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
					query(new String(body, StandardCharsets.UTF_8), r.params);
				} else if (body.length > 0 && body[0] == '{') {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseString(
							new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
						r.params.putIfAbsent(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
					}
				}
				synchronized (this) {
					queries.put(r.param("actionType"), q < 0 ? "" : uri.substring(q + 1));
				}
				JsonObject answer = dispatch(r);
				if (answer == null) {
					status = 500;
					answer = fail(500, "server error");
				}
				out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = GSON.toJson(fail(404, "not found")).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized JsonObject dispatch(Req r) {
		String action = r.param("actionType");
		if (failing.remove(action)) {
			return null;
		}
		String token = r.param("token");
		if (token != null && !"null".equals(token)) {
			String userId = tokens.get(token);
			if (userId == null) {
				return fail(-1, "您的登录信息已过期，请重新登录");
			}
			r.user = find("users", "userId", userId);
		}
		Action a = actions.get(action);
		if (a == null) {
			return fail(0, "unknown actionType " + action);
		}
		if (r.user == null && userActions.contains(action)) {
			return fail(0, "请先登录");
		}
		return a.run(r);
	}

	private static void query(String query, Map<String, String> into) {
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int k = pair.indexOf('=');
			String key = URLDecoder.decode(k < 0 ? pair : pair.substring(0, k), StandardCharsets.UTF_8);
			into.putIfAbsent(key, k < 0 ? "" : URLDecoder.decode(pair.substring(k + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Text parts become parameters (the query's values win), file parts go to r.files as "part/filename". */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher name = NAME.matcher(headers);
			Matcher file = FILENAME.matcher(headers);
			String key = name.find() ? name.group(1) : "part";
			if (file.find()) {
				r.files.put(key + "/" + file.group(1), content);
			} else {
				r.params.putIfAbsent(key, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- envelope and JSON helpers ----

	static JsonObject env(int code, String message, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("msgCode", code);
		o.addProperty("message", message);
		if (result != null) {
			o.add("result", result);
		}
		return o;
	}

	static JsonObject ok(JsonElement result) {
		return env(100, "成功", result);
	}

	static JsonObject fail(int code, String message) {
		return env(code, message, null);
	}

	/** An object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) {
				o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
						: v instanceof Number ? new JsonPrimitive((Number) v)
						: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
			}
		}
		return o;
	}

	/** Copies the named fields that o holds. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject c = new JsonObject();
		for (String k : keys) {
			if (o.has(k) && !o.get(k).isJsonNull()) {
				c.add(k, o.get(k));
			}
		}
		return c;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static double num(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	static JsonArray arr(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/** Page n (1-based) of size items. */
	static JsonArray page(List<JsonObject> list, int n, int size) {
		int from = Math.max(0, (n - 1) * size);
		return arr(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	// ---- state ----

	JsonArray array(String key) {
		if (!data.has(key) || data.get(key) == JsonNull.INSTANCE) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		array(key).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	JsonObject find(String key, String field, String value) {
		for (JsonObject o : list(key)) {
			if (value != null && value.equals(str(o, field))) {
				return o;
			}
		}
		return null;
	}

	int nextId() {
		return ++seq;
	}

	/** Adds a message: type 1 announcement (user null), 2 personal, 3 order status. */
	void message(JsonObject user, int type, String title, String content) {
		array("messages").add(obj("id", "m" + nextId(), "type", type, "user_id", str(user, "userId"),
				"title", title, "content", content, "create_time", time(System.currentTimeMillis())));
	}
}
