/*
 * Shows a splash for three seconds, then either logs in automatically with stored credentials or
 * opens LoginActivity. onCreate loads the image list from LogoSplashModel, and initImageView
 * stacks views in a FrameLayout so the last child is drawn on top. A Timer thread never touches
 * views itself; it posts NEXT_WINDOW or NEXT_IMAGE to mHandler, which does the work on the main
 * thread. Message 819 counts ready images, and once the count reaches MaxShowCount the top view is
 * shown and the timer started. onPause cancels the timer and onResume restarts it or moves on.
 */
package com.selnotor.businessrun.splash.custom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.splash.model.CustomImage;
import com.selnotor.businessrun.splash.model.LogoSplashModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.MD5Util;
import com.selnotor.businessrun.util.imageloder.CustomTagInfo;
import com.selnotor.businessrun.util.jpush.ExampleUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {
	public static final int NEXT_WINDOW = 0x0111;
	public static final int NEXT_IMAGE = 0x0222;

	protected static final int LOGIN = 0;
	String token;
	JSONObject obj1;
	private SharedPreferences sp;
	private boolean isPause = false;
	private Timer mTimer = null;
	private FrameLayout Lv_images = null;
	/**
	 * Advanced by each timer tick; reaching MaxShowCount means leave the splash.
	 */
	private int CurShowIndex = 0;
	/**
	 * Incremented by every 819 message; the timer starts only after it reaches MaxShowCount.
	 */
	private int GetImageCount = 0;
	/**
	 * How many images take part; capped at 1 by initImageView.
	 */
	private int MaxShowCount = 0;

	private List<CustomImage> mCustomImageDatas = null;

	

	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NEXT_WINDOW:
				nextWindow();
				break;
			case NEXT_IMAGE:
				nextImage();
				break;
			case 819:// 图片下载完成
				GetImageCount += 1;
				// With MaxShowCount 1, the first 819 message makes the count 1, so the top child
				// is revealed and the three-second timer starts.
				if (GetImageCount >= MaxShowCount) {
					CurShowIndex = 0;
					Lv_images.getChildAt(Lv_images.getChildCount() - 1).setVisibility(View.VISIBLE);
					setTimerTask();
				}
				break;
			case LOGIN:
				startActivity(new Intent(SplashActivity.this,
						MainFragmentActivity.class));
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomImageDatas = LogoSplashModel.getCustomSplashInfo(this);
		
		setContentView(R.layout.activity_splash);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		Lv_images = (FrameLayout) findViewById(R.id.Lv_images);
		initImageView(mCustomImageDatas);
	}

	/**
	 * 初始化图片
	 * 
	 */
	private void initImageView(List<CustomImage> mCustomImages) {
		ImageView CurImageView = null;
		CurShowIndex = 0;
		// With no custom images, one transition view is shown at once; the timer tick then sees
		// the empty list and goes to NEXT_WINDOW.
		if (mCustomImages == null || mCustomImages.size() == 0) {
			// 显示透明的开机屏
			MaxShowCount = 1;
			Lv_images.addView(getTransitionImageView());
			Lv_images.getChildAt(Lv_images.getChildCount() - 1).setVisibility(View.VISIBLE);

			setTimerTask();

		} else {// 有需要加载的图片
			// The loop adds from the highest index down to 0, so item 0 ends as the last child, on
			// top.
			MaxShowCount = Math.min(mCustomImages.size(), 1);// 最多1张图片，从最后逆向显示，所以最后一张最先显示
			for (int i = MaxShowCount - 1; i >= 0; i--) {
				CurImageView = getImageView(mCustomImages.get(i).getImg_name());
				// getImageView returns null for a null or empty name; a placeholder is added and
				// 819 sent by hand so the count can still reach MaxShowCount.
				if (CurImageView == null) {
					Lv_images.addView(getTransitionImageView());
					mHandler.sendEmptyMessage(819);
				} else
					Lv_images.addView(CurImageView);
			}
		}
	}

	/**
	 * 获取图片控件
	 * 
	 * @param ImageName
	 * @return
	 */
	private ImageView getImageView(String ImageName) {
		ImageView iv = null;
		if (ImageName != null && ImageName.length() > 0) {
			// Names without an http or https scheme are prefixed with the fixed base address.
			if (!ImageName.startsWith("http://") && !ImageName.startsWith("https://"))
				ImageName = "http://images.example/" + ImageName;// 自定制启动页
			iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Kept hidden until the 819 branch makes the top child visible.
			iv.setVisibility(View.GONE);

			CustomTagInfo tag_info = new CustomTagInfo(mHandler, false, ImageName);
			iv.setTag(R.id.tag_info, tag_info);
			Data.DisplayImage(this, iv, ImageName);
		}
		return iv;
	}

	/**
	 * 获取加载中显示的控件
	 * 
	 * @return
	 */
	private View getTransitionImageView() {
		View v = getLayoutInflater().inflate(R.layout.activity_logo_splash,
				null);
		return v;
	}

	/**
	 * 启动定时器，转到下一个界面
	 */
	private void setTimerTask() {
		// Cancelling first keeps at most one pending tick, since the 819 branch, nextImage and
		// onResume can all call this.
		CancelTimerTask();
		// A daemon timer, so a pending tick does not keep the process alive.
		mTimer = new Timer(true);
		// 3秒后跳转
		mTimer.schedule(new TimerTask() {
			public void run() {
				CurShowIndex += 1;
				// With MaxShowCount 1, CurShowIndex goes from 0 to 1, which is not below 1, so
				// NEXT_WINDOW is sent.
				if ((CurShowIndex >= MaxShowCount) || (mCustomImageDatas == null) || (mCustomImageDatas.size() == 0)) {
					mHandler.sendEmptyMessage(NEXT_WINDOW);
				} else {// 显示下一张
					mHandler.sendEmptyMessage(NEXT_IMAGE);
				}
			}
		}, 3000);
	}

	/**
	 * 关闭计时器
	 */
	private void CancelTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	/**
	 * 判断是否需要自动登录
	 */
	private void nextWindow() {
		if (!autoLogin()) {
			goLoginWindow();
		}

	}

	/**
	 * 自动登录
	 * 
	 * @return
	 */
	private boolean autoLogin() {
		// Any non-empty stored password starts auto-login; the request callback then picks the
		// next screen.
		if (!sp.getString("PASSWORD", "").equals("")) {
			postSample();
			return true;
		} else
			return false;
	}

	/**
	 * 进入登录界面
	 */
	private void goLoginWindow() {
		startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 显示下一张图片
	 */
	private void nextImage() {
		// Reveals the view beneath before removing the top one; with a single child it is only
		// removed.
		if (Lv_images.getChildCount() >= 2)
			Lv_images.getChildAt(Lv_images.getChildCount() - 2).setVisibility(View.VISIBLE);
		Lv_images.removeViewAt(Lv_images.getChildCount() - 1);
		setTimerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// isPause is set only by onPause, so the first resume after onCreate does nothing here.
		// Otherwise a finished sequence moves on, and ready images or an empty list get a fresh
		// three-second wait; if images are still pending, the 819 branch starts the timer later.
		if (isPause) {
			if (CurShowIndex >= MaxShowCount)
				nextWindow();
			else if (GetImageCount >= MaxShowCount || mCustomImageDatas == null || mCustomImageDatas.size() == 0)
				setTimerTask();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		CancelTimerTask();
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {

	}

	public void postparameter() {

		JSONObject obj = new JSONObject();
		obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();

		try {
			obj.put("interface_number", "000001");
			obj.put("client_type", "android");

			obj1.put("phone", sp.getString("USER_NAME", ""));
			// The saved password is MD5-hashed and lower-cased before sending.
			obj1.put("password", MD5Util.MD5(sp.getString("PASSWORD", "")).toLowerCase());
			obj1.put("push_registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
			obj1.put("uuid", ExampleUtil.getImei(getApplicationContext(), ""));

			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			// If a JSONException is thrown earlier, json keeps whatever value it had.
			json = obj2.getJSONObject("put_string").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled by postparameter, which postSample calls just before reading it.
	 */
	String json = null;

	private void postSample() {
		postparameter();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index").addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			public void onResponse(String response) {
				Map<String, Object> map = GsonUtil.changeGsonToMaps(response);
				// "0000" is treated as success; any other code goes to the login screen.
				if (map.get("resp_code").toString().equals("0000")) {
					JSONObject o = null;
					try {
						o = new JSONObject(response);

						JSONObject obj = o.getJSONObject("resp_data");
						token = obj.getString("token");
						Data.getInstance().setAccount_info(
								GsonUtil.jsonToObject(
										obj.getJSONObject("user_info").toString(),
										CompanyPerson.class));
						// Re-saves the name and password, then sets ISCHECK and stores the token.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_NAME", sp.getString("USER_NAME", ""));
						editor.putString("PASSWORD", sp.getString("PASSWORD", ""));
						editor.putBoolean("ISCHECK", true).commit();
						editor.putString("TOKEN", token);
						editor.commit();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Sent even when reading resp_data throws, so a success code always leads to
					// MainFragmentActivity.
					mHandler.sendEmptyMessage(LOGIN);
				} else {
					
					goLoginWindow();
				}
			}

			public void onError(Request request, HttpException arg1) {
				// Any request error falls back to the login screen.
				goLoginWindow();
			}
		});

	}

}
