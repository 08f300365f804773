/*
 * Shows a list of album photos full screen in a swipeable gallery, starting at the index passed in
 * the launching intent, with top and bottom toolbars that a tap on the image hides or shows. The
 * shared field position is the current index, and every toolbar action reads or moves it: step
 * back or forward, timed slideshow, export, edit in another activity, and delete after
 * confirmation. Deletions update the photo list and a parallel list of original indices together.
 * Leaving by the back button or the back key returns the original indices of deleted photos to the
 * caller as DELETE_LIST.
 */
package com.raldefen.android.photoalbum.activity.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.cs.CSFactory.CSFactoryHomeActivity;
import com.raldefen.android.album.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.ad.AdMobSupport;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.views.album.tablecell.DetailGallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoPreviewActivity extends FActivity {
	
	private int screenHeight;
	private int screenWidth;
	public  TextView pageInfo;
	private DetailGallery photoPreviewGallery;
	private Context mContext;
	private AlbumLogicService albumLogicService;
	
	private Timer	timer;
	private TimerTask task; 

	public  ArrayList<AlbumPhotoBean> photoInfoList;
	/**
	 * Index into photoInfoList; it drops to -1 when the last remaining photo is deleted, which is
	 * why export, delete and edit check its sign first.
	 */
	public  int	position;	// 表示所指示的图片
	private Bundle bundle;
	/**
	 * Original indices of deleted photos, in the order they were deleted, returned to the caller
	 * on exit.
	 */
	private ArrayList<Integer> deleteList;
	/**
	 * Kept parallel to photoInfoList and maps each current index back to its index in the incoming
	 * list; e.g. with 4 photos, deleting index 1 leaves [0,2,3], so a second delete at index 1
	 * records 2, not 1.
	 */
	private ArrayList<Integer> originPositionList;
	/**
	 * True while a slideshow timer is scheduled; the gallery tap listener reads it to stop the
	 * slideshow.
	 */
	private boolean	isTimerRunning;
	/**
	 * Current toolbar state, applied to the views by toolBarHiddenAndAppear.
	 */
	private boolean isHidden;
	
	private RelativeLayout adsLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		System.gc();
		
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		screenWidth  = this.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(R.layout.photo_preview);
		
		albumLogicService = new AlbumLogicService(this);
		
		bundle = this.getIntent().getExtras();
		// A missing list becomes an empty list so size() and the adapter never see null.
		ArrayList<AlbumPhotoBean> checkList = (ArrayList<AlbumPhotoBean>)bundle.getSerializable("PHOTO_LIST");
		if(checkList != null) {
			photoInfoList =  checkList;
		} else {
			photoInfoList = new ArrayList<AlbumPhotoBean>();
		}
		// Bundle.getInt yields 0 when the key is absent, so the preview then opens on the first
		// photo.
		position = bundle.getInt("POSITION");
		photoPreviewGallery = (DetailGallery)findViewById(R.id.Gallery_photoPreview);
		photoPreviewGallery.activity = this;
		photoPreviewGallery.setAdapter(new ImageAdapter(this,photoInfoList));
		// Jumps to the start photo without animation.
		photoPreviewGallery.setSelection(position, false);
		photoPreviewGallery.setOnItemClickListener(new MyGalleryOnItemClickListener());
		photoPreviewGallery.setLongClickable(true);
		isHidden = false;
		this.toolBarHiddenAndAppear();
		
		MyToolButtonOnClickListener myToolButtonOnClickListener = new MyToolButtonOnClickListener();
		
		Button photoPreviewPrevious 	= (Button)findViewById(R.id.Button_picPreviewPrevious);
		photoPreviewPrevious.setBackgroundResource(R.drawable.back_button);
		photoPreviewPrevious.setText(this.getString(R.string.back));
		Button photoPreviewExport 		= (Button)findViewById(R.id.Button_picPreviewExport);
		Button photoPreviewFront 		= (Button)findViewById(R.id.Button_picPreviewFront);
		Button photoPreviewDisplay 		= (Button)findViewById(R.id.Button_picPreviewDisplay);
		Button photoPreviewAfter 		= (Button)findViewById(R.id.Button_picPreviewAfter);
		Button photoPreviewDelete 		= (Button)findViewById(R.id.Button_picPreviewDel);
		
		photoPreviewPrevious.setTag("BUTTON_PREVIEW_PREVIOUS");
		photoPreviewExport.setTag("BUTTON_PREVIEW_EXPORT");
		photoPreviewFront.setTag("BUTTON_PREVIEW_FRONT");
		photoPreviewDisplay.setTag("BUTTON_PREVIEW_DISPLAY");
		photoPreviewAfter.setTag("BUTTON_PREVIEW_AFTER");
		photoPreviewDelete.setTag("BUTTON_PREVIEW_DELETE");
		
		photoPreviewPrevious.setOnClickListener(myToolButtonOnClickListener);
		photoPreviewExport.setOnClickListener(myToolButtonOnClickListener);
		photoPreviewFront.setOnClickListener(myToolButtonOnClickListener);
		photoPreviewDisplay.setOnClickListener(myToolButtonOnClickListener);
		photoPreviewAfter.setOnClickListener(myToolButtonOnClickListener);
		photoPreviewDelete.setOnClickListener(myToolButtonOnClickListener);
		
		isTimerRunning = false;
		
	    pageInfo = (TextView)findViewById(R.id.TextView_photoPreviewPageInfo);
	    // Page label is 1-based, e.g. index 2 of 5 photos shows "3/5".
	    pageInfo.setText(new StringBuilder().append(position+1).append("/").append(photoInfoList.size()).toString());
	    
	    mContext = this;
	    
	    deleteList = new ArrayList<Integer>();
	    originPositionList = new ArrayList<Integer>();
	    for(int i=0;i< photoInfoList.size();i++) {
	    	// Starts as the identity mapping 0..n-1, since nothing has been deleted yet.
	    	originPositionList.add(i);
	    }
	    
	    Button editBtn = (Button) findViewById(R.id.Button_picPreviewShare);
	    editBtn.setOnClickListener(new View.OnClickListener() {
		 		public void onClick(View v) {
		 			
		 			// After every photo has been deleted position is -1 and there is nothing to
		 			// edit.
		 			if(position < 0) {
		 				return;
		 			}
		 			AlbumPhotoBean photo  = photoInfoList.get(position);
		 			
		 			Intent intent = new Intent(mContext, CSFactoryHomeActivity.class);
		 			intent.setAction("android.intent.action.EDIT");
		 			intent.putExtra(
		 					Intent.EXTRA_STREAM,
		 					Uri.fromFile(new File(photo.getModifyImagePath())));
		 			intent.putExtra(
		 					"SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE",
		 					photo.getModifyPNGImagePath());
		 			intent.putExtra(
		 					"SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE",
		 					photo.getPreviewImagePath());
		 			intent.putExtra(
		 					"SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE",
		 					photo.getIconImagePath());
					intent.putExtra("CSFactoryHomeActivity_PhotoOrientation", photo.getpExtraAttribute1());
					((Activity)mContext).startActivityForResult(intent, 12888);
		 		}
		 	});
	    
	    // Sets the initial enabled state of the step buttons for the start position.
	    chgButtonStatus();
        
     // 定义adsLayout 用于广告布局           
     		adsLayout = (RelativeLayout) findViewById(R.id.photopreview_layout_advertise);           
     		DisplayMetrics dm = new DisplayMetrics();           
     		getWindowManager().getDefaultDisplay().getMetrics(dm);           
     		// Ads are added only when the display is wider than 240 pixels; narrower screens drop
     		// the ad area from the layout with GONE.
     		if (dm.widthPixels > 240) {               
     			adsLayout.setVisibility(View.VISIBLE);
     			AdMobSupport.addAdMobOnView(this, adsLayout);
     		} else {               
     			adsLayout.setVisibility(View.GONE);            
     		}
	}
	
    /**
     * Decodes the file into the view only for unlocked photos, so locked photos stay blank.
     * RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. On a read error the
     * trace is printed and the view keeps no image.
     */
    private void showPhoto(ImageView iv, String pathName, boolean isLocked) {
   	   if(isLocked == false) {
   		   try { 
   			   	File file = new File(pathName);
   				FileInputStream fileIS = new FileInputStream(file);
   				BitmapFactory.Options options=new BitmapFactory.Options(); 
   				options.inPreferredConfig = Bitmap.Config.RGB_565;
   				Bitmap srcbm = BitmapFactory.decodeStream(fileIS,null,options);

   				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
   				iv.setImageBitmap(srcbm);
   				fileIS.close();
   			} 
   			catch (FileNotFoundException e) {
   				e.printStackTrace();
   			}
   			catch (IOException e) {
   				e.printStackTrace();
   			}

   	   }
    }
    
    /**
     * INVISIBLE rather than GONE keeps the bars' space in the layout, so the gallery does not
     * resize when they toggle.
     */
    private void toolBarHiddenAndAppear() {
    	LinearLayout topLayout = (LinearLayout)findViewById(R.id.layout_photopreview_topbar);
    	LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.layout_photopreview_bottombar);
    	if(isHidden == true) {
    		topLayout.setVisibility(View.INVISIBLE);
    		bottomLayout.setVisibility(View.INVISIBLE);
    	} else {
    		topLayout.setVisibility(View.VISIBLE);
    		bottomLayout.setVisibility(View.VISIBLE);
    	}
    }

       
    private class MyGalleryOnItemClickListener implements AdapterView.OnItemClickListener {
    	public void onItemClick(AdapterView<?> arg0,	// 发生单击事件的AdapterView
    							View arg1,	// 在AdapterView中被单击的视图
    							int arg2,	// 视图在AdapterView中的位置
    							long arg3)	// 被单击元素的行ID
    	{
    		// A tap while the slideshow runs with bars hidden cancels the timer, so the same tap
    		// both stops the slideshow and brings the toolbars back.
    		if((isTimerRunning == true) && (isHidden == true)){
    			timer.cancel();
    			isTimerRunning = false;
    		}
    		isHidden = !isHidden;
    		toolBarHiddenAndAppear();

    	}
    }
    
    private class  MyToolButtonOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			
			// Buttons are told apart by the string tags set in onCreate, so a tag change there
			// must match here.
			if(v.getTag().equals("BUTTON_PREVIEW_PREVIOUS")) {
				// Adds DELETE_LIST to the launch extras and returns the activity's own intent, so
				// the caller also receives the original PHOTO_LIST and POSITION.
				bundle.putSerializable("DELETE_LIST", deleteList);
				PhotoPreviewActivity.this.getIntent().putExtras(bundle);
				PhotoPreviewActivity.this.setResult(Activity.RESULT_OK, PhotoPreviewActivity.this.getIntent());
				PhotoPreviewActivity.this.finish();
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_EDIT")) {
				
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_EXPORT") && position >= 0) {
				Intent exportIntent = new Intent(mContext,PubExportActivity.class);
				exportIntent.putExtra("imagePath",photoInfoList.get(position).getPreviewImagePath());
				mContext.startActivity(exportIntent);
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_FRONT")) {
				// Clamps at the first photo; the label and selection are still refreshed.
				if(position > 0){
					position --;
				}
				pageInfo.setText(new StringBuilder().append(position + 1).append("/").append(photoInfoList.size()).toString());
				photoPreviewGallery.setSelection(position, true);
				chgButtonStatus();
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_DISPLAY")) {
				// Each press schedules a fresh Timer: the first step after 1 second, then one
				// every 2 seconds.
				timer =new Timer();   
				// 每2秒切换到下一张图片，到最后一张后回到第一张
				task =new TimerTask(){ 
					public void run() {   
						// TimerTask runs on the timer's own thread, so view updates are posted to
						// the UI thread.
						runOnUiThread(new Runnable(){
							public void run() {   
								// Wraps to the start, e.g. with 5 photos index 4 goes to 0.
								position = (position < (photoInfoList.size()-1))?(position + 1):0;
								pageInfo.setText(new StringBuilder().append(position + 1).append("/").append(photoInfoList.size()).toString());
								photoPreviewGallery.setSelection(position, true);
							}  
						});   
					}   
				};   
				timer.schedule(task,1000L,2000L);   
				isHidden = true;   
				isTimerRunning = true;
				toolBarHiddenAndAppear();
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_AFTER")) {
				// Clamps at the last photo, mirroring the front button.
				if(position < (photoInfoList.size()-1)){
					position ++;
				}
				pageInfo.setText(new StringBuilder().append(position + 1).append("/").append(photoInfoList.size()).toString());
				photoPreviewGallery.setSelection(position, true);
				chgButtonStatus();
			}
			else if(v.getTag().equals("BUTTON_PREVIEW_DELETE") && position >= 0) {
				
				// Locked photos are not deleted; the user gets a message asking them to decrypt
				// first.
				if(photoInfoList.get(position).ispIsLock() == false) {
					AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
					ad.setIcon(R.drawable.warning_icon);
					ad.setTitle(R.string.warning);
					ad.setMessage(R.string.confirm_delete_photo);
					ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				                	public void onClick(DialogInterface dialog, int id) {
						                try {
											// If the service throws, the trace is printed and the
											// photo is still removed from the lists below.
											albumLogicService.deletePhoto(photoInfoList.get(position));
										} catch (IOException e) {
											e.printStackTrace();
										}
						                // The original index must be read before
						                // originPositionList shrinks. Because position is an int,
						                // both remove calls remove by index, not by value, which
						                // keeps the two lists aligned.
						                deleteList.add(originPositionList.get(position));
						                originPositionList.remove(position);
						                photoInfoList.remove(position);
						                ((ImageAdapter)photoPreviewGallery.getAdapter()).notifyDataSetChanged();
						                // Deleting the last item moves back one, e.g. 3 photos at
						                // index 2 leaves 2 photos at index 1. From 1 photo it
						                // leaves -1 and the label "0/0".
						                if(position == photoInfoList.size()) {
						                	position -= 1;
						                }
										pageInfo.setText(new StringBuilder().append(position + 1).append("/").append(photoInfoList.size()).toString());
				                	}
			               	});
					ad.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
			            ad.show();
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
					ad.setIcon(R.drawable.warning_icon);
					ad.setTitle(R.string.warning);
					ad.setMessage(R.string.confirm_decrypt_first);
					ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				                	public void onClick(DialogInterface dialog, int id) {
				                	}
			               	});
			        ad.show();
				}
			}
		}
    }
    
    /**
     * Each button changes only when its state differs from the target. E.g. with 3 photos at index
     * 2, front stays enabled and after is disabled; with a single photo both are disabled.
     */
    public void chgButtonStatus() {
		Button photoPreviewFront 		= (Button)findViewById(R.id.Button_picPreviewFront);
		Button photoPreviewAfter 		= (Button)findViewById(R.id.Button_picPreviewAfter);

		if((position == 0) && (photoPreviewFront.isEnabled())) {
			photoPreviewFront.setEnabled(false);
		}
		if((position == (photoInfoList.size()-1)) && (photoPreviewAfter.isEnabled())) {
			photoPreviewAfter.setEnabled(false);
		}
		if((position > 0) && !(photoPreviewFront.isEnabled())) {
			photoPreviewFront.setEnabled(true);
		}
		if((position  < (photoInfoList.size()-1)) && !(photoPreviewAfter.isEnabled())) {
			photoPreviewAfter.setEnabled(true);
		}
    }
    
    
	// 覆盖返回键
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean flag = false;
		// The back key returns the same DELETE_LIST result as the back button, and the event is
		// consumed so the default finish does not run.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			// 按“返回”键发生的动作 
			bundle.putSerializable("DELETE_LIST", deleteList);
			PhotoPreviewActivity.this.getIntent().putExtras(bundle);
			PhotoPreviewActivity.this.setResult(Activity.RESULT_OK, PhotoPreviewActivity.this.getIntent());
			PhotoPreviewActivity.this.finish();
			flag = true;
		}
		else {
			flag = super.onKeyDown(KeyCode, event);
		}
		return flag;
	}
	
	
    /**
     * Holds the activity's own list rather than a copy, so deletions show up after
     * notifyDataSetChanged. getItem returns the index, not the photo.
     */
    private class ImageAdapter extends BaseAdapter {
    	ArrayList<AlbumPhotoBean>	photoPreviewList;
        private Context mContext;

        public ImageAdapter(Context c,ArrayList<AlbumPhotoBean> list) {
            mContext = c;
            photoPreviewList = list;
        }
 
		public int getCount() {
    		    return ((photoPreviewList != null)?photoPreviewList.size():0);
		}	

		public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position) { 
            return position;
        }
    		
		 public View getView(int position, View convertView, ViewGroup parent) {
				 // convertView is not reused, so every call creates a view and decodes the file
				 // again.
				 ImageView i = new ImageView(mContext);
		          
		         showPhoto(i, photoPreviewList.get(position).getPreviewImagePath(), photoPreviewList.get(position).ispIsLock());
		         // Each cell is screen width by four fifths of screen height, in integer math,
		         // e.g. 800 * 4 / 5 = 640.
		         i.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeight * 4/5));
		         i.setBackgroundColor(0);
		 		 i.setTag(Integer.valueOf(position));
		         return i;
		    }

	}
    
    @Override
    protected void onDestroy() {
    	// The timer is null when no slideshow was started; cancelling stops further posts to the
    	// views of a destroyed activity.
    	if(timer != null) {
    		timer.cancel();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// After an edit returns OK, the gallery rebuilds its views, so the preview files are read
    	// from disk again.
    	if(resultCode==Activity.RESULT_OK && requestCode==12888) {
    		((ImageAdapter)photoPreviewGallery.getAdapter()).notifyDataSetChanged();
    	}
    }
}
