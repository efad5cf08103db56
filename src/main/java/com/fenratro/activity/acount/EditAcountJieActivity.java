/*
 * Configures the shared edit form for 借支 entries; all behaviour is inherited.
 */
package com.fenratro.activity.acount;

import com.mingongzhijia.R;

/** Edits or deletes one 借支 entry: date, amount and note. */
public class EditAcountJieActivity extends EditAcountActivity {

	public EditAcountJieActivity() {
		super(R.layout.activity_edit_acount_jie, "借支", "请填写借支");
	}
}
