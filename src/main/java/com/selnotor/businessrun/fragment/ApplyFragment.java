/*
 * Shows a grouped menu of module features in an expandable list and opens the matching screen when
 * an entry is tapped. onCreateView inflates the layout and creates the two parallel lists, then
 * initdate fills them. initView binds the lists to the adapter and installs the click handler, and
 * the inherited cross-platform container is set up last. A tap is resolved by the entry's label
 * text: some labels start native activities, others call getRoute with a route name, one is
 * limited to admins, and a label without a branch shows a placeholder toast.
 */
package com.selnotor.businessrun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.Value_Added_Services.Online_PaymentActivity;
import com.selnotor.businessrun.adapter.ApplyExpandableListAdapter;
import com.selnotor.businessrun.crm.SalesOpportunity.SalesOpportunityActivity;
import com.selnotor.businessrun.crm.custom.Client;
import com.selnotor.businessrun.crm.customervisit.Customer_VisitActivity;
import com.selnotor.businessrun.crm.supplier.SupplierManagement;
import com.selnotor.businessrun.html5.Html5Fragment;
import com.selnotor.businessrun.oa.clocking.AttendanceActivity;
import com.selnotor.businessrun.oa.message.MessageActivity;
import com.selnotor.businessrun.oa.task.TaskActivity;
import com.selnotor.businessrun.oa.workreport.WorkReportActivity;
import com.selnotor.businessrun.splash.custom.SplashCustomActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends Html5Fragment {

    ExpandableListView apply_exblist ;
    private ApplyExpandableListAdapter applylistadapter;
    /**
     * Parallel lists: groupArray.get(i) is a header and childArray.get(i) holds its entries, so
     * both must grow together, as addInfo does.
     */
    private List<String> groupArray; // 组列表
    private List<List<String>> childArray; // 子列表
    private String json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is not attached here; the fragment framework
        // attaches the view that onCreateView returns.
        View mainView = inflater.inflate(R.layout.applylistview_html5, null);
        // Fresh lists on each view creation stop initdate from appending a second copy of every
        // group when the view is rebuilt.
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<String>>();
        apply_exblist = (ExpandableListView) mainView.findViewById(R.id.apply_exblist);
        // initdate must run before initView, because the adapter is built from these lists and
        // expandGroup(0) needs at least one group to exist.
        initdate();
        initView();
        //初始化跨平台容器
        initCrossWalkView(mainView);
        return mainView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 初始化视图
    private void initView() {


        // Built after initdate, so the adapter starts with all eight groups.
        applylistadapter = new ApplyExpandableListAdapter(getActivity(),
                groupArray, childArray);
        apply_exblist.setAdapter(applylistadapter);

        for (int i = 0; i < applylistadapter.getGroupCount(); i++) {

        }
        // Opens the first group, OA, when the view appears; the other groups stay collapsed until
        // tapped.
        apply_exblist.expandGroup(0);

        apply_exblist
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // Reads the tapped label from childArray by group and child position and
                        // compares it against fixed strings in order, so the first equal label
                        // wins. Example: group 0, child 4 is "工作汇报" in the OA row, which starts
                        // WorkReportActivity. Because dispatch goes by text, "客户拜访", listed under
                        // both CRM and 增值服务, opens Customer_VisitActivity from either group.
                        if (childArray.get(groupPosition).get(childPosition)
                                .toString().equals("通知")) {
                            startActivity(new Intent(getActivity(),
                                    MessageActivity.class));
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("工作汇报")) {
                            startActivity(new Intent(getActivity(),
                                    WorkReportActivity.class));
                        }else if (childArray.get(groupPosition)
                                    .get(childPosition).toString().equals("客户拜访")) {
                                startActivity(new Intent(getActivity(),
                                        Customer_VisitActivity.class));
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("任务")) {
                            startActivity(new Intent(getActivity(),
                                    TaskActivity.class));
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("考勤")) {
                            Intent intent = new Intent(getActivity(),
                                    AttendanceActivity.class);
                            startActivity(intent);
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("客户管理")) {
                            startActivity(new Intent(getActivity(),
                                    Client.class));
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("供应商管理")) {
                            startActivity(new Intent(getActivity(),
                                    SupplierManagement.class));
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("销售机会")) {
                            Intent intent = new Intent(getActivity(),
                                    SalesOpportunityActivity.class);
                            startActivity(intent);
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("企业专属启动页面")) {
                            // Only an account whose getIs_admin() is "1" opens the splash setup
                            // screen. Missing account info also leads to the toast, since the null
                            // check runs first and getIs_admin is then never called on null.
                            if(Data.getInstance().getAccount_info()!=null && "1".equals(Data.getInstance().getAccount_info().getIs_admin())){
                                Intent intent = new Intent(getActivity(),
                                        SplashCustomActivity.class);
                                startActivity(intent);
                            }else{
                                ToastUtil.showToast(getActivity(), "管理员才有权限设置此项！");
                            }
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("商品管理")) {
                            // These entries go to getRoute from the base fragment, with a route
                            // name and "true" as the second argument, rather than to a native
                            // activity.
                            getRoute("root.goodlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("采购入库")) {
                            getRoute("root.purchaselistlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("采购退货")) {
                            getRoute("root.Purchasereturn", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("销售退货")) {
                            getRoute("root.Salesreturnlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("仓库调拨")) {
                            getRoute("root.stockallocationlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("仓库查询")) {

                            getRoute("root.stocksearlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("仓库管理")){
                            getRoute("root.Warehousemge", "true");

                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("加盟管理")){
                            getRoute("root.JoinManageFuncitonlsit", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("线上订单")){
                            getRoute("root.Purchaseorderlistsla", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("采购订单")){
                            getRoute("root.Purchaseorderlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("店铺管理")){
                            getRoute("root.Shopmagelist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("商品分类")){
                            getRoute("root.goodclass", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("报损报溢")){
                            getRoute("root.inventorylist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("销售开单")){
                            getRoute("root.addPurchaseordernowsla", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("销售历史")){
                            // Shares its route with "线上订单", so both labels lead to the same
                            // screen.
                            getRoute("root.Purchaseorderlistsla", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("库存查询")){
                            getRoute("root.stocksearlist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("库存流水")){
                            getRoute("root.stockloglist", "true");
                        }
                        else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("仓库盘点")){
                            // Uses the same route as "报损报溢", just as "库存查询" shares its route with
                            // "仓库查询", so different labels can map to one screen.
                            getRoute("root.inventorylist", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("销售订单")){
                            getRoute("root.orderonlinelistonline", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("扫码验证")){
                            getRoute("root.inputchekcode", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("支付配置")){

                            // Payment setup opens a native activity, even though the route entries
                            // around it use getRoute.
                            startActivity(new Intent(getActivity(), Online_PaymentActivity.class));
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("分销商审核")){
                            getRoute("root.distributiontoexmlsit", "true");
                        } else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("分销商管理")){
                            getRoute("root.distributionmsglsit", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("分销财务")){
                            getRoute("root.distfinancemenu", "true");
                        }else if (childArray.get(groupPosition)
                                .get(childPosition).toString().equals("分销统计")){
                            getRoute("root.disFinancetatisti", "true");
                        }
                        else {
                            // Reached by labels with no branch, such as "流程" in OA, "会员管理" in CRM
                            // and every entry of the 财务 group, so tapping them only shows this
                            // toast.
                            ToastUtil.showToast(getActivity(), "敬请期待");
                        }
                        // Returning true marks every click as handled, including those that only
                        // show a toast.
                        return true;
                    }
                });

    }


    /**
     * Each addInfo call appends one group, so call order sets group positions: OA is 0, CRM is 1
     * and 增值服务 is 7. expandGroup(0) in initView depends on OA staying first.
     */
    private void initdate() {
        addInfo("OA", new String[] { "通知", "考勤", "任务", "流程", "工作汇报" });
        addInfo("CRM", new String[] { "客户管理", "供应商管理", "加盟管理",  "客户拜访", "销售机会", "会员管理" });
        addInfo("电商",new String[]{"采购订单","销售订单","店铺管理","扫码验证"});
        addInfo("分销",new String[]{"分销商审核","分销商管理","分销财务","分销统计"});
        addInfo("进销存",new String[]{ "销售开单","销售历史", "采购入库",  "采购退货", "销售退货",
                "仓库调拨", "仓库盘点", "库存流水", "库存查询"});
        addInfo("财务", new String[] { "财务审批", "客户对账", "供应商对账", "财务报表",
                "发票管理", "工资管理" });
        addInfo("系统设置", new String[] { "商品管理", "商品分类", "仓库管理", "人员管理",
                "权限设置", "企业专属启动页面","支付配置" });
        // Repeats labels from other groups; since taps dispatch by label, each repeat behaves like
        // its first occurrence.
        addInfo("增值服务", new String[] { "客户拜访", "销售机会", "分销商审核","分销商管理","分销财务","分销统计",
                "财务报表", "发票管理", "工资管理" , "企业专属启动页面","支付配置"});
    }

    /**
     * Copies the array into a new list in the same order, so a child position equals its index in
     * the given array.
     */
    private void addInfo(String group, String[] child) {
        groupArray.add(group);
        List<String> childItem = new ArrayList<String>();
        for (int i = 0; i < child.length; i++) {
            childItem.add(child[i]);
        }
        childArray.add(childItem);
    }

}
