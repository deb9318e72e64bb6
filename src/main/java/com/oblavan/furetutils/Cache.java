/*
 * Fetches images over HTTP on a single background daemon thread and delivers each decoded Bitmap,
 * or the error, through a Handler. getImage and removeCallback on the caller side share only the
 * request list with the worker loop, always under its monitor, and the worker blocks on that list
 * until a request arrives.
 */
package com.oblavan.furetutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Cache {
	public static class QueueItem {
		String url;
		Callback callback;

		QueueItem(String url, Callback callback) {
			this.url = url;
			this.callback = callback;
		}
	}

	public interface Callback {
		void loaded(String url, Bitmap img);

		void failure(String url, Throwable error);
	}

	private class NetworkThread implements Runnable {
		@Override
		public void run() {
			final HttpClient fHttpClient=new DefaultHttpClient();

			for(;;) {
				final QueueItem current;
				synchronized(fQueue) {
					// A request can be removed between the notify and this thread waking, so the
					// queue is checked again after each wake.
					while (fQueue.isEmpty()) {
						try {
							fQueue.wait();
						}
						catch (InterruptedException e) {
						}
					}
					// getImage adds at the front, so removing from the back serves requests in the
					// order they were queued.
					current = fQueue.removeLast();
				}
				try {
					HttpGet request = new HttpGet(current.url);
					HttpResponse response = fHttpClient.execute(request);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					// A stream that BitmapFactory cannot decode gives null, which is passed to
					// loaded rather than failure.
					final Bitmap bmap= BitmapFactory.decodeStream(is);
					is.close();
					entity.consumeContent();

					// Callbacks run on the Handler's thread, not on this worker.
					fHandler.post(
							new Runnable() {
								@Override
								public void run() {
									current.callback.loaded(current.url, bmap);
								}
							});
				} catch(final Throwable ex) {
					fHandler.post(
							new Runnable() {
								@Override
								public void run() {
									current.callback.failure(current.url, ex);
								}
							});
				}
			}
		}
	}

	public static Cache gCache=new Cache();
	public static Cache get() { return gCache; }

	private LinkedList<QueueItem> fQueue;
	private Handler fHandler;

	private Cache() {
		// The Handler binds to the looper of the thread that first initializes the class through
		// gCache, so that thread needs a looper.
		fHandler= new Handler();
		fQueue=new LinkedList<Cache.QueueItem>();

		Thread thread=new Thread(new NetworkThread());
		thread.setDaemon(true);
		thread.start();
	}

	public void getImage(String url, Callback callback) {
		synchronized(fQueue) {
			fQueue.addFirst(new QueueItem(url, callback));
			fQueue.notify();
		}
	}

	public void removeCallback(Callback callback) {
		synchronized(fQueue) {
			Iterator<QueueItem> itr=fQueue.iterator();
			while(itr.hasNext()) {
				QueueItem item=itr.next();
				// Requests are matched by reference and only queued ones are removed; a request
				// the worker has already taken still reports to its callback.
				if (item.callback==callback) {
					itr.remove();
				}
			}

		}
	}

}
