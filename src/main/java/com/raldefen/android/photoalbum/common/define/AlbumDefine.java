package com.raldefen.android.photoalbum.common.define;

/**
 * Album settings.
 */
public class AlbumDefine {

	/** The order of an album's photos. */
	public enum AlbumSortType {
		/** Oldest first, so the newest photo is last. */
		AlbumSortTypeCreatedDate
	}
}
