package com.selnotor.businessrun.fragment;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;

public class ExploreTest extends AppTestBase {
	@Test
	public void explore() throws Exception {
		Activity main = loginAs("13800000001");
		waitFor(() -> false == false);
		System.out.println("APPS: " + texts(main));
		System.out.println("dialog: " + dialogText());
		Intent i;
		while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("started " + i);
		main.findViewById(R.id.rb_tab_message).performClick();
		Thread.sleep(1000);
		waitFor(() -> true);
		System.out.println("MSG: " + texts(main));
		main.findViewById(R.id.rb_tab_me).performClick();
		Thread.sleep(1000);
		waitFor(() -> true);
		System.out.println("ME: " + texts(main));
		main.findViewById(R.id.rb_tab_contacts).performClick();
		Thread.sleep(1000);
		waitFor(() -> true);
		System.out.println("CONTACTS: " + texts(main));
		System.out.println("state users: " + backend.state.getJSONArray("users"));
		System.out.println("prefs: " + context().getSharedPreferences("userInfo", 0).getAll());
	}
}
