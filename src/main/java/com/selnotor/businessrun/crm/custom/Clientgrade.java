/*
 * Loads the company's customer grades from the server, shows each as an editable row of name and
 * discount inside a LinearLayout, and saves all edits back in one request. postSample posts
 * interface code 040302 and, on resp_code "0000", inflates one row per grade tagged with its
 * level_id, then appends a footer row whose clicks go to onClick. onClick's redact case reads
 * every row but the last, validates it, appends the queued deletions and calls postSamplee, which
 * posts code 040301 and closes the screen on "0000". Both requests serialize into the shared
 * jsonString just before sending, and both treat "0001" as a lost login.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.model.ClientgradeModel;
import com.selnotor.businessrun.crm.model.Grade;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe:客户等级
 */
public class Clientgrade extends Activity implements View.OnClickListener {
    /**
     * Container for the grade rows; once loading succeeds its last child is the footer, which both
     * the save loop and the insert position rely on.
     */
    private LinearLayout lv_test;
    /**
     * Scratch references reassigned to each row's two fields during the save loop.
     */
    private EditText et_EditText_one, et_EditText_two;
    /**
     * Request body shared by both requests; each build method overwrites it right before its
     * request is made, so the builder must run before the send.
     */
    private String jsonString;
    private ListView clientsmanagent;
	/**
	 * 删除的View
	 */
	private ArrayList<Grade> DeleteViewList = new ArrayList<Grade>();
	/**
	 * Payload for the save request: one Grade per on-screen row followed by the deletion entries,
	 * rebuilt from scratch on each redact click.
	 */
	private List<Grade> grad_list = new ArrayList<Grade>();
	/**
	 * Assigned in onCreate after postSample has started; the load response inflates every row with
	 * it.
	 */
	private LayoutInflater mInflater;
	/**
	 * Parsed grades from the load response; it is only appended to, and postSample is called only
	 * from onCreate.
	 */
	ArrayList<ClientgradeModel> clientgrad_list;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity list; onDestroy removes it again.
        Data.activityLists.add(this);
        setContentView(R.layout.clientgrade);
        // The load starts before clientgrad_list, mInflater and lv_test are assigned below; the
        // response handler reads all three, so they must be set by the time it runs.
        postSample();
        clientgrad_list = new ArrayList<ClientgradeModel>();
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        TextView redact = (TextView) findViewById(R.id.redact);
        redact.setOnClickListener(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lv_test = (LinearLayout) findViewById(R.id.Lv_test);
    }

    /**
     * Builds the load body: interface code 040302 with the common post content and no extra
     * fields, serialized by Gson into jsonString.
     */
    public void postJsonData() {
        InterfaceEntity Entity = new InterfaceEntity("040302");
        PostContentEntity contentEntity = new PostContentEntity(this);
        Entity.post_content = contentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(Entity);
    }

