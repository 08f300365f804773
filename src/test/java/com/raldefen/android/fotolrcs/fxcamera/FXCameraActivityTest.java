/*
 * Drives FXCameraActivity under Robolectric through its own views, with a camera shadow whose
 * takePicture hands back a real JPEG of one flat colour built in setUp. setUp snapshots camera 0's
 * parameters, sets the effect, flash and zoom keys the activity reads, and stores FX as the
 * default camera type. tearDown puts the snapshot back. The helpers chain together: open builds
 * the activity and fires its surface callbacks, chooser and pick open the scene panel and tap its
 * lists, and press taps shoot and completes autofocus. saved then polls the FX album until the
 * photo is listed and the save spinner is gone. Image checks compare centre pixels channel by
 * channel within a tolerance.
 */
package com.raldefen.android.fotolrcs.fxcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raldefen.android.fotolrcs.normalcamera.NormalCameraActivity;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.fotolrcscommon.image.ImageLoader;
import com.raldefen.android.photoalbum.FAHomeActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.solvalix.effects.service.FTShareColorFXService;

import org.junit.After;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The shadow replaces Robolectric's Camera in every test of this class. Native graphics mode makes
 * Bitmap compress, decode and getPixel work on real pixels, which the colour assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FXCameraActivityTest.JpegCamera.class)
public class FXCameraActivityTest {

	/** Robolectric's camera, except that a picture is a real JPEG instead of an empty array. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Static because Robolectric creates shadow instances itself, so a class field is how
		 * setUp hands the bytes to the shadow; it is set before any activity is built.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpg) {
			// Only the JPEG callback runs, synchronously inside the activity's call; shutter and
			// raw callbacks are never invoked here.
			jpg.onPictureTaken(jpeg, null);
		}
	}

	/**
	 * Every test shot is this one flat colour. Stored images are compared with a tolerance of 8
	 * per channel because JPEG encoding shifts values slightly.
	 */
	static final int SHOT = Color.rgb(180, 120, 60);
	/**
	 * Tests assert on this object after acting on the activity, so it must be the same Parameters
	 * instance the activity changes.
	 */
	Camera.Parameters params;
	String before;

