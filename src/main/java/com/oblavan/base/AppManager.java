/*
 * Holds the process-wide configuration of one build of a circuit-and-game app and runs its startup
 * sequence. The singleton's onCreate, called by the host Application or through launchPlugin,
 * stores the context and sets up the helper library, cookies, local login and push notifications.
 * It also detects camera, location and compass hardware, then calls setOptions, which overwrites
 * the public static flags according to the application and plugin ids. Other screens read those
 * statics directly, and getSingleGameID and getStartingCircuitId decide whether startup opens one
 * circuit or the portal. The remaining methods show dialogs, build side-menu items and close the
 * game or portal activities.
 */
package com.oblavan.base;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;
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
import java.util.Locale;
import org.acra.ACRA;

/**
 * A single eager instance carries the per-launch state: application and plugin ids, hardware
 * flags, URL scheme and first-launch flag. The many public static fields are the tunables that
 * other screens read directly. Supporting another application takes three coordinated edits here:
 * a new APPLICATION_ id, a matching name at the same position in baseSearchAppNames, and, if its
 * defaults differ, an if-block in setOptions. Because the static fields are plain mutable statics,
 * any code may change them after setOptions, and the last write wins.
 */
public class AppManager {

    /**
     * Extra side-menu entries, left null here; getMenuItems returns an empty list while it stays
     * null. Each map is read with the keys icon_resource, title_resource, action_type and
     * action_url. equals is called on the action_type value, so a map without that key throws when
     * its item is tapped. Only the action type extwebpage opens anything.
     */
    public static ArrayList<HashMap<String, String>> ADDITIONAL_OPTIONS;

    /**
     * Created when the class is loaded and handed out by getInstance. Together with the private
     * constructor this keeps one object per process, so its instance fields behave as process-wide
     * state just like the statics.
     */
    private static final AppManager INSTANCE = new AppManager();

    /**
     * Default true, and every application block that mentions it also writes true, so no shown
     * path turns progress reporting off.
     */
    public static boolean REPORT_GAME_PROGRESS = true;

    /**
     * Switched on in setOptions by the check on the APPLICATION_FURET3 id and, by hand, by most of
     * the blocks that enable the session-joining screens. One block explicitly writes false here
     * while still setting FURET3_SHOW_JOIN_BUTTON to true.
     */
    public static boolean FURET3_APP = false;
    /**
     * True by default; the session-joining blocks in setOptions write false, so the catalog stays
     * only for applications that never touch it.
     */
    public static boolean FURET3_SHOW_CATALOG = true;
    public static boolean FURET3_SHOW_JOIN    = true;
    /**
     * The blocks that enable FURET3_APP usually apply the same combination: catalog, join and
     * my-games off, this flag and the join button on, name confirmation off. Copying one of those
     * blocks is the way to configure another application of that kind.
     */
    public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;
    public static boolean FURET3_SHOW_MYGAMES = true;
    public static boolean FURET3_SHOW_JOIN_BUTTON = true;
    public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;


    /**
     * The plugin check at the top of setOptions writes false before any application block runs. An
     * application block that later writes true therefore overrides the plugin setting, because
     * assignments are applied in source order.
     */
    public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST   = true;
    /**
     * Read once in onCreate, after setOptions. A plugin code other than PLUGIN_NO forces it false,
     * and ACRA.init runs only while it is still true. Changing it after onCreate has no effect on
     * crash reporting for that process.
     */
    public static boolean ERROR_REPORTING               = true;
    public static boolean SHOW_SEARCH_MAP               = false;  // true : permet d'avoir une segmented view pour switcher entre liste et map dans écran recherche
    /**
     * Default true; most application blocks write false, and only a few portal-style and
     * single-circuit blocks keep the about page.
     */
    public static boolean SHOW_ABOUT                    = true;
    public static boolean SHOW_MY_LIBRARY               = true;
    public static boolean SHOW_SEARCH                   = true;
    /**
     * Parsed by getStartingCircuitId as alternating language code and circuit id separated by '|',
     * not by commas. For "en|2812|de|2812|es|2813|" the split yields six tokens, because
     * String.split drops the trailing empty one. That gives three pairs: en→2812, de→2812,
     * es→2813. A language absent from the map falls back to gameID, and null skips the lookup
     * altogether.
     */
    public static String  SHOW_STARTING_CIRCUIT_LANG_IDS = null;  // lauguages ids (codes) à chercher, séparé par des virgules, ordre de priorité qui va donner satrting circuit retenu, ex: ”0,1,2” ou "0,2"
    /**
     * Default false; several single-circuit blocks switch it on, while some others explicitly keep
     * it false even though they define a language mapping.
     */
    public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false; // si je trouve un starting circuit, je passe directement sur page tap pour launch
    public static boolean SINGLE_GAME_MODE_START_DOWNLOAD_DIRECTLY = false;       // si je trouve un starting circuit, je passe directement sur page tap pour launch
    /**
     * Default false; set true by the single-circuit blocks and by most session-joining blocks, so
     * it usually travels together with a fixed gameID.
     */
    public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false; // si je trouve un starting circuit, je passe directement sur page download ou page tap si circuit déjà download
    /**
     * Default true; a few single-circuit blocks that also hide the three portal menu entries write
     * false here.
     */
    public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;      // si je suis en mode singlegame, je peux demander à déshabiliter le bouton menu de la page circuit

    /**
     * Maps a font family name to a font file name and is returned as-is by getCustomWebViewFonts.
     * It stays null unless an application block creates it. One block creates an empty map and
     * only sets the default family, so callers must handle null, empty and filled maps.
     */
    protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
    protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;

    /**
     * A stream type constant from AudioManager, returned unchanged by defaultAudioMode; only one
     * block assigns it, using the same STREAM_MUSIC value.
     */
    protected static int DEFAULT_AUDIO_MODE = AudioManager.STREAM_MUSIC;

    public static boolean SHOW_GAME_TABBAR              = true;
    /**
     * Default true; exactly one shown block writes false, and every other block that mentions it
     * writes true.
     */
    public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
    public static boolean BACK_GAME_PASS_THROUGH_FIRST_TAB = false;

    /**
     * All three are true by default. The blocks that pin a single circuit while hiding library,
     * search and about set all three to false together, so keep them in step when editing.
     */
    public static boolean SHOW_PORTAL_MENU_UPDATE       = true;
    public static boolean SHOW_PORTAL_MENU_RESTART      = true;
    public static boolean SHOW_PORTAL_MENU_DELETE       = true;

    /**
     * Default false; a handful of blocks, including the test configuration, turn the bag search
     * bar on.
     */
    public static boolean SHOW_SEARCH_BAR_IN_BAG        = false;
    /**
     * Only the test configuration in setOptions turns this on, and it does so together with
     * SHOW_SEARCH_BAR_IN_BAG.
     */
    public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false; // je vais demander au serveur si il peut retourner les objets "solutions" contenant TOUS les mots clefs (dans le cas où je supporte les searchpath) . Mettre à fals pour désactiver.
    public static boolean BAG_SEARCH_FROM_FOLDER_SEARCH_THE_FOLDER_OBJECTS_ONLY = false;// pour utiliser les search path, je pourrais choisir le dernier element pour préciser que je ne veux utiliser ses résulats que pour chercher dans ce folder

