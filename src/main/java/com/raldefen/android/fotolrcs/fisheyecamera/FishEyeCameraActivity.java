/*
 * Runs a full-screen camera screen that shows a live preview, lets the user cycle flash, toggle a
 * grid, switch between front and back cameras and zoom, and on the shutter button focuses, takes a
 * picture, saves its bytes to a temporary file and opens FishEyeCameraPreviewActivity with that
 * path and an orientation tag. The lifecycle drives the camera: onCreate wires the controls once,
 * onResume adds a new SurfaceView whose callbacks open the camera (surfaceCreated) and then size
 * and start the preview (surfaceChanged), and onPause/onStop release the camera and remove the
 * surface. setCameraStatus runs after each camera open and decides which controls are visible from
 * the camera's parameters. mCamera, curCam, mZoomKey and mZoomMax are shared by the controls and
 * callbacks, and any open or start failure goes through openCameraFail, which shows a dialog.
 */
package com.raldefen.android.fotolrcs.fisheyecamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.raldefen.android.common.ad.AdMobMediationSupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.common.widget.CustomGrid;
import com.raldefen.android.common.widget.CustomVerticalSeekBar;
import com.raldefen.android.fotolrcscommon.activity.ACBaseCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraInfoBean;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraListLoader;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.fotolrcscommon.image.ImageLoader;
import com.raldefen.android.photoalbum.common.define.AlbumDefine.AlbumSortType;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportCallback;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportInfo;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;

import java.io.IOException;
import java.util.List;

/**
 * Calls that need newer API levels are reached only behind runtime checks: setDisplayOrientation
 * runs only when bPortrait is true (SDK 8 and up), and Camera.open(int) with a front id runs only
 * after setCameraStatus has found a front camera, which it does only on SDK 9 and up.
 */
@SuppressLint("NewApi") 
public class FishEyeCameraActivity extends  ACBaseCameraActivity implements SurfaceHolder.Callback,SensorEventListener,AlbumPhotoImportCallback{
	
	/**
	 * CAM_BACK_ID and CAM_FRONT_ID are only tags for curCam; the hardware camera indexes are kept
	 * separately in bakCamId and frtCamId.
	 */
	private static int CAM_BACK_ID = 0;
	private static int CAM_FRONT_ID = 1;
	/**
	 * Decides which hardware id to open and flips the orientation tags in onSensorChanged.
	 */
	private int curCam;
	
	private Camera mCamera =null;
	private SurfaceView mPreview;
	private SurfaceHolder mHolder;
	
	/**
	 * Becomes true once surfaceChanged has sized the preview and started it, so later
	 * surfaceChanged calls do nothing; every path that releases the camera resets it.
	 */
	private boolean cameraReady = false;
	
	private SensorManager mSensorManager = null;
	/**
	 * Holds the sensor of type TYPE_ORIENTATION, whose values onSensorChanged reads as angles.
	 */
	private Sensor mAccelerometer = null;
	/**
	 * Last orientation tag derived from the sensor; its toString() goes to the preview activity
	 * with each picture.
	 */
	private AlbumPhotoImportPool.PhotoOrientation mDirect = PhotoOrientation.PhotoOrientationLeft;
	
	private ImageButton shotBtn;
	private ImageButton flashBtn;
	private ImageButton gridBtn;
	private ImageButton fabBtn;
	private RelativeLayout zoomLayout;
	private CustomGrid mGrid;
	
	private RelativeLayout bottomToolBar;
	
	private Context mContext;
	private float mDensity;
	
	/**
	 * Indexes 0, 1 and 2 stand for auto, on and off flash and match the icon shown.
	 */
	private int flashMode;
	/**
	 * 0 means the grid overlay is hidden, 1 means it is shown.
	 */
	private int gridMode;
	
	/**
	 * Screen size in pixels multiplied by density; it is passed to getOptimalPreviewSize with
	 * height and width swapped.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	//zoom Support
	private int mZoomMax = 0;
	/**
	 * Parameter name used for zoom, chosen by getZoomKey in setCameraStatus; mZoomMax is the
	 * largest value written to it.
	 */
	private String mZoomKey = "";
	private int mZoom = 0;
	
	/**
	 * Preview size chosen by getOptimalPreviewSize for the camera currently open.
	 */
	private Camera.Size seSize;
	
