/*
 * Builds one album tile by inflating the album_item layout, showing a cover image, a title, a
 * photo-count badge and a film overlay. The constructor fills these views once, and the setters
 * replace individual parts later. The count argument is typed Object but is cast to Integer
 * whenever it is non-null. The same count rules appear in the constructor and in setmNumber.
 */
package com.raldefen.android.photoalbum.views.album.tablecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldefen.android.album.R;

public class AlbumGridView extends LinearLayout {	
	private ImageView mImg, mFilm;	
	private TextView mTitle;	
	private Button mNumber;	
	
	public AlbumGridView(Context context, String title, Bitmap imgBm, Object num) {
		super(context);	
		//set layout style
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added as the only child, so the findViewById calls
		// below look inside this inflated layout.
		View view = inflater.inflate(R.layout.album_item, null);			
		addView(view);  

		mImg = (ImageView)findViewById(R.id.ItemImage);	
		mImg.setImageBitmap(imgBm);
		
		mTitle = (TextView)findViewById(R.id.ItemText);	
		mTitle.setText(title);
		
		mNumber = (Button)findViewById(R.id.Button_photoNumber);		
		mFilm = (ImageView) findViewById(R.id.ItemFilm);
		
		// -1 hides the counter; null shows "0"
		if (num != null && (Integer)num == -1) {
			mNumber.setVisibility(View.GONE);			
		} else {
			mNumber.setVisibility(View.VISIBLE);
			
			if (num != null) {
				// Counts of 100 or more are capped, so 150 shows as "99+" and 99 shows as "99";
				// negative values other than -1 are printed as they are, for example "-5".
				if ((Integer)num < 100)
					mNumber.setText(String.valueOf(num));
				else
					mNumber.setText("99+");
			} else {
				mNumber.setText("0");
			}
		}
	}
	
	public void setTitle(String title) {		
		mTitle.setText(title);
	}
	
	public void setTitleBG(int imgRes) {
		mTitle.setBackgroundResource(imgRes);
		
	}
	
	public void setmImg(Bitmap bm) {
		this.mImg.setImageBitmap(bm);
	}
	
	public void setmImgRes(int res) {
		mImg.setImageResource(res);
	}

	/**
	 * Applies the constructor's badge rules again, so it can hide or show a badge that was set up
	 * earlier.
	 */
	public void setmNumber(Object num) {
		if (num != null && (Integer)num == -1) {
			mNumber.setVisibility(View.GONE);
		} else {
			mNumber.setVisibility(View.VISIBLE);
			
			if (num != null) {
				if ((Integer)num < 100)
					mNumber.setText(String.valueOf(num));
				else
					mNumber.setText("99+");
			} else {
				mNumber.setText("0");
			}
		}
	}
	
	public void setFilmImage(Bitmap bm) {
		mFilm.setImageBitmap(bm);
	}

	public void setFilmRes(int res) {
		mFilm.setImageResource(res);
	}
}
