/*
 * Robolectric tests of the fish-eye camera: choosing it, shooting, warping, saving, discarding and
 * failing. A shadow camera answers takePicture with a known JPEG and can be made to fail on open
 * or startPreview. Each test builds FishEyeCameraActivity and drives its surface callbacks by
 * hand, setting the camera parameters that decide which controls show. Shots open
 * FishEyeCameraPreviewActivity, and the warped output of its DistortView is checked by sampling
 * pixels of the red-square image. Static failure flags and the shared camera list are reset in
 * setUp. Work on background threads is awaited by real sleeps that alternate with main-looper
 * idling.
 */
package com.raldefen.android.fotolrcs.fisheyecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldefen.android.common.widget.CustomVerticalSeekBar;
import com.raldefen.android.cs.R;
import com.raldefen.android.fotolrcs.fisheyecamera.camera.adapter.ACCameraAdapterFishEye;
import com.raldefen.android.fotolrcs.fisheyecamera.view.DistortView;
import com.raldefen.android.fotolrcs.normalcamera.NormalCameraActivity;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.photoalbum.FAHomeActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Native graphics make bitmap drawing, JPEG encoding and decoding produce real pixels that can be
 * sampled; the Config line puts JpegCamera in place of the default Camera shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FishEyeCameraTest.JpegCamera.class)
public class FishEyeCameraTest {

    /** The device camera: takePicture gives a real JPEG; opening and startPreview can be made to fail. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so each flag applies to every Camera; setUp clears both before each test.
         */
        static boolean failPreview;
        static boolean failOpen;

        /**
         * Throws before any camera is handed out, as when the camera service cannot connect;
         * otherwise defers to ShadowCamera.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            if (failOpen) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        /**
         * Calls the shutter and JPEG callbacks at once, on the calling thread, so the picture
         * arrives inside the click that asked for it; the raw callback is never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shutter.onShutter();
            jpeg.onPictureTaken(shotJpeg(), null);
        }

        @Implementation
        protected void startPreview() {
            if (failPreview) {
                throw new RuntimeException("startPreview failed");
            }
            super.startPreview();
        }
    }

    /** What a camera with flash and the standard zoom keys reports. */
    private static final String[] FULL = {"flash-mode", "auto", "zoom-supported", "true", "zoom", "0", "max-zoom", "30"};

    /**
     * Reread from the activity after each switch, since switching replaces it.
     */
    private FishEyeCameraActivity activity;
    private Camera camera;
    /**
     * Registered with the sensor manager before the activity starts, so the activity can listen to
     * it; one test feeds it a reading.
     */
    private Sensor orientationSensor;

