/*
 * A GridViewDialog fixed at six columns whose setTitle(String) overload fills the layout's main
 * title line instead of the dialog window's own title.
 */
package com.fenratro.dialog;

import android.content.Context;

/**
 * The grid choice dialog with a single title line (setTitle), six columns.
 */
public class GridDialog extends GridViewDialog {

	public GridDialog(Context context, GridItemClick itemclick) {
		super(context, itemclick);
		setColumn(6);
	}

	public void setTitle(String title) {
		setTitleMain(title);
	}

	/** The same callback as GridViewDialog.GridViewClick. */
	public interface GridItemClick extends GridViewDialog.GridViewClick {
	}
}
