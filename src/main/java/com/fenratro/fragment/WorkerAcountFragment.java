/*
 * Drives a wage-record screen with a two-page ViewPager (year page, then month page), a title and
 * two page dots, entry buttons, and red-dot badges. onCreateView binds the views, stores the
 * current year and month, and sets up the pager and listeners in that order, then requests the
 * user config. Each onResume requests the year and month totals for the signed-in role. Replies
 * come back through onInterfaceActionComplete, which posts the totals on EventBus as type 16 and
 * 17 messages and saves the config. Incoming type 64 and 33 messages refresh the badges and the
 * record button's background.
 */
package com.fenratro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fenratro.activity.acount.FriendsListActivity;
import com.fenratro.activity.acount.HistoryUserAllActivity;
import com.fenratro.activity.acount.WorkerAcountHelperActivity;
import com.fenratro.activity.acount.WorkerAcountJiyibiActivity;
import com.fenratro.activity.me.GesturePasswordActivity;
import com.fenratro.activity.me.WebviewActivity;
import com.fenratro.activity.other.ChooseActionActivity;
import com.fenratro.activity.other.PhoneContactsActivity;
import com.fenratro.adapter.HomePageFragmentAdapter;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.dialog.userguide.DialogGuidePic;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetTotalMonthNet;
import com.fenratro.network.GetTotalYearNet;
import com.fenratro.network.UserGetConfigNet;
import com.fenratro.ui.BadgeView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.RedDotSystem;
import com.fenratro.utils.SharedUtils;
import com.fenratro.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as its own click listener, network callback and page-change listener, so onClick,
 * onInterfaceActionComplete and onPageSelected all dispatch on ids, command types or page indices.
 */
public class WorkerAcountFragment extends BaseFragment implements View.OnClickListener, BaseNet.InterfaceCallback, ViewPager.OnPageChangeListener {

	LinearLayout li_main;
	RelativeLayout re_year;
	Button btn_count;
	ImageView img_add, dot_a, dot_b;
	TextView tv_subtitle, tv_title, tv_total, tv_salarylist_tips, tv_acounthelper_tips;
	LinearLayout li_acount_list, li_acount_helper;
	BadgeView badge0, badge1;

	ViewPager viewpager;

	/**
	 * Unpadded strings filled once by getdate during onCreateView, so they keep the date the view
	 * was created; onResume, the page title and the history intent all read them.
	 */
	String month, year;
	int year_c, month_c, day_c;

	/**
	 * Set to true in onResume just before the inherited lazyLoad runs.
	 */
	private boolean isPrepared = false;

