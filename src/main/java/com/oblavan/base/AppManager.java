package com.oblavan.base;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the app-wide settings as public static fields that other classes read and may overwrite,
 * plus one shared instance that holds the state of the current run.
 */
public class AppManager {

    /**
     * Stays null until something assigns it, so readers must handle a missing list.
     */
    public static ArrayList<HashMap<String, String>> ADDITIONAL_OPTIONS;

    /**
     * The instance is built during class initialisation, before the static fields declared below
     * this line are assigned. Any instance initialiser that reads one of those fields sees Java's
     * default value, not the value written further down.
     */
    private static final AppManager INSTANCE = new AppManager();

    public static boolean REPORT_GAME_PROGRESS = true;

    public static boolean FURET3_APP = false;
    public static boolean FURET3_SHOW_CATALOG = true;
    public static boolean FURET3_SHOW_JOIN    = true;
    public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;
    public static boolean FURET3_SHOW_MYGAMES = true;
    public static boolean FURET3_SHOW_JOIN_BUTTON = true;
    public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;


    public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST   = true;
    public static boolean ERROR_REPORTING               = true;
    public static boolean SHOW_SEARCH_MAP               = false;  // true : permet d'avoir une segmented view pour switcher entre liste et map dans écran recherche
    public static boolean SHOW_ABOUT                    = true;
    public static boolean SHOW_MY_LIBRARY               = true;
    public static boolean SHOW_SEARCH                   = true;
    public static String  SHOW_STARTING_CIRCUIT_LANG_IDS = null;  // lauguages ids (codes) à chercher, séparé par des virgules, ordre de priorité qui va donner satrting circuit retenu, ex: ”0,1,2” ou "0,2"
    public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false; // si je trouve un starting circuit, je passe directement sur page tap pour launch
    public static boolean SINGLE_GAME_MODE_START_DOWNLOAD_DIRECTLY = false;       // si je trouve un starting circuit, je passe directement sur page tap pour launch
    public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false; // si je trouve un starting circuit, je passe directement sur page download ou page tap si circuit déjà download
    public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;      // si je suis en mode singlegame, je peux demander à déshabiliter le bouton menu de la page circuit

    protected static HashMap<String, String> CUSTOM_WEBVIEW_FONTS = null;
    protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;

    /**
     * Holds an AudioManager stream type (STREAM_MUSIC), not an AudioManager ringer or audio mode
     * constant.
     */
    protected static int DEFAULT_AUDIO_MODE = AudioManager.STREAM_MUSIC;

    public static boolean SHOW_GAME_TABBAR              = true;
    public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
    public static boolean BACK_GAME_PASS_THROUGH_FIRST_TAB = false;

    public static boolean SHOW_PORTAL_MENU_UPDATE       = true;
    public static boolean SHOW_PORTAL_MENU_RESTART      = true;
    public static boolean SHOW_PORTAL_MENU_DELETE       = true;

    public static boolean SHOW_SEARCH_BAR_IN_BAG        = false;
    public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false; // je vais demander au serveur si il peut retourner les objets "solutions" contenant TOUS les mots clefs (dans le cas où je supporte les searchpath) . Mettre à fals pour désactiver.
    public static boolean BAG_SEARCH_FROM_FOLDER_SEARCH_THE_FOLDER_OBJECTS_ONLY = false;// pour utiliser les search path, je pourrais choisir le dernier element pour préciser que je ne veux utiliser ses résulats que pour chercher dans ce folder

    public static boolean CHECK_CIRCUIT_UPDATE_WHEN_LAUNCHED = true;
    public static boolean PROCESS_STARTING_CIRCUITS_LIST = true;

    /**
     * Given in seconds as a float, so fractions such as 1.5 are allowed.
     */
    public static float    APP_SPLASHSCREEN_DURATION_SECONDS    = 2.0f;

    public static boolean MODE_DIVERSITY_SCAN                   = false;
    public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;

    public static int NAV_BAR_HEIGHT                   = 50;
    public static int NAV_BAR_BUTTONS_HEIGHT           = 35;
    public static int LIST_CELL_HEIGHT                 = 82;
    public static int LIST_CIRCUIT_CELL_HEIGHT         = 144;
    public static int OPTIONS_ITEM_HEIGHT              = 62;
    public static int SHOW_RIDDLES_ITEM_HEIGHT         = 40;

    public static boolean CAN_QUIT_APP_WITH_BACK = false; // si mis à trie alors je peux sortir directement de l'app avec bouton back sur page splash acceuil du circuit
    public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP = false;
    public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = false;

    public static int GAME_PAGE_MAP_BUTTON_WIDTH       = 100; // largeur du bouton Carte en HD mais converti en px automatiquement
    public static int GAME_PAGE_MAP_BUTTON_HEIGHT      = 100; // hauteur du bouton Carte en HD mais converti en px automatiquement
    public static int GAME_PAGE_MARGIN                 = 25;  // marge du bouton Carte en HD mais converti en px automatiquement