    public static boolean CHECK_CIRCUIT_UPDATE_WHEN_LAUNCHED = true;
    public static boolean PROCESS_STARTING_CIRCUITS_LIST = true;

    /**
     * Float seconds. Blocks assign integer literals such as 3, which Java widens to 3.0f. The
     * shown blocks use values from 1 to 4.
     */
    public static float    APP_SPLASHSCREEN_DURATION_SECONDS    = 2.0f;

    public static boolean MODE_DIVERSITY_SCAN                   = false;
    public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;

    /**
     * Raw int sizes with no conversion applied in this class. getMenuItems passes
     * OPTIONS_ITEM_HEIGHT, 62 unless changed, as the row height of every extra side-menu item.
     */
    public static int NAV_BAR_HEIGHT                   = 50;
    public static int NAV_BAR_BUTTONS_HEIGHT           = 35;
    public static int LIST_CELL_HEIGHT                 = 82;
    public static int LIST_CIRCUIT_CELL_HEIGHT         = 144;
    public static int OPTIONS_ITEM_HEIGHT              = 62;
    public static int SHOW_RIDDLES_ITEM_HEIGHT         = 40;

    /**
     * Default false; only a few session-joining blocks set it true, and most blocks restate false
     * explicitly.
     */
    public static boolean CAN_QUIT_APP_WITH_BACK = false; // si mis à trie alors je peux sortir directement de l'app avec bouton back sur page splash acceuil du circuit
    public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
    /**
     * Default false; a few single-circuit blocks and the test configuration switch the map options
     * button on.
     */
    public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = false;

    public static int GAME_PAGE_MAP_BUTTON_WIDTH       = 100; // largeur du bouton Carte en HD mais converti en px automatiquement
    public static int GAME_PAGE_MAP_BUTTON_HEIGHT      = 100; // hauteur du bouton Carte en HD mais converti en px automatiquement
    public static int GAME_PAGE_MARGIN                 = 25;  // marge du bouton Carte en HD mais converti en px automatiquement

    protected static boolean LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH = false;

    /**
     * Blocks move the progress bar mainly through the percentage field, for example 83 or 40,
     * where 50 is halfway down. One block also changes the height to 8 and the width ratio to 0.9.
     * That means 90 percent of the screen width instead of the default 60.
     */
    public static int   WAIT_PROGRESSBAR_HEIGHT             = 15;	// hauteur du progressbar de l'écran "veuillez patienter"
    public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;	// ration de la largeur de la progressbar vis à vis de la largeur de l'écran
    public static int   WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;	// position du progressbar est défini en pourcentage de la hauteur depuis le haut

    /**
     * Default true, and every block that mentions it writes true again.
     */
    public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
    public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
    public static boolean WHEN_LAUNCH_MAP_FROM_BAG_SHOW_ONLY_MARKERS_FROM_CURRENT_LIST_SHOWN_IN_BAG = false;

    /**
     * 5*60*1000 evaluates to 300000. Many session-joining blocks lower it to 5*1000 = 5000, sixty
     * times shorter. Both products fit easily in an int before being widened to long.
     */
    public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5 * 60 * 1000;	// controle le timeout à partir duquel je vais avancer dans la vidéo en avanced ar si j'ai perdu le target un certain temps

    /**
     * A layout name kept as a plain string. The session-joining blocks switch it to
     * jdp_gamesf3row. Because both names are strings, renaming the layout is not caught at compile
     * time.
     */
    public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";

    /**
     * Image names for the delayed-unlock messages. All three are null unless a block sets them,
     * and the shown blocks always set all three together.
     */
    public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE             = null;
    public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE       = null;
    public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE       = null;

    /**
     * Default false; turned on by the session-joining blocks and by the test configuration.
     * blockPlay is the method in this class that shows the matching message.
     */
    public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;

    /**
     * Default true, and every block that mentions it restates true.
     */
    public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
    public static boolean OFFLINEMAP_DONT_REMEMBER_ZOOMS = true;
    /**
     * Default false; many blocks turn the directions button on, and a few write false explicitly.
     */
    public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
    public static boolean OFFLINE_MAPS_NO_FINGER_SWIPE = true;

    /**
     * The blocks that change it all write 10080. By the rule in the trailing note, that is neither
     * -1 nor 0 and so a fixed delay. The default -1 stays for every other application.
     */
    public static int LOCAL_PUSH_DELAY = -1;// retard par défaut pour envoyer les notifications locales (-1 : delay au pif entre partir minutes et 20 minutes, 0 : immediatement, x : x secondes)
    public static float  IMD_WIN_POPUP_DELAY = 1.0f;	// combien de temps je vais afficher la popup WIN en fin d'imd (en secondes)

    public static boolean KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT = true;

