/*
 * Stand-in backend, start area: log in and out, company sign-up and join, password reset, SMS codes,
 * the department and member caches, version check, push registration, profile and avatar,
 * the unprocessed-work list and the company splash images.
 */
package backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class StartArea {

	static String md5(String plain) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Makes an SMS code for the phone and logs it, as the real backend would send it. */
	static String sendCode(Backend b, String phone) throws Fail {
		if (phone.length() != 11) {
			throw new Fail("1002", "手机号码格式不正确");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		b.smsCodes.put(phone, code);
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return code;
	}

	static void checkCode(Backend b, String phone, String code) throws Fail {
		if (code.length() == 0 || !code.equals(b.smsCodes.get(phone))) {
			throw new Fail("1003", "验证码错误");
		}
	}

	static void register(final Backend b) {
		b.onOpen("000001", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = b.find("users", "phone", r.str("phone"));
				if (u == null || u.optString("password").length() == 0
						|| !u.optString("password").equals(r.str("password").toLowerCase())) {
					throw new Fail("1001", "手机号或密码错误");
				}
				if (!"1".equals(u.optString("status"))) {
					throw new Fail("1005", "您的申请尚未通过审核");
				}
				Backend.put(u, "push_registration_id", r.str("push_registration_id"));
				return Backend.obj("token", b.newToken(u), "user_info", b.userView(u));
			}
		});
		b.onOpen("000002", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				if (r.str("company_name").length() == 0) {
					throw new Fail("1002", "请输入公司名称");
				}
				if (b.find("users", "phone", r.str("phone")) != null) {
					throw new Fail("1004", "该手机号已注册");
				}
				sendCode(b, r.str("phone"));
				b.state.put("pending_company_" + r.str("phone"), r.str("company_name"));
				return new JSONObject();
			}
		});
		b.onOpen("000003", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				checkCode(b, r.str("phone"), r.str("verify_code"));
				String tmp = b.newId() + "_" + r.str("phone");
				b.state.put("register_" + tmp, r.str("phone"));
				return Backend.obj("register_tmp_token", tmp);
			}
		});
		// sets the creator's password: the company and its admin (in no department) come into being
		b.onOpen("000007", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				String phone = b.state.optString("register_" + r.str("register_tmp_token"), "");
				if (phone.length() == 0) {
					throw new Fail("1003", "注册已失效，请重新获取验证码");
				}
				String name = b.state.optString("pending_company_" + phone);
				String companyId = b.newId();
				b.list("companies").put(Backend.obj("m_company_id", companyId, "company_name", name, "task_complete_rule", "0"));
				JSONObject u = Backend.obj("m_company_id", companyId, "m_user_id", b.newId(), "phone", phone, "password", r.str("password").toLowerCase(), "real_name", "",
						"pinyin", "", "is_admin", "1", "status", "1", "m_department_id", "0", "position", "", "avatar", "",
						"sex", "0", "work_code", "", "email", "", "address", "", "birthday", "", "native_place", "",
						"identity_card", "", "marriage_status", "0", "son_status", "0", "nation", "", "can_edit", "1");
				b.list("users").put(u);
				b.state.remove("register_" + r.str("register_tmp_token"));
				return Backend.obj("token", b.newToken(u));
			}
		});
		b.on("000009", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				if (r.str("real_name").length() == 0) {
					throw new Fail("1002", "请输入姓名");
				}
				Backend.put(r.user(), "real_name", r.str("real_name"));
				return new JSONObject();
			}
		});
		b.onOpen("000010", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = b.find("companies", "m_company_id", r.str("company_id"));
				if (c == null) {
					throw new Fail("1006", "公司帐号不存在");
				}
				return Backend.obj("company_name", c.optString("company_name"));
			}
		});
		// a join application: the applicant waits (status 0) until an admin accepts it
		b.onOpen("000004", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				if (b.find("companies", "m_company_id", r.str("company_id")) == null) {
					throw new Fail("1006", "公司帐号不存在");
				}
				if (b.find("users", "phone", r.str("phone")) != null) {
					throw new Fail("1034", "该手机号已加入公司或已提交申请");
				}
				b.list("users").put(Backend.obj("m_company_id", r.str("company_id"), "m_user_id", b.newId(), "phone",
						r.str("phone"), "password", "", "real_name", r.str("real_name"), "pinyin", "", "is_admin", "0",
						"status", "0", "m_department_id", "", "position", "", "avatar", "", "sex", "0", "work_code", "",
						"email", "", "address", "", "birthday", "", "native_place", "", "identity_card", "",
						"marriage_status", "0", "son_status", "0", "nation", "", "can_edit", "0"));
				return new JSONObject();
			}
		});
		b.onOpen("000025", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				sendCode(b, r.str("phone"));
				return new JSONObject();
			}
		});
		b.onOpen("070603", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = b.find("users", "phone", r.str("phone"));
				if (u == null) {
					throw new Fail("1001", "该手机号未注册");
				}
				checkCode(b, r.str("phone"), r.str("verify_code"));
				Backend.put(u, "password", r.str("password").toLowerCase());
				return new JSONObject();
			}
		});
		b.on("070104", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray all = b.mine("departments", r.user());
				JSONArray out = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					JSONObject d = new JSONObject(all.getJSONObject(i).toString());
					int subs = 0;
					for (int j = 0; j < all.length(); j++) {
						if (d.optString("m_department_id").equals(all.getJSONObject(j).optString("parent_id"))) {
							subs++;
						}
					}
					d.put("sub_count", subs);
					out.put(d);
				}
				return Backend.obj("departments", out);
			}
		});
		b.on("070301", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray all = b.mine("users", r.user());
				JSONArray out = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					out.put(b.userView(all.getJSONObject(i)));
				}
				return Backend.obj("user_list", out);
			}
		});
		b.on("070402", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject v = b.state.getJSONObject("app_version");
				if (compare(v.optString("ver_id"), r.str("ver_id")) <= 0) {
					throw new Fail("1010", "已是最新版本");
				}
				return Backend.obj("data", Backend.obj("ver_id", v.optString("ver_id"), "app_url", v.optString("app_url")));
			}
		});
		b.on("000019", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				Backend.put(r.user(), "push_registration_id", r.str("push_registration_id"));
				return new JSONObject();
			}
		});
		b.on("000016", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				b.tokens.remove(r.str("token"));
				return new JSONObject();
			}
		});
		b.on("000011", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				String name = r.files.get("avatar");
				if (name == null) {
					throw new Fail("1002", "没有收到头像");
				}
				// every upload gets a name of its own (the app always sends image.png)
				String kept = "avatar_" + b.newId() + name.substring(Math.max(name.lastIndexOf('.'), 0));
				b.stored.put(kept, b.stored.remove(name));
				name = kept;
				Backend.put(r.user(), "avatar", name);
				return Backend.obj("avatar", name);
			}
		});
		b.on("000012", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = CompanyArea.colleague(b, r, r.str("id").length() == 0 ? r.user().optString("m_user_id") : r.str("id"));
				if (u == null) {
					throw new Fail("1007", "用户不存在");
				}
				return Backend.obj("data", b.userView(u));
			}
		});
		// unprocessed work: rows {m_user_id, type ("11" notice, "12" task, "13" procedure), status, title, object_id, time}
		b.on("000023", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				int notices = 0, tasks = 0, procedures = 0;
				JSONArray all = b.list("untreated");
				for (int i = 0; i < all.length(); i++) {
					JSONObject w = all.getJSONObject(i);
					if (w.optString("m_user_id").equals(r.user().optString("m_user_id")) && "0".equals(w.optString("status"))) {
						String t = w.optString("type");
						notices += "11".equals(t) ? 1 : 0;
						tasks += "12".equals(t) ? 1 : 0;
						procedures += "13".equals(t) ? 1 : 0;
					}
				}
				return Backend.obj("data", Backend.obj("11", notices, "12", tasks, "13", procedures));
			}
		});
		b.on("000024", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray mine = new JSONArray();
				JSONArray all = b.list("untreated");
				for (int i = all.length() - 1; i >= 0; i--) {
					if (all.getJSONObject(i).optString("m_user_id").equals(r.user().optString("m_user_id"))) {
						mine.put(all.getJSONObject(i));
					}
				}
				return Backend.obj("data", Backend.page(mine, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("071002", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray out = new JSONArray();
				JSONArray all = b.mine("splash_images", r.user());
				for (int i = 0; i < all.length(); i++) {
					out.put(Backend.obj("img_name", all.getJSONObject(i).optString("img_name"), "img_order",
							all.getJSONObject(i).optString("img_order")));
				}
				return Backend.obj("data", out);
			}
		});
		b.on("071001", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				r.admin();
				b.remove("splash_images", "m_company_id", r.user().optString("m_company_id"));
				JSONObject data = r.content.optJSONObject("img_data");
				for (int i = 0; data != null && i < data.length(); i++) {
					b.list("splash_images").put(Backend.obj("m_company_id", r.user().optString("m_company_id"), "img_name",
							data.optString(String.valueOf(i)), "img_order", String.valueOf(i)));
				}
				return Backend.obj("status", true);
			}
		});
	}

	/** Compares dotted version names: negative when a is older than b. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
