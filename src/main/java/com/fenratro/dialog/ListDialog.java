/*
 * Shows a cancellable list of strings in a dialog, with a check mark on at most one row, and
 * reports taps to a ListItemClick callback. The caller fills it with setList, may mark a row with
 * setSingleCheckPosition or setCheckedText, and may set a title and an int tag before showing it.
 * Rows are held as CheckListViewEntity objects in the inner adapter, which draws each row's text
 * and shows or hides its check image from the entity's flag. A tapped row's position, text and the
 * current tag go to the callback, and the tap itself neither closes the dialog nor moves the
 * check.
 */
package com.fenratro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private ListItemClick itemclick;
	private ListView listview;
	private CheckListAdapter adapter;
	private TextView tv_title;
	/**
	 * Caller-chosen int handed back unchanged on every item click, so one callback can tell
	 * several lists apart; it stays 0 until setTag is called.
	 */
	private int tag;
	public ListDialog(Context context,ListItemClick itemclick) {
		super(context, R.style.dialog);
		this.context = context;
		this.itemclick=itemclick;
		// Runs inside the constructor, so the list view, title view and adapter all exist before
		// any setter can be called.
		initview();
	}
	private void initview(){
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_my_listview, null);
	    listview = (ListView) view.findViewById(R.id.listview);
	    tv_title = (TextView) view.findViewById(R.id.tv_title);
		this.setContentView(view);
		adapter = new CheckListAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	@Override
	public void show() {
		super.show();
		// Window sizing and placement are applied after super.show(), when the dialog's window is
		// up; the meaning of the numeric and boolean arguments is set by DialogUtils.
		DialogUtils.dialogSet(this, context, Gravity.CENTER, 0.8, 1.0, true, false, false);
	}
	/**
	 * 设置ListView单选某项
	 * @param position listview position
	 */
	public void setSingleCheckPosition(int position){
		List<CheckListViewEntity> mlist=adapter.getList();
		// Every entity is rewritten: the one at position is checked and all others are cleared, so
		// at most one row is checked. A position equal to the size clears every row, and a larger
		// one leaves the list untouched. The list is then handed back to the adapter so the rows
		// redraw.
		if(mlist.size()>=position){
			for (int i = 0; i < mlist.size(); i++) {
				if(i==position){
					mlist.get(i).setCheck(true);
				}else {
					mlist.get(i).setCheck(false);
				}
			}
			adapter.setList(mlist);
		}
	}
	/**
	 * 显示某项内容并设置它为选中状态
	 * @param text
	 */
	public void setCheckedText(String text){
		// Null or empty text returns at once and leaves the current checks as they are.
		if(!TextUtils.isEmpty(text)){
			List<CheckListViewEntity> mlist=adapter.getList();
			for (int i = 0; i < mlist.size(); i++) {
				// Matching is by exact string equality and the first match wins; if nothing
				// matches, no check changes.
				if(mlist.get(i).getString().equals(text)){
					setSingleCheckPosition(i);
					break;
				}
			}
		}
	}
	/**
	 *设置list，所有项均为未选中
	 * @param list
	 */
	public void setList(List<String> list){
	    if(list!=null){
	    	// Fresh entities are built on every call, so any earlier check is lost; a null list is
	    	// ignored and the current rows stay.
	    	List<CheckListViewEntity> mlist=new ArrayList<ListDialog.CheckListViewEntity>();
	    	for (int i = 0; i < list.size(); i++) {
				CheckListViewEntity entity=new CheckListViewEntity();
				entity.setString(list.get(i));
				entity.setCheck(false);
			   mlist.add(entity);
			}
			adapter.setList(mlist);
	    }
	}
	public void setTitle(String content){
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(content);
	}
	@Override
	public void dismiss() {
		// The title is hidden again on every dismiss, so a reused dialog shows a title only if
		// setTitle is called before the next show.
		tv_title.setVisibility(View.GONE);
		super.dismiss();
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView position indexes the adapter's list directly. A tap does not change the
		// check marks; a caller that wants the tapped row checked must call
		// setSingleCheckPosition.
		itemclick.onListItemClick(position,adapter.getList().get(position).getString(),tag);
	}
	
	public interface ListItemClick{
		/**
		 * 列表项点击监听
		 * @param position item点击的位置
		 * @param text item的值
		 * @param tag 点击对象的tag
		 */
		public void onListItemClick(int position,String text,int tag);
	}
	
	private class CheckListAdapter extends BaseListAdapter<CheckListViewEntity> {

		public CheckListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new row is inflated only when convertView is null, and its
			// two child views are cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_for_my_dialog_listview, null);
				holder.tv_string = (TextView) convertView.findViewById(R.id.tv_string);
				holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mList.get(position).isCheck()){
				holder.img_check.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the image's space, so a row's text stays in the
				// same place whether or not the row is checked.
				holder.img_check.setVisibility(View.INVISIBLE);
			}
			holder.tv_string.setText(mList.get(position).getString());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_string;
			ImageView img_check;
		}
	}
	
	/**
	 * Pairs one row's text with its checked flag; the adapter reads both on every getView.
	 */
	private class CheckListViewEntity {
		private String string;
		private boolean check;
		public String getString() {
			return string;
		}
		public void setString(String string) {
			this.string = string;
		}
		public boolean isCheck() {
			return check;
		}
		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