    // la liste des applis supportées
    public static int APPLICATION_UNKNOWN               = 0;
    /**
     * Ids run consecutively from 0 upward and also serve as indexes into baseSearchAppNames, so an
     * id and the position of its name must agree. They are not final, so setOptions compares
     * against their current values, and reassigning one at run time would change which block
     * matches.
     */
    public static int APPLICATION_JEUDEPISTE            = 1;
    public static int APPLICATION_VERSAILLES            = 2;
    public static int APPLICATION_SETE                  = 3;
    public static int APPLICATION_POITIERS              = 4;
    public static int APPLICATION_DINANT                = 5;
    public static int APPLICATION_GRASSE                = 6;
    public static int APPLICATION_BALADAZUR             = 7;
    public static int APPLICATION_QUAVADEX              = 8;
    public static int APPLICATION_CG87                  = 9;
    public static int APPLICATION_AVESNOIS              = 10;
    public static int APPLICATION_ALSACE                = 11;
    public static int APPLICATION_FURET2                = 12;
    public static int APPLICATION_FURET3                = 13;
    public static int APPLICATION_7PIERRES_FR           = 14;
    public static int APPLICATION_7PIERRES_NL           = 15;
    public static int APPLICATION_AVENTURES_LEGENDAIRES = 16;
    public static int APPLICATION_YVOIR                 = 17;
    public static int APPLICATION_FALAEN                = 18;
    public static int APPLICATION_HASTIERE              = 19;
    public static int APPLICATION_ANHEE                 = 20;
    public static int APPLICATION_FANTOME_DINANT        = 21;
    public static int APPLICATION_TOURAINE_SUD          = 22;
    public static int APPLICATION_CHAPEAU_A_PLUMES      = 23;
    public static int APPLICATION_CANAL_MIDI            = 24;
    public static int APPLICATION_CHARANCE              = 25;
    public static int APPLICATION_FLORE                 = 26;
    public static int APPLICATION_AVANT_SCENE           = 27;
    public static int APPLICATION_ELF                   = 28;
    public static int APPLICATION_MEAUX                 = 29;
    public static int APPLICATION_CG62                  = 30;
    public static int APPLICATION_GENETHON              = 31;
    public static int APPLICATION_WELCOMEAPP            = 32;
    public static int APPLICATION_PETV                  = 33;
    public static int APPLICATION_VDS                   = 34;
    public static int APPLICATION_APEC                  = 35;
    public static int APPLICATION_FURETVENT             = 36;
    public static int APPLICATION_EUROPARIS             = 37;
    public static int APPLICATION_MARQUEYSSAC           = 38;
    public static int APPLICATION_CASA                  = 39;
    public static int APPLICATION_MICROPOLIS            = 40;
    public static int APPLICATION_MICROPOLISEN          = 41;
    public static int APPLICATION_APPTEST               = 42;
    public static int APPLICATION_EIFFAGE               = 43;
    public static int APPLICATION_SOCGE                 = 44;
    public static int APPLICATION_ACCORDIA              = 45;
    public static int APPLICATION_ALLIANZ               = 46;
    public static int APPLICATION_MERVILLE              = 47;
    public static int APPLICATION_PLAISIR               = 48;
    public static int APPLICATION_PILAT                 = 49;
    public static int APPLICATION_BOXCHATEAU            = 50;
    public static int APPLICATION_GRANDEMOTTE           = 51;
    public static int APPLICATION_ATLANTIC              = 52;
    public static int APPLICATION_ONFARBOGUIDE          = 53;
    public static int APPLICATION_LAPOSTE               = 54;
    public static int APPLICATION_SNCF                  = 55;
    public static int APPLICATION_EDF                   = 56;
    public static int APPLICATION_ONFVERSAILLES         = 57;
    public static int APPLICATION_BOXGOURMANDE          = 58;
    public static int APPLICATION_AIRLIQUIDE            = 59;
    public static int APPLICATION_BOUYGUESRA            = 60;
    public static int APPLICATION_PLOUFPLOUF            = 61;
    public static int APPLICATION_BANQUEPALATINE        = 62;
    public static int APPLICATION_BYESSCAN              = 63;
    public static int APPLICATION_ALBI                  = 64;
    public static int APPLICATION_DAHERRA               = 65;
    public static int APPLICATION_DAHERWELCOME          = 66;
    public static int APPLICATION_ACCENTURE             = 67;
    public static int APPLICATION_MODIS                 = 68;
    public static int APPLICATION_LAPOSTEWELCOME        = 69;
    public static int APPLICATION_OCWS                  = 70;
    public static int APPLICATION_GROUPAMA              = 71;
    public static int APPLICATION_BANQUEPOSTALE         = 72;
    public static int APPLICATION_EXPLEO                = 73;
    public static int APPLICATION_MILLEBORNES           = 74;
    public static int APPLICATION_INTERREG              = 75;
    public static int APPLICATION_CREDITDUNORD          = 76;
    public static int APPLICATION_VALLEEDESLEGENDES     = 77;
    public static int APPLICATION_MONTBELIARD           = 78;
    public static int APPLICATION_RENTOKIL              = 79;
    public static int APPLICATION_PAPILLON              = 80;
    public static int APPLICATION_CNAM                  = 81;
    public static int APPLICATION_CNP                   = 82;
    public static int APPLICATION_NOIRMOUTIER           = 83;
    public static int APPLICATION_PSA                   = 84;
    public static int APPLICATION_ORNE                  = 85;
    public static int APPLICATION_WELCOMBACK            = 86;
    public static int APPLICATION_BOUYGUESCPI           = 87;
    public static int APPLICATION_BOUYGUESREP           = 88;
    public static int APPLICATION_OLONNE                = 89;
    public static int APPLICATION_BERGERATMONNOYEUR     = 90;
    public static int APPLICATION_CEHDFLAW              = 91;
    public static int APPLICATION_NORMANDIEVEXIN        = 92;
    public static int APPLICATION_SIEMENS               = 93;
    public static int APPLICATION_CEHDFWA               = 94;
    public static int APPLICATION_ARRIBAS               = 95;
    public static int APPLICATION_PIF                   = 96;
    public static int APPLICATION_INTERMARCHE           = 97;
    public static int APPLICATION_FFCK                  = 98;
    public static int APPLICATION_TIPEE                 = 99;
    public static int APPLICATION_TUTO                  = 100;
    public static int APPLICATION_VENDEE                = 101;
    public static int APPLICATION_JURA                  = 102;
    public static int APPLICATION_BOLLORELOGISTICS      = 103;
    public static int APPLICATION_DOMITYS               = 104;
    public static int APPLICATION_CEAPC                 = 105;
    public static int APPLICATION_WELCOMAPPDEMO         = 106;
    public static int APPLICATION_SG                    = 107;
    public static int APPLICATION_EDF2                  = 108;
    public static int APPLICATION_AQUARIUMPARIS         = 109;
    public static int APPLICATION_ABYSSECORP            = 110;
    public static int APPLICATION_BPN                   = 111;
    public static int APPLICATION_CLINIQUESAINTPAUL     = 112;
    public static int APPLICATION_BPCEDP                = 113;
    public static int APPLICATION_DEVELOPIANCE          = 114;
    public static int APPLICATION_COLISEE               = 115;
    public static int APPLICATION_AMUE                  = 116;
    public static int APPLICATION_BPGO                  = 117;
    public static int APPLICATION_PISTETRESORFURET      = 118;


    /**
     * Indexed by the application id in onCreate. Id 0 reads "UNKNOWN", id 1 reads the second
     * entry, and so on. An id past the last index makes onCreate throw
     * ArrayIndexOutOfBoundsException, so every new id needs its name appended at the matching
     * position. The selected entry ends up in search_application.
     */
    public static String [] baseSearchAppNames = {"UNKNOWN", "furet", "versailles", "sete", "poitiers", "dinant", "grasse", "Baladazur", "quavadex", "cg87", "pnravesnois", "alsace", "furet2", "furet3", "sermentfr", "sermentnl", "aventureslegendaires", "dinantyvoir", "dinantfalaen", "dinanthastiere",
            "dinantanhee", "dinantfantome", "tourainesud", "chapeauaplumes", "canalmidi", "charance", "flore", "avantscene", "elf", "meaux", "cg62", "genethon", "welcomeapp", "petv", "vds", "apec", "furetvent", "europaris", "marqueyssac",
            "casa", "micropolis", "micropolisen", "apptest", "eiffage", "socge", "accordia", "allianz", "merville", "plaisir", "pilat", "boxchateau", "grandemotte", "atlantic", "onfarboguide", "laposte", "sncf", "edf", "onfversailles",
            "boxgourmande", "airliquide", "bouyguesra", "ploufplouf", "banquepalatine", "byes", "albi", "daherra", "daherwelcome", "accenture", "modis", "lapostewelcome", "ocws", "groupama", "banquepostale", "expleo", "millebornes", "interreg",
            "creditdunord", "valleedeslegendes", "montbeliard", "rentokil", "papillon", "cnam", "cnp", "noirmoutier", "psa", "orne", "welcomback", "bouyguescpi", "bouyguesrep", "olonne", "bergeratmonnoyeur", "cehdflaw",
            "normandievexin", "siemens", "cehdfwa", "arribas", "pif", "intermarche", "ffck", "tipee", "tuto", "vendee", "jura", "bollorelogistics", "domitys", "ceapc", "welcomappdemo", "sg", "edf2", "aquariumparis", "abyssecorp",
            "bpn", "cliniquesaintpaul", "bpcedp", "developiance", "colisee", "amue", "bpgo", "pistetresorfuret"};

