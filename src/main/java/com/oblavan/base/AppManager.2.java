package com.oblavan.base;
import java.util.HashMap;

/**
 * Holds per-build options as public static mutable fields. The declared values are the defaults
 * and setOptions overwrites a subset of them for the current plugin and application. Because the
 * fields are static, there is one set per process and every reader sees the last value written.
 */
public class AppManager {

	/**
	 * Every block that touches this flag sets it to true, so setOptions never turns progress
	 * reporting off.
	 */
	public static boolean REPORT_GAME_PROGRESS = true;
	/**
	 * Only the APPLICATION_FURET3 block and the blocks that set it explicitly turn this on.
	 * setOptions never ties the FURET3_SHOW_* flags to it, so those flags keep their own values
	 * whether it is true or false.
	 */
	public static boolean FURET3_APP = false;

	public static boolean FURET3_SHOW_CATALOG = true;
	public static boolean FURET3_SHOW_JOIN = true;
	/**
	 * Every block that turns this on also sets FURET3_SHOW_JOIN to false, so no block here leaves
	 * both join flags true.
	 */
	public static boolean FURET3_SHOW_JOIN_AND_MYSESSIONS = false;
	public static boolean FURET3_SHOW_MYGAMES = true;
	public static boolean FURET3_SHOW_JOIN_BUTTON = true;
	public static boolean FURET3_SHOW_NAME_CONFIRMATION_WHEN_LAUNCHING_THE_GAME = true;
	public static boolean SHOW_LEGEND_IN_CIRCUIT_LIST = true;


	public static boolean SHOW_SEARCH_MAP = false;
	public static boolean SHOW_ABOUT = true;
	public static boolean SHOW_MY_LIBRARY = true;
	public static boolean SHOW_SEARCH = true;

	/**
	 * Stays null unless a block sets it. The string alternates a language code and a number, as in
	 * the existing example. Some blocks end it with a trailing "|" and others do not, so both
	 * forms occur in the values written here.
	 */
	public static String SHOW_STARTING_CIRCUIT_LANG_IDS = null; // example "en|123456|fr|35"
	/**
	 * In the blocks below, this is only set to true together with a gameID.
	 */
	public static boolean DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = false;
	/**
	 * Many blocks set this true without setting a gameID, so it does not imply one.
	 */
	public static boolean SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = false;
	public static boolean SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT = true;

	/**
	 * Null until a block builds it. Keys are font family names and values are font file names, as
	 * in "Montserrat" -> "montserrat-regular.ttf". A block that creates a new map replaces any map
	 * an earlier block made, along with its entries.
	 */
	protected static HashMap<String,String> CUSTOM_WEBVIEW_FONTS = null;
	protected static String DEFAULT_FONT_FAMILY_WEBVIEW = null;
	/**
	 * Protected, like the two font fields above, so only this package and subclasses can read or
	 * change it, unlike the public flags.
	 */
	protected static int DEFAULT_AUDIO_MODE = 3;

	public static boolean INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = true;
	public static boolean SHOW_PORTAL_MENU_UPDATE = true;   //show portal menu button update
	public static boolean SHOW_PORTAL_MENU_RESTART = true;   //show portal menu button restart
	public static boolean SHOW_PORTAL_MENU_DELETE = true;   //show portal menu button delete

	public static boolean SHOW_SEARCH_BAR_IN_BAG = false;
	public static boolean BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = false; // if false, returns objects containing at least one search keyword, if true return only objects containing all keywords

	/**
	 * This is a float. The blocks assign the integer literals 1 to 4, which widen to 1.0f through
	 * 4.0f seconds.
	 */
	public static float APP_SPLASHSCREEN_DURATION_SECONDS = 2.0f;
	public static boolean PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED = true;
	public static boolean CAN_QUIT_APP_WITH_BACK = false;
	public static boolean SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP =false;
	public static boolean SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP =false;

