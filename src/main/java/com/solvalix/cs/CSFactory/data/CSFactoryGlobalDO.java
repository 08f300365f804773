/*
 * Holds one shared ImageDO reference, null until set.
 */
package com.solvalix.cs.CSFactory.data;

public class CSFactoryGlobalDO {
	ImageDO imageDO = null;

	public ImageDO getImageDO() {
		return imageDO;
	}

	public void setImageDO(ImageDO imageDO) {
		this.imageDO = imageDO;
	}
}
