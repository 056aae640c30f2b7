/*
 * Stand-in backend, Sales area: sales opportunities (040101-040105, 040112), their follow-up records
 * (040106-040109; comments on them are CommentArea's, discuss_type 5), the company's sales stages
 * (040110-040111) and the sales analysis (040113-040114).
 * State: "sales_stages" {m_company_id, step_id, name, percent, not_del, sort}, "sales_chances"
 * {sell_chance_id, m_company_id, clientele_id, chance_name, step_id, step_name, reserve_price,
 * reserve_complete_date, remark, follow_users [m_user_id], m_user_id, add_date, is_del, del_reason},
 * "sales_follow_logs" {follow_log_id, sell_chance_id, m_company_id, remark, images [name], m_user_id,
 * add_date, is_del}. Customers (041123 too) and the viewer scopes (041201-041203) are CustomerArea's.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class SalesArea {

	/** A new company's stages: name, percent, not_del. */
	static final Object[][] DEFAULT_STAGES = { { "初期沟通", 10, "0" }, { "立项跟踪", 30, "0" }, { "方案报价", 50, "0" },
			{ "谈判审核", 80, "0" }, { "赢单", 100, "1" }, { "输单", 0, "1" } };

	static void register(final Backend b) {
		// create (no id) or edit (id) an opportunity
		b.on("040101", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c;
				if (r.str("id").length() > 0) {
					c = chance(b, u, r.str("id"));
					if (!canEdit(u, c)) {
						throw new Fail("9001", "对不起，你没有权限编辑该销售机会！");
					}
				} else {
					c = Backend.obj("sell_chance_id", b.newId(), "m_company_id", u.optString("m_company_id"), "m_user_id",
							u.optString("m_user_id"), "add_date", Backend.now(), "is_del", "0", "del_reason", "",
							"follow_users", new JSONArray());
				}
				if (r.str("chance_name").trim().length() == 0) {
					throw new Fail("1002", "请输入机会名称");
				}
				JSONObject client = client(b, u, r.str("clientele_id"));
				if (client == null) {
					throw new Fail("1021", "该客户不存在或已被删除");
				}
				JSONObject step = stageByLabel(b, u, r.str("step_name"));
				if (step == null) {
					throw new Fail("1022", "销售阶段不存在");
				}
				double price;
				try {
					price = Double.parseDouble(r.str("reserve_price"));
				} catch (NumberFormatException e) {
					throw new Fail("1002", "预计销售金额格式不正确");
				}
				Date date = day(r.str("reserve_complete_date"));
				if (date == null) {
					throw new Fail("1002", "预计成交时间格式不正确");
				}
				JSONArray follow = r.content.optJSONArray("follow_users");
				if (follow != null) {
					JSONArray ids = new JSONArray();
					for (int i = 0; i < follow.length(); i++) {
						JSONObject f = b.user(follow.optString(i));
						if (f != null && f.optString("m_company_id").equals(u.optString("m_company_id"))) {
							ids.put(f.optString("m_user_id"));
						}
					}
					c.put("follow_users", ids);
				}
				c.put("chance_name", r.str("chance_name").trim());
				c.put("clientele_id", client.optString("clientele_id"));
				c.put("step_id", step.optString("step_id"));
				c.put("step_name", label(step));
				c.put("reserve_price", money(price));
				c.put("reserve_complete_date", new SimpleDateFormat("yyyy-MM-dd").format(date));
				c.put("remark", r.str("remark").trim());
				c.put("update_date", Backend.now());
				if (r.str("id").length() == 0) {
					b.list("sales_chances").put(c);
				}
				return Backend.obj("data", Integer.parseInt(c.optString("sell_chance_id")));
			}
		});
		b.on("040102", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = chance(b, u, r.str("id"));
				if (r.str("del_reason").trim().length() == 0) {
					throw new Fail("1002", "请输入删除理由");
				}
				if (!canEdit(u, c)) {
					return Backend.obj("status", false);
				}
				c.put("is_del", "1");
				c.put("del_reason", r.str("del_reason").trim());
				return Backend.obj("status", true);
			}
		});
		b.on("040103", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = chance(b, u, r.str("id"));
				if (!visible(b, u, c)) {
					throw new Fail("9001", "对不起，你没有权限查看！");
				}
				JSONObject v = view(b, u, c);
				v.put("followperson", b.briefs(c.optJSONArray("follow_users")));
				v.put("can_edit", canEdit(u, c));
				v.put("is_show_client_info", seesClient(b, u, c.optString("clientele_id")) ? 1 : 0);
				return Backend.obj("data", v);
			}
		});
		// the opportunities I created
		b.on("040104", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = new JSONArray();
				for (JSONObject c : chances(b, u)) {
					if (c.optString("m_user_id").equals(u.optString("m_user_id"))) {
						rows.put(view(b, u, c));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		// the opportunities of others I may view
		b.on("040105", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = new JSONArray();
				for (JSONObject c : chances(b, u)) {
					if (!c.optString("m_user_id").equals(u.optString("m_user_id")) && visible(b, u, c)) {
						rows.put(view(b, u, c));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		// create (no id) or edit (id) a follow-up record
		b.on("040106", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				if (r.str("remark").trim().length() == 0) {
					throw new Fail("1002", "请输入跟进记录");
				}
				JSONObject log;
				if (r.str("id").length() > 0) {
					log = followLog(b, u, r.str("id"));
					if (!log.optString("m_user_id").equals(u.optString("m_user_id"))) {
						throw new Fail("9001", "对不起，你没有权限编辑该跟进记录！");
					}
				} else {
					JSONObject c = chance(b, u, r.str("sell_chance_id"));
					if (!visible(b, u, c)) {
						throw new Fail("9001", "对不起，你没有权限查看！");
					}
					log = Backend.obj("follow_log_id", b.newId(), "sell_chance_id", c.optString("sell_chance_id"),
							"m_company_id", u.optString("m_company_id"), "m_user_id", u.optString("m_user_id"), "address", "",
							"address_gps", "", "add_date", Backend.now(), "is_del", "0");
					b.list("sales_follow_logs").put(log);
				}
				JSONArray images = new JSONArray();
				JSONArray sent = r.content.optJSONArray("images");
				for (int i = 0; sent != null && i < sent.length() && images.length() < 6; i++) {
					String name = sent.optString(i);
					if (name.length() > 0) {
						images.put(name);
					}
				}
				log.put("images", images);
				log.put("remark", r.str("remark").trim());
				return Backend.obj("data", log.optString("follow_log_id"));
			}
		});
		b.on("040107", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject log = followLog(b, u, r.str("id"));
				if (!log.optString("m_user_id").equals(u.optString("m_user_id"))) {
					return Backend.obj("status", false);
				}
				log.put("is_del", "1");
				CommentArea.removeFor(b, "5", log.optString("follow_log_id"));
				return Backend.obj("status", true);
			}
		});
		b.on("040108", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = chance(b, u, r.str("sell_chance_id"));
				if (!visible(b, u, c)) {
					throw new Fail("9001", "对不起，你没有权限查看！");
				}
				JSONArray all = b.list("sales_follow_logs");
				JSONArray rows = new JSONArray();
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject log = all.getJSONObject(i);
					if (log.optString("sell_chance_id").equals(c.optString("sell_chance_id")) && "0".equals(log.optString("is_del"))) {
						JSONObject v = new JSONObject(log.toString());
						v.put("discuss_num", String.valueOf(CommentArea.count(b, "5", log.optString("follow_log_id"))));
						rows.put(v);
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("040109", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject log = followLog(b, u, r.str("id"));
				JSONObject c = b.find("sales_chances", "sell_chance_id", log.optString("sell_chance_id"));
				if (c == null || !visible(b, u, c)) {
					throw new Fail("9001", "对不起，你没有权限查看！");
				}
				JSONObject v = new JSONObject(log.toString());
				v.put("can_edit", log.optString("m_user_id").equals(u.optString("m_user_id")));
				return Backend.obj("data", v);
			}
		});
		b.on("040110", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray out = new JSONArray();
				for (JSONObject s : stages(b, r.user())) {
					out.put(Backend.obj("step_id", s.optString("step_id"), "name", s.optString("name"), "step_name", label(s),
							"percent", s.optString("percent"), "not_del", s.optString("not_del")));
				}
				return Backend.obj("data", out);
			}
		});
		// the stage list as edited: kept and new stages in screen order, then the deleted ones
		b.on("040111", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				List<JSONObject> mine = stages(b, u);
				JSONArray steps = r.content.optJSONArray("steps");
				if (steps == null) {
					throw new Fail("1002", "缺少销售阶段");
				}
				// checked first, so a refused list changes nothing
				for (int i = 0; i < steps.length(); i++) {
					JSONObject s = steps.getJSONObject(i);
					JSONObject old = s.optInt("step_id") > 0 ? find(mine, s.optString("step_id")) : null;
					if (s.optInt("step_id") > 0 && old == null) {
						return Backend.obj("status", false);
					}
					if (s.optInt("is_del") == 1) {
						if (!"0".equals(old.optString("not_del"))) {
							return Backend.obj("status", false);
						}
					} else if (s.optString("name").trim().length() == 0 || percent(s.optString("percent")) <= 0
							|| percent(s.optString("percent")) >= 100) {
						return Backend.obj("status", false);
					}
				}
				for (int i = 0; i < steps.length(); i++) {
					JSONObject s = steps.getJSONObject(i);
					if (s.optInt("is_del") == 1) {
						b.remove("sales_stages", "step_id", s.optString("step_id"));
						continue;
					}
					JSONObject st = s.optInt("step_id") > 0 ? find(mine, s.optString("step_id")) : null;
					if (st == null) {
						st = Backend.obj("m_company_id", u.optString("m_company_id"), "step_id", b.newId(), "not_del", "0");
						b.list("sales_stages").put(st);
					}
					st.put("name", s.optString("name").trim());
					st.put("percent", String.valueOf(percent(s.optString("percent"))));
					st.put("sort", i + 1);
				}
				return Backend.obj("status", true);
			}
		});
		// one customer's opportunities, not paged
		b.on("040112", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = new JSONArray();
				for (JSONObject c : chances(b, u)) {
					if (c.optString("clientele_id").equals(r.str("clientele_id")) && visible(b, u, c)) {
						JSONObject v = view(b, u, c);
						v.put("clientele", Backend.obj("clientele_name", v.remove("clientele_name")));
						rows.put(v);
					}
				}
				return Backend.obj("data", rows);
			}
		});
		// the expected amount per stage, of the opportunities closing in the year (month "00": all of it)
		b.on("040113", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				List<JSONObject> found = analysed(b, u, r, null);
				JSONArray out = new JSONArray();
				for (JSONObject s : stages(b, u)) {
					double total = 0;
					for (JSONObject c : found) {
						if (s.optString("step_id").equals(c.optString("step_id"))) {
							total += c.optDouble("reserve_price", 0);
						}
					}
					out.put(Backend.obj("step_name", label(s), "total", money(total)));
				}
				return Backend.obj("data", out);
			}
		});
		// the opportunities behind one bar of 040113
		b.on("040114", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject s = stageByLabel(b, u, r.str("step_name"));
				if (r.str("step_name").length() > 0 && s == null) {
					throw new Fail("1022", "销售阶段不存在");
				}
				JSONArray rows = new JSONArray();
				for (JSONObject c : analysed(b, u, r, s)) {
					rows.put(view(b, u, c));
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** A day as the app sends it (yyyy-M-d, also zero-padded), or null. */
	static Date day(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			return s.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? f.parse(s) : null;
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	static int percent(String s) {
		try {
			return Integer.parseInt(s.replace("%", "").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The stage as pickers show it and opportunities carry it: "初期沟通(10%)". */
	static String label(JSONObject stage) {
		return stage.optString("name") + "(" + stage.optString("percent") + "%)";
	}

	/** The company's stages in their order; a company that has none gets the default ones. */
	static List<JSONObject> stages(Backend b, JSONObject u) throws Exception {
		JSONArray mine = b.mine("sales_stages", u);
		if (mine.length() == 0) {
			for (int i = 0; i < DEFAULT_STAGES.length; i++) {
				JSONObject s = Backend.obj("m_company_id", u.optString("m_company_id"), "step_id", b.newId(), "name",
						DEFAULT_STAGES[i][0], "percent", String.valueOf(DEFAULT_STAGES[i][1]), "not_del", DEFAULT_STAGES[i][2],
						"sort", i + 1);
				b.list("sales_stages").put(s);
				mine.put(s);
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < mine.length(); i++) {
			out.add(mine.getJSONObject(i));
		}
		// the fixed end stages (won 100%, lost 0%) come last
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return rank(x) - rank(y);
			}

			int rank(JSONObject s) {
				int p = percent(s.optString("percent"));
				return p >= 100 ? 1000 : p <= 0 ? 1001 : s.optInt("sort");
			}
		});
		return out;
	}

	static JSONObject find(List<JSONObject> stages, String stepId) {
		for (JSONObject s : stages) {
			if (s.optString("step_id").equals(stepId)) {
				return s;
			}
		}
		return null;
	}

	static JSONObject stageByLabel(Backend b, JSONObject u, String label) throws Exception {
		for (JSONObject s : stages(b, u)) {
			if (label(s).equals(label)) {
				return s;
			}
		}
		return null;
	}

	/** A live customer of the caller's company (CustomerArea's), or null. */
	static JSONObject client(Backend b, JSONObject u, String id) {
		JSONObject c = CustomerArea.customer(b, u, id);
		return c == null || c.optInt("is_del") != 0 ? null : c;
	}

	/** Whether the user may open the customer's sheet, by CustomerArea's rule. */
	static boolean seesClient(Backend b, JSONObject u, String clienteleId) {
		JSONObject c = CustomerArea.customer(b, u, clienteleId);
		return c != null && CustomerArea.visible(b, u, c);
	}

	/** The caller's company's opportunity with that id; a deleted or unknown one fails with "1". */
	static JSONObject chance(Backend b, JSONObject u, String id) throws Fail {
		JSONObject c = b.find("sales_chances", "sell_chance_id", id);
		if (c == null || !c.optString("m_company_id").equals(u.optString("m_company_id")) || "1".equals(c.optString("is_del"))) {
			throw new Fail("1", "该销售机会已经被删除！");
		}
		return c;
	}

	static JSONObject followLog(Backend b, JSONObject u, String id) throws Fail {
		JSONObject log = b.find("sales_follow_logs", "follow_log_id", id);
		if (log == null || !log.optString("m_company_id").equals(u.optString("m_company_id")) || "1".equals(log.optString("is_del"))) {
			throw new Fail("1", "该跟进记录已经被删除！");
		}
		return log;
	}

	/** The company's live opportunities, newest first. */
	static List<JSONObject> chances(Backend b, JSONObject u) throws Exception {
		JSONArray mine = b.mine("sales_chances", u);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = mine.length() - 1; i >= 0; i--) {
			if (!"1".equals(mine.getJSONObject(i).optString("is_del"))) {
				out.add(mine.getJSONObject(i));
			}
		}
		return out;
	}

	static boolean canEdit(JSONObject u, JSONObject c) {
		return c.optString("m_user_id").equals(u.optString("m_user_id")) || "1".equals(u.optString("is_admin"));
	}

	/** Its creator, its follow-up people, an admin and those whose viewer scope covers the creator may see it. */
	static boolean visible(Backend b, JSONObject u, JSONObject c) {
		if (canEdit(u, c)) {
			return true;
		}
		return Backend.has(c.optJSONArray("follow_users"), u.optString("m_user_id")) || VisitArea.canSee(b, u, c.optString("m_user_id"));
	}

	/** An opportunity as the lists read it. */
	static JSONObject view(Backend b, JSONObject u, JSONObject c) throws Exception {
		JSONObject v = new JSONObject();
		String[] keys = { "sell_chance_id", "m_company_id", "clientele_id", "chance_name", "reserve_price",
				"reserve_complete_date", "del_reason", "is_del", "m_user_id", "remark", "add_date" };
		for (String k : keys) {
			v.put(k, c.optString(k));
		}
		JSONObject s = find(stages(b, u), c.optString("step_id"));
		v.put("step_name", s == null ? c.optString("step_name") : label(s));
		JSONObject client = b.find(CustomerArea.CUSTOMERS, "clientele_id", c.optString("clientele_id"));
		v.put("clientele_name", client == null ? "" : client.optString("clientele_name"));
		return v;
	}

	/** The visible opportunities closing in the year and month asked (month "00" or none: the year), of the member asked, at the stage given. */
	static List<JSONObject> analysed(Backend b, JSONObject u, Req r, JSONObject stage) throws Exception {
		String prefix = r.str("year");
		if (r.str("month").length() > 0 && !"00".equals(r.str("month"))) {
			prefix += "-" + r.str("month");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : chances(b, u)) {
			if (c.optString("reserve_complete_date").startsWith(prefix) && visible(b, u, c)
					&& (r.str("m_user_id").length() == 0 || r.str("m_user_id").equals(c.optString("m_user_id")))
					&& (stage == null || stage.optString("step_id").equals(c.optString("step_id")))) {
				out.add(c);
			}
		}
		return out;
	}
}