	/**
	 * getOptimalPreviewSize sets this whenever it passes its null check; the camera-switch handler
	 * checks it before resizing the preview view.
	 */
	private boolean bNeedChangeSurface = false;
	private boolean bZoomSupported = false;
	
	/**
	 * Hardware camera indexes found by setCameraStatus; fabBtn switches between them.
	 */
	private int frtCamId;
	private int bakCamId;
	
	private boolean bfabSupported = false;
	
	private boolean bPortrait = false;
	private RelativeLayout rootView;

	/**
	 * Time of the last accepted sensor reading, used to throttle orientation updates.
	 */
	private long lastJudgeDirectionTime = 0;
	
	private RelativeLayout adsLayout = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// setDisplayOrientation, which the portrait path needs, exists only from API level 8, so
		// older devices get the landscape layout; isPortrait uses the same threshold.
		if (VERSION.SDK_INT < 8) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.fec_main);
			bPortrait = false;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.fec_main_portrait);
			bPortrait = true;
		}
		mContext = this;
		
		DisplayMetrics displayMetrics =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mDensity = displayMetrics.density;
		// Example: widthPixels 480 and density 1.5 give (int)(720 + 0.5) = 720.
		mScreenWidth = (int)(displayMetrics.widthPixels*mDensity + 0.5);
		mScreenHeight =(int)(displayMetrics.heightPixels*mDensity + 0.5);
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		// 底部工具栏
		RelativeLayout bottombar = (RelativeLayout) this.findViewById(R.id.fec_layout_bottomupbar);
		if (!bPortrait) {
			bottombar.setBackgroundDrawable(ImageLoader.getFishEyeUIImage(this, "pxlt_bg.png"));
		} else {
			bottombar.setBackgroundDrawable(rotateDrawable(ImageLoader.getFishEyeUIImage(this, "pxlt_bg.png")));
		}
		
		//shot
		shotBtn = (ImageButton) this.findViewById(R.id.fec_imagebutton_shoot);
		if (!bPortrait) {
			shotBtn.setBackgroundDrawable(ImageLoader.getFishEyeUIImage(
					this, "pzaj_btn.png"));
		} else {
			shotBtn.setBackgroundDrawable(rotateDrawable(
					ImageLoader.getFishEyeUIImage(this, "pzaj_btn.png")));
		}
		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP or ACTION_CANCEL;
		// returning false lets the click listener below still fire.
		shotBtn.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					if (!bPortrait) {
						v.setBackgroundDrawable(ImageLoader
								.getFishEyeUIImage(FishEyeCameraActivity.this,
										"pzaj_btn1.png"));
					} else {
						v.setBackgroundDrawable(rotateDrawable(ImageLoader
								.getFishEyeUIImage(FishEyeCameraActivity.this,
										"pzaj_btn1.png")));
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					if (!bPortrait) {
						v.setBackgroundDrawable(ImageLoader
								.getFishEyeUIImage(FishEyeCameraActivity.this,
										"pzaj_btn.png"));
					} else {
						v.setBackgroundDrawable(rotateDrawable(ImageLoader
								.getFishEyeUIImage(FishEyeCameraActivity.this,
										"pzaj_btn.png")));
					}
				}
				return false;
			}
		});
		shotBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						normalShoot();
					}
				});
		
		// Starts at auto to match the initial icon; setCameraStatus resets it to 0 for each
		// camera.
		flashMode = 0;
		flashBtn = (ImageButton) this.findViewById(R.id.fec_imagebutton_flash);
		if (!bPortrait) {
			flashBtn.setBackgroundResource(R.drawable.zdsg_ic);
		} else {
			flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
		}
		flashBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mCamera != null) {
							// Cycles through auto, on and off; from 2 the step gives (2 + 1) % 3 =
							// 0, back to auto.
							flashMode = (flashMode + 1) % 3;
							Parameters parms = mCamera.getParameters();
							if (flashMode == 0) {
								if (!bPortrait) {
									flashBtn.setBackgroundResource(R.drawable.zdsg_ic);
								} else {
									flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
								}
								parms.setFlashMode("auto");
							} else if (flashMode == 1) {
								if (!bPortrait) {
									flashBtn.setBackgroundResource(R.drawable.sd_ic);
								} else {
									flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.sd_ic));
								}
								parms.setFlashMode("on");
							} else if (flashMode == 2) {
								if (!bPortrait) {
									flashBtn.setBackgroundResource(R.drawable.nsd_ic);
								} else {
									flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.nsd_ic));
								}
								parms.setFlashMode("off");
							}
							// A mode the camera rejects makes setParameters throw; it is only
							// logged, so the icon has still moved on.
							try {
								mCamera.setParameters(parms);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		
		mGrid = (CustomGrid) this.findViewById(R.id.fec_customgrid_common);
		gridMode = 0;
		gridBtn = (ImageButton) this.findViewById(R.id.fec_imagebutton_grid);
		gridBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles between 0 and 1 and shows or hides the grid to match.
				gridMode = (gridMode + 1) % 2;
				if (gridMode == 0) {
					gridBtn.setBackgroundResource(R.drawable.fk_ic1);
					if (mGrid != null) {
						mGrid.setVisibility(View.GONE);
					}
				} else {
					gridBtn.setBackgroundResource(R.drawable.fk_ic);
					if (mGrid != null) {
						mGrid.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		curCam = CAM_BACK_ID;
		fabBtn = (ImageButton) this.findViewById(R.id.fec_imagebutton_switchfab);
		if (!bPortrait) {
			fabBtn.setBackgroundResource(R.drawable.zhjt_ic);
		} else {
			fabBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zhjt_ic));
		}
		// Stays hidden until setCameraStatus finds a front-facing camera.
		fabBtn.setVisibility(View.GONE);
		fabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled while switching; it is enabled again only after the new preview starts.
				fabBtn.setEnabled(false);
				if (bfabSupported) {
					// The current camera is stopped and released before the other is opened.
					if (mCamera != null) {
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
					try {
						// curCam flips only when the open call returns; if the open throws, the
						// old camera is already gone and mCamera stays null.
						if (curCam == CAM_BACK_ID) {
							mCamera = Camera.open(frtCamId);
							curCam = CAM_FRONT_ID;
						} else {
							mCamera = Camera.open(bakCamId);
							curCam = CAM_BACK_ID;
						}
						mCamera.setPreviewDisplay(mHolder);
					} catch (Throwable ex) {
						if (mCamera != null) {
							mCamera.release();
							mCamera = null;
						}
					}
					if (mCamera != null) {
						if (bPortrait && mCamera != null) {
							mCamera.setDisplayOrientation(90);
						}
						// setCameraStatus runs again so the flash, zoom and switch controls match
						// the newly opened camera.
						Camera.Parameters p = mCamera.getParameters();
						setCameraStatus();
						List<Camera.Size> sizes = p.getSupportedPreviewSizes();
						// Screen height is passed as the width argument, so the target ratio is
						// screen height over screen width.
						seSize = getOptimalPreviewSize(sizes, mScreenHeight,
								mScreenWidth);
						if (bNeedChangeSurface == true) {
							if (curCam == CAM_FRONT_ID) {
								if (!bPortrait) {
									// For the front camera the view is sized from the preview size
									// divided by density and centered; in portrait, width and
									// height are swapped because the display is turned 90 degrees.
									RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
											(int) ((double) (seSize.width * 1.0 - 0.5) / mDensity),
											(int) ((double) (seSize.height * 1.0 - 0.5) / mDensity));
									lytp.addRule(RelativeLayout.CENTER_IN_PARENT);
									mPreview.setLayoutParams(lytp);
								} else {
									RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
											(int) ((double) (seSize.height * 1.0 - 0.5) / mDensity),
											(int) ((double) (seSize.width * 1.0 - 0.5) / mDensity));
									lytp.addRule(RelativeLayout.CENTER_IN_PARENT);
									mPreview.setLayoutParams(lytp);
								}
							} else {
								if (!bPortrait) {
									// For the back camera one side is fixed at 320 × density
									// pixels and the other follows the preview aspect; with
									// density 1.5 and a 640x480 size, height is (int)480.5 = 480
									// and width is (int)(480.5 × 640 / 480) = 640.
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											(int) ((320 * mDensity + 0.5)
													* (seSize.width * 1.0 / seSize.height)),
											(int) (320 * mDensity + 0.5));
									mPreview.setLayoutParams(lp);
								} else {
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											(int) (320 * mDensity + 0.5),
											(int) ((320 * mDensity + 0.5)
													* ((seSize.width * 1.0) / seSize.height)));
									mPreview.setLayoutParams(lp);
									
								}
							}
						}
						// A rejected preview size or a failed start goes to openCameraFail, and
						// fabBtn stays disabled.
						try {
							p.setPreviewSize(seSize.width, seSize.height);
							mCamera.setParameters(p);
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
		
		zoomLayout = (RelativeLayout) this.findViewById(R.id.fec_layout_zoom);
		if (!bPortrait) {
			SeekBar zoom = (SeekBar) this.findViewById(R.id.fec_seekbar_zoom);
			RelativeLayout zoombg = (RelativeLayout) this.findViewById(R.id.fec_layout_zoombg);
			zoombg.setBackgroundResource(R.drawable.ctn_bg);
			// The horizontal bar is inverted, so progress 100 means no zoom; with mZoomMax 30 and
			// progress 40, mZoom = (60 / 100) × 30 = 18.
			zoom.setProgress(100);
			zoom.setThumbOffset(0);
			zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
			
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
							
				}
			
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					Parameters parms = mCamera.getParameters();
					mZoom = (int) ((100-progress)*1.0 / 100 * mZoomMax);
					parms.set(mZoomKey, String.valueOf(mZoom));
					mCamera.setParameters(parms); 
				}
				
			});
		} else {
			CustomVerticalSeekBar zoom = (CustomVerticalSeekBar) this.findViewById(R.id.fec_seekbar_zoom);
			RelativeLayout zoombg = (RelativeLayout) this.findViewById(R.id.fec_layout_zoombg);
			zoombg.setBackgroundDrawable(rotateDrawable(R.drawable.ctn_bg));
			zoom.setThumbOffset(0);
			zoom.setProgress(0);
			// The vertical bar reports a scale through Handler messages whose obj is parsed as a
			// float; with mZoomMax 30 and scale 0.5, mZoom = 15.
			zoom.setScaleHandler(new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if (msg != null && msg.obj != null) {
						float scale = Float.valueOf(msg.obj.toString());
						Parameters parms = mCamera.getParameters();
						mZoom = (int)(mZoomMax * scale);
						parms.set(mZoomKey, String.valueOf(mZoom));
						mCamera.setParameters(parms);
					}
				}
				
			});
		}
		
		ImageButton albumBtn = (ImageButton) this.findViewById(R.id.fec_imagebutton_album);
		if (!bPortrait) {
			albumBtn.setBackgroundDrawable(ImageLoader.getFishEyeUIImage(
					this, "yxc_bg.png"));
		} else {
			albumBtn.setBackgroundDrawable(rotateDrawable(
					ImageLoader.getFishEyeUIImage(this, "yxc_bg.png")));
		}
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChooseMenu();
			}
		});

		bottomToolBar = (RelativeLayout) this.findViewById(R.id.fec_layout_bottombar);
		
		// onResume registers again with the same listener and sensor.
		mSensorManager.registerListener(this, mAccelerometer, 3);
		
		rootView = (RelativeLayout) this.findViewById(R.id.fec_layout_rootview);
		
		adsLayout = (RelativeLayout) this.findViewById(R.id.fecamera_layout_advertise);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long md = System.currentTimeMillis();

		// Readings are accepted at most once every 700 ms; values[1] and values[2] are the pitch
		// and roll angles of the orientation sensor.
		if ((md - lastJudgeDirectionTime) > 700 && event != null) {
			lastJudgeDirectionTime = md;
			float degreeZ = event.values[1];
			float degreeY = event.values[2];

			// Pitch is checked before roll, so roll decides only when the device is not near
			// upright or upside down; when no range matches, as when the device lies flat, mDirect
			// keeps its last value.
			if (degreeZ < -45 && degreeZ > -135) {// 正向
				if (curCam == CAM_BACK_ID) {
					mDirect = PhotoOrientation.PhotoOrientationTop;
				} else {
					mDirect = PhotoOrientation.PhotoOrientationBottom;
				}
			} else if (degreeZ > 45 && degreeZ < 135) {// 反向
				if (curCam == CAM_BACK_ID) {
					mDirect = PhotoOrientation.PhotoOrientationBottom;
				} else {
					mDirect = PhotoOrientation.PhotoOrientationTop;
				}
			} else if (degreeY > 45) {// 座标轴方向
				if (curCam == CAM_BACK_ID) {
					mDirect = PhotoOrientation.PhotoOrientationLeft;
				} else {
					mDirect = PhotoOrientation.PhotoOrientationRight;
				}
			} else if (degreeY < -45) {// 座标轴反方向
				if (curCam == CAM_BACK_ID) {
					mDirect = PhotoOrientation.PhotoOrientationRight;
				} else {
					mDirect = PhotoOrientation.PhotoOrientationLeft;
				}
			}
		}
	}
	
	/**
	 * Does its work only on the first call after each camera open, while cameraReady is false;
	 * later size changes are ignored.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (!cameraReady) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The ad view is added only on displays wider than 240 pixels and hidden on narrower
			// ones.
			if (metrics.widthPixels > 240) {
				adsLayout.setVisibility(View.VISIBLE);
				AdMobMediationSupport.addAdMobOnView(this, adsLayout);
			}  else {
				adsLayout.setVisibility(View.GONE);
			}
			// If surfaceCreated failed, mCamera is null and this call only sets up the ad view.
			if (mCamera != null) {
				if (mPreview != null) {
					Parameters p = mCamera.getParameters();

					List<Camera.Size> sizes = p
							.getSupportedPreviewSizes();
					// Example: 720x1200 after scaling gives a target ratio of 1200 / 720 ≈ 1.667
					// with a target height of 720.
					seSize = getOptimalPreviewSize(sizes, mScreenHeight,
							mScreenWidth);
					// Runs before the preview size is set so that the controls and zoom reset
					// apply to the camera that is about to preview.
					setCameraStatus();
					if (curCam == CAM_FRONT_ID) {
						if (!bPortrait) {
							RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
									(int) ((double) (seSize.width * 1.0 - 0.5) / mDensity),
									(int) ((double) (seSize.height * 1.0 - 0.5) / mDensity));
							lytp.addRule(RelativeLayout.CENTER_IN_PARENT);
							mPreview.setLayoutParams(lytp);
						} else {
							RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
									(int) ((double) (seSize.height * 1.0 - 0.5) / mDensity),
									(int) ((double) (seSize.width * 1.0 - 0.5) / mDensity));
							lytp.addRule(RelativeLayout.CENTER_IN_PARENT);
							mPreview.setLayoutParams(lytp);
						}
					} else {
						if (!bPortrait) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) ((320 * mDensity + 0.5)
											* (seSize.width * 1.0 / seSize.height)),
									(int) (320 * mDensity + 0.5));
							mPreview.setLayoutParams(lp);
						} else {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (320 * mDensity + 0.5),
									(int) ((320 * mDensity + 0.5)
											* ((seSize.width * 1.0) / seSize.height)));
							mPreview.setLayoutParams(lp);
						}
					}
					
					try {
						p.setPreviewSize(seSize.width, seSize.height);
						mCamera.setParameters(p);

						bottomToolBar.setVisibility(View.VISIBLE);

						mCamera.startPreview();
						// Set only after startPreview succeeds; on failure openCameraFail keeps it
						// false.
						cameraReady = true;
					} catch (Exception e) {
						e.printStackTrace();
						openCameraFail();
					}
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try { 
			if (curCam == CAM_BACK_ID) {
				mCamera = Camera.open();
			} else {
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
		// The toolbar is shown even when opening failed.
		bottomToolBar.setVisibility(View.VISIBLE);
		if (bPortrait && mCamera != null) {
			// Turns the preview 90 degrees to match the portrait layout.
			mCamera.setDisplayOrientation(90);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			cameraReady = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        mSensorManager.registerListener(this, mAccelerometer, 3);

        mPreview = new SurfaceView(this); 
		RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Index 0 places the preview beneath the controls in the root layout.
		rootView.addView(mPreview, 0, lytp);
		mHolder = mPreview.getHolder();
        mHolder.addCallback(this); 
        // Push-buffer surfaces are what the camera preview needs on old API levels; the setting is
        // ignored on newer ones.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);   
        
        // Controls are hidden here and shown again by surfaceCreated, surfaceChanged and
        // setCameraStatus once the camera's capabilities are known.
        bottomToolBar.setVisibility(View.GONE);

		flashBtn.setVisibility(View.GONE);
		gridBtn.setVisibility(View.GONE);
		fabBtn.setVisibility(View.GONE);
		zoomLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
    	cameraReady = false;
    	
        if (mPreview != null) {
        	rootView.removeView(mPreview);
        	mPreview = null;
            mHolder = null;
        }
        
		mSensorManager.unregisterListener(this, mAccelerometer);
		
		AdMobMediationSupport.destroyAdMob();
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
    	cameraReady = false;
    	
        if (mPreview != null) {
        	rootView.removeView(mPreview);
        	mPreview = null;
            mHolder = null;
        }
        
		mSensorManager.unregisterListener(this, mAccelerometer);
	} 

	public void onStart() {
		super.onStart();
	}

	/**
	 * Prefers "taking-picture-zoom" over "zoom"; returns null when the parameters contain neither.
	 */
	private String getZoomKey(Camera.Parameters parms) {
		if (parms.get("taking-picture-zoom") != null) {
			return "taking-picture-zoom";
		} else if (parms.get("zoom") != null) {
			return "zoom";
		}
		return null;
	}
	
	// get best preview size
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
			int h) {
		final double ASPECT_TOLERANCE = 0.1; // 预览高宽比的容忍范围
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = h;

		// 从列表中选取与目标宽高比最接近的尺寸
		double ratio = 0;
		for (Camera.Size size : sizes) {
			ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// 无法找到合适的尺寸，放弃对宽高比的要求
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		bNeedChangeSurface = true;
		return optimalSize;
	}
	
	private void normalShoot(){
		// Focus runs first and the picture is taken in mAutoFoucsCallback; exceptions from
		// autoFocus are swallowed, so a failed press does nothing.
		if (mCamera != null) {
			try {
				mCamera.autoFocus(mAutoFoucsCallback);
			} catch (Exception e) {
			}
		}
	}
	
	private void setCameraStatus() {
		// Reads the open camera's parameters and shows or hides the switch, grid, zoom and flash
		// controls to match. It also fills bakCamId and frtCamId and resets zoom to 0 and flash to
		// auto.
		if (mCamera != null) {
			Parameters p = mCamera.getParameters();
            // Boolean.valueOf yields true only for the text "true" in any letter case.
            if ((p.get("zoom-supported") != null) && !p.get("zoom-supported").toString().equals("")) {
            	bZoomSupported = Boolean.valueOf(p.get("zoom-supported"));
            } else {
            	bZoomSupported = false;
            }
            if(VERSION.SDK_INT>=9) {
            	Camera.CameraInfo ci = new Camera.CameraInfo();
            	// When several cameras face the same way, the highest index wins.
            	for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            		Camera.getCameraInfo(i, ci);
            		if(ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            			bakCamId = i;
            		} else if(ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            			frtCamId = i;
            			bfabSupported = true;
            			fabBtn.setVisibility(View.VISIBLE);
            		}
            	}
            } else {
            	bfabSupported = false;
            	fabBtn.setVisibility(View.GONE);
            }
			gridBtn.setVisibility(View.VISIBLE);

			if (bZoomSupported) {
                String zoom_key = getZoomKey(p);
                mZoomKey = zoom_key;
                if (zoom_key != null && (zoom_key.equals("taking-picture-zoom") || zoom_key.equals("zoom"))) {
                	try {
                		// -1 marks a maximum that could not be read, which keeps the zoom bar
                		// hidden below.
                		mZoomMax = -1;
                		if (mZoomKey.equals("taking-picture-zoom")) {
                			mZoomMax = Integer.valueOf(p.get("taking-picture-zoom-max"));
                		} else {
                			mZoomMax = Integer.valueOf(p.get("max-zoom"));
                		}
                	} catch (Exception  ex) {
                		ex.printStackTrace();
                	}
                	if (mZoomMax != -1 && p.get(mZoomKey) != null) {
                		try {
                			mZoom = Integer.valueOf(p.get(mZoomKey));
                			// Zoom starts at 0 for every new camera, matching both sliders'
                			// starting positions.
                			p.set(mZoomKey, 0); 
                			mCamera.setParameters(p);
                			zoomLayout.setVisibility(View.VISIBLE);
                		} catch (Exception ex) {
                			ex.printStackTrace();
                			bZoomSupported = false;
                			zoomLayout.setVisibility(View.GONE);
                		} 
                	} else {
                		bZoomSupported = false;
                		zoomLayout.setVisibility(View.GONE);
                	}
                } else {
                	bZoomSupported = false;
                	zoomLayout.setVisibility(View.GONE);
                }
            } else {
            	zoomLayout.setVisibility(View.GONE);
            }
			
			// Parameters are read again after the zoom write above.
			Parameters parms6 = mCamera.getParameters();
			// A null flash mode means the camera has no flash, so the button is hidden.
			if (parms6.getFlashMode() != null) {
				flashBtn.setVisibility(View.VISIBLE);
				flashMode = 0;
				if (!bPortrait) {
					flashBtn.setBackgroundResource(R.drawable.zdsg_ic);
				} else {
					flashBtn.setBackgroundDrawable(rotateDrawable(R.drawable.zdsg_ic));
				}
				parms6.setFlashMode("auto");
				try {
					mCamera.setParameters(parms6);
				} catch (Exception e) {
					e.printStackTrace();
					flashBtn.setVisibility(View.GONE);
				}
			} else {
				flashBtn.setVisibility(View.GONE);
			}
		}
	}

	private AutoFocusCallback mAutoFoucsCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The picture is taken whether or not focusing succeeded.
			mCamera.takePicture(mShutterCallback, null, mPictureCallback);
		}
	};

	private ShutterCallback mShutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
			// nothing to do
		}
	};
	
	private PictureCallback mPictureCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				String strTmpName = "fishcamera_tmp" + System.currentTimeMillis() + ".png";
				FileSupport.saveImageFile(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME, strTmpName, data);
				String fullPath = AppDefineConst.SDCARD_APP_TMPFOLDER_NAME + "/" 
					 + strTmpName;
				Intent intent = new Intent(FishEyeCameraActivity.this, FishEyeCameraPreviewActivity.class);
				intent.putExtra("FILE_PATH", fullPath);
				intent.putExtra("ORIENTATION", mDirect.toString());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	};
	
	@Override
	public void importDidSuccess(AlbumPhotoImportInfo importInfo) {
		AlbumPhotoImportPool.getInstance(mContext).getImportTaskCount();
	}

	@Override
	public void importDidFail(AlbumPhotoImportInfo importInfo, String failReason) {
		AlbumPhotoImportPool.getInstance(mContext).getImportTaskCount();
	}
	
	@Override
	protected void createCameraAlbumEvent() {
		List<ACCameraInfoBean> cl = ACCameraListLoader.getCameraList(this);
		AlbumLogicService srvc = new AlbumLogicService(getApplicationContext());
		for (ACCameraInfoBean mod : cl) {
			if (mod.isDownloaded()) {
				ACCameraType cameraType = ACCameraType.cameraTypeFromId(mod.getType());
				try {
					AlbumEventBean ev = srvc.getEventByName(cameraType.getCameraTypeAlbumCode(), false, false);
					if (ev == null) {
						ev = new AlbumEventBean();
						ev.seteName(cameraType.getCameraTypeAlbumCode());
						ev.setAcSortType(AlbumSortType.AlbumSortTypeCreatedDate);
						srvc.createEvent(ev);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected boolean isPortrait() {
		return (VERSION.SDK_INT >= 8);
	}
	
	private void openCameraFail() {
		// Releases the camera and clears state, then shows the failure dialog after about one
		// second from a worker thread.
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
    	cameraReady = false;
    	
		// show the failure dialog after a short delay on the UI thread
		Handler mHandlerp = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showCameraConFialDlg();
				super.handleMessage(msg);
			}
		};

		Runnable rung = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandlerp.sendMessage(new Message());

			}
		};
		new Thread(rung).start();
	}
	
	private void showCameraConFialDlg() {
		// Confirming the dialog sends the user to the home screen and kills this process.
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
						FishEyeCameraActivity.this.startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSensorManager = null;
		mAccelerometer = null;
		
		shotBtn = null;
		flashBtn = null;
		gridBtn = null;
		mGrid = null;
		zoomLayout = null;
		fabBtn = null;
		
		bottomToolBar = null;
		rootView = null;
	 }

}
