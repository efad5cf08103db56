/*
 * Full-screen dialog holding a picture and a text line; subclasses set them in their constructors,
 * and show decides at display time which text to use. The picture is applied at once, while the
 * text is only stored and is written to the view in show.
 */
package com.fenratro.dialog.userguide;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mingongzhijia.R;

/**
 * A full-screen guide over the dimmed screen: a picture (setImageViewGuide) and a guide text.
 * A tap anywhere closes it. With neither a picture nor a text set it shows the home page guide
 * text.
 */
public class DialogGuidePic extends Dialog implements View.OnClickListener {
	private ImageView img_guide;
	private TextView tv_guide;
	/**
	 * Only setImageViewGuide sets this; once true, show no longer falls back to the default text.
	 */
	private boolean hasPicture;
	/**
	 * Null until setGuideText runs; setGuideText never stores null, so any call, even with null,
	 * turns off the default text.
	 */
	private String guideText;

	public DialogGuidePic(Context context) {
		super(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_pic, null);
		this.setContentView(view);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		img_guide = (ImageView) view.findViewById(R.id.img_guide);
		tv_guide = (TextView) view.findViewById(R.id.tv_guide);
		// A tap on the content view dismisses the dialog, while touches outside it cancel it
		// through setCanceledOnTouchOutside.
		view.setOnClickListener(this);
	}

	@Override
	public void show() {
		String text = guideText;
		if (text == null && !hasPicture) {
			text = "点记一笔，记下今天的工；\n在工资清单里查看每一笔和总工钱；\n在记工助手里管理工友、对账和设置提醒。";
		}
		tv_guide.setText(text);
		tv_guide.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		super.show();
		// Set after super.show() so the full-screen size applies to the window that is showing.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** The guide picture, a drawable resource id. */
	public void setImageViewGuide(int resId) {
		img_guide.setImageResource(resId);
		img_guide.setVisibility(View.VISIBLE);
		hasPicture = true;
	}

	/** The guide text under the picture; empty shows none. */
	public void setGuideText(String text) {
		this.guideText = text == null ? "" : text;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
