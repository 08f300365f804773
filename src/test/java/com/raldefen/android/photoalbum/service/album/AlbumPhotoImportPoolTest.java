/*
 * Robolectric tests for the background photo import pool and for the PhotoOrientation enum.
 * importShot writes the given bytes into the temp folder, queues one import task on the pool from
 * getInstance, and then polls: it sleeps so that the worker can progress and idles the main looper
 * so that callbacks posted there run, until the Recorder has a call or 20 seconds pass. Each
 * recorded string holds the outcome, the pool's task count seen inside the callback and whether
 * the callback ran on the main looper, so one exact string comparison checks all three. The last
 * test checks that orientations round-trip through their names and map to clockwise degrees.
 */
package com.raldefen.android.photoalbum.service.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportCallback;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.AlbumPhotoImportInfo;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPhotoImportPoolTest {

	/** Records each callback as "success"/"fail:reason" with the task count and thread it saw. */
	static class Recorder implements AlbumPhotoImportCallback {
		final List<String> calls = new ArrayList<String>();

		public void importDidSuccess(AlbumPhotoImportInfo info) {
			record("success");
		}

		public void importDidFail(AlbumPhotoImportInfo info, String reason) {
			record("fail");
		}

		private void record(String what) {
			// Reading the task count inside the callback shows whether the finished task had
			// already left the pool when the callback ran.
			calls.add(what + " count=" + AlbumPhotoImportPool.getInstance(RuntimeEnvironment.getApplication()).getImportTaskCount()
					+ " main=" + (Looper.myLooper() == Looper.getMainLooper()));
		}
	}

	private List<String> importShot(byte[] data, AlbumEventBean event, String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The first test stores JPEG bytes under a .png name and expects success, so the import
		// has to go by the content, not by the file name.
		FileSupport.saveImageFile(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME, name, data);
		Recorder recorder = new Recorder();
		// The task points at the temp file by folder plus name and carries the album and the
		// recorder.
		AlbumPhotoImportInfo info = new AlbumPhotoImportInfo(AppDefineConst.SDCARD_APP_TMPFOLDER_NAME + "/" + name, event, recorder);
		info.setOrientation(PhotoOrientation.PhotoOrientationTop);
		AlbumPhotoImportPool pool = AlbumPhotoImportPool.getInstance(app);
		pool.addImportTask(info);
		// Checked straight after adding, so the task is still counted as pending.
		assertEquals(1, pool.getImportTaskCount());
		// The deadline keeps a stuck import from hanging the test; an empty list then fails the
		// exact comparison in the caller.
		long end = System.currentTimeMillis() + 20000;
		while (recorder.calls.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Callbacks posted to the main looper run only when the test idles it, because the
			// test itself holds the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder.calls;
	}

	private AlbumEventBean album(AlbumLogicService service) throws Exception {
		AlbumEventBean event = new AlbumEventBean();
		event.seteName("FX");
		// No sort type is set here, unlike the album helper in AlbumLogicServiceTest.
		service.createEvent(event);
		return event;
	}

	@Test
	public void queuedShotLandsInItsAlbum() throws Exception {
		AlbumLogicService service = new AlbumLogicService(RuntimeEnvironment.getApplication());
		AlbumEventBean event = album(service);
		Bitmap shot = AlbumLogicServiceTest.bitmap(64, 48, Color.YELLOW);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The 64x48 yellow bitmap is encoded to JPEG bytes in memory.
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

		List<String> calls = importShot(jpeg.toByteArray(), event, "fxcamera_tmp1.png");

		// Exactly one success call, made on the main looper after the pool's count had dropped to
		// 0.
		assertEquals("[success count=0 main=true]", calls.toString());
		AlbumEventBean stored = service.getEventByName("FX", true, false);
		assertEquals(1, stored.getPhotos().size());
		// The orientation set on the info is stored under its enum name.
		assertEquals("PhotoOrientationTop", stored.getPhotos().get(0).getpExtraAttribute1());
	}

	@Test
	public void undecodableShotReportsFailure() throws Exception {
		AlbumLogicService service = new AlbumLogicService(RuntimeEnvironment.getApplication());
		AlbumEventBean event = album(service);

		List<String> calls = importShot("garbage".getBytes(), event, "fxcamera_tmp2.png");

		// Bytes that are not an image give exactly one failure call, also on the main looper with
		// the count at 0.
		assertEquals("[fail count=0 main=true]", calls.toString());
		assertTrue(service.getEventByName("FX", true, false).getPhotos().isEmpty());
	}

	@Test
	public void orientationTravelsByNameAndTurnsClockwise() {
		for (PhotoOrientation o : PhotoOrientation.values()) {
			// Every value converts back from its toString name.
			assertEquals(o, PhotoOrientation.photoOrientation(o.toString()));
		}
		assertEquals(PhotoOrientation.PhotoOrientationLeft, PhotoOrientation.photoOrientation(null));
		// Both null and an unknown name fall back to Left.
		assertEquals(PhotoOrientation.PhotoOrientationLeft, PhotoOrientation.photoOrientation("sideways"));
		assertEquals(0, PhotoOrientation.PhotoOrientationLeft.toDegree());
		assertEquals(90, PhotoOrientation.PhotoOrientationTop.toDegree());
		assertEquals(180, PhotoOrientation.PhotoOrientationRight.toDegree());
		// The four orientations step by 90 degrees: Left 0, Top 90, Right 180, Bottom 270.
		assertEquals(270, PhotoOrientation.PhotoOrientationBottom.toDegree());
	}
}
