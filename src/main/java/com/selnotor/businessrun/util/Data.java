/*
 * Application subclass that also serves as a process-wide store. onCreate records the instance for
 * getInstance and resets activity tracking. Other screens read and write the static fields
 * directly: contacts, selection results and attendance data. Activities join activityLists through
 * addActivity or a direct add and leave through removeActivity, and the finish methods and
 * isLoginActivity walk that same list. Per-instance state (logged-in user, database helper,
 * location strings) is reached through getInstance and created on first use. Static methods that
 * call getInstance therefore need onCreate to have run first.
 */
package com.selnotor.businessrun.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.selnotor.businessrun.db.BusinessDB;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.fragment.ContactsFragment;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.Clocking_Template;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局数据：应用对象（Application）、登录用户、缓存的部门和成员、选择结果、打开的 Activity 列表、图片加载。
 */
@SuppressWarnings("rawtypes")
public class Data extends Application {

	/** 本地数据库名称和版本 */
	private static final String DB_NAME = "businessrun.db";
	private static final int DB_VERSION = 2;
	/** 图片名称（不带 http://）的前缀 */
	public static final String IMAGE_URL_PREFIX = "http://images.example/";

	/**
	 * Set in onCreate. addActivity and isLoginActivity dereference it, so they need the
	 * Application to exist.
	 */
	private static Data instance;

	/** 打开的 Activity（addActivity 和 activityLists 是同一个列表） */
	public static List<Activity> activityLists = new ArrayList<Activity>();
	/** 当前显示的 Activity */
	public static Activity curActivity;
	public static ContactsFragment contactsFragment;
	public static ImageLoader mImageLoader;

	/** 公司部门、成员（status 1）、申请加入的人（status 0） */
	public static List<DEPARTMENT> pageDepart;
	public static List<CompanyPerson> list_info;
	public static List<CompanyPerson> listdtat;

	/** 选择页面的结果 */
	public static List<EntityBean> selPerson;
	public static List<DEPARTMENT> selDepart;
	public static List<EntityBean> selDepartPerson;
	public static String selDepartStr = "";
	public static String pageType = "0";
	public static String is_selAll = "0";
	public static String dischargeUserId;

	/** 考勤 */
	public static List<DEPARTMENT> attendanceDepart;
	public static String attendance_id = "";
	/** 今天的考勤状态，形如 yyyy-MM-dd_1 */
	public static String attendance_status;
	public static Map<String, Map> attendData = new HashMap<String, Map>();
	public static JSONObject Monday_Time = new JSONObject();
	public static JSONObject Tuesday_Time = new JSONObject();
	public static JSONObject Wednesday_Time = new JSONObject();
	public static JSONObject Thursday_Time = new JSONObject();
	public static JSONObject Friday_Time = new JSONObject();
	public static JSONObject Saturday_Time = new JSONObject();
	public static JSONObject Sunday_Time = new JSONObject();
	public static Clocking_Template clocking_template = new Clocking_Template();

