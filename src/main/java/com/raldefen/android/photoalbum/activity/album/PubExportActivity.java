/*
 * Shows a centred export panel over the activity and sends the image named by the launching
 * intent's "imagePath" extra to one of four places: the system media store, a share chooser, an
 * email with an attachment, or a separate share activity. The panel scales in on create and scales
 * out before the activity finishes. The shared animating flag is raised whenever either animation
 * starts and cleared when it ends. While it is set, clicks, keys and cancel taps are ignored. The
 * media-store copy runs on a background task behind a progress dialog and ends with a toast on
 * success.
 */
package com.raldefen.android.photoalbum.activity.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvalix.lib.sharekit.activity.SKMainActivity;
import com.raldefen.android.album.R;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.app.IntentSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.view.ViewSupport;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PubExportActivity extends Activity 
					implements Animation.AnimationListener, View.OnClickListener, View.OnTouchListener {
	
	RelativeLayout rootLayout = null;
	RelativeLayout exportDialogLayout = null;
	ScaleAnimation hideAnimation = null;
	ScaleAnimation showAnimation = null;
	Button cancelButton = null;
	Button sysAlbumButton = null;
	Button locdocButton = null;
	Button mailButton = null;
	Button snsButton = null;
	/**
	 * True from the start of a show or hide animation until onAnimationEnd; onClick, onKeyDown and
	 * the cancel touch release check it, so a second hide cannot start and no export can fire
	 * mid-animation.
	 */
	boolean animating = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pub_export);

		
		rootLayout = (RelativeLayout)findViewById(R.id.pubExportRootLayout);
		
		// Shrinks the panel from full size to zero around its own centre over 500 ms; the end of
		// this animation is the only path in this class that calls finish().
		hideAnimation = new ScaleAnimation(1, 0, 1, 0, 
											Animation.RELATIVE_TO_SELF, 0.5f,  
											Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(500);
		hideAnimation.setRepeatCount(0);
		hideAnimation.setAnimationListener(this);
		

		showAnimation = new ScaleAnimation(0, 1, 0, 1, 
											Animation.RELATIVE_TO_SELF, 0.5f,  
											Animation.RELATIVE_TO_SELF, 0.5f);	
		showAnimation.setAnimationListener(this);
		showAnimation.setDuration(300);
		showAnimation.setRepeatCount(0);
		
		LayoutInflater mInflater = 
		    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		exportDialogLayout = (RelativeLayout) mInflater.inflate(R.layout.export_dialog, null);
		
		
		// The panel is fixed at 320 x 375 dip, converted to pixels for the screen density, and
		// centred in the root layout; -1 is the value RelativeLayout uses for TRUE in addRule.
		RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams
				(DisplaySupport.dipToPx(this,320),DisplaySupport.dipToPx(this,375));
		rparam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		rootLayout.addView(exportDialogLayout, rparam);
		
		// The flag is raised as soon as the show animation starts, so taps during the 300 ms
		// scale-in are ignored.
		exportDialogLayout.startAnimation(showAnimation);
		animating = true;
		
		
		cancelButton = (Button)findViewById(R.id.pubexport_cancel_button);
		cancelButton.setOnTouchListener(this);
		Drawable d = cancelButton.getBackground();
		// A fully transparent filter leaves the background looking unchanged; it is the same
		// filter onTouch applies when a press is released or moves off the button.
		d.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
		cancelButton.setBackgroundDrawable(d);
		
		// One listener routes all five buttons to onClick, which picks the action by comparing the
		// view against the stored button fields.
		View.OnClickListener buttonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PubExportActivity.this.onClick(v);
			}
		};
		cancelButton.setOnClickListener(buttonListener);
		
		
		sysAlbumButton = (Button)findViewById(R.id.Button_exportToSysAlbum);
		sysAlbumButton.setOnClickListener(buttonListener);
		
		locdocButton = (Button)findViewById(R.id.Button_exportToLocAlbum);
		locdocButton.setOnClickListener(buttonListener);
		
		mailButton = (Button)findViewById(R.id.Button_exportBymmail);
		mailButton.setOnClickListener(buttonListener);
		
		snsButton = (Button)findViewById(R.id.Button_exportToSNS);
		snsButton.setOnClickListener(buttonListener);

		
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    
	    // The progress dialog opened by exportToSNS stays up while the share activity starts; it
	    // is closed when this activity stops, and clearing the field lets a later share create a
	    // fresh dialog.
	    if(dialog != null) {
	    	dialog.dismiss();
	    	dialog = null;
	    }
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the hide animation ends the activity; after the show animation, the flag is simply
		// cleared so the buttons become active.
		if(animation == hideAnimation) {
			finish();
		}
		animating = false;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		//do nothing
	}
	@Override
	public void onAnimationStart(Animation animation) {
		//do nothing
	}	
	

	public void onClick(View button) {
		
		// onTouch starts the hide when the cancel button is released and then returns false, so
		// the click for that same tap still arrives here; this check drops it instead of
		// restarting the animation.
		if(animating) return;
		
		if(button == cancelButton) {

			exportDialogLayout.startAnimation(hideAnimation);
	    	animating = true;
	
		} else if(button == sysAlbumButton) {
			
			exportToSysAlbum();
			
		} else if(button == locdocButton) {

			exportToLocDocument();
			
		} else if(button == mailButton) {
			
			sendByEmail();

		} else if(button == snsButton) {
			
			exportToSNS();
			
		}
	}

	private void sendByEmail() {
		Intent data = this.getIntent();
		// Every export path reads the image path from the launching intent's "imagePath" extra, so
		// the caller must supply it.
		String imagePath = (String) data.getExtras().get("imagePath");
		
		// The subject puts the app's full name into a format string; the HTML body links to this
		// app's store page, built from the package name, followed by the app name and a message,
		// and the file at imagePath is attached.
		IntentSupport.startMailWithAttachmentIntent(this, 
				String.format(getString(R.string.export_mail_subject), this.getString(R.string.cs_app_full_name)), 
				String.format("<html><div>" +
						"<div><div><a href=\"https://market.android.com/details?id=%s\">" +
						"&nbsp;%s</a> %s</div></div></div><div></div></html>", 
						this.getPackageName(),
						this.getString(R.string.cs_app_full_name),
						this.getString(R.string.export_mail_content)
						), 
				imagePath);
		
		
	}

	private void exportToLocDocument() {
		Intent data = this.getIntent();
		String imagePath = (String) data.getExtras().get("imagePath");
		IntentSupport.startShareImageIntent(this, imagePath);
	}
	
	private void exportToSysAlbum() {
		Intent data = this.getIntent();
		String imagePath = (String) data.getExtras().get("imagePath");
		// An AsyncTask instance can run only once, so each export creates a new task.
		new ExportImageToSysAlbum().exportImageToSysAlbum(imagePath);
	}
	
	class ExportImageToSysAlbum extends AsyncTask<Object, Object, Object>  {
		
		String imagePath = null;
		
		public void exportImageToSysAlbum(String imagePath) {
			this.imagePath = imagePath;
			
			// The progress dialog is created on first use and reused by later exports, because the
			// field belongs to the activity, not to the task.
			if(importPhotoDialog == null) {
				importPhotoDialog = 
						DialogSupport.newIndeterminateProgressDialog(PubExportActivity.this, null, 
								PubExportActivity.this.getString(R.string.exporting));
			}
			importPhotoDialog.show();
			this.execute();				

		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			
			try {
				
				// insertImage copies the file into the system media store and returns the new
				// entry's URI as a string, or null if the insert fails; a missing file is logged
				// and also yields null.
				return MediaStore.Images.Media.insertImage(PubExportActivity.this.getContentResolver(),
						imagePath, null, null);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
        @Override
        protected void onPostExecute(Object result) {
            
        	// The dialog is dismissed whatever the outcome, but the success toast appears only for
        	// a non-null result, so a failed copy ends without a message.
        	importPhotoDialog.dismiss();
        	
        	if(result != null)
        		Toast.makeText(PubExportActivity.this, R.string.image_exported, 
        			Toast.LENGTH_SHORT).show();
        }
		

	}

	
	class ExportImageToLocDocument extends AsyncTask<Object, Object, Object>  {
		
		String imagePath = null;
		AlbumEventBean albumEvent = null;
		
		public void exportImageToLocDocument(String imagePath, AlbumEventBean selectAlbumEvent) {
			this.imagePath = imagePath;
			this.albumEvent = selectAlbumEvent;
			
			if(importPhotoDialog == null) {
				importPhotoDialog = 
						DialogSupport.newIndeterminateProgressDialog(PubExportActivity.this, null, 
								PubExportActivity.this.getString(R.string.exporting));
			}
			importPhotoDialog.show();
			this.execute();				

		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			AlbumLogicService service = new AlbumLogicService(PubExportActivity.this);
			try {
				return service.importPhotoIntoEvent(new File(imagePath), false, albumEvent, 
						AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
        @Override
        protected void onPostExecute(Object result) {
            
        	importPhotoDialog.dismiss();
        	
        	if(result != null)
        		Toast.makeText(PubExportActivity.this, R.string.image_exported, 
        			Toast.LENGTH_SHORT).show();
        }
		

	}
	

	private ProgressDialog importPhotoDialog = null;
	private ProgressDialog dialog = null;
	/**
	 * Shows an untitled spinner and gives the application a bundled main background only if it
	 * holds none yet. It then starts the share activity with the image passed as a file URI in
	 * EXTRA_STREAM.
	 */
	private void exportToSNS() {
		
		dialog = DialogSupport.newIndeterminateProgressDialog(this, null, null);
		dialog.show();

		SolvalixCSApp app = (SolvalixCSApp)getApplication();
		
		if(app.getMainBGDrawable() == null)
			app.setMainBG(this.getResources().getDrawable(R.drawable.al_all_bk1));
		
		Intent intent = new Intent(this,SKMainActivity.class);

		Intent data = this.getIntent();
		String imagePath = (String) data.getExtras().get("imagePath");
		
		Uri uri = Uri.fromFile(new File(imagePath)); 	
		intent.putExtra(Intent.EXTRA_STREAM, uri); 
		
		this.startActivity(intent);

	}
	


    

    @Override
    public boolean onKeyDown(int keyCode,
            KeyEvent event) {
    	// Every key press is consumed, so none reaches default handling; only Back acts, and it
    	// starts the hide animation unless an animation is already running.
    	if(animating) 
    		return true;
    	
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	exportDialogLayout.startAnimation(hideAnimation);
	    	animating = true;
    	}
    	return true;
    }



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Draws the cancel button's pressed look by hand: a half-transparent black overlay (alpha
		// 0x77) while the finger is down and inside the button, cleared when it moves out or the
		// gesture is cancelled.
		if(v == cancelButton) {
	    	int action = event.getAction();
	    	float x = event.getX();
	    	float y = event.getY();
	    	if(action == MotionEvent.ACTION_DOWN) {
	    		Drawable d = cancelButton.getBackground();
	    		d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	    		cancelButton.setBackgroundDrawable(d);
	    	} else if(action == MotionEvent.ACTION_UP) {
	     		// A release counts as cancel only if it lands inside the button, so sliding off
	     		// before lifting dismisses nothing.
	     		if(!animating && ViewSupport.isPointInView(new PointF(x, y), v)) {
			    	exportDialogLayout.startAnimation(hideAnimation);
			    	animating = true;
	     		}
	    	} else if(action == MotionEvent.ACTION_CANCEL) {
	    		cancelButton.getBackground().setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
	    	} else if(action == MotionEvent.ACTION_MOVE) {
	    		Drawable d = cancelButton.getBackground();
	    		if(ViewSupport.isPointInView(new PointF(x, y), v)) {
	    			d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	    		} else {
	    			d.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
	    		}
	    		cancelButton.setBackgroundDrawable(d);
	    	}
		}
		// Returning false leaves the event to the button's normal handling, which is why onClick
		// also sees this tap.
		return false;
	}



	
}
