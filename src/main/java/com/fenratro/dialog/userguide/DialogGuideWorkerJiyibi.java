package com.fenratro.dialog.userguide;

import android.content.Context;

/**
 * The worker's guide on the record screen.
 */
public class DialogGuideWorkerJiyibi extends DialogGuidePic {

	public DialogGuideWorkerJiyibi(Context context) {
		super(context);
		setGuideText("点工：选日期、工头、今天上班和加班的小时，填上工资，点“保存”。\n顶部可切换包工和借支。");
	}
}
