/*
 * Pages through a list of image URIs in a ViewPager, creating one full-size ImageView per page
 * only when the pager asks for it. Each image loads through Universal Image Loader with memory and
 * disk caching and gets a PhotoViewAttacher for touch zooming. A null list is replaced by an empty
 * one, so the pager then shows no pages.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.torrolio.xiaomingcar.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowserPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ViewGroup.LayoutParams params;
	/**
	 * Holds only the attacher of the most recently created page; earlier ones are overwritten.
	 */
	private PhotoViewAttacher mAttacher;
	private DisplayImageOptions options;
	private List<Uri> mList;

	public AlbumBrowserPagerAdapter(Context context, List<Uri> mList) {
		this.mContext = context;
		if (null != mList) {
			this.mList = mList;
		} else {
			this.mList = new ArrayList<Uri>();
		}
		// IN_SAMPLE_INT shrinks decoded bitmaps by whole-number factors, keeping large photos
		// within memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the ImageView itself, so identity
		// comparison is enough.
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.i("xeno", "instantiateItem");
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(params);
        mAttacher = new PhotoViewAttacher(imageView);
        ImageLoader.getInstance().displayImage(mList.get(position).toString(), imageView, options);
        ((ViewPager) container).addView(imageView);
		return imageView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A removed page is discarded; if the pager needs it again, a new view is built and the
		// image comes from the cache.
		container.removeView((View) object);
	}
	
}
