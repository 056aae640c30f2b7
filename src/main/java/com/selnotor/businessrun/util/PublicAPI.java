/*
 * Static helpers shared across screens: one waiting dialog, dialogs guarded against dead
 * activities, runtime permission requests, location lookup stored in the Data application object,
 * and text checks and conversions. Location is partly asynchronous. The newest cached fix is
 * stored at once, then each enabled provider's single update and a background geocoder lookup
 * overwrite coord and add later on the main thread. The department helpers adjust a per-parent
 * counter in either DEPARTMENT objects or map rows.
 */
package com.selnotor.businessrun.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.TypedValue;
import android.widget.EditText;

import com.selnotor.businessrun.oa.company.model.DEPARTMENT;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公共方法：对话框、权限申请、定位、文字校验和转换
 */
public class PublicAPI {

	/**
	 * Only one waiting dialog exists at a time. Showing a new one dismisses the old one first, and
	 * DismissWaitingDialog clears the field.
	 */
	private static ProgressDialog mWaitingDialog;

	/* ---------------- 登录信息 ---------------- */

	/**
	 * 登录得到的 token（没有时为空字符串）
	 */
	public static String getToken(Context context) {
		return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("TOKEN", "");
	}

	/* ---------------- 对话框 ---------------- */

	private static boolean canShowDialog(Context context) {
		// Only a live activity qualifies. An application or service context returns false, so
		// every dialog helper here silently does nothing for it.
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			return !act.isFinishing() && !act.isDestroyed();
		}
		return false;
	}

	/**
	 * 提示框（只有一个“确定”按钮）
	 */
	public static void showInfoDialog(Context context, String msg) {
		if (!canShowDialog(context))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 等待框（同一时间只有一个）
	 */
	public static void showWaitingDialog(Context context, String msg) {
		showCancelableWaitingDialog(context, msg, null);
	}

	/**
	 * 可以取消的等待框，取消时调用 listener
	 */
	public static void showCancelableWaitingDialog(Context context, String msg, DialogInterface.OnCancelListener listener) {
		// Runs before the context check, so a call with a dead activity still removes any old
		// dialog.
		DismissWaitingDialog();
		if (!canShowDialog(context))
			return;
		mWaitingDialog = new ProgressDialog(context);
		mWaitingDialog.setMessage(msg);
		mWaitingDialog.setCanceledOnTouchOutside(false);
		// Back can cancel only when a listener is given. Without one the dialog stays until
		// DismissWaitingDialog is called.
		mWaitingDialog.setCancelable(listener != null);
		if (listener != null)
			mWaitingDialog.setOnCancelListener(listener);
		mWaitingDialog.show();
	}

	public static void DismissWaitingDialog() {
		if (mWaitingDialog != null) {
			try {
				if (mWaitingDialog.isShowing())
					mWaitingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss throws, so the next show starts fresh.
			mWaitingDialog = null;
		}
	}

	/**
	 * 退出程序确认框
	 */
	public static void showExitAppDialog(final Activity activity) {
		if (!canShowDialog(activity))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("确定要退出程序吗？");
		// The positive slot holds "取消" and the negative slot holds "退出".
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// finishAllActivity empties the tracked list. The explicit finish also covers the
				// calling activity if it was never tracked.
				Data.finishAllActivity();
				activity.finish();
			}
		});
		builder.create().show();
	}

	/* ---------------- 权限申请 ---------------- */

	private static void requestPermissions(Activity activity, String... permissions) {
		// Below API 23 permissions are granted at install time, so there is nothing to request.
		// Only ungranted permissions are asked for, and every helper uses request code 1.
		if (activity == null || Build.VERSION.SDK_INT < 23)
			return;
		List<String> need = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				need.add(permission);
		}
		if (need.size() > 0) {
			try {
				// Returns at once. The user's answer arrives later, so code right after these
				// helpers may still run without the permission.
				activity.requestPermissions(need.toArray(new String[need.size()]), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 存储权限 */
	public static void accredit(Activity activity) {
		requestPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** 相机权限 */
	public static void Camera(Activity activity) {
		requestPermissions(activity, Manifest.permission.CAMERA);
	}

	/** 通讯录权限 */
	public static void Contacts(Activity activity) {
		requestPermissions(activity, Manifest.permission.READ_CONTACTS);
	}

	/** 拨打电话权限 */
	public static void Call(Activity activity) {
		requestPermissions(activity, Manifest.permission.CALL_PHONE);
	}

	/** 发短信权限 */
	public static void SendSms(Activity activity) {
		requestPermissions(activity, Manifest.permission.SEND_SMS);
	}

	/**
	 * 获取定位数据：申请定位权限，取得位置后存到 Data 的 getcoord()（"经度,纬度"）和 getadd()（地址）
	 */
	public static void Location(Activity activity) {
		// The request does not wait for an answer. If permission is not yet granted, the lookups
		// below throw SecurityException, which is caught, and nothing is stored.
		requestPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The application context is used by the listener and the geocoder thread, so neither
		// holds on to the activity.
		final Context context = activity.getApplicationContext();
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return;
		try {
			Location last = null;
			// Picks the newest cached fix among enabled providers by time, e.g. fixes stamped 1000
			// and 2000 choose the one at 2000.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
			}
			if (last != null)
				setLocation(context, last);
			// One single-shot listener per enabled provider, each calling setLocation, so
			// whichever arrives last wins.
			for (String provider : lm.getProviders(true)) {
				lm.requestSingleUpdate(provider, new LocationListener() {
					public void onLocationChanged(Location location) {
						setLocation(context, location);
					}

					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					public void onProviderEnabled(String provider) {
					}

					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setLocation(final Context context, final Location location) {
		// Longitude first, e.g. 116.4 and 39.9 become "116.4,39.9". coord is set synchronously,
		// and the address follows later.
		Data.getInstance().setcoord(location.getLongitude() + "," + location.getLatitude());
		// Without a geocoder backend, coord is updated but add keeps its previous value.
		if (!Geocoder.isPresent())
			return;
		final Handler handler = new Handler(Looper.getMainLooper());
		// getFromLocation blocks on I/O, so it runs on a new thread. The result is posted to the
		// main thread for setadd.
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						StringBuilder sb = new StringBuilder();
						// Address lines are joined with no separator. A result with no lines gives
						// an index of -1, skips the loop and stores "".
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							if (address.getAddressLine(i) != null)
								sb.append(address.getAddressLine(i));
						}
						final String add = sb.toString();
						handler.post(new Runnable() {
							public void run() {
								Data.getInstance().setadd(add);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/* ---------------- 文字 ---------------- */

	/**
	 * 是否全是中文
	 */
	public static boolean checkNameChese(String name) {
		if (name == null || name.length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < '\u4e00' || c > '\u9fa5')
				return false;
		}
		return true;
	}

	/**
	 * 是否是手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null)
			return false;
		// After trimming, it needs 11 digits: 1, then 3–9, then nine more. "13812345678" matches,
		// "12812345678" does not.
		return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles.trim()).matches();
	}

	public static int dipToPixels(Context context, int dip) {
		// E.g. 16 dip at density 2.0 gives 32 px. The int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
				.getDisplayMetrics());
	}

	private static final String[] CHINESE_NUMBER = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * 数字转中文："1" → "一"，"12" → "十二"，"20" → "二十"（0-99）
	 */
	public static String getChineseIndex(String index) {
		int n;
		try {
			// Null or non-numeric input is caught and returned unchanged, as are values outside
			// 0–99.
			n = Integer.parseInt(index.trim());
		} catch (Exception e) {
			return index;
		}
		if (n < 0 || n > 99)
			return index;
		if (n < 10)
			return CHINESE_NUMBER[n];
		int tens = n / 10;
		int ones = n % 10;
		// 12 has tens 1, so "" + "十" + "二" gives "十二". 20 gives "二十", and 35 gives "三十五".
		return (tens == 1 ? "" : CHINESE_NUMBER[tens]) + "十" + (ones == 0 ? "" : CHINESE_NUMBER[ones]);
	}

	/**
	 * 工作日说明，每天的标志为 "1" 表示上班，例如 "周一、周二、周三、周四、周五"
	 */
	public static String workday(String monday, String tuesday, String wednesday, String thursday, String friday,
			String saturday, String sunday) {
		// Flags are Monday-first to line up with names. Null flags are skipped like any other
		// value that is not "1" or "2".
		String[] flags = { monday, tuesday, wednesday, thursday, friday, saturday, sunday };
		String[] names = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < flags.length; i++) {
			// "1" 按统一时间上班，"2" 按当天单独设置的时间上班
			if ("1".equals(flags[i]) || "2".equals(flags[i])) {
				if (sb.length() > 0)
					sb.append("、");
				sb.append(names[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 部门选中（flag "0"）或取消（flag "1"）时，更新它的上级部门（souce 中的部门编号，逗号分隔）
	 * 已选下级的数量 sub_select_quote：有下级被选中的部门不能再选
	 */
	public static void setDepartSource(String souce, String flag, List<DEPARTMENT> list) {
		if (souce == null || list == null)
			return;
		// E.g. " 3,5,0," yields ["3", "5"]: pieces are trimmed, and empty pieces and "0" are
		// dropped.
		List<String> ids = splitIds(souce);
		for (DEPARTMENT depart : list) {
			// Every department whose id is listed is updated, not just the first match.
			if (ids.contains(depart.getDepartmentId())) {
				int quote = depart.getSub_select_quote();
				// Flag "0" adds one. Any other flag subtracts one but never goes below 0, so a
				// count of 0 with flag "1" stays 0.
				if ("0".equals(flag))
					quote++;
				else if (quote > 0)
					quote--;
				depart.setSub_select_quote(quote);
			}
		}
	}

	/**
	 * 同 setDepartSource，更新列表数据中的 "Sub_select_quote"
	 */
	public static void setDepartSourceMap(String souce, String flag, List<Map<String, Object>> list) {
		if (souce == null || list == null)
			return;
		List<String> ids = splitIds(souce);
		for (Map<String, Object> map : list) {
			Object id = map.get("DepartmentId");
			if (id != null && ids.contains(id.toString())) {
				int quote = 0;
				// A missing or unparsable value counts as 0. The result is stored back as an
				// Integer, replacing any earlier String value.
				Object value = map.get("Sub_select_quote");
				if (value != null) {
					try {
						quote = Integer.parseInt(value.toString());
					} catch (NumberFormatException e) {
						quote = 0;
					}
				}
				if ("0".equals(flag))
					quote++;
				else if (quote > 0)
					quote--;
				map.put("Sub_select_quote", quote);
			}
		}
	}

	private static List<String> splitIds(String souce) {
		List<String> ids = new ArrayList<String>();
		for (String id : souce.split(",")) {
			id = id.trim();
			if (id.length() > 0 && !"0".equals(id))
				ids.add(id);
		}
		return ids;
	}

	/**
	 * 限制输入框的最大长度
	 */
	public static void setEditText(EditText editText, int maxLength) {
		// Replaces any filters already set on the field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 日期工具
	 */
	public static class DateUtil {

		/**
		 * 按格式把字符串转成日期，格式不对时返回 null
		 */
		public static Date stringToDate(String dateStr, String pattern) {
			if (dateStr == null)
				return null;
			try {
				// Uses a new formatter per call because SimpleDateFormat is not thread-safe.
				// Parsing is lenient by default, so out-of-range fields roll over instead of
				// failing, and trailing text after a match is ignored.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
