/*
 * Builds JSON requests to create, edit, delete and fetch one work report and to page through the
 * users linked to a report, then turns each matching response into a result object. Each public
 * method builds post_content, wraps it with getJSONMsg under an interface id and passes the string
 * to addRequest. onNetResponse then picks its branch by which id isNetSuccess accepts. Add and
 * edit share one builder and id 010701. The paged user list builds up in mCheckedDatas and
 * totalCount across calls.
 */
package com.selnotor.businessrun.oa.workreport.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.CheckedUser;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.Data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkReportCRUDManageModel extends BaseModel {
    public final String TAG = "WorkReportManageModel";
    /**
     * Total taken from the last 010709 page info; it stays 0 until such a response arrives and is
     * left unchanged when page info is absent.
     */
    public int totalCount;

    public WorkReportCRUDManageModel(BaseActivity context) {
        super(context);
        totalCount = 0;
    }

    /**
     * A page 1 response empties this list and later pages append, so it holds every page loaded
     * since the last page 1.
     */
    public List<CircleTextIconNode> mCheckedDatas = new ArrayList<>();

    public void getCheckedThisWorkReportUserList(String ReportID, int CurPageIndex, int PageSize){
        String json = postCheckedWorkReportUserListParameter("010709", ReportID, CurPageIndex, PageSize);
        addRequest(json);
    }

    /**
     * Page values pass through unchanged, e.g. page 2 of size 20 sends page_num 2 and page_per 20.
     */
    private String postCheckedWorkReportUserListParameter(String interface_id, final String ReportID, final int CurPageIndex, final int PageSize) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("id", ReportID);
            post_content.put("page_num", CurPageIndex);
            post_content.put("page_per", PageSize);

            json = getJSONMsg(interface_id, post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void editWorkReport(int reportId, int index, String year, String type, List<WORK_REPORT_FORM_FIELD> fields, JSONArray imagesJSONArray){
        String json = postAddNewWorkReportParameter(reportId, index, year, type, fields, imagesJSONArray);
        addRequest(json);
    }

    public void addNewWorkReport(int index, String year, String type, List<WORK_REPORT_FORM_FIELD> fields, JSONArray imagesJSONArray){
        String json = postAddNewWorkReportParameter(-1,index, year, type, fields, imagesJSONArray);
        addRequest(json);
    }

    /**
     * The fields list is serialised with toJson and reparsed into a JSONArray so it nests as an
     * array, not as a quoted string.
     */
    public String  postAddNewWorkReportParameter(int id, int index, String year, String type, List<WORK_REPORT_FORM_FIELD> fields, JSONArray imagesJSONArray){
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            // Only a positive id is sent, and that alone tells an edit from an add:
            // addNewWorkReport passes -1, so no id key appears, and an edit with id 0 would also
            // go out without one.
            if(id > 0) post_content.put("id", id);
            post_content.put("index", index);
            post_content.put("year", year);
            post_content.put("work_report_type", type);
            post_content.put("fields", new JSONArray(toJson(fields)));
            post_content.put("images", imagesJSONArray);

            json = getJSONMsg("010701", post_content).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void deleteWorkReport(String msgID) {
        String json = postWorkReportIDParameter("010702", msgID);
        addRequest(json);
    }

    public void getWorkReportDetailsByID(String msgID) {
        String json = postWorkReportIDParameter("010704", msgID);
        addRequest(json);
    }

    /**
     * Delete and detail requests send the same body of just the id and differ only by interface
     * id, 010702 or 010704.
     */
    private String  postWorkReportIDParameter(String interface_id, final String msgID) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("id", msgID);

            json = getJSONMsg(interface_id, post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public Object onNetResponse(JSONObject result) {
        Object obj = null;

        JSONObject resp_data = getResp_data(result);
        Log.e(TAG, result.toString());

        if (isNetSuccess("010701")) {
            // The saved report id is returned as a String; optInt yields 0 when data is absent.
            obj = Integer.toString(resp_data.optInt("data"));//id
        } else if (isNetSuccess("010702")) {
            obj = Boolean.valueOf(resp_data.optBoolean("status"));
        } else if(isNetSuccess("010704")){
            // The detail object is turned back into text and parsed by Gson into
            // WORK_REPORT_DETAILS.
            String jsonStr = resp_data.optJSONObject("data").toString();

            Type type = new TypeToken<WORK_REPORT_DETAILS>(){}.getType();
            obj = (WORK_REPORT_DETAILS) fromJson(jsonStr, type);
        }else if (isNetSuccess("010709")) {
            PAGE_DATA<CheckedUser> pageData = fromJsonPageData(resp_data, CheckedUser.class);
            List<CheckedUser> DatasList = pageData.getPageListData();
            Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);

            if (pageData != null && pageData.pageInfo != null) {
                totalCount = pageData.pageInfo.totalCount;
            }

            obj = pageData.getPageInfo();

            if (pageData.getPageInfo().getCurPage() == 1) mCheckedDatas.clear();

            // Null entries are skipped, and node ids come from the list size, so they run on
            // across pages: page 2 after 20 users starts at 20.
            for(int i = 0; i < DatasList.size(); ++i){
                CheckedUser p = DatasList.get(i);
                if(p != null){
                    String departName = "";
                    String positionName = "";

                    // When the lookup returns null, or a value is null, the empty string is used,
                    // so the subtitle is department and position joined by a space and can be just
                    // one space.
                    CompanyPerson pCompanyPersonNode = Data.getUserInfo(p.getM_user_id());
                    if(pCompanyPersonNode != null) {
                        if (pCompanyPersonNode.getDepartment_name() == null) departName = "";
                        else departName = pCompanyPersonNode.getDepartment_name();

                        if (pCompanyPersonNode.getPosition() == null) positionName = "";
                        else positionName = pCompanyPersonNode.getPosition();
                    }

                    mCheckedDatas.add((CircleTextIconNode) new CircleTextIconNode(mCheckedDatas.size(), headNormalBmp, p.getAvatar(), p.getReal_name(), p.getReal_name(), departName + " " + positionName, null).setTag(p.getM_user_id()));
                }

            }
        }

        return obj;
    }
}
