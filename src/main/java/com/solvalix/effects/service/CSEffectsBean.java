/*
 * Holds one effect entry, an integer id, a display name and an image id, which plain accessors
 * read and write with no checks.
 */
package com.solvalix.effects.service;

public class CSEffectsBean {
	private int eId = 0;
	private String eName = "";
	private int eImgId = 0;

	public CSEffectsBean(int id, String name, int eImgId) {
		this.eId = id;
		this.eName = name;
		this.eImgId = eImgId;
	}

	/**
	 * Leaves the image id at 0 for entries that have no image.
	 */
	public CSEffectsBean(int id, String name) {
		this(id, name, 0);
	}

	public int getEId() {
		return eId;
	}

	public void setEId(int id) {
		this.eId = id;
	}

	public String getEName() {
		return eName;
	}

	public void setEName(String name) {
		this.eName = name;
	}

	public int geteImgId() {
		return eImgId;
	}

	public void seteImgId(int eImgId) {
		this.eImgId = eImgId;
	}

}
