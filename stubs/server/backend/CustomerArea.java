/*
 * Stand-in backend, Customer area: the customers and their contacts (041101-041103, 041119-041120),
 * the incremental sync that fills the app's local customer tables (041122) and the exists check
 * (041123), used by the customer, visit and sales screens alike; the field settings (041113-041114),
 * tags (041109-041112, 041118), levels (040301-040302) and statuses (040401-040402); a customer's
 * follow-up records (040203; the records themselves are VisitArea's "follow_logs", written by its
 * 040201) and who may see customers, visits and opportunities (041201-041203).
 *
 * State: "clienteles" {clientele_id, m_company_id, clientele_name, clientele_code, clientele_address,
 * clientele_gps ("lat,lng"), clientele_gps_address, remark, clientele_status_id, clientele_level_id,
 * add_company_id, add_user_id, m_user_id (the creator), type, is_active, main_link_person, join_id,
 * add_time "yyyy-MM-dd HH:mm:ss", update_time (epoch seconds, the sync's clock), is_del 0/1,
 * followPerson [m_user_id]}; "clientele_links" {link_person_id, clientele_id, link_person_name, phone,
 * tell, post, email, qq, weixin, fax, sex "0" man / "1" woman / "", birthday, address, remark,
 * is_main 0/1}; "clientele_settings" (one per company, the *_is_show flags "0"/"1");
 * "clientele_stages" {stage_id, m_company_id, stage_name}; "clientele_levels" {level_id,
 * m_company_id, level_name, discount}; "clientele_tags" {tag_id, m_company_id, tag_name, is_show,
 * label [{tag_id, label_name}]}; "clientele_tag_values" {clientele_id, tag_id, label_name};
 * "crm_viewers" {m_user_id, m_company_id, is_all, departments [m_department_id], extra_users
 * [m_user_id]}; "clientele_synced" {m_user_id, ids [clientele_id]} (what the sync sent each user).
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

class CustomerArea {

	static final String CUSTOMERS = "clienteles";
	static final String LINKS = "clientele_links";
	static final String VIEWERS = "crm_viewers";

	static final String[] CUSTOMER_KEYS = { "clientele_id", "clientele_level_id", "clientele_status_id", "clientele_name",
			"clientele_code", "clientele_address", "clientele_gps", "remark", "add_company_id", "add_user_id", "type",
			"is_active", "m_user_id", "m_company_id", "main_link_person", "join_id", "add_time", "update_time" };
	static final String[] LINK_KEYS = { "link_person_name", "phone", "tell", "post", "email", "qq", "weixin", "fax", "sex",
			"birthday", "address", "remark" };
	static final String[] SHOW_KEYS = { "clientele_code_is_show", "remark_is_show", "link_person_QQ_is_show",
			"link_person_weixin_is_show", "link_person_fax_is_show", "link_person_address_is_show",
			"link_person_sex_is_show", "link_person_remark_is_show", "link_person_birthday_is_show",
			"link_person_post_is_show", "link_person_tel_is_show", "link_person_email_is_show" };

	static void register(final Backend b) {
		// the incremental sync: the customers the caller may see (or was sent before) changed since
		// max_update_time or never sent to the caller, their contacts, and the full id lists
		b.on("041122", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				long since = number(r.str("max_update_time"));
				JSONArray sent = synced(b, u);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray follow = new JSONArray();
				JSONArray access = new JSONArray();
				JSONArray all = b.mine(CUSTOMERS, u);
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					String id = c.optString("clientele_id");
					boolean seen = Backend.has(sent, id);
					boolean visible = visible(b, u, c);
					if (visible && follows(u, c)) {
						follow.put(id);
					}
					if (visible) {
						access.put(id);
					}
					if ((visible || seen) && (!seen || number(c.optString("update_time")) >= since)) {
						rows.add(c);
					}
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						return Long.valueOf(number(x.optString("update_time"))).compareTo(number(y.optString("update_time")));
					}
				});
				JSONArray clientele = new JSONArray();
				JSONArray links = new JSONArray();
				for (JSONObject c : rows) {
					JSONObject v = new JSONObject();
					for (String k : CUSTOMER_KEYS) {
						v.put(k, c.optString(k));
					}
					v.put("is_del", c.optInt("is_del"));
					v.put("is_my_follow", follows(u, c));
					v.put("followPerson", c.getJSONArray("followPerson"));
					clientele.put(v);
					JSONArray l = links(b, c.optString("clientele_id"));
					for (int k = 0; k < l.length(); k++) {
						links.put(l.get(k));
					}
					if (!Backend.has(sent, c.optString("clientele_id"))) {
						sent.put(c.optString("clientele_id"));
					}
				}
				return Backend.obj("data", Backend.obj("clientele", clientele, "link_person", links, "follow_ids", follow,
						"access_ids", access));
			}
		});
		// "0" while the customer exists, "1" once deleted
		b.on("041123", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = customer(b, r.user(), r.str("clientele_id"));
				return Backend.obj("data", c == null || c.optInt("is_del") != 0 ? "1" : "0");
			}
		});
		b.on("041103", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = live(b, u, r.str("clientele_id"));
				JSONObject v = new JSONObject();
				for (String k : CUSTOMER_KEYS) {
					v.put(k, c.optString(k));
				}
				v.put("is_del", c.optInt("is_del"));
				v.put("clientele_gps_address", c.optString("clientele_gps_address"));
				v.put("can_edit", String.valueOf(canEdit(u, c)));
				v.put("stage_name", name(b, "clientele_stages", "stage_id", c.optString("clientele_status_id"), "stage_name"));
				v.put("level_name", name(b, "clientele_levels", "level_id", c.optString("clientele_level_id"), "level_name"));
				int chances = 0;
				JSONArray all = b.list("sales_chances");
				for (int i = 0; i < all.length(); i++) {
					JSONObject s = all.getJSONObject(i);
					if (s.optString("clientele_id").equals(c.optString("clientele_id")) && !"1".equals(s.optString("is_del"))) {
						chances++;
					}
				}
				v.put("sell_chance", String.valueOf(chances));
				v.put("clientele_follow_log_position_time", VisitArea.rule(b, u));
				v.put("linkPerson", links(b, c.optString("clientele_id")));
				v.put("followPerson", c.getJSONArray("followPerson"));
				JSONArray tags = b.mine("clientele_tags", u);
				JSONArray values = b.list("clientele_tag_values");
				for (int i = 0; i < tags.length(); i++) {
					JSONObject t = tags.getJSONObject(i);
					String chosen = "";
					for (int j = 0; j < values.length(); j++) {
						JSONObject x = values.getJSONObject(j);
						if (x.optString("clientele_id").equals(c.optString("clientele_id"))
								&& x.optString("tag_id").equals(t.optString("tag_id"))) {
							chosen = x.optString("label_name");
						}
					}
					tags.put(i, Backend.obj("tag_id", t.optString("tag_id"), "tag_name", t.optString("tag_name"),
							"is_show", t.optString("is_show"), "selected_label", chosen));
				}
				v.put("tags", tags);
				return Backend.obj("data", v);
			}
		});
		// a customer's delete; the suppliers share the number (SupplierPayArea)
		b.on("041102", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				if (SupplierPayArea.deleteSupplier(b, u, r.str("clientele_id"))) {
					return new JSONObject();
				}
				JSONObject c = live(b, u, r.str("clientele_id"));
				if (!canEdit(u, c)) {
					throw new Fail("1008", "只有客户的跟进人才能删除客户");
				}
				c.put("is_del", 1);
				touch(c);
				return new JSONObject();
			}
		});
		// create (no clientele_id) or edit a customer with its contacts
		b.on("041101", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				String name = r.str("clientele_name").trim();
				if (name.length() == 0) {
					throw new Fail("1002", "客户名称不能为空");
				}
				JSONObject c;
				if (r.content.has("clientele_id")) {
					c = live(b, u, r.str("clientele_id"));
					if (!canEdit(u, c)) {
						throw new Fail("1008", "只有客户的跟进人才能编辑客户");
					}
				} else {
					c = Backend.obj("clientele_id", b.newId(), "m_company_id", u.optString("m_company_id"), "add_company_id",
							u.optString("m_company_id"), "add_user_id", u.optString("m_user_id"), "m_user_id",
							u.optString("m_user_id"), "is_active", "1", "join_id", "", "add_time", Backend.now(), "is_del", 0,
							"clientele_status_id", "", "clientele_level_id", "", "clientele_gps", "", "clientele_gps_address",
							"", "followPerson", new JSONArray().put(u.optString("m_user_id")));
				}
				JSONArray same = b.mine(CUSTOMERS, u);
				for (int i = 0; i < same.length(); i++) {
					JSONObject o = same.getJSONObject(i);
					if (o.optInt("is_del") == 0 && o.optString("clientele_name").equals(name)
							&& !o.optString("clientele_id").equals(c.optString("clientele_id"))) {
						throw new Fail("1003", "客户名称已存在");
					}
				}
				c.put("clientele_name", name);
				c.put("type", r.str("type").length() == 0 ? "1" : r.str("type"));
				String[] keys = { "clientele_code", "clientele_address", "remark", "clientele_gps", "clientele_gps_address" };
				for (String k : keys) {
					if (r.content.has(k) || !c.has(k)) {
						c.put(k, r.str(k).trim());
					}
				}
				if (r.content.has("clientele_status_id")) {
					c.put("clientele_status_id", stage(b, u, r.str("clientele_status_id")));
				}
				if (r.content.has("clientele_level_id")) {
					c.put("clientele_level_id", level(b, u, r.str("clientele_level_id")));
				}
				JSONArray followers = followers(b, u, r.content.optJSONArray("follow_users"));
				if (followers.length() > 0) {
					c.put("followPerson", followers);
				}
				JSONArray persons = r.content.optJSONArray("link_persons");
				for (int i = 0; persons != null && i < persons.length(); i++) {
					JSONObject p = persons.getJSONObject(i);
					JSONObject l = p.optString("link_person_id").length() == 0 ? null : b.find(LINKS, "link_person_id",
							p.optString("link_person_id"));
					if (l != null && !l.optString("clientele_id").equals(c.optString("clientele_id"))) {
						l = null;
					}
					if (p.optInt("is_del") == 1) {
						if (l != null) {
							b.remove(LINKS, "link_person_id", l.optString("link_person_id"));
						}
						continue;
					}
					if (l == null) {
						l = Backend.obj("link_person_id", b.newId(), "clientele_id", c.optString("clientele_id"));
						for (String k : LINK_KEYS) {
							l.put(k, "");
						}
						b.list(LINKS).put(l);
					}
					for (String k : LINK_KEYS) {
						if (p.has(k)) {
							l.put(k, p.optString(k).trim());
						}
					}
					l.put("sex", sex(l.optString("sex")));
					l.put("is_main", p.optInt("is_main"));
					if (p.optInt("is_main") == 1) {
						c.put("main_link_person", l.optString("link_person_id"));
					}
				}
				if (!c.has("main_link_person")) {
					c.put("main_link_person", "");
				}
				touch(c);
				if (b.find(CUSTOMERS, "clientele_id", c.optString("clientele_id")) == null) {
					b.list(CUSTOMERS).put(c);
				}
				return Backend.obj("clientele_id", c.optString("clientele_id"));
			}
		});
		// one customer's status (clientele_status_id) or level (clientele_level_id); "0" is none
		b.on("041120", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = live(b, u, r.str("clientele_id"));
				if (!canEdit(u, c)) {
					throw new Fail("1008", "只有客户的跟进人才能修改客户");
				}
				if (r.content.has("clientele_status_id")) {
					c.put("clientele_status_id", stage(b, u, r.str("clientele_status_id")));
				}
				if (r.content.has("clientele_level_id")) {
					c.put("clientele_level_id", level(b, u, r.str("clientele_level_id")));
				}
				touch(c);
				return new JSONObject();
			}
		});
		b.on("041119", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = live(b, u, r.str("clientele_id"));
				if (!canEdit(u, c)) {
					throw new Fail("1008", "只有客户的跟进人才能修改跟进人");
				}
				JSONArray followers = followers(b, u, r.content.optJSONArray("follow_users"));
				if (followers.length() == 0) {
					throw new Fail("1002", "请选择客户跟进人");
				}
				c.put("followPerson", followers);
				touch(c);
				return new JSONObject();
			}
		});
		b.on("041114", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", settings(b, r.user()));
			}
		});
		b.on("041113", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject s = settings(b, r.admin());
				for (String k : SHOW_KEYS) {
					if (r.content.has(k)) {
						s.put(k, r.content.optInt(k) == 1 ? "1" : "0");
					}
				}
				return new JSONObject();
			}
		});
		b.on("041112", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", b.mine("clientele_tags", r.user()));
			}
		});
		// create (no tag_id) or edit a tag; its options are replaced by the ones sent
		b.on("041109", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				String name = r.str("tag_name").trim();
				if (name.length() == 0) {
					throw new Fail("1002", "标签名称不能为空");
				}
				JSONObject t = r.str("tag_id").length() == 0 ? null : tag(b, u, r.str("tag_id"));
				boolean fresh = t == null;
				if (fresh) {
					t = Backend.obj("tag_id", b.newId(), "m_company_id", u.optString("m_company_id"), "is_show", "1");
				}
				JSONArray labels = new JSONArray();
				JSONArray fields = r.content.optJSONArray("fields");
				for (int i = 0; fields != null && i < fields.length(); i++) {
					String label = fields.getJSONObject(i).optString("label_name").trim();
					if (label.length() == 0 || VisitArea.holds(labels, "label_name", label)) {
						throw new Fail("1002", label.length() == 0 ? "标签选项不能为空" : "标签选项不能重复");
					}
					labels.put(Backend.obj("tag_id", t.optString("tag_id"), "label_name", label));
				}
				if (labels.length() == 0) {
					throw new Fail("1002", "标签选项不能为空");
				}
				t.put("tag_name", name);
				t.put("label", labels);
				if (fresh) {
					b.list("clientele_tags").put(t);
				}
				return Backend.obj("tag_id", t.optString("tag_id"));
			}
		});
		b.on("041110", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject t = tag(b, r.admin(), r.str("tag_id"));
				if (t == null) {
					throw new Fail("1004", "该标签不存在");
				}
				b.remove("clientele_tags", "tag_id", t.optString("tag_id"));
				b.remove("clientele_tag_values", "tag_id", t.optString("tag_id"));
				return new JSONObject();
			}
		});
		// a customer's option for a tag
		b.on("041118", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = live(b, u, r.str("clientele_id"));
				JSONObject t = tag(b, u, r.str("tag_id"));
				if (t == null || !VisitArea.holds(t.getJSONArray("label"), "label_name", r.str("label_name"))) {
					throw new Fail("1004", "该标签选项不存在");
				}
				JSONArray values = b.list("clientele_tag_values");
				for (int i = values.length() - 1; i >= 0; i--) {
					JSONObject v = values.getJSONObject(i);
					if (v.optString("clientele_id").equals(c.optString("clientele_id"))
							&& v.optString("tag_id").equals(t.optString("tag_id"))) {
						values.remove(i);
					}
				}
				values.put(Backend.obj("clientele_id", c.optString("clientele_id"), "tag_id", t.optString("tag_id"),
						"label_name", r.str("label_name")));
				return new JSONObject();
			}
		});
		b.on("040302", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", b.mine("clientele_levels", r.user()));
			}
		});
		// the levels as edited: rows with is_del 1 go, rows without level_id are new
		b.on("040301", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONArray levels = r.content.optJSONArray("levels");
				List<String> names = new ArrayList<String>();
				for (int i = 0; levels != null && i < levels.length(); i++) {
					JSONObject l = levels.getJSONObject(i);
					if (l.optInt("is_del") == 1) {
						continue;
					}
					int discount = (int) number(l.optString("discount"));
					if (l.optString("level_name").trim().length() == 0 || discount <= 0 || discount >= 100) {
						throw new Fail("1002", "请输入0-100之间的折扣");
					}
					if (names.contains(l.optString("level_name").trim())) {
						throw new Fail("1002", "客户等级不能重复");
					}
					names.add(l.optString("level_name").trim());
				}
				for (int i = 0; levels != null && i < levels.length(); i++) {
					JSONObject l = levels.getJSONObject(i);
					JSONObject old = l.optString("level_id").length() == 0 ? null : b.find("clientele_levels", "level_id",
							l.optString("level_id"));
					if (old != null && !old.optString("m_company_id").equals(u.optString("m_company_id"))) {
						old = null;
					}
					if (l.optInt("is_del") == 1) {
						if (old != null) {
							b.remove("clientele_levels", "level_id", old.optString("level_id"));
						}
						continue;
					}
					if (old == null) {
						old = Backend.obj("level_id", b.newId(), "m_company_id", u.optString("m_company_id"));
						b.list("clientele_levels").put(old);
					}
					old.put("level_name", l.optString("level_name").trim());
					old.put("discount", l.optString("discount").trim());
				}
				return new JSONObject();
			}
		});
		b.on("040402", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				return Backend.obj("data", b.mine("clientele_stages", r.user()));
			}
		});
		// the statuses as edited: the list sent replaces the company's (rows without stage_id are new)
		b.on("040401", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONArray stages = r.content.optJSONArray("stages");
				if (stages == null || stages.length() == 0) {
					throw new Fail("1002", "客户状态不能为空");
				}
				JSONArray kept = new JSONArray();
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < stages.length(); i++) {
					JSONObject s = stages.getJSONObject(i);
					String name = s.optString("stage_name").trim();
					if (name.length() == 0 || names.contains(name)) {
						throw new Fail("1002", name.length() == 0 ? "客户状态不能为空" : "客户状态不能重复");
					}
					names.add(name);
					JSONObject old = b.find("clientele_stages", "stage_id", s.optString("stage_id"));
					String id = old != null && old.optString("m_company_id").equals(u.optString("m_company_id"))
							? old.optString("stage_id") : b.newId();
					kept.put(Backend.obj("stage_id", id, "m_company_id", u.optString("m_company_id"), "stage_name", name));
				}
				b.remove("clientele_stages", "m_company_id", u.optString("m_company_id"));
				JSONArray all = b.list("clientele_stages");
				for (int i = 0; i < kept.length(); i++) {
					all.put(kept.get(i));
				}
				return new JSONObject();
			}
		});
		// a customer's follow-up records the caller may open (VisitArea's 040205 rule), newest first
		b.on("040203", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONObject c = customer(b, u, r.str("clientele_id"));
				JSONArray rows = new JSONArray();
				JSONArray all = b.list(VisitArea.LOGS);
				for (int i = all.length() - 1; c != null && i >= 0; i--) {
					JSONObject log = all.getJSONObject(i);
					if (log.optString("clientele_id").equals(c.optString("clientele_id"))
							&& VisitArea.canSee(b, u, log.optString("m_user_id"))) {
						rows.put(VisitArea.view(b, log, u));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
		b.on("041203", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.user();
				JSONArray rows = new JSONArray();
				JSONArray all = b.mine(VIEWERS, u);
				for (int i = 0; i < all.length(); i++) {
					JSONObject v = all.getJSONObject(i);
					JSONArray departs = new JSONArray();
					JSONArray users = new JSONArray();
					for (int k = 0; k < v.getJSONArray("departments").length(); k++) {
						JSONObject d = b.find("departments", "m_department_id", v.getJSONArray("departments").getString(k));
						if (d != null) {
							departs.put(Backend.obj("m_department_id", d.optString("m_department_id"), "department_name",
									d.optString("department_name")));
						}
					}
					for (int k = 0; k < v.getJSONArray("extra_users").length(); k++) {
						JSONObject x = b.user(v.getJSONArray("extra_users").getString(k));
						if (x != null) {
							users.put(b.userView(x));
						}
					}
					rows.put(Backend.obj("m_user_id", v.optString("m_user_id"), "m_company_id", v.optString("m_company_id"),
							"is_all", v.optString("is_all"), "departments", departs, "extra_users", users));
				}
				return Backend.obj("data", rows);
			}
		});
		// add people who may see all (is_all "1"), or set one person's departments and extra people
		b.on("041201", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONArray ids = r.content.optJSONArray("m_user_ids");
				if (ids == null || ids.length() == 0) {
					throw new Fail("1002", "请选择成员");
				}
				boolean all = !"0".equals(r.str("is_all"));
				for (int i = 0; i < ids.length(); i++) {
					JSONObject member = b.user(ids.getString(i));
					if (member == null || !member.optString("m_company_id").equals(u.optString("m_company_id"))) {
						throw new Fail("1004", "该成员不存在");
					}
					JSONObject v = b.find(VIEWERS, "m_user_id", member.optString("m_user_id"));
					if (v == null) {
						v = Backend.obj("m_user_id", member.optString("m_user_id"), "m_company_id", u.optString("m_company_id"));
						b.list(VIEWERS).put(v);
					}
					v.put("is_all", all ? "1" : "0");
					v.put("departments", all || !r.content.has("department_ids") ? new JSONArray() : r.content.getJSONArray("department_ids"));
					v.put("extra_users", all || !r.content.has("extra_user_ids") ? new JSONArray() : r.content.getJSONArray("extra_user_ids"));
				}
				return Backend.obj("status", true);
			}
		});
		b.on("041202", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject u = r.admin();
				JSONObject v = b.find(VIEWERS, "m_user_id", r.str("m_user_id"));
				if (v == null || !v.optString("m_company_id").equals(u.optString("m_company_id"))) {
					return Backend.obj("status", false);
				}
				b.remove(VIEWERS, "m_user_id", r.str("m_user_id"));
				return Backend.obj("status", true);
			}
		});
	}

	/** The customer of the caller's company with that id (deleted ones too), or null. */
	static JSONObject customer(Backend b, JSONObject u, String id) {
		JSONObject c = b.find(CUSTOMERS, "clientele_id", id);
		return c != null && u.optString("m_company_id").equals(c.optString("m_company_id")) ? c : null;
	}

	/** The customer, or the failure the app shows when it is gone. */
	static JSONObject live(Backend b, JSONObject u, String id) throws Fail {
		JSONObject c = customer(b, u, id);
		if (c == null || c.optInt("is_del") != 0) {
			throw new Fail("1004", "此客户已经被删除");
		}
		return c;
	}

	static boolean follows(JSONObject u, JSONObject c) {
		return Backend.has(c.optJSONArray("followPerson"), u.optString("m_user_id"));
	}

	static boolean canEdit(JSONObject u, JSONObject c) {
		return follows(u, c) || "1".equals(u.optString("is_admin"));
	}

	/** A customer is seen by its followers, the administrators and those whose viewer scope covers a follower. */
	static boolean visible(Backend b, JSONObject u, JSONObject c) {
		JSONArray f = c.optJSONArray("followPerson");
		if ("1".equals(u.optString("is_admin"))) {
			return true;
		}
		for (int i = 0; f != null && i < f.length(); i++) {
			if (VisitArea.canSee(b, u, f.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** The ids the sync has sent the user, kept in the state. */
	static JSONArray synced(Backend b, JSONObject u) throws Exception {
		JSONObject s = b.find("clientele_synced", "m_user_id", u.optString("m_user_id"));
		if (s == null) {
			s = Backend.obj("m_user_id", u.optString("m_user_id"), "ids", new JSONArray());
			b.list("clientele_synced").put(s);
		}
		return s.getJSONArray("ids");
	}

	/** The contacts of a customer as the app reads them, the main one first. */
	static JSONArray links(Backend b, String clienteleId) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = b.list(LINKS);
		for (int main = 1; main >= 0; main--) {
			for (int i = 0; i < all.length(); i++) {
				JSONObject l = all.getJSONObject(i);
				if (l.optString("clientele_id").equals(clienteleId) && (l.optInt("is_main") == 1) == (main == 1)) {
					JSONObject v = Backend.obj("link_person_id", l.optString("link_person_id"), "clientele_id", clienteleId,
							"is_main", l.optInt("is_main"));
					for (String k : LINK_KEYS) {
						v.put(k, l.optString(k));
					}
					out.put(v);
				}
			}
		}
		return out;
	}

	/** The follower ids sent, of the caller's company. */
	static JSONArray followers(Backend b, JSONObject u, JSONArray ids) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject m = b.user(ids.getString(i));
			if (m == null || !m.optString("m_company_id").equals(u.optString("m_company_id"))) {
				throw new Fail("1004", "该成员不存在");
			}
			if (!Backend.has(out, m.optString("m_user_id"))) {
				out.put(m.optString("m_user_id"));
			}
		}
		return out;
	}

	/** The company's field settings (every field shown until the administrator changes them). */
	static JSONObject settings(Backend b, JSONObject u) throws Exception {
		JSONObject s = b.find("clientele_settings", "m_company_id", u.optString("m_company_id"));
		if (s == null) {
			s = Backend.obj("m_company_id", u.optString("m_company_id"));
			for (String k : SHOW_KEYS) {
				s.put(k, "1");
			}
			b.list("clientele_settings").put(s);
		}
		return s;
	}

	static JSONObject tag(Backend b, JSONObject u, String id) {
		JSONObject t = b.find("clientele_tags", "tag_id", id);
		return t != null && u.optString("m_company_id").equals(t.optString("m_company_id")) ? t : null;
	}

	/** The status id to keep: "" for none ("0" or empty), or a status of the company. */
	static String stage(Backend b, JSONObject u, String id) throws Fail {
		return known(b, u, "clientele_stages", "stage_id", id, "该客户状态不存在");
	}

	static String level(Backend b, JSONObject u, String id) throws Fail {
		return known(b, u, "clientele_levels", "level_id", id, "该客户等级不存在");
	}

	static String known(Backend b, JSONObject u, String list, String key, String id, String msg) throws Fail {
		if (id.length() == 0 || id.equals("0")) {
			return "";
		}
		JSONObject o = b.find(list, key, id);
		if (o == null || !u.optString("m_company_id").equals(o.optString("m_company_id"))) {
			throw new Fail("1004", msg);
		}
		return id;
	}

	static String name(Backend b, String list, String key, String id, String nameKey) {
		JSONObject o = id.length() == 0 ? null : b.find(list, key, id);
		return o == null ? "" : o.optString(nameKey);
	}

	/** The contact's sex as kept: the app sends the code or the text it shows. */
	static String sex(String s) {
		return s.equals("0") || s.equals("男") ? "0" : s.equals("1") || s.equals("女") ? "1" : "";
	}

	static void touch(JSONObject c) throws Exception {
		c.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
	}

	static long number(String s) {
		try {
			return (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
