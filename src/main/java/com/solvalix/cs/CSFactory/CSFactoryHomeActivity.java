/*
 * Runs the photo editor's home screen. On a fresh start with an incoming stream Uri, it wraps that
 * image and the extra PNG, preview and icon paths in an ImageDO. It stores that ImageDO in a new
 * CSFactoryGlobalDO on the application object and seeds the FacUndoService singleton with a first
 * step. Every later redraw, undo, redo, compare and export reads the image back through that
 * application-level global or the undo singleton, so the global must exist by the time onResume
 * runs. Tool buttons and list callbacks start separate edit activities without asking for a
 * result, and onResume picks up their changes when this screen returns. A ViewFlipper with a
 * sliding triangle switches between the basic and advanced toolbars, and a compare overlay is
 * added over the root layout and removed again through the FacCompareDelegate callback.
 */
package com.solvalix.cs.CSFactory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.solvalix.cs.CSFactory.base.BrightnessActivity;
import com.solvalix.cs.CSFactory.base.CropActivity;
import com.solvalix.cs.CSFactory.base.ResizeActivity;
import com.solvalix.cs.CSFactory.base.RotateActivity;
import com.solvalix.cs.CSFactory.data.CSFactoryGlobalDO;
import com.solvalix.cs.CSFactory.data.ImageDO;
import com.solvalix.cs.CSFactory.effect.CSOtherEffectActivity;
import com.solvalix.cs.CSFactory.effect.CSPortraitEffectActivity;
import com.solvalix.cs.CSFactory.effect.CSSceneEffectActivity;
import com.solvalix.cs.CSFactory.effect.CSWeatherEffectActivity;
import com.solvalix.cs.CSFactory.service.FacUndoService;
import com.solvalix.cs.CSFactory.view.FacCompareDelegate;
import com.solvalix.cs.CSFactory.view.FacCompareView;
import com.solvalix.view.custom.HighlightTouchButton;
import com.solvalix.view.custom.ImagesTextButton;
import com.raldefen.android.common.activity.FActivity;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.view.TopBarButtonView;
import com.raldefen.android.photoalbum.activity.album.PubExportActivity;

/*****************************************************************/
// 注意：基本编辑和高级编辑按钮不能一次都显示为选中状态，如选中切图，则基本编辑按钮为选中、高级编辑按钮为未选中
/*****************************************************************/

public class CSFactoryHomeActivity extends FActivity implements FacCompareDelegate {
	// Common
	public static final String CSFactoryHomeActivity_PhotoOrientation = "CSFactoryHomeActivity_PhotoOrientation";
	
	/**
	 * Dialog id passed to showDialog by the cancel listener and matched in onCreateDialog to build
	 * the save-before-exit question.
	 */
	private static final int Exit_Factory_Save_Ask = 2;
	 
	// 保存按钮
	Button saveButton = null;
	// 撤销重做按钮
	HighlightTouchButton undoButton = null, redoButton = null;
	// 工具栏按钮
	// 基本编辑按钮
	private ImagesTextButton basicBtn, advancedBtn;
	// 基本工具栏中的 切图 旋转 编辑 亮度 按钮
	private HighlightTouchButton cutBtn, rotateBtn, resizeBtn, brightBtn;
	// 高级工具栏中的 天气 场景 人像 其它 按钮
	private HighlightTouchButton weatherBtn, sceneBtn, portraitBtn, otherBtn;
	// 滑动小三角
	private ImageView imgSlideTriangle;
	// 判断要显示的是基本操作栏还是高级操作栏
	private boolean bBasic = true;
	// 滑动三角的动画效果
	private Animation triAnimation;
	// 滑动三角的位置
	private int slidePosition;
	/**
	 * Holds the basic and advanced toolbars; each switch calls showNext, so the shown child stays
	 * in step with bBasic only because both toggle listeners check bBasic before flipping.
	 */
	private ViewFlipper toolVf;
	
	// 从photoalbum进来的相关信息
	String imgFromAlbumPath = null;
	String imgFromAlbumPNGPath = null;
	String imgFromAlbumPreviewPath = null;
	String imgFromAlbumIconPath = null;
	