    // la liste des plugins disponibles
    public static int PLUGIN_NO					= 0;
    /**
     * Plugin codes stored in the plugin field. PLUGIN_NO (0) means a standalone run. Any other
     * code makes isPlugin true, switches error reporting off in onCreate and lets terminatePlugin
     * call onTerminate. PLUGIN_ABUDABI additionally hides the circuit list legend at the top of
     * setOptions.
     */
    public static int PLUGIN_TEST				= 1;
    public static int PLUGIN_ABUDABI			= 2;


    /**
     * Rewritten in onCreate. In every shown path it ends up as the Android package name of the
     * running application; "UNKNOWN" is visible only before onCreate runs.
     */
    public static String PACKAGE_BASE = "UNKNOWN";

    /**
     * Default -1. launchPlugin overwrites it with its gm argument, and setOptions may then
     * overwrite it again with a fixed id for applications whose block assigns one.
     * getStartingCircuitId returns it when no language mapping applies. A value of -1 therefore
     * means no configured circuit, and launchPlugin opens the portal unless Settings supplies a
     * dynamic starting circuit.
     */
    protected int gameID                			= -1; // si je suis en mode SINGLE GAME (d'après la présence d'une ID de jeu dans les shared prefs), alors je conserve l'id du jeu spécifié
    /**
     * When true, getSingleGameID(true) returns -1 once the starting circuit is owned and
     * downloaded, which sends startup to the portal. It starts false, and setOptions does not
     * change it.
     */
    protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false; // si je suis en mode SINGLE GAME, et si il s'agit d'un jeu déjà téléchargé, alors je restes sur la page des catalogues plutot que d'ouvrir le jeu
    /**
     * Hardware flags filled by onCreate from PackageManager features. They stay false until
     * onCreate has run, so the is...Available getters report no hardware before then.
     */
    protected boolean cameraAvailable;
    protected boolean compassAvailable;
    protected boolean locationAvailable;
    public boolean forceAudioModeNormal = false;
    /**
     * The id setOptions tests and the index into baseSearchAppNames. It must hold its final value
     * before onCreate runs, since both are read there; launchPlugin sets it just before calling
     * onCreate.
     */
    public int application              = AppManager.APPLICATION_UNKNOWN;
    /**
     * Tested first in setOptions and again in onCreate, where any value other than PLUGIN_NO
     * disables error reporting.
     */
    public int plugin                   = AppManager.PLUGIN_NO;			// le "code plugin" fonrni par l'application ou tout game
    /**
     * Filled in onCreate with baseSearchAppNames[application]; empty until then.
     */
    public String search_application    = "";
    /**
     * Read in onCreate from the manifest meta-data key url_scheme_info; set to empty when the
     * package lookup fails.
     */
    public String urlScheme             = "";
    /**
     * Set in onCreate from the shared preference firstLaunch, which is written false right after.
     * It is therefore true only during the first process run after install, or after that
     * preference file is cleared.
     */
    protected boolean firstLaunch    = true;   // si je suis au premier lancement de l'application, je peux afficher la page tuto dessus.

    // langCircuits contient une mappings qui permet de connnaitre l'id quand on lui donne le code, par ex pour l'id des langues supportées pour les circuits
    protected HashMap<String, Integer> langCircuits = null;

    /**
     * Private so that INSTANCE stays the only object and all callers go through getInstance.
     */
    private AppManager() { }

    public static AppManager getInstance() {
        return INSTANCE;
    }

	// applies the option overrides of the current plugin and application
	private void setOptions() {
		// Each check is an independent if, not an else-if chain. Because the application ids are
		// distinct, at most one application block matches, but the plugin check runs first and can
		// combine with any of them. Assignments only set values and never restore defaults. A
		// field a block does not mention keeps its declared value, or whatever an earlier call
		// left there. Where the plugin check and an application block write the same field, the
		// application block wins because it runs later.
		if (plugin == PLUGIN_ABUDABI) {
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
		}
		// The only place that ties FURET3_APP to the APPLICATION_FURET3 id; every other
		// application enables it inside its own block.
		if (application==APPLICATION_FURET3) {
			FURET3_APP = true;
		}
		// A single-circuit configuration: a fixed gameID combined with
		// SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED and
		// DOWNLOAD_STARTING_CIRCUIT_DIRECLTY. Most blocks that assign gameID follow this pattern.
		if (application==APPLICATION_MARQUEYSSAC) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			// Overwrites any gm value passed to launchPlugin, because setOptions runs inside
			// onCreate after launchPlugin has stored gm.
			gameID = 2172;
			// A single pair, so the map becomes fr→2020. On a device whose default language is fr,
			// getStartingCircuitId returns 2020; otherwise it returns gameID 2172.
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|2020";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		// A portal configuration: no gameID, search and search map visible, and the progress bar
		// at 83 percent of the screen height.
		if (application==APPLICATION_JEUDEPISTE) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
		}

		// Portal configuration like the previous block, but without the search map and with the
		// progress bar left at its default of 50 percent.
		if (application==APPLICATION_FLORE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}

