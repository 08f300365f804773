/*
 * Shows the album of one event, whose id arrives as an intent extra, inside a full-screen
 * LinearLayout. The AlbumView is built from the event loaded by AlbumLogicService in onCreate, or
 * again in onResume if it is still null. Search and back keys go to the view's search toggle
 * before the activity finishes with RESULT_OK. Results from child screens refresh or patch the
 * view, and onDestroy detaches it and drops the reference.
 */
package com.raldefen.android.photoalbum.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.log.FLog;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.views.album.AlbumView;

import java.io.IOException;
import java.util.List;

public class AlbumImageBrowserActivity extends FActivity {
	private static final String TAG = "SolvalixAlbum-AlbumImageBrowserActivity";

	public final static String INTENT_KEY_EVENT_ID = "AlbumImageBrowserActivity-Event-ID";
	public final static int INTENT_REQUEST_CODE = 76390;
	
	LinearLayout layout;
	private AlbumView albumView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which runs at the end of
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(	
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
		
		// initialise the event ui, call the load function
		if (albumView == null) {
			// A missing extra yields 0, and only positive ids load, so without an id the layout
			// stays empty.
			int eventId = this.getIntent().getIntExtra(INTENT_KEY_EVENT_ID, 0);
			if (eventId > 0) {
				AlbumLogicService service = new AlbumLogicService (this);
				try {
					// If getEventById throws, albumView stays null, nothing is added, and onResume
					// tries again.
					albumView = new AlbumView(this,this, null, service.getEventById(eventId, true, true), null);
				} catch (IOException e) {
					FLog.e(TAG, "get event info error");
					e.printStackTrace();
				}
				
				if (albumView != null) {
					layout.addView(albumView);
				}
			}
		}
		
		setContentView(layout);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// With no view, every key takes the default handling.
    	if (albumView != null) {
    		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
    			// A search press while a search is already open falls through to the default
    			// handling.
    			if (!albumView.isSearching) {
    				albumView.checkSearch();
    				return false;
    			}
    		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
    			// Back first closes an open search; only a back press with no search open finishes
    			// with RESULT_OK.
    			if (albumView.isSearching) {
    				albumView.checkSearch();
    				return false;
    			} else {
    				this.setResult(RESULT_OK);
    				this.finish();
    				return false;
    			}
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// initialise the event ui, call the load function
		if (albumView == null) {
			int eventId = this.getIntent().getIntExtra(INTENT_KEY_EVENT_ID, 0);
			if (eventId > 0) {
				AlbumLogicService service = new AlbumLogicService (this);
				try {
					albumView = new AlbumView(this,this, null, service.getEventById(eventId, true, true), null);
				} catch (IOException e) {
					FLog.e(TAG, "get event info error");
					e.printStackTrace();
				}
				
				if (albumView != null) {
					layout.addView(albumView);
				}
			}
		}
	}
    
    @Override
	protected void onStop() {
		super.onStop();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that are not RESULT_OK, or that arrive while no view exists, are ignored.
		if (albumView != null && RESULT_OK == resultCode) {
			if (requestCode == 12888) {
				albumView.reloadUI();
				return;
			} else if(requestCode == 8001) {	 
				// return from photoEdit
				Bundle bundle = data.getExtras();
				// These keys match the ones PhotoInfoEditActivity writes back to its intent on
				// save.
				AlbumPhotoBean photoInfo = (AlbumPhotoBean) bundle.getSerializable("PHOTO_INFO");
				int position = bundle.getInt("POSITION");			

				albumView.updateAfterInfoEdit(photoInfo, position);
			} else if(requestCode == 8002) {	
				// return from previewpics
				Bundle bundle = data.getExtras();
				// The cast is unchecked; the list is whatever the returning screen stored under
				// DELETE_LIST.
				List<Integer> deleteList = (List<Integer>) bundle.getSerializable("DELETE_LIST");
				albumView.updateAfterPreview(deleteList);
			}
		}
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (albumView != null) {
			// Removing the view from its parent leaves the layout holding no reference to it.
			if (albumView.getParent() != null) {
				((ViewGroup)(albumView.getParent())).removeView(albumView);
			}
		}
		albumView = null;
	}
}
