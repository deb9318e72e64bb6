// Stand-in for turbomanage's basic-http-client AsyncCallback: told on the main thread how an
// asynchronous request ended, with the response or with the error that stopped it.
package com.turbomanage.httpclient;

public abstract class AsyncCallback {

	public abstract void onComplete(HttpResponse httpResponse);

	/** The request could not be made (after its retries). */
	public void onError(Exception e) {
		e.printStackTrace();
	}
}
