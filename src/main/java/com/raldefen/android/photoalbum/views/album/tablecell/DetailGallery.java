package com.raldefen.android.photoalbum.views.album.tablecell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;

/**
 * The preview gallery: a fling moves one photo, and each change of the shown photo is handed to
 * the activity (its position, its "i/n" text and its previous/next buttons).
 */
public class DetailGallery extends Gallery {

	public PhotoPreviewActivity activity;

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (activity != null) {
					activity.position = position;
					activity.pageInfo.setText((position + 1) + "/" + activity.photoInfoList.size());
					activity.chgButtonStatus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int target = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (target >= 0 && target < getCount()) {
			setSelection(target, true);
		}
		return true;
	}
}
