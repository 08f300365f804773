package com.solvalix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cs.CSFactory.R;

import java.util.List;

/**
 * Holds three parallel lists read by the same row position. getCount returns the count passed in,
 * not a list size, so each list needs at least that many entries, or get(position) throws.
 */
public class PictureTextArrayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int itemsCount;
	private List<Bitmap> bitmapList;
	private List<String> textList;
	private List<Boolean> isNewList;

	public PictureTextArrayAdapter(Context context, int count, List<Bitmap> bitmaplist, List<String> Text, List<Boolean> newList) {
		mInflater = LayoutInflater.from(context);
		itemsCount = count;
		bitmapList = bitmaplist;
		textList = Text;
		isNewList = newList;
	}

	public int getCount() {
		return itemsCount;
	}

	public Object getItem(int item) {
		// Returns the position itself, boxed as an Integer, not the bitmap or text of that row.
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need to re-inflate it. We only inflate a new View when the
		// convertView
		// supplied by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_icon_text_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.listTextView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.listImageView);
			holder.newIconView = (ImageView) convertView.findViewById(R.id.listNewIconImageView);
			convertView.setTag(holder);
		} else {
			
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.textView.setText(textList.get(position));
		holder.textView.setTextColor(Color.BLACK);
		holder.iconView.setImageBitmap(bitmapList.get(position));
		
		// Unboxing a null entry here throws a NullPointerException.
		boolean shownew = isNewList.get(position);
		
		if(shownew == true ){
			holder.newIconView.setVisibility(View.VISIBLE);
		}else{
			// A recycled row may still show the icon, so it must be reset on every bind. INVISIBLE
			// keeps its space, so text and image do not shift.
			holder.newIconView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		ImageView iconView;
		ImageView newIconView;
	}

}
