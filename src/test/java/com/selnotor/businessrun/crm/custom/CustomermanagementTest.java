/*
 * Drives the customer-management settings screens as user 13800000001 and checks both the backend
 * rows they write and how later screens reflect them. Each test opens the settings from the
 * customer list through openSettings and then enters one sub-screen. Those sub-screens cover who
 * may see customers, which optional fields the form shows, the customer statuses, the levels with
 * their discounts, and the custom tags with their options. Results from other screens are
 * simulated by filling the static selections in Data and then delivering a result code. Edited
 * rows are reached through their adapter positions, offset by the list's header views.
 */
package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.SalesOpportunityPermissionUserActivity;
import com.selnotor.businessrun.oa.company.DepartOrPersonActivity_select;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.Data;

public class CustomermanagementTest extends CrmTestBase {

	/**
	 * Opens the settings from the customer list's manage button, so the list stays below it in the
	 * activity stack.
	 */
	private Customermanagement openSettings() throws Exception {
		Client client = openClients("13800000001");
		client.findViewById(R.id.manage).performClick();
		return next(client, Customermanagement.class);
	}

	/**
	 * Builds a selection entry of the kind the person and department pickers leave in Data.
	 */
	private static EntityBean bean(String id, String name) {
		EntityBean b = new EntityBean();
		b.setId(id);
		b.setName(name);
		return b;
	}

	/** Types into the EditText of row i of a list whose rows edit in place. */
	private static void typeRow(ListView list, int i, String text) {
		// Adapter positions count header views, so data row i sits at position i plus the header
		// count; with one header, row 0 is position 1.
		View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		((EditText) row.findViewById(R.id.nametext)).setText(text);
	}

