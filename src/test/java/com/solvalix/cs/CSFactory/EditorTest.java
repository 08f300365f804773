/*
 * Robolectric UI tests for the photo editor's home screen, its tools, the export screen and the
 * hand-off to a companion editor. setUp sends the undo service's files into a temporary folder,
 * marks external storage as mounted and imports a 200x150 picture into an album: red on the left
 * half and blue on the right. open() then starts the home screen with the extras the album sends.
 * Tools are started by clicking a home button and building the activity from the intent that the
 * click fired. save() waits for the tool to finish and pauses and resumes home so that later
 * checks see the saved version. Results are read from the saved modify image, from home's image
 * view, or from private view fields through reflection, and the red and blue halves show where a
 * turn, flip or crop put the picture.
 */
package com.solvalix.cs.CSFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.common.support.SolvalixSupport;
import com.raldefen.android.fotolrcscommon.view.TopBarButtonView;
import com.raldefen.android.photoalbum.activity.album.PubExportActivity;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;
import com.solvalix.cs.CSFactory.base.CropActivity;
import com.solvalix.cs.CSFactory.base.ResizeActivity;
import com.solvalix.cs.CSFactory.service.FacUndoService;
import com.solvalix.cs.CSFactory.view.FacCompareView;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.lib.sharekit.activity.SKMainActivity;
import com.solvalix.view.custom.ImagesTextButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AlbumPhotoBean photo;
	/**
	 * The controller is kept so that save() can pause and resume home, and a test can recreate it.
	 */
	private ActivityController<CSFactoryHomeActivity> homeCtl;
	private CSFactoryHomeActivity home;

	/** Imports a 200x150 picture, red on the left half and blue on the right, into an album. */
	@Before
	public void setUp() throws Exception {
		// The undo folder is a static field, so it is pointed at this test's own folder each time
		// to keep undo files from reaching other tests.
		FacUndoService.SDCARD_UNDO_FOLDER_NAME = tmp.newFolder("undo").getPath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Blue fills the whole picture, then the clip limits the red fill to x 0 to 100, so the
		// left half is red and the right half blue.
		c.drawColor(Color.BLUE);
		c.clipRect(0, 0, 100, 150);
		c.drawColor(Color.RED);
		File src = tmp.newFile("shot.jpg");
		try (FileOutputStream out = new FileOutputStream(src)) {
			// Quality 100 keeps the colours close enough to pure red and blue for the red and blue
			// thresholds below.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		AlbumLogicService service = new AlbumLogicService(RuntimeEnvironment.getApplication());
		AlbumEventBean album = new AlbumEventBean();
		album.seteName("editor_test");
		service.createEvent(album);
		// orientation(false) picks a turn that is a multiple of 180 degrees, so the picture keeps
		// its 200 width.
		photo = service.importPhotoIntoEvent(src, false, album, orientation(false));
	}

	private static PhotoOrientation orientation(boolean sideways) {
		// The first value, in declaration order, whose degree modulo 180 matches the wanted
		// sideways flag is returned; 90 and 270 count as sideways.
		for (PhotoOrientation o : PhotoOrientation.values()) {
			if ((o.toDegree() % 180 != 0) == sideways) {
				return o;
			}
		}
		// Reached only if no value matches the flag.
		throw new AssertionError();
	}

	/** Opens the photo the way the album does. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSFactoryHomeActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// The modify image goes in as a file URI, and the other derived paths and the stored
		// orientation name go in as string extras.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo.getModifyImagePath())));
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PNG_IMAGE", photo.getModifyPNGImagePath());
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE", photo.getPreviewImagePath());
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE", photo.getIconImagePath());
		intent.putExtra(CSFactoryHomeActivity.CSFactoryHomeActivity_PhotoOrientation, photo.getpExtraAttribute1());
		// setup drives the activity through create, start and resume and makes it visible, so its
		// views can be clicked at once.
		homeCtl = Robolectric.buildActivity(CSFactoryHomeActivity.class, intent).setup();
		home = homeCtl.get();
	}

	private static void idle(long ms) {
		// idleFor moves the main looper's clock forward and runs anything posted with a delay up
		// to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the screen that the tapped home button asks for, from the intent it fires. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Activity from, int buttonId) throws Exception {
		from.findViewById(buttonId).performClick();
		// The click only records the intent in Robolectric, so the tool has to be built from that
		// intent here.
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component name; the unchecked cast trusts the caller's
		// expected type.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// 600 ms of idling lets delayed work posted during the tool's start run before the test
		// acts.
		idle(600);
		return a;
	}

	/** Taps a tool's Save, waits for its background save, and comes back to the home screen. */
	/** Turns the picture a quarter to the right in the rotate tool and saves it back to home. */
	private void turnRightAndSave() throws Exception {
		FactoryBaseActivity rotate = start(home, R.id.csfactory_button_rotate);
		// The idle after the tap lets the delayed work it posts run before the save.
		rotate.findViewById(0x00040002).performClick();
		idle(400);
		save(rotate);
	}

	private void save(FactoryBaseActivity tool) throws Exception {
		// Save has to be enabled already, so the edit before it must have counted as a change.
		assertTrue(tool.saveButton.isEnabled());
		tool.saveButton.performClick();
		// Up to 500 rounds of 10 ms sleep plus a looper idle, about 5 seconds, give the background
		// save time to finish the tool.
		for (int i = 0; i < 500 && !tool.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(tool.isFinishing());
		// Pausing and resuming home lets it pick up the saved version that shown() and the undo
		// buttons are checked against.
		homeCtl.pause().resume();
	}

	private static View bottomButton(FactoryBaseActivity tool, int i) {
		// The bottom bar is read as nested groups: the layout's first child, then its i-th child,
		// then that child's first child.
		return ((ViewGroup) ((ViewGroup) tool.getBottomButtonLayout().getChildAt(0)).getChildAt(i)).getChildAt(0);
	}

	/** Taps a tool's Refresh and confirms the reset. */
	private static void reset(FactoryBaseActivity tool) {
		tool.refreshButton.performClick();
		// The negative button of the latest alert is the one that confirms the reset here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
	}

	private Bitmap saved() throws Exception {
		try (InputStream in = new BufferedInputStream(new FileInputStream(photo.getModifyImagePath()))) {
			// Decoding returns null when the file is not an image, and later calls on it would
			// then throw.
			return BitmapFactory.decodeStream(in);
		}
	}

	private Bitmap shown() {
		// Assumes the entry view holds a BitmapDrawable; any other drawable type throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.entryPhotoView)).getDrawable()).getBitmap();
	}

	private static boolean red(int c) {
		// Loose thresholds, with green ignored, so that JPEG noise and scaling at the colour
		// border still count as red or blue.
		return Color.red(c) > 180 && Color.blue(c) < 90;
	}

	private static boolean blue(int c) {
		return Color.blue(c) > 180 && Color.red(c) < 90;
	}

	@Test
	public void openShowsThePhotoTurnedByItsOrientationAsStepZero() throws Exception {
		open();
		assertEquals(200, shown().getWidth());
		// x 20 lies in the red half and x 180 in the blue half, so the picture is shown unturned.
		assertTrue(red(shown().getPixel(20, 75)) && blue(shown().getPixel(180, 75)));
		// Opening records the first version as undo step zero, with nothing to undo yet.
		assertTrue(new File(FacUndoService.getInstance().getFirstImagePath()).exists());
		assertFalse(FacUndoService.getInstance().canUndo());
		assertFalse(home.findViewById(R.id.entryUndoButton).isEnabled());

		// The modify image is imported again, with a sideways orientation, into a new album bean
		// that is never created through the service.
		photo = new AlbumLogicService(home).importPhotoIntoEvent(new File(photo.getModifyImagePath()), false,
				new AlbumEventBean(), orientation(true));
		open();
		assertEquals(150, shown().getWidth());
		// A sideways turn swaps the sides, giving 150 wide by 200 high.
		assertEquals(200, shown().getHeight());
	}

	@Test
	public void toolBarsSwitchWithOneButtonShownSelected() {
		open();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.csfactory_viewflipper_switchtoll);
		View basic = home.findViewById(R.id.baseEditButton), advanced = home.findViewById(R.id.advanceEditButton);
		// The basic bar starts selected, shown with its selected drawable.
		assertEquals(R.drawable.fa_jcic1, shadowOf(basic.getBackground()).getCreatedFromResId());
		advanced.performClick();
		idle(400);
		// Clicking advanced flips to the second bar and gives each button the other one's
		// drawable.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.fa_gjic1, shadowOf(advanced.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.fa_basic_button_selector, shadowOf(basic.getBackground()).getCreatedFromResId());
		advanced.performClick();
		idle(400);
		// A second click on the already selected button leaves the flipper where it is.
		assertEquals(1, flipper.getDisplayedChild());
		basic.performClick();
		idle(400);
		// Basic flips back to the first bar and both drawables return.
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.fa_jcic1, shadowOf(basic.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.fa_advanced_button_selector, shadowOf(advanced.getBackground()).getCreatedFromResId());
	}

	@Test
	public void cropCutsToTheChosenProportionAndSaves() throws Exception {
		open();
		CropActivity crop = start(home, R.id.csfactory_button_cut);
		// Save starts disabled; the tap on the view with id 131074 enables it and the tap on
		// 131075 disables it again.
		assertFalse(crop.saveButton.isEnabled());
		crop.findViewById(131074).performClick();
		assertTrue(crop.saveButton.isEnabled());
		crop.findViewById(131075).performClick();
		assertFalse(crop.saveButton.isEnabled());
		// This tap opens the proportion dialog that is looked up next.
		crop.findViewById(131073).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ImagesTextButton oneToOne = (ImagesTextButton) dialog.findViewById(131076);
		assertEquals("1:1", oneToOne.getCoverText());
		// The 1:1 choice draws a cover text of positive size.
		assertTrue(oneToOne.getCoverTextSize() > 0);
		dialog.findViewById(R.id.fac_crop_proportion_radio_circle).performClick();
		// Choosing the circle first and then 1:1 closes the dialog.
		oneToOne.performClick();
		assertFalse(dialog.isShowing());
		crop.findViewById(131074).performClick();
		save(crop);
		Bitmap out = saved();
		// The saved picture is square.
		assertEquals(out.getWidth(), out.getHeight());
		int corner = out.getPixel(1, 1);
		// The corner is nearly black, with all three channels summing below 40, since the circle
		// choice leaves the corners outside the shape.
		assertTrue(Color.red(corner) + Color.green(corner) + Color.blue(corner) < 40);
		// A quarter of the width in from the left lands in the red half.
		assertTrue(red(out.getPixel(out.getWidth() / 4, out.getHeight() / 2)));
		assertTrue(FacUndoService.getInstance().canUndo());
	}

	private static void drag(View v, PointF from, float dx, float dy) {
		// Down, two moves to half and full distance, then up, 50 ms apart, all through
		// dispatchTouchEvent as a real finger would.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, from.x + dx / 2, from.y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, from.x + dx, from.y + dy, 0));
	}

	@Test
	public void cropFrameMovesAndResizesUnderTheFinger() throws Exception {
		open();
		CropActivity crop = start(home, R.id.csfactory_button_cut);
		// The frame's points are private, so they are read through reflection.
		View view = ReflectionHelpers.getField(crop, "tapView");
		Object mask = ReflectionHelpers.getField(view, "frameMask");
		// The centre is copied so the check after the drag compares against the value before it,
		// even if the frame updates the same PointF in place.
		PointF centre = new PointF(((PointF) ReflectionHelpers.getField(mask, "centerPoint")).x,
				((PointF) ReflectionHelpers.getField(mask, "centerPoint")).y);
		PointF[] corners = ReflectionHelpers.getField(mask, "cornerPoint");
		float width = corners[1].x - corners[0].x;
		drag(view, centre, -30, 0);
		// Dragging from the centre moves the whole frame 30 px left, within 1 px.
		assertEquals(centre.x - 30, ((PointF) ReflectionHelpers.getField(mask, "centerPoint")).x, 1);

		PointF[] right = ReflectionHelpers.getField(mask, "RightClipFramePoints");
		// The midpoint between points 0 and 2 of the right band is a spot that grabs the right
		// edge, not the centre.
		PointF band = new PointF((right[0].x + right[2].x) / 2, (right[0].y + right[2].y) / 2);
		drag(view, band, -20, 0);
		corners = ReflectionHelpers.getField(mask, "cornerPoint");
		// Pulling the right edge 20 px left narrows the frame by more than 10 px.
		assertTrue(corners[1].x - corners[0].x < width - 10);

		crop.findViewById(131074).performClick();
		save(crop);
		Bitmap out = saved();
		// The frame moved left and shrank, so the cut stays narrower than the 200 px picture and
		// its centre is in the red half.
		assertTrue(out.getWidth() < 200);
		assertTrue(red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));
	}

	@Test
	public void turnedCropFramePastTheEdgeCutsTheFramedAreaAsRectangleAndEllipse() throws Exception {
		open();
		// Pass 0 crops with the rectangle, pass 1 with the circle chosen in the proportion dialog.
		for (int circle = 0; circle < 2; circle++) {
			CropActivity crop = start(home, R.id.csfactory_button_cut);
			if (circle == 1) {
				crop.findViewById(131073).performClick();
				ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fac_crop_proportion_radio_circle).performClick();
			}
			Object mask = ReflectionHelpers.getField(ReflectionHelpers.getField(crop, "tapView"), "frameMask");
			RectF bg = ReflectionHelpers.getField(mask, "backGroundRect");
			// k converts picture pixels to view pixels, using the background rectangle's width
			// over the picture's 200 px width.
			float k = bg.width() / 200f;
			// A 100x40 frame turned a quarter turn, centred 10 px inside the blue right edge: 10 px of
			// its height lies past the edge and is trimmed.
			ReflectionHelpers.setField(mask, "clipFrameAngle", (float) (Math.PI / 2));
			// In picture pixels the frame is centred at (190, 75) and sized 100x40; turned a
			// quarter, its 40 px side lies across x 170 to 210, and the picture ends at 200.
			ReflectionHelpers.callInstanceMethod(mask, "initClipPoints",
					ReflectionHelpers.ClassParameter.from(PointF.class, new PointF(bg.left + 190 * k, bg.top + 75 * k)),
					ReflectionHelpers.ClassParameter.from(float[].class, new float[] { 100 * k, 40 * k }));
			crop.findViewById(131074).performClick();
			// The view's cut is read directly, without going through Save.
			Bitmap out = crop.getTapView().saveCurrentImage();
			// 40 px less the 10 px past the edge leaves 30, within 1.
			assertEquals(30, out.getHeight(), 1);
			// The first and last rows are skipped; every row between them at mid width must be
			// blue, since x 170 to 200 lies in the blue half.
			for (int y = 1; y < out.getHeight() - 1; y++) {
				assertTrue((circle == 1 ? "ellipse" : "rectangle") + " row " + y, blue(out.getPixel(out.getWidth() / 2, y)));
			}
			// The tool is closed before the next pass starts a new one.
			crop.finish();
		}
	}

	@Test
	public void resizeSlidersStayAboveZeroAndPresetsKeepTheRatio() throws Exception {
		open();
		ResizeActivity resize = start(home, R.id.csfactory_button_resize);
		// Bottom button 0 shows the width and height sliders.
		bottomButton(resize, 0).performClick();
		idle(400);
		SeekBar width = (SeekBar) resize.findViewById(R.id.seekbarWidth);
		// The listener is called with progress 0 as if from the user, and the slider is then
		// expected to read 1, never 0.
		shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 0, true);
		assertEquals(1, width.getProgress());
		// Progress 1 gives a width of 2 px.
		assertEquals(2f, resize.getCurWidth(), 0.01f);
		save(resize);
		assertEquals(2, saved().getWidth());
		// The saved picture is 2x1.
		assertEquals(1, saved().getHeight());

		resize = start(home, R.id.csfactory_button_resize);
		// Bottom button 1 shows the preset buttons.
		bottomButton(resize, 1).performClick();
		idle(400);
		resize.findViewById(R.id.smallButton).performClick();
		save(resize);
		assertEquals(100, saved().getWidth());
		// The picture is now 2x1, so the small preset gives 100x50, keeping 2:1.
		assertEquals(50, saved().getHeight());
	}

	@Test
	public void resizeResetAfterAPresetGoesBackToTheOriginalSize() throws Exception {
		open();
		ResizeActivity resize = start(home, R.id.csfactory_button_resize);
		bottomButton(resize, 1).performClick();
		idle(400);
		resize.findViewById(R.id.smallButton).performClick();
		reset(resize);
		// Reset after a preset returns the width to the original 200.
		assertEquals(200f, resize.getCurWidth(), 0.01f);
		bottomButton(resize, 0).performClick();
		idle(400);
		// The slider comes back at progress 100, which matches the 200 px width, as progress 1
		// matched 2 px above.
		assertEquals(100, ((SeekBar) resize.findViewById(R.id.seekbarWidth)).getProgress());
	}

	/** The colours that the tool's picture view draws a quarter of the picture's height above and below its centre. */
	private static int[] drawnAboveAndBelow(FactoryBaseActivity tool) {
		TapDetectingView v = tool.getTapView();
		// The view is drawn into a bitmap of its own size, so pixels can be read at view
		// coordinates.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		RectF r = v.getCurrentRect();
		// Sampling at a quarter of the shown rectangle's height above and below its centre keeps
		// both points inside the picture.
		return new int[] { b.getPixel((int) r.centerX(), (int) (r.centerY() - r.height() / 4)),
				b.getPixel((int) r.centerX(), (int) (r.centerY() + r.height() / 4)) };
	}

	@Test
	public void rotateAndFlipSaveTheTurnedPicture() throws Exception {
		open();
		FactoryBaseActivity rotate = start(home, R.id.csfactory_button_rotate);
		rotate.findViewById(0x00040002).performClick();
		idle(400);
		int[] drawn = drawnAboveAndBelow(rotate);
		// After the tap the left, red half is drawn on top and the blue half below, which is a
		// clockwise quarter turn.
		assertTrue(red(drawn[0]) && blue(drawn[1]));
		save(rotate);
		Bitmap out = saved();
		// The turned picture is saved as 150 wide, red at the top row sampled and blue at the
		// bottom.
		assertEquals(150, out.getWidth());
		assertTrue(red(out.getPixel(75, 20)) && blue(out.getPixel(75, 180)));

		rotate = start(home, R.id.csfactory_button_rotate);
		rotate.findViewById(0x00040003).performClick();
		idle(400);
		drawn = drawnAboveAndBelow(rotate);
		// This second tap, on the already turned picture, swaps top and bottom.
		assertTrue(red(drawn[1]) && blue(drawn[0]));
		save(rotate);
		out = saved();
		assertTrue(red(out.getPixel(75, 180)) && blue(out.getPixel(75, 20)));
	}

	@Test
	public void rotateResetStartsTurnsAndFlipsAfresh() throws Exception {
		open();
		FactoryBaseActivity rotate = start(home, R.id.csfactory_button_rotate);
		// The view's scale is recorded before any turn so it can be compared after the reset.
		float shrink = ReflectionHelpers.getField(rotate.getTapView(), "scaleTimes");
		rotate.findViewById(0x00040002).performClick();
		idle(400);
		reset(rotate);
		// Reset puts the scale back to its value from before the turn.
		assertEquals(shrink, (float) ReflectionHelpers.getField(rotate.getTapView(), "scaleTimes"), 0);
		rotate.findViewById(0x00040002).performClick();
		idle(400);
		save(rotate);
		Bitmap out = saved();
		assertEquals(150, out.getWidth());
		// One tap after the reset gives a single quarter turn, not two.
		assertTrue(red(out.getPixel(75, 20)) && blue(out.getPixel(75, 180)));

		rotate = start(home, R.id.csfactory_button_rotate);
		rotate.findViewById(0x00040003).performClick();
		idle(400);
		reset(rotate);
		rotate.findViewById(0x00040004).performClick();
		idle(400);
		save(rotate);
		out = saved();
		// After a tap, a reset and then the tap on 0x00040004, red is on top, the same result as
		// the single turn above.
		assertTrue(red(out.getPixel(75, 20)) && blue(out.getPixel(75, 180)));
	}

	@Test
	public void brightnessAndColourBalanceSaveTheAdjustedPicture() throws Exception {
		open();
		FactoryBaseActivity bright = start(home, R.id.csfactory_button_brightness);
		bottomButton(bright, 0).performClick();
		idle(400);
		// The slider is taken as the sixth child of the first panel in subviewLayout2.
		ViewGroup panel = (ViewGroup) ((ViewGroup) bright.findViewById(R.id.subviewLayout2)).getChildAt(0);
		((SeekBar) panel.getChildAt(5)).setProgress(150);
		// Bottom button 1 shows the panel holding the slider with id 0x10001.
		bottomButton(bright, 1).performClick();
		idle(400);
		((SeekBar) bright.findViewById(0x10001)).setProgress(200);
		save(bright);
		Bitmap out = saved();
		int left = out.getPixel(20, 75), right = out.getPixel(180, 75);
		assertTrue(Color.blue(left) > 40 && Color.green(left) < 20);
		// The left, red half gains blue and stays low in green; the right, blue half gains red and
		// stays high in blue.
		assertTrue(Color.red(right) > 150 && Color.blue(right) > 230);
	}

	@Test
	public void pinchGoesOnAfterAFastFingerJump() throws Exception {
		open();
		FactoryBaseActivity bright = start(home, R.id.csfactory_button_brightness);
		TapDetectingView v = bright.getTapView();
		// No down event is sent; the first two-finger move, 40 px apart, sets the starting spread.
		v.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 140, 180));
		// The fingers jump to 160 px apart in one move.
		v.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 260));
		float width = v.getCurrentRect().width();
		v.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 95, 270));
		// A further move to 175 apart must still enlarge the picture, so the pinch keeps going
		// after the jump.
		assertTrue(v.getCurrentRect().width() > width);
	}

	/** A two-finger event with both fingers at height 150. */
	private static MotionEvent twoFingers(int action, float x1, float x2) {
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The two pointers need distinct ids, 0 and 1.
		p[1].id = 1;
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		c[0].x = x1;
		c[0].y = 150;
		c[1].x = x2;
		c[1].y = 150;
		long t = SystemClock.uptimeMillis();
		// Two pointers with meta state and button state 0, x and y precision 1, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private FacCompareView compareView(int rootId) {
		ViewGroup root = (ViewGroup) home.findViewById(rootId);
		// The compare view, when present, is the root's last child; any other last child gives
		// null.
		return root.getChildAt(root.getChildCount() - 1) instanceof FacCompareView
				? (FacCompareView) root.getChildAt(root.getChildCount() - 1) : null;
	}

	private static Bitmap image(View compare, int id) {
		return ((BitmapDrawable) ((ImageView) compare.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void compareShowsOriginalAndCurrentOnHomeAndInATool() throws Exception {
		open();
		FactoryBaseActivity rotate = start(home, R.id.csfactory_button_rotate);
		rotate.findViewById(0x00040001).performClick();
		idle(400);
		rotate.compareButton.performClick();
		ViewGroup root = (ViewGroup) rotate.findViewById(R.id.winRootLayout);
		View toolCompare = root.getChildAt(root.getChildCount() - 1);
		// In the tool's compare view the current image is the 150 px turned picture and the
		// original stays 200 px.
		assertEquals(150, image(toolCompare, R.id.fac_compare_cur_image).getWidth());
		assertEquals(200, image(toolCompare, R.id.fac_compare_origin_image).getWidth());
		save(rotate);

		home.findViewById(R.id.entryCompareButton).performClick();
		FacCompareView compare = compareView(R.id.entryRootLayout);
		// The home options are hidden while the compare view is up.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.entryRootOptionsLayout).getVisibility());
		assertEquals(150, image(compare, R.id.fac_compare_cur_image).getWidth());
		assertEquals(200, image(compare, R.id.fac_compare_origin_image).getWidth());
		View origin = compare.findViewById(R.id.fac_compare_origin_image);
		// The original starts invisible; clicking the first child of the origin group and idling
		// 600 ms shows it.
		assertEquals(View.INVISIBLE, origin.getVisibility());
		((ViewGroup) compare.findViewById(R.id.btn_fac_compare_origin_super)).getChildAt(0).performClick();
		idle(600);
		assertEquals(View.VISIBLE, origin.getVisibility());
		compare.findViewById(R.id.btn_fac_compare_ok).performClick();
		// OK removes the compare view and brings the options back.
		assertNull(compareView(R.id.entryRootLayout));
		assertEquals(View.VISIBLE, home.findViewById(R.id.entryRootOptionsLayout).getVisibility());
	}

	@Test
	public void undoAndRedoStepThroughTheSavedVersions() throws Exception {
		open();
		turnRightAndSave();
		View undo = home.findViewById(R.id.entryUndoButton), redo = home.findViewById(R.id.entryRedoButton);
		// After one saved edit only undo is enabled.
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
		assertEquals(150, shown().getWidth());
		undo.performClick();
		// Undo shows the 200 px step zero again and disables itself.
		assertEquals(200, shown().getWidth());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.performClick();
		// Redo returns to the 150 px version.
		assertEquals(150, shown().getWidth());
		assertFalse(redo.isEnabled());
	}

	@Test
	public void recreatedEditorKeepsTheEditsAndTheirHistory() throws Exception {
		open();
		turnRightAndSave();
		// Recreating home keeps both the saved edit and the undo history.
		home = homeCtl.recreate().get();
		assertEquals(150, shown().getWidth());
		home.findViewById(R.id.entryUndoButton).performClick();
		assertEquals(200, shown().getWidth());
	}

	@Test
	public void homeSaveOpensTheExportScreenAndCancelAsksOnlyAfterChanges() throws Exception {
		open();
		TopBarButtonView topbar = (TopBarButtonView) home.findViewById(R.id.topbar);
		// With no edit yet, the right button is disabled and the left one finishes home with
		// RESULT_OK without asking.
		assertFalse(topbar.getRightButton().isEnabled());
		topbar.getLeftButton().performClick();
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

		open();
		topbar = (TopBarButtonView) home.findViewById(R.id.topbar);
		turnRightAndSave();
		assertTrue(topbar.getRightButton().isEnabled());
		topbar.getRightButton().performClick();
		Intent export = shadowOf(home).getNextStartedActivity();
		assertEquals(PubExportActivity.class.getName(), export.getComponent().getClassName());
		// The export screen gets the undo service's current image path as imagePath.
		assertEquals(FacUndoService.getInstance().getCurrentImagePath(), export.getStringExtra("imagePath"));

		topbar.getLeftButton().performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// After a change the left button asks first, in a dialog of three items, instead of
		// finishing.
		assertEquals(3, ask.getListView().getCount());
		assertFalse(home.isFinishing());
		shadowOf(ask).clickOnItem(0);
		// Item 0 opens the export screen and leaves home open.
		assertEquals(PubExportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(home.isFinishing());
		topbar.getLeftButton().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 finishes home with RESULT_OK.
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
	}

	@Test
	public void exportScreenSavesSharesMailsPostsAndCancels() throws Exception {
		open();
		String path = FacUndoService.getInstance().getCurrentImagePath();
		PubExportActivity export = start(new Intent(home, PubExportActivity.class).putExtra("imagePath", path));

		export.findViewById(R.id.Button_exportToSysAlbum).performClick();
		// Up to about 5 seconds of sleeping and idling wait for the toast from the background
		// export.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(export.getString(R.string.image_exported), ShadowToast.getTextOfLatestToast());
		// The export writes into the content resolver, seen as recorded inserts.
		assertFalse(shadowOf(export.getContentResolver()).getInsertStatements().isEmpty());

		export.findViewById(R.id.Button_exportToLocAlbum).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, the way a chooser intent
		// does.
		Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		export.findViewById(R.id.Button_exportBymmail).performClick();
		Intent mail = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail subject contains the app's full name, and the picture goes along as the stream.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(export.getString(R.string.cs_app_full_name)));
		assertEquals(Uri.fromFile(new File(path)), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		export.findViewById(R.id.Button_exportToSNS).performClick();
		SKMainActivity sns = start(shadowOf(export).getNextStartedActivity());
		// The posting screen shows the picture and has a background.
		assertNotNull(((ImageView) sns.findViewById(R.id.image_to_post)).getDrawable());
		assertNotNull(sns.findViewById(R.id.root_layout).getBackground());
		sns.findViewById(R.id.button_back).performClick();
		assertTrue(sns.isFinishing());

		export.findViewById(R.id.pubexport_cancel_button).performClick();
		// Cancel does not finish the screen at once; it has finished after 600 ms of idling.
		assertFalse(export.isFinishing());
		idle(600);
		assertTrue(export.isFinishing());
	}

	@Test
	public void exportOfAPictureThatIsGoneDoesNotSayExported() throws Exception {
		// The file is never created.
		File gone = new File(tmp.getRoot(), "gone.jpg");
		PubExportActivity export = start(new Intent(RuntimeEnvironment.getApplication(), PubExportActivity.class)
				.putExtra("imagePath", gone.getPath()));
		export.findViewById(R.id.Button_exportToSysAlbum).performClick();
		// The wait ends when the latest dialog is no longer showing, after about 5 seconds at
		// most.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No toast at all, so "exported" is never claimed.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void companionEditorGetsThePhotoOnlyWhenInstalledRecentEnough() {
		open();
		home.findViewById(R.id.gotoPSButton).performClick();
		// Without the companion package nothing is started and a dialog is shown.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		PackageInfo info = new PackageInfo();
		info.packageName = SolvalixSupport.SOLVALIX_PS_PACKAGE;
		info.versionCode = 14;
		// Installing version 14 of the package makes the same button send the edit intent.
		shadowOf(home.getPackageManager()).installPackage(info);
		home.findViewById(R.id.gotoPSButton).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(SolvalixSupport.SOLVALIX_PS_PACKAGE, edit.getPackage());
		// The edit intent carries the modify image as the stream and the preview path under its
		// string key.
		assertEquals(Uri.fromFile(new File(photo.getModifyImagePath())), edit.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(photo.getPreviewImagePath(), edit.getStringExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE"));
	}

	private static void drag(View v, float fromX, float toX) {
		long t = android.os.SystemClock.uptimeMillis();
		// A horizontal drag at y 20, with ten moves 1 ms apart, then 50 ms of idling so scrolling
		// can settle.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 20, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 20, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, toX, 20, 0));
		idle(50);
	}

	private static String name(View cell) {
		// A cell's effect name is read from its text view.
		return ((android.widget.TextView) cell.findViewById(R.id.factory_textview_effectword)).getText().toString();
	}

	@Test
	public void effectScreensOpenFromTheAdvancedBarWithSevenNamedEffects() throws Exception {
		open();
		int[] buttons = { R.id.csfactory_button_weather, R.id.csfactory_button_scene, R.id.csfactory_button_portrait,
				R.id.csfactory_button_other };
		// The second cell's name expected on each of the four screens, in the same order as the
		// buttons.
		String[] seconds = { "Cloudy", "Night", "Portrait", "Clarity" };
		for (int k = 0; k < 4; k++) {
			FactoryBaseActivity screen = start(home, buttons[k]);
			ViewGroup strip = (ViewGroup) screen.findViewById(R.id.elementScrollView);
			// The strip holds between 3 and 6 cells.
			assertTrue(strip.getChildCount() > 2 && strip.getChildCount() < 7);
			assertEquals("Normal", name(strip.getChildAt(0)));
			assertEquals(seconds[k], name(strip.getChildAt(1)));
			drag(strip, 300, 0);
			drag(strip, 300, 0);
			// Two leftward drags scroll the strip until its last cell is Darken.
			assertEquals("Darken", name(strip.getChildAt(strip.getChildCount() - 1)));
			screen.finish();
		}
	}

	@Test
	public void tappedEffectShowsOnTheEntryPictureHighlightedAloneAndSaves() throws Exception {
		open();
		// A copy of the shown entry picture is taken before the tool starts.
		Bitmap entry = shown().copy(Bitmap.Config.ARGB_8888, false);
		FactoryBaseActivity weather = start(home, R.id.csfactory_button_weather);
		ViewGroup strip = (ViewGroup) weather.findViewById(R.id.elementScrollView);
		strip.getChildAt(1).performClick();
		strip.getChildAt(2).performClick();
		Bitmap expected = new com.solvalix.effects.service.CSImageEffectsService(weather).getEffectedImageByImage(7, entry);
		// The view's output must equal effect 7 applied to the entry picture, pixel for pixel, so
		// the second tap replaces the first effect instead of adding to it.
		assertTrue(expected.sameAs(weather.getTapView().saveCurrentImage()));
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Only the tapped cell has the highlighted background.
			assertEquals(i == 2 ? R.drawable.xan_bg1 : R.drawable.xan_bg,
					shadowOf(strip.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		save(weather);
		// The saved picture differs from the entry picture, and undo becomes available.
		assertFalse(entry.sameAs(saved()));
		assertTrue(FacUndoService.getInstance().canUndo());
	}

	@Test
	public void effectResetShowsThePictureWithoutEffectAndHighlightsNormal() throws Exception {
		open();
		FactoryBaseActivity scene = start(home, R.id.csfactory_button_scene);
		ViewGroup strip = (ViewGroup) scene.findViewById(R.id.elementScrollView);
		strip.getChildAt(1).performClick();
		// An effect changes the tool's picture away from the one home shows.
		assertFalse(scene.getTapView().saveCurrentImage().sameAs(shown()));
		reset(scene);
		// Reset returns the picture home shows, disables Save and highlights only the first cell,
		// Normal.
		assertTrue(scene.getTapView().saveCurrentImage().sameAs(shown()));
		assertFalse(scene.saveButton.isEnabled());
		for (int i = 0; i < strip.getChildCount(); i++) {
			assertEquals(i == 0 ? R.drawable.xan_bg1 : R.drawable.xan_bg,
					shadowOf(strip.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void effectCellsFitTheirSlotsAtHighDensity() throws Exception {
		open();
		FactoryBaseActivity other = start(home, R.id.csfactory_button_other);
		ViewGroup strip = (ViewGroup) other.findViewById(R.id.elementScrollView);
		// At hdpi the first cell is exactly 61 dip wide in pixels, and it ends at or before the
		// point where the second cell begins.
		assertEquals(DisplaySupport.dipToPx(other, 61), strip.getChildAt(0).getWidth());
		assertTrue(strip.getChildAt(0).getRight() <= strip.getChildAt(1).getLeft());
	}
}
