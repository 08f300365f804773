package com.solvalix.cs.CSFactory.view;

import android.widget.BaseAdapter;

/**
 * Feeds a RecyclableHorizontalScrollView: its cells, and the width of the slot each one sits in.
 */
public abstract class RecyclableHorizontalScrollViewAdapter extends BaseAdapter {

	public abstract int getItemWidth(int position);
}
