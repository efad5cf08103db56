/*
 * Shows one income figure delivered over EventBus. onEvent stores the message for this page's
 * event type and writes it to the label if the view exists, and onCreateView shows the stored
 * value. Because of this, the figure shows correctly whether the event arrives before or after the
 * view is created.
 */
package com.fenratro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.entity.EventBusMessageEntity;

/**
 * Page of the 记工 tab's pager: this year's income, from event 16 (posted by WorkerAcountFragment).
 * FragmentMonth is the same page for event 17.
 */
public class FragmentYear extends BaseFragment {

	TextView tv_income;
	/**
	 * Starts as "0", and an event with a null or empty message sets it back to "0".
	 */
	String income = "0";
	private final int eventType;

	/**
	 * A public no-argument constructor lets the framework recreate the fragment; it selects event
	 * 16.
	 */
	public FragmentYear() {
		this(16);
	}

	/**
	 * Only subclasses pick another type, as FragmentMonth does with 17.
	 */
	protected FragmentYear(int eventType) {
		this.eventType = eventType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_income, container, false);
		tv_income = (TextView) v.findViewById(R.id.tv_income);
		tv_income.setText(income);
		return v;
	}

	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		if (entity.getType() == eventType) {
			// The figure is kept so a view created later still shows it.
			income = TextUtils.isEmpty(entity.getMsg()) ? "0" : entity.getMsg();
			if (tv_income != null) {
				tv_income.setText(income);
			}
		}
	}
}
