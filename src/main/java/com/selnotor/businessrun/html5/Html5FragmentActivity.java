/*
 * Hosts an HTML5 fragment built on a Crosswalk XWalkView and carries out native requests for it.
 * Callers post message codes to the shared Handler, which opens date pickers, the scanner, the
 * picture source dialog, share and SMS screens, or toggles the waiting dialog. Results come back
 * through onActivityResult, the upload listener and the date listener, and are passed to the
 * fragment. CurFragmentIndex decides whether activity results and back presses go to the HTML5
 * side. applyFragment must be set before any message, lifecycle callback or result arrives,
 * because most of these paths dereference it.
 */
package com.selnotor.businessrun.html5;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import com.selnotor.businessrun.QiNiuUitls.QiniuUploadUitls;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.supplier.NewlySupplier;
import com.selnotor.businessrun.fragment.BasicFragment;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.scan.zxing.activity.CaptureActivity;
import com.selnotor.businessrun.umeng.UmengShareActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xwalk.core.XWalkView;

public class Html5FragmentActivity extends UmengShareActivity implements
		DatePickerFragment.OnDatePickerListener,
QiniuUploadUitls.QiniuUploadUitlsListener {  

	/**
	 * Handler message codes. SCAN also serves as the request code for the scanner, so
	 * onActivityResult matches the same value.
	 */
	public static final int SHOW_DATE_PICKER_DIALOG = 6;
	public static final String PHONE_NUMBER = "phone_number";
	public static final String SMS_BODY = "sms_body";
	public static final int GET_DOMAIN_NAME = 12;
	public static final int SEND_SMS = 11;
	public static final int SCAN = 5;
	private ProgressBar pbProgress;
	private Html5Fragment applyFragment;

	/**
	 * Callers on other threads can post a code here. The Handler was created with the no-argument
	 * constructor while the activity was built on the main thread, so handleMessage runs on the
	 * main thread.
	 */
	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	View Lv_Navigation_RadioGroup;

	public Handler getHandler() {
		return handler;
	}

  private int CurFragmentIndex;
	public XWalkView getXwalkView() {
		return applyFragment.getXwalkView();
	}

	private BasicFragment basicfragment;

	
	public void sendSMS(String PhoneNumber,String smsBody)
	{
		Uri smsToUri = Uri.parse("smsto:" + PhoneNumber);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}
	/***
	 * 弹出日期选择框
	 * @param defaultDate :默认日期，格式为 年-月-日
	 */
	 public void showDateTimePicKDialog(String defaultDate) {  
		 // Expects three dash-separated integers. Fewer parts throw ArrayIndexOutOfBoundsException
		 // and non-digits throw NumberFormatException. The month value is passed to
		 // DatePickerFragment unchanged.
		 String [] Date = defaultDate.split("-");
		 
		 DatePickerFragment datePicker = new DatePickerFragment(this,
				 Integer.parseInt(Date[0]),Integer.parseInt(Date[1]),Integer.parseInt(Date[2]));
		 datePicker.show(getFragmentManager(), "datePicker");
	    }  
	 
  		/**
  		 * Dispatches each native request by msg.what. Codes without a case are ignored.
  		 */
  		private Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BACK:
				// A false return from goBackward means the page has no history left to go back to,
				// so the fragment finishes instead.
				if (!applyFragment.goBackward()) {
					applyFragment.finish();
				}
				break;
				
			case FINISH:
				applyFragment.finish();
				break;
			case DISMISS_WAITING_DIALOG_AND_SWITCH_UI_TO_HTML5:	
				PublicAPI.DismissWaitingDialog();
				applyFragment.switchUIToH5();
				break;
			
			case SHOW_WAITING_DIALOG:
				PublicAPI.showWaitingDialog(Html5FragmentActivity.this, "正在加载...");
				break;
			case DISMISS_WAITING_DIALOG:
				PublicAPI.DismissWaitingDialog();
				break;
			case SCAN:
				scan();
				break;
			case SHOW_DATE_PICKER_DIALOG:
				// The caller must put the default date string in msg.obj, or the cast and split
				// fail.
				showDateTimePicKDialog((String)msg.obj);
				break;
			
			case UP_LOAD_ONE_PIC:
				showPicturePicker(Html5FragmentActivity.this);
				break;
			case SHARE:
				Bundle data = msg.getData();
		    	// When no title is present, the text is sent as both the title and the body.
		    	if(data.getString("title")!=null)
		    	{
		    		ShareAction(data.getString("platform"),data.getString("title"),data.
		    				getString("text"),data.getString("image_url"),data.getString("url"));
		    	} else{
		    		ShareAction(data.getString("platform"),data.getString("text"),data.
		    				getString("text"),data.getString("image_url"),data.getString("url"));
		    	}
		    	
		    	 break;
			
			case SEND_SMS: 
				Bundle data1 = msg.getData();
				sendSMS(data1.getString("phone_number"),
						data1.getString("sms_body"));
				break;
			case GET_DOMAIN_NAME:
				applyFragment.sendDomainName("server.example");
				break;
				
			}
		}
		};

		/**
		 * Probes by opening and then releasing the default camera. A missing camera (open returns
		 * null) or any exception, such as the camera being in use, yields false.
		 */
		public boolean isCameraPermission() {
		     boolean isOpen = false;
		     try {
		          Camera.open().release();
		          isOpen = true;
		     } catch (Exception e) {
		    	 isOpen = false;
		     }
		     return isOpen;
		}
	public void scan() {
		 PublicAPI.accredit(this);
		 Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		 // The result comes back with requestCode SCAN, and the code is read from the "result"
		 // extra.
		 startActivityForResult(openCameraIntent, SCAN);
	   }
	public void addSupplier() {
		Intent supplierIntent = new Intent(this, NewlySupplier.class);
		// ADDSUPPLIER has no case in onActivityResult, so when the index is 2 its result is only
		// forwarded to the XWalkView.
		startActivityForResult(supplierIntent, ADDSUPPLIER);
	}
	public void clipData(String dataStr) {
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip = ClipData.newPlainText("text",dataStr);
        myClipboard.setPrimaryClip(myClip);
	}
	public void showPicturePicker(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                         switch (which){
                                 case 0:
                                	
			        					try{ 
			        						PublicAPI.accredit(Html5FragmentActivity.this);
			        						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//android.media.action.IMAGE_CAPTURE  
			        						// The photo is written to image.jpg in the external
			        						// storage root, the same path TAKE_PICTURE decodes.
			        						// Each capture overwrites the previous file.
			        						Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));  
			        						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
			        						// The literal 0 must stay equal to TAKE_PICTURE.
			        						startActivityForResult(openCameraIntent, 0);
			        					}catch(Exception ex){  
			        						ToastUtil.showToast(Html5FragmentActivity.this, "请给予应用程序访问摄像头权限");
			        						ex.printStackTrace();
			        					}
                                        break;
                                 case 1:
                                	 try{    
                                		    Intent openAlbumIntent =new Intent(Intent.ACTION_GET_CONTENT); 
                         					openAlbumIntent.setType("image/*");

                                		 	// The literal 1 must stay equal to CHOOSE_PICTURE.
                                		 	startActivityForResult(openAlbumIntent, 1);
                         					}catch(Exception ex){  
                         						ToastUtil.showToast(Html5FragmentActivity.this, "请给予应用程序访问相册权限");
                         						ex.printStackTrace();
                         					}
                                         break;
                         }
                 }
         });
        builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getXwalkView() != null) {
			// Stops the page's JavaScript timers while the activity is in the background. onResume
			// restarts them.
			getXwalkView().pauseTimers();
			getXwalkView().onHide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getXwalkView() != null) {
			getXwalkView().resumeTimers();
			getXwalkView().onShow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getXwalkView() != null) {
			getXwalkView().onDestroy();
		}
	}

	/**
	 * These values must match the literal request codes used in showPicturePicker.
	 */
	private final static int TAKE_PICTURE = 0;  
	private static final int SCALE = 3;
  private static final int CHOOSE_PICTURE = 1;  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped entirely, including those meant for the
		// XWalkView.
		if (resultCode == RESULT_OK) {
			// Index 2 routes results to the HTML5 fragment. The basic fragment (index 3) starts its
			// pictures itself, so FragmentActivity already hands it the result.
			if (CurFragmentIndex == 2) {
		        switch (requestCode){  
		        case TAKE_PICTURE: 
		        	BitmapFactory.Options options = new BitmapFactory.Options();
		        	// Asks the decoder to subsample by SCALE, so each dimension shrinks by about
		        	// that factor. BitmapFactory may round the value down to a power of two.
		        	options.inSampleSize = SCALE;
		        	Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +"/image.jpg", options);
				   	// If decoding returns null because the file is missing or unreadable, the
				   	// upload is skipped and no waiting dialog is opened.
				   	if(bitmap!=null)
				   	{
				   		PublicAPI.showWaitingDialog(Html5FragmentActivity.this,"正在上传图片");
				   		QiniuUploadUitls.uploadBitmap(bitmap,Html5FragmentActivity.this);
				   	}
		        	// Returning here means the XWalkView never sees this result.
		        	return;
		        case CHOOSE_PICTURE: 
			    	   ContentResolver resolver = this.getContentResolver();  
			    	    //照片的原始资源地址  
			    	    Uri originalUri = data.getData();
			    	      try {  
			    	          Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);  
			    	          if(photo!=null)
			    	          {	
			    	        	PublicAPI.showWaitingDialog(Html5FragmentActivity.this,"正在上传图片"); 
				   				QiniuUploadUitls.uploadBitmap(photo,Html5FragmentActivity.this);
				   				
			    	          }
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}    
			
		          	// Unlike the other cases, break lets the album result also reach the XWalkView
		          	// below.
		          	break;  
		        case SCAN :
					// The scanner result must carry extras. Without them, getExtras returns null
					// and this line throws.
					String scanResult = data.getExtras().getString("result");
					applyFragment.sendScanResult(scanResult);
					return;
			
           	}   
				// Reached for CHOOSE_PICTURE and for request codes without a case, such as
				// ADDSUPPLIER.
				if (getXwalkView() != null) {
					getXwalkView().onActivityResult(requestCode,
							resultCode, data);
				}
				
			}

		}
		
	}

   @Override  
	 protected void onNewIntent(Intent intent) {
			if (getXwalkView() != null) {
				getXwalkView().onNewIntent(intent);
			}
	 }
    
   
    public String getToken(){
    	SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Returns an empty string when no token has been stored.
		return (sp.getString("TOKEN", ""));
    }
    
    public String getTokenPhone(){
    	// Throws if Data has no account info yet.
    	return Data.getInstance().getAccount_info().phone;
    }
    
    public String getAPP_Server()
    {
    	return "https://server.example/app.php?r=app/index";
    }
    
    
	/**
	 * Must run before any upload callback or back-key release. The upload callbacks use
	 * pbProgress, and onKeyUp uses Lv_Navigation_RadioGroup.
	 */
	public void initView() {
		Lv_Navigation_RadioGroup = findViewById(R.id.Lv_Navigation_RadioGroup);
		pbProgress = (ProgressBar)findViewById(R.id.pb_progress);
	}
	@Override
	public void onSucess(String fileUrl,String tag ,String UpLoadTimeStamp) {
		PublicAPI.DismissWaitingDialog();
		pbProgress.setVisibility(View.GONE);
		ToastUtil.showToast(Data.getInstance().getApplicationContext(), "上传图片成功!");
		applyFragment.onSucess(fileUrl);
	}
	@Override
	public void onProgress(int progress,String tag,String UpLoadTimeStamp) {
		// The bar appears on the first progress value. onSucess and onError hide it again.
		if (pbProgress.getVisibility() != View.VISIBLE) {
			pbProgress.setVisibility(View.VISIBLE);
		}
		pbProgress.setProgress(progress);
		applyFragment.onProgress(progress);
	}
	@Override
	public void onError(int errorCode, String msg,String tag ,String UpLoadTimeStamp) {
		PublicAPI.DismissWaitingDialog();
		pbProgress.setVisibility(View.GONE);
		ToastUtil.showToast(Data.getInstance().getApplicationContext(), "errorCode="
				+ errorCode + ",msg=" + msg);
		applyFragment.onError(errorCode, msg);
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months count from zero, hence the +1. No zero padding is added, so
		// monthOfYear 2 with day 5 produces "-3-5", not "-03-05".
		applyFragment.sendDateSet( year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bReturn;
		// On the HTML5 screen, a visible navigation bar means the top level, so back offers to
		// exit. Otherwise the fragment handles back itself and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && CurFragmentIndex == 2) {
			if (Lv_Navigation_RadioGroup.getVisibility() == View.VISIBLE) {
				PublicAPI.showExitAppDialog(Html5FragmentActivity.this);
				bReturn = super.onKeyUp(keyCode, event);
			}
			else
			{
				applyFragment.onBackKeyUp();
				bReturn = true;
			}
			}
		else if(keyCode == KeyEvent.KEYCODE_BACK){
			PublicAPI.showExitAppDialog(Html5FragmentActivity.this);
			bReturn = super.onKeyUp(keyCode, event);
			}
		else
		{
			bReturn = super.onKeyUp(keyCode, event);
		}
		return bReturn;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key-down, so back is acted on only in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public Html5Fragment getApplyFragment() {
		return applyFragment;
	}

	public void setApplyFragment(Html5Fragment applyFragment) {
		this.applyFragment = applyFragment;
	}

	public static final int BACK = 1;
	public static final int FINISH = 2;
	public static final int SHOW_WAITING_DIALOG = 3;
	public static final int DISMISS_WAITING_DIALOG = 4;
	public static final int ADDSUPPLIER = 10;
	public static final int SHARE = 9;
	public static final int DISMISS_WAITING_DIALOG_AND_SWITCH_UI_TO_HTML5 = 8;
	public static final int UP_LOAD_ONE_PIC = 7;
	
	public int getCurFragmentIndex() {
		return CurFragmentIndex;
	}

	/**
	 * Index 2 marks the HTML5 fragment as current. Only then are activity results and back presses
	 * routed to it.
	 */
	public void setCurFragmentIndex(int curFragmentIndex) {
		CurFragmentIndex = curFragmentIndex;
	}

	public BasicFragment getBasicfragment() {
		return basicfragment;
	}

	public void setBasicfragment(BasicFragment basicfragment) {
		this.basicfragment = basicfragment;
	}
}
