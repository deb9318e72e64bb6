package com.oblavan.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

/**
 * The engine: plays PlayingManager.playedCircuit. Its tabs hold the riddles, the map (the offline
 * maps when the circuit has some, else the Google map) and the bag, as the circuit asks for them;
 * each tab is an engine flipper fragment with its own nav bar. The launching intent may name an
 * object (extra or URI query "object_id"), which the bag opens.
 */
public class EngineActivity extends SideMenuTabActivity implements CircuitDownloader.ResultCircuit {

	static final String TAB_RIDDLES = "riddles";
	static final String TAB_MAP = "map";
	static final String TAB_BAG = "bag";

	protected ArrayList<EngineFlipperFragment> tabFragments = new ArrayList<EngineFlipperFragment>();
	protected ArrayList<String> tabTags = new ArrayList<String>();
	protected ArrayList<View> tabContainers = new ArrayList<View>();
	protected RiddlesFragment riddlesFragment;
	protected EngineFlipperFragment mapFragment;
	protected BagFragment bagFragment;
	/**
	 * The tab shown before the map, which hideMap goes back to.
	 */
	protected int tabBeforeMap = 0;

	/**
	 * The riddles tab: the circuit's riddle list at the root, a riddle pushed over it.
	 */
	public static class RiddlesFragment extends EngineFlipperFragment {

		@Override
		public int getFragmentId() {
			return EngineFlipperFragment.RIDDLE_FRAGMENT_ID;
		}

		@Override
		public boolean canShowNavBarRiddlesList() {
			return false;
		}

		@Override
		protected void updateNavBarButtons(NavBarView navBar) {
			super.updateNavBarButtons(navBar);
			updateNavBarBackButtonFirstTab(navBar);
			navBarCheckShowHomeButton(navBar);
			navBarCheckEmptyMenu(navBar);
		}

		@Override
		protected boolean CanShowNavBarShowMapButton() {
			return (PlayingManager.getInstance().playedCircuit.showNavbarMapButton > 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(Settings.getLayoutId("jdp_riddles"), container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			flipper = (ViewFlipper) getView().findViewById(Settings.getResourceId("jdp_riddlesviewflipper"));
			checkStartngView();
			final Circuit circuit = PlayingManager.getInstance().playedCircuit;
			ListView list = (ListView) getView().findViewById(Settings.getResourceId("jdp_riddleslistview"));
			list.setAdapter(new ArrayAdapter<CircuitRiddle>(getActivity(), Settings.getLayoutId("jdp_riddlesrow"), Settings.getResourceId("jdp_title"), circuit.riddles) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					CircuitRiddle riddle = getItem(position);
					((TextView) row.findViewById(Settings.getResourceId("jdp_title"))).setText(riddle.title);
					View lock = row.findViewById(Settings.getResourceId("jdp_icon"));
					lock.setVisibility(riddle.controller.isLocked() ? View.VISIBLE : View.INVISIBLE);
					return row;
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pushRiddle(circuit.riddles.get(position));
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tabs and their fragments are rebuilt from the played circuit, not restored.
		super.onCreate(null);
		PlayingManager.getInstance().engineActivity = this;
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit == null) {
			finish();
			return;
		}
		JDPEventLogger.getInstance().addEvent("Engine " + circuit.ID);
		setContentView(Settings.getLayoutId("jdp_engine"));
		setupTabs();

		if (circuit.riddles.size() > 0) {
			riddlesFragment = new RiddlesFragment();
			addEngineTab(TAB_RIDDLES, Settings.getString("jdp_Riddles"), "jdp_riddles", riddlesFragment);
		}
		if (circuit.controller.offlineMaps.size() > 0) {
			mapFragment = new OfflineMapFragment();
		} else if (circuit.annotations.size() > 0) {
			mapFragment = new GameMapFragment();
		}
		if (mapFragment != null)
			addEngineTab(TAB_MAP, Settings.getString("jdp_Map"), "jdp_map", mapFragment);
		bagFragment = new BagFragment();
		addEngineTab(TAB_BAG, Settings.getString("jdp_Bag"), "jdp_bag", bagFragment);

		tabHost.setCurrentTab(0);
		fragment = tabFragments.get(0);
		tabContainers.get(0).setVisibility(View.VISIBLE);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabChanged(tabId);
			}
		});
		if (!AppManager.SHOW_GAME_TABBAR)
			tabHost.getTabWidget().setVisibility(View.GONE);
		else
			updateTabBarVisibility();

		activityCreateEndActions(this);
	}

