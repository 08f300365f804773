package com.raldefen.android.fotolrcs.fisheyecamera;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.fotolrcs.fisheyecamera.view.DistortView;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.view.TopBarTitleView;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;

import java.io.IOException;

/**
 * Shows the photo at FILE_PATH in a DistortView, imports the distorted image into the camera
 * adapter's album event, and deletes the source file when the screen is left.
 */
public class FishEyeCameraPreviewActivity extends FActivity {

	TopBarTitleView topbar = null;
	DistortView distortView =  null;
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fec_preview_activity);

		topbar = (TopBarTitleView) findViewById(R.id.fec_preview_topBarTitleView);
		topbar.setTitle(getString(R.string.preview));
		topbar.setRightButtonTittle(getString(R.string.save));
		topbar.setRightButtonOnClick(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Kept in a field so onPostExecute can dismiss it. The save button below does
				// exactly the same.
				dialog = DialogSupport.newIndeterminateProgressDialog(FishEyeCameraPreviewActivity.this, null,getString(R.string.fec_saving_photo));
				dialog.show();
				FishEyeCameraPreviewActivity.this.save();
			}
		});
		
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    finish();				// Don't save file
			}
		});
		
		Button saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog = DialogSupport.newIndeterminateProgressDialog(FishEyeCameraPreviewActivity.this, null,getString(R.string.fec_saving_photo));
				dialog.show();
				FishEyeCameraPreviewActivity.this.save();
			}
		});

		
		distortView = (DistortView) findViewById(R.id.fec_preview_distortView);
		// The ORIENTATION extra is turned into degrees so the view can rotate the source image.
		String orientationstr = getIntent().getStringExtra("ORIENTATION");
		AlbumPhotoImportPool.PhotoOrientation ori = AlbumPhotoImportPool.PhotoOrientation.photoOrientation(orientationstr);
		distortView.init( getIntent().getStringExtra("FILE_PATH")  , ori.toDegree());
	}

	@Override
	protected void onDestroy() {

		// Runs when the screen is left (Back or the finish after saving), not when it is recreated for
		// a configuration change. save() only uses the bitmap taken from the view, not this file.
		if (isFinishing())
			FileSupport.deleteItem(getIntent().getStringExtra("FILE_PATH"));
		super.onDestroy();
		distortView.releaseObjects();

	}

	private void save() {

		// Taken on the UI thread before the task starts; the task gets it through params.
		Bitmap bmp = distortView.saveCurrentImage();

		SolvalixCSApp app = (SolvalixCSApp) this.getApplication();
		ACCameraAdapter adapter = app.getCurrentAdapter(this);
		// With no adapter nothing is imported.
		if (adapter != null) {
			AlbumEventBean event = (AlbumEventBean) adapter.getCameraAlbumEvent();

			Object[] params = { bmp, event };

			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					AlbumLogicService service = new AlbumLogicService(
							FishEyeCameraPreviewActivity.this);
					Object photo = null;
					try {

						// The import always uses PhotoOrientationLeft, whatever the ORIENTATION
						// extra was.
						AlbumPhotoImportPool.PhotoOrientation ori = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
						
						photo = service.importPhotoIntoEvent((Bitmap) params[0], false,
								(AlbumEventBean) params[1], ori);
					} catch (IOException e) {
						// A failed import leaves photo null; onPostExecute then keeps the screen.
						e.printStackTrace();
					}
					System.gc();
					return photo;
				}

				@Override
				protected void onPostExecute(Object result) {

					super.onPostExecute(result);

					// Runs on the UI thread after the import. finish() then leads to onDestroy,
					// which deletes the source file. A failed import says so and keeps the screen
					// and its shot, to save again or leave with Back.
					dialog.dismiss();
					if (result == null) {
						Toast.makeText(FishEyeCameraPreviewActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
						return;
					}
					finish();
				}

			}.execute(params);

		}

	}

}
