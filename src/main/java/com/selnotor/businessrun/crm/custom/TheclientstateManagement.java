/*
 * Shows a list of customer stage entries fetched from the server, lets the user add and edit them,
 * and posts the edited set back. onCreate starts the load request. Its callback fills cuslist and
 * then messages the handler, which hides the waiting dialog and binds the adapter with an extra
 * footer row. Tapping the redact view pulls the committed and listed rows out of the adapter and
 * checks their names. Only if they pass does it send the save request, whose success closes the
 * screen. Both requests share jsonString, so each body builder must run right before its request
 * is built.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.TheclientstateManagementAdapter;
import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class TheclientstateManagement extends Activity implements View.OnClickListener 
{
	private String jsonString;
	private ListView clientsmanagent; 
	/**
	 * Rows received from the load request; each redact tap replaces it with the adapter's des
	 * list.
	 */
	ArrayList<CustomerbasicinformationsetModel> cuslist;
	private TheclientstateManagementAdapter adpter;
	/**
	 * Rows the adapter reports for committing; set on each redact tap and merged with cuslist when
	 * the save body is built.
	 */
	private ArrayList<CustomerbasicinformationsetModel> fcc;
	/**
	 * Callbacks post here so that dialogs and list binding run on the thread that created the
	 * activity. Codes: 100 shows msg.obj as an info dialog, 101 shows the waiting dialog, 102
	 * dismisses it, and 103 binds cuslist to the list.
	 */
	final Handler handler = new Handler() 
    {

        public void handleMessage(Message msg) 
        {
            switch (msg.what)
            {
            case 100:
            	PublicAPI.showInfoDialog(TheclientstateManagement.this , (String)msg.obj );
                break;
            case 101:
                PublicAPI.showWaitingDialog(TheclientstateManagement.this,"正在请求...");
                break;
            case 102:
            	PublicAPI.DismissWaitingDialog();
            	break;
            case 103:
            	clientsmanagent = (ListView)findViewById(R.id.clientsmanagent);
            	clientsmanagent.setDividerHeight(0);

            	adpter = new TheclientstateManagementAdapter(TheclientstateManagement.this, cuslist);
            	// The footer is added before setAdapter, and the row it inflates uses this
            	// activity as its click listener.
            	addFooterView();
            	
            	clientsmanagent.setAdapter(adpter);

            	break;
        }
        }
    };

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list so that the session-expiry path can close it;
		// onDestroy removes it again.
		Data.activityLists.add(this);
		setContentView(R.layout.theclientstatemanagement); 
		
		// Starts loading at once, and the waiting dialog appears through message 101.
		postSample();
		
			TextView redact = (TextView)findViewById(R.id.redact);
			redact.setOnClickListener(this);
			LinearLayout imgLeft = (LinearLayout)findViewById(R.id.imgLeft);
			imgLeft.setOnClickListener(this);
			
	  	      cuslist = new ArrayList<CustomerbasicinformationsetModel>();
	  }
	
	private void addFooterView() 
	{
		View view = getLayoutInflater().inflate(R.layout.state_headview, null);
		
		((TextView)view.findViewById(R.id.add)).setText("设置客户状态");
		view.setOnClickListener(this);
		clientsmanagent.addFooterView(view);
	}
	
	// Builds the request JSON for loading the customer states
    public void postJsonData()
    {
        InterfaceEntity interfaceEntity = new InterfaceEntity("040402");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        interfaceEntity.post_content = postContentEntity;
        jsonString = new Gson().toJson(interfaceEntity);
    }
	private void postSample() 
    {
        // 得到请求对象
		handler.sendEmptyMessage( 101);
		// jsonString is filled here and read by the request builder just below, so this call must
		// come first.
		postJsonData();
        String url = "https://api.example/app.php?r=app/index";
        final HttpRequest request = new HttpRequestBuilder()
                .url(url)
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        
        Log.i("sss", jsonString);
        // 发送请求
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>()
		{
			@Override
            public void onResponse(String response)
			{
				Log.e("ssssccc", response);
			// resp_code 0000 means the data array is parsed and 0001 means the session is over.
			// Any other code adds nothing but still falls through to the dismiss and bind
			// messages.
			if(GsonUtil.changeGsonToMaps(response).get("resp_code").equals("0000"))
            {
				try 
				{					
			JSONObject   baseinfo   =   new   JSONObject(response);
			JSONObject   resp_data   =   baseinfo.getJSONObject("resp_data");
			 JSONArray JA =  resp_data.getJSONArray("data");
				
				// Each item becomes one model holding the company id, stage id and stage name. A
				// missing key throws, the exception is printed below, and the rows added so far
				// stay in the list.
				for ( int i = 0; i < JA.length(); i++) 
				{
					 JSONObject jsonItemObj  =   JA.getJSONObject(i); 
					 CustomerbasicinformationsetModel tb = new CustomerbasicinformationsetModel();
					 tb.setM_company_id(jsonItemObj.getString("m_company_id"));
					 tb.setStage_id(jsonItemObj.getString("stage_id"));
					 tb.setStage_name(jsonItemObj.getString("stage_name"));

					 cuslist.add(tb);
				}
					}
				catch (Exception e) 
				{
					e.printStackTrace();
				};

	            }
	 			else if("0001".equals(GsonUtil.changeGsonToMaps(response).get("resp_code")))
	 			{
	 				 // Shows the server's msg, closes the other registered activities, and opens
	 				 // login unless a login screen is already up.
	 				 ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
	 				Data.getInstance().finishLoginOtherAllActivity();
	 	 			if(!Data.getInstance().isLoginActivity())
	 	 			{
	 	 				startActivity(new Intent(TheclientstateManagement.this,LoginActivity.class));
	 	 			}
	 			}		
				// Sent for every response code, so the list is bound even when nothing was parsed.
				handler.sendEmptyMessage(102);
				handler.sendEmptyMessage(103);
			}

            @Override
            public void onError(Request request, HttpException ex) 
            {
                // The waiting dialog from message 101 is dismissed before the error text is shown.
                handler.sendEmptyMessage(102);
                handler.sendMessage(handler.obtainMessage(100,ex.getMessage()));
            }
        });

    }

	
	protected void onDestroy()
	{
		super.onDestroy();
		Data.removeActivity(this);
	}
	
	// Builds the request JSON for saving the customer states
    public void postJsonDataa()
    {
        InterfaceEntity interfaceEntity = new InterfaceEntity("040401");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        // For example, 2 committed rows and 3 listed rows give stages with 5 rows, appended to fcc
        // itself. With no committed rows, stages is cuslist, and with neither, stages stays unset.
        if(fcc != null  && fcc.size() > 0 )
        {
        	if(cuslist != null  && cuslist.size() > 0 )
        	{
        		fcc.addAll(cuslist);
        	}
        	postContentEntity.stages = fcc;
        }
        else
        {
        	if(cuslist != null  && cuslist.size() > 0 )
        	{
        		postContentEntity.stages = cuslist;
        	}        
    	}
        interfaceEntity.post_content = postContentEntity;
        jsonString = new Gson().toJson(interfaceEntity);
    }
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.add_department:
			// Appends a blank row to the adapter and redraws it; its name stays empty until the
			// user edits it.
			CustomerbasicinformationsetModel de = new CustomerbasicinformationsetModel();
			adpter.addlist(de);
			adpter.notifyDataSetChanged();
	           
			break;
		case R.id.redact:
			// No adapter exists until message 103 has bound the load response, so taps before that
			// do nothing.
			if(adpter == null)
			{
				break;
			}
			fcc = (ArrayList<CustomerbasicinformationsetModel>) adpter.getccommitdata();
			cuslist = (ArrayList<CustomerbasicinformationsetModel>) adpter.des;
	          // 0 means valid, 1 means an empty name or nothing to save, and 2 means a duplicate
	          // name.
	          int summit_flag = 0 ;
	           if(fcc != null && fcc.size() > 0)
	           {
	               List<String> checkDepartName = new ArrayList<String>();
	               // Names are compared after trimming, and the first failure stops the scan. For
	               // example, "A" and " A " give flag 2, while "A" and "  " give flag 1.
	               for(CustomerbasicinformationsetModel deEntity : fcc)
	               {
	            	   if(deEntity.getStage_name() == null || "".equals(deEntity.getStage_name().trim()))
	            	   {
	                       summit_flag = 1 ;
	                       break ;
	            	   }
	            	   if(checkDepartName.contains(deEntity.getStage_name().trim()))
	            	   {
	     		          
	                       summit_flag = 2;
	                       break ;
	            	   }
	            	   checkDepartName.add(deEntity.getStage_name().trim());
	               }
	           }
	           else
	           {
	        	   // When nothing is committed, saving is allowed only if the adapter still holds
	        	   // listed rows.
	        	   if(cuslist == null ||( cuslist != null && cuslist.size() == 0))
	        	   {
	        		   summit_flag = 1 ;
	        	   }
	           }  
	           if(summit_flag == 0)
	           {
	        	   postSamplee();
	           }
	           else
	           {
	              	if(summit_flag == 1)
	             	{
	              		ToastUtil.showToast(this, "客户状态不能为空");
	             	}
	             	else if(summit_flag == 2)
	             	{
	              		ToastUtil.showToast(this, "客户状态不能重复");
	             	}
	                else
	                {
	                	ToastUtil.showToast(this, "操作失败");
	                }
	           }
			break;
		case R.id.imgLeft :finish() ;break;
		}
	}

	
	private void postSamplee() 
    {
    	// Overwrites the shared jsonString with the save body before the request reads it.
    	postJsonDataa();
        // 得到请求对象
        String urls = "https://api.example/app.php?r=app/index";
        final HttpRequest requests = new HttpRequestBuilder()
                .url(urls)
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        
        Log.i("sss", jsonString);
        // 发送请求
        HttpUtil.getInstance().sendRequest(requests, new ResultCallBack<String>()
		{
			@Override
            public void onResponse(String responses)
			{
				Log.e("rrrrrr", responses);
				
			// On 0000 the screen closes, and 0001 runs the same session-expiry path as the load
			// request. Other codes leave the screen open with no message.
			if(GsonUtil.changeGsonToMaps(responses).get("resp_code").toString().equals("0000"))
            {
				try 
				{					
					finish() ;
				} 
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
            }
			else if("0001".equals(GsonUtil.changeGsonToMaps(responses).get("resp_code")))
			{
				 ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(responses).get("msg").toString());
				Data.getInstance().finishLoginOtherAllActivity();
	 			if(!Data.getInstance().isLoginActivity())
	 			{
	 				startActivity(new Intent(TheclientstateManagement.this,LoginActivity.class));
	 			}
			}
			}

            @Override
            public void onError(Request request, HttpException ex) 
            {
                // No waiting dialog is shown for saving, so only the error dialog is posted.
                handler.sendMessage(handler.obtainMessage(100,ex.getMessage()));
            }
        });
    }
}
