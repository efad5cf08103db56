/*
 * The caller configures the single dialog through setTitle, setTips, setUnit, setType and setText
 * before show. Each setter writes straight to its view, so values persist across shows until set
 * again. Confirm trims and checks the input before the callback, and neither a confirm nor a
 * refused entry dismisses the dialog.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mingongzhijia.R;
import com.fenratro.utils.DialogUtils;

/**
 * One-line input dialog with a title, an optional tip and unit. 确定 hands the trimmed text and the
 * tag to EditContent (empty text is refused with a message); the caller dismisses it.
 */
public class EditDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private EditContent editcontent;
	private TextView tv_title;
	private TextView tv_tips;
	private TextView tv_unit;
	private EditText et_content;
	private int tag;

	public EditDialog(Context context, EditContent editcontent) {
		super(context, R.style.dialog);
		this.context = context;
		this.editcontent = editcontent;
		initview();
	}

	private void initview() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
		this.setContentView(view);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		et_content = (EditText) view.findViewById(R.id.et_content);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.85, 1.0, true, false, false);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/** A line under the title, e.g. what the number is. */
	public void setTips(String tips) {
		tv_tips.setText(tips);
		// Empty or null tips collapse the line instead of leaving a blank gap.
		tv_tips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
	}

	/** The unit shown after the input, e.g. 元. */
	public void setUnit(String unit) {
		tv_unit.setText(unit);
		tv_unit.setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
	}

	/** The input type, e.g. InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL. */
	public void setType(int type) {
		// Replaces the whole input type, so the caller must combine the flags it wants.
		et_content.setInputType(type);
	}

	/** The text the input starts with; the cursor goes to its end. */
	public void setText(CharSequence text) {
		et_content.setText(text);
		// The cursor goes past the prefilled value, so the user can append or delete at once. For
		// "12" the selection is 2.
		et_content.setSelection(et_content.getText().length());
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			// Trimming makes an input of only spaces count as empty, so it is refused.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
				// Returns without calling back and leaves the dialog open for another try.
				return;
			}
			editcontent.onEditContent(content, tag);
			break;
		}
	}

	public interface EditContent {
		/**
		 * 输入完成监听
		 * @param content the text typed, trimmed and not empty
		 * @param tag the tag last given to setTag, 0 if none
		 */
		void onEditContent(String content, int tag);
	}
}