		if (application==APPLICATION_QUAVADEX) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		// Besides the single-circuit settings, this block reshapes the wait progress bar in all
		// three dimensions: 95 percent down, height 8 and width ratio 0.9.
		if (application==APPLICATION_VERSAILLES) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 2;
			gameID = 2391;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 95;
			WAIT_PROGRESSBAR_HEIGHT = 8;
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.9f;
		}
		// Portal configuration that, unlike the blocks above it, also shows the search bar in the
		// bag.
		if (application==APPLICATION_AVESNOIS) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		// Same settings as the block above, plus the progress bar moved to 82 percent.
		if (application==APPLICATION_TOURAINE_SUD) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 82;
		}
		if (application==APPLICATION_SETE) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		// Single circuit 2488 with the about page kept visible. With no language string,
		// getStartingCircuitId always returns 2488 for this application.
		if (application==APPLICATION_MERVILLE) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			gameID = 2488;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
		}
		if (application==APPLICATION_ALSACE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		if (application == APPLICATION_AVANT_SCENE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		if (application==APPLICATION_AVENTURES_LEGENDAIRES) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		} 
		// Also turns on the directions button for selected map markers and restates the hiding of
		// classic annotations on offline map 0, which is already true by default.
		if (application == APPLICATION_CANAL_MIDI) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6668;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 78;
		}
		if (application == APPLICATION_PETV) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 2341;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 2;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		// Three-pair mapping with a trailing separator: the tokens en, 2812, de, 2812, es, 2813
		// give en→2812, de→2812 and es→2813. A French device matches none of them and falls back
		// to gameID 2444.
		if (application == APPLICATION_EUROPARIS) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 2444;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|2812|de|2812|es|2813|";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		// Creates an empty font map but still names a default family, so getCustomWebViewFonts
		// returns an empty, non-null map for this application.
		if (application == APPLICATION_MEAUX) {
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			DEFAULT_FONT_FAMILY_WEBVIEW = "Times New Roman";

			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3733;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		if (application == APPLICATION_PILAT) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			gameID = 2531;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			DEFAULT_AUDIO_MODE = AudioManager.STREAM_MUSIC;
		}
		if (application==APPLICATION_BOXCHATEAU) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		if (application==APPLICATION_GRANDEMOTTE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 2637;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		if (application==APPLICATION_ONFVERSAILLES) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 2779;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		if (application==APPLICATION_BOXGOURMANDE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		// Pins one circuit with its own language mapping, en→3014. It hides the three portal menu
		// entries and the circuit menu button, and cuts the advanced AR target-lost timeout from
		// 300000 to 5000.
		if (application==APPLICATION_BOUYGUESRA) {
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			gameID = 2905;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|3014|";
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
		}
		// First of the session-joining configurations: FURET3_APP on with only join-and-sessions
		// shown, BLOCK_PLAY_WHEN_CIRCUIT_DISABLED on, the f3 cell layout, the three unlock images
		// and LOCAL_PUSH_DELAY 10080. No gameID is set here, so the starting circuit is whatever
		// launchPlugin passed, or -1.
		if (application==APPLICATION_WELCOMEAPP) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			LOCAL_PUSH_DELAY = 10080;
		}
		// Portal configuration with the longest splash of the shown blocks, 4 seconds, and the
		// progress bar at 83 percent.
		if (application == APPLICATION_PLOUFPLOUF) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 4;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		if (application==APPLICATION_BANQUEPALATINE) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60200;
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
		}
		// Single circuit 3170 without DOWNLOAD_STARTING_CIRCUIT_DIRECLTY, which therefore keeps
		// its default false; the directions button is on.
		if (application == APPLICATION_ALBI) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3170;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		if (application == APPLICATION_GENETHON) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 1517;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			// Doubles the win popup time from the default 1.0 to 2 seconds; the int literal widens
			// to 2.0f.
			IMD_WIN_POPUP_DELAY = 2;
		}
		// Single circuit 3184 with English mapped to 3277. The portal menu entries and the circuit
		// menu button are hidden, and DOWNLOAD_STARTING_CIRCUIT_DIRECLTY is left at its default
		// false.
		if (application==APPLICATION_DAHERRA) {
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			gameID = 3184;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|3277|";
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
		}
		// Session-joining configuration that also pins a starting circuit, 6007, and downloads it
		// directly; compare the earlier variant that leaves gameID unset.
		if (application==APPLICATION_DAHERWELCOME) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 6007;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
		}
		if (application == APPLICATION_VDS) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		if (application==APPLICATION_LAPOSTEWELCOME) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			// Unlike most blocks, this one allows leaving the app with the back button; a few
			// later session-joining blocks do the same.
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			LOCAL_PUSH_DELAY = 10080;
			// Registers one custom font and makes it the default family. Each block that needs
			// fonts builds a fresh map instead of adding to a shared one, so earlier entries are
			// discarded.
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
		}

		// Same session-joining template, with the progress bar placed higher, at 37 percent.
		if (application==APPLICATION_OCWS) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 37;
			LOCAL_PUSH_DELAY = 10080;
		}

		// Session-joining template that also turns on the directions button for selected markers.
		if (application==APPLICATION_GROUPAMA) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		if (application==APPLICATION_EXPLEO) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			LOCAL_PUSH_DELAY = 10080;
		}

		// Single circuit 3378 that restates the directions button as false, which is also its
		// default.
		if (application == APPLICATION_INTERREG) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3378;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
		}


		// Session-joining template with back-button exit allowed and the win popup delay restated
		// as 1 second.
		if (application==APPLICATION_CREDITDUNORD) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			LOCAL_PUSH_DELAY = 10080;
			IMD_WIN_POPUP_DELAY = 1;
		}

		// Single circuit 3455 without direct download, with the directions button on.
		if (application == APPLICATION_VALLEEDESLEGENDES) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3455;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		
		if (application == APPLICATION_MONTBELIARD) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3673;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
		}
		
		if (application==APPLICATION_RENTOKIL) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		
		
		if (application == APPLICATION_PAPILLON) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 3731;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
			// The only shown block that turns the rating invitation off.
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = false;
		}
		
		
		if (application == APPLICATION_CNAM) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 55;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Session-joining template combined with a fixed starting circuit, 11926, downloaded
		// directly.
		if (application == APPLICATION_CNP) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 11926;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		
		// Portal configuration with a 4-second splash and the progress bar at 55 percent.
		if (application == APPLICATION_NOIRMOUTIER) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 4;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 55;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
		}
		
		// Single circuit 4385 with a French mapping to 4383. The trailing separator is dropped by
		// split, leaving one pair. The circuit menu button and the portal menu entries are hidden.
		if (application==APPLICATION_PSA) {
			SHOW_PORTAL_MENU_UPDATE = false;
			SHOW_PORTAL_MENU_RESTART = false;
			SHOW_PORTAL_MENU_DELETE = false;
			gameID = 4385;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|4383|";
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
		}
		
		// Single circuit 11204 whose English users start 11210 instead, following the pair
		// "en|11210".
		if (application == APPLICATION_ORNE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 11204;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|11210";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
		}
		

		if (application==APPLICATION_WELCOMBACK) {
			// Keeps the session-joining screens off while still using the f3 cell layout and a
			// fixed gameID 5011. It sets no unlock images or push delay, so those keep their
			// defaults.
			FURET3_APP = false;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = false;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 5011;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
		}


		// Session-joining template with back-button exit allowed and the progress bar at 64
		// percent; the next block applies the same values.
		if (application == APPLICATION_BOUYGUESCPI) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		if (application == APPLICATION_BOUYGUESREP) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
			LOCAL_PUSH_DELAY = 10080;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Single circuit 6665 with English mapped to 6667 and direct download.
		if (application==APPLICATION_OLONNE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6665;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|6667";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 64;
		}
		
		
		// Session-joining template pinned to circuit 6563, with the progress bar at 61 percent.
		if (application== APPLICATION_BERGERATMONNOYEUR) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 6563;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 61;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		// Single circuit 6721 with the progress bar at 80 percent and the directions button on.
		if (application == APPLICATION_CEHDFLAW) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6721;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 80;
		}

		// Session-joining template pinned to circuit 6871; the next block differs only in its
		// tested id and gameID 6872.
		if (application == APPLICATION_SIEMENS) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 6871;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		if (application == APPLICATION_CEHDFWA) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 6872;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		// Keeps DOWNLOAD_STARTING_CIRCUIT_DIRECLTY false although a language mapping, en→7130, is
		// configured.
		if (application == APPLICATION_ARRIBAS) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6874;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|7130";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
		}
		// Single circuit 6875 without a language mapping or direct download, with the directions
		// button on.
		if (application == APPLICATION_PIF) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6875;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
		}
		if (application == APPLICATION_NORMANDIEVEXIN) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 6873;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
		}


		// Session-joining template with no fixed gameID and the progress bar at 62 percent.
		if (application == APPLICATION_INTERMARCHE) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 62;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Single circuit 8936 whose French users start 8026; there is no direct download.
		if (application == APPLICATION_FFCK) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 8936;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|8026";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 45;
		}
		// Single circuit 8637 with English mapped to 9548; there is no direct download.
		if (application== APPLICATION_TIPEE){
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 8637;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|9548";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 63;
		}

		// Uses the same "en|7130" mapping as an earlier block. An English device starts 7130, and
		// every other language falls back to 630.
		if (application== APPLICATION_TUTO){
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 630;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|7130";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 40;
		}
		// Single circuit 9905 whose English users start 13488, with direct download.
		if (application == APPLICATION_VENDEE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 9905;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "en|13488";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
		}
		// Adds the options button to the map navigation bar, one of the few blocks that does.
		if (application == APPLICATION_JURA) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 10279;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
		}
		// Session-joining template pinned to circuit 10610 with direct download.
		if (application == APPLICATION_BOLLORELOGISTICS) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 10610;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Portal configuration with the search map visible and the progress bar at 60 percent.
		if (application == APPLICATION_DOMITYS) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
		}
		// Session-joining template pinned to circuit 11441 with direct download.
		if (application ==APPLICATION_CEAPC) {
			FURET3_APP  = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			gameID = 11441;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		// Session-joining template pinned to circuit 11368. It sets no width ratio, so the default
		// 0.6 applies anyway.
		if (application==APPLICATION_WELCOMAPPDEMO) {
				FURET3_APP = true;
				FURET3_SHOW_CATALOG = false;
				FURET3_SHOW_JOIN = false;
				FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
				FURET3_SHOW_MYGAMES = false;
				FURET3_SHOW_JOIN_BUTTON = true;
				FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
				gameID = 11368;
				DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
				SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
				BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
				CAN_QUIT_APP_WITH_BACK = false;
				SHOW_PORTAL_MENU_UPDATE = true;
				SHOW_PORTAL_MENU_RESTART = true;
				SHOW_PORTAL_MENU_DELETE = true;
				REPORT_GAME_PROGRESS = true;
				SHOW_MY_LIBRARY = false;
				SHOW_ABOUT = false;
				SHOW_SEARCH = false;
				SHOW_SEARCH_BAR_IN_BAG = false;
				SHOW_LEGEND_IN_CIRCUIT_LIST = false;
				INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
				APP_SPLASHSCREEN_DURATION_SECONDS = 3;
				GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
				PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
				ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
				WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 70;
				CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
				DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
				DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
				DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
				LOCAL_PUSH_DELAY = 10080;
			}
		// Session-joining template that also registers a custom webview font and makes it the
		// default family.
		if (application==APPLICATION_SG) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
		}

		// Single circuit 11396 with direct download and the map options button shown.
		if (application==APPLICATION_EDF2) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 11396;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 60;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
		}

		// Single circuit 11398 with the progress bar placed highest of the shown blocks, at 30
		// percent.
		if (application == APPLICATION_AQUARIUMPARIS) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 11398;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 30;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
		}

		// Session-joining template with no fixed gameID and the progress bar at 75 percent.
		if (application==APPLICATION_ABYSSECORP) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 75;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Session-joining template with the progress bar at 65 percent. Several later blocks in
		// this method repeat exactly these assignments and differ only in the id tested.
		if (application==APPLICATION_BPN) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Single circuit 13615 with direct download and the progress bar at 80 percent.
		if (application == APPLICATION_CLINIQUESAINTPAUL) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 13615;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 80;
		}

		if (application==APPLICATION_BPCEDP) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}
		
		// Single circuit 14903 with direct download, the progress bar at 50 percent and the map
		// options button shown.
		if (application == APPLICATION_DEVELOPIANCE) {
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			gameID = 14903;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
		}

		if (application==APPLICATION_COLISEE) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		if (application==APPLICATION_AMUE) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Same assignments as the other 65-percent session-joining blocks above; changes meant for
		// all of them have to be repeated in each block.
		if (application==APPLICATION_BPGO) {
			FURET3_APP = true;
			FURET3_SHOW_CATALOG = false;
			FURET3_SHOW_JOIN = false;
			FURET3_SHOW_JOIN_AND_MYSESSIONS = true;
			FURET3_SHOW_MYGAMES = false;
			FURET3_SHOW_JOIN_BUTTON = true;
			FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = false;
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
			CAN_QUIT_APP_WITH_BACK = false;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = false;
			SHOW_ABOUT = false;
			SHOW_SEARCH = false;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*1000;
			CIRCUIT_CELL_LAYOUT = "jdp_gamesf3row";
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;
			LOCAL_PUSH_DELAY = 10080;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 65;
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
		}

		// Portal configuration with the search map visible and the progress bar at 83 percent.
		if (application==APPLICATION_PISTETRESORFURET) {
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_MY_LIBRARY = true;
			SHOW_ABOUT = false;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_SEARCH_BAR_IN_BAG = false;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
			PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
			WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 83;
		}

		// Test configuration: a custom font, the bag search bar with
		// BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS on, a one-second splash and play
		// blocking. It assigns no gameID, so the starting circuit comes only from launchPlugin's
		// gm or from Settings.
		if (application==APPLICATION_APPTEST) {
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("MV Latin", "mvlatin.ttf");
			DEFAULT_FONT_FAMILY_WEBVIEW = "MV Latin";
			SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = true;
			LOCAL_PUSH_DELAY = 10080;
			HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
			SHOW_PORTAL_MENU_UPDATE = true;
			SHOW_PORTAL_MENU_RESTART = true;
			SHOW_PORTAL_MENU_DELETE = true;
			REPORT_GAME_PROGRESS = true;
			SHOW_ABOUT = true;
			SHOW_SEARCH = true;
			SHOW_SEARCH_MAP = true;
			SHOW_LEGEND_IN_CIRCUIT_LIST = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 1;
			SHOW_MY_LIBRARY = false;
			SHOW_SEARCH_BAR_IN_BAG = true;
			// The only block that asks for objects containing all keywords, and it enables the bag
			// search bar that this option relies on.
			BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = true;
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
		}

	}

	/**
	 * Must run once per process before the rest of this class is used, either from the Application
	 * or through launchPlugin. It stores the context, initialises the helper library, cookies and
	 * local login, reads the URL scheme, and detects hardware. It then applies setOptions, derives
	 * the search name and package, starts crash reporting, records the first launch, initialises
	 * push and optionally preloads portal images. Later steps depend on earlier ones: setOptions
	 * needs application and plugin, and ACRA depends on ERROR_REPORTING as adjusted after
	 * setOptions.
	 */
	public void onCreate(Application application) {
		
		// Stored first because later code, including proceedAfterAppSplashScreen, reaches the
		// context through Settings rather than through a parameter.
		Settings.getInstance().applicationContext = application;
		
		// Logs the highest XML format version that ParamsManager reports, under the VERSION tag.
		Log.d("VERSION","xV "+ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());
		
		// Hands the library its callback implementation before anything else in this method can
		// use it.
		LibManager.getInstance().init(new FuretutilsLibInterface());
		
		// cookie management
		CookieSyncManager.createInstance(application);
		// CookieSyncManager.createInstance on the previous line has to come before CookieManager
		// is used on older Android versions; after that, WebViews accept cookies.
		CookieManager.getInstance().setAcceptCookie(true);
		// Installs a process-wide java.net CookieHandler, constructed with null and
		// CookiePolicy.ACCEPT_ALL. Connections made through java.net URL classes consult it from
		// then on.
		CookieHandler.setDefault( new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL) );
		
		//LOCAL LOGIN INITIALISATION
		LocalLoginManager.getInstance().init(application);
		
		// Shared by the meta-data lookup and the feature checks below.
		PackageManager pm = application.getBaseContext().getPackageManager();
		try {
		    // GET_META_DATA is needed; without it ApplicationInfo.metaData is not filled.
		    ApplicationInfo ai = pm.getApplicationInfo(application.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
		    Bundle aBundle = ai.metaData;
		    urlScheme = aBundle.getString("url_scheme_info");
		} catch (PackageManager.NameNotFoundException e) {
		    // A missing package leaves an empty scheme and lets startup continue instead of
		    // aborting.
		    urlScheme = "";
		    e.printStackTrace();
		}
		

		// The back camera is tested first. A device with only a front camera still counts as
		// having a camera, so warnCamera is meant for devices with neither.
		cameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (!cameraAvailable) 
			cameraAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		
		// Plain PackageManager feature flags; they describe hardware, not whether the user granted
		// the related permissions.
		locationAvailable = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION);
		compassAvailable = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
		
		// Runs after hardware detection and before the derived values below. launchPlugin has
		// already stored application, plugin and gameID, so setOptions sees them and may replace
		// gameID.
		setOptions();
		
		// After these lines PACKAGE_BASE is empty in both the plugin and the standalone case, so
		// the length check at the end fills it with the package name from the context.
		PACKAGE_BASE = "";
		// Throws ArrayIndexOutOfBoundsException if application is negative or past the last name
		// in baseSearchAppNames.
		search_application = baseSearchAppNames[this.application];
		if (plugin != PLUGIN_NO) {
			// Any plugin code turns crash reporting off, so ACRA is not started by this class
			// inside a host.
			ERROR_REPORTING = false;
			PACKAGE_BASE = "";
		}
		if (PACKAGE_BASE.length()==0)
			PACKAGE_BASE = application.getBaseContext().getPackageName();
		
		Log.d("INFO","AppManager.PACKAGE_BASE="+PACKAGE_BASE);
		
		// Initialised only when still enabled after the plugin check.
		if (ERROR_REPORTING) ACRA.init(application);
		
		// see if it is first launch
		SharedPreferences prefs = application.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install reads true. The value is then written
		// false with commit, which writes synchronously, so the next process start reads false
		// even if this one ends soon after.
		firstLaunch = prefs.getBoolean("firstLaunch",true);
		if (firstLaunch) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstLaunch", false);
			editor.commit();
		}
		
	
		//push notifications
		PushManager.getInstance().init(application);
		

		// Optional preloading switched by ParamsManager; it runs last, after push setup.
		if (ParamsManager.getInstance().PRELOAD_PORTAL_SEARCH_CIRCUIT_IMAGES()) 
			PreloadManager.getInstance().preloadPortalImages();//Download the portal images in advance, to use at the search step
					
	}
	
	/**
	 * Entry point for a start by a host: stores app, plug and gm, runs onCreate, then opens either
	 * the splash screen of the single circuit or the portal. Example: plug=1 and gm=500, for an
	 * application whose block sets no gameID, with no dynamic circuit and no language mapping.
	 * getSingleGameID returns 500, so the splash opens with gameScreen=true if circuit 500 is
	 * owned and downloaded, and the portal opens otherwise. Plugin mode also leaves ACRA
	 * uninitialised.
	 */
	public void launchPlugin(Application application, int app, int plug, int gm)
	{
		this.application = app;
		this.plugin = plug;
		this.gameID = gm;

		// Must come after the three assignments, since setOptions and the search-name lookup
		// inside onCreate read them.
		onCreate(application);
		
		Intent mainActivity = new Intent();
		// NEW_TASK is required because the activity is started from the Application context, not
		// from an Activity. CLEAR_TOP with SINGLE_TOP brings an already running instance of the
		// target forward, clears activities above it and delivers the intent to it instead of
		// creating another.
		mainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
	    		Intent.FLAG_ACTIVITY_CLEAR_TOP | 
	    		Intent.FLAG_ACTIVITY_NEW_TASK);

		// getSingleGameID is evaluated on each call, up to four times here. It gives the same id
		// as long as Settings and the locale do not change in between. Ids of 0 or below mean
		// there is no single circuit.
		if (getSingleGameID()>0 && Settings.getInstance().isCircuitOwnedAndDownloaded(getSingleGameID())) {
			// The full and the short form of the circuit are loaded into PlayingManager before the
			// activity is started.
			PlayingManager.getInstance().playedCircuit = Settings.getInstance().loadCircuit(getSingleGameID());
			PlayingManager.getInstance().playedCircuitShort = Settings.getInstance().loadCircuitShort(getSingleGameID());

			// The gameScreen extra marks this start as a direct game launch for
			// SplashViewActivity.
			mainActivity.putExtra("gameScreen", true);
			mainActivity.setClass(application, SplashViewActivity.class);
		} else {
			// Portal when there is no single circuit, or when it is not yet owned and downloaded.
			mainActivity.setClass(application, PortalActivity.class);
		}
		JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
		// Started through the Application context passed in, which is why NEW_TASK is among the
		// flags.
		application.startActivity(mainActivity);
	}
	
	/**
	 * Continues from the app splash screen to the portal and forwards all extras of the incoming
	 * intent. It uses the context stored by onCreate, so onCreate must have run first. Unlike
	 * launchPlugin, it sets no CLEAR_TOP or SINGLE_TOP flag.
	 */
	public void proceedAfterAppSplashScreen(Intent fromIntent)
	{
		Intent mainActivity = new Intent();
		mainActivity.putExtras(fromIntent);
		// NEW_TASK is needed because the start goes through the application context, not an
		// Activity.
		mainActivity.setFlags(     Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActivity.setClass(Settings.getInstance().applicationContext, PortalActivity.class);
		JDPEventLogger.getInstance().addEvent("Start PortalActivity from AppManager");
		Settings.getInstance().applicationContext.startActivity(mainActivity);	
	}
	
	/**
	 * Checks Google Play services availability. A result of 0, ConnectionResult.SUCCESS, shows
	 * nothing. A user-resolvable error shows the library's own dialog. Any other error shows a
	 * fixed English message with a localized OK button that only closes it.
	 */
	public void checkGooglePlayServicesOnDevice(Activity activity)
	{
		//GOOGLE SERVICES CHECK
		GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int result = instance.isGooglePlayServicesAvailable(activity);
        if(result != 0) {
        	if (instance.isUserResolvableError(result)) {
        		// Request code 0; no activity result for it is handled in this class.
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

	/**
	 * Static helper that asks the window to crossfade instead of rotating when the screen
	 * orientation changes. It reads the current attributes, changes rotationAnimation and writes
	 * them back, so the activity's window must already exist.
	 */
	public static void setRotationAnimation(Activity activity) {
	    Window win = activity.getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    winParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
	    win.setAttributes(winParams);
	}
	
	/**
	 * Stops location updates before saving settings. It is called through terminatePlugin when
	 * running as a plugin, and it can also be called directly.
	 */
	public void onTerminate() {

		JDPLocationManager.getInstance().stopListening();
		Settings.getInstance().save();
	}
	
	
	/**
	 * Shortcut that keeps the downloaded check enabled.
	 */
	public int getSingleGameID() {
		return getSingleGameID(true);
	}
	
	/**
	 * The result is resolved in order. If SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED and the
	 * check flag are both true and the starting circuit is owned and downloaded, it returns -1.
	 * Otherwise it returns a dynamic starting id from Settings when that is 0 or more, and
	 * getStartingCircuitId in any other case. Example: flag false, dynamic id -1, locale en with
	 * mapping en→3014 gives 3014.
	 */
	public int getSingleGameID(boolean circuitAvailableCheckOnly) {
		if (SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED && circuitAvailableCheckOnly && Settings.getInstance().isCircuitOwnedAndDownloaded(getStartingCircuitId())) return -1; //single game played; from now if starting game already downloaded show the portal otherwise original game
		int circuit = Settings.getInstance().getDynamicStartingCircuitId();
		if (circuit>=0) return circuit;
		return getStartingCircuitId();
	}
	
	/**
	 * Compares only with the configured starting circuit, meaning the language mapping or gameID.
	 * A dynamic starting circuit that getSingleGameID might return is ignored here.
	 */
	public boolean isMainStartingCircuit(int gameID) { 
		return gameID == getStartingCircuitId(); 
	}

	/**
	 * Returns the circuit mapped to the device language when SHOW_STARTING_CIRCUIT_LANG_IDS is set
	 * and contains that language, and gameID otherwise.
	 */
	protected int getStartingCircuitId() {
		if (SHOW_STARTING_CIRCUIT_LANG_IDS!=null) {
			if (langCircuits==null) {
				langCircuits = new HashMap<String,Integer>();
				// Tokens are read two at a time. With an odd count the last token is ignored
				// because length/2 rounds down, so "en|7130|de" yields only en→7130. A non-numeric
				// id throws NumberFormatException from parseInt, and the partly filled map stays
				// in langCircuits, so it is not rebuilt on the next call.
				String lagSplit[] = SHOW_STARTING_CIRCUIT_LANG_IDS.split("\\|");
				for (int i=0;i<lagSplit.length/2;i++)
					langCircuits.put(lagSplit[i*2],Integer.parseInt(lagSplit[i*2+1]));
			}
			// Locale.getDefault().getLanguage() returns a lowercase code such as fr, so the codes
			// in the string must be lowercase to match.
			String lang = Locale.getDefault().getLanguage();
			if (langCircuits.containsKey(lang)) { return langCircuits.get(lang); }
		}
		return gameID;
	}

	/**
	 * Finishes the portal activity recorded in Settings. It does not call onTerminate;
	 * terminatePlugin does that separately.
	 */
	public void exitPlugin() {
		Settings.getInstance().portalActivity.finish();
	}
	
	/**
	 * Standalone runs skip it, so onTerminate runs here only when a plugin code is set.
	 */
	public void terminatePlugin() {
		if ( isPlugin()) onTerminate();
	}
	
	/**
	 * True for any plugin code other than PLUGIN_NO (0).
	 */
	public boolean isPlugin() {
		return plugin !=PLUGIN_NO;
	}

	/**
	 * Tells the user that camera hardware is missing, using the localized
	 * jdp_WarningCameraHardware string; OK only closes the dialog. AlertDialog needs a context
	 * able to show windows, such as an Activity, and must be shown from the UI thread.
	 */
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
	
	/**
	 * Same pattern as warnCamera, with the jdp_WarningLocationHardware message.
	 */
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
	
	
	/**
	 * Reflects the back-or-front camera check done in onCreate; false before onCreate.
	 */
	public boolean isCameraAvailable() {		
		return cameraAvailable;
	}
	
	public boolean isLocationAvailable() {		
		return locationAvailable;
	}

	public boolean isCompassAvailable() {		
		return compassAvailable;
	}
	
	/**
	 * Returns the static default, which setOptions may have changed.
	 */
	public int defaultAudioMode() {
		return DEFAULT_AUDIO_MODE;		
	}
	

    /**
     * Both return the static values directly. The map is the same object setOptions built, so
     * changes made by a caller are seen by every later reader.
     */
    public HashMap<String,String> getCustomWebViewFonts() { return CUSTOM_WEBVIEW_FONTS; }
    public String getDefaultFontFamilyWebView() { return DEFAULT_FONT_FAMILY_WEBVIEW; }

	
	/**
	 * Identity checks on the ids stored by launchPlugin or set before onCreate.
	 */
	public boolean isFuret2() {
		return application == APPLICATION_FURET2;
	}
	
	public boolean isPluginAbuDabi() {
		return plugin == PLUGIN_ABUDABI;
	}

	public boolean isAppQuavadex() {
		return application == APPLICATION_QUAVADEX;
	}

	
	/**
	 * Closes the running game activity if PlayingManager holds one and does nothing otherwise.
	 * Callers off the UI thread post it, as clearCircuitsExceptStartingCircuit does.
	 */
	public void exitGame() {
		if (PlayingManager.getInstance().engineActivity!= null)
			PlayingManager.getInstance().engineActivity.finish();
	}
	
	/**
	 * Shows the localized jdp_CircuitBlockedByBackend message on the top activity. When exitGame
	 * is true, pressing the button also closes the game activity through exitGame; otherwise the
	 * button only dismisses the popup.
	 */
	public void blockPlay(final boolean exitGame) {
		PopupManager.getInstance().info(Settings.getInstance().topActivity(), 
				null, 
				Settings.getString("jdp_CircuitBlockedByBackend"), 
				null, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (exitGame) AppManager.getInstance().exitGame();
					}
				});
	}

	/**
	 * Builds side-menu items only from ADDITIONAL_OPTIONS, in list order, each with row height
	 * OPTIONS_ITEM_HEIGHT. The title is resolved through Settings.getString from the
	 * title_resource key, while the icon_resource value is passed on as a raw string.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems(final Activity activity)
	{
		ArrayList<SideMenuTabActivity.DrawerMenuItem> menu = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		
		if (ADDITIONAL_OPTIONS!=null)
		{
			// option is final so each action keeps its own map. action_type and action_url are
			// read when the item is tapped, not when the menu is built.
			for (final HashMap<String,String> option : ADDITIONAL_OPTIONS)
			{
				menu.add(
						new SideMenuTabActivity.DrawerMenuItem(option.get("icon_resource"), 
							Settings.getString(option.get("title_resource")), 
							OPTIONS_ITEM_HEIGHT, 
							new SideMenuTabActivity.DrawerAction() {
				
								public void perform() {
									// Only extwebpage is handled, and any other action type makes
									// the tap do nothing. A missing action_type throws
									// NullPointerException at this equals call.
									if (option.get("action_type").equals("extwebpage")) {
										JDPEventLogger.getInstance().addEvent("Show action URL");
										// Opens the URL with ACTION_VIEW through the activity
										// passed to getMenuItems, so the system picks the app that
										// handles it.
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
	

	/**
	 * Keeps only the current single circuit, with the downloaded check on, deletes every other
	 * circuit through Settings, then closes the game. When getSingleGameID returns -1 the id
	 * passed on is -1, and Settings decides what that means.
	 */
	public void clearCircuitsExceptStartingCircuit() {
		int circuitToKeep = getSingleGameID();
		
		Settings.getInstance().deleteAllCircuitsExcept(circuitToKeep);
		
		// Finishing an activity belongs on the UI thread, so exitGame is posted to the top
		// activity instead of running on the calling thread, which may be a worker after the
		// deletion.
		Settings.getInstance().topActivity().runOnUiThread(new Runnable() {
			public void run() {
				AppManager.this.exitGame();
			}
		});
	}
	
	/**
	 * Keeps the first two letters of the device language: fr stays fr, and a three-letter code is
	 * cut to its first two letters.
	 */
	public String getLanguageCode() {
		return Locale.getDefault().getLanguage().substring(0,2);
	}

}
