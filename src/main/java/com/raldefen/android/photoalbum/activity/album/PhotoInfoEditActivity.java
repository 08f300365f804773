/*
 * Edits one photo's title, star rating and description, using the AlbumPhotoBean and list position
 * passed in the intent extras. onCreate shows a 0.6-scaled preview from the icon path, the
 * creation date, up to three star checkboxes and the stored text. The star listener keeps the
 * checked stars contiguous from the first, so the save button can rate by the highest checked
 * star. Save writes the edited fields into the bean read again from the kept bundle, stores the
 * bean and position on the launching intent and returns RESULT_OK. Back only finishes, so the
 * caller receives no RESULT_OK.
 */
package com.raldefen.android.photoalbum.activity.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

//照片资料修改页面
public class PhotoInfoEditActivity extends Activity {
	
	/**
	 * The two tags let one shared listener tell the back and save buttons apart.
	 */
	private static final String BUTTON_PREVIOUS_TAG = "BUTTON_PREVIOUS";
	private static final String BUTTON_SAVE_TAG = "BUTTON_SAVE";
	
	PhotoInfoEditActivity mActivity; 

	CheckBox star1;
	CheckBox star2;
	CheckBox star3;
	
	EditText titleShowView;
	private EditText descShowView;
	private Bundle bundle;
	
