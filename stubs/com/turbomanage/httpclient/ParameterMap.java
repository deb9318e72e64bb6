// Stand-in for turbomanage's basic-http-client ParameterMap: request parameters, kept in order and
// URL-encoded as a query string or a form body.
package com.turbomanage.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterMap {
	private final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public ParameterMap add(String name, String value) {
		map.put(name, value);
		return this;
	}

	public String urlEncode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null)
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
