package com.raldefen.android.photoalbum.service.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.raldefen.android.photoalbum.common.define.AlbumDefine.AlbumSortType;
import com.raldefen.android.photoalbum.common.define.AppDefineConst;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.pub.PubFileService;
import com.raldefen.android.photoalbum.service.pub.PubImageService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Albums ("events") and their photos. The records are kept in the SQLite database album.db (schema
 * in AlbumDBHelper); each photo's image files (modify, modifyPNG, preview, icon) are kept in
 * AppDefineConst.SDCARD_APP_ALBUMFOLDER_NAME and made by PubImageService. Instances hold no state
 * of their own, so they can be made on any thread.
 */
public class AlbumLogicService {

	private static AlbumDBHelper dbHelper = null;
	private static Context dbContext = null;

	private final Context ctx;

	public AlbumLogicService(Context ctx) {
		this.ctx = ctx;
	}

	/** The database of the application, opened once per process. */
	private SQLiteDatabase db() {
		synchronized (AlbumLogicService.class) {
			Context app = ctx.getApplicationContext();
			if (dbHelper == null || dbContext != app) {
				dbHelper = new AlbumDBHelper(app);
				dbContext = app;
			}
			return dbHelper.getWritableDatabase();
		}
	}

	/** All albums in the order they were created, with their photos when withPhotos is set. */
	public List<AlbumEventBean> getAllEvents(boolean withPhotos, boolean flag) throws IOException {
		return queryEvents(null, null, withPhotos);
	}

	/** The album with id eId, or null. */
	public AlbumEventBean getEventById(int eId, boolean withPhotos, boolean flag) throws IOException {
		List<AlbumEventBean> events = queryEvents("eId = ?", String.valueOf(eId), withPhotos);
		return events.isEmpty() ? null : events.get(0);
	}

	/** The album named eName (a camera's album code), or null when there is none. */
	public AlbumEventBean getEventByName(String eName, boolean withPhotos, boolean flag)
			throws IOException {
		List<AlbumEventBean> events = queryEvents("eName = ?", eName, withPhotos);
		return events.isEmpty() ? null : events.get(0);
	}

	private List<AlbumEventBean> queryEvents(String selection, String arg, boolean withPhotos)
			throws IOException {
		List<AlbumEventBean> events = new ArrayList<AlbumEventBean>();
		Cursor c = db().query("event", null, selection, arg == null ? null : new String[] { arg },
				null, null, "eId");
		try {
			while (c.moveToNext()) {
				AlbumEventBean event = new AlbumEventBean();
				event.seteId(c.getInt(c.getColumnIndexOrThrow("eId")));
				event.seteName(c.getString(c.getColumnIndexOrThrow("eName")));
				event.setAcName(c.getString(c.getColumnIndexOrThrow("acName")));
				event.setAcSortType(AlbumSortType.valueOf(c.getString(c.getColumnIndexOrThrow("acSortType"))));
				event.setAcColorStyle(c.getString(c.getColumnIndexOrThrow("acColorStyle")));
				events.add(event);
			}
		} finally {
			c.close();
		}
		if (withPhotos) {
			for (AlbumEventBean event : events) {
				getAllPhotosOfEvent(event, true);
			}
		}
		return events;
	}

	/**
	 * Stores a new album and gives it its id. Unless it is set, acName (the album code the album
	 * is shown under) follows eName.
	 */
	public void createEvent(AlbumEventBean event) throws IOException {
		if (event.getAcName() == null) {
			event.setAcName(event.geteName());
		}
		ContentValues values = new ContentValues();
		values.put("eName", event.geteName());
		values.put("acName", event.getAcName());
		values.put("acSortType", event.getAcSortType().name());
		values.put("acColorStyle", event.getAcColorStyle());
		event.seteId((int) db().insertOrThrow("event", null, values));
	}

	/**
	 * Appends the album's photos to event.getPhotos(), making the list when it is null. With
	 * AlbumSortTypeCreatedDate (the only sort type) the oldest photo comes first.
	 */
	public ArrayList<AlbumPhotoBean> getAllPhotosOfEvent(AlbumEventBean event, boolean flag)
			throws IOException {
		if (event.getPhotos() == null) {
			event.setPhotos(new ArrayList<AlbumPhotoBean>());
		}
		Cursor c = db().query("photo", null, "eId = ?", new String[] { String.valueOf(event.geteId()) },
				null, null, "pCreateDate, pId");
		try {
			while (c.moveToNext()) {
				AlbumPhotoBean photo = new AlbumPhotoBean();
				photo.setpId(c.getInt(c.getColumnIndexOrThrow("pId")));
				photo.setpFilepath(c.getString(c.getColumnIndexOrThrow("pFilepath")));
				photo.setpTitle(c.getString(c.getColumnIndexOrThrow("pTitle")));
				photo.setpDescription(c.getString(c.getColumnIndexOrThrow("pDescription")));
				photo.setpStar(c.getInt(c.getColumnIndexOrThrow("pStar")));
				photo.setpIsLock(c.getInt(c.getColumnIndexOrThrow("pIsLock")) != 0);
				photo.setpCreateDate(c.getString(c.getColumnIndexOrThrow("pCreateDate")));
				photo.setpLatitude(c.getDouble(c.getColumnIndexOrThrow("pLatitude")));
				photo.setpLongitude(c.getDouble(c.getColumnIndexOrThrow("pLongitude")));
				photo.setpExtraAttribute1(c.getString(c.getColumnIndexOrThrow("pExtraAttribute1")));
				event.getPhotos().add(photo);
			}
		} finally {
			c.close();
		}
		return event.getPhotos();
	}

