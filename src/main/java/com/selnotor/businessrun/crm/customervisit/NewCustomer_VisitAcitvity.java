/*
 * Records a customer visit: it starts continuous AMap positioning, reverse-geocodes each fix on a
 * worker thread, and shows the result on the location label through the handler's message 100. The
 * send button checks that a client and a visit summary are set. If the client has no stored GPS,
 * it first asks whether the visit position should become the client's office address, then posts
 * message 104. That message passes the timestamped address, coordinates, visit time, images and
 * summary to Customer_Visit_Model. A success callback for "040201" clears the image selection, may
 * delete a local visit record and closes the screen. The flow relies on shared static state in
 * Customer_VisitActivity.rule, ClientSeek and Bimp.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.QiNiuUitls.QiniuUploadUitls;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.AddFollowuptheway;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewCustomer_VisitAcitvity extends
		InsertAndEditImageActivity implements AMapLocationListener, QiniuUploadUitls.QiniuUploadUitlsListener {
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Written by the geocoding thread and read on the main thread; it stays null until the first
	 * address has been built.
	 */
	volatile StringBuffer stringBuffer;
	String Time;
	private TextView add;
	private TextView clientsname;
	private TextView activity_selectimg_send;
	private EditText content_et;
	private String followId;

	/**
	 * Set at the end of onCreate so other screens can reach the live instance; onDestroy clears it
	 * only if it still points here.
	 */
	public static NewCustomer_VisitAcitvity Visit = null;

	private Customer_Visit_Model Customer_Visit_Model;
	private String tiem;
	/**
	 * Sent with the submission; the dialog sets it to 1 when "是" is chosen and to 0 when "否" is
	 * chosen.
	 */
	int Setgps = 0;
	private String remark;
	String difftime;
	String VisitTime = "";
	private String Unique_id = "";
	private String client_id = "";
	private String follow_positio = "";
	private String Clientele_gps = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		visitTitle = (TextView) findViewById(R.id.visitTitle);
		PublicAPI.accredit(NewCustomer_VisitAcitvity.this);
		Bundle bundle = getIntent().getExtras();
		// A bundle with Unique_id resumes a stored visit; tiem is the start time that
		// ComputationTime measures from, so these fields must be read before it runs.
		if (bundle != null && bundle.containsKey("Unique_id")) {
			Unique_id = bundle.getString("Unique_id");
			tiem = bundle.getString("tiem");
			client_id = bundle.getString("client_id");
			Clientele_gps = bundle.getString("Clientele_gps");
		}else if(bundle != null && bundle.containsKey("type")){
			client_id = bundle.getString("clientele_id");
			remark = bundle.getString("remark");
			followId = bundle.getString("id");
			visitTitle.setText("编辑客户拜访");
		}
		ComputationTime();
		// Checked separately from the branches above, so it can replace client_id set by them;
		// follow_positio must be read before Init, which tests it.
		if (bundle != null && bundle.containsKey("clientele_follow_log_position_time")) {
			follow_positio = bundle.getString("clientele_follow_log_position_time");
			client_id = bundle.getString("clientele_id");
		}
		activat();
		Customer_Visit_Model = new Customer_Visit_Model(this);
		Init();
		Visit = this;
	}

	/**
	 * Sets VisitTime to the current time and difftime to the time elapsed since tiem. Hours include
	 * whole days. For example, 1 day 2 h 30 min gives hour = 2 + 24 = 26 and min = 30, so
	 * "26小时30分钟".
	 */
	public void ComputationTime() {
		long nd = 1000 * 24 * 60 * 60;
		long nh = 1000 * 60 * 60;
		long nm = 1000 * 60;
		SimpleDateFormat formate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String currenttime = formate.format(curDate);
		VisitTime = currenttime;
		long diff = 0;
		try {
			if (tiem!=null&&!"".equals(tiem)) {
				diff = formate.parse(currenttime).getTime()
						- formate.parse(tiem).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long day = diff / nd;
		long hour = diff % nd / nh + day * 24;
		long min = diff % nd % nh / nm;
		difftime = (hour + "小时" + (min) + "分钟");
	}


	String Code;
	private TextView visitTitle;
	List<String> list;
	Map<String, String> params;
	String clienteNAME;

	public void Init() {
		initGridView((GridView) findViewById(R.id.noScrollgridview));
		add = (TextView) findViewById(R.id.add);
		RelativeLayout clientlinlayout = (RelativeLayout)findViewById(R.id.clientlinlayout);
		clientlinlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NewCustomer_VisitAcitvity.this,SelectClientActivity.class);
				startActivityForResult(intent,0);
			}
		});
		// Any non-empty follow_positio hides the client picker, so the client cannot be changed.
		if(!follow_positio.equals("")){
			clientlinlayout.setVisibility(View.GONE);
		}
		RelativeLayout deletelinlayout = (RelativeLayout)findViewById(R.id.deletelinlayout);
		deletelinlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the local visit stored under Unique_id, then stops positioning the same
				// way the other exit paths do.
				Data.getInstance().getMdb()
						.deleteCustomer_Visit(Unique_id);
				finish();
				if (null != mListener) {
					mListener = null;
				}
				if (null != mlocationClient) {
					mlocationClient.stopLocation();
					mlocationClient.onDestroy();
				}
				mlocationClient = null;
			}
		});

		// The rule checks below run after this and can make the delete row visible again.
		if (getCurActStatus() == 1) {
			clientlinlayout.setVisibility(View.GONE);
			deletelinlayout.setVisibility(View.GONE);
		}
		// The rule-null case with both Unique_id and client_id, the follow_positio "2" case and
		// the rule "2" case are the same cases in which onModelMessage deletes the local record
		// after a successful upload.
		if (Customer_VisitActivity.rule == null) {
			if(!Unique_id.equals("")&&!client_id.equals("")){
				clientlinlayout.setVisibility(View.GONE);
				deletelinlayout.setVisibility(View.VISIBLE);
			}else {
				if(follow_positio.equals("2")){
					clientlinlayout.setVisibility(View.GONE);
					deletelinlayout.setVisibility(View.VISIBLE);
				}
			}
		} else if(Customer_VisitActivity.rule.equals("2")){
			clientlinlayout.setVisibility(View.GONE);
			deletelinlayout.setVisibility(View.VISIBLE);
		}



		clientsname = (TextView) findViewById(R.id.clientsname);

		content_et = (EditText) findViewById(R.id.content_et);
		if (remark != null && remark.length() > 0) {
			content_et.setText(remark);
		}
		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		activity_selectimg_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!client_id.equals("")) {
					if (!"".equals(content_et.getText().toString().trim())) {
						// A client with stored GPS is submitted at once with the current Setgps;
						// without it, the dialog decides Setgps first.
						if (Clientele_gps!=null&&Clientele_gps.length()>0) {
							handler.sendEmptyMessage(SUBMISSION1);
						}else {
							showMessgeDialog();
						}

					} else {
						ToastUtil.showToast(getApplicationContext(), "请输入拜访总结");
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "请选择客户");
				}
			}
		});
		TextView leftbtn = (TextView) findViewById(R.id.leftbtn);
		leftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The form counts as changed when the summary has text or Bimp holds selected
				// images; only then is confirmation asked.
				if (content_et.getText().toString().length() > 0
						|| Bimp.SelectBitmapFilePath.size() > 0) {
					Dialog dialog = new AlertDialog.Builder(
							NewCustomer_VisitAcitvity.this)
							.setTitle("友情提示")
							.setMessage("确定放弃编辑？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
											if (null != mListener) {
												mListener = null;
											}
											if (null != mlocationClient) {
												mlocationClient.stopLocation();
												mlocationClient.onDestroy();
											}
											mlocationClient = null;
										}
									}).setNegativeButton("取消", null).create();
					dialog.show();
				} else {
					// Bimp.act_bool is set only on this no-changes path, not when leaving through
					// the dialog.
					Bimp.act_bool = true;
					finish();
					if (null != mListener) {
						mListener = null;
					}
					if (null != mlocationClient) {
						mlocationClient.stopLocation();
						mlocationClient.onDestroy();
					}
					mlocationClient = null;
				}
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map only when the label holds a real address; the label is skipped
				// while it reads "定位中", after "定位失败", or when it shows the elapsed duration, which
				// always contains "分钟".
				if (!add.getText().toString().equals("定位中")) {
					if (!add.getText().toString().equals("定位失败")) {
						if (!add.getText().toString().contains("分钟")) {
							Intent intent = new Intent(
									NewCustomer_VisitAcitvity.this,
									NewOfCustomerMap.class);
							intent.putExtra("Time", Time);
							intent.putExtra("Latitud", mlocationClient
									.getLastKnownLocation().getLatitude());
							intent.putExtra("Longitude", mlocationClient
									.getLastKnownLocation().getLongitude());
							// Reads the field set by the geocoding thread; because the label text
							// must already be an address, a geocode has finished by this point.
							intent.putExtra("add", stringBuffer.toString());
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	public void showMessgeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NewCustomer_VisitAcitvity.this, 5);
		builder.setMessage("是否将拜访位置，设置成客户办公地址？");
		builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Setgps = 1;
				handler.sendEmptyMessage(SUBMISSION1);
			}
		});
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Setgps = 0;
				handler.sendEmptyMessage(SUBMISSION1);
			}
		});
		builder.create().show();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	static final int SUBMISSION = 101;
	static final int SUBMISSION1 = 104;

	/**
	 * Runs when the screen returns to the front.
	 */
	protected void onRestart() {
		// Picks up a client chosen through ClientSeek's static fields, but only when its id is
		// non-empty; the pick is used once, so a later restart keeps the client.
		if (ClientSeek.clienteID.length() > 0) {
			client_id = ClientSeek.clienteID;
			clienteNAME = ClientSeek.clienteNAME;
			clientsname.setText(ClientSeek.clienteNAME);
			Clientele_gps =ClientSeek.Clientele_gps;
			ClientSeek.clienteID = "";
		}
		super.onRestart();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on the result code, not the request code, so any child returning SUBMISSION
		// supplies the client id, name and GPS.
		switch (resultCode) {
		case SUBMISSION:
			client_id = data.getExtras().getString("clienteID");
			clienteNAME = data.getExtras().getString("clienteNAME");
			clientsname.setText(data.getExtras().getString("clienteNAME"));
			Clientele_gps =data.getExtras().getString("Clientele_gps");
			break;

		default:
			break;
		}
	}

	/**
	 * The back key is always consumed here, and it follows the same flow as the left button:
	 * confirm when there are changes, otherwise finish and stop positioning.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (content_et.getText().toString().length() > 0
					|| Bimp.SelectBitmapFilePath.size() > 0) {
				Dialog dialog = new AlertDialog.Builder(NewCustomer_VisitAcitvity.this)
						.setTitle("友情提示")
						.setMessage("确定放弃编辑？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
										if (null != mListener) {
											mListener = null;
										}
										if (null != mlocationClient) {
											mlocationClient.stopLocation();
											mlocationClient.onDestroy();
										}
										mlocationClient = null;
									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
			} else {
				Bimp.act_bool = true;
				finish();
				if (null != mListener) {
					mListener = null;
				}
				if (null != mlocationClient) {
					mlocationClient.stopLocation();
					mlocationClient.onDestroy();
				}
				mlocationClient = null;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For a resumed visit (rule null with Unique_id and client_id, or follow_positio "2",
			// or rule "2") the label shows elapsed time instead of the address. For other
			// rule-null visits, VisitTime becomes difftime while the label keeps the address.
			case 100:
					if (Customer_VisitActivity.rule == null) {
						add.setText(msg.obj+"");
						if (!Unique_id.equals("")&&!client_id.equals("")) {
							add.setText(difftime);
						}else {
							if (follow_positio.equals("2")) {
								add.setText(difftime);
							}else {
								VisitTime = difftime;
							}
						}
					} else if(Customer_VisitActivity.rule.equals("2")){
						add.setText(difftime);
						VisitTime = difftime;
					} else {
						add.setText(msg.obj+"");
					}
				break;
			case 104:
				// Submission waits for a geocoded address and a last known fix; until both exist
				// it only shows "定位中" and sends nothing.
				if (stringBuffer == null || mlocationClient == null
						|| mlocationClient.getLastKnownLocation() == null) {
					ToastUtil.showToast(NewCustomer_VisitAcitvity.this, "定位中");
					break;
				}
				// Status 0 creates a visit with an empty id; any other status updates followId and
				// always sends difftime as the visit time.
				if (getCurActStatus() == 0) {
						if (Customer_VisitActivity.rule == null) {
								if (follow_positio.equals("")) {
									VisitTime = difftime;
								}
						} else if(Customer_VisitActivity.rule.equals("2")){
							VisitTime = difftime;
						}
					// The position text is Time, a space and the address, and the coordinate text
					// is "latitude,longitude".
					Customer_Visit_Model.setNewCustomer_Visit("",Time+" "+stringBuffer.toString(), mlocationClient
							.getLastKnownLocation().getLatitude()+","+mlocationClient
							.getLastKnownLocation().getLongitude(), VisitTime,client_id,getImagesJSONArray(),content_et.getText().toString(),Setgps);
				} else {
					Customer_Visit_Model.setNewCustomer_Visit(followId,Time+" "+stringBuffer.toString(), mlocationClient
							.getLastKnownLocation().getLatitude()+","+mlocationClient
							.getLastKnownLocation().getLongitude(),difftime,client_id,getImagesJSONArray(),content_et.getText().toString(),Setgps);
				}
				break;
			// Message 105 only shows an upload failure toast.
			case 105:
				ToastUtil.showToast(NewCustomer_VisitAcitvity.this, "上传失败");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
		// A newer instance may already have replaced Visit, so only a reference to this one is
		// cleared.
		if (Visit == this) {
			Visit = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(final AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// The fix time is formatted as month-day hour:minute; submission and the map
				// screen use this text as Time.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
				Date date = new Date(amapLocation.getTime());
				Time = df.format(date);
				new Thread(new Runnable() {

					@Override
					public void run() {
						GeocodeSearch geocodeSearch = new GeocodeSearch(
								NewCustomer_VisitAcitvity.this);
						// Geocodes the amapLocation argument.
						LatLonPoint latLonPoint = new LatLonPoint(
								amapLocation.getLatitude(), amapLocation.getLongitude());
						RegeocodeQuery regeocodeQuery = new RegeocodeQuery(
								latLonPoint, 1000, GeocodeSearch.AMAP);
						RegeocodeAddress regeocodeAddress = null;
						try {
							// getFromLocation blocks on the network, which is why it runs on a new
							// thread; on AMapException the address stays null and nothing is
							// posted.
							regeocodeAddress = geocodeSearch
									.getFromLocation(regeocodeQuery);
						} catch (AMapException e) {
							e.printStackTrace();
						}
						if (regeocodeAddress != null) {
							// A local buffer that shadows the field; it is filled completely
							// before being published at 524, so the main thread never sees a
							// half-built address.
							final StringBuffer stringBuffer = new StringBuffer();
							String province = regeocodeAddress.getProvince();
							String city = regeocodeAddress.getCity();
							String district = regeocodeAddress.getDistrict();
							String township = regeocodeAddress.getTownship();
							String street = null;
							List<RegeocodeRoad> roads = regeocodeAddress
									.getRoads();
							if (roads != null && roads.size() > 0) {
								RegeocodeRoad regeocodeRoad = roads.get(0);
								if (regeocodeRoad != null) {
									street = regeocodeRoad.getName();
								}
							}
							String sn = null;
							StreetNumber streetNumber = regeocodeAddress
									.getStreetNumber();
							if (streetNumber != null) {
								sn = streetNumber.getNumber();
							}
							String AoiName = regeocodeAddress.getBuilding();
							if (province != null) {
								stringBuffer.append(province);
							}
							// City is skipped when it equals the province, so a place whose
							// province and city names match is not named twice.
							if (city != null) {
								if (!city.equals(province))
									stringBuffer.append(city);
							}
							if (district != null) {
								stringBuffer.append(district);
							}
							if (township != null) {
								stringBuffer.append(township);
							}
							if (street != null) {
								stringBuffer.append(street);
							}
							if (sn != null) {
								stringBuffer.append(sn);
							}
							// The building name, followed by "附近", is used only when there is
							// neither a street nor a number, and only if it differs from the
							// district.
							if (street == null && sn == null) {
								if (AoiName != null)
									if (!AoiName.equals(district))
										stringBuffer.append(AoiName + "附近");
							}
							NewCustomer_VisitAcitvity.this.stringBuffer = stringBuffer;
							// Message 100 carries Time followed directly by the address, with no
							// separator.
							handler.sendMessage(handler.obtainMessage(100, Time
									+ stringBuffer.toString()));
						}
					}
				}).start();
			} else {
				// The error code and text are logged and shown as a toast. Setting the label to
				// "定位失败" also makes a tap on it do nothing.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
				add.setText("定位失败");
				ToastUtil.showToast(NewCustomer_VisitAcitvity.this,
						errText);
			}
		}
	}

	public void activat() {
		// The null check means the client is built and started only once per instance, even if
		// this is called again.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Called again at 554, because the options changed after this first call are applied
			// only by passing the option object again.
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setNeedAddress(true);
			// Positioning runs continuously, every 6000 ms, with mock locations refused, until an
			// exit path or onDestroy stops it.
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			mLocationOption.setInterval(6000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void onModelMessage(Object obj, String where) {
		// Only the "040201" reply is handled; it clears Bimp's selection before the screen closes.
		if (where.equals("040201")) {
			ToastUtil.showToast(NewCustomer_VisitAcitvity.this, "上传成功！");
			Bimp.reSet();
			if (Customer_VisitActivity.rule == null) {
				if (!Unique_id.equals("") && !client_id.equals("")) {
					Data.getInstance().getMdb()
							.deleteCustomer_Visit(Unique_id);
				} else {
					if (follow_positio.equals("2")) {
						Data.getInstance().getMdb()
								.deleteCustomer_Visit(Unique_id);
					}
				}
			}else if("2".equals(Customer_VisitActivity.rule)){
				Data.getInstance().getMdb()
						.deleteCustomer_Visit(Unique_id);
			}
			finish();
			// Also closes the AddFollowuptheway screen if one is still alive.
			if (AddFollowuptheway.instance != null) {
				AddFollowuptheway.instance.finish();
			}
			if (null != mListener) {
				mListener = null;
			}
			if (null != mlocationClient) {
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
			mlocationClient = null;
		}
	}

	@Override
	public void onModelErrorMessage(Object obj, String where, String resp_code) {
		// The parent handling runs first; a toast is then added only for "040201" failures.
		super.onModelErrorMessage(obj, where, resp_code);
		if (where.equals("040201")) {
			ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
		}
	}
}
