/*
 * Adapts a list of items to row views but leaves view creation, cleanup and binding to a
 * ViewBuilderDelegate. It also tracks which item each row view shows, so the delegate can undo an
 * old binding before that view is reused.
 */
package com.torrolio.xiaomingcar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * List adapter that leaves its rows to a ViewBuilderDelegate: newView for a row without a view to
 * reuse, releaseView before a row view is reused, bindView to fill it.
 */
public class ConvertViewAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private ViewBuilderDelegate<T> delegate;
	private List<T> list = new ArrayList<T>();
	/** the item each row view was last bound to, handed to releaseView on reuse */
	private WeakHashMap<View, T> boundData = new WeakHashMap<View, T>();

	public ConvertViewAdapter(LayoutInflater inflater, ViewBuilderDelegate<T> delegate) {
		this.inflater = inflater;
		this.delegate = delegate;
	}

	/**
	 * Keeps the given list itself; call notifyDataSetChanged afterwards.
	 */
	public void update(List<T> list) {
		// The list must not be null, since getCount calls size on it.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T data = getItem(position);
		if (convertView == null) {
			convertView = delegate.newView(inflater, data);
		} else {
			// For a view last bound to item A that now shows item B, releaseView gets A here and
			// bindView below gets B; a view missing from boundData yields null.
			delegate.releaseView(convertView, boundData.get(convertView));
		}
		// Recorded before binding, so the next reuse of this view releases exactly this item.
		boundData.put(convertView, data);
		delegate.bindView(convertView, position, data);
		return convertView;
	}
}
