/*
 * Has no fields or methods; implementers use only the nested interface.
 */
package com.fenratro.fragment;

/**
 * Holds the callback a home page uses to switch HomeActivity's tabs.
 */
public class HomeFragment {

	public interface HomeFragmentInterface {
		void showViewPager(int position);
	}
}
