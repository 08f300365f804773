/*
 * Hosts an image editing screen: onCreate inflates the base layout, wires the five top bar buttons
 * to onClick, stacks the subclass's tap view over the content area and reads the shared ImageDO
 * from the application object. Subclasses supply the title, hint message, tap view and reset
 * behaviour, and build their bottom bar with makeBottomLinearLayoutWithButtons, which also records
 * the list that setSelectedButton walks. Saving shows a progress dialog and runs a background task
 * that writes the tap view's image into the ImageDO, saves it, adds an undo step and then finishes
 * the activity. The compare overlay is opened by the compare button and closed through the
 * okButtonAction delegate callback.
 */
package com.solvalix.cs.CSFactory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.cs.CSFactory.data.CSFactoryGlobalDO;
import com.solvalix.cs.CSFactory.data.ImageDO;
import com.solvalix.cs.CSFactory.service.FacUndoService;
import com.solvalix.cs.CSFactory.view.FacCompareDelegate;
import com.solvalix.cs.CSFactory.view.FacCompareView;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.view.custom.ImagesTextButton;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.app.DialogSupport;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;

import java.util.List;

/**
 * Base activity for the factory editing screens: top bar buttons,
 * bottom button bar, tap view and compare view.
 */
public abstract class FactoryBaseActivity extends FActivity implements View.OnClickListener,FacCompareDelegate{
	protected Button cancelButton;
	protected Button hintButton;
	protected Button compareButton;
	protected Button refreshButton;
	protected Button saveButton;
	protected TextView titleView;
	/**
	 * Set by either makeBottomLinearLayoutWithButtons overload and null until one of them runs, so
	 * setSelectedButton needs a bottom bar built first.
	 */
	protected List<ImagesTextButton> bottomButtonList;
	private RelativeLayout bottomButtonLayout;
	/**
	 * Shared ImageDO taken from the application object; saveCurrentImage reads it again so it
	 * tracks the current global image.
	 */
	protected ImageDO currentImageDO;
	private TapDetectingView tapView;
	private FrameLayout rootLayout;
	/**
	 * Non-null only while the compare overlay is shown; compareButtonAction checks it to avoid
	 * adding a second overlay, and okButtonAction clears it.
	 */
	private FacCompareView compareView = null;
	/**
	 * Saving progress dialog, dismissed and cleared when the save task finishes.
	 */
	private ProgressDialog importPhotoDialog = null;
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int refresh_confirm_ask = 8;
	private static final int show_hint_dialog = 9;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// hide title bar 
		requestWindowFeature(1); 
		
		// The layout has to be set before the findViewById calls below can find these views.
		setContentView(R.layout.factory_base);
		
		System.gc();
		
		titleView = (TextView)this.findViewById(R.id.factory_title_textview);
		titleView.setText(getFactoryTitle());
		rootLayout = (FrameLayout) this.findViewById(R.id.rootLayout);
		bottomButtonLayout = (RelativeLayout)this.findViewById(R.id.bottomButtonLayout);
		
		
		cancelButton = (Button)this.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		
		hintButton = (Button)this.findViewById(R.id.hintButton);
		hintButton.setOnClickListener(this);
		
		compareButton = (Button)this.findViewById(R.id.compareButton);
		compareButton.setOnClickListener(this);
		
