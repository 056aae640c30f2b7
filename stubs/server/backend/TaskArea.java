/*
 * Stand-in backend, Task area: 010301 add a task or sub-task, 010302 delete, 010303 edit, 010304
 * details, 010305 tasks I am a member of, 010306 tasks I released, 010307 complete / reopen,
 * 010308 the company's completion rule, 010309 may the user set that rule. The rule is saved by
 * 070401, which VisitArea answers (it shares the number with the visit locating rule) into the
 * company row's task_complete_rule ("1" or unset: every member may complete, "2": only the person
 * in charge and the publisher). Comments on a task are CommentArea's (discuss_type 2).
 *
 * A tasks row: {oa_assignment_id, m_company_id, content, add_user_id, add_datetime, end_datetime
 * "yyyy-MM-dd" or "", responsible_user_id or "", is_complete "0"/"1", parent_id ("0" top-level),
 * is_del "0", user_ids [m_user_id], images [keys]}. The members who must act on a task get a row
 * of type "12" in the untreated list (the messages tab), marked "1" when the task is completed.
 */
package backend;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class TaskArea {

	static final String TASKS = "tasks";

	static void register(final Backend b) {
		b.on("010301", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				String content = r.str("content").trim();
				if (content.length() == 0) {
					throw new Fail("1002", "任务内容不能为空");
				}
				String parentId = String.valueOf(r.content.optInt("parent_id", 0));
				JSONObject parent = null;
				if (!parentId.equals("0")) {
					parent = b.find(TASKS, "oa_assignment_id", parentId);
					if (parent == null || !canSee(b, parent, u)) {
						throw new Fail("1", "该任务已经被删除");
					}
				}
				JSONArray members = members(b, r, u);
				if (parent == null && members.length() == 0) {
					throw new Fail("1002", "请选择任务成员");
				}
				String responsible = responsible(r, members);
				JSONObject t = Backend.obj("oa_assignment_id", b.newId(), "m_company_id", u.optString("m_company_id"), "content",
						content, "add_user_id", u.optString("m_user_id"), "add_datetime", Backend.now(), "end_datetime",
						endDate(r.str("end_datetime")), "responsible_user_id", responsible, "is_complete", "0", "parent_id",
						parentId, "is_del", "0", "user_ids", members, "images", images(r));
				b.list(TASKS).put(t);
				if (parent == null) {
					for (int i = 0; i < members.length(); i++) {
						assign(b, t, members.getString(i), u);
					}
				} else {
					assign(b, t, responsible, u);
				}
				return Backend.obj("data", t.optString("oa_assignment_id"));
			}
		});
		b.on("010302", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject t = task(b, r.str("id"), u);
				if (!canEdit(b, t, u)) {
					return Backend.obj("status", false);
				}
				JSONArray all = b.list(TASKS);
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject o = all.getJSONObject(i);
					if (o == t || o.optString("parent_id").equals(t.optString("oa_assignment_id"))) {
						all.remove(i);
						CommentArea.removeFor(b, "2", o.optString("oa_assignment_id"));
						removeWork(b, o.optString("oa_assignment_id"), null);
					}
				}
				return Backend.obj("status", true);
			}
		});
		b.on("010303", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject t = task(b, r.str("id"), u);
				if (!canEdit(b, t, u)) {
					throw new Fail("1008", "你无权限编辑此任务");
				}
				String content = r.str("content").trim();
				if (content.length() == 0) {
					throw new Fail("1002", "任务内容不能为空");
				}
				boolean top = t.optString("parent_id").equals("0");
				JSONArray members = r.content.has("user_ids") ? members(b, r, u) : t.getJSONArray("user_ids");
				if (top && members.length() == 0) {
					throw new Fail("1002", "请选择任务成员");
				}
				String responsible = r.content.has("responsible_user_id") ? responsible(r, members) : t.optString("responsible_user_id");
				if (r.content.has("end_datetime")) {
					t.put("end_datetime", endDate(r.str("end_datetime")));
				}
				if (r.content.has("images")) {
					t.put("images", images(r));
				}
				JSONArray before = t.getJSONArray("user_ids");
				String responsibleBefore = t.optString("responsible_user_id");
				t.put("content", content);
				t.put("user_ids", members);
				t.put("responsible_user_id", responsible);
				if (top) {
					for (int i = 0; i < before.length(); i++) {
						if (!Backend.has(members, before.getString(i))) {
							removeWork(b, t.optString("oa_assignment_id"), before.getString(i));
						}
					}
					for (int i = 0; i < members.length(); i++) {
						if (!Backend.has(before, members.getString(i))) {
							assign(b, t, members.getString(i), u);
						}
					}
				} else if (!responsible.equals(responsibleBefore)) {
					if (responsibleBefore.length() > 0) {
						removeWork(b, t.optString("oa_assignment_id"), responsibleBefore);
					}
					assign(b, t, responsible, u);
				}
				return Backend.obj("data", t.optString("oa_assignment_id"));
			}
		});
		b.on("010304", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject t = b.find(TASKS, "oa_assignment_id", r.str("id"));
				if (t == null || !t.optString("m_company_id").equals(u.optString("m_company_id"))) {
					throw new Fail("2", "该任务已经被删除");
				}
				if (!canSee(b, t, u)) {
					throw new Fail("9001", "对不起，你没有权限查看");
				}
				JSONObject v = row(b, t);
				v.put("can_edit", canEdit(b, t, u));
				v.put("can_changestatus", canChange(b, t, u));
				v.put("members", b.briefs(t.getJSONArray("user_ids")));
				if (b.user(t.optString("responsible_user_id")) != null) {
					v.put("responsible", b.brief(t.optString("responsible_user_id")));
				}
				JSONArray son = new JSONArray();
				JSONArray all = b.list(TASKS);
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					if (s.optString("parent_id").equals(t.optString("oa_assignment_id"))) {
						JSONArray joins = s.getJSONArray("user_ids");
						StringBuilder join = new StringBuilder();
						for (int j = 0; j < joins.length(); j++) {
							join.append(j > 0 ? "," : "").append(joins.getString(j));
						}
						son.put(Backend.obj("oa_assignment_id", s.optString("oa_assignment_id"), "content", s.optString("content"),
								"is_complete", s.optString("is_complete"), "responsible_user_id", s.optString("responsible_user_id"),
								"end_datetime", s.optString("end_datetime"), "join_users", join.toString(), "can_edit",
								canEdit(b, s, u), "can_changestatus", canChange(b, s, u)));
					}
				}
				v.put("son", son);
				v.put("son_number", son.length());
				return Backend.obj("data", v);
			}
		});
		b.on("010305", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", list(b, r, false));
			}
		});
		b.on("010306", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", list(b, r, true));
			}
		});
		b.on("010307", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject t = task(b, r.str("id"), u);
				if (!r.str("is_complete").equals("1") && !r.str("is_complete").equals("0")) {
					throw new Fail("1002", "任务状态不正确");
				}
				if (!canChange(b, t, u)) {
					throw new Fail("1008", "你无权限修改此任务状态！");
				}
				t.put("is_complete", r.str("is_complete"));
				JSONArray work = b.list("untreated");
				for (int i = 0; i < work.length(); i++) {
					JSONObject w = work.getJSONObject(i);
					if (w.optString("type").equals("12") && w.optString("object_id").equals(t.optString("oa_assignment_id"))) {
						w.put("status", r.str("is_complete"));
					}
				}
				return Backend.obj("status", true);
			}
		});
		b.on("010308", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", Backend.obj("oa_assignment_rule_set", rule(b, r.user())));
			}
		});
		b.on("010309", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject who = b.user(r.str("id"));
				return Backend.obj("status", who != null && who.optString("m_company_id").equals(r.user().optString("m_company_id"))
						&& "1".equals(who.optString("is_admin")));
			}
		});
	}

	/** The task of the caller's company, or the "deleted" reply the edit screens know. */
	static JSONObject task(Backend b, String id, JSONObject u) throws Fail {
		JSONObject t = b.find(TASKS, "oa_assignment_id", id);
		if (t == null || !t.optString("m_company_id").equals(u.optString("m_company_id"))) {
			throw new Fail("1", "该任务已经被删除");
		}
		return t;
	}

	/** 1 = every member may complete a task (also when the company never set it), 2 = only the person in charge and the publisher. */
	static int rule(Backend b, JSONObject u) {
		return "2".equals(b.company(u).optString("task_complete_rule")) ? 2 : 1;
	}

	static JSONObject parent(Backend b, JSONObject t) {
		return t.optString("parent_id").equals("0") ? null : b.find(TASKS, "oa_assignment_id", t.optString("parent_id"));
	}

	static boolean canSee(Backend b, JSONObject t, JSONObject u) {
		String me = u.optString("m_user_id");
		if (!t.optString("m_company_id").equals(u.optString("m_company_id"))) {
			return false;
		}
		if (me.equals(t.optString("add_user_id")) || me.equals(t.optString("responsible_user_id"))
				|| Backend.has(t.optJSONArray("user_ids"), me)) {
			return true;
		}
		JSONObject p = parent(b, t);
		return p != null && canSee(b, p, u);
	}

	static boolean canEdit(Backend b, JSONObject t, JSONObject u) {
		String me = u.optString("m_user_id");
		JSONObject p = parent(b, t);
		return me.equals(t.optString("add_user_id")) || (p != null && me.equals(p.optString("add_user_id")));
	}

	static boolean canChange(Backend b, JSONObject t, JSONObject u) {
		if (rule(b, u) == 2) {
			return canEdit(b, t, u) || u.optString("m_user_id").equals(t.optString("responsible_user_id"));
		}
		return canSee(b, t, u);
	}

	/** The member ids sent, each one of the caller's company, without repeats, in the order sent. */
	static JSONArray members(Backend b, Req r, JSONObject u) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ids = r.content.optJSONArray("user_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String id = ids.getString(i);
			JSONObject m = b.user(id);
			if (m == null || !m.optString("m_company_id").equals(u.optString("m_company_id"))) {
				throw new Fail("1002", "任务成员不存在");
			}
			if (!Backend.has(out, id)) {
				out.put(id);
			}
		}
		return out;
	}

	static String responsible(Req r, JSONArray members) throws Exception {
		if (!r.content.has("responsible_user_id")) {
			return "";
		}
		String id = String.valueOf(r.content.getInt("responsible_user_id"));
		if (!Backend.has(members, id)) {
			throw new Fail("1002", "负责人必须是任务成员");
		}
		return id;
	}

	static JSONArray images(Req r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray in = r.content.optJSONArray("images");
		for (int i = 0; in != null && i < in.length(); i++) {
			if (in.optString(i).length() > 0) {
				out.put(in.optString(i));
			}
		}
		return out;
	}

	/** The deadline as the app picks it ("2016-5-3") kept as a date, "yyyy-MM-dd". */
	static String endDate(String s) throws Fail {
		if (s.length() == 0) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(s.length() > 10 ? s.substring(0, 10) : s));
		} catch (java.text.ParseException e) {
			throw new Fail("1002", "截止日期不正确");
		}
	}

	/** A task as the lists and the details read it: string fields, the publisher as user and adduser. */
	static JSONObject row(Backend b, JSONObject t) throws Exception {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "oa_assignment_id", "m_company_id", "content", "add_user_id", "add_datetime",
				"end_datetime", "responsible_user_id", "is_complete", "parent_id", "is_del" }) {
			v.put(k, t.optString(k));
		}
		JSONObject publisher = b.brief(t.optString("add_user_id"));
		v.put("m_user_id", publisher.optString("m_user_id"));
		v.put("real_name", publisher.optString("real_name"));
		v.put("avatar", publisher.optString("avatar"));
		v.put("user", publisher);
		v.put("adduser", publisher);
		v.put("images", new JSONArray(t.getJSONArray("images").toString()));
		return v;
	}

	/** The caller's top-level tasks, newest first: released by the caller, or the caller is a member of. */
	static JSONObject list(Backend b, Req r, boolean released) throws Exception {
		JSONObject u = r.user();
		String me = u.optString("m_user_id");
		JSONArray rows = new JSONArray();
		JSONArray all = b.mine(TASKS, u);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject t = all.getJSONObject(i);
			if (t.optString("parent_id").equals("0")
					&& (released ? me.equals(t.optString("add_user_id")) : Backend.has(t.getJSONArray("user_ids"), me))) {
				rows.put(row(b, t));
			}
		}
		return Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10));
	}

	/** A "12" row in the untreated list of one who must act on the task (not its publisher). */
	static void assign(Backend b, JSONObject t, String userId, JSONObject by) {
		if (userId.length() == 0 || userId.equals(by.optString("m_user_id"))) {
			return;
		}
		b.list("untreated").put(Backend.obj("m_company_id", t.optString("m_company_id"), "m_user_id", userId, "type", "12",
				"status", t.optString("is_complete"), "title", t.optString("content"), "object_id",
				t.optString("oa_assignment_id"), "time", Backend.now()));
	}

	/** Takes the task's untreated rows away: of one user, or of all (userId null). */
	static void removeWork(Backend b, String taskId, String userId) {
		JSONArray work = b.list("untreated");
		for (int i = work.length() - 1; i >= 0; i--) {
			JSONObject w = work.optJSONObject(i);
			if (w.optString("type").equals("12") && w.optString("object_id").equals(taskId)
					&& (userId == null || w.optString("m_user_id").equals(userId))) {
				work.remove(i);
			}
		}
	}
}
