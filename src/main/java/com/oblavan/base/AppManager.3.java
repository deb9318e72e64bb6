package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.libinterface.FuretutilsLibInterface;
import com.oblavan.base.network.PreloadManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.furetutils.WebkitCookieManagerProxy;
import com.oblavan.furetutils.libinterface.LibManager;
import com.oblavan.utils.JDPEventLogger;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.acra.ACRA;

/**
 * Holds app-wide setup done from Application.onCreate, or from launchPlugin in plugin mode, plus
 * device capability flags and menu options.
 */
public class AppManager {
	protected boolean cameraAvailable = false;
	protected boolean locationAvailable = false;
	protected boolean compassAvailable = false;
	
	public static   boolean ERROR_REPORTING = true;

	public static ArrayList<HashMap<String,String>> ADDITIONAL_OPTIONS = null;	

	protected int gameID = -1;
	
	protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false; // if true, if the starting game is already downloaded, the portal will be shown (user can then play another circuit)
	
	public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null;
	
	public int application = APPLICATION_UNKNOWN;
	public int plugin = PLUGIN_NO;
	
	public String search_application = "";

	public String urlScheme = "";
	
	protected boolean firstLaunch = true;

    protected static HashMap<String,String>	 		CUSTOM_WEBVIEW_FONTS = null;
    protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;
	
    protected static int DEFAULT_AUDIO_MODE = AudioManager.STREAM_MUSIC;
    
	/*
	 * THE MENU OPTIONS METRICS ARE HERE
	 */
	public static int OPTIONS_ITEM_HEIGHT = 62;
	
	public static int APPLICATION_QUAVADEX = 8;
	public static int APPLICATION_FURET2 = 12;
		
	public static int PLUGIN_NO = 0;
	public static int PLUGIN_ABUDABI = 2;
	
	public static String PACKAGE_BASE = "UNKNOWN";
	
	public void onCreate(Application application) {
		
		Settings.getInstance().applicationContext = application;
		
		Log.d("VERSION","xV "+ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());
		
		LibManager.getInstance().init(new FuretutilsLibInterface());
		
		// cookie management
		CookieSyncManager.createInstance(application);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieHandler.setDefault( new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL) );
		
		//LOCAL LOGIN INITIALISATION
		LocalLoginManager.getInstance().init(application);
		
		PackageManager pm = application.getBaseContext().getPackageManager();
		try {
		    ApplicationInfo ai = pm.getApplicationInfo(application.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
		    Bundle aBundle = ai.metaData;
		    // getString yields null when the manifest lacks url_scheme_info; only a missing
		    // package resets it to empty.
		    urlScheme = aBundle.getString("url_scheme_info");
		} catch (PackageManager.NameNotFoundException e) {
		    urlScheme = "";
		    e.printStackTrace();
		}
		

		cameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		// A device with only a front camera still counts as having a camera.
		if (!cameraAvailable) 
			cameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		
		locationAvailable = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION);
		compassAvailable = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
		
		setOptions();
		
		PACKAGE_BASE = "";
		// Read after setOptions, so any application or plugin value it assigns takes effect here.
		search_application = baseSearchAppNames[this.application];
		if (plugin != PLUGIN_NO) {
			ERROR_REPORTING = false;
			PACKAGE_BASE = "";
		}
		// Always true after the reset above, so PACKAGE_BASE ends as the package name; in practice
		// the plugin branch only turns off error reporting.
		if (PACKAGE_BASE.length()==0)
			PACKAGE_BASE = application.getBaseContext().getPackageName();
		
		Log.d("INFO","AppManager.PACKAGE_BASE="+PACKAGE_BASE);
		
		// Runs after the plugin check so plugins never start ACRA.
		if (ERROR_REPORTING) ACRA.init(application);
		
