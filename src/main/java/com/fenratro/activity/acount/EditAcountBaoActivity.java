/*
 * Adds an end-date field to the shared edit form through the base hooks. onCreate fills and wires
 * the field, onClick opens the date dialog with tag 2, fillEntry copies the field into the entry,
 * and dateView routes the dialog's result to the right field.
 */
package com.fenratro.activity.acount;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingongzhijia.R;

/** Edits or deletes one 包工 entry: start and end date, amount and note. */
public class EditAcountBaoActivity extends EditAcountActivity {
	LinearLayout li_chose_date_end;
	TextView tv_chose_date_end;

	public EditAcountBaoActivity() {
		super(R.layout.activity_edit_acount_bao, "包工", "请填写包工金额");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it sets the layout and loads countinfoentity, which the end-date lines
		// below read.
		super.onCreate(savedInstanceState);
		li_chose_date_end = (LinearLayout) findViewById(R.id.li_chose_date_end);
		tv_chose_date_end = (TextView) findViewById(R.id.tv_chose_date_end);
		tv_chose_date_end.setText(countinfoentity.getEndtime());
		li_chose_date_end.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.li_chose_date_end) {
			// Tag 2 is the end date.
			datedialog.setTag(2);
			datedialog.show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void fillEntry() {
		super.fillEntry();
		countinfoentity.setEndtime(tv_chose_date_end.getText().toString());
	}

	@Override
	protected TextView dateView(int tag) {
		return tag == 2 ? tv_chose_date_end : tv_chose_date;
	}
}
