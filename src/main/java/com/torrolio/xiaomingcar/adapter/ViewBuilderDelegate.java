/*
 * Splits building a row for an item of type E into creating its view, binding it to a position and
 * releasing it.
 */
package com.torrolio.xiaomingcar.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewBuilderDelegate<E> {

	public View newView(LayoutInflater inflater, E data);

	public void bindView(View convertView, int position, E data);

	public void releaseView(View convertView, E data);
	
}
