package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.ListView;

import com.selnotor.businessrun.R;

public class SalesOpportunityActivityTest extends SalesTestBase {

	@Test
	public void myOpportunitiesArePagedRefreshedAndOpen() throws Exception {
		for (int i = 1; i <= 12; i++) {
			addChance(String.valueOf(600 + i), "2", "机会" + i, "501", "2", "1000" + i + ".00", "2030-5-1");
		}
		addChance("700", "3", "别人的机会", "501", "1", "1.00", "2030-5-1");
		Activity main = loginAs("13800000002");
		final SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("机会3"));
		String shown = rows(lv);
		assertTrue(shown, shown.contains("我可以查看的销售机会"));
		assertTrue(shown, shown.contains("机会12|客户：|华南五金|预计金额：￥|100012.00|立项跟踪(30%)"));
		assertFalse(shown.contains("机会2|") || shown.contains("别人的机会"));
		loadMore(lv);
		waitFor(() -> rows(lv).contains("机会1|"));
		assertTrue(rows(lv).contains("没有更多了"));
		pullDown(lv);
		waitFor(() -> !rows(lv).contains("机会1|"));
		tapRow(lv, "机会7");
		Activity details = follow(list);
		assertEquals("607", details.getIntent().getStringExtra("SalesOpportunityID"));
	}
}
