/*
 * Runs a camera screen with a live preview, two kinds of color effect, flash and zoom controls,
 * and hands each saved photo to an album import pool. Each onResume adds a fresh SurfaceView whose
 * holder callbacks drive the camera: surfaceCreated opens it, surfaceChanged sizes the preview and
 * picture, restores the stored effect and builds the effect chooser once, and surfaceDestroyed,
 * onPause and onStop release it. bPortrait is fixed in onCreate from the SDK level and picks the
 * layout and every control; the landscape lists show effects in reverse order, so positions are
 * mirrored against list sizes. A shot runs autoFocus, then takePicture, then a worker thread that
 * saves the bytes (processing them first for a non-real-time effect), then a main-thread Handler
 * that queues the import and restarts the preview. Flash state lives in vcurrentClick and zoom
 * state in mZoomKey, mZoomMax and mZoom, and setCameraStatus refreshes both for each newly opened
 * camera.
 */
package com.raldefen.android.fotolrcs.fxcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ViewFlipper;

import com.solvalix.effects.service.FTShareColorFXService;
import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.animation.AnimationSupport;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.common.support.view.ViewSupport;
import com.raldefen.android.common.widget.CustomTextView;
import com.raldefen.android.common.widget.CustomVerticalSeekBar;
import com.raldefen.android.fotolrcs.fxcamera.camera.adapter.EffectSelectAdapter;
import com.raldefen.android.fotolrcs.fxcamera.widget.DragTab;
import com.raldefen.android.fotolrcs.fxcamera.widget.VerticalDragTab;
import com.raldefen.android.fotolrcscommon.activity.ACBaseCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.fotolrcscommon.image.ImageLoader;
import com.raldefen.android.photoalbum.common.define.AlbumDefine;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own surface, sensor, drag-tab and import-pool callback, so the camera lifecycle,
 * orientation tracking, flash tab changes and import progress all land in methods of this one
 * activity.
 */