		// see if it is first launch
		SharedPreferences prefs = application.getSharedPreferences("settings",0);
		// Read before the flag is cleared, so firstLaunch stays true for the whole first run.
		firstLaunch = prefs.getBoolean("firstLaunch",true);
		if (firstLaunch) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstLaunch", false);
			editor.commit();
		}
		
	
		//push notifications
		PushManager.getInstance().init(application);
		

		if (ParamsManager.getInstance().PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES()) 
			PreloadManager.getInstance().preloadPortalImages();//Download the portal images in advance, to use at the search step
					
	}
	
	public void launchPlugin(Application application, int app, int plug, int gm)
	{
		this.application = app;
		this.plugin = plug;
		this.gameID = gm;

		// These fields must be set before onCreate, which indexes baseSearchAppNames with
		// application and reads plugin.
		onCreate(application);
		
		Intent mainActivity = new Intent();
		// NEW_TASK is required because the start comes from the Application context, not an
		// Activity.
		mainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
	    		Intent.FLAG_ACTIVITY_CLEAR_TOP | 
	    		Intent.FLAG_ACTIVITY_NEW_TASK);

		// Both 0 and -1 fail this test and open the portal; only a positive, owned and downloaded
		// circuit goes straight to the game.
		if (getSingleGameID()>0 && Settings.getInstance().isCircuitOwnedAndDownloaded(getSingleGameID())) {
			PlayingManager.getInstance().playedCircuit = Settings.getInstance().loadCircuit(getSingleGameID());
			PlayingManager.getInstance().playedCircuitShort = Settings.getInstance().loadCircuitShort(getSingleGameID());

			mainActivity.putExtra("gameScreen", true);
			mainActivity.setClass(application, SplashViewActivity.class);
		} else {
			mainActivity.setClass(application, PortalActivity.class);
		}
		JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
		application.startActivity(mainActivity);
	}
	
	public void proceedAfterAppSplashScreen(Intent fromIntent)
	{
		Intent mainActivity = new Intent();
		mainActivity.putExtras(fromIntent);
		mainActivity.setFlags(     Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActivity.setClass(Settings.getInstance().applicationContext, PortalActivity.class);
		JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
		Settings.getInstance().applicationContext.startActivity(mainActivity);	
	}
	
	public void checkGooglePlayServicesOnDevice(Activity activity)
	{
		//GOOGLE SERVICES CHECK
		GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int result = instance.isGooglePlayServicesAvailable(activity);
        // 0 is ConnectionResult.SUCCESS; any other code shows a dialog.
        if(result != 0) {
        	if (instance.isUserResolvableError(result)) {
        		Dialog dialog = instance.getErrorDialog(activity,result,0);
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setMessage("Sorry your device is not supported (couldn't check if Google Play Services is installed).");
                builder.setPositiveButton(Settings.getString("jdp_OK"), 
        	               new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
        	                dialog.cancel();
        	           }
                        });
                builder.show();
            }
        }
	}

	public static void setRotationAnimation(Activity activity) {
	    Window win = activity.getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
	    win.setAttributes(winParams);
	}
	
	public void onTerminate() {

		JDPLocationManager.getInstance().stopListening();
		Settings.getInstance().save();
	}
	
	
	public int getSingleGameID() {
		return getSingleGameID(true);
	}
	
	public int getSingleGameID(boolean circuitAvailableCheckOnly) {
		// Returns -1 only when this mode is on, the check is requested and the starting circuit is
		// already downloaded. Passing false always yields a real circuit id.
		if (SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED && circuitAvailableCheckOnly && Settings.getInstance().isCircuitOwnedAndDownloaded(getStartingCircuitId())) return -1; //single game played; from now if starting game already downloaded show the portal otherwise original game
		int circuit = Settings.getInstance().getDynamicStartingCircuitId();
		// A dynamic starting circuit of 0 or more overrides the language-mapped one.
		if (circuit>=0) return circuit;
		return getStartingCircuitId();
	}
	
	public boolean isMainStartingCircuit(int gameID) { 
		// Compares with the language-mapped starting circuit, ignoring any dynamic starting
		// circuit.
		return gameID == getStartingCircuitId(); 
	}

	protected HashMap<String,Integer> langCircuits = null;
	protected int getStartingCircuitId() {
		if (SHOW_STARTING_CIRCUIT_LANG_IDS!=null) {
			if (langCircuits==null) {
				langCircuits = new HashMap<String,Integer>();
				// Format is "lang|id|lang|id…", split into pairs: "fr|12|en|15" maps fr to 12 and
				// en to 15. A trailing unpaired item is ignored, and a non-numeric id throws
				// NumberFormatException. The map is built once, so later changes to the string are
				// not picked up.
				String lagSplit[] = SHOW_STARTING_CIRCUIT_LANG_IDS.split("\\|");
				for (int i=0;i<lagSplit.length/2;i++)
					langCircuits.put(lagSplit[i*2],Integer.parseInt(lagSplit[i*2+1]));
			}
			String lang = Locale.getDefault().getLanguage();
			if (langCircuits.containsKey(lang)) { return (int)langCircuits.get(lang); }
		}
		// Used when no mapping exists, or the device language is missing from the map: with the
		// map above, "de" gets gameID.
		return gameID;
	}

	public void exitPlugin() {
		Settings.getInstance().portalActivity.finish();
	}
	
	public void terminatePlugin() {
		// Outside plugin mode this does nothing.
		if ( isPlugin()) onTerminate();
	}
	
	public boolean isPlugin() {
		return plugin !=PLUGIN_NO;
	}

	public void warnCamera(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(Settings.getString("jdp_WarningCameraHardware"));
        builder.setPositiveButton(Settings.getString("jdp_OK"), 
               new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
        });
        builder.show();
	}
	
	public void warnLocation(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(Settings.getString("jdp_WarningLocationHardware"));
        builder.setPositiveButton(Settings.getString("jdp_OK"), 
               new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
        });
        builder.show();
	}
	
	
	public boolean isCameraAvailable() {		
		return cameraAvailable;
	}
	
	public boolean isLocationAvailable() {		
		return locationAvailable;
	}

	public boolean isCompassAvailable() {		
		return compassAvailable;
	}
	
	public int defaultAudioMode() {
		return DEFAULT_AUDIO_MODE;		
	}
	

    public HashMap<String,String> getCustomWebViewFonts() { return CUSTOM_WEBVIEW_FONTS; }
    public String getDefaultFontFamilyWebView() { return DEFAULT_FONT_FAMILY_WEBVIEW; }

	
	public boolean isFuret2() {
		return application == APPLICATION_FURET2;
	}
	
	public boolean isPluginAbuDabi() {
		return plugin == PLUGIN_ABUDABI;
	}

	public boolean isAppQuavadex() {
		return application == APPLICATION_QUAVADEX;
	}

	
	public void exitGame() {
		// No engine activity exists while not playing, so there is nothing to finish.
		if (PlayingManager.getInstance().engineActivity!= null)
			PlayingManager.getInstance().engineActivity.finish();
	}
	
	public void blockPlay(final boolean exitGame) {
		PopupManager.getInstance().info(Settings.getInstance().topActivity(), 
				null, 
				Settings.getString("jdp_CircuitBlockedByBackend"), 
				null, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The game is left only when the caller asked for it, and only after the
						// user dismisses the popup.
						if (exitGame) AppManager.getInstance().exitGame();
					}
				});
	}

	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems(final Activity activity)
	{
		ArrayList<SideMenuTabActivity.DrawerMenuItem> menu = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		
		if (ADDITIONAL_OPTIONS!=null)
		{
			for (final HashMap<String,String> option : ADDITIONAL_OPTIONS)
			{
				menu.add(
						new SideMenuTabActivity.DrawerMenuItem(option.get("icon_resource"), 
							Settings.getString(option.get("title_resource")), 
							OPTIONS_ITEM_HEIGHT, 
							new SideMenuTabActivity.DrawerAction() {
				
								public void perform() {
									// Only "extwebpage" actions do anything; other action types
									// add an item that does nothing when tapped.
									if (option.get("action_type").equals("extwebpage")) {
										JDPEventLogger.getInstance().addEvent("Show action URL");
										Intent sendIntent = new Intent(Intent.ACTION_VIEW, 
											      Uri.parse(option.get("action_url")));
										activity.startActivity(sendIntent);
									}
								}
							}
					)
				);
			}
		}
		
		return menu;
	}
	

	public void clearCircuitsExceptStartingCircuit() {
		int circuitToKeep = getSingleGameID();
		
		Settings.getInstance().deleteAllCircuitsExcept(circuitToKeep);
		
		Settings.getInstance().topActivity().runOnUiThread(new Runnable() {
			public void run() {
				// finish is posted to the UI thread so this method can be called from background
				// work.
				AppManager.this.exitGame();
			}
		});
	}
	
	public String getLanguageCode() {
		// Three-letter language codes are cut to their first two letters.
		return Locale.getDefault().getLanguage().substring(0,2);
	}


}