	/**
	 * One block lowers this to 8. The other blocks keep 15.
	 */
	public static int WAIT_PROGRESSBAR_HEIGHT = 15;
	/**
	 * For example, 0.6 of a 1080 px wide screen is 648 px, and the 0.9 used by one block gives 972
	 * px.
	 */
	public static float WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO = 0.6f; //out of 1
	/**
	 * Percent of screen height measured from the top. For example, 83 on a 1920 px tall screen is
	 * about 1594 px down, and 50 is mid-screen.
	 */
	public static int WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP = 50;
	public static boolean GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
	public static boolean SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;

	/**
	 * The product 5*60*1000 is computed in int arithmetic, giving 300000, and is then widened to
	 * long. The blocks that shorten it use 5*1000, which is 5000, a sixtieth of the default.
	 */
	public static long ADVANCED_AR_TARGET_LOST_VIDEO_TIMEOUT = 5*60*1000; //5 minutes

	/* FURET3 OPTIONS */
	public static String CIRCUIT_CELL_LAYOUT = "jdp_gamesrow";
	/**
	 * Null means no default image. The blocks that set one of these three set all three to the
	 * same three names.
	 */
	public static String DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = null;
	public static String DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = null;

	/**
	 * Off by default. Only the blocks that set it to true turn it on.
	 */
	public static boolean BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = false;

	/**
	 * Already true by default, so blocks that assign true only re-assert it against earlier
	 * writes.
	 */
	public static boolean HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS = true;
	public static boolean SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED = false;
	/**
	 * The blocks below either leave this at -1 or set it to 10080. No other value is written here.
	 */
	public static int LOCAL_PUSH_DELAY = -1; //not used if -1
	/**
	 * This is a float. Only one block raises it to 2, and one re-asserts 1.
	 */
	public static float IMD_WIN_POPUP_DELAY = 1;


	/**
	 * These ids are plain non-final ints compared with == in setOptions. Their values must stay
	 * distinct from every other APPLICATION_ constant, or more than one block would apply.
	 */
	public static int APPLICATION_JEUDEPISTE = 1;
	public static int APPLICATION_VERSAILLES = 2;
	public static int APPLICATION_SETE = 3;
	public static int APPLICATION_QUAVADEX = 8;
	public static int APPLICATION_AVESNOIS = 10;
	public static int APPLICATION_ALSACE = 11;
	public static int APPLICATION_FURET3 = 13;
	public static int APPLICATION_AVENTURES_LEGENDAIRES = 16;
	public static int APPLICATION_TOURAINE_SUD = 22;
	public static int APPLICATION_CANAL_MIDI = 24;
	public static int APPLICATION_FLORE = 26;
	public static int APPLICATION_MEAUX = 29;


	// applies the option overrides of the current plugin and application
	private void setOptions() {
		// The plugin check runs before every application block, so any application block below
		// that also sets SHOW_LEGEND_IN_CIRCUIT_LIST overrides the plugin's choice. Moving this
		// check to the end would reverse that.
		if (plugin == PLUGIN_ABUDABI) {
			SHOW_LEGEND_IN_CIRCUIT_LIST = false;
		}
		// This block only switches FURET3_APP on. Every other option keeps its default unless a
		// later block also matches.
		if (application==APPLICATION_FURET3) {
			FURET3_APP = true;
		}
		// Each application gets its own if rather than an else-if, so every block is tested. If
		// two APPLICATION_ constants ever shared a value, both blocks would run in order and the
		// later one would win for every field they both set.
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
			gameID = 2172;
			SHOW_STARTING_CIRCUIT_LANG_IDS = "fr|2020";
			SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED = true;
			DOWNLOAD_STARTING_CIRCUIT_DIRECLTY = true;
			APP_SPLASHSCREEN_DURATION_SECONDS = 3;
			GAME_SPLASH_SCREEN_DONT_SHOW_IF_NOT_DEFINED_IN_GAME = true;
		}
		// Nothing in setOptions resets a field to its declared default. A block only writes the
		// fields it names, so a field it leaves out, including gameID, keeps its default or
		// whatever an earlier block or an earlier call left there. That is why blocks restate
		// values equal to the defaults.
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

		// This block sets no gameID and no starting circuit string, so both keep their prior
		// values.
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

