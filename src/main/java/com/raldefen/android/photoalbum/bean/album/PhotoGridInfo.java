/*
 * Holds one grid row as three parallel cells, each a name, a lock flag and a star value, with
 * plain accessors and no checks or logic.
 */
package com.raldefen.android.photoalbum.bean.album;

/**
 * One row of the album grid: up to three photos, each with its icon path, lock flag and star
 * drawable (-1 for an empty cell).
 */
public class PhotoGridInfo {
	/**
	 * Null until set; a cell's fields are independent, so clearing one cell means setting its
	 * name, lock and star separately.
	 */
	private String photo1Name;
	private boolean lock1;
	/**
	 * Defaults to 0, not -1, so a cell left unset reads as a star value of 0 rather than as empty.
	 */
	private int star1;
	private String photo2Name;
	private boolean lock2;
	private int star2;
	private String photo3Name;
	private boolean lock3;
	private int star3;

	public String getPhoto1Name() {
		return photo1Name;
	}

	public void setPhoto1Name(String photo1Name) {
		this.photo1Name = photo1Name;
	}

	public boolean isLock1() {
		return lock1;
	}

	public void setLock1(boolean lock1) {
		this.lock1 = lock1;
	}

	public int getStar1() {
		return star1;
	}

	public void setStar1(int star1) {
		this.star1 = star1;
	}

	public String getPhoto2Name() {
		return photo2Name;
	}

	public void setPhoto2Name(String photo2Name) {
		this.photo2Name = photo2Name;
	}

	public boolean isLock2() {
		return lock2;
	}

	public void setLock2(boolean lock2) {
		this.lock2 = lock2;
	}

	public int getStar2() {
		return star2;
	}

	public void setStar2(int star2) {
		this.star2 = star2;
	}

	public String getPhoto3Name() {
		return photo3Name;
	}

	public void setPhoto3Name(String photo3Name) {
		this.photo3Name = photo3Name;
	}

	public boolean isLock3() {
		return lock3;
	}

	public void setLock3(boolean lock3) {
		this.lock3 = lock3;
	}

	public int getStar3() {
		return star3;
	}

	public void setStar3(int star3) {
		this.star3 = star3;
	}
}