    /** A 600x300 white shot with a 40 px red square in the middle. */
    static byte[] shotJpeg() {
        // The red square spans x 280 to 320 and y 130 to 170, centred at (300, 150) of the 600x300
        // frame.
        Bitmap b = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(280, 130, 320, 170, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG colour drift within the loose thresholds of the colour checks.
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Thresholds, not exact colours, since JPEG coding and the warp both shift pixel values.
     */
    private static boolean isRed(int px) { return Color.red(px) > 200 && Color.green(px) < 80; }
    private static boolean isBlack(int px) { return Color.red(px) < 40 && Color.green(px) < 40 && Color.blue(px) < 40; }
    private static boolean isWhite(int px) { return Color.red(px) > 200 && Color.green(px) > 200 && Color.blue(px) > 200; }

    /** The bulge doubles the red square; an unturned shot is masked outside an oval, not a circle. */
    private static void assertWarped(Bitmap b) {
        // A width of 600 means the left-tagged shot keeps its landscape size.
        assertEquals(600, b.getWidth());
        // The original square reaches only 20 px from its centre, so a red pixel 30 px right of
        // the centre shows it grew.
        assertTrue(isRed(b.getPixel(300 + 30, 150)));
        // Corners fall outside the mask and must be black; (50, 150), near the left edge on the
        // middle row, stays inside the oval and keeps the white background.
        assertTrue(isBlack(b.getPixel(2, 2)));
        assertTrue(isBlack(b.getPixel(597, 297)));
        assertTrue(isWhite(b.getPixel(50, 150)));
    }

    @Before
    public void setUp() {
        JpegCamera.failPreview = false;
        JpegCamera.failOpen = false;
        // Starts from a single back camera; tests that need a front one add id 1 before opening.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        orientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(orientationSensor);
        // Each test starts with fish-eye as the stored default; the camera-switch test sets normal
        // first.
        ACCameraType.setDefaultCameraType(RuntimeEnvironment.getApplication(), ACCameraType.FISHEYE);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the fish-eye camera and fires its surface callbacks, the camera reporting params. */
    private void open(Intent intent, String... params) {
        // setup() takes the activity through create, start and resume, but the surface callbacks
        // are left to this method.
        activity = Robolectric.buildActivity(FishEyeCameraActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.fec_layout_rootview);
        // The SurfaceView is expected to be the root layout's first child.
        SurfaceHolder holder = ((SurfaceView) root.getChildAt(0)).getHolder();
        // surfaceCreated must come first, since it is what fills mCamera.
        activity.surfaceCreated(holder);
        camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Parameters p = camera.getParameters();
        // ShadowCamera keeps a released camera's parameters for the next test.
        for (int i = 0; i < FULL.length; i += 2) {
            p.remove(FULL[i]);
        }
        // params come as key and value pairs, so an odd count throws on the last key.
        for (int i = 0; i < params.length; i += 2) {
            p.set(params[i], params[i + 1]);
        }
        camera.setParameters(p);
        // Called after setParameters, so the activity sees exactly the reported flash and zoom
        // keys when it decides which controls to show.
        activity.surfaceChanged(holder, PixelFormat.OPAQUE, 320, 470);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Runs the main looper, with real time passing for the worker threads, until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Fails after 10 seconds; each round gives background threads 20 ms of real time, then
        // moves the paused main looper on by 20 ms so posted and delayed messages run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Shoots and returns the preview screen that the shot opens. */
    private ActivityController<FishEyeCameraPreviewActivity> shoot() {
        view(R.id.fec_imagebutton_shoot).performClick();
        // Shooting asks for auto-focus first, and a focus result, even a failed one, goes on to
        // takePicture.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        // The shadow camera answers takePicture at once, so the preview intent is already started
        // here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FishEyeCameraPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned so callers can rotate the preview or take it through pause,
        // stop and destroy.
        return Robolectric.buildActivity(FishEyeCameraPreviewActivity.class, started).setup();
    }

    private List<AlbumPhotoBean> fishEyeAlbumPhotos() throws Exception {
        // Looks up the fish-eye album by its code; tests use it to see what save and back left in
        // the album.
        return new AlbumLogicService(activity)
                .getEventByName(ACCameraType.FISHEYE.getCameraTypeAlbumCode(), true, false).getPhotos();
    }

    @Test
    public void choosingFishEyeInTheCameraSwitchOpensItWithTheControlsTheCameraReports() {
        ACCameraType.setDefaultCameraType(RuntimeEnvironment.getApplication(), ACCameraType.NORMAL);
        NormalCameraActivity normal = Robolectric.buildActivity(NormalCameraActivity.class).setup().get();
        normal.findViewById(R.id.normalcamera_imagebutton_album).performClick();
        normal.findViewById(R.id.acchoose_menu_activity_camera_choose_button).performClick();
        // Index 2 of the camera-type list is what this test expects to pick fish-eye.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(((SolvalixCSApp) normal.getApplication()).getCurrentAdapter(normal) instanceof ACCameraAdapterFishEye);
        Intent started = shadowOf(normal).getNextStartedActivity();
        assertEquals(FishEyeCameraActivity.class.getName(), started.getComponent().getClassName());

        // A front camera is what makes the switch button show.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(started, FULL);
        assertTrue(shadowOf(camera).isPreviewing());
        // The activity turns the back camera's preview by 90 degrees.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        int[] shown = {R.id.fec_layout_bottombar, R.id.fec_imagebutton_flash, R.id.fec_imagebutton_grid,
                R.id.fec_imagebutton_switchfab, R.id.fec_layout_zoom};
        for (int id : shown) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals("auto", camera.getParameters().getFlashMode());
    }

    @Test
    public void aCameraWithoutFlashZoomOrFrontCameraHidesThoseControls() {
        // No params: open removed FULL's keys, so no flash or zoom is reported, and only the back
        // camera exists.
        open(new Intent());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, view(R.id.fec_imagebutton_grid).getVisibility());
        for (int id : new int[] {R.id.fec_imagebutton_flash, R.id.fec_imagebutton_switchfab, R.id.fec_layout_zoom}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void flashGridSwitchAndZoomControlTheCamera() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        View flash = view(R.id.fec_imagebutton_flash);
        // Each click steps the mode from the reported auto through on and off, then back to auto.
        for (String mode : new String[] {"on", "off", "auto"}) {
            flash.performClick();
            assertEquals(mode, camera.getParameters().getFlashMode());
        }

        View grid = view(R.id.fec_imagebutton_grid);
        grid.performClick();
        assertEquals(View.VISIBLE, view(R.id.fec_customgrid_common).getVisibility());
        grid.performClick();
        assertEquals(View.GONE, view(R.id.fec_customgrid_common).getVisibility());

        CustomVerticalSeekBar zoom = (CustomVerticalSeekBar) view(R.id.fec_seekbar_zoom);
        // Touching the middle of a 200 px bar at y 100 is halfway, so with max-zoom 30 the zoom
        // becomes 15.
        zoom.layout(0, 0, 40, 200);
        long t = SystemClock.uptimeMillis();
        zoom.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        // The zoom change is applied by work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15", camera.getParameters().get("zoom"));

        // Switching releases the back camera, opens id 1, starts its preview and enables the
        // button again.
        Camera back = camera;
        view(R.id.fec_imagebutton_switchfab).performClick();
        Camera front = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());
        assertTrue(view(R.id.fec_imagebutton_switchfab).isEnabled());
    }

    @Test
    public void aCameraSetupShowsTheAutoFlashIcon() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        View flash = view(R.id.fec_imagebutton_flash);
        flash.performClick();
        view(R.id.fec_imagebutton_switchfab).performClick();
        // After stepping the flash to on and then switching cameras, the button's top-left pixel
        // must match the auto-flash icon's top-left pixel.
        int auto = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zdsg_ic).getPixel(0, 0);
        assertEquals(auto, ((BitmapDrawable) flash.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aShotGoesToTheTemporaryFolderAndOpensTheWarpedPreview() {
        open(new Intent(), FULL);
        ActivityController<FishEyeCameraPreviewActivity> c = shoot();
        // The camera previews again once the shot is taken.
        assertTrue(shadowOf(camera).isPreviewing());
        Intent intent = c.get().getIntent();
        assertTrue(new File(intent.getStringExtra("FILE_PATH")).length() > 0);
        // With no sensor reading the shot is tagged as left.
        assertEquals("PhotoOrientationLeft", intent.getStringExtra("ORIENTATION"));
        FishEyeCameraPreviewActivity preview = c.get();
        assertEquals(preview.getString(R.string.preview),
                ((TextView) preview.findViewById(R.id.topbar_title_view_title_textview)).getText().toString());
        assertWarped(((DistortView) preview.findViewById(R.id.fec_preview_distortView)).saveCurrentImage());
    }

    @Test
    public void aShotTakenUprightIsTurnedAndMaskedByACircle() {
        open(new Intent(), FULL);
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A reading of {0, -90, 0} is what this test uses for an upright device, which tags the
        // shot as top.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientationSensor).setValues(new float[] {0, -90, 0}).build());
        FishEyeCameraPreviewActivity preview = shoot().get();
        assertEquals("PhotoOrientationTop", preview.getIntent().getStringExtra("ORIENTATION"));
        Bitmap b = ((DistortView) preview.findViewById(R.id.fec_preview_distortView)).saveCurrentImage();
        // The turned image is 300x600, with the square's centre at (150, 300); red 30 px below
        // that centre shows it grew.
        assertEquals(300, b.getWidth());
        assertEquals(600, b.getHeight());
        assertTrue(isRed(b.getPixel(150, 300 + 30)));
        // (150, 50) is black because a circle no wider than the 300 px image leaves the ends of
        // the tall frame masked.
        assertTrue(isBlack(b.getPixel(150, 50)));
    }

    @Test
    public void saveImportsTheWarpedPictureIntoTheFishEyeAlbumAndDeletesTheTemporaryFile() throws Exception {
        open(new Intent(), FULL);
        // Both the top-bar button and the bottom save button are tried, one shot each, giving two
        // album photos.
        int[] saveButtons = {R.id.topbar_title_view_right_button, R.id.save_button};
        for (int id : saveButtons) {
            ActivityController<FishEyeCameraPreviewActivity> c = shoot();
            FishEyeCameraPreviewActivity preview = c.get();
            String tmp = preview.getIntent().getStringExtra("FILE_PATH");
            preview.findViewById(id).performClick();
            // Saving runs off the main thread, so the test waits until the preview finishes
            // itself.
            waitFor(preview::isFinishing);
            c.pause().stop().destroy();
            // Checked only after destroy, so the file may be deleted at any point up to then.
            assertFalse(new File(tmp).exists());
        }
        List<AlbumPhotoBean> photos = fishEyeAlbumPhotos();
        assertEquals(2, photos.size());
        // The first album photo's modified image must still show the warp after it is saved and
        // decoded again.
        assertWarped(BitmapFactory.decodeFile(photos.get(0).getModifyImagePath()));

        view(R.id.fec_imagebutton_album).performClick();
        view(R.id.acchoose_menu_activity_preview_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), started.getComponent().getClassName());
        // The preview gets the whole photo list, and POSITION 1 selects the second of the two
        // photos.
        assertEquals(2, ((List<?>) started.getSerializableExtra("PHOTO_LIST")).size());
        assertEquals(1, started.getIntExtra("POSITION", -1));
    }

    @Test
    public void backOnThePreviewDiscardsTheShot() throws Exception {
        open(new Intent(), FULL);
        ActivityController<FishEyeCameraPreviewActivity> c = shoot();
        String tmp = c.get().getIntent().getStringExtra("FILE_PATH");
        c.get().findViewById(R.id.back_button).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertFalse(new File(tmp).exists());
        assertTrue(fishEyeAlbumPhotos().isEmpty());
    }

    @Test
    public void theAlbumButtonsMenuOpensTheAlbumAndHidesPreviewWithoutPhotos() {
        open(new Intent(), FULL);
        view(R.id.fec_imagebutton_album).performClick();
        // With an empty album the preview choice is hidden.
        assertEquals(View.GONE, view(R.id.acchoose_menu_activity_preview_button).getVisibility());
        view(R.id.acchoose_menu_activity_album_button).performClick();
        assertEquals(FAHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraThatFailsToStartGivesTheFailureDialogWhoseButtonGoesHome() throws Exception {
        JpegCamera.failPreview = true;
        open(new Intent(), FULL);
        // The failure dialog appears later, not during open, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.camera_openfail), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's button starts the home screen and kills the process, both recorded by
        // shadows.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aSwitchToACameraThatCannotBeOpenedLeavesTheButtonDisabled() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        // Set after the first open, so only the switch's open fails.
        JpegCamera.failOpen = true;
        view(R.id.fec_imagebutton_switchfab).performClick();
        assertFalse(view(R.id.fec_imagebutton_switchfab).isEnabled());
    }

    @Test
    public void turningTheDeviceOnThePreviewKeepsTheShot() {
        open(new Intent(), FULL);
        ActivityController<FishEyeCameraPreviewActivity> c = shoot();
        String tmp = c.get().getIntent().getStringExtra("FILE_PATH");
        // recreate runs the rotation lifecycle; the file must survive it and the new preview must
        // show the same warp.
        c.recreate();
        assertTrue(new File(tmp).exists());
        assertWarped(((DistortView) c.get().findViewById(R.id.fec_preview_distortView)).saveCurrentImage());
    }

    @Test
    public void aShotThatCannotBeDecodedShowsAnEmptyPreviewAndSaveSaysItFailed() throws Exception {
        // An empty file cannot be decoded as an image.
        File empty = File.createTempFile("fisheye", ".jpg");
        empty.deleteOnExit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishEyeCameraPreviewActivity.class);
        intent.putExtra("FILE_PATH", empty.getPath());
        intent.putExtra("ORIENTATION", "PhotoOrientationLeft");
        FishEyeCameraPreviewActivity preview = Robolectric.buildActivity(FishEyeCameraPreviewActivity.class, intent).setup().get();
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        preview.findViewById(R.id.fec_preview_distortView).draw(new Canvas(screen));
        // Pixel 0 is fully transparent, so nothing was drawn at the view's centre.
        assertEquals(0, screen.getPixel(50, 50));
        preview.findViewById(R.id.save_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(preview.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A failed save shows the error toast, keeps the preview open and leaves the file in
        // place.
        assertFalse(preview.isFinishing());
        assertTrue(empty.exists());
    }
}