public class FXCameraActivity extends ACBaseCameraActivity implements
		SurfaceHolder.Callback, SensorEventListener, VerticalDragTab.CallDragTab, DragTab.CallhDragTab,
		AlbumPhotoImportPool.AlbumPhotoImportCallback {
	/**
	 * Values of curCam, telling which side is open; the ids actually passed to Camera.open when
	 * switching come from frtCamId and bakCamId.
	 */
	private static int CAM_BACK_ID = 0;
	private static int CAM_FRONT_ID = 1;

	private Context mContext;
	private float mDensity;

	private Camera mCamera = null;
	private SurfaceView mPreview;
	private SurfaceHolder mHolder;
	/**
	 * Set true once surfaceChanged has configured and started the preview; it stops later
	 * surfaceChanged calls from reconfiguring, and every path that releases the camera clears it.
	 */
	private boolean cameraReady = false;

	/**
	 * Flash tab state: 1 means off, 2 means on, -1 only before onCreate calls vgetData(1). getData
	 * and vgetData ignore a repeat of the current value, and setCameraStatus reapplies it to each
	 * newly opened camera.
	 */
	private int vcurrentClick = -1;

	private SeekBar hzoomSeekBar;
	private CustomVerticalSeekBar zoomSeekBar;
	private DragTab mDragTab;
	private VerticalDragTab mVDragTab;
	private ImageView imgFlash;
	private ImageButton fabBtn;
	private RelativeLayout rootView;
	
	private ProgressBar saveProgress;
	
	/**
	 * Effect chooser overlay, built once per camera session by showChooseEffect and attached to
	 * the window's root view; null means it must be rebuilt.
	 */
	View chooseSceneView = null;
	
	/**
	 * Adapter for the real-time effect rows, fed by sgetData from the camera's supported color
	 * effects.
	 */
	private EffectSelectAdapter adapter;
	private GridView gdEffect;
	private ListView lvEffect;
	
	/**
	 * Adapter for the non-real-time effect rows, fed by sgetNoneRealData from noneRealeffectArr.
	 */
	private EffectSelectAdapter nonerealadapter;
	private GridView gdNoneRealEffect;
	private ListView lvNoneRealEffect;

	public boolean bPortrait;
	private int curCam;
	private int frtCamId;
	private int bakCamId;

	/**
	 * Landscape zoom path: the vertical seek bar posts a scale as msg.obj, whose string form is
	 * parsed as a float and multiplied by mZoomMax. With mZoomMax 30 and a scale of 0.5, mZoom
	 * becomes 15 and is written under mZoomKey. Setting failures are printed and the zoom stays as
	 * it was.
	 */
	private Handler zoomHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				float scale = Float.valueOf(msg.obj.toString());
				if (mCamera != null) {
					try {
						Parameters parameters = mCamera.getParameters();
						mZoom = (int) (mZoomMax * scale);
						parameters.set(mZoomKey, String.valueOf(mZoom));
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Both zoom paths scale against this maximum, read in setCameraStatus; it stays 0 until then,
	 * so any slider move before that asks for zoom 0.
	 */
	private int mZoomMax = 0;
	/**
	 * Parameter name used for zoom, filled in by setCameraStatus from getZoomKey.
	 */
	private String mZoomKey = "";
	private int mZoom = 0;

	/**
	 * Set by getOptimalPreviewSize on every call that gets a non-null size list; read only by the
	 * front/back switch handler to decide whether to resize the preview.
	 */
	private boolean bNeedChangeSurface = false;

	/**
	 * Chosen preview size. getOptimalPreviewSize also uses it as a floor: once set, any later
	 * search skips sizes smaller than it in either dimension, which is how sePicSize ends up at
	 * least as large as the preview.
	 */
	private Size seSize;
	private Size sePicSize;

	/**
	 * Row position in the real-time list as displayed, restored from preferences. In landscape the
	 * rows are reversed, so the effect is effectList.get(size - index - 1): with 5 effects, index
	 * 0 means effectList.get(4).
	 */
	private int selectedEffectIndex = -1;
	/**
	 * Row position in the non-real-time list; onCreate sets it to the row showing the first array
	 * entry, so it is never -1 after that.
	 */
	private int selectedNoneRealEffectIndex = -1;
	/**
	 * Paired by position with EffectIndexMap: entry i is shown with the icon built from
	 * EffectIndexMap[i], labelled with FXNames[EffectIndexMap[i]], and processed by colorFXService
	 * with EffectIndexMap[i]. The two arrays must keep the same length and order.
	 */
	String[] noneRealeffectArr = { "Earlybird",
			"XProII",  "LOMO", "CrossProcess", "Groovy",
			"SoEmo", "1970s", "Fashion" };
	private int[] EffectIndexMap = {         
			4,         6,       7,        9,        10,        16,        18,       19      
			};

	/**
	 * Passed to getOptimalPreviewSize as (height, width), so the target aspect is height divided
	 * by width.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Time of the last accepted sensor reading; onSensorChanged ignores readings closer than 300
	 * ms to it.
	 */
	private long lastJudgeDirectionTime = 0;
	private SensorManager mSensorManager = null;
	private Sensor mAccelerometer = null;
	/**
	 * Display names from resources, indexed by EffectIndexMap values, so the array needs an entry
	 * at each value used there.
	 */
	private String[] FXNames;
	private List<String> effectList;
	private List<String> effectNameList;
	/**
	 * Effect names that have a bundled icon; sgetData uses membership in this list to choose
	 * "effect_<name>.png" instead of the generic icon.
	 */
	private String[] effectNameArr = { Parameters.EFFECT_NONE,
			Parameters.EFFECT_MONO, Parameters.EFFECT_NEGATIVE,
			Parameters.EFFECT_SEPIA, Parameters.EFFECT_AQUA,
			Parameters.EFFECT_SOLARIZE, Parameters.EFFECT_POSTERIZE,
			"red-tint", "blue-tint", "green-tint" };
	private List<String> noneRealEffectList;

	/**
	 * Which chooser page is active. When true the preview runs with effectList.get(0) and the
	 * chosen effect is applied to the captured picture instead of by the camera.
	 */
	private boolean bNonRealEffect = false;

	/**
	 * Orientation stored with each import; onResume resets it to Top and onSensorChanged updates
	 * it.
	 */
	private AlbumPhotoImportPool.PhotoOrientation mDirect;
	FTShareColorFXService colorFXService = null;

	private RelativeLayout adsLayout;
	private boolean bfabSupported;

	ImageButton imgBtnsceneSelect;
	private ImageButton shotBtn;
	private ProgressBar pSavePic;
	/**
	 * True until the chooser's first show after being built, when showChooseEffect syncs the
	 * highlighted rows once; onStop sets it back.
	 */
	private boolean bFOpen = true;
	/**
	 * Keeps dismissChooseEffect from starting a second closing animation; animationListener clears
	 * it when the animation ends.
	 */
	private boolean bEffectDialogClosing;
	
	/**
	 * True from SDK 8 on, the same point at which onCreate switches to the portrait layout.
	 */
	@Override
	protected boolean isPortrait() {
		return Build.VERSION.SDK_INT >= 8;
	}
	
	private boolean bZoomSupported;
	RelativeLayout takeCameraLayout;
	private CustomTextView tSceneName;
	/**
	 * Preferences file and key holding selectedEffectIndex; only the real-time selection is
	 * persisted.
	 */
	private static String EFFECT_DATA = "effect-data";
	private static String EFFECTINDEX_KEY = "effect-index";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView runs below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// remove cameraBar title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 // Below FROYO (SDK 8) the landscape layout is used, otherwise the portrait one. Both
		 // layouts must define the same view ids, because the rest of the code looks them up by id
		 // and only casts differently.
		 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 setContentView(R.layout.fxc_main);
			 bPortrait = false;
         }
		 else{
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			 setContentView(R.layout.fxc_main_portrait);
			 bPortrait = true;
		 }
		 
		this.FXNames = getResources().getStringArray(R.array.photo_effects);
		effectNameList = new ArrayList<String>();
		// effectNameList is a fixed-size list view over effectNameArr, used only for indexOf
		// lookups.
		effectNameList = Arrays.asList(effectNameArr);
		rootView = (RelativeLayout) findViewById(R.id.fxccamera_layout_rootview);
		mContext = this;

		// init screen metrix
		DisplayMetrics metrics = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;

		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The orientation sensor's values are read as angles in onSensorChanged. The listener is
		// registered here and in onResume, and unregistered in onPause and onStop.
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);

		// Landscape uses the vertical drag tab and portrait the horizontal one, both found under
		// the same id. Tab 1 is flash off and tab 2 flash on.
		if (!bPortrait) {
			mVDragTab = (VerticalDragTab) findViewById(R.id.fxccamera_slide_flash);

			// 默认设置为关闭
			mVDragTab.setCurrentDrayTab(1);

			mVDragTab.setGameClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The flash mode is also set directly below because vgetData returns early
					// when vcurrentClick already equals the tab, which would otherwise leave the
					// camera unchanged.
					mVDragTab.setCurrentDrayTab(1, true);
					vgetData(1);
					if (mCamera != null) {
						try {
							Parameters parameters = mCamera.getParameters();
							parameters.setFlashMode("off");
							mCamera.setParameters(parameters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
			// Same as the off tab, but selects tab 2 and sets the camera's flash mode to "on".
			mVDragTab.setAppClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mVDragTab.setCurrentDrayTab(2, true);
					vgetData(2);
					if (mCamera != null) {
						try {
							Parameters parameters = mCamera.getParameters();
							parameters.setFlashMode("on");
							mCamera.setParameters(parameters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			mDragTab = (DragTab) findViewById(R.id.fxccamera_slide_flash);

			// 默认设置为关闭
			mDragTab.setCurrentDrayTab(1);

			// Portrait counterpart of the landscape tab handlers, reporting through getData
			// instead of vgetData.
			mDragTab.setGameClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					mDragTab.setCurrentDrayTab(1, true);
					getData(1);
					if (mCamera != null) {
						try {
							Parameters parameters = mCamera.getParameters();
							parameters.setFlashMode("off");
							mCamera.setParameters(parameters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
			mDragTab.setAppClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDragTab.setCurrentDrayTab(2, true);
					getData(2);
					if (mCamera != null) {
						try {
							Parameters parameters = mCamera.getParameters();
							parameters.setFlashMode("on");
							mCamera.setParameters(parameters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		imgFlash = (ImageView) findViewById(R.id.fxccamera_imageview_indicator);
		// Moves vcurrentClick from -1 to 1 and shows the off indicator; mCamera is still null
		// here, so no camera call is made.
		vgetData(1);
		
		imgBtnsceneSelect = (ImageButton) findViewById(R.id.fxccamera_imagebutton_scene);
		// Portrait controls get the same skin image rotated by rotateDrawable, so every background
		// swap below comes in a plain and a rotated form.
		if (!bPortrait) {
			setControllerBackground(R.id.fxccamera_imagebutton_scene, "xg_btn.png");
		} else {
			setControllerRotateBackground(R.id.fxccamera_imagebutton_scene, "xg_btn.png");
		}
		// Swaps in the pressed image on down and restores it on up or cancel; returning false lets
		// the click listener below still fire.
		imgBtnsceneSelect.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!bPortrait) {
						setControllerBackground(R.id.fxccamera_imagebutton_scene,
								"xg_btn1.png");
					} else {
						setControllerRotateBackground(R.id.fxccamera_imagebutton_scene,
								"xg_btn1.png");
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (!bPortrait) {
						setControllerBackground(R.id.fxccamera_imagebutton_scene,
								"xg_btn.png");
					} else {
						setControllerRotateBackground(R.id.fxccamera_imagebutton_scene,
								"xg_btn.png");
					}
				}
				return false;
			}
			
		});
		imgBtnsceneSelect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChooseEffect();
			}
		});

		// Hides the chooser only after the closing animation ends and clears bEffectDialogClosing
		// so the next dismiss can run.
		animationListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (chooseSceneView != null) {
					chooseSceneView.setVisibility(View.GONE);
					bEffectDialogClosing = false;
					System.gc();
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		};
		takeCameraLayout = (RelativeLayout) findViewById(R.id.fxccamera_layout_camera_preview);

		fabBtn = (ImageButton) findViewById(R.id.fxccamera_imagebutton_frontswitch);
		// Switching runs only while bfabSupported is set, and setCameraStatus sets it false and
		// hides this button. The button is disabled first and re-enabled only after the new
		// preview starts, so taps cannot overlap a switch.
		fabBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fabBtn.setEnabled(false);
				if (bfabSupported) {
					if (mCamera != null) {
						// 停掉原来摄像头的预览
						mCamera.stopPreview();
						// 释放资源
						mCamera.release();
						mCamera = null;
					}
					// 打开新的摄像头
					if (curCam == CAM_BACK_ID) {
						mCamera = Camera.open(frtCamId);
						curCam = CAM_FRONT_ID;
					} else {
						mCamera = Camera.open(bakCamId);
						curCam = CAM_BACK_ID;
					}
					// 新摄像头的画面再现西Surface上
					try {
						mCamera.setPreviewDisplay(mHolder);
					} catch (Throwable t) {
						mCamera.release();
						mCamera = null;
					}

					if (mCamera != null) {
						// 开始预览
						Camera.Parameters para = mCamera.getParameters();
						// Reconfigures zoom and flash for the new camera; para was read before
						// this call, so its later setParameters writes back the values read here.
						setCameraStatus();
						
						// Here the size is picked from the supported picture sizes, with the
						// current seSize as the floor.
						List<Size> sizes = para.getSupportedPictureSizes();
						seSize = getOptimalPreviewSize(sizes, mScreenHeight,
								mScreenWidth);
						if (bNeedChangeSurface) {

							// For the front camera the chosen size is divided by the density. With
							// 1280x720 and density 2: (1280 - 0.5) / 2 = 639.75 and (720 - 0.5) /
							// 2 = 359.75, truncated to 639x359 for both the view and the preview
							// size.
							if (curCam == CAM_FRONT_ID) {
								RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
										(int) ((seSize.width * 1.0 - 0.5) / mDensity),
										(int) ((seSize.height * 1.0 - 0.5) / mDensity));
								layout.addRule(RelativeLayout.CENTER_IN_PARENT);
								mPreview.setLayoutParams(layout);
								para.setPreviewSize(
										(int) ((seSize.width * 1.0 - 0.5) / mDensity),
										(int) ((seSize.height * 1.0 - 0.5) / mDensity));

							} else {
								RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
										seSize.width, seSize.height);
								mPreview.setLayoutParams(layout);
								para.setPreviewSize(seSize.width, seSize.height);
							}

						}
						try {
							// sePicSize comes from the last surfaceChanged. Any failure in setting
							// parameters or starting the preview goes to openCameraFail, which
							// releases the camera and shows the failure dialog.
							para.setPictureSize(sePicSize.width,
									sePicSize.height);
							mCamera.setParameters(para);
							mCamera.startPreview();
							fabBtn.setEnabled(true);
						} catch (Exception e) {
							e.printStackTrace();
							openCameraFail();
						}
					}
				}
			}
		});
		if (!bPortrait) {
			// Landscape zoom uses the custom vertical bar, which reports through zoomHandler;
			// portrait uses a plain SeekBar handled inline.
			zoomSeekBar = (CustomVerticalSeekBar) findViewById(R.id.fxc_customseekbar_zoom);
			zoomSeekBar.setThumbOffset(0);
			zoomSeekBar.setScaleHandler(zoomHandler);
		} else {
			hzoomSeekBar = (SeekBar) findViewById(R.id.fxc_customseekbar_zoom);
			hzoomSeekBar.setThumbOffset(0);
			hzoomSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (mCamera != null) {
								// 令人酷炫的变焦
								try {
									Parameters parameters = mCamera
											.getParameters();
									// Progress is taken as a percentage of mZoomMax: with mZoomMax
									// 60 and progress 25, mZoom is 15.
									mZoom = (int) (mZoomMax * progress * 1.0 / 100);
									parameters.set(mZoomKey,
											String.valueOf(mZoom));
									mCamera.setParameters(parameters);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
		}
		
		shotBtn = (ImageButton) findViewById(R.id.fxccamera_button_shootbtn);
		if (!bPortrait) {
			setControllerBackground(R.id.fxccamera_button_shootbtn, "xj_btn.png");
		} else {
			setControllerRotateBackground(R.id.fxccamera_button_shootbtn, "xj_btn.png");
		}
		// Same pressed-image swap as the scene button; returning false lets normalShoot run from
		// the click listener.
		shotBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!bPortrait) {
						setControllerBackground(R.id.fxccamera_button_shootbtn, "xj_btn1.png");
					} else {
						setControllerRotateBackground(R.id.fxccamera_button_shootbtn, "xj_btn1.png");
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (!bPortrait) {
						setControllerBackground(R.id.fxccamera_button_shootbtn, "xj_btn.png");
					} else {
						setControllerRotateBackground(R.id.fxccamera_button_shootbtn, "xj_btn.png");
					}
				}
				
				return false;
			}
		});
		shotBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				normalShoot();
			}
		});
		
		ImageButton albumButton = (ImageButton) findViewById(R.id.fxccamera_imagebutton_album);
		// showChooseMenu is inherited; this activity only wires the album button to it.
		albumButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChooseMenu();
			}
		});
		
		pSavePic = (ProgressBar) findViewById(R.id.fxccamera_progressbar_savepic);
		
		// Restored before the surface exists, so surfaceChanged can apply the stored effect on the
		// first configuration.
		selectedEffectIndex = getEffectIndex();
		tSceneName = (CustomTextView) findViewById(R.id.fxccamera_textview_scenename);
		setImageFromSDCard();
		// Both defaults pick the first entry of noneRealeffectArr: landscape rows are reversed, so
		// the last row (7 of 8) maps back to array index 0.
		if (!bPortrait) {
			selectedNoneRealEffectIndex = (this.noneRealeffectArr.length - 1);
		} else {
			selectedNoneRealEffectIndex = 0;
		}
		noneRealEffectList = Arrays.asList(noneRealeffectArr);
		// One effect service for the activity, used from the capture worker thread in
		// mPictureCallback.
		colorFXService = new FTShareColorFXService(this);
		
		saveProgress = (ProgressBar) findViewById(R.id.fxccamera_progressbar_processpic);
		
		adsLayout = (RelativeLayout) findViewById(R.id.fxccamera_layout_advertise);
	}
	
	
	@Override
	protected void createCameraAlbumEvent() {
		//Camera Album
		List<ACCameraInfoBean> cameras = ACCameraListLoader.getCameraList(this);
		AlbumLogicService aService = new AlbumLogicService(getApplicationContext());
		for(ACCameraInfoBean cam : cameras) {
			if(cam.isDownloaded()) {
				ACCameraType ctype = ACCameraType.cameraTypeFromId(cam.getType());
				try {
					AlbumEventBean album = aService.getEventByName(ctype.getCameraTypeAlbumCode(), false, false);
					if(album == null) {
						album = new AlbumEventBean();
						album.seteName(ctype.getCameraTypeAlbumCode());
						album.setAcSortType(AlbumDefine.AlbumSortType.AlbumSortTypeCreatedDate);
						aService.createEvent(album);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastJudgeDirectionTime) > 300 && event != null) {
			lastJudgeDirectionTime = currentTime;

			float ay = event.values[SensorManager.DATA_Y];
			float az = event.values[SensorManager.DATA_Z];

			if ((-45 > ay) && (ay > -135)) {
				mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationTop;
			} else if ((45 < ay) && (ay < 135)) {
				mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationBottom;
			} else if (az > 45) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationRight;
				}
			} else if (az < -45) {
				if (curCam == CAM_BACK_ID) {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationRight;
				} else {
					mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationLeft;
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if(!cameraReady) {
			((RelativeLayout)this.findViewById(R.id.fxccamera_layout_uptoolbar)).setVisibility(View.VISIBLE);
			((CustomTextView)this.findViewById(R.id.fxccamera_textview_scenename)).setVisibility(View.VISIBLE);
			((RelativeLayout)this.findViewById(R.id.fxc_layout_zoom)).setVisibility(View.VISIBLE);
			((RelativeLayout)this.findViewById(R.id.fxccamera_layout_camerapreview)).setVisibility(View.VISIBLE);
			// The ad helper is attached only in portrait and only when the screen is wider than
			// 240 pixels; otherwise the ad area is hidden.
			if(bPortrait) {
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				if(metrics.widthPixels > 240) {
					adsLayout.setVisibility(View.VISIBLE);
					AdMobMediationSupport.addAdMobOnView(this, adsLayout);

				} else {
					adsLayout.setVisibility(View.GONE);
				}
			}
			// Now that the size is known, set up the camera parameters and begin
			// the preview.
			if (mCamera != null && mPreview != null) {
				
				Parameters parameters = mCamera.getParameters();
				
				// The preview size is chosen first, and the picture size second with seSize as a
				// floor, so the picture is at least as large as the preview in both dimensions.
				List<Size> sizes = parameters.getSupportedPreviewSizes();
				seSize = getOptimalPreviewSize(sizes, mScreenHeight, mScreenWidth);
				List<Size> Pisizes = parameters.getSupportedPictureSizes();
				sePicSize = getOptimalPreviewSize(Pisizes, mScreenHeight, mScreenWidth);
				RelativeLayout.LayoutParams layout;
				// The view keeps the surface width w and scales its height to the preview aspect;
				// portrait swaps the sides because the display is rotated 90 degrees. With w 480
				// and seSize 800x480 in portrait, the height is 480 * 800 / 480 = 800.
				if (!bPortrait) {
					layout = new RelativeLayout.LayoutParams(w, (int)(seSize.height * w * 1.0 / seSize.width));
				} else {
					layout = new RelativeLayout.LayoutParams(w, (int)(seSize.width * w * 1.0 / seSize.height));
				}
				mPreview.setLayoutParams(layout);

				parameters.setPreviewSize(seSize.width, seSize.height);
				parameters.setPictureSize(sePicSize.width, sePicSize.height);
				mCamera.setParameters(parameters);
				// The effect list is read back after the sizes are applied and replaced by an
				// empty list when null, so later code can call size() and isEmpty() on it.
				effectList = mCamera.getParameters().getSupportedColorEffects();
				if (effectList == null) {
					effectList = new ArrayList<String>();
				}
				// The stored effect is reapplied only in real-time mode, through the landscape
				// mirror: with 5 effects and index 1 that is effectList.get(3).
				if (!bNonRealEffect) {
					if (selectedEffectIndex != -1) {
						if ( !bPortrait) {
							parameters.setColorEffect(effectList.get(effectList.size() - selectedEffectIndex - 1));

							tSceneName.setText(getString(R.string.lens) + ":" + effectList.get(effectList.size() - selectedEffectIndex - 1)
									+ " " + getString(R.string.scene_done));
						} else {
							parameters.setColorEffect(effectList.get(selectedEffectIndex));
							tSceneName.setText(getString(R.string.lens) + ":" + effectList.get(selectedEffectIndex)
									+ " " + getString(R.string.scene_done));
						}
					}
				}
				
				// The chooser is built here, hidden, because sgetData needs effectList; it is
				// built once per camera session.
				if(chooseSceneView == null) {
					showChooseEffect();
				}
				
				// This second write carries the effect. setCameraStatus then sets zoom and flash
				// on the same camera before the preview starts.
				mCamera.setParameters(parameters);
				setCameraStatus();
				mCamera.startPreview();
				
				cameraReady = true;
			}
		}

	}

	/**
	 * Opens the default camera. Any failure releases it, leaves mCamera null, which later steps
	 * check before use, and shows the failure dialog.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, acquire the camera and tell it where
		// to draw.
		try {
			if (!bPortrait) {
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(holder);
			}
			// Portrait also requires that the requested orientation is still portrait before
			// opening.
			if (bPortrait && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(holder);
				// 显示旋转不影响保存的原始图片
				if (mCamera != null) {
					mCamera.setDisplayOrientation(90);
				}
			}
		} catch (Throwable t) {	
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			openCameraFail();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			cameraReady = false;
		}
	}
	
	public void showChooseEffect() {
		// The first call builds the chooser and leaves it hidden; each later call shows it with a
		// scale animation.
		if (chooseSceneView == null) {
			LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (!bPortrait) {
				chooseSceneView = lif.inflate(
						R.layout.acchoose_effect_activity, null);

				chooseSceneView
						.findViewById(R.id.acchoose_effect_activity_sub)
						.setBackgroundDrawable(
								ImageLoader
										.getFxUIImage("txc_bg.png"));
			} else {
				chooseSceneView = lif.inflate(
						R.layout.acchoose_effect_hactivity, null);
				chooseSceneView.findViewById(R.id.acchoose_effect_activity_sub)
				.setBackgroundDrawable(ImageLoader.getFxUIImage("txc_bg_portrait.png"));
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.alignWithParent = true;
			chooseSceneView.setLayoutParams(params);
			// The overlay goes on the window's root view, above the whole layout, which is why
			// onStop removes it from its parent.
			ViewGroup root = (ViewGroup) this.findViewById(android.R.id.content).getRootView();
			root.addView(chooseSceneView);
			// Landscape shows effects in a ListView built from grid_item rows and portrait in a
			// GridView built from hgrid_item rows; both are found under the same ids.
			if (!bPortrait) {
			adapter = new EffectSelectAdapter(this, sgetData(),
					R.layout.grid_item,
					new String[] { "ItemImage", "ItemText" }, new int[] {
							R.id.ItemImage, R.id.ItemText });
			} else {
				adapter = new EffectSelectAdapter(this, sgetData(),
						R.layout.hgrid_item,
						new String[] { "ItemImage", "ItemText" }, new int[] {
								R.id.ItemImage, R.id.ItemText });
			}
			Drawable selector = getResources().getDrawable(R.drawable.effect_listcell_selector);
			if (!bPortrait) {
			lvEffect = (ListView) chooseSceneView
					.findViewById(R.id.acchoose_list_effect);
			lvEffect.setAdapter(adapter);

			lvEffect.setCacheColorHint(0);
			lvEffect.setDivider(null);
			lvEffect.setDividerHeight(0);
			lvEffect.setSelector(selector);
			// Landscape rows are reversed, so the chosen effect is effectList.get(size - position
			// - 1); the row position itself is what gets stored and persisted.
			lvEffect.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
							Parameters parameters = mCamera.getParameters();
							parameters.setColorEffect(effectList.get(effectList.size() - position - 1));
							selectedEffectIndex = position;
							setEffectIndex(selectedEffectIndex);
							// The "none" effect is labelled with the normal-scene string instead
							// of its raw name.
							if (!effectList.get(effectList.size() - 1 - position).equals("none")) {
								tSceneName.setText(getString(R.string.lens) + ":"
										+ effectList.get(effectList.size() - 1 - position) + " "
										+ getString(R.string.scene_done));
							} else {
								tSceneName.setText(getString(R.string.lens) + ":"
										+ getString(R.string.scene_normal) + " "
										+ getString(R.string.scene_done));
							}
							adapter.setSelectPosition(selectedEffectIndex);
							adapter.notifyDataSetChanged();
							
							mCamera.setParameters(parameters);
					dismissChooseEffect();
				}
			});
			} else {
				gdEffect = (GridView) chooseSceneView
						.findViewById(R.id.acchoose_list_effect);
				gdEffect.setAdapter(adapter);

				gdEffect.setCacheColorHint(0);
				gdEffect.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Portrait rows are in camera order, so position indexes effectList
						// directly; setting failures are printed and the chooser still closes.
						if (mCamera != null) {
							try {
								Parameters parameters = mCamera.getParameters();
								parameters.setColorEffect(effectList.get(position));
								selectedEffectIndex = position;
								setEffectIndex(selectedEffectIndex);
								if (!effectList.get(position).equals("none")) {
									tSceneName.setText(getString(R.string.lens) + ":"
											+ effectList.get(position) + " "
											+ getString(R.string.scene_done));
								} else {
									tSceneName.setText(getString(R.string.lens) + ":"
											+ getString(R.string.scene_normal) + " "
											+ getString(R.string.scene_done));
								}
								adapter.setSelectPosition(selectedEffectIndex);
								adapter.notifyDataSetChanged();
								mCamera.setParameters(parameters);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						dismissChooseEffect();
					}

					
				});
				
				
			}

			if (!bPortrait) {
			nonerealadapter = new EffectSelectAdapter(this, sgetNoneRealData(),
					R.layout.grid_item, new String[] { "ItemImage", "ItemText" },
					new int[] { R.id.ItemImage, R.id.ItemText });
			} else {
				nonerealadapter = new EffectSelectAdapter(this, sgetNoneRealData(),
						R.layout.hgrid_item, new String[] { "ItemImage", "ItemText" },
						new int[] { R.id.ItemImage, R.id.ItemText });
			}

			if ( !bPortrait) {
			lvNoneRealEffect = (ListView) chooseSceneView
					.findViewById(R.id.acchoose_list_effect_nonrealtime);
			lvNoneRealEffect.setCacheColorHint(0);
			
			lvNoneRealEffect.setDivider(null);
			lvNoneRealEffect.setDividerHeight(0);
			lvNoneRealEffect.setSelector(selector);
			lvNoneRealEffect.setAdapter(nonerealadapter);
			lvNoneRealEffect
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Picking a non-real-time effect resets the preview to
							// effectList.get(0) when there is one. The label maps the row back
							// through the mirror: in landscape, row 0 of 8 gives
							// EffectIndexMap[7], and that value indexes FXNames. This selection is
							// not persisted.
							if (mCamera != null) {
								try {
									Parameters parameters = mCamera.getParameters();
									if (!effectList.isEmpty()) {
										parameters
												.setColorEffect(effectList.get(0));
									}
									selectedNoneRealEffectIndex = position;
									tSceneName.setText(getString(R.string.lens) + ":"
											+ FXNames[EffectIndexMap[noneRealEffectList
											.size() - position - 1]] + " " + getString(R.string.scene_done));
									nonerealadapter
											.setSelectPosition(selectedNoneRealEffectIndex);
									nonerealadapter.notifyDataSetChanged();

									mCamera.setParameters(parameters);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dismissChooseEffect();
						}
					});
			} else {
				gdNoneRealEffect = (GridView) chooseSceneView
						.findViewById(R.id.acchoose_list_effect_nonrealtime);
				gdNoneRealEffect.setCacheColorHint(0);
				gdNoneRealEffect.setSelector(selector);
				gdNoneRealEffect.setAdapter(nonerealadapter);
				gdNoneRealEffect
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (mCamera != null) {
									try {
										Parameters parameters = mCamera.getParameters();
										if (!effectList.isEmpty()) {
											parameters
													.setColorEffect(effectList.get(0));
										}
										selectedNoneRealEffectIndex = position;
										// Portrait rows follow array order, so the row position
										// indexes EffectIndexMap directly.
										tSceneName.setText(getString(R.string.lens) + ":"
												+ FXNames[EffectIndexMap[position]] + " " + getString(R.string.scene_done));
										nonerealadapter
												.setSelectPosition(selectedNoneRealEffectIndex);
										nonerealadapter.notifyDataSetChanged();
	
										mCamera.setParameters(parameters);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								dismissChooseEffect();
							}
						});
			
			}
			// A chooser rebuilt while non-real-time mode was active is flipped to its second page
			// to match.
			setChooseEffectOnClick();
			if (bNonRealEffect) ((ViewFlipper) chooseSceneView.findViewById(R.id.csfactory_viewflipper_switcheffecttype)).showNext();
			
			chooseSceneView.setVisibility(View.GONE);
		} else {
			// Already built: show it and run the opening scale animation on its main panel.
			chooseSceneView.setVisibility(View.VISIBLE);
			Animation animation = AnimationSupport.newScaleOutAnimationToSelf();
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateInterpolator());
			chooseSceneView
					.findViewById(R.id.acchoose_effect_activity_main)
					.startAnimation(animation);

			// The first show after a build syncs the highlighted rows once. With no stored index,
			// landscape highlights the last row and portrait row 0, both the first camera effect.
			if (bFOpen) {
				if (selectedEffectIndex == -1) {
					if (!bPortrait) {
						adapter.setSelectPosition(effectList.size() - 1);
					} else {
						adapter.setSelectPosition(0);
					}
	
					if (!bPortrait) {
						lvEffect.setSelection(effectList.size() - 1);
					} else {
						gdEffect.setSelection(0);
					}
				} else {
					adapter.setSelectPosition(selectedEffectIndex);
					if (!bPortrait) {
						lvEffect.setSelection(selectedEffectIndex);
					} else {
						gdEffect.setSelection(selectedEffectIndex);
					}
				}
				adapter.notifyDataSetChanged();
				if (selectedNoneRealEffectIndex == -1) {
					if (!bPortrait) {
						nonerealadapter.setSelectPosition(noneRealEffectList
								.size() - 1);
					} else {
						nonerealadapter.setSelectPosition(0);
					}
				} else {
					nonerealadapter
							.setSelectPosition(selectedNoneRealEffectIndex);
				}
				nonerealadapter.notifyDataSetChanged();
				bFOpen = false;
			}
			
		}
	}
	
	private List<Map<String, Object>> sgetData() {
		// Builds one row per supported camera effect, reversed in landscape. With effectList
		// [none, mono, sepia], landscape rows are sepia, mono, none; an effect missing from
		// effectNameArr gets the generic icon.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		if (!bPortrait) {
			for (int i = effectList.size() - 1; i >= 0; i--) {
				Map<String, Object> item = new HashMap<String, Object>();
				String effectName = effectList.get(i);
				int eindex = effectNameList.indexOf(effectName);
				if (eindex != -1) {
					item.put("ItemImage", "effect_" + effectName + ".png");
				} else {
					item.put("ItemImage", "effect_other.png");
				}

				item.put("ItemText", effectList.get(i));
				items.add(item);
			}
			return items;
		}

		for (int i = 0; i <= (effectList.size() - 1); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			String effectName = effectList.get(i);
			int eindex = effectNameList.indexOf(effectName);
			if (eindex != -1) {
				item.put("ItemImage", "effect_" + effectName + ".png");
			} else {
				item.put("ItemImage", "effect_other.png");
			}

			item.put("ItemText", effectList.get(i));
			items.add(item);
		}
		return items;
	}

	private List<Map<String, Object>> sgetNoneRealData() {
		// Builds one row per non-real-time effect, reversed in landscape, with the icon path built
		// from the EffectIndexMap value at the same array index as the name.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (!bPortrait) {
			for (int i = noneRealEffectList.size() - 1; i >= 0; i--) {
				Map<String, Object> item = new HashMap<String, Object>();
				String effectName = noneRealEffectList.get(i);

				item.put("ItemImage", "effect_icon/lj" + EffectIndexMap[i] + "_bg.png");

				item.put("ItemText", effectName);

				items.add(item);
			}
			return items;
		}

		for (int i = 0; i <= noneRealEffectList.size() - 1; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			String effectName = noneRealEffectList.get(i);

			item.put("ItemImage", "effect_icon/lj" + EffectIndexMap[i] + "_bg.png");


			item.put("ItemText", effectName);

			items.add(item);
		}
		return items;
	}

	
	private void setChooseEffectOnClick() {
		// 绑定各个控件事件
		Button cancelButton = (Button) chooseSceneView
				.findViewById(R.id.acchoose_effect_activity_cancel_button);
		Button switchEffectButtonReal = (Button) chooseSceneView
				.findViewById(R.id.acchoose_effect_activity_switch_button1);
		Button switchEffectButtonNoneReal = (Button) chooseSceneView
				.findViewById(R.id.acchoose_effect_activity_switch_button2);
		// The "1" image marks the active mode's button and the plain image the other.
		if (!bNonRealEffect) {
			if (!bPortrait) {
				switchEffectButtonReal.setBackgroundDrawable(ImageLoader
						.getFxUIImage("reti_btn1.png"));
				switchEffectButtonNoneReal.setBackgroundDrawable(ImageLoader
						.getFxUIImage("reti_btn.png"));
			} else {
				switchEffectButtonReal.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("reti_btn1.png")));
				switchEffectButtonNoneReal.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("reti_btn.png")));
			}
		} else {
			if (!bPortrait) {
				switchEffectButtonReal.setBackgroundDrawable(ImageLoader
						.getFxUIImage("reti_btn.png"));
				switchEffectButtonNoneReal.setBackgroundDrawable(ImageLoader
						.getFxUIImage("reti_btn1.png"));
			} else {
				switchEffectButtonReal.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("reti_btn.png")));
				switchEffectButtonNoneReal.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("reti_btn1.png")));
			}
		}

		// Gives the inactive mode button a pressed look on down and restores it on up or cancel.
		OnTouchListener l = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event){

				// the button of the currently active mode keeps its highlighted background
				if (((v.getId() == R.id.acchoose_effect_activity_switch_button1) && (!bNonRealEffect))
						|| ((v.getId() == R.id.acchoose_effect_activity_switch_button2) && (bNonRealEffect))) {
				} else {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!bPortrait) {
							setControllerBackground(v.getId(), "reti_btn1.png");
						} else {
							setControllerRotateBackground(v.getId(), "reti_btn1.png");
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (!bPortrait) {
							setControllerBackground(v.getId(), "reti_btn.png");
						} else {
							setControllerRotateBackground(v.getId(), "reti_btn.png");
						}
					}
				}

				return false;
			}

		};
		switchEffectButtonReal.setOnTouchListener(l);
		switchEffectButtonNoneReal.setOnTouchListener(l);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissChooseEffect();
			}
		});
		// The cancel button also goes through this activity's onTouch, which darkens it while
		// pressed.
		cancelButton.setOnTouchListener(this);
		if (!bPortrait) {
			cancelButton.setBackgroundResource(R.drawable.qxa1_btn);
		} else {
			cancelButton.setBackgroundDrawable(rotateDrawable(R.drawable.qxa1_btn));
		}

		switchEffectButtonReal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Acts only when leaving non-real-time mode. A missing index defaults to the first
				// effect: size - 1 in landscape, which the mirror maps back to get(0), or 0 in
				// portrait. With an empty list in landscape the index stays -1 and the effect step
				// below is skipped.
				if (bNonRealEffect) {
					if (!bPortrait) {
						setControllerBackground(arg0.getId(), "reti_btn1.png");
						setControllerBackground(
								R.id.acchoose_effect_activity_switch_button2,
								"reti_btn.png");
						if (selectedEffectIndex == -1) {
							selectedEffectIndex = effectList.size() - 1;
						}

						tSceneName.setText(getString(R.string.lens) + ":"
								+ (effectList.isEmpty() ? getString(R.string.scene_normal) : effectList.get(effectList.size() - 1 - selectedEffectIndex)) + " "
								+ getString(R.string.scene_done));
					} else {
						if (selectedEffectIndex == -1) {
							selectedEffectIndex = 0;
						}
						tSceneName.setText(getString(R.string.lens) + ":"
								+ (effectList.isEmpty() ? getString(R.string.scene_normal) : effectList.get(selectedEffectIndex)) + " "
								+ getString(R.string.scene_done));
						setControllerRotateBackground(arg0.getId(), "reti_btn1.png");
						setControllerRotateBackground(
								R.id.acchoose_effect_activity_switch_button2,
								"reti_btn.png");
					}

					// The page flip, mode change and effect restore run on the main thread from a
					// Handler message sent after a 20 ms sleep on a worker thread, so they happen
					// on a later loop pass than the button and label updates above.
					Handler mHandler = new Handler() {
						public void dispatchMessage(Message msg) {
							super.dispatchMessage(msg);
							ViewFlipper viewSwitch = (ViewFlipper) chooseSceneView
									.findViewById(R.id.csfactory_viewflipper_switcheffecttype);

							if (viewSwitch != null) {
								viewSwitch.showNext();
							}
							bNonRealEffect = false;
							if (mCamera != null) {
								adapter.setSelectPosition(selectedEffectIndex);
								adapter.notifyDataSetChanged();
								Parameters parameters = mCamera.getParameters();
								try {
									if (selectedEffectIndex != -1) {
										if (!bPortrait) {
											parameters.setColorEffect(effectList
													.get(effectList.size()
															- selectedEffectIndex - 1));
										} else {
											parameters.setColorEffect(effectList
													.get(selectedEffectIndex));
										}
									}
									mCamera.setParameters(parameters);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					};
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(new Message());
						}
					}).start();

				}
			}
		});

		switchEffectButtonNoneReal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Acts only when entering non-real-time mode; the label uses the stored
				// non-real-time row, mirrored in landscape as in the list handler.
				if (!bNonRealEffect) {
					if (!bPortrait) {
						setControllerBackground(arg0.getId(), "reti_btn1.png");
						setControllerBackground(
								R.id.acchoose_effect_activity_switch_button1,
								"reti_btn.png");
						tSceneName.setText(getString(R.string.lens) + ":"
								+ FXNames[EffectIndexMap[noneRealEffectList
								.size()
								- selectedNoneRealEffectIndex
								- 1]] + " " + getString(R.string.scene_done));
					} else {
						tSceneName.setText(getString(R.string.lens) + ":"
								+ FXNames[EffectIndexMap[selectedNoneRealEffectIndex]] + " " + getString(R.string.scene_done));
						setControllerRotateBackground(arg0.getId(), "reti_btn1.png");
						setControllerRotateBackground(
								R.id.acchoose_effect_activity_switch_button1,
								"reti_btn.png");
					}

					// Runs on the main thread after the same 20 ms worker delay; it flips the
					// page, sets the mode, restores the highlighted row and resets the preview to
					// the first camera effect.
					Handler mHandler = new Handler() {
						public void dispatchMessage(Message msg) {
							ViewFlipper viewSwitch = (ViewFlipper) chooseSceneView
									.findViewById(R.id.csfactory_viewflipper_switcheffecttype);

							if (viewSwitch != null) {
								viewSwitch.showNext();

							}
							bNonRealEffect = true;
							if (mCamera != null) {
								nonerealadapter
										.setSelectPosition(selectedNoneRealEffectIndex);
								nonerealadapter.notifyDataSetChanged();

								// The list is scrolled only when the stored row is a default row:
								// the last row in landscape, row 0 in portrait.
								if (selectedNoneRealEffectIndex == noneRealEffectList
										.size() - 1) {
									if (!bPortrait) {
										lvNoneRealEffect
												.setSelection(selectedNoneRealEffectIndex);
									} else {
										gdNoneRealEffect
												.setSelection(0);
									}
								}
								if (!bPortrait) {
									if (selectedNoneRealEffectIndex == noneRealEffectList
											.size() - 1) {
										lvNoneRealEffect
												.setSelection(selectedNoneRealEffectIndex);
									}
								} else {
									if (selectedNoneRealEffectIndex == 0) {
										gdNoneRealEffect
											.setSelection(0);
									}
								}
								Parameters parameters = mCamera.getParameters();
								try {

									if (selectedEffectIndex != -1) {
										parameters
												.setColorEffect(effectList.get(0));
									}

									mCamera.setParameters(parameters);

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(new Message());
						}
					}).start();
				}
			}
		});

	}

	
	Animation.AnimationListener animationListener;

	private void dismissChooseEffect() {
		// Only one closing animation runs at a time; the view is hidden by animationListener when
		// it ends, not here.
		if (!bEffectDialogClosing) {
			bEffectDialogClosing = true;
			Animation animation = AnimationSupport
					.newScaleInAnimationToSelf();
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setAnimationListener(animationListener);
			chooseSceneView
					.findViewById(R.id.acchoose_effect_activity_main)
					.startAnimation(animation);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chooseSceneView != null && chooseSceneView.getVisibility() == View.VISIBLE) {
				dismissChooseEffect();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	
	private void setCameraStatus() {
		// Hides the camera-switch button and clears bfabSupported for every camera it configures,
		// then works out zoom and flash support from that camera's parameters.
		if (mCamera != null) {
			Parameters parameters = mCamera.getParameters();

			fabBtn.setVisibility(View.GONE);
			bfabSupported = false;

			// Zoom counts as supported only when "zoom-supported" is present, non-empty and parses
			// as true.
			if (parameters.get("zoom-supported") == null || parameters.get("zoom-supported").toString().equals("")) {
				bZoomSupported = false;
			} else {
				bZoomSupported = Boolean.valueOf(parameters.get("zoom-supported"));
			}

			if (bZoomSupported) {
				// Example: zoom-supported "true", zoom "0" and max-zoom "30" give mZoomKey "zoom"
				// and mZoomMax 30. A missing or unparsable maximum leaves -1, and a missing
				// current value also turns support off.
				mZoomKey = getZoomKey(parameters);

				// 加非空判断，否则会出现空指点异常退出软件
				if (mZoomKey != null && (mZoomKey.equals("taking-picture-zoom") || mZoomKey.equals("zoom"))) {
					mZoomMax = -1;
					try {
						if (mZoomKey.equals("taking-picture-zoom")) {
							mZoomMax = Integer.valueOf(parameters.get("taking-picture-zoom-max"));
						} else {
							mZoomMax = Integer.valueOf(parameters.get("max-zoom"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mZoomMax == -1 || parameters.get(mZoomKey) == null) {
						bZoomSupported = false;
					} else {
						try {
							// The current zoom is read and then the camera is reset to zoom 0, so
							// a new camera always starts unzoomed.
							mZoom = Integer.valueOf(parameters.get(mZoomKey));
							parameters.set(mZoomKey, 0);
							mCamera.setParameters(parameters);
							if (!bPortrait) {
								zoomSeekBar.setEnabled(true);
							} else {
								hzoomSeekBar.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							bZoomSupported = false;
						}
					}
				}
			}

			// Unsupported zoom disables the slider and fades its thumb and background. DST_OUT
			// removes the share of the drawable's alpha set by the color's alpha, so 220 of 255
			// erases about 86% and 130 about 51%.
			if (!bZoomSupported) {
				if (!bPortrait) {
					zoomSeekBar.setEnabled(false);

					Drawable dd = zoomSeekBar.getThumb().mutate();
					if (dd != null) {
						dd.setColorFilter(Color.argb(130, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					}
					dd = findViewById(R.id.fxc_imageview_zoombg).getBackground();
					if (dd != null) {
						dd.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
						findViewById(R.id.fxc_imageview_zoombg).setBackgroundDrawable(dd);
					}
				} else {
					hzoomSeekBar.setEnabled(false);
					Drawable dd = getResources().getDrawable(R.drawable.han_btn);
					if (dd != null) {
						dd.setColorFilter(Color.argb(130, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					}
					dd = findViewById(R.id.fxc_imageview_zoombg).getBackground();
					if (dd != null) {
						dd.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
						findViewById(R.id.fxc_imageview_zoombg).setBackgroundDrawable(dd);
					}
				}
			}

			// 闪光灯部分
			Parameters parameters2 = mCamera.getParameters();
			// Flash counts as supported only if the camera reports a flash mode and accepts the
			// mode the tab is set to. The drag tab can move only then.
			boolean bFSupported = true;
			if (parameters2.getFlashMode() != null) {
				// Applies the flash tab's current state: vcurrentClick 2 means "on", anything else
				// "off".
				parameters2.setFlashMode(vcurrentClick == 2 ? "on" : "off");
				if (!bPortrait) {
					mVDragTab.setbMoveable(true);
				} else {
					mDragTab.setbMoveable(true);
				}
				try {
					mCamera.setParameters(parameters2);
				} catch (Exception e) {
					e.printStackTrace();
					bFSupported = false;
					if (!bPortrait) {
						mVDragTab.setbMoveable(false);	
					} else {
						mDragTab.setbMoveable(false);
					}

				}
			}

			// Without a flash mode, or when the camera rejects it, the tab is locked and its
			// background, handle and indicator are faded the same way as the zoom control.
			if (parameters2.getFlashMode() == null || !bFSupported) {
				if (!bPortrait) {
					mVDragTab.setbMoveable(false);
					View v = findViewById(R.id.verticaltab_layout_background);
					Drawable d = v.getBackground();
					d.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					v.setBackgroundDrawable(d);
					v = findViewById(R.id.between);
					d = v.getBackground();
					d.setColorFilter(Color.argb(130, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					v.setBackgroundDrawable(d);
					d = findViewById(R.id.fxccamera_imageview_indicator).getBackground();
					if (d != null) {
						d.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
						findViewById(R.id.fxccamera_imageview_indicator).setBackgroundDrawable(d);
					}
				} else {
					mDragTab.setbMoveable(false);
					View v = findViewById(R.id.verticaltab_layout_background);
					Drawable d = v.getBackground();
					d.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					v.setBackgroundDrawable(d);
					v = findViewById(R.id.between);
					d = v.getBackground();
					d.setColorFilter(Color.argb(130, 255, 75, 75), PorterDuff.Mode.DST_OUT);
					v.setBackgroundDrawable(d);
					d = findViewById(R.id.fxccamera_imageview_indicator).getBackground();
					if (d != null) {
						d.setColorFilter(Color.argb(220, 255, 75, 75), PorterDuff.Mode.DST_OUT);
						findViewById(R.id.fxccamera_imageview_indicator).setBackgroundDrawable(d);
					}
				}
			}

		}

	}

	private String getZoomKey(Parameters parameters) {
		// The "taking-picture-zoom" key wins over "zoom" when both exist; null means neither is
		// present.
		if (parameters.get("taking-picture-zoom") != null) {
			return "taking-picture-zoom";
		} else if (parameters.get("zoom") != null) {
			return "zoom";
		} else {
			return null;
		}
	}

	/**
	 * Picks the size whose aspect is within 0.1 of w/h and whose height is closest to h, falling
	 * back to closest height alone when none fits the aspect. Sizes smaller than seSize in either
	 * dimension are skipped once seSize is set. Example: w 800, h 480 (ratio 1.667) with 640x480,
	 * 800x480 and 1280x720: 640x480 (1.333) and 1280x720 (1.778) miss the tolerance, so 800x480
	 * wins. A null list returns null before bNeedChangeSurface is set.
	 */
	private Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			if(null != seSize)
			{
				if((size.width < seSize.width) || (size.height < seSize.height))
						continue;
			}
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if(null != seSize)
				{
					if((size.width < seSize.width) || (size.height < seSize.height))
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

	
	@Override
	protected void onResume() {
		super.onResume();

		mDirect = AlbumPhotoImportPool.PhotoOrientation.PhotoOrientationTop;

		// Create a new SurfaceView and add it to the RelativeLayout
		mPreview = new SurfaceView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rootView.addView(mPreview, 0, layoutParams);
		mHolder = mPreview.getHolder();
		mHolder.addCallback(this);
		// Push buffers is the surface type the camera preview needs on older platforms; newer ones
		// set it themselves.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		
		((RelativeLayout)this.findViewById(R.id.fxccamera_layout_uptoolbar)).setVisibility(View.GONE);
		((CustomTextView)this.findViewById(R.id.fxccamera_textview_scenename)).setVisibility(View.GONE);
		((RelativeLayout)this.findViewById(R.id.fxc_layout_zoom)).setVisibility(View.GONE);
		((RelativeLayout)this.findViewById(R.id.fxccamera_layout_camerapreview)).setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because the Camera object is a shared resource, it's very
		// important to release it when the activity is paused.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		cameraReady = false;

		// Remove the SurfaceView from the RelativeLayout
		if (mPreview != null) {
			rootView.removeView(mPreview);
			mPreview = null;
			mHolder = null;
		}

		mSensorManager.unregisterListener(this, mAccelerometer);
		
		// Dropping the chooser, off the window too, makes the next surfaceChanged build a new one
		// from the reopened camera's effect list, set to the chosen rows and page when first shown.
		if (chooseSceneView != null) ((ViewGroup) chooseSceneView.getParent()).removeView(chooseSceneView);
		chooseSceneView = null;
		bFOpen = true;
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Because the Camera object is a shared resource, it's very
		// important to release it when the activity is paused.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		cameraReady = false;

		// Remove the SurfaceView from the RelativeLayout
		if (mPreview != null) {
			rootView.removeView(mPreview);
			mPreview = null;
			mHolder = null;
		}

		mSensorManager.unregisterListener(this, mAccelerometer);

	}

	/**
	 * Takes the picture whether or not focus succeeded, using the mCamera field rather than the
	 * callback's camera argument.
	 */
	private AutoFocusCallback mAutoFoucsCallback = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mCamera.takePicture(mShutterCallback, null, mPictureCallback);
		}
	};

	/**
	 * Does nothing; it is only passed to takePicture.
	 */
	private ShutterCallback mShutterCallback = new ShutterCallback() {
		public void onShutter() {
		}
	};

	/**
	 * Starts a shot by focusing first; any exception from autoFocus is dropped, so a tap while the
	 * camera is busy or missing does nothing.
	 */
	private void normalShoot() {
		if (mCamera != null) {
			try {
				mCamera.autoFocus(mAutoFoucsCallback);
			} catch (Exception e) {
			}
		}
	}

	private PictureCallback mPictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			final String current = String.valueOf(System.currentTimeMillis());
			final String filepath = AppDefineConst.SDCARD_APP_TMPFOLDER_NAME
					+ "/" + "fxcamera_tmp" + current + ".png";
			if (bNonRealEffect) {
				saveProgress.setVisibility(View.VISIBLE);
			}
			// Created inside the callback, so it handles the message on the thread that received
			// the picture, where the view updates below are made.
			final Handler savePictureHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The file is queued for import only when the base class supplies a current
					// adapter; pSavePic stays visible until the import callbacks find the pool
					// empty.
					ACCameraAdapter acCameraAdapter = getCurrentAdapter();
					if (acCameraAdapter != null) {
						AlbumPhotoImportPool imPool = AlbumPhotoImportPool
								.getInstance(FXCameraActivity.this);
						AlbumPhotoImportInfo importInfo = new AlbumPhotoImportInfo(
								filepath,
								(AlbumEventBean) acCameraAdapter
										.getCameraAlbumEvent(),
								FXCameraActivity.this);
						importInfo.setOrientation(mDirect);
						imPool.addImportTask(importInfo);

						if (pSavePic.getVisibility() == View.GONE) {
							pSavePic.setVisibility(View.VISIBLE);
						}
					}
					saveProgress.setVisibility(View.GONE);
					if (mCamera != null) {
						mCamera.startPreview();
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The mode and selected row are read when the thread runs, not when the
					// picture was taken, so a change in between affects this shot.
					if (bNonRealEffect) {
						Bitmap curImage = BitmapSupport.bytes2Bimap(data);
						Bitmap newImage;
						Bitmap curFitImage;
						curFitImage = curImage;
						if (!bPortrait) {
							// Landscape mirrors the row back to its array index, as in the
							// chooser: row 0 of 8 uses EffectIndexMap[7].
							newImage = colorFXService.getEffectedImageByImage(EffectIndexMap
									[noneRealEffectList.size()- selectedNoneRealEffectIndex- 1], curFitImage);
						} else {
							newImage = colorFXService.getEffectedImageByImage(EffectIndexMap
									[selectedNoneRealEffectIndex], curFitImage);
						}
						// The decoded source is recycled right after processing and the result
						// after it is written, even when the write failed.
						curFitImage.recycle();
						try {
							BitmapSupport.bitmapToFile(newImage, filepath,
									Bitmap.CompressFormat.JPEG, 100);
						} catch (IOException e) {
							e.printStackTrace();
						}
						newImage.recycle();

					} else {
						try {
							FileSupport
									.saveImageFile(
											AppDefineConst.SDCARD_APP_TMPFOLDER_NAME,
											"fxcamera_tmp"
													+ current + ".png", data);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					savePictureHandler.sendMessage(new Message());
				}
			}).start();
		}
	};

	/**
	 * Applies the skin images from ImageLoader to the fixed controls of the current layout,
	 * rotated in portrait.
	 */
	private void setImageFromSDCard() {
		if (!bPortrait) {
			setControllerBackground(R.id.fxccamera_layout_uptoolbar,
			"sl_bg.png");
			setControllerBackground(
					R.id.fxccamera_imageview_indicator,
					"ad.png");
			setControllerBackground(R.id.fxc_imageview_zoombg, "fdt.png");
			setControllerBackground(
					R.id.fxccamera_layout_camerapreviewtop,
					"fx_bg1.png");
			setControllerBackground(
					R.id.fxccamera_layout_cameratoolview,
					"fx_bg3.png");
			setControllerBackground(
					R.id.fxccamera_layout_shootbtn,
					"kdp_bk.png");
			setControllerBackground(
					R.id.fxccamera_layout_decoration,
					"xl_bg.png");
			setControllerBackground(
					R.id.fxccamera_imagebutton_album,
					"xjc_bg.png");
			setControllerBackground(
					R.id.fxccamera_layout_camerapreviewmiddle,
					"fx_bg2.png");
			setControllerBackground(
					R.id.fxccamera_imagebutton_frontswitch,
					"zj_btn.png");
			setControllerBackground(
					R.id.verticaltab_layout_background,
					"kg_bg.png");
			setControllerBackground(
					R.id.between,
					"kg_btn.png");
		} else {
		setControllerRotateBackground(R.id.fxccamera_layout_uptoolbar,
				"sl_bg.png");
		setControllerRotateBackground(
				R.id.fxccamera_imageview_indicator,
				"ad.png");
		setControllerRotateBackground(R.id.fxc_imageview_zoombg, "fdt.png");
		setControllerRotateBackground(
				R.id.fxccamera_layout_camerapreviewtop,
				"fx_bg1.png");
		setControllerRotateBackground(
				R.id.fxccamera_layout_cameratoolview,
				"fx_bg3.png");
		setControllerRotateBackground(
				R.id.fxccamera_layout_shootbtn,
				"kdp_bk.png");
		setControllerRotateBackground(
				R.id.fxccamera_layout_decoration,
				"xl_bg.png");
		setControllerRotateBackground(
				R.id.fxccamera_imagebutton_album,
				"xjc_bg.png");
		setControllerRotateBackground(
				R.id.fxccamera_layout_camerapreviewmiddle,
				"fx_bg2.png");
		setControllerRotateBackground(
				R.id.fxccamera_imagebutton_frontswitch,
				"zj_btn.png");
		setControllerRotateBackground(
				R.id.verticaltab_layout_background,
				"kg_bg.png");
		setControllerRotateBackground(
				R.id.between,
				"kg_btn.png");
		}
	}
	
	private void setControllerBackground(int id, String path) {
		findViewById(id).setBackgroundDrawable(
				ImageLoader.getFxUIImage(path));
	}
	
	/**
	 * rotateDrawable is inherited; it turns the skin image for the portrait layout.
	 */
	private void setControllerRotateBackground(int id, String path) {
		findViewById(id).setBackgroundDrawable(
				rotateDrawable(ImageLoader.getFxUIImage(path)));
	}

	@Override
	public void importDidSuccess(AlbumPhotoImportInfo importFile) {
		AlbumPhotoImportPool imPool = AlbumPhotoImportPool.getInstance(mContext);
		if (imPool.getImportTaskCount() == 0) {
			pSavePic.setVisibility(View.GONE);
		}
	}

	@Override
	public void importDidFail(AlbumPhotoImportInfo importFile, String errorMsg) {
		AlbumPhotoImportPool imPool = AlbumPhotoImportPool.getInstance(mContext);
		if (imPool.getImportTaskCount() == 0) {
			pSavePic.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns -1 when no effect was ever stored.
	 */
	private int getEffectIndex() {
		SharedPreferences effectData = getSharedPreferences(EFFECT_DATA, MODE_PRIVATE);
		int returnValue = effectData.getInt(EFFECTINDEX_KEY, -1);
		
		return returnValue;
	}

	/**
	 * commit writes synchronously, so the index is on disk before the chooser closes.
	 */
	private void setEffectIndex(int index) {
		SharedPreferences settings = getSharedPreferences(EFFECT_DATA, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(EFFECTINDEX_KEY, index);
		editor.commit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (v.getId() == R.id.acchoose_effect_activity_cancel_button) {
			if (chooseSceneView != null) {
				Button cancelButton = (Button) findViewById(R.id.acchoose_effect_activity_cancel_button);
				if (cancelButton != null) {
					int action = e.getAction();
					float x = e.getX();
					float y = e.getY();

					Drawable d = cancelButton.getBackground();
					if (action == MotionEvent.ACTION_DOWN) {
						d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						d.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
					} else if (action == MotionEvent.ACTION_MOVE) {
						if (ViewSupport.isPointInView(new PointF(x, y), v)) {
							d.setColorFilter(0x77000000,
									PorterDuff.Mode.SRC_ATOP);
						} else {
							d.setColorFilter(0x00000000,
									PorterDuff.Mode.SRC_ATOP);
						}
					}
					cancelButton.setBackgroundDrawable(d);
				}

			}
		}
		return super.onTouch(v, e);
	}
	
	@Override
	public void getData(int position) {
		if (vcurrentClick != position) {
			vcurrentClick = position;
			if (position == 1) {
				imgFlash.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("ad.png")));
				if (mCamera != null) {
					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode("off");
					try {
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (position == 2) {
				imgFlash.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("ld3.png")));
				if (mCamera != null) {
					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode("on");
					try {
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void vgetData(int position) {
		if (vcurrentClick != position) {
			vcurrentClick = position;
			if (position == 1) {
				imgFlash.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("ad.png")));
				if (mCamera != null) {
					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode("off");
					try {
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (position == 2) {
				imgFlash.setBackgroundDrawable(rotateDrawable(ImageLoader
						.getFxUIImage("ld3.png")));
				if (mCamera != null) {
					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode("on");
					try {
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void openCameraFail() {
		// Releases any camera and clears cameraReady, then shows the failure dialog one second
		// later through a Handler created on the calling thread, fed by a worker thread that
		// sleeps first.
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
		cameraReady = false;
		final Handler mHandlerp = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showCameraConFialDlg();
				super.handleMessage(msg);
			}
		};
		new Thread(new Runnable() {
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

	private void showCameraConFialDlg() {
		// The only button sends the user to the home screen and then ends this process.
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.camera_openfail)
				.setMessage(R.string.camera_openfailreason)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						Process.killProcess(Process.myPid());
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mVDragTab = null;
		mDragTab = null;
		imgFlash = null;
		chooseSceneView = null;
		imgBtnsceneSelect = null;
		shotBtn = null;
		
		AdMobMediationSupport.destroyAdMob();
	}
	
}
