/*
 * Abstract base activity that lets a subclass show a grid of images, add new ones from the camera
 * or an album screen, and upload them in a batch through QiniuUploadUitls. State is shared through
 * static Bimp collections: SelectBitmapFilePath holds the local paths waiting for upload,
 * UpTempBmp (indexed by upload tag) supplies the image added on success, AlreadySaveInNetBitmap
 * backs the grid, and AlreadySaveInNetName collects the returned names. A subclass calls
 * initGridView with its GridView. A picked image returns through onActivityResult, which starts
 * upLoadSelectBitmapFileToQiniu, and each upload callback counts through FileUrlSort until the
 * batch closes and onUpLoadBitmapsFinish runs through the handler. When the intent extra "status"
 * is not 0, onCreate first fetches existing network images, ending in onGetNetPictureComplete.
 */
package com.selnotor.businessrun.ImageTextMixed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnotor.businessrun.QiNiuUitls.QiniuUploadUitls;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.customervisit.util.DeleteImageActivity;
import com.selnotor.businessrun.crm.customervisit.util.FileUtils;
import com.selnotor.businessrun.crm.customervisit.util.PhotoAlbumActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public abstract class InsertAndEditImageActivity extends BaseActivity implements View.OnClickListener,QiniuUploadUitls.QiniuUploadUitlsListener,DialogInterface.OnCancelListener{
	public static final int SELECT_PICTURE = 0x0222;// 选择图片标记码
	public static final int TAKE_PICTURE = 0x0111;// 拍照标记码
	public static final int DELETE_PICTURE = 0x0333;// 删除某张图片
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private PopupWindows mPopupWindows;

	private String path;
	public static final int GET_NET_PICTURE_COMPLETE = 0x444;// 获取到网络图片的回调号
	public static final int UP_LOAD_BITMAPS_FINISH = 0x555;// 上传图片完毕
	/**
	 * Read from the intent extra "status" in onCreate. Any value other than 0 makes onCreate load
	 * existing images instead of resetting Bimp.
	 */
	private int CurActStatus = 0;//当前Activity的状态 0=新增状态
	/**
	 * Static, so it is shared by every instance. It is cleared by the handler, by onCreate in add
	 * mode and by onCancel.
	 */
	public static boolean getNetBitmapThreadRuning = false;//获取网络图片的线程是否在运行
	
	// 批量上传相关
	private int BatchUploadCurIndex = 0;
	/**
	 * Number of uploads started in the current batch. BatchUploadCurIndex counts the callbacks
	 * received and is -1 while no batch is active.
	 */
	private int BatchUploadCount = 0;
	private boolean getDetailsDataNetBitmapComplete = true;
	/**
	 * One slot per upload, filled in the order callbacks arrive rather than by tag. Slots stay
	 * null for uploads that fail.
	 */
	private String[] FileUrlArray = null;// 批量上传图片后的返回的内容
	/**
	 * The same stamp is passed to every upload in a batch. Callbacks carrying another stamp come
	 * from an earlier, cancelled batch and are ignored.
	 */
	private String CurUpLoadTimeStamp = null;//当前上传图片的时间戳
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity. This
	 * lets background loaders and upload callbacks hand results to UI code.
	 */
	protected Handler mGetBitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NET_PICTURE_COMPLETE:
				getDetailsDataNetBitmapComplete = true;
				getNetBitmapThreadRuning = false;
				PublicAPI.DismissWaitingDialog();
				// Bimp is reloaded before notifyDataSetChanged so the adapter sees the fetched
				// images.
				Bimp.reLoadDetailsBitmapsData();
				adapter.notifyDataSetChanged();
				onGetNetPictureComplete();// 获取到网络图片的回调
				break;
			case UP_LOAD_BITMAPS_FINISH:
				onUpLoadBitmapsFinish();
				break;
			default:
				break;
			}

		}
	};

	public void onGetNetPictureComplete() {
		// 获取网络图片完毕
	}

	public void onUpLoadBitmapsFinish() {
		// 上传图片完毕
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		PublicAPI.Camera(this);
		// Caps the picture count at six; onActivityResult checks new photos against this cap.
		Bimp.setBitmapMaxCount(6);
		setCurActStatus(getIntent().getIntExtra("status",0));
		QiniuUploadUitls.clearQINIUBitmapTempFile();
		if(getCurActStatus() == 0){
			getNetBitmapThreadRuning = false;
			getDetailsDataNetBitmapComplete = true;
			Bimp.reSet();//新增状态，清空数据
		}else{			
			getDetailsDataNetBitmap();
		}
	}
	/**
	 * 获取详情数据中的网络图片
	 */
	public void getDetailsDataNetBitmap(){
		getDetailsDataNetBitmapComplete = false;
		getNetBitmapThreadRuning = true;
		Bimp.getDetailsDataNetBitmap(mGetBitmapHandler);
		// The waiting dialog appears only when there are images to load. It is cancelable, with
		// this activity as the listener, so onCancel can abandon loading.
		if(Bimp.DetailsData_imagesList.size() > 0){
			PublicAPI.showCancelableWaitingDialog(this, "加载图片",this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}
	/**
	 * @Description: 图片选择部分相关布局初始化
	 */
	public void initGridView(GridView gridview) {
		if (gridview != null) {
			noScrollgridview = gridview;
			
			mPopupWindows = new PopupWindows(this, noScrollgridview,this);

			noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			adapter = new GridAdapter(this);
			noScrollgridview.setAdapter(adapter);
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The position one past the uploaded images opens the picker; every other
					// position opens the delete screen. For example, with 3 images, positions 0 to
					// 2 delete and position 3 adds.
					if (arg2 == Bimp.AlreadySaveInNetBitmap.size() ) {
						showPopupWindows();
					} else {
						showDeleteImage(arg2);
					}
				}
			});
			// Keeps Bimp's counter in step with the list already uploaded before the grid first
			// draws.
			Bimp.ALREADY_GET_BMP_COUNT = Bimp.AlreadySaveInNetBitmap.size();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * @Description: 弹出图片删除界面
	 */
	public void showDeleteImage(int index) {
		Intent it = new Intent(this, DeleteImageActivity.class);
		it.putExtra("ID", index);
		it.putExtra("status", getCurActStatus());
		startActivityForResult(it, DELETE_PICTURE);
	}
	/**
	 * @Description: 弹出图片选择相关选择框
	 */
	public void showPopupWindows() {
		// Hides the soft keyboard, then shows the popup anchored at the bottom of the grid.
		hideSoftInputFromWindow();
		// 弹出相关选择框
		mPopupWindows.showAtLocation(noScrollgridview, Gravity.BOTTOM, 0, 0);
	}
	
	public int getCurActStatus() {
		return CurActStatus;
	}

	public void setCurActStatus(int curActStatus) {
		CurActStatus = curActStatus;
	}
	public JSONArray getImagesJSONArray() {
		// Returns the shared static array itself, so callers also see names added by later
		// batches.
		return Bimp.AlreadySaveInNetName;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera://拍照
			photo();
			mPopupWindows.dismiss();
			break;
		case R.id.item_popupwindows_Photo://从相册选择
			PublicAPI.accredit(this);
			selectPicture();
			mPopupWindows.dismiss();
			break;
		case R.id.item_popupwindows_cancel://取消
			mPopupWindows.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 取消图片上传时调用
	 */
	public void CancelUpLoadSelectBitmapFileToQiniu(){
		addAlreadySaveInNetName();//将上传成功的图片文件名称记录，以便重新提交时正确提交数据
		// The reset sets the index to -1 and the array to null, so isUpLoadStatus turns false and
		// late callbacks from this batch are dropped.
		reSetUpLoadStatus();
	}
	public void addAlreadySaveInNetName(){
		// FileUrlArray is null when no batch is active. Empty slots, left by uploads that failed
		// or had not finished, are skipped.
		if(FileUrlArray != null ){
			for (int i = 0; i < FileUrlArray.length; i++) {					
				if(FileUrlArray[i] != null && FileUrlArray[i].length() > 0){
					Bimp.AlreadySaveInNetName.put(FileUrlArray[i]);
				}
			}
		}
	}
	/**
	 * 判断是否为可执行的上传状态
	 * @return
	 */
	protected boolean isUpLoadStatus(){
		// All five conditions must hold. After reSetUpLoadStatus the index is -1 and the array is
		// null, so this returns false.
		return Bimp.SelectBitmapFilePath.size() > 0 && Bimp.UpTempBmp.size() > 0 && BatchUploadCount > 0 && BatchUploadCurIndex != -1 && FileUrlArray != null;
	}
	/**
	 * 重置上传状态
	 */
	protected void reSetUpLoadStatus(){
		Bimp.SelectBitmapFilePath.clear();
		Bimp.UpTempBmp.clear();
		
		BatchUploadCount = 0;
		BatchUploadCurIndex = -1;
		FileUrlArray = null;
	}
	/**
	 * 上传图片本地图片至七牛
	 */
	protected void upLoadSelectBitmapFileToQiniu(){
		// With nothing selected, no upload starts and the grid is only refreshed.
		if (Bimp.SelectBitmapFilePath.size() > 0) {
			PublicAPI.showCancelableWaitingDialog(this, "正在上传图片...",this);
			Bimp.getUpLoadTempFilesAndBmp();
			// The count is taken after getUpLoadTempFilesAndBmp has run, so it matches the list
			// being uploaded.
			BatchUploadCount =  Bimp.SelectBitmapFilePath.size();
			FileUrlArray = new String[BatchUploadCount];
			BatchUploadCurIndex = 0;
			// Seventeen digits, down to milliseconds, so two batches started in different
			// milliseconds get different stamps.
			CurUpLoadTimeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());// 当前上传图片的时间戳
			for (int i = 0; i < Bimp.SelectBitmapFilePath.size(); i++) {
				// Each upload reads the compressed copy under FileUtils.SDPATH. Its tag is the
				// loop index as a string, which onSucess later uses to pick the UpTempBmp entry.
				String Str = getUpLoadCompressBitmapFilePath(Bimp.SelectBitmapFilePath.get(i));
				Bitmap bitmap = BitmapFactory.decodeFile(Str);
				QiniuUploadUitls.uploadBitmap(bitmap, this, i+"",CurUpLoadTimeStamp);
			}
			//对所有用于上传的压缩文件删除
			FileUtils.deleteDir();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	protected String getUpLoadCompressBitmapFilePath(String SourceFile){
		// Keeps the text between the last slash and the last dot. For example,
		// ".../DCIM/img_01.jpg" gives "img_01", which becomes SDPATH + "img_01.JPEG".
		String Str = SourceFile.substring(SourceFile.lastIndexOf("/") + 1, SourceFile.lastIndexOf("."));
		return FileUtils.SDPATH + Str + ".JPEG";
	}
	public void selectPicture() {
		Intent it = new Intent(this, PhotoAlbumActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("pubsort", true);
		it.putExtras(bundle);
		startActivityForResult(it, SELECT_PICTURE);
	}
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named after the current time in milliseconds and placed at the root of
		// external storage.
		File file = new File(Environment.getExternalStorageDirectory(), String
				.valueOf(System.currentTimeMillis()) + ".jpg");
		// The path is kept in a field and saved in onSaveInstanceState, so it survives the
		// activity being recreated while the camera runs.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:	
				// Both lists must be under the cap. With a cap of 6 and 6 images already uploaded,
				// only a toast is shown.
				if (Bimp.AlreadySaveInNetBitmap.size() < Bimp.getBitmapMaxCount()
						&&Bimp.SelectBitmapFilePath.size() < Bimp.getBitmapMaxCount()) {// 判断图片数量
					Bimp.SelectBitmapFilePath.add(path);//存储图片本地存储路径
					upLoadSelectBitmapFileToQiniu();// 上传图片本地图片至七牛
				}else{
					ToastUtil.showToast(this, "最多选择"+ Bimp.getBitmapMaxCount() +"张图片");
				}
				break;
			case SELECT_PICTURE:
				// No count check is made here; whatever SelectBitmapFilePath holds is uploaded.
				PublicAPI.DismissWaitingDialog();
				upLoadSelectBitmapFileToQiniu();// 上传图片本地图片至七牛
				break;
			case DELETE_PICTURE:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	public GridAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Synchronized so counts from concurrent upload callbacks are not lost. The batch closes only
	 * when every started upload has reported back, success or error.
	 */
	public synchronized void FileUrlSort(){
		// For example, a batch of 3 closes on the third callback: names are recorded, state is
		// reset, the dialog is dismissed and UP_LOAD_BITMAPS_FINISH is posted.
		BatchUploadCurIndex ++;
		if(BatchUploadCurIndex == BatchUploadCount){
			addAlreadySaveInNetName();//将上传成功的图片文件名称记录，以便重新提交时正确提交数据
			reSetUpLoadStatus();
			PublicAPI.DismissWaitingDialog();
			mGetBitmapHandler.sendEmptyMessage(UP_LOAD_BITMAPS_FINISH);
		}
	}
	/**
	 * @Description: 上传成功后添加至列表
	 */
	private void addBmp(int tag){
		// The tag is an index into UpTempBmp, set from the loop position in
		// upLoadSelectBitmapFileToQiniu.
		Bimp.AlreadySaveInNetBitmap.add(Bimp.UpTempBmp.get(tag));
		adapter.notifyDataSetChanged();
	}
	/*************************************以下为七牛上传监听**************************************************/
	@Override
	public void onSucess(String fileUrl, String tag,String UpLoadTimeStamp) {
		// Drops the callback when no batch is active or when the stamp belongs to another batch.
		if (!isUpLoadStatus() || CurUpLoadTimeStamp == null || CurUpLoadTimeStamp.length() == 0 || !UpLoadTimeStamp.equals(CurUpLoadTimeStamp)) {
			return;
		}
		int index = Integer.parseInt(tag);
		// Stored at the current callback count, so the array order follows completion order.
		FileUrlArray[BatchUploadCurIndex] = new String(fileUrl);
		addBmp(index);//添加至列表
		FileUrlSort();//验证是否批量上传所有图片完毕
	}
	@Override
	public void onError(int errorCode, String msg, String tag,String UpLoadTimeStamp) {
		// The dialog is dismissed on any error, even while other uploads in the batch are still
		// running.
		PublicAPI.DismissWaitingDialog();
		// A failed upload counts too, so the batch still closes (its image is not added).
		if (isUpLoadStatus() && UpLoadTimeStamp.equals(CurUpLoadTimeStamp)) {
			FileUrlSort();
		}
	}
	@Override
	public void onProgress(int progress, String tag,String UpLoadTimeStamp) {
		
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		// Both waiting dialogs use this listener. It stops the network image load if one is
		// running, and in every case records the names uploaded so far and resets the batch.
		if(!getDetailsDataNetBitmapComplete && getNetBitmapThreadRuning){
			getNetBitmapThreadRuning = false;
			getDetailsDataNetBitmapComplete = true;
		}
		CancelUpLoadSelectBitmapFileToQiniu();
	}
}
