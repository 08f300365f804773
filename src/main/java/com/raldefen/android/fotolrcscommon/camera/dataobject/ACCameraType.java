package com.raldefen.android.fotolrcscommon.camera.dataobject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.raldefen.android.fotolrcscommon.R;

/**
 * The camera types of the app. The id is the type in R.raw.camera_list, the album code names the
 * album event of the camera's photos.
 */
public enum ACCameraType {
	NORMAL(0, "NormalCamera", R.string.CAMERA_NAME_NORMAL, R.drawable.dzxj_btn,
			"com.raldefen.android.fotolrcs.normalcamera.camera.adapter.ACCameraAdapterNormal"),
	FX(1, "FXCamera", R.string.CAMERA_NAME_FX, R.drawable.dzxj_btn_fx,
			"com.raldefen.android.fotolrcs.fxcamera.camera.adapter.ACCameraAdapterFX"),
	FISHEYE(2, "FishEyeCamera", R.string.CAMERA_NAME_FISHEYE, R.drawable.dzxj_btn_fisheye,
			"com.raldefen.android.fotolrcs.fisheyecamera.camera.adapter.ACCameraAdapterFishEye");

	private static final String PREFERENCES_NAME = "ACCameraType";
	private static final String KEY_DEFAULT_TYPE = "DefaultCameraType";

	private final int id;
	private final String albumCode;
	private final int nameResource;
	private final int albumIconResource;
	private final String adapterClassName;

	private ACCameraType(int id, String albumCode, int nameResource, int albumIconResource, String adapterClassName) {
		this.id = id;
		this.albumCode = albumCode;
		this.nameResource = nameResource;
		this.albumIconResource = albumIconResource;
		this.adapterClassName = adapterClassName;
	}

	public int getId() {
		return id;
	}

	public String getCameraTypeAlbumCode() {
		return albumCode;
	}

	public String getCameraTypeReadableName(Context context) {
		return context.getString(nameResource);
	}

	public int getAlbumIconResource() {
		return albumIconResource;
	}

	public String getAdapterClassName() {
		return adapterClassName;
	}

	/**
	 * Null for an id that names no type.
	 */
	public static ACCameraType cameraTypeFromId(int id) {
		for (ACCameraType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}

	/**
	 * An unknown code gives NORMAL, so that every album shows with a name.
	 */
	public static ACCameraType ACCameraTypeByAlbumCode(String albumCode) {
		for (ACCameraType type : values()) {
			if (type.albumCode.equals(albumCode)) {
				return type;
			}
		}
		return NORMAL;
	}

	/**
	 * The type chosen last, NORMAL until one is chosen.
	 */
	public static ACCameraType getDefaultCameraType(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		ACCameraType type = cameraTypeFromId(sp.getInt(KEY_DEFAULT_TYPE, NORMAL.id));
		return type == null ? NORMAL : type;
	}

	public static void setDefaultCameraType(Context context, ACCameraType type) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DEFAULT_TYPE, type.id).commit();
	}
}