	/**
	 * Double.MAX_VALUE here means no new location; save copies coordinates only when both differ
	 * from it.
	 */
	private double saveLatitude, saveLongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.photoinfo_edit);
		mActivity = this;

		Button previousBtn = (Button) findViewById(R.id.Button_picInfoPrevious);
		previousBtn.setBackgroundResource(R.drawable.back_button);
		previousBtn.setText(getString(R.string.back));
		
		Button saveBtn = (Button) findViewById(R.id.Button_picInfoSave);
		saveBtn.setBackgroundResource(R.drawable.ya_button);
		saveBtn.setText(getString(R.string.save));

		previousBtn.setTag(BUTTON_PREVIOUS_TAG);
		saveBtn.setTag(BUTTON_SAVE_TAG);

		MyTopButtonOnClickListener listener = new MyTopButtonOnClickListener();

		previousBtn.setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);
		
		// The bundle is kept so save can read the bean and position again and return them.
		bundle = this.getIntent().getExtras();
		
		// 得到传过来的头部信息
		AlbumPhotoBean photoInfo = (AlbumPhotoBean) bundle.getSerializable("PHOTO_INFO");
		
		ImageView photoShowView = (ImageView) findViewById(R.id.ImageView_picInfoShow);
		String photoPath = photoInfo.getIconImagePath();
		
		// An empty path skips the preview and leaves the image view blank.
		if (!photoPath.equals("")) {
			showPhoto(photoShowView, photoPath);
		} 
		
		titleShowView = (EditText) findViewById(R.id.EditText_picTitleEdit);
		titleShowView.setText(photoInfo.getpTitle());
        // The edit field gets a fully transparent background.
        titleShowView.setBackgroundColor(0x00000000);
        
		TextView dateShowView = (TextView) findViewById(R.id.TextView_picDate);
		dateShowView.setText(photoInfo.getpCreateDate());
		
		// 取得点数
		int numStars = photoInfo.getpStar();
		MyStarOnClickListener starListener = new MyStarOnClickListener();
		star1 = (CheckBox) findViewById(R.id.Checkbox_star1);
		star2 = (CheckBox) findViewById(R.id.Checkbox_star2);
		star3 = (CheckBox) findViewById(R.id.Checkbox_star3);
		
		star1.setTag("STAR1");
		star2.setTag("STAR2");
		star3.setTag("STAR3");
		
		star1.setOnClickListener(starListener);
		star2.setOnClickListener(starListener);
		star3.setOnClickListener(starListener);
		
		//表示几点
		if (1 <=numStars) {
			star1.setChecked(true);
		} else {
			star1.setChecked(false);
		}
		if (2 <=numStars) {
			star2.setChecked(true);
		} else {
			star2.setChecked(false);
		}
		if (3 <=numStars) {
			star3.setChecked(true);
		} else {
			star3.setChecked(false);
		}
		
		descShowView = (EditText) findViewById(R.id.EditText_picDescEdit);
		if (!photoInfo.getpDescription().equals("")) {
			descShowView.setText(photoInfo.getpDescription());
		}
		
		Double saveGeoLongitudeDd = 121512974.00; // 默认值 *1E6
		Double saveGeoLatitudeDd = 31208181.00;
		// Both start unset, so a save with no setter call keeps the bean's existing coordinates.
		saveLongitude = Double.MAX_VALUE;
		saveLatitude = Double.MAX_VALUE;
		if (photoInfo.getpLongitude() != 9.999999E06) {
			saveGeoLongitudeDd = photoInfo.getpLongitude() * 1E6;
		}
		if (photoInfo.getpLatitude() != 9.999999E06) {
			saveGeoLatitudeDd = photoInfo.getpLatitude() * 1E6;
		}
		
	}
	
	/**
	 * Decodes the whole file, then scales both axes by 0.6 with filtering; a 1000x800 image
	 * becomes 600x480. An undecodable file leaves the view blank, and a missing file is only
	 * printed.
	 */
	private void showPhoto(ImageView iv, String path) {

		File pic = new File(path);
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pic);
			// 解析得到原图
			Bitmap bm = BitmapFactory.decodeStream(fis, null, null);
			if (bm == null) {
				return;
			}
			int w = bm.getWidth();
			int h = bm.getHeight();
			double s = 0.6;
			float sw = 1;
			float sh = 1;
			sw *= s;
			sh *= s;
			Matrix mx = new Matrix();
			mx.postScale(sw, sh);
			
			Bitmap rp = Bitmap.createBitmap(bm, 0, 0, w, h, mx, true);
			iv.setImageBitmap(rp);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether decoding succeeded, returned null or failed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class MyTopButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getTag().equals(BUTTON_PREVIOUS_TAG)) {
				
				PhotoInfoEditActivity.this.finish();

			} else if (v.getTag().equals(BUTTON_SAVE_TAG)) {
				
				// The highest checked star sets the rating; with the contiguity kept by the star
				// listener, star1 and star2 checked gives 2.
				int starsNum = 0 ;
				// 取得点数
				if (star3.isChecked()) {
					starsNum = 3;
				} else if (star2.isChecked()) {
					starsNum = 2;
				} else if (star1.isChecked()) {
					starsNum = 1;
				}
				
				AlbumPhotoBean photoInfo = (AlbumPhotoBean) bundle.getSerializable("PHOTO_INFO");
				int position = bundle.getInt("POSITION");
				
				// 更新属性
				photoInfo.setpTitle(titleShowView.getText().toString());
				photoInfo.setpStar(starsNum);
				photoInfo.setpDescription(descShowView.getText().toString());
				// Coordinates are written only when both were set through the setters, so a
				// half-set location is never stored.
				if (mActivity.getSaveLatitude() != Double.MAX_VALUE && mActivity.getSaveLongitude() != Double.MAX_VALUE) {
						photoInfo.setpLongitude(saveLongitude);
					photoInfo.setpLatitude(saveLatitude);
				}
				
				bundle.putSerializable("PHOTO_INFO", photoInfo);
				bundle.putInt("POSITION", position);
				
				// 保存已修改的数据，之后必须返回
				PhotoInfoEditActivity.this.getIntent().putExtras(bundle);
				setResult(RESULT_OK, PhotoInfoEditActivity.this.getIntent());	
				PhotoInfoEditActivity.this.finish();
			}
		}
	}

	/*
	 * 星星按钮点击事件
	 */
	private class MyStarOnClickListener implements View.OnClickListener {
		/**
		 * A CheckBox toggles before its click listener runs, so isChecked already reflects the new
		 * state.
		 */
		public void onClick(View v) {

			if (v.getTag().toString().equals("STAR1")) {
				// Unchecking star1 while higher stars are on collapses the rating to one: from
				// three stars, tapping star1 leaves only star1 checked. With only star1 on, the
				// tap leaves zero stars.
				if (!star1.isChecked()) {
					// 取消star1的时候（即一颗星），必须从常识上讲不应该有star2或者star3是被选中的状态。
					if (star2.isChecked()) {
						star1.setChecked(true);
						star2.setChecked(false);
					}
					if (star3.isChecked()) {
						star3.setChecked(false);
					}
				}
			} else if (v.getTag().toString().equals("STAR2")) {

				// Checking star2 fills star1. Unchecking it while star3 is on re-checks star2 and
				// clears star3, turning three stars into two.
				if (star2.isChecked()) {
					// 选中star2的时候，必须有前面一个star被选中
					star1.setChecked(true);
				} else {
					// 如果star3被选中时，变为两颗星
					if (star3.isChecked()) {
						star2.setChecked(true);
						star3.setChecked(false);
					}
				}
			} else if (v.getTag().toString().equals("STAR3")) {
				// Checking star3 fills the two stars before it; unchecking it leaves star1 and
				// star2 as they were.
				if (star3.isChecked()) {
					// 选中star3的时候，必须有前面两个star被选中
					star1.setChecked(true);
					star2.setChecked(true);
				}
			}
		}
	}

	/**
	 * The save handler reads both values to decide whether a new location was supplied.
	 */
	public double getSaveLatitude() {
		return saveLatitude;
	}

	public double getSaveLongitude() {
		return saveLongitude;
	}

	/**
	 * Setting both coordinates makes the next save copy them into the bean.
	 */
	public void setSaveLatitude(double saveLatitude) {
		this.saveLatitude = saveLatitude;
	}

	public void setSaveLongitude(double saveLongitude) {
		this.saveLongitude = saveLongitude;
	}
}
