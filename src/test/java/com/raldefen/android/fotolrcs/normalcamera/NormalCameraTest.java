/*
 * Drives NormalCameraActivity under Robolectric with a camera shadow that returns red JPEGs and
 * can be made to throw from startPreview or autoFocus. setUp clears those flags, leaves one back
 * camera and registers an orientation sensor that tilt feeds. open builds the activity, calls
 * surfaceCreated itself, takes the camera from mCamera, replaces the FULL keys with the caller's
 * key/value pairs and then calls surfaceChanged. A shot finishes through focusAndShoot, which
 * answers the pending autofocus. waitFor then interleaves real sleeps with main-looper time while
 * photos are saved to the normal album. Private state such as mTimerShoot, the anti-shake clocks
 * and mRecord is read or set by reflection.
 */
package com.raldefen.android.fotolrcs.normalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldefen.android.common.widget.CustomVerticalSeekBar;
import com.raldefen.android.cs.R;
import com.raldefen.android.fotolrcs.SolvalixCSActivity;
import com.raldefen.android.fotolrcs.normalcamera.camera.adapter.ACCameraAdapterNormal;
import com.raldefen.android.fotolrcscommon.app.SolvalixCSApp;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.photoalbum.FAHomeActivity;
import com.raldefen.android.photoalbum.activity.album.PhotoPreviewActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The shadow applies to every test here. Native graphics mode gives real pixels for JPEG encoding
 * and the icon checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NormalCameraTest.JpegCamera.class)
public class NormalCameraTest {

