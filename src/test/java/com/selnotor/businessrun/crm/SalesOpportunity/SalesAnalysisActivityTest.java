/*
 * One test of the sales analysis screen. It seeds four opportunities spread over stages, months,
 * members and years, opens the analysis from the opportunity list, and reads the header's
 * per-stage bars as text. It then checks the totals under the year, month and member filters and
 * drills from one bar into its opportunities. bars flattens every bar into a "label ￥total" line
 * so a whole chart compares as one string, and bar finds a single bar by its label for clicks and
 * colour checks.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnotor.businessrun.R;

public class SalesAnalysisActivityTest extends SalesTestBase {

	/**
	 * The year comes from the clock so the seeded dates fall in the screen's default year.
	 * Opportunity 604 is dated a year later to show that other years are left out.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);

	/** The bars the header shows, as "label ￥total" lines. */
	private static String bars(Activity a) {
		ViewGroup terms = (ViewGroup) a.findViewById(R.id.Lv_statistical_terms);
		StringBuilder sb = new StringBuilder();
		// The null check lets bars return an empty string while the header is not yet built, so
		// waitFor can keep polling it.
		for (int i = 0; terms != null && i < terms.getChildCount(); i++) {
			View bar = terms.getChildAt(i);
			sb.append(((android.widget.TextView) bar.findViewById(R.id.tv_sales_analysis_title)).getText()).append(' ')
					.append(((android.widget.TextView) bar.findViewById(R.id.tv_sum_of_money)).getText()).append('\n');
		}
		return sb.toString();
	}

	private static View bar(Activity a, String label) {
		ViewGroup terms = (ViewGroup) a.findViewById(R.id.Lv_statistical_terms);
		for (int i = 0; i < terms.getChildCount(); i++) {
			View bar = terms.getChildAt(i);
			if (((android.widget.TextView) bar.findViewById(R.id.tv_sales_analysis_title)).getText().toString().equals(label)) {
				return bar.findViewById(R.id.Lv_sales_analysis_item);
			}
		}
		// The failure lists every bar present, so a renamed label shows up at once.
		throw new AssertionError("no bar " + label + " in " + bars(a));
	}

	@Test
	public void theAmountsPerStageFollowYearMonthAndMemberAndOpenTheirOpportunities() throws Exception {
		addChance("601", "2", "三月机会", "501", "1", "1000.00", year + "-03-05");
		addChance("602", "2", "七月机会", "501", "3", "2500.50", year + "-07-01");
		addChance("603", "3", "王工的七月机会", "502", "3", "4000.00", year + "-07-20");
		addChance("604", "2", "明年的机会", "501", "1", "999.00", (year + 1) + "-01-01");
		Activity main = loginAs("13800000001");
		SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		list.findViewById(R.id.Lv_analysis).performClick();
		final SalesAnalysisActivity a = (SalesAnalysisActivity) open(list);
		assertTrue(texts(a).containsAll(java.util.Arrays.asList(year + "年", "全年", "全部成员")));
		// Stage "3" gets 602's 2500.50 plus 603's 4000.00, which makes 6500.50. Stage "1" has only
		// 601's 1000.00, and 604 is left out as next year's.
		waitFor(() -> bars(a).contains("方案报价(50%) ￥6500.50"));
		assertEquals("输单(0%) ￥0.00\n初期沟通(10%) ￥1000.00\n立项跟踪(30%) ￥0.00\n方案报价(50%) ￥6500.50\n谈判审核(80%) ￥0.00\n赢单(100%) ￥0.00\n",
				bars(a));
		// each bar its own colour
		assertNotEquals(((GradientDrawable) bar(a, "初期沟通(10%)").getBackground()).getColor(),
				((GradientDrawable) bar(a, "方案报价(50%)").getBackground()).getColor());
		a.findViewById(R.id.Lv_month).performClick();
		ListView options = (ListView) a.findViewById(R.id.sales_analysis_info_listView);
		tapRow(options, "七月");
		// Picking July zeroes the first stage, since 601 is a March opportunity. Both July
		// opportunities keep the 6500.50 total.
		waitFor(() -> bars(a).contains("初期沟通(10%) ￥0.00"));
		assertTrue(bars(a).contains("方案报价(50%) ￥6500.50"));
		// another member: 王工, picked within 技术部
		a.findViewById(R.id.Lv_member).performClick();
		tapRow(options, "选择其他成员");
		pickInTech(a, "王工", false);
		assertTrue(texts(a).contains("王工"));
		// Narrowed to the other member, only 603 is left: 4000.00.
		waitFor(() -> bars(a).contains("方案报价(50%) ￥4000.00"));
		// the bar opens the opportunities behind it
		bar(a, "方案报价(50%)").performClick();
		final Activity drill = open(a);
		assertEquals("方案报价(50%)", drill.getIntent().getStringExtra("step_name"));
		final ListView lv = (ListView) drill.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("王工的七月机会"));
		// The drill-down follows the member filter, so 602, owned by the logged-in user, is not
		// listed.
		assertFalse(rows(lv).contains("七月机会|客户：|华南五金"));
		tapRow(lv, "王工的七月机会");
		assertEquals("603", started(drill).getStringExtra("SalesOpportunityID"));
	}
}
