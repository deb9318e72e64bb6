/*
 * Acts as the process-wide hub for app state: one eagerly built instance holds the application
 * context, the owned-circuit summaries and a cache of loaded circuits, beside static helpers that
 * turn resource names into ids, strings, drawables and colours. postInit picks an asset suffix
 * from stored preferences or from screen size and RAM, then may let a web service replace it. load
 * restores the saved application data and circuit summaries and seeds circuits listed in a bundled
 * plist. save, saveCircuit and the circuit-short writers persist them under the app's files
 * directory. Most methods read applicationContext, so it must be set before any of them runs.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.res.ResourcesCompat;

import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.data.ApplicationData;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.data.FilesMD5Manager;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.CircuitXMLHandler;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.furetutils.FileUtils;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.SerializeTools;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.furetutils.longevitysoft.xml.plist.PListXMLHandler;
import com.oblavan.furetutils.longevitysoft.xml.plist.PListXMLParser;
import com.oblavan.furetutils.longevitysoft.xml.plist.domain.Dict;
import com.oblavan.furetutils.longevitysoft.xml.plist.domain.PListObject;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.DrawableManager;
import com.oblavan.utils.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.lingala.zip4j.core.ZipFile;

import org.acra.ErrorReporter;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Settings {
	public static final long BAGOBJECTS_DOUBLECLICK_DELAY = 2000;
    /**
     * Appended to the end of each of the three button classes in getHtmlHead, so it must remain a
     * run of complete CSS declarations, each closed by a semicolon.
     */
    public static final String BUTTON_STYLE="font-size:14px;color:#ffffff;white-space:nowrap;";
    // true : transparent background for webviews
    // false : opaque background for webviews
	public static final boolean TRANSPARENT_BACKGROUND_WEBVIEWS = true;

	public static int STANDALONE_ENGINE_CIRCUITID = 16;

	/**
	 * When false, getHtmlLog returns an empty string, so log calls spliced into generated script
	 * disappear.
	 */
	public static boolean HTML_LOGS = false;

	/**
	 * Highest backup suffix: save writes basesettings2.data up to basesettings5.data, and load
	 * reads those same names in that order when the newer format is present.
	 */
	private static int duplicateMaxFileSuffix = 5;

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static final Settings INSTANCE = new Settings();
		
	/**
	 * Cached default background colour, where 0 means not computed yet; a resource colour that
	 * parses to 0 (fully transparent black) is therefore parsed again on every call.
	 */
	static int bgColor = 0;
    /**
     * Assigned outside this class; every resource helper and file path below dereferences it, so
     * it must be non-null first.
     */
    public Application applicationContext;
	public ApplicationData applicationData;
	/**
	 * Summaries of owned circuits, kept in step with applicationData.circuitIDs by load,
	 * circuitOwned, circuitDownloaded and deleteCircuit.
	 */
	public ArrayList<CircuitShort> circuitShorts;
    public PortalActivity portalActivity;
	/**
	 * Set at the start of load, so a second call returns at once even when the first one failed
	 * partway.
	 */
	private boolean loaded = false;
	public boolean testMode=false;
    /**
     * Guards postInit so its detection and first-contact request run once per process.
     */
    boolean _postInit=false;
    /**
     * Pipe-separated suffix list such as "ipad" or "ipadldd|ipad|ldd"; the empty string means no
     * suffix.
     */
    protected String assetsSuffix = "";
    /**
     * Split form of assetsSuffix, built lazily by getAssetsSuffixes and reset to null by
     * setAssetsSuffix.
     */
    protected String[] _assetsSuffixes = null;

	public DrawableManager drawableManager = new DrawableManager();
    public Mapv2SearchActivity mapv2SearchActivity;

    /**
     * Lazily read bundled CSS; once a read fails it is stored as "", so the asset is not opened
     * again.
     */
    protected String _embeddedQcmCss=null;
    protected String _riddlesCss=null;

    /**
     * Only the keys matter; a circuit counts as shown once it has any entry, and the map lives
     * only in memory, so it empties on each process start.
     */
    protected HashMap<Integer,Boolean> circuitUpdateProposalAlreadyShown=new HashMap<Integer,Boolean>();

    /**
     * loadCircuit returns these objects directly, so every caller shares and mutates the same
     * Circuit instance; deleteCircuit removes its entry.
     */
    protected HashMap<Integer,Circuit> circuitsCache=new HashMap<Integer,Circuit>();
	
	private Settings(){}
	
	public static Settings getInstance() {
		return INSTANCE;
	}

    /**
     * Reads and writes the "settings" preferences, so applicationContext must already be set;
     * later calls do nothing because of the _postInit flag.
     */
    public void postInit(Context context)
    {
        if(!_postInit)
        {
            _postInit=true;

            MeasureUtils.init(context);

            if(Debug.isDebugBuild())
            {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Detect ldd/gdd
            setAssetsSuffix("");
            // Resetting to "" first guarantees a defined suffix; a stored value, even an empty
            // one, then wins over detection and suppresses the first-contact request unless a
            // member is connected.
            String suffix=sharedPreferencesReadString("assetsSuffix","settings");
            boolean doFirstContact=false;
            if (suffix!=null)
            {
                setAssetsSuffix(suffix);
            }
            else
            {
                // Low RAM means any of: API level below 23, a known width from 1 to 719, or a
                // known total RAM above 0 and at most 1.6 GB. A measurement of 0 counts as unknown
                // and is ignored, so width 720 with 2 GB on API 26 is not low.
                boolean isLowRam = false;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || (MeasureUtils.getDeviceWidth() > 0 && MeasureUtils.getDeviceWidth() < 720)
                        || (MeasureUtils.getTotalRamGB() > 0.0 && MeasureUtils.getTotalRamGB() <= 1.6))
                    isLowRam = true;
                boolean isIPad = false;
                // The long edge is divided by the short one after swapping them into order:
                // 2048x1536 gives 1.33 and sets isIPad, while 1920x1080 gives 1.78 and does not.
                // Unknown sizes leave it false.
                if ((MeasureUtils.getDeviceWidth()>0) && (MeasureUtils.getDeviceHeight()>0))
                {
                    float longEdge = MeasureUtils.getDeviceWidth();
                    float shortEdge = MeasureUtils.getDeviceHeight();

                    if (!(longEdge> shortEdge))
                    {
                        longEdge = MeasureUtils.getDeviceHeight();
                        shortEdge = MeasureUtils.getDeviceWidth();
                    }
                    float screenRatio = longEdge / shortEdge;
                    isIPad = screenRatio <= (1.6);
                }

                // Both flags give "ipadldd|ipad|ldd", which getAssetsSuffixes splits into three
                // entries in that order; neither flag leaves the suffix at "".
                if (isIPad)
                {
                    if (isLowRam)
                        setAssetsSuffix("ipadldd|ipad|ldd");
                    else
                        setAssetsSuffix("ipad");
                }
                else if(isLowRam)
                    setAssetsSuffix("ldd");

                // The detected suffix is not saved here, only one returned by the server is, so
                // detection and first contact repeat on each launch until a server value is
                // stored.
                doFirstContact=true;
            }

            // A connected member forces first contact even when a suffix is stored, so member data
            // is refreshed.
            if (JDPLifeworkManager.getInstance().isConnected())
                doFirstContact=true;

            if (doFirstContact)
            {
                // A "suffix" from the server replaces the detected one and is written to
                // preferences, so later launches take the stored branch; a read or write failure
                // is swallowed and leaves the current suffix.
                WebSerivceManager.getInstance().firstContact(new WebSerivceManager.FirstContactResult() {
                    @Override
                    public void firstContactResult(JSONObject jsonObject, String error) {
                        if (jsonObject!=null)
                        {
                            if (jsonObject.has("suffix"))
                            {
                                try
                                {
                                    setAssetsSuffix(jsonObject.getString("suffix"));
                                    sharedPreferencesWriteString(assetsSuffix, "assetsSuffix", "settings");
                                }
                                catch(Exception ex)
                                {
                                }
                            }
                            // A member object under "lw_m" is passed to
                            // JDPLifeworkManager.updateMember; a missing or malformed value is
                            // ignored.
                            if (jsonObject.has("lw_m"))
                            {
                                try
                                {
                                    JSONObject memberJson=jsonObject.getJSONObject("lw_m");
                                    if (memberJson!=null)
                                    {
                                        JDPLifeworkManager.getInstance().updateMember(memberJson);
                                    }
                                }
                                catch(Exception ex)
                                {
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Prefers the engine activity while one exists, else the portal; returns null when neither has
     * been set.
     */
    public SideMenuTabActivity getSideMenuActivity()
    {
        if (PlayingManager.getInstance().engineActivity!=null)
            return PlayingManager.getInstance().engineActivity;

        return portalActivity;
    }

    public Activity topActivity()
    {
        if (PlayingManager.getInstance().engineActivity!=null)
            return PlayingManager.getInstance().engineActivity;

        return portalActivity;
    }

    /**
     * Keeps the given activity only while its root view is shown, otherwise falls back to
     * topActivity.
     */
    public Activity runningActivityOrTopActivity(Activity activity)
    {
        if ((activity!=null) && (activity.getWindow().getDecorView().getRootView().isShown()))
            return activity;

        return topActivity();
    }

    /**
     * Non-Activity contexts, such as the application context, always fall back to topActivity.
     */
    public Context contextOrTopActivity(Context context)
    {
        if ((context!=null) && (context instanceof Activity) && (((Activity)context).getWindow().getDecorView().getRootView().isShown()))
            return context;

        return topActivity();
    }

    public boolean isCircuitUpdateAlreadyShown(int circuitID)
    {
        return circuitUpdateProposalAlreadyShown.containsKey(circuitID);
    }

    public void circuitUpdateShown(int circuitID)
    {
        circuitUpdateProposalAlreadyShown.put(circuitID,true);
    }

    /**
     * Returns null when the package manager lookup throws.
     */
    public PackageInfo getPackageInfo()
    {
        try
        {
            return applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
        }
        catch(Exception ex)
        {

        }
        return null;
    }

    /**
     * Joins the version name, " xV" and the maximum XML format version from ParamsManager; null
     * when package info is unavailable.
     */
    public String getVersion()
    {
        PackageInfo pi = getPackageInfo();
        if (pi!=null)
            return pi.versionName +" xV" + ParamsManager.getInstance().XML_MAX_FORMAT_VERSION();
        return null;
    }

    public static boolean isStringResourceExists(String name)
    {
        try
        {
            // getIdentifier returns 0 for an unknown name, so this tests existence without loading
            // the string.
            return INSTANCE.applicationContext.getResources().getIdentifier(name, "string", INSTANCE.applicationContext.getPackageName()) != 0;
        }
        catch(Exception ex)
        {

        }
        return false;
    }

    public static String getString(int strID) {
        return INSTANCE.applicationContext.getResources().getString(strID);
    }

    /**
     * An unknown name yields id 0, and Resources.getString then throws; getStringOrNull below
     * turns that into null.
     */
    public static String getString(String strID) {
		return INSTANCE.applicationContext.getResources().getString(
                INSTANCE.applicationContext.getResources().getIdentifier(strID, "string", INSTANCE.applicationContext.getPackageName()));
	}

    public static String getStringOrNull(String strID)
    {
        try
        {
            return INSTANCE.applicationContext.getResources().getString(
                    INSTANCE.applicationContext.getResources().getIdentifier(strID, "string", INSTANCE.applicationContext.getPackageName()));
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns 0 when the string name does not exist.
     */
    public static int getStringId(String strID)
    {
        return INSTANCE.applicationContext.getResources().getIdentifier(strID, "string", INSTANCE.applicationContext.getPackageName());
    }
	
	public static int getStyleableId(String id)
	{
		return INSTANCE.applicationContext.getResources().getIdentifier(id, "styleable", INSTANCE.applicationContext.getPackageName());
	}

    /**
     * Throws for an unknown name, as with getString; getDrawableOrNull catches that.
     */
    public static Drawable getDrawable(String name) {
		return INSTANCE.applicationContext.getResources().getDrawable(
                INSTANCE.applicationContext.getResources().getIdentifier(name, "drawable", INSTANCE.applicationContext.getPackageName()));
	}

    /**
     * Decodes a new Bitmap on each call and wraps it, so the returned drawable does not share its
     * bitmap with the drawable getDrawable returns.
     */
    public static Drawable getDrawableClone(String name) {
        Bitmap bitmap = BitmapFactory.decodeResource(INSTANCE.applicationContext.getResources(),
                INSTANCE.applicationContext.getResources().getIdentifier(name, "drawable", INSTANCE.applicationContext.getPackageName()));
        return new BitmapDrawable(INSTANCE.applicationContext.getResources(), bitmap);
    }

    public static Drawable getDrawableOrNull(String name)
    {
        try
        {
            return INSTANCE.applicationContext.getResources().getDrawable(
                    INSTANCE.applicationContext.getResources().getIdentifier(name, "drawable", INSTANCE.applicationContext.getPackageName()));
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static Bitmap getBitmapOrNull(String name)
    {
        try
        {
            return BitmapFactory.decodeResource(INSTANCE.applicationContext.getResources(),
                    INSTANCE.applicationContext.getResources().getIdentifier(name, "drawable", INSTANCE.applicationContext.getPackageName()));
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * These id lookups all return 0 for an unknown name instead of throwing; callers must check
     * for 0.
     */
    public static int getDrawableId(String name)
    {
        return INSTANCE.applicationContext.getResources().getIdentifier(name, "drawable", INSTANCE.applicationContext.getPackageName());
    }

	public static int getMenuId(String name)
	{
		return INSTANCE.applicationContext.getResources().getIdentifier(name, "menu", INSTANCE.applicationContext.getPackageName());
	}

	public static int getLayoutId(String name) {
		return INSTANCE.applicationContext.getResources().getIdentifier(name, "layout", INSTANCE.applicationContext.getPackageName());
	}

    public static int getAnimId(String name) {
        return INSTANCE.applicationContext.getResources().getIdentifier(name, "anim", INSTANCE.applicationContext.getPackageName());
    }

    public static int getResourceId(String name) {
		return INSTANCE.applicationContext.getResources().getIdentifier(name, "id", INSTANCE.applicationContext.getPackageName());
	}

    /**
     * Passing a null theme means theme attributes in the colour resource are not resolved.
     */
    public static int getColor(String name) {
        return ResourcesCompat.getColor(INSTANCE.applicationContext.getResources(), INSTANCE.applicationContext.getResources().getIdentifier(name, "color", INSTANCE.applicationContext.getPackageName()), null);
    }

    /**
     * Wraps the expression in a log call followed by "; " so it can be concatenated straight into
     * other script.
     */
    public String getHtmlLog(String log)
    {
        if (HTML_LOGS)
            return "JeuDePiste.Log("+log+"); ";
        else
            return "";
    }

    /**
     * Reads embeddedqcm.css from assets on first use and keeps it for the rest of the process.
     */
    public String getHtmlEmbeddedQcmStyle()
    {
        if (_embeddedQcmCss==null)
        {
            _embeddedQcmCss=FileUtils.assetToString("embeddedqcm.css",applicationContext);
            if (_embeddedQcmCss==null)
                _embeddedQcmCss="";
        }
        return _embeddedQcmCss;
    }

    public String getRiddlesStyle()
    {
        if (_riddlesCss==null)
        {
            _riddlesCss=FileUtils.assetToString("riddles.css",applicationContext);
            if (_riddlesCss==null)
                _riddlesCss="";
        }
        return _riddlesCss;
    }


    /**
     * Matches by path suffix, so "myriddles.css" also matches "riddles.css"; the first readable
     * match wins, an unreadable one is skipped and the search goes on, and no match gives "".
     */
    public String getStyleWithName(String fileName, ArrayList<File> styleFiles)
    {
        String style = "";
        for (File f : styleFiles)
        {
            if (f.getPath().endsWith(fileName))
            {
                try
                {
                    style = Files.getStringFromFile(f);
                    break;
                }
                catch (Exception e) {}
            }
        }
        return style;
    }

    /**
     * A circuit-supplied riddles.css wins; an empty or missing one falls back to the bundled
     * asset.
     */
    public String getRiddlesStyleWithCssFiles(ArrayList<File> styleFiles)
    {
        String riddlesCss = getStyleWithName("riddles.css", styleFiles);
        if (riddlesCss == null || riddlesCss.length() == 0)
            riddlesCss = getRiddlesStyle();
        return riddlesCss;
    }

    /**
     * Same rule as the riddles lookup: circuit file first, bundled embeddedqcm.css when that is
     * empty.
     */
    public String getHtmlEmbeddedQcmStyleWithCssFiles(ArrayList<File> styleFiles)
    {
        String emqcmCss = getStyleWithName("embeddedqcm.css", styleFiles);
        if (emqcmCss == null || emqcmCss.length() == 0)
            emqcmCss = getHtmlEmbeddedQcmStyle();
        return emqcmCss;
    }

    public String getHtmlHead(Circuit circuit, boolean bEmbeddedQCM, ArrayList<File> styleFiles)
    {
        return getHtmlHead(circuit, bEmbeddedQCM, styleFiles, false);
    }

    /**
     * Builds the head in a fixed order: button classes, the circuit's other CSS files, riddles
     * CSS, optional embedded QCM CSS, the button script, custom fonts, then the viewport tag;
     * later CSS rules override earlier ones of equal specificity.
     */
    public String getHtmlHead(Circuit circuit, boolean bEmbeddedQCM, ArrayList<File> styleFiles, boolean deviceWidthViewport)
    {	
    	String r="<head><style type=\"text/css\">\n";
        // Each button class takes its background from the circuit's image URL or a bundled default
        // and stretches it to a 162x42 box.
        r+=".activebutton {display:block; background-size:100%; background-image:url("+Settings.getInstance().getButtonNormalImageProviderUrl(circuit)+");width:162px;height:42px;line-height:42px;"+Settings.BUTTON_STYLE+"}\n";
        r+=".pressedbutton {display:block; background-size:100%; background-image:url("+Settings.getInstance().getButtonPressedImageProviderUrl(circuit)+");width:162px;height:42px;line-height:42px;"+Settings.BUTTON_STYLE+"}\n";
        r+=".unactivebutton {display:block; background-size:100%; background-image:url("+Settings.getInstance().getButtonDisabledImageProviderUrl(circuit)+");width:162px;height:42px;line-height:42px;"+Settings.BUTTON_STYLE+"}\n";

        // riddles.css and embeddedqcm.css are skipped here because they are appended on their own
        // below, which keeps them from being added twice; unreadable files are skipped.
        for (File f : styleFiles)
        {
            if (!f.getPath().endsWith("riddles.css") && !f.getPath().endsWith("embeddedqcm.css"))
            {
                try
                {
                    String circuitCss = Files.getStringFromFile(f);
                    r += circuitCss;
                }
                catch (Exception e) {}
            }
        }
        r += getRiddlesStyleWithCssFiles(styleFiles);
        if (bEmbeddedQCM)
            r += getHtmlEmbeddedQcmStyleWithCssFiles(styleFiles);
        r+="</style>";
        // pressed stores a 2000 ms timer in elem.alt that reverts the button; released, while
        // still pressed, clears it, restores the class and evals elem.lang, which carries the
        // action. Holding longer than 2 s therefore cancels without running it.
        r+="<script language=\"javascript\">function pressed(elem) { elem.className='pressedbutton'; elem.alt=setTimeout(function(){cancel(elem)}, 2000); }\n"+
        "function released(elem) { if (elem.className=='pressedbutton') { clearTimeout(elem.alt); elem.className='activebutton'; eval(elem.lang); } }\n"+
        "function cancel(elem) { if (elem.className=='pressedbutton') { clearTimeout(elem.alt); elem.className='activebutton';} }\n" +
        "</script>";

        // The font block is added only when custom webview fonts are configured; the body font is
        // set only when a default family is also given.
        if (AppManager.getInstance().getCustomWebViewFonts() != null)
        {
            r += "<style>";

            String fontStyle = getCustomWebviewEmbeddedFontsStyle();
            r += fontStyle;

            String mainFont = AppManager.getInstance().getDefaultFontFamilyWebView();
            if (mainFont != null)
            {
                r += " body {";
                r += "font-family: '" + mainFont + "';";
                r += "}";
            }

            r += "</style>";
        }

        // true gives a plain device-width viewport; false also sets target-densitydpi=device-dpi
        // and an initial scale of 1.
        if(deviceWidthViewport)
        {
            r += "<meta name=\"viewport\" content=\"width=device-width\">";
        }
        else
        {
            r+="<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, initial-scale=1\">";
        }

        r+="</head>";
    	return r;    	
    }

    public String getCustomWebviewEmbeddedFontsStyle()
    {
        String fontStyle = "";
        HashMap<String, String> customFonts = AppManager.getInstance().getCustomWebViewFonts();
        if (customFonts != null)
        {
            for (String fontName: customFonts.keySet())
            {
                fontStyle += " @font-face { font-family: '" + fontName + "'; src: url('file:///android_asset/fonts/" + customFonts.get(fontName) + "'); }";
            }
        }
        return fontStyle;
    }

	/**
	 * getFileStreamPath resolves inside the app's files directory, so circuit 42 maps to a
	 * "circuit42" directory there.
	 */
	public File getCircuitBaseDirectory(CircuitShort circuitShort)
	{
		return applicationContext.getFileStreamPath("circuit"+circuitShort.ID);
	}
	
	/**
	 * The file name may contain subdirectories; it is resolved under the circuit's "files" folder.
	 */
	public File getFilesDirectory(CircuitShort circuitShort, String file)
	{
		return new File(getCircuitBaseDirectory(circuitShort),"files/"+file);
	}

	public File getFilesDirectory(CircuitShort circuitShort)
	{
		return new File(getCircuitBaseDirectory(circuitShort),"files");
	}

	/**
	 * An empty image name selects the bundled default; Drawable.createFromPath returns null when
	 * the file cannot be decoded.
	 */
	public Drawable getBackgroundScreen0(Circuit circuit)
	{
		if (!circuit.backgroundImageScreen0.equals(""))
		{
			return Drawable.createFromPath(getFilesDirectory(circuit,circuit.backgroundImageScreen0).getPath());
		}
		else
		{
			return applicationContext.getResources().getDrawable(getDrawableId("jdp_defaultbackgroundscreen"));
		}
	}

    /**
     * The file's absolute path is appended right after AppManager.PACKAGE_BASE with no separator
     * added here; the fallback points WebView at the bundled drawable.
     */
    public String getBackgroundScreen0ProviderUrl(Circuit circuit)
    {
        if (!circuit.backgroundImageScreen0.equals(""))
        {
            return "content://"+ AppManager.PACKAGE_BASE+getFilesDirectory(circuit,circuit.backgroundImageScreen0);
        }
        else
        {
            return "file:///android_res/drawable/jdp_defaultbackgroundscreen.png";
        }
    }

    /**
     * Uses the same bundled default as screen 0 when no image is set.
     */
    public Drawable getBackgroundScreen1(Circuit circuit)
    {
        if (!circuit.backgroundImageScreen1.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.backgroundImageScreen1).getPath());
        }
        else
        {
            return applicationContext.getResources().getDrawable(getDrawableId("jdp_defaultbackgroundscreen"));
        }
    }

	/**
	 * Reads the same row image and default as getBackgroundRow.
	 */
	public Drawable getNavBar(Circuit circuit)
	{
		if (!circuit.backgroundImageRow.equals(""))
		{
			return Drawable.createFromPath(getFilesDirectory(circuit,circuit.backgroundImageRow).getPath());
		}
		else
		{
			return applicationContext.getResources().getDrawable(getDrawableId("jdp_defaultbackgroundrow"));
		}
	}

	public Drawable getBackgroundRow(Circuit circuit)
	{
		if (!circuit.backgroundImageRow.equals(""))
		{
			return Drawable.createFromPath(getFilesDirectory(circuit,circuit.backgroundImageRow).getPath());
		}
		else
		{
			return applicationContext.getResources().getDrawable(getDrawableId("jdp_defaultbackgroundrow"));
		}
	}

	/**
	 * Reads the whole asset line by line, so every line ends with "\n" whatever the original line
	 * endings; returns null if the asset is missing or reading fails.
	 */
	public String getAssetTextFile(String filename)
	{
		AssetManager am = applicationContext.getAssets();
		try
		{
			InputStream inputStream = am.open(filename);
	        if (inputStream != null)
	        {
	        	StringBuilder sb = new StringBuilder();
	        	BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
	        	String line;
				try
				{
					while ((line = r.readLine()) != null)
					{
						sb.append(line).append('\n');;
					}
					r.close();
					return sb.toString();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
	        }
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same line-by-line read for a file in the circuit's files folder; null when the file is
	 * absent or unreadable.
	 */
	public String getCircuitTextFile(Circuit circuit, String filename)
	{
		File file = new File(getFilesDirectory(circuit,filename).getPath());
		if (file.exists())
		{
			try
			{
				StringBuilder sb = new StringBuilder();
				BufferedReader r = new BufferedReader(new FileReader(file));
				String line;
				while ((line = r.readLine()) != null)
				{
					sb.append(line).append('\n');;
				}
				r.close();
				return sb.toString();

			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public Drawable getCircuitDrawable(CircuitShort circuitShort, String file)
	{
		return Drawable.createFromPath(getFilesDirectory(circuitShort,file).getPath());
	}

    public Drawable getButtonNormalImage(Circuit circuit)
    {
        if (!circuit.buttonNormalImage.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.buttonNormalImage).getPath());
        }
        else
        {
            return applicationContext.getResources().getDrawable(getDrawableId("jdp_button0"));
        }
    }

    /**
     * Falls back to the normal image before the bundled jdp_button1, so a circuit with only a
     * normal image uses it for both states.
     */
    public Drawable getButtonPressedImage(Circuit circuit)
    {
        if (!circuit.buttonPressedImage.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.buttonPressedImage).getPath());
        }
        else if (!circuit.buttonNormalImage.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.buttonNormalImage).getPath());
        }
        else
        {
            return applicationContext.getResources().getDrawable(getDrawableId("jdp_button1"));
        }
    }

    /**
     * Same fallback chain as the pressed image, ending at bundled jdp_button2.
     */
    public Drawable getButtonDisabledImage(Circuit circuit)
    {
        if (!circuit.buttonDisabledImage.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.buttonDisabledImage).getPath());
        }
        else if (!circuit.buttonNormalImage.equals(""))
        {
            return Drawable.createFromPath(getFilesDirectory(circuit,circuit.buttonNormalImage).getPath());
        }
        else
        {
            return applicationContext.getResources().getDrawable(getDrawableId("jdp_button2"));
        }
    }

    /**
     * These URL forms are what getHtmlHead puts into its CSS; each uses the circuit file when
     * named, else a bundled file.
     */
    public String getButtonNormalImageProviderUrl(Circuit circuit)
    {
        if (!circuit.buttonNormalImage.equals(""))
        {
            return "content://"+AppManager.PACKAGE_BASE+getFilesDirectory(circuit,circuit.buttonNormalImage);
        }
        else
        {
            return "file:///android_res/drawable/jdp_button0.png";
        }
    }

    /**
     * Unlike getButtonPressedImage, this falls back directly to the bundled jdp_button1.png even
     * when a normal image is set.
     */
    public String getButtonPressedImageProviderUrl(Circuit circuit)
    {
        if (!circuit.buttonPressedImage.equals(""))
        {
            return "content://"+AppManager.PACKAGE_BASE+getFilesDirectory(circuit,circuit.buttonPressedImage);
        }
        else
        {
            return "file:///android_res/drawable/jdp_button1.png";
        }
    }

    public String getButtonDisabledImageProviderUrl(Circuit circuit)
    {
        if (!circuit.buttonDisabledImage.equals(""))
        {
            return "content://"+AppManager.PACKAGE_BASE+getFilesDirectory(circuit,circuit.buttonDisabledImage);
        }
        else
        {
            return "file:///android_res/drawable/jdp_button2.png";
        }
    }

	/**
	 * The path is relative to the files directory; true only means the file existed before delete
	 * was called.
	 */
	public boolean deleteFile(String path)
	{
		File files = applicationContext.getFilesDir();
		File dataFile = new File(files, path);
        if (dataFile.exists())
        {
            dataFile.delete();
            return true;
        }
        return false;
	}

    /**
     * Empties the files directory on disk only; applicationData, circuitShorts and circuitsCache
     * in memory are left as they are.
     */
    public void clearData()
    {
        Files.deleteDirectory(applicationContext.getFilesDir(),false);
    }

	/**
	 * Restores application data and circuit summaries once, then seeds circuits from the bundled
	 * plist. Any failure ends with at least an empty ApplicationData, but circuitShorts keeps
	 * whatever was added before the failure.
	 */
	@SuppressWarnings("unchecked")
	public void load()
	{
        if (!loaded)
        {
            loaded=true;

            try
            {
                File files = applicationContext.getFilesDir();
                File dataFile = new File(files, "settings.data");

                //---------------------
                // Change Paths
                //---------------------


                if (dataFile.exists())
                {
                    // This migrates a file from the older package layout. Class names inside the
                    // serialized bytes are rewritten to the com.oblavan.base.data package,
                    // stored as "basesettings.data", and the old file is deleted so this runs only
                    // once.
                    byte[] byteCode = SerializeTools.changePathInSerializedFile(dataFile, "com.oblavan.jeudepiste.data", "com.oblavan.base.data");

                    File baseFile = new File(files, "basesettings.data");
                    FileOutputStream os = new FileOutputStream(baseFile);
                    os.write(byteCode);
                    os.flush();
                    os.close();

                    dataFile.delete();
                }

                //---------------------


                int maxIndex = 1;
                // Without basesettings2.data only index 1, basesettings.data, is read with plain
                // deserialization; with it, indexes 2 to 5 are tried with myReadExternal and
                // basesettings.data is not read at all.
                int startIndex = 1;

                {
                    circuitShorts=new ArrayList<CircuitShort>();

                    // Duplicated settings files exist only with the newer storage format
                    boolean useNewRestoreCompatibilitySystem = false;
                    dataFile = new File(files, "basesettings2.data");
                    if (dataFile.exists())
                    {
                        useNewRestoreCompatibilitySystem=true;
                    }

                    if (useNewRestoreCompatibilitySystem)
                    {
                        maxIndex = duplicateMaxFileSuffix;
                        startIndex = 2;
                    }

                    for (int settingsIndex=startIndex;settingsIndex<=maxIndex;settingsIndex++)
                    {
                        // Index 1 maps to "basesettings.data" and index 3 to "basesettings3.data".
                        // The first existing file that reads cleanly ends the loop, so a copy that
                        // throws IOException is skipped and, for example, a corrupt
                        // basesettings2.data falls through to basesettings3.data.
                        dataFile = new File(files, "basesettings"+(settingsIndex<=1?"":(""+settingsIndex))+".data");
                        try
                        {
                            if (dataFile.exists())
                            {
                                FileInputStream fileStream = new FileInputStream(dataFile);
                                ObjectInputStream objectStream = new ObjectInputStream(fileStream);

                                if (useNewRestoreCompatibilitySystem)
                                {
                                    applicationData=new ApplicationData();
                                    applicationData.myReadExternal(objectStream);
                                }
                                else
                                {
                                    // A ClassNotFoundException here is not an IOException, so it
                                    // skips the remaining indexes and reaches the outer catch.
                                    applicationData = (ApplicationData) objectStream.readObject();
                                }

                                objectStream.close();
                                fileStream.close();

                                // Summaries are rebuilt from the restored IDs only after the read
                                // has succeeded, so a failed read never leaves half a list from
                                // that file.
                                int size = applicationData.circuitIDs.size();
                                for (int i = 0; i < size; i++) {
                                    int circuitID = applicationData.circuitIDs.get(i);
                                    CircuitShort circuitShort = loadCircuitShort(circuitID);
                                    // A missing or unreadable short leaves the circuit out of the list.
                                    if (circuitShort != null)
                                        circuitShorts.add(circuitShort);
                                }
                                break;
                            } else {
                                // A missing file leaves fresh data in place and the loop moves to
                                // the next index.
                                applicationData = new ApplicationData();
                            }
                        }
                        catch (IOException e) {
                            applicationData = new ApplicationData();
                            e.printStackTrace();
                        }
                    }
                }


                // Seeding runs only when the flag is set and the plist asset opens; the early
                // return still leaves loaded true.
                AssetManager am = applicationContext.getAssets();
                InputStream plistInput=null;
                if (AppManager.PROCESS_STARTING_CIRCUITS_LIST)
                {
                    try
                    {
                        plistInput = am.open("jdp_startingcircuits.plist");
                    }
                    catch(Exception ex)
                    {
                    }
                }
                if (plistInput==null)
                    return;

                try
                {
                    // Open the starting circuits plist
                    PListXMLParser parser = new PListXMLParser();
                    parser.setHandler(new PListXMLHandler());
                    parser.parse(plistInput);
                    PListXMLHandler handler = parser.getHandler();
                    Dict root = (Dict) handler.getPlist().getRootElement();

                    // For each entry under "Circuits": skip it if circuit_id is already owned,
                    // register an embedded "xml" circuit as owned (summary only), and unpack a
                    // bundled "zip" circuit in full.
                    for (PListObject circuitEntry : root.getConfigurationArray("Circuits"))
                    {
                        Dict circuit = (Dict) circuitEntry;
                        boolean dlCircuit=true;

                        // If circuit_id exists, check if already owned
                        String circuitid = null;
                        com.oblavan.furetutils.longevitysoft.xml.plist.domain.String circuitid_rep = circuit.getConfiguration("circuit_id");
                        if (circuitid_rep != null)
                        {
                            circuitid = circuitid_rep.getValue();
                            // A non-numeric circuit_id throws, and the inner catch then ends the
                            // whole plist loop.
                            int circuitID=Integer.parseInt(circuitid);
                            if (isCircuitOwned(circuitID))
                                dlCircuit=false;
                        }

                        if (dlCircuit)
                        {
                            com.oblavan.furetutils.longevitysoft.xml.plist.domain.String xml_rep = circuit.getConfiguration("xml");
                            if (xml_rep != null)
                            {
                                // Retreive the xml
                                String xmlfileData = xml_rep.getValue();

                                // parse it
                                SAXParserFactory factory = SAXParserFactory.newInstance();
                                factory.setNamespaceAware(true);
                                SAXParser parse = factory.newSAXParser();
                                XMLReader reader = parse.getXMLReader();
                                CircuitXMLHandler xmlhandler = new CircuitXMLHandler();
                                reader.setContentHandler(xmlhandler);
                                reader.parse(new InputSource(new StringReader(xmlfileData)));

                                // Create circuit short and save
                                CircuitShort _circuitShort = new CircuitShort(xmlhandler.circuit);
                                // Checked again with the parsed ID because circuit_id may be
                                // absent from the entry.
                                if (!isCircuitOwned(_circuitShort.ID))
                                {
                                    circuitOwned(_circuitShort);
                                }
                            }

                            // If the xml branch just made this same ID owned, the ownership check
                            // below is already true, so the zip is not unpacked in the same pass.
                            com.oblavan.furetutils.longevitysoft.xml.plist.domain.String zip_rep = circuit.getConfiguration("zip");
                            if (zip_rep!=null)
                            {
                                String zip_file_name=zip_rep.getValue();
                                String[] dotsplit=zip_file_name.split("\\.");
                                String preSplit=dotsplit[0];
                                // This expects a 7-character prefix before the numeric ID. For
                                // example, "circuit42.zip" splits to "circuit42", and substring(7)
                                // gives 42. A non-numeric rest throws NumberFormatException, which
                                // the catch below takes: it stops the plist loop and keeps the
                                // library loaded above.
                                int circuitID=Integer.parseInt(preSplit.substring(7,preSplit.length()));
                                if (!isCircuitOwned(circuitID))
                                {
                                    // All archives share tmp_zip/archive.zip; a leftover archive
                                    // is deleted before the copy so only the new one is extracted.
                                    File outputDir = applicationContext.getFileStreamPath("tmp_zip");
                                    final File zipFile = new File(outputDir, "archive.zip");
                                    File zipDir = zipFile.getParentFile();
                                    if (!zipDir.exists()) {
                                        boolean ok = zipDir.mkdirs();
                                        if (!ok) {
                                            throw new IllegalStateException("Couldn't create dir: " + zipDir);
                                        }
                                    }
                                    if (zipFile.exists())
                                    {
                                        zipFile.delete();
                                    }
                                    String zipPath = zipFile.getAbsolutePath();

                                    Files.copyAsset(am, zip_file_name, zipPath);

                                    File zipF = new File(zipPath);
                                    if (!zipF.exists()) {
                                        throw new IllegalStateException("Zip file at path " + zipPath + " doesn't exists.");
                                    }

                                    ZipFile archive = new ZipFile(zipPath);
                                    // The archive is expected to hold a "file_downloads" folder
                                    // and "circuit<ID>.xml" at its top level, since those are the
                                    // two entries moved below.
                                    archive.extractAll(outputDir.getAbsolutePath());

                                    String circuitDirPath = "circuit" + circuitID;
                                    File circuitDir = applicationContext.getFileStreamPath(circuitDirPath);
                                    // Any existing circuit directory is wiped and recreated, then
                                    // the extracted files are moved into it by rename.
                                    Files.deleteDirectory(circuitDir, true);
                                    circuitDir.mkdirs();

                                    File filesDirFrom = new File(outputDir, "file_downloads");
                                    File filesDirTo = new File(circuitDir, "files");
                                    filesDirFrom.renameTo(filesDirTo);

                                    File xmlFileTo = new File(circuitDir, "circuit" + circuitID + ".xml");
                                    File xmlFileFrom = new File(outputDir, "circuit" + circuitID + ".xml");
                                    xmlFileFrom.renameTo(xmlFileTo);

                                    // parse it
                                    SAXParserFactory factory = SAXParserFactory.newInstance();
                                    factory.setNamespaceAware(true);
                                    SAXParser parse = factory.newSAXParser();
                                    XMLReader reader = parse.getXMLReader();
                                    CircuitXMLHandler xmlhandler = new CircuitXMLHandler();
                                    reader.setContentHandler(xmlhandler);
                                    // The XML is parsed from its new place; circuitDownloaded then
                                    // records the circuit, saves the settings and writes its data
                                    // and progress files.
                                    reader.parse(new InputSource(new StringReader(Files.getStringFromFile(xmlFileTo.getAbsolutePath()))));

                                    circuitDownloaded(xmlhandler.circuit);

                                    // The temporary folder is removed only after a successful
                                    // import; after an exception it stays until the next zip
                                    // import reuses it.
                                    Files.deleteDirectory(outputDir, true);
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Seeding failures are reported silently and keep the library already restored
                    // from disk.
                    ErrorReporter.getInstance().handleSilentException(e);
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // A failure before seeding replaces applicationData with an empty one.
                ErrorReporter.getInstance().handleSilentException(e);
                applicationData = new ApplicationData();
                Debug.error("JDP_FILE", "e=" + e);
                e.printStackTrace();
            }
        }
	}

	/**
	 * Writes the primary file with myWriteExternal, then copies it to suffixes 2 to 5, which is
	 * the set load reads in its newer path. A failure in the primary write skips the copies, and
	 * applicationData must be non-null.
	 */
	public void save()
	{
		try
		{
			File files = applicationContext.getFilesDir();
			File dataFile = new File(files, "basesettings.data");
			FileOutputStream fileStream = new FileOutputStream(dataFile);
			ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
			
			applicationData.myWriteExternal(objectStream);
			
			objectStream.flush();
			objectStream.close();
			fileStream.flush();
			fileStream.close();

            // Keep duplicated copies of the settings file
            {
                for(int suffix=2;suffix<=duplicateMaxFileSuffix;suffix++)
                {
                    CopyFile("basesettings.data","basesettings"+suffix+".data");
                }
            }
		}
		catch (Exception e)
		{
			Debug.error("JDP_FILE", "e=" + e);
			e.printStackTrace();
		}
	}

    /**
     * Paths are relative to the files directory; it copies one byte per read call and only prints
     * errors, so a failed copy leaves the old destination or a partial one.
     */
    public void CopyFile(String source,String destination)
    {
        File files = applicationContext.getFilesDir();
        File in = new File(files, source);
        File out = new File(files, destination);
        try
        {
            FileInputStream fis  = new FileInputStream(in);
            FileOutputStream fos = new FileOutputStream(out);
            int c;
            while((c = fis.read()) != -1)
                fos.write(c);
            fos.close();
            fis.close();

        } catch (Exception e) { e.printStackTrace(); }
    }

	/**
	 * A known ID replaces every matching summary with a fresh one; a new ID is appended to both
	 * lists. Settings and the circuit are saved either way.
	 */
	public void circuitDownloaded(Circuit circuit)
	{
		if (applicationData.circuitIDs.contains(circuit.ID))
		{
			int size = circuitShorts.size();
			while (size-- > 0)
			{
				if (circuitShorts.get(size).ID == circuit.ID)
				{
					circuitShorts.set(size, new CircuitShort(circuit));
				}
			}
		}
		else
		{
			applicationData.circuitIDs.add(circuit.ID);
			circuitShorts.add(new CircuitShort(circuit));
		}
		this.save();
		this.saveCircuit(circuit);

        // In diversity-scan mode the last downloaded circuit becomes the dynamic starting circuit.
        if (AppManager.MODE_DIVERSITY_SCAN)
            setDynamicStartingCircuitId(circuit.ID);
	}

    /**
     * Returns the first summary in list order with a positive f3SessionId, or null.
     */
    public CircuitShort anyF3SessionDownloaded()
    {
        for(CircuitShort circuitShort : circuitShorts)
        {
            if (circuitShort.f3SessionId>0)
            {
                return circuitShort;
            }
        }
        return null;
    }

    /**
     * -1 means no dynamic starting circuit has been stored.
     */
    public int getDynamicStartingCircuitId()
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
        return preferences.getInt("dynamicStartingCircuitId",-1);
    }

    public void setDynamicStartingCircuitId(int circuitId)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("dynamicStartingCircuitId", circuitId);
        editor.commit();
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns; the same holds for
     * the other writers below.
     */
    public void sharedPreferencesWriteString(String value,String key,String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void sharedPreferencesWriteInt(int value,String key,String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void sharedPreferencesClearFolder(String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public void sharedPreferencesRemoveKey(String key,String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * null means the key was never written.
     */
    public String sharedPreferencesReadString(String key,String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preferences.getString(key,null);
    }

    /**
     * Returns null rather than 0 for a missing key, so callers can tell "never set" from a stored
     * 0.
     */
    public Integer sharedPreferencesReadInt(String key,String file)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (preferences.contains(key))
            return preferences.getInt(key,0);
        return null;
    }

    public Integer sharedPreferencesReadInt(String key,String file,int valueIfNeverSet)
    {
        SharedPreferences preferences = applicationContext.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (preferences.contains(key))
            return preferences.getInt(key,0);
        return valueIfNeverSet;
    }

	/**
	 * Keeps the input order and returns a new list; an empty input gives an empty list.
	 */
	public ArrayList<CircuitShort> filterCircuitList(List<CircuitShort> listToFilter, String[] keywords)
	{
        ArrayList<CircuitShort> result = new ArrayList<CircuitShort>();
		for (CircuitShort circuitShort : listToFilter)
		{
            if (circuitShort.matchesSomeOfTheKeywords(keywords))
            {
                result.add(circuitShort);
            }
		}
		return result;
	}
	
	/**
	 * Progress, and with it the summary, is always written; the full circuit data only when
	 * SAVE_ALL_XML_IN_DATA is set.
	 */
	public void saveCircuit(Circuit circuit)
	{
        if (Circuit.SAVE_ALL_XML_IN_DATA)
            saveCircuitBase(circuit);
		saveCircuitProgress(circuit);
	}

    /**
     * Scans from the end, so with duplicate IDs the entry nearest the end is returned; null when
     * none match.
     */
    public CircuitShort GetCircuitShort(int circuitID)
    {
        int size = circuitShorts.size();
        while (size--> 0)
        {
            CircuitShort circuitShort=circuitShorts.get(size);
            if (circuitShort.ID==circuitID)
            {
                return circuitShort;
            }
        }
        return null;
    }

	public ArrayList<CircuitShort> getLibraryShortCircuits()
	{
		return circuitShorts;
	}

	/**
	 * A new list in reverse order holding the same summary objects, so edits to an element show in
	 * both.
	 */
	public ArrayList<CircuitShort> getLibraryShortCircuitsReverse()
	{
		ArrayList<CircuitShort> reverseCircuits = new ArrayList<CircuitShort>(circuitShorts.size());
		int size = circuitShorts.size();
		while (size-- > 0) {
			reverseCircuits.add(circuitShorts.get(size));
		}
		return reverseCircuits;
	}

    // returns null if not owned or on error
	public CircuitShort loadCircuitShort(int circuitID)
	{
		// A legacy "circuitshort<ID>.data" is first rewritten to the current package, saved as
		// "basecircuitshort<ID>.data" and deleted; circuit 7 thus moves from circuitshort7.data to
		// basecircuitshort7.data.
		CircuitShort circuitShort = null;
		try
		{
			 File files = applicationContext.getFilesDir();

             File dataFile = new File(files, "circuitshort"+circuitID+".data");
             if (dataFile.exists())
             {
                 byte[] byteCode = SerializeTools.changePathInSerializedFile(dataFile, "com.oblavan.jeudepiste.data", "com.oblavan.base.data");
                 File baseFile = new File (files,"basecircuitshort"+circuitID+".data");
                 FileOutputStream os = new FileOutputStream(baseFile);
                 os.write(byteCode);
                 os.close();

                 dataFile.delete();
             }

             dataFile = new File(files, "basecircuitshort"+circuitID+".data");

             if (dataFile.exists())
             {
                 Log.d("Settings", "basecircuitshort"+circuitID+".data");
                 FileInputStream fileStream = new FileInputStream(dataFile);
                 ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                 circuitShort = (CircuitShort) objectStream.readObject();
                 objectStream.close();
                 fileStream.close();
             }
		}
		catch (Exception e)
		{
			Debug.error("JDP_FILE", "circuitID="+circuitID+" e=" + e);
		}
		return circuitShort;
	}

	/**
	 * Does nothing for a known ID; otherwise appends to both lists, writes the summary and saves
	 * the settings.
	 */
	public void circuitOwned(CircuitShort circuitShort)
	{
		if (!applicationData.circuitIDs.contains(circuitShort.ID))
		{
            applicationData.circuitIDs.add(circuitShort.ID);
			circuitShorts.add(circuitShort);
			saveCircuitShort(circuitShort);
			save();
		}
	}

	public boolean isCircuitOwned(int circuitID)
	{
		return applicationData.circuitIDs.contains(circuitID);
	}

	/**
	 * Owned alone is not enough: the circuit's progress file must also exist.
	 */
	public boolean isCircuitOwnedAndDownloaded(int circuitID)
	{
        if (applicationData.circuitIDs.contains(circuitID))
        {
            return canRestoreCircuit(circuitID);
        }
        return false;
	}

	/**
	 * Only checks for the progress file "circuit<ID>.controller.data".
	 */
	public boolean canRestoreCircuit(int circuitID)
    {
        File files = applicationContext.getFilesDir();
        File dataFile = new File(files, "circuit"+circuitID+".controller.data");
        return dataFile.exists();
    }

	/**
	 * Removes the circuit directory, progress and data files, list entries and cached object, then
	 * saves and clears its MD5 records.
	 */
	public void deleteCircuit(int circuitID)
	{
        String dataDirectory="circuit"+circuitID;
        File fileDirectory=applicationContext.getFileStreamPath(dataDirectory);
        Files.deleteDirectory(fileDirectory,true);

        File files = applicationContext.getFilesDir();

        File dataFile = new File(files, "circuit"+circuitID+".controller.data");
		if (dataFile.exists())
		{
			dataFile.delete();
		}

        dataFile = new File(files, "circuit"+circuitID+".data");

        if (dataFile.exists())
        {
            dataFile.delete();
        }

        if (applicationData.circuitIDs.contains(circuitID))
        {
            // Passing the position removes the ID itself; handing the int ID straight to
            // List.remove would treat it as a position.
            int index = applicationData.circuitIDs.indexOf(circuitID);
            applicationData.circuitIDs.remove(index);
        }

        if (circuitsCache.containsKey(circuitID))
        {
            circuitsCache.remove(circuitID);
        }

		// Walking backward keeps unvisited indexes valid while entries are removed.
		int size = circuitShorts.size();
		while (size--> 0)
		{
			if (circuitShorts.get(size).ID == circuitID) {
				circuitShorts.remove(size);
			}
		}
		this.save();

		FilesMD5Manager.getInstance().clearCircuitId(circuitID);
	}

    /**
     * Walks from the end because each deleteCircuit call removes the current entry from
     * circuitShorts.
     */
    public void deleteAllCircuitsExcept(int circuitID)
    {
        int size = circuitShorts.size();
        while (size--> 0)
        {
            CircuitShort circuitShort=circuitShorts.get(size);
            if (circuitShort.ID!=circuitID)
            {
                deleteCircuit(circuitShort.ID);
            }
        }
    }

	public Circuit loadCircuit(int circuitID)
	{
        // Uses the top activity as context, which matters only when the circuit must be re-parsed
        // from XML.
        return loadCircuit(circuitID,topActivity());
	}

    // Only searched by f3 scenario circuit id when no circuit has this id
    public Circuit findCircuit(int f3ScenarioCircuitID)
    {
        // When no ID matches, every owned circuit is loaded, and cached, until one with that f3
        // scenario ID is found, so a miss loads them all.
        Circuit result = loadCircuit(f3ScenarioCircuitID);
        if (result==null)
        {
            for (int circuitID : applicationData.circuitIDs)
            {
                Circuit circuit = loadCircuit(circuitID);
                if (circuit!=null)
                {
                    if (circuit.f3ScenarioCircuitId==f3ScenarioCircuitID)
                    {
                        result = circuit;
                        break;
                    }
                }
            }
        }
        return result;
    }

	/**
	 * Order: cache, then the serialized data file, then re-parsing the XML. A cache hit returns
	 * before checkOneRiddleUnlocked, which runs only for freshly loaded circuits.
	 */
	public Circuit loadCircuit(int circuitID, Context context)
	{
        if (circuitsCache.containsKey(circuitID))
            return circuitsCache.get(circuitID);

        Circuit circuit = null;
		try
		{
            boolean needBumpRewrite = false;

			if (Circuit.SAVE_ALL_XML_IN_DATA)
            {
                try
                {
                    File files = applicationContext.getFilesDir();
                    File dataFile = new File(files, "circuit" + circuitID + ".data");
                    if (dataFile.exists())
                    {
                        //-------------------------
                        // Read version file
                        //-------------------------
                        int dataVersion = 0;
                        File versionFile = new File(files, "circuit" + circuitID + ".data.version");
                        if (versionFile.exists())
                        {
                            FileInputStream fileStream = new FileInputStream(versionFile);
                            ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                            dataVersion = objectStream.readInt();
                            objectStream.close();
                            fileStream.close();
                        }
                        //-------------------------

                        FileInputStream fileStream = new FileInputStream(dataFile);
                        ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                        if (dataVersion>=1)
                        {
                            circuit = new Circuit();
                            circuit.readObjectX(objectStream);
                        }
                        else
                        {
                            circuit = new Circuit();
                            circuit.readObjectX(objectStream);

                            // Both branches read the same way; the flag only makes saveCircuitBase
                            // run again so a version file exists and the next load skips this
                            // rewrite.
                            needBumpRewrite = true;
                        }
                        fileStream.close();
                        circuit.controller.init();
                    }
                }
                catch (Exception ex)
                {
                    // Any read failure drops to the XML path below instead of failing the load.
                    Debug.error("JDP_FILE", "circuitID="+circuitID+" loadCircuitException=" + ex);
                    ex.printStackTrace();
                    circuit = null;
                }
            }

            // Also taken when the data file is missing. An exception here reaches the outer catch,
            // and the circuit variable keeps whatever it last held.
            if (!Circuit.SAVE_ALL_XML_IN_DATA || (circuit == null))
            {
                CircuitDownloader downloader = new CircuitDownloader(context, circuitID, null, 0, -1);
                downloader.reParseXML(false, null);
                circuit = downloader.getCircuit();
                circuit.controller.init();

                if (Circuit.SAVE_ALL_XML_IN_DATA)
                {
                    saveCircuitBase(circuit);
                }
            }

            if (circuit != null)
            {
                // Cached under the circuit's own ID before progress is applied, so the cached
                // object also carries the progress.
                circuitsCache.put(circuit.ID,circuit);

                loadCircuitProgress(circuit);

                if (needBumpRewrite)
                    saveCircuitBase(circuit);
            }
		}
		catch (Exception e)
		{
			Debug.error("JDP_FILE", "circuitID="+circuitID+" e=" + e);
            e.printStackTrace();
		}
        if (circuit!=null)
            circuit.controller.checkOneRiddleUnlocked();
		return circuit;
	}
	
	/**
	 * Missing progress leaves the circuit as loaded; read errors propagate to the caller.
	 */
	public void loadCircuitProgress(Circuit circuit) throws IOException, ClassNotFoundException
    {
		if (circuit != null)
		{
			 File files = applicationContext.getFilesDir();
	         File dataFile = new File(files, "circuit"+circuit.ID+".controller.data");
	         
	         if (dataFile.exists())
	         {
                 Log.d("Settings", "read circuit"+circuit.ID+".controller.data");
	        	 FileInputStream fileStream = new FileInputStream(dataFile);
			     ObjectInputStream objectStream = new ObjectInputStream(fileStream);
			     circuit.readControllers(objectStream);
			     objectStream.close();
			     fileStream.close();
	         }
		}
    }

    /**
     * Writes the data file, then a version file holding 1, which loadCircuit takes as current; the
     * circuit is cached only when both writes succeed.
     */
    public void saveCircuitBase(Circuit circuit)
    {
        try
        {
            File files = applicationContext.getFilesDir();
            File dataFile = new File(files, "circuit"+circuit.ID+".data");
            FileOutputStream fileStream = new FileOutputStream(dataFile);
            ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
            circuit.writeObjectX(objectStream);
            objectStream.flush();
            objectStream.close();
            fileStream.flush();
            fileStream.close();

            //-------------------------
            // Write version file
            //-------------------------
            File versionFile = new File(files, "circuit"+circuit.ID+".data.version");
            FileOutputStream versionFileStream = new FileOutputStream(versionFile);
            ObjectOutputStream versionobjectStream = new ObjectOutputStream(versionFileStream);
            versionobjectStream.writeInt(1);
            versionobjectStream.flush();
            versionobjectStream.close();
            versionFileStream.flush();
            versionFileStream.close();
            //-------------------------

            circuitsCache.put(circuit.ID,circuit);
        }
        catch (Exception e)
        {
            Debug.error("JDP_FILE","e="+e);
        }
    }

	/**
	 * The summary is rebuilt from the circuit and saved even when the progress write failed.
	 */
	public void saveCircuitProgress(Circuit circuit)
	{
		try
		{
			File files = applicationContext.getFilesDir();
			File dataFile = new File(files, "circuit"+circuit.ID+".controller.data");
			FileOutputStream fileStream = new FileOutputStream(dataFile);
			ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
			circuit.writeControllers(objectStream);
			objectStream.flush();
			fileStream.flush();
			fileStream.close();
		}
		catch (Exception e)
		{
			Debug.error("JDP_FILE","e="+e);
		}


		CircuitShort circuitShort = new CircuitShort(circuit);
		saveCircuitShort(circuitShort);
	}

	/**
	 * Uses standard Java serialization, matching readObject in loadCircuitShort; errors are only
	 * logged.
	 */
	public void saveCircuitShort(CircuitShort circuitShort)
	{
		try
		{
			File files = applicationContext.getFilesDir();
			File dataFile = new File(files, "basecircuitshort"+circuitShort.ID+".data");
			FileOutputStream fileStream = new FileOutputStream(dataFile);

			ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
			objectStream.writeObject(circuitShort);
			objectStream.flush();
			objectStream.close();
			fileStream.flush();
			fileStream.close();
		}
		catch (Exception e)
		{
			Debug.error("JDP_FILE","e="+e);
		}
	}

	/**
	 * The app default comes from the string resource "jdp_bg_color" or "#FFFFFF" when absent; a
	 * non-zero circuit colour overrides it, so a circuit colour of 0 or a null circuit gives the
	 * default.
	 */
	static public int getBackgroundColor(Circuit circuit)
	{
		if (Settings.bgColor==0)
		{
			String bgColorHex="#FFFFFF";
			int bgColorID=Settings.getStringId("jdp_bg_color");
			if (bgColorID!=0)
			{
				bgColorHex=Settings.getString(bgColorID);
			}
			Settings.bgColor = Color.parseColor(bgColorHex);
		}
		int bgColor=Settings.bgColor;

		return (circuit==null)?bgColor:
				((circuit.backgroundColor!=0)?circuit.backgroundColor:bgColor);
	}

    /**
     * A circuit nav bar image wins, then a non-default top colour; with neither, and with no
     * played circuit, the bar is left unchanged.
     */
    public static void initEngineNavBar(final NavBarView navBarView)
    {
        if (PlayingManager.getInstance().playedCircuit != null)
        {
            // Check backxground image
            Bitmap backgroundImage = PlayingManager.getInstance().getCircuitNavBarBackgroundImage();
            if (backgroundImage != null)
                navBarView.setCustomBackgroundDrawable(new BitmapDrawable(backgroundImage));
            else if (!PlayingManager.getInstance().playedCircuit.controller.isTopColorDefault())
                navBarView.setBackgroundColor(PlayingManager.getInstance().playedCircuit.topColor);
        }
    }

    /**
     * Only an image is applied; when none exists the bar keeps its current background.
     */
    public static void initPortalNavBar(final NavBarView navBarView)
    {
        Bitmap backgroundImage = ReassembledImageFactory.getInstance().getNavBarBackgroundImage(null);
        if (backgroundImage != null)
        {
            navBarView.setCustomBackgroundDrawable(new BitmapDrawable(backgroundImage));
        }
    }

    /**
     * Splits on "|", so "ipadldd|ipad|ldd" gives three entries; "" is mapped to an empty array
     * because splitting "" would give one empty entry.
     */
    public String[] getAssetsSuffixes()
    {
        if (_assetsSuffixes == null)
        {
            if (assetsSuffix.length()==0)
                _assetsSuffixes = new String[0];
            else
                _assetsSuffixes = assetsSuffix.split("\\|");
        }

        return _assetsSuffixes;
    }

    /**
     * Clearing the cache makes the next getAssetsSuffixes call split the new value.
     */
    protected void setAssetsSuffix(String assetsSuffix)
    {
        Debug.log("ASSETS","Assets suffix = "+assetsSuffix);
        this.assetsSuffix=assetsSuffix;
        // force recache
        _assetsSuffixes = null;
    }

    /**
     * Flips test mode, updates the push topic subscription and shows a confirmation dialog on the
     * top activity. Entering test mode removes the stored suffix, so the next process start
     * detects it again and makes first contact.
     */
    public void toggleTestMode()
    {
        testMode=!testMode;
        Activity activity = topActivity();
        AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
        PushManager.getInstance().subsribeTopic("testmode",testMode);
        alertBox.setMessage(testMode?"Test mode activated, fly you fools. "+SimpleUDIDManager.getInstance().getOpenUDID():"Test mode deactivated, warp speed Mr Sulu.");
        alertBox.setPositiveButton(getString("jdp_OK"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertBox.show();

        if (testMode)
        {
            Settings.getInstance().sharedPreferencesRemoveKey("assetsSuffix","settings");
        }
    }

    /**
     * Stored as 1 or 0 in the "engine" preferences; getPlayerNeedCompleteRiddle reads it back.
     */
    public void setPlayerNeedCompleteRiddle()
    {
        sharedPreferencesWriteInt(1,"PlayerNeedCompleteRiddle","engine");
    }

    public void setPlayerDoesntNeedCompleteRiddle()
    {
        sharedPreferencesWriteInt(0,"PlayerNeedCompleteRiddle","engine");
    }

    /**
     * A never-set value reads as false.
     */
    public boolean getPlayerNeedCompleteRiddle()
    {
        Integer value = sharedPreferencesReadInt("PlayerNeedCompleteRiddle","engine");
        if (value==null) return false;
        return (value==1);
    }

    public void doThingsBeforeExitingGame()
    {
    }

    public void launchNewGameReset()
    {
    }
}
