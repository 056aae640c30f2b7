/*
 * Shows a swipeable guide on first run, or goes straight to SplashActivity when the guide has
 * already been dismissed. getGuidePageInfo reads the "isFirstRun" flag and an optional JSON image
 * list from the "userInfo" preferences; saveCustomGuidePageInfo writes that list and turns the
 * flag back on. initView pages through the stored images if any parsed, otherwise through the
 * bundled drawables. Tapping the last page clears the flag and moves on, so getGuidePageInfo must
 * run before initView.
 */
package com.selnotor.businessrun.splash.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.ViewPagerAdapter;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;

public class GuidePageActivity extends BaseActivity {

	/**
	 * Set by getGuidePageInfo; the last-page click handler in initView writes through it, so it
	 * must be assigned first.
	 */
	private SharedPreferences sp;
	private boolean isFirstRun;
	private ImageView iv_click_to_enter;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private CirclePageIndicator indicator;
	/**
	 * Used only when no stored image list parsed into a non-empty array.
	 */
	private int[] GuideImage = new int[]{R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4};
	
	/**
	 * Stays null when the key is missing, the string is empty or parsing throws, which selects the
	 * bundled drawables.
	 */
	private JSONArray images = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag defaults to true when the key was never written, so a fresh install shows the
		// guide.
		getGuidePageInfo();
		
		if (!isFirstRun) {
			nextWindow();
		} else {
			setContentView(R.layout.activity_lead);
			initView();
		}
	}

	/**
	 * 进入下一个界面
	 */
	private void nextWindow() {
		startActivity(new Intent(GuidePageActivity.this, SplashActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		iv_click_to_enter = (ImageView) findViewById(R.id.iv_click_to_enter);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		if(images != null && images.length() > 0){
			adapter = new ViewPagerAdapter(this,images);
		} else {
			adapter = new ViewPagerAdapter(this,GuideImage);
		}
		

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Only the last page gets the click handler; with the four bundled drawables that
				// is index 3.
				if (arg0 == adapter.getCount() - 1) {
					adapter.getItemView(arg0).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("isFirstRun", false);
									editor.commit();
									nextWindow();
								}
							});
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};
		indicator.setOnPageChangeListener(listener);
		// Called by hand for the page already showing; with a single image, page 0 is the last
		// page and becomes tappable at once.
		listener.onPageSelected(viewPager.getCurrentItem());

	}

	public static void saveCustomGuidePageInfo(Context context,String images){
		
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("guide_images",images);
		// Saving new images re-arms the flag so the guide shows again on the next start.
		editor.putBoolean("isFirstRun", true);
		editor.commit();
	}
	
	/**
	 * 获取引导页的信息
	 */
	@SuppressWarnings("deprecation")
	public void getGuidePageInfo(){
		sp = GuidePageActivity.this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		isFirstRun = sp.getBoolean("isFirstRun",true);
		String imagsStr = sp.getString("guide_images", null);
		if(imagsStr != null){
			try {
				if(imagsStr.length() > 0){
					// A JSONException here leaves images null.
					images = new JSONArray(imagsStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {

	}

}