	/** 登录的用户 */
	private CompanyPerson account_info;
	private BusinessDB mdb;
	/** 当前位置 "经度,纬度" 和地址 */
	private String coord = "";
	private String add = "";
	private String baseActivityCrashInfo;
	/** 已经要求打开登录页面，它还没有创建 */
	private boolean loginStarting = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Static lists live as long as the class is loaded. They are reset at Application start so
		// later isLoginActivity and finish calls only see activities from this run.
		activityLists.clear();
		curActivity = null;
		// Created eagerly here. getImageLoaderInstance still creates one lazily if this field is
		// null.
		mImageLoader = new ImageLoader(this);
	}

	/**
	 * The lock only guards reading the field. The result is null until onCreate has run.
	 */
	public static synchronized Data getInstance() {
		return instance;
	}

	/* ---------------- Activity 管理 ---------------- */

	public static void addActivity(Activity activity) {
		// Null is ignored. A LoginActivity registering clears the pending-login flag, so later
		// isLoginActivity calls find it in the list instead.
		if (activity != null)
			activityLists.add(activity);
		if (activity instanceof LoginActivity)
			getInstance().loginStarting = false;
	}

	/**
	 * 移除 Activity。Activity 正在关闭时移除它的所有记录；
	 * 还在运行时（例如 Fragment 销毁时移除所在的 Activity）只移除一条，与 Fragment 加入的那条相抵。
	 */
	public static void removeActivity(Activity activity) {
		if (activity == null)
			return;
		// While finishing, the loop repeats because List.remove drops one occurrence per call and
		// returns true while one was found. An activity added twice therefore loses both entries.
		// Otherwise only the first occurrence goes.
		if (activity.isFinishing() || activity.isDestroyed()) {
			while (activityLists.remove(activity)) {
			}
		} else {
			activityLists.remove(activity);
		}
	}

	/**
	 * Returns the live static list, not a copy, so changes made by callers affect all tracking.
	 */
	public List<Activity> getActivityLists() {
		return activityLists;
	}

	/**
	 * 关闭登录页面以外的所有 Activity
	 */
	public static void finishLoginOtherAllActivity() {
		// Iterates a copy because entries are removed during the loop. Removing while iterating
		// the original list would throw ConcurrentModificationException. LoginActivity entries
		// stay tracked and open.
		List<Activity> list = new ArrayList<Activity>(activityLists);
		for (Activity activity : list) {
			if (activity instanceof LoginActivity)
				continue;
			activityLists.remove(activity);
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	/**
	 * 关闭所有 Activity（退出程序）
	 */
	public static void finishAllActivity() {
		List<Activity> list = new ArrayList<Activity>(activityLists);
		// The list is emptied before finishing, so removeActivity calls made later from each
		// activity's onDestroy find nothing left to remove.
		activityLists.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	/**
	 * 登录页面是否打开着（或者正在打开）。返回 false 时调用者接着打开登录页面，
	 * 所以同时到达的几个 0001 回复只打开一个登录页面。
	 */
	public static boolean isLoginActivity() {
		// Checks three places in order: the current activity, every tracked activity, then
		// LoginActivity.instance or the pending flag. Only when all of them fail does it set
		// loginStarting and return false. A second caller arriving before the login screen is
		// created then gets true. The flag is cleared when the LoginActivity passes through
		// addActivity.
		if (curActivity instanceof LoginActivity && !curActivity.isFinishing())
			return true;
		for (Activity activity : activityLists) {
			if (activity instanceof LoginActivity && !activity.isFinishing())
				return true;
		}
		if ((LoginActivity.instance != null && !LoginActivity.instance.isFinishing()
				&& !LoginActivity.instance.isDestroyed()) || getInstance().loginStarting)
			return true;
		getInstance().loginStarting = true;
		return false;
	}

	/* ---------------- 用户 ---------------- */

	/**
	 * 登录的用户；还没有登录时是上次登录保存的信息（没有则是空的对象），不会返回 null
	 */
	public CompanyPerson getAccount_info() {
		// Loaded once from the database helper and cached. Passing null to setAccount_info makes
		// the next call reload. If getMdb returns null because there is no base context yet, an
		// empty CompanyPerson is cached instead.
		if (account_info == null) {
			BusinessDB db = getMdb();
			account_info = db != null ? db.selectLoginInfo() : new CompanyPerson();
		}
		return account_info;
	}

	public void setAccount_info(CompanyPerson account_info) {
		this.account_info = account_info;
	}

	/**
	 * 缓存中的公司成员，没有找到返回 null
	 */
	public static CompanyPerson getUserInfo(String m_user_id) {
		// Linear search by m_user_id over list_info only, so people held only in listdtat are not
		// found.
		if (m_user_id == null || list_info == null)
			return null;
		for (CompanyPerson person : list_info) {
			if (m_user_id.equals(person.getM_user_id()))
				return person;
		}
		return null;
	}

	public BusinessDB getMdb() {
		// Built once, and only after the Application has a base context. Before that this returns
		// null.
		if (mdb == null && getBaseContext() != null)
			mdb = new BusinessDB(this, DB_NAME, null, DB_VERSION);
		return mdb;
	}

	/* ---------------- 图片 ---------------- */

	public static ImageLoader getImageLoaderInstance(Context context) {
		// If onCreate has not set the loader yet, whichever context the first caller passes is
		// used.
		if (mImageLoader == null)
			mImageLoader = new ImageLoader(context);
		return mImageLoader;
	}

	/**
	 * 显示网络图片，名称不带 http:// 时加上图片服务器地址
	 */
	public static void DisplayImage(Context context, ImageView imageView, String url) {
		if (url == null || url.length() == 0 || imageView == null)
			return;
		// Relative names get IMAGE_URL_PREFIX prepended, e.g. "a/b.jpg" becomes the prefix
		// followed by "a/b.jpg". Absolute http and https URLs pass through unchanged.
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = IMAGE_URL_PREFIX + url;
		getImageLoaderInstance(context).DisplayImage(url, imageView, false);
	}

	/**
	 * 图文混排中的图片：宽度占满，高度按图片比例
	 */
	public static void DisplayMixtureTextImage(Context context, ImageView imageView, String url) {
		if (imageView == null)
			return;
		// With a fixed width, adjustViewBounds plus FIT_CENTER lets the view size its height to
		// keep the image's aspect ratio.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		DisplayImage(context, imageView, url);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/* ---------------- 其它 ---------------- */

	/**
	 * 销售阶段可选的赢单率
	 */
	public String[] getArrayWheelViewData() {
		// Index i yields (i + 1) * 10, so i = 0 gives "10%" and i = 9 gives "100%".
		String[] data = new String[10];
		for (int i = 0; i < data.length; i++) {
			data[i] = (i + 1) * 10 + "%";
		}
		return data;
	}

	public String getcoord() {
		return coord;
	}

	public void setcoord(String coord) {
		this.coord = coord;
	}

	public String getadd() {
		return add;
	}

	public void setadd(String add) {
		this.add = add;
	}

	public String getBaseActivityCrashInfo() {
		return baseActivityCrashInfo;
	}

	public void setBaseActivityCrashInfo(String info) {
		this.baseActivityCrashInfo = info;
	}
}
