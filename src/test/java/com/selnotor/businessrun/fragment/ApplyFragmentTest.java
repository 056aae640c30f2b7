/*
 * Taps every child entry of the Apps tab's expandable list as the admin and checks what each one
 * does, by label. NATIVE entries must start the named activity class. HTML5 entries must start
 * nothing, send a getResultStr route to the embedded WebView and show a loading dialog. Any other
 * label must be in LATER and only show a toast. The labels are mapped to their expected class
 * names and JavaScript calls before the loop, and the final count fixes how many entries the list
 * holds.
 */
package com.selnotor.businessrun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;

public class ApplyFragmentTest extends AppTestBase {

	/**
	 * Class names relative to com.selnotor.businessrun; the test adds the package prefix.
	 */
	private static final String[][] NATIVE = { { "通知", "oa.message.MessageActivity" }, { "考勤", "oa.clocking.AttendanceActivity" },
			{ "任务", "oa.task.TaskActivity" }, { "工作汇报", "oa.workreport.WorkReportActivity" }, { "客户管理", "crm.custom.Client" },
			{ "供应商管理", "crm.supplier.SupplierManagement" }, { "客户拜访", "crm.customervisit.Customer_VisitActivity" },
			{ "销售机会", "crm.SalesOpportunity.SalesOpportunityActivity" }, { "企业专属启动页面", "splash.custom.SplashCustomActivity" },
			{ "支付配置", "Value_Added_Services.Online_PaymentActivity" } };

	/**
	 * Route names compared verbatim with the JavaScript the WebView evaluated last, so their
	 * spelling must match exactly.
	 */
	private static final String[][] HTML5 = { { "加盟管理", "JoinManageFuncitonlsit" }, { "采购订单", "Purchaseorderlist" },
			{ "销售订单", "orderonlinelistonline" }, { "店铺管理", "Shopmagelist" }, { "扫码验证", "inputchekcode" },
			{ "分销商审核", "distributiontoexmlsit" }, { "分销商管理", "distributionmsglsit" }, { "分销财务", "distfinancemenu" },
			{ "分销统计", "disFinancetatisti" }, { "销售开单", "addPurchaseordernowsla" }, { "销售历史", "Purchaseorderlistsla" },
			{ "采购入库", "purchaselistlist" }, { "采购退货", "Purchasereturn" }, { "销售退货", "Salesreturnlist" },
			{ "仓库调拨", "stockallocationlist" }, { "仓库盘点", "inventorylist" }, { "库存流水", "stockloglist" },
			{ "库存查询", "stocksearlist" }, { "商品管理", "goodlist" }, { "商品分类", "goodclass" }, { "仓库管理", "Warehousemge" } };

	/**
	 * Labels with no screen yet: a tap must start nothing and toast.
	 */
	private static final String[] LATER = { "流程", "会员管理", "财务审批", "客户对账", "供应商对账", "财务报表", "发票管理", "工资管理", "人员管理", "权限设置" };

	@Test
	public void eachEntryOpensItsScreenItsPageOrTheLaterToast() throws Exception {
		Activity main = loginAs("13800000001");
		Map<String, String> screens = new HashMap<String, String>(), routes = new HashMap<String, String>();
		for (String[] e : NATIVE) {
			screens.put(e[0], "com.selnotor.businessrun." + e[1]);
		}
		for (String[] e : HTML5) {
			routes.put(e[0], "window.getResultStr('root." + e[1] + "')");
		}
		// The WebView is the first child of the game_WV container.
		WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.game_WV)).getChildAt(0);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.apply_exblist);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		int tapped = 0;
		// Permission requests raised when the main screen started are dropped first, so
		// getNextStartedActivity then returns only what a tap started.
		AppsTab.skipPermissionRequests(main);
		for (int g = 0; g < a.getGroupCount(); g++) {
			list.expandGroup(g);
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				String label = (String) a.getChild(g, c);
				// The toast is reset on each tap so an earlier entry's toast cannot satisfy a
				// later check.
				ShadowToast.reset();
				// The flat position comes from the packed child position inside the group that was
				// just expanded.
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				// Idling the main looper runs the click's posted work before the started intent is
				// read.
				shadowOf(Looper.getMainLooper()).idle();
				Intent started = shadowOf(main).getNextStartedActivity();
				if (screens.containsKey(label)) {
					assertEquals(label, screens.get(label), started.getComponent().getClassName());
				} else if (routes.containsKey(label)) {
					// Each assertion carries the label as its message, so a failure names the
					// entry.
					assertNull(label, started);
					assertEquals(label, routes.get(label), shadowOf(web).getLastEvaluatedJavascript());
					assertTrue(label, dialogText().contains("正在加载..."));
				} else {
					assertNull(label, started);
					assertTrue(label, Arrays.asList(LATER).contains(label));
					assertEquals(label, "敬请期待", ShadowToast.getTextOfLatestToast());
				}
				tapped++;
			}
		}
		// The three tables hold 10 + 21 + 10 = 41 labels, and each tap must match one of them, so
		// reaching 52 means some labels appear in more than one group. The count catches entries
		// that are added or dropped.
		assertEquals(52, tapped);
	}
}
