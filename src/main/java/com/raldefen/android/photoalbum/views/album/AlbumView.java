package com.raldefen.android.photoalbum.views.album;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldefen.android.album.R;
import com.raldefen.android.common.log.FLog;
import com.raldefen.android.photoalbum.adapter.album.PhotoGridAdapter;
import com.raldefen.android.photoalbum.adapter.album.PhotoListAdapter;
import com.raldefen.android.photoalbum.dataobject.album.AlbumEventBean;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumLogicService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos of one album, in the grid style (rows of three, PhotoGridAdapter) or the list style
 * (one row a photo, PhotoListAdapter), with a button that switches between them and a search box
 * that keeps only the photos whose title or description holds every typed word. The adapters work
 * on the public lists: photoInfosForList, mListExpandedList and mCheckList hold one entry a photo,
 * mGridExpandedList one a grid row.
 */
public class AlbumView extends LinearLayout {
	private static final String TAG = "SolvalixAlbum-AlbumView";

	public boolean isSearching = false;
	public View frameLayout;
	public ListView lGridView;
	public List<AlbumPhotoBean> photoInfosForList = new ArrayList<AlbumPhotoBean>();
	public List<Boolean> mListExpandedList = new ArrayList<Boolean>();
	public List<Boolean> mCheckList = new ArrayList<Boolean>();
	public List<Boolean> mGridExpandedList = new ArrayList<Boolean>();

	private ListView lListView;
	private View searchLayout;
	private EditText searchText;
	private Button styleButton;
	private boolean isGridStyle = true;

	private AlbumEventBean albumEvent;
	private AlbumLogicService albumLogicService;
	private PhotoGridAdapter gridAdapter;
	private PhotoListAdapter listAdapter;

	/**
	 * activity starts the photo actions' screens; the two other arguments are not used.
	 */
	public AlbumView(Context context, Activity activity, Object unused, AlbumEventBean event, Object unused2) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		albumEvent = event;
		albumLogicService = new AlbumLogicService(context);
		LayoutInflater.from(context).inflate(R.layout.albumpic_manage, this);
		frameLayout = findViewById(R.id.albumViewLayout);

		gridAdapter = new PhotoGridAdapter(activity, albumLogicService, event, this);
		listAdapter = new PhotoListAdapter(activity, albumLogicService, event, this);
		lGridView = (ListView) findViewById(R.id.ListView_grid_display);
		lListView = (ListView) findViewById(R.id.ListView_list_display);
		lGridView.setAdapter(gridAdapter);
		lListView.setAdapter(listAdapter);
		lListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listAdapter.lastPosition = position;
				listAdapter.toggle(position);
			}
		});

		searchLayout = findViewById(R.id.layout_Search);
		searchText = (EditText) findViewById(R.id.EditText_searchKeyWords);
		searchText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				loadPhotos();
			}
		});
		findViewById(R.id.Button_photoSearch).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkSearch();
			}
		});
		styleButton = (Button) findViewById(R.id.Button_styleSwitch);
		styleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchStyle();
			}
		});

		showPhotos(event.getPhotos());
	}

	public AlbumEventBean getAlbumEvent() {
		return albumEvent;
	}

	/**
	 * Enters search mode (the search box shows) or leaves it (all photos show again).
	 */
	public void checkSearch() {
		isSearching = !isSearching;
		searchLayout.setVisibility(isSearching ? View.VISIBLE : View.GONE);
		if (isSearching) {
			searchText.requestFocus();
		} else {
			searchText.setText("");
		}
	}

	/**
	 * Shows the other style, with every row collapsed.
	 */
	public void switchStyle() {
		isGridStyle = !isGridStyle;
		lGridView.setVisibility(isGridStyle ? View.VISIBLE : View.GONE);
		lListView.setVisibility(isGridStyle ? View.GONE : View.VISIBLE);
		styleButton.setText(isGridStyle ? R.string.list : R.string.thumbnail);
		showPhotos(photoInfosForList);
	}

	public void addPhoto(AlbumPhotoBean photo) {
		if (isGridStyle) {
			gridAdapter.addPhoto(photo);
		} else {
			listAdapter.addPhoto(photo);
		}
	}

	/**
	 * Reads the album's photos again (after the editor changed one) and redraws them.
	 */
	public void reloadUI() {
		loadPhotos();
	}

	/**
	 * Keeps the photo at index as the info edit left it, in the view and in the album's records.
	 */
	public void updateAfterInfoEdit(AlbumPhotoBean photo, int index) {
		photoInfosForList.set(index, photo);
		try {
			albumLogicService.updatePhoto(photo);
		} catch (IOException e) {
			FLog.e(TAG, e.getMessage());
		}
		showPhotos(photoInfosForList);
	}

	/**
	 * Drops the photos at the given indices, which the preview has already deleted.
	 */
	public void updateAfterPreview(List<Integer> deleteList) {
		List<Integer> indices = new ArrayList<Integer>(deleteList);
		Collections.sort(indices, Collections.reverseOrder());
		for (int index : indices) {
			photoInfosForList.remove(index);
		}
		showPhotos(photoInfosForList);
	}

	/**
	 * The album's photos from storage, only those matching the search words while searching.
	 */
	private void loadPhotos() {
		albumEvent.getPhotos().clear();
		try {
			albumLogicService.getAllPhotosOfEvent(albumEvent, true);
		} catch (IOException e) {
			FLog.e(TAG, e.getMessage());
		}
		String[] words = searchText.getText().toString().trim().toLowerCase().split("\\s+");
		List<AlbumPhotoBean> photos = new ArrayList<AlbumPhotoBean>();
		for (AlbumPhotoBean photo : albumEvent.getPhotos()) {
			String text = (photo.getpTitle() + "\n" + photo.getpDescription()).toLowerCase();
			boolean match = true;
			for (String word : words) {
				match &= text.contains(word);
			}
			if (match) {
				photos.add(photo);
			}
		}
		showPhotos(photos);
	}

	/**
	 * Shows photos with every row collapsed and no cell tapped.
	 */
	private void showPhotos(List<AlbumPhotoBean> photos) {
		photoInfosForList = new ArrayList<AlbumPhotoBean>(photos);
		int count = photos.size();
		mListExpandedList = new ArrayList<Boolean>(Collections.nCopies(count, false));
		mCheckList = new ArrayList<Boolean>(Collections.nCopies(count, false));
		mGridExpandedList = new ArrayList<Boolean>(Collections.nCopies((count - 1) / 3 + 1, false));
		gridAdapter.lastRow = -1;
		gridAdapter.lastCol = -1;
		listAdapter.lastPosition = -1;
		gridAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetChanged();
	}
}
