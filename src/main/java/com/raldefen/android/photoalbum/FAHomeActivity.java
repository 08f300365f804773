/*
 * Shows the albums as a two-column grid of composited thumbnails and opens the album browser for a
 * chosen album. onCreate decodes the shared background bitmap, creates AlbumLogicService and
 * builds the grid through gridViewUpdate, which draws each tile with createAlbum. Grid position 0
 * launches a separate share app; other positions map to aEventList index position - 1. A
 * successful return from the browser rebuilds the grid. Two AsyncTasks import photos through the
 * same service and share one progress dialog field.
 */
package com.raldefen.android.photoalbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.raldefen.android.album.R;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.app.FAppUtil;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.photoalbum.activity.album.AlbumImageBrowserActivity;
import com.raldefen.android.photoalbum.adapter.album.AlbumGridAdapter;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.views.album.AlbumView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Album Main Activity.
 */
public class FAHomeActivity extends FActivity implements View.OnClickListener
{
	//************************* Start of Entrance **************************//
	public static final int REQUEST_BITMAP_FROM_ENTRANCE_FROM_ALBUM = 6002;
	//************************* End of Entrance **************************//

	private static final int CONDITION_EVENT = 1;

	// request code used when opening an album from the grid
	private static final int FACTORY_REQUEST_FROM_ALBUM = 76390;
	
	// The grid is only filled while this is CONDITION_EVENT (showing all albums).
	private int sCondition = CONDITION_EVENT;

	/**
	 * Index in aEventList of the album last opened from the grid, i.e. the grid position minus
	 * one.
	 */
	private int sPosition = 0;
	
	/**
	 * Reference to this activity, used by the inner listener and tasks.
	 */
	private FAHomeActivity mainActivity;
	
	private GridView gridViewShow; // album grid
	
	// A number of info for grid display
	private AlbumGridAdapter albumGridAdapter;
	
	// 	*************** Album Control ***************************
	List<AlbumEventBean> aEventList;
	AlbumLogicService albumLogicService;
	
	private AlbumView albumView;

	/**
	 * Decoded once in onCreate and drawn into every tile by createAlbum; recycled in onDestroy.
	 */
	Bitmap backGround;
	
	private Context mContext;
	
	//************************* Start of VIEW flip helper **************************//
	public int viewId;

	//************************* End of VIEW flip helper **************************//

	List<AlbumPhotoBean> tempList = null;
	
    /**
     * Progress dialog shared by both import tasks and created lazily by whichever starts first.
     * ImportTempImageAndGotoFactory sets it back to null after dismissing it, so the next import
     * builds a new one.
     */
    private ProgressDialog importPhotoDialog = null;
    
   
	/**
	 * Overrides "Activity.onCreate(Bundle)" method, loads all events and
	 * initializes the <code>GridView</code> for showing the albums.
	 * 
	 * @param savedInstanceState
	 *            a mapping from String keys to various Parcelable values.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.solvalix_album_main);
		
		System.gc();
		
		// Must be decoded before gridViewUpdate below, because createAlbum draws this bitmap into
		// every tile.
		backGround = BitmapFactory.decodeResource(getResources(), R.drawable.ma_xc2_hbg);
		
		albumLogicService = new AlbumLogicService(this);

		// All Events.
		mainActivity = this;
		// If this throws, aEventList stays null; gridViewUpdate queries the events again anyway
		// and treats null as an empty list.
		try {
			aEventList = albumLogicService.getAllEvents(true, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Initialize grid view.
		gridViewShow = (GridView) this.findViewById(com.raldefen.android.album.R.id.GridView_show);
		gridViewShow.setOnItemClickListener(
				new GridOnItemClickListener());
		gridViewUpdate();
		
		mContext = this;
		
		Button backButton = (Button) this.findViewById(R.id.fahomeactivity_back_button);
		backButton.setText(this.getString(R.string.back));
		backButton.setBackgroundResource(R.drawable.back_button);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
	}
	
    protected void onDestroy() {
    	backGround.recycle();
    	backGround = null;
    	super.onDestroy();
    }
    
    
	/**
	 * Imports media-store images into the album shown by albumView. Start it with loadImages, not
	 * execute, because loadImages stores the IDs and shows the dialog first; as with any
	 * AsyncTask, an instance runs only once.
	 */
	class ImportImagesFromSDCard extends AsyncTask<Object,Object,Object>{
		
