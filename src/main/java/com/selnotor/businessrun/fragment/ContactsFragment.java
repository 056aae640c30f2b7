/*
 * Shows the contacts tab: a pull-to-refresh list of the current user's collected members read from
 * the local database, buttons that open the company directory, member search, invitation and
 * applicant screens, and a badge with the pending-applicant count. onCreateView registers the
 * fragment in the shared Data holder, starts the member request and builds the collected list.
 * onResume rebuilds only the list, while onRefresh and msgRefresh rebuild it and also re-send the
 * request. postSample builds the body with postJsonData, posts it, splits the returned users by
 * status into the shared Data.list_info and Data.listdtat lists, and passes UI updates to the
 * handler as message codes. onDestroy undoes the registration.
 */
package com.selnotor.businessrun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.ColletAdapter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.company.Company;
import com.selnotor.businessrun.oa.company.Memberstoapplyfor;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.Ed_search;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsFragment extends Fragment implements XXListView.IXListViewListener {

    /**
     * Inflated root that collet searches for its list and header views, so collet can only run
     * once onCreateView has set it.
     */
    private View mainView;
    private TextView number;
    /**
     * Request body written by postJsonData and read straight after by postSample, so the two must
     * run in that order.
     */
    private String jsonString;

    private ColletAdapter adapter;

    /**
     * Collected members backing the list; the item click handler indexes into it, so it must match
     * the rows the adapter shows.
     */
    private List<CompanyPerson> strs;
    private TextView ed_search;
    private LinearLayout companyget;
    private TextView groupText1;

    /*
     * 通知UI通知更新
     */
    public void msgRefresh() {
        // Reloads the collected list from the database and re-sends the member request, so both
        // the list and the applicant badge are renewed.
        collet();
        postSample();
        super.onResume();
    }

    @Override
    public void onResume() {
        // Re-reads collected members on every resume so changes made on other screens appear
        // without a pull; the member request is not re-sent here.
        collet();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.contactsfragment, null);

        // Publishes this instance and its host activity through Data so code outside the fragment
        // can reach them; onDestroy clears both.
        Data.contactsFragment = this;
        Data.activityLists.add(getActivity());
        //请求网络数据
        postSample();

        number = (TextView) mainView.findViewById(R.id.number);
        companyget = (LinearLayout) mainView.findViewById(R.id.companyget);
        companyget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        Memberstoapplyfor.class);
                // Opens the applicant screen and waits for a result; onActivityResult re-sends the
                // member request when it returns result code 120.
                startActivityForResult(intent, 10);
            }
        });

        collet();
        //公司通讯录
        LinearLayout company = (LinearLayout) mainView.findViewById(R.id.company);
        company.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Company.class);
                startActivity(intent);

            }
        });
        //查找公司成员
        ed_search = (TextView) mainView.findViewById(R.id.ed_search_company);
        ed_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent ino = new Intent(getActivity(),
                        Ed_search.class);
                startActivity(ino);
            }
        });
        //邀请好友点击
        TextView invite = (TextView) mainView.findViewById(R.id.invite);
        invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ino = new Intent(getActivity(), InviteActivity.class);
                startActivity(ino);
            }
        });
        return mainView;
    }

    /**
     * 收藏列表
     */
    public void collet() {
        // Loads collected members for the current company and user; the stored user id is a string
        // parsed with Integer.valueOf, which throws NumberFormatException if it is not numeric.
        strs = Data.getInstance().getMdb().selectCollect(Data.getInstance().getAccount_info().m_company_id, Integer.valueOf(Data.getInstance().getAccount_info().m_user_id));

        groupText1 = (TextView) mainView.findViewById(R.id.groupText1);
        // An empty collected list hides the group header, so no empty section title is shown.
        if (strs.size() <= 0) {
            groupText1.setVisibility(View.GONE);
        } else {
            groupText1.setVisibility(View.VISIBLE);
        }
        // Each call looks up the list again, reconfigures it and sets a new adapter over strs, so
        // repeated calls replace the rows instead of appending.
        collect = (XXListView) mainView.findViewById(R.id.collect);// 展示我的收藏
        collect.setXListViewListener(this);
        // A pull-down calls onRefresh through the listener set above; pull-up loading is turned
        // off.
        collect.setPullRefreshEnable(true);
        collect.setRefreshTime();
        collect.setDividerHeight(0);
        collect.setPullLoadEnable(false);
        adapter = new ColletAdapter(getActivity(), strs);
        collect.setAdapter(adapter);
        // 收藏人员详情
        collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicked positions count header rows, so the header count is subtracted to index
                // strs; with one header, position 3 maps to strs index 2.
                int i = position - collect.getHeaderViewsCount();
                Intent inx = new Intent(getActivity(), Callingcard.class);
                inx.putExtra("m_user_id", strs.get(i).getM_user_id());
                startActivity(inx);
            }
        });
    }

    /**
     * List widget assigned in collet and also used by onRefresh and the item click handler.
     */
    private XXListView collect;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 120 reloads the member list; any other result, including a cancelled
        // screen (code 0), leaves the badge as it is.
        if (resultCode == 120) {
            postSample();
        }
    }

    /**
     * 通知UI更新
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Bound to the looper of the thread that constructs the fragment, so network callbacks
            // post here to reach views and dialogs: 100 shows msg.obj in an info dialog, 101 shows
            // the waiting dialog, 102 dismisses it, 103 updates the applicant badge.
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(getActivity(), (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(getActivity(), "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:// 更新申请人数
                    // The badge shows only when there is at least one pending applicant and the
                    // account's is_admin is exactly "1"; three applicants for an admin shows 3,
                    // while the same list for a non-admin hides the row.
                    if ((Data.listdtat != null && Data.listdtat.size() > 0)
                            && (Data.getInstance().getAccount_info().getIs_admin() != null && "1"
                            .equals(Data.getInstance().getAccount_info()
                                    .getIs_admin()))) {
                        companyget.setVisibility(View.VISIBLE);
                        number.setText(Data.listdtat.size() + "");
                    } else {
                        companyget.setVisibility(View.GONE);
                    }

                    // Code 103 also dismisses the waiting dialog, as 102 does.
                    PublicAPI.DismissWaitingDialog();
                    break;
            }
        }
    };


    /***
     * 设置公司通讯录参数规则
     */
    public void postJsonData() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
        PostContentEntity postContentEntity = new PostContentEntity(
                getActivity());
        // Requests every user of the company; the whole entity is serialized with Gson into
        // jsonString for postSample.
        postContentEntity.get_users = "all";
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();

        jsonString = gson.toJson(interfaceEntity);
    }

    /***
     * 初始化 公司通讯录
     */
    private void postSample() {
        postJsonData();
        HttpRequest getMyCollectRequest = new HttpRequestBuilder()
                .url("https://app.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(getMyCollectRequest,
                new ResultCallBack<String>() {

                    @Override
                    public void onError(Request request, HttpException e) {

                        // A transport failure posts code 100, so the handler shows a fixed
                        // network-error message.
                        handler.sendMessage(handler.obtainMessage(100,
                                "网络异常，请重新尝试"));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("返回", response);
                        // resp_code is read through a generic map first; on the success path the
                        // raw text is parsed again with org.json for the user list.
                        String retCode = GsonUtil.changeGsonToMaps(response)
                                .get("resp_code").toString();
                        if (retCode.equals("0000")) {
                            try {
                                // Existing shared lists are cleared in place rather than replaced,
                                // so any other holder of these list objects sees the new contents.
                                if (Data.list_info != null) {
                                    Data.list_info.clear();
                                } else {
                                    Data.list_info = new ArrayList<CompanyPerson>();
                                }

                                if (Data.listdtat != null) {
                                    Data.listdtat.clear();
                                } else {
                                    Data.listdtat = new ArrayList<CompanyPerson>();
                                }
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject _body = jsonObject
                                        .getJSONObject("resp_data");
                                JSONArray ARTicles = _body
                                        .getJSONArray("user_list");
                                if (ARTicles.length() > 0) {
                                    for (int i = 0; i < ARTicles.length(); i++) {
                                        JSONObject mData = ARTicles
                                                .getJSONObject(i);
                                        CompanyPerson userlist = new CompanyPerson();
                                        userlist.setPhone(mData
                                                        .optString("phone"));
                                        userlist.setM_user_id(mData
                                                .optString("m_user_id"));
                                        userlist.setReal_name(mData
                                                .optString("real_name"));
                                        userlist.setStatus(mData
                                                .optString("status"));
                                        userlist.setIs_admin(mData
                                                .optString("is_admin"));

                                        userlist.setPinyin(mData
                                                .optString("pinyin"));
                                        userlist.setDepartment_name(mData
                                                .optString("department_name"));
                                        userlist.setPosition(mData
                                                .optString("position"));
                                        userlist.setM_department_id(mData
                                                .optString("m_department_id"));
                                        userlist.setAvatar(mData.optString("avatar"));
                                        // Users are split by status string: "1" goes to list_info
                                        // and "0" to listdtat; other values, or a missing one
                                        // (optString gives ""), are dropped. Statuses 1, 0 and 2
                                        // put one member in each list and skip the third.
                                        if (userlist.getStatus().equals("1")) {
                                            Data.list_info.add(userlist);// 正常
                                        }
                                        if (userlist.getStatus().equals("0")) {
                                            Data.listdtat.add(userlist);// 申请
                                        }
                                    }
                                }
                                // On success, 103 refreshes the badge from listdtat; on a parse
                                // failure, 102 only dismisses the dialog and leaves the lists as
                                // far as they were filled.
                                handler.sendEmptyMessage(103);

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(102);
                            }
                        }else if("0001".equals(retCode)){
                            // On 0001 the server's msg is toasted, Data is asked to finish the
                            // other activities, and LoginActivity starts unless Data reports it is
                            // already showing.
                            ToastUtil.showToast(getActivity(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            Data.getInstance().finishLoginOtherAllActivity();
                            if (!Data.getInstance().isLoginActivity()){
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else {
                            // Any other code shows the server's msg field in the info dialog.
                            handler.sendMessage(handler.obtainMessage(100,
                                    GsonUtil.changeGsonToMaps(response)
                                            .get("msg").toString()));
                        }
                    }
                });
    }

    @Override
    public void onRefresh(int id) {
        if (strs != null) {
            // Refills strs in place and notifies the adapter instead of building a new one, then
            // ends the pull state and re-sends the member request.
            strs.clear();
        }
        strs.addAll(Data.getInstance().getMdb()
                .selectCollect(Data.getInstance().getAccount_info().m_company_id,
                        Integer.valueOf(Data.getInstance().getAccount_info().m_user_id).intValue()));
        adapter.notifyDataSetChanged();
        collect.stop();
        postSample();
    }

    @Override
    public void onLoadMore(int id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreateView.
        Data.contactsFragment = null;
        Data.removeActivity(getActivity());
    }
}
