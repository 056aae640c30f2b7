/*
 * Seeds four backend visits, three by user "2" on two days and one by user "3". It then walks the
 * record screen from the days list to one day's visits and on to a visit's details. Each visit is
 * seeded through the shared visit helper, which also adds it to the fake backend's follow_logs
 * list.
 */
package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import android.widget.ListView;

import com.selnotor.businessrun.R;

public class Visit_RecordActivityTest extends VisitTests {

	@Test
	public void visitsDayByDay() throws Exception {
		visit("9001", "2", "501", "第一次拜访", "2024-05-01 10:30:00");
		visit("9002", "2", "502", "上午拜访", "2024-05-02 09:00:00");
		visit("9003", "2", "501", "下午拜访", "2024-05-02 15:00:00");
		visit("9004", "3", "501", "王工的拜访", "2024-05-03 15:00:00");
		Customer_VisitActivity feed = openVisits("13800000002");
		// the record: one row a day on which I visited, newest first
		feed.findViewById(R.id.Visit_record).performClick();
		final Visit_RecordActivity days = open(feed);
		final ListView dayList = (ListView) days.findViewById(R.id.Customer_visit_list);
		// Four adapter items and the two dates 2024年05月02日 and 2024年05月01日, newest first, are
		// expected; user 3's 05-03 visit is not among the asserted dates.
		waitFor(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(days).containsAll(Arrays.asList("2024年05月02日", "星期四", "2024年05月01日", "星期三")));
		// the visits of one day
		tap(dayList, 1);
		final Visit_RecordList list = open(days);
		final ListView visits = (ListView) list.findViewById(R.id.Customer_visit_list);
		waitFor(() -> rows(visits) == 2);
		assertEquals(Arrays.asList("下午拜访", "上午拜访"), remarks(visits));
		assertTrue(texts(list).containsAll(Arrays.asList("东方电子", "华南五金", "李销售")));
		// Position 2 is the morning visit 9002. remarks() lists it second, so one non-visit item
		// comes before the first visit row.
		tap(visits, 2);
		ClientSeeDetailsActivity details = open(list);
		assertEquals("9002", details.getIntent().getStringExtra("follow_log_id"));
	}
}
