/*
 * Backs a photo list whose rows are PhotoStyleListView cells built from
 * albumView.photoInfosForList, and turns row actions into dialogs or activity launches. The
 * adapter keeps no photo data of its own: it edits albumView's lists directly, so
 * photoInfosForList, mListExpandedList and mCheckList must stay index-aligned, and
 * mGridExpandedList holds one entry per grid row of three photos. Each change to those lists ends
 * in notifyDataSetChanged so the list redraws. Launches cast mContext to Activity, so the adapter
 * must be built with an Activity context.
 */
package com.raldefen.android.photoalbum.adapter.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvalix.cs.CSFactory.CSFactoryHomeActivity;
import com.solvalix.lib.sharekit.activity.SKMainActivity;
import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.activity.album.PubExportActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.property.PropertySession;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.views.album.AlbumView;
import com.raldefen.android.photoalbum.views.album.tablecell.PhotoStyleListView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter{
	/**
	 * Request codes passed to startActivityForResult so the host Activity can tell which launch a
	 * returned result belongs to.
	 */
	static final int INFO_EDIT=8001;
	static final int PHOTO_PREVIEW=8002;
	static final int PHOTO_SHARE=8003;
	public static final int FACTORY_EDIT=8004;
	private Context mContext;
	public AlbumView albumView;
	/**
	 * Row indexes saved for the dialogs below; the click listeners read these fields when clicked,
	 * not when the dialog is built.
	 */
	private int delPosition;
	private AlbumLogicService albumLogicService;
	private AlbumEventBean albumEvent;
	private int encodePosition;
	private int decodePosition;
	private int clonePosition;
	private int errPosition;
	/**
	 * Position whose reused cell is captured in lastView by getView; -1 matches no row.
	 */
	public int lastPosition=-1;
	public View lastView;
	public PhotoListAdapter(Context c,AlbumLogicService s,AlbumEventBean event,AlbumView v){
		mContext = c;
		albumView = v;
		albumLogicService=s;
		albumEvent=event;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return albumView.photoInfosForList != null ? albumView.photoInfosForList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return albumView.photoInfosForList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoStyleListView sv;
		AlbumPhotoBean info=albumView.photoInfosForList.get(position);
		// The expanded flag comes from the parallel list at the same index, so mListExpandedList
		// must be at least as long as photoInfosForList.
		Boolean mExpanded=new Boolean(albumView.mListExpandedList.get(position));
		
		String ImageName =info.getIconImagePath();
		// New cells get all their values through the constructor; the else branch resets every
		// field on a recycled cell so no stale photo shows through.
		if(convertView == null){
			
			sv = new PhotoStyleListView(mContext, info.getpTitle(), mExpanded, ImageName, info.getpCreateDate(),position,info.getpStar(),info.ispIsLock());
			sv.setAdapter(this);
			sv.setPosition(position);
			
		} else {
			sv = (PhotoStyleListView)convertView;
			sv.setLock(info.ispIsLock());
			sv.setTitle(info.getpTitle());
			sv.setExpanded(mExpanded);
			sv.setmImg(ImageName);
			sv.setDate(info.getpCreateDate());
			sv.setAdapter(this);
			sv.setmStarImg(info.getpStar());
			sv.setPosition(position);
			// lastView is only updated on the recycled path, so a freshly built cell for
			// lastPosition is not captured.
			if(position == lastPosition){
				lastView = sv;
			}
		} 
		
		
		return sv;
	}
	
	/**
	 * Flips the row's expanded state and redraws so the cell opens or closes.
	 */
	public void toggle(int index) {
		albumView.mListExpandedList.set(index,new Boolean(!albumView.mListExpandedList.get(index)));
		notifyDataSetChanged();
    }
	
	//删除照片
	public void removePhotoFromList(final int position){
		delPosition=position;
		AlertDialog.Builder ad=new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
		ad.setMessage(R.string.confirm_delete_photo);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  //照片的删除需要向数据库，文件及时删除的逻辑
				  try {
					// Storage and database removal happen first; an IOException is only printed,
					// and the row is still removed from the UI below.
					albumLogicService.deletePhoto(albumView.photoInfosForList.get(delPosition));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				  
		     	  // The row count is taken before removal and again after; for example 4 photos
		     	  // give (3)/3+1 = 2 rows and 3 photos give 1, so one grid-row flag is dropped.
		     	  int startLineNum= (albumView.photoInfosForList.size()-1)/3+1;
		     	  //照片的UI界面的删除
		     	  albumView.photoInfosForList.remove(delPosition);
		     	  albumView.mListExpandedList.remove(delPosition);
					//注意每一行三张照片所以除以3
		     	  int endLineNum= (albumView.photoInfosForList.size()-1)/3+1;
		     	  if(startLineNum>endLineNum){
		     		  albumView.mGridExpandedList.remove(albumView.mGridExpandedList.size()-1);
		     	  }
		     	  // The same index is removed from every parallel list so later positions stay
		     	  // aligned.
		     	  albumView.mCheckList.remove(delPosition);
		    	  notifyDataSetChanged();
		    	  if(albumView.isSearching){
		    	  }
		     }
		   });
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
		    	  // Cancelling only collapses the row that opened the dialog.
		    	  albumView.mListExpandedList.set(delPosition, false);
		    	  notifyDataSetChanged();
		     }
		   });
		ad.show();
	}
	/**
	 * Collapses the row, then opens the info editor with the photo bean, its position and the
	 * event's colour style as a theme index.
	 */
	public void editPhtoInfo(int position){
		Intent intent=new Intent();
		albumView.mListExpandedList.set(position, false);
		notifyDataSetChanged();
		intent.setClass(mContext, com.raldefen.android.photoalbum.activity.album.PhotoInfoEditActivity.class);
		
		Bundle bd=new Bundle();
		bd.putSerializable("PHOTO_INFO", (Serializable) albumView.photoInfosForList.get(position));
		bd.putInt("POSITION", position);
		// Integer.parseInt throws NumberFormatException if the colour style is not a decimal
		// number.
		bd.putInt("PHOTO_INFO_THEMEINDEX", Integer.parseInt(albumEvent.getAcColorStyle()));
		intent.putExtras(bd);
		((Activity) mContext).startActivityForResult(intent, INFO_EDIT);
	}
	//预览照片列表
	public void previewPhotoList(int position){
		Intent intent=new Intent();
		albumView.mListExpandedList.set(position, false);
		notifyDataSetChanged();
		intent.setClass(mContext, com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity.class);
		Bundle bd=new Bundle();
		// The whole list is passed so the preview can page through it starting at POSITION.
		bd.putSerializable("PHOTO_LIST", (Serializable) albumView.photoInfosForList);
		bd.putInt("POSITION", position);
		intent.putExtras(bd);
		((Activity) mContext).startActivityForResult(intent, PHOTO_PREVIEW);
	}
	
	/**
	 * After confirmation, imports the photo's modified image again as a new photo of the same
	 * event, keeping its orientation, and appends it at the end of the list.
	 */
	public void clonePhotoToEnd(final int position){
		clonePosition=position;
		AlertDialog.Builder ad=new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
		ad.setMessage(R.string.confirm_clone_photo);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  
				  AlbumPhotoBean newPhotoInfo = new AlbumPhotoBean();
				  {
					    File newPhotoFile=null;
				  		AlbumPhotoBean pInfo=new AlbumPhotoBean();
				  		
				  		pInfo=albumView.photoInfosForList.get(clonePosition);
				  		newPhotoFile=new File(pInfo.getModifyImagePath());
				  		try {
				  			// If the import throws, nothing is appended to the list.
				  			newPhotoInfo=albumLogicService.importPhotoIntoEvent(newPhotoFile,false,albumEvent,AlbumPhotoImportPool.PhotoOrientation.photoOrientation(pInfo.getpExtraAttribute1()));
				  		} catch (IOException e1) {
				  			e1.printStackTrace();
				  			return;
				  		}
			  		}
				  
		     	  // Same row count as in removal; for example going from 6 to 7 photos moves from
		     	  // 2 to 3 rows, so one grid-row flag is appended.
		     	  int startLineNum= (albumView.photoInfosForList.size()-1)/3+1;
				  albumView.photoInfosForList.add(newPhotoInfo);
		     	  albumView.mListExpandedList.add(false);
		     	  // The source row is collapsed, while the new entry starts collapsed and
		     	  // unchecked.
		     	  albumView.mListExpandedList.set(clonePosition, false);
		     	  
		     	  albumView.mCheckList.add(false);
					//注意每一行三张照片所以除以3
		     	  int endLineNum= (albumView.photoInfosForList.size()-1)/3+1;
		     	  if(startLineNum<endLineNum){
		     		  albumView.mGridExpandedList.add(false);
		     	  }
		    	  notifyDataSetChanged();
		     }
		   });
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
		    	  albumView.mListExpandedList.set(clonePosition, false);
		    	  notifyDataSetChanged();
		     }
		   });
		ad.show();
		
	}
	public void exportPhotoToWeb(int position){
		
	}
	
