/*
 * Lets the user choose a map point and an address text. The point comes from saved extras, from
 * the device location, or from an address search; the text comes from reverse geocoding or from
 * typing. Location callbacks and geocoding threads post messages to a Handler on the main thread,
 * which updates the point and the address box, and setPoint is the only place that records a point
 * and sets hasPoint. The OK button returns a result only once hasPoint is set, and location
 * updates are removed when a fix arrives and in onDestroy.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.List;

/**
 * 地图位置选择（编辑客户的“地图位置”）
 * 传入：title 标题；可选 latitude、longitude（字符串）和 add（已有的位置和地址）。
 * 可以定位到当前位置（定位后反查地址），也可以输入地址搜索得到位置；地址经应用共用的 Geocoder 查询。
 * 点“确定”返回 resultCode 1：add 为地址文字，XYZ 为 "纬度,经度"
 * （与拜访上传的 gps、客户详情和跟进记录拆分 clientele_gps 的顺序一致：第一段纬度，第二段经度）。
 */
public class CustomMapActivity extends Activity implements View.OnClickListener {

	public static final int RESULT_MAP = 1;

	private TextView map_point;
	private EditText address;
	private LocationManager locationManager;
	/**
	 * Stays false until setPoint runs; it gates the OK button and tells onCreate whether to start
	 * locating.
	 */
	private boolean hasPoint = false;
	private double latitude;
	private double longitude;

	/**
	 * Created with the activity on the main thread, so worker threads post here to touch views:
	 * 100 shows a message dialog, 101 and 102 show and dismiss the waiting dialog, 103 sets the
	 * address text, and 104 applies a searched Address.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(CustomMapActivity.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(CustomMapActivity.this, "正在定位...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:// 反查到的地址
				address.setText((String) msg.obj);
				break;
			case 104:// 搜索到的位置
				Address add = (Address) msg.obj;
				setPoint(add.getLatitude(), add.getLongitude());
				address.setText(addressText(add));
				break;
			default:
				break;
			}
		}
	};

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Updates are removed at the first fix, so with several providers registered the first
			// to report wins and the rest stop; the waiting dialog is closed before the point is
			// set.
			stopLocation();
			handler.sendEmptyMessage(102);
			onLocated(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.custommapactivity);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (title != null) {
			tv_title.setText(title);
		}
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		TextView ok_text = (TextView) findViewById(R.id.ok_text);
		ok_text.setOnClickListener(this);
		findViewById(R.id.map_locate).setOnClickListener(this);
		findViewById(R.id.map_search).setOnClickListener(this);
		map_point = (TextView) findViewById(R.id.map_point);
		address = (EditText) findViewById(R.id.address);

		// Coordinates arrive as strings and are trimmed before parsing. If either one fails to
		// parse, no point is set, so locating starts below.
		String lat = intent.getStringExtra("latitude");
		String lng = intent.getStringExtra("longitude");
		String add = intent.getStringExtra("add");
		// The saved address is shown first, but when there is no saved point, the locate result's
		// reverse geocode (103) replaces it.
		if (add != null) {
			address.setText(add);
		}
		try {
			if (lat != null && lng != null) {
				setPoint(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (!hasPoint) {
			// 没有已保存的位置时，先定位到当前位置
			startLocation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.map_locate:
			startLocation();
			break;
		case R.id.map_search:
			searchAddress(address.getText().toString().trim());
			break;
		case R.id.ok_text:
			if (!hasPoint) {
				ToastUtil.showToast(CustomMapActivity.this, "请先选择地图位置");
				return;
			}
			Intent data = new Intent();
			data.putExtra("add", address.getText().toString().trim());
			// For latitude 31.2 and longitude 121.5, XYZ becomes "31.2,121.5", latitude first.
			data.putExtra("XYZ", latitude + "," + longitude);
			setResult(RESULT_MAP, data);
			finish();
			break;
		default:
			break;
		}
	}

	private void setPoint(double lat, double lng) {
		latitude = lat;
		longitude = lng;
		hasPoint = true;
		// The label shows longitude first, unlike the XYZ result, which puts latitude first.
		map_point.setText("经度：" + lng + "    纬度：" + lat);
	}

	/**
	 * 定位：先取最近一次的位置，没有时等待一次新的定位
	 */
	private void startLocation() {
		try {
			Location last = null;
			// Only enabled providers are checked, and the newest cached fix by time wins; for
			// example, a network fix newer than a GPS fix is used instead.
			List<String> providers = locationManager.getProviders(true);
			for (int i = 0; i < providers.size(); i++) {
				Location l = locationManager.getLastKnownLocation(providers.get(i));
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			// A cached fix is used at once, with no waiting dialog and no listener registered.
			if (last != null) {
				onLocated(last);
				return;
			}
			if (providers.size() == 0) {
				ToastUtil.showToast(CustomMapActivity.this, "定位失败，请打开定位服务");
				return;
			}
			// Registers on every enabled provider with zero minimum time and distance, and
			// callbacks are delivered on the main looper.
			handler.sendEmptyMessage(101);
			for (int i = 0; i < providers.size(); i++) {
				locationManager.requestLocationUpdates(providers.get(i), 0, 0, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			ToastUtil.showToast(CustomMapActivity.this, "请给予应用程序定位的权限");
		}
	}

	private void stopLocation() {
		try {
			locationManager.removeUpdates(locationListener);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void onLocated(Location location) {
		setPoint(location.getLatitude(), location.getLongitude());
		// The point is shown at once, and the address arrives later through message 103.
		reverseGeocode(location.getLatitude(), location.getLongitude());
	}

	/**
	 * 由经纬度反查地址（网络操作，放在子线程）
	 */
	private void reverseGeocode(final double lat, final double lng) {
		new Thread() {
			public void run() {
				try {
					// Asks for one result; if the list is empty or the call fails, nothing is
					// posted and the address box keeps its text.
					List<Address> list = GeocodeSearch.getGeocoder(CustomMapActivity.this).getFromLocation(lat, lng, 1);
					if (list != null && list.size() > 0) {
						handler.sendMessage(handler.obtainMessage(103, addressText(list.get(0))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 由地址搜索位置（网络操作，放在子线程）
	 */
	private void searchAddress(final String name) {
		if (name.length() == 0) {
			ToastUtil.showToast(CustomMapActivity.this, "请输入地址");
			return;
		}
		new Thread() {
			public void run() {
				try {
					List<Address> list = GeocodeSearch.getGeocoder(CustomMapActivity.this).getFromLocationName(name, 1);
					// A result counts only if it has both coordinates; anything else, or an
					// exception, falls through to the not-found message.
					if (list != null && list.size() > 0 && list.get(0).hasLatitude() && list.get(0).hasLongitude()) {
						handler.sendMessage(handler.obtainMessage(104, list.get(0)));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(100, "没有找到该地址"));
			}
		}.start();
	}

	private static String addressText(Address add) {
		// The first address line is preferred. Otherwise the parts are joined, skipping nulls and
		// any part already in the text; for example, a province and city that are both the same
		// name are appended only once.
		if (add.getMaxAddressLineIndex() >= 0 && add.getAddressLine(0) != null) {
			return add.getAddressLine(0);
		}
		StringBuffer sb = new StringBuffer();
		String[] parts = { add.getAdminArea(), add.getLocality(), add.getSubLocality(),
				add.getThoroughfare(), add.getFeatureName() };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null && sb.indexOf(parts[i]) < 0) {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener so fixes stop arriving once the screen closes.
		stopLocation();
		PublicAPI.DismissWaitingDialog();
		super.onDestroy();
		Data.removeActivity(this);
	}
}