	/**
	 * Makes a new photo of the album from the image file: its modify copy, its preview turned by
	 * the orientation and its icon, then its record. The source file is left as it is. A file
	 * that cannot be read or decoded throws, leaving no files and no record. The new photo is not
	 * added to event.getPhotos().
	 */
	public AlbumPhotoBean importPhotoIntoEvent(File src, boolean flag, AlbumEventBean event,
			AlbumPhotoImportPool.PhotoOrientation orientation) throws IOException {
		return importImage(src, event, orientation);
	}

	/** The same as the file import, from a bitmap (written as the modify JPEG). */
	public AlbumPhotoBean importPhotoIntoEvent(Bitmap src, boolean flag, AlbumEventBean event,
			AlbumPhotoImportPool.PhotoOrientation orientation) throws IOException {
		return importImage(src, event, orientation);
	}

	/** Imports the file as a photo of no album (a working copy for the editor). */
	public AlbumPhotoBean importPhoto(File src, boolean flag,
			AlbumPhotoImportPool.PhotoOrientation orientation) throws IOException {
		return importImage(src, null, orientation);
	}

	private AlbumPhotoBean importImage(Object src, AlbumEventBean event,
			AlbumPhotoImportPool.PhotoOrientation orientation) throws IOException {
		AlbumPhotoBean photo = new AlbumPhotoBean();
		photo.setpFilepath(AppDefineConst.SDCARD_APP_ALBUMFOLDER_NAME + "/" + UUID.randomUUID());
		photo.setpExtraAttribute1(orientation.toString());
		photo.setpCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

		PubImageService images = new PubImageService(ctx, photo);
		boolean saved = false;
		try {
			saved = src instanceof Bitmap
					? images.resizeAndSaveOriginImage((Bitmap) src, orientation)
					: images.resizeAndSaveOriginImage((File) src, orientation);
		} finally {
			if (!saved) {
				deleteImageFiles(photo);
			}
		}
		if (!saved) {
			throw new IOException("cannot import " + src);
		}

		ContentValues values = photoValues(photo);
		values.put("eId", event == null ? 0 : event.geteId());
		values.put("pFilepath", photo.getpFilepath());
		values.put("pIsLock", photo.ispIsLock() ? 1 : 0);
		values.put("pCreateDate", photo.getpCreateDate());
		values.put("pExtraAttribute1", photo.getpExtraAttribute1());
		photo.setpId((int) db().insertOrThrow("photo", null, values));
		return photo;
	}

	/** The fields a user edits: title, stars, description and location. */
	private ContentValues photoValues(AlbumPhotoBean photo) {
		ContentValues values = new ContentValues();
		values.put("pTitle", photo.getpTitle());
		values.put("pDescription", photo.getpDescription());
		values.put("pStar", photo.getpStar());
		values.put("pLatitude", photo.getpLatitude());
		values.put("pLongitude", photo.getpLongitude());
		return values;
	}

	/** Saves the photo's title, stars, description and location (after an info edit). */
	public void updatePhoto(AlbumPhotoBean photo) throws IOException {
		db().update("photo", photoValues(photo), "pId = ?",
				new String[] { String.valueOf(photo.getpId()) });
	}

	/** Removes the photo's record and its image files. */
	public void deletePhoto(AlbumPhotoBean photo) throws IOException {
		db().delete("photo", "pId = ?", new String[] { String.valueOf(photo.getpId()) });
		deleteImageFiles(photo);
	}

	private void deleteImageFiles(AlbumPhotoBean photo) {
		PubFileService.deleteItem(photo.getModifyImagePath());
		PubFileService.deleteItem(photo.getModifyPNGImagePath());
		PubFileService.deleteItem(photo.getPreviewImagePath());
		PubFileService.deleteItem(photo.getIconImagePath());
	}

	/** The album database. An album is an event; each photo belongs to one event (eId 0: none). */
	private static class AlbumDBHelper extends SQLiteOpenHelper {

		AlbumDBHelper(Context ctx) {
			super(ctx, "album.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE event (eId INTEGER PRIMARY KEY, eName TEXT, acName TEXT,"
					+ " acSortType TEXT, acColorStyle TEXT)");
			db.execSQL("CREATE TABLE photo (pId INTEGER PRIMARY KEY, eId INTEGER, pFilepath TEXT,"
					+ " pTitle TEXT, pDescription TEXT, pStar INTEGER, pIsLock INTEGER,"
					+ " pCreateDate TEXT, pLatitude REAL, pLongitude REAL, pExtraAttribute1 TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
