/*
 * Carries one album photo's database record in memory: AlbumLogicService fills it from the photo
 * table or writes it there, and the four image file paths come from the base path by fixed
 * suffixes. New instances start with empty text, no location and id 0.
 */
package com.raldefen.android.photoalbum.dataobject.album;

import java.io.Serializable;

/**
 * A photo of an album. pFilepath is the base path of its image files; the modify (JPEG),
 * modifyPNG, preview and icon files are named from it. pExtraAttribute1 holds the name of the
 * PhotoOrientation it was imported with.
 */
public class AlbumPhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Latitude and longitude of a photo with no location. */
	public static final double NO_LOCATION = 9.999999E06;

	/**
	 * Row id from the photo table; 0 until the photo has been inserted.
	 */
	private int pId;
	private String pFilepath;
	private String pTitle = "";
	private String pDescription = "";
	private int pStar;
	private boolean pIsLock;
	/**
	 * Written as yyyy-MM-dd HH:mm:ss, which sorts as text in time order, so ordering the photo
	 * table by this column lists the oldest first.
	 */
	private String pCreateDate;
	private double pLatitude = NO_LOCATION;
	private double pLongitude = NO_LOCATION;
	/**
	 * Read back through PhotoOrientation.photoOrientation, which falls back to Left.
	 */
	private String pExtraAttribute1;

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getpFilepath() {
		return pFilepath;
	}

	public void setpFilepath(String pFilepath) {
		this.pFilepath = pFilepath;
	}

	/**
	 * A null base path gives null for every derived path; otherwise the suffix is appended, so
	 * base /a/p gives /a/p_icon.jpg.
	 */
	private String imagePath(String suffix) {
		return pFilepath == null ? null : pFilepath + suffix;
	}

	public String getModifyImagePath() {
		return imagePath("_modify.jpg");
	}

	public String getModifyPNGImagePath() {
		return imagePath("_modify.png");
	}

	public String getPreviewImagePath() {
		return imagePath("_preview.jpg");
	}

	public String getIconImagePath() {
		return imagePath("_icon.jpg");
	}

	public String getpTitle() {
		return pTitle;
	}

	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}

	public String getpDescription() {
		return pDescription;
	}

	public void setpDescription(String pDescription) {
		this.pDescription = pDescription;
	}

	public int getpStar() {
		return pStar;
	}

	public void setpStar(int pStar) {
		this.pStar = pStar;
	}

	public boolean ispIsLock() {
		return pIsLock;
	}

	/**
	 * Stored in the table as 1 or 0.
	 */
	public void setpIsLock(boolean pIsLock) {
		this.pIsLock = pIsLock;
	}

	public String getpCreateDate() {
		return pCreateDate;
	}

	public void setpCreateDate(String pCreateDate) {
		this.pCreateDate = pCreateDate;
	}

	public double getpLatitude() {
		return pLatitude;
	}

	public void setpLatitude(double pLatitude) {
		this.pLatitude = pLatitude;
	}

	public double getpLongitude() {
		return pLongitude;
	}

	public void setpLongitude(double pLongitude) {
		this.pLongitude = pLongitude;
	}

	public String getpExtraAttribute1() {
		return pExtraAttribute1;
	}

	public void setpExtraAttribute1(String pExtraAttribute1) {
		this.pExtraAttribute1 = pExtraAttribute1;
	}
}