    /**
     * Shows the waiting dialog through message 101, then builds and posts the load request; its
     * callback both builds the rows and dismisses the dialog.
     */
    private void postSample() {
        handler.sendEmptyMessage(101);
        postJsonData();
        final HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
        HttpRequest request = httpRequestBuilder.
                url("https://app.example/app.php?r=app/index")
                .addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ssssccc", response);
                // resp_code picks the branch: "0000" parses the data, "0001" means the session is
                // over, and any other code only reaches the dismissal below.
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code");
                if (retCode.equals("0000")) {
                    try {
                        JSONObject info = new JSONObject(response);
                        JSONObject respdata = info.getJSONObject("resp_data");
                        JSONArray item = respdata.getJSONArray("data");
                        // Each element of resp_data.data must carry m_company_id, level_id,
                        // level_name and discount; getString throws on a missing key, which lands
                        // in the catch and its toast.
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject object = item.getJSONObject(i);
                            ClientgradeModel tb = new ClientgradeModel();
                            tb.setM_company_id(object.getString("m_company_id"));
                            tb.setLevel_id(object.getString("level_id"));
                            tb.setLevel_name(object.getString("level_name"));
                            tb.setDiscount(object.getString("discount"));
                            clientgrad_list.add(tb);
                        }
                        // Queued deletions are dropped because the rows are being rebuilt from the
                        // server list.
                        DeleteViewList.clear();
                        for (int i = 0; i < clientgrad_list.size(); i++) {
                            String discount = clientgrad_list.get(i).getDiscount();
                            String level_name = clientgrad_list.get(i).getLevel_name();
                            String level_id = clientgrad_list.get(i).getLevel_id();
                            // Each grade gets its own inflated row, with name and discount placed
                            // in the two EditTexts so they can be edited in place.
                            View testView = mInflater.inflate(R.layout.clientgradeadpter_activity, null);
                            EditText et_EditText1 = (EditText) testView.findViewById(R.id.et_EditText_one);
                            EditText et_EditText2 = (EditText) testView.findViewById(R.id.et_EditText_two);
                            et_EditText1.setText(level_name);
                            et_EditText2.setText(discount);
                            ImageView cat_image = (ImageView) testView.findViewById(R.id.cat_image);
                            // The delete icon holds its row view as tag, and the row holds its
                            // level_id as tag (set below), so the click handler reaches both
                            // through v.getTag().
                            cat_image.setTag(testView);
                            cat_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Removing a loaded row queues a Grade holding only level_id
                                    // and is_del = 1, which the save request sends alongside the
                                    // edited rows.
                                    Grade deleteGrade = new Grade();
                                    String id = (String) ((View) v.getTag()).getTag();
                                    deleteGrade.setLevel_id(id);
                                    deleteGrade.setIs_del(1);
                                    DeleteViewList.add(deleteGrade);
                                    lv_test.removeView((View) v.getTag());

                                }
                            });
                            testView.setTag(level_id);
                            lv_test.addView(testView);
                        }
                        // Added after all grade rows so it stays last; its click reaches onClick,
                        // where the add case inserts new rows just before it.
                        View footView = getLayoutInflater().inflate(R.layout.state_headview, null);
                        footView.setOnClickListener(Clientgrade.this);
                        lv_test.addView(footView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), "数据加载失败");
                    }
                    // Dismisses the waiting dialog whether parsing succeeded or failed; message
                    // 103 below dismisses it again for every code.
                    handler.sendEmptyMessage(102);

                } else if ("0001".equals(retCode)) {
                    // 弹出toast
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // 结束别的activity
                    Data.getInstance().finishLoginOtherAllActivity();
                    // After the other activities are finished, the login screen is opened only if
                    // it is not already showing.
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent intent = new Intent(Clientgrade.this, LoginActivity.class);
                        startActivity(intent);

                    }
                }
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // On a network error the dialog is dismissed and the error text is shown in an
                // info dialog through message 100.
                handler.sendEmptyMessage(102);
                handler.sendMessage(handler.obtainMessage(100, e.getMessage()));

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.redact://编辑
                // The count includes the footer, which is why the loop stops at count - 1.
                int count = lv_test.getChildCount();
                grad_list.clear();
                for (int i = 0; i < count - 1; i++) {
                	Grade d = new Grade();
                    View testzview = lv_test.getChildAt(i);
                    et_EditText_one = ((EditText) testzview.findViewById(R.id.et_EditText_one));
                    et_EditText_two = ((EditText) testzview.findViewById(R.id.et_EditText_two));
                    // A single row with an empty name or discount aborts the whole save with a
                    // toast, and nothing is sent.
                    if (et_EditText_one.getText().toString().equals("") ||
                            et_EditText_two.getText().toString().equals("")) {
                        ToastUtil.showToast(getApplicationContext(),"客户等级，折扣不能为空");
                        return;
                    }
                    // 折扣范围判断
                    if (Double.valueOf(et_EditText_two.getText().toString().trim()) > 0 &&
                            Double.valueOf(et_EditText_two.getText().toString().trim()) < 100) {
                    	// Reached only when the trimmed discount parses to a value strictly
                    	// between 0 and 100: "85" passes, while "0" or "100" take the else toast
                    	// and abort the save.
                    	String et1 = et_EditText_one.getText().toString().trim();
                    	d.setLevel_name(et1);
                    	String et2 = et_EditText_two.getText().toString().trim();
                    	d.setDiscount(et2);
                    	// Rows loaded from the server carry their level_id tag; rows added with
                    	// the add button have no tag, so their level_id is null.
                    	d.setLevel_id((String) testzview.getTag());
                        grad_list.add(d);

                    } else {
                        ToastUtil.showToast(getApplicationContext(), "请输入0-100之间的折扣");
                        return;
                    }
                }
                // Deletions follow the edited rows in the same list sent to the server.
                grad_list.addAll(DeleteViewList);
                postSamplee();
                break;
            case R.id.add_department://增加等级
                // A new blank row; its delete icon only removes the view, because there is no
                // level_id to queue for deletion.
                View testVieww = LayoutInflater.from(Clientgrade.this).inflate(R.layout.clientgradeadpter_activity, null);
                ImageView cat_image = (ImageView) testVieww.findViewById(R.id.cat_image);
                cat_image.setTag(testVieww);
                cat_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lv_test.removeView((View) v.getTag());
                    }
                });
                // Index getChildCount() - 1 puts the row just ahead of the footer: with 3 grades
                // plus the footer (4 children) the new row goes to index 3 and the footer moves to
                // 4.
                lv_test.addView(testVieww, lv_test.getChildCount() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the save body: interface code 040301 with grad_list as levels, overwriting
     * jsonString.
     */
    public void postJsonDataa() {
        InterfaceEntity Entity = new InterfaceEntity("040301");
        PostContentEntity contentEntity = new PostContentEntity(this);
        contentEntity.setLevels(grad_list);
        Entity.post_content = contentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(Entity);
    }

    /**
     * Posts the save without a waiting dialog; success closes the activity, and "0001" repeats the
     * load's logout handling.
     */
    private void postSamplee() {
        postJsonDataa();
        final HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
        HttpRequest request = httpRequestBuilder.
                url("https://app.example/app.php?r=app/index")
                .addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr", response);
                // 解析返回值
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code").toString();
                if (retCode.equals("0000")) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    // 弹出toast
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // 结束别的activity
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent intent = new Intent(Clientgrade.this, LoginActivity.class);
                        startActivity(intent);

                    }
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                // Errors only show the info dialog; the screen stays open with the edits kept.
                handler.sendMessage(handler.obtainMessage(100, e.getMessage()));
            }
        });

    }

    /**
     * Dialog messages: 100 shows msg.obj in an info dialog, 101 shows the waiting dialog, and 102
     * and 103 both dismiss it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String message = (String) msg.obj;
                    PublicAPI.showInfoDialog(Clientgrade.this, message);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Clientgrade.this, "正在请求...");
                    break;
                case 102:
                case 103:
                    PublicAPI.DismissWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);//从集合中移除
    }

}
