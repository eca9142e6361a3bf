/*
 * Caches a row's child views by id so that repeated binds skip findViewById after the first
 * successful lookup.
 */
package com.jalvaza.sdk.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView适配器的ViewHolder
 * 
 */
public class ViewHolder {
	
	private final SparseArray<View> views = new SparseArray<View>();
	private View root;

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		// A child that was not found is stored as null, which reads as a miss, so the next call
		// searches for it again.
		View view = views.get(id);
		if(view == null) {
			view = root.findViewById(id);
			views.put(id, view);
		}
		return (V)view;
	}

	public ViewHolder(View root) {
		super();
		this.root = root;
	}

}
