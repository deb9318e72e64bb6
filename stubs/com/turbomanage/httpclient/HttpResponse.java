// Stand-in for turbomanage's basic-http-client HttpResponse: a response's body.
package com.turbomanage.httpclient;

import java.nio.charset.StandardCharsets;

public class HttpResponse {
	private final byte[] body;

	public HttpResponse(byte[] body) {
		this.body = body;
	}

	/** The body read as UTF-8 ("" when there is none). */
	public String getBodyAsString() {
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}
}
