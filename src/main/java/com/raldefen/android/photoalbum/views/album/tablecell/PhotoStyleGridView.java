/*
 * A vertical LinearLayout that inflates one grid row holding up to three photo thumbnails, each
 * with a star image and a direction marker, plus an action-button panel that is visible only while
 * the row is expanded. The constructor and the setters decode image files into bitmaps and hide
 * the second and third slots when their path is empty. Tapping a thumbnail updates the shared
 * PhotoGridAdapter's last row and column, toggles this row and any other expanded row, then posts
 * a message so the handler scrolls the adapter's last view on screen. Action buttons combine this
 * row with the adapter's pressed column into an index row * 3 + col and, unless that slot is
 * locked, call the matching adapter method.
 */
package com.raldefen.android.photoalbum.views.album.tablecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.adapter.album.PhotoGridAdapter;

public class PhotoStyleGridView extends LinearLayout {

	private RelativeLayout mExpandLayout;
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	
	public ImageView mStarImg1;
	private ImageView mStarImg2;
	private ImageView mStarImg3;
	
	private ImageView directImg1;
	private ImageView directImg2;
	private ImageView directImg3;
	
	/**
	 * Grid row index read by every click listener. It stays 0 until setRow is called, so taps
	 * before that act on row 0.
	 */
	private int row;
	
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
	
	private PhotoGridAdapter mAdapter;
	private static final String TAG_EDIT = "edit";
	private static final String TAG_PREVIEW = "preview";
	private static final String TAG_SHARE = "share";
	private static final String TAG_EXPORT = "export";
	private static final String TAG_INFO = "info";
	private static final String TAG_CLONE = "clone";
	private static final String TAG_DELETE = "delete";
	
