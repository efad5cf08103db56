/*
 * Feeds a pager from a fragment list that the caller owns. getItem and getCount read the same
 * list, so position n shows the list's nth fragment.
 */
package com.fenratro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments, one page per fragment in list order.
 */
public class HomePageFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public HomePageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// A null list becomes an empty one, so getCount answers 0 instead of failing. Any other
		// list is held as given, so the caller's later edits change the pages.
		this.list = list == null ? new ArrayList<Fragment>() : list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