		refreshButton = (Button)this.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		
		saveButton = (Button)this.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);
		// Save, reset and compare start disabled and dimmed until a subclass calls
		// enableSaveButton.
		this.disableSaveButton();
		
		
		RelativeLayout viewRootLayout = (RelativeLayout) this.findViewById(R.id.layout01);
		viewRootLayout.setBackgroundColor(Color.TRANSPARENT);
		// Subclass hook; when it returns null no surface is added, and saveCurrentImage, onDestroy
		// and the reset dialog skip the tap view through their null checks.
		tapView = createTapView();
		if (tapView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			tapView.setLayoutParams(params);
			tapView.setBackgroundColor(Color.TRANSPARENT);
			// The tap view gets its parent, then is added on top with a transparent background so
			// the layout beneath shows through.
			tapView.setParentView(viewRootLayout);
			viewRootLayout.addView(tapView);
			
		}
		
		currentImageDO = getGlobalImageDO();
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    int w = metrics.widthPixels;
	    
	    // Ads are added only when the screen is wider than 240 pixels and only if the layout
	    // contains the ad container.
	    if(w > 240){		
			//AdMob
			RelativeLayout adsLayout = (RelativeLayout)this.findViewById(R.id.fac_base_adwhirl_layout); 
			if(adsLayout!=null){
				AdMobMediationSupport.addAdMobOnView(this,adsLayout); 
			}
		}
		
		
		//hide the subview background and the arrow layout
		RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.subview_background);
		relLayout.setVisibility(View.GONE);
		RelativeLayout arrowLayout = (RelativeLayout)findViewById(R.id.arrowlayout);
		arrowLayout.setVisibility(View.GONE);
	}
	
	
	public abstract String getFactoryTitle();
	
	/**
	 * Reads the ImageDO from the factory global held by the application; the casts expect the
	 * application context to be a SolvalixCSApp and its factory global a CSFactoryGlobalDO.
	 */
	private ImageDO getGlobalImageDO(){
		
		SolvalixCSApp globalDO = (SolvalixCSApp) getApplicationContext();

		ImageDO cImgDO = ((CSFactoryGlobalDO)globalDO.getFactoryGlobal()).getImageDO();
		return cImgDO;
	}
	
	/**
	 * Alpha 100 on the 0 to 255 scale dims the three button backgrounds so the disabled state
	 * shows; enableSaveButton sets them back to 255.
	 */
	public void disableSaveButton(){
		this.saveButton.setEnabled(false);
		this.saveButton.getBackground().setAlpha(100);
		
		refreshButton.setEnabled(false);
		refreshButton.getBackground().setAlpha(100);
		
		this.compareButton.setEnabled(false);
		this.compareButton.getBackground().setAlpha(100);		
	}
	
	
	public void enableSaveButton(){
		this.saveButton.setEnabled(true);
		this.saveButton.getBackground().setAlpha(255);
		
		refreshButton.setEnabled(true);
		refreshButton.getBackground().setAlpha(255);
		
		this.compareButton.setEnabled(true);
		this.compareButton.getBackground().setAlpha(255);
		
	}
	
	/**
	 * Compares by reference, so only the very same instance is selected and every other button in
	 * bottomButtonList is cleared; a button not in the list leaves them all deselected.
	 */
	public void setSelectedButton(Button bt){
		for(Button button : bottomButtonList){
			if(button == bt){
				button.setSelected(true);
			}else{
				button.setSelected(false);
			}
		}
	}
	
	
	/**
	 * Each button fills its cell and is centred horizontally (-1 is RelativeLayout.TRUE). The text
	 * size scales with density, so at density 1.5 the size passed is 10 times 1.5, which is 15.
	 */
	public void setBottomButtonStyle(ImagesTextButton bt){
		
		RelativeLayout.LayoutParams btParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		btParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		bt.setLayoutParams(btParam);
		
		bt.setBackgroundResource(R.drawable.fac_base_bottom_img_button_selector);
		bt.setCoverTextcolor(Color.WHITE);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		bt.setCoverTextSize(10 * metrics.density);
	}
	
	/**
	 * Wraps each button in its own RelativeLayout cell with weight 1, so the buttons share the row
	 * width equally; with four buttons each cell gets a quarter.
	 */
	public LinearLayout makeBottomLinearLayoutWithButtons(List<ImagesTextButton> buttonArray){
		
		bottomButtonList = buttonArray;
		
		LinearLayout lLayout = new LinearLayout(this);
		
		for(ImagesTextButton bt : buttonArray){
			
			RelativeLayout rLayout = new RelativeLayout(this);
			
			setBottomButtonStyle(bt);
			
			rLayout.addView(bt);
			
			LinearLayout.LayoutParams reParam = 
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
			reParam.weight = 1;
			rLayout.setLayoutParams(reParam);
			
			lLayout.addView(rLayout);
			
		}
		
		RelativeLayout.LayoutParams liParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lLayout.setLayoutParams(liParam);
		
		return lLayout;
	}
	
	
	/**
	 * Like the other overload, but a cell also gets a badge when its index has a true entry in
	 * showNewArray; indexes past the end of the flag list get no badge, so a shorter list is
	 * accepted.
	 */
	public LinearLayout makeBottomLinearLayoutWithButtons(List<ImagesTextButton> buttonArray,List<Boolean> showNewArray){
		
		bottomButtonList = buttonArray;
		
		LinearLayout lLayout = new LinearLayout(this);
		
		for(int i = 0 ; i < buttonArray.size() ; i++){
			
			RelativeLayout rLayout = new RelativeLayout(this);
			
			ImagesTextButton bt = buttonArray.get(i);
			setBottomButtonStyle(bt);
			
			rLayout.addView(bt);
			
			if(i < showNewArray.size()){

				Boolean showNew = showNewArray.get(i);
				
				if(showNew){
					//adding the new icon 
					
					ImageView newIcon = new ImageView(this);
					newIcon.setImageResource(R.drawable.fac_new_icon);
					
					//set width to a fixed value in px
					int w = DisplaySupport.dipToPx(this, 40);
					int h = DisplaySupport.dipToPx(this, 27);
					RelativeLayout.LayoutParams newIconParam = 
						new RelativeLayout.LayoutParams(w, h);
					
					//margin left set to 30dip
					int l = DisplaySupport.dipToPx(this, 30);	
					newIconParam.setMargins(l, 0, 0, 0);
					newIcon.setLayoutParams(newIconParam);
					rLayout.addView(newIcon);
				}
				
			}
			
			LinearLayout.LayoutParams reParam = 
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
			reParam.weight = 1;
			rLayout.setLayoutParams(reParam);
			
			lLayout.addView(rLayout);
			
		}
		
		RelativeLayout.LayoutParams liParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lLayout.setLayoutParams(liParam);
		
		return lLayout;
	}
	
	public abstract int getCurrentHintMsgId();
	
	
	/**
	 * Refreshes currentImageDO from the global and stores the tap view's current image as its
	 * modify bitmap; without a tap view the stored bitmap stays as it was.
	 */
	public void saveCurrentImage(){
		currentImageDO = getGlobalImageDO();
		if(tapView!=null)
			currentImageDO.setModifyBitmap(tapView.saveCurrentImage());
	}
	
	

	/**
	 * Changes only the enabled state; the alpha dimming set by disableSaveButton and
	 * enableSaveButton is left as it is.
	 */
	public void setTopBarEnabled(boolean enabled){
		
		 cancelButton.setEnabled(enabled);
		 hintButton.setEnabled(enabled);
		 compareButton.setEnabled(enabled);
		 refreshButton.setEnabled(enabled);
		 saveButton.setEnabled(enabled);
		
	}
	
	
	@Override 
	protected void onDestroy() 
	{ 
	    super.onDestroy(); 

		// Releases the tap view's objects and drops the reference, then destroys the ads.
		if(tapView!=null){
			tapView.releaseObjects();
			tapView=null;
		}
		
		AdMobMediationSupport.destroyAdMob();
		System.gc();
	} 
	
	
	
	/**
	 * Creates the loading, reset confirmation and hint dialogs.
	 */
	protected Dialog onCreateDialog(int id) {
	    // Activity.showDialog caches each dialog after its first creation, so the hint text from
	    // getCurrentHintMsgId is read when the hint dialog is first built.
	    switch (id) {
	    case 655361:
			ProgressDialog dialog0 = new ProgressDialog(this);
			dialog0.setMessage("Please wait while loading...");
			dialog0.setIndeterminate(true);
			dialog0.setCancelable(true);
			return dialog0;
	    case refresh_confirm_ask:
	    	// The positive button carries the cancel label and does nothing; the negative button
	    	// carries the reset label and performs the reset.
	    	return new AlertDialog.Builder(FactoryBaseActivity.this)
            .setIcon(R.drawable.warning_icon)
            .setTitle(R.string.reset_ask_title)
            .setMessage(R.string.reset_ask_question)
            .setPositiveButton(R.string.reset_ask_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .setNegativeButton(R.string.reset_ask_btn_reset, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Disables save, reset and compare again, lets the subclass restore the image,
                	// then redraws the tap view so the restored image appears.
                	disableSaveButton();
                	resetCurrentImage();
            		if(tapView != null){
            			tapView.invalidate();
            		}
                }
            })
            .create();
	    case show_hint_dialog:
	    	return new AlertDialog.Builder(FactoryBaseActivity.this)
            .setIcon(R.drawable.hint_icon)
            .setTitle(R.string.hintTitle)
            .setMessage(getCurrentHintMsgId())
            .setPositiveButton(R.string.reset_ask_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
	    }
	    return null;
	}
	
	
	public void onClick(View v) {
		// Dispatches on the view id, so only the five top bar buttons do anything and any other
		// view is ignored.
		if(v.getId() == R.id.cancelButton){
    		this.finish();
    	}else if(v.getId() == R.id.hintButton){
    		this.hintButtonAction();
		}else if(v.getId() == R.id.compareButton){
			compareButtonAction();
		}else if(v.getId() == R.id.refreshButton){
			this.refreshButtonAction();
    	}else if(v.getId() == R.id.saveButton){
    		this.saveButtonAction();
    	}
	}
	
	protected void saveButtonAction() {
		// The dialog is shown before the task starts, and the task's onPostExecute dismisses it
		// and closes the activity.
		importPhotoDialog = DialogSupport.showIndeterminateProgressDialog(this, "", getString(R.string.saving));
		new SaveCurrentImageAndExit().execute();
	}
	
	
	class SaveCurrentImageAndExit extends AsyncTask<Object, Object, Object> { 
        protected Object doInBackground(Object... params) { 
        		// Runs off the UI thread, in this order: store the edited bitmap in the ImageDO,
        		// mark it changed, save it with false, then add an undo step.
        		saveCurrentImage();

    	    	SolvalixCSApp globalDO = (SolvalixCSApp) getApplicationContext();
    			ImageDO image = ((CSFactoryGlobalDO)globalDO.getFactoryGlobal()).getImageDO();
    			image.setImageHaveChanged(true);
    			
    			//save the img to doc
    			image.saveImageToDoc(false);
    			FacUndoService.getInstance().addStep();
    			
        	return null;
		} 

        // on get result 
        protected void onPostExecute(Object result) { 
        	// Dismisses the saving dialog and finishes the activity, so the editor closes only
        	// after the save completes.
        	if(importPhotoDialog != null)
        		importPhotoDialog.dismiss();
        	importPhotoDialog = null;
        	FactoryBaseActivity.this.finish();
        } 
	}
	
	
	private void compareButtonAction(){
		// Opens the overlay only when none is shown, and hides the options layout while it is up.
		if(compareView == null){
			compareView = new FacCompareView(this,this);
			
			LinearLayout facBaseOptionsLayout = (LinearLayout) this.findViewById(R.id.facBaseOptionsLayout);
			facBaseOptionsLayout.setVisibility(View.INVISIBLE);
			
			RelativeLayout winRootLayout = (RelativeLayout) this.findViewById(R.id.winRootLayout);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			compareView.setLayoutParams(params);
			winRootLayout.addView(compareView);
		}
	}
	
	
	/**
	 * Delegate callback: the current image is taken fresh from the tap view, while the origin
	 * image is the ImageDO's stored modify bitmap, last set by saveCurrentImage.
	 */
	public Bitmap getCurrentBitmapToCompare(){
		
		return getTapView().saveCurrentImage();
		
	}
	
	public Bitmap getOriginBitmapToCompare(){
		return currentImageDO.getModifyBitmap();
	}
	
	/**
	 * Closes the overlay whatever bitmaps are passed, shows the options again and clears
	 * compareView so the compare button can open a new overlay.
	 */
	public void okButtonAction(Bitmap current,Bitmap origin){
		RelativeLayout winRootLayout = (RelativeLayout) this.findViewById(R.id.winRootLayout);
		winRootLayout.removeView(compareView);
		compareView = null;
		
		LinearLayout facBaseOptionsLayout = (LinearLayout) this.findViewById(R.id.facBaseOptionsLayout);
		facBaseOptionsLayout.setVisibility(View.VISIBLE);
		
		System.gc();
	}
	
	private void hintButtonAction(){
    	
		// Both actions open their dialog by id through onCreateDialog.
		this.showDialog(show_hint_dialog);
	}
	
	private void refreshButtonAction(){
		this.showDialog(refresh_confirm_ask);
	}
	
	abstract public void resetCurrentImage();
	
	public RelativeLayout getBottomButtonLayout() {
		return bottomButtonLayout;
	}
	public void setBottomButtonLayout(RelativeLayout bottomButtonLayout) {
		this.bottomButtonLayout = bottomButtonLayout;
	}
	public ImageDO getCurrentImageDO() {
		return currentImageDO;
	}
	public void setCurrentImageDO(ImageDO currentImageDO) {
		this.currentImageDO = currentImageDO;
	}
	public TapDetectingView getTapView() {
		return tapView;
	}
	public void setTapView(TapDetectingView tapView) {
		this.tapView = tapView;
	}
	public FrameLayout getRootLayout() {
		return rootLayout;
	}
	public void setRootLayout(FrameLayout rootLayout) {
		this.rootLayout = rootLayout;
	}
	public TextView getTitleView() {
		return titleView;
	}
	/**
	 * Called once from onCreate to build the drawing surface stored in tapView.
	 */
	public abstract TapDetectingView createTapView();
}
