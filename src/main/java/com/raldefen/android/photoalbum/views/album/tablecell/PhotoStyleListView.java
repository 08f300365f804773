/*
 * A RelativeLayout that inflates one list row with a photo thumbnail, title, date, star image and
 * expand arrow, plus a lower button panel that shows only when the row is expanded. The adapter
 * supplies a position and itself through setPosition and setAdapter. The button listener reads
 * both back by climbing from the clicked button to the enclosing row view, then dispatches on the
 * button's tag. The lock flag decides whether the thumbnail is decoded at all, and whether an
 * action runs or errShow is called instead.
 */
package com.raldefen.android.photoalbum.views.album.tablecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldefen.android.album.R;
import com.raldefen.android.photoalbum.adapter.album.PhotoListAdapter;

public class PhotoStyleListView extends RelativeLayout {

    /**
     * The listener compares these tags with equals, so each value must match the tag set on its
     * button, including case.
     */
    private static final String TAG_EDIT = "edit";

    private static final String TAG_PREVIEW = "PREVIEW";

    private static final String TAG_SHARE = "SHARE";

    private static final String TAG_EXPORT = "EXPORT";

    private static final String TAG_INFO = "INFO";

    private static final String TAG_CLONE = "CLONE";

    private static final String TAG_DELETE = "DELETE";
    
    private static final String TAG_ENCRYPTION="ENCRYPTION";

    private RelativeLayout mExpandLayout;

    private TextView mTitle;

    private TextView mDate;

    private ImageView mImg;

    private ImageView mStarImg;

    private ImageView arrowImageView;

    private PhotoListAdapter adapter;
    
    /**
     * Read by showPhoto and the listener. setLock does not redraw, so the thumbnail only changes
     * on the next setmImg.
     */
    private boolean isLock;
    
    /**
     * Its background is swapped only by setExpanded. The constructor leaves the layout's default.
     */
    public RelativeLayout upLayout;

    public PhotoStyleListView(Context context, String title, boolean expanded,
            String img, String date, int pos, int stars,boolean lock) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be assigned before showPhoto below, because a locked row skips decoding and shows
        // no image.
        isLock = lock;
        RelativeLayout mView = (RelativeLayout) inflater.inflate(
                R.layout.photo_listcell, null);
        addView(mView);
        upLayout = (RelativeLayout) this.findViewById(R.id.upLayout_photoListCell);
        mImg = (ImageView) this.findViewById(R.id.ImageView_listCell_Image);
        showPhoto(mImg, img);
        mTitle = (TextView) this.findViewById(R.id.TextView_listCell_Title);
        mTitle.setText(title);
        mDate = (TextView) this.findViewById(R.id.TextView_listCell_Date);
        mDate.setText(date);
        mStarImg = (ImageView) this.findViewById(R.id.ImageView_listCell_Star);
        // Values 0 to 3 map to the four star drawables. Any other value leaves the layout's
        // default image.
        if (stars == 0) {
            mStarImg.setImageResource(R.drawable.al_xx0);
        } else if (stars == 1) {
            mStarImg.setImageResource(R.drawable.al_xx1);
        } else if (stars == 2) {
            mStarImg.setImageResource(R.drawable.al_xx2);
        } else if (stars == 3) {
            mStarImg.setImageResource(R.drawable.al_xx3);
        }

        arrowImageView = (ImageView) this
                .findViewById(R.id.ImageView_listCell_arrow);
        // jt_btn1 marks the expanded state and jt_btn the collapsed one, matching setExpanded.
        arrowImageView
                .setImageResource(expanded ? R.drawable.jt_btn1 : R.drawable.jt_btn);