	/**
	 * Positions in the basic edit list; baseListClick compares the clicked index against these, so
	 * they must follow the order of the list items.
	 */
	private class BASEEDITActions {
		public static final int Rotate = 0;
		public static final int Crop = 1;
		public static final int Resize = 2;
		public static final int Brightness = 3;
	};
	
	/**
	 * Positions in the advanced edit list, read the same way by advanceListClick.
	 */
	private class ADVANCEEDITActions {
		public static final int Weather = 0;
		public static final int Scene = 1;
		public static final int Portrait = 2;
		public static final int Other = 3;
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.csfactory_home_main);
        
        // 进入Factory的时候，从Intent中取得要编辑的图片信息
        // 先清空从相册进入的信息
        imgFromAlbumPath = null; 
        imgFromAlbumPNGPath = null; 
    	imgFromAlbumPreviewPath = null;
    	imgFromAlbumIconPath = null;
        // 如果是从photoalbum进来的，那么就真正开始编辑用什么图片
        Uri imgUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // 如果是通过photoalbum进来的，就可能有图片Uri；如果直接点击的，则没有图片Uri
        if ( getIntent().getExtras() != null && imgUri != null
        		&& ( savedInstanceState == null || ((SolvalixCSApp)getApplicationContext()).getFactoryGlobal() == null ) ) {
        	// 保存相册传过来的编辑信息 
            imgFromAlbumPath = imgUri.getPath();
            imgFromAlbumPNGPath = getIntent().getExtras().getString("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE");
        	imgFromAlbumPreviewPath = getIntent().getExtras().getString("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE");
        	imgFromAlbumIconPath = getIntent().getExtras().getString("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE");
        	// Orientation is optional; it is null when the caller did not put it in the intent.
        	String ori = getIntent().getStringExtra(CSFactoryHomeActivity_PhotoOrientation);
            // 保存到factory要编辑的ImageDO对象
            ImageDO imageDO = new ImageDO();
            imageDO.setPhoto(imgFromAlbumPath, imgFromAlbumPNGPath, imgFromAlbumPreviewPath, imgFromAlbumIconPath,
            				 ori);
            // 保存到全局变量中
            SolvalixCSApp solvalixApp = (SolvalixCSApp)getApplicationContext(); // 获得Application保存的全局变量，整个app就这一个
            // 新建一个Factory的全局变量，并设置为当前的
            CSFactoryGlobalDO csFacDO = new CSFactoryGlobalDO();
            csFacDO.setImageDO(imageDO);
            solvalixApp.setFactoryGlobal(csFacDO);
            // 首次需要加入当前图片对象
            FacUndoService.getInstance().clear();
            FacUndoService.getInstance().setImageDO(imageDO);
            FacUndoService.getInstance().addStep();
            
            //  显示该图片
            ImageView entryPhotoView = (ImageView)findViewById(R.id.entryPhotoView);
            // Shown here as well as in onResume so the picture appears as soon as the layout is
            // set.
            entryPhotoView.setImageBitmap(imageDO.getModifyBitmap());
        }
        
