/*
 * Checks the contacts tab against the seeded company. The search screen filters members by pinyin,
 * phone digits or characters and opens a member's card. The invite screen shares the company
 * account 10086 in three ways: through a messaging package, through a chooser, and through an SMS
 * intent. The invite test installs that messaging package first so the app finds it present.
 */
package com.selnotor.businessrun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.company.CompanyTestBase;
import com.selnotor.businessrun.util.Ed_search;

/** The contacts tab: search the members, invite colleagues. */
public class ContactsFragmentTest extends CompanyTestBase {

	@Test
	public void searchFindsMembersByNamePhoneOrPinyin() throws Exception {
		Activity main = mainOn("13800000002", R.id.rb_tab_contacts);
		assertEquals(View.GONE, main.findViewById(R.id.companyget).getVisibility());
		click(main, R.id.ed_search_company);
		Activity search = open(main);
		assertTrue(search instanceof Ed_search);
		ListView lv = (ListView) search.findViewById(R.id.auto_list);
		// Pinyin input matches a single member.
		type(search, R.id.ed_search_company, "zhang");
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(rowIndex(lv, "张经理") >= 0);
		type(search, R.id.ed_search_company, "1380000000");
		// The digits 1380000000 begin all three seeded phones, so every member matches.
		assertEquals(3, lv.getAdapter().getCount());
		type(search, R.id.ed_search_company, "王");
		assertEquals(1, lv.getAdapter().getCount());
		tapRow(lv, "王工");
		Activity card = open(search);
		assertTrue(card instanceof Callingcard);
		// The card is opened for user 3 with its id in the m_user_id extra, and the search screen
		// closes itself.
		assertEquals("3", card.getIntent().getStringExtra("m_user_id"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void invitingSharesTheCompanyAccountByWeChatQqOrSms() throws Exception {
		// Registering the package with the shadow package manager makes it appear installed, so
		// the share aimed at it can be started.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(context().getPackageManager()).installPackage(weixin);
		Activity main = mainOn("13800000001", R.id.rb_tab_contacts);
		click(main, R.id.invite);
		Activity invite = open(main);
		assertTrue(invite instanceof InviteActivity);
		assertTrue(shown(invite).contains("10086"));

		click(invite, R.id.weixinset);
		Intent wx = shadowOf(invite).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).contains("申请加入<企跑科技公司>,然后输入公司帐号 10086 - 张经理"));

		click(invite, R.id.QQset);
		// The second option wraps its send intent in a chooser, and the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent qq = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("邀请加入企跑", qq.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).contains("公司帐号 10086"));

		click(invite, R.id.noteset);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS intent names no recipient, only the smsto: scheme, and carries the text in
		// sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("公司帐号 10086 - 张经理"));
	}
}
