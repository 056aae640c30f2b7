/*
 * Drives the CRM management screen of the sales-opportunity area. It checks that the screen's two
 * menu rows start the viewer-permission editor and the sales-stage editor, and that edits made
 * there reach the in-memory backend. Each test enters through manage(), follows each new screen
 * with open(), and returns picker results with handBack(), which relies on the request code that
 * open() recorded. viewer() seeds crm_viewers rows before any screen loads, so the permission list
 * reads them on its first fetch. Assertions check both the rendered rows (each view's text
 * followed by '|') and the backend lists afterwards.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.R;

import kankan.wheel.widget.WheelView;

public class SalesOpportunityManageActivityTest extends SalesTestBase {

	/** From the main screen, as an admin: 销售机会, then 管理. */
	private Activity manage() throws Exception {
		Activity main = loginAs("13800000001");
		SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		// The right title action must be visible for this login before it is tapped, so an account
		// without it fails here with an assertion instead of a click on a hidden view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_title_right).getVisibility());
		list.findViewById(R.id.tv_title_right).performClick();
		return open(list);
	}

	/**
	 * Seeds a viewer of company 10086 with no extra users. As the tests show, is_all "1" is listed
	 * as all members, and "0" limits the viewer to the department ids in the array; for example,
	 * ["3"] is shown as the tech department.
	 */
	private void viewer(String user, String isAll, JSONArray departments) {
		backend.list("crm_viewers").put(Backend.obj("m_user_id", user, "m_company_id", "10086", "is_all", isAll, "departments",
				departments, "extra_users", new JSONArray()));
	}

	@Test
	public void theManagementMenuIsForAdminsAndOpensBothSettings() throws Exception {
		Activity manage = manage();
		ListView menu = (ListView) manage.findViewById(R.id.listView);
		// The stage row is recognised by its description text, while the permission row is matched
		// by its title.
		assertTrue(rows(menu).contains("可定义销售阶段，比如：初期沟通、立项跟踪"));
		tapRow(menu, "允许谁看客户信息、客户拜访、销售机会");
		// started() only consumes the intent and does not launch the screen, so each tap is
		// checked on its own target class before the next tap.
		assertEquals(SalesOpportunityPermissionUserActivity.class.getName(), started(manage).getComponent().getClassName());
		tapRow(menu, "销售阶段设置");
		assertEquals(CustomEditSalesStageActivity.class.getName(), started(manage).getComponent().getClassName());
	}

	@Test
	public void aMemberIsAllowedToViewEverything() throws Exception {
		// User 2 starts out limited to department 3, and user 3 has no viewer row until the picker
		// adds one.
		viewer("2", "0", new JSONArray().put("3"));
		Activity manage = manage();
		tapRow((ListView) manage.findViewById(R.id.listView), "允许谁看客户信息、客户拜访、销售机会");
		Activity perm = open(manage);
		final ListView lv = (ListView) perm.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("李销售|技术部"));
		// The title bar's right icon opens the popup menu that holds the add and delete items.
		perm.findViewById(R.id.iv_right).performClick();
		tapMenu(perm, R.id.men_add);
		pickInTech(perm, "王工", true);
		// A viewer added through the picker gets the all-members scope, and the backend check
		// below confirms that; user 2's existing row must stay unchanged.
		waitFor(() -> rows(lv).contains("王工|全部成员"));
		JSONObject v = backend.find("crm_viewers", "m_user_id", "3");
		assertEquals("1", v.optString("is_all"));
		assertEquals("0", backend.find("crm_viewers", "m_user_id", "2").optString("is_all"));
	}

	@Test
	public void aViewersScopeIsSetToDepartmentsAndTheViewerIsRemoved() throws Exception {
		// Both viewers start with the all-members scope, so the change to departments can be seen
		// on the row and in the stored is_all.
		viewer("2", "1", new JSONArray());
		viewer("3", "1", new JSONArray());
		Activity manage = manage();
		tapRow((ListView) manage.findViewById(R.id.listView), "允许谁看客户信息、客户拜访、销售机会");
		Activity perm = open(manage);
		final ListView lv = (ListView) perm.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("李销售|全部成员"));
		// Tapping a viewer's row opens the department picker for that viewer's scope.
		tapRow(lv, "李销售");
		Activity top = open(perm);
		final ListView inCompany = (ListView) top.findViewById(R.id.SelectDepartmentsList);
		waitFor(() -> rows(inCompany).contains("技术部"));
		row(inCompany, "技术部").findViewById(R.id.departmentscheckBox).performClick();
		top.findViewById(R.id.confirm_btn).performClick();
		handBack(perm, top);
		waitFor(() -> rows(lv).contains("李销售|技术部"));
		JSONObject v = backend.find("crm_viewers", "m_user_id", "2");
		assertEquals("0", v.optString("is_all"));
		// Departments are stored as an array of id strings, here only the tech department, "3".
		assertEquals("[\"3\"]", v.optJSONArray("departments").toString());
		// delete mode, then the row's delete button
		perm.findViewById(R.id.iv_right).performClick();
		// Delete mode shows a delete button on each row; the button on user 3's row is tapped
		// below.
		tapMenu(perm, R.id.men_delete);
		row(lv, "王工").findViewById(R.id.Del_BT_Image).performClick();
		waitFor(() -> !rows(lv).contains("王工"));
		// Removing a viewer deletes the backend row itself, so find() returns null.
		assertEquals(null, backend.find("crm_viewers", "m_user_id", "3"));
	}

	/** The stage rows of the editor: "name percent" each. */
	private static List<String> stageRows(Activity a) {
		// Reads the child views directly rather than the adapter, so the check sees what is laid
		// out, including text typed into the fields but not yet saved.
		ViewGroup list = (ViewGroup) a.findViewById(R.id.Lv_sales_stage_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			EditText name = (EditText) list.getChildAt(i).findViewById(R.id.ed_sales_stage_name);
			// Any child without a stage-name field is skipped, so only stage rows are counted.
			if (name != null) {
				out.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_precent)).getText());
			}
		}
		return out;
	}

	/**
	 * The index is a child position, and it lines up with stageRows() only while every child is a
	 * stage row.
	 */
	private static View stageRow(Activity a, int index) {
		return ((ViewGroup) a.findViewById(R.id.Lv_sales_stage_list)).getChildAt(index);
	}

	@Test
	public void theStagesAreRenamedRepercentedAddedAndDeleted() throws Exception {
		Activity manage = manage();
		tapRow((ListView) manage.findViewById(R.id.listView), "销售阶段设置");
		final Activity edit = open(manage);
		// Four stages are seeded, and the wait lasts until all four rows are laid out.
		waitFor(() -> stageRows(edit).size() == 4);
		assertEquals("[初期沟通 10%, 立项跟踪 30%, 方案报价 50%, 谈判审核 80%]", stageRows(edit).toString());
		((EditText) stageRow(edit, 1).findViewById(R.id.ed_sales_stage_name)).setText("立项评估");
		// Tapping a percent opens the wheel picker, which receives the current value "50%" as its
		// "percent" extra.
		stageRow(edit, 2).findViewById(R.id.tv_precent).performClick();
		Activity wheel = open(edit);
		assertEquals("50%", wheel.getIntent().getStringExtra("percent"));
		((WheelView) wheel.findViewById(R.id.nation)).setCurrentItem(5);
		// With wheel item 5 confirmed, the third stage reads 60%, as the assertion below expects.
		wheel.findViewById(R.id.btn_confirm).performClick();
		handBack(edit, wheel);
		// Deleting row 3 before adding means the new row takes position 3, where the next line
		// names it; it shows 70% as asserted.
		stageRow(edit, 3).findViewById(R.id.iv_del_bt_image).performClick();
		edit.findViewById(R.id.Lv_add_sales_stage_item).performClick();
		((EditText) stageRow(edit, 3).findViewById(R.id.ed_sales_stage_name)).setText("签约准备");
		assertEquals("[初期沟通 10%, 立项评估 30%, 方案报价 60%, 签约准备 70%]", stageRows(edit).toString());
		edit.findViewById(R.id.tv_title_right).performClick();
		// Saving finishes the editor, and only then is the backend read.
		waitFor(() -> edit.isFinishing());
		StringBuilder kept = new StringBuilder();
		JSONArray stages = backend.list("sales_stages");
		for (int i = 0; i < stages.length(); i++) {
			kept.append(stages.getJSONObject(i).optString("name")).append(stages.getJSONObject(i).optString("percent")).append(' ');
		}
		// In the backend, edited stages keep their places, the win (100) and loss (0) stages stay
		// although the editor never lists them, the new stage is appended last, and the deleted
		// stage is gone.
		assertEquals("初期沟通10 立项评估30 方案报价60 赢单100 输单0 签约准备70 ", kept.toString());
		assertFalse(kept.toString().contains("谈判审核"));
	}
}
