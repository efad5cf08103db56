/*
 * Builds a set of normalized friend numbers once in the constructor. While binding each contact
 * row, it compares the contact's normalized number against that set to choose between the added
 * label and the add button. A section header appears when a row's letter differs from the previous
 * row's, so the list must already be sorted by letter for each letter to get a single header.
 * getPositionForSection scans the same letters to find where a letter starts. The friend set is
 * fixed at construction, so friends added later are not marked until a new adapter is built.
 */
package com.fenratro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.entity.FriendInfoTemp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's contacts, sorted by letter. The first row of each letter shows the letter as a
 * header. A contact whose number is already one of the friends passed in is marked 已添加;
 * the others have an add button that hands the contact to onAddFriend.
 */
public class PhoneContactAdapter extends BaseListAdapter<FriendInfoTemp> {
	private onAddFriend addFriend;
	/**
	 * Holds only plainNumber forms, so every lookup must normalize the same way.
	 */
	private Set<String> friendPhones = new HashSet<String>();

	public PhoneContactAdapter(Context context, List<FriendInfoTemp> friends, onAddFriend addFriend) {
		super(context);
		this.addFriend = addFriend;
		if (friends != null) {
			for (FriendInfoTemp friend : friends) {
				String phone = plainNumber(friend.getPhonenum());
				if (!TextUtils.isEmpty(phone)) {
					friendPhones.add(phone);
				}
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_phone_contact, parent, false);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tv_added = (TextView) convertView.findViewById(R.id.tv_added);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendInfoTemp info = mList.get(position);
		String letter = letterOf(info);
		// A header shows on the first row and wherever the letter changes. For rows with letters
		// A, A, B, headers show on rows 0 and 2 only.
		if (position == 0 || !letter.equals(letterOf(mList.get(position - 1)))) {
			holder.tv_letter.setText(letter);
			holder.tv_letter.setVisibility(View.VISIBLE);
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(info.getUsername());
		holder.tv_phone.setText(info.getPhonenum());
		if (isFriend(info)) {
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_added.setVisibility(View.VISIBLE);
			// The listener is cleared because a recycled row may still carry the add action of a
			// contact that was not a friend.
			holder.tv_add.setOnClickListener(null);
		} else {
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_added.setVisibility(View.GONE);
			holder.tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFriend.AddFriend(info);
				}
			});
		}
		return convertView;
	}

	/** Whether this contact's number is already a friend's. */
	public boolean isFriend(FriendInfoTemp info) {
		String phone = plainNumber(info.getPhonenum());
		// A contact with no number is never a friend, so it always gets the add button.
		return !TextUtils.isEmpty(phone) && friendPhones.contains(phone);
	}

	/**
	 * The first row whose sort letter is the given one, or -1 when no contact has it.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < mList.size(); i++) {
			String letter = letterOf(mList.get(i));
			// Case is ignored on both sides. Contacts without a sort letter fall under #, so
			// passing '#' finds the first of them.
			if (letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	private static String letterOf(FriendInfoTemp info) {
		String letter = info.getSortLetters();
		if (TextUtils.isEmpty(letter)) {
			return "#";
		}
		return letter.substring(0, 1).toUpperCase();
	}

	/** The number without spaces, dashes and a leading +86, so stored and phone forms compare. */
	private static String plainNumber(String phone) {
		if (phone == null) {
			return "";
		}
		// Only spaces, dashes and a leading +86 are removed, so "+86 12-34" and "1234" compare
		// equal. Other forms, such as a 0086 prefix, stay distinct.
		String s = phone.replace(" ", "").replace("-", "");
		if (s.startsWith("+86")) {
			s = s.substring(3);
		}
		return s;
	}

	private static class ViewHolder {
		TextView tv_letter;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_add;
		TextView tv_added;
	}

	public interface onAddFriend {
		/** The add button of a contact that is not yet a friend was tapped. */
		void AddFriend(FriendInfoTemp info);
	}
}
