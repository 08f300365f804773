/*
 * Extends SimpleAdapter to restyle each effect cell after the standard binding. It sets the item's
 * thumbnail as the image background, turned 90 degrees when the hosting activity is in portrait,
 * and shrinks the label when the image key is long. It highlights one cell: the chosen one, or the
 * last cell when selectPosition is -1. The context must be an FXCameraActivity, since getView
 * casts it to read bPortrait.
 */
package com.raldefen.android.fotolrcs.fxcamera.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.widget.CustomTextView;
import com.raldefen.android.fotolrcs.fxcamera.FXCameraActivity;
import com.raldefen.android.fotolrcs.fxcamera.R;
import com.raldefen.android.fotolrcscommon.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class EffectSelectAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> dataList;
	/**
	 * -1 means nothing is chosen yet, which makes getView highlight the last cell.
	 */
	private int selectPosition = -1;
	private Context mContext;

	public EffectSelectAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.dataList = data;		
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resview = super.getView(position, convertView, parent);
		
		// rotate bmp
		if (!((FXCameraActivity) mContext).bPortrait) {
			// In landscape the thumbnail is used as loaded, with no rotation.
			resview.findViewById(R.id.ItemImage).setBackgroundDrawable(ImageLoader.getFxUIImage(dataList.get(position).get("ItemImage").toString()));
		} else {
			resview.findViewById(R.id.ItemImage).setBackgroundDrawable(rotateDrawable(ImageLoader.getFxUIImage(dataList.get(position).get("ItemImage").toString())));
		}
		
		// Keys longer than nine characters get a 10dip label and others get 13dip, converted to
		// pixels and applied in pixel units.
		if (dataList.get(position).get("ItemImage").toString().length() > 9){
			((CustomTextView)resview.findViewById(R.id.ItemText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplaySupport.dipToPx(mContext,10));
		} else {
			((CustomTextView)resview.findViewById(R.id.ItemText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplaySupport.dipToPx(mContext,13));
		}
		
		// Each branch sets the background explicitly, because a reused convert view would
		// otherwise keep its old highlight.
		if (selectPosition != -1) {
			if (position == selectPosition) {
				resview.findViewById(R.id.effect_listcell_background).setBackgroundResource(R.color.effect_cell_selected);
			} else {
				resview.findViewById(R.id.effect_listcell_background).setBackgroundResource(R.color.effect_cell_normal);
			}
		} else if(position == getCount() -1) {  
			resview.findViewById(R.id.effect_listcell_background).setBackgroundResource(R.color.effect_cell_selected);
		} else {
			resview.findViewById(R.id.effect_listcell_background).setBackgroundResource(R.color.effect_cell_normal);
		}

		return resview;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	protected Drawable rotateDrawable(Drawable d) {
		BitmapDrawable bd = null;
		try {
			// Only OutOfMemoryError is caught; in that case null is returned and the cell gets no
			// background image.
			Bitmap bmpOriginal = ((BitmapDrawable) d).getBitmap();
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			 
			Bitmap bmResult = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, false);
			 
			bd = new BitmapDrawable(bmResult);
			// The rotated copy is a separate bitmap, and the source bitmap is recycled after the
			// copy is made.
			bmpOriginal.recycle();
		} catch (OutOfMemoryError e){
			 e.printStackTrace();
		}

		return bd;
	}

}
