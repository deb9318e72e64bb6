package com.oblavan.base.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

/**
 * Shows one web page full screen. http(s) links load in place; mailto:, tel:, exthttp and furet
 * links go to Misc like in the other web views.
 */
public class WebViewActivity extends Activity {

	private static final String EXTRA_URL = "url";

	protected WebView webView;

	/**
	 * Opens the page over the activity in front (the portal, else the engine), or as a new task
	 * from the application when neither is shown.
	 */
	public static void showUrl(String url) {
		Context from = Settings.getInstance().portalActivity;
		if (from == null) {
			from = PlayingManager.getInstance().engineActivity;
		}
		Intent intent = new Intent();
		if (from == null) {
			from = Settings.getInstance().applicationContext;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(from, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		JDPEventLogger.getInstance().addEvent("Start WebView " + url);
		from.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return Misc.shouldOverrideUrlLoading(WebViewActivity.this, view, url);
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		JDPActivity.activityCreateEndActions(this);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
