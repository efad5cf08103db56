/*
 * Reuses FragmentYear's whole page and changes only the event type it listens for.
 */
package com.fenratro.fragment;

/**
 * Page of the 记工 tab's pager: this month's income, from event 17 (posted by WorkerAcountFragment).
 */
public class FragmentMonth extends FragmentYear {

	public FragmentMonth() {
		super(17);
	}
}