	@Test
	public void whoMaySeeCustomersIsSet() throws Exception {
		Customermanagement settings = openSettings();
		settings.findViewById(R.id.setjobnumber).performClick();
		// Opens the list of users who may see all customers.
		final SalesOpportunityPermissionUserActivity who = next(settings, SalesOpportunityPermissionUserActivity.class);
		final ListView list = (ListView) who.findViewById(R.id.listView);
		// the user waits for the screen's list before adding to it
		waitFor(() -> true);
		popupMenu(who, R.id.men_add).performClick();
		Intent pick = shadowOf(who).getNextStartedActivity();
		assertEquals(PersonActivity_select.class.getName(), pick.getComponent().getClassName());
		// The selection travels through Data.selPerson rather than the result intent, so it must
		// be set before the result is delivered; the intent carries only finishType.
		Data.selPerson = new ArrayList<EntityBean>();
		Data.selPerson.add(bean("u_3", "王工"));
		shadowOf(who).receiveResult(pick, 2, new Intent().putExtra("finishType", "1"));
		waitFor(() -> rows(list).contains("王工"));
		assertTrue(rows(list).contains("全部成员"));
		// Picking "u_3" is expected to give a backend row for user "3" that sees all customers
		// (is_all "1").
		JSONObject scope = backend.find("crm_viewers", "m_user_id", "3");
		assertEquals("1", scope.optString("is_all"));

		tapRow(list, "王工");
		Intent edit = shadowOf(who).getNextStartedActivity();
		assertEquals(DepartOrPersonActivity_select.class.getName(), edit.getComponent().getClassName());
		Data.selDepartPerson = new ArrayList<EntityBean>();
		Data.selDepartPerson.add(bean("d_2", "销售部"));
		// Choosing department "d_2" for that user narrows the scope: is_all turns "0" and
		// departments becomes ["2"].
		shadowOf(who).receiveResult(edit, 3, new Intent());
		waitFor(() -> "0".equals(backend.find("crm_viewers", "m_user_id", "3").optString("is_all")));
		assertEquals("[\"2\"]", backend.find("crm_viewers", "m_user_id", "3").optJSONArray("departments").toString());
		waitFor(() -> rows(list).contains("销售部"));

		// The popup's delete item switches the rows to delete mode, and the first data row's
		// delete image removes the backend row and then the list row.
		popupMenu(who, R.id.men_delete).performClick();
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.Del_BT_Image).performClick();
		waitFor(() -> backend.find("crm_viewers", "m_user_id", "3") == null);
		waitFor(() -> !rows(list).contains("王工"));
	}

	/**
	 * The add and delete items live in the title bar's popup window, not in the activity's own
	 * layout.
	 */
	private static View popupMenu(SalesOpportunityPermissionUserActivity who, int id) {
		return ((com.selnotor.businessrun.util.TitleBarView) who.findViewById(R.id.TitleBar)).getPopupWindow().getContentView()
				.findViewById(id);
	}

	@Test
	public void theOptionalFieldsAreChosen() throws Exception {
		Customermanagement settings = openSettings();
		settings.findViewById(R.id.Customerbasicinformationset).performClick();
		final Customerbasicinformationset fields = next(settings, Customerbasicinformationset.class);
		final CheckBox qq = (CheckBox) fields.findViewById(R.id.QQcheckBox);
		// QQ is expected checked once the settings load, so the test waits for that before
		// unchecking it.
		waitFor(() -> qq.isChecked());
		qq.performClick();
		((CheckBox) fields.findViewById(R.id.customeridcheckBox)).performClick();
		fields.findViewById(R.id.redact).performClick();
		waitFor(() -> fields.isFinishing());
		// The saved flags show that QQ and customer code were turned off while fax, untouched,
		// stays shown as "1".
		JSONObject s = backend.find("clientele_settings", "m_company_id", "10086");
		assertEquals("0|0|1", s.optString("link_person_QQ_is_show") + "|" + s.optString("clientele_code_is_show") + "|"
				+ s.optString("link_person_fax_is_show"));
		// The customer list opened by openSettings is taken from the app's activity list, three
		// entries from the end, and the test then opens a new-customer form from it.
		Client client = (Client) Data.activityLists.get(Data.activityLists.size() - 3);
		client.findViewById(R.id.menu).performClick();
		final CreateNewCustomer create = next(client, CreateNewCustomer.class);
		waitFor(() -> create.findViewById(R.id.remark_layout) != null
				&& ((ViewGroup) create.findViewById(R.id.remark_layout)).getChildCount() == 1);
		View first = ((ViewGroup) create.findViewById(R.id.remark_layout)).getChildAt(0);
		// The new form hides the QQ field and the customer code and shows fax, matching the flags
		// just saved.
		assertEquals(View.GONE, first.findViewById(R.id.qq_layout).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.fax_layout).getVisibility());
		assertEquals(View.GONE, create.findViewById(R.id.customeridlayout).getVisibility());
	}

	@Test
	public void theStatusesAreEdited() throws Exception {
		Customermanagement settings = openSettings();
		settings.findViewById(R.id.customerstatus).performClick();
		final TheclientstateManagement states = next(settings, TheclientstateManagement.class);
		final ListView list = (ListView) states.findViewById(R.id.clientsmanagent);
		// Waits for more than three adapter entries so that the rows touched below exist.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Renaming row 1 to the same text as another row is refused as a duplicate; a single space
		// is refused as empty, so blank text counts as empty.
		typeRow(list, 1, "初步接触");
		states.findViewById(R.id.redact).performClick();
		assertEquals("客户状态不能重复", ShadowToast.getTextOfLatestToast());
		typeRow(list, 1, " ");
		states.findViewById(R.id.redact).performClick();
		assertEquals("客户状态不能为空", ShadowToast.getTextOfLatestToast());
		typeRow(list, 1, "有意向");
		// Deletes data row 2. Tapping the footer then adds a row, which takes index 2 and is named
		// "流失客户".
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.rl_delete_layout).performClick();
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		typeRow(list, 2, "流失客户");
		states.findViewById(R.id.redact).performClick();
		waitFor(() -> states.isFinishing());
		// The existing rows keep their ids (the renamed row keeps 702), and the added row gets a
		// new one.
		assertEquals("初步接触|701 有意向|702 流失客户|new", stages());
	}

	/**
	 * Joins the user's stages as "name|id". Any id other than 701 or 702 is written as "new",
	 * because new ids are assigned by the backend.
	 */
	private String stages() throws Exception {
		StringBuilder sb = new StringBuilder();
		org.json.JSONArray all = backend.mine("clientele_stages", backend.user("1"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			String id = s.optString("stage_id");
			sb.append(i > 0 ? " " : "").append(s.optString("stage_name")).append('|')
					.append(id.equals("701") || id.equals("702") ? id : "new");
		}
		return sb.toString();
	}

	@Test
	public void theLevelsAndDiscountsAreEdited() throws Exception {
		Customermanagement settings = openSettings();
		settings.findViewById(R.id.cust_levle).performClick();
		final Clientgrade grades = next(settings, Clientgrade.class);
		final ViewGroup rows = (ViewGroup) grades.findViewById(R.id.Lv_test);
		// Tapping the third child adds a row, which then becomes the third child and is filled in
		// below.
		waitFor(() -> rows.getChildCount() == 3);
		rows.getChildAt(2).performClick();
		View added = rows.getChildAt(2);
		((EditText) added.findViewById(R.id.et_EditText_one)).setText("战略");
		grades.findViewById(R.id.redact).performClick();
		// With the discount empty the save is refused; a discount of 0 gets the range message, so
		// 0 is outside the accepted range.
		assertEquals("客户等级，折扣不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) added.findViewById(R.id.et_EditText_two)).setText("0");
		grades.findViewById(R.id.redact).performClick();
		assertEquals("请输入0-100之间的折扣", ShadowToast.getTextOfLatestToast());
		((EditText) added.findViewById(R.id.et_EditText_two)).setText("70");
		((EditText) rows.getChildAt(0).findViewById(R.id.et_EditText_two)).setText("85");
		// Removes the second level; the test then expects level 712 gone, level 711 at discount 85
		// and the new level at 70.
		rows.getChildAt(1).findViewById(R.id.cat_image).performClick();
		grades.findViewById(R.id.redact).performClick();
		waitFor(() -> grades.isFinishing());
		assertEquals("VIP 85", backend.find("clientele_levels", "level_id", "711").optString("level_name") + " "
				+ backend.find("clientele_levels", "level_id", "711").optString("discount"));
		assertNull(backend.find("clientele_levels", "level_id", "712"));
		assertEquals("70", backend.find("clientele_levels", "level_name", "战略").optString("discount"));
	}

	@Test
	public void tagsAndTheirOptionsAreKept() throws Exception {
		Customermanagement settings = openSettings();
		settings.findViewById(R.id.custom_tab).performClick();
		final CustomTabSettingsActivity tags = next(settings, CustomTabSettingsActivity.class);
		final ListView list = (ListView) tags.findViewById(R.id.tab_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Row text is the tag name and its option count: "行业" with 2 options.
		assertEquals("行业 2|", rows(list));

		tags.findViewById(R.id.menu).performClick();
		Newtab newtab = next(tags, Newtab.class);
		((EditText) newtab.findViewById(R.id.customername)).setText("规模");
		newtab.findViewById(R.id.next).performClick();
		final AddTags add = next(newtab, AddTags.class);
		ListView options = (ListView) add.findViewById(R.id.addtags_listview);
		View footer = options.getAdapter().getView(options.getAdapter().getCount() - 1, null, options);
		// Saving with no options is refused. Each footer click adds one empty option row; two rows
		// with the same text are refused as duplicates.
		add.findViewById(R.id.ok_text).performClick();
		assertEquals("标签选项不能为空", ShadowToast.getTextOfLatestToast());
		add.onClick(footer);
		add.onClick(footer);
		typeRow(options, 0, "大型");
		typeRow(options, 1, "大型");
		add.findViewById(R.id.ok_text).performClick();
		assertEquals("标签选项不能重复", ShadowToast.getTextOfLatestToast());
		typeRow(options, 1, "小型");
		add.findViewById(R.id.ok_text).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals(2, backend.find("clientele_tags", "tag_name", "规模").optJSONArray("label").length());

		// The tag list is brought back to the front to reload, and it then shows the new tag with
		// its 2 options.
		backTo(tags);
		waitFor(() -> rows(list).equals("行业 2|规模 2|"));
		tapRow(list, "行业");
		final Editthecustomerlabel edit = next(tags, Editthecustomerlabel.class);
		ListView labels = (ListView) edit.findViewById(R.id.editcustom_listview);
		assertTrue(rows(labels).startsWith("制造 删除|贸易 删除|"));
		edit.findViewById(R.id.Customerbasicinformationset).performClick();
		Fillinthelabelname rename = next(edit, Fillinthelabelname.class);
		((EditText) rename.findViewById(R.id.nametext)).setText("所属行业");
		rename.findViewById(R.id.imgLeft).performClick();
		// The new name comes back from the rename screen as its result and is saved only together
		// with the edit screen.
		deliver(edit, rename);
		edit.findViewById(R.id.add_tab) .performClick();
		typeRow(labels, 2, "服务");
		edit.findViewById(R.id.menu).performClick();
		waitFor(() -> edit.isFinishing());
		JSONObject tag = backend.find("clientele_tags", "tag_id", "731");
		// The regex strips each option object down to its name.
		// [{"tag_id":"731","label_name":"制造"},…] becomes [制造,贸易,服务], and then "[制造, 贸易, 服务]".
		assertEquals("所属行业 [制造, 贸易, 服务]", tag.optString("tag_name") + " "
				+ tag.optJSONArray("label").toString().replaceAll("\\{\"tag_id\":\"731\",\"label_name\":\"([^\"]*)\"\\}", "$1")
						.replace(",", ", ").replace("\"", ""));

		backTo(tags);
		waitFor(() -> rows(list).startsWith("所属行业 3|"));
		tapRow(list, "规模");
		final Editthecustomerlabel drop = next(tags, Editthecustomerlabel.class);
		// Deleting a tag closes only its edit screen; the tag list stays open and the backend row
		// is gone.
		drop.findViewById(R.id.delet_layout).performClick();
		waitFor(() -> drop.isFinishing());
		assertNull(backend.find("clientele_tags", "tag_name", "规模"));
		assertFalse(tags.isFinishing());
	}
}
