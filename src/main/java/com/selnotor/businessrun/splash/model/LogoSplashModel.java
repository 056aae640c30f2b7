/*
 * Builds the two splash requests, 071001 to set the image list and 071002 to fetch it, and parses
 * their replies. A fetched list is sorted by order and kept in mCustomImageDatas. The static
 * methods store and read a chosen list as JSON in the "userInfo" SharedPreferences under
 * "splash_images".
 */
package com.selnotor.businessrun.splash.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoSplashModel extends BaseModel
{

	public final String   TAG = "LogoSplashModel";
	/**
	 * Replaced, not merged, on each 071002 reply, and sorted by CustomImage order.
	 */
	public List<CustomImage>   mCustomImageDatas = new ArrayList<CustomImage>();

	public LogoSplashModel(BaseActivity context)
	{
		super(context);
	}
	
	public void setSplashImage(List<String> ImagesName)
	{
		String json = postSetSplashImageParameter(ImagesName);
		addRequest(json);
	}
	
	/**
	 * Keys are list positions: [x, y] becomes img_data {"0": x, "1": y}. Returns null if building
	 * the JSON throws.
	 */
	private String postSetSplashImageParameter(List<String> ImagesName)
	{
		String json = null;

		JSONObject post_content = new JSONObject();
		try
		{
			JSONObject img_data = new JSONObject();
			for(int i = 0; i < ImagesName.size(); i++)
			{
				img_data.put(""+i, ImagesName.get(i));
			}
			post_content.put("img_data", img_data);

			json = getJSONMsg("071001", post_content).toString();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}
	
	public void getSplashImage(boolean showProgressDialog)
	{
		String json = postGetSplashImageParameter();
		addRequest(json, showProgressDialog);
	}
	
	private String postGetSplashImageParameter()
	{
		JSONObject post_content = new JSONObject();

		return getJSONMsg("071002", post_content).toString();
	}
	
	/**
	 * commit() writes synchronously, so the value is on disk before the caller goes on.
	 */
	public static void saveCustomSplashInfo(Context context, String image)
	{

		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("splash_images", image);
		editor.commit();

	}
	
	/**
	 * Returns null both when nothing is stored (Gson maps a null string to null) and when the
	 * stored list is empty; otherwise returns it sorted by order.
	 */
	public static List<CustomImage> getCustomSplashInfo(Context context)
	{

		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String imagsStr = sp.getString("splash_images", null);
		
		List<CustomImage> CustomImageDatas = getGsonInstance().fromJson(imagsStr, new TypeToken<List<CustomImage>>() {}.getType());
		if(CustomImageDatas != null && CustomImageDatas.size() > 0)
		{
			Collections.sort(CustomImageDatas);
		}
		else
		{
			CustomImageDatas =  null;
		}
		
		return CustomImageDatas;
	}
	
	@Override
	public Object onNetResponse(JSONObject result)
	{
		Object obj = null;

		JSONObject resp_data = getResp_data(result);
		String reuquest = result.toString();
		Log.e(TAG, reuquest);

		// A 071002 reply without a data array leaves mCustomImageDatas as it was and returns null.
		if(isNetSuccess("071002"))
		{
			if(resp_data != null && resp_data.optJSONArray("data") != null)
			{
				String jSONStr = resp_data.optJSONArray("data").toString();
				mCustomImageDatas = fromJson(jSONStr, new TypeToken<List<CustomImage>>() {}.getType());
				Collections.sort(mCustomImageDatas);
				obj = toJson(mCustomImageDatas);
			}
		}
		else if(isNetSuccess("071001"))
		{
			// For a 071001 reply the result is the Boolean status, false when the key is absent.
			obj = resp_data.optBoolean("status");
		}

		return obj;
	}
}
