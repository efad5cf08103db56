/*
 * Inflates the layout fragment_life_v2 and adds nothing to BaseFragment beyond that.
 */
package com.fenratro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseFragment;

/**
 * The 生活 tab: a plain page.
 */
public class FragmentLifeV2 extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_life_v2, container, false);
	}
}
