package com.raldefen.android.photoalbum.service.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldefen.android.common.log.FLog;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide queue that imports the cameras' shots into their albums, one at a time, off
 * the main thread. A task counts in getImportTaskCount() from addImportTask until just before its
 * callback, which is called on the main thread.
 */
public class AlbumPhotoImportPool {
	private static final String TAG = "SolvalixAlbum-AlbumPhotoImportPool";

	private static AlbumPhotoImportPool instance = null;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private Context ctx;
	private int importTaskCount = 0;

	public static synchronized AlbumPhotoImportPool getInstance(Context ctx) {
		if (instance == null) {
			instance = new AlbumPhotoImportPool();
		}
		instance.ctx = ctx.getApplicationContext();
		return instance;
	}

	/** The tasks queued or running. */
	public synchronized int getImportTaskCount() {
		return importTaskCount;
	}

	public void addImportTask(final AlbumPhotoImportInfo info) {
		synchronized (this) {
			importTaskCount++;
		}
		final AlbumLogicService service = new AlbumLogicService(ctx);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String failReason = null;
				try {
					service.importPhotoIntoEvent(new File(info.filePath), false, info.event,
							info.orientation);
				} catch (Exception e) {
					// Any failure ends the task, so that the count still falls to 0.
					FLog.e(TAG, e.getMessage());
					failReason = String.valueOf(e.getMessage());
				}
				final String reason = failReason;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (AlbumPhotoImportPool.this) {
							importTaskCount--;
						}
						if (info.callback == null) {
							return;
						}
						if (reason == null) {
							info.callback.importDidSuccess(info);
						} else {
							info.callback.importDidFail(info, reason);
						}
					}
				});
			}
		});
	}

	/** Told, on the main thread, how an import task ended. */
	public interface AlbumPhotoImportCallback {
		void importDidSuccess(AlbumPhotoImportInfo importInfo);

		void importDidFail(AlbumPhotoImportInfo importInfo, String failReason);
	}

	/** One shot to import: its file, the album it goes to and the way the camera was held. */
	public static class AlbumPhotoImportInfo {
		private final String filePath;
		private final AlbumEventBean event;
		private final AlbumPhotoImportCallback callback;
		private PhotoOrientation orientation = PhotoOrientation.PhotoOrientationLeft;

		public AlbumPhotoImportInfo(String filePath, AlbumEventBean event,
				AlbumPhotoImportCallback callback) {
			this.filePath = filePath;
			this.event = event;
			this.callback = callback;
		}

		public void setOrientation(PhotoOrientation orientation) {
			this.orientation = orientation;
		}
	}

	/**
	 * How the camera was held, as the clockwise turn that puts the shot upright. It travels as the
	 * constant's name (toString); Left is the image as it is.
	 */
	public enum PhotoOrientation {
		PhotoOrientationLeft(0), PhotoOrientationTop(90), PhotoOrientationRight(180), PhotoOrientationBottom(270);

		private final int degree;

		PhotoOrientation(int degree) {
			this.degree = degree;
		}

		public int toDegree() {
			return degree;
		}

		/** The constant with this name; Left for null or an unknown name. */
		public static PhotoOrientation photoOrientation(String name) {
			for (PhotoOrientation orientation : values()) {
				if (orientation.name().equals(name)) {
					return orientation;
				}
			}
			return PhotoOrientationLeft;
		}
	}
}
