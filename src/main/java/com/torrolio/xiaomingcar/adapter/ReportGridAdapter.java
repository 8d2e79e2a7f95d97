/*
 * Fills a grid with one image cell per report photo. Cells are created in code rather than
 * inflated. Each call hands the cell and the photo's path to the shared image loader, using the
 * options built once in the constructor.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.torrolio.xiaomingcar.vo.ImagePathX;

import java.util.List;

/**
 * Thumbnails of a report's photos; each cell loads ImagePathX.getPath() with the image loader.
 */
public class ReportGridAdapter extends BaseAdapter {
	private List<ImagePathX> list;
	private Context context;
	private DisplayImageOptions options;

	public ReportGridAdapter(List<ImagePathX> list, Context context) {
		this.list = list;
		this.context = context;
		// Images are cached in memory and on disk, decoded with an integer sample size to suit the
		// cell, and shown without animation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells only ever come from the branch below, since this method creates every
		// cell, so the cast holds.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 80 dp in pixels: on a screen of density 2.0 the cell is 160 px high, and its width
			// is the grid column's.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getPath(), imageView, options);
		return imageView;
	}
}
