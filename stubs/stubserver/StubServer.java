// Stand-in for the platform's server, which can't be had: a small JDK HttpServer with its state in
// memory, loaded from a JSON seed; each area's routes register through Routes.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. {@link #start} binds localhost:port with every area's routes registered.
 * A request's path is matched without its leading "/" and with duplicate slashes collapsed;
 * every {@code seller/kick/...} request is checked first (unknown userId → 202, wrong sign →
 * 201). Uploaded files live in the "attachments" collection (bytes as base64 in {@code data})
 * and are served by GET at their {@code path}.
 * In the seed, a string beginning with "today" or "today-N" (N days back) is given today's
 * date (or that day's), e.g. "today 00:05:00", so sample orders fall on the day it runs (see
 * datesOf).
 */
public final class StubServer {
	public final JSONObject state;
	private final HttpServer http;
	private final String base;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private static final AtomicLong ids = new AtomicLong(100000);

	private StubServer(HttpServer http, String base, JSONObject seed) {
		this.http = http;
		this.base = base;
		this.state = seed;
		http.createContext("/", this::exchange);
	}

	public static StubServer start(int port, JSONObject seed) {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("can't bind localhost:" + port, e);
		}
		StubServer s = new StubServer(http, "http://localhost:" + port + "/", datesOf(seed));
		Routes.registerAll(s);
		http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(normalise(path), route);
	}

	/** The server base URL, e.g. "http://localhost:8090/"; file paths are under it. */
	public String base() {
		return base;
	}

	public JSONArray list(String name) {
		JSONArray a = state.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			state.put(name, a);
		}
		return a;
	}

	/** The first entry of collection {@code name} whose field {@code key} equals {@code value}, else null. */
	public JSONObject find(String name, String key, String value) {
		for (Object o : list(name)) {
			JSONObject e = (JSONObject) o;
			if (value != null && value.equals(e.getString(key))) return e;
		}
		return null;
	}

	public static JSONObject ok() {
		return fail("200", "成功");
	}

	public static JSONObject fail(String code, String msg) {
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	public static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** MD5, upper-case hex, of "k=v&..." over the fields in key order, skipping empty values. */
	public static String sign(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (e.getValue() == null || e.getValue().isEmpty()) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String normalise(String path) {
		return path.replaceAll("/+", "/").replaceFirst("^/", "");
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = normalise(ex.getRequestURI().getPath());
			Route route = routes.get(path);
			if (path.startsWith("files/")) {
				serveFile(ex, path);
			} else if (route == null) {
				System.err.println("stand-in server: no route for " + path);
				ex.sendResponseHeaders(404, -1);
			} else {
				Call call = parse(path, ex);
				JSONObject reply;
				synchronized (this) {
					reply = handle(call, route);
				}
				byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JSONObject handle(Call call, Route route) {
		if (call.path.startsWith("seller/kick/")) {
			if (call.user() == null) return fail("202", "登录已失效，请重新登录");
			Map<String, String> signed = new HashMap<String, String>(call.params);
			signed.remove("macId");
			signed.remove("marId");
			signed.remove("sign");
			if (!sign(signed).equals(call.param("sign"))) return fail("201", "签名错误");
		}
		try {
			return route.handle(call);
		} catch (Exception e) {
			e.printStackTrace();
			return fail("500", String.valueOf(e));
		}
	}

	private Call parse(String path, HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] file = null;
		String fileName = null;
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
				int at = indexOf(body, delim, 0);
				while (at >= 0) {
					int start = at + delim.length + 2; // past the boundary and its CRLF
					int next = indexOf(body, delim, start);
					if (next < 0) break;
					int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
					Matcher fname = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
					if (name.find()) {
						if (name.group(1).equals("file")) {
							file = content;
							fileName = fname.find() ? fname.group(1) : "file";
						} else {
							params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
						}
					}
					at = next;
				}
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		return new Call(this, path, params, file, fileName);
	}

	private static void form(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		JSONObject a;
		synchronized (this) {
			a = find("attachments", "path", base + path);
		}
		if (a == null || a.getString("data") == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] data = Base64.getDecoder().decode(a.getString("data"));
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg");
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	/**
	 * Gives seed strings beginning with "today" or "today-N" the date of today or of N days back.
	 * Today's times of day are scaled into the part of the day already past, in the same order, so
	 * that they fall before "now" whenever the server starts.
	 */
	private static JSONObject datesOf(JSONObject seed) {
		String text = seed.toJSONString();
		Matcher m = Pattern.compile("\"today(?:-(\\d+))?(?: (\\d\\d):(\\d\\d):(\\d\\d))?(?=\")").matcher(text);
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		long midnight;
		try {
			midnight = day.parse(day.format(new Date(now))).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		long past = Math.max(now - midnight - 1000, 0);
		while (m.find()) {
			long back = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
			String dated;
			if (m.group(2) == null) {
				dated = day.format(new Date(now - back * 86400000L));
			} else {
				long ofDay = (Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4))) * 1000;
				dated = back == 0 ? time.format(new Date(midnight + ofDay * past / 86400000L))
						: day.format(new Date(now - back * 86400000L)) + " " + m.group(2) + ":" + m.group(3) + ":" + m.group(4);
			}
			m.appendReplacement(sb, "\"" + dated);
		}
		m.appendTail(sb);
		JSONObject dated = JSON.parseObject(sb.toString());
		seed.clear();
		seed.putAll(dated);
		return seed;
	}

	/** R.string.address_base as written in the app's src/main/res/values/strings.xml. */
	public static URI addressBase() {
		String strings;
		try {
			strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Matcher m = Pattern.compile("name=\"address_base\">([^<]+)<").matcher(strings);
		if (!m.find()) throw new IllegalStateException("address_base not found in strings.xml");
		return URI.create(m.group(1).trim());
	}

	/** Starts the server with the seed file args[0] on the port of address_base. */
	public static void main(String[] args) throws Exception {
		URI uri = addressBase();
		start(uri.getPort(), JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)));
		System.out.println("Stand-in server at " + uri + " (seed " + args[0] + "); stop it with Ctrl-C");
	}
}
