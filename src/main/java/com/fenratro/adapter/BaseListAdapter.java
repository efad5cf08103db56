/*
 * Holds the rows in mList and tells the list to refresh after every change. setList replaces the
 * whole list, while addAll and removeAll change it in place.
 */
package com.fenratro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T. Subclasses write getView with mList and mInflater.
 * setList keeps the list it is given (no copy), so a caller that changes that list and calls
 * setList again sees the change.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/** A null list empties the adapter. */
	public void setList(List<T> list) {
		if (list == null) {
			// mList starts non-null and setList keeps it that way, so getCount, addAll and
			// removeAll always have a list to work on.
			list = new ArrayList<T>();
		}
		this.mList = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			// Items are appended to the list last given to setList, so the caller holding that
			// list sees them too; a null argument adds nothing but still refreshes.
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}
}
