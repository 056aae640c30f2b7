/*
 * Builds JSON request bodies for the company tag list and tag details calls, then queues them
 * through the inherited addRequest. The tag list request sends an empty JSON object. The details
 * request sends {"id": qid}. onNetResponse passes the reply to getResp_data and returns null.
 */
package com.selnotor.businessrun.crm.model;

import com.app.widget.XXTreeListView.Node;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理model
 */
public class CustomModel extends BaseModel {

    public List<Node> mTagListDatas = new ArrayList<Node>();

    public CustomModel(BaseActivity activity) {
        super(activity);
    }

    public void getCompanyTagList() {
        String request = postCompanyTagListParameter();
        addRequest(request);
    }

    private String postCompanyTagListParameter() {
        String parameter = null;
        JSONObject params = new JSONObject();
        // An empty JSONObject serializes to "{}".
        parameter = params.toString();
        return parameter;
    }

    public void getTagDetails(String qid) {
        String request = postTagDetailsParameter(qid);
        addRequest(request);
    }

    private String postTagDetailsParameter(String qid) {
        String parameter = null;
        JSONObject params = new JSONObject();
        try {
            params.put("id", qid);
            parameter = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter;
    }

    @Override
    public Object onNetResponse(JSONObject json) {
        getResp_data(json);
        // Always returns null.
        return null;
    }

}
