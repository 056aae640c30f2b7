/*
 * Returns the device ID from the telephony service, or the caller's fallback when the lookup fails
 * or reports nothing.
 */
package com.selnotor.businessrun.util.jpush;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * JPush 示例工具
 */
public class ExampleUtil {

	/**
	 * 取设备 IMEI，取不到（没有权限或没有电话模块）时返回 imei 参数
	 */
	public static String getImei(Context context, String imei) {
		// Any exception, such as a denied permission, leaves the fallback in place.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			if (!TextUtils.isEmpty(deviceId))
				imei = deviceId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
}
