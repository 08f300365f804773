package com.raldefen.android.photoalbum.dataobject.album;

import com.raldefen.android.photoalbum.common.define.AlbumDefine.AlbumSortType;

import java.util.ArrayList;

/**
 * An album ("event"). A camera's album is named by its camera's album code (eName); acName, the
 * album code it is shown under, follows eName. The photos are loaded by AlbumLogicService.
 */
public class AlbumEventBean {

	private int eId;
	private String eName;
	private String acName;
	private AlbumSortType acSortType = AlbumSortType.AlbumSortTypeCreatedDate;
	/** The theme index, a decimal number. */
	private String acColorStyle = "0";
	private ArrayList<AlbumPhotoBean> photos = new ArrayList<AlbumPhotoBean>();

	public int geteId() {
		return eId;
	}

	public void seteId(int eId) {
		this.eId = eId;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String getAcName() {
		return acName;
	}

	public void setAcName(String acName) {
		this.acName = acName;
	}

	public AlbumSortType getAcSortType() {
		return acSortType;
	}

	public void setAcSortType(AlbumSortType acSortType) {
		this.acSortType = acSortType;
	}

	public String getAcColorStyle() {
		return acColorStyle;
	}

	public void setAcColorStyle(String acColorStyle) {
		this.acColorStyle = acColorStyle;
	}

	public ArrayList<AlbumPhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<AlbumPhotoBean> photos) {
		this.photos = photos;
	}
}
