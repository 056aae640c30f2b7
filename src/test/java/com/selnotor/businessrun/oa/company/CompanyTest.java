/*
 * Covers the contacts-tab company directory: a member browsing departments and their people, and
 * an admin renaming, adding and deleting top-level departments in one batch. Screens are opened
 * and returned to with the shared open and back helpers. Results are checked both on screen and in
 * the backend's department and user records. The editor keeps its changes on screen until its save
 * button is tapped, and a refused save leaves those edits shown with nothing saved.
 */
package com.selnotor.businessrun.oa.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;

/** The directory by department, an admin edits the departments under one parent. */
public class CompanyTest extends CompanyTestBase {

	@Test
	public void browseTheDirectoryByDepartment() throws Exception {
		Activity main = mainOn("13800000003", R.id.rb_tab_contacts);
		click(main, R.id.company);
		Activity root = open(main);
		final ListView lv = (ListView) root.findViewById(R.id.company_bumen);
		// The counts are for the top level: two departments (销售部 and 技术部) and one person directly
		// under the top, 张经理.
		waitFor(() -> rowIndex(lv, "联系人(1)") >= 0);
		assertTrue(shown(root).contains("部门(2)"));
		// 13800000003 isn't an admin, so the edit button is hidden.
		assertEquals(View.GONE, root.findViewById(R.id.redact).getVisibility());
		assertTrue(rowIndex(lv, "销售部") >= 0 && rowIndex(lv, "技术部") >= 0 && rowIndex(lv, "张经理") >= 0);

		// a department added meanwhile shows after pull to refresh (070104, then 070301)
		backend.list("departments").put(new JSONObject("{\"m_company_id\":\"10086\",\"m_department_id\":\"9\","
				+ "\"department_name\":\"财务部\",\"path\":\"0,9\",\"parent_id\":\"0\",\"checkattendance\":\"0\","
				+ "\"souce\":\"0\",\"attendance_config_id\":\"0\",\"sub_select_quote\":0}"));
		((XXListView.IXListViewListener) root).onRefresh(0);
		waitFor(() -> rowIndex(lv, "财务部") >= 0);
		assertTrue(shown(root).contains("部门(3)"));

		tapRow(lv, "销售部");
		Activity sales = open(root);
		final ListView lv2 = (ListView) sales.findViewById(R.id.company_bumen);
		waitFor(() -> rowIndex(lv2, "李销售") >= 0);
		assertTrue(shown(sales).contains("销售部"));
		tapRow(lv2, "李销售");
		Activity card = open(sales);
		assertTrue(card instanceof Callingcard);
		// The card is opened with the member's id, which is 2 for 李销售.
		assertEquals("2", card.getIntent().getStringExtra("m_user_id"));
		waitFor(() -> shown(card).contains("李销售"));
	}

	/** The admin's editor of the top departments, reached from the directory. */
	private Activity editor() throws Exception {
		Activity main = mainOn("13800000001", R.id.rb_tab_contacts);
		click(main, R.id.company);
		Activity root = open(main);
		ListView lv = (ListView) root.findViewById(R.id.company_bumen);
		waitFor(() -> rowIndex(lv, "销售部") >= 0);
		click(root, R.id.redact);
		Activity edit = open(root);
		assertTrue(edit instanceof Company_add_reduce);
		// Opening the editor closes the directory, and saving later opens the directory again.
		assertTrue(root.isFinishing());
		return edit;
	}

	private static void delete(ListView lv, String name) {
		row(lv, name).findViewById(R.id.rl_delete_layout).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm button's click is handled through the main looper, so the looper is drained
		// before the row is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addRow(ListView lv) {
		// The last adapter position is the add row, and clicking a freshly built copy of it
		// appends an empty department.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	@Test
	public void anAdminRenamesAddsAndDeletesDepartments() throws Exception {
		Activity edit = editor();
		ListView lv = (ListView) edit.findViewById(R.id.cat_list);
		((EditText) row(lv, "技术部").findViewById(R.id.nametext)).setText("研发部");
		addRow(lv);
		((EditText) lv.getAdapter().getView(2, null, lv).findViewById(R.id.nametext)).setText("市场部");
		delete(lv, "销售部");
		assertEquals(-1, rowIndex(lv, "销售部"));
		// Saving sends all the changes together and then opens the top-level directory again.
		click(edit, R.id.yhea);

		Activity again = open(edit);
		assertTrue(again instanceof Company);
		assertEquals("0", again.getIntent().getStringExtra("m_department_id"));
		final ListView dir = (ListView) again.findViewById(R.id.company_bumen);
		waitFor(() -> rowIndex(dir, "市场部") >= 0);
		assertTrue(rowIndex(dir, "研发部") >= 0);
		assertEquals(-1, rowIndex(dir, "销售部"));
		assertEquals("研发部", backend.find("departments", "m_department_id", "3").getString("department_name"));
		assertNull(backend.find("departments", "m_department_id", "2"));
		JSONObject market = backend.find("departments", "department_name", "市场部");
		assertEquals("0", market.getString("parent_id"));
		assertEquals("0," + market.getString("m_department_id"), market.getString("path"));
		// 李销售 was in the deleted 销售部 and ends up at the top level, department "0".
		assertEquals("0", user("2").getString("m_department_id"));
	}

	@Test
	public void theEditorChecksNamesAndShowsTheBackendsRefusal() throws Exception {
		Activity edit = editor();
		ListView lv = (ListView) edit.findViewById(R.id.cat_list);
		addRow(lv);
		click(edit, R.id.yhea);
		// The blank new row blocks saving.
		assertEquals("部门信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) lv.getAdapter().getView(2, null, lv).findViewById(R.id.nametext)).setText(" 销售部 ");
		click(edit, R.id.yhea);
		// Names are compared after trimming, so " 销售部 " clashes with the existing 销售部.
		assertEquals("部门名称不能重复", ShadowToast.getTextOfLatestToast());
		((EditText) lv.getAdapter().getView(2, null, lv).findViewById(R.id.nametext)).setText("售后部");

		// a department with sub-departments can't go: the backend says so and the deleted row stays gone
		JSONObject sub = new JSONObject(backend.find("departments", "m_department_id", "3").toString());
		backend.list("departments").put(sub.put("m_department_id", "31").put("parent_id", "3").put("department_name", "测试组"));
		delete(lv, "技术部");
		click(edit, R.id.yhea);
		waitFor(() -> dialogText().contains("请先删除技术部下的子部门"));
		assertFalse(edit.isFinishing());
		assertEquals(-1, rowIndex(lv, "技术部"));
		// Three departments remain: 销售部, 技术部 and its new child. The refused save therefore applied
		// neither the deletion nor the added 售后部.
		assertEquals(3, backend.mine("departments", user("1")).length());
		assertNull(backend.find("departments", "department_name", "售后部"));
	}
}
