/*
 * Compares the sort letters as strings, treating a null or empty letter as "#".
 */
package com.fenratro.utils;

import com.fenratro.entity.FriendInfoTemp;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<FriendInfoTemp> {

	@Override
	public int compare(FriendInfoTemp o1, FriendInfoTemp o2) {
		String a = letterOf(o1);
		String b = letterOf(o2);
		if (a.equals(b)) {
			return 0;
		}
		// Plain string order would put "#" before "A". These checks move it after every letter, so
		// "#" against "Z" gives 1.
		if (a.equals("#")) {
			return 1;
		}
		if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}

	private static String letterOf(FriendInfoTemp info) {
		String letter = info.getSortLetters();
		return (letter == null || letter.length() == 0) ? "#" : letter;
	}
}
