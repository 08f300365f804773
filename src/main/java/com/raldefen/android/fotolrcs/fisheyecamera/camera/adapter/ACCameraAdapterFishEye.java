/*
 * Routes the fish-eye camera's navigation to the camera screen, the album home and a preview of
 * the photos stored under this camera's album event. Both showPreview and hasAlbumPhotos call
 * getCameraAlbumEvent first, so they read a freshly reloaded photo list. The first successful call
 * looks the event up by the camera type's album code, and each later call clears and refills that
 * same cached bean.
 */
package com.raldefen.android.fotolrcs.fisheyecamera.camera.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.raldefen.android.fotolrcs.fisheyecamera.FishEyeCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.photoalbum.FAHomeActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;

import java.io.IOException;
import java.io.Serializable;

public class ACCameraAdapterFishEye extends ACCameraAdapter{
	
	/**
	 * Cached album event, shared by every method here; it stays null until a lookup succeeds.
	 */
	AlbumEventBean event = null;
	
	public ACCameraAdapterFishEye() {
		super();
	}
	
	public void showCamera(boolean isImmediately) {
		startCameraActivity(FishEyeCameraActivity.class, isImmediately);
	}

	public void showAlbum(boolean isImmediately) {
		startAlbumActivity(FAHomeActivity.class, isImmediately);
	}
	
	@Override
	public void showPreview(boolean isImmediately) {
		getCameraAlbumEvent();
		        Intent intent;
		        intent = new Intent(getActivity(), PhotoPreviewActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("PHOTO_LIST", (Serializable) event.getPhotos());
				
				int position = 0;
				if (event.getPhotos() != null) {
					// The preview opens on the last photo, so five photos give index 4; with a
					// null list the index stays 0.
					position = event.getPhotos().size() - 1;
				}
				bd.putInt("POSITION", position);
				
				intent.putExtras(bd);
				getActivity().startActivity(intent);
	}

	public boolean hasAlbumPhotos() {
		getCameraAlbumEvent();
		return ((event != null) && (event.getPhotos() != null) && (event.getPhotos().size() > 0))?true:false;
	}

	public Object getCameraAlbumEvent() {
		try {
			AlbumLogicService service = new AlbumLogicService(getActivity());
			
			if (event == null) {
				event = service.getEventByName(getCameraType().getCameraTypeAlbumCode(), true, false);
			} else {
				if (event.getPhotos() != null) {
					// The existing list is emptied and the service is asked to fill the same bean
					// again.
					event.getPhotos().clear();
				}
				service.getAllPhotosOfEvent(event, true);
			}
		} catch (IOException e) {
			// On an IOException the previous event, or null on a first call, is returned
			// unchanged.
			e.printStackTrace();
		}

		return event;
	}
	
}
