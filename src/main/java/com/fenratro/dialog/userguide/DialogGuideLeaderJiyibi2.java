/*
 * Sets no picture, only its own guide text, so the home page default text never appears.
 */
package com.fenratro.dialog.userguide;

import android.content.Context;

/**
 * The leader's guide on the record screen once workers are registered.
 */
public class DialogGuideLeaderJiyibi2 extends DialogGuidePic {

	public DialogGuideLeaderJiyibi2(Context context) {
		super(context);
		setGuideText("选好日期，点每个工人的上班时间，工资自动算好，最后点“保存”。\n打开模式开关，还能记加班时间和项目。");
	}
}
