package com.raldefen.android.fotolrcs.normalcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.animation.AnimationSupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.common.widget.CustomGrid;
import com.raldefen.android.common.widget.CustomTextView;
import com.raldefen.android.common.widget.CustomVerticalSeekBar;
import com.raldefen.android.fotolrcs.normalcamera.audio.RecordThread;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomNegRGBProgress;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomRGBAudioProgress;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomRGBProgress;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomhorizontalNegRGBProgress;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomhorizontalRGBAudioProgress;
import com.raldefen.android.fotolrcs.normalcamera.widget.CustomhorizontalRGBProgress;
import com.raldefen.android.fotolrcscommon.activity.ACBaseCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.photoalbum.common.define.AlbumDefine;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportCallback;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportInfo;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own surface callback (opens, sizes and releases the camera), its own sensor
 * listener (photo orientation and anti-shake detection) and its own import callback (hides the
 * saving spinner once the pool queue is empty).
 */
public class NormalCameraActivity extends ACBaseCameraActivity implements SurfaceHolder.Callback,SensorEventListener,AlbumPhotoImportCallback{
	

	/**
	 * Largest change between two consecutive orientation readings, on any axis, that still counts
	 * as steady. A bigger change restarts the steady clock in onSensorChanged.
	 */
	private static float DETECT_STAB_SEN = 1.0f;
	
	/**
	 * Anti-shake gives up after this many milliseconds without a steady period.
	 * DETECT_STAB_TOTAL_TIME is how long the readings must stay steady before the shot is taken.
	 */
	private static int DETECT_TOTAL_TIME = 8000;
	private static int DETECT_STAB_TOTAL_TIME = 1800;
	/**
	 * Default burst length. Tapping tContinousShootNum toggles the burst length between 3 and 5.
	 */
	private static int CONTINOUS_SHOOT_3 = 3;
	
	/**
	 * Default microphone trigger level. The audio polling thread compares the recorder power,
	 * clamped to 100, against mDetectAudioPowSen, and both sliders set that value somewhere
	 * between 20 and 100.
	 */
	private static int DETECT_AUDIO_POWER_SEN = 60;
	
	/**
	 * These are values for curCam, not hardware camera indices. The hardware indices are bakCamId
	 * and frtCamId, found in setCameraStatus.
	 */
	private static int CAM_BACK_ID = 0;
	private static int CAM_FRONT_ID = 1;
	
	/**
	 * Scene indices stored in mLastSelectedIndex. The shutter click, switchSceneBackGround,
	 * SwitchSceneListener, slistener and the stop methods all compare against them.
	 */
	private static int SELECTED_SCENE_NORMAL = 0;
	private static int SELECTED_SCENE_ANTISHAKE = 1;
	private static int SELECTED_SCENE_TIMER = 2;
	private static int SELECTED_SCENE_CONTINOUS = 3;
	private static int SELECTED_SCENE_AUDIO = 4;
	
	/**
	 * Default countdown in milliseconds. The tTimerNum tap handler replaces it with whole
	 * multiples of 1000 between 5000 and 30000.
	 */
	private static int TIMER_SHOOT_DEFAULT = 5000;
	
	private Context mContext;
	
	/**
	 * Opened in surfaceCreated or the switch-camera click. Released and nulled in
	 * surfaceDestroyed, onPause, onStop, openCameraFail and the switch click.
	 */
	private Camera mCamera = null;
	private SurfaceView mPreview;
	private SurfaceHolder mHolder;
	
	/**
	 * Set only after prePareForCamera has started the preview. It stops surfaceChanged from
	 * repeating the setup and the ad insertion, and it is cleared on every release so the next
	 * surface is set up again.
	 */
	private boolean cameraReady = false;
	
	//shooting button
	private ImageButton shotBtn;
	
	//flash button
	private ImageButton flashBtn;
	
	//grid button and seting
	private ImageButton gridBtn;
	private CustomGrid mGrid;
	/**
	 * 0 hides the grid overlay and 1 shows it; the grid button toggles between the two.
	 */
	private int gridMode;
	
	//fron switch button
	private ImageButton fabBtn;
	
	//set cam
	private int bakCamId;
	private int frtCamId;
	private int curCam;
	/**
	 * Cycles 0 (auto), 1 (on), 2 (off). setCameraStatus resets it to 0 whenever a camera is
	 * configured.
	 */
	private int flashMode;
	
	
	//set autointerface rotation
	private SensorManager mSensorManager = null;
	/**
	 * Despite its name, this holds the TYPE_ORIENTATION sensor. onSensorChanged reads its values
	 * as angles.
	 */
	private Sensor mAccelerometer = null;
	/**
	 * Orientation attached to every import task. onSensorChanged updates it at most once per 300
	 * ms, mirrored for the front camera.
	 */
	private AlbumPhotoImportPool.PhotoOrientation mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
	
	/**
	 * Screen metrics taken once in onCreate. They are passed to getOptimalPreviewSize as (height,
	 * width), so the target ratio is height divided by width.
	 */
	private float mDensity;
	private int mScreenWidth=0;
	private int mScreenHeight=0;
	
	//zoom relative
	private boolean bZoomSupported;
	String curImagePath = null;
	/**
	 * mZoomMax is read from the camera parameters in setCameraStatus. mZoomKey names the parameter
	 * that both zoom sliders write mZoom into.
	 */
	private int mZoomMax = 0;
	private String mZoomKey = "";
	private int mZoom = 0;
	
	private int mTotleTime = DETECT_TOTAL_TIME;
	private float mDetectStabSen = DETECT_STAB_SEN;
	private int mStableTime = DETECT_STAB_TOTAL_TIME;
	/**
	 * True while anti-shake is waiting for a steady period. antiShoot sets it; a timeout, the shot
	 * itself or stopAntiShake clears it.
	 */
	private boolean bStartStabilityTake;
	private long mDetectStartTime;
	/**
	 * All three at zero means no baseline reading yet. onSensorChanged then stores the next
	 * reading as the baseline and does nothing else.
	 */
	private float mLastSensorX;
	private float mLastSensorY;
	private float mLastSensorZ;
	/**
	 * Each intermediate progress stage is drawn once per steady period. These flags mark which
	 * stages have been shown, and any movement clears them.
	 */
	private boolean bFirstP;
	private boolean bSecondP;
	private boolean bThirdP;
	/**
	 * Time of the last reading that moved by more than mDetectStabSen. The steady duration is
	 * measured from here.
	 */
	private long mDetectStabilityLastInLimitTime;
	private RelativeLayout rootView;
	private ProgressBar pSavePic;
	
	
	//zoom ui and logic
	private RelativeLayout zoomLayout;
	
	
	//burstUI--progress
	private CustomRGBProgress burstProgress1;
	private CustomNegRGBProgress burstProgress2;
	/**
	 * The burst length chosen by the user. continousShootNum is the copy that counts down during a
	 * running burst.
	 */
	private int configcontinousShootNum;
	private CustomTextView tContinousShootNum;
	private ImageView imgContinousAdd;
    private RelativeLayout antiToolLayout;
    private RelativeLayout addcontinousLayout;
		
	//timer ctl	
    private RelativeLayout addTimerLayout;
    
	
    private ImageView imgTimerAdd;
    private ImageButton ibNormalScene;
	private ImageButton ibAntiShakeScene;
	private ImageButton ibTimerScene;
	private ImageButton ibContinousScene;
	private ImageButton ibAudioScene;
	
    /**
     * The currently selected scene. It starts at SELECTED_SCENE_NORMAL and is changed only by
     * SwitchSceneListener.
     */
    private int mLastSelectedIndex;
    
    //shoot status text
    private TextView tShootStatus;
    
    //audio ctl
    private volatile boolean bStartAudioTake;
    /**
     * Records in onPause whether audio detection was running, so onResume can restart it.
     */
    private boolean bResumeAudio;
    
    //timer ctl
    private boolean bTimer;
    /**
     * A single Timer, created in onCreate and cancelled in onDestroy. Each countdown schedules a
     * new mTimerTask on it, and mRemainTime counts that countdown down in 1000 ms steps.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mTimerShoot;
    private int mRemainTime;
    
    //continuesly take
    private boolean bContinousShoot;
    private int continousShootNum;
    private CustomTextView tTimerNum;
    
    //detect audio and progress 
    private long mAudioDetectStartTime;
    private CustomRGBAudioProgress audioProgress;
    private CustomVerticalSeekBar audioSeekBar;
    private RecordThread mRecord;
    private CustomhorizontalRGBAudioProgress hAudioProgress;
    private SeekBar hAudioSeekBar;
    private CustomhorizontalRGBProgress hburstProgress1;
    private CustomhorizontalNegRGBProgress hburstProgress2;
    private RelativeLayout audioToolLayout;
    private RelativeLayout bottomToolBar;
    
    //indentation button and extend
    private ImageButton indentationBtn;
    private RelativeLayout bottomDownToolBar;
    /**
     * Whether bottomDownToolBar is expanded; the indentation button flips it after each animation.
     */
    private boolean bExtendPopUp;
    
    //prepare for scene
    private boolean bPrepareForScene;
    
    //portrait--switched
    private boolean bPortrait;
    
    //resolution
    private Size seSize;
    
    /**
     * Picture size and focus mode saved when the burst scene is first entered, and restored when
     * another scene is picked.
     */
    private Size oldSize;
    
    private String oldFocusMode;
    
    private Size sePicSize;
    
    /**
     * Smallest-area picture size, used while the burst scene is selected.
     */
    private Size minSize;
    