        mExpandLayout = (RelativeLayout) this
                .findViewById(R.id.downLayout_photoListCell);
        mExpandLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);

        Button editBtn = (Button) this.findViewById(R.id.Button_photo_edit);
        Button infoBtn = (Button) this.findViewById(R.id.Button_photo_info);
        Button exportBtn = (Button) this.findViewById(R.id.Button_photo_export);
        Button cloneBtn = (Button) this.findViewById(R.id.Button_photo_clone);
        Button deleteBtn = (Button) this
                .findViewById(R.id.Button_photo_delete);
        Button previewBtn = (Button) this.findViewById(R.id.Button_photo_preview);
      
        editBtn.setTag(TAG_EDIT);
        infoBtn.setTag(TAG_INFO);
        exportBtn.setTag(TAG_EXPORT);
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

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDate(String date) {
        mDate.setText(date);
    }

    public void setmImg(String img) {
       
        showPhoto(mImg, img);
    }

    /**
     * Out-of-range values keep whatever star image was shown before.
     */
    public void setmStarImg(int stars) {
        if (stars == 0) {
            mStarImg.setImageResource(R.drawable.al_xx0);
        } else if (stars == 1) {
            mStarImg.setImageResource(R.drawable.al_xx1);
        } else if (stars == 2) {
            mStarImg.setImageResource(R.drawable.al_xx2);
        } else if (stars == 3) {
            mStarImg.setImageResource(R.drawable.al_xx3);
        }

    }

    /**
     * Keeps the panel, the upper background and the arrow in step. Calling it on every rebind
     * overwrites any earlier state.
     */
    public void setExpanded(boolean expanded) {
        mExpandLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
        	upLayout.setBackgroundResource(R.drawable.al_tmlb_bg1);
		} else {
			upLayout.setBackgroundResource(R.drawable.al_tmlb_bg);
		}        
        arrowImageView
                .setImageResource(expanded ? R.drawable.jt_btn1 : R.drawable.jt_btn);
    }

    /**
     * The adapter index used by every action. It is 0 until setPosition is called.
     */
    private int position;

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setUpLayoutBackRound() {
        
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setAdapter(PhotoListAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageView getmImg() {
        return mImg;
    }

    public int getPosition() {
        return position;
    }

    public PhotoListAdapter getAdapter() {
        return adapter;
    }

    /**
     * A locked row leaves srcBm null, so setImageBitmap clears the thumbnail. Otherwise the file
     * is decoded at full size in RGB_565. decodeFile returns null for an unreadable path, and only
     * OutOfMemoryError is caught.
     */
    private void showPhoto(ImageView iv, String path) {
        boolean mustRecycle = false;
        Bitmap srcBm = null;
        if( !isLock){        
            BitmapFactory.Options  mOptions=new BitmapFactory.Options();
             mOptions.inSampleSize=1;
             mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
             try
             {
                srcBm =BitmapFactory.decodeFile(path,mOptions);
              }
              catch(OutOfMemoryError e){
                         e.printStackTrace();
                         System.gc();
                         if(mustRecycle && srcBm!=null){
            	         srcBm.recycle();
                     	 srcBm = null;
                           }
                        }
        }
        iv.setImageBitmap(srcBm);
    }

   
    private class MyExpandButtonOnClickListener implements OnClickListener {

        public void onClick(View v) {
            System.gc();
            // Four getParent calls assume the button sits exactly four levels below this view in
            // the inflated layout. Changing the layout's nesting breaks this cast.
            int position = ((PhotoStyleListView) v.getParent().getParent()
                    .getParent().getParent()).getPosition();
            // This local adapter hides the field. setAdapter and setPosition must have run before
            // any button is tapped.
            PhotoListAdapter adapter = ((PhotoStyleListView) v.getParent().getParent()
                    .getParent().getParent()).getAdapter();
            Log.d("listener", "tag:"+v.getTag());
            if (v.getTag().equals(PhotoStyleListView.TAG_INFO)) {

                // isLock is this row's own flag, read at click time, so setLock takes effect
                // immediately.
                if(!isLock){
                    adapter.editPhtoInfo(position);
                }else
                {
                	adapter.errShow(position);
                }

            } 
            else if (v.getTag().equals(PhotoStyleListView.TAG_EXPORT)) {
                if(!isLock){
                    adapter.exportPhotoByMail(position);
                }else
                {
                    adapter.errShow(position);
                }

            } 
            else if (v.getTag().equals(PhotoStyleListView.TAG_CLONE)) {

                if(!isLock){
                    adapter.clonePhotoToEnd(position);
                }else
                {
                    adapter.errShow(position);
                }

            } 
            else if (v.getTag().equals(PhotoStyleListView.TAG_DELETE)) {
                
                if(!isLock){
                    adapter.removePhotoFromList(position);
                }else
                {
                    adapter.errShow(position);
                }
            }
            else if (v.getTag().equals(PhotoStyleListView.TAG_SHARE)) {
                
                if(!isLock){
                    adapter.sharePhoto(position);
                }else{
                    adapter.errShow(position);
                }
            }
            else if (v.getTag().equals(PhotoStyleListView.TAG_ENCRYPTION)) {                
                // Here the lock selects between two operations: unlocked rows are encoded and
                // locked rows decoded, with no errShow.
                if(!isLock){
                    adapter.encodePhoto(position);
                }else{
                    adapter.decodePhoto(position);
                }

            }
            else if(v.getTag().equals(PhotoStyleListView.TAG_PREVIEW)){
                if(!isLock){
                    adapter.previewPhotoList(position);
                }
                else{
                    adapter.errShow(position);
                }
            }
            else if(v.getTag().equals(PhotoStyleListView.TAG_EDIT)){
                // Edit runs whether or not the row is locked.
                adapter.editPhoto(position);               
                }
            }
    }

}
