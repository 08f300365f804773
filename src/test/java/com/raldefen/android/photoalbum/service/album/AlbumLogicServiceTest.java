/*
 * Robolectric tests for the album service, run with native graphics so that bitmaps are really
 * encoded and decoded. Each test makes its own album through album(), then imports pictures into
 * it, either as JPEG files written to external storage or as in-memory bitmaps. It reads the
 * records back through the service's lookup methods and checks the stored fields, the preview and
 * icon files derived from each import, and that a failed import or a delete leaves no record or
 * files behind. The helpers bitmap, jpeg and size are static so the import pool test can reuse
 * bitmap.
 */
package com.raldefen.android.photoalbum.service.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;

import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.photoalbum.common.define.AlbumDefine.AlbumSortType;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool.PhotoOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumLogicServiceTest {

	private Application app;
	private AlbumLogicService service;

	@Before
	public void setUp() {
		// A new service is built before every test, so no test depends on another test's service
		// object.
		app = RuntimeEnvironment.getApplication();
		service = new AlbumLogicService(app);
	}

	static Bitmap bitmap(int w, int h, int color) {
		// Every pixel is set to one colour, so any sampled pixel, such as the centre pixel read in
		// importBitmapKeepsItUnturned, should come back as that colour.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A JPEG of w x h on the external storage. */
	static File jpeg(String name, int w, int h) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// The picture is encoded at quality 90 and the file is left on storage for the test to
		// import.
		BitmapSupport.bitmapToFile(bitmap(w, h, Color.BLUE), f.getPath(), Bitmap.CompressFormat.JPEG, 90);
		return f;
	}

	static RectF size(String path) {
		// Width and height of the returned rectangle are the image's pixel dimensions, which the
		// tests compare as floats with zero tolerance.
		return BitmapSupport.getImageSizeFromFile(path);
	}

	private AlbumEventBean album(String code) throws IOException {
		AlbumEventBean event = new AlbumEventBean();
		event.seteName(code);
		event.setAcSortType(AlbumSortType.AlbumSortTypeCreatedDate);
		// createEvent fills the event's id in place, which
		// findCreateAndListAlbumsWithPhotosInCreatedOrder relies on when it checks geteId() right
		// after this call.
		service.createEvent(event);
		return event;
	}

	@Test
	public void importFileMakesRecordAndTurnedPreviewAndIcon() throws IOException {
		AlbumEventBean event = album("NORMAL");
		File src = jpeg("shot.jpg", 640, 480);

		// Top is the 90 degree orientation, so the derived images come out turned.
		AlbumPhotoBean photo = service.importPhotoIntoEvent(src, false, event, PhotoOrientation.PhotoOrientationTop);

		assertTrue(src.exists());
		// The stored image has the same byte length as the source, which checks that the file is
		// taken over as it is, not re-encoded.
		assertEquals(src.length(), new File(photo.getModifyImagePath()).length());
		// the 320x470 screen keeps the preview at full size, turned by 90 degrees
		assertEquals(480, size(photo.getPreviewImagePath()).width(), 0);
		// The 640x480 source, turned a quarter, gives 480 wide by 640 high.
		assertEquals(640, size(photo.getPreviewImagePath()).height(), 0);
		// icon: the largest power-of-two reduction still covering 100x100
		assertEquals(120, size(photo.getIconImagePath()).width(), 0);
		// Halving 480x640 gives 240x320, and halving again gives 120x160, the last size still at
		// least 100 on both sides; one more halving would give 60x80.
		assertEquals(160, size(photo.getIconImagePath()).height(), 0);
		// A JPEG imported with the false flag gets no PNG companion file.
		assertFalse(new File(photo.getModifyPNGImagePath()).exists());

		AlbumPhotoBean stored = service.getEventById(event.geteId(), true, true).getPhotos().get(0);
		assertEquals(photo.getModifyImagePath(), stored.getModifyImagePath());
		// The orientation is stored under its enum name in the first extra attribute.
		assertEquals("PhotoOrientationTop", stored.getpExtraAttribute1());
		// The description reads back as an empty string, not null.
		assertEquals("", stored.getpDescription());
		// The JPEG made from a bitmap carries no position, and the stored latitude is this exact
		// value.
		assertEquals(9.999999E06, stored.getpLatitude(), 0);
	}

	@Test
	public void importBitmapKeepsItUnturned() throws IOException {
		AlbumEventBean event = album("FISHEYE");

		// Left turns by 0 degrees, so the preview keeps the bitmap's 200x100 shape.
		AlbumPhotoBean photo = service.importPhotoIntoEvent(bitmap(200, 100, Color.RED), false, event,
				PhotoOrientation.PhotoOrientationLeft);

		Bitmap preview = BitmapSupport.bitmapFromFile(new File(photo.getPreviewImagePath()), 1);
		assertEquals(200, preview.getWidth());
		assertEquals(100, preview.getHeight());
		// A tolerance of 8 on the red channel allows for encoding loss.
		assertEquals(255, Color.red(preview.getPixel(100, 50)), 8);
		assertTrue(new File(photo.getIconImagePath()).exists());
		assertEquals(1, service.getEventByName("FISHEYE", true, false).getPhotos().size());
	}

	@Test
	public void undecodableFileThrowsAndLeavesNothing() throws IOException {
		AlbumEventBean event = album("NORMAL");
		// The content is plain text under an image name, so decoding has to fail.
		File bad = new File(Environment.getExternalStorageDirectory(), "bad.png");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not an image".getBytes());
		out.close();
		// File.list returns null when the folder does not exist yet, so both listings are
		// normalised before comparing.
		String[] before = new File(AppDefineConst.SDCARD_APP_ALBUMFOLDER_NAME).list();

		try {
			service.importPhotoIntoEvent(bad, false, event, PhotoOrientation.PhotoOrientationLeft);
			// Reaching this line means the undecodable file was accepted.
			fail();
		} catch (IOException expected) {
		}
		try {
			// A path that does not exist must fail with an IOException as well.
			service.importPhotoIntoEvent(new File(bad.getParent(), "missing.jpg"), false, event,
					PhotoOrientation.PhotoOrientationLeft);
			fail();
		} catch (IOException expected) {
		}
		assertTrue(service.getEventById(event.geteId(), true, true).getPhotos().isEmpty());
		String[] after = new File(AppDefineConst.SDCARD_APP_ALBUMFOLDER_NAME).list();
		// A null listing counts as zero entries, so a folder that was never created equals an
		// empty one.
		assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
	}

	@Test
	public void findCreateAndListAlbumsWithPhotosInCreatedOrder() throws IOException {
		// Looking up a name that has not been created returns null.
		assertNull(service.getEventByName("FX", false, false));
		AlbumEventBean fx = album("FX");
		AlbumEventBean normal = album("NORMAL");
		assertTrue(fx.geteId() > 0);

		AlbumEventBean found = service.getEventByName("FX", false, false);
		assertEquals(fx.geteId(), found.geteId());
		// The name given through seteName reads back through getAcName.
		assertEquals("FX", found.getAcName());
		// The colour style is stored as a numeric string and starts at 0.
		assertEquals(0, Integer.parseInt(found.getAcColorStyle()));

		AlbumPhotoBean first = service.importPhotoIntoEvent(bitmap(40, 30, Color.RED), false, fx, PhotoOrientation.PhotoOrientationLeft);
		AlbumPhotoBean second = service.importPhotoIntoEvent(bitmap(40, 30, Color.GREEN), false, fx, PhotoOrientation.PhotoOrientationLeft);
		service.importPhotoIntoEvent(bitmap(40, 30, Color.BLUE), false, normal, PhotoOrientation.PhotoOrientationLeft);

		// Both albums are returned in creation order, FX first, each with its photos loaded.
		List<AlbumEventBean> all = service.getAllEvents(true, true);
		assertEquals(2, all.size());
		assertEquals("FX", all.get(0).getAcName());
		assertEquals(2, all.get(0).getPhotos().size());
		assertEquals(1, all.get(1).getPhotos().size());

		// refilled in place, as the camera adapters do, oldest first
		found.getPhotos().clear();
		// Photos are appended to the bean's own list, which is why it was cleared first; the first
		// import must come first.
		service.getAllPhotosOfEvent(found, true);
		assertEquals(first.getpFilepath(), found.getPhotos().get(0).getpFilepath());
		assertEquals(second.getpFilepath(), found.getPhotos().get(1).getpFilepath());
	}

	@Test
	public void deletePhotoRemovesRecordAndFiles() throws IOException {
		AlbumEventBean event = album("NORMAL");
		AlbumPhotoBean photo = service.importPhotoIntoEvent(jpeg("d.jpg", 64, 48), false, event, PhotoOrientation.PhotoOrientationRight);
		AlbumPhotoBean kept = service.importPhotoIntoEvent(jpeg("k.jpg", 64, 48), false, event, PhotoOrientation.PhotoOrientationLeft);

		// The first stored photo is the oldest one, the one imported from d.jpg.
		service.deletePhoto(service.getEventById(event.geteId(), true, true).getPhotos().get(0));

		// The modify, preview and icon files of the deleted photo must all be gone.
		for (String path : new String[] { photo.getModifyImagePath(), photo.getPreviewImagePath(), photo.getIconImagePath() }) {
			assertFalse(path, new File(path).exists());
		}
		List<AlbumPhotoBean> left = service.getEventById(event.geteId(), true, true).getPhotos();
		assertEquals(1, left.size());
		assertEquals(kept.getpFilepath(), left.get(0).getpFilepath());
		// The other photo's files are left alone.
		assertTrue(new File(kept.getIconImagePath()).exists());
	}

	@Test
	public void updatePhotoSavesInfoEdit() throws IOException {
		AlbumEventBean event = album("NORMAL");
		AlbumPhotoBean photo = service.importPhotoIntoEvent(bitmap(20, 20, Color.RED), false, event, PhotoOrientation.PhotoOrientationLeft);

		photo.setpTitle("Harbour");
		photo.setpStar(3);
		photo.setpDescription("at dusk");
		// Title, star rating and description are written back in one call and checked after a
		// fresh load.
		service.updatePhoto(photo);

		AlbumPhotoBean stored = service.getEventById(event.geteId(), true, true).getPhotos().get(0);
		assertEquals("Harbour", stored.getpTitle());
		assertEquals(3, stored.getpStar());
		assertEquals("at dusk", stored.getpDescription());
	}
}
