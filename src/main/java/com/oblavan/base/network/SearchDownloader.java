package com.oblavan.base.network;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Searches the circuit portal on a worker thread and hands the circuits found to a
 * CircuitSearchable on the UI thread (null = server unreachable, empty = no match).
 * The query is sent as typed: "" lists every circuit, "@ID<n>" / "test@ID<n>" ask for circuit n
 * (the server answers it first), "!<words>" and free keywords match titles and descriptions.
 * Only the latest search of a downloader is delivered; older answers still on the way are dropped.
 */
public class SearchDownloader {

	private static final String SEARCH_URL = "https://console.circuits.example/index.php?r=circuit/search&";

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Incremented by each search; a worker delivers only when its number is still the latest. */
	private volatile int searchNumber = 0;

	public SearchDownloader() {
	}

	public void searchOnThread(String query, boolean useLocation, CircuitSearchable searchable) {
		searchOnThread(query, useLocation, -1, searchable);
	}

	/**
	 * @param maxResults the most circuits wanted, or -1 for the server's whole answer.
	 */
	public void searchOnThread(String query, boolean useLocation, int maxResults, final CircuitSearchable searchable) {
		final int number = ++searchNumber;
		final String url = buildUrl(query == null ? "" : query, useLocation, maxResults);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<CircuitShort> result = search(url);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (number == searchNumber && searchable != null) {
							searchable.setSearchResult(result);
						}
					}
				});
			}
		}).start();
	}

	private String buildUrl(String query, boolean useLocation, int maxResults) {
		StringBuilder url = new StringBuilder(SEARCH_URL);
		try {
			url.append("q=").append(URLEncoder.encode(query, "UTF-8"));
			url.append("&app_id=").append(URLEncoder.encode(AppManager.getInstance().search_application, "UTF-8"));
			url.append("&deviceid=").append(URLEncoder.encode(SimpleUDIDManager.getInstance().getOpenUDID(), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		url.append("&lang=").append(AppManager.getInstance().getLanguageCode());
		url.append("&test=").append(Settings.getInstance().testMode ? 1 : 0);
		if (maxResults > 0) {
			url.append("&limit=").append(maxResults);
		}
		if (useLocation) {
			Location location = JDPLocationManager.getInstance().getCurrentBestLocation();
			if (location != null) {
				url.append("&lat=").append(location.getLatitude()).append("&lng=").append(location.getLongitude());
			}
		}
		return url.toString();
	}

	/** Runs on the worker thread: null when the server can't be reached or answers garbage. */
	private ArrayList<CircuitShort> search(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Cache-Control", "no-cache");
			if (connection.getResponseCode() / 100 != 2) {
				Debug.error("JDP_SEARCH", "HTTP " + connection.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XMLReader xr = factory.newSAXParser().getXMLReader();
				SearchXMLHandler searchHandler = new SearchXMLHandler();
				xr.setContentHandler(searchHandler);
				xr.parse(new InputSource(in));
				return searchHandler.circuits;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Debug.error("JDP_SEARCH", "" + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