		// This block matches the one above it except that it turns the search map on.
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
		// The progress bar here is thinner and wider than the default and sits near the bottom. At
		// 95 percent of a 1920 px tall screen it is about 1824 px down, and at a width ratio of
		// 0.9 it spans 972 of 1080 px. The splash lasts 2 seconds.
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
		// This block shows the bag search bar. BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS
		// stays false, so the any-keyword mode described at its declaration applies.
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
		// This block matches the one above except for the progress bar at 82 percent.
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
		// This block shows About, which most blocks hide. The search map stays off.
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
		// This block sets a gameID with no starting circuit string, so that string keeps its null
		// default unless something earlier set it.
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
		// This block explicitly keeps quitting with back disabled, restating the default.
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
		// This block is the same as the one above except that the search map is off.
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
		// This block shows the search map and the legend but sets no gameID.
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
		// The legend is hidden and the directions button is on. The progress bar sits at 78
		// percent, about 1498 px down on a 1920 px tall screen.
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
		// This block is a single-game setup with a 2 second splash. It sets no starting circuit
		// string.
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
		// The starting circuit string has three language pairs: en and de both map to 2812, and es
		// maps to 2813. It ends with a trailing bar.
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
		// The font map is created first and left empty, while the default webview family is set to
		// "Times New Roman", which has no entry in that map.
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
		// This block writes the protected DEFAULT_AUDIO_MODE with the same value it is declared
		// with.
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
			DEFAULT_AUDIO_MODE = 3;
		}
		// This block shows the search map and restates the rating invitation, which is already
		// true by default.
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
		// This block is a single-game setup with the riddles list button hidden on the map.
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
		// This block is identical to the one above apart from its gameID.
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
		// This block shows the search map and sets no gameID.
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
		// All three portal menu buttons and the menu button on the circuit are off. The starting
		// circuit string has one pair. The AR timeout drops from 300000 to 5000.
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
		// This is the first block using the FURET3 join-and-sessions layout. It swaps the circuit
		// cell layout name, sets the three unlock images and enables LOCAL_PUSH_DELAY. It sets no
		// gameID.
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
		// This block uses a 4 second splash with the progress bar at 83 percent.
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
		// The width ratio is restated at 0.6, the same as its default.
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
		// This block has a gameID but does not turn on the direct download of the starting
		// circuit.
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
		// This block doubles IMD_WIN_POPUP_DELAY to 2 and sets no starting circuit string.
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
			IMD_WIN_POPUP_DELAY = 2;
		}
		// The portal menu buttons and the circuit menu button are off. The starting circuit string
		// has a single pair ending in a bar.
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
		// This block is the FURET3 layout combined with a fixed gameID and direct download.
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
		// This block keeps the default search map (off) and shows the legend.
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
		// This block is one of the few that let back quit the app. It creates a fresh font map
		// with one entry and names that entry as the default family, so the default family and the
		// map key match.
		if (application==APPLICATION_LAPOSTEWELCOME) {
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
			CUSTOM_WEBVIEW_FONTS = new HashMap<String, String>();
			CUSTOM_WEBVIEW_FONTS.put("Montserrat", "montserrat-regular.ttf");
			DEFAULT_FONT_FAMILY_WEBVIEW = "Montserrat";
		}

		// This block places the progress bar high, at 37 percent, about 710 px down on a 1920 px
		// tall screen.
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

		// This block is the FURET3 layout with the directions button on and no gameID.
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

		// This block is the same as the one above except that it leaves the directions button at
		// its prior value.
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

		// This block explicitly turns the directions button off, so no earlier write can leave it
		// on.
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


		// This block lets back quit the app and restates IMD_WIN_POPUP_DELAY at 1.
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

		// This block is a single-game setup with a gameID but without direct download.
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
		
		// This block is the same pattern as the one above with the progress bar at 75 percent.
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
		
		// This block is the FURET3 layout with back allowed to quit the app.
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
		
		
		// This is the only block that sets INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY to false.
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
			INVITE_RATE_APPLICATION_ON_GOOGLE_PLAY = false;
		}
		
		
		// This block is the FURET3 layout with back quitting allowed and the progress bar at 55
		// percent.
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

		// This block is the FURET3 layout with a fixed gameID and direct download of the starting
		// circuit.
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

		
		// This block uses a 4 second splash and the default search settings.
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
		
		// Portal menus are off, and the starting circuit string has one fr pair with a trailing
		// bar.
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
		
		// The starting circuit string has a single en pair with no trailing bar.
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
		

		// FURET3_APP is set to false here even though the other FURET3 flags are written. The bag
		// search bar is on and no unlock images are set.
		if (application==APPLICATION_WELCOMBACK) {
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


		// This block has the progress bar at 64 percent and back allowed to quit the app.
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

		// Every field written here matches the block above.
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

		// The starting circuit string has one en pair, and direct download is on.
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
		
		
		// This block is the FURET3 layout with a fixed gameID and the progress bar at 61 percent.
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
		// This block is a single-game setup with the progress bar at 80 percent, about 1536 px
		// down on a 1920 px tall screen.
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

		// This block differs from the next FURET3 block only in gameID.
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

		// This block is the same as the one above except that its gameID is one higher.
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
		// Direct download is written false explicitly, so an earlier true cannot carry over.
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
		// This block has a gameID with direct download off and the directions button on.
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
		// This block is the same as the one above except that the directions button is off and the
		// progress bar is at 40 percent.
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


		// This block is the FURET3 layout with the progress bar at 62 percent.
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

		// The starting circuit string holds a single fr pair with no trailing bar.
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
		// The starting circuit string holds a single en pair, and direct download is off.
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

		// This block is the same pattern as the one above with its own gameID and the bar at 40
		// percent.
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
		// The starting circuit string holds one en pair, and direct download is on.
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
		// This block turns on the options button in the map navbar, which is off by default.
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
		// This block is the FURET3 layout with a fixed gameID and the progress bar at 60 percent.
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

		// This block shows the search map and the legend and sets no gameID.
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
		// This block is the FURET3 layout with a fixed gameID and direct download.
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
		// This block is the FURET3 layout with a fixed gameID. It leaves the width ratio and the
		// directions button untouched.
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
		// The font map is replaced and filled before the default family is set to the same key.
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

		// This block has the options button in the map navbar on and the progress bar at 60
		// percent.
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

		// The progress bar is placed high, at 30 percent, which is 576 px down on a 1920 px tall
		// screen.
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

		// This block is the FURET3 layout with no gameID and the progress bar at 75 percent.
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

		// This block is the FURET3 layout with the progress bar at 65 percent.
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

		// This block is a single-game setup with the progress bar at 80 percent.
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

		// Every field written here matches the block above it of the same layout.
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
		
		// This block has the options button in the map navbar on and the progress bar at 50
		// percent.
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

		// This block repeats the 65 percent FURET3 layout.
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

		// This block repeats the 65 percent FURET3 layout.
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

		// This block repeats the 65 percent FURET3 layout.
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

		// This block matches the classic layout with the progress bar at 83 percent.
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

		// This is the only block that sets BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS to
		// true. With it, bag search needs all keywords. The splash lasts 1 second.
		if (application==APPLICATION_APPTEST) {
			// Creating the map here discards any map an earlier block built.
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
			BAG_SEARCH_RETURNS_OBJECTS_CONTAINING_ALL_KEYWORDS = true;
			SHOW_AUTO_TUTO_ONLY_ONCE_FOR_APP_LIFE_TIME = true;
			DEFAULT_UNLOCK_DELAYED_MESSAGE_IMAGE = "jdp_unlock_delayed";
			DEFAULT_UNLOCK_STILL_DELAYED_MESSAGE_IMAGE = "jdp_unlock_still_delayed";
			DEFAULT_UNLOCKED_AFTER_DELAY_MESSAGE_IMAGE = "jdp_unlocked_after_delay";
			SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP = true;
			BLOCK_PLAY_WHEN_CIRCUIT_DISABLED = true;
		}

	}

}
