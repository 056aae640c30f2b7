/*
 * Drives the company department and person pickers the way other screens open them, and checks
 * what they leave in the shared Data fields and the result code they finish with. Each test seeds
 * Data fields (pageType, is_selAll, selPerson, selDepartPerson) before opening a picker. openAt
 * logs in first so the picker finds the company caches. Choices are made by ticking row checkboxes
 * or by tapping rows; tapping a department starts a child level, which open picks up. Confirm or
 * back then carries the choice up to the caller.
 */
package com.selnotor.businessrun.oa.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.Data;

/** The department and person pickers as other areas open them, nested by department. */
public class PickersTest extends CompanyTestBase {

	/** Opens a picker as the caller does (after login, so the caches are there) on the top departments. */
	@SuppressWarnings("unchecked")
	private Activity openAt(Intent intent) throws Exception {
		// Login has to come before launch, because the picker reads department and person caches
		// that exist only after login.
		loginAs("13800000001");
		// The activity class comes from the intent's component, so callers pass only the Intent
		// they would have started.
		return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * The pickers here show their rows in a list with the same id, so one lookup serves every
	 * screen.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.SelectDepartmentsList);
	}

	@Test
	public void theDepartmentPickerReturnsTheCheckedDepartments() throws Exception {
		// pageType 1 and is_selAll 1 open the department picker with everything chosen; ticking
		// single rows must turn is_selAll back to 0, as checked after confirming.
		Data.pageType = "1";
		Data.is_selAll = "1";
		Activity a = openAt(new Intent(context(), DepartActivity.class).putExtra("listen", "3"));
		assertTrue(rowIndex(list(a), "销售部") >= 0 && rowIndex(list(a), "技术部") >= 0);
		row(list(a), "销售部").findViewById(R.id.DepartmentscheckBox).performClick();
		row(list(a), "技术部").findViewById(R.id.DepartmentscheckBox).performClick();
		quiet();
		assertTrue(shown(a).contains("销售部|技术部"));
		click(a, R.id.confirm_btn);
		assertTrue(a.isFinishing());
		// Code 4 is the department picker's confirm result, and selDepart holds the two ticked
		// departments with id 2, the one ticked first, at index 0.
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals("0", Data.is_selAll);
		assertEquals(2, Data.selDepart.size());
		assertEquals("2", Data.selDepart.get(0).getDepartmentId());
	}

	@Test
	public void allDepartmentsChosenOneLevelDownReachesTheCaller() throws Exception {
		Data.pageType = "1";
		Data.is_selAll = "0";
		// Copies department 2's backend row and overrides id, name, path and parent, so the picker
		// has a second level to descend into.
		backend.list("departments").put(new org.json.JSONObject(backend.find("departments", "m_department_id", "2").toString())
				.put("m_department_id", "21").put("department_name", "销售一组").put("path", "0,2,21").put("parent_id", "2"));
		Activity root = openAt(new Intent(context(), DepartActivity.class).putExtra("listen", "3"));
		tapRow(list(root), "销售部");
		Activity sales = open(root);
		row(list(sales), "销售一组").findViewById(R.id.DepartmentscheckBox).performClick();
		// a chip taken off drops the department
		quiet();
		((android.view.ViewGroup) sales.findViewById(R.id.departmentlinyout)).getChildAt(0).performClick();
		// Taking off the only chip empties selDepart before all departments is chosen.
		assertTrue(Data.selDepart.isEmpty());
		// Choosing all departments on the child level finishes it; back then shows the root
		// finishing as well, with code 4 and is_selAll 1, so the choice travels up more than one
		// level.
		click(sales, R.id.allDepartmentsList);
		back(sales);
		assertTrue(root.isFinishing());
		assertEquals(4, shadowOf(root).getResultCode());
		assertEquals("1", Data.is_selAll);
		assertTrue(Data.selDepart.isEmpty());
	}

	@Test
	public void thePersonPickerAddsToTheLockedMembers() throws Exception {
		// An entry with selType true is fixed: its checkbox is disabled, and it stays first in
		// selPerson after new people are added.
		Data.selPerson = new ArrayList<EntityBean>();
		EntityBean locked = new EntityBean();
		locked.setId("u_1");
		locked.setName("张经理");
		locked.setSelType(true);
		Data.selPerson.add(locked);
		Activity a = openAt(new Intent(context(), PersonActivity_select.class));
		assertFalse(row(list(a), "张经理").findViewById(R.id.linkmankBox).isEnabled());
		tapRow(list(a), "销售部");
		Activity sales = open(a);
		tapRow(list(sales), "李销售");
		quiet();
		assertTrue(shown(sales).contains("李销售"));
		click(sales, R.id.confirm_btn);
		back(sales);
		assertTrue(a.isFinishing());
		// Code 2 with finishType 1 is the confirmed result; the new person is appended after the
		// locked one, and getIdNumber gives the numeric id 2.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("finishType"));
		assertEquals(2, Data.selPerson.size());
		assertEquals(2, Data.selPerson.get(1).getIdNumber());
	}

	@Test
	public void theDepartmentOrPersonPickerReturnsBoth() throws Exception {
		// pageType 0 and a null selDepartPerson start the mixed picker with no selection, which
		// confirm then fills.
		Data.pageType = "0";
		Data.selDepartPerson = null;
		Activity a = openAt(new Intent(context(), DepartOrPersonActivity_select.class));
		row(list(a), "销售部").findViewById(R.id.departmentscheckBox).performClick();
		tapRow(list(a), "张经理");
		quiet();
		assertTrue(shown(a).contains("销售部|张经理"));
		click(a, R.id.confirm_btn);
		assertEquals(2, shadowOf(a).getResultCode());
		// Departments and people share one list, told apart by isDepartment and by the id prefix:
		// d_2 for department 2, u_1 for user 1.
		assertEquals("d_2", Data.selDepartPerson.get(0).getId());
		assertTrue(Data.selDepartPerson.get(0).isDepartment());
		assertEquals("u_1", Data.selDepartPerson.get(1).getId());

		// all departments from the first level: the selection empties and 3 goes back
		Activity all = launch(DepartOrPersonActivity_select.class, new Intent());
		click(all, R.id.allDepartmentsList);
		assertEquals(3, shadowOf(all).getResultCode());
		assertTrue(Data.selDepartPerson.isEmpty());
	}
}
