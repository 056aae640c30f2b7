/*
 * Fetches the splash image list on a background thread, without the model or an activity, and
 * stores it on the device. doInBackground builds a 071002 request by hand from the login token and
 * account phone and posts it. A reply with resp_code "0000" and a data array is sorted by order
 * and saved through LogoSplashModel.saveCustomSplashInfo, so getCustomSplashInfo can read it
 * later. Every other reply, parse failure or error leaves the stored list unchanged.
 */
package com.selnotor.businessrun.splash.model;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class getSplashInfoAsyncTask extends AsyncTask<Void, Void, Void>
{
	private Context		mContext		= null;

	public getSplashInfoAsyncTask(Context context)
	{
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		initCustomer(mContext);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		
	}
	
	/**
	 * Produces {"interface_number": "071002", "client_type": "android", "post_content": {"token",
	 * "token_phone"}}, or null if a put throws.
	 */
	private String getSplashParam(Context context)
	{
		String json = null;

		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();

		try
		{
			obj.put("interface_number", "071002");
			obj.put("client_type", "android");

			obj1.put("token", PublicAPI.getToken(context));
			// Reads the phone from the shared Data account info, which must already be loaded.
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);

			obj.put("post_content", obj1);

			json = obj.toString();

		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * The JSON string travels as the single form field "post_string".
	 */
	private void initCustomer(final Context context)
	{
		HttpRequest request =  new HttpRequestBuilder()
        .url("https://app.example/app.php?r=app/index")
        .addParams("post_string",getSplashParam(context))
        .method(HttpRequestBuilder.HttpMethod.POST)
        .build();
		
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>()
		{
			@Override
			public void onResponse(String response)
			{
				JSONObject info;
				List<CustomImage> mCustomImageDatas;
				try
				{	
					// A body that is not JSON, or has no resp_code, throws JSONException; it is
					// only logged, and nothing is saved.
					info = new JSONObject(response);
					
					if(info.getString("resp_code").equals("0000"))
					{
						JSONObject resp_data = info.optJSONObject("resp_data");
						if(resp_data != null)
						{
							if(resp_data != null && resp_data.optJSONArray("data") != null)
							{
								String jSONStr = resp_data.optJSONArray("data").toString();
								mCustomImageDatas = BaseModel.getGsonInstance().fromJson(jSONStr, new TypeToken<List<CustomImage>>() {}.getType());
								Collections.sort(mCustomImageDatas);
								// Stored through the same Gson instance and key that
								// getCustomSplashInfo reads from, so the sorted order is kept.
								LogoSplashModel.saveCustomSplashInfo(context, BaseModel.getGsonInstance().toJson(mCustomImageDatas));
							}
						}
					}
					
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
	
			// Errors are ignored, so after a failed request the stored list stays as it was.
			@Override
			public void onError(Request request, HttpException e)
			{
				
			}
		});
	}
}