/**
 * Appends a photo and grows the parallel lists to match; with zero photos the formula gives
 * (-1)/3+1 = 1, because Java integer division truncates toward zero, so the first photo adds no
 * grid-row flag.
 */
public void addPhoto(AlbumPhotoBean photoinfo){
		if (albumView.photoInfosForList == null)
			albumView.photoInfosForList = new ArrayList<AlbumPhotoBean>();
		int startLineNum=(albumView.photoInfosForList.size()-1)/3+1;
		albumView.photoInfosForList.add(photoinfo);
		albumView.mListExpandedList.add(false);
		int endLineNum=(albumView.photoInfosForList.size()-1)/3+1;
		if(startLineNum<endLineNum){
			albumView.mGridExpandedList.add(false);
		}
		albumView.mCheckList.add(false);
		notifyDataSetChanged();
	}
	
	/**
	 * Collapses the row, and if the secret status is false, shows a dialog asking to turn on the
	 * password lock; confirming only redraws.
	 */
	public void encodePhoto(int position){
		Log.d("listener", "encodePhoto");
		encodePosition=position;
		albumView.mListExpandedList.set(encodePosition, false);
		// With the secret status true, the method ends without a dialog or a redraw.
		boolean b=PropertySession.getSecretStatus(mContext);
		if(b==false){
			AlertDialog.Builder ad=new AlertDialog.Builder(mContext);
			ad.setIcon(R.drawable.warning_icon);
			ad.setTitle(R.string.warning);
			ad.setMessage(R.string.confirm_open_password_lock);
			ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  
			    	  notifyDataSetChanged();
			    	  
			    	  
			     }
			   });
			ad.show();
		}
		
	}
	
	/**
	 * Same flow as encodePhoto: collapse the row and, if the secret status is false, ask for the
	 * password lock first.
	 */
	public void decodePhoto(int position){
		Log.d("listener", "decodePhoto");
		decodePosition=position;
		albumView.mListExpandedList.set(decodePosition, false);
		boolean b=PropertySession.getSecretStatus(mContext);
		if(b==false){
			AlertDialog.Builder ad=new AlertDialog.Builder(mContext);
			ad.setIcon(R.drawable.warning_icon);
			ad.setTitle(R.string.warning);
			ad.setMessage(R.string.confirm_open_password_lock);
			ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
			    	  notifyDataSetChanged();
			     }
			   });
			ad.show();
		}
	}
	
	/**
	 * Collapses the row and hands the photo's preview image to the share activity as a file Uri in
	 * EXTRA_STREAM.
	 */
	public void sharePhoto(int position){
		Intent intent=new Intent(mContext, SKMainActivity.class);
		albumView.mListExpandedList.set(position, false);
		notifyDataSetChanged();
		
		String sendPath = albumView.photoInfosForList.get(position).getPreviewImagePath();
        Uri uri = Uri.fromFile(new File(sendPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
		((Activity) mContext).startActivityForResult(intent, PHOTO_SHARE);
	}
	
	/**
	 * Opens the export screen with the modified image path; unlike the other actions it leaves the
	 * row's expanded state unchanged.
	 */
	public void exportPhotoByMail(int position){
		String path = albumView.photoInfosForList.get(position).getModifyImagePath();
		
		Intent exportIntent = new Intent(mContext, PubExportActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps the export screen out of the back stack once the user
		// leaves it.
		exportIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		exportIntent.putExtra("imagePath", path);
		mContext.startActivity(exportIntent);
	}
	
	/**
	 * Collapses the row and shows a notice asking the user to decrypt first; the redraw only
	 * happens when the notice is confirmed.
	 */
	public void errShow(int position){
		errPosition=position;
		albumView.mListExpandedList.set(errPosition, false);
		AlertDialog.Builder ad=new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
		ad.setMessage(R.string.confirm_decrypt_first);
		ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
		    	  notifyDataSetChanged();  
		    	  
		     }
		   });
		ad.show();
	}
	
	/**
	 * 编辑拍照的照片
	 */
	public void editPhoto(int position) {
		// Requests a garbage collection before the image editor is started.
		System.gc();
		AlbumPhotoBean photo = albumView.photoInfosForList.get(position);
		
		Intent intent = new Intent(mContext, CSFactoryHomeActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra(Intent.EXTRA_STREAM, 
				Uri.fromFile(new File(photo.getModifyImagePath())));
		// Besides the main image Uri, the editor gets the PNG, preview and icon paths and the
		// stored orientation, so it can update every derived image.
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE", photo.getModifyPNGImagePath());
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE", photo.getPreviewImagePath());
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE", photo.getIconImagePath());
		intent.putExtra("CSFactoryHomeActivity_PhotoOrientation", photo.getpExtraAttribute1());

		((Activity) mContext).startActivityForResult(intent, 12888);
	}

	
}
