package com.raldefen.android.fotolrcscommon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.animation.AnimationSupport;
import com.raldefen.android.common.support.view.ViewSupport;
import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the camera screens. It sets no content view, so that subclasses can still request
 * window features after super.onCreate. It makes sure the camera albums exist, turns icons for
 * the portrait layouts and shows the menu of the album button: switch camera, album, preview,
 * cancel.
 */
public abstract class ACBaseCameraActivity extends FActivity implements View.OnTouchListener {

	private View chooseMenu;
	private boolean bMenuClosing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createCameraAlbumEvent();
	}

	/**
	 * Must match the layout the subclass chose.
	 */
	protected abstract boolean isPortrait();

	/**
	 * Creates the album of each camera that is missing one, before the first photo is imported.
	 */
	protected abstract void createCameraAlbumEvent();

	protected ACCameraAdapter getCurrentAdapter() {
		return ((SolvalixCSApp) getApplication()).getCurrentAdapter(this);
	}

	/**
	 * A new bitmap turned 90 degrees clockwise. The resource is decoded afresh, so the bitmap
	 * that Resources caches for other screens is left alone.
	 */
	protected Drawable rotateDrawable(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		if (bitmap == null) {
			return rotateDrawable(getResources().getDrawable(resId));
		}
		return rotateBitmap(bitmap);
	}

	/**
	 * A new bitmap turned 90 degrees clockwise; the given drawable is not changed.
	 */
	protected Drawable rotateDrawable(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return rotateBitmap(((BitmapDrawable) d).getBitmap());
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return rotateBitmap(bitmap);
	}

	private Drawable rotateBitmap(Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return new BitmapDrawable(getResources(),
				Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false));
	}

	/**
	 * Shows the menu over the camera. Preview is offered only when this camera's album has photos.
	 */
	protected void showChooseMenu() {
		if (chooseMenu == null) {
			chooseMenu = getLayoutInflater().inflate(
					isPortrait() ? R.layout.acchoose_menu_activity_port : R.layout.acchoose_menu_activity, null);
			addContentView(chooseMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			int[] buttons = { R.id.acchoose_menu_activity_camera_choose_button, R.id.acchoose_menu_activity_album_button,
					R.id.acchoose_menu_activity_preview_button, R.id.acchoose_menu_activity_cance_button };
			for (int id : buttons) {
				chooseMenu.findViewById(id).setOnTouchListener(this);
			}
			chooseMenu.findViewById(R.id.acchoose_menu_activity_camera_choose_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissChooseMenu();
							showCameraList();
						}
					});
			chooseMenu.findViewById(R.id.acchoose_menu_activity_album_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissChooseMenu();
							getCurrentAdapter().showAlbum(false);
						}
					});
			chooseMenu.findViewById(R.id.acchoose_menu_activity_preview_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissChooseMenu();
							getCurrentAdapter().showPreview(false);
						}
					});
			chooseMenu.findViewById(R.id.acchoose_menu_activity_cance_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissChooseMenu();
						}
					});
		}
		chooseMenu.findViewById(R.id.acchoose_menu_activity_preview_button).setVisibility(
				getCurrentAdapter().hasAlbumPhotos() ? View.VISIBLE : View.GONE);
		bMenuClosing = false;
		chooseMenu.setVisibility(View.VISIBLE);
		Animation animation = AnimationSupport.newScaleOutAnimationToSelf();
		animation.setDuration(300);
		chooseMenu.findViewById(R.id.acchoose_menu_activity_main).startAnimation(animation);
	}

	protected boolean isChooseMenuShown() {
		return chooseMenu != null && chooseMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shrinks the menu away; it is hidden when the animation ends.
	 */
	protected void dismissChooseMenu() {
		if (!isChooseMenuShown() || bMenuClosing) {
			return;
		}
		bMenuClosing = true;
		Animation animation = AnimationSupport.newScaleInAnimationToSelf();
		animation.setDuration(300);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				chooseMenu.setVisibility(View.GONE);
				bMenuClosing = false;
			}
		});
		chooseMenu.findViewById(R.id.acchoose_menu_activity_main).startAnimation(animation);
	}

	/**
	 * The cameras of the camera list by name. The chosen one becomes the default, the app's
	 * adapter and the open camera.
	 */
	private void showCameraList() {
		final List<ACCameraType> types = new ArrayList<ACCameraType>();
		List<String> names = new ArrayList<String>();
		for (ACCameraInfoBean info : ACCameraListLoader.getCameraList(this)) {
			ACCameraType type = ACCameraType.cameraTypeFromId(info.getType());
			if (info.isDownloaded() && type != null) {
				types.add(type);
				names.add(type.getCameraTypeReadableName(this));
			}
		}
		new AlertDialog.Builder(this).setTitle(R.string.camera_list)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ACCameraType type = types.get(which);
						ACCameraType.setDefaultCameraType(ACBaseCameraActivity.this, type);
						ACCameraAdapter adapter = ACCameraAdapter.createAdapterByType(ACBaseCameraActivity.this, type);
						((SolvalixCSApp) getApplication()).setCurrentAdapter(adapter);
						adapter.showCamera(false);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Darkens a pressed button's background while the finger stays on it. Returns false, so the
	 * click still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		Drawable d = v.getBackground();
		if (d != null) {
			int action = e.getAction();
			boolean pressed = action == MotionEvent.ACTION_DOWN
					|| (action == MotionEvent.ACTION_MOVE && ViewSupport.isPointInView(new PointF(e.getX(), e.getY()), v));
			d.setColorFilter(pressed ? 0x77000000 : 0x00000000, PorterDuff.Mode.SRC_ATOP);
		}
		return false;
	}

	/**
	 * Back closes the menu when it is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isChooseMenuShown()) {
			dismissChooseMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
