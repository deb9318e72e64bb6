/*
 * Checks that WebkitCookieManagerProxy copies a Set-Cookie header from an HTTP response into the
 * Android WebView CookieManager and gives it back as a Cookie header for a later request.
 */
package com.oblavan.furetutils;

import static org.junit.Assert.assertEquals;

import java.net.CookiePolicy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebkitCookieManagerProxyTest {

	@Test
	public void cookiesSetOnAnHttpResponseAreSharedWithTheWebViews() throws Exception {
		// The store is null and the policy ACCEPT_ALL, and the assertions read the CookieManager
		// singleton directly.
		WebkitCookieManagerProxy proxy = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		URI uri = new URI("https://console.app.example/login/");
		Map<String, List<String>> response = new HashMap<String, List<String>>();
		response.put("Set-Cookie", Arrays.asList("session=abc; Path=/"));
		proxy.put(uri, response);

		// Path=/ makes the cookie set on the login path apply to the game path too, and only the
		// name=value pair comes back.
		assertEquals("session=abc", android.webkit.CookieManager.getInstance().getCookie("https://console.app.example/game/1"));
		Map<String, List<String>> request = proxy.get(new URI("https://console.app.example/game/1"),
				Collections.<String, List<String>>emptyMap());
		// The request headers get a Cookie list holding that one pair.
		assertEquals(Arrays.asList("session=abc"), request.get("Cookie"));
	}
}
