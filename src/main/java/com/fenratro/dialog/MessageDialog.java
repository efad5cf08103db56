/*
 * Shows a message dialog with a main text, a detail text, an image and two text buttons, and
 * reports button taps to a MessageDialogClick callback together with an int tag. The caller sets
 * the texts, image and tag through setters before show, and setLeft or setRight also makes its
 * button visible. A left tap passes DIALOG_LEFT and a right tap passes DIALOG_RIGHT. The dialog
 * never dismisses itself, so the callback decides whether to close it.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.utils.DialogUtils;

public class MessageDialog extends Dialog implements View.OnClickListener {
	TextView tv_message_main;
	TextView tv_message_detail;
	ImageView img_message_main;
	TextView tv_left;
	TextView tv_right;
	Context context;
	MessageDialogClick dialogclick;
	/**
	 * Caller-assigned and passed back as the first callback argument, so one listener can serve
	 * several message dialogs or several states of one dialog.
	 */
	int tag;
	/**
	 * Passed as the second callback argument to say which button was tapped.
	 */
	public static int DIALOG_LEFT =1;
	public static int DIALOG_RIGHT =2;
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public MessageDialog(Context context,MessageDialogClick dialogclick) {
		super(context, R.style.dialog);
		this.context = context;
		this.dialogclick=dialogclick;
		initview();
	}
	@Override
	public void show() {
		super.show();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	private void initview() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		this.setContentView(view);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_message_detail = (TextView) view.findViewById(R.id.tv_message_detail);
		tv_message_main = (TextView) view.findViewById(R.id.tv_message_main);
		img_message_main = (ImageView) view.findViewById(R.id.img_message_main);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// Sizing is applied once here during construction, before the dialog is first shown.
		DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.8, 1.0, true, false, false);
	}
	public void setMainMessage(String string) {
		tv_message_main.setText(string);
	}
	public void setDetailMessage(String string) {
		tv_message_detail.setText(string);
	}
	public void setLeft(String string) {
		// A button becomes visible only once a label is set for it.
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(string);
	}
	public void setRight(String string) {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(string);
	}
	public void setMainImage(Drawable drawable){
		img_message_main.setImageDrawable(drawable);
	}
	@Override
	public void onClick(View v) {
		  // Only the two button ids registered in initview report to the callback; any other view
		  // id is ignored.
		  switch (v.getId()) {
		  case R.id.tv_left:
			  dialogclick.OnMessageDialogClick(tag,DIALOG_LEFT);
			  break;
		  case R.id.tv_right:
			  dialogclick.OnMessageDialogClick(tag,DIALOG_RIGHT);
			  break;
		  }
	}
	public interface MessageDialogClick{
		/**
		 * 对话框监听
		 * @param tag MessageDialog的标志
		 * @param position 点击左or右
		 */
		void OnMessageDialogClick(int tag,int position);
	}
}