	/**
	 * The tab's fragment lives in a container of its own in jdp_enginecontainer, shown while the
	 * tab is selected; the tab host only holds the tab bar.
	 */
	protected void addEngineTab(String tag, String title, String iconName, EngineFlipperFragment tabFragment) {
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		container.setVisibility(View.GONE);
		((ViewGroup) findViewById(Settings.getResourceId("jdp_enginecontainer"))).addView(container,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addTab(tag, title, iconName, new View(this));
		tabTags.add(tag);
		tabFragments.add(tabFragment);
		tabContainers.add(container);
		getFragmentManager().beginTransaction().add(container.getId(), tabFragment, "Fragment" + tag).commit();
	}

	/**
	 * Each fragment's layout holds its own nav bar (id jdp_navbar). The bar is handed to its
	 * fragment once the fragment's view exists, and not to the selected one.
	 */
	@Override
	public void initNavBar(NavBarView navBar) {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (EngineFlipperFragment tabFragment : tabFragments) {
			View view = tabFragment.getView();
			if (view != null) {
				NavBarView navBar = (NavBarView) view.findViewById(Settings.getResourceId("jdp_navbar"));
				if (navBar != null) {
					tabFragment.initNavBar(navBar);
					tabFragment.updateNavBarButtons();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PlayingManager.getInstance().engineActivity == this)
			PlayingManager.getInstance().engineActivity = null;
	}

	protected void tabChanged(String tabId) {
		closeMenu();
		com.oblavan.utils.Misc.setTabColor(tabHost);
		EngineFlipperFragment previous = (EngineFlipperFragment) fragment;
		int index = tabTags.indexOf(tabId);
		fragment = tabFragments.get(index);
		for (int i = 0; i < tabContainers.size(); i++)
			tabContainers.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		if (previous != fragment) {
			if (previous != null) {
				previous.gotInvisible();
				if (previous == mapFragment)
					ActivityReceiver.fireEvent("com.oblavan.base.MAP_TAB_HIDDEN_INTENT");
			}
			if (fragment == mapFragment)
				ActivityReceiver.fireEvent("com.oblavan.base.MAP_TAB_SHOWN_INTENT");
			((EngineFlipperFragment) fragment).gotVisible();
			fragment.updateNavBarButtons();
		}
	}

	public EngineFlipperFragment getCurrentlyShownFlipperFragment() {
		return (EngineFlipperFragment) fragment;
	}

	public BagFragment getBagFragment() {
		return bagFragment;
	}

	public boolean hasRiddleTab() {
		return riddlesFragment != null;
	}

	public boolean hasBagTab() {
		return bagFragment != null;
	}

	public boolean isFragmentThefirstTab(Fragment tabFragment) {
		return tabFragments.size() > 0 && tabFragments.get(0) == tabFragment;
	}

	public boolean isBagTabAlreadySelected() {
		return fragment == bagFragment;
	}

	public void selectBag(boolean animated) {
		tabHost.setCurrentTabByTag(TAB_BAG);
	}

	/**
	 * Shows the map tab, remembering the tab to come back to. With recenter, the map recenters on
	 * the highlighted annotations or the player.
	 */
	public void showMap(boolean animated, boolean recenter) {
		if (mapFragment == null)
			return;
		if (fragment != mapFragment)
			tabBeforeMap = tabHost.getCurrentTab();
		tabHost.setCurrentTabByTag(TAB_MAP);
		if (recenter)
			ActivityReceiver.fireEvent("com.oblavan.base.MAP_RECENTER_INTENT");
	}

	public void hideMap(boolean animated) {
		if (fragment == mapFragment)
			tabHost.setCurrentTab(tabBeforeMap);
	}

	/**
	 * The riddles in a side menu; choosing one shows it in the riddles tab, or over the current
	 * tab when there is none.
	 */
	public void showRiddlesMenu() {
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
		for (final CircuitRiddle riddle : PlayingManager.getInstance().playedCircuit.riddles) {
			items.add(new DrawerMenuItem(riddle.controller.isLocked() ? "jdp_lock" : riddle.image, riddle.title, AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
				@Override
				public void perform() {
					if (riddlesFragment != null) {
						tabHost.setCurrentTabByTag(TAB_RIDDLES);
						riddlesFragment.showRiddle(riddle);
					} else {
						getCurrentlyShownFlipperFragment().showRiddle(riddle);
					}
				}
			}));
		}
		openMenuRight(Settings.getString("jdp_Riddles"), items);
	}

	/**
	 * The offline maps in a side menu; choosing one shows it.
	 */
	public void showMapsMenu() {
		if (!(mapFragment instanceof OfflineMapFragment))
			return;
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
		ArrayList<String> maps = PlayingManager.getInstance().playedCircuit.controller.offlineMaps;
		for (int i = 0; i < maps.size(); i++) {
			final int index = i;
			items.add(new DrawerMenuItem("jdp_map", Settings.getString("jdp_Map") + " " + (i + 1), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
				@Override
				public void perform() {
					((OfflineMapFragment) mapFragment).showMap(index);
				}
			}));
		}
		openMenuRight(Settings.getString("jdp_MapsListTitle"), items);
	}

	/**
	 * The options of the view on top of the current tab, then the application's.
	 */
	public ArrayList<DrawerMenuItem> getMenuItems() {
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
		if (fragment != null && fragment.getView() != null)
			items.addAll(((EngineFlipperFragment) fragment).getMenuItems());
		items.addAll(AppManager.getInstance().getMenuItems(this));
		return items;
	}

	@Override
	public void openOptionsMenu() {
		openMenuRight(Settings.getString("jdp_descOptions"), getMenuItems());
	}

	/**
	 * Back pops the current tab; at its root it goes back to the first tab when allowed, then
	 * leaves the game.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isMenuOpen()) {
			if (fragment != null && ((EngineFlipperFragment) fragment).backPressed())
				return true;
			if (AppManager.BACK_GAME_PASS_THROUGH_FIRST_TAB && tabHost.getCurrentTab() > 0) {
				tabHost.setCurrentTab(0);
				return true;
			}
			// left here, not on the key's up, so the nav bar's back (a key down alone) leaves too
			onBackPressed();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (fragment != null && ((EngineFlipperFragment) fragment).menuPressed())
				return true;
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A circuit downloaded from a link in the game replaces the one played.
	 */
	@Override
	public void resultCircuit(Circuit circuit) {
		if (circuit != null) {
			Intent intent = new Intent();
			intent.setAction("com.oblavan.base.LIBRARY_CHANGED");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			PlayingManager.getInstance().launchGame(circuit.ID, -1, null, false, false);
			finish();
		}
	}
}
