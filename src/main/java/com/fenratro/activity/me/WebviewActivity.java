/*
 * Loads the "url" extra in a WebView with JavaScript on and keeps followed links in the same
 * WebView. It replaces the empty starting title with each page's title when it arrives. The back
 * key steps back through the WebView history before it closes the page.
 */
package com.fenratro.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mingongzhijia.R;
import com.fenratro.baseclass.BaseActivity;

/**
 * 网页：打开 "url"。从启动页的广告打开时，启动页在回到前台时跳转。
 */
public class WebviewActivity extends BaseActivity {
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitle("");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true marks it as handled, so the link stays
				// in this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty title keeps the one already shown.
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url, the WebView stays blank.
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
}