	/**
	 * Builds the UI, binds every control listener and starts the sensor. The camera itself is
	 * opened later, in surfaceCreated, once onResume has added the preview surface.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Below API 8 the screen is locked to landscape with the landscape layout. From API 8 on
        // it is locked to portrait, and drawables are passed through rotateDrawable. isPortrait
        // applies the same test.
        if (android.os.Build.VERSION.SDK_INT < 8){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.normal_camera_main);
            bPortrait = false;
        }else{
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.normal_camera_main_portrait);
            bPortrait = true;
        }
        
        rootView = (RelativeLayout)findViewById(R.id.normalcamera_layout_rootview);
        mContext = this;
        
        // Starts true so the first shutter press is admitted.
        bPrepareForScene = true;
        animScale =AnimationUtils.loadAnimation(this, R.anim.scale);
        //camera status
        tShootStatus = (TextView)findViewById(R.id.normalcamera_textview_camerastatus);
        tShootStatus.setVisibility(View.GONE);
        
        
        //get device data
        DisplayMetrics metrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.mDensity = metrics.density;
        this.mScreenWidth = metrics.widthPixels;
        this.mScreenHeight = metrics.heightPixels;
        
        //  start sensor listener
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The orientation sensor's values[1] and values[2] are compared against ±45 and ±135 in
        // onSensorChanged.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        
        shotBtn = (ImageButton)findViewById(R.id.normalcamera_imagebutton_shoot);
        // The normal scene shoots at once. Every other scene toggles, so a second press while its
        // running flag is set calls the matching stop method instead.
        shotBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectedIndex == SELECTED_SCENE_NORMAL) {
					normalShoot();
				} else if (mLastSelectedIndex == SELECTED_SCENE_ANTISHAKE) {
					if (!bStartStabilityTake) {
						antiShoot();
					} else {
						stopAntiShake();
					}
				} else if (mLastSelectedIndex == SELECTED_SCENE_TIMER) {
					if (!bTimer) {
						timerShoot();
					} else {
						stopTimer();
					}
				} else if (mLastSelectedIndex == SELECTED_SCENE_CONTINOUS) {
					if (!bContinousShoot) {
						continousShoot();
					} else {
						stopContinous();
					}
				} else if (mLastSelectedIndex == SELECTED_SCENE_AUDIO) {
					if (!bStartAudioTake) {
						audioShoot();
					} else {
						stopAudio();
					}
				}
			}
		});
		
		//flash button notifycation---
		flashMode = 0;
		flashBtn = (ImageButton)findViewById(R.id.normalcamera_imagebutton_flash);
		flashBtn.setOnClickListener(new OnClickListener() {
			//auto-->seton-->setoff
			@Override
			public void onClick(View v) {
				if(mCamera != null){
					// Cycles through the three modes, for example flashMode 2 becomes (2+1)%3 = 0
					// and sets FLASH_MODE_AUTO. The icon changes before setParameters, whose
					// failure is only logged.
					flashMode = (flashMode + 1)%3;
					Camera.Parameters parameters = mCamera.getParameters(); 
					if(flashMode == 0){
						//auto
						if (!bPortrait) {
							flashBtn.setBackgroundResource(R.drawable.zdsg_ic);
						} else {
							flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
						}
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						
					}else if(flashMode == 1){
						//set on
						if (!bPortrait) {
							flashBtn.setBackgroundResource(R.drawable.sd_ic);
						} else {
							flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.sd_ic));
						}
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					}else if(flashMode == 2){
						//set off
						if (!bPortrait) {
							flashBtn.setBackgroundResource(R.drawable.nsd_ic);
						} else {
							flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.nsd_ic));
						}
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					} 
					try{
						mCamera.setParameters(parameters);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		mGrid = (CustomGrid)findViewById(R.id.normalcamera_customgrid_common);
		
		
		gridMode = 0;
		gridBtn = (ImageButton)findViewById(R.id.normalcamera_imagebutton_grid);
		gridBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles 0 and 1: 0 shows the fk_ic1 drawable and hides mGrid, 1 shows fk_ic and
				// mGrid.
				gridMode = (gridMode + 1)%2;
				if(gridMode == 0){
					if(!bPortrait){
						gridBtn.setBackgroundResource(R.drawable.fk_ic1);
					}else{
						gridBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fk_ic1));
					}
					if(mGrid != null){
						mGrid.setVisibility(View.GONE);
					}
				}else{
					if(!bPortrait){
						gridBtn.setBackgroundResource(R.drawable.fk_ic);
					}else{
						gridBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fk_ic));
					}
					if(mGrid != null){
						mGrid.setVisibility(View.VISIBLE);
					}
					
				}
			}
		});
		/*back and front cam judgement*/
		curCam = CAM_BACK_ID;
		
