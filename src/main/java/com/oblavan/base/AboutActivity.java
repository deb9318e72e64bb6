/*
 * Shows an about page in a WebView: onCreate inflates the web layout, enables JavaScript, sends
 * link taps through Misc.shouldOverrideUrlLoading, then loads the about text with the app version
 * formatted into it. Back presses step through the WebView history while it has entries. The
 * options menu belongs to the portal activity held by Settings.
 */
package com.oblavan.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

public class AboutActivity extends JDPActivity {
	
	private WebView webView;
	
	public void initNavBar(NavBarView navBarView) {
        super.initNavBar(navBarView);
		Settings.initPortalNavBar(navBarView);
		navBarView.hideMenuButton();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed only while the page history allows going back; otherwise false reports
    	// the key as unhandled, and super.onKeyDown is not called.
    	switch(keyCode) {
	    case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				JDPEventLogger.getInstance().addEvent("Go back from about activity to portal activity");
				webView.goBack();
				return true;
			}
			break;
	    }
    	return false;
    }
	
	@Override
    public void openOptionsMenu() {
		Settings.getInstance().portalActivity.openOptionsMenu();
	}
	
	private class TabWebViewClient extends WebViewClient {        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {    			
			return Misc.shouldOverrideUrlLoading(AboutActivity.this, view, url);     		
		}
	}
	
	private void displayFirstPage() {
		String html = Settings.getString("jdp_AboutText");
		// The stored text is a format pattern whose placeholder receives the version; a bare
		// percent sign elsewhere in it would make String.format throw.
		html = String.format(html, Settings.getInstance().getVersion());
        webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + "/", html, "text/html", "utf-8", "");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {        
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Settings.getLayoutId("jdp_web"));
        
        webView = (WebView)findViewById(Settings.getResourceId("jdp_webview"));
		// JavaScript and the client are set before displayFirstPage so that the first load already
		// uses them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TabWebViewClient());
		displayFirstPage();
		activityCreateEndActions(this);
    }
    
}
