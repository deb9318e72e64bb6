/*
 * Builds a small HTML page from the riddle's title heading and, when it has one, its image at full
 * width, and loads it into the inflated WebView with the circuit's HTML head. The base URL points
 * at the circuit's files directory, so a relative image path resolves there. Links the page opens
 * are handed to Misc.shouldOverrideUrlLoading with the hosting activity.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

/**
 * The context of the riddle shown below it: its picture, full size, with its title. It has no
 * options of its own.
 */
public class RiddleContextView extends RelativeLayout {

	public RiddleContextView(final Activity activity, CircuitRiddle riddle) {
		super(activity);
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById on it finds the WebView.
		LayoutInflater.from(activity).inflate(Settings.getLayoutId("jdp_riddlecontext"), this, true);
		WebView webView = (WebView) findViewById(Settings.getResourceId("jdp_contextwebview"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return Misc.shouldOverrideUrlLoading(activity, view, url);
			}
		});
		String body = "<h3>" + riddle.title + "</h3>";
		// An empty image string adds no img tag, leaving only the title.
		if (riddle.image.length() > 0)
			body += "<img src=\"" + riddle.image + "\" style=\"width:100%\"/>";
		String html = "<html>" + Settings.getInstance().getHtmlHead(riddle.circuit, false, new ArrayList<File>())
				+ "<body>" + body + "</body></html>";
		webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + Settings.getInstance().getFilesDirectory(riddle.circuit) + "/",
				html, "text/html", "utf-8", null);
	}

	/**
	 * Returns a new empty list on each call, so a drawer built from it gets no entries.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
		return new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
	}
}
