package com.oblavan.base;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.util.ArrayList;

/**
 * An activity with a tab bar (TabHost: a tab shows a View, or an Activity run inside this one)
 * and a side menu that slides over the screen from the right (openMenuRight). hide() takes the
 * tab bar and the menu away while a long operation covers the screen, show() brings the tab bar
 * back.
 */
public class SideMenuTabActivity extends JDPActivity {

	/**
	 * One line of the side menu. iconName is a drawable name, or a file of the played circuit;
	 * height is in dip.
	 */
	public static class DrawerMenuItem {
		public String iconName;
		public String title;
		public int height;
		public DrawerAction action;

		public DrawerMenuItem(String iconName, String title, int height, DrawerAction action) {
			this.iconName = iconName;
			this.title = title;
			this.height = height;
			this.action = action;
		}
	}

	public interface DrawerAction {
		void perform();
	}

	protected TabHost tabHost;
	protected LocalActivityManager localActivityManager;
	protected View sideMenu;
	protected Bundle savedState;
	/** Tabs added so far. */
	protected int tabCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
	}

	/**
	 * Takes the TabHost of the content view (android:id/tabhost, with android:id/tabs and
	 * android:id/tabcontent inside); tabs that hold an activity run it in this one.
	 */
	protected void setupTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedState);
		tabHost.setup(localActivityManager);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				JDPEventLogger.getInstance().addEvent("Tab " + tabId);
				closeMenu();
				Misc.setTabColor(tabHost);
			}
		});
	}

	protected TabHost.TabSpec newTab(String tag, String title, String iconName) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View indicator = inflater.inflate(Settings.getLayoutId("jdp_tabindicator"), tabHost.getTabWidget(), false);
		ImageView icon = (ImageView) indicator.findViewById(Settings.getResourceId("jdp_tabindicatoricon"));
		Drawable d = (iconName == null) ? null : Settings.getDrawableOrNull(iconName);
		if (d != null)
			icon.setImageDrawable(d);
		else
			icon.setVisibility(View.GONE);
		((TextView) indicator.findViewById(Settings.getResourceId("jdp_tabindicatortitle"))).setText(title);
		return tabHost.newTabSpec(tag).setIndicator(indicator);
	}

	protected void addTab(String tag, String title, String iconName, Intent activityIntent) {
		tabHost.addTab(newTab(tag, title, iconName).setContent(activityIntent));
		tabCount++;
		Misc.setTabColor(tabHost);
	}

	/**
	 * The page is placed in the tab content at once, shown only for the first tab; the TabHost
	 * shows and hides it as its tab is selected.
	 */
	protected void addTab(String tag, String title, String iconName, final View content) {
		content.setVisibility(tabCount == 0 ? View.VISIBLE : View.GONE);
		tabHost.getTabContentView().addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		tabHost.addTab(newTab(tag, title, iconName).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String t) {
				return content;
			}
		}));
		tabCount++;
		Misc.setTabColor(tabHost);
	}

	/**
	 * The tab bar is shown only when there is a choice to make.
	 */
	protected void updateTabBarVisibility() {
		if (tabHost != null)
			tabHost.getTabWidget().setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
	}

	public void hide() {
		closeMenu();
		if (tabHost != null)
			tabHost.getTabWidget().setVisibility(View.GONE);
	}

	public void show() {
		updateTabBarVisibility();
	}

	/**
	 * Shows the items over the screen, in a panel on the right under the title. Tapping an item
	 * closes the menu and runs its action; tapping beside the panel or Back only closes it. An
	 * empty list shows nothing.
	 */
	public void openMenuRight(String title, ArrayList<DrawerMenuItem> items) {
		if (items == null || items.size() == 0)
			return;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (sideMenu == null) {
			sideMenu = inflater.inflate(Settings.getLayoutId("jdp_sidemenu"), null);
			sideMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMenu();
				}
			});
			sideMenu.findViewById(Settings.getResourceId("jdp_side_drawer")).setClickable(true);
			sideMenu.findViewById(Settings.getResourceId("jdp_sidemenutitlebutton")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMenu();
				}
			});
			addContentView(sideMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		TextView titleView = (TextView) sideMenu.findViewById(Settings.getResourceId("jdp_sidemenutitle"));
		titleView.setText(title == null ? "" : title);
		ViewGroup list = (ViewGroup) sideMenu.findViewById(Settings.getResourceId("jdp_sidemenu"));
		list.removeAllViews();
		for (final DrawerMenuItem item : items) {
			View row = inflater.inflate(Settings.getLayoutId("jdp_sidemenurow"), list, false);
			ImageView icon = (ImageView) row.findViewById(Settings.getResourceId("jdp_sidemenuicon"));
			Drawable d = null;
			if (item.iconName != null && item.iconName.length() > 0) {
				d = Settings.getDrawableOrNull(item.iconName);
				if (d == null && PlayingManager.getInstance().playedCircuit != null)
					d = Settings.getInstance().getCircuitDrawable(PlayingManager.getInstance().playedCircuit, item.iconName);
			}
			if (d != null)
				icon.setImageDrawable(d);
			else
				icon.setVisibility(View.GONE);
			((TextView) row.findViewById(Settings.getResourceId("jdp_sidemenutext"))).setText(item.title);
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtils.dipToPixel(item.height)));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMenu();
					JDPEventLogger.getInstance().addEvent("Side menu: " + item.title);
					if (item.action != null)
						item.action.perform();
				}
			});
			list.addView(row);
		}
		sideMenu.setVisibility(View.VISIBLE);
		sideMenu.bringToFront();
	}

	protected boolean isMenuOpen() {
		return sideMenu != null && sideMenu.getVisibility() == View.VISIBLE;
	}

	protected void closeMenu() {
		if (sideMenu != null)
			sideMenu.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isMenuOpen()) {
			closeMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (localActivityManager != null)
			localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (localActivityManager != null)
			localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (localActivityManager != null)
			localActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (localActivityManager != null)
			localActivityManager.dispatchDestroy(isFinishing());
	}
}
