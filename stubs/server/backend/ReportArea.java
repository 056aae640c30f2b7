/*
 * Stand-in backend, Report area: 010701 add or edit a work report, 010702 delete, 010704 details
 * (a viewer other than the author is counted as having seen it), 010705 the reports of one period I
 * may view, 010706 the reports I released, 010707 the company's form of a report type, 010708 the
 * periods I may view with their counts, 010709 who has seen a report; 010801 save the form (admin),
 * 010802 give users the right to view reports and set each one's range, 010803 take it away, 010804
 * the users who have it (admin). 010805 is read by the app but never sent. Comments on a report are
 * CommentArea's (discuss_type 3).
 *
 * A work_reports row: {work_report_main_id, m_company_id, m_user_id, work_report_type "1".."3",
 * index, year, add_datetime, is_del "0", subjoin [{work_report_main_id, field_name, field_content}],
 * images [keys], viewed [m_user_id]}. Index is as the app sends it: the day of the year or the week
 * of the year counted from 0, or the month 1-12.
 * A report_fields row: {work_report_type_id, m_company_id, work_report_type, field_name, is_fillout,
 * not_del}; a company gets the preset fields of a type the first time that form is read. A
 * report_forms row: {m_company_id, work_report_type, is_closed "0"/"1"}.
 * A report_viewers row: {m_company_id, m_user_id, is_all "0"/"1", department_ids [id]}: that user
 * may view the reports of the whole company, or of the members of those departments and the
 * departments under them.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class ReportArea {

	static final String REPORTS = "work_reports";
	static final String FIELDS = "report_fields";
	static final String FORMS = "report_forms";
	static final String VIEWERS = "report_viewers";

	static final String[][] PRESET = { { "今日工作总结", "明日工作计划", "需协调与帮助" }, { "本周工作总结", "下周工作计划", "需协调与帮助" },
			{ "本月工作总结", "下月工作计划", "需协调与帮助" } };

	static void register(final Backend b) {
		b.on("010701", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				String type = type(r.str("work_report_type"));
				JSONArray fields = r.content.optJSONArray("fields");
				JSONArray subjoin = new JSONArray();
				for (int i = 0; fields != null && i < fields.length(); i++) {
					JSONObject f = fields.optJSONObject(i);
					if (f != null && f.optString("field_name").length() > 0) {
						subjoin.put(Backend.obj("work_report_main_id", "", "field_name", f.optString("field_name"), "field_content",
								f.optString("field_content").trim()));
					}
				}
				// a new report has the company's form (only its first field while the form is closed)
				JSONArray form = r.content.optInt("id", 0) > 0 ? new JSONArray() : form(b, u, type);
				boolean closed = closed(b, u, type).optString("is_closed").equals("1");
				for (int i = 0; i < form.length() && (i == 0 || !closed); i++) {
					JSONObject f = form.getJSONObject(i);
					if (f.optString("is_fillout").equals("1") && content(subjoin, f.optString("field_name")).length() == 0) {
						throw new Fail("1002", "\"" + f.optString("field_name") + "\"-为必填字段");
					}
				}
				if (subjoin.length() == 0) {
					throw new Fail("1002", "汇报内容不能为空");
				}
				JSONObject w;
				if (r.content.optInt("id", 0) > 0) {
					w = b.find(REPORTS, "work_report_main_id", r.str("id"));
					if (w == null || !w.optString("m_company_id").equals(u.optString("m_company_id"))) {
						throw new Fail("1", "该工作汇报已经被删除");
					}
					if (!w.optString("m_user_id").equals(u.optString("m_user_id"))) {
						throw new Fail("1008", "你无权限编辑此汇报");
					}
				} else {
					if (r.str("year").length() == 0 || !r.content.has("index")) {
						throw new Fail("1002", "请选择汇报日期");
					}
					w = Backend.obj("work_report_main_id", b.newId(), "m_company_id", u.optString("m_company_id"), "m_user_id",
							u.optString("m_user_id"), "work_report_type", type, "index", String.valueOf(r.content.optInt("index")),
							"year", String.valueOf(Integer.parseInt(r.str("year"))), "add_datetime",
							Backend.now(), "is_del", "0", "viewed", new JSONArray());
					b.list(REPORTS).put(w);
				}
				for (int i = 0; i < subjoin.length(); i++) {
					subjoin.getJSONObject(i).put("work_report_main_id", w.optString("work_report_main_id"));
				}
				w.put("subjoin", subjoin);
				w.put("images", TaskArea.images(r));
				return Backend.obj("data", Integer.parseInt(w.optString("work_report_main_id")));
			}
		});
		b.on("010702", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject w = report(b, r.str("id"), u);
				if (!w.optString("m_user_id").equals(u.optString("m_user_id"))) {
					return Backend.obj("status", false);
				}
				b.remove(REPORTS, "work_report_main_id", w.optString("work_report_main_id"));
				CommentArea.removeFor(b, "3", w.optString("work_report_main_id"));
				return Backend.obj("status", true);
			}
		});
		b.on("010704", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject w = report(b, r.str("id"), u);
				if (!canView(b, u, w)) {
					throw new Fail("9001", "对不起，你没有权限查看");
				}
				if (!w.optString("m_user_id").equals(u.optString("m_user_id")) && !Backend.has(w.getJSONArray("viewed"), u.optString("m_user_id"))) {
					w.getJSONArray("viewed").put(u.optString("m_user_id"));
				}
				JSONObject v = row(b, w);
				v.put("can_edit", w.optString("m_user_id").equals(u.optString("m_user_id")));
				return Backend.obj("data", v);
			}
		});
		b.on("010705", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = new JSONArray();
				for (JSONObject w : visible(b, u, type(r.str("work_report_type")))) {
					if (w.optString("year").equals(r.str("year")) && w.optString("index").equals(r.str("index"))) {
						rows.put(row(b, w));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("010706", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray all = b.list(REPORTS);
				JSONArray rows = new JSONArray();
				for (int i = all.length() - 1; i >= 0; i--) {
					if (all.getJSONObject(i).optString("m_user_id").equals(u.optString("m_user_id"))) {
						rows.put(row(b, all.getJSONObject(i)));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("010707", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				String type = type(r.str("work_report_type"));
				return Backend.obj("data", form(b, u, type), "is_closed", closed(b, u, type).optString("is_closed").equals("1"));
			}
		});
		b.on("010708", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				final List<JSONObject> periods = new ArrayList<JSONObject>();
				for (JSONObject w : visible(b, u, type(r.str("work_report_type")))) {
					JSONObject p = null;
					for (JSONObject o : periods) {
						if (o.optString("year").equals(w.optString("year")) && o.optString("index").equals(w.optString("index"))) {
							p = o;
						}
					}
					if (p == null) {
						periods.add(p = Backend.obj("year", w.optString("year"), "index", w.optString("index"), "total", "0"));
					}
					p.put("total", String.valueOf(Integer.parseInt(p.optString("total")) + 1));
				}
				Collections.sort(periods, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						int d = Integer.parseInt(y.optString("year")) - Integer.parseInt(x.optString("year"));
						return d != 0 ? d : Integer.parseInt(y.optString("index")) - Integer.parseInt(x.optString("index"));
					}
				});
				return Backend.obj("data", Backend.page(new JSONArray(periods), num(r, "page_num", 1), num(r, "page_per", 10)));
			}
		});
		b.on("010709", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject w = report(b, r.str("id"), u);
				if (!canView(b, u, w)) {
					throw new Fail("9001", "对不起，你没有权限查看");
				}
				return Backend.obj("data", Backend.page(b.briefs(w.getJSONArray("viewed")), r.content.optInt("page_num", 1),
						r.content.optInt("page_per", 10)));
			}
		});
		b.on("010801", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = admin(r);
				String type = type(r.str("work_report_type"));
				JSONArray form = form(b, u, type);
				JSONArray sent = r.content.optJSONArray("fields");
				JSONArray kept = new JSONArray();
				for (int i = 0; sent != null && i < sent.length(); i++) {
					JSONObject f = sent.optJSONObject(i);
					if (f == null) {
						throw new Fail("1002", "表单字段有误");
					}
					if (f.optString("field_name").trim().length() == 0) {
						continue;
					}
					JSONObject old = null;
					for (int j = 0; j < form.length(); j++) {
						if (form.getJSONObject(j).optString("work_report_type_id").equals(String.valueOf(f.optInt("id")))) {
							old = form.getJSONObject(j);
						}
					}
					if (old == null) {
						old = field(b, u, type, "", "0");
						b.list(FIELDS).put(old);
					}
					old.put("field_name", f.optString("field_name").trim());
					old.put("is_fillout", f.optString("is_fillout").equals("1") ? "1" : "0");
					kept.put(old.optString("work_report_type_id"));
				}
				for (int j = 0; j < form.length(); j++) {
					JSONObject f = form.getJSONObject(j);
					if (!f.optString("not_del").equals("1") && !Backend.has(kept, f.optString("work_report_type_id"))) {
						b.remove(FIELDS, "work_report_type_id", f.optString("work_report_type_id"));
					}
				}
				closed(b, u, type).put("is_closed", r.str("is_closed").equals("1") ? "1" : "0");
				return Backend.obj("status", true);
			}
		});
		b.on("010802", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = admin(r);
				boolean all = !r.str("is_all").equals("0");
				JSONArray departs = new JSONArray();
				JSONArray ids = r.content.optJSONArray("department_ids");
				for (int i = 0; !all && ids != null && i < ids.length(); i++) {
					JSONObject d = b.find("departments", "m_department_id", ids.optString(i));
					if (d != null && d.optString("m_company_id").equals(u.optString("m_company_id"))) {
						departs.put(ids.optString(i));
					}
				}
				if (!all && departs.length() == 0) {
					return Backend.obj("status", false);
				}
				JSONArray sent = r.content.optJSONArray("m_user_ids");
				JSONArray users = new JSONArray();
				for (int i = 0; sent != null && i < sent.length(); i++) {
					JSONObject v = b.user(sent.optString(i));
					if (v != null && v.optString("m_company_id").equals(u.optString("m_company_id"))) {
						users.put(sent.optString(i));
					}
				}
				if (users.length() == 0) {
					return Backend.obj("status", false);
				}
				for (int i = 0; i < users.length(); i++) {
					JSONObject row = viewer(b, users.optString(i));
					if (row == null) {
						b.list(VIEWERS).put(row = Backend.obj("m_company_id", u.optString("m_company_id"), "m_user_id", users.optString(i)));
					}
					row.put("is_all", all ? "1" : "0");
					row.put("department_ids", new JSONArray(departs.toString()));
				}
				return Backend.obj("status", true);
			}
		});
		b.on("010803", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				admin(r);
				JSONObject row = viewer(b, r.str("m_user_id"));
				if (row == null || !row.optString("m_company_id").equals(r.user().optString("m_company_id"))) {
					return Backend.obj("status", false);
				}
				b.remove(VIEWERS, "m_user_id", r.str("m_user_id"));
				return Backend.obj("status", true);
			}
		});
		b.on("010804", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = admin(r);
				JSONArray rows = new JSONArray();
				JSONArray mine = b.mine(VIEWERS, u);
				for (int i = 0; i < mine.length(); i++) {
					JSONObject row = mine.getJSONObject(i);
					JSONArray departs = new JSONArray();
					JSONArray ids = row.getJSONArray("department_ids");
					for (int j = 0; j < ids.length(); j++) {
						JSONObject d = b.find("departments", "m_department_id", ids.getString(j));
						if (d != null) {
							departs.put(Backend.obj("m_department_id", ids.getString(j), "department_name", d.optString("department_name")));
						}
					}
					rows.put(Backend.obj("m_user_id", row.optString("m_user_id"), "m_company_id", row.optString("m_company_id"),
							"is_all", row.optString("is_all"), "departments", departs, "extra_users", new JSONArray()));
				}
				return Backend.obj("data", rows);
			}
		});
	}

	static String type(String t) throws Fail {
		if (!t.equals("1") && !t.equals("2") && !t.equals("3")) {
			throw new Fail("1002", "汇报类型有误");
		}
		return t;
	}

	/** A paging number the app may send as a string. */
	static int num(Req r, String key, int dflt) {
		try {
			return Integer.parseInt(r.str(key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static JSONObject admin(Req r) throws Fail {
		if (!"1".equals(r.user().optString("is_admin"))) {
			throw new Fail("1008", "只有管理员可以设置");
		}
		return r.user;
	}

	static JSONObject report(Backend b, String id, JSONObject u) throws Fail {
		JSONObject w = b.find(REPORTS, "work_report_main_id", id);
		if (w == null || !w.optString("m_company_id").equals(u.optString("m_company_id"))) {
			throw new Fail("1", "该工作汇报已经被删除");
		}
		return w;
	}

	static JSONObject viewer(Backend b, String userId) {
		return b.find(VIEWERS, "m_user_id", userId);
	}

	/** The author, or a user given the right to view the author's reports. */
	static boolean canView(Backend b, JSONObject u, JSONObject w) {
		if (w.optString("m_user_id").equals(u.optString("m_user_id"))) {
			return true;
		}
		JSONObject row = viewer(b, u.optString("m_user_id"));
		JSONObject author = b.user(w.optString("m_user_id"));
		if (row == null || author == null || !row.optString("m_company_id").equals(w.optString("m_company_id"))) {
			return false;
		}
		if (row.optString("is_all").equals("1")) {
			return true;
		}
		JSONObject d = b.find("departments", "m_department_id", author.optString("m_department_id"));
		String[] path = (d == null ? "" : d.optString("path")).split(",");
		JSONArray ids = row.optJSONArray("department_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			for (String p : path) {
				if (p.equals(ids.optString(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The reports of a type that others wrote and the user may view, newest first. */
	static List<JSONObject> visible(Backend b, JSONObject u, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = b.list(REPORTS);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject w = all.optJSONObject(i);
			if (w.optString("work_report_type").equals(type) && !w.optString("m_user_id").equals(u.optString("m_user_id"))
					&& canView(b, u, w)) {
				out.add(w);
			}
		}
		return out;
	}

	/** A report as the app reads it, with its author, its comment count and how many have seen it. */
	static JSONObject row(Backend b, JSONObject w) throws Exception {
		JSONObject v = new JSONObject(w.toString());
		v.remove("viewed");
		v.put("discuss_num", String.valueOf(CommentArea.count(b, "3", w.optString("work_report_main_id"))));
		v.put("viewed_user_num", String.valueOf(w.getJSONArray("viewed").length()));
		JSONObject a = b.user(w.optString("m_user_id"));
		v.put("user", Backend.obj("m_user_id", w.optString("m_user_id"), "real_name", a == null ? "" : a.optString("real_name"),
				"avatar", a == null ? "" : a.optString("avatar")));
		return v;
	}

	/** The company's fields of a report type, made from the preset the first time they are read. */
	static JSONArray form(Backend b, JSONObject u, String type) {
		JSONArray out = new JSONArray();
		JSONArray mine = b.mine(FIELDS, u);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.optJSONObject(i).optString("work_report_type").equals(type)) {
				out.put(mine.optJSONObject(i));
			}
		}
		if (out.length() == 0 && closed(b, u, type).optString("preset").length() == 0) {
			Backend.put(closed(b, u, type), "preset", "1");
			String[] names = PRESET[Integer.parseInt(type) - 1];
			for (int i = 0; i < names.length; i++) {
				JSONObject f = field(b, u, type, names[i], i == 0 ? "1" : "0");
				Backend.put(f, "not_del", i == 0 ? "1" : "0");
				b.list(FIELDS).put(f);
				out.put(f);
			}
		}
		return out;
	}

	static JSONObject field(Backend b, JSONObject u, String type, String name, String fillout) {
		return Backend.obj("work_report_type_id", b.newId(), "m_company_id", u.optString("m_company_id"), "work_report_type", type,
				"field_name", name, "is_fillout", fillout, "not_del", "0");
	}

	/** The company's settings row of a report type's form. */
	static JSONObject closed(Backend b, JSONObject u, String type) {
		JSONArray mine = b.mine(FORMS, u);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.optJSONObject(i).optString("work_report_type").equals(type)) {
				return mine.optJSONObject(i);
			}
		}
		JSONObject f = Backend.obj("m_company_id", u.optString("m_company_id"), "work_report_type", type, "is_closed", "0");
		b.list(FORMS).put(f);
		return f;
	}

	static String content(JSONArray subjoin, String name) {
		for (int i = 0; i < subjoin.length(); i++) {
			if (subjoin.optJSONObject(i).optString("field_name").equals(name)) {
				return subjoin.optJSONObject(i).optString("field_content");
			}
		}
		return "";
	}
}
