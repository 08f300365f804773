/*
 * Supplies the edited and original bitmaps a FacCompareView shows, and receives both back on
 * confirm.
 */
package com.solvalix.cs.CSFactory.view;

import android.graphics.Bitmap;

public interface FacCompareDelegate {
	public Bitmap getCurrentBitmapToCompare();//会取得用来进行比较的已修改的图片
	public Bitmap getOriginBitmapToCompare();//会取得用来进行比较的原始图片
	public void okButtonAction(Bitmap cur, Bitmap origin);//按下了确定按钮的时候会被调用，会得到当前图片和原始图片的引用
}