	@Before
	public void setUp() {
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(SHOT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
		JpegCamera.jpeg = out.toByteArray();
		// The parameters of camera 0 are one object that outlives a test: every key is set here.
		params = Camera.open(0).getParameters();
		// Taken before any key below is set, so tearDown returns camera 0 to exactly its prior
		// state.
		before = params.flatten();
		// Four effect values give the live grid its four entries, with "sepia" at index 2 and
		// "whiteboard" at index 3.
		params.set("effect-values", "none,mono,sepia,whiteboard");
		params.setColorEffect("none");
		params.set("flash-mode-values", "off,on");
		params.set("flash-mode", "off");
		params.set("zoom-supported", "true");
		// With max-zoom 30, the zoom test expects seek-bar progress 50 to become zoom "15".
		params.set("max-zoom", "30");
		params.set("zoom", "0");
		// Makes FX the stored default; the camera-switch test overrides this with NORMAL before it
		// starts.
		ACCameraType.setDefaultCameraType(RuntimeEnvironment.getApplication(), ACCameraType.FX);
	}

	@After
	public void tearDown() {
		// Undoes removals and settings made by a test so they don't reach the next one through the
		// shared camera.
		params.unflatten(before);
	}

	static void idle() {
		// Runs main-looper tasks that are already due, without advancing the looper clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the FX camera and gives it the surface that a device would create. */
	static FXCameraActivity open(Intent intent) {
		// setup() runs create, start and resume. No surface exists yet, so the camera preview
		// cannot start until surface() fires the callbacks.
		ActivityController<FXCameraActivity> c = Robolectric.buildActivity(FXCameraActivity.class, intent).setup();
		surface(c.get());
		return c.get();
	}

	static void surface(FXCameraActivity a) {
		// Assumes the preview SurfaceView is the first child of the root layout.
		SurfaceView sv = (SurfaceView) ((ViewGroup) a.findViewById(R.id.fxccamera_layout_rootview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(sv).getFakeSurfaceHolder();
		// Iterates over a copy so a callback that registers or unregisters during surfaceCreated
		// doesn't break the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(h.getCallbacks())) {
			cb.surfaceCreated(h);
		}
		// Sends the size change that follows creation on a device. idle then runs whatever the
		// callbacks posted.
		h.emitSurfaceChanged(PixelFormat.RGB_565, 320, 427);
		idle();
	}

	static Camera camera(FXCameraActivity a) {
		// Reads the private camera field so tests can query its shadow for previewing, orientation
		// and autofocus state.
		return ReflectionHelpers.getField(a, "mCamera");
	}

	static View chooser(FXCameraActivity a) {
		a.findViewById(R.id.fxccamera_imagebutton_scene).performClick();
		// Advances the looper clock 400 ms so delayed tasks posted by the click run before the
		// panel field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return ReflectionHelpers.getField(a, "chooseSceneView");
	}

	static void pick(View chooser, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) chooser.findViewById(listId);
		// No item view is passed; the position also serves as the row id.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The centre colour of a drawable's bitmap, or of a file. */
	static int centre(Object image) {
		// A String is decoded as a file path; anything else must be a BitmapDrawable, or the cast
		// throws. For example, a 64x48 shot is sampled at (32,24).
		Bitmap b = image instanceof String ? BitmapFactory.decodeFile((String) image) : ((BitmapDrawable) image).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static void assertColour(int expected, int actual, int tolerance) {
		// Alpha is ignored. For example, expected (180,120,60) and actual (176,123,58) pass at
		// tolerance 8, since no channel differs by more than 4.
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
	}

	/** Taps shoot, lets focus end, and waits until the shot is in the FX album. */
	static AlbumPhotoBean shoot(FXCameraActivity a) throws Exception {
		press(a);
		return saved(a);
	}

	/** Taps shoot and lets focus end, which takes the picture and starts saving it. */
	static void press(FXCameraActivity a) {
		a.findViewById(R.id.fxccamera_button_shootbtn).performClick();
		Camera cam = camera(a);
		shadowOf(cam).invokeAutoFocusCallback(false, cam);
	}

	/** Waits until the shot being saved is in the FX album. */
	static AlbumPhotoBean saved(FXCameraActivity a) throws Exception {
		AlbumLogicService albums = new AlbumLogicService(a);
		// Up to 400 rounds 25 ms apart, roughly ten seconds. The real sleeps give other threads
		// time to save, and idle runs what they post back to the main thread.
		for (int i = 0; i < 400; i++) {
			List<AlbumPhotoBean> photos = albums.getEventByName(ACCameraType.FX.getCameraTypeAlbumCode(), true, false).getPhotos();
			idle();
			// Both conditions are required: a listed photo alone could mean the save is still in
			// progress while the spinner shows.
			if (!photos.isEmpty() && a.findViewById(R.id.fxccamera_progressbar_savepic).getVisibility() == View.GONE) {
				// A second photo here would mean a single shot was stored twice.
				assertEquals(1, photos.size());
				return photos.get(0);
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the shot never reached the FX album");
	}

	@Test
	public void cameraSwitchOpensFxCameraWithPreviewAndControls() {
		// Starts from the normal camera, so FX can only be reached through the camera-choice
		// dialog.
		ACCameraType.setDefaultCameraType(RuntimeEnvironment.getApplication(), ACCameraType.NORMAL);
		NormalCameraActivity normal = Robolectric.buildActivity(NormalCameraActivity.class).setup().get();
		normal.findViewById(R.id.normalcamera_imagebutton_album).performClick();
		normal.findViewById(R.id.acchoose_menu_activity_camera_choose_button).performClick();
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter names = list.getListView().getAdapter();
		int fx = 0;
		// Finds the FX entry by its label rather than by position, so the order of the list
		// doesn't matter.
		while (!names.getItem(fx).equals(a_string(R.string.CAMERA_NAME_FX))) {
			fx++;
		}
		shadowOf(list).clickOnItem(fx);
		Intent started = shadowOf(normal).getNextStartedActivity();
		assertEquals(FXCameraActivity.class.getName(), started.getComponent().getClassName());

		FXCameraActivity a = open(started);
		Camera cam = camera(a);
		assertTrue(shadowOf(cam).isPreviewing());
		// Preview orientation is expected to be turned 90 degrees.
		assertEquals(90, shadowOf(cam).getDisplayOrientation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fxccamera_layout_uptoolbar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fxccamera_layout_camerapreview).getVisibility());
		assertTrue(a.findViewById(R.id.fxc_customseekbar_zoom).isEnabled());
		// The flash key was "off" in setUp, and opening the FX camera must leave it that way.
		assertEquals("off", params.getFlashMode());
		assertEquals(View.GONE, a.findViewById(R.id.fxccamera_imagebutton_frontswitch).getVisibility());
	}

	static String a_string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void liveEffectIsListedSetShownHighlightedAndRemembered() {
		FXCameraActivity a = open(null);
		View chooser = chooser(a);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.acchoose_list_effect);
		// One cell for each entry of effect-values.
		assertEquals(4, grid.getAdapter().getCount());
		View sepia = grid.getAdapter().getView(2, null, grid);
		assertEquals("sepia", ((TextView) sepia.findViewById(R.id.ItemText)).getText().toString());
		// Tolerance 0: the sepia cell's swatch must be exactly this colour at its centre.
		assertColour(Color.rgb(112, 66, 20), centre(sepia.findViewById(R.id.ItemImage).getBackground()), 0);
		View other = grid.getAdapter().getView(3, null, grid);
		// The cell at index 3 must show the same picture as effect_other.png.
		assertColour(centre(ImageLoader.getFxUIImage("effect_other.png")), centre(other.findViewById(R.id.ItemImage).getBackground()), 0);

		pick(chooser, R.id.acchoose_list_effect, 2);
		assertEquals("sepia", params.getColorEffect());
		TextView label = (TextView) a.findViewById(R.id.fxccamera_textview_scenename);
		assertEquals("Lens:sepia applied", label.getText().toString());
		int selected = a.getResources().getColor(R.color.effect_cell_selected);
		assertEquals(selected, ((ColorDrawable) grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.effect_listcell_background).getBackground()).getColor());
		// Picking an effect also hides the chooser.
		assertEquals(View.GONE, chooser.getVisibility());

		// Resetting the shared parameters first proves that the second activity reapplies the
		// remembered sepia itself rather than finding it still set.
		params.setColorEffect("none");
		FXCameraActivity again = open(null);
		assertEquals("sepia", params.getColorEffect());
		assertEquals("Lens:sepia applied",
				((TextView) again.findViewById(R.id.fxccamera_textview_scenename)).getText().toString());
	}

	@Test
	public void filterShotIsFilteredIntoTheFxAlbum() throws Exception {
		FXCameraActivity a = open(null);
		View chooser = chooser(a);
		// The second switch button flips the chooser to its filter page, checked as displayed
		// child 1. The sleep lets real time pass before the looper runs.
		chooser.findViewById(R.id.acchoose_effect_activity_switch_button2).performClick();
		Thread.sleep(100);
		idle();
		assertEquals(1, ((ViewFlipper) chooser.findViewById(R.id.csfactory_viewflipper_switcheffecttype)).getDisplayedChild());
		// Index 2 on the filter page is the one labelled LOMO.
		pick(chooser, R.id.acchoose_list_effect_nonrealtime, 2);
		assertEquals("Lens:LOMO applied",
				((TextView) a.findViewById(R.id.fxccamera_textview_scenename)).getText().toString());

		AlbumPhotoBean photo = shoot(a);
		// Builds the expected picture by running the effect service directly on the same JPEG the
		// camera returns.
		Bitmap lomo = new FTShareColorFXService(a).getEffectedImageByImage(7,
				BitmapFactory.decodeByteArray(JpegCamera.jpeg, 0, JpegCamera.jpeg.length));
		int stored = centre(photo.getModifyImagePath());
		assertColour(lomo.getPixel(32, 24), stored, 8);
		// Also proves the file isn't the raw shot: the red plus blue distance from SHOT must reach
		// at least 24.
		assertFalse(Math.abs(Color.red(stored) - Color.red(SHOT)) + Math.abs(Color.blue(stored) - Color.blue(SHOT)) < 24);
	}

	@Test
	public void liveEffectShotLandsInTheFxAlbum() throws Exception {
		FXCameraActivity a = open(null);
		AlbumPhotoBean photo = shoot(a);
		// With no filter chosen and the live effect "none", the stored centre stays within 8 of
		// SHOT.
		assertColour(SHOT, centre(photo.getModifyImagePath()), 8);
		// The preview must be running again after the shot.
		assertTrue(shadowOf(camera(a)).isPreviewing());
	}

	/** A drag of the tab's slider from the off end to the on end, as a finger does it. */
	static void drag(View tab) {
		long t = SystemClock.uptimeMillis();
		// Every event shares one timestamp. Down at x 5, near the off end, then moves to x 60.
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 10, 0));
		// Lets work posted by the first move run before the second move and the release.
		idle();
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 10, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 10, 0));
	}

	/**
	 * Centre colour the indicator is expected to show while flash is on.
	 */
	static final int FLASH_ON = Color.rgb(250, 220, 40);

	@Test
	public void flashFollowsTheDragTabAndZoomTheBar() {
		FXCameraActivity a = open(null);
		drag(a.findViewById(R.id.fxccamera_slide_flash));
		assertEquals("on", params.getFlashMode());
		assertColour(FLASH_ON, centre(a.findViewById(R.id.fxccamera_imageview_indicator).getBackground()), 0);
		// Tapping this view must switch the flash back to off.
		a.findViewById(R.id.game).performClick();
		assertEquals("off", params.getFlashMode());

		((SeekBar) a.findViewById(R.id.fxc_customseekbar_zoom)).setProgress(50);
		// Progress 50 against max-zoom 30 gives "15".
		assertEquals("15", params.get("zoom"));
	}

	@Test
	public void withoutFlashOrZoomTheTabIsLockedAndTheBarOff() {
		// Without these keys the camera reports neither flash nor zoom.
		params.remove("flash-mode");
		params.remove("zoom-supported");
		FXCameraActivity a = open(null);
		drag(a.findViewById(R.id.fxccamera_slide_flash));
		// The drag must not turn the indicator to the flash-on colour.
		assertFalse(FLASH_ON == centre(a.findViewById(R.id.fxccamera_imageview_indicator).getBackground()));
		assertFalse(a.findViewById(R.id.fxc_customseekbar_zoom).isEnabled());
	}

	@Test
	public void albumButtonMenuOpensTheAlbum() {
		FXCameraActivity a = open(null);
		a.findViewById(R.id.fxccamera_imagebutton_album).performClick();
		a.findViewById(R.id.acchoose_menu_activity_album_button).performClick();
		assertEquals(FAHomeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterComingBackTheChooserIsOneAndAgreesWithTheFilterPage() throws Exception {
		// The controller is kept so the test can run the activity through a lifecycle cycle.
		ActivityController<FXCameraActivity> c = Robolectric.buildActivity(FXCameraActivity.class).setup();
		FXCameraActivity a = c.get();
		surface(a);
		View chooser = chooser(a);
		chooser.findViewById(R.id.acchoose_effect_activity_switch_button2).performClick();
		Thread.sleep(100);
		idle();
		pick(chooser, R.id.acchoose_list_effect_nonrealtime, 3);

		// A full trip to the background and back. surface() is fired again because the surface
		// callbacks are not re-sent here.
		c.pause().stop().restart().start().resume();
		surface(a);
		View fresh = chooser(a);
		ViewGroup window = (ViewGroup) a.getWindow().getDecorView();
		int choosers = 0;
		// Counts decor children holding a chooser root, so a second chooser added on return would
		// make the count 2.
		for (int i = 0; i < window.getChildCount(); i++) {
			choosers += window.getChildAt(i).findViewById(R.id.acchoose_effect_activity_main) != null ? 1 : 0;
		}
		assertEquals(1, choosers);
		// The chooser must still show the filter page, with cell 3 highlighted as picked before
		// leaving.
		assertEquals(1, ((ViewFlipper) fresh.findViewById(R.id.csfactory_viewflipper_switcheffecttype)).getDisplayedChild());
		AdapterView<?> grid = (AdapterView<?>) fresh.findViewById(R.id.acchoose_list_effect_nonrealtime);
		int selected = a.getResources().getColor(R.color.effect_cell_selected);
		assertEquals(selected, ((ColorDrawable) grid.getAdapter().getView(3, null, grid)
				.findViewById(R.id.effect_listcell_background).getBackground()).getColor());
	}

	@Test
	public void aCameraWithoutColourEffectsStillOpensThePreview() throws Exception {
		// Without effect-values the camera reports no colour effects, yet the preview and both
		// chooser pages must still work.
		params.remove("effect-values");
		FXCameraActivity a = open(null);
		assertTrue(shadowOf(camera(a)).isPreviewing());
		View chooser = chooser(a);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		chooser.findViewById(R.id.acchoose_effect_activity_switch_button2).performClick();
		Thread.sleep(100);
		idle();
		chooser.findViewById(R.id.acchoose_effect_activity_switch_button1).performClick();
		Thread.sleep(100);
		idle();
		assertEquals(0, ((ViewFlipper) chooser.findViewById(R.id.csfactory_viewflipper_switcheffecttype)).getDisplayedChild());
	}

	@Test
	public void leavingWhileAShotIsSavedStillStoresIt() throws Exception {
		ActivityController<FXCameraActivity> c = Robolectric.buildActivity(FXCameraActivity.class).setup();
		FXCameraActivity a = c.get();
		surface(a);
		press(a);
		// Pausing right after the press; saved then polls with the paused activity, so the save
		// must finish anyway.
		c.pause();
		assertColour(SHOT, centre(saved(a).getModifyImagePath()), 8);
	}

	@Test
	public void flashStaysOnAfterComingBack() {
		ActivityController<FXCameraActivity> c = Robolectric.buildActivity(FXCameraActivity.class).setup();
		FXCameraActivity a = c.get();
		surface(a);
		drag(a.findViewById(R.id.fxccamera_slide_flash));
		// The flash set by the drag must survive stop and restart, both in the parameters and on
		// the indicator.
		c.pause().stop().restart().start().resume();
		surface(a);
		assertEquals("on", params.getFlashMode());
		assertColour(FLASH_ON, centre(a.findViewById(R.id.fxccamera_imageview_indicator).getBackground()), 0);
	}
}
