package com.raldefen.android.fotolrcscommon.camera.dataobject;

/**
 * One entry of the camera list: its type id and whether the camera is on the device.
 */
public class ACCameraInfoBean {

	private int type;
	private boolean downloaded;

	public ACCameraInfoBean(int type, boolean downloaded) {
		this.type = type;
		this.downloaded = downloaded;
	}

	public int getType() {
		return type;
	}

	public boolean isDownloaded() {
		return downloaded;
	}
}
