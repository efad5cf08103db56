/*
 * A DialogGuidePic with a picture and text telling a leader to add workers first, from phone
 * contacts or by hand.
 */
package com.fenratro.dialog.userguide;

import android.content.Context;

import com.mingongzhijia.R;

/**
 * The leader's first guide on the record screen, shown while no worker is registered yet.
 */
public class DialogGuideLeaderJiyibi1 extends DialogGuidePic {

	public DialogGuideLeaderJiyibi1(Context context) {
		super(context);
		setImageViewGuide(R.drawable.guide_phonecontacts_1);
		setGuideText("还没有工人：先点“添加工人”，从手机通讯录或手动登记工人的名字和工资，\n之后每天在这里给所有工人一起记工。");
	}
}