		private List<Integer> imageIDs;
		
		public void loadImages(List<Integer> _imageIDs) {
			imageIDs = _imageIDs;
			if(importPhotoDialog==null){
				importPhotoDialog = DialogSupport.newIndeterminateProgressDialog(mContext, null, 
						mainActivity.getString(R.string.importing_photo_from_sdcard));
			}
			importPhotoDialog.show();
			execute();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			for (Integer imageID : imageIDs) {
				// Builds the content URI by appending the numeric ID, e.g. ID 42 gives the
				// external images URI followed by "/42".
				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+imageID);
				try {
					Cursor cursor = mainActivity.getContentResolver().query(uri, null, null, null, null);
					AlbumPhotoBean info = null;
					try {
						// Treats column 1 of the first row as the path of the file to import; an
						// empty or null cursor leaves info null.
						if(cursor != null && cursor.moveToFirst()){
							info = albumLogicService.importPhotoIntoEvent(
									new File(cursor.getString( 1 )), false, albumView.getAlbumEvent(), AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft);
						}
					} finally {
						// Closes the cursor even when the import throws.
						if(cursor != null) cursor.close();
					}
					// give a empty info if not found, for counting outofImages.
					if( info == null){
						info = new AlbumPhotoBean();
						info.setpFilepath(null);
					}
					publishProgress(info);
				} catch (IOException e) {
					e.printStackTrace();
					AlbumPhotoBean missing = new AlbumPhotoBean();
					missing.setpFilepath(null);
					publishProgress(missing);
				}
			}
			return null;
		}

