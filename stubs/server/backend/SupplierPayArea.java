/*
 * Stand-in backend, suppliers (040701 create/edit, 040702 list; the delete 041102 is shared with
 * the customers and answered in CustomerArea, which calls deleteSupplier) and the payment
 * centre bindings of the value-added services (070901 bind, 070902 read; the SMS code is 000025 in
 * StartArea). Suppliers are rows {m_company_id, clientele_id, clientele_name, clientele_address,
 * phone, fax, remark, link_person_id, link_person_name} in the list "suppliers"; bindings are rows
 * {m_company_id, type ("1" POS, "2" TenPay, "3" Alipay), account, passwd} in "pay_centers".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class SupplierPayArea {

	static void register(final Backend b) {
		b.on("040701", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				if (r.str("clientele_name").trim().length() == 0) {
					throw new Fail("1002", "供应商名字不能为空");
				}
				if (r.str("link_person_name").trim().length() == 0) {
					throw new Fail("1002", "联系人不能为空");
				}
				if (r.str("phone").trim().length() == 0) {
					throw new Fail("1002", "电话不能为空");
				}
				JSONObject s;
				if (r.content.has("clientele_id")) {
					s = supplier(b, u, r.str("clientele_id"));
					if (s == null) {
						throw new Fail("1021", "该供应商不存在");
					}
				} else {
					s = Backend.obj("m_company_id", u.optString("m_company_id"), "clientele_id", b.newId(), "link_person_id",
							b.newId(), "add_user_id", u.optString("m_user_id"));
					b.list("suppliers").put(s);
				}
				String[] keys = { "clientele_name", "clientele_address", "phone", "fax", "remark", "link_person_name" };
				for (String k : keys) {
					Backend.put(s, k, r.str(k).trim());
				}
				return Backend.obj("clientele_id", s.optString("clientele_id"));
			}
		});
		// the app reads resp_data itself as the array of suppliers
		b.on("040702", new Handler() {
			public Object handle(Req r) throws Exception {
				JSONArray all = b.mine("suppliers", r.user());
				JSONArray rows = new JSONArray();
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					rows.put(Backend.obj("clientele_id", s.optString("clientele_id"), "clientele_name", s.optString("clientele_name"),
							"clientele_address", s.optString("clientele_address"), "remark", s.optString("remark"), "fax",
							s.optString("fax"), "phone", s.optString("phone"), "link_person_id", s.optString("link_person_id"),
							"link_person_name", s.optString("link_person_name")));
				}
				return rows;
			}
		});
		b.on("070902", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject p = payCenter(b, u, r.str("type"));
				// nothing bound: account is JSON null, which the app reads as the text "null"
				return Backend.obj("type", r.str("type"), "account", p == null ? JSONObject.NULL : p.optString("account"),
						"passwd", p == null ? "" : p.optString("passwd"), "admin_phone", adminPhone(b, u));
			}
		});
		// a first binding needs the ID and the key; changing one needs the SMS code sent to the admin's phone
		b.on("070901", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				String type = r.str("type");
				if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
					throw new Fail("1002", "支付类型错误");
				}
				if (r.str("account").length() == 0 || r.str("passwd").length() == 0) {
					throw new Fail("1002", "ID或密钥为空");
				}
				JSONObject p = payCenter(b, u, type);
				if (p == null) {
					p = Backend.obj("m_company_id", u.optString("m_company_id"), "type", type);
					b.list("pay_centers").put(p);
				} else {
					StartArea.checkCode(b, adminPhone(b, u), r.str("verify_code"));
					b.smsCodes.remove(adminPhone(b, u));
				}
				Backend.put(p, "account", r.str("account"));
				Backend.put(p, "passwd", r.str("passwd"));
				return new JSONObject();
			}
		});
	}

	/**
	 * 041102 (delete) is shared with the customers: CustomerArea answers it and calls this first.
	 * Deletes the caller's company's supplier with that id; false when there is none (then it is a customer).
	 */
	static boolean deleteSupplier(Backend b, JSONObject user, String id) {
		if (supplier(b, user, id) == null) {
			return false;
		}
		b.remove("suppliers", "clientele_id", id);
		return true;
	}

	static JSONObject supplier(Backend b, JSONObject user, String id) {
		JSONObject s = b.find("suppliers", "clientele_id", id);
		return s != null && s.optString("m_company_id").equals(user.optString("m_company_id")) ? s : null;
	}

	static JSONObject payCenter(Backend b, JSONObject user, String type) {
		JSONArray all = b.mine("pay_centers", user);
		for (int i = 0; i < all.length(); i++) {
			if (type.equals(all.optJSONObject(i).optString("type"))) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	/** The phone of the company's (first) admin, where the code for changing a binding goes. */
	static String adminPhone(Backend b, JSONObject user) {
		JSONArray all = b.mine("users", user);
		for (int i = 0; i < all.length(); i++) {
			if ("1".equals(all.optJSONObject(i).optString("is_admin"))) {
				return all.optJSONObject(i).optString("phone");
			}
		}
		return "";
	}
}
