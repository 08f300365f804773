/*
 * Turns the flat photo list held by AlbumView into grid rows of three cells each, building or
 * refilling one PhotoStyleGridView per row. The adapter shares AlbumView's lists:
 * photoInfosForList, mListExpandedList and mCheckList hold one entry per photo, and
 * mGridExpandedList holds one flag per row. Methods that add or remove photos update all of these
 * lists together, then call notifyDataSetChanged so the grid redraws. Cell actions collapse their
 * row and start another activity. Delete and clone ask for confirmation in an AlertDialog first,
 * and clone reads the cell stored earlier through setPressedRow and setPressedCol.
 */
package com.raldefen.android.photoalbum.adapter.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvalix.cs.CSFactory.CSFactoryHomeActivity;
import com.solvalix.lib.sharekit.activity.SKMainActivity;
import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.activity.album.PhotoInfoEditActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.activity.album.PubExportActivity;
import com.raldefen.android.photoalbum.bean.album.PhotoGridInfo;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.views.album.AlbumView;
import com.raldefen.android.photoalbum.views.album.tablecell.PhotoStyleGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

	private Context mContext;
	public AlbumView albumView;
	private AlbumEventBean albumEvent;
	private AlbumLogicService albumLogicService;
	
	/**
	 * lastView is set in getView only when a recycled row view is refilled for lastPosition.
	 * lastRow is reset to -1 when a delete removes a row. directLoc starts at 0 and is handed to
	 * every row view.
	 */
	public int lastPosition;
	public int lastRow = -1;
	public int lastCol = -1;
	public View lastView;
	public int directLoc;
	
	/**
	 * Only clonePhotoToEnd reads these, so the setters must be called before it.
	 */
	private int pressedRow;
	private int pressedCol;

	/**
	 * delPosition holds the photo index worked out when the delete dialog opened, and the confirm
	 * callback reads it later.
	 */
	private int errPosition;
	private int delPosition;
	
	/**
	 * Request codes given to startActivityForResult. FACTORY_EDIT is public, and editPhoto passes
	 * its own literal code.
	 */
	final static int INFO_EDIT = 8001;
	final static int PHOTO_PREVIEW = 8002;
	final static int PHOTO_SHARE = 8003;
	public final static int FACTORY_EDIT = 8004;
	
	public PhotoGridAdapter(Context context,
			AlbumLogicService albumLogicService,
			AlbumEventBean albumEvent,
			AlbumView albumView) {
		this.mContext = context;
		this.albumLogicService = albumLogicService;
		this.albumEvent = albumEvent;
		this.albumView = albumView;
		directLoc = 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(albumView.photoInfosForList != null && albumView.photoInfosForList.size() != 0) {
			// Rounds up to whole rows. Seven photos give (7-1)/3+1 = 3 rows, six give 5/3+1 = 2,
			// and a null or empty list gives 0.
			count = (albumView.photoInfosForList.size() - 1) / 3 + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item object or id; callers address them only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A boxed copy of this row's expanded flag, used only when a recycled view is refilled.
		Boolean mExpanded = new Boolean(albumView.mGridExpandedList.get(position));
		
		PhotoGridInfo pgInfo = new PhotoGridInfo();
		
		int dataSize = albumView.photoInfosForList.size();
		int stars;
		
		// Row position shows photos position*3 to position*3+2, so row 2 shows photos 6, 7 and 8.
		// A cell past the end gets an empty name and star -1. A star count outside 0 to 3 matches
		// no branch, so no star is set for that cell.
		if (position * 3 < dataSize) {
			AlbumPhotoBean info = albumView.photoInfosForList.get(position*3);
			pgInfo.setPhoto1Name(info.getIconImagePath());
			pgInfo.setLock1(info.ispIsLock());
			stars = info.getpStar();
			if (stars == 0) {
				pgInfo.setStar1(R.drawable.al_xx0);
			} else if (stars == 1) {
				pgInfo.setStar1(R.drawable.al_xx1);
			} else if (stars == 2) {
				pgInfo.setStar1(R.drawable.al_xx2);
			} else if (stars == 3) {
				pgInfo.setStar1(R.drawable.al_xx3);
			}
		} else {
			pgInfo.setPhoto1Name("");
			pgInfo.setStar1(-1);
		}
		
		if (position * 3 + 1 < dataSize) {
			AlbumPhotoBean info = albumView.photoInfosForList.get(position*3+1);
			pgInfo.setPhoto2Name(info.getIconImagePath());
			pgInfo.setLock2(info.ispIsLock());
			stars = info.getpStar();
			if (stars == 0) {
				pgInfo.setStar2(R.drawable.al_xx0);
			} else if (stars == 1) {
				pgInfo.setStar2(R.drawable.al_xx1);
			} else if (stars == 2) {
				pgInfo.setStar2(R.drawable.al_xx2);
			} else if (stars == 3) {
				pgInfo.setStar2(R.drawable.al_xx3);
			}
		} else {
			pgInfo.setPhoto2Name("");
			pgInfo.setStar2(-1);
		}
		
		if (position * 3 + 2 < dataSize) {
			AlbumPhotoBean info = albumView.photoInfosForList.get(position*3+2);
			pgInfo.setPhoto3Name(info.getIconImagePath());
			pgInfo.setLock3(info.ispIsLock());
			stars = info.getpStar();
			if (stars == 0) {
				pgInfo.setStar3(R.drawable.al_xx0);
			} else if (stars == 1) {
				pgInfo.setStar3(R.drawable.al_xx1);
			} else if (stars == 2) {
				pgInfo.setStar3(R.drawable.al_xx2);
			} else if (stars == 3) {
				pgInfo.setStar3(R.drawable.al_xx3);
			}
		} else {
			pgInfo.setPhoto3Name("");
			pgInfo.setStar3(-1);
		}
		
		PhotoStyleGridView sv;
		
		// A new view takes every value in its constructor. A recycled view still shows another
		// row, so each image, star, lock, the expanded flag and the direction must be set again
		// here.
		if (convertView == null) {
			sv = new PhotoStyleGridView(mContext,
					albumView.mGridExpandedList.get(position),
					pgInfo.getPhoto1Name(), pgInfo.getPhoto2Name(),
					pgInfo.getPhoto3Name(), position, PhotoGridAdapter.this,
					pgInfo.getStar1(), pgInfo.getStar2(), pgInfo.getStar3(), 
					directLoc, pgInfo.isLock1(), pgInfo.isLock2(), pgInfo.isLock3());
			sv.setRow(position);
		} else {
			sv = (PhotoStyleGridView) convertView;
			sv.setRow(position);
			sv.setLock(pgInfo.isLock1(), pgInfo.isLock2(), pgInfo.isLock3());
			sv.setmImg1(pgInfo.getPhoto1Name(), position);
			sv.setmImg2(pgInfo.getPhoto2Name(), position);
			sv.setmImg3(pgInfo.getPhoto3Name(), position);
			sv.setmStarImg1(pgInfo.getStar1(), position);
			sv.setmStarImg2(pgInfo.getStar2(), position);
			sv.setmStarImg3(pgInfo.getStar3(), position);
			sv.setExpanded(mExpanded);
			sv.setDirect(directLoc);
			if (position == lastPosition) {
				lastView = sv;
			}
		}
		
		return sv;
	}
	
	/**
	 * position is a row index here. Flipping the flag and notifying makes getView rebuild the row
	 * in its new state.
	 */
	public void toggle(int position) {
		albumView.mGridExpandedList.set(position,new Boolean(!albumView.mGridExpandedList.get(position)));
		notifyDataSetChanged();
	}
	
	/**
	 * position is a photo index, and its row is position/3, so photo 7 is in row 2. That row is
	 * collapsed before launching. The color style must parse as an integer or parseInt throws, and
	 * mContext must be an Activity for the cast.
	 */
	public void editPhtoInfo(int position) {
		Intent intent = new Intent();
		
		int row = position / 3;
		albumView.mGridExpandedList.set(row, false);
		notifyDataSetChanged();
		
		intent.setClass(mContext, PhotoInfoEditActivity.class);
		
		Bundle bd = new Bundle();
		bd.putSerializable("PHOTO_INFO", (Serializable)albumView.photoInfosForList.get(position));
		bd.putInt("POSITION", position);
		bd.putInt("PHOTO_INFO_THEMEINDEX", Integer.parseInt(albumEvent.getAcColorStyle()));
		intent.putExtras(bd);
		
		((Activity)mContext).startActivityForResult(intent, INFO_EDIT);
	}
	
	/**
	 * Passes the whole list and the starting index, so the preview can page from the tapped photo.
	 */
	public void previewPhotoList(int position) {
		Intent intent = new Intent();
		
		int row = position / 3;
		albumView.mGridExpandedList.set(row, false);
		notifyDataSetChanged();
		
		intent.setClass(mContext, PhotoPreviewActivity.class);
		
		Bundle bd = new Bundle();
		bd.putSerializable("PHOTO_LIST", (Serializable)albumView.photoInfosForList);
		bd.putInt("POSITION", position);
		intent.putExtras(bd);
		
		((Activity)mContext).startActivityForResult(intent, PHOTO_PREVIEW);
	}
	
	/**
	 * Photo index from grid coordinates: row 1, col 2 gives 1*3+2 = 5. The row flag is cleared
	 * now, but the grid only redraws when a button is pressed.
	 */
	public void removePhotoFromList(final int row, final int col) {
		delPosition = row * 3 + col;
		albumView.mGridExpandedList.set(row, false);
		
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
    	ad.setMessage(R.string.confirm_delete_photo);
    	ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// If deletePhoto throws, the error is printed and the photo is still removed from
				// every list. A row disappears only when the new count is a multiple of three: 7
				// photos (3 rows) to 6 (2 rows) removes the last row flag.
				int startSize = getCount();
				
				try {
					albumLogicService.deletePhoto(albumView.photoInfosForList.get(delPosition));
				} catch (IOException e) {
					e.printStackTrace();
				}
				albumView.photoInfosForList.remove(delPosition);
				albumView.mListExpandedList.remove(delPosition);
				
				int endSize = getCount();
				
				if(startSize > endSize) {
					albumView.mGridExpandedList.remove(albumView.mGridExpandedList.size() -1);
					lastRow = -1;
				}
				
				albumView.mCheckList.remove(delPosition);
				notifyDataSetChanged();
			}
    	});
    	ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Collapses the row of the last photo, found from the list size: 8 photos give
				// (8-1)/3 = row 2.
				int location = (albumView.photoInfosForList.size() - 1) / 3;
				albumView.mGridExpandedList.set(location, false);
				notifyDataSetChanged();
			}
    	});
		ad.show();
	}
	
	/**
	 * Cloning imports the pressed photo's modified image file into the same event again.
	 * Orientation comes from pExtraAttribute1, and the new bean is appended at the end of the
	 * list.
	 */
	public void clonePhotoToEnd() {
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
    	ad.setMessage(R.string.confirm_clone_photo);
    	ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				int startSize = getCount();
				
				AlbumPhotoBean pInfo = albumView.photoInfosForList.get(pressedRow*3+pressedCol);
				File imgFile = new File(pInfo.getModifyImagePath());
				
				AlbumPhotoBean destInfo = new AlbumPhotoBean();
				
				try {
					destInfo = albumLogicService.importPhotoIntoEvent(imgFile, false, albumEvent, AlbumPhotoImportPool.PhotoOrientation.photoOrientation(pInfo.getpExtraAttribute1()));
				} catch (IOException e) {
					e.printStackTrace();
					albumView.mGridExpandedList.set(pressedRow, false);
					notifyDataSetChanged();
					return;
				}
				
				albumView.photoInfosForList.add(destInfo);
				albumView.mListExpandedList.add(false);
				
				albumView.mGridExpandedList.set(pressedRow, false);
				
				int endSize = getCount();
				
				// A new row flag is needed only when the old count was a multiple of three: 6
				// photos (2 rows) to 7 (3 rows).
				if(startSize < endSize) {
					albumView.mGridExpandedList.add(false);
				}
				
				albumView.mCheckList.add(false);
				
				notifyDataSetChanged();
				
			}
    	});
    	ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				albumView.mGridExpandedList.set(pressedRow, false);
				notifyDataSetChanged();
			}
    	});
		ad.show();
	}
	
	/**
	 * getCount treats a null list as 0 rows, so startSize is taken safely before the list is
	 * created. The three flag lists are assumed to already exist.
	 */
	public void addPhoto(AlbumPhotoBean info) {
		int startSize = getCount();
		
		if(albumView.photoInfosForList == null) {
			albumView.photoInfosForList = new ArrayList<AlbumPhotoBean>();
		}
		
		albumView.photoInfosForList.add(info);
		albumView.mListExpandedList.add(false);
		
		int endSize = getCount();
		
		if(startSize < endSize) {
			albumView.mGridExpandedList.add(false);
		}
		albumView.mCheckList.add(false);
		notifyDataSetChanged();
	}

	/**
	 * Sends the preview image's file Uri as EXTRA_STREAM to the share activity, after collapsing
	 * the photo's row.
	 */
	public void sharePhoto(int position) {
		Intent intent = new Intent(mContext, SKMainActivity.class);

		int row = position / 3;
		albumView.mGridExpandedList.set(row, false);
		notifyDataSetChanged();
		
		String sendPath = albumView.photoInfosForList.get(position).getPreviewImagePath();
		Uri uri = Uri.fromFile(new File(sendPath));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		((Activity)mContext).startActivityForResult(intent, PHOTO_SHARE);
	}

	/**
	 * Hands the modified image as the stream and the PNG, preview and icon paths under string
	 * keys, plus the orientation attribute. Unlike the other actions, this one leaves the row
	 * expanded.
	 */
	public void editPhoto(int position) {
		AlbumPhotoBean photo = albumView.photoInfosForList.get(position);
		
		Intent intent = new Intent(mContext, CSFactoryHomeActivity.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo.getModifyImagePath())));
        intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE", photo.getModifyPNGImagePath());
        intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE", photo.getPreviewImagePath());
        intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE", photo.getIconImagePath());
		intent.putExtra("CSFactoryHomeActivity_PhotoOrientation", photo.getpExtraAttribute1());
		
		((Activity)mContext).startActivityForResult(intent, 12888);
	}
	
	public int getPressedCol() {
		return pressedCol;
	}

	public void setPressedCol(int pressedCol) {
		this.pressedCol = pressedCol;
	}

	public int getPressedRow() {
		return pressedRow;
	}

	public void setPressedRow(int pressedRow) {
		this.pressedRow = pressedRow;
	}

	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps the export screen off the back stack. It is started with
	 * startActivity, so no result comes back.
	 */
	public void exportPhotoByMail(int position) {
		String path = albumView.photoInfosForList.get(position).getModifyImagePath();
        
        Intent exportIntent = new Intent(mContext, PubExportActivity.class);
		exportIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		exportIntent.putExtra("imagePath", path);
        
        mContext.startActivity(exportIntent);
	}

	/**
	 * row is a row index. Its flag is cleared at once, but the grid only redraws when the dialog's
	 * confirm button is pressed.
	 */
	public void errShow(int row) {
		errPosition = row;
		albumView.mGridExpandedList.set(errPosition, false);
		
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setIcon(R.drawable.warning_icon);
		ad.setTitle(R.string.warning);
    	ad.setMessage(R.string.confirm_decrypt_first);
    	ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				notifyDataSetChanged();
			}
    	});
		ad.show();
	}
}
