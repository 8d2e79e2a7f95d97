/*
 * mPhotoUriList is the one source of the grid: addPhoto, deletePhoto and removeAllPhotos change it
 * and then notify PhotoAdapter, which always shows one cell more than the list holds. Each cell is
 * a square ImageView; photos load through the shared ImageLoader and the last cell shows the
 * add_photo drawable.
 */
package com.torrolio.xiaomingcar.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torrolio.xiaomingcar.R;

import java.util.ArrayList;

/**
 * Grid of the photos chosen for upload, followed by one "add" cell. The add cell's item is null,
 * which is how click handlers tell it from a photo.
 */
public class PostPhotoView extends MyGridView {
	private ArrayList<Uri> mPhotoUriList = new ArrayList<Uri>();
	private PhotoAdapter mAdapter = new PhotoAdapter();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public PostPhotoView(Context context) {
		super(context);
		setAdapter(mAdapter);
	}

	public PostPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	public PostPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAdapter(mAdapter);
	}

	/**
	 * Returns the live list; changing it directly skips notifyDataSetChanged, so the grid shows
	 * stale cells until the next notify.
	 */
	public ArrayList<Uri> getPhotoUriList() {
		return mPhotoUriList;
	}

	public void addPhoto(Uri uri) {
		mPhotoUriList.add(uri);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * position must index a photo; the add cell's position equals the list size, and passing it
	 * throws IndexOutOfBoundsException.
	 */
	public void deletePhoto(int position) {
		mPhotoUriList.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	public void removeAllPhotos() {
		mPhotoUriList.clear();
		mAdapter.notifyDataSetChanged();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotoUriList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// the trailing add cell has no photo
			return position < mPhotoUriList.size() ? mPhotoUriList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				// 80 dp in pixels: with density 2.0 each cell is 160 px square.
				int size = (int) (80 * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			Uri uri = (Uri) getItem(position);
			if (uri == null) {
				// A recycled view may still have a photo load pending; cancelling it stops that
				// photo from later replacing the add icon.
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setImageResource(R.drawable.add_photo);
			} else {
				ImageLoader.getInstance().displayImage(uri.toString(), imageView, options);
			}
			return imageView;
		}
	}
}
