// Stand-in for turbomanage's basic-http-client AndroidHttpClient: asynchronous GET and form POST
// over HttpURLConnection (so the default CookieHandler applies), on a background thread, retried
// on I/O errors; the AsyncCallback is told on the main thread. Any HTTP status counts as a
// response.
package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AndroidHttpClient {
	private static final int CONNECT_TIMEOUT_MS = 2000;
	private static final int READ_TIMEOUT_MS = 8000;

	private final String baseUrl;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int maxRetries = 3;

	public AndroidHttpClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** How many times a request that failed with an I/O error is made again. */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public ParameterMap newParams() {
		return new ParameterMap();
	}

	/** GET baseUrl + path, with params (if any) as the query string. */
	public void get(String path, ParameterMap params, AsyncCallback callback) {
		String url = baseUrl + path;
		if (params != null)
			url += (url.contains("?") ? "&" : "?") + params.urlEncode();
		execute("GET", url, null, callback);
	}

	/** POST to baseUrl + path, with params (if any) as a form body. */
	public void post(String path, ParameterMap params, AsyncCallback callback) {
		byte[] body = params == null ? new byte[0] : params.urlEncode().getBytes(StandardCharsets.UTF_8);
		execute("POST", baseUrl + path, body, callback);
	}

	private void execute(final String method, final String url, final byte[] body, final AsyncCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				IOException last = null;
				for (int attempt = 0; attempt <= Math.max(0, maxRetries); attempt++) {
					try {
						final HttpResponse response = request(method, url, body);
						mainHandler.post(new Runnable() {
							public void run() {
								callback.onComplete(response);
							}
						});
						return;
					} catch (IOException e) {
						last = e;
					}
				}
				final IOException error = last;
				mainHandler.post(new Runnable() {
					public void run() {
						callback.onError(error);
					}
				});
			}
		}, "AndroidHttpClient").start();
	}

	private static HttpResponse request(String method, String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					bytes.write(buf, 0, n);
				in.close();
			}
			return new HttpResponse(bytes.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