    /** The device camera: takePicture gives a real JPEG; startPreview and autoFocus can be made to fail. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Both flags are static so tests can flip them while the activity holds the camera; setUp
         * clears them.
         */
        static boolean failPreview;
        static boolean failFocus;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            if (failFocus) {
                // Simulates a camera whose focus call fails; the test for this then clears the
                // flag and taps again.
                throw new RuntimeException("autoFocus failed");
            }
            super.autoFocus(callback);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 64x48 solid red picture, encoded at quality 90 on each call.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // onShutter is called directly, so a null ShutterCallback throws NullPointerException
            // here. The raw callback is never used.
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), null);
        }

        @Implementation
        protected void startPreview() {
            if (failPreview) {
                // Lets a test see how the activity reacts when the preview cannot start.
                throw new RuntimeException("startPreview failed");
            }
            super.startPreview();
        }
    }

    /** What a camera with flash, autofocus and the standard zoom keys reports. */
    private static final String[] FULL = {"flash-mode", "auto", "focus-mode", "auto",
            "zoom-supported", "true", "zoom", "0", "max-zoom", "30"};

    /**
     * Kept so tests can pause and resume the same activity.
     */
    private ActivityController<NormalCameraActivity> controller;
    private NormalCameraActivity activity;
    /**
     * The camera taken from the activity in open; tests that switch cameras reassign it.
     */
    private Camera camera;
    /**
     * The one orientation sensor the activity can find; tilt sends its readings.
     */
    private Sensor orientationSensor;

    @Before
    public void setUp() {
        JpegCamera.failPreview = false;
        JpegCamera.failFocus = false;
        // Leaves exactly one camera, facing back, as id 0. Tests that need a front camera add id 1
        // before opening.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // TYPE_ORIENTATION readings are azimuth, pitch, roll, which tilt fills with azimuth 0.
        orientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(orientationSensor);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the facing is set; other CameraInfo fields keep their defaults.
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the camera screen and fires its surface callbacks, the camera reporting params. */
    private void open(Intent intent, String... params) {
        controller = Robolectric.buildActivity(NormalCameraActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.normalcamera_layout_rootview);
        // The preview surface is assumed to be the first child of the root layout.
        SurfaceHolder holder = ((SurfaceView) root.getChildAt(0)).getHolder();
        // Calls the activity's callback directly. Reading mCamera right after relies on this call
        // having opened the camera.
        activity.surfaceCreated(holder);
        camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Parameters p = camera.getParameters();
        // ShadowCamera keeps a released camera's parameters for the next test.
        for (int i = 0; i < FULL.length; i += 2) {
            // Removes every key that FULL names (even indices), so only the pairs passed in by
            // this call remain.
            p.remove(FULL[i]);
        }
        for (int i = 0; i < params.length; i += 2) {
            // Pairs are key then value; an odd-length list throws ArrayIndexOutOfBoundsException
            // here.
            p.set(params[i], params[i + 1]);
        }
        // Written before surfaceChanged so the activity sees these capabilities when it sets up
        // its controls.
        camera.setParameters(p);
        activity.surfaceChanged(holder, PixelFormat.OPAQUE, 320, 470);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tilt(float pitch, float roll) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Only pitch and roll vary; azimuth stays 0 in every reading.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientationSensor).setValues(new float[] {0, pitch, roll}).build());
    }

    /** Runs the main looper, with real time passing for the camera's threads, until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second real-time deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps 20 ms of real time for background threads, then advances the looper 20 ms so
            // their posted results and any delayed tasks run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private List<AlbumPhotoBean> normalAlbumPhotos() throws Exception {
        // Reads the normal camera's album as stored, so photos imported by the activity show up
        // here.
        AlbumEventBean album = new AlbumLogicService(activity)
                .getEventByName(ACCameraType.NORMAL.getCameraTypeAlbumCode(), true, false);
        return album.getPhotos();
    }

    private void focusAndShoot() {
        // Fails fast if nothing asked for focus. Answering with success false shows the activity
        // shoots even when focus reports failure.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
    }

    @Test
    public void startOnTheLauncherOpensTheNormalCameraWithTheControlsItReports() {
        // The launcher's start button must lead to the normal camera before that camera is opened
        // here.
        SolvalixCSActivity home = Robolectric.buildActivity(SolvalixCSActivity.class).setup().get();
        home.findViewById(R.id.start_button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NormalCameraActivity.class.getName(), started.getComponent().getClassName());

        // Added only now, so the switch button has a second camera to offer.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(started, FULL);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // Each of these must show when the camera reports FULL and a front camera exists.
        int[] shown = {R.id.normalcamera_layout_bottombar, R.id.normalcamera_imagebutton_flash,
                R.id.normalcamera_imagebutton_grid, R.id.normalcamera_imagebutton_switchfab, R.id.normalcamera_layout_zoom};
        for (int id : shown) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals("auto", camera.getParameters().getFlashMode());
    }

    @Test
    public void aCameraWithoutFlashZoomOrFrontCameraHidesThoseControls() {
        // No parameters and a single camera: flash, switch and zoom controls hide, while the grid
        // button always shows.
        open(new Intent());
        assertEquals(View.GONE, view(R.id.normalcamera_imagebutton_flash).getVisibility());
        assertEquals(View.GONE, view(R.id.normalcamera_imagebutton_switchfab).getVisibility());
        assertEquals(View.GONE, view(R.id.normalcamera_layout_zoom).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.normalcamera_imagebutton_grid).getVisibility());
    }

    @Test
    public void shootingFocusesSavesAndImportsThePhotoWithTheSensorsOrientation() throws Exception {
        open(new Intent(), FULL);
        // Pitch -90 with roll 0 is the reading the orientation test maps to Top.
        tilt(-90, 0);
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        focusAndShoot();
        // Right after the shot the spinner shows, and the preview has already restarted while the
        // photo is being saved.
        assertEquals(View.VISIBLE, view(R.id.normalcamera_progressbar_savepic).getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());

        waitFor(() -> view(R.id.normalcamera_progressbar_savepic).getVisibility() == View.GONE);
        List<AlbumPhotoBean> photos = normalAlbumPhotos();
        assertEquals(1, photos.size());
        AlbumPhotoBean photo = photos.get(0);
        assertEquals(PhotoOrientation.PhotoOrientationTop.toString(), photo.getpExtraAttribute1());
        // Each of the three stored files must exist and be non-empty.
        for (String path : new String[] {photo.getModifyImagePath(), photo.getPreviewImagePath(), photo.getIconImagePath()}) {
            assertTrue(path, new File(path).length() > 0);
        }
    }

    @Test
    public void aShotWhoseAutofocusFailsLeavesTheShutterWorking() throws Exception {
        open(new Intent(), FULL);
        // The first tap meets a throwing autoFocus. The test only passes if that failure leaves
        // the shutter usable for the second tap.
        JpegCamera.failFocus = true;
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        JpegCamera.failFocus = false;
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        focusAndShoot();
        waitFor(() -> view(R.id.normalcamera_progressbar_savepic).getVisibility() == View.GONE);
        assertEquals(1, normalAlbumPhotos().size());
    }

    @Test
    public void flashGridSwitchAndZoomControlTheCamera() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        View flash = view(R.id.normalcamera_imagebutton_flash);
        // Starting from auto, taps cycle on, off, auto.
        for (String mode : new String[] {"on", "off", "auto"}) {
            flash.performClick();
            assertEquals(mode, camera.getParameters().getFlashMode());
        }

        View grid = view(R.id.normalcamera_imagebutton_grid);
        grid.performClick();
        assertEquals(View.VISIBLE, view(R.id.normalcamera_customgrid_common).getVisibility());
        grid.performClick();
        assertEquals(View.GONE, view(R.id.normalcamera_customgrid_common).getVisibility());

        CustomVerticalSeekBar zoom = (CustomVerticalSeekBar) view(R.id.normalcamera_seekbar_zoom);
        // Gives the bar 20x200 bounds so a touch at y 100 lands halfway; half of max-zoom 30 is
        // "15".
        zoom.layout(0, 0, 20, 200);
        long t = SystemClock.uptimeMillis();
        zoom.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15", camera.getParameters().get("zoom"));

        // After the switch, the old back camera must be released, id 1 open and previewing, and
        // the button enabled again.
        Camera back = camera;
        view(R.id.normalcamera_imagebutton_switchfab).performClick();
        Camera front = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());
        assertTrue(view(R.id.normalcamera_imagebutton_switchfab).isEnabled());
    }

    @Test
    public void theGridIconStaysTurnedAndACameraSetupShowsTheAutoFlashIcon() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        View grid = view(R.id.normalcamera_imagebutton_grid);
        grid.performClick();
        // After one tap, the grid button must no longer show the drawable it was created from.
        assertNotEquals(R.drawable.fk_ic, shadowOf(grid.getBackground()).getCreatedFromResId());

        View flash = view(R.id.normalcamera_imagebutton_flash);
        // One tap moves flash from auto to on. The camera switch that follows must bring the auto
        // icon back.
        flash.performClick();
        view(R.id.normalcamera_imagebutton_switchfab).performClick();
        // Compares a pixel rather than the drawable itself, since the icon shown may be a new
        // bitmap.
        int auto = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zdsg_ic).getPixel(0, 0);
        assertEquals(auto, ((BitmapDrawable) flash.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void theDrawerOpensAndAPickedSceneShowsItsPanelAndClosesIt() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_imagebutton_indentation).performClick();
        // Lets the drawer's delayed work run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, view(R.id.normalcamera_layout_bottomdownbar).getVisibility());

        // Picking a scene shows its panel and the status text and closes the drawer.
        view(R.id.normalcamera_scene_timer).performClick();
        assertEquals(View.VISIBLE, view(R.id.normalcamera_layout_addtimer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.normalcamera_textview_camerastatus).getVisibility());
        assertEquals(View.GONE, view(R.id.normalcamera_layout_bottomdownbar).getVisibility());

        view(R.id.normalcamera_scene_continous).performClick();
        assertEquals(View.GONE, view(R.id.normalcamera_layout_addtimer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.normalcamera_layout_addcontinous).getVisibility());
        // Continuous mode sets focus to infinity and a picture width of 320.
        assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, camera.getParameters().getFocusMode());
        assertEquals(320, camera.getParameters().getPictureSize().width);

        // Back to normal hides the panel and status and restores auto focus.
        view(R.id.normalcamera_scene_normal).performClick();
        assertEquals(View.GONE, view(R.id.normalcamera_layout_addcontinous).getVisibility());
        assertEquals(View.GONE, view(R.id.normalcamera_textview_camerastatus).getVisibility());
        assertEquals("auto", camera.getParameters().getFocusMode());
    }

    @Test
    public void continuousAfterACameraSwitchUsesAPictureSizeAndARepeatTapKeepsTheSavedFocus() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Sets up the front camera before the activity opens it, relying on the shadow keeping a
        // camera's parameters across opens.
        Camera front = Camera.open(1);
        // A preview size smaller than any picture size.
        shadowOf(front.getParameters()).addSupportedPreviewSize(160, 120);
        front.release();
        open(new Intent(), FULL);
        view(R.id.normalcamera_imagebutton_switchfab).performClick();
        camera = ReflectionHelpers.getField(activity, "mCamera");
        // The second tap is the repeat named in the test: it must not lose the focus mode saved by
        // the first.
        view(R.id.normalcamera_scene_continous).performClick();
        view(R.id.normalcamera_scene_continous).performClick();
        assertEquals(320, camera.getParameters().getPictureSize().width);
        view(R.id.normalcamera_scene_normal).performClick();
        assertEquals("auto", camera.getParameters().getFocusMode());
    }

    @Test
    public void switchingToAFrontCameraWithOnlySmallerPreviewSizesStartsItsPreview() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera front = Camera.open(1);
        Camera.Parameters p = front.getParameters();
        // Replaces the front camera's preview sizes with a single 176x144 entry.
        p.set("preview-size-values", "176x144");
        front.setParameters(p);
        front.release();
        open(new Intent(), FULL);
        view(R.id.normalcamera_imagebutton_switchfab).performClick();
        camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The only size offered is the one the preview must use.
        assertEquals(176, camera.getParameters().getPreviewSize().width);
        assertTrue(view(R.id.normalcamera_imagebutton_switchfab).isEnabled());
    }

    /** Moves the start of the anti-shake clocks back, as if that much time had passed. */
    private void antiShakeClockBack(String field, long millis) {
        // The field holds a start time; subtracting millis makes that much more time look elapsed
        // to the activity.
        long t = ReflectionHelpers.<Long>getField(activity, field);
        ReflectionHelpers.setField(activity, field, t - millis);
    }

    @Test
    public void antiShakeShootsOnceTheSensorHasBeenSteady() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_antishake).performClick();
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        // While anti-shake waits for steadiness, the status shows shot_stop.
        assertEquals(activity.getString(R.string.shot_stop), text(R.id.normalcamera_textview_camerastatus));
        // Pitch moving from -10 to -10.5 counts as steady, yet no focus is requested until enough
        // time has passed.
        tilt(-10, 5);
        tilt(-10.5f, 5);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        // Moving the last in-limit time back 1900 ms makes the next steady reading trigger the
        // shot.
        antiShakeClockBack("mDetectStabilityLastInLimitTime", 1900);
        tilt(-10, 5);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // A success toast is shown and the status returns to shot_start.
        assertEquals(activity.getString(R.string.shakeshoot_success), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.shot_start), text(R.id.normalcamera_textview_camerastatus));
    }

    @Test
    public void antiShakeGivesUpAfterEightSecondsOfShaking() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_antishake).performClick();
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        tilt(-10, 5);
        // A 20-degree jump in pitch breaks steadiness. Moving the start time back 8100 ms then
        // puts the next reading past the eight-second limit.
        tilt(-30, 5);
        antiShakeClockBack("mDetectStartTime", 8100);
        tilt(-50, 5);
        assertEquals(activity.getString(R.string.shakeshoot_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.shot_start), text(R.id.normalcamera_textview_camerastatus));
        // A timeout ends anti-shake without taking a picture.
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void theTimerNumberCyclesFromFiveToThirtyOnlyWhileIdle() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_timer).performClick();
        View number = view(R.id.normalcamera_textview_timernum);
        StringBuilder seen = new StringBuilder();
        // Six taps run 10, 15, 20, 25, 30 and then wrap to 5.
        for (int i = 0; i < 6; i++) {
            number.performClick();
            seen.append(text(R.id.normalcamera_textview_timernum)).append(' ');
        }
        assertEquals("10 15 20 25 30 5 ", seen.toString());
        // Starts the countdown; the tap that follows must be ignored, leaving mTimerShoot at 5000
        // ms.
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        number.performClick();
        assertEquals(5000, (int) ReflectionHelpers.<Integer>getField(activity, "mTimerShoot"));
        // Tapping shoot again stops the countdown and shows 5 again.
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        assertEquals("5", text(R.id.normalcamera_textview_timernum));
    }

    @Test
    public void theTimerCountsDownAndShoots() throws Exception {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_timer).performClick();
        // A one-second countdown keeps the test short; the label offers 5 to 30 seconds.
        ReflectionHelpers.setField(activity, "mTimerShoot", 1000);
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        // The timer image hides while counting down.
        assertEquals(View.GONE, view(R.id.normalcamera_imageview_timer).getVisibility());
        waitFor(() -> "0".equals(text(R.id.normalcamera_textview_timernum)));
        // At "0" the countdown has ended but focus is not yet requested; the next wait covers that
        // gap.
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
        focusAndShoot();
        // After the shot the label returns to the set one second and the image shows again.
        assertEquals("1", text(R.id.normalcamera_textview_timernum));
        assertEquals(View.VISIBLE, view(R.id.normalcamera_imageview_timer).getVisibility());
        waitFor(() -> view(R.id.normalcamera_progressbar_savepic).getVisibility() == View.GONE);
        assertEquals(1, normalAlbumPhotos().size());
    }

    @Test
    public void theBurstCountTogglesBetweenThreeAndFiveOnlyWhileIdle() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_continous).performClick();
        View count = view(R.id.normalcamera_textview_shootnum);
        // Taps toggle 3 to 5 and back to 3.
        count.performClick();
        assertEquals("5", text(R.id.normalcamera_textview_shootnum));
        count.performClick();
        assertEquals("3", text(R.id.normalcamera_textview_shootnum));
        // Marks a burst as running, so the next tap must leave the count unchanged.
        ReflectionHelpers.setField(activity, "bContinousShoot", true);
        count.performClick();
        assertEquals("3", text(R.id.normalcamera_textview_shootnum));
    }

    @Test
    public void continuousTakesThreeShotsAndImportsEach() throws Exception {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_continous).performClick();
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        // The count drops to 2 before any autofocus is requested.
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals("2", text(R.id.normalcamera_textview_shootnum));
        // Each later shot waits for autofocus. The label shows 1 after the second shot and returns
        // to 3 after the third.
        for (String left : new String[] {"1", "3"}) {
            waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
            focusAndShoot();
            assertEquals(left, text(R.id.normalcamera_textview_shootnum));
        }
        // Waits for three album photos and no spinner, so the last save has finished.
        waitFor(() -> normalAlbumPhotos().size() == 3
                && view(R.id.normalcamera_progressbar_savepic).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.shot_start), text(R.id.normalcamera_textview_camerastatus));
    }

    @Test
    public void soundShootsWhenTheMicrophonePassesTheThreshold() throws Exception {
        // Every read fills the buffer with the same non-zero byte, so the measured level stays
        // constant and high enough to trigger the shot.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 80);
                return size;
            }
        });
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_audio).performClick();
        // The sound scene shows its level bar.
        assertEquals(View.VISIBLE, view(R.id.normalcamera_layout_audioprogress).getVisibility());
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        // An autofocus request is the sign that the sound triggered a shot.
        waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(activity.getString(R.string.audioshoot_success), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.shot_start), text(R.id.normalcamera_textview_camerastatus));
    }

    @Test
    public void soundShootingStopsTheMicrophoneWhilePausedAndListensAgainOnResume() {
        open(new Intent(), FULL);
        view(R.id.normalcamera_scene_audio).performClick();
        view(R.id.normalcamera_imagebutton_shoot).performClick();
        // Reads the AudioRecord kept in the field "ar" of mRecord.
        AudioRecord before = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mRecord"), "ar");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, before.getRecordingState());

        // Pausing must drop mRecord and release the recorder, which leaves it uninitialized.
        controller.pause();
        assertNull(ReflectionHelpers.getField(activity, "mRecord"));
        assertEquals(AudioRecord.STATE_UNINITIALIZED, before.getState());

        // Resuming must re-arm sound shooting with a new recorder that is already recording.
        controller.resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "bStartAudioTake"));
        AudioRecord after = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mRecord"), "ar");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, after.getRecordingState());
        // Stops the recorder and its poller so no threads outlive the test.
        view(R.id.normalcamera_imagebutton_shoot).performClick();
    }

    @Test
    public void orientationFollowsPitchAndRollAndIsMirroredForTheFrontCamera() throws Exception {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        open(new Intent(), FULL);
        // Each pair is pitch and roll; (10,10) also maps to Right, like (0,-60).
        float[][] tilts = {{-90, 0}, {90, 0}, {0, 60}, {0, -60}, {10, 10}};
        String[] expected = {"Top", "Bottom", "Left", "Right", "Right"};
        for (int i = 0; i < tilts.length; i++) {
            // Real time passes before every reading, since tilt itself advances no clock.
            Thread.sleep(310);
            tilt(tilts[i][0], tilts[i][1]);
            assertEquals("PhotoOrientation" + expected[i], ReflectionHelpers.getField(activity, "mDirect").toString());
        }
        // With the front camera, pitch -90 gives Bottom, the mirror of the back camera's Top.
        view(R.id.normalcamera_imagebutton_switchfab).performClick();
        Thread.sleep(310);
        tilt(-90, 0);
        assertEquals(PhotoOrientation.PhotoOrientationBottom, ReflectionHelpers.getField(activity, "mDirect"));
    }

    @Test
    public void theAlbumMenuOpensTheAlbumAndOffersThePreviewOnceThereArePhotos() throws Exception {
        open(new Intent(), FULL);
        view(R.id.normalcamera_imagebutton_album).performClick();
        assertTrue(view(R.id.acchoose_menu_activity_main).isShown());
        // The preview button stays hidden while the album is empty.
        assertEquals(View.GONE, view(R.id.acchoose_menu_activity_preview_button).getVisibility());
        view(R.id.acchoose_menu_activity_album_button).performClick();
        assertEquals(FAHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Lets the menu's delayed hiding run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(view(R.id.acchoose_menu_activity_main).isShown());

        view(R.id.normalcamera_imagebutton_shoot).performClick();
        focusAndShoot();
        waitFor(() -> view(R.id.normalcamera_progressbar_savepic).getVisibility() == View.GONE);
        view(R.id.normalcamera_imagebutton_album).performClick();
        // Back must be consumed by the open menu, closing it without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(view(R.id.acchoose_menu_activity_main).isShown());
        assertFalse(activity.isFinishing());

        view(R.id.normalcamera_imagebutton_album).performClick();
        // Once a photo exists, preview opens with a list of one photo at position 0.
        view(R.id.acchoose_menu_activity_preview_button).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, ((List<?>) preview.getSerializableExtra("PHOTO_LIST")).size());
        assertEquals(0, preview.getIntExtra("POSITION", -1));
    }

    @Test
    public void switchCameraListsTheCamerasAndOpensTheChosenOneAsTheDefault() {
        open(new Intent(), FULL);
        SolvalixCSApp app = (SolvalixCSApp) activity.getApplication();
        ACCameraAdapter before = app.getCurrentAdapter(activity);
        // With FISHEYE stored as default, the dialog lists three cameras and FISHEYE is at index
        // 2.
        ACCameraType.setDefaultCameraType(activity, ACCameraType.FISHEYE);
        view(R.id.normalcamera_imagebutton_album).performClick();
        view(R.id.acchoose_menu_activity_camera_choose_button).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, list.getListView().getAdapter().getCount());
        assertEquals(activity.getString(R.string.CAMERA_NAME_FISHEYE), list.getListView().getAdapter().getItem(2));
        // Choosing index 0 must store NORMAL, build a new normal adapter, start the normal camera
        // again and finish this instance.
        shadowOf(list).clickOnItem(0);

        assertEquals(ACCameraType.NORMAL, ACCameraType.getDefaultCameraType(activity));
        ACCameraAdapter after = app.getCurrentAdapter(activity);
        assertNotSame(before, after);
        assertTrue(after instanceof ACCameraAdapterNormal);
        assertEquals(ACCameraType.NORMAL, after.getCameraType());
        assertEquals(NormalCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraThatFailsToStartGivesTheFailureDialogWhoseButtonGoesHome() throws Exception {
        // startPreview will throw, so the activity must report that it failed to open.
        JpegCamera.failPreview = true;
        open(new Intent(), FULL);
        // Polled because the dialog may appear only after work off the main looper.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.camera_openfail), shadowOf(dialog).getTitle().toString());
        // The positive button must start the home screen and kill the process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rotatedIconsAreFreshBitmapsTurnedAQuarterClockwise() {
        open(new Intent());
        // A 2x1 picture with red on the left and blue on the right.
        Bitmap wide = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        wide.setPixel(0, 0, Color.RED);
        wide.setPixel(1, 0, Color.BLUE);
        Bitmap turned = ((BitmapDrawable) ReflectionHelpers.callInstanceMethod(activity, "rotateDrawable",
                ReflectionHelpers.ClassParameter.from(android.graphics.drawable.Drawable.class, new BitmapDrawable(wide)))).getBitmap();
        // A clockwise quarter turn gives 1x2 with red on top, and the source bitmap is left
        // unrecycled.
        assertEquals(1, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));
        assertFalse(wide.isRecycled());

        // The bitmap the resources hand out for this icon.
        Bitmap shared = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.zdsg_ic)).getBitmap();
        for (int id : new int[] {R.drawable.zdsg_ic, R.drawable.shot_button_selector}) {
            // Rotating by resource id must give a new bitmap each time, leaving the resources'
            // bitmap unrecycled.
            BitmapDrawable icon = ReflectionHelpers.callInstanceMethod(activity, "rotateDrawable",
                    ReflectionHelpers.ClassParameter.from(int.class, id));
            assertNotNull(icon.getBitmap());
            assertNotSame(shared, icon.getBitmap());
        }
        assertFalse(shared.isRecycled());
    }
}
