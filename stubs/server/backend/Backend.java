/*
 * Stand-in for the app's backend (the real one can't be had here): a real HTTP server on 127.0.0.1
 * that keeps its state in memory, seeded from stubs/server/seed.json. It takes every request the app
 * sends (POST of the form field post_string holding {"interface_number","client_type","post_content"}),
 * dispatches on the interface number to the handlers the area classes register, and answers
 * {"resp_code","msg","type","resp_data"}. It also takes multipart uploads (stored by name and served
 * back on GET /<name>) and the attendance /lua form.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One interface number's work: what it returns is the reply's resp_data. Throws Fail for a reply other than 0000. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A reply with another code than 0000. */
	public static class Fail extends Exception {
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: its number, its post_content, the caller (null when no valid token) and files. */
	public static class Req {
		public String number;
		public JSONObject content;
		public JSONObject user;
		public String path;
		public Map<String, String> fields = new HashMap<String, String>();
		public Map<String, String> files = new HashMap<String, String>();

		public String str(String key) {
			return content.optString(key, "");
		}

		public JSONObject user() throws Fail {
			if (user == null) {
				throw new Fail("0001", "登录已失效，请重新登录");
			}
			return user;
		}

		public JSONObject admin() throws Fail {
			if (!"1".equals(user().optString("is_admin"))) {
				throw new Fail("1008", "管理员才有权限设置此项！");
			}
			return user;
		}
	}

	private HttpServer server;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	/** numbers that need no token (before login) */
	private final Set<String> open = new HashSet<String>();
	public final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	public final JSONObject state;
	/** token -> m_user_id */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** phone -> last SMS code the backend made (it is logged, as a real SMS would be sent) */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private int nextId = 1000;

	public Backend(JSONObject seed) {
		this.state = seed;
		// the seed keeps plain passwords; the app sends and the backend keeps their MD5
		JSONArray users = list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (u.optString("password").length() > 0) {
				put(u, "password", StartArea.md5(u.optString("password")));
			}
		}
		StartArea.register(this);
		CommentArea.register(this);
		CompanyArea.register(this);
		AttendanceArea.register(this);
		TaskArea.register(this);
		ReportArea.register(this);
		NoticeArea.register(this);
		CustomerArea.register(this);
		VisitArea.register(this);
		SalesArea.register(this);
		SupplierPayArea.register(this);
	}

	public static Backend start(String seedPath) throws Exception {
		String text = new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8);
		Backend b = new Backend(new JSONObject(text));
		b.listen();
		return b;
	}

	public void listen() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String number, Handler h) {
		handlers.put(number, h);
	}

	public void onOpen(String number, Handler h) {
		open.add(number);
		handlers.put(number, h);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public String newToken(JSONObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, user.optString("m_user_id"));
		return t;
	}

	// ---- state helpers ----

	public JSONArray list(String name) {
		JSONArray a = state.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			put(state, name, a);
		}
		return a;
	}

	public JSONObject find(String list, String key, String value) {
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	public void remove(String list, String key, String value) {
		JSONArray a = list(list);
		for (int i = a.length() - 1; i >= 0; i--) {
			if (value.equals(a.optJSONObject(i).optString(key))) {
				a.remove(i);
			}
		}
	}

	public JSONObject user(String id) {
		return find("users", "m_user_id", id);
	}

	/** The user as the lists carry a person: {m_user_id, real_name, avatar}; the id must be known. */
	public JSONObject brief(String id) {
		JSONObject u = user(id);
		return obj("m_user_id", u.optString("m_user_id"), "real_name", u.optString("real_name"), "avatar", u.optString("avatar"));
	}

	/** brief(...) of each known id, in order; unknown ids are left out. */
	public JSONArray briefs(JSONArray ids) {
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (user(ids.optString(i)) != null) {
				out.put(brief(ids.optString(i)));
			}
		}
		return out;
	}

	public JSONObject company(JSONObject user) {
		return find("companies", "m_company_id", user.optString("m_company_id"));
	}

	/** The rows of a list that belong to the user's company. */
	public JSONArray mine(String list, JSONObject user) {
		JSONArray out = new JSONArray();
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++) {
			if (user.optString("m_company_id").equals(a.optJSONObject(i).optString("m_company_id"))) {
				out.put(a.optJSONObject(i));
			}
		}
		return out;
	}

	/** The user as the app reads it (user_info, user_list): every field a string, never null. */
	public JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject();
		for (java.util.Iterator<String> it = u.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("password")) {
				put(v, k, u.opt(k));
			}
		}
		JSONObject d = find("departments", "m_department_id", u.optString("m_department_id"));
		put(v, "department_name", d == null ? "" : d.optString("department_name"));
		put(v, "m_company_name", company(u).optString("company_name"));
		return v;
	}

	public static JSONObject put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The current time as the rows keep it, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whether a list of ids (may be null) holds the id. */
	public static boolean has(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optString(i).equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** A page of a list as the app's paged replies carry it. */
	public static JSONObject page(JSONArray all, int pageNum, int pagePer) {
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (pagePer < 1) {
			pagePer = 10;
		}
		JSONArray rows = new JSONArray();
		int from = (pageNum - 1) * pagePer;
		for (int i = from; i < all.length() && i < from + pagePer; i++) {
			rows.put(all.opt(i));
		}
		boolean more = from + pagePer < all.length();
		return obj("totalCount", all.length(), "page_num", pageNum, "page_per", pagePer, "nextPage",
				more ? pageNum + 1 : 0, "data", rows);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] data = stored.get(name);
				send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
				return;
			}
			Req req = new Req();
			req.path = path;
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
			} else {
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						req.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			JSONObject reply = answer(req);
			send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	JSONObject answer(Req req) {
		String post = req.fields.get("post_string");
		if (post == null) {
			Handler lua = handlers.get(req.path);
			if (lua != null) {
				try {
					return (JSONObject) lua.handle(req);
				} catch (Exception e) {
					return obj("resp_code", "9998", "msg", String.valueOf(e.getMessage()), "type", "");
				}
			}
			if (req.files.containsKey("file")) {
				// the image storage host (Qiniu): the file is kept under its key and served back on GET
				return obj("key", req.files.get("file"), "hash", Integer.toHexString(Arrays.hashCode(stored.get(req.files.get("file")))));
			}
			return obj("resp_code", "9998", "msg", "缺少 post_string", "type", "");
		}
		String number = "";
		try {
			JSONObject env = new JSONObject(post);
			number = env.optString("interface_number");
			req.number = number;
			req.content = env.optJSONObject("post_content");
			if (req.content == null) {
				req.content = new JSONObject();
			}
			String uid = tokens.get(req.content.optString("token"));
			req.user = uid == null ? null : user(uid);
			Handler h = handlers.get(number);
			if (h == null) {
				return obj("resp_code", "9997", "msg", "未知接口 " + number, "type", number);
			}
			if (req.user == null && !open.contains(number)) {
				throw new Fail("0001", "登录已失效，请重新登录");
			}
			Object data;
			synchronized (this) {
				data = h.handle(req);
			}
			return obj("resp_code", "0000", "msg", "成功", "type", number, "resp_data", data == null ? new JSONObject() : data);
		} catch (Fail f) {
			return obj("resp_code", f.code, "msg", f.getMessage(), "type", number, "resp_data", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			return obj("resp_code", "9998", "msg", "请求有误：" + e.getMessage(), "type", number, "resp_data", new JSONObject());
		}
	}

	private void multipart(byte[] body, String boundary, Req req) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(headers, "name");
			String file = attr(headers, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file != null) {
				String stored = (file.length() == 0 ? UUID.randomUUID().toString() : new File(file).getName());
				this.stored.put(stored, bytes);
				req.files.put(name, stored);
			} else if (name != null) {
				req.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 2;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