        // 工具栏中的按钮
        toolVf = (ViewFlipper)findViewById(R.id.csfactory_viewflipper_switchtoll);
        // 滑动三角
        imgSlideTriangle = (ImageView)findViewById( R.id.entrySlideTriangle );
        // 基本 和 高级编辑按钮
        basicBtn = (ImagesTextButton)findViewById( R.id.baseEditButton );
        advancedBtn = (ImagesTextButton)findViewById( R.id.advanceEditButton );
        // The basic button starts with its selected drawable to match bBasic starting true.
        basicBtn.setBackgroundResource( R.drawable.fa_jcic1 );
        // 基本编辑按钮
        cutBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_cut );
        rotateBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_rotate );
        resizeBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_resize );
        brightBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_brightness );
        // 高级编辑按钮
        weatherBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_weather );
        sceneBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_scene );
        portraitBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_portrait );
        otherBtn = (HighlightTouchButton)findViewById( R.id.csfactory_button_other );
        
        // 设置按钮的高亮状态、并设置监听
        cutBtn.setShowHighLightWhenTouched( true, this );
        rotateBtn.setShowHighLightWhenTouched( true, this );
        resizeBtn.setShowHighLightWhenTouched( true, this );
        brightBtn.setShowHighLightWhenTouched( true, this );
        weatherBtn.setShowHighLightWhenTouched( true, this );
        sceneBtn.setShowHighLightWhenTouched( true, this );
        portraitBtn.setShowHighLightWhenTouched( true, this );
        otherBtn.setShowHighLightWhenTouched( true, this );
        cutBtn.setOnClickListener( toolButtonOnClick );
        rotateBtn.setOnClickListener( toolButtonOnClick );
        resizeBtn.setOnClickListener( toolButtonOnClick );
        brightBtn.setOnClickListener( toolButtonOnClick );
        weatherBtn.setOnClickListener( toolButtonOnClick );
        sceneBtn.setOnClickListener( toolButtonOnClick );
        portraitBtn.setOnClickListener( toolButtonOnClick );
        otherBtn.setOnClickListener( toolButtonOnClick );
        
        // 初始化各个按钮
        initButtons();
    }
    
    // 需要在onResume中同步刷新编辑界面，特别是在选择图片再进入之类的，能刷新
    @Override
    protected void onResume() { 
    	// Runs after onCreate and again whenever an edit activity returns, so the picture, undo
    	// and redo buttons and save button reflect edits made elsewhere; it expects the
    	// application to already hold a factory global.
    	super.onResume();
    	// Asks the VM to collect garbage before the bitmap is set again; this is only a hint.
    	System.gc();    	
        // 显示该图片
        ImageView entryPhotoView = (ImageView)findViewById(R.id.entryPhotoView);
        entryPhotoView.setImageBitmap( getGlobalImageDO().getModifyBitmap() );
        // 刷新撤销重做状态（灰白不可用，彩色可用）
        refreshUndoRedoState();
        // 刷新保存按钮状态
        refreshSaveButton();
    }
    
    // 基本编辑按钮的监听器
    View.OnClickListener baseButtonClick = new View.OnClickListener() {
	    // Acts only while the advanced bar is showing. It slides the triangle from the offset the
	    // advance animation ended at back to zero, using the left edge saved in slidePosition. For
	    // example, a 480 px parent, a 40 px triangle and a left of 60 give (480-40-120)/2 = 160,
	    // so it moves from 160 to 0.
	    public void onClick(View v) {
	    // 如果现在已经是基本编辑按钮了,而又再按一次就不动	    
	    	if(!bBasic){
	    		toolVf.setInAnimation(AnimationUtils.loadAnimation(toolVf.getContext(),
	    				R.anim.restorepush_up_in));
	    		toolVf.setOutAnimation(AnimationUtils.loadAnimation(toolVf.getContext(),
	    				R.anim.restorepush_up_out));
	    		toolVf.showNext();
	    		View target = (View) imgSlideTriangle.getParent();
	    		triAnimation = new TranslateAnimation(
	    				(target.getWidth() - imgSlideTriangle.getWidth() - slidePosition*2)/2,0,0,0);
	    		triAnimation.setDuration(300);
	    		triAnimation.setRepeatCount(0);
	    		// Keeps the triangle drawn at the end offset; the translation does not move its
	    		// layout position, so getLeft stays the same across toggles.
	    		triAnimation.setFillAfter(true);
	    		triAnimation.setAnimationListener(new Animation.AnimationListener() {
	    			public void onAnimationStart(Animation animation) {
	    			}
	    			// 动画结束后，要刷新按钮的状态
	    			public void onAnimationEnd(Animation animation) {
	    				// Basic takes the fixed selected drawable and advanced gets its selector
	    				// back, so only one of the two looks selected once the slide ends.
	    				basicBtn.setBackgroundResource( R.drawable.fa_jcic1 );
	    				advancedBtn.setBackgroundResource( R.drawable.fa_advanced_button_selector );
	    			}
	    			public void onAnimationRepeat(Animation animation) {
	    			}
	    		});
	    		imgSlideTriangle.startAnimation(triAnimation);
	    		// Set straight away rather than when the animation ends, so another tap on this
	    		// button during the 300 ms slide is ignored by the guard.
	    		bBasic = true;
	    	}
	  	}
	};
	
    // 高级编辑按钮的监听器
    View.OnClickListener advanceButtonClick = new View.OnClickListener() {
	    public void onClick(View v) {
	    	if(bBasic){
	    		toolVf.setInAnimation(AnimationUtils.loadAnimation(toolVf.getContext(),
	    				R.anim.push_up_in));
	    		toolVf.setOutAnimation(AnimationUtils.loadAnimation(toolVf.getContext(),
	    				R.anim.push_up_out));
	    		toolVf.showNext();
	    		// target是容纳三角形的布局
	    		View target = (View) imgSlideTriangle.getParent();
	    		// Saved so the return slide in baseButtonClick can start from exactly where this
	    		// slide stops.
	    		slidePosition = imgSlideTriangle.getLeft();
	    		// x轴上的滑动距离：（target总长度 - 滑块长度 - 初始位置*2）/2
	    		triAnimation = new TranslateAnimation(0,
	    				(target.getWidth() - imgSlideTriangle.getWidth() - imgSlideTriangle.getLeft()*2)/2,0,0);
	    		triAnimation.setDuration(300);
	    		triAnimation.setRepeatCount(0);
	    		// 动画执行完后是否停留在执行完的状态（True为停留在动画执行完毕的状态）
	    		triAnimation.setFillAfter(true);
	    		triAnimation.setAnimationListener(new Animation.AnimationListener() {
	    			public void onAnimationStart(Animation animation) {
	    			}
	    			public void onAnimationEnd(Animation animation) {
	    				advancedBtn.setBackgroundResource( R.drawable.fa_gjic1 );
	    				basicBtn.setBackgroundResource( R.drawable.fa_basic_button_selector );
	    			}
	    			public void onAnimationRepeat(Animation animation) {
	    			}
	    		});

	    		imgSlideTriangle.startAnimation(triAnimation);
	    		bBasic = false;
	    	}
	  	}
	};
	
	// 工具栏按钮监听器
    View.OnClickListener toolButtonOnClick =  new View.OnClickListener() {
	    // Picks the edit activity by the clicked view's id; ids not listed do nothing. Results
	    // come back only through the shared global image, which onResume redraws.
	    public void onClick(View v) {
	    	if (v.getId() == R.id.csfactory_button_cut) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, CropActivity.class);
	    		startActivity(intent);
	    	}
	    	else if (v.getId() == R.id.csfactory_button_resize) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, ResizeActivity.class);
	    		startActivity(intent);
	    	}
	    	else if (v.getId() == R.id.csfactory_button_rotate) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, RotateActivity.class);
	    		startActivity(intent);
	    	}
	    	else if (v.getId() == R.id.csfactory_button_brightness) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, BrightnessActivity.class);
	    		startActivity(intent);	    		
	    	}
	    	else if (v.getId() == R.id.csfactory_button_weather) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, CSWeatherEffectActivity.class);
	    		startActivity(intent);	    		
	    	}
	    	else if (v.getId() == R.id.csfactory_button_scene) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, CSSceneEffectActivity.class);
	    		startActivity(intent);	    		
	    	}
	    	else if (v.getId() == R.id.csfactory_button_portrait) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, CSPortraitEffectActivity.class);
	    		startActivity(intent);	    		
	    	}
	    	else if (v.getId() == R.id.csfactory_button_other) {
	    		Intent intent = new Intent(CSFactoryHomeActivity.this, CSOtherEffectActivity.class);
	    		startActivity(intent);
	    	}
	    }
    };
    
	// 导出按钮
	View.OnClickListener saveButtonClick =  new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Saving is the same action as the first choice in the exit dialog.
	    	exportBtnAction();
	    }
	};
	
    // 点击取消按钮时的动作，如果有最新的操作未保存，则询问取消还是保存
    View.OnClickListener cancelButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Exits at once with RESULT_OK when the image is unchanged; otherwise the save
			// question is shown instead of finishing.
			if( getGlobalImageDO().isImageHaveChanged() ) {
				showDialog(Exit_Factory_Save_Ask);
			} else {
                setResult(RESULT_OK);
                finish();
			}
		}
    };
	
    // 比较视图
    private FacCompareView compareView = null;
    // 比较按钮的监听器
	View.OnClickListener compareButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 成员变量为空才建比较视图
			if( compareView == null ) {
				// Created only when no overlay exists, so repeated taps do not stack compare
				// views. The activity is passed both as context and as the delegate that supplies
				// bitmaps and handles closing.
				compareView = new FacCompareView(CSFactoryHomeActivity.this, CSFactoryHomeActivity.this);
			
			    // 隐藏中间和底部工具栏
			    LinearLayout optolayout = (LinearLayout)findViewById(R.id.entryRootOptionsLayout);
			    // INVISIBLE hides the toolbars but keeps their space in the layout.
			    optolayout.setVisibility(View.INVISIBLE);
			    // 根布局作为父布局
	            RelativeLayout winRootLayout = (RelativeLayout)findViewById(R.id.entryRootLayout);
			    // 设置比较界面的布局参数
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
		            LinearLayout.LayoutParams.FILL_PARENT);
				compareView.setLayoutParams(params);
				
				// Added last, so it draws above the other children of the root layout until
				// okButtonAction removes it.
				winRootLayout.addView(compareView);
			}
		}
	};

	
    // 撤销按钮的监听器
    View.OnClickListener undoButtonClick = new View.OnClickListener() {
	    // After the step change, the bitmap is read back from the global ImageDO, which onCreate
	    // also hands to FacUndoService.
	    public void onClick(View v) {
	    	// 执行撤销到前一个步骤
			FacUndoService.getInstance().undo();
			
			// 更新到编辑区
			ImageView entryPhotoView = (ImageView)findViewById(R.id.entryPhotoView);
			entryPhotoView.setImageBitmap( getGlobalImageDO().getModifyBitmap() );
			// 执行完该操作后，应马上刷新撤销重做按钮状态
			refreshUndoRedoState();
			// 置上保存按钮
			saveButton.setEnabled(true);
	  	}
	};
	
    // 重做按钮的监听器
    View.OnClickListener redoButtonClick = new View.OnClickListener() {
	    // Same sequence as undo: step forward, redraw from the global ImageDO, then refresh the
	    // buttons.
	    public void onClick(View v) {
	    	// 执行重做到后一个步骤
			FacUndoService.getInstance().redo();
			// 更新到编辑区
			ImageView entryPhotoView = (ImageView)findViewById(R.id.entryPhotoView);
			entryPhotoView.setImageBitmap( getGlobalImageDO().getModifyBitmap() );
			
			// 执行完该操作后，应马上刷新撤销重做按钮状态
			refreshUndoRedoState();
			// 置上保存按钮
			saveButton.setEnabled(true);
	    }
    };
	
    // 退出保存询问对话框的按钮回调
    DialogInterface.OnClickListener saveExitClick = new DialogInterface.OnClickListener() {
	    // Item index 0 exports and leaves this screen open; index 1 exits without saving; index 2,
	    // cancel, has no branch and only closes the list.
	    public void onClick(DialogInterface dialoginterface, int i) {
			if (i == 0) {
				// 存保存到相册
				exportBtnAction();
			} else if (i == 1) {
                setResult(RESULT_OK);
                finish();
			}
		}
    };

    
    // ===================================================
    // 基本编辑
    // ===================================================
    // 基本编辑列表点击回调
    DialogInterface.OnClickListener baseListClick = new DialogInterface.OnClickListener() {
	    // Maps the clicked list index to an edit activity through BASEEDITActions; an index
	    // outside the four constants does nothing.
	    public void onClick(DialogInterface dialoginterface, int i) {
	    	switch(i){
	    	case BASEEDITActions.Rotate:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, RotateActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case BASEEDITActions.Crop:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, CropActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case BASEEDITActions.Resize:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, ResizeActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case BASEEDITActions.Brightness:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, BrightnessActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	}
	    }		
	};
	
	// 基本编辑列表关闭回调
    DialogInterface.OnDismissListener baseListDismiss = new DialogInterface.OnDismissListener() {
	    public void onDismiss(DialogInterface dialoginterface) {
	    }
	};
	
	
	// ===================================================
	// 高级编辑功能
	// ===================================================
    // 高级编辑功能列表
    DialogInterface.OnClickListener advanceListClick = new DialogInterface.OnClickListener() {
	    // Same mapping for the advanced list through ADVANCEEDITActions.
	    public void onClick(DialogInterface dialoginterface, int i) {
	    	switch(i){
	    	case ADVANCEEDITActions.Weather:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, CSWeatherEffectActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case ADVANCEEDITActions.Scene:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, CSSceneEffectActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case ADVANCEEDITActions.Portrait:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, CSPortraitEffectActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	case ADVANCEEDITActions.Other:
	    		{
	    			// 跳转到新的Activity,只是换个页面，不设置回调函数
	        		Intent intent = new Intent(CSFactoryHomeActivity.this, CSOtherEffectActivity.class);
	        		startActivity(intent);
	        		break;
	    		}
	    	}
	    }		
	};
	
    // 高级编辑列表关闭回调
    DialogInterface.OnDismissListener advanceListDismiss = new DialogInterface.OnDismissListener() {
	    public void onDismiss(DialogInterface dialoginterface) {
	    }
	};
    
    
	// ===================================================
	// PS编辑
	// ===================================================
	// PS编辑按钮
    View.OnClickListener gotoPSButtonClick = new View.OnClickListener() {
		public void onClick(View v) {      	
			// The external editor is called only when this version check passes; otherwise nothing
			// more happens in this listener.
			if ( SolvalixSupport.checkSolvalixPSVersion( CSFactoryHomeActivity.this, 14 ) ) {
                SolvalixCSApp globalDO = (SolvalixCSApp)getApplicationContext(); // 获得Application保存的全局变量，整个app就这一个
                // Reads the same image as getGlobalImageDO and passes its modified, preview and
                // icon paths to the external editor.
                ImageDO photo = ((CSFactoryGlobalDO) globalDO.getFactoryGlobal()).getImageDO();
	        	SolvalixSupport.callSolvalixPSToEditPhoto( CSFactoryHomeActivity.this, 
	        			                               photo.getModifyImagePath(), 
	        			                               photo.getPreviewImagePath(),
	        			                               photo.getIconImagePath() );
	        }
	  	}
	};
	
	// =============================================================
	// 保存相关的函数
	// =============================================================
	// 刷新保存按钮状态  
	private void refreshSaveButton() {
		// White text marks an enabled button and light gray a disabled one; the ARGB values keep
		// full opacity.
		ImageDO gImg = getGlobalImageDO();
		if ( gImg.isImageHaveChanged() ) {
			saveButton.setEnabled(true);
			saveButton.setTextColor(0xFFFFFFFF);
		} else {
			saveButton.setEnabled(false);
			saveButton.setTextColor(0xFFCCCCCC);
		}
	}
	
	// 刷新撤销重做状态
	private void refreshUndoRedoState() {
		// 判断能否撤销
		if ( FacUndoService.getInstance().canUndo() ) {
			// 设置为可用
			undoButton.setEnabled(true);
		} else {
			// Disabled when FacUndoService has no earlier step; redo below follows the same rule
			// for later steps.
			undoButton.setEnabled(false);
		}
		
		// 判断能否重做
		if ( FacUndoService.getInstance().canRedo() ) {
			// 设置为可用
			redoButton.setEnabled(true);
		} else {
			redoButton.setEnabled(false);
		}
	}
    
	// 获得全局当前编辑的ImageDO，针对Factory模块的
	private ImageDO getGlobalImageDO() {
		// Every lookup of the edited image goes through here; the application must hold a
		// CSFactoryGlobalDO, or the cast and call fail.
		SolvalixCSApp globalDO = (SolvalixCSApp)getApplicationContext();
	    ImageDO cImgDO = ((CSFactoryGlobalDO) globalDO.getFactoryGlobal()).getImageDO();
	    return cImgDO;
	}
	
	// =============================================================
	// 按钮和对话框相关的函数
	// =============================================================
	// 初始化按钮
	private void initButtons() {
	    // 基础编辑按钮
		ImagesTextButton baseButton = (ImagesTextButton)findViewById( R.id.baseEditButton );
        // Looks the toggle buttons up again by the same ids as basicBtn and advancedBtn, so the
        // listeners land on the same views.
        baseButton.setOnClickListener( baseButtonClick );
		// 高级编辑按钮
		ImagesTextButton advanceButton = (ImagesTextButton)findViewById( R.id.advanceEditButton );
        advanceButton.setOnClickListener( advanceButtonClick );
	    
		// PS编辑
		ImagesTextButton gotoPSButton = (ImagesTextButton)findViewById( R.id.gotoPSButton );
        gotoPSButton.setOnClickListener( gotoPSButtonClick );
        
		// 保存按钮
		TopBarButtonView topbarView = (TopBarButtonView)findViewById( R.id.topbar );
		// saveButton is first assigned here; refreshSaveButton and the undo and redo listeners
		// depend on it, which is why onCreate calls this before onResume can run.
		saveButton = topbarView.getRightButton();
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener( saveButtonClick );
		topbarView.getLeftButton().setOnClickListener( cancelButtonClick );
		
		// 比较按钮
		HighlightTouchButton compareButton = (HighlightTouchButton)findViewById( R.id.entryCompareButton );
		compareButton.setShowHighLightWhenTouched( true, this );
		compareButton.setOnClickListener( compareButtonClick );
		
		// 撤销按钮
		undoButton = (HighlightTouchButton)findViewById( R.id.entryUndoButton );
		undoButton.setShowHighLightWhenTouched( true, this );
		undoButton.setOnClickListener( undoButtonClick );
		// 重做按钮
		redoButton = (HighlightTouchButton)findViewById( R.id.entryRedoButton );
		redoButton.setShowHighLightWhenTouched( true, this );
		redoButton.setOnClickListener( redoButtonClick );
	}
	
	// 导出按钮点击动作
	private void exportBtnAction() {
		// Exports the path of the current undo step rather than an ImageDO path; the export screen
		// is started without a result and this screen stays open.
		Intent exportIntent = new Intent( this, PubExportActivity.class );
		
		// 传递当前图片的路径
		exportIntent.putExtra( "imagePath", 
				               FacUndoService.getInstance().getCurrentImagePath());
        startActivity( exportIntent );
	}
		
	// 根据id显示对话框
    @Override
    protected Dialog onCreateDialog(int id) {		
		// Unknown ids return null. The save question is built, shown here and also returned for
		// the framework to manage.
		Dialog dialog = null;
	
		switch (id) {
		case Exit_Factory_Save_Ask:
			dialog = new AlertDialog.Builder(CSFactoryHomeActivity.this).setIcon(R.drawable.warning_icon)
			.setTitle(R.string.FacExitSaveToDocAsk)			
			.setItems(new String[]{getString(R.string.FacExitSaveToDoc), getString(R.string.FacExitWithoutSave), getString(R.string.cancel_button_text)}, saveExitClick)
			.show();
			break;
		}

		return dialog;
	}

	// ---------------------------------------------------------------
	// 重写FacCompareDelegate函数，用于比较视图
	// ---------------------------------------------------------------
	@Override
	public Bitmap getCurrentBitmapToCompare() {
		// Returns the global image's modified bitmap, which the editor area is already showing.
		return getGlobalImageDO().getModifyBitmap();
	}

	@Override
	public Bitmap getOriginBitmapToCompare() {
		Bitmap originImage = null;
        String originImagePath = null;
        // The original is decoded anew from the first undo step's path; if decoding throws, the
        // trace is printed and null is returned to the compare view.
        originImagePath = FacUndoService.getInstance().getFirstImagePath();
        try {
		    originImage = BitmapSupport.loadBigImage( originImagePath, 640 );
        } catch (Exception e) {
		    e.printStackTrace();
        }
		return originImage;
	}

	@Override
	public void okButtonAction(Bitmap currentBitmap, Bitmap originBitmap) {
		// Only the original is recycled because it was decoded just for comparison; the current
		// bitmap still belongs to the global image and the editor view.
		if ( originBitmap != null && !originBitmap.isRecycled() ) {
			originBitmap.recycle();
		}
		// 比较视图取消，去掉比较层的显示，顺路清除当前比较层对象
		RelativeLayout winRootLayout = (RelativeLayout)findViewById(R.id.entryRootLayout);
		winRootLayout.removeView( compareView );
		// Cleared so the next compare tap builds a fresh overlay.
		compareView = null;
		
		// 显示回中间和底部工具栏
	    LinearLayout optolayout = (LinearLayout)findViewById(R.id.entryRootOptionsLayout);
	    // Restores the toolbars hidden when the overlay was opened.
	    optolayout.setVisibility(View.VISIBLE);
	    
	    // 回收内存
		System.gc();
	}
}
