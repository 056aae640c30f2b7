/*
 * Checks what the main screen does after login: it fills the shared Data caches from the backend,
 * registers the push id, caches the splash image list and checks the app version. It also switches
 * among four tab fragments. shown reads the fragment placed in main_framelayout, so each tab click
 * is followed by a wait for both the fragment type and its loaded text.
 */
package com.selnotor.businessrun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class MainFragmentActivityTest extends AppTestBase {

	private static Object shown(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
	}

	@Test
	public void theMainScreenLoadsItsCachesRegistersForPushAndHasFourTabs() throws Exception {
		// A ninth user without a department and a splash image are added before login, so the
		// caches must reflect them.
		backend.list("users").put(Backend.obj("m_company_id", "10086", "m_user_id", "9", "phone", "13900000007", "password", "",
				"real_name", "钱七", "is_admin", "0", "status", "0", "m_department_id", ""));
		backend.list("splash_images").put(Backend.obj("m_company_id", "10086", "img_name", "s1.png", "img_order", "0"));
		final Activity main = loginAs("13800000001");
		// The counts follow the seeded data plus the added user, who comes first in listdtat.
		assertEquals(2, Data.pageDepart.size());
		assertEquals(3, Data.list_info.size());
		assertEquals("钱七", Data.listdtat.get(0).getReal_name());
		// push registration (000019) with the JPush id, and the splash list (071002) cached
		final String id = JPushInterface.getRegistrationID(context());
		// The wait needs the registration id to be non-empty and also stored on user 1.
		waitFor(() -> id.length() > 0 && id.equals(backend.user("1").optString("push_registration_id")));
		waitFor(() -> context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("splash_images", "").contains("s1.png"));
		// the version is the backend's: no update offered
		assertEquals("", dialogText());

		assertTrue(shown(main) instanceof ApplyFragment);
		main.findViewById(R.id.rb_tab_message).performClick();
		waitFor(() -> shown(main) instanceof MessageFragment && texts(main).contains("未处理工作(1)"));
		main.findViewById(R.id.rb_tab_contacts).performClick();
		waitFor(() -> shown(main) instanceof ContactsFragment && texts(main).contains("公司通讯录"));
		main.findViewById(R.id.rb_tab_me).performClick();
		waitFor(() -> shown(main) instanceof BasicFragment && texts(main).contains("张经理"));
		main.findViewById(R.id.rb_tab_apply).performClick();
		waitFor(() -> shown(main) instanceof ApplyFragment);
	}

	@Test
	public void aNewerVersionOnTheBackendIsOffered() throws Exception {
		// Setting ver_id to 1.1 on the backend is enough to make login raise the update dialog.
		backend.state.getJSONObject("app_version").put("ver_id", "1.1");
		loginAs("13800000002");
		waitFor(() -> dialogText().contains("发现新版本，是否立即更新？"));
	}
}
