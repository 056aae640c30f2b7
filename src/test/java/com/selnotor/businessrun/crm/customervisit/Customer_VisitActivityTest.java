package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.util.Data;

public class Customer_VisitActivityTest extends VisitTests {

	/** A finger drags down the list by dy pixels. */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
	}

	@Test
	public void theFeedPagesAndRefreshes() throws Exception {
		for (int i = 1; i <= 12; i++) {
			visit("90" + (10 + i), "2", "501", "拜访" + i, "2024-05-" + (10 + i) + " 10:30:00");
		}
		visit("9031", "3", "502", "王工的拜访", "2024-05-30 10:30:00");
		final Customer_VisitActivity feed = openVisits("13800000002");
		final ListView list = (ListView) feed.findViewById(R.id.Customer_visit_list);
		// a member sees the own visits only, newest first, 10 a page
		waitFor(() -> rows(list) == 10);
		assertTrue(texts(feed).containsAll(Arrays.asList("拜访12", "李销售", "销售", "拜访了1小时5分钟", "华南五金")));
		assertFalse(remarks(list).contains("王工的拜访"));
		// the screen synced my customers into the local tables
		waitFor(() -> Data.getInstance().getMdb().selectCustomer("select * from m_customer where is_my_follow=1").size() == 2);
		// a tap on the pending check-ins' header opens nothing
		tap(list, 1);
		assertEquals(null, next(feed));
		// load more: the footer's "查看更多" adds the next page under the first
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("拜访1", remarks(list).get(11));
		// pull down: page 1 again
		backend.remove("follow_logs", "follow_log_id", "9022");
		drag(list, 900);
		waitFor(() -> rows(list) == 10 && remarks(list).get(0).equals("拜访11"));
	}

	@Test
	public void aVisitsPlaceAndPhotos() throws Exception {
		visit("9000", "2", "502", "上周的拜访", "2024-04-24 10:30:00").put("address_gps", "23.13,113.26");
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00", "p1.jpg");
		final Customer_VisitActivity feed = openVisits("13800000002");
		final ListView list = (ListView) feed.findViewById(R.id.Customer_visit_list);
		waitFor(() -> rows(list) == 2);
		View row = list.getAdapter().getView(2, null, list);
		list.getAdapter().getView(3, null, list);
		// the place on the map screen (the visit's gps is "lat,lng")
		row.findViewById(R.id.address).performClick();
		Activity place = open(feed);
		assertTrue(texts(place).containsAll(Arrays.asList("拜访位置", "05-01 10:30 广东省深圳市南山区科技园路1号",
				"纬度：22.54\n经度：113.95")));
		place.findViewById(R.id.visit_map_open).performClick();
		assertTrue(next(place).getData().toString().startsWith("geo:22.54,113.95?q=22.54,113.95(05-01%2010%3A30%20"));
		// one photo full screen, loaded from the backend's store
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image).performClick();
		final Intent photo = next(feed);
		assertEquals(SeePhoto.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://files.qiniu.example/p1.jpg", photo.getStringExtra("imgurl"));
		Activity seePhoto = launch(SeePhoto.class, photo);
		seePhoto.findViewById(R.id.photo_bt_exit).performClick();
		assertTrue(seePhoto.isFinishing());
		// the customer's name opens the customer; a deleted one only says so
		backend.find("clienteles", "clientele_id", "501").put("is_del", 1);
		drag(list, 900);
		waitFor(() -> rows(list) == 2 && ((customerlist_info) list.getAdapter().getItem(2)).getIs_del().equals("1"));
		list.getAdapter().getView(2, null, list).findViewById(R.id.client).performClick();
		assertEquals("该客户已被删除", ShadowToast.getTextOfLatestToast());
	}
}
