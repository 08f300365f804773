/*
 * Connects the shared camera adapter base to this app's screens. Camera and album requests start
 * fixed activities. Preview and photo checks go through one cached album event, which
 * getCameraAlbumEvent looks up once and later reloads in place sorted by created date. showPreview
 * and hasAlbumPhotos call it first, so both read a freshly reloaded photo list through the shared
 * event field.
 */
package com.raldefen.android.fotolrcs.normalcamera.camera.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.raldefen.android.fotolrcs.normalcamera.NormalCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.photoalbum.FAHomeActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.common.define.AlbumDefine;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;

import java.io.IOException;
import java.io.Serializable;

public class ACCameraAdapterNormal extends ACCameraAdapter{
	/**
	 * Cached album event; it stays null until a lookup succeeds, and after that the same object is
	 * reused.
	 */
	AlbumEventBean event = null;

	@Override
	public void showCamera(boolean isFromHome) {
		System.out.println("showAlbum");
		startCameraActivity(NormalCameraActivity.class, isFromHome);
	}

	@Override
	public void showAlbum(boolean isFromHome) {
		startAlbumActivity(FAHomeActivity.class, isFromHome);
	}

	@Override
	public Object getCameraAlbumEvent() {
		try {
			AlbumLogicService service = new AlbumLogicService(getActivity());
			// Only the first successful call does a lookup by the current camera type's album
			// code. Later calls keep the reference and reload its photos.
			if(event == null){
				event = service.getEventByName(this.getCameraType().getCameraTypeAlbumCode(), true, false);
			}else{
				if(event.getPhotos() != null){
					event.getPhotos().clear();
				}
				event.setAcSortType(AlbumDefine.AlbumSortType.AlbumSortTypeCreatedDate);
				service.getAllPhotosOfEvent(event, true);
			}
		} catch (IOException e) {
			// The exception is only printed. Whatever is cached is returned, which is null if the
			// first lookup failed.
			e.printStackTrace();
		}
		return event;
	}

	@Override
	public void showPreview(boolean isFromHome) {
		this.getCameraAlbumEvent();
		Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("PHOTO_LIST", (Serializable)event.getPhotos());
		// Opens at the last index, e.g. 4 for five photos. It stays 0 when the list is null and
		// becomes -1 for an empty list.
		int position = 0;
		if(event.getPhotos() != null){
			position = event.getPhotos().size() - 1;
		}
		bd.putInt("POSITION", position);
		intent.putExtras(bd);
		getActivity().startActivity(intent);
	}

	@Override
	public boolean hasAlbumPhotos() {
		this.getCameraAlbumEvent();
		// False when the lookup failed, the list is null or the list is empty.
		if(event != null && event.getPhotos() != null && event.getPhotos().size() > 0){
			return true;
		}
		return false;
	}
}
