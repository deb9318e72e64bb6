package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GameViewActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.push.PushManager;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.townplayers.Furet3JoinView;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

/**
 * The portal, first screen after the splash. It makes the circuit library ready (Settings.load,
 * after Settings.postInit), then shows the tabs AppManager's flags ask for: for a Furet3
 * application the catalog (search), the join view (with the player's sessions when
 * FURET3_SHOW_JOIN_AND_MYSESSIONS) and the player's games; otherwise search (and its map), the
 * library and about. The nav bar's menu button opens the side menu with the options of the page
 * shown and the application's own (AppManager.getMenuItems).
 * Started with a circuit (notification extras circuit_id / object_id, or the app's URL with
 * ?id=...), it plays that circuit once it is downloaded.
 */
public class PortalActivity extends FlipperActivity implements ApplicationNotifiable {

	protected ActivityReceiver receiver;
	protected Furet3JoinView joinView;
	protected int pageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.getInstance().portalActivity = this;
		Settings.getInstance().postInit(this);
		Settings.getInstance().load();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Settings.getLayoutId("jdp_portal"));
		setupTabs();

		ArrayList<Object[]> pages = new ArrayList<Object[]>();
		if (AppManager.FURET3_APP) {
			if (AppManager.FURET3_SHOW_CATALOG)
				pages.add(new Object[] { "search", Settings.getString("jdp_TabList"), "jdp_list", new Intent(this, SearchActivity.class) });
			if (AppManager.FURET3_SHOW_JOIN_AND_MYSESSIONS || AppManager.FURET3_SHOW_JOIN) {
				joinView = new Furet3JoinView(this, null, AppManager.FURET3_SHOW_JOIN_AND_MYSESSIONS, null, false, -1, -1, -1, "");
				// The join view is the root of the portal's flipper: a session tapped opens its page above it.
				flipper = new ViewFlipper(this);
				push(joinView, false);
				pages.add(new Object[] { "join", Settings.getString("jdp_TabJoin"), "jdp_join", withNavBar(flipper) });
			}
			if (AppManager.FURET3_SHOW_MYGAMES)
				pages.add(new Object[] { "library", Settings.getString("jdp_TabMyGames"), "jdp_biblio", new Intent(this, LibraryActivity.class) });
		} else {
			if (AppManager.SHOW_SEARCH)
				pages.add(new Object[] { "search", Settings.getString("jdp_Search"), "jdp_list", new Intent(this, SearchActivity.class) });
			if (AppManager.SHOW_SEARCH_MAP)
				pages.add(new Object[] { "map", Settings.getString("jdp_Map"), "jdp_map", new Intent(this, Mapv2SearchActivity.class) });
			if (AppManager.SHOW_MY_LIBRARY)
				pages.add(new Object[] { "library", Settings.getString("jdp_MyLibrary"), "jdp_biblio", new Intent(this, LibraryActivity.class) });
			if (AppManager.SHOW_ABOUT)
				pages.add(new Object[] { "about", Settings.getString("jdp_About"), "jdp_about", new Intent(this, AboutActivity.class) });
		}
		pageCount = pages.size();
		if (pageCount == 1 && pages.get(0)[3] instanceof View) {
			// A single page needs no tab.
			tabHost.getTabContentView().addView((View) pages.get(0)[3]);
		} else {
			for (Object[] page : pages) {
				if (page[3] instanceof Intent)
					addTab((String) page[0], (String) page[1], (String) page[2], (Intent) page[3]);
				else
					addTab((String) page[0], (String) page[1], (String) page[2], (View) page[3]);
			}
		}
		updateTabBarVisibility();

		receiver = new ActivityReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"));

		AppManager.getInstance().checkGooglePlayServicesOnDevice(this);
		PushManager.getInstance().askNotificationPermission(this);
		activityCreateEndActions(this);
		startWithIntent();
	}

	/**
	 * A page shown in the portal itself gets the portal's nav bar above it.
	 */
	protected View withNavBar(View page) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new NavBarView(this, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	@Override
	public void initNavBar(NavBarView navBarView) {
		super.initNavBar(navBarView);
		Settings.initPortalNavBar(navBarView);
		updateNavBarButtons();
	}

	/**
	 * Over a circuit page, Back returns to the list and the menu offers the page's options.
	 */
	@Override
	protected void updateNavBarButtons(NavBarView navBarView) {
		if (flipper != null && canPop()) {
			navBarView.showBackButton();
			navBarView.showMenuButton();
		} else {
			navBarView.hideBackButton();
			if (AppManager.getInstance().getMenuItems(this).size() == 0)
				navBarView.hideMenuButton();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isMenuOpen() && flipper != null && canPop() && isStable())
			return pop(true);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		startWithIntent();
	}

	/**
	 * The circuit the portal was started for: from a notification (extra circuit_id, a string)
	 * or from the app's URL (query parameter id); else -1.
	 */
	protected int intentCircuitId() {
		Intent intent = getIntent();
		try {
			if (intent.getData() != null) {
				String id = intent.getData().getQueryParameter("id");
				if (id != null)
					return Integer.parseInt(id);
			} else if (intent.getStringExtra("circuit_id") != null) {
				return Integer.parseInt(intent.getStringExtra("circuit_id"));
			}
		} catch (NumberFormatException e) {
			JDPEventLogger.getInstance().addEvent("Portal intent with a bad circuit id");
		}
		return -1;
	}

	/**
	 * A downloaded circuit named by the intent is played; one not yet downloaded opens its page
	 * when the game page link names it, else gets its default action (download, or purchase).
	 */
	protected void startWithIntent() {
		int circuitId = intentCircuitId();
		if (circuitId <= 0)
			return;
		if (checkIntentUriData() || (!isLaunchedWithIntentUri() && Settings.getInstance().isCircuitOwnedAndDownloaded(circuitId))) {
			playIntentCircuit();
		} else if (isLaunchedWithIntentUri() && "game".equals(getIntent().getData().getHost())) {
			// The game page link (colisee://game?id=N) opens the circuit's page, to download or buy it.
			startActivity(new Intent(this, GameViewActivity.class).setData(getIntent().getData()));
		} else {
			CircuitShort circuit = new CircuitShort();
			circuit.ID = circuitId;
			new CircuitActions(circuit, -1, -1).defaultAction();
		}
	}

	protected void playIntentCircuit() {
		int circuitId = intentCircuitId();
		int objectId = -1;
		try {
			if (getIntent().getStringExtra("object_id") != null)
				objectId = Integer.parseInt(getIntent().getStringExtra("object_id"));
		} catch (NumberFormatException e) {
			// no object to show
		}
		// Played once: the intent no longer names it.
		setIntent(new Intent(this, PortalActivity.class));
		PlayingManager.getInstance().launchGame(circuitId, objectId, null, false, true);
	}

	public boolean isLaunchedWithIntentUri() {
		return getIntent() != null && getIntent().getData() != null;
	}

	/**
	 * True when the app's URL the portal was started with names a circuit that is ready to play.
	 */
	public boolean checkIntentUriData() {
		if (!isLaunchedWithIntentUri())
			return false;
		int circuitId = intentCircuitId();
		return circuitId > 0 && Settings.getInstance().isCircuitOwnedAndDownloaded(circuitId);
	}

	/**
	 * False when the portal has no page to show.
	 */
	public boolean isShowable() {
		return pageCount > 0;
	}

	public void selectSearchTab() {
		if (tabHost != null)
			tabHost.setCurrentTabByTag("search");
	}

	/**
	 * The side menu: the options of the circuit page shown (in the current tab, or over the join
	 * view), then the application's.
	 */
	@Override
	public void openOptionsMenu() {
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
		FlipperActivity page = this;
		if (localActivityManager != null && localActivityManager.getCurrentActivity() instanceof FlipperActivity)
			page = (FlipperActivity) localActivityManager.getCurrentActivity();
		if (page.flipper != null && page.flipper.getCurrentView() instanceof GameView)
			items.addAll(((GameView) page.flipper.getCurrentView()).getMenuItems());
		items.addAll(AppManager.getInstance().getMenuItems(this));
		JDPEventLogger.getInstance().addEvent("Open portal options");
		openMenuRight(Settings.getString("jdp_descOptions"), items);
	}

	@Override
	public void event(String action, Intent intent) {
		if (action.equals("com.oblavan.base.LIBRARY_CHANGED")) {
			if (joinView != null)
				joinView.updateSessions();
			// A circuit the app's URL asked for is now downloaded: the portal plays it.
			if (checkIntentUriData())
				playIntentCircuit();
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null)
			unregisterReceiver(receiver);
		if (Settings.getInstance().portalActivity == this)
			Settings.getInstance().portalActivity = null;
		super.onDestroy();
	}
}
