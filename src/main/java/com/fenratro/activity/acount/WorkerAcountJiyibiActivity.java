/*
 * Screen that hosts three record pages in a `ViewPager`, with the first page chosen by role: role
 * "2" gets `LeaderAcountJiyibiDianFragment`, every other role gets
 * `WorkerAcountJiyibiDianFragment`. Pages are switched through a full-width dropdown `Dialog`
 * opened from the title `tv_top`. Picking an entry updates the shared `click` index, moves the
 * pager, restyles the entries and title, and closes the dropdown. The dropdown's show and dismiss
 * listeners flip the title arrow. On first entry per role, a guide dialog opens once, gated by a
 * `SharedUtils` flag. Back logs an analytics event keyed by `click`, and an event of type 18
 * closes the screen.
 */
package com.fenratro.activity.acount;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.DBExecutor.DBExecutor;
import com.mingongzhijia.R;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.adapter.HomePageFragmentAdapter;
import com.fenratro.baseclass.BaseActivity;
import com.fenratro.dialog.userguide.DialogGuideLeaderJiyibi1;
import com.fenratro.dialog.userguide.DialogGuideLeaderJiyibi2;
import com.fenratro.dialog.userguide.DialogGuideWorkerJiyibi;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.fragment.LeaderAcountJiyibiDianFragment;
import com.fenratro.fragment.WorkerAcountJiyibiBaoFragment;
import com.fenratro.fragment.WorkerAcountJiyibiDianFragment;
import com.fenratro.fragment.WorkerAcountJiyibiJieFragment;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkerAcountJiyibiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index of the last dropdown choice, matching the pager position (0, 1, 2); it starts at 0
	 * like the pager and is read only by `onBack`.
	 */
	int click = 0;
	//容器部分
	ViewPager viewpager;

	//顶部部分
	TextView tv_top, tv_use_guide;
	RelativeLayout re_top;
	TextView tv_a, tv_b, tv_c;
	ImageView img_a, img_b, img_c;
	LinearLayout li_a, li_b, li_c;
	int color_blue, color_gray;
	Dialog dialog;
	DBExecutor database;
	DialogGuideLeaderJiyibi1 leaderGuide1;
	DialogGuideLeaderJiyibi2 leaderGuide2;
	DialogGuideWorkerJiyibi workerGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_acount_jiyibi);
		initview();
		initdata();
		addlistender();
		initdialog();
		// Runs last because it needs the dialogs built in `initdialog` and `database` set in
		// `initdata`.
		initGuide();

	}

	private void initGuide() {
		// An empty flag means this guide was never shown; it is written "true" right after
		// showing, so it appears once. Roles "1" and "2" have separate flags, and any other role
		// gets no guide.
		if (Utils.getRole().equals("1") &&
				TextUtils.isEmpty(SharedUtils.getInstance().readString("GUIDEWORKERJIYIBI"))) {
			dialog.show();
			workerGuide.show();
			SharedUtils.getInstance().writeString("GUIDEWORKERJIYIBI", "true");

		} else if (Utils.getRole().equals("2") &&
				TextUtils.isEmpty(SharedUtils.getInstance().readString("GUIDELEADERJIYIBI1"))) {
			dialog.show();
			// No `FriendInfoTemp` rows (a null or empty result) shows `leaderGuide1`; otherwise
			// `leaderGuide2` is shown.
			if (database.findAll(FriendInfoTemp.class) == null || database.findAll(FriendInfoTemp.class).size() ==
					0)
				leaderGuide1.show();
			else leaderGuide2.show();

			SharedUtils.getInstance().writeString("GUIDELEADERJIYIBI1", "true");
		}
	}

	private void initdata() {
		database = DBExecutor.getInstance(mContext);
		color_blue = getResources().getColor(R.color.blue);
		color_gray = getResources().getColor(R.color.gray);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// Page order must match the dropdown indices 0, 1, 2 used in `TopClickListender` and
		// `updateDrawable`.
		if (Utils.getRole().equals("2"))
			list.add(new LeaderAcountJiyibiDianFragment());
		else list.add(new WorkerAcountJiyibiDianFragment());
		list.add(new WorkerAcountJiyibiBaoFragment());
		list.add(new WorkerAcountJiyibiJieFragment());
		HomePageFragmentAdapter adapter = new HomePageFragmentAdapter(getSupportFragmentManager(), list);
		viewpager.setAdapter(adapter);
		// Keeps one page on each side alive, so from the middle page all three pages stay loaded.
		viewpager.setOffscreenPageLimit(1);
	}

	private void addlistender() {
		tv_top.setOnClickListener(this);
		tv_use_guide.setOnClickListener(this);
	}

	@Override
	public void onBack(View view) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The final else branch covers `click` == 2 and any other value.
		if (click == 0) {
			map.put("位置", "取消");
			MobclickAgent.onEvent(mContext, "记工点击_点工", map);
		} else if (click == 1) {
			map.put("位置", "取消");
			MobclickAgent.onEvent(mContext, "记工点击_包工", map);
		} else {
			map.put("位置", "取消");
			MobclickAgent.onEvent(mContext, "记工点击_借支", map);
		}
		finishActivity();
	}

	private void initview() {


		viewpager = (ViewPager) findViewById(R.id.viewpager);
		re_top = (RelativeLayout) findViewById(R.id.re_top_bg);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_use_guide = (TextView) findViewById(R.id.tv_use_guide);
	}

	private void initdialog() {
		leaderGuide1 = new DialogGuideLeaderJiyibi1(mContext);
		leaderGuide2 = new DialogGuideLeaderJiyibi2(mContext);
		workerGuide = new DialogGuideWorkerJiyibi(mContext);
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.ppw_chose_jiyibi_type);
		//设置显示宽度
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// Width is set to the full screen width, and `y` is 50 dp, measured from the top because
		// of the `Gravity.TOP` set below.
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		p.y = CommonTools.dip2px(mContext, 50);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		tv_a = (TextView) dialog.findViewById(R.id.tv_a);
		tv_b = (TextView) dialog.findViewById(R.id.tv_b);
		tv_c = (TextView) dialog.findViewById(R.id.tv_c);
		img_a = (ImageView) dialog.findViewById(R.id.img_a);
		img_b = (ImageView) dialog.findViewById(R.id.img_b);
		img_c = (ImageView) dialog.findViewById(R.id.img_c);
		li_a = (LinearLayout) dialog.findViewById(R.id.li_a);
		li_b = (LinearLayout) dialog.findViewById(R.id.li_b);
		li_c = (LinearLayout) dialog.findViewById(R.id.li_c);
		li_a.setOnClickListener(TopClickListender);
		li_b.setOnClickListener(TopClickListender);
		li_c.setOnClickListener(TopClickListender);
		// The arrow points up while the dropdown is shown and down after it is dismissed, so
		// `tv_top` always shows the dropdown's state.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				tv_top.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.arrow_up), null);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				tv_top.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.arrow_down), null);
			}
		});
	}

	/**
	 * Each entry records `click`, jumps to its page without animation, restyles through
	 * `updateDrawable` and logs the choice.
	 */
	View.OnClickListener TopClickListender = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			switch (arg0.getId()) {
				case R.id.li_a:
					click = 0;
					viewpager.setCurrentItem(0, false);
					updateDrawable(0);
					map.put("位置", "点工");
					MobclickAgent.onEvent(mContext, "记工点击_下拉", map);
					break;
				case R.id.li_b:
					click = 1;
					viewpager.setCurrentItem(1, false);
					updateDrawable(1);
					map.put("位置", "包工");
					MobclickAgent.onEvent(mContext, "记工点击_下拉", map);
					break;
				case R.id.li_c:
					click = 2;
					viewpager.setCurrentItem(2, false);
					updateDrawable(2);
					map.put("位置", "借支");
					MobclickAgent.onEvent(mContext, "记工点击_下拉", map);
					break;
			}
			// The use-guide link shows only on the first page.
			if (viewpager.getCurrentItem() == 0)
				tv_use_guide.setVisibility(View.VISIBLE);
			else tv_use_guide.setVisibility(View.GONE);
			dialog.dismiss();
		}
	};

	/**
	 * Marks the chosen entry blue with its selected icon, the others gray, and sets the title
	 * text; case 3 resets all three entries and leaves the title as it is.
	 */
	private void updateDrawable(int position) {
		switch (position) {
			case 0:
				img_a.setImageResource(R.drawable.btn_dian_selected);
				img_b.setImageResource(R.drawable.btn_bao_default);
				img_c.setImageResource(R.drawable.btn_jie_default);
				tv_a.setTextColor(color_blue);
				tv_b.setTextColor(color_gray);
				tv_c.setTextColor(color_gray);
				tv_top.setText("点工");
				break;
			case 1:
				img_a.setImageResource(R.drawable.btn_dian_default);
				img_b.setImageResource(R.drawable.btn_bao_selected);
				img_c.setImageResource(R.drawable.btn_jie_default);
				tv_a.setTextColor(color_gray);
				tv_b.setTextColor(color_blue);
				tv_c.setTextColor(color_gray);
				tv_top.setText("包工");
				break;
			case 2:
				img_a.setImageResource(R.drawable.btn_dian_default);
				img_b.setImageResource(R.drawable.btn_bao_default);
				img_c.setImageResource(R.drawable.btn_jie_selected);
				tv_a.setTextColor(color_gray);
				tv_b.setTextColor(color_gray);
				tv_c.setTextColor(color_blue);
				tv_top.setText("借支");
				break;
			case 3:
				img_a.setImageResource(R.drawable.btn_dian_default);
				img_b.setImageResource(R.drawable.btn_bao_default);
				img_c.setImageResource(R.drawable.btn_jie_default);
				tv_a.setTextColor(color_gray);
				tv_b.setTextColor(color_gray);
				tv_c.setTextColor(color_gray);
				break;
		}

	}

	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		// Type 18 closes the screen; every other type is handled only by the base class.
		if (entity.getType() == 18)
		{
			finishActivity();
		}
	}

	@Override
	public void onClick(View arg0) {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (arg0.getId()) {
			case R.id.tv_top:
				dialog.show();
				map.put("位置", "下拉点击");
				MobclickAgent.onEvent(mContext, "记工点击_下拉", map);

				break;
			case R.id.tv_use_guide:
				// Uses the same choice as `initGuide` but without checking the flags, so the guide
				// can be reopened at any time; any role other than "1" takes the leader branch.
				if (Utils.getRole().equals("1"))
					workerGuide.show();
				else {
					if (database.findAll(FriendInfoTemp.class) == null || database.findAll(FriendInfoTemp
							.class).size() == 0)
						leaderGuide1.show();
					else leaderGuide2.show();

				}
				break;
		}
	}
}
