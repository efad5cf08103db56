/*
 * Reads every phone entry from the device contacts provider and turns each into a FriendInfoTemp
 * with a name, a cleaned number and a sort letter, then sorts them with PinyinComparator. A
 * contact with several numbers gives several entries.
 */
package com.fenratro.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.utils.CharacterParser;
import com.fenratro.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's contacts.
 */
public class GetMobileContacts {

	private final Context context;

	public GetMobileContacts(Context context) {
		this.context = context;
	}

	/**
	 * Every contact phone number as a FriendInfoTemp: name, number without spaces or dashes, and
	 * the sort letter (the first pinyin letter upper-case, or "#"), ordered by PinyinComparator.
	 * Empty when the contacts cannot be read.
	 */
	public List<FriendInfoTemp> getFriendsInfo() {
		List<FriendInfoTemp> list = new ArrayList<FriendInfoTemp>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Only the name and number columns are requested, so getString(0) is the name and
			// getString(1) the number, in projection order.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				CharacterParser parser = CharacterParser.getInstance();
				while (cursor.moveToNext()) {
					String number = cursor.getString(1);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					// For example, "12 34-56" becomes "123456"; other characters such as "+" or
					// brackets stay.
					number = number.replace(" ", "").replace("-", "");
					String name = cursor.getString(0);
					// With no name the number is used as the name, so the sort letter then comes
					// from the number's spelling.
					if (TextUtils.isEmpty(name)) {
						name = number;
					}
					FriendInfoTemp info = new FriendInfoTemp();
					info.setUsername(name);
					info.setPhonenum(number);
					String spelling = parser.getSelling(name);
					String letter = spelling.length() > 0
							? spelling.substring(0, 1).toUpperCase(Locale.US) : "#";
					// Anything outside A to Z after upper-casing, such as a digit, also becomes
					// "#".
					info.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
					list.add(info);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Collections.sort(list, new PinyinComparator());
		return list;
	}
}
