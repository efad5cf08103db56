/*
 * Subclasses pass their command number to the constructor, check fields with missing, then call
 * send. A reply is matched against that number, so replies for other commands only close the
 * progress dialog.
 */
package com.fenratro.baseclass;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.fenratro.network.BaseNet;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.NetworkUtils;

/**
 * A form screen that sends one Net. send() shows "没有网络" when offline, else runs the Net and shows
 * progress. A reply of the screen's cmdType with status "0" calls onSent() and closes the screen;
 * another status shows the server's message, a failed request "请求失败".
 */
public abstract class SubmitActivity extends BaseActivity implements View.OnClickListener, BaseNet.InterfaceCallback {
	private final int cmdType;

	protected SubmitActivity(int cmdType) {
		this.cmdType = cmdType;
	}

	/** Shows msg and answers true when value is empty. */
	protected boolean missing(String value, String msg) {
		if (TextUtils.isEmpty(value)) {
			application.showMsg(msg);
			return true;
		}
		return false;
	}

	protected void send(BaseNet net) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			application.showMsg("没有网络");
			return;
		}
		// The request runs on the shared pool and progress shows right after. Every reply path
		// dismisses it.
		CommonTools.ThreadPool(net);
		showDefaultProgress();
	}

	/** The reply said status "0": keep what it changed and show the screen's message. */
	protected abstract void onSent();

	@Override
	public void onInterfaceActionComplete(int cmdType, BaseNet net) {
		dismissProgress();
		// Progress is dismissed for any command, but only a reply carrying this screen's cmdType
		// is acted on.
		if (cmdType == this.cmdType) {
			if ("0".equals(net.getStatus())) {
				onSent();
				finishActivity();
			} else {
				application.showMsg(net.getMsg());
			}
		}
	}

	@Override
	public void onInterfaceErrorComplete(VolleyError error) {
		dismissProgress();
		application.showMsg("请求失败");
	}
}
