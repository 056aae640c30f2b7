/*
 * Builds requests for work report lists, custom form fields and check-permission users, then turns
 * each response into node lists held in public fields. Each public method builds post_content,
 * wraps it with getJSONMsg under an interface id and passes it to addRequest. onNetResponse then
 * picks its branch by which id isNetSuccess accepts. Paged branches return the page info and fill
 * a list, clearing it on page 1 and appending after. report_type is shared state: the two typed
 * list requests set it and the 010708 branch reads it to build row labels and titles, so
 * statistics rows use the type of the last typed request made.
 */
package com.selnotor.businessrun.oa.workreport.model;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.app.widget.XXTreeListView.Node;
import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.oa.util.CHECK_PERMISSION_USER;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.workreport.WorkReportNode;
import com.selnotor.businessrun.util.CalendarBean;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GlobelDefines;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkReportModel extends BaseModel {
    public final String TAG = "WorkReportModel";
    /**
     * Starts at 1, and only the 010708 branch and getTitleStr read it, to pick the row label and
     * the title form.
     */
    private int report_type;

    /**
     * Filled by onNetResponse and read by callers through these public fields; each list is
     * created once in the constructor and kept, except the custom form field list, which the
     * 010707 branch replaces.
     */
    public List<PermissionsNode> mWorkReportCheckPermissionUser;
    public List<WorkReportNode> mICanCheckWorkReportDatas;
    public List<WorkReportNode> mIReleaseWorkReportDatas;
    public List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> mWorkReportCustomFormFieldDatas;
    public List<Node> mReportStatisticDatas;
    /**
     * Closed flag from the last 010707 response; false until one arrives.
     */
    public boolean is_closed = false;

    public WorkReportModel(BaseActivity context) {
        super(context);
        report_type = 1;

        mWorkReportCheckPermissionUser = new ArrayList<>();
        mICanCheckWorkReportDatas = new ArrayList<>();
        mIReleaseWorkReportDatas = new ArrayList<>();
        mWorkReportCustomFormFieldDatas = new ArrayList<>();
        mReportStatisticDatas = new ArrayList<>();
    }

    public void getWorkReportListForOneDayWeekMonth(int year, int index, int work_report_type, int CurPageIndex, int PageSize){
        report_type = work_report_type;
        String json = postWorkReportListForOneDayWeekMonthParameter(year, index, work_report_type, CurPageIndex, PageSize);
        addRequest(json);
    }

    /**
     * Index, year and type are sent as numbers along with the page; the 010705 response branch
     * does not read report_type.
     */
    private String postWorkReportListForOneDayWeekMonthParameter(int year, int index, int work_report_type, final int CurPageIndex, final int PageSize) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("index", index);
            post_content.put("year", year);
            post_content.put("work_report_type", work_report_type);
            post_content.put("page_num", CurPageIndex);
            post_content.put("page_per", PageSize);

            json = getJSONMsg("010705", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void getIReleaseWorkReportList(int CurPageIndex, int PageSize){
        String json = postReleaseWorkReportListParameter(CurPageIndex, PageSize);
        addRequest(json);
    }

    /**
     * Only page_num and page_per go out, under interface id 010706.
     */
    private String postReleaseWorkReportListParameter(final int CurPageIndex, final int PageSize) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("page_num", CurPageIndex);
            post_content.put("page_per", PageSize);

            json = getJSONMsg("010706", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void getCustomWorkReportFormList(String work_report_type){
        String json = postCustomWorkReportFormListParameter(work_report_type);
        addRequest(json);
    }

    private String postCustomWorkReportFormListParameter(String work_report_type) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("work_report_type", work_report_type);

            json = getJSONMsg("010707", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void editCustomWorkReportFormName(String work_report_type, int isClosed, List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> fields){
        String json = postEditCustomWorkReportFormNameParameter(work_report_type, isClosed, fields);
        addRequest(json);
    }

    /**
     * Each kept field is wrapped in WORK_REPORT_CUSTOM_FORM_FIELD_EDIT and passed through toJson,
     * then reparsed so the array holds objects, not strings.
     */
    private String postEditCustomWorkReportFormNameParameter(String work_report_type, int isClosed, List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> fields) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            JSONArray fieldsArray = new JSONArray();

            for(int i = 0; i < fields.size(); ++i){
                // Fields with null or empty text are dropped.
                if(fields.get(i).getText() != null && fields.get(i).getText().length() > 0)
                    fieldsArray.put(new JSONObject(toJson(new WORK_REPORT_CUSTOM_FORM_FIELD_EDIT(fields.get(i)))));
            }

            // is_closed goes out as a string, so 1 is sent as "1".
            post_content.put("is_closed", Integer.toString(isClosed));
            post_content.put("fields", fieldsArray);
            post_content.put("work_report_type", work_report_type);

            json = getJSONMsg("010801", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void addAndEditWorkReportCheckPermission(String is_all, int[] department_ids, int[] m_user_ids){
        String json = postAddAndEditWorkReportCheckPermissionParameter(is_all, department_ids, m_user_ids);
        addRequest(json);
    }

    private String postAddAndEditWorkReportCheckPermissionParameter(String is_all, int[] department_ids, int[] m_user_ids) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            // department_ids is sent only when is_all is "0"; for any other value the key is left
            // out, while m_user_ids is sent every time.
            if(is_all.equals("0")) {//部分
                JSONArray department_idsArray = new JSONArray();
                if (department_ids != null && department_ids.length > 0) {
                    // Each value is put at its own index, so the array keeps the input order.
                    for (int i = 0; i < department_ids.length; ++i)
                        department_idsArray.put(i, department_ids[i]);
                }
                post_content.put("department_ids", department_idsArray);
            }

            JSONArray m_user_idsArray = new JSONArray();
            // A null or empty input still sends an empty array rather than leaving out the key.
            if(m_user_ids != null && m_user_ids.length > 0) {
                for (int i = 0; i < m_user_ids.length; ++i)
                    m_user_idsArray.put(i, m_user_ids[i]);
            }

            post_content.put("m_user_ids", m_user_idsArray);
            post_content.put("is_all", is_all);

            json = getJSONMsg("010802", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void deleteWorkReportCheckPermissionUser(String m_user_id){
        String json = postDeleteWorkReportCheckPermissionUserParameter(m_user_id);
        addRequest(json);
    }

    private String postDeleteWorkReportCheckPermissionUserParameter(String m_user_id) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("m_user_id", m_user_id);

            json = getJSONMsg("010803", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void getWorkReportCheckPermissionUserList(){
        String json = postWorkReportCheckPermissionUserListParameter();
        addRequest(json);
    }

    /**
     * The body is an empty object, sent under interface id 010804.
     */
    private String postWorkReportCheckPermissionUserListParameter() {
        String json = null;

        JSONObject post_content = new JSONObject();
        json = getJSONMsg("010804", post_content).toString();

        return json;
    }

    public void getICanCheckByDayWeekMonthWorkReport(int work_report_type, int page_num, int page_per){
        // Stored first so that the later 010708 response labels and titles its statistics rows
        // with this type.
        report_type = work_report_type;
        String json = postICanCheckByDayWeekMonthWorkReportParameter(Integer.toString(work_report_type), Integer.toString(page_num), Integer.toString(page_per));
        addRequest(json);
    }

    /**
     * Unlike the 010705 request, type and page values are sent as strings, e.g. page 2 becomes
     * "2".
     */
    private String postICanCheckByDayWeekMonthWorkReportParameter(String work_report_type, final String page_num, final String page_per) {
        String json = null;

        JSONObject post_content = new JSONObject();
        try {
            post_content.put("work_report_type", work_report_type);
            post_content.put("page_per", page_per);
            post_content.put("page_num", page_num);

            json = getJSONMsg("010708", post_content).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public Object onNetResponse(JSONObject result) {
        Object obj = null;

        JSONObject resp_data = getResp_data(result);
        String string = result.toString();
        Log.e(TAG, string);

        // These four ids all yield the status flag as a Boolean; optBoolean gives false when
        // status is missing.
        if(isNetSuccess("010801") || isNetSuccess("010802")
                || isNetSuccess("010803") || isNetSuccess("010805")){
            obj = Boolean.valueOf(resp_data.optBoolean("status"));
        }else if(isNetSuccess("010804")){
            String jsonStr = resp_data.optJSONArray("data").toString();
            List<CHECK_PERMISSION_USER> types = (List<CHECK_PERMISSION_USER>) fromJson(jsonStr, new TypeToken<List<CHECK_PERMISSION_USER>>(){}.getType());
            Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);

            // This list is not paged: each response replaces all of its content.
            mWorkReportCheckPermissionUser.clear();

            for(int i = 0; i < types.size(); ++i){
                CHECK_PERMISSION_USER p = types.get(i);

                // Ids start at 1 here, unlike the paged lists whose ids start at 0, and every node
                // gets the chevron drawable.
                PermissionsNode newNode = (PermissionsNode) new PermissionsNode(mWorkReportCheckPermissionUser.size() + 1, null, p.getReal_name(), p.getDepartments(), p.getM_user_id(), true).setChevronDrawable(chevron_arrow);

                // The department list is attached only when that user's is_all is "0".
                if("0".equals(p.getIs_all())) newNode.setDepartments(p.getDepartmentsList());

                mWorkReportCheckPermissionUser.add(newNode);
            }
        }else if(isNetSuccess("010705")){
            PAGE_DATA<I_CAN_CHECK_WORK_REPORT_WORK_REPORT_OF_DAY_WEEK_MONTH> pageData = fromJsonPageData(resp_data, I_CAN_CHECK_WORK_REPORT_WORK_REPORT_OF_DAY_WEEK_MONTH.class);
            List<I_CAN_CHECK_WORK_REPORT_WORK_REPORT_OF_DAY_WEEK_MONTH> ps = pageData.getPageListData();
            Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
            mContext.getResources().getDrawable(R.drawable.icon_back_right);
            Drawable workreport_comments = mContext.getResources().getDrawable(R.drawable.workreport_comments);
            Drawable workreport_check = mContext.getResources().getDrawable(R.drawable.workreport_check);
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_report);

            obj = pageData.getPageInfo();

            // Page 1 starts a fresh list and later pages append; node ids come from the list size,
            // so they run on across pages.
            if (pageData.getPageInfo().getCurPage() == 1) mICanCheckWorkReportDatas.clear();

            for(int i = 0; i < ps.size(); ++i){
                I_CAN_CHECK_WORK_REPORT_WORK_REPORT_OF_DAY_WEEK_MONTH p = ps.get(i);

                WorkReportNode pWorkReportNode = (WorkReportNode) new WorkReportNode(mICanCheckWorkReportDatas.size(), headNormalBmp, p.getAvatar(), p.getReal_name(), null, p.getReal_name(), p.getAdd_datetime(), null, null);

                // Each subjoin entry is copied into a new SUBJOIN of field name and content, so
                // the node keeps its own list.
                pWorkReportNode.setAllForm(new ArrayList<SUBJOIN>());

                List<SUBJOIN> subjoin = p.getSubjoin();

                for(int j = 0; j < subjoin.size(); ++j){
                    SUBJOIN s = subjoin.get(j);
                    pWorkReportNode.getAllForm().add(new SUBJOIN(s.getField_name(), s.getField_content()));
                }

                // Attaches the report id, the comment and view icons with their counts, and then
                // the images.
                pWorkReportNode.setWorkReportListviewItemContentInfo(p.getWork_report_main_id(), workreport_comments, p.getDiscuss_num(), workreport_check, p.getViewed_user_num());
                pWorkReportNode.setImages(p.getImages());

                mICanCheckWorkReportDatas.add(pWorkReportNode);
            }

        }else if(isNetSuccess("010706")){
            PAGE_DATA<I_RELEASE_WORK_REPORT> pageData = fromJsonPageData(resp_data, I_RELEASE_WORK_REPORT.class);
            List<I_RELEASE_WORK_REPORT> ps = pageData.getPageListData();
            Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
            Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);
            Drawable workreport_comments = mContext.getResources().getDrawable(R.drawable.workreport_comments);
            Drawable workreport_check = mContext.getResources().getDrawable(R.drawable.workreport_check);
            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_report);

            obj = pageData.getPageInfo();

            // On page 1 a header node with id 0 and a fixed title goes first, so the first report
            // gets id 1 and later pages do not repeat the header.
            if (pageData.getPageInfo().getCurPage() == 1){
                mIReleaseWorkReportDatas.clear();
                mIReleaseWorkReportDatas.add(new WorkReportNode(mIReleaseWorkReportDatas.size(), null, null, null, null, "我可以查看的汇报", null, null, chevron_arrow));
            }

            String real_name = null;
            // Every row shows the name and avatar from the account info held by Data; with no
            // account info or an empty name, the fixed fallback string is used.
            if(Data.getInstance().getAccount_info() != null) real_name = Data.getInstance().getAccount_info().getReal_name();
            if(real_name == null || real_name.length() == 0) real_name = "未知";

            for(int i = 0; i < ps.size(); ++i){
                I_RELEASE_WORK_REPORT p = ps.get(i);

                WorkReportNode pWorkReportNode = (WorkReportNode) new WorkReportNode(mIReleaseWorkReportDatas.size(), headNormalBmp,
                        Data.getInstance().getAccount_info() != null ? Data.getInstance().getAccount_info().avatar : null,
                        real_name, null, real_name, p.getAdd_datetime(), p.getIndexString(), null);

                pWorkReportNode.setAllForm(new ArrayList<SUBJOIN>());

                List<SUBJOIN> subjoin = p.getSubjoin();

                for(int j = 0; j < subjoin.size(); ++j){
                    SUBJOIN s = subjoin.get(j);
                    pWorkReportNode.getAllForm().add(new SUBJOIN(s.getField_name(), s.getField_content()));
                }

                pWorkReportNode.setWorkReportListviewItemContentInfo(p.getWork_report_main_id(), workreport_comments, p.getDiscuss_num(), workreport_check, p.getViewed_user_num());
                pWorkReportNode.setImages(p.getImages());

                mIReleaseWorkReportDatas.add(pWorkReportNode);
            }

        }else if(isNetSuccess("010707")){
            String jsonStr = resp_data.optJSONArray("data").toString();
            // optBoolean leaves is_closed false when the key is missing.
            is_closed = resp_data.optBoolean("is_closed");

            // The field is reassigned to Gson's new list rather than refilled, so a reference
            // taken before this response keeps the old list.
            mWorkReportCustomFormFieldDatas = (List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>) fromJson(jsonStr, new TypeToken<List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>>(){}.getType());
        }else if(isNetSuccess("010708")){
            PAGE_DATA<REPORT_STATISTIC> pageData = fromJsonPageData(resp_data, REPORT_STATISTIC.class);
            List<REPORT_STATISTIC> Report_Statistic_DatasList = pageData.getPageListData();
            Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);

            obj = pageData.getPageInfo();

            if(pageData.getPageInfo().getCurPage() == 1) mReportStatisticDatas.clear();

            for(int i = 0; i < Report_Statistic_DatasList.size(); ++i){
                REPORT_STATISTIC report_statistic = Report_Statistic_DatasList.get(i);
                // Each row's id is its parsed index, its label is REPORT_TYPE_STR at report_type -
                // 1 (type 1 uses element 0), its count text is the total followed by 份, and the
                // statistic itself is kept as the tag.
                mReportStatisticDatas.add((Node) new Node(Integer.parseInt(report_statistic.getIndex()), null,
                        (String) GlobelDefines.REPORT_TYPE_STR[report_type - 1], getTitleStr(report_statistic.getYear(), report_statistic.getIndex()), report_statistic.getTotal() + "份", null, chevron_arrow) {
                    // Descending order by id
                    @Override
                    public int compareTo(Node another) {
                        return another.getId() - getId();
                    }
                }.setTag(report_statistic));
            }
            // The sort covers every row loaded so far, so all pages merge into one order: indexes
            // 3, 7 and 5 end up as 7, 5, 3.
            Collections.sort(mReportStatisticDatas);

        }

        return obj;
    }

    /**
     * Builds a title from year and index under the current report_type: 1 uses getParamDayOfYear,
     * 2 the week's month and week index from getParamOfWeek, and 3 getParamMonthOfYear. Only these
     * three values set the middle part, and the year with 年 is always put in front.
     */
    private String getTitleStr(String year, String Index){
        String TitleStr = null;

        switch(report_type){
            case 1:
                TitleStr = CalendarUtil.getParamDayOfYear(Integer.parseInt(Index));
                break;
            case 2:
                CalendarBean WeekBean = CalendarUtil.getParamOfWeek(Integer.parseInt(year), Integer.parseInt(Index));
                // For a week in month 3 with index 2, this gives 3月第, then getChineseIndex of "2",
                // then 周.
                TitleStr = Integer.toString(WeekBean.getMonth()) + "月" + "第" + PublicAPI.getChineseIndex(Integer.toString(WeekBean.getIndex())) + "周";
                break;
            case 3:
                TitleStr = CalendarUtil.getParamMonthOfYear(Integer.parseInt(Index));
                break;
        }

        return year + "年" + TitleStr;
    }

    /**
     * Returns the type stored by the last typed list request, which is also the type used for the
     * statistics titles.
     */
    public int getReport_type(){
        return report_type;
    }
}
