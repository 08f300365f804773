package com.raldefen.android.fotolrcscommon.camera.adapter;

import android.app.Activity;
import android.content.Intent;

import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

/**
 * Opens one camera type's screens. The adapter class of a type is named by the type, so this layer
 * needs none of the camera packages.
 */
public abstract class ACCameraAdapter {

	private Activity activity;
	private ACCameraType cameraType;

	public ACCameraAdapter() {
	}

	public static ACCameraAdapter createAdapterByType(Activity activity, ACCameraType type) {
		try {
			ACCameraAdapter adapter = (ACCameraAdapter) Class.forName(type.getAdapterClassName()).newInstance();
			adapter.setActivity(activity);
			adapter.cameraType = type;
			return adapter;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public ACCameraType getCameraType() {
		return cameraType;
	}

	/**
	 * From the home screen the caller stays under the camera; from another camera it is closed.
	 */
	protected void startCameraActivity(Class<? extends Activity> cls, boolean isFromHome) {
		activity.startActivity(new Intent(activity, cls));
		if (!isFromHome) {
			activity.finish();
		}
	}

	protected void startAlbumActivity(Class<? extends Activity> cls, boolean isFromHome) {
		activity.startActivity(new Intent(activity, cls));
	}

	public abstract void showCamera(boolean isFromHome);

	public abstract void showAlbum(boolean isFromHome);

	public abstract void showPreview(boolean isFromHome);

	public abstract boolean hasAlbumPhotos();

	public abstract Object getCameraAlbumEvent();
}
