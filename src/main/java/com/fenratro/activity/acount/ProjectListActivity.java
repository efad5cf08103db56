/*
 * Manages a list of projects through one shared add/edit dialog and a delete confirmation dialog.
 * The list is first filled from the locally cached ProjectInfoEntity table, and later network
 * pages replace or extend both the adapter and that table. The "添加" button opens the dialog empty,
 * while tapping a row fills it from that row. Both paths set project_id, which the save and delete
 * requests then send. Each request runs on CommonTools.ThreadPool, and its result comes back
 * through onInterfaceActionComplete or onInterfaceErrorComplete, where a successful save or delete
 * closes the dialog and reloads from page 1.
 */
package com.fenratro.activity.acount;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.fenratro.adapter.BaseListAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.EditDialog;
import com.fenratro.dialog.MessageDialog;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GeneralDeleteDataNet;
import com.fenratro.network.GetProjectListNet;
import com.fenratro.network.SaveEditProjectNet;
import com.fenratro.ui.XListView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.DialogUtils;
import com.fenratro.utils.NetworkUtils;

/**
 * 项目管理（新增、修改）
 */
public class ProjectListActivity extends BaseActivity implements
		View.OnClickListener, EditDialog.EditContent, BaseNet.InterfaceCallback,
		XListView.IXListViewListener {

	TextView right;
	XListView listview;
	ProjectAdapter adapter;

	/**
	 * Sent as the first argument of GetProjectListNet, alongside page.
	 */
	int num = 1000;
	/**
	 * 1-based page index. onRefresh resets it to 1 and onLoadMore increments it before fetching.
	 * It is decremented again when a load-more finds no network or gets a non-"0" status, so the
	 * next load-more asks for the same page.
	 */
	int page = 1;

	Dialog projectdialog;
	EditText et_project_name, et_project_addr, et_project_company, et_tips;
	LinearLayout li_project_name, li_project_addr, li_project_company;
	EditDialog editdialog;
	TextView tv_project_title;
	ImageView img_delete;
	MessageDialog deleteDialog;

	DBExecutor database;

	/**
	 * Empty when the dialog was opened for a new project, otherwise the id of the tapped row. It
	 * becomes the entity id on save and the id passed to GeneralDeleteDataNet on delete.
	 */
	String project_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_project);
		// The order matters: initdata uses the listview found by initview, and addlistener needs
		// both the listview and right to exist.
		initview();
		initdata();
		addlistener();
		deleteDialog();
	}

	private void initview() {
		setTitle("项目管理");
		right = (TextView) findViewById(R.id.right_tv);
		right.setVisibility(View.VISIBLE);
		right.setText("添加");
		listview = (XListView) findViewById(R.id.listview);
	}

	private void deleteDialog() {
		deleteDialog = new MessageDialog(mContext, new MessageDialog.MessageDialogClick() {
			@Override
			public void OnMessageDialogClick(int tag, int dialog_position) {
				// Only the right ("删除") button sends the delete. With no network, the return skips
				// the dismiss below, so the confirmation stays open. Any other button just closes
				// it.
				if (dialog_position == MessageDialog.DIALOG_RIGHT) {
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						application.showMsg("网络不可用");
						return;
					}
					showDefaultProgress();
					GeneralDeleteDataNet net = new GeneralDeleteDataNet(
							project_id, null, "accountingz_project",
							ProjectListActivity.this);
					CommonTools.ThreadPool(net);
				}
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setMainMessage("删除");
		deleteDialog.setMainImage(getResources().getDrawable(
				R.drawable.pic_wrong));
		deleteDialog.setLeft("取消");
		deleteDialog.setRight("删除");
		deleteDialog.setDetailMessage("此操作不可恢复,确定删除此条信息吗?");
	}

	private void initdata() {
		database = DBExecutor.getInstance(mContext);
		// The project dialog and its fields are built here, before the adapter, because each row's
		// click handler writes into those fields.
		initprojectdialog();
		editdialog = new EditDialog(mContext, this);
		adapter = new ProjectAdapter(mContext);
		listview.setAdapter(adapter);
		// The list starts from whatever the cache table holds, which is the set of rows stored by
		// the last successful page loads.
		adapter.setList(database.findAll(ProjectInfoEntity.class));

	}

	private void addlistener() {
		listview.setXListViewListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * With no network, the pull-down and load-more indicators are stopped here. No callback will
	 * arrive to stop them. A load-more's page is taken back, so the next one asks for it again.
	 */
	private void httpgetlist() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("网络不可用");
			listview.stopLoadMore();
			listview.stopRefresh();
			if (page > 1)
				page--;
			return;
		}
		showDefaultProgress();
		CommonTools.ThreadPool(new GetProjectListNet(String.valueOf(num), String.valueOf(page), "2", this));
	}

	@Override
	public void onRefresh() {
		page = 1;
		httpgetlist();
	}

	@Override
	public void onLoadMore() {
		page++;
		httpgetlist();
	}

	private void initprojectdialog() {
		projectdialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_info_project, null);
		projectdialog.setCancelable(true);
		projectdialog.setCanceledOnTouchOutside(true);
		projectdialog.setContentView(view);
		li_project_name = (LinearLayout) projectdialog
				.findViewById(R.id.li_project_name);
		li_project_company = (LinearLayout) projectdialog
				.findViewById(R.id.li_project_company);
		li_project_addr = (LinearLayout) projectdialog
				.findViewById(R.id.li_project_addr);
		et_project_name = (EditText) projectdialog
				.findViewById(R.id.et_project_name);
		et_project_company = (EditText) projectdialog
				.findViewById(R.id.et_project_company);
		et_project_addr = (EditText) projectdialog
				.findViewById(R.id.et_project_addr);
		tv_project_title = (TextView) projectdialog.findViewById(R.id.tv_title);
		et_tips = (EditText) projectdialog.findViewById(R.id.et_tips);
		TextView tv_confirm = (TextView) projectdialog
				.findViewById(R.id.tv_confirm);
		img_delete = (ImageView) projectdialog.findViewById(R.id.img_delete);
		tv_confirm.setOnClickListener(this);
		img_delete.setOnClickListener(this);

		DialogUtils.dialogSet(projectdialog, mContext, Gravity.CENTER, 0.85,
				1.0, true, false, false);
	}

	@Override
	public void onEditContent(String content, int tag) {
		editdialog.dismiss();
		switch (tag) {
		case 1:
			et_project_name.setText(content);
			break;
		case 2:
			et_project_company.setText(content);
			break;
		case 3:
			et_project_addr.setText(content);
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.right_tv:
			// Add mode hides the delete icon and clears every field and project_id. This way a
			// previous edit's id is not reused, and delete is only offered after a row has set
			// project_id.
			tv_project_title.setText("新增项目");
			img_delete.setVisibility(View.GONE);
			et_project_name.setText("");
			et_project_addr.setText("");
			et_project_company.setText("");
			et_tips.setText("");
			project_id = "";

			projectdialog.show();
			break;
		case R.id.img_delete:
			deleteDialog.show();
			break;
		case R.id.tv_confirm:
			// Name, company and address are checked in that order, and the first empty one stops
			// the save with its message. The description in et_tips may be left empty.
			if (TextUtils.isEmpty(et_project_name.getText())) {
				application.showMsg("输入项目名称");
				return;
			}
			if (TextUtils.isEmpty(et_project_company.getText())) {
				application.showMsg("输入所属公司");
				return;
			}
			if (TextUtils.isEmpty(et_project_addr.getText())) {
				application.showMsg("输入项目地址");
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
				return;
			}
			showDefaultProgress();
			// With project_id empty this entity is a new project, otherwise it carries the edited
			// row's id.
			ProjectInfoEntity entity = new ProjectInfoEntity();
			entity.setId(project_id);
			entity.setProject_addr(et_project_addr.getText().toString());
			entity.setProject_company(et_project_company.getText().toString());
			entity.setProject_description(et_tips.getText().toString());
			entity.setProject_name(et_project_name.getText().toString());

			SaveEditProjectNet net = new SaveEditProjectNet(entity, "2", this);
			CommonTools.ThreadPool(net);
			break;
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// The progress and both list indicators are stopped for every result type, since any of
		// the three requests may be the one finishing.
		dismissProgress();
		listview.stopLoadMore();
		listview.stopRefresh();
		if (cmdType == 20481) {
			SaveEditProjectNet net = (SaveEditProjectNet) object;
			application.showMsg(net.getMsg());
			if (net.getStatus().equals("0")) {
				projectdialog.dismiss();
				// onRefresh resets page to 1, so the list and cache table are rebuilt with the
				// saved project included.
				onRefresh();
			}
		} else if (cmdType == 20482) {
			GetProjectListNet net = (GetProjectListNet) object;
			if (net.getStatus().equals("0")) {
				// Page 1 replaces the rows in the list and the cached table, and later pages append
				// to both.
				if (page == 1)
					adapter.removeAll();
				adapter.addAll(net.getList());
				if (page == 1)
					database.deleteAll(ProjectInfoEntity.class);
				database.insertAll(net.getList());
			} else {
				// A failed page load takes back the page that onLoadMore added.
				if (page > 1)
					page--;
				application.showMsg(net.getMsg());
			}
		} else if (cmdType == 20483) {
			GeneralDeleteDataNet net = (GeneralDeleteDataNet) object;
			application.showMsg(net.getMsg());
			if (net.getStatus().equals("0")) {
				projectdialog.dismiss();
				// The edit dialog is closed as well, because delete is reached from inside it.
				onRefresh();
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		listview.stopLoadMore();
		listview.stopRefresh();
		application.showMsg("请求失败");
	}

	public class ProjectAdapter extends BaseListAdapter<ProjectInfoEntity> {

		public ProjectAdapter(Context context) {
			super(context);
		}

		private class ViewHolder {
			TextView tv_a, tv_b, tv_c, tv_d, tv_e;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_for_count_list,
						null);
				holder.tv_a = (TextView) convertView.findViewById(R.id.tv_a);
				holder.tv_b = (TextView) convertView.findViewById(R.id.tv_b);
				holder.tv_c = (TextView) convertView.findViewById(R.id.tv_c);
				holder.tv_d = (TextView) convertView.findViewById(R.id.tv_d);
				holder.tv_e = (TextView) convertView.findViewById(R.id.tv_e);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_a.setText(mList.get(position).getProject_name());
			holder.tv_b.setText(mList.get(position).getProject_company());
			holder.tv_c.setText(mList.get(position).getProject_addr());
			// Only name, company and address are shown. The other two text views are hidden on
			// every bind, so a recycled view cannot show them.
			holder.tv_d.setVisibility(View.GONE);
			holder.tv_e.setVisibility(View.GONE);
			// The listener is set again on each bind, so a recycled view opens the item at its
			// current position and not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_project_title.setText("修改项目");
					img_delete.setVisibility(View.VISIBLE);
					et_project_name.setText(mList.get(position)
							.getProject_name());
					et_project_addr.setText(mList.get(position)
							.getProject_addr());
					et_project_company.setText(mList.get(position)
							.getProject_company());
					et_tips.setText(mList.get(position)
							.getProject_description());
					project_id = mList.get(position).getId();

					projectdialog.show();
				}
			});

			return convertView;
		}
	}
}
