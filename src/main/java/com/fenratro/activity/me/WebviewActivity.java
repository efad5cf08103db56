package com.fenratro.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mingongzhijia.R;
import com.fenratro.activity.other.HomeActivity;
import com.fenratro.baseclass.BaseActivity;

/**
 * 网页：打开 "url"。从启动页的广告打开时（"isFromLaunchPage"），启动页已不再跳转，
 * 所以离开本页时进入首页。
 */
public class WebviewActivity extends BaseActivity {
	private WebView webview;
	private boolean isFromLaunchPage;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		isFromLaunchPage = getIntent().getBooleanExtra("isFromLaunchPage", false);
		setTitle("");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页里后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回键、标题栏返回和右滑关闭都经过这里 */
	@Override
	public void finish() {
		if (isFromLaunchPage) {
			isFromLaunchPage = false;
			Intent intent = new Intent(this, HomeActivity.class);
			// 启动页还在栈里，一并关掉
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		super.finish();
	}
}
