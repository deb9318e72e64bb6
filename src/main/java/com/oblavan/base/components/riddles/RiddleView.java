/*
 * Shows one riddle as a title, a WebView with the riddle's HTML description wrapped in the
 * circuit's HTML head, and a bar with a button per answer that can still be opened. refresh
 * rebuilds all three from the riddle's current state, so calling it again after progress changes
 * brings the view up to date; the constructor calls it once, after finding the views. getMenuItems
 * gives the tip and skip drawer entries only while the riddle controller does not report the
 * riddle concluded.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

/**
 * One riddle in an engine flipper: its title, its text (HTML of the circuit, whose links go
 * through Misc) and a button per answer that is not over (the zones of a clickable image, type
 * 10, have none). Its options are the tip and skip.
 */
public class RiddleView extends LinearLayout {
	/**
	 * Used to create the answer buttons and to handle links from the page.
	 */
	protected Activity activity;
	protected CircuitRiddle riddle;
	protected WebView webView;
	/**
	 * Cleared and refilled by refresh on each call.
	 */
	protected LinearLayout answersBar;

	public RiddleView(Activity activity, CircuitRiddle riddle) {
		super(activity);
		this.activity = activity;
		this.riddle = riddle;
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(Settings.getLayoutId("jdp_riddle"), this, true);
		webView = (WebView) findViewById(Settings.getResourceId("jdp_riddlewebview"));
		// Page link loads go to Misc with the activity, through the field rather than the
		// constructor parameter.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return Misc.shouldOverrideUrlLoading(RiddleView.this.activity, view, url);
			}
		});
		// Must be found before refresh runs, since refresh clears and fills it.
		answersBar = (LinearLayout) findViewById(Settings.getResourceId("jdp_riddlebar"));
		refresh();
	}

	public CircuitRiddle getRiddle() {
		return riddle;
	}

	/**
	 * Shows the riddle as it stands now: the answers already over and the zones have no button.
	 */
	public void refresh() {
		((TextView) findViewById(Settings.getResourceId("jdp_title"))).setText(riddle.title);
		String html = "<html>" + Settings.getInstance().getHtmlHead(riddle.circuit, false, new ArrayList<File>())
				+ "<body>" + riddle.description + "</body></html>";
		// Base URL is the circuit's files directory, so relative links and images in the
		// description resolve there.
		webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + Settings.getInstance().getFilesDirectory(riddle.circuit) + "/",
				html, "text/html", "utf-8", null);
		// Clearing first keeps a repeated refresh from stacking duplicate buttons.
		answersBar.removeAllViews();
		for (final RiddleAnswer answer : riddle.answers) {
			// Answers already over get no button, nor do type 10 answers.
			if (answer.controller.isOver() || answer.type == 10)
				continue;
			Button button = new Button(activity);
			// An answer with an empty title is labelled with the localized jdp_Answer string.
			button.setText(answer.title.length() > 0 ? answer.title : Settings.getString("jdp_Answer"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own final answer, so a button always opens the
					// answer it was made for.
					answer.controller.answerButtonClicked();
				}
			});
			// Each button takes the bar's full width and its own content height.
			answersBar.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
		ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		// A concluded riddle returns an empty list: no tip and no skip.
		if (riddle.controller.isConcluded())
			return items;
		// The tip entry opens the riddle controller's tip dialog; the skip entry below opens its
		// skip dialog.
		items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optionbuyindice", Settings.getString("jdp_Tip"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
			@Override
			public void perform() {
				riddle.controller.tipDialog();
			}
		}));
		items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optionskip", Settings.getString("jdp_Skip"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
			@Override
			public void perform() {
				riddle.controller.skipDialog();
			}
		}));
		return items;
	}
}
