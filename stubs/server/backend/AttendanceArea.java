/*
 * Stand-in backend, Attendance area: configurations (010501-010505), statistics (010510 the
 * configurations, 010507 the days of one, 010506 one day's counts, 010508 the people behind one
 * count), my attendance (010511 months, 010512 days, 010513 one day) and the /lua form service of
 * today's template and punches (status=query, status=insert; fields phone, client_type, and for a
 * punch slot, point, address, excuse, uuid; the reply is a flat object).
 *
 * State: "attendance_configs" rows {m_company_id, oa_check_attendance_config_id, print_code_type,
 * forenoon_begin, forenoon_end, afternoon_begin, afternoon_end ("HH:mm" or ""), monday..sunday
 * ({start "0" rest, "1" the common times, "2" the day's own times}), point "lng,lat",
 * attendance_address, offset (metres), attendance_departments, show_attendance_users,
 * exclude_attendance_users (id arrays), specialWork [{day, time1..time4}], specialRest [day],
 * is_all, create_date}; "attendance_records" rows {m_company_id, m_user_id, config_id, date, slot
 * (forenoon_begin|forenoon_end|afternoon_begin|afternoon_end), status (准时, 迟到, 早退, 范围外),
 * time "HH:mm:ss", point, address, excuse, uuid}. A department bound to a configuration carries
 * its id in attendance_config_id ("0" when free).
 */
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class AttendanceArea {

	static final String[] SLOTS = { "forenoon_begin", "forenoon_end", "afternoon_begin", "afternoon_end" };
	/** the reply names of the four punches, in slot order */
	static final String[] PUNCHES = { "shangwu_qiandao", "shangwu_qiantui", "xiawu_qiandao", "xiawu_qiantui" };
	static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
	static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	static void register(final Backend b) {
		// create
		b.on("010501", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONObject c = Backend.obj("m_company_id", u.optString("m_company_id"), "oa_check_attendance_config_id",
						b.newId(), "create_date", LocalDate.now().toString());
				for (String d : DAYS) {
					Backend.put(c, d, Backend.obj("start", "1"));
				}
				fill(b, r, c);
				b.list("attendance_configs").put(c);
				bind(b, c);
				return new JSONObject();
			}
		});
		// delete
		b.on("010502", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, r.admin(), r.str("oa_check_attendance_config_id"));
				unbind(b, c);
				b.remove("attendance_configs", "oa_check_attendance_config_id", c.optString("oa_check_attendance_config_id"));
				return new JSONObject();
			}
		});
		// update
		b.on("010503", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, r.admin(), r.str("attendance_id"));
				JSONObject edited = new JSONObject(c.toString());
				fill(b, r, edited);
				unbind(b, c);
				for (java.util.Iterator<String> it = edited.keys(); it.hasNext();) {
					String k = it.next();
					c.put(k, edited.get(k));
				}
				bind(b, c);
				return new JSONObject();
			}
		});
		// details
		b.on("010504", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, r.user(), r.str("id"));
				JSONObject v = listView(b, c);
				JSONArray deps = new JSONArray();
				JSONArray ids = c.getJSONArray("attendance_departments");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject d = b.find("departments", "m_department_id", ids.getString(i));
					if (d != null) {
						deps.put(Backend.obj("m_department_id", ids.getString(i), "department_name", d.optString("department_name")));
					}
				}
				v.put("point", c.optString("point"));
				v.put("attendance_departments_module", deps);
				v.put("show_attendance_users_module", b.briefs(c.getJSONArray("show_attendance_users")));
				v.put("exclude_attendance_users_module", b.briefs(c.getJSONArray("exclude_attendance_users")));
				v.put("specialWork", c.optJSONArray("specialWork") == null ? new JSONArray() : c.getJSONArray("specialWork"));
				v.put("specialRest", c.optJSONArray("specialRest") == null ? new JSONArray() : c.getJSONArray("specialRest"));
				return Backend.obj("data", v);
			}
		});
		// the configurations, for the settings (010505) and for the statistics (010510)
		Handler list = new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = "010510".equals(r.number) ? statistician(r) : r.user();
				JSONArray all = b.mine("attendance_configs", u);
				JSONArray out = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					out.put(listView(b, all.getJSONObject(i)));
				}
				return Backend.obj("data", out);
			}
		};
		b.on("010505", list);
		b.on("010510", list);
		// the working days of one configuration, newest first
		b.on("010507", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, statistician(r), r.str("oa_check_attendance_config_id"));
				JSONArray days = new JSONArray();
				for (LocalDate d = LocalDate.now(); !d.isBefore(LocalDate.parse(c.optString("create_date"))); d = d.minusDays(1)) {
					if (template(c, d) != null) {
						days.put(Backend.obj("date", d.toString(), "week", week(d), "china", china(d)));
					}
				}
				return Backend.page(days, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10));
			}
		});
		// one day's counts of one configuration
		b.on("010506", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, statistician(r), r.str("oa_check_attendance_config_id"));
				LocalDate day = date(r.str("date"));
				JSONObject t = template(c, day);
				String type = t == null ? c.optString("print_code_type") : t.optString("print_code_type");
				JSONObject time = Backend.obj("print_code_type", type);
				JSONObject data = Backend.obj("time", time);
				JSONArray members = members(b, c);
				for (int s = 0; s < 4; s++) {
					time.put(SLOTS[s], t == null ? "" : t.optString(SLOTS[s]));
					int zs = 0, cd = 0, zt = 0, cf = 0, wdk = 0;
					for (int i = 0; t != null && t.optString(SLOTS[s]).length() > 0 && i < members.length(); i++) {
						JSONObject rec = record(b, members.getJSONObject(i).optString("m_user_id"), day.toString(), SLOTS[s]);
						String st = rec == null ? "" : rec.optString("status");
						zs += "准时".equals(st) ? 1 : 0;
						cd += "迟到".equals(st) ? 1 : 0;
						zt += "早退".equals(st) ? 1 : 0;
						cf += "范围外".equals(st) ? 1 : 0;
						wdk += rec == null ? 1 : 0;
					}
					// cs: the people who punched (the app keeps it, shows it nowhere)
					data.put(PUNCHES[s], Backend.obj("zs", zs, "cd", cd, "zt", zt, "cf", cf, "wdk", wdk, "cs", zs + cd + zt + cf));
				}
				return Backend.obj("data", data);
			}
		});
		// the people behind one count: type "1" on time, "2" late or early, "0" not punched, "3" out of range
		b.on("010508", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = config(b, statistician(r), r.str("oa_check_attendance_config_id"));
				LocalDate day = date(r.str("date"));
				int s = r.content.optInt("time_type", 0) - 1;
				if (s < 0 || s > 3) {
					throw new Fail("1002", "打卡类型有误");
				}
				JSONObject t = template(c, day);
				JSONArray members = members(b, c);
				JSONArray out = new JSONArray();
				for (int i = 0; t != null && t.optString(SLOTS[s]).length() > 0 && i < members.length(); i++) {
					JSONObject m = members.getJSONObject(i);
					JSONObject rec = record(b, m.optString("m_user_id"), day.toString(), SLOTS[s]);
					String st = rec == null ? "" : rec.optString("status");
					String type = rec == null ? "0" : "准时".equals(st) ? "1" : "范围外".equals(st) ? "3" : "2";
					if (type.equals(r.str("type"))) {
						JSONObject v = b.userView(m);
						out.put(Backend.obj("m_user_id", m.optString("m_user_id"), "real_name", m.optString("real_name"),
								"avatar", m.optString("avatar"), "department_name", v.optString("department_name"),
								"time", rec == null ? "" : rec.optString("time"), "point", rec == null ? "" : rec.optString("point"),
								"address", rec == null ? "" : rec.optString("address"), "excuse", rec == null ? "" : rec.optString("excuse")));
					}
				}
				return Backend.obj("data", out);
			}
		});
		// my months: those since my configuration began, and those I punched in
		b.on("010511", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				List<String> months = new ArrayList<String>();
				for (LocalDate d : myDays(b, u, null)) {
					String m = d.toString().substring(0, 7);
					if (!months.contains(m)) {
						months.add(m);
					}
				}
				JSONArray rows = new JSONArray();
				for (String m : months) {
					rows.put(Backend.obj("months", m, "china", m.substring(0, 4) + "年" + Integer.parseInt(m.substring(5)) + "月"));
				}
				return Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10));
			}
		});
		// my days of one month
		b.on("010512", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray rows = new JSONArray();
				for (LocalDate d : myDays(b, r.user(), r.str("month"))) {
					rows.put(Backend.obj("date", d.toString(), "week", week(d)));
				}
				return Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10));
			}
		});
		// my punches of one day
		b.on("010513", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				LocalDate day = date(r.str("date"));
				JSONObject c = configOf(b, u);
				JSONObject t = c == null ? null : template(c, day);
				JSONObject data = Backend.obj("date", day.toString(), "week", week(day), "number",
						t == null ? "2" : t.optString("print_code_type"));
				for (int s = 0; s < 4; s++) {
					JSONObject rec = record(b, u.optString("m_user_id"), day.toString(), SLOTS[s]);
					data.put(PUNCHES[s], Backend.obj("status", rec == null ? "未打卡" : rec.optString("status"), "excuse",
							rec == null ? "" : rec.optString("excuse"), "address", rec == null ? "" : rec.optString("address"),
							"time", rec == null ? "" : rec.optString("time")));
				}
				return Backend.obj("data", data);
			}
		});
		// today's template and punches, and the punch itself
		b.on("/lua", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				synchronized (b) {
					JSONObject u = b.find("users", "phone", r.fields.get("phone"));
					if (u == null || !"1".equals(u.optString("status"))) {
						throw new Fail("1001", "用户不存在");
					}
					JSONObject c = configOf(b, u);
					LocalDate today = LocalDate.now();
					JSONObject t = c == null ? null : template(c, today);
					String msg = "";
					if ("insert".equals(r.fields.get("status"))) {
						msg = punch(b, r, u, c, t, today);
					} else if (!"query".equals(r.fields.get("status"))) {
						throw new Fail("1002", "未知操作");
					}
					JSONObject out = Backend.obj("msg", t == null && msg.length() == 0 ? "今日无需打卡" : msg, "offset",
							c == null ? "" : c.optString("offset"), "tp_point", c == null ? "" : c.optString("point"));
					for (String slot : SLOTS) {
						out.put("tp_" + slot, t == null ? "" : t.optString(slot));
						JSONObject rec = record(b, u.optString("m_user_id"), today.toString(), slot);
						for (String f : new String[] { "status", "time", "point", "address", "excuse", "uuid" }) {
							out.put("fact_" + slot + "_" + f, rec == null ? "" : rec.optString(f));
						}
					}
					return out;
				}
			}
		});
	}

	/** Records one punch; returns why not ("" when done). */
	static String punch(Backend b, Req r, JSONObject u, JSONObject c, JSONObject t, LocalDate today) throws Exception {
		String slot = r.fields.containsKey("slot") ? r.fields.get("slot") : "";
		if (t == null) {
			return "今日无需打卡";
		}
		if (t.optString(slot).length() == 0) {
			return "今日没有这次打卡";
		}
		if (record(b, u.optString("m_user_id"), today.toString(), slot) != null) {
			return "已经打过卡了";
		}
		String point = r.fields.containsKey("point") ? r.fields.get("point") : "";
		double[] at = lngLat(point), site = lngLat(c.optString("point"));
		if (at == null) {
			return "没有取得当前位置，请重新定位";
		}
		LocalTime now = LocalTime.now().withNano(0);
		String hhmm = now.toString().substring(0, 5);
		String status = "准时";
		if (site != null && distance(at, site) > number(c.optString("offset"), 300)) {
			status = "范围外";
		} else if (slot.endsWith("_begin") && hhmm.compareTo(t.optString(slot)) > 0) {
			status = "迟到";
		} else if (slot.endsWith("_end") && hhmm.compareTo(t.optString(slot)) < 0) {
			status = "早退";
		}
		String excuse = r.fields.containsKey("excuse") ? r.fields.get("excuse").trim() : "";
		if (!"准时".equals(status) && excuse.length() == 0) {
			return status + "打卡请填写理由";
		}
		b.list("attendance_records").put(Backend.obj("m_company_id", u.optString("m_company_id"), "m_user_id",
				u.optString("m_user_id"), "config_id", c.optString("oa_check_attendance_config_id"), "date", today.toString(),
				"slot", slot, "status", status, "time", String.format("%02d:%02d:%02d", now.getHour(), now.getMinute(),
						now.getSecond()), "point", point, "address", str(r.fields.get("address")), "excuse", excuse,
				"uuid", str(r.fields.get("uuid"))));
		return "";
	}

	static JSONObject statistician(Req r) throws Fail {
		JSONObject u = r.user();
		if (!"1".equals(u.optString("is_admin"))) {
			throw new Fail("1008", "管理员才有权限查看考勤统计！");
		}
		return u;
	}

	static JSONObject config(Backend b, JSONObject u, String id) throws Fail {
		JSONObject c = b.find("attendance_configs", "oa_check_attendance_config_id", id);
		if (c == null || !c.optString("m_company_id").equals(u.optString("m_company_id"))) {
			throw new Fail("1011", "考勤配置不存在");
		}
		return c;
	}

	/** Takes what 010501 / 010503 send into the configuration, checking it first. */
	static void fill(Backend b, Req r, JSONObject c) throws Exception {
		JSONObject in = r.content;
		String type = in.optString("print_code_type", c.optString("print_code_type", "2"));
		if (!"2".equals(type) && !"4".equals(type)) {
			throw new Fail("1002", "班次有误");
		}
		for (String slot : SLOTS) {
			String v = in.optString(slot, "");
			if ("4".equals(type) || slot.equals("forenoon_begin") || slot.equals("afternoon_end")) {
				if (!v.matches("\\d\\d:\\d\\d(:\\d\\d)?")) {
					throw new Fail("1002", "上下班时间不能为空");
				}
				c.put(slot, v.substring(0, 5));
			} else {
				c.put(slot, "");
			}
		}
		if (!"4".equals(type) && c.getString("forenoon_begin").compareTo(c.getString("afternoon_end")) >= 0
				|| "4".equals(type) && !(c.getString("forenoon_begin").compareTo(c.getString("forenoon_end")) < 0
						&& c.getString("forenoon_end").compareTo(c.getString("afternoon_begin")) < 0
						&& c.getString("afternoon_begin").compareTo(c.getString("afternoon_end")) < 0)) {
			throw new Fail("1002", "上下班时间先后有误");
		}
		c.put("print_code_type", type);
		if (lngLat(in.optString("point")) == null) {
			throw new Fail("1002", "请选择考勤地点");
		}
		c.put("point", in.optString("point"));
		c.put("attendance_address", in.optString("attendance_address"));
		c.put("offset", String.valueOf(number(in.optString("offset"), 300)));
		for (String d : DAYS) {
			JSONObject day = in.optJSONObject(d);
			if (day != null) {
				JSONObject keep = Backend.obj("start", day.optString("start", "1"));
				for (String slot : SLOTS) {
					if (day.has(slot)) {
						keep.put(slot, day.optString(slot));
					}
				}
				c.put(d, keep);
			}
		}
		c.put("is_all", "1".equals(in.optString("is_all")) ? "1" : "0");
		c.put("attendance_departments", strings(in.optJSONArray("attendance_departments")));
		c.put("show_attendance_users", strings(in.optJSONArray("show_attendance_users")));
		c.put("exclude_attendance_users", strings(in.optJSONArray("exclude_attendance_users")));
		if (c.getJSONArray("attendance_departments").length() == 0 && c.getJSONArray("show_attendance_users").length() == 0) {
			throw new Fail("1002", "请选择考勤部门或考勤人员");
		}
		JSONArray deps = c.getJSONArray("attendance_departments");
		for (int i = 0; i < deps.length(); i++) {
			JSONObject d = b.find("departments", "m_department_id", deps.getString(i));
			if (d == null || !d.optString("m_company_id").equals(c.optString("m_company_id"))) {
				throw new Fail("1002", "部门不存在");
			}
			String bound = d.optString("attendance_config_id", "0");
			if (!"0".equals(bound) && bound.length() > 0 && !bound.equals(c.optString("oa_check_attendance_config_id"))) {
				throw new Fail("1009", d.optString("department_name") + "已设置考勤");
			}
		}
		JSONArray work = new JSONArray();
		JSONArray given = in.optJSONArray("specialWork");
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject w = given.getJSONObject(i);
			date(w.optString("day"));
			JSONObject keep = Backend.obj("type", "2", "day", w.optString("day"));
			for (int s = 1; s <= 4; s++) {
				if (w.has("time" + s)) {
					keep.put("time" + s, w.optString("time" + s));
				}
			}
			work.put(keep);
		}
		JSONArray rest = strings(in.optJSONArray("specialRest"));
		for (int i = 0; i < rest.length(); i++) {
			date(rest.getString(i));
		}
		c.put("specialWork", work);
		c.put("specialRest", rest);
	}

	static JSONArray strings(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.put(a.optString(i));
		}
		return out;
	}

	static void bind(Backend b, JSONObject c) throws Exception {
		JSONArray deps = c.getJSONArray("attendance_departments");
		for (int i = 0; i < deps.length(); i++) {
			b.find("departments", "m_department_id", deps.getString(i)).put("attendance_config_id",
					c.optString("oa_check_attendance_config_id"));
		}
	}

	static void unbind(Backend b, JSONObject c) throws Exception {
		JSONArray all = b.list("departments");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("attendance_config_id").equals(c.optString("oa_check_attendance_config_id"))) {
				all.getJSONObject(i).put("attendance_config_id", "0");
			}
		}
	}

	/** A configuration as the list (and the details) reply carries it: times with seconds. */
	static JSONObject listView(Backend b, JSONObject c) throws Exception {
		JSONObject v = Backend.obj("oa_check_attendance_config_id", c.optString("oa_check_attendance_config_id"),
				"print_code_type", c.optString("print_code_type"), "attendance_address", c.optString("attendance_address"),
				"offset", c.optString("offset"), "is_all", c.optString("is_all"), "attendance_departments",
				c.getJSONArray("attendance_departments"));
		for (String slot : SLOTS) {
			v.put(slot, c.optString(slot).length() == 0 ? "" : c.optString(slot) + ":00");
		}
		for (String d : DAYS) {
			v.put(d, c.getJSONObject(d));
		}
		StringBuilder names = new StringBuilder();
		JSONArray ids = c.getJSONArray("attendance_departments");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject d = b.find("departments", "m_department_id", ids.getString(i));
			if (d != null) {
				names.append(names.length() > 0 ? " " : "").append(d.optString("department_name"));
			}
		}
		v.put("department_names", names.toString());
		return v;
	}

	/**
	 * The configuration a member punches under: one that names the member, else the one bound to
	 * the nearest department above (or at) the member's department, else one for the whole company;
	 * none when the member is exempt.
	 */
	static JSONObject configOf(Backend b, JSONObject u) throws Exception {
		JSONArray all = b.mine("attendance_configs", u);
		JSONObject best = null;
		int depth = -1;
		JSONObject dep = b.find("departments", "m_department_id", u.optString("m_department_id"));
		String[] path = dep == null ? new String[0] : dep.optString("path").split(",");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (Backend.has(c.getJSONArray("exclude_attendance_users"), u.optString("m_user_id"))) {
				continue;
			}
			if (Backend.has(c.getJSONArray("show_attendance_users"), u.optString("m_user_id"))) {
				return c;
			}
			if (depth < 0 && "1".equals(c.optString("is_all"))) {
				best = c;
			}
			for (int p = 0; p < path.length; p++) {
				if (p > depth && Backend.has(c.getJSONArray("attendance_departments"), path[p])) {
					best = c;
					depth = p;
				}
			}
		}
		return best;
	}

	/** The company's active members who punch under this configuration. */
	static JSONArray members(Backend b, JSONObject c) throws Exception {
		JSONArray all = b.mine("users", c);
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject u = all.getJSONObject(i);
			if ("1".equals(u.optString("status"))) {
				JSONObject mine = configOf(b, u);
				if (mine != null && mine.optString("oa_check_attendance_config_id").equals(c.optString("oa_check_attendance_config_id"))) {
					out.put(u);
				}
			}
		}
		return out;
	}

	/**
	 * The punch times of one day {print_code_type, forenoon_begin..afternoon_end ("" when not
	 * punched)}, or null on a rest day: a special rest day, a special working day with its own
	 * times, else the weekday (start "0" rest, "2" its own times, else the common times).
	 */
	static JSONObject template(JSONObject c, LocalDate day) throws Exception {
		String type = c.optString("print_code_type");
		JSONArray rest = c.optJSONArray("specialRest");
		for (int i = 0; rest != null && i < rest.length(); i++) {
			if (day.toString().equals(rest.optString(i))) {
				return null;
			}
		}
		JSONObject times = null;
		JSONArray work = c.optJSONArray("specialWork");
		for (int i = 0; work != null && i < work.length(); i++) {
			JSONObject w = work.getJSONObject(i);
			if (day.toString().equals(w.optString("day"))) {
				times = w.has("time1") ? Backend.obj(SLOTS[0], w.optString("time1"), SLOTS[1], w.optString("time2"), SLOTS[2],
						w.optString("time3"), SLOTS[3], w.optString("time4")) : c;
			}
		}
		if (times == null) {
			JSONObject d = c.getJSONObject(DAYS[day.getDayOfWeek().getValue() - 1]);
			if ("0".equals(d.optString("start"))) {
				return null;
			}
			times = "2".equals(d.optString("start")) ? d : c;
		}
		JSONObject t = Backend.obj("print_code_type", type);
		for (String slot : SLOTS) {
			String v = times.optString(slot);
			t.put(slot, "2".equals(type) && (slot.equals("forenoon_end") || slot.equals("afternoon_begin")) || v.length() < 5
					? "" : v.substring(0, 5));
		}
		return t;
	}

	static JSONObject record(Backend b, String user, String date, String slot) throws Exception {
		JSONArray all = b.list("attendance_records");
		for (int i = 0; i < all.length(); i++) {
			JSONObject rec = all.getJSONObject(i);
			if (rec.optString("m_user_id").equals(user) && rec.optString("date").equals(date) && rec.optString("slot").equals(slot)) {
				return rec;
			}
		}
		return null;
	}

	/** My working days up to today, newest first (of one month "yyyy-MM" when given), and the days I punched. */
	static List<LocalDate> myDays(Backend b, JSONObject u, String month) throws Exception {
		List<LocalDate> days = new ArrayList<LocalDate>();
		JSONObject c = configOf(b, u);
		JSONArray recs = b.list("attendance_records");
		LocalDate from = c == null ? LocalDate.now() : LocalDate.parse(c.optString("create_date"));
		for (int i = 0; i < recs.length(); i++) {
			JSONObject rec = recs.getJSONObject(i);
			if (rec.optString("m_user_id").equals(u.optString("m_user_id")) && LocalDate.parse(rec.optString("date")).isBefore(from)) {
				from = LocalDate.parse(rec.optString("date"));
			}
		}
		for (LocalDate d = LocalDate.now(); !d.isBefore(from); d = d.minusDays(1)) {
			if (month != null && !d.toString().startsWith(month + "-")) {
				continue;
			}
			boolean punched = false;
			for (String slot : SLOTS) {
				punched |= record(b, u.optString("m_user_id"), d.toString(), slot) != null;
			}
			if (punched || c != null && !d.isBefore(LocalDate.parse(c.optString("create_date"))) && template(c, d) != null) {
				days.add(d);
			}
		}
		return days;
	}

	static LocalDate date(String s) throws Fail {
		try {
			return LocalDate.parse(s);
		} catch (Exception e) {
			throw new Fail("1002", "日期有误");
		}
	}

	static String week(LocalDate d) {
		return WEEK[d.getDayOfWeek().getValue() - 1];
	}

	static String china(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("yyyy年M月d日"));
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static int number(String s, int otherwise) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : otherwise;
		} catch (Exception e) {
			return otherwise;
		}
	}

	static double[] lngLat(String point) {
		String[] p = point == null ? new String[0] : point.split(",");
		try {
			return p.length == 2 ? new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** metres between two "lng,lat" points */
	static double distance(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double dLat = la2 - la1, dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
