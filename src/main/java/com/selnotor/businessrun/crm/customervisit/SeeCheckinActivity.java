/*
 * Records a customer visit check-in with the current location as its address. onCreate starts
 * continuous AMap location, and each successful fix is reverse-geocoded on a background thread
 * into an address string, which is posted to the handler for display and stored in stringBuffer.
 * The customer comes from the launching intent, from SelectClientActivity's result, or from
 * ClientSeek's static fields on restart. Sign-in needs both a customer id and at least one
 * geocoded address. It then writes one visit row to the local database and releases the location
 * client before the screen closes.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.AddFollowuptheway;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class SeeCheckinActivity extends Activity implements OnClickListener,
        AMapLocationListener {
    /**
     * Customer name saved with the visit and shown in clientsname; set from the intent, the picker
     * result or ClientSeek.
     */
    String clienteNAME;
    /**
     * Null until the first reverse geocode succeeds, so both click handlers use it as the "address
     * available" check.
     */
    StringBuffer stringBuffer;
    /**
     * Generated once in onCreate, so the visit written by sign-in carries the id made when the
     * screen opened.
     */
    String UuID;
    private TextView add;
    private TextView clientsname;// 客户名称

    /**
     * Time the screen opened, as yyyy-MM-dd HH:mm:ss, stored as the visit's time rather than the
     * time of the fix.
     */
    String currenttime;

    /**
     * Time of the latest successful fix as month-day hour:minute; it is prefixed to the address
     * for display, for the map screen and in the stored record.
     */
    String Time;
    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    /**
     * Built on the main thread, so message 100 lets the geocoding thread set the address label
     * safely on the UI thread; any other message is ignored.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    add.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Non-empty only when the intent carries clientele_follow_log_position_time; the customer then
     * comes from the intent and the picker row is hidden.
     */
    private String follow_positio = "";

    /**
     * An empty string means no customer is chosen and sign-in refuses; when set it must be a
     * decimal integer because sign-in parses it with Integer.valueOf.
     */
    String clienteID = "";
    /**
     * Customer location text passed through unchanged as the last column of the visit row.
     */
    private String Clientele_gps = "";// 客户地址信息

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seecheckin);

        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        currenttime = formate.format(curDate);

        UUID.randomUUID();

        UuID = UUID.randomUUID().toString();

        // 添加客户拜访
        Bundle bundle = getIntent().getExtras();
        // Id and name are read only alongside that key; otherwise clienteID stays empty and the
        // user must pick a customer.
        if (bundle != null
                && bundle.containsKey("clientele_follow_log_position_time")) {
            follow_positio = bundle
                    .getString("clientele_follow_log_position_time");

            clienteID = bundle.getString("clientele_id");
            clienteNAME = bundle.getString("clientele_name");
        }
        // Location is requested before the views are looked up; the label is written only from
        // later location callbacks.
        activat();
        Init();
    }

    private void Init() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        clientsname = (TextView) findViewById(R.id.clientsname);
        add = (TextView) findViewById(R.id.add);
        RelativeLayout clientlinlayout = (RelativeLayout) findViewById(R.id.clientlinlayout);
        clientlinlayout.setOnClickListener(this);
        // With a preset customer the picker row is removed so the choice cannot be changed here.
        if (!follow_positio.equals("")) {
            clientlinlayout.setVisibility(View.GONE);
        }
        Button signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(this);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String addText = add.getText().toString();
                // Opens the map only once an address exists and the label shows neither the "定位中"
                // text nor the failure text set in onLocationChanged.
                if (!addText.equals("定位中") && !addText.equals("定位失败") && stringBuffer != null) {
                    Intent intent = new Intent(SeeCheckinActivity.this,
                            NewOfCustomerMap.class);
                    intent.putExtra("Time", Time);
                    // Coordinates come from the client's last known location, which may be a newer
                    // fix than the one the shown address was built from.
                    intent.putExtra("Latitud", mlocationClient.getLastKnownLocation().getLatitude());
                    intent.putExtra("Longitude", mlocationClient.getLastKnownLocation().getLongitude());
                    intent.putExtra("add", stringBuffer.toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                // Stops and destroys the location client before finishing; onDestroy repeats this,
                // and its null check then skips the work.
                mListener = null;
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                }
                mlocationClient = null;
                finish();
                break;
            case R.id.clientlinlayout:
                // Request code 0 is not checked later; onActivityResult reacts only to result code
                // 101.
                Intent intent = new Intent(this, SelectClientActivity.class);
                this.startActivityForResult(intent, 0);
                break;
            case R.id.signin:
                // Checks in order: a customer is chosen, then an address exists; each missing one
                // shows its own toast.
                if (!clienteID.equals("")) {
                    if (stringBuffer != null) {
                        // Without account info no row is written, but the screen still finishes
                        // and location still stops.
                        if (Data.getInstance().getAccount_info() != null) {
                            Data.getInstance().getMdb()
                                    .insertCustomer_Visit(
                                            UuID,
                                            Data.getInstance()
                                                    .getAccount_info()
                                                    .getM_user_id(),
                                            Integer.valueOf(clienteID),
                                            clienteNAME,
                                            Time
                                                    + stringBuffer.toString(),
                                            currenttime, Clientele_gps);
                        }
                        finish();
                        mListener = null;
                        if (mlocationClient != null) {
                            mlocationClient.stopLocation();
                            mlocationClient.onDestroy();
                        }
                        mlocationClient = null;
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "定位失败，请重新操作");
                    }
                    // Runs whenever a customer is chosen, including when the address is missing
                    // and nothing was saved.
                    if (AddFollowuptheway.instance != null) {
                        AddFollowuptheway.instance.finish();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请选择客户");
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Takes a customer left in ClientSeek's static fields when returning here, once. An empty
        // id there keeps the current choice.
        if (ClientSeek.clienteID.length() > 0) {
            clienteID = ClientSeek.clienteID;
            clienteNAME = ClientSeek.clienteNAME;
            clientsname.setText(ClientSeek.clienteNAME);
            Clientele_gps = ClientSeek.Clientele_gps;
            ClientSeek.clienteID = "";
        }

        super.onRestart();
    }

    /**
     * Called for every fix, about every 6 seconds; a null location is ignored and a non-zero error
     * code shows the failure text.
     */
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Time is set here, before the worker starts, so a non-null stringBuffer always
                // has a matching Time.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                java.util.Date date = new Date(amapLocation.getTime());
                Time = df.format(date);
                // 经过处理获取位置
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GeocodeSearch geocoderSearch;
                        geocoderSearch = new GeocodeSearch(SeeCheckinActivity.this);
                        // The field is read once so the null check and the calls below use the
                        // same reference; the worker exits if back, sign-in or onDestroy has
                        // already cleared it.
                        AMapLocationClient client = mlocationClient;
                        if (client == null) {
                            return;
                        }
                        // Geocodes the client's last known location rather than amapLocation
                        // itself.
                        LatLonPoint point = new LatLonPoint(client.getLastKnownLocation().getLatitude(), client.getLastKnownLocation().getLongitude());
                        RegeocodeQuery query = new
                                RegeocodeQuery(point, 1000, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = null;
                        try {
                            // This is a blocking network call, hence the worker thread; on
                            // AMapException the address stays null and the previous buffer and
                            // label are kept.
                            regeocodeAddress = geocoderSearch.getFromLocation(query);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        if (regeocodeAddress != null) {
                            // A new buffer for each fix, assigned to the field once complete. The
                            // click handlers read whichever buffer was assigned last.
                            StringBuffer stringBuffer = new StringBuffer();
                            String area = regeocodeAddress.getProvince();//省或直辖市
                            String loc = regeocodeAddress.getCity();//地级市
                            String subLoc = regeocodeAddress.getDistrict();//区或县或县级市
                            String ts = regeocodeAddress.getTownship();//乡镇
                            String thf = null;//道路
                            List<RegeocodeRoad> regeocodeRoads = regeocodeAddress.getRoads();
                            // Only the first road is used; an empty or null list leaves thf null.
                            if (regeocodeRoads != null && regeocodeRoads.size() > 0) {
                                RegeocodeRoad regeocodeRoad = regeocodeRoads.get(0);
                                if (regeocodeRoad != null) {
                                    thf = regeocodeRoad.getName();
                                }
                            }
                            String subthf = null;//门牌号
                            StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                            if (streetNumber!=null){
                                subthf = streetNumber.getNumber();
                            }
                            String fn = regeocodeAddress.getBuilding();//标志性建筑,当道路为null时显示
                            if (area!=null){
                                stringBuffer.append(area);
                            }
                            // The city is skipped when it equals the province, so a name that is
                            // both is not written twice.
                            if (loc!=null&&!loc.equals(area)) {
                                stringBuffer.append(loc);
                            }
                            if (subLoc!=null){
                                stringBuffer.append(subLoc);
                            }
                            if (ts!=null){
                                stringBuffer.append(ts);
                            }
                            if (thf!=null){
                                stringBuffer.append(thf);
                            }
                            if (subthf!=null){
                                stringBuffer.append(subthf);
                            }
                            // The building name, with "附近" appended, is a fallback only when
                            // neither road nor street number is known, and only if it differs from
                            // the district.
                            if (thf==null&&subthf==null&&fn!=null&&!fn.equals(subLoc)){
                                stringBuffer.append(fn+"附近");
                            }
                            // Assigned only after the buffer is fully built, so readers never see
                            // a partial address.
                            SeeCheckinActivity.this.stringBuffer = stringBuffer;
                            handler.sendMessage(handler.obtainMessage(100, Time
                                    + stringBuffer.toString()));
                        }
                    }
                }).start();
            } else {
                // The message includes the SDK error code and info; it is logged, set as the label
                // text and shown as a toast.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                add.setText("定位失败");
                ToastUtil.showToast(this, errText);
            }
        }
    }

    /**
     * Creates and starts the client only once; later calls do nothing while it exists. Options
     * request high accuracy, an address, repeated fixes every 6000 ms and no mock locations.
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
            // The option object is applied again below after all settings are filled, so that
            // second call carries the full configuration.
            mlocationClient.setLocationOption(mLocationOption);

            // 返回地址信息
            mLocationOption.setNeedAddress(true);
            // 持续定位
            mLocationOption.setOnceLocation(false);
            // 主动刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // 是否开启模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(6000);
            // 给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same release as in the back and sign-in paths; the null check skips it when one of them
        // already ran.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 changes the customer; any other result, such as a cancel, keeps the
        // current choice.
        switch (resultCode) {
            case 101:
                clienteID = data.getExtras().getString("clienteID");
                clienteNAME = data.getExtras().getString("clienteNAME");
                clientsname.setText(data.getExtras().getString("clienteNAME"));
                Clientele_gps = data.getExtras().getString("Clientele_gps");

                break;

        }
    }

}
