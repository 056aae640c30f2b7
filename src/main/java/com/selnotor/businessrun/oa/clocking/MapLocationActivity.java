package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤地点：以当前所在位置作为考勤地点
 * 
 * Two modes, picked by the "listen" extra. With listen "1" (from the editor) the screen starts on
 * the site passed in (add, longitude, latitude) and "确定" returns result code 1 with the address
 * under "add" and the point "longitude,latitude" under "XYZ". Without extras (a new configuration,
 * from ManageDepartmentActivity) it locates at once, and "下一步" prepares the department picker
 * and opens it; this screen stays underneath until Attendance_CompleteActivity finishes it through
 * instance. Either way the chosen site is stored where the editor reads it for a new configuration
 * (Data.getcoord()/getadd()).
 */
public class MapLocationActivity extends Activity implements
		View.OnClickListener, AMapLocationListener {
	/**
	 * The last created instance. It is not cleared in onDestroy, because the completion screen
	 * finishes it without a null check.
	 */
	public static MapLocationActivity instance = null;

	private TextView add, pointtext;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	String listen = "";
	/**
	 * The chosen site. Both stay null until a site is passed in or located.
	 */
	String address, longitude, latitude;

	/**
	 * 100 shows the located address (msg.obj), 101 a failed geocode.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				address = (String) msg.obj;
				showSite();
				break;
			case 101:
				add.setText("定位失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_maplocation);
		instance = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("listen")) {
				listen = bundle.getString("listen");
			}
			address = bundle.getString("add");
			longitude = bundle.getString("longitude");
			latitude = bundle.getString("latitude");
		}
		initView();
		if (longitude != null && latitude != null) {
			showSite();
		} else {
			activat();
		}
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
		imgright.setOnClickListener(this);
		TextView relocate = (TextView) findViewById(R.id.relocate);
		relocate.setOnClickListener(this);
		add = (TextView) findViewById(R.id.add);
		pointtext = (TextView) findViewById(R.id.pointtext);
		add.setText("定位中");
		// A new configuration goes on to the department picker.
		if (!"1".equals(listen)) {
			((TextView) imgright.getChildAt(0)).setText("下一步");
		}
	}

	private void showSite() {
		add.setText(address);
		if (longitude != null && latitude != null) {
			pointtext.setText("经度 " + longitude + "，纬度 " + latitude);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.relocate:
			add.setText("定位中");
			address = null;
			activat();
			break;
		case R.id.imgright:
			if (longitude == null || latitude == null || address == null) {
				ToastUtil.showToast(getApplicationContext(), "正在定位，请稍后再试");
				break;
			}
			// The chosen site is kept where the editor reads it for a new configuration.
			Data.getInstance().setcoord(longitude + "," + latitude);
			Data.getInstance().setadd(address);
			if ("1".equals(listen)) {
				Intent intent = new Intent(MapLocationActivity.this,
						Attendance_EditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("add", address);
				bundle.putString("XYZ", longitude + "," + latitude);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			} else {
				// 新建考勤：进入选择部门
				Data.is_selAll = "0";
				// No configuration yet: only departments without one ("0") can be picked.
				Data.attendance_id = "0";
				if (Data.selDepart != null) {
					Data.selDepart.clear();
				} else {
					Data.selDepart = new ArrayList<DEPARTMENT>();
				}
				if (Data.attendanceDepart != null) {
					Data.attendanceDepart.clear();
				} else {
					Data.attendanceDepart = new ArrayList<DEPARTMENT>();
				}
				if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
					for (DEPARTMENT d : Data.pageDepart) {
						Data.attendanceDepart.add((DEPARTMENT) d.clone());
					}
				}
				startActivity(new Intent(MapLocationActivity.this,
						Attendance_SetDepartmentsActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the location client, or restarts it for "重新定位". The first good fix stops it.
	 */
	public void activat() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			mLocationOption.setInterval(3000);
			mlocationClient.setLocationOption(mLocationOption);
		}
		// 启动定位
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				if (mlocationClient != null) {
					mlocationClient.stopLocation();
				}
				final double lat = amapLocation.getLatitude();
				final double lng = amapLocation.getLongitude();
				longitude = String.valueOf(lng);
				latitude = String.valueOf(lat);
				pointtext.setText("经度 " + longitude + "，纬度 " + latitude);
				// 经过处理获取位置; getFromLocation blocks, hence the thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String text = getAddress(MapLocationActivity.this, lat, lng);
						if (text != null) {
							handler.sendMessage(handler.obtainMessage(100, text));
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				}).start();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				add.setText("定位失败");
				ToastUtil.showToast(getApplicationContext(), errText);
			}
		}
	}

	/**
	 * Reverse geocodes one point into an address line: province, city (unless it repeats the
	 * province), district, township, road and street number, or the landmark followed by 附近 when
	 * road and number are unknown. Returns null when the lookup fails. It blocks, so call it off
	 * the main thread.
	 */
	public static String getAddress(Activity activity, double lat, double lng) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(activity);
		LatLonPoint point = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(point, 1000, GeocodeSearch.AMAP);
		RegeocodeAddress regeocodeAddress = null;
		try {
			regeocodeAddress = geocoderSearch.getFromLocation(query);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		if (regeocodeAddress == null) {
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		String area = regeocodeAddress.getProvince();// 省或直辖市
		String loc = regeocodeAddress.getCity();// 地级市
		String subLoc = regeocodeAddress.getDistrict();// 区或县或县级市
		String ts = regeocodeAddress.getTownship();// 乡镇
		String thf = null;// 道路
		List<RegeocodeRoad> regeocodeRoads = regeocodeAddress.getRoads();
		if (regeocodeRoads != null && regeocodeRoads.size() > 0) {
			RegeocodeRoad regeocodeRoad = regeocodeRoads.get(0);
			if (regeocodeRoad != null) {
				thf = regeocodeRoad.getName();
			}
		}
		String subthf = null;// 门牌号
		StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
		if (streetNumber != null) {
			subthf = streetNumber.getNumber();
		}
		String fn = regeocodeAddress.getBuilding();// 标志性建筑
		if (area != null) {
			stringBuffer.append(area);
		}
		if (loc != null && !loc.equals(area)) {
			stringBuffer.append(loc);
		}
		if (subLoc != null) {
			stringBuffer.append(subLoc);
		}
		if (ts != null) {
			stringBuffer.append(ts);
		}
		if (thf != null) {
			stringBuffer.append(thf);
		}
		if (subthf != null) {
			stringBuffer.append(subthf);
		}
		if (thf == null && subthf == null && fn != null && !fn.equals(subLoc)) {
			stringBuffer.append(fn + "附近");
		}
		return stringBuffer.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

}
