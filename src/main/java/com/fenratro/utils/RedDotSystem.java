/*
 * A lazily made singleton holds one list, which setRedDotSystemEntityList replaces wholesale. The
 * other methods count, read or remove entries by their dot flag with linear scans. Nothing is
 * persisted, so the list starts empty in each process.
 */
package com.fenratro.utils;

import android.content.Context;

import com.fenratro.entity.RedDotSystemEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The red dots fetched from the server, kept in memory for the badges. Each dot has a flag naming
 * the place it belongs to; flag "0" is a system message.
 */
public class RedDotSystem {

	private static RedDotSystem instance;

	private List<RedDotSystemEntity> list = new ArrayList<RedDotSystemEntity>();

	private RedDotSystem() {
	}

	public static synchronized RedDotSystem getInstance() {
		if (instance == null) {
			instance = new RedDotSystem();
		}
		return instance;
	}

	/** The stored dots, never null. */
	public List<RedDotSystemEntity> getRedDotSystemEntityList() {
		// The live list is returned, so changes the caller makes to it change the stored dots.
		return list;
	}

	/** Replaces the stored dots; null stores none. */
	public void setRedDotSystemEntityList(List<RedDotSystemEntity> lists) {
		// Copies into a new list, so the caller's list can change afterwards without touching the
		// store.
		list = new ArrayList<RedDotSystemEntity>();
		if (lists != null) {
			list.addAll(lists);
		}
	}

	/** How many dots carry this flag. */
	public int getDot_flag_Count(String flag) {
		int count = 0;
		for (RedDotSystemEntity entity : list) {
			if (flag.equals(entity.getDot_flag())) {
				count++;
			}
		}
		return count;
	}

	/** The info of the last dot with this flag, or null when there is none. */
	public String getDot_flag_Info(String flag) {
		String info = null;
		for (RedDotSystemEntity entity : list) {
			// Later matches overwrite earlier ones, and a dot with no message is skipped.
			if (flag.equals(entity.getDot_flag()) && entity.getMessage() != null) {
				info = entity.getMessage().getInfo();
			}
		}
		return info;
	}

	/** Removes every dot with this flag. */
	public void deleteRedDotbyDotFlag(String flag) {
		// Removing through the iterator avoids a ConcurrentModificationException during the scan.
		Iterator<RedDotSystemEntity> iterator = list.iterator();
		while (iterator.hasNext()) {
			if (flag.equals(iterator.next().getDot_flag())) {
				iterator.remove();
			}
		}
	}

	/** Unread system messages: the dots flagged "0". */
	public int getSystem_Msg_Unread(Context context) {
		return getDot_flag_Count("0");
	}

	/** All stored dots, the count for the launcher badge. */
	public int getAll_Number_Count(Context context) {
		return list.size();
	}
}
