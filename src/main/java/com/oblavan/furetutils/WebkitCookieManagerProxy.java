/*
 * Bridges java.net cookie handling to the WebView's cookie jar. put copies each Set-Cookie or
 * Set-Cookie2 value of a response into the webkit CookieManager under the request's URL, and get
 * reads that jar back as one Cookie request header. The store and policy given to the superclass
 * are not consulted by either override.
 */
package com.oblavan.furetutils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie handler that keeps its cookies in the WebView's cookie jar
 * (android.webkit.CookieManager), so that java.net connections and WebViews share one session.
 */
public class WebkitCookieManagerProxy extends CookieManager {

	private final android.webkit.CookieManager webkitCookieManager;

	public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
		super(store, cookiePolicy);
		webkitCookieManager = android.webkit.CookieManager.getInstance();
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
		// A null URI or header map is quietly ignored here, whereas get throws on the same input.
		if (uri == null || responseHeaders == null)
			return;
		String url = uri.toString();
		for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
			String key = header.getKey();
			// Null keys and null value lists are skipped before any name comparison.
			if (key == null || header.getValue() == null)
				continue;
			// Header names match case-insensitively, and each value is passed on whole.
			if (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2")) {
				for (String cookie : header.getValue())
					webkitCookieManager.setCookie(url, cookie);
			}
		}
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
		if (uri == null || requestHeaders == null)
			throw new IllegalArgumentException("Argument is null");
		Map<String, List<String>> res = new HashMap<String, List<String>>();
		// getCookie gives every cookie for the URL in one string, or null when there is none; then
		// the returned map is empty.
		String cookie = webkitCookieManager.getCookie(uri.toString());
		if (cookie != null)
			res.put("Cookie", Collections.singletonList(cookie));
		return res;
	}
}
