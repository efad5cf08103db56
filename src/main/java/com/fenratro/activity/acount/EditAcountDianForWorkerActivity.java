/*
 * Configures the shared edit form for 点工 entries with a wage prompt; all behaviour is inherited.
 */
package com.fenratro.activity.acount;

import com.mingongzhijia.R;

/** A worker edits or deletes one 点工 entry: date, wage and note. */
public class EditAcountDianForWorkerActivity extends EditAcountActivity {

	public EditAcountDianForWorkerActivity() {
		super(R.layout.activity_edit_acount_dian_forworker, "点工", "请填写工资");
	}
}
