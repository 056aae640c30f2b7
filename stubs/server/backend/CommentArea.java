/*
 * Stand-in backend, comments (011011-011013), shared by tasks (discuss_type 2), work reports (3),
 * customer follow-ups and visits (4) and sales follow-ups (5).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;

class CommentArea {

	static void register(final Backend b) {
		b.on("011011", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				if (r.str("discuss_content").trim().length() == 0) {
					throw new Fail("1002", "请输入评论内容");
				}
				JSONObject u = r.user();
				JSONObject c = Backend.obj("m_company_id", u.optString("m_company_id"), "oa_discuss", b.newId(), "object_id",
						r.str("object_id"), "discuss_type", r.str("discuss_type"), "m_user_id", u.optString("m_user_id"),
						"discuss_content", r.str("discuss_content").trim(), "add_date", Backend.now());
				b.list("comments").put(c);
				return Backend.obj("data", view(b, c));
			}
		});
		b.on("011012", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONObject c = b.find("comments", "oa_discuss", r.str("id"));
				if (c == null || !c.optString("m_user_id").equals(r.user().optString("m_user_id"))) {
					return Backend.obj("data", false);
				}
				b.remove("comments", "oa_discuss", r.str("id"));
				return Backend.obj("data", true);
			}
		});
		b.on("011013", new Handler() {
			public JSONObject handle(Req r) throws Exception {
				JSONArray all = b.list("comments");
				JSONArray rows = new JSONArray();
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject c = all.getJSONObject(i);
					if (c.optString("object_id").equals(r.str("object_id"))
							&& c.optString("discuss_type").equals(r.str("discuss_type"))) {
						rows.put(view(b, c));
					}
				}
				return Backend.obj("data", Backend.page(rows, r.content.optInt("page_num", 1), r.content.optInt("page_per", 10)));
			}
		});
	}

	static JSONObject view(Backend b, JSONObject c) throws Exception {
		JSONObject v = new JSONObject(c.toString());
		v.put("user", b.brief(c.optString("m_user_id")));
		return v;
	}

	/** The comments on one object, for the areas that delete an object with its comments. */
	static void removeFor(Backend b, String type, String objectId) {
		JSONArray all = b.list("comments");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject c = all.optJSONObject(i);
			if (c.optString("discuss_type").equals(type) && c.optString("object_id").equals(objectId)) {
				all.remove(i);
			}
		}
	}

	/** How many comments one object has. */
	static int count(Backend b, String type, String objectId) {
		int n = 0;
		JSONArray all = b.list("comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.optJSONObject(i);
			if (c.optString("discuss_type").equals(type) && c.optString("object_id").equals(objectId)) {
				n++;
			}
		}
		return n;
	}
}
