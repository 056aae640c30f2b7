/*
 * Stand-in backend, Visit area: the follow-up records of customers (list "follow_logs"), written
 * in one place for both callers: the customer visits (type "1", with the check-in place and time)
 * and the customer screens' phone/chat follow-ups (type "2"). 040201 create/edit, 040202 delete,
 * 040204 visit feed, 040205 one record (and the caller counts as a viewer), 040206 visits of a
 * day, 040207 customers, 040208 days with visits, 040209 viewers, 070401 the visit locating rule
 * (and the task completion rule, which shares the number). Comments on a record are CommentArea's
 * (discuss_type 4).
 *
 * A follow_logs row: {follow_log_id, m_company_id, m_user_id, clientele_id, type, remark, address,
 * address_gps ("lat,lng" as the visit form sends it), time, add_date "yyyy-MM-dd HH:mm:ss",
 * images [keys], viewers [m_user_id]}. view(...) gives it as the app reads it; CustomerArea's
 * 040203 can list a customer's records with VisitArea.view(b, row, caller).
 * The customers are CustomerArea's (list CUSTOMERS, fields clientele_id, clientele_name,
 * clientele_gps, is_del...); the company row keeps clientele_follow_log_position_time ("1" visit
 * form at once, "2" check in first) and task_complete_rule.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class VisitArea {

	static final String LOGS = "follow_logs";

	static void register(final Backend b) {
		// create (id "") or edit a follow-up record; a visit may set the customer's office position
		b.on("040201", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray images = r.content.optJSONArray("images");
				if (images == null) {
					images = new JSONArray();
				}
				if (r.str("remark").trim().length() == 0 && images.length() == 0) {
					throw new Fail("1002", "请填写跟进内容");
				}
				if (r.str("id").length() > 0) {
					JSONObject log = mine(b, r.str("id"), u);
					if (!u.optString("m_user_id").equals(log.optString("m_user_id"))) {
						throw new Fail("1008", "只能编辑自己的跟进记录");
					}
					// an edit changes the summary and the photos; the visit's place and time stay as recorded
					log.put("remark", r.str("remark"));
					log.put("images", images);
					return Backend.obj("follow_log_id", log.optString("follow_log_id"));
				}
				JSONObject c = CustomerArea.customer(b, u, r.str("clientele_id"));
				if (c == null || c.optInt("is_del") != 0) {
					throw new Fail("1003", "客户不存在或已被删除");
				}
				String type = r.str("type").length() == 0 ? "2" : r.str("type");
				JSONObject log = Backend.obj("follow_log_id", b.newId(), "m_company_id", u.optString("m_company_id"),
						"m_user_id", u.optString("m_user_id"), "clientele_id", c.optString("clientele_id"), "type", type,
						"remark", r.str("remark"), "address", r.str("gps_address"), "address_gps", r.str("gps"), "time",
						r.str("time"), "add_date", Backend.now(), "images", images, "viewers", new JSONArray());
				b.list(LOGS).put(log);
				if ("1".equals(type) && r.content.optInt("is_set_gps") == 1 && r.str("gps").length() > 0) {
					c.put("clientele_gps", r.str("gps"));
					c.put("clientele_gps_address", place(r.str("gps_address")));
					CustomerArea.touch(c);
				}
				return Backend.obj("follow_log_id", log.optString("follow_log_id"));
			}
		});
		b.on("040202", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject log = mine(b, r.str("id"), u);
				if (!u.optString("m_user_id").equals(log.optString("m_user_id")) && !"1".equals(u.optString("is_admin"))) {
					throw new Fail("1008", "只能删除自己的跟进记录");
				}
				b.remove(LOGS, "follow_log_id", log.optString("follow_log_id"));
				CommentArea.removeFor(b, "4", log.optString("follow_log_id"));
				return new JSONObject();
			}
		});
		// the visit feed: the visits the caller may see, newest first, with the company's locating rule
		b.on("040204", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject page = Backend.page(visits(b, u, null), r.content.optInt("page_num", 1),
						r.content.optInt("page_per", 10));
				page.put("clientele_follow_log_position_time", rule(b, u));
				return Backend.obj("data", page);
			}
		});
		b.on("040205", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject log = mine(b, r.str("follow_log_id"), u);
				if (!canSee(b, u, log.optString("m_user_id"))) {
					throw new Fail("1008", "没有权限查看该记录");
				}
				String id = u.optString("m_user_id");
				JSONArray viewers = log.getJSONArray("viewers");
				if (!id.equals(log.optString("m_user_id")) && !Backend.has(viewers, id)) {
					viewers.put(id);
				}
				return Backend.obj("data", view(b, log, u));
			}
		});
		b.on("040206", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				return Backend.obj("data", Backend.page(visits(b, u, r.str("date")), r.content.optInt("page_num", 1),
						r.content.optInt("page_per", 10)));
			}
		});
		b.on("040207", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray out = new JSONArray();
				JSONArray all = b.mine(CustomerArea.CUSTOMERS, u);
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (c.optInt("is_del") == 0) {
						out.put(Backend.obj("clientele_id", c.optString("clientele_id"), "clientele_name",
								c.optString("clientele_name"), "clientele_gps", c.optString("clientele_gps")));
					}
				}
				return Backend.obj("data", out);
			}
		});
		// the days on which the caller may see visits, newest first
		b.on("040208", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray all = visits(b, r.user(), null);
				JSONArray days = new JSONArray();
				String last = "";
				String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
				for (int i = 0; i < all.length(); i++) {
					String day = all.getJSONObject(i).optString("add_date").substring(0, 10);
					if (!day.equals(last)) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
						days.put(Backend.obj("day", day, "chineseday", new SimpleDateFormat("yyyy年MM月dd日").format(cal.getTime()),
								"week", weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]));
						last = day;
					}
				}
				return Backend.obj("data", Backend.page(days, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("040209", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = b.briefs(mine(b, r.str("follow_log_id"), u).getJSONArray("viewers"));
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		// the visit locating rule; the task screens send the completion rule under the same number
		b.on("070401", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONObject company = b.company(u);
				String visitRule = r.str("clientele_follow_log_position_time");
				if (visitRule.length() > 0) {
					if (!visitRule.equals("1") && !visitRule.equals("2")) {
						throw new Fail("1002", "定位规则不正确");
					}
					company.put("clientele_follow_log_position_time", visitRule);
				}
				if (r.str("oa_assignment_rule_set").length() > 0) {
					company.put("task_complete_rule", r.str("oa_assignment_rule_set"));
				}
				return Backend.obj("status", true);
			}
		});
	}

	/** A record as the app reads it: every field a string, the customer and the author nested too. */
	static JSONObject view(Backend b, JSONObject log, JSONObject caller) throws Exception {
		JSONObject c = b.find(CustomerArea.CUSTOMERS, "clientele_id", log.optString("clientele_id"));
		JSONObject author = b.user(log.optString("m_user_id"));
		if (author == null) {
			// one who has left the company keeps the records written
			author = b.find("left_users", "m_user_id", log.optString("m_user_id"));
		}
		String name = c == null ? "" : c.optString("clientele_name");
		JSONObject v = new JSONObject(log.toString());
		v.remove("viewers");
		v.put("clientele_name", name);
		v.put("clientele", Backend.obj("clientele_id", log.optString("clientele_id"), "clientele_name", name));
		v.put("is_del", c == null || c.optInt("is_del") != 0 ? "1" : "0");
		v.put("discuss_num", String.valueOf(CommentArea.count(b, "4", log.optString("follow_log_id"))));
		v.put("viewed_user_num", String.valueOf(log.getJSONArray("viewers").length()));
		v.put("user", Backend.obj("m_user_id", log.optString("m_user_id"), "real_name", author == null ? ""
				: author.optString("real_name"), "avatar", author == null ? "" : author.optString("avatar")));
		v.put("can_edit", String.valueOf(caller.optString("m_user_id").equals(log.optString("m_user_id"))));
		return v;
	}

	/** The visits (type 1) the caller may see, newest first; only those of one day when day is given. */
	static JSONArray visits(Backend b, JSONObject u, String day) throws Exception {
		JSONArray all = b.mine(LOGS, u);
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject log = all.getJSONObject(i);
			if ("1".equals(log.optString("type")) && canSee(b, u, log.optString("m_user_id"))
					&& (day == null || log.optString("add_date").startsWith(day))) {
				out.put(view(b, log, u));
			}
		}
		return out;
	}

	/**
	 * Whether the caller may see the records of the author: one's own, any as an administrator, or
	 * those of the members the caller's viewer scope (CustomerArea's 041201, list VIEWERS) covers.
	 */
	static boolean canSee(Backend b, JSONObject u, String authorId) {
		if (u.optString("m_user_id").equals(authorId) || "1".equals(u.optString("is_admin"))) {
			return true;
		}
		JSONObject author = b.user(authorId);
		JSONObject scope = b.find(CustomerArea.VIEWERS, "m_user_id", u.optString("m_user_id"));
		if (scope == null || author == null || !author.optString("m_company_id").equals(u.optString("m_company_id"))) {
			return false;
		}
		return "1".equals(scope.optString("is_all")) || holds(scope.optJSONArray("departments"), "m_department_id",
				author.optString("m_department_id")) || holds(scope.optJSONArray("extra_users"), "m_user_id", authorId);
	}

	/** Whether a list of ids, or of rows with that id key, holds the id. */
	static boolean holds(JSONArray a, String key, String id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			Object o = a.opt(i);
			if (id.equals(o instanceof JSONObject ? ((JSONObject) o).optString(key) : String.valueOf(o))) {
				return true;
			}
		}
		return false;
	}

	/** A record of the caller's company, or the failure the app shows. */
	static JSONObject mine(Backend b, String id, JSONObject u) throws Fail {
		JSONObject log = b.find(LOGS, "follow_log_id", id);
		if (log == null || !u.optString("m_company_id").equals(log.optString("m_company_id"))) {
			throw new Fail("1004", "该跟进记录不存在或已被删除");
		}
		return log;
	}

	/** The company's visit locating rule ("1" or "2"). */
	static String rule(Backend b, JSONObject u) {
		return b.company(u).optString("clientele_follow_log_position_time", "2");
	}

	/** The address of a visit's gps_address ("MM-dd HH:mm address"). */
	static String place(String gpsAddress) {
		return gpsAddress.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d .*") ? gpsAddress.substring(12) : gpsAddress;
	}
}
