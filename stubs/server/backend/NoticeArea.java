/*
 * Stand-in backend, Notice area: 010101 publish a notice, 010102 delete, 010103 edit, 010104 details,
 * 010105 notices I received, 010106 notices I sent, 010109 may I publish; 010201 add publishers,
 * 010202 remove a publisher, 010203 the publisher list. Comments on a notice are CommentArea's
 * (discuss_type 1).
 *
 * A notices row: {oa_message_id, m_company_id, title, content, add_user_id, add_datetime, is_all
 * "1" (every member) / "0", department_ids [id], user_ids [id], images [keys]}. Its receivers are
 * the active members of the company (is_all "1"), or those of the chosen departments and their
 * sub-departments and the chosen members; never its publisher. Each receiver gets a row of type
 * "11" in the untreated list (the messages tab), marked "1" when he opens the notice.
 * A notice_publishers row: {m_company_id, m_user_id}. The company's admins may always publish.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class NoticeArea {

	static final String NOTICES = "notices";
	static final String PUBLISHERS = "notice_publishers";

	static void register(final Backend b) {
		b.on("010101", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				if (!mayPublish(b, u)) {
					throw new Fail("9001", "对不起，你没有发布通知的权限");
				}
				JSONObject n = Backend.obj("oa_message_id", b.newId(), "m_company_id", u.optString("m_company_id"),
						"add_user_id", u.optString("m_user_id"), "add_datetime", Backend.now());
				fill(b, r, n);
				b.list(NOTICES).put(n);
				JSONArray to = receivers(b, n);
				for (int i = 0; i < to.length(); i++) {
					inform(b, n, to.getString(i));
				}
				return Backend.obj("data", n.optString("oa_message_id"));
			}
		});
		b.on("010102", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject n = notice(b, r.str("id"), u);
				if (!canEdit(n, u)) {
					return Backend.obj("status", false);
				}
				b.remove(NOTICES, "oa_message_id", n.optString("oa_message_id"));
				CommentArea.removeFor(b, "1", n.optString("oa_message_id"));
				removeWork(b, n.optString("oa_message_id"), null);
				return Backend.obj("status", true);
			}
		});
		b.on("010103", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject n = notice(b, r.str("id"), u);
				if (!canEdit(n, u)) {
					throw new Fail("1008", "你无权限编辑此通知");
				}
				JSONArray before = receivers(b, n);
				JSONObject edited = new JSONObject(n.toString());
				fill(b, r, edited);
				for (String k : new String[] { "title", "content", "is_all", "department_ids", "user_ids", "images" }) {
					n.put(k, edited.get(k));
				}
				JSONArray after = receivers(b, n);
				for (int i = 0; i < before.length(); i++) {
					if (!Backend.has(after, before.getString(i))) {
						removeWork(b, n.optString("oa_message_id"), before.getString(i));
					}
				}
				JSONArray work = b.list("untreated");
				for (int i = 0; i < work.length(); i++) {
					JSONObject w = work.getJSONObject(i);
					if (isWork(w, n.optString("oa_message_id"))) {
						w.put("title", n.optString("title"));
					}
				}
				for (int i = 0; i < after.length(); i++) {
					if (!Backend.has(before, after.getString(i))) {
						inform(b, n, after.getString(i));
					}
				}
				return Backend.obj("data", n.optString("oa_message_id"));
			}
		});
		b.on("010104", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject n = notice(b, r.str("id"), u);
				String me = u.optString("m_user_id");
				if (!canEdit(n, u) && !Backend.has(receivers(b, n), me)) {
					throw new Fail("9001", "对不起，你没有权限查看");
				}
				// read: the reader's untreated row is done
				JSONArray work = b.list("untreated");
				for (int i = 0; i < work.length(); i++) {
					JSONObject w = work.getJSONObject(i);
					if (isWork(w, n.optString("oa_message_id")) && w.optString("m_user_id").equals(me)) {
						w.put("status", "1");
					}
				}
				return Backend.obj("data", view(b, n, u));
			}
		});
		b.on("010105", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", list(b, r, false));
			}
		});
		b.on("010106", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", list(b, r, true));
			}
		});
		b.on("010109", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("status", mayPublish(b, r.user()));
			}
		});
		b.on("010201", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONArray ids = r.content.optJSONArray("m_user_ids");
				if (ids == null || ids.length() == 0) {
					throw new Fail("1002", "你未选择人员！");
				}
				for (int i = 0; i < ids.length(); i++) {
					JSONObject m = b.user(ids.getString(i));
					if (m == null || !m.optString("m_company_id").equals(u.optString("m_company_id"))) {
						throw new Fail("1007", "用户不存在");
					}
					if (publisher(b, m) == null) {
						b.list(PUBLISHERS).put(Backend.obj("m_company_id", m.optString("m_company_id"), "m_user_id",
								m.optString("m_user_id")));
					}
				}
				return Backend.obj("status", true);
			}
		});
		b.on("010202", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONObject m = b.user(r.str("m_user_id"));
				if (m == null || !m.optString("m_company_id").equals(u.optString("m_company_id")) || publisher(b, m) == null) {
					return Backend.obj("status", false);
				}
				b.list(PUBLISHERS).remove(index(b.list(PUBLISHERS), publisher(b, m)));
				return Backend.obj("status", true);
			}
		});
		b.on("010203", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray out = new JSONArray();
				JSONArray all = b.mine(PUBLISHERS, r.user());
				for (int i = 0; i < all.length(); i++) {
					if (b.user(all.getJSONObject(i).optString("m_user_id")) != null) {
						out.put(b.brief(all.getJSONObject(i).optString("m_user_id")));
					}
				}
				return Backend.obj("data", out);
			}
		});
	}

	static boolean mayPublish(Backend b, JSONObject u) {
		return "1".equals(u.optString("is_admin")) || publisher(b, u) != null;
	}

	static JSONObject publisher(Backend b, JSONObject u) {
		JSONArray all = b.list(PUBLISHERS);
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("m_user_id").equals(u.optString("m_user_id"))) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	static int index(JSONArray a, Object o) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				return i;
			}
		}
		return -1;
	}

	/** The notice of the caller's company, or the "deleted" reply the screens know. */
	static JSONObject notice(Backend b, String id, JSONObject u) throws Fail {
		JSONObject n = b.find(NOTICES, "oa_message_id", id);
		if (n == null || !n.optString("m_company_id").equals(u.optString("m_company_id"))) {
			throw new Fail("1", "该通知已经被删除");
		}
		return n;
	}

	static boolean canEdit(JSONObject n, JSONObject u) {
		return n.optString("add_user_id").equals(u.optString("m_user_id"));
	}

	/** Title, text, receivers and images as sent (010101, 010103). */
	static void fill(Backend b, Req r, JSONObject n) throws Exception {
		String company = n.optString("m_company_id");
		if (r.str("title").trim().length() == 0) {
			throw new Fail("1002", "消息标题不能为空");
		}
		if (r.str("content").trim().length() == 0) {
			throw new Fail("1002", "消息内容不能为空");
		}
		boolean all = "1".equals(r.str("is_all"));
		JSONArray departs = new JSONArray(), users = new JSONArray();
		JSONArray in = r.content.optJSONArray("department_ids");
		for (int i = 0; !all && in != null && i < in.length(); i++) {
			JSONObject d = b.find("departments", "m_department_id", in.getString(i));
			if (d == null || !d.optString("m_company_id").equals(company)) {
				throw new Fail("1002", "部门不存在");
			}
			departs.put(in.getString(i));
		}
		in = r.content.optJSONArray("user_ids");
		for (int i = 0; !all && in != null && i < in.length(); i++) {
			JSONObject m = b.user(in.getString(i));
			if (m == null || !m.optString("m_company_id").equals(company)) {
				throw new Fail("1007", "用户不存在");
			}
			users.put(in.getString(i));
		}
		if (!all && departs.length() == 0 && users.length() == 0) {
			throw new Fail("1002", "请选择发送对象");
		}
		n.put("title", r.str("title"));
		n.put("content", r.str("content"));
		n.put("is_all", all ? "1" : "0");
		n.put("department_ids", departs);
		n.put("user_ids", users);
		n.put("images", TaskArea.images(r));
	}

	/** The active members the notice goes to, publisher left out. */
	static JSONArray receivers(Backend b, JSONObject n) {
		JSONArray out = new JSONArray();
		JSONArray all = b.mine("users", n);
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.optJSONObject(i);
			String id = m.optString("m_user_id");
			if (!"1".equals(m.optString("status")) || id.equals(n.optString("add_user_id"))) {
				continue;
			}
			boolean to = "1".equals(n.optString("is_all")) || Backend.has(n.optJSONArray("user_ids"), id);
			JSONObject d = b.find("departments", "m_department_id", m.optString("m_department_id"));
			JSONArray departs = n.optJSONArray("department_ids");
			for (int j = 0; !to && d != null && j < departs.length(); j++) {
				to = ("," + d.optString("path") + ",").contains("," + departs.optString(j) + ",");
			}
			if (to) {
				out.put(id);
			}
		}
		return out;
	}

	/** A notice as the lists and the details read it. */
	static JSONObject view(Backend b, JSONObject n, JSONObject u) throws Exception {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "oa_message_id", "m_company_id", "title", "content", "add_user_id", "add_datetime", "is_all" }) {
			v.put(k, n.optString(k));
		}
		v.put("can_edit", canEdit(n, u));
		v.put("adduser", b.brief(n.optString("add_user_id")));
		JSONArray departs = new JSONArray();
		JSONArray ids = n.getJSONArray("department_ids");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject d = b.find("departments", "m_department_id", ids.getString(i));
			if (d != null) {
				departs.put(Backend.obj("m_department_id", ids.getString(i), "department_name", d.optString("department_name")));
			}
		}
		v.put("departments", departs);
		JSONArray users = new JSONArray();
		ids = n.getJSONArray("user_ids");
		for (int i = 0; i < ids.length(); i++) {
			if (b.user(ids.getString(i)) != null) {
				users.put(Backend.obj("m_user_id", ids.getString(i), "real_name", b.user(ids.getString(i)).optString("real_name")));
			}
		}
		v.put("users", users);
		v.put("images", new JSONArray(n.getJSONArray("images").toString()));
		return v;
	}

	/** The notices the caller received or sent, newest first, paged. */
	static JSONObject list(Backend b, Req r, boolean sent) throws Exception {
		JSONObject u = r.user();
		String me = u.optString("m_user_id");
		JSONArray rows = new JSONArray();
		JSONArray all = b.mine(NOTICES, u);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject n = all.getJSONObject(i);
			if (sent ? canEdit(n, u) : Backend.has(receivers(b, n), me)) {
				rows.put(view(b, n, u));
			}
		}
		return Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10));
	}

	static boolean isWork(JSONObject w, String noticeId) {
		return w.optString("type").equals("11") && w.optString("object_id").equals(noticeId);
	}

	/** A "11" row in the receiver's untreated list. */
	static void inform(Backend b, JSONObject n, String userId) {
		b.list("untreated").put(Backend.obj("m_company_id", n.optString("m_company_id"), "m_user_id", userId, "type", "11",
				"status", "0", "title", n.optString("title"), "object_id", n.optString("oa_message_id"), "time", Backend.now()));
	}

	/** Takes the notice's untreated rows away: of one user, or of all (userId null). */
	static void removeWork(Backend b, String noticeId, String userId) {
		JSONArray work = b.list("untreated");
		for (int i = work.length() - 1; i >= 0; i--) {
			JSONObject w = work.optJSONObject(i);
			if (isWork(w, noticeId) && (userId == null || w.optString("m_user_id").equals(userId))) {
				work.remove(i);
			}
		}
	}
}
