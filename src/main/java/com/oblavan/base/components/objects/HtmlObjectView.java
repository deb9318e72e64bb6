package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

/**
 * A bag object shown as its HTML page (the object's description, under its title and picture).
 * Links go through Misc, so a page can open other objects. When map annotations point to the
 * object, its options offer to show them on the map.
 */
public class HtmlObjectView extends RelativeLayout {
	protected BagObject object;
	protected WebView webView;

	public HtmlObjectView(Context context, BagObject object) {
		super(context);
		this.object = object;
		LayoutInflater.from(context).inflate(Settings.getLayoutId("jdp_bagobjecthtml"), this, true);
		webView = (WebView) findViewById(Settings.getResourceId("jdp_objectwebview"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return Misc.shouldOverrideUrlLoading((Activity) getContext(), view, url);
			}
		});
		refresh();
	}

	public BagObject getBagObject() {
		return object;
	}

	/**
	 * Reloads the page, so texts that depend on the game (gold...) are up to date.
	 */
	public void refresh() {
		String body = "<h2>" + object.title + "</h2>";
		if (object.image.length() > 0)
			body += "<img src=\"" + object.image + "\" style=\"max-width:100%\"/>";
		body += object.description;
		String html = "<html>" + Settings.getInstance().getHtmlHead(object.circuit, false, new ArrayList<File>())
				+ "<body>" + body + "</body></html>";
		webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + Settings.getInstance().getFilesDirectory(object.circuit) + "/",
				html, "text/html", "utf-8", null);
	}

	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
		ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		if (object.controller.isMapAnnotated() && PlayingManager.getInstance().engineActivity != null) {
			items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optionviewonmap", Settings.getString("jdp_Map"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
				@Override
				public void perform() {
					object.circuit.controller.highlightAnnotations(object, null);
					ActivityReceiver.fireEvent("com.oblavan.base.ANNOTATIONS_CHANGED");
					PlayingManager.getInstance().engineActivity.showMap(true, true);
				}
			}));
		}
		return items;
	}
}