		fabBtn = (ImageButton)findViewById(R.id.normalcamera_imagebutton_switchfab);
		// Hidden until setCameraStatus finds a front-facing camera.
		fabBtn.setVisibility(View.GONE);
		fabBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until the new preview has started. If opening or
				// configuring fails, it is not re-enabled here.
				fabBtn.setEnabled(false);
				if(bfabSupported){
					if(mCamera != null){
						// The current camera is stopped and released before the other one is
						// opened.
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}

					try {
						if(curCam == CAM_BACK_ID){
							mCamera = Camera.open(frtCamId);
							curCam = CAM_FRONT_ID;
						}else{
							mCamera = Camera.open(bakCamId);
							curCam = CAM_BACK_ID;
						}
						// Portrait layouts need the preview rotated by 90 degrees. surfaceCreated
						// does the same for the first camera.
						if(bPortrait){
							mCamera.setDisplayOrientation(90);
						}
						mCamera.setPreviewDisplay(mHolder);
					} catch (Throwable ex) {
						if (mCamera != null) {
							mCamera.release();
							mCamera = null;
						}
					}
					
					if (mCamera != null) {
						
						Camera.Parameters parameters = mCamera.getParameters();
						// Re-reads zoom support, flash support and camera indices for the newly
						// opened camera, and resets flash to auto.
						setCameraStatus();
						List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
						List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
						// Cleared because getOptimalPreviewSize skips any size smaller than a
						// non-null seSize. Clearing it lets the new camera's preview list be
						// searched without that bound; the result then bounds the picture-size
						// search on the next line.
						seSize = null;
						// The arguments are (height, width). On a 480x800 portrait screen the
						// target ratio is 800/480 ≈ 1.67 with a target height of 480, matching
						// landscape-ordered camera sizes such as 800x480.
						seSize = getOptimalPreviewSize(sizes, mScreenHeight,mScreenWidth);
						sePicSize = getOptimalPreviewSize(picSizes,mScreenHeight,mScreenWidth);
						minSize = getMinSize(picSizes);
						// Every getOptimalPreviewSize call sets bNeedChangeSurface true, so after
						// the calls above this branch is taken.
						if(bNeedChangeSurface){
							if (curCam == CAM_FRONT_ID) {
								if(!bPortrait){
									// The landscape front preview is screen wide with its height
									// kept at the preview ratio, for example 800 wide with 640x480
									// gives 800*480/640 = 600.
									RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
											mScreenWidth,
											(int) ((mScreenWidth * seSize.height * 1.0 / seSize.width)));
									mPreview.setLayoutParams(layout);
								}else{
									// Portrait swaps the ratio because the preview is rotated, for
									// example 480 wide with 800x480 gives 480*800/480 = 800 tall.
									RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
											mScreenWidth,
											(int) ((mScreenWidth * seSize.width * 1.0 / seSize.height)));
									layout.addRule(RelativeLayout.CENTER_IN_PARENT);
									mPreview.setLayoutParams(layout);
								}
								
							} else {
								if(!bPortrait){
									RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
								}else{
									RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
											mScreenWidth,
											(int) ((mScreenWidth * seSize.width * 1.0 / seSize.height)));
									mPreview.setLayoutParams(layout);
								}
								
								
							}
						}
						
						// Preview and picture sizes are applied together before the preview
						// restarts. Any failure goes to openCameraFail, which releases the camera
						// and shows the failure dialog.
						try{
							parameters.setPreviewSize(seSize.width, seSize.height);
							parameters.setPictureSize(sePicSize.width, sePicSize.height);
							mCamera.setParameters(parameters);
							mCamera.startPreview();
							fabBtn.setEnabled(true);
						}catch (Exception e) {
							e.printStackTrace();
							openCameraFail();
						}
					}
				}
			}
		});
		///zoom relative---init
		zoomLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_zoom);
		if(!bPortrait){
			SeekBar zoomSeekBar = (SeekBar)findViewById(R.id.normalcamera_seekbar_zoom);
			// Landscape slider: progress 100 means no zoom. mZoom = (100 - progress)/100 *
			// mZoomMax, so progress 40 with mZoomMax 30 gives 18.
			zoomSeekBar.setProgress(100);
			zoomSeekBar.setThumbOffset(0);
			zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				//min--100max-->to change
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					Camera.Parameters params = mCamera.getParameters();
					mZoom = (int)((100 - progress )*1.0/100 * mZoomMax);
					params.set(mZoomKey, String.valueOf(mZoom));
					mCamera.setParameters(params);
				}	
			});
		}else{
			CustomVerticalSeekBar zoomSeekBar = (CustomVerticalSeekBar)findViewById(R.id.normalcamera_seekbar_zoom);
			zoomSeekBar.setThumbOffset(0);
			zoomSeekBar.setProgress(0);
			// The portrait vertical slider delivers a scale as the message's string obj. mZoom =
			// mZoomMax * scale, so a scale of 0.5 with mZoomMax 30 gives 15.
			zoomSeekBar.setScaleHandler(new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if(msg != null && msg.obj != null){
						float scale = Float.valueOf(msg.obj.toString());
						Camera.Parameters params = mCamera.getParameters();
						mZoom = (int)(mZoomMax * scale);
						params.set(mZoomKey, String.valueOf(mZoom));
						mCamera.setParameters(params);
					}
				}
				
			});
		}

		//burstUI progress 
		addcontinousLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_addcontinous);
		tContinousShootNum = (CustomTextView)findViewById(R.id.normalcamera_textview_shootnum);
		imgContinousAdd = (ImageView)findViewById(R.id.normalcamera_imageview_addcontinous);
		configcontinousShootNum = CONTINOUS_SHOOT_3;
		// Changes the burst length only while no burst is running. The text is parsed, so 3
		// becomes 5 and anything else becomes 3.
		tContinousShootNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!bContinousShoot){
					String tnum = ((TextView)v).getText().toString();
					if(CONTINOUS_SHOOT_3 == Integer.parseInt(tnum)){
						((TextView)v).setText("5");
						configcontinousShootNum = 5;
					}else{
						((TextView)v).setText("3");
						configcontinousShootNum = 3;
					}
				}
			}
		});
		//burstUI progress 
		if(!bPortrait){
			burstProgress1 = (CustomRGBProgress)findViewById(R.id.normalcamera_customprogress_common1);
			burstProgress2 = (CustomNegRGBProgress)findViewById(R.id.normalcamera_customprogress_common2);
		}else{
			hburstProgress1 = (CustomhorizontalRGBProgress)findViewById(R.id.normalcamera_customprogress_common1);
			hburstProgress2 = (CustomhorizontalNegRGBProgress)findViewById(R.id.normalcamera_customprogress_common2);
		}
		antiToolLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_burstprogress);
		//timer control
		addTimerLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_addtimer);
		tTimerNum = (CustomTextView)findViewById(R.id.normalcamera_textview_timernum);
		imgTimerAdd = (ImageView)findViewById(R.id.normalcamera_imageview_timer);
		// One Timer serves every countdown; onDestroy cancels it.
		mTimer = new Timer();
		mTimerShoot = TIMER_SHOOT_DEFAULT;
		// Steps the countdown by 5 seconds and wraps 25→30→5, because (25+5)%30 = 0 is replaced by
		// 30 and (30+5)%30 = 5. Ignored while a countdown runs.
		tTimerNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!bTimer){
					String tnum = ((TextView)v).getText().toString();
					int num = (Integer.parseInt(tnum) + 5) % 30;
					if(num == 0){
						num = 30;
					}
					((TextView)v).setText(String.valueOf(num));
					mTimerShoot = num * 1000;
				}
			}
		});
		
		//audio detected and progress 
		if(!bPortrait){
			audioProgress = (CustomRGBAudioProgress)findViewById(R.id.normalcamera_customprogress_audio);
		}else{
			hAudioProgress = (CustomhorizontalRGBAudioProgress)findViewById(R.id.normalcamera_customprogress_audio);
		}
		// Landscape uses the vertical seek bar, which reports through audioHandler. Portrait maps
		// SeekBar progress to 20..100, so progress 50 gives 50*0.8+20 = 60.
		if (!bPortrait) {
			audioSeekBar = (CustomVerticalSeekBar) findViewById(R.id.normalcamera_customseekbar_audio);
			audioSeekBar.setScaleHandler(audioHandler);
		} else {
			hAudioSeekBar = (SeekBar) findViewById(R.id.normalcamera_customseekbar_audio);
			hAudioSeekBar
			.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
	
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
	
				}
	
				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					mDetectAudioPowSen = (int) (progress * 80.0 / 100) + 20;
					if (mDetectAudioPowSen > 100) {
						mDetectAudioPowSen = 100;
					}
				}
			});		
		}
		
		audioToolLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_audioprogress);
		
		
		ImageButton albumButton = (ImageButton)findViewById(R.id.normalcamera_imagebutton_album);
		albumButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseMenu();
			}
		});
		
		bottomToolBar = (RelativeLayout)findViewById(R.id.normalcamera_layout_bottombar);
		bottomDownToolBar = (RelativeLayout)findViewById(R.id.normalcamera_layout_bottomdownbar);
		indentationBtn = (ImageButton)findViewById(R.id.normalcamera_imagebutton_indentation);
		bExtendPopUp = false;
		// Expands or collapses the extra tool bar, using the horizontal-offset animations in
		// landscape and the other pair in portrait, and swaps the indentation icon to match.
		indentationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bExtendPopUp){
					if(!bPortrait){
						indentationBtn.setBackgroundResource(R.drawable.szan1_btn);
						dismissBottomToolBar();
					}else{
						indentationBtn.setBackgroundDrawable(rotateDrawable(R.drawable.szan1_btn));
						dismisshBottomToolBar();
					}
				}else{
					if(!bPortrait){
						indentationBtn.setBackgroundResource(R.drawable.szan1_btn1);
						showBottomToolBar();
					}else{
						indentationBtn.setBackgroundDrawable(rotateDrawable(R.drawable.szan1_btn1));
						showhBottomToolBar();
					}
					
				}
				bExtendPopUp = !bExtendPopUp;
			}
		});
		//scene mode
		ibNormalScene = (ImageButton) findViewById(R.id.normalcamera_scene_normal);
		ibAntiShakeScene = (ImageButton) findViewById(R.id.normalcamera_scene_antishake);
		ibTimerScene = (ImageButton) findViewById(R.id.normalcamera_scene_timer);
		ibContinousScene = (ImageButton) findViewById(R.id.normalcamera_scene_continous);
		ibAudioScene = (ImageButton) findViewById(R.id.normalcamera_scene_audio);
		// One listener serves all five scene buttons and tells them apart by view id.
		SwitchSceneListener sListener = new SwitchSceneListener();
		ibNormalScene.setOnClickListener(sListener);
		ibAntiShakeScene.setOnClickListener(sListener);
		ibTimerScene.setOnClickListener(sListener);
		ibContinousScene.setOnClickListener(sListener);
		ibAudioScene.setOnClickListener(sListener);
		mLastSelectedIndex = SELECTED_SCENE_NORMAL;
		
		//save picture bar
		pSavePic = (ProgressBar)findViewById(R.id.normalcamera_progressbar_savepic);
	
    
        // onStart and onResume register this listener again; onPause and onStop unregister it.
        mSensorManager.registerListener(this, mAccelerometer, 
        		SensorManager.SENSOR_DELAY_NORMAL);
        
		//do layout operations 
		if(bPortrait){
			setPortraitUI();
		}
		
		// Used by surfaceChanged, which decides whether to show the ad from the screen width.
		adsLayout = (RelativeLayout)findViewById(R.id.normalcamera_layout_advertise);
	}
	
	/**
	 * A zero-duration translate with fillAfter is applied first. Its end callback makes
	 * bottomDownToolBar visible and then slides the bottom bar over 300 ms from offset 0.6966292f
	 * back to 0, passed in the first argument.
	 */
	private void showBottomToolBar(){
		
		Animation anim = AnimationSupport.newTranslateAnimationToSelf(0, 0, 0, 0);
		anim.setDuration(0);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomDownToolBar.setVisibility(View.VISIBLE);
				Animation slideAnim = AnimationSupport.newTranslateAnimationToSelf(0.6966292f, 0, 0, 0);
				slideAnim.setDuration(300);
				slideAnim.setFillBefore(true);
				findViewById(R.id.normalcamera_layout_bottombar).startAnimation(slideAnim);
			}
		});
		anim.setFillAfter(true);
		findViewById(R.id.normalcamera_layout_bottombar).startAnimation(anim);
	}
	
	/**
	 * Same sequence as showBottomToolBar, with the 0.6966292f offset passed in the third argument
	 * for the portrait layout.
	 */
	private void showhBottomToolBar() {
		
		Animation anim = AnimationSupport.newTranslateAnimationToSelf(0, 0, 0, 0);
		anim.setDuration(0);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomDownToolBar.setVisibility(View.VISIBLE);
				Animation slideAnim = AnimationSupport.newTranslateAnimationToSelf(0, 0, 0.6966292f, 0);
				slideAnim.setDuration(300);
				slideAnim.setFillBefore(true);
				findViewById(R.id.normalcamera_layout_bottombar).startAnimation(slideAnim);
			}
		});
		anim.setFillAfter(true);
		findViewById(R.id.normalcamera_layout_bottombar).startAnimation(anim);
	}

	/**
	 * The bar jumps instantly to offset 0.6966292f, then a 300 ms slide over the same range runs.
	 * Only when that slide ends is bottomDownToolBar hidden, so the strip stays visible during the
	 * animation.
	 */
	private void dismissBottomToolBar(){
		
		Animation anim = AnimationSupport.newTranslateAnimationToSelf(0, 0.6966292f, 0, 0);
		anim.setDuration(0);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation slideAnim = AnimationSupport.newTranslateAnimationToSelf(0, 0.6966292f, 0, 0);
				slideAnim.setDuration(300);
				slideAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottomDownToolBar.setVisibility(View.GONE);
					}
				});
				findViewById(R.id.normalcamera_layout_bottombar).startAnimation(slideAnim);
			}
		});
		anim.setFillAfter(true);
		findViewById(R.id.normalcamera_layout_bottombar).startAnimation(anim);
	}
	
	/**
	 * Portrait counterpart of dismissBottomToolBar, with the offset in the fourth argument.
	 */
	private void dismisshBottomToolBar() {
		
		Animation anim = AnimationSupport.newTranslateAnimationToSelf(0, 0, 0, 0.6966292f);
		anim.setDuration(0);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation slideAnim = AnimationSupport.newTranslateAnimationToSelf(0, 0, 0, 0.6966292f);
				slideAnim.setDuration(300);
				slideAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottomDownToolBar.setVisibility(View.GONE);
					}
				});
				findViewById(R.id.normalcamera_layout_bottombar).startAnimation(slideAnim);
			} 
		});	
		anim.setFillAfter(true);
		findViewById(R.id.normalcamera_layout_bottombar).startAnimation(anim);
	}
	
	/**
	 * Handles a scene button: switches the icons and stops any running scene, records the new
	 * index, shows only that scene's tool layout, and shows the status text for every scene except
	 * normal. It then adjusts the camera parameters for burst mode and collapses the extra tool
	 * bar.
	 */
	private class SwitchSceneListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Captured before mLastSelectedIndex is overwritten below. The burst branch uses it to
			// tell a first entry from a repeated click.
			int lastIndex = mLastSelectedIndex;
			if (v.getId() == R.id.normalcamera_scene_normal) {
				switchSceneBackGround(SELECTED_SCENE_NORMAL, mLastSelectedIndex);
				mLastSelectedIndex = SELECTED_SCENE_NORMAL;
				if(antiToolLayout.getVisibility() == View.VISIBLE){
					antiToolLayout.setVisibility(View.GONE);
				}
				if (audioToolLayout.getVisibility() == View.VISIBLE) {
					audioToolLayout.setVisibility(View.GONE);
				}
				if(addcontinousLayout.getVisibility() == View.VISIBLE){
					addcontinousLayout.setVisibility(View.GONE);
				}
				if(addTimerLayout.getVisibility() == View.VISIBLE){
					addTimerLayout.setVisibility(View.GONE);
				}
				tShootStatus.setVisibility(View.GONE);
				
			} else if (v.getId() == R.id.normalcamera_scene_antishake) {
				switchSceneBackGround(SELECTED_SCENE_ANTISHAKE,
						mLastSelectedIndex);
				mLastSelectedIndex = SELECTED_SCENE_ANTISHAKE;
				if(antiToolLayout.getVisibility() == View.GONE){
					antiToolLayout.setVisibility(View.VISIBLE);
				}
				if (audioToolLayout.getVisibility() == View.VISIBLE) {
					audioToolLayout.setVisibility(View.GONE);
				}
				if(addcontinousLayout.getVisibility() == View.VISIBLE){
					addcontinousLayout.setVisibility(View.GONE);
				}
				if(addTimerLayout.getVisibility() == View.VISIBLE){
					addTimerLayout.setVisibility(View.GONE);
				}
				tShootStatus.setVisibility(View.VISIBLE);
				
			} else if (v.getId() == R.id.normalcamera_scene_timer) {
				switchSceneBackGround(SELECTED_SCENE_TIMER,
						mLastSelectedIndex);
				mLastSelectedIndex = SELECTED_SCENE_TIMER;
				
				if(antiToolLayout.getVisibility() == View.VISIBLE){
					antiToolLayout.setVisibility(View.GONE);
				}
				if (audioToolLayout.getVisibility() == View.VISIBLE) {
					audioToolLayout.setVisibility(View.GONE);
				}
				if(addcontinousLayout.getVisibility() == View.VISIBLE){
					addcontinousLayout.setVisibility(View.GONE);
				}
				if(addTimerLayout.getVisibility() == View.GONE){
					addTimerLayout.setVisibility(View.VISIBLE);
				}
				tShootStatus.setVisibility(View.VISIBLE);
				
			} else if (v.getId() == R.id.normalcamera_scene_continous) {
				switchSceneBackGround(SELECTED_SCENE_CONTINOUS,
						mLastSelectedIndex);
				mLastSelectedIndex = SELECTED_SCENE_CONTINOUS;
				
				if(antiToolLayout.getVisibility() == View.VISIBLE){
					antiToolLayout.setVisibility(View.GONE);
				}
				if (audioToolLayout.getVisibility() == View.VISIBLE) {
					audioToolLayout.setVisibility(View.GONE);
				}
				if(addcontinousLayout.getVisibility() == View.GONE){
					addcontinousLayout.setVisibility(View.VISIBLE);
				}
				if(addTimerLayout.getVisibility() == View.VISIBLE){
					addTimerLayout.setVisibility(View.GONE);
				}
				tShootStatus.setVisibility(View.VISIBLE);
				
			} else if (v.getId() == R.id.normalcamera_scene_audio) {
				switchSceneBackGround(SELECTED_SCENE_AUDIO, mLastSelectedIndex);
				mLastSelectedIndex = SELECTED_SCENE_AUDIO;
				if(antiToolLayout.getVisibility() == View.VISIBLE){
					antiToolLayout.setVisibility(View.GONE);
				}
				if (audioToolLayout.getVisibility() == View.GONE) {
					audioToolLayout.setVisibility(View.VISIBLE);
				}
				if(addcontinousLayout.getVisibility() == View.VISIBLE){
					addcontinousLayout.setVisibility(View.GONE);
				}
				if(addTimerLayout.getVisibility() == View.VISIBLE){
					addTimerLayout.setVisibility(View.GONE);
				}
				tShootStatus.setVisibility(View.VISIBLE);
			}
			
			if(mCamera != null){
				Camera.Parameters parameters = mCamera.getParameters(); 
				if(v.getId() == R.id.normalcamera_scene_continous){
					// Saves the current picture size and focus mode only when coming from another
					// scene. Without this check, a second tap on the burst button would overwrite
					// them with the burst values.
					if(lastIndex != SELECTED_SCENE_CONTINOUS){
						oldSize = parameters.getPictureSize();
						oldFocusMode = parameters.getFocusMode();
					}
					// Bursts use the smallest-area picture size and infinity focus. cnormalShoot's
					// first frame does not autofocus, so infinity focus is already set for it.
					parameters.setPictureSize(minSize.width, minSize.height);
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
				}else{
		           // oldSize is null until the burst scene has been entered once, so nothing is
		           // restored before that.
		           if(oldSize != null){
		               parameters.setPictureSize(oldSize.width, oldSize.height);
		               parameters.setFocusMode(oldFocusMode);
		              }
				}
					
				try{ 
					mCamera.setParameters(parameters);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Collapses the extra bar at once, without animation, and puts back the collapsed
			// indentation icon.
			bottomDownToolBar.setVisibility(View.GONE);
			if(!bPortrait){
				indentationBtn.setBackgroundResource(R.drawable.szan1_btn);
			}else{
				indentationBtn.setBackgroundDrawable(rotateDrawable(R.drawable.szan1_btn));
			}
			bExtendPopUp = !bExtendPopUp;
		}
	}
		
	
	/**
	 * Does nothing when the same scene is clicked again. Otherwise every running scene is stopped
	 * first, so no countdown, recorder, burst or steadiness wait keeps running for a scene that is
	 * no longer selected. The stop methods still see the old mLastSelectedIndex at this point.
	 */
	private void switchSceneBackGround(int index,int lastindex){
		if(index != lastindex){
			if(bStartStabilityTake){
				stopAntiShake();
			}
			
			 if(bTimer){
		    		stopTimer();
		    	}
			 if(bContinousShoot){
		    		stopContinous();
		    	}
			 if(bStartAudioTake){
		    		stopAudio();
		    	}
			/*turn back background for last button*/
				if(lastindex == SELECTED_SCENE_NORMAL){
					if(!bPortrait){
						ibNormalScene.setBackgroundResource(R.drawable.ybps_btn);
					}else{
						ibNormalScene.setBackgroundDrawable(rotateDrawable(R.drawable.ybps_btn));
					}
				}else if(lastindex == SELECTED_SCENE_ANTISHAKE){
					if(!bPortrait){
						ibAntiShakeScene.setBackgroundResource(R.drawable.fsd_btn);
					}else{
						ibAntiShakeScene.setBackgroundDrawable(rotateDrawable(R.drawable.fsd_btn));
					}
				}else if(lastindex == SELECTED_SCENE_TIMER){
					if(!bPortrait){
						ibTimerScene.setBackgroundResource(R.drawable.djs_btn);
					}else{
						ibTimerScene.setBackgroundDrawable(rotateDrawable(R.drawable.djs_btn));
					}
				}else if(lastindex == SELECTED_SCENE_CONTINOUS){
					if(!bPortrait){
						ibContinousScene.setBackgroundResource(R.drawable.lpj_btn);
					}else{
						ibContinousScene.setBackgroundDrawable(rotateDrawable(R.drawable.lpj_btn));
					}
				}else if(lastindex == SELECTED_SCENE_AUDIO){
					if(!bPortrait){
						ibAudioScene.setBackgroundResource(R.drawable.skj_btn);
					}else{
						ibAudioScene.setBackgroundDrawable(rotateDrawable(R.drawable.skj_btn));
					}
				}
			
			/*set bigger background */
				if(index == SELECTED_SCENE_NORMAL){
					if(!bPortrait){
						ibNormalScene.setBackgroundResource(R.drawable.ybps_btn1);
						shotBtn.setBackgroundResource(R.drawable.shot_button_selector);
					}else{
						ibNormalScene.setBackgroundDrawable(rotateDrawable(R.drawable.ybps_btn1));
						shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.pzaj_btn));
					}
				}else if(index == SELECTED_SCENE_ANTISHAKE){
					if(!bPortrait){
						ibAntiShakeScene.setBackgroundResource(R.drawable.fsd_btn1);
						shotBtn.setBackgroundResource(R.drawable.shotanti_button_selector);
					}else{
						ibAntiShakeScene.setBackgroundDrawable(rotateDrawable(R.drawable.fsd_btn1));
						shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fsdc_btn));
					}
				}else if(index == SELECTED_SCENE_TIMER){
					if(!bPortrait){
						ibTimerScene.setBackgroundResource(R.drawable.djs_btn1);
						shotBtn.setBackgroundResource(R.drawable.shottimer_button_selector);
					}else{
						ibTimerScene.setBackgroundDrawable(rotateDrawable(R.drawable.djs_btn1));
						shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.djsc_btn));
					}
				}else if(index == SELECTED_SCENE_CONTINOUS){
					if(!bPortrait){
						ibContinousScene.setBackgroundResource(R.drawable.lpj_btn1);
						shotBtn.setBackgroundResource(R.drawable.shotcontinous_button_selector);
					}else{
						ibContinousScene.setBackgroundDrawable(rotateDrawable(R.drawable.lpj_btn1));
						shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.lpjc_btn));
					}
				}else if(index == SELECTED_SCENE_AUDIO){
					if(!bPortrait){
						ibAudioScene.setBackgroundResource(R.drawable.skj_btn1);
						shotBtn.setBackgroundResource(R.drawable.shotaudio_button_selector);
					}else{
						ibAudioScene.setBackgroundDrawable(rotateDrawable(R.drawable.skj_btn1));
						shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.skjc_btn));
					}
				}
		}

	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	private long lastJudgeDirectionTime = 0;
	/**
	 * Does two independent jobs on each reading: a throttled update of the photo orientation, and
	 * the anti-shake steadiness check, which runs on every event while active.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		final long jCurrentTime = System.currentTimeMillis();
		// Orientation is recomputed at most once per 300 ms. Pitch (values[1]) is checked before
		// roll (values[2]), and the front camera gets the mirrored result. For example pitch -90
		// gives Top for the back camera, and readings within ±45 on both axes leave mDirect
		// unchanged.
		if (jCurrentTime - lastJudgeDirectionTime > 300 && event != null) {
			lastJudgeDirectionTime = jCurrentTime;

			float y = event.values[1];
			float z = event.values[2];

			if (y < -45 && y > -135) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationTop;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationBottom;
				}
			}

			else if (y > 45 && y < 135) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationBottom;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationTop;
				}
			} else if (z > 45) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationRight;
				}
			}

			else if (z < -45) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationRight;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
				}
			}
		}
		
		if(bStartStabilityTake&&(event != null)){
			//mTotleTime
			long mTotleDetecTime= Calendar.getInstance().getTimeInMillis();
			// After mTotleTime (8000 ms by default) without a shot, anti-shake stops with a toast.
			// The rest of this event still runs, but the shot below checks bStartStabilityTake
			// again, so it cannot fire after the timeout.
			if(mTotleDetecTime - mDetectStartTime > mTotleTime){
				bStartStabilityTake = false;
				Toast.makeText(mContext, R.string.shakeshoot_timeout, 3000).show();
				stopAntiShake();
			}
			// The first reading after antiShoot, which zeroes the baseline, becomes the baseline
			// and nothing else is done.
			if(mLastSensorX == 0 && mLastSensorY == 0 && mLastSensorZ == 0){
				mLastSensorX = event.values[0];
				mLastSensorY = event.values[1];
				mLastSensorZ = event.values[2];
				return;
			}
			// The largest per-axis change from the previous reading decides movement. For example
			// deltas of 0.3, 1.4 and 0.2 give 1.4, which exceeds the default 1.0.
			float dx = Math.abs(event.values[0]-mLastSensorX);
			float dy = Math.abs(event.values[1]-mLastSensorY);
			float dz = Math.abs(event.values[2]-mLastSensorZ);
			float maxdd = Math.max(Math.max(dx, dy), dz);
			// Movement restarts the steady clock, resets both bars to their start levels and
			// clears the stage flags.
			if(maxdd > mDetectStabSen){
				mDetectStabilityLastInLimitTime = Calendar.getInstance().getTimeInMillis();
				if(bPortrait){
					hburstProgress1.setmLevel(hburstProgress1.MAX_COLUMN);
					hburstProgress2.setmLevel(0);
				}else{
					burstProgress1.setmLevel(burstProgress1.MAX_COLUMN);
					burstProgress2.setmLevel(0);
				}
				
				bFirstP = false;
				bSecondP = false;
				bThirdP = false;
			}else{
				// The steady time picks a branch, checked from longest to shortest. Past
				// mStableTime (1800 ms by default) the shot fires; 1350, 900 and 450 ms draw
				// stages 4/13, 8/9 and 12/5, each once. A reading at 1000 ms with bSecondP false
				// draws the 8/9 stage.
				long curtime = Calendar.getInstance().getTimeInMillis();
				if((curtime - mDetectStabilityLastInLimitTime) > mStableTime){
					if(bPortrait){
						hburstProgress1.setmLevel(0);
						hburstProgress2.setmLevel(hburstProgress2.MAX_COLUMN);
					}else{
						burstProgress1.setmLevel(0);
						burstProgress2.setmLevel(burstProgress2.MAX_COLUMN);
					}
					if(bStartStabilityTake){
						normalShoot();
						Toast.makeText(mContext, R.string.shakeshoot_success, 3000).show();
						stopAntiShake();
					}
					bStartStabilityTake = false;
				}else if((curtime - mDetectStabilityLastInLimitTime) > 1350 && !bThirdP){
					if(bPortrait){
						hburstProgress1.setmLevel(4);
						hburstProgress2.setmLevel(13);
					}else{
						burstProgress1.setmLevel(4);
						burstProgress2.setmLevel(13);
					}
					bThirdP = true;
				}else if((curtime - mDetectStabilityLastInLimitTime) > 900 && !bSecondP){
					if(bPortrait){
						hburstProgress1.setmLevel(8);
						hburstProgress2.setmLevel(9);
					}else{
						burstProgress1.setmLevel(8);
						burstProgress2.setmLevel(9);
					}
					bSecondP = true;
				}else if((curtime - mDetectStabilityLastInLimitTime) > 450 && !bFirstP){
					if(bPortrait){
						hburstProgress1.setmLevel(12);
						hburstProgress2.setmLevel(5);
					}else{
						burstProgress1.setmLevel(12);
						burstProgress2.setmLevel(5);
					}
					bFirstP = true;
				}
			}
			// The baseline moves with every reading, so movement is measured between consecutive
			// readings, not against the starting position.
			mLastSensorX = event.values[0];
			mLastSensorY = event.values[1];
			mLastSensorZ = event.values[2];
		}
		
	}
	private RelativeLayout adsLayout = null;
	/**
	 * Runs setup only while the camera is not ready. Screens wider than 240 px get the ad view;
	 * the surface size is then passed on to size the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if(!cameraReady){
			DisplayMetrics metrics = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.widthPixels > 240){
				adsLayout.setVisibility(View.VISIBLE);
				AdMobMediationSupport.addAdMobOnView(this, adsLayout);
			}else{
				adsLayout.setVisibility(View.GONE);
			}
			prePareForCamera(width, height);
		}
	}
	
	/**
	 * Needs both an open camera and a preview view. seSize is not cleared here, so a size chosen
	 * earlier still bounds the search. The preview is sized to the surface width with its height
	 * kept at the preview ratio (swapped in portrait), for example width 480 with 800x480 gives
	 * 800. Only the front camera preview is centered.
	 */
	private void prePareForCamera(int width,int height){
		if(mCamera != null && mPreview != null){
			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
			seSize = getOptimalPreviewSize(sizes, mScreenHeight,mScreenWidth);
			sePicSize = getOptimalPreviewSize(picSizes,mScreenHeight,mScreenWidth);
			minSize = getMinSize(picSizes);
			setCameraStatus();
			if (curCam == CAM_FRONT_ID) {
				if(!bPortrait){
					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
							width,
							(int) ((seSize.height * width * 1.0 / seSize.width)));
					layout.addRule(RelativeLayout.CENTER_IN_PARENT);
					mPreview.setLayoutParams(layout);
				}else{
					RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
							width,
							(int) ((seSize.width * width * 1.0 / seSize.height)));
					layout.addRule(RelativeLayout.CENTER_IN_PARENT);
					mPreview.setLayoutParams(layout);
				}
				
			} else {
				if(!bPortrait){
					mPreview.setLayoutParams(new RelativeLayout.LayoutParams(
							width,
							(int) ((seSize.height * width * 1.0 / seSize.width))));
				}else{
					mPreview.setLayoutParams(new RelativeLayout.LayoutParams(
							width,
							(int) ((seSize.width * width * 1.0 / seSize.height))));
				}
				
			}
			
			// cameraReady becomes true only after startPreview succeeds. Any exception releases
			// the camera through openCameraFail.
			try{
				parameters.setPreviewSize(seSize.width, seSize.height);
				parameters.setPictureSize(sePicSize.width, sePicSize.height);
				mCamera.setParameters(parameters);
				bottomToolBar.setVisibility(View.VISIBLE);
				mCamera.startPreview();
				cameraReady = true;
			}catch (Exception e) {
				e.printStackTrace();
				openCameraFail();
			}
		}
	}

	/**
	 * The back camera opens with Camera.open(), which takes the first back-facing camera; the
	 * front one opens by frtCamId. Any failure releases the camera and starts the failure dialog.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if(curCam == CAM_BACK_ID){
				mCamera = Camera.open();
			}else{
				mCamera = Camera.open(frtCamId);
			}
			mCamera.setPreviewDisplay(holder);
		} catch (Throwable ex) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			openCameraFail();
		}
		if(bPortrait){
			if (mCamera != null) {
				mCamera.setDisplayOrientation(90);
			}
		}
		
		bottomToolBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Releasing here and clearing cameraReady means the next surfaceChanged repeats the full
	 * setup.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		
		cameraReady = false;
	}
	
	/**
	 * A new SurfaceView is created on every resume and inserted at index 0, so it is drawn beneath
	 * rootView's other children. Its callbacks reopen the camera. Camera-dependent controls stay
	 * hidden until setCameraStatus shows the supported ones again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, 
        		SensorManager.SENSOR_DELAY_NORMAL);
		mPreview = new SurfaceView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootView.addView(mPreview, 0, layoutParams);
		mHolder = mPreview.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		bottomToolBar.setVisibility(View.GONE);
		flashBtn.setVisibility(View.GONE);
		gridBtn.setVisibility(View.GONE);
		fabBtn.setVisibility(View.GONE);
		zoomLayout.setVisibility(View.GONE);
		// Restarts audio detection if it was running when the activity paused.
		if(bResumeAudio){
			audioShoot();
		}
	}

	/**
	 * Releases the camera and removes the preview if they are still held. The second block also
	 * covers a preview view left without an open camera. Ads are destroyed and the sensor is
	 * unregistered.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			if (mPreview != null) {
				rootView.removeView(mPreview);
				mPreview = null;
				mHolder = null;
			}
			cameraReady = false;
		}
		
		if (mPreview != null) {
			rootView.removeView(mPreview);
			mPreview = null;
			mHolder = null;
		}
		cameraReady = false;

		mSensorManager.unregisterListener(this, mAccelerometer); 
		bottomToolBar.setVisibility(View.GONE);
		AdMobMediationSupport.destroyAdMob();
		System.gc();
	}
	
	/**
	 * Remembers whether audio detection was running, stops the recorder, and drops the preview
	 * view and the camera before the activity goes to the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bResumeAudio = bStartAudioTake;
		if(bStartAudioTake || mRecord != null){
			stopAudio();
		}
		if (mPreview != null) {
			rootView.removeView(mPreview);
			mPreview = null;
			mHolder = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		cameraReady = false;
		mSensorManager.unregisterListener(this, mAccelerometer);
		bottomToolBar.setVisibility(View.GONE);
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		mSensorManager.registerListener(this, mAccelerometer, 
        		SensorManager.SENSOR_DELAY_NORMAL);
	}
	/**
	 * Prefers "taking-picture-zoom" over "zoom" and returns null when neither parameter exists.
	 * setCameraStatus treats null as no zoom.
	 */
	private String getZoomKey(Camera.Parameters parameters) {
		if (parameters.get("taking-picture-zoom") != null) {
			return "taking-picture-zoom";
		} else if (parameters.get("zoom") != null) {
			return "zoom";
		}
		return null;
	}
	/**
	 * Works in two passes. The first keeps sizes whose width/height ratio is within 0.1 of w/h and
	 * picks the height closest to h; the second, run only if none matched, ignores the ratio. For
	 * example w 800 and h 480 skip 640x480 (ratio 1.33) and pick 800x480. It returns null for a
	 * null list or when every size is filtered out, and it always sets bNeedChangeSurface.
	 */
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
	    final double ASPECT_TOLERANCE = 0.1;
	    double targetRatio = (double) w / h;
	    if (sizes == null)
	    	return null;
	    Size optimalSize = null;
	    double minDiff = Double.MAX_VALUE;

	    int targetHeight = h;
	    for (Size size : sizes) {
	    	// Once seSize is set, any size smaller than it in either dimension is skipped. This
	    	// also applies to the picture-size call made right after the preview size is chosen,
	    	// including the one after a camera switch.
	    	if(seSize != null &&(size.width<seSize.width||size.height<seSize.height)){
	    		continue;
	    	}
	        double ratio = (double) size.width / size.height;
	        if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
	        if (Math.abs(size.height - targetHeight) < minDiff) {
	            optimalSize = size;
	            minDiff = Math.abs(size.height - targetHeight);
	        }
	    }

	    if (optimalSize == null) {
	        minDiff = Double.MAX_VALUE;
	        for (Size size : sizes) {
	        	if((seSize != null &&(size.width<seSize.width||size.height<seSize.height))){
		    		continue;
		    	}
	            if (Math.abs(size.height - targetHeight) < minDiff) {
	                optimalSize = size;
	                minDiff = Math.abs(size.height - targetHeight);
	            }
	        }
	    }
	    
	    bNeedChangeSurface = true;
	    
	    return optimalSize;
	}

	/**
	 * Picks the size with the smallest width*height, keeping the earlier entry on ties, for
	 * example 320x240 (76800) over 640x480. It returns null for an empty list.
	 */
	private Size getMinSize(List<Size> sizes){
		Size minSize = null;
	    for (Size size : sizes) {
	    	if(minSize == null){
	    		minSize = size;
	    	}else{
	    		if(minSize.height*minSize.width > size.height*size.width){
	    			minSize = size;
	    		}
	    	}
	    }
	    return minSize;
	}
	
	/*---------normal shoot scene and shoot operation----------*/
	
	private Camera.ShutterCallback mShutterCallback = 
		new Camera.ShutterCallback() {
		// A non-null shutter callback is passed to takePicture; its body is empty.
		@Override
			public void onShutter() {
			}
		};
		
	/**
	 * Set by every getOptimalPreviewSize call and read by the switch-camera click.
	 */
	private boolean bNeedChangeSurface = false;
	
	
	/**
	 * Focuses first, and mAutoFoucsCallback then takes the picture. If autoFocus throws, every
	 * running scene is stopped so none keeps waiting for a picture.
	 */
	private void normalShoot(){
		// bPrepareForScene admits one capture at a time. It is cleared here and set again in
		// onPictureTaken after the preview restarts, in stopContinous, or below if autofocus throws.
		if (mCamera != null&& bPrepareForScene) {
			bPrepareForScene = false;
			try{
				mCamera.autoFocus(mAutoFoucsCallback);
			}catch (Exception e) {
				bPrepareForScene = true;
				if(bStartStabilityTake){
					stopAntiShake();
				}
				if(bTimer){
		    		stopTimer();
		    	}
				if(bContinousShoot){
		    		stopContinous();
		    	}
				if(bStartAudioTake){
		    		stopAudio();
		    	}
			}
		}
	}
	
	/**
	 * Used only for the first burst frame: it calls takePicture directly, without autofocus. On
	 * failure the burst is stopped, and stopContinous sets bPrepareForScene back to true because
	 * the burst scene is still selected.
	 */
	private void cnormalShoot(){
		if (mCamera != null&& bPrepareForScene) {
			bPrepareForScene = false;
			try{
				mCamera.takePicture(mShutterCallback, null, mPictureCallback);
			}catch (Exception e) {
				stopContinous();
			}
		}
	}
	
	
	/**
	 * Takes the picture whether or not focusing succeeded.
	 */
	private AutoFocusCallback mAutoFoucsCallback = new AutoFocusCallback() {
		@Override
			//non ,just take pic
			public void onAutoFocus(boolean success, Camera camera) {
				mCamera.takePicture(mShutterCallback, null, mPictureCallback);
			}
	};
	/**
	 * Two paths. Anti-shake, countdown, audio and single shots save on this thread, queue the
	 * import and restart the preview. Burst frames save on a background thread, count down, and
	 * schedule the next frame.
	 */
	private PictureCallback mPictureCallback = new PictureCallback() {
		@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Ends a running countdown here, once its picture has actually been taken.
				if(!bContinousShoot){
		    		if(bTimer){
			    		stopTimer();
			    	}
					if(!bPortrait){
						audioProgress.setmLevel(audioProgress.MAX_COLUMN);
					}else{
						hAudioProgress.setmLevel(0);
					}
					try{
						// The timestamp makes the name unique. The import path is built from the
						// same value and folder, so it must match the file that saveImageFile
						// writes.
						String current = String.valueOf(System.currentTimeMillis());
						String filename = "normalcamera_tmp" + current + ".png";
						FileSupport.saveImageFile(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME,filename , data);
						String filepath = AppDefineConst.SDCARD_APP_TMPFOLDER_NAME+"/"+"normalcamera_tmp"+current+".png";
						//normalcamera_tmpcurrentTime.png
						ACCameraAdapter adapter = getCurrentAdapter();
						// The import is queued only when getCurrentAdapter returns an adapter;
						// otherwise the file is saved but not imported. The spinner is hidden
						// again by importDidSuccess or importDidFail.
						if (adapter != null) {
							AlbumPhotoImportPool pool = AlbumPhotoImportPool.getInstance(NormalCameraActivity.this);
							AlbumPhotoImportInfo taskInfo = new AlbumPhotoImportInfo(filepath,(AlbumEventBean)adapter.getCameraAlbumEvent(),
									(AlbumPhotoImportCallback)mContext);
							if(pSavePic.getVisibility() == View.GONE){
								pSavePic.setVisibility(View.VISIBLE);
							}
							taskInfo.setOrientation(mDirect);
							pool.addImportTask(taskInfo);
						}					
					}catch (IOException e) {
						e.printStackTrace();
					}
					// The preview stops after takePicture, so it is restarted before the next
					// capture is admitted.
					mCamera.startPreview();
					bPrepareForScene = true;
				    }else{
				    	
				    	String current = String.valueOf(System.currentTimeMillis());
						final String filename = "normalcamera_tmp" + current + ".png";
						final String filepath = AppDefineConst.SDCARD_APP_TMPFOLDER_NAME+"/"+"normalcamera_tmp"+String.valueOf(current)+".png";
						
						// Created on this callback's thread, so the import step runs back on it
						// after the background thread has finished writing the file.
						final Handler albumHandler = new Handler(){

							@Override
							public void handleMessage(Message msg) {
								ACCameraAdapter adapter = getCurrentAdapter();
								if (adapter != null) {
									AlbumPhotoImportPool pool = AlbumPhotoImportPool.getInstance(NormalCameraActivity.this);
									AlbumPhotoImportInfo taskInfo = new AlbumPhotoImportInfo(filepath,(AlbumEventBean)adapter.getCameraAlbumEvent(),
											(AlbumPhotoImportCallback)mContext);
									if(pSavePic.getVisibility() == View.GONE){
										pSavePic.setVisibility(View.VISIBLE);
									}
									taskInfo.setOrientation(mDirect);
									pool.addImportTask(taskInfo);
								}	
							}
						};
						
					    new Thread(new Runnable() {
					    	@Override
					    	public void run() {
					    		try {
					    			FileSupport.saveImageFile(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME, 
										filename, data);
					    			albumHandler.sendMessage(new Message());
					    		} catch (IOException e) {
									e.printStackTrace();
								}
					    	}
					    }).start();
				    		
			    	    // Counts down the burst. For example with 3 configured the label shows 2,
			    	    // then 1, then 0, and stopContinous puts back "3".
			    	    continousShootNum-- ; 
				    	tContinousShootNum.setText(String.valueOf(continousShootNum));

				    	mCamera.startPreview();
				    	
				    	bPrepareForScene = true;
				    	
				    	if(continousShootNum > 0){
				    		// Later frames go through normalShoot with autofocus, about 1 ms
				    		// later. The bContinousShoot check drops the frame if the burst was
				    		// stopped in the meantime.
				    		final Handler mHandler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									if(bContinousShoot){
										normalShoot();
									}
								}
							};
							
				    		mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mHandler.sendMessage(new Message());
								}
							}, 1);
				    		
				    	}else{
				    		stopContinous();
				    	}
				    }
			}
	  };

	/* -------------------normalShoot***********************/
	

    /*------------------------anti shaking relative--------*/
	private void antiShoot(){
		// Starts the steadiness wait. Zeroing the last readings makes the next sensor event the
		// baseline, and both timestamps start now so the steady time and the timeout count from
		// this press.
		if(!bPortrait){
			shotBtn.setBackgroundResource(R.drawable.fsdc_btn1);
		}else{
			shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fsdc_btn1));
		}
		tShootStatus.setText(R.string.shot_stop);
		bStartStabilityTake = true;
		mLastSensorX = 0;
		mLastSensorY = 0;
		mLastSensorZ = 0;
		bFirstP = false;
		bSecondP = false;
		bThirdP = false;
		if(bPortrait){
			hburstProgress1.setmLevel(hburstProgress1.MAX_COLUMN);
			hburstProgress2.setmLevel(0);
		}else{
			burstProgress1.setmLevel(burstProgress1.MAX_COLUMN);
			burstProgress2.setmLevel(0);
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		mDetectStabilityLastInLimitTime = currentTime;
		mDetectStartTime = currentTime;
	}
	
	/*------------------------anti shaking relative--------*/
	/*------------------------timer relative---------*/
	private Animation animScale;
	/**
	 * Schedules a tick every 1000 ms starting at once. The TimerTask runs on the Timer's thread,
	 * so UI work is handed to timerHandler; a task that fires after bTimer is cleared posts
	 * nothing.
	 */
	private void timerShoot(){
		if(!bPortrait){
			shotBtn.setBackgroundResource(R.drawable.djsc_btn1);
		}else{
			shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.djsc_btn1));
		}
		tShootStatus.setText(R.string.shot_stop);
		imgTimerAdd.setVisibility(View.GONE);
		bTimer = true;
		mRemainTime = mTimerShoot;
		mTimerTask = new TimerTask(){
			@Override
			public void run() {
				if(bTimer){
					timerHandler.sendMessage(new Message());
				}
			}
		};
		
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
		
	/**
	 * Counts down on the main thread. With 5000 ms the ticks show 5, 4, 3, 2, 1 and 0, leaving
	 * mRemainTime at -1000, and the seventh tick, about 6 s after the press, calls normalShoot.
	 * Later ticks retry until onPictureTaken calls stopTimer.
	 */
	private Handler timerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(mRemainTime < 0){
				if(bTimer){
					normalShoot();
				}
			}else{
				if(mRemainTime != 0){
					tTimerNum.startAnimation(animScale);
				}
				tTimerNum.setText(String.valueOf(mRemainTime/1000));
				mRemainTime = mRemainTime - 1000;
			}
		}
		
	};
	
	
	
	
	
	/*--------------*/
	private void continousShoot(){
		// Copies the configured length into the counter and takes the first frame through
		// cnormalShoot.
		if(!bPortrait){
			shotBtn.setBackgroundResource(R.drawable.lpjc_btn1);
		}else{
			shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.lpjc_btn1));
		}
		bContinousShoot = true;
		
		tShootStatus.setText(R.string.shot_stop);
		imgContinousAdd.setVisibility(View.GONE);
		
		continousShootNum = configcontinousShootNum;
		cnormalShoot();
	}
	/*------------------------timer relative---------*/
	
	/*------------------------audio relative---------*/
	private int mDetectAudioPowSen = DETECT_AUDIO_POWER_SEN;
	/**
	 * Receives the landscape sensitivity slider's scale and maps it to 20..100, for example 0.5
	 * gives 20+40 = 60.
	 */
	private Handler audioHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				float scale = Float.valueOf(msg.obj.toString());
				mDetectAudioPowSen = (int)(20 + 80 * scale);
				if (mDetectAudioPowSen > 100) {
					mDetectAudioPowSen = 100;
				}
			}
		}
	};
	/**
	 * Starts the recorder and a polling thread that reads its power while bStartAudioTake is set.
	 * The local handler, which shadows the audioHandler field, updates the meter on the main
	 * thread and on status "2" takes the shot and stops detection.
	 */
	private void audioShoot(){
		if(!bPortrait){
			shotBtn.setBackgroundResource(R.drawable.skjc_btn1);
		}else{
			shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.skjc_btn1));
		}
		bStartAudioTake = true;
		
		if(!bPortrait){
			audioProgress.setmLevel(audioProgress.MAX_COLUMN);
		}else{
			hAudioProgress.setmLevel(0);
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		mAudioDetectStartTime = currentTime;
		// stopAudio nulls mRecord, so each new detection session gets a new RecordThread.
		if (mRecord == null) {
			mRecord = new RecordThread();
		}
		mRecord.start();
		
		final Handler audioHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (msg != null && msg.obj != null) {
					if (msg.getData() != null) {
						int power = msg.getData().getInt("power");
						if (!bPortrait) {
							// Landscape fills the meter from the top, so power 40 sets the level
							// to MAX_COLUMN minus 40 percent of it. Portrait sets 40 percent of
							// MAX_COLUMN directly.
							audioProgress.setmLevel(audioProgress.MAX_COLUMN - (int) (power * 1.0 / 100 * audioProgress.MAX_COLUMN));
						} else {
							if (bStartAudioTake) {
								hAudioProgress.setmLevel((int) (power * 1.0 / 100 * hAudioProgress.MAX_COLUMN));
							} else {
								if(!bPortrait){
									audioProgress.setmLevel(audioProgress.MAX_COLUMN);
								}else{
									hAudioProgress.setmLevel(0);
								}
							}
						}
					}
					String status = msg.obj.toString();
					if(status.equals("2")){
						Toast.makeText(mContext, R.string.audioshoot_success, 3000).show();
						normalShoot();
						stopAudio();
					}
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The recorder is copied to a local because stopAudio can null mRecord on the main
				// thread between the check and the read. Readings within 200 ms of the start are
				// skipped. A power at or above mDetectAudioPowSen clears the flag, which ends the
				// loop, and sends "2"; any other reading sends "3", which only updates the meter.
				while (bStartAudioTake) {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					Message msg = new Message();
					RecordThread record = mRecord;
					if (bStartAudioTake && record != null) {
						int curPower = record.getmPower();
						if (curPower > 100) {
							curPower = 100;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("power", curPower);
						msg.setData(bundle);
						if (currentTime - mAudioDetectStartTime > 200) {
							if (curPower >= mDetectAudioPowSen) {
								bStartAudioTake = false;
								msg.obj = "2";
								audioHandler.sendMessage(msg);
							} else {
								msg.obj = "3";
								audioHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		}).start();
		
	}
	/*------------------------audio relative---------*/
	
	/*------------------------------stop take scene mode-----------------*/
	private void stopAntiShake(){
		// Clears only the flag and the UI. The next sensor event sees the flag cleared and skips
		// the steadiness check.
		bStartStabilityTake = false;
		tShootStatus.setText(R.string.shot_start);
		if(mLastSelectedIndex == SELECTED_SCENE_ANTISHAKE){
			if(!bPortrait){
				shotBtn.setBackgroundResource(R.drawable.shotanti_button_selector);
			}else{
				shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fsdc_btn));
			}
		}
	}
	
	/**
	 * Cancels the task so no further ticks are posted, and shows the configured seconds again when
	 * the timer scene is still selected.
	 */
	private void stopTimer(){
		bTimer = false;
		tShootStatus.setText(R.string.shot_start);
		if(mLastSelectedIndex == SELECTED_SCENE_TIMER){
			if(!bPortrait){
				shotBtn.setBackgroundResource(R.drawable.shottimer_button_selector);
			}else{
				shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.djsc_btn));
			}
			tTimerNum.setText(String.valueOf(mTimerShoot/1000));
		}
		mTimerTask.cancel();
		imgTimerAdd.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Restores the configured count and admits the next capture only when the burst scene is still
	 * selected. A scene switch then applies the stored picture size and focus mode.
	 */
	private void stopContinous(){
		bContinousShoot = false;
		tShootStatus.setText(R.string.shot_start);
		if(mLastSelectedIndex == SELECTED_SCENE_CONTINOUS){
			if(!bPortrait){
				shotBtn.setBackgroundResource(R.drawable.shotcontinous_button_selector);
			}else{
				shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.lpjc_btn));
		    }
			tContinousShootNum.setText(String.valueOf(configcontinousShootNum));
			if(!bPrepareForScene){
				bPrepareForScene = true;
			}
		}
		imgContinousAdd.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops and drops the recorder first. Clearing the flag ends the polling loop on its next
	 * check.
	 */
	private void stopAudio(){
		if (mRecord != null) {
			mRecord.stopRecord();
			mRecord = null;
		}
		tShootStatus.setText(R.string.shot_start);
		bStartAudioTake = false;
		if(!bPortrait){
			audioProgress.setmLevel(audioProgress.MAX_COLUMN);
		}else{
			hAudioProgress.setmLevel(0);
		}
		if(mLastSelectedIndex == SELECTED_SCENE_AUDIO){
			if(!bPortrait){
				shotBtn.setBackgroundResource(R.drawable.shotaudio_button_selector);
			}else{
				shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.skjc_btn));
		    }
		}
	}

	/**
	 * Set true when setCameraStatus finds a front-facing camera on API 9+; the switch click does
	 * nothing while it is false.
	 */
	private boolean bfabSupported;
	
	/**
	 * Reads what the open camera supports and shows the matching controls. The "zoom-supported"
	 * text decides zoom. On API 9+ each camera's facing sets bakCamId or frtCamId, the last match
	 * of each facing winning, and a front camera makes the switch button visible. Flash is reset
	 * to auto whenever the camera reports a flash mode.
	 */
	private void setCameraStatus(){
		if(mCamera != null){
			Camera.Parameters params = mCamera.getParameters();
			if(params.get("zoom-supported") != null && !params.get("zoom-supported").toString().equals("")){
				bZoomSupported = Boolean.valueOf(params.get("zoom-supported").toString());
			}else{
				bZoomSupported = false;
			}
			if(Build.VERSION.SDK_INT >= 9){
				Camera.CameraInfo info = new Camera.CameraInfo();  
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {  
					Camera.getCameraInfo(i, info);  
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
						bakCamId = i;
					}else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
						frtCamId = i;
						bfabSupported = true;
						fabBtn.setVisibility(View.VISIBLE);
					}
				}  
			}else{
				bfabSupported = false;
				fabBtn.setVisibility(View.GONE);
			}
			
			gridBtn.setVisibility(View.VISIBLE);
			Log.d("normalcamera-test", "i ame here");
			if(bZoomSupported){
				mZoomKey = getZoomKey(params);
				Log.d("normalcamera-test", "mZoomKey:" + mZoomKey);
				// getZoomKey returns only "taking-picture-zoom", "zoom" or null. Either key keeps
				// zoom enabled.
				if (mZoomKey == null || (!mZoomKey.equals("taking-picture-zoom")&&!mZoomKey.equals("zoom")) ) {
					bZoomSupported = false;
					zoomLayout.setVisibility(View.GONE);
				} else {
					// -1 marks a missing or unparsable maximum, which turns zoom off below.
					mZoomMax = -1;
					try {
						if (mZoomKey.equals("taking-picture-zoom")) {
							mZoomMax = Integer.valueOf(params.get("taking-picture-zoom-max").toString());
						} else {
							mZoomMax = Integer.valueOf(params.get("max-zoom").toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mZoomMax == -1 || params.get(mZoomKey) == null) {
						bZoomSupported = false;
						zoomLayout.setVisibility(View.GONE);
					} else {
						try {
							// The current zoom is read and the camera is then reset to 0, which
							// matches the landscape slider's starting progress of 100.
							mZoom = Integer.valueOf(params.get(mZoomKey).toString());
							params.set(mZoomKey, 0);
							mCamera.setParameters(params);
							zoomLayout.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
							bZoomSupported = false;
							zoomLayout.setVisibility(View.GONE);
						}
					}
				}
			}else{
				zoomLayout.setVisibility(View.GONE);
			}
			// Reads fresh parameters, because the zoom block may have applied changes. A null
			// flash mode means the camera has no flash setting, so the button stays hidden.
			Camera.Parameters params2 = mCamera.getParameters();
			if(params2.getFlashMode() != null){
				flashBtn.setVisibility(View.VISIBLE);
				flashMode = 0;
				if (!bPortrait) {
					flashBtn.setBackgroundResource(R.drawable.zdsg_ic);
				} else {
					flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
				}
				params2.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				try{
					mCamera.setParameters(params2);
				}catch (Exception e) {
					e.printStackTrace();
					flashBtn.setVisibility(View.GONE);
				}
			}else{
				flashBtn.setVisibility(View.GONE);
			}
		}
	}

	
	/*--------------do operations after picture save----*/
	
	@Override
	public void importDidSuccess(AlbumPhotoImportInfo taskInfo) {
		// The spinner is hidden only when the pool reports no remaining tasks, so it stays visible
		// while other photos are still importing.
		if(AlbumPhotoImportPool.getInstance(mContext).getImportTaskCount() == 0){
			pSavePic.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void importDidFail(AlbumPhotoImportInfo taskInfo,
			String description) {
		// Failures hide the spinner by the same rule as successes.
		if(AlbumPhotoImportPool.getInstance(mContext).getImportTaskCount() == 0){
			pSavePic.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes sure every downloaded camera type has an album event named by its album code, creating
	 * a missing one sorted by creation date. An IOException for one type is logged and the loop
	 * goes on to the next.
	 */
	@Override
	protected void createCameraAlbumEvent() {
		List<ACCameraInfoBean> list = ACCameraListLoader.getCameraList(this);
		ACCameraType albumType = null;
		AlbumLogicService aService = new AlbumLogicService(getApplicationContext());
		
		for (ACCameraInfoBean tmp : list) {
			if(tmp.isDownloaded()){
				albumType = ACCameraType.cameraTypeFromId(tmp.getType());
				try {
					AlbumEventBean album = aService.getEventByName(albumType.getCameraTypeAlbumCode(), false, false);
					if(album == null){
						album = new AlbumEventBean();
						album.seteName(albumType.getCameraTypeAlbumCode());
						album.setAcSortType(AlbumDefine.AlbumSortType.AlbumSortTypeCreatedDate);
						aService.createEvent(album);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	
	/**
	 * Portrait only: applies rotated backgrounds to every control and attaches slistener to the
	 * shutter, since portrait uses single drawables where landscape uses selector resources.
	 */
	private void setPortraitUI(){
		((RelativeLayout)findViewById(R.id.normalcamera_layout_bottomupbar)).setBackgroundDrawable(
				rotateDrawable(R.drawable.xlt_bg));
		((ImageButton)findViewById(R.id.normalcamera_imagebutton_album)).setBackgroundDrawable(
				rotateDrawable(R.drawable.xjc_bg));
		shotBtn.setBackgroundDrawable(rotateDrawable(R.drawable.pzaj_btn));
		shotBtn.setOnTouchListener(slistener);
		indentationBtn.setBackgroundDrawable(rotateDrawable(R.drawable.szan1_btn));
		bottomDownToolBar.setBackgroundDrawable(rotateDrawable(R.drawable.qjk_bg));
		ibNormalScene.setBackgroundDrawable(rotateDrawable(R.drawable.ybps_btn1));
		ibAntiShakeScene.setBackgroundDrawable(rotateDrawable(R.drawable.fsd_btn));
		ibTimerScene.setBackgroundDrawable(rotateDrawable(R.drawable.djs_btn));
		ibContinousScene.setBackgroundDrawable(rotateDrawable(R.drawable.lpj_btn));
		ibAudioScene.setBackgroundDrawable(rotateDrawable(R.drawable.skj_btn));
		flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
		gridBtn.setBackgroundDrawable(rotateDrawable(R.drawable.fk_ic1));
		fabBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zhjt_ic));
		((RelativeLayout)findViewById(R.id.normalcamera_layout_zoombg)).setBackgroundDrawable(rotateDrawable(R.drawable.ctn_bg));
		addTimerLayout.setBackgroundDrawable(rotateDrawable(R.drawable.djsk_bg));
		addcontinousLayout.setBackgroundDrawable(rotateDrawable(R.drawable.lp_bg));
		antiToolLayout.setBackgroundDrawable(rotateDrawable(R.drawable.skt_bg));
		((ImageView)findViewById(R.id.normalcamera_imageview_balance)).setBackgroundDrawable(rotateDrawable(R.drawable.fd_ic));
		hAudioProgress.setBackgroundDrawable(rotateDrawable(R.drawable.skt_bg));
		hAudioSeekBar.setThumbOffset(0);
	}
	/**
	 * Swaps the portrait shutter drawable to the pressed or plain variant for the current scene,
	 * with the audio scene as the final else. Returning false lets the click listener still run.
	 */
	private OnTouchListener slistener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(mLastSelectedIndex == SELECTED_SCENE_NORMAL){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.pzaj_btn1));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_ANTISHAKE){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.fsdc_btn1));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_CONTINOUS){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.lpjc_btn1));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_TIMER){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.djsc_btn1));
			   }else{
					v.setBackgroundDrawable(rotateDrawable(R.drawable.skjc_btn1));
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				if(mLastSelectedIndex == SELECTED_SCENE_NORMAL){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.pzaj_btn));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_ANTISHAKE){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.fsdc_btn));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_CONTINOUS){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.lpjc_btn));
			   }else if(mLastSelectedIndex == SELECTED_SCENE_TIMER){
					v.setBackgroundDrawable(rotateDrawable(R.drawable.djsc_btn));
			   }else{
					v.setBackgroundDrawable(rotateDrawable(R.drawable.skjc_btn));
				}
			}
			return false;
		}
	};
	
	/**
	 * Uses the same API-8 test as onCreate, so it always agrees with the layout chosen there.
	 */
	@Override
	protected boolean isPortrait() {
		if(android.os.Build.VERSION.SDK_INT >= 8){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Releases the camera at once and clears cameraReady. The dialog is shown 1 s later through a
	 * handler created on the calling thread, so it is built on that thread rather than on the
	 * sleeping background thread.
	 */
	private void openCameraFail(){
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
		cameraReady = false;
		final Handler mHandlerp = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				showCameraConFialDlg();
				super.handleMessage(msg);
			}
		};
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandlerp.sendMessage(new Message());
			}
		}).start();
	}
	
	/**
	 * Confirming the dialog starts the home screen in a new task and then kills this process.
	 */
	private void showCameraConFialDlg() {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.camera_openfail)
				.setMessage(R.string.camera_openfailreason)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_MAIN);  
						        intent.addCategory(Intent.CATEGORY_HOME);  
						        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						        startActivity(intent);  
						        
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the shared Timer ends its thread, which would otherwise outlive the activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		shotBtn = null;
		flashBtn = null;
		gridBtn = null;
		mGrid = null;
		zoomLayout = null;
		burstProgress1 = null;
		burstProgress2 = null;
		hburstProgress1 = null;
		hburstProgress2 = null;
		antiToolLayout = null;
		addcontinousLayout = null;
		tContinousShootNum = null;
		imgContinousAdd = null;
		addTimerLayout = null;
		tTimerNum = null;
		imgTimerAdd = null;
		mRecord = null;
		audioSeekBar = null;
		hAudioSeekBar = null;
		audioToolLayout = null;
		audioProgress = null;
		hAudioProgress = null;
		fabBtn = null;
		bottomToolBar = null;
		bottomDownToolBar = null;
		indentationBtn = null;
		ibNormalScene = null;
		ibAntiShakeScene = null;
		ibTimerScene = null;
		ibContinousScene = null;
		ibAudioScene = null;
	}
}