	private static final int JIYIBI = 10;
	private static final int HISTORYSALARY = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// iniview must run before initdata, because initdata uses viewpager and btn_count.
		// addlistener runs last so the fields it wires are already bound.
		View v = inflater.inflate(R.layout.fragment_acount, container, false);
		iniview(v);
		initdata();
		addlistener();
		httpgetuserconfig();
		return v;
	}

	@SuppressWarnings("unused")
	private void initGuide() {
		// Shows a guide once per role: role "1" uses the dialog's own image, role "2" swaps in the
		// leader image. Writing "true" under the key keeps the readString check non-empty, so the
		// dialog is not shown again.
		if (Utils.getRole().equals("1") && TextUtils.isEmpty(SharedUtils.getInstance().readString("GUIDEHOMEWORKER"))) {
			DialogGuidePic dialogGuideWorker = new DialogGuidePic(mContext);
			dialogGuideWorker.show();
			SharedUtils.getInstance().writeString("GUIDEHOMEWORKER", "true");
		} else if (Utils.getRole().equals("2") && TextUtils.isEmpty(SharedUtils.getInstance().readString("GUIDEHOMELEADER"))) {
			DialogGuidePic dialogGuideLeader = new DialogGuidePic(mContext);
			dialogGuideLeader.setImageViewGuide(R.drawable.guide_home_leader);
			dialogGuideLeader.show();
			SharedUtils.getInstance().writeString("GUIDEHOMELEADER", "true");
		}
	}

	@Override
	protected void onEvent(EventBusMessageEntity entity) {
		super.onEvent(entity);
		// Type 64 redraws both badges and tip texts. Type 33 carries the record button state in
		// its message.
		if (entity.getType() == 64) {
			showRedSystem();
		}
		if (entity.getType() == 33) {
			hasjiyibi(entity.getMsg());
		}
	}

	@SuppressLint("NewApi")
	public void hasjiyibi(String s) {
		// A null state leaves the background unchanged. "0" selects btn_jiyibi, and any other
		// value selects btn_has_jiyibi.
		if (s != null) {
			if ("0".equals(s))
				btn_count.setBackgroundResource(R.drawable.btn_jiyibi);
			else
				btn_count.setBackgroundResource(R.drawable.btn_has_jiyibi);
		}
	}

	private void showRedSystem() {
		int count1 = RedDotSystem.getInstance().getDot_flag_Count("1");
		int count2 = RedDotSystem.getInstance().getDot_flag_Count("2");

		// When either count is positive, negative counts are dropped before summing, e.g. 3 and -1
		// show 3. Otherwise the raw sum is shown, e.g. 0 and 0 show 0.
		if (count1 > 0 || count2 > 0) {
			badge0.ShowBadge((count1 > 0 ? count1 : 0) + (count2 > 0 ? count2 : 0));
		} else
			badge0.ShowBadge(count1 + count2);

		// Flag "1" info takes priority over flag "2" info. If both are empty, the fixed helper
		// slogan is shown.
		if (!TextUtils.isEmpty(RedDotSystem.getInstance().getDot_flag_Info("1")))
			tv_acounthelper_tips.setText(RedDotSystem.getInstance().getDot_flag_Info("1"));
		else if (!TextUtils.isEmpty(RedDotSystem.getInstance().getDot_flag_Info("2")))
			tv_acounthelper_tips.setText(RedDotSystem.getInstance().getDot_flag_Info("2"));
		else
			tv_acounthelper_tips.setText("记账神器  立即体验");

		// The second badge and tip follow flag "3" alone, the same flag that the li_acount_list
		// click clears.
		badge1.ShowBadge(RedDotSystem.getInstance().getDot_flag_Count("3"));
		if (!TextUtils.isEmpty(RedDotSystem.getInstance().getDot_flag_Info("3")))
			tv_salarylist_tips.setText(RedDotSystem.getInstance().getDot_flag_Info("3"));
		else
			tv_salarylist_tips.setText("清单明细  一键查询");
	}

	private void initbg() {
		// Decodes as RGB_565 with in-sample scaling, shows the white drawable while loading and on
		// an empty URI or failure, caches in memory and on disk, and fades in over 500 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.white)
				.showImageForEmptyUri(R.drawable.white).showImageOnFail(R.drawable.white).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(500)).cacheOnDisk(true).build();
		application.mImageLoader.loadImage("http://static.example/recode_work.jpeg", options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@SuppressLint("NewApi")
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private void httpgetuserconfig() {
		// Logged-out users send no request. When logged in, the reply is handled by the
		// UserGetConfigNet branch of onInterfaceActionComplete.
		if (Utils.isLogin()) {
			UserGetConfigNet net = new UserGetConfigNet(WorkerAcountFragment.this);
			CommonTools.ThreadPool(net);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-requests both totals on every resume. The month key joins the unpadded fields, so a
		// month field of "3" sends "<year>-3" rather than "-03".
		httpgetyeartotal(year);
		httpgetmonthtotal(year + "-" + month);
		isPrepared = true;
		lazyLoad();
	}

	private void httpgetmonthtotal(String month) {
		if (Utils.isLogin()) {
			// Role "1" sends "1" as the role argument, and every other role value sends "2".
			// httpgetyeartotal applies the same rule.
			if (Utils.getRole().equals("1")) {
				GetTotalMonthNet net = new GetTotalMonthNet(month, "1", WorkerAcountFragment.this);
				CommonTools.ThreadPool(net);
			} else {
				GetTotalMonthNet net = new GetTotalMonthNet(month, "2", WorkerAcountFragment.this);
				CommonTools.ThreadPool(net);
			}
		}
	}

	private void httpgetyeartotal(String year) {
		if (Utils.isLogin()) {
			if (Utils.getRole().equals("1")) {
				GetTotalYearNet net = new GetTotalYearNet(year, "1", WorkerAcountFragment.this);
				CommonTools.ThreadPool(net);
			} else {
				GetTotalYearNet net = new GetTotalYearNet(year, "2", WorkerAcountFragment.this);
				CommonTools.ThreadPool(net);
			}
		}
	}

	private void iniview(View v) {
		tv_total = (TextView) v.findViewById(R.id.tv_total);
		btn_count = (Button) v.findViewById(R.id.btn_count);
		img_add = (ImageView) v.findViewById(R.id.img_add);
		li_main = (LinearLayout) v.findViewById(R.id.li_main);
		re_year = (RelativeLayout) v.findViewById(R.id.re_year);
		viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
		tv_acounthelper_tips = (TextView) v.findViewById(R.id.tv_acounthelper_tips);
		tv_salarylist_tips = (TextView) v.findViewById(R.id.tv_salarylist_tips);
		li_acount_helper = (LinearLayout) v.findViewById(R.id.li_acount_helper);
		li_acount_list = (LinearLayout) v.findViewById(R.id.li_acount_list);
		dot_a = (ImageView) v.findViewById(R.id.dota);
		dot_b = (ImageView) v.findViewById(R.id.dotb);
		// Page 0 is selected first, so the first dot starts enabled. onPageSelected toggles the
		// dots from then on.
		dot_a.setEnabled(true);
		dot_b.setEnabled(false);

		// Badges attach to the two tip texts and stay empty until showRedSystem sets their counts.
		badge0 = new BadgeView(mContext, tv_acounthelper_tips);
		badge1 = new BadgeView(mContext, tv_salarylist_tips);
		badge0.setBadgePosition(BadgeView.POSITION_TOP_RIGHT_INSIDE);
		badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT_INSIDE);
	}

	private void initdata() {
		getdate();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// The list order fixes the page indices: the year page is 0 and the month page is 1, which
		// matches the checks in onPageSelected.
		list.add(new FragmentYear());
		list.add(new FragmentMonth());
		HomePageFragmentAdapter adapter = new HomePageFragmentAdapter(getChildFragmentManager(), list);
		viewpager.setAdapter(adapter);
		// A limit of 4 is larger than the two pages, so neither child fragment is destroyed while
		// paging.
		viewpager.setOffscreenPageLimit(4);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The label comes from the scroll-state value. States 0 and 1 each add a label,
				// and any other state sends the event with an empty map.
				if (arg0 == 0)
					map.put("滑动位置", "本年工资");
				else if (arg0 == 1)
					map.put("滑动位置", "本月工资");

				MobclickAgent.onEvent(mContext, "记工Fragment点击事件", map);

			}
		});
		// Restores the record button background from the last saved state before any type 33 event
		// arrives.
		hasjiyibi(SharedUtils.getInstance().readString("JIYIBI_COIN_STATE"));
	}

	private void addlistener() {
		btn_count.setOnClickListener(this);
		img_add.setOnClickListener(this);
		re_year.setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
		li_acount_list.setOnClickListener(this);
		li_acount_helper.setOnClickListener(this);
	}

	private void addDropDownDialog() {
		View mPopupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_add_worker, null);
		// Built on every tap of img_add, so each tap inflates a new popup.
		final PopupWindow popupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.dialogShowFromRightCorner);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		// The item views are looked up after showing, which is fine because they belong to the
		// same inflated view that the popup already holds.
		popupWindow.showAsDropDown(img_add);
		LinearLayout li_title_add_friends = (LinearLayout) mPopupWindowView.findViewById(R.id.li_title_add_friends);
		LinearLayout li_title_user_guide = (LinearLayout) mPopupWindowView.findViewById(R.id.li_title_user_guide);
		LinearLayout li_title_manager = (LinearLayout) mPopupWindowView.findViewById(R.id.li_title_manager_friends);

		li_title_add_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toActivity(PhoneContactsActivity.class);
				popupWindow.dismiss();

			}
		});

		li_title_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				toActivity(FriendsListActivity.class);
			}
		});

		li_title_user_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				Intent intent = new Intent(mContext, WebviewActivity.class);
				// WebviewActivity reads the page to open from the "url" extra.
				intent.putExtra("url", "http://guide.example/guide/index.html");
				toActivity(intent);
			}
		});
	}

	private void getdate() {
		Date date = new Date();
		// The pattern has no zero padding, so a date split on "-" gives plain integers, e.g.
		// "2021-3-7" gives 2021, 3, 7. The year and month fields keep that unpadded form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		year = String.valueOf(year_c);
		month = String.valueOf(month_c);

	}

	@Override
	public void onClick(View arg0) {
		// The map is filled and sent only after a successful navigation. The login redirect and
		// the gesture redirect both return before reaching it.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (arg0.getId()) {
		case R.id.img_add:
			addDropDownDialog();
			break;
		case R.id.btn_count:
			if (!Utils.isLogin()) {
				toActivity(ChooseActionActivity.class);
				return;
			}
			// Both flags are read under keys built from the stored user_id plus a suffix. The
			// gesture screen is shown only when the global gesture flag and the feature flag are
			// both true, and "from" tells it which feature was asked for.
			if (SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBGESTURE")
					&& SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBJIYIBIZ")) {
				Intent intent = new Intent(mContext, GesturePasswordActivity.class);
				intent.putExtra("from", "jiyibi");
				toActivity(intent);
				return;
			}
			toActivity(WorkerAcountJiyibiActivity.class);
			map.put("点击位置", "记一笔");
			MobclickAgent.onEvent(mContext, "记工Fragment点击事件", map);
			break;
		case R.id.re_year:
			if (!Utils.isLogin()) {
				toActivity(ChooseActionActivity.class);
				return;
			}
			if (SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBGESTURE")
					&& SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBHISTORYSALARY")) {
				Intent intents = new Intent(mContext, GesturePasswordActivity.class);
				intents.putExtra("from", "historysalary");
				toActivity(intents);
				return;
			}
			Intent intent = new Intent(mContext, HistoryUserAllActivity.class);
			// Only this entry passes the year to HistoryUserAllActivity. li_acount_list starts the
			// same activity without extras.
			intent.putExtra("year", year);
			toActivity(intent);
			break;
		case R.id.li_acount_helper:
			if (!Utils.isLogin()) {
				toActivity(ChooseActionActivity.class);
				return;
			}
			toActivity(WorkerAcountHelperActivity.class);
			map.put("点击位置", "记工助手");
			MobclickAgent.onEvent(mContext, "记工Fragment点击事件", map);
			break;
		case R.id.li_acount_list:
			// Cleared before the login check, so even a logged-out tap removes the flag "3" dot.
			RedDotSystem.getInstance().deleteRedDotbyDotFlag("3");
			if (!Utils.isLogin()) {
				toActivity(ChooseActionActivity.class);
				return;
			}
			if (SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBGESTURE")
					&& SharedUtils.getInstance().readBoolean(SharedUtils.getInstance().readString("user_id") + "TBHISTORYSALARY")) {
				Intent intents = new Intent(mContext, GesturePasswordActivity.class);
				intents.putExtra("from", "historysalary");
				toActivity(intents);
				return;
			}
			toActivity(HistoryUserAllActivity.class);
			map.put("点击位置", "工资清单");
			MobclickAgent.onEvent(mContext, "记工Fragment点击事件", map);
			break;
		default:
			break;
		}
	}

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		// The progress indicator is dismissed for every reply, before the command type is checked.
		dismissProgress();
		if (cmdType == 16390) {
			GetTotalYearNet net = (GetTotalYearNet) object;
			// Status "0" means success. The income is posted as a type 16 message for the year
			// total, or type 17 in the next branch for the month total. Any other status shows the
			// server message.
			if (net.getStatus().equals("0")) {
				EventBusMessageEntity entity = new EventBusMessageEntity();
				entity.setType(16);
				entity.setMsg(net.getIncome());
				EventBus.getDefault().post(entity);
			} else
				application.showMsg(net.getMsg());
		} else if (cmdType == 16391) {
			GetTotalMonthNet net = (GetTotalMonthNet) object;
			if (net.getStatus().equals("0")) {
				EventBusMessageEntity entity = new EventBusMessageEntity();
				entity.setType(17);
				entity.setMsg(net.getIncome());
				EventBus.getDefault().post(entity);
			} else
				application.showMsg(net.getMsg());
		} else if (cmdType == 24578) {
			UserGetConfigNet net = (UserGetConfigNet) object;
			if (net.getStatus().equals("0")) {
				UserConfigEntity entity = net.getUserConfigEntity();
				// Saved under "user_config" for readers of the shared settings.
				application.sharedUtils.setObject("user_config", entity);// 存入config
			} else
				application.showMsg(net.getMsg());
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 shows the yearly title with the subtitle visible. Any other page shows the month
		// field in its title, e.g. "3" gives "3月工钱", hides the subtitle while keeping its space,
		// and switches the enabled dot.
		if (arg0 == 0) {
			tv_title.setText("本年工钱");
			tv_subtitle.setVisibility(View.VISIBLE);
			dot_a.setEnabled(true);
			dot_b.setEnabled(false);
		} else {
			tv_title.setText(month + "月工钱");
			tv_subtitle.setVisibility(View.INVISIBLE);
			dot_a.setEnabled(false);
			dot_b.setEnabled(true);
		}
	}

}
