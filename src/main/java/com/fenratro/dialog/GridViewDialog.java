/*
 * Shows a list of strings as a tappable grid in a centered dialog and reports each tap to one
 * GridViewClick. The constructor inflates the layout and wires the adapter and the item listener
 * once, so setList, setColumn, the title setters and setDefaultSelecteItem may be called at any
 * time afterwards, before or between shows. The inner adapter reads the outer dialog's defaultItem
 * and context for every row it draws, which is how the highlight follows setDefaultSelecteItem.
 * The tag plays no part in drawing and is handed back with every tap, so one dialog can serve
 * several pickers.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.utils.DialogUtils;

import java.util.List;

/**
 * Grid choice dialog. The item equal to the default set with setDefaultSelecteItem is
 * highlighted. A tap hands the position, the item's text and the tag to GridViewClick; the caller
 * dismisses the dialog.
 */
public class GridViewDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private GridViewClick gridviewclick;
	private TextView tv_title_main;
	private TextView tv_title_more;
	private GridView gridview;
	private GridTextAdapter adapter;
	/**
	 * Compared with each row's text by equals; while it is null, no row is highlighted.
	 */
	private String defaultItem;
	private int tag;

	public GridViewDialog(Context context, GridViewClick gridviewclick) {
		this(context, 0, gridviewclick);
	}

	public GridViewDialog(Context context, int tag, GridViewClick gridviewclick) {
		super(context, R.style.dialog);
		this.context = context;
		this.tag = tag;
		this.gridviewclick = gridviewclick;
		initview();
	}

	private void initview() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_grid_view, null);
		this.setContentView(view);
		tv_title_main = (TextView) view.findViewById(R.id.tv_title_main);
		tv_title_more = (TextView) view.findViewById(R.id.tv_title_more);
		gridview = (GridView) view.findViewById(R.id.gridview);
		adapter = new GridTextAdapter(context);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show() on every show, so the window settings are applied to the window
		// that is showing and again each time the dialog is reopened.
		DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.85, 1.0, true, false, false);
	}

	public void setList(List<String> list) {
		adapter.setList(list);
	}

	public void setColumn(int column) {
		gridview.setNumColumns(column);
	}

	public void setTitleMain(String title) {
		tv_title_main.setText(title);
	}

	/** A second, smaller title line; empty hides it. */
	public void setTitleMore(String title) {
		tv_title_more.setText(title);
		tv_title_more.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/** The item with this text is shown as the current choice. */
	public void setDefaultSelecteItem(String item) {
		this.defaultItem = item;
		// The redraw makes the visible rows pick up the new highlight; without it the old choice
		// stays colored until the rows are rebuilt.
		adapter.notifyDataSetChanged();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the text from the adapter's current list and the tag as it stands at tap time, so
		// a setTag after show changes what this tap reports.
		gridviewclick.onGridItemClick(position, adapter.getList().get(position), tag);
	}

	public interface GridViewClick {
		/**
		 * 网格项点击监听
		 * @param position the item's position
		 * @param text the item's text
		 * @param tag the dialog's tag (constructor or setTag)
		 */
		void onGridItemClick(int position, String text, int tag);
	}

	private class GridTextAdapter extends BaseListAdapter<String> {

		public GridTextAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_grid_text, parent, false);
			}
			tv = (TextView) convertView.findViewById(R.id.tv_grid_text);
			String text = mList.get(position);
			tv.setText(text);
			// Both branches set the background and text color because a recycled convertView may
			// still carry the highlight from another row.
			if (text != null && text.equals(defaultItem)) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.blue));
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
				tv.setTextColor(context.getResources().getColor(R.color.black_deep));
			}
			return convertView;
		}
	}
}
