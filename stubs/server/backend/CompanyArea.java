/*
 * Stand-in backend, Company area: the department tree (070103), members' profiles, department and
 * position (000006, 070202), join applications (000015), password and login phone (000005, 070702),
 * and the company settings: leave or dismiss with a hand-over person (070409, 070403), hand over
 * the admin role (070408), dissolve the company with an SMS check (070404, 070405).
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class CompanyArea {

	/** The profile fields 000006 may set, one or more per request. */
	static final String[] FIELDS = { "real_name", "sex", "email", "native_place", "identity_card", "address", "work_code",
			"marriage_status", "son_status", "birthday", "nation" };

	static JSONObject admin(Req r) throws Fail {
		if (!"1".equals(r.user().optString("is_admin"))) {
			throw new Fail("1008", "管理员才有权限进行此操作");
		}
		return r.user();
	}

	/** A member of the caller's company (status "1" active, "0" applicant), or null. */
	static JSONObject colleague(Backend b, Req r, String id) throws Fail {
		JSONObject u = b.user(id);
		if (u == null || !u.optString("m_company_id").equals(r.user().optString("m_company_id"))) {
			return null;
		}
		return u;
	}

	static void checkPassword(JSONObject u, String password) throws Fail {
		if (password.length() == 0 || !u.optString("password").equals(password.toLowerCase())) {
			throw new Fail("1001", "密码错误");
		}
	}

	/** Ends every session of the user. */
	static void logout(Backend b, String userId) {
		for (Map.Entry<String, String> e : new ArrayList<Map.Entry<String, String>>(b.tokens.entrySet())) {
			if (e.getValue().equals(userId)) {
				b.tokens.remove(e.getKey());
			}
		}
	}

	/** Logs an SMS to the phone, as the real backend would send it, and keeps it in the "sms" list. */
	static void sms(Backend b, String phone, String text) {
		b.list("sms").put(Backend.obj("phone", phone, "text", text));
		System.out.println("[backend] SMS to " + phone + ": " + text);
	}

	static void register(final Backend b) {
		// the departments under one parent: renamed, new (department_id "0") and deleted (is_del 1)
		b.on("070103", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				String parent = r.str("parent_id").length() == 0 ? "0" : r.str("parent_id");
				JSONObject p = b.find("departments", "m_department_id", parent);
				if (!"0".equals(parent) && (p == null || !p.optString("m_company_id").equals(me.optString("m_company_id")))) {
					throw new Fail("1009", "上级部门不存在");
				}
				JSONArray ds = r.content.optJSONArray("departments");
				if (ds == null || ds.length() == 0) {
					throw new Fail("1002", "部门信息不能为空");
				}
				Set<String> names = new HashSet<String>();
				for (int i = 0; i < ds.length(); i++) {
					JSONObject d = ds.getJSONObject(i);
					String id = d.optString("department_id");
					if (id.length() > 0 && !"0".equals(id)) {
						JSONObject old = b.find("departments", "m_department_id", id);
						if (old == null || !old.optString("m_company_id").equals(me.optString("m_company_id"))
								|| !old.optString("parent_id").equals(parent)) {
							throw new Fail("1009", "部门不存在");
						}
						if (d.optInt("is_del") == 1) {
							if (b.find("departments", "parent_id", id) != null) {
								throw new Fail("1011", "请先删除" + old.optString("department_name") + "下的子部门");
							}
							continue;
						}
					}
					String name = d.optString("department_name").trim();
					if (name.length() == 0) {
						throw new Fail("1002", "部门信息不能为空");
					}
					if (!names.add(name)) {
						throw new Fail("1010", "部门名称不能重复");
					}
				}
				for (int i = 0; i < ds.length(); i++) {
					JSONObject d = ds.getJSONObject(i);
					String id = d.optString("department_id");
					String name = d.optString("department_name").trim();
					if (id.length() == 0 || "0".equals(id)) {
						String newId = b.newId();
						b.list("departments").put(Backend.obj("m_company_id", me.optString("m_company_id"), "m_department_id",
								newId, "department_name", name, "path", ("0".equals(parent) ? "0" : p.optString("path")) + ","
										+ newId, "parent_id", parent, "checkattendance", "0", "souce", "0",
								"attendance_config_id", "0", "sub_select_quote", 0));
					} else if (d.optInt("is_del") == 1) {
						b.remove("departments", "m_department_id", id);
						JSONArray users = b.list("users");
						for (int j = 0; j < users.length(); j++) {
							if (id.equals(users.getJSONObject(j).optString("m_department_id"))) {
								users.getJSONObject(j).put("m_department_id", "0");
							}
						}
					} else {
						b.find("departments", "m_department_id", id).put("department_name", name);
					}
				}
				return new JSONObject();
			}
		});
		// one or more profile fields of a member (own, or any member's for an admin); company_name renames the company
		b.on("000006", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = r.user();
				JSONObject u = r.str("m_user_id").length() == 0 ? me : colleague(b, r, r.str("m_user_id"));
				if (u == null) {
					throw new Fail("1007", "用户不存在");
				}
				if (u != me && !"1".equals(me.optString("is_admin"))) {
					throw new Fail("1008", "管理员才有权限修改同事的资料");
				}
				boolean any = false;
				if (r.content.has("company_name")) {
					admin(r);
					if (r.str("company_name").trim().length() == 0) {
						throw new Fail("1002", "公司名称不能为空");
					}
					b.company(me).put("company_name", r.str("company_name").trim());
					any = true;
				}
				for (String f : FIELDS) {
					if (r.content.has(f)) {
						String v = r.str(f).trim();
						if (v.length() == 0 && ("real_name".equals(f) || "birthday".equals(f) || "nation".equals(f))) {
							throw new Fail("1002", "资料不能为空");
						}
						if ((f.equals("sex") || f.endsWith("_status")) && !"0".equals(v) && !"1".equals(v)) {
							throw new Fail("1002", "资料不正确");
						}
						u.put(f, v);
						any = true;
					}
				}
				if (!any) {
					throw new Fail("1002", "没有要保存的资料");
				}
				return new JSONObject();
			}
		});
		// a member's department ("0" = none) and position
		b.on("070202", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				JSONObject u = colleague(b, r, r.str("m_user_id"));
				if (u == null) {
					throw new Fail("1007", "用户不存在");
				}
				String depart = r.str("m_department_id");
				JSONObject d = b.find("departments", "m_department_id", depart);
				if (!"0".equals(depart) && (d == null || !d.optString("m_company_id").equals(me.optString("m_company_id")))) {
					throw new Fail("1009", "部门不存在");
				}
				if (r.str("position").trim().length() == 0) {
					throw new Fail("1002", "部门职位信息不能为空");
				}
				u.put("m_department_id", depart);
				u.put("position", r.str("position").trim());
				return new JSONObject();
			}
		});
		// an admin accepts (verifyType "1") or refuses ("0") a join application; the SMS tells the applicant
		b.on("000015", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				JSONObject u = colleague(b, r, r.str("m_user_id"));
				if (u == null || !"0".equals(u.optString("status"))) {
					throw new Fail("1007", "该申请不存在或已处理");
				}
				String company = b.company(me).optString("company_name");
				if ("1".equals(r.str("verifyType"))) {
					String password = String.format("%06d", new Random().nextInt(1000000));
					u.put("status", "1");
					u.put("m_department_id", "0");
					u.put("password", StartArea.md5(password));
					sms(b, u.optString("phone"), "您加入" + company + "的申请已通过，登录密码：" + password + "，登录后请及时修改密码");
				} else if ("0".equals(r.str("verifyType"))) {
					b.remove("users", "m_user_id", u.optString("m_user_id"));
					sms(b, u.optString("phone"), "您加入" + company + "的申请未通过");
				} else {
					throw new Fail("1002", "审核类型不正确");
				}
				return new JSONObject();
			}
		});
		b.on("000005", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				checkPassword(r.user(), r.str("old_password"));
				if (r.str("new_password").length() == 0) {
					throw new Fail("1002", "新密码不能为空");
				}
				r.user().put("password", r.str("new_password").toLowerCase());
				return new JSONObject();
			}
		});
		// the login phone, with the password and the code 000025 sent to the new phone
		b.on("070702", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = r.user();
				checkPassword(me, r.str("password"));
				if (r.str("phone").length() != 11) {
					throw new Fail("1002", "手机号码格式不正确");
				}
				if (b.find("users", "phone", r.str("phone")) != null) {
					throw new Fail("1004", "该手机号已注册");
				}
				StartArea.checkCode(b, r.str("phone"), r.str("verify_code"));
				b.smsCodes.remove(r.str("phone"));
				me.put("phone", r.str("phone"));
				logout(b, me.optString("m_user_id"));
				return new JSONObject();
			}
		});
		// the code for leaving the company, to the caller's own phone
		b.on("070409", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				StartArea.sendCode(b, r.user().optString("phone"));
				return new JSONObject();
			}
		});
		// a member leaves (verifycode from 070409) or an admin dismisses a_user_id; b_user_id takes over the work
		b.on("070403", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = r.user();
				JSONObject leaving;
				if (r.str("a_user_id").length() == 0) {
					if ("1".equals(me.optString("is_admin"))) {
						throw new Fail("1012", "管理员不能退出公司，请先移交管理员");
					}
					StartArea.checkCode(b, me.optString("phone"), r.str("verifycode"));
					leaving = me;
				} else {
					admin(r);
					leaving = colleague(b, r, r.str("a_user_id"));
					if (leaving == null || !"1".equals(leaving.optString("status")) || leaving == me) {
						throw new Fail("1007", "不能辞退该员工");
					}
				}
				JSONObject to = colleague(b, r, r.str("b_user_id"));
				if (to == null || !"1".equals(to.optString("status")) || to == leaving) {
					throw new Fail("1013", "请选择交接人员");
				}
				String id = leaving.optString("m_user_id");
				JSONArray work = b.list("untreated");
				for (int i = 0; i < work.length(); i++) {
					if (id.equals(work.getJSONObject(i).optString("m_user_id"))) {
						work.getJSONObject(i).put("m_user_id", to.optString("m_user_id"));
					}
				}
				b.smsCodes.remove(leaving.optString("phone"));
				b.list("left_users").put(Backend.obj("m_company_id", leaving.optString("m_company_id"), "m_user_id", id,
						"phone", leaving.optString("phone"), "real_name", leaving.optString("real_name"), "handover_user_id",
						to.optString("m_user_id")));
				b.remove("users", "m_user_id", id);
				logout(b, id);
				return new JSONObject();
			}
		});
		b.on("070408", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				JSONObject u = colleague(b, r, r.str("m_user_id"));
				if (u == null || !"1".equals(u.optString("status")) || u == me) {
					throw new Fail("1007", "请选择其他成员");
				}
				u.put("is_admin", "1");
				me.put("is_admin", "0");
				return new JSONObject();
			}
		});
		// dissolving: the password, then the code sent to the admin's phone
		b.on("070404", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				checkPassword(me, r.str("password"));
				StartArea.sendCode(b, me.optString("phone"));
				return new JSONObject();
			}
		});
		b.on("070405", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject me = admin(r);
				checkPassword(me, r.str("password"));
				StartArea.checkCode(b, me.optString("phone"), r.str("verify_code"));
				String company = me.optString("m_company_id");
				List<String> ids = new ArrayList<String>();
				JSONArray users = b.mine("users", me);
				for (int i = 0; i < users.length(); i++) {
					ids.add(users.getJSONObject(i).optString("m_user_id"));
				}
				for (String id : ids) {
					logout(b, id);
				}
				b.remove("users", "m_company_id", company);
				b.remove("departments", "m_company_id", company);
				b.remove("companies", "m_company_id", company);
				b.smsCodes.remove(me.optString("phone"));
				return new JSONObject();
			}
		});
	}
}
