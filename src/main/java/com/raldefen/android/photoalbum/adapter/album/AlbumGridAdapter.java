/*
 * Feeds a grid with one fixed leading cell followed by one cell per album entry; each entry is a
 * map of album code, cover bitmap and photo count.
 */
package com.raldefen.android.photoalbum.adapter.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldefen.android.album.R;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;
import com.raldefen.android.photoalbum.views.album.tablecell.AlbumGridView;

import java.util.HashMap;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter{

	private List<HashMap<String, Object>> albumShowList;
	private Context mContext;
	
	public AlbumGridAdapter(Context context,
			List<HashMap<String, Object>> albumShowList ) {
		this.albumShowList = albumShowList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The extra cell shifts every album down by one: with 3 entries the count is 4, and
		// position 2 reads list index 1.
		return albumShowList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no backing entry, so it yields null.
		return position > 0 ? albumShowList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumGridView sv;

		// A recycled view is reused and reconfigured below for its new position instead of
		// building a new cell.
		if (convertView == null) {
			sv = new AlbumGridView(this.mContext, "", null, -1);

		} else {
			sv = (AlbumGridView) convertView;
		}

		
		// position 0 is a fixed cell placed before the album entries
		if(position == 0) {
			sv.setTitle("");
			sv.setTitleBG(R.drawable.wz_ic);
			sv.setmImgRes(R.drawable.solvalix_bg);
			sv.setmNumber(-1);
			sv.setFilmRes(R.drawable.jj_ic3);
		} else {
			HashMap<String, Object> map = albumShowList.get(position - 1);
			// ItemText holds an album code; the camera type it maps to supplies both the displayed
			// name and the film icon.
			ACCameraType type = ACCameraType.ACCameraTypeByAlbumCode((String) map.get("ItemText"));
			String albumName = type.getCameraTypeReadableName(mContext);
			sv.setTitle(albumName);
			sv.setTitleBG(0);
			sv.setmImg( (Bitmap) (map.get("ItemImage")));
			sv.setmNumber(map.get("PhotoNum"));
			sv.setFilmRes(type.getAlbumIconResource());
		}
		return sv;
	}

}