		public void onProgressUpdate(Object... value ) {
			// Each publishProgress call passes one bean, so value[0] is the whole update; a null
			// path means the image was not found.
			if( value== null || ( (AlbumPhotoBean)value[0] ).getpFilepath()== null )
			      Toast.makeText(FAHomeActivity.this,  R.string.image_not_found, 2000).show();
			else{
				int count = 0;
				for (Object object : value) {
					albumView.addPhoto((AlbumPhotoBean)object );
					count ++;
				}
				if( imageIDs != null 
					&& count < value.length
				  )
				Toast.makeText(FAHomeActivity.this,  R.string.image_not_found, 2000).show();
			}
		}
		/**
		 * Only dismisses the dialog; the field keeps it for reuse by the next import.
		 */
		protected void onPostExecute(Object result) {
			importPhotoDialog.dismiss();	
		}
    }
    
	/**
	 * Deletes the photos earlier recorded in tempList, imports one file and, on the UI thread,
	 * hands the result to gotoFactoryWithPhotoBean. Start it with importImageFromFile so the file
	 * is set and the dialog is shown first.
	 */
	class ImportTempImageAndGotoFactory extends AsyncTask<Object,Object,Object>{
		
		private File imageFile = null;
		AlbumPhotoBean photo = null;
		
		public void importImageFromFile(File file) {
			imageFile = file;
			if(importPhotoDialog==null){
				importPhotoDialog = DialogSupport.newIndeterminateProgressDialog(mContext, null, 
						mainActivity.getString(R.string.importing_photo_from_sdcard));
			}
			importPhotoDialog.show();
			execute();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				if(tempList != null) {
					for (int i = 0; i < tempList.size() ; i++) {
						// Deletes each earlier temporary photo before the list is cleared, so they
						// are not left in storage.
						albumLogicService.deletePhoto(tempList.get(i));
					}
					tempList.clear();
				}
				// On IOException photo stays null, and onPostExecute then skips the hand-off.
				photo = albumLogicService.importPhoto(imageFile, true, AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	
		@Override
		protected void onPostExecute(Object result) {
			importPhotoDialog.dismiss();
			if(photo != null){
				gotoFactoryWithPhotoBean(photo);
			}
			// Cleared so the next import creates a fresh dialog.
			importPhotoDialog =null;
		}
	}
    
	private class GridOnItemClickListener implements
		AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) 
		{
			// Position 0 opens the share app when it is installed and its market page otherwise;
			// albums start at position 1.
			if (position == 0) {  // Launch the photo share app, or its market page
				if(FAppUtil.isPackageInstalled(mainActivity, "com.raldefen.android.photoshare")) {
					IntentSupport.startActivityInOtherPackage(mainActivity,
							"com.raldefen.android.photoshare",
							"com.raldefen.android.photoshare.login.activity.SHLoginActivity");
				} else {
					IntentSupport.startApplicitionInMarket(mainActivity, "com.raldefen.android.photoshare");
				}
			} else {
				sPosition = position - 1;
				// Bounds check against the event list. With 3 events, position 3 gives sPosition 2
				// and opens; position 4 gives 3 and is ignored. A null list makes the limit -1, so
				// nothing opens.
				if (sPosition <= (aEventList!=null?aEventList.size():0) - 1)  
				{	
					//************************* Start of ALBUM List **************************//
			        Intent intent = new Intent(FAHomeActivity.this, AlbumImageBrowserActivity.class );
			        // The browser receives the event ID under this key, not the grid index.
			        intent.putExtra("AlbumImageBrowserActivity-Event-ID", 
			        		aEventList.get(sPosition).geteId() );
			        startActivityForResult(intent, FACTORY_REQUEST_FROM_ALBUM);						
					//************************* End of ALBUM List **************************//
				}	
			}
		}
	}


	/**
	 * Refreshes the album grid when the album browser returns successfully.
	 */
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//************************* Start of Album **************************//
		if (resultCode == RESULT_OK)
		{
	
			// Only a successful return from the album browser refreshes the grid; cancellations
			// and other request codes are ignored.
			if(requestCode== FACTORY_REQUEST_FROM_ALBUM)
			{
				gridViewUpdate();
			}
		}
		//************************* End of Album **************************//
	}

	
	public int getsCondition() {
		return sCondition;
	}

	public int getsPosition() {
		return sPosition;
	}

	public void setsCondition(int sCondition) {
		this.sCondition = sCondition;
	}

	public void setsPosition(int sPosition) {
		this.sPosition = sPosition;
	}


	@Override
	public void onClick(View v) {
		
	}

	public void onClickSendMail(View v)
	{	

	}
	
	
	public void showEntranceView(){
	}
	
	//************************* Start of Entrance **************************//
	public void gotoFactoryWithPhotoBean(AlbumPhotoBean pb)
	{
	}
	//************************* End of Entrance **************************//
	

    public void gridViewUpdate() {
		// Rebuilds the grid only when all albums are shown; each call queries the events again, so
		// changes made in the browser appear.
		if (sCondition == CONDITION_EVENT) {
			try {
				//******** ALBUM-CONTROL ********//
				aEventList = albumLogicService.getAllEvents(true, true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			String selectAlbumName = "";
			
			SolvalixCSApp app = (SolvalixCSApp)this.getApplication();
			
			// May create the application's camera adapter on its first use.
			ACCameraAdapter adapter = app.getCurrentAdapter(this);
			
			if(adapter != null) {
				// An album whose eName equals the current camera type's album code is drawn with
				// the selected frame.
				selectAlbumName = adapter.getCameraType().getCameraTypeAlbumCode();
			}
			
			List<HashMap<String, Object>> albumShowList = new ArrayList<HashMap<String, Object>>();
			
			if( aEventList != null ){
				for (int i = 0; i < aEventList.size(); i++) {
					AlbumEventBean albumInfo = aEventList.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemText", albumInfo.getAcName());
					String photoPath;
					// Thumbnail source: no photos gives "default"; a locked first photo gives
					// "lock"; otherwise the icon of the last photo is used, e.g. with 3 unlocked
					// photos, photos.get(2).
					if (albumInfo.getPhotos() == null
							|| albumInfo.getPhotos().size() == 0) {
						photoPath = "default";
					} else {
						if (albumInfo.getPhotos().get(0).ispIsLock())
							photoPath = "lock";
						else {
							photoPath = albumInfo.getPhotos()
									.get(albumInfo.getPhotos().size() - 1)
									.getIconImagePath();
						}
					}
					
					boolean isSelected = albumInfo.geteName().equals(selectAlbumName);
					
					Bitmap bm = createAlbum(photoPath, isSelected);
					
					map.put("ItemImage", bm);
					// A null photo list shows a count of 0.
					if (albumInfo.getPhotos() != null)    
						map.put("PhotoNum", albumInfo.getPhotos().size());
					else                                   
						map.put("PhotoNum", 0);
					albumShowList.add(map);
				}
			}

			albumGridAdapter = new AlbumGridAdapter(this,
					albumShowList);
			gridViewShow.setAdapter(albumGridAdapter);
			gridViewShow.setNumColumns(2);
		}
    }
    
	/**
	 * Back while viewId is 2 slides the album view out, resets viewId, refreshes the grid and
	 * consumes the key. Any other key, or back in another view, goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK &&
			 viewId == 2) 
		{
			Animation nextSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_to_bottom);
			albumView.frameLayout.startAnimation(nextSlideIn);
			nextSlideIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					((ViewGroup) albumView.frameLayout.getParent()).removeView(albumView.frameLayout);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
			});
			viewId = 0;
			changeController(2);
			ret = true;
			mainActivity.gridViewUpdate();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	public void changeController( int location ){ }
	
	/**
	 * Composites one grid tile the size of the frame bitmap. The photo is scaled to that size and
	 * drawn first. The background is then drawn in DST_ATOP mode, which keeps the photo only where
	 * the background has coverage, with the background under it. The frame is drawn last in SCREEN
	 * mode, which lightens. A locked album has no photo, so the tile is the background plus the
	 * frame.
	 */
	private Bitmap createAlbum(String path, boolean isSelected) {
		Bitmap srcBm = null;
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		// ARGB_8888 keeps the alpha channel that the Porter-Duff modes depend on.
		mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Resources res = getResources();
		
		Bitmap photoFrame = BitmapFactory.decodeResource(res, isSelected?R.drawable.ma_xc2_btn1:R.drawable.ma_xc2_btn, mOptions);
		Bitmap newb = Bitmap.createBitmap(photoFrame.getWidth(), photoFrame.getHeight(), Bitmap.Config.ARGB_8888);
		if (path.equals("default"))
			srcBm = BitmapFactory.decodeResource(res, R.drawable.ma_dt_bg);
		else if (path.equals("lock"))
			srcBm = null;    // locked albums show no photo
		else
			srcBm = BitmapFactory.decodeFile(path, mOptions);
		
		Canvas cv = new Canvas(newb);

		Paint paint = new Paint();
		
		Bitmap srcScaleBm = null;
		if (srcBm != null) {
			// Stretches to the frame's exact width and height; the photo's aspect ratio is not
			// kept.
			srcScaleBm = Bitmap.createScaledBitmap(srcBm, photoFrame.getWidth(), photoFrame.getHeight(), true);
			cv.drawBitmap(srcScaleBm, 0, 0, paint);
		}
		
		Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    	paint.setXfermode(sMode);
    	cv.drawBitmap(backGround, 0, 0, paint);
    	
    	Xfermode sMode2 = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    	paint.setXfermode(sMode2);
    	cv.drawBitmap(photoFrame, 0, 0, paint);
    	
		// Frees the intermediate bitmaps; only newb is returned, and the caller owns it.
		photoFrame.recycle();
		if (srcBm != null) {
			srcBm.recycle();
			srcScaleBm.recycle();
		}
		return newb;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		System.gc();
		// Warns on every resume while external storage is not mounted, since imports and thumbnail
		// decoding read files from it.
		if (!isExternalStorageAvailable()) {
			Toast.makeText(mainActivity,
					R.string.sd_not_available,
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * True only for MEDIA_MOUNTED; any other state, including read-only, returns false.
     */
    public static boolean isExternalStorageAvailable() {
    	String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		return true;
    	} else {
    		return false;
    	}
   	}
 

}
