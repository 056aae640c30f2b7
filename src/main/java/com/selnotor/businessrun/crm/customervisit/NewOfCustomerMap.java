/*
 * Reuses the CustomerMap screen and only changes how extras are read. Coordinates arrive as
 * doubles and are turned into strings before being passed to setPoint.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.os.Bundle;

/**
 * 位置：显示一个定位点（签到、拜访时的当前位置，或客户的办公地址）。
 * extras："Latitud"、"Longitude"（double），"add"（地址），"Time"（定位时间 MM-dd HH:mm，可缺省）。
 * 界面与 CustomerMap 相同，只是坐标以数字传入。
 */
public class NewOfCustomerMap extends CustomerMap {

	public NewOfCustomerMap() {
		title = "位置";
	}

	@Override
	void readExtras(Bundle bundle) {
		add = bundle.getString("add");
		time = bundle.getString("Time");
		// No point is set unless both keys are present, because getDouble would return 0.0 for a
		// missing key.
		if (bundle.containsKey("Latitud") && bundle.containsKey("Longitude")) {
			setPoint(String.valueOf(bundle.getDouble("Latitud")),
					String.valueOf(bundle.getDouble("Longitude")));
		}
	}
}