    protected static boolean LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH = false;

    public static int   WAIT_PROGRESSBAR_HEIGHT             = 15;	// hauteur du progressbar de l'écran "veuillez patienter"
    /**
     * Example: on a screen 1080 px wide, 0.6 gives a bar 648 px wide. Keep the value between 0 and
     * 1, or the bar is wider than the screen.
     */
    public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f;	// ration de la largeur de la progressbar vis à vis de la largeur de l'écran
    /**
     * Example: on a screen 1920 px tall, 50 places the bar 960 px from the top.
     */
    public static int   WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;	// position du progressbar est défini en pourcentage de la hauteur depuis le haut

    public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
    public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
    public static boolean WHEN_LAUNCH_MAP_FROM_BAG_SHOW_ONLY_MARKERS_FROM_CURRENT_LIST_SHOWN_IN_BAG = false;

    /**
     * Value in milliseconds: 5 * 60 * 1000 = 300000 ms, which is five minutes. The product is
     * computed in int and then widened to long.
     */
    public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5 * 60 * 1000;	// controle le timeout à partir duquel je vais avancer dans la vidéo en avanced ar si j'ai perdu le target un certain temps

    public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";

    public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE             = null;
    public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE       = null;
    public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE       = null;

    public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;

    public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
    public static boolean OFFLINEMAP_DONT_REMEMBER_ZOOMS = true;
    public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
    public static boolean OFFLINE_MAPS_NO_FINGER_SWIPE = true;

    public static int LOCAL_PUSH_DELAY = -1;// retard par défaut pour envoyer les notifications locales (-1 : delay au pif entre partir minutes et 20 minutes, 0 : immediatement, x : x secondes)
    public static float  IMD_WIN_POPUP_DELAY = 1.0f;	// combien de temps je vais afficher la popup WIN en fin d'imd (en secondes)

    public static boolean KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT = true;

    // la liste des applis supportées
    public static int APPLICATION_UNKNOWN               = 0;
    /**
     * Each id is also the index of the app's name in baseSearchAppNames, so ids must stay
     * consecutive from 0 and match that array's order.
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
     * Indexed by the APPLICATION_* ids above, so entry n is the search name of the app with id n.
     * Index 0 is "UNKNOWN" for APPLICATION_UNKNOWN, and the last entry sits at index 118 for
     * APPLICATION_PISTETRESORFURET. For example, id 14 (APPLICATION_7PIERRES_FR) gives
     * "sermentfr". The strings do not follow the constant names, so each one has to be looked up
     * here. A new id must be appended at the same position, and an id removed from the middle
     * would shift every name after it.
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
     * Plugin codes go in the plugin field. PLUGIN_NO (0) means no plugin.
     */
    public static int PLUGIN_TEST				= 1;
    public static int PLUGIN_ABUDABI			= 2;


    public static String PACKAGE_BASE = "UNKNOWN";

    protected int gameID                			= -1; // si je suis en mode SINGLE GAME (d'après la présence d'une ID de jeu dans les shared prefs), alors je conserve l'id du jeu spécifié
    protected boolean SINGLE_GAME_MODE_ONLY_IF_NOT_YET_DOWNLOADED = false; // si je suis en mode SINGLE GAME, et si il s'agit d'un jeu déjà téléchargé, alors je restes sur la page des catalogues plutot que d'ouvrir le jeu
    protected boolean cameraAvailable;
    protected boolean compassAvailable;
    protected boolean locationAvailable;
    public boolean forceAudioModeNormal = false;
    /**
     * This runs while INSTANCE is being built, when APPLICATION_UNKNOWN has not been assigned yet,
     * so it reads the int default 0. That equals APPLICATION_UNKNOWN only because that constant is
     * 0; giving the constant another value would not change what this field starts with.
     */
    public int application              = AppManager.APPLICATION_UNKNOWN;
    /**
     * PLUGIN_NO is also read here before it is assigned, so this starts at 0 for the same reason
     * as application.
     */
    public int plugin                   = AppManager.PLUGIN_NO;			// le "code plugin" fonrni par l'application ou tout game
    /**
     * Starts as an empty string rather than null, and so does urlScheme below.
     */
    public String search_application    = "";
    public String urlScheme             = "";
    protected boolean firstLaunch    = true;   // si je suis au premier lancement de l'application, je peux afficher la page tuto dessus.

    // langCircuits contient une mappings qui permet de connnaitre l'id quand on lui donne le code, par ex pour l'id des langues supportées pour les circuits
    protected HashMap<String, Integer> langCircuits = null;

    /**
     * Private so that INSTANCE stays the only AppManager.
     */
    private AppManager() { }

    /**
     * Always returns the single object created when the class is loaded, so it never returns null
     * and never creates a new instance.
     */
    public static AppManager getInstance() {
        return INSTANCE;
    }

}
