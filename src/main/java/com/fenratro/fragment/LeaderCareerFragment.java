/*
 * Shows three entry rows: one opens the release screen, and two open the release list with a
 * different show extra. A count badge sits on the going row. On every resume it marks itself
 * prepared, runs the lazy-load gate and, when the user is logged in and the network is up,
 * requests the count on a thread pool. The 16397 reply then sets or hides the badge.
 */
package com.fenratro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mingongzhijia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenratro.activity.me.MyReleaseActivity;
import com.fenratro.activity.fenratro.JobReleaseActivity;
import com.fenratro.baseclass.BaseFragment;
import com.fenratro.network.BaseNet;
import com.fenratro.network.BaseNet.InterfaceCallback;
import com.fenratro.network.GetMyReleaseCountNet;
import com.fenratro.ui.BadgeView;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;
import com.fenratro.utils.Utils;

public class LeaderCareerFragment extends BaseFragment implements OnClickListener,InterfaceCallback{

	LinearLayout li_going,li_down,li_release;
	Button btn_count;
	ViewPager viewpager;
	BadgeView badge;
	ImageView img_dota,img_dotb,img_add;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_leader_career, container, false);
		initview(v);
		initdata();
		addlistender();
		return v; 
	}
	 
	
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Continues only after onResume has set isPrepared and the base class reports the fragment
		// visible.
		if (!isPrepared || !isVisible) { return; }
		initbg();
	}
	
	private void initbg() {
		new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.white)
				.showImageForEmptyUri(R.drawable.white)
				.showImageOnFail(R.drawable.white)
				.cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.cacheOnDisk(true)
				.build(); 
		
	}


	private void initview(View v) {
		li_going = (LinearLayout) v.findViewById(R.id.li_going);
		li_down = (LinearLayout) v.findViewById(R.id.li_down);
		li_release = (LinearLayout) v.findViewById(R.id.li_release);
	}

	private void initdata() {
		// The badge is attached to li_going, so initview must run before this.
		badge = new BadgeView(mContext, li_going);
		badge.setTextSize(18);
	}
	
	private void addlistender() {
		li_going.setOnClickListener(this);
		li_down.setOnClickListener(this);
		li_release.setOnClickListener(this);
	}
	
	/**
	 * Set in onResume; lazyLoad returns early until then.
	 */
	private boolean isPrepared = false;
	@Override
	public void onResume() {
		super.onResume();
		isPrepared = true;
		lazyLoad();
		// Runs on each resume, so the badge count is requested again every time the screen
		// returns.
		httpgetcount();
	}
	
	private void httpgetcount() {
		if(Utils.isLogin()){
			// When not logged in nothing happens; when offline only a message is shown and the
			// badge keeps its previous state.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				application.showMsg("网络不可用");
			} else {
				GetMyReleaseCountNet net = new GetMyReleaseCountNet(this);
				CommonTools.ThreadPool(net);
			}
		}
	}


	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.li_release:
			toActivity(JobReleaseActivity.class);
			break;
		case R.id.li_going:
			intent = new Intent(mContext, MyReleaseActivity.class);
			// Passes "going" as the show extra; the li_down branch passes "down" to the same
			// activity.
			intent.putExtra("show", "going");
			toActivity(intent);
			break;
		case R.id.li_down:
			intent = new Intent(mContext, MyReleaseActivity.class);
			intent.putExtra("show", "down");
			toActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet object) {
		if(cmdType == 16397){
			GetMyReleaseCountNet net = (GetMyReleaseCountNet)object;
			if(net.getStatus().equals("0")){
				// The count is compared as a string: "0" hides the badge, and any other value,
				// e.g. "3", becomes the badge text.
				if(!net.getGoing().equals("0")){
					badge.setText(net.getGoing());
					badge.show();
				}else{
					badge.hide();
				}
			}else{ 
				// A non-zero status shows the server message and leaves the badge unchanged.
				application.showMsg(net.getMsg());
			}
		}
	}


	/**
	 * Network failures are ignored here; the badge keeps whatever it last showed.
	 */
	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		
	}
}
