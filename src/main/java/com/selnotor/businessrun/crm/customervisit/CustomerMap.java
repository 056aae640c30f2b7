/*
 * Shows one visit's address and coordinates and can hand the point to a map app. The extras are
 * read first and the coordinates are cleaned up by getLatLng into nullable latitude and longitude;
 * initView then fills the screen, showing the map button only when both values exist.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.ToastUtil;

/**
 * 拜访位置：显示一条拜访记录的地址和坐标，可交给手机上的地图应用显示该点。
 * 由拜访列表、拜访详情和某日拜访列表的地址点击打开，extras 均为字符串：
 * "add"（地址）、"longitude"、"latitude"（address_gps 按逗号拆开的前后两段）。
 */
public class CustomerMap extends Activity {

	String title = "拜访位置";
	String add;
	/** 定位时间，没有时为 null */
	String time;
	/** 解析后的纬度、经度；坐标缺失或无法解析时为 null */
	private Double latitude;
	/**
	 * Both stay null unless getLatLng succeeds, and initView checks them to decide whether the map
	 * button is shown.
	 */
	private Double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customermap);
		Bundle bundle = getIntent().getExtras();
		// With no extras everything stays null, so the screen shows the no-address and
		// no-coordinate texts.
		if (bundle != null) {
			readExtras(bundle);
		}
		initView();
	}

	/**
	 * 读取地址和坐标。坐标是字符串，见 getLatLng 的说明。
	 */
	void readExtras(Bundle bundle) {
		add = bundle.getString("add");
		setPoint(bundle.getString("latitude"), bundle.getString("longitude"));
	}

	void setPoint(String latText, String lngText) {
		double[] point = getLatLng(latText, lngText);
		// When parsing fails, both fields stay null, so initView hides the map button.
		if (point != null) {
			latitude = point[0];
			longitude = point[1];
		}
	}

	/**
	 * 填充界面：标题、定位时间、地址和坐标，并设置返回和“在地图中查看”按钮。
	 */
	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView timeText = (TextView) findViewById(R.id.time);
		if (time != null && time.length() > 0) {
			timeText.setText("定位时间：" + time);
		} else {
			timeText.setVisibility(View.GONE);
		}
		TextView addText = (TextView) findViewById(R.id.add);
		if (add != null && add.length() > 0) {
			addText.setText(add);
		} else {
			addText.setText("无地址信息");
		}
		TextView coordinate = (TextView) findViewById(R.id.visit_map_coordinate);
		Button openMap = (Button) findViewById(R.id.visit_map_open);
		if (latitude != null && longitude != null) {
			coordinate.setText("纬度：" + latitude + "\n经度：" + longitude);
			openMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOnMap();
				}
			});
		} else {
			coordinate.setText("没有坐标信息");
			openMap.setVisibility(View.GONE);
		}
	}

	/**
	 * 用 geo: 地址交给手机上的地图应用显示该点，标记名为地址。
	 */
	private void showOnMap() {
		String point = latitude + "," + longitude;
		String label = add != null ? add : "";
		// For 31.23 and 121.47 with a label, this builds "geo:31.23,121.47?q=31.23,121.47(label)",
		// with the label URL-encoded.
		Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(label) + ")");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(getApplicationContext(), "没有可以显示地图的应用");
		}
	}

	/**
	 * 解析坐标，返回 {纬度, 经度}，无法解析时返回 null。
	 * 拜访提交的 gps 是“纬度,经度”，而列表把前一段当作 "longitude" 传来，
	 * 所以“纬度”超出 ±90 而“经度”在范围内时，两者是对调的，这里换回来。
	 */
	static double[] getLatLng(String latText, String lngText) {
		if (latText == null || lngText == null) {
			return null;
		}
		double lat;
		double lng;
		try {
			// Trimmed first, so values with surrounding spaces still parse.
			lat = Double.parseDouble(latText.trim());
			lng = Double.parseDouble(lngText.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// For latText "121.47" and lngText "31.23", the first value is out of latitude range and
		// the second is in range, so they are swapped to {31.23, 121.47}.
		if (Math.abs(lat) > 90 && Math.abs(lng) <= 90) {
			double t = lat;
			lat = lng;
			lng = t;
		}
		// Still rejects values out of range after the swap check; for latitude 200 and longitude
		// 100 no swap happens, and the result is null.
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			return null;
		}
		return new double[] { lat, lng };
	}
}
