/*
 * Gathers the app's calls to two servers. The static get and post and the first contact go through
 * the loopj client to BASE_URL, while user games, ratings, play counters and login each build an
 * AndroidHttpClient with three retries against the factory service. Callers get answers through
 * WebServiceHandler.result, with a value on success or an error message. login and loginRenew
 * share _loginPending and _lastLoginRenew, so a renewal waits for a login already in flight.
 * Update checks chain CircuitUpdateCheck to CircuitShortInfoCheck to a SearchDownloader, each
 * passing itself as the listener of the next.
 */
package com.oblavan.base.network;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.oblavan.base.AppManager;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebSerivceManager {

    public static final String BASE_URL = "https://console.app.example/";
    public static final String FURET2_WEBSERVICE_BASE_URL = "https://factory.app.example/service/";

    private static final WebSerivceManager INSTANCE = new WebSerivceManager();

    /**
     * Shared by the static get and post; FirstContactCheck builds its own client instead.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * volatile because the waiter thread started by loginRenew polls it while the HTTP callbacks
     * clear it.
     */
    protected volatile boolean _loginPending = false;

    /**
     * Starts at 0, so the first loginRenew after launch always falls outside the five-minute
     * window and logs in.
     */
    private long _lastLoginRenew = 0;   //timestamp en ms

    private WebSerivceManager() {
    }


    public static WebSerivceManager getInstance() {
        return INSTANCE;
    }


    /**
     * Plain concatenation: BASE_URL already ends with a slash, so relative paths should not start
     * with one.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }


    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        client.get(url, params, responseHandler);
    }


    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        client.post(url, params, responseHandler);
    }


    /**
     * Moves one event past the current start tag. When that event is text, returns it and steps
     * onto the closing tag. Otherwise returns an empty string and leaves the parser on the event
     * it reached, such as the end tag of an empty element.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


    /**
     * Only a body exactly equal to OK counts as success and yields 1. Any other body, KO included,
     * gives the connection error, and a transport error gives the server error.
     */
    private AsyncCallback getOKKOAsyncCallback(final WebServiceHandler handler) {//avec systématiquement OK ou KO en retour du webservice...
        return new AsyncCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.result(null, Settings.getString("jdp_ServerError"));
            }

            @Override
            public void onComplete(HttpResponse httpResponse) {
                if (httpResponse.getBodyAsString().equals("OK")) {
                    handler.result(1, null);
                } else {
                    handler.result(null, Settings.getString("jdp_ConnexionError"));
                }

            }
        };
    }


    public void getUserCreatedGames(int userId, final WebServiceHandler handler) {
        // The answer is parsed with SearchXMLHandler, so it must carry circuit elements like a
        // search response.
        String url = FURET2_WEBSERVICE_BASE_URL + "user/" + userId;
        AndroidHttpClient client = new AndroidHttpClient(url);
        client.setMaxRetries(3);
        client.get("", null, new AsyncCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.result(null, Settings.getString("jdp_ServerError"));
            }

            @Override
            public void onComplete(HttpResponse httpResponse) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // Namespace awareness is needed because SearchXMLHandler matches on localName,
                    // which SAX leaves empty when namespace processing is off.
                    factory.setNamespaceAware(true);
                    XMLReader xr = factory.newSAXParser().getXMLReader();
                    SearchXMLHandler searchHandler = new SearchXMLHandler();
                    xr.setContentHandler(searchHandler);
                    xr.parse(new InputSource(new StringReader(httpResponse.getBodyAsString())));
                    // An answer with no circuit elements yields an empty list, not an error.
                    handler.result(searchHandler.circuits, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.result(null, Settings.getString("jdp_ServerError"));
                }

            }
        });
    }


    /**
     * Shared by rateQuality and rateDifficulty. On success the handler receives a map, and on any
     * failure a server error.
     */
    protected void rateType(final int type, final float value, final int gameId, final WebServiceHandler handler) {
        // The rating is truncated, not rounded, before sending: 3.7 goes out as value=3.
        String url = FURET2_WEBSERVICE_BASE_URL + "rate/" + gameId + "?type=" + type + "&device_id=" + SimpleUDIDManager.getInstance().getOpenUDID() + "&value=" + (int) value + "&dumy=0";
        AndroidHttpClient client = new AndroidHttpClient(url);
        client.setMaxRetries(3);
        client.get("", null, new AsyncCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.result(null, Settings.getString("jdp_ServerError"));
            }

            @Override
            public void onComplete(HttpResponse httpResponse) {
                boolean warning = false;
                int rating = -1;
                int ratingsCount = -1;

                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new ByteArrayInputStream(httpResponse.getBodyAsString().getBytes()), null);

                    // Each recognized element is read through readText, which consumes its closing
                    // tag. The loop therefore ends on the first END_TAG it reaches itself,
                    // normally the root's.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String name = parser.getName();
                        // An error element aborts at once, ignoring anything already read.
                        if (name.equals("error")) {
                            handler.result(null, Settings.getString("jdp_ServerError"));
                            return;
                        } else if (name.equals("warning")) {
                            String warningText = readText(parser);
                            // Only the exact text ALREADY_VOTED sets the flag; other warnings are
                            // skipped.
                            if (warningText.equals("ALREADY_VOTED")) {
                                warning = true;
                            }
                        } else if (name.equals("rating")) {
                            // A missing or non-numeric value makes parseInt throw, which the catch
                            // below reports as a server error.
                            rating = Integer.parseInt(readText(parser));
                        } else if (name.equals("ratings_count")) {
                            ratingsCount = Integer.parseInt(readText(parser));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.result(null, Settings.getString("jdp_ServerError"));
                    return;
                }

                // Both counters start at -1, so an answer lacking either one is rejected even
                // without an error element.
                if (rating < 0 || ratingsCount < 0) {
                    handler.result(null, Settings.getString("jdp_ServerError"));
                    return;
                }

                // rating, ratingsCount and alreadyVoted are the key names callers must use to read
                // the result.
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("rating", rating);
                map.put("ratingsCount", ratingsCount);
                map.put("alreadyVoted", warning);

                handler.result(map, null);

            }
        });
    }


    /**
     * Quality ratings are sent as type 1, difficulty ratings below as type 2.
     */
    public void rateQuality(float rate, final int gameId, final WebServiceHandler handler) {
        rateType(1, rate, gameId, handler);
    }


    public void rateDifficulty(float rate, final int gameId, final WebServiceHandler handler) {
        rateType(2, rate, gameId, handler);
    }


    /**
     * Reports a play to the server; the handler gets 1 or an error as described for
     * getOKKOAsyncCallback.
     */
    public void gamePlayed(int gameId, final WebServiceHandler handler) {
        String url = FURET2_WEBSERVICE_BASE_URL + "gamePlayed/" + gameId;
        AndroidHttpClient client = new AndroidHttpClient(url);
        client.setMaxRetries(3);
        client.get("", null, getOKKOAsyncCallback(handler));
    }


    /**
     * Same request shape as gamePlayed, on the gameCompleted path.
     */
    public void gameCompleted(int gameId, final WebServiceHandler handler) {
        String url = FURET2_WEBSERVICE_BASE_URL + "gameCompleted/" + gameId;
        AndroidHttpClient client = new AndroidHttpClient(url);
        client.setMaxRetries(3);
        client.get("", null, getOKKOAsyncCallback(handler));
    }


    /**
     * _loginPending is set before the request so a concurrent loginRenew waits instead of sending
     * a second login. Both callbacks clear it only after the handler has run.
     */
    public void login(String username, String password, final WebServiceHandler handler) {
        //try to log into f2 platform via webservice
        _loginPending = true;
        String url = FURET2_WEBSERVICE_BASE_URL + "login/";
        AndroidHttpClient client = new AndroidHttpClient(url);
        client.setMaxRetries(3);
        client.post("", client.newParams().add("F2User[name]", username).add("F2AuthPwd[password]", password), new AsyncCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.result(null, Settings.getString("jdp_ServerError"));
                _loginPending = false;
            }

            @Override
            public void onComplete(HttpResponse httpResponse) {
                // Success records the renewal time that loginRenew compares against.
                if (httpResponse.getBodyAsString().equals("OK")) {
                    _lastLoginRenew = (new Date().getTime());
                    handler.result(1, null);
                } else {
                    // Only an explicit KO calls loggedOut; other unexpected bodies report a
                    // connection error without touching the local login state.
                    if (httpResponse.getBodyAsString().equals("KO")) {
                        LocalLoginManager.getInstance().loggedOut();
                    }
                    handler.result(null, Settings.getString("jdp_ConnexionError"));
                }
                _loginPending = false;
            }

        });

    }


    /**
     * Answers 2 when a recent login can be reused and hands off to login, which answers 1, when it
     * is stale. For example, renewed 4 minutes ago answers 2 at once, while renewed 6 minutes ago
     * sends a new login. When not logged in, it answers with an error immediately.
     */
    public void loginRenew(final WebServiceHandler handler) {
        if (LocalLoginManager.getInstance().isLoggedIn()) {
            if ((new Date().getTime()) - _lastLoginRenew > 5 * 60 * 1000) {//5 minutes
                if (_loginPending) {//login en cours : nous attendons la fin de cette requête
                    // The waiter polls every five seconds on its own thread, so the caller is not
                    // blocked. It then reports on the UI thread of the portal activity, or of the
                    // engine activity when portalActivity is null.
                    final Runnable loginWaiter = new Runnable() {
                        public void run() {
                            while (_loginPending) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Activity activity = Settings.getInstance().portalActivity;
                            if (activity == null) {
                                activity = PlayingManager.getInstance().engineActivity;
                            }
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Checks the login state again because the awaited login may
                                    // have failed. This path does not update _lastLoginRenew
                                    // itself.
                                    if (LocalLoginManager.getInstance().isLoggedIn()) {
                                        handler.result(2, null);
                                    } else {
                                        handler.result(null, "Not logged in");
                                    }
                                }
                            });
                        }
                    };

                    new Thread(loginWaiter).start();
                } else {
                    // Re-sends the credentials stored by LocalLoginManager.
                    login(LocalLoginManager.getInstance().getId(), LocalLoginManager.getInstance().getPwd(),
                            handler);
                }
            } else {
                handler.result(2, null);
            }
        } else {
            handler.result(null, "Not logged in");
        }
    }


    public void circuitCheckUpdate(Circuit circuit, CircuitUpdateCheckResult result) {
        CircuitUpdateCheck anUpdateCheck = new CircuitUpdateCheck(circuit, result);
        anUpdateCheck.checkUpdate();
    }

    public void circuitGetShortInfo(int circuitId, CircuitShortInfoResult result) {
        CircuitShortInfoCheck aShortInfoCheck = new CircuitShortInfoCheck(circuitId, result);
        aShortInfoCheck.check();
    }

    /**
     * Each call creates a fresh check object; nothing is cached between calls.
     */
    public void firstContact(FirstContactResult result) {
        FirstContactCheck aFirstContactCheck = new FirstContactCheck(result);
        aFirstContactCheck.check();
    }


    public interface CircuitUpdateCheckResult {
        public void circuitUpdateCheckResult(Circuit circuit);
    }

    public interface CircuitShortInfoResult {
        public void circuitShortInfoResult(CircuitShort circuitShort);
    }

    private static class CircuitUpdateCheck implements CircuitShortInfoResult {
        Circuit circuit;
        CircuitUpdateCheckResult listener;

        public CircuitUpdateCheck(Circuit circuit, CircuitUpdateCheckResult listener) {
            this.circuit = circuit;
            this.listener = listener;
        }

        /**
         * When BLOCK_PLAY_WHEN_CIRCUIT_DISABLED is set, the server is always asked, so a circuit
         * disabled later still gets blocked.
         */
        public void checkUpdate() {
            if (circuit.controller.updateAvailable > 0 && !AppManager.BLOCK_PLAY_WHEN_CIRCUIT_DISABLED) {
                //une update était déjà signalée : pas de nouvelle vérification
                if (listener != null) {
                    listener.circuitUpdateCheckResult(circuit);
                }
            } else {
                // Passes itself as the receiver; circuitShortInfoResult below finishes the check.
                WebSerivceManager.getInstance().circuitGetShortInfo(circuit.ID, this);
            }
        }

        @Override
        public void circuitShortInfoResult(CircuitShort circuitShort) {
            // A null answer, from a failed request or an id mismatch, changes nothing on the
            // controller, but the listener is still called with the unchanged circuit.
            if (circuitShort != null) {
                if (circuitShort.xmlPublished == -1) {//ce circuit est inactif sur le serveur
                    // Without the blocking option, a circuit disabled on the server leaves the
                    // controller as it was.
                    if (AppManager.BLOCK_PLAY_WHEN_CIRCUIT_DISABLED) {
                        circuit.controller.playBlockedByServer = true;
                        circuit.controller.save();
                    }
                } else {
                    // An active circuit lifts any earlier block. A higher server version sets
                    // updateAvailable, for example server 5 against local 4, and this method never
                    // clears that flag.
                    circuit.controller.playBlockedByServer = false;
                    if (circuitShort.versionNb > circuit.versionNb) {
                        circuit.controller.updateAvailable = 1;
                    }
                    circuit.controller.save();
                }
            }
            if (listener != null) {
                listener.circuitUpdateCheckResult(circuit);
            }
        }
    }


    private static class CircuitShortInfoCheck implements CircuitSearchable {
        CircuitShortInfoResult listener;
        int circuitId;
        protected SearchDownloader searchDownloader;

        public CircuitShortInfoCheck(int circuitId, CircuitShortInfoResult listener) {
            this.circuitId = circuitId;
            this.listener = listener;
        }

        public void check() {
            this.searchDownloader = new SearchDownloader();
            this.searchDownloader.searchOnThread("@ID" + circuitId, false, 1, this);
        }

        @Override
        public void setSearchResult(ArrayList<CircuitShort> arrayList) {
            CircuitShort circuitShort = null;
            if (arrayList != null && arrayList.size() > 0) {
                circuitShort = arrayList.get(0);
                // Only the first hit is used, and only when its ID is the one asked for.
                if (circuitShort.ID != circuitId) {//le résultat ne correspond pas au circuit demandé
                    circuitShort = null;
                }
            }
            if (listener != null) {
                listener.circuitShortInfoResult(circuitShort);
            }
            searchDownloader = null;
        }
    }


    public interface FirstContactResult {
        public void firstContactResult(JSONObject jsonObject, String errorMessage);
    }

    private static class FirstContactCheck {

        FirstContactResult listener;

        public FirstContactCheck(FirstContactResult listener) {
            this.listener = listener;
        }

        public void check() {
            final String path = "index.php?r=webservices/firstcontact";

            // Unlike the static get and post, this uses its own client, though it still posts to
            // BASE_URL.
            AsyncHttpClient fcClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("udid", SimpleUDIDManager.getInstance().getOpenUDID());
            params.put("app", AppManager.getInstance().search_application);
            PackageInfo pi = Settings.getInstance().getPackageInfo();
            // app_vers is sent empty when package info is unavailable.
            params.put("app_vers", pi != null ? pi.versionName : "");
            params.put("os", "1");
            params.put("os_vers", Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
            params.put("disp_dpi", "" + MeasureUtils.densityDpi());
            params.put("disp_w", "" + MeasureUtils.getDeviceWidth());
            params.put("disp_h", "" + MeasureUtils.getDeviceHeight());
            // Formatted in Locale.US, so 3.5 GB is sent as "3.50" whatever the device's locale.
            params.put("ram", String.format(Locale.US, "%.02f", MeasureUtils.getTotalRamGB()));
            params.put("lang", AppManager.getInstance().getLanguageCode());
            params.put("lw_m_id", JDPLifeworkManager.getInstance().memberId() + "");

            fcClient.post(BASE_URL + path, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Log.e("FirstContactCheck", "onFailure " + error + " " + content);
                    // Unlike the other result holders, this listener is called without a null
                    // check, so it must be set.
                    listener.firstContactResult(null, error.getLocalizedMessage());
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // A body that is not a JSON object makes the tokenizer or the cast throw,
                        // which the catch turns into an error result.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                        // Success requires res equal to OK; otherwise the server's reason, if
                        // present, becomes the error message.
                        if (jsonObject.has("res") && jsonObject.getString("res").equals("OK")) {
                            listener.firstContactResult(jsonObject, null);
                        } else {
                            String errorMessage = "Unexpected firstcontact webservice answer";
                            if (jsonObject.has("reason")) {
                                errorMessage = jsonObject.getString("reason");
                            }
                            listener.firstContactResult(null, errorMessage);
                        }
                    } catch (Exception e) {
                        Log.e("FirstContactCheck", "onFailure " + e);
                        listener.firstContactResult(null, e.getLocalizedMessage());
                    }
                }

            });

        }


    }

}
