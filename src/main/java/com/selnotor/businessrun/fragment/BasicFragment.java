/*
 * Shows the signed-in user's profile screen. It fills in name, department and app version from
 * cached account data, then refreshes them and the avatar from the server. From here the user can
 * open settings pages, check for updates, log out, or replace the avatar with a camera shot or a
 * gallery image. Network work runs through HttpUtil callbacks or a background thread, and results
 * reach the UI as numbered messages to one Handler, which shows or closes the waiting dialog,
 * shows errors, draws the avatar or goes to the login screen. Each request body is first built
 * into a field (json or jsonString) and then read by the sending method.
 */
package com.selnotor.businessrun.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clazz.BulrManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.entity.TypeEntity;
import com.selnotor.businessrun.fondation.AboutPrepActivity;
import com.selnotor.businessrun.fondation.Personal_SettingsActivity;
import com.selnotor.businessrun.fondation.SetCompanyActivity;
import com.selnotor.businessrun.html5.Html5Fragment;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.DownLoadManager;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ImageTools;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.UploadUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础界面
 */
public class BasicFragment extends Html5Fragment implements View.OnClickListener {
	/**
	 * Records which picker item was chosen, 0 for camera and 1 for album, matching TAKE_PICTURE
	 * and CHOOSE_PICTURE; onActivityResult branches on this value rather than on requestCode.
	 */
	private int picType = 0;
	private CircleImageView iv_head_img;
	/**
	 * Set in onActivityResult just before postparameter runs, and read by the upload thread as the
	 * image part of the form.
	 */
	File file = null;// 上传图片
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Images wider than 300 px are shrunk by this divisor on each side, e.g. 1200x900 becomes
	 * 400x300.
	 */
	private static final int SCALE = 3;// 照片缩小比例
	/**
	 * Holds the package versionName, filled in onCreateView; it is shown as "V" plus the value and
	 * sent as ver_id when checking for updates.
	 */
	static String versionCode;// 版本编号
	/**
	 * Built in postparameter on the UI thread and then read by the upload thread it starts.
	 */
	Map<String, String> params;// 上传头像参数
	/**
	 * Set by the profile reply in postSample and read when message 103 is handled, so 103 is sent
	 * only after it is assigned and found non-null.
	 */
	private CompanyPerson dtt;// 头像请求数据实体类
	private TextView nametext, departmenttext;// 姓名和部门
	private TextView versionid;// 版本编号显示文本
	/**
	 * Opened on the "userInfo" preferences file; a successful logout blanks its PASSWORD entry.
	 */
	private SharedPreferences sp;// 用于存储自动登录密码
	private ImageView replace_background;// 背景图片 

	
	/**
	 * 处理消息
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.DismissWaitingDialog();
				PublicAPI.showInfoDialog(getActivity(),
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(getActivity(), "正在请求...");
				break;
			case 102:// 关闭进度条
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// The avatar path from the server is appended to a fixed CDN prefix to form the
				// image URL.
				Data.mImageLoader.DisplayImage(
						"http://cdn.example/"
								+ dtt.getAvatar(), iv_head_img, false);
				nametext.setText(dtt.getReal_name());
				departmenttext.setText(dtt.getDepartment_name());
				break;
			case 104:
				// Fetches the profile again after a successful upload, so the avatar shown comes
				// from the server's record.
				postSample();
				ToastUtil.showToast(getActivity(),
						"头像上传成功！");
				break;
			case 105:
				ToastUtil.showToast(getActivity(),
						"上传失败！");
				break;
			case 106:
				// Reached only after the server accepts the logout request in postexit.
				MainFragmentActivity.instanceManage.finish();
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.basicfragment, null);
		// Registers the host activity with Data; onDestroy passes the same activity to
		// Data.removeActivity.
		Data.activityLists.add(getActivity());
		iv_head_img = (CircleImageView) mainView.findViewById(R.id.iv_head_img);
		// Sends the profile request right away; its reply updates the avatar, name and department
		// later through message 103.
		postSample();
		try {
			// If the package lookup throws, the exception is only printed and versionCode keeps
			// whatever value it already had.
			versionCode=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);// 存储自动登录密码
		PublicAPI.accredit(getActivity());
		replace_background=(ImageView) mainView.findViewById(R.id.replace_background);
		nametext=(TextView) mainView.findViewById(R.id.nametext);
		departmenttext=(TextView) mainView.findViewById(R.id.departmenttext);
		versionid=(TextView) mainView.findViewById(R.id.versionid);
		TextView setbtn=(TextView) mainView.findViewById(R.id.setbtn);
		LinearLayout companyset=(LinearLayout) mainView.findViewById(R.id.companyset);
		LinearLayout systemset=(LinearLayout) mainView.findViewById(R.id.systemset);
		LinearLayout about=(LinearLayout) mainView.findViewById(R.id.about);
		LinearLayout update=(LinearLayout) mainView.findViewById(R.id.update);
		RelativeLayout exit=(RelativeLayout) mainView.findViewById(R.id.exit);
		iv_head_img.setOnClickListener(this);
		setbtn.setOnClickListener(this);
		companyset.setOnClickListener(this);
		systemset.setOnClickListener(this);
		about.setOnClickListener(this);
		update.setOnClickListener(this);
		exit.setOnClickListener(this);
		// Shows the cached account values at once, so the screen is filled before the server reply
		// arrives.
		nametext.setText(Data.getInstance().getAccount_info().real_name);
		departmenttext.setText(Data.getInstance().getAccount_info().department_name);
		versionid.setText("V"+versionCode);//初始化版本编号
		return mainView;
	}

	/**模糊图片*/
	public void Bulrimg(Bitmap mBitmap) {  
		// Works on a mutable copy because setPixels needs a mutable bitmap; the source bitmap is
		// not changed.
		Bitmap bitmap = mBitmap.copy(mBitmap.getConfig(), true);  
        int w = bitmap.getWidth();  
        int h = bitmap.getHeight();  
        // One int per pixel, read row by row with a stride of w; e.g. a 100x50 bitmap fills 5000
        // entries.
        int[] pix = new int[w * h];  
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);  
        int mRadius=80;  
        // The pixel array, size and radius 80 go to BulrManager.StackBlur, and the returned array
        // is written back over the whole copy.
        bitmap.setPixels(BulrManager.StackBlur(pix, w, h, mRadius), 0, w, 0, 0, w, h);  
        replace_background.setImageBitmap(bitmap);
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_img:
			// PublicAPI.Camera is called with the activity before the source dialog opens.
			PublicAPI.Camera(getActivity());
			showPicturePicker(getActivity());
			break;
		case R.id.setbtn://个人设置
			startActivity(new Intent(getActivity(),Personal_SettingsActivity.class));
			break;
		case R.id.companyset://公司设置
			startActivity(new Intent(getActivity(),SetCompanyActivity.class));
			break;
		case R.id.systemset://系统设置
			ToastUtil.showToast(getActivity(), "正在开发，敬请期待");
			break;
		case R.id.about://关于
			startActivity(new Intent(getActivity(),AboutPrepActivity.class));
			break;
		case R.id.update://版本更新
			// Builds the version request and sends it; the reply may start a download through
			// DownLoadManager.
			getversion_post();
			break;
		case R.id.exit://退出程序
			showMessgeDialog();
			break;
		}
	}
	/**
	 * Asks for confirmation before logging out.
	 */
	public void showMessgeDialog() {// 退出
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),  AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("退出");
		builder.setMessage("您确认要退出登录吗？");
		// The negative slot carries the confirm label and starts postexit; the positive slot
		// carries the cancel label and only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postexit();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();
	}
	
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,  AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// The item index given to the listener is 0 for camera and 1 for album, in the order of
		// this array.
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							picType = 0;
							try {
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full image to image.jpg on external
								// storage, and onActivityResult decodes that same path.
								Uri imageUri = Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"image.jpg"));
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(openCameraIntent,
										TAKE_PICTURE);
							} catch (Exception ex) {
								ToastUtil.showToast(getActivity(),
										"请给予应用程序访问摄像头权限");
								ex.printStackTrace();
							}
							break;
						case 1:
							picType = 1;
							try {
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								// The album reply carries the chosen image as a content URI in the
								// result intent's data.
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent,
										CHOOSE_PICTURE);
							} catch (Exception ex) {
								ToastUtil.showToast(getActivity(),
										"请给予应用程序访问相册权限");
								ex.printStackTrace();
							}
							break;
						}
					}
				});
		builder.create().show();
	}
	/**
	 * 用于传请求参数
	 */

	public void postparameter() {
		JSONObject requestJson = new JSONObject();// 请求参数的第一层
		JSONObject postContentJson = new JSONObject();// postcontent的json串
		JSONObject wrapperJson = new JSONObject();// 最外层的json串
		// This waiting dialog is closed by message 102, which the upload thread sends on every
		// outcome.
		PublicAPI.showWaitingDialog(getActivity(), "正在上传头像");
		try {
			requestJson.put("interface_number", "000011");// 接口编号
			requestJson.put("client_type", "android");// 请求终端
			postContentJson.put("token_phone", Data.getInstance()
							.getAccount_info().phone);
			postContentJson.put("token", PublicAPI.getToken(getActivity()));
			requestJson.put("post_content", postContentJson);
			wrapperJson.put("put_string", requestJson);

			/**
			 * 转换成Json
			 */
			String json = wrapperJson.getJSONObject("put_string")
					.toString();
			params = new HashMap<String, String>();
			params.put("post_string", json);
			/**
			 * 上传图片的操作
			 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (UploadUtil
								.uploadForm(
										params,
										"avatar",
										file,
										"",
										"https://api.example/app.php?r=app/index")
								.equals("200")) {
							handler.sendEmptyMessage(102);
							handler.sendEmptyMessage(104);
						} else {
							handler.sendEmptyMessage(102);
							handler.sendEmptyMessage(105);
						}

					} catch (IOException e) {
						handler.sendEmptyMessage(102);
						handler.sendEmptyMessage(105);
						e.printStackTrace();
					}
				}
			}).start();

		} catch (JSONException e) {
			// A JSON error ends the method here, before any upload thread is started.
			ToastUtil.showToast(getActivity(), "上传失败");
			e.printStackTrace();
		}

	}
	/**
	 * 对获得的图片进行上传
	 */
	 @Override
	    public void onActivityResult(int requestCode,int resultCode,Intent data){
	 
	        super.onActivityResult(requestCode, resultCode, data);
	        // Cancelled or failed picks change nothing and start no upload.
	        if(resultCode==getActivity().RESULT_OK) {
	            if(picType==TAKE_PICTURE) {
	                // Reads back the file the camera was told to write through EXTRA_OUTPUT.
	                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/image.jpg");
	                if (bitmap == null) {
	                	ToastUtil.showToast(getActivity(), "上传失败！");
	                	return;
	                }
	                // Only images wider than 300 px are scaled; a 300 px wide image is kept at
	                // full size.
	                if (bitmap != null && bitmap.getWidth() > 300) {
	                	Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
	    						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
	    				// The original is recycled once the scaled copy exists, because only the
	    				// copy is shown and saved.
	    				bitmap.recycle();
	    				iv_head_img.setImageBitmap(newBitmap);
	    				// The shown image is saved under the name "image", and file is then
	    				// pointed at image.png in the same directory for the upload.
	    				ImageTools.savePhotoToSDCard(newBitmap,
	    						Environment.getExternalStorageDirectory()
	    								.getAbsolutePath(), "image");
	    				file = new File(Environment.getExternalStorageDirectory()
	    						.getAbsolutePath() + "/" + "image"+ ".png");
	                } else {
						iv_head_img.setImageBitmap(bitmap);
						ImageTools.savePhotoToSDCard(bitmap,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath(), "image");
						file = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/" + "image" + ".png");
	                }  
	                // Runs only after file has been set on both size branches.
	                postparameter();//将图片上传至服务器		                
	            }else if(picType==CHOOSE_PICTURE){    
	                ContentResolver resolver = getActivity().getContentResolver();
	                // The content URI from the album result is decoded through the
	                // ContentResolver.
	                Uri originalUri = data.getData();        //获得图片的uri
	                try {
	                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);        //显得到bitmap图片
	                    if (photo == null) {
	                    	ToastUtil.showToast(getActivity(), "上传失败！");
	                    	return;
	                    }
	                    if (photo != null && photo.getWidth() > 300) {
	                        Bitmap newBitmap = ImageTools.zoomBitmap(photo,
									photo.getWidth() / SCALE, photo.getHeight() / SCALE);
							photo.recycle();
							iv_head_img.setImageBitmap(newBitmap);
							ImageTools.savePhotoToSDCard(newBitmap,
									Environment.getExternalStorageDirectory()
											.getAbsolutePath(), "image");
							file = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/" + "image" + ".png");
	                    } else {
							iv_head_img.setImageBitmap(photo);
							ImageTools.savePhotoToSDCard(photo, Environment
									.getExternalStorageDirectory()
									.getAbsolutePath(), "image");
							file = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/"
									+ "image" + ".png");
						}
	                    postparameter();//将图片上传至服务器		                
	                } catch (FileNotFoundException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
	/**
	 * Shared request body: getversion and exitjson write it, and getversion_post and postexit read
	 * it right after building it.
	 */
	String json=null;
	/**
	 * 准备提交版本数据json
	 */
	public void getversion() {
		JSONObject requestJson = new JSONObject();// 请求参数的第一层
		JSONObject wrapperJson = new JSONObject();
		JSONObject postContentJson = new JSONObject();// postcontent的json串
		try {
			requestJson.put("interface_number", "070402");// 接口编号
			requestJson.put("client_type", "android");// 请求终端
			
			postContentJson.put("token", PublicAPI.getToken(getActivity()));//token
			postContentJson.put("token_phone", Data.getInstance().getAccount_info().phone);//手机号
			postContentJson.put("ver_id", versionCode);//版本号
			requestJson.put("post_content", postContentJson);
			wrapperJson.put("put_string", requestJson);
			json = wrapperJson.getJSONObject("put_string").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 版本更新
	 */
	public void getversion_post() {
		// Must run before the request is built so the body sent is the version body.
		getversion();
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")// 参数1:链接
				.addParams("post_string", json)// 参数2:添加参数json串（可多个）
				.method(HttpRequestBuilder.HttpMethod.POST)// 参数3:请求方式
				.build();// build()创建请求
		HttpUtil.getInstance()// 得到HttpUtil实例
				.sendRequest(request, new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// "0000" means success, "0001" ends the session, and any other code
							// shows the server's msg text.
							String retCode=new JSONObject(response).getString("resp_code");
							if(retCode.equals("0000")){
								JSONObject resq= new JSONObject(response)
		 						.getJSONObject("resp_data");
								DownLoadManager mUpdateManager = new DownLoadManager(
										getActivity());
							// The download URL is read from resp_data.data.app_url and handed to
							// DownLoadManager.checkUpdateInfo.
							mUpdateManager.checkUpdateInfo(resq.getJSONObject("data").getString("app_url"));
							}else if ("0001".equals(retCode)){
								ToastUtil.showToast(
										getActivity(),
										GsonUtil.changeGsonToMaps(response).get("msg").toString());
								
								// Closes the other activities, and opens login only if the login
								// screen is not already present.
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance()
										.isLoginActivity()) {
									startActivity(new Intent(getActivity(),
											LoginActivity.class));
								}
							}else {
								handler.sendMessage(handler.obtainMessage(100,
										GsonUtil.changeGsonToMaps(response).get("msg").toString()));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							handler.sendMessage(handler.obtainMessage(100,
									"版本信息获取失败"));
						}
						// Sent after every branch of the try, including the catch, so the waiting
						// dialog opened by 101 is closed.
						handler.sendEmptyMessage(102);
					}

					// 请求失败的回调
					@Override
					public void onError(Request request,
							HttpException httpException) {
						// Code 100 both closes the waiting dialog and shows the error text.
						handler.sendMessage(handler.obtainMessage(100,
								httpException.getMessage()));
					}

				});
	}
	/**
	 * Written by postJsonData and read by postSample directly afterwards.
	 */
	private String jsonString;// 声明对象把对象转换成字符串

	/**
	 * 头像用户资料查询json串的组装
	 */
	public void postJsonData() {
		// Serialized by Gson, unlike the other bodies, which are built by hand with JSONObject.
		InterfaceEntity json = new InterfaceEntity("000012");// 接口号
		PostContentEntity content = new PostContentEntity(getActivity());
		// The user id is set only when account info exists; otherwise the content goes out without
		// it.
		if (Data.getInstance().getAccount_info() != null) {
			content.id = Data.getInstance().getAccount_info().getM_user_id();
		}
		json.post_content = content;
		Gson gson = new Gson();
		jsonString = gson.toJson(json);
	}
	/**
	 * 头像用户资料查询请求接口
	 */
	private void postSample() {
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")// 参数1:链接
				.addParams("post_string", jsonString)// 参数2:添加参数json串（可多个）
				.method(HttpRequestBuilder.HttpMethod.POST)// 参数3:请求方式
				.build();// build()创建请求
		HttpUtil.getInstance()// 得到HttpUtil实例
				.sendRequest(request, new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("look", response);
						// The response is parsed into a map first just to read resp_code; a
						// success reply is parsed again into TypeEntity.
						String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
						if (retCode.equals("0000")) {
							try {
								Gson gson = new Gson();
								TypeEntity typeEntity=gson.fromJson(response, TypeEntity.class);
								// The profile comes from resp_data.data of the typed reply.
								dtt=typeEntity.getResp_data().getData();
								// Keeps Data's cached CompanyPerson for the current user in step
								// with the avatar just received.
								CompanyPerson ua=Data.getUserInfo(Data.getInstance().getAccount_info().getM_user_id());
								if (ua!= null) {
									ua.setAvatar(dtt.getAvatar());
								}
								// Message 103 is sent only when a profile object was parsed.
								if (dtt != null) {
									handler.sendEmptyMessage(103);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}else if ("0001".equals(retCode)){
							ToastUtil.showToast(
									getActivity(),
									GsonUtil.changeGsonToMaps(response).get("msg").toString());
							
							Data.getInstance().finishLoginOtherAllActivity();
							if (!Data.getInstance()
									.isLoginActivity()) {
								startActivity(new Intent(getActivity(),
										LoginActivity.class));
							}
						}else {
							handler.sendMessage(handler.obtainMessage(100,
									GsonUtil.changeGsonToMaps(response).get("msg").toString()));
						}
						// Sent after every reply branch to close any waiting dialog.
						handler.sendEmptyMessage(102);
					}

					// 请求失败的回调
					@Override
					public void onError(Request request,
							HttpException httpException) {
						handler.sendMessage(handler.obtainMessage(100,
								httpException.getMessage()));
					}

				});
	}
	/**
	 * 准备提交退出程序
	 */
	public void exitjson() {
		JSONObject requestJson = new JSONObject();// 请求参数的第一层
		JSONObject wrapperJson = new JSONObject();
		JSONObject postContentJson = new JSONObject();// postcontent的json串
		try {
			requestJson.put("interface_number", "000016");// 接口编号
			requestJson.put("client_type", "android");// 请求终端
			postContentJson.put("token", PublicAPI.getToken(getActivity()));
			/**
			 * 登录用户的手机号
			 */
			postContentJson.put("token_phone", Data.getInstance().getAccount_info().phone);
			requestJson.put("post_content", postContentJson);
			wrapperJson.put("put_string", requestJson);
			json = wrapperJson.getJSONObject("put_string").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出系统
	 */
	private void postexit() {
		// Refreshes json with the logout body before the request is built.
		exitjson();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")// 参数1:链接
				.addParams("post_string", json)// 参数2:添加参数json串（可多个）
				.method(HttpRequestBuilder.HttpMethod.POST)// 参数3:请求方式
				.build();// build()创建请求
		HttpUtil.getInstance()// 得到HttpUtil实例
				.sendRequest(request, new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
						if (retCode.equals("0000")) {
							// Blanks the stored password on success before switching to login;
							// commit writes synchronously.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("PASSWORD", "");
							editor.commit();
							handler.sendEmptyMessage(106);
						}else if ("0001".equals(retCode)){
							ToastUtil.showToast(
									getActivity(),
									GsonUtil.changeGsonToMaps(response).get("msg").toString());
							
							Data.getInstance().finishLoginOtherAllActivity();
							if (!Data.getInstance()
									.isLoginActivity()) {
								startActivity(new Intent(getActivity(),
										LoginActivity.class));
							}
						}else {
							handler.sendMessage(handler.obtainMessage(100,
									GsonUtil.changeGsonToMaps(response).get("msg").toString()));
						}
						// Closes the waiting dialog after each reply branch.
						handler.sendEmptyMessage(102);
					}

					// 请求失败的回调
					@Override
					public void onError(Request request,
							HttpException httpException) {
						// A transport failure leaves the session and stored password unchanged.
						handler.sendMessage(handler.obtainMessage(100,
								httpException.getMessage()));
					}

				});
	}
	/***
	 * 资源回收
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the activity from Data's list after the superclass teardown.
		Data.getInstance().removeActivity(getActivity());
	}
}
