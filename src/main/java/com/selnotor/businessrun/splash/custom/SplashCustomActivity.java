/*
 * Lets the user review, reorder and delete the splash images stored on the server, shown as a
 * GalleryFlow. onCreate asks LogoSplashModel for the current list, and the 071002 reply in
 * onModelMessage fills mImagesNameList and starts the inherited bitmap download. The completion
 * callback then rebuilds mBitmaps for GalleryAdapter. Saving and deleting both send a whole name
 * list as a 071001 request. DeleteIndex tells the reply handler which one it answers: -1 for a
 * save, otherwise the index that was removed, which is then dropped from the local lists and the
 * Bimp lists.
 */
package com.selnotor.businessrun.splash.custom;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.customervisit.util.DeleteImageActivity;
import com.selnotor.businessrun.crm.customervisit.util.FileUtils;
import com.selnotor.businessrun.splash.model.CustomImage;
import com.selnotor.businessrun.splash.model.LogoSplashModel;
import com.selnotor.businessrun.splash.widget.gallery.GalleryFlow;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashCustomActivity extends InsertAndEditImageActivity implements View.OnClickListener
{
	/**
	 * Message code that makes mGetNetBitmapHandler redraw the gallery; no other code is handled by
	 * it.
	 */
	public static final int GET_NET_PICTURE_FINISH = 1911;

	private GalleryFlow			mGallery					= null;
	private GalleryAdapter		mGalleryAdapter				= null;
	/**
	 * Index of the gallery item currently selected, or -1 when nothing is selected; delete and
	 * save both read it.
	 */
	private int					imagePosition				= -1;
	private ArrayList<BitmapDrawable>	mBitmaps					= new ArrayList<BitmapDrawable>();
	private List<String>		mImagesNameList				= new ArrayList<String>();
	/**
	 * Snapshot of the order sent with the last save, kept so a successful reply can store exactly
	 * what the server accepted.
	 */
	private List<String>		mSaveImagesNameList			= new ArrayList<String>();
	private TitleBarView		mTitleBarView;

	private int					BmpWidth					= 0;
	private int					BmpHeight					= 0;

	/**
	 * -1 while a save is pending, otherwise the index whose removal was sent; a save resets it to
	 * -1 before sending, so a delete's value lasts until the next save.
	 */
	private int					DeleteIndex					= -1;

	private Dialog		        DeleteCommentDialog;
	private LogoSplashModel     Model;

	/**
	 * Only refreshes the adapter, so whoever posts GET_NET_PICTURE_FINISH must already have
	 * updated mBitmaps.
	 */
	protected	Handler mGetNetBitmapHandler	=	new Handler()
													{
														@Override
														public void handleMessage(Message msg)
														{
															switch(msg.what)
															{
															case GET_NET_PICTURE_FINISH:
																mGalleryAdapter.notifyDataSetChanged();
																break;
															}
														}
													};
													
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_custom);
		PublicAPI.accredit(this);
		initTitleBar();
		Model = new LogoSplashModel(this);
		// The reply arrives later in onModelMessage as 071002, which triggers the download of the
		// bitmaps.
		Model.getSplashImage(true);
		Bimp.setBitmapMaxCount(4);
		// Must run before initGallery, because GalleryAdapter sizes every cell from BmpWidth and
		// BmpHeight.
		getBitmapsSize();
		initGridView((GridView) findViewById(R.id.noScrollgridview));
		findViewById(R.id.iv_up_load_bt).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_delett_bt)).setOnClickListener(this);
		initGallery();
	}

	private void initTitleBar()
	{
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mTitleBarView.initTitleBar(-1,"取消", "页面定制", "完成", -1, new TitleBarView.OnTitleBarClickListener()
		{
			@Override
			public void onClick(int position, int id)
			{
				switch(position)
				{
				// Left button: clears the shared Bimp state so nothing selected here carries over,
				// then closes without saving.
				case 0:
					Bimp.reSet();
					finish();
					break;
				// Right button: saves. Example: names [a, b, c] with item 2 selected are sent as
				// [c, a, b], so the chosen image becomes first.
				case 2:
					DeleteIndex = -1;
					mSaveImagesNameList = new ArrayList<String>(mImagesNameList);
					
					// Move the selected image to the front
					if(imagePosition > 0)
					{
						// Index 0 is already first, and -1 means no selection, so in both cases
						// the order is sent unchanged.
						String firstString = mSaveImagesNameList.get(imagePosition);
						mSaveImagesNameList.remove(imagePosition);
						mSaveImagesNameList.add(0, firstString);
					}
						
					Model.setSplashImage(mSaveImagesNameList);
					break;
				}
			}
		});
	}

	private void initGallery()
	{
		mGallery = (GalleryFlow) findViewById(R.id.gallery_flow);
		mGallery.setSpacing(30);
		mGallery.setFadingEdgeLength(0);
		mGallery.setGravity(Gravity.CENTER_VERTICAL);
		mGalleryAdapter = new GalleryAdapter();
		mGallery.setAdapter(mGalleryAdapter);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				// Only records the position; deletion and the front-move on save both use it.
				imagePosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				imagePosition = -1;
			}
		});

		mGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long rowid)
			{
				showDeleteCommentDialog(position);
				// Returning false leaves the long click unconsumed by this listener.
				return false;
			}

		});
	}
	
	private void showDeleteCommentDialog(int position)
	{
		DeleteCommentDialog = new Dialog(this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);

		View men_delete = (View) DeleteCommentDialog.findViewById(R.id.men_delete_comment);

		// The position rides on the menu view's tag, so onClick can read it back when
		// R.id.men_delete_comment is tapped.
		men_delete.setTag(new Integer(position));
		men_delete.setOnClickListener(this);

		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The phone_screen_bg bitmap is decoded only to read its size, which becomes the size of each
	 * gallery cell.
	 */
	private void getBitmapsSize()
	{
		Bitmap phone_screen_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.phone_screen_bg);
		BmpWidth = phone_screen_bg.getWidth();
		BmpHeight = phone_screen_bg.getHeight();
	}
	
	/**
	 * Adds one drawable for each of the four default resources that is a BitmapDrawable and skips
	 * any other kind.
	 */
	private void generateLocalDefaultBitmaps()
	{
		int[] ids = { R.drawable.default_splash_0, R.drawable.default_splash_1, R.drawable.default_splash_2, R.drawable.default_splash_3 };

		for(int id : ids)
		{
			Bitmap bitmap = createReflectedBitmapById(id);
			if(bitmap != null)
			{
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawable.setAntiAlias(true);
				mBitmaps.add(drawable);
			}
		}
	}

	/**
	 * Returns the resource's bitmap as it is, with no change, or null when the drawable is not a
	 * BitmapDrawable.
	 */
	private Bitmap createReflectedBitmapById(int resId)
	{
		Drawable drawable = this.getResources().getDrawable(resId);

		if(drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}

		return null;
	}

	@Override
	public void onClick(View v)
	{
		// The base class gets the click first so its own buttons keep working; the cases below
		// handle only this screen's ids.
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.iv_up_load_bt:
			showPopupWindows();
			break;
		case R.id.iv_delett_bt:
			// The delete button does nothing until the gallery reports a selection.
			if(imagePosition != -1)
				deleteOneImage(imagePosition);
			break;
		case R.id.men_delete_comment:
			deleteOneImage((Integer)v.getTag());
			DeleteCommentDialog.dismiss();
			break;
		}
	}

	/**
	 * Only asks the server: the local lists stay untouched until a successful 071001 reply,
	 * handled in onModelMessage, removes DeleteIndex from them.
	 */
	private void deleteOneImage(int Position)
	{
		DeleteIndex = Position;
		List<String> TempImagesNameListnew = new ArrayList<String>();
		TempImagesNameListnew.addAll(mImagesNameList);
		// DeleteIndex is an int, so remove(int) drops the element at that position rather than
		// searching for a matching value.
		TempImagesNameListnew.remove(DeleteIndex);

		Model.setSplashImage(TempImagesNameListnew);
	}

	@Override
	public void onGetNetPictureComplete()
	{
		onUpLoadBitmapsFinish();
	}
	
	@Override
	public void onUpLoadBitmapsFinish()
	{
		// An empty download result leaves the gallery showing what it had before.
		if(Bimp.AlreadySaveInNetBitmap.size() > 0)
		{
			mBitmaps.clear();
			mImagesNameList.clear();
			
			// Null bitmaps are skipped, so mBitmaps can end up shorter than
			// AlreadySaveInNetBitmap.
			for(int i = 0; i < Bimp.AlreadySaveInNetBitmap.size(); i++)
			{
				Bitmap bitmap = Bimp.AlreadySaveInNetBitmap.get(i);
				if(bitmap != null)
				{
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					drawable.setAntiAlias(true);
					mBitmaps.add(drawable);
				}
			}
			
			// Names come from the base class's JSON array, and any entry that cannot be read is
			// only logged.
			JSONArray ImagesJSONArray = getImagesJSONArray();
			for(int i = 0; i < ImagesJSONArray.length(); i++)
			{
				try
				{
					mImagesNameList.add(ImagesJSONArray.get(i).toString());
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			mGalleryAdapter.notifyDataSetChanged();
		}
	}
	
	private void getNetBitmap()
	{
		// Names are taken in the order the model sorted them by img_order, which is also the order
		// the bitmaps are requested in.
		mImagesNameList.clear();

		for(int i = 0; i < Model.mCustomImageDatas.size(); i++)
		{
			mImagesNameList.add(Model.mCustomImageDatas.get(i).getImg_name());
		}
		mBitmaps.clear();
	    // Clears earlier Bimp state before the new name list is handed over, so the download
	    // starts from an empty set.
	    Bimp.reSet();
	    Bimp.setDetailsDataNetName(imginfo.StringListToImgInfoList(mImagesNameList));
	    getDetailsDataNetBitmap();
		
	}

	@Override
	public void onModelMessage(Object obj, String interface_number)
	{
		// Reply to getSplashImage: the model has just refreshed mCustomImageDatas.
		if(interface_number.equals("071002"))
		{
			getNetBitmap();
		}
		else if(interface_number.equals("071001"))
		{
			// -1 means this 071001 reply answers a save; any other value is the index of a
			// requested deletion.
			if(DeleteIndex == -1)
			{
				if((boolean)obj)
				{
					ToastUtil.showToast(SplashCustomActivity.this, "设置成功！");
					List<CustomImage> CustomImageDatas = new ArrayList<CustomImage>();
					for(int i = 0; i < mSaveImagesNameList.size(); i++)
					{
						// Orders are the list positions as strings, so [c, a, b] is stored as (0,
						// c), (1, a), (2, b), matching how getCustomSplashInfo sorts them.
						CustomImageDatas.add(new CustomImage("" + i, mSaveImagesNameList.get(i)));
					}
					// Saves the accepted order on the device before closing, so it can be read
					// later without a network call.
					LogoSplashModel.saveCustomSplashInfo(SplashCustomActivity.this, Model.toJson(CustomImageDatas));
					finish();
				}
				else
				{
					ToastUtil.showToast(SplashCustomActivity.this, "设置失败！");
				}
			}
			else
			{
				if((boolean)obj)
				{
					// Each list below drops the same index the server was told to remove, keeping
					// positions matched across them.
					mImagesNameList.remove(DeleteIndex);
					mBitmaps.remove(DeleteIndex);
					mGalleryAdapter.notifyDataSetChanged();
					
					// SelectBitmapFilePath can be shorter than the other lists, so it is trimmed
					// only when it has that index.
					if(DeleteIndex < Bimp.SelectBitmapFilePath.size())
						Bimp.SelectBitmapFilePath.remove(DeleteIndex);
					Bimp.AlreadySaveInNetBitmap.remove(DeleteIndex);
					
					// The fetched count is kept equal to the number of bitmaps still held.
					Bimp.ALREADY_GET_BMP_COUNT = Bimp.AlreadySaveInNetBitmap.size();
					
					try
					{
						// The cached local file is named after the image name plus ".JPEG"; if
						// that name cannot be read, the error is only logged.
						FileUtils.delFile(Bimp.AlreadySaveInNetName.getString(DeleteIndex).toString()+".JPEG");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					// AlreadySaveInNetName is replaced with the array that
					// DeleteImageActivity.remove returns for this index.
					Bimp.AlreadySaveInNetName = DeleteImageActivity.remove(Bimp.AlreadySaveInNetName, DeleteIndex);
				}
				else
				{
					ToastUtil.showToast(SplashCustomActivity.this, "删除失败！");
				}
			}
		}

	}

	/**
	 * Shows mBitmaps in order; getItem and getItemId return placeholders, so callers go by
	 * position only.
	 */
	private class GalleryAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mBitmaps.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Views are reused when offered, so layout params are set only once, on first
			// creation.
			if(convertView == null)
			{
				convertView = new ImageView(SplashCustomActivity.this);
				convertView.setLayoutParams(new Gallery.LayoutParams(BmpWidth, BmpHeight));
			}

			ImageView imageView = (ImageView) convertView;
			imageView.setImageDrawable(mBitmaps.get(position));
			// FIT_XY stretches each image to the phone-screen frame size, ignoring its own aspect
			// ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			return imageView;
		}
	}
}
