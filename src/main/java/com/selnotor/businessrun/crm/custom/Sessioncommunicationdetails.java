/*
 * Shows one customer follow-up record in a list header, with its images, author and customer name,
 * and below it a paged list that holds either the record's comments or the users who viewed it,
 * chosen by two tabs in the header. Each server call is split in two: a builder method writes the
 * JSON body into the shared jsonString field, and the sender method that calls it posts that body
 * at once and handles the reply. Replies post numbered messages to handler, which shows or hides
 * the waiting dialog, rebuilds the list adapter, fills the header or checks the comment tab. Both
 * tabs share the page number i and the list commentinfo, so each tab switch, refresh, new comment
 * or deleted comment resets them before it reloads. The header menu opens an edit screen for the
 * record, or sends a request that closes this screen when it succeeds.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.ImageTextMixed.ShowImageActivity;
import com.selnotor.businessrun.ListView.XListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.SessionDeailAdtper;
import com.selnotor.businessrun.crm.customervisit.Model.Comment_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.model.Uprecords;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.util.CircleImageView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Sessioncommunicationdetails extends ShowImageActivity implements
        View.OnClickListener,XListView.IXListViewListener {
    /**
     * List that carries headerView as a header row above the commentinfo rows; message 103 turns
     * on its pull-to-refresh and load-more.
     */
    private XListView clientdetails_list;
    /**
     * Rows for whichever tab is checked: comment entries from postreview or viewer entries from
     * postlook. Several methods replace this list with a new one, but the adapter only sees the
     * list it was built with, and message 103 rebuilds the adapter on the current list.
     */
    private List<Comment_info> commentinfo;
    private List<Comment_info> commentinfo_look;
    /**
     * Rebuilt by each message 103. The tab listener, onRefresh and Deletreview call
     * notifyDataSetChanged on it, so a message 103 must have been handled before any of them runs.
     */
    private SessionDeailAdtper adapter;
    private View headerView;
    private RadioGroup rg_list_view_type;
    private RadioButton rbt_comment, rbt_checked;
    private Button bt_send_comment;
    private EditText ev_content;
    /**
     * The dialog most recently opened by showDeleteCommentDialog; Deletreview dismisses it after a
     * delete succeeds.
     */
    private Dialog DeleteCommentDialog;
    private TextView iconame_texst, name_texst, form_tetx, clint_name,
            time_tex;
    private CircleImageView icon;
    /**
     * Record id from the intent. Requests send it under different keys: follow_log_id, object_id
     * or id.
     */
    private String follow_log_id;
    /**
     * Author user id from the intent; addHeadView looks up the avatar with it. Because it is
     * static, every instance of this class shares it.
     */
    public static String m_user_id;
    /**
     * postSample adds the parsed record here; onResume clears and replaces it before each reload.
     */
    public static ArrayList<Uprecords> uprecords_list;
    private String remark;
    private String add_date;
    private String clientele_id;
    private String examinepeople;
    /**
     * Viewed count from the intent, added to the viewer tab label once in addHeadView.
     */
    private String looknum;
    /**
     * totalCount string from the last successful comment page; message 103 adds it to the comment
     * tab label and it stays null until such a page arrives.
     */
    String Commentpeople;
    private PopupWindow popupWindow;
    private RelativeLayout imgRight,menu;
    /**
     * Customer object from the record; message 104 shows its name and queryeview passes its name
     * and id on.
     */
    private JSONObject clienteles;
    /**
     * Author object from the record; message 104 reads real_name and m_user_id from it.
     */
    private JSONObject users;
    /**
     * Set only by queryeview, from its reply.
     */
    private JSONObject respdata;
    /**
     * Request body written by whichever builder ran last. Each sender calls its builder just
     * before it builds its request, with nothing in between, so each request carries its own body.
     */
    private String jsonString;
    /**
     * oa_discuss of the comment that was long-pressed; delettreview sends it as id.
     */
    String del_comment_oa_discuss;
    /**
     * Image entries of the record, built by postSample and handed to the image grid by message
     * 104.
     */
    private ArrayList<imginfo> list;
    /**
     * The record parsed by postSample. It is null until the first parse, which the edit menu item
     * and the guard before message 104 check.
     */
    private Uprecords ta;

    @Override
    public void onResume() {


        // Both lists are emptied and then replaced by new ones, so the adapter keeps its old, now
        // empty, list until message 103 rebuilds it.
        commentinfo.clear();
        uprecords_list.clear();
        commentinfo = new ArrayList<Comment_info>();
        uprecords_list = new ArrayList<Uprecords>();
        // The image grid adapter comes from the parent class; it is refreshed here so the grid
        // redraws before the record reloads.
        getNetImageGridAdapter().notifyDataSetChanged();

        // Any reload from this screen starts from the first page.
        i = 1;
        // The comment list (here, or by the tab listener when another tab is checked) and the
        // follow record header are each requested, so returning from
        // the edit screen shows the edited record.
        if (rbt_comment.isChecked()) {
            postreview();
        }
        // The record is requested on every resume, and postSample has no other caller, so
        // uprecords_list holds one record after each load.
        postSample();
        rbt_comment.setChecked(true);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the app-wide activity list; onDestroy removes it, so the two
        // calls must stay paired.
        Data.getInstance().activityLists.add(Sessioncommunicationdetails.this);
        setContentView(R.layout.sessioncommunicationdetails);
        // The lists are created here because onResume, which follows onCreate, calls clear() on
        // both.
        commentinfo = new ArrayList<Comment_info>();
        uprecords_list = new ArrayList<Uprecords>();


        Intent intent = getIntent();
        // All extras are read before addHeadView, which uses m_user_id and looknum.
        follow_log_id = intent.getStringExtra("follow_log_id");
        m_user_id = intent.getStringExtra("m_user_id");
        remark = intent.getStringExtra("remark");
        add_date = intent.getStringExtra("add_date");
        clientele_id = intent.getStringExtra("clientele_id");
        looknum = intent.getStringExtra("looknum");
        // headerView is null until addHeadView inflates it, so this call must come before
        // addHeaderView below.
        addHeadView();

        clientdetails_list = (XListView) findViewById(R.id.Clientdetails_list);
        // The header becomes a list row, which is one reason long-press positions are shifted
        // before they index commentinfo.
        clientdetails_list.addHeaderView(headerView);
        bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
        bt_send_comment.setOnClickListener(this);
        ev_content = (EditText) findViewById(R.id.ev_content);

        LinearLayout imgLeft = (LinearLayout) this.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        imgRight = (RelativeLayout) findViewById(R.id.imgRight);
        imgRight.setOnClickListener(this);
    }

    /**
     * Inflates the header, wires the tab listener and image grid, and loads the author avatar; the
     * text fields stay empty until message 104 fills them.
     */
    private void addHeadView() {
        headerView = getLayoutInflater().inflate(R.layout.headview_session, null);

        iconame_texst = (TextView) headerView.findViewById(R.id.iconame);
        name_texst = (TextView) headerView.findViewById(R.id.nametext);
        form_tetx = (TextView) headerView.findViewById(R.id.reamr_tetx);
        clint_name = (TextView) headerView.findViewById(R.id.client);
        time_tex = (TextView) headerView.findViewById(R.id.time_tex);
        rbt_comment = (RadioButton) headerView.findViewById(R.id.rbt_comment);
        rbt_checked = (RadioButton) headerView.findViewById(R.id.rbt_checked);
        // The label is a fixed prefix plus looknum; string concatenation turns a missing extra
        // into the text "null".
        rbt_checked.setText("已看" + looknum);
        rg_list_view_type = (RadioGroup) headerView.findViewById(R.id.rg_list_view_type);
        // Each tab switch resets the page and the list and loads the matching data; RadioGroup
        // only calls this when the checked button changes.
        rg_list_view_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbt_comment) {
                    // Switching to the comment tab restarts at page 1 and fills the list with
                    // comments instead of viewers.
                    i = 1;
                    // Here the list is replaced before clear(), so the adapter's own list keeps
                    // its rows until message 103 rebuilds it; the viewer branch clears the old
                    // list first, so its rows vanish at once.
                    commentinfo = new ArrayList<Comment_info>();
                    commentinfo.clear();
                    adapter.notifyDataSetChanged();
                    postreview();


                } else if (checkedId == R.id.rbt_checked) {
                    // Viewer tab: the same reset, then postlook fills commentinfo with viewer
                    // rows.
                    i = 1;
                    commentinfo.clear();
                    commentinfo = new ArrayList<Comment_info>();
                    adapter.notifyDataSetChanged();
                    postlook();

                }
            }
        });

        MyGridView gridview = (MyGridView) headerView.findViewById(R.id.noScrollgridview);
        // initGridView comes from the parent class; message 104 later gives the grid its images.
        initGridView(gridview);


        icon = (CircleImageView) headerView.findViewById(R.id.icon);

        // The avatar comes from the locally stored user data for the intent's user id, not from
        // the server record.
        CompanyPerson person = Data.getUserInfo(m_user_id);
        // The initials TextView is stored as the icon's tag before the image loader gets the icon.
        icon.setTag(iconame_texst);
        // The avatar path from the user data is joined to a fixed image host to form the URL.
        Data.getInstance().getImageLoaderInstance(this).DisplayImage("http://images.example/" + person.getAvatar(), icon, false);
    }

    /**
     * tag is an index into commentinfo; the long-click listener only calls this with an index
     * inside the list.
     */
    private void showDeleteCommentDialog(int tag) {
        DeleteCommentDialog = new Dialog(Sessioncommunicationdetails.this,
                R.style.Dialog);
        DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeleteCommentDialog
                .setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
        View men_delete = DeleteCommentDialog
                .findViewById(R.id.men_delete_comment);
        // The comment id is saved before the dialog shows, so delettreview can read it when the
        // user confirms.
        del_comment_oa_discuss = commentinfo.get(tag).getOa_discuss();
        men_delete.setOnClickListener(this);
        DeleteCommentDialog.show();
        // A touch outside the dialog closes it without sending any request.
        DeleteCommentDialog.setCanceledOnTouchOutside(true);
        // A view holds one click listener, so this one replaces the activity set just above, and a
        // tap runs Deletreview instead of onClick.
        men_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Deletreview();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only these three ids are handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;

            case R.id.imgRight:
                // The menu drops down under imgRight, whatever view was tapped.
                showwindow(v);
                break;
            case R.id.bt_send_comment:
                // The trimmed length is checked here, matching the trimmed text that newpreview sends.
                if (ev_content.getText().toString().trim().length() > 0) {
                    newpsreview();
                } else {
                    ToastUtil.showToast(Sessioncommunicationdetails.this, "评论内容不能为空");
                }
                break;
        }
    }


    /**
     * Builds a new popup menu each time, with an edit item and a delete item.
     */
    private void showwindow(View v) {

        View c = LayoutInflater.from(this).inflate(R.layout.clientinformation_pupwindow, null);
        View redact_layout = (View) c.findViewById(R.id.redact_layout);
        redact_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ta is null until the first record loads, so an early tap only closes the menu.
                if (ta == null) {
                    popupWindow.dismiss();
                    return;
                }
                Intent intent_redact = new Intent(Sessioncommunicationdetails.this, Editfollowuprecords.class);
                // Only the remark and the two ids reach the edit screen; onResume reloads the
                // record when this screen returns.
                intent_redact.putExtra("remark", ta.getRemark());
                intent_redact.putExtra("clientele_id", clientele_id);
                intent_redact.putExtra("follow_log_id", follow_log_id);
                intent_redact.putExtra("status", 1);
                startActivity(intent_redact);
                popupWindow.dismiss();
            }
        });
        View delet = (View) c.findViewById(R.id.delet);
        delet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the request closes this whole screen, so the popup is dismissed here
                // at once.
                postSampledeltet();
                popupWindow.dismiss();
            }
        });

        // The true argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(c, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // With outside touch enabled, the background drawable lets a touch outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(imgRight);
    }

    public void postJsonDatadelet() {
        // Body for interface 040202: token, phone, clientele_id and the record id as id. The
        // post_content object is wrapped in put_string and read back, so jsonString is the text of
        // obj.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "040202");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("id", follow_log_id);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Built on the thread that creates the activity, so each case runs there. 100 shows msg.obj in
     * an info dialog, 101 shows the waiting dialog, 102 hides it, 103 rebuilds the list, 104 fills
     * the header and 105 checks the comment tab.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(Sessioncommunicationdetails.this,(String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Sessioncommunicationdetails.this,"正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;

                case 103:
                    // A new adapter is built on the current commentinfo for each page that
                    // arrives, so it always sees the latest list even after the field was
                    // replaced.
                    adapter = new SessionDeailAdtper(
                            Sessioncommunicationdetails.this, commentinfo);
                    clientdetails_list.setAdapter(adapter);
                    clientdetails_list.setPullLoadEnable(true);
                    clientdetails_list.setPullRefreshEnable(true);
                    clientdetails_list.setRefreshTime();

                    // The listener id 1 comes back to onRefresh and onLoadMore, which ignore it.
                    clientdetails_list.setXListViewListener(Sessioncommunicationdetails.this,1);
                    clientdetails_list
                            .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent,
                                                               View view, int position, long id) {
                                    // An offset of 2 turns the row position into a commentinfo
                                    // index, so position 2 is the first entry. Positions outside
                                    // that range, such as the header rows, open no dialog.
                                    if (position - 2 < 0 || position - 2 >= commentinfo.size()) {
                                        return false;
                                    }
                                    showDeleteCommentDialog(position - 2);
                                    // Returning false leaves the long press unconsumed.
                                    return false;
                                }
                            });

                    // Before any comment page succeeds Commentpeople is null, and the label ends
                    // in "null".
                    rbt_comment.setText("评论" + Commentpeople);

                    break;

                case 104:
                    // The image entries go to Bimp first and then to the grid adapter, which
                    // redraws.
                    Bimp.setDetailsDataNetName(list);
                    getNetImageGridAdapter().setData(list);
                    getNetImageGridAdapter().notifyDataSetChanged();
                    form_tetx.setText(ta.getRemark());
                    time_tex.setText(ta.getAdd_date());
                    // The customer name is shown and made clickable only when is_del is "0"; for
                    // any other value the name view stays as it was.
                    if (ta.getIs_del().equals("0")) {
                        try {
                            clint_name
                                    .setText(clienteles.getString("clientele_name"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clint_name.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // queryeview asks the server about the customer before it opens
                                // the customer screen.
                                queryeview();
                            }
                        });

                    }

                    // Tapping the avatar opens the card screen for the author; if m_user_id is
                    // missing the screen still opens, without that extra.
                    icon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            Intent intents = new Intent(
                                    Sessioncommunicationdetails.this,
                                    Callingcard.class);
                            try {
                                intents.putExtra("m_user_id",
                                        users.getString("m_user_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intents);
                        }
                    });

                    try {
                        name_texst.setText(users.getString("real_name"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The avatar label shows the last two characters of real_name, so "ABCD"
                        // becomes "CD". A shorter name is shown whole.
                        iconame_texst.setText(users.getString("real_name")
                                .substring(Math.max(0, users.getString("real_name").length() - 2)));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 105:
                    // RadioGroup.check does nothing if the comment tab is already checked, so the
                    // listener only reloads when another tab was checked.
                    rg_list_view_type.check(R.id.rbt_comment);
                    break;
            }
        }
    };

    /**
     * Sends the delete request for this record and closes the screen when it succeeds.
     */
    private void postSampledeltet() {
        handler.sendEmptyMessage(101);
        postJsonDatadelet();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        // resp_code is read through a Gson map; "0000" and "0001" are the only
                        // codes with their own branches.
                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {
                                Sessioncommunicationdetails.this.finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            Data.getInstance().finishLoginOtherAllActivity();
                            if (!Data.getInstance().isLoginActivity()) {
                                startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                            }
                        } else {
                            // Any other code shows the server msg in the info dialog.
                            handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                        }


                        // The waiting dialog is hidden after every reply, whatever its code.
                        handler.sendEmptyMessage(102);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        // A network error shows a fixed toast and hides the waiting dialog.
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
                        handler.sendEmptyMessage(102);
                    }


                });
    }

    public void postJsonData() {
        // Body for interface 040205: token, phone, clientele_id and follow_log_id, wrapped the
        // same way as the other builders.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "040205");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("follow_log_id", follow_log_id);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the record shown in the header and stores it in ta, users, clienteles and list for
     * message 104.
     */
    private void postSample() {
        handler.sendEmptyMessage(101);
        postJsonData();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {

                                // The reply is parsed again with org.json to reach the nested
                                // resp_data.data object.
                                JSONObject info = new JSONObject(response);
                                JSONObject respdata = info
                                        .getJSONObject("resp_data");
                                JSONObject data = respdata.getJSONObject("data");
                                // ta is replaced before its fields are read; a missing required
                                // key throws, and the catch leaves ta partly filled and not added
                                // to uprecords_list.
                                ta = new Uprecords();
                                ta.setClientele_id(data
                                        .getString("clientele_id"));
                                ta.setFollow_log_id(data
                                        .getString("follow_log_id"));
                                ta.setM_user_id(data.getString("m_user_id"));
                                ta.setRemark(data.getString("remark"));
                                ta.setAddress_gps(data.getString("address_gps"));
                                ta.setAddress(data.getString("address"));
                                ta.setM_company_id(data.getString("m_company_id"));
                                ta.setIs_del(data.getString("is_del"));
                                ta.setAdd_date(data.getString("add_date"));
                                ta.setType(data.getString("type"));
                                ta.setDiscuss_num(data.getString("discuss_num"));
                                // optString returns an empty string for these two keys when they
                                // are absent, where getString would throw.
                                ta.setShow_totall(data.optString("show_totall"));
                                ta.setViewed_user_num(data.optString("viewed_user_num"));
                                users = data.getJSONObject("user");
                                clienteles = (data.getJSONObject("clientele"));
                                // A new image list is built for each load, so message 104 never
                                // sees images from an earlier record.
                                list = new ArrayList<imginfo>();

                                for (int j = 0; j < data.getJSONArray("images")
                                        .length(); j++) {
                                    // Each array entry is turned into a string with toString and
                                    // kept as the image URL.
                                    String imgUrl = data.getJSONArray("images")
                                            .get(j).toString();


                                    imginfo image = new imginfo();
                                    image.setImgurl(imgUrl);
                                    list.add(image);
                                }
                                // The author avatar comes from the locally stored user data,
                                // looked up by the record's m_user_id.
                                ta.setUsericon(Data.getUserInfo(data.optString("m_user_id")).getAvatar());
                                uprecords_list.add(ta);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                            finish();
                        }

                        // Message 104 is sent after any onResponse once a record has loaded, so the
                        // header fill reads ta, users and clienteles from the last successful load.
                        if (ta != null && users != null && clienteles != null && list != null) {
                            handler.sendEmptyMessage(104);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        // A network error shows its message in the info dialog and hides the
                        // waiting dialog.
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }


    public void postpreview() {
        // Body for interface 011013: object_id is the record id, discuss_type "4", page_per "10"
        // and page_num i. After two onLoadMore calls from a fresh load, i is 3 and page_num 3 is
        // sent.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "011013");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("object_id", follow_log_id);
            obj1.put("discuss_type", "4");
            obj1.put("page_per", "10");
            obj1.put("page_num", i);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page number sent as page_num by both the comment list and the viewed list. onLoadMore raises
     * it by one. onResume, pull-to-refresh, either tab and a newly posted comment set it back to 1.
     */
    int i = 1;

    /**
     * Requests one page of comments and appends it to commentinfo, then asks message 103 to
     * rebuild the list.
     */
    private void postreview() {
        handler.sendEmptyMessage(101);
        postpreview();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {


                                JSONObject info = new JSONObject(response);
                                JSONObject respdata = info
                                        .getJSONObject("resp_data");
                                // totalCount is kept as a string for the comment tab label.
                                Commentpeople = respdata.getJSONObject("data").getString("totalCount");
                                JSONArray array = respdata.getJSONObject("data").getJSONArray("data");
                                // This loop's own i shadows the page field, so the page number
                                // does not change here.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = array.getJSONObject(i);
                                    Comment_info Comment = new Comment_info();
                                    Comment.setOa_discuss(object.getString("oa_discuss"));
                                    // Name and avatar come from the local user data by m_user_id,
                                    // not from the reply.
                                    Comment.setReal_name(Data.getUserInfo(object.getString("m_user_id")).getReal_name());
                                    Comment.setAvatar(Data.getUserInfo(object.getString("m_user_id")).getAvatar());
                                    Comment.setAdd_date(object.getString("add_date"));
                                    Comment.setM_user_id(object.getString("m_user_id"));
                                    Comment.setDiscuss_content(object.getString("discuss_content"));
                                    // Rows are appended, so a load-more page goes after the rows
                                    // already shown.
                                    commentinfo.add(Comment);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                            finish();
                        } else {
                            // Any code other than "0000" and "0001" shows the server msg in the
                            // info dialog.
                            handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                            handler.sendEmptyMessage(102);
                        }
                        // Message 103 is sent after every reply, success or not, so the list is
                        // rebuilt on whatever commentinfo holds.
                        handler.sendEmptyMessage(103);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        // On a network error no message 103 is sent, so the list stays as it was.
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }

    public void postlookpeople() {
        // Body for interface 040209: follow_log_id plus the same paging, page_per "10" and
        // page_num i.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "040209");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("follow_log_id", follow_log_id);
            obj1.put("page_per", "10");
            obj1.put("page_num", i);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of viewers and appends it to commentinfo, then sends message 103 like
     * postreview.
     */
    private void postlook() {
        handler.sendEmptyMessage(101);
        postlookpeople();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {


                                JSONObject info = new JSONObject(response);
                                JSONObject respdata = info
                                        .getJSONObject("resp_data");
                                examinepeople = respdata.getJSONObject("data").getString("totalCount");
                                JSONArray array = respdata.getJSONObject("data").getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = array.getJSONObject(i);
                                    // Viewer rows only get a name, avatar and user id; their
                                    // content, date and oa_discuss stay unset.
                                    Comment_info Comment = new Comment_info();
                                    Comment.setReal_name(Data.getUserInfo(object.getString("m_user_id")).getReal_name());
                                    Comment.setAvatar(Data.getUserInfo(object.getString("m_user_id")).getAvatar());
                                    Comment.setM_user_id(object.getString("m_user_id"));
                                    commentinfo.add(Comment);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                            finish();
                        }
                        // Message 103 also sets the comment tab label here, from the last comment
                        // total.
                        handler.sendEmptyMessage(103);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }

    public void newpreview() {
        // Body for interface 011011 with the trimmed text of the input box as discuss_content,
        // tied to the record by object_id.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "011011");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("object_id", follow_log_id);
            obj1.put("discuss_type", "4");
            obj1.put("discuss_content", ev_content.getText().toString().trim());
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new comment and, on success, clears the input and reloads the comment list from
     * page 1.
     */
    private void newpsreview() {
        handler.sendEmptyMessage(101);
        newpreview();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {


                                // The input box is cleared and the soft keyboard toggled only
                                // after the server accepts the comment.
                                ev_content.setText("");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                // On the comment tab the page is reset and comments reload here;
                                // on the viewer tab checking the comment tab makes the tab
                                // listener do the reload.
                                if (rg_list_view_type.getCheckedRadioButtonId() == R.id.rbt_comment) {
                                    i = 1;
                                    postreview();
                                    // commentinfo is replaced after the reload request has been
                                    // built.
                                    commentinfo = new ArrayList<Comment_info>();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    rbt_comment.setChecked(true);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            // "0001" opens the login screen but leaves this screen open.
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                        }
                        // Message 105 follows every reply, success or not, so the comment tab ends
                        // up checked.
                        handler.sendEmptyMessage(105);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }

    public void delettreview() {
        // Body for interface 011012: the saved comment id as id, with discuss_type "4".
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "011012");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj1.put("id", del_comment_oa_discuss);
            obj1.put("discuss_type", "4");
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the comment delete request and, on success, reloads the comment list and closes the
     * dialog.
     */
    private void Deletreview() {
        handler.sendEmptyMessage(101);
        delettreview();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {


                                // The list is emptied and the page reset before the reload, so the
                                // deleted comment is not left on screen.
                                commentinfo.clear();
                                adapter.notifyDataSetChanged();
                                i = 1;
                                postreview();
                                // The dialog stays open if the request fails or returns another
                                // code.
                                DeleteCommentDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                            handler.sendEmptyMessage(102);
                        } else {
                            // Any other code shows the server msg in the info dialog.
                            handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                            handler.sendEmptyMessage(102);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }

    public void query() {
        // Body for interface 041123 with only the customer id, wrapped like the other builders.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "041123");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_id", clientele_id);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server about the customer and opens the customer screen only if the reply allows
     * it.
     */
    private void queryeview() {
        handler.sendEmptyMessage(101);
        query();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("rrrrrr", response);

                        Map map = GsonUtil.changeGsonToMaps(response);
                        String retCode = (String) map.get("resp_code");
                        if (retCode.equals("0000")) {
                            try {


                                JSONObject info = new JSONObject(response);
                                respdata = info.getJSONObject("resp_data");
                                // data is compared as a string: "0" opens the customer screen, and
                                // any other value, for example "1", only shows a toast.
                                if (!respdata.getString("data")
                                        .equals("0")) {
                                    ToastUtil.showToast(getApplicationContext(),"此客户已经被删除");
                                } else {
                                    Intent intenss = new Intent(
                                            Sessioncommunicationdetails.this,
                                            Clientinformation.class);

                                    // Name and id come from clienteles, which the last postSample
                                    // stored.
                                    intenss.putExtra(
                                            "clientele_name",
                                            clienteles
                                                    .getString("clientele_name"));
                                    intenss.putExtra("clientele_id",
                                            clienteles
                                                    .getString("clientele_id"));
                                    startActivity(intenss);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(102);
                        } else if ("0001".equals(retCode)) {
                            ToastUtil.showToast(getApplicationContext()
                                    , GsonUtil.changeGsonToMaps(response).get("msg").toString());
                            startActivity(new Intent(Sessioncommunicationdetails.this, LoginActivity.class));
                        }
                        handler.sendEmptyMessage(108);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                        handler.sendEmptyMessage(102);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to the activity list.
        Data.getInstance().removeActivity(Sessioncommunicationdetails.this);
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {

    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh empties the list and reloads the shown tab from page 1.
        i = 1;
        commentinfo.clear();
        adapter.notifyDataSetChanged();
        if (rbt_checked.isChecked()) {
            postlook();
        } else {
            postreview();
        }
    }

    @Override
    public void onLoadMore(int id) {
        // The page number goes up once, and the next page of the shown tab is appended to
        // commentinfo.
        i++;
        if (rbt_checked.isChecked()) {
            postlook();
        } else {
            postreview();
        }
    }

}