	/**
	 * Per-slot lock flags, read when an action button is clicked. A locked slot routes every
	 * action except edit to the adapter's errShow.
	 */
	private boolean isLock1;
	private boolean isLock2;
	private boolean isLock3;
	/**
	 * Star arguments are drawable resource ids, or -1 to hide that star. direct picks which
	 * direction marker is shown (see setDirect). An empty img2 or img3 means the slot has no
	 * photo.
	 */
	public PhotoStyleGridView(Context context, Boolean expanded, String img1, String img2, String img3, int position, PhotoGridAdapter adapter, int star1, int star2, int star3, int direct,boolean lock1,boolean lock2,boolean lock3) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL); 
		mAdapter = adapter;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mView = (RelativeLayout) inflater.inflate(
				R.layout.photo_gridcell, null);
		addView(mView);
		
		isLock1 = lock1;
		isLock2 = lock2;
		isLock3 = lock3;
		
		// The button panel sits in this layout, so GONE also removes its space from the row's
		// height.
		mExpandLayout = (RelativeLayout) this.findViewById(R.id.DirectAndExpand_layout);
		if(expanded){
			mExpandLayout.setVisibility(View.VISIBLE);
		}else{
			mExpandLayout.setVisibility(View.GONE);
		}
		
		mImg1 = (ImageView) this.findViewById(R.id.ImageButton_gridCell_Image1);
		mImg2 = (ImageView) this.findViewById(R.id.ImageButton_gridCell_Image2);
		mImg3 = (ImageView) this.findViewById(R.id.ImageButton_gridCell_Image3);
		
		mImg1.setFocusable(false);
		mImg2.setFocusable(false);
		mImg3.setFocusable(false);

		// Slot 1 is always shown. Slots 2 and 3 become GONE for an empty path, so the row shows
		// one or two thumbnails.
		showPhoto(mImg1,img1,isLock1);
		if(!"".equals(img2)){
			showPhoto(mImg2,img2,isLock2);
		}else{
			mImg2.setVisibility(View.GONE);
		}
		
		if(!"".equals(img3)){
			showPhoto(mImg3,img3,isLock3);
		}else{
			mImg3.setVisibility(View.GONE);
		}
		mImg1.setOnClickListener(new MyImg1OnClickListener());
		mImg2.setOnClickListener(new MyImg2OnClickListener());
		mImg3.setOnClickListener(new MyImg3OnClickListener());
		
		mStarImg1 = (ImageView) this.findViewById(R.id.ImageView_gridCell_star1);
		mStarImg2 = (ImageView) this.findViewById(R.id.ImageView_gridCell_star2);
		mStarImg3 = (ImageView) this.findViewById(R.id.ImageView_gridCell_star3);
		
		// -1 is the "no stars" sentinel. Any other value is passed straight to setImageResource as
		// a resource id.
		if(star1 != -1){
			mStarImg1.setImageResource(star1);
		}else{
			mStarImg1.setVisibility(View.GONE);
		}
		if(star2 != -1){
			mStarImg2.setImageResource(star2);
		}else{
			mStarImg2.setVisibility(View.GONE);
		}
		if(star3 != -1){
			mStarImg3.setImageResource(star3);
		}else{
			mStarImg3.setVisibility(View.GONE);
		}
		
		directImg1 = (ImageView) this.findViewById(R.id.ImageView_direct1);
		directImg2 = (ImageView) this.findViewById(R.id.ImageView_direct2);
		directImg3 = (ImageView) this.findViewById(R.id.ImageView_direct3);
		setDirect(direct);
		Button editBtn = (Button) this.findViewById(R.id.Button_grid_photo_edit);
		Button exportBtn = (Button) this.findViewById(R.id.Button_grid_photo_export);
		Button infoBtn = (Button) this.findViewById(R.id.Button_grid_photo_info);
		Button cloneBtn = (Button) this.findViewById(R.id.Button_grid_photo_clone);
		Button deleteBtn = (Button) this.findViewById(R.id.Button_grid_photo_delete);
		Button previewBtn = (Button) this.findViewById(R.id.Button_grid_photo_preview);
		
		// The tags are the only way the single shared listener tells these buttons apart, so each
		// must match a branch in MyExpandButtonOnClickListener.
		editBtn.setTag(TAG_EDIT);
		exportBtn.setTag(TAG_EXPORT);
		infoBtn.setTag(TAG_INFO);
		cloneBtn.setTag(TAG_CLONE);
		deleteBtn.setTag(TAG_DELETE);
		previewBtn.setTag(TAG_PREVIEW);
		
		MyExpandButtonOnClickListener listener = new MyExpandButtonOnClickListener();
		editBtn.setOnClickListener(listener);
		infoBtn.setOnClickListener(listener);
		exportBtn.setOnClickListener(listener);
		cloneBtn.setOnClickListener(listener);
		deleteBtn.setOnClickListener(listener);
		previewBtn.setOnClickListener(listener);
	}

	public void setExpanded(boolean expanded){
		if(expanded){
			mExpandLayout.setVisibility(View.VISIBLE);
		}else{
			mExpandLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 1 shows the first marker and 2 the second. Any other value, including 3 or 0, shows the
	 * third, so exactly one marker is ever visible.
	 */
	public void setDirect(int loc){
		if(loc == 1){
			directImg1.setVisibility(View.VISIBLE);
			directImg2.setVisibility(View.GONE);
			directImg3.setVisibility(View.GONE);
		}
		else if(loc == 2){
			directImg1.setVisibility(View.GONE);
			directImg2.setVisibility(View.VISIBLE);
			directImg3.setVisibility(View.GONE);
		}
		else {
			directImg1.setVisibility(View.GONE);
			directImg2.setVisibility(View.GONE);
			directImg3.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the flags change. Bitmaps already on screen are not redecoded until a setmImg call
	 * runs.
	 */
	public void setLock(boolean lock1, boolean lock2, boolean lock3) {
		isLock1 = lock1;
		isLock2 = lock2;
		isLock3 = lock3;
	}
	
	public void setmImg1(String img, int position){
		showPhoto(mImg1,img,isLock1);
	}
	/**
	 * Unlike setmImg1, this sets VISIBLE explicitly, because an earlier empty path may have left
	 * the slot GONE.
	 */
	public void setmImg2(String img, int position){
		if(!"".equals(img)){
			showPhoto(mImg2,img,isLock2);
			mImg2.setVisibility(View.VISIBLE);
		}else{
			mImg2.setVisibility(View.GONE);
		}
	}
	public void setmImg3(String img, int position){
		if(!"".equals(img)){
			showPhoto(mImg3,img,isLock3);
			mImg3.setVisibility(View.VISIBLE);
		}else{
			mImg3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same -1 rule as the constructor, and it restores visibility after an earlier hide.
	 */
	public void setmStarImg1(int stars, int position){
		if(stars != -1){
			mStarImg1.setImageResource(stars);
			mStarImg1.setVisibility(View.VISIBLE);
		}else{
			mStarImg1.setVisibility(View.GONE);
		}
	}
	public void setmStarImg2(int stars, int position){
		if(stars != -1){
			mStarImg2.setImageResource(stars);
			mStarImg2.setVisibility(View.VISIBLE);
		}else{
			mStarImg2.setVisibility(View.GONE);
		}
	}
	public void setmStarImg3(int stars, int position){
		if(stars != -1){
			mStarImg3.setImageResource(stars);
			mStarImg3.setVisibility(View.VISIBLE);
		}else{
			mStarImg3.setVisibility(View.GONE);
		}
	}
	
	public ImageView getmImg1() {
		return mImg1;
	}
	public ImageView getmImg2() {
		return mImg2;
	}
	public ImageView getmImg3() {
		return mImg3;
	}
	
	/**
	 * A null result from createPhoto clears the ImageView, leaving it blank.
	 */
	private void showPhoto(ImageView iv,String path,boolean lock){
		Bitmap photo = createPhoto(path,lock);
		iv.setImageBitmap(photo);
	}
	
	/**
	 * Asks the adapter's grid to bring a rectangle 1 pixel wide and as tall as lastView into view.
	 * Because it is posted as a message, it runs after the click handler's toggles have been
	 * applied.
	 */
	private Handler mh = new Handler(){

		@Override
		public void handleMessage(Message msg) {
				// scroll the last pressed row into view
				mAdapter.albumView.lGridView.requestChildRectangleOnScreen(mAdapter.lastView,
						new Rect(0, 0, 1,  mAdapter.lastView.getHeight()),false);
		}};
	public PhotoGridAdapter getmAdapter() {
		return mAdapter;
	}
	public void setmAdapter(PhotoGridAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}	
	
	/**
	 * Decodes at full resolution (sample size 1) in RGB_565, which uses 2 bytes per pixel. A
	 * 3000×2000 photo therefore takes 12,000,000 bytes. It returns null when decoding fails or
	 * memory runs out.
	 */
	private Bitmap createPhoto(String path,boolean lock) {
		boolean mustRecycle = false;
		Bitmap srcBm = null;
		try {
			BitmapFactory.Options mOptions = new BitmapFactory.Options();				
			mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			mOptions.inSampleSize = 1;
			srcBm = BitmapFactory.decodeFile(path, mOptions);
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			if (mustRecycle && srcBm != null) {
				srcBm.recycle();
				srcBm = null;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return srcBm;
	}

	/**
	 * Handles a tap on column 0. For example, with lastRow=2 and lastCol=0, tapping column 1 of
	 * row 2 while it is open refreshes the adapter without toggling, so only the marker moves.
	 * Tapping the same column again collapses the row. Tapping another row opens it and collapses
	 * the previous one.
	 */
	private class MyImg1OnClickListener implements OnClickListener
	{
		public void onClick(View v) {
			int last = mAdapter.lastRow;
			int lastCol = mAdapter.lastCol;
			int row = getRow();
			int col = 0;
			mAdapter.directLoc = 1;
			// Same row but a different column: the row stays as it is, and the refresh redraws the
			// direction marker, which moved through directLoc.
			if(last == row && lastCol != col){
				mAdapter.notifyDataSetChanged();	  
			}			
					
			// Toggles when opening a new row, when closing on a repeated tap of the same column,
			// or when reopening this collapsed row.
			if (last != row || //不是当前行
					lastCol == col || // same column pressed again
					!mAdapter.albumView.mGridExpandedList.get(row)){ // row is collapsed
				mAdapter.toggle(row);	  
			}
			
			// Closes the previously expanded row. A negative lastRow is skipped, since it cannot
			// index the expanded list.
			if ( last>=0 && last != row && mAdapter.albumView.mGridExpandedList.get(last)) {
				mAdapter.toggle(last);	  
			}
						
			// This state is what the next tap's comparisons read. The action listener also reads
			// the pressed column to build its index.
			mAdapter.lastRow = row;
			mAdapter.lastCol = col;
			
			mAdapter.setPressedRow(row);
			mAdapter.setPressedCol(col);
			mAdapter.lastPosition = getRow();		
			mh.sendMessageDelayed(new Message(), 0);
			}
		}
	
	/**
	 * Same flow as column 0, with col 1 and marker 2. directLoc is 1-based while col is 0-based.
	 */
	private class MyImg2OnClickListener implements OnClickListener
	{
		public void onClick(View v) {
			int last = mAdapter.lastRow;
			int lastCol = mAdapter.lastCol;
			int row = getRow();
			int col = 1;
			mAdapter.directLoc = 2;
			if(last == row && lastCol != col){
				mAdapter.notifyDataSetChanged();	  
			}
			if (last != row || //不是当前行
					lastCol == col || // same column pressed again
					!mAdapter.albumView.mGridExpandedList.get(row)) // row is collapsed
			{
				mAdapter.toggle(row);
			}
			
			if ( last>=0 && last != row && mAdapter.albumView.mGridExpandedList.get(last)) {
				mAdapter.toggle(last);
			}
			
			mAdapter.lastRow = row;
			mAdapter.lastCol = col;
			
			mAdapter.setPressedRow(row);
			mAdapter.setPressedCol(col);
			mAdapter.lastPosition = getRow();
			mh.sendMessageDelayed(new Message(), 0);
		}
	}
	
	/**
	 * Same flow for the third thumbnail: col 2, marker 3.
	 */
	private class MyImg3OnClickListener implements OnClickListener
	{
		public void onClick(View v) {
			int lastRow = mAdapter.lastRow;
			int lastCol = mAdapter.lastCol;
			int row = getRow();
			int col = 2;
			mAdapter.directLoc = 3;
			if(lastRow == row && lastCol != col){
				mAdapter.notifyDataSetChanged();	  
			}
			if (lastRow != row || //不是当前行
					lastCol == col || // same column pressed again
					!mAdapter.albumView.mGridExpandedList.get(row)){ // row is collapsed
				mAdapter.toggle(row);	  
			}
			
			if ( lastRow>=0&& 
					lastRow != row && 
					mAdapter.albumView.mGridExpandedList.get(lastRow)) {
				mAdapter.toggle(lastRow);	  
			}
			
			mAdapter.lastRow = row;
			mAdapter.lastCol = col;
			
			mAdapter.setPressedRow(row);
			mAdapter.setPressedCol(col);
			mAdapter.lastPosition = getRow();
			mh.sendMessageDelayed(new Message(), 0);
		
		}
	}
	
	/**
	 * The column comes from the adapter's pressed column, meaning the last tapped thumbnail, not
	 * from this button. For example, row 4 and column 2 give index 14. A column outside 0 to 2
	 * leaves lock false.
	 */
	private class MyExpandButtonOnClickListener implements OnClickListener
	{
	
		public void onClick(View v) {	  	
			// System.gc() is only a hint to the runtime before heavy work. It does not guarantee
			// that memory is freed.
			System.gc();
			int row = getRow();
			int col = mAdapter.getPressedCol();
			boolean lock =false;
			if(col==0)
			{
				lock = isLock1;
			}else if(col ==1)
			{
				lock = isLock2;
			}
			else if ( col ==2)
			{
				lock = isLock3;
			}
			if(v.getTag().equals(PhotoStyleGridView.TAG_EXPORT)){
				if(!lock){					
					mAdapter.exportPhotoByMail(row * 3 + col);
				}else{
					mAdapter.errShow(row);
				}
				
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_INFO)){
				if(!lock)
				{
					mAdapter.editPhtoInfo(row * 3 + col);
				}
				else{
					mAdapter.errShow(row);
				}
	
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_CLONE)){
				if(!lock)
				{
					mAdapter.clonePhotoToEnd();
				}
				else{
					mAdapter.errShow(row);
				}
		
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_DELETE)){
				if(!lock)
				{
					// Delete passes row and column separately instead of the flat index. Clone
					// above takes no index at all.
					mAdapter.removePhotoFromList(row, col);
				}
				else{
					mAdapter.errShow(row);
				}
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_SHARE)){
				if(!lock)
				{
					mAdapter.sharePhoto(row * 3 + col);
				}else{
					mAdapter.errShow(row);
				}
				
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_PREVIEW)){
				if(!lock)
				{
					mAdapter.previewPhotoList(row * 3 + col);
				}
				else{
					mAdapter.errShow(row);
				}
			}else if(v.getTag().equals(PhotoStyleGridView.TAG_EDIT)){
				// Edit is the one action not gated by the lock.
				mAdapter.editPhoto(row * 3 + col);
			}
		}
	}
	
}
