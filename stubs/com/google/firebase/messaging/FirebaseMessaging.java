// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: Firebase's servers are not rebuilt.
// The registration token is made here, once per process, from a secure random source, and the
// topics subscribed to are kept in memory. Every call answers with an already completed Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging
{
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	private String token;
	private final Set<String> topics = new HashSet<String>();

	private FirebaseMessaging()
	{
	}

	public static FirebaseMessaging getInstance()
	{
		return INSTANCE;
	}

	public synchronized Task<String> getToken()
	{
		if (token == null)
		{
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes)
				sb.append(String.format("%02x", b & 0xff));
			token = sb.toString();
		}
		return new DoneTask<String>(token);
	}

	public synchronized Task<Void> subscribeToTopic(String topic)
	{
		topics.add(topic);
		return new DoneTask<Void>(null);
	}

	public synchronized Task<Void> unsubscribeFromTopic(String topic)
	{
		topics.remove(topic);
		return new DoneTask<Void>(null);
	}

	/** A task that succeeded at once with its result. */
	private static class DoneTask<T> extends Task<T>
	{
		private final T result;

		DoneTask(T result)
		{
			this.result = result;
		}

		@Override
		public boolean isSuccessful()
		{
			return true;
		}

		@Override
		public Exception getException()
		{
			return null;
		}

		@Override
		public T getResult()
		{
			return result;
		}

		@Override
		public Task<T> addOnCompleteListener(OnCompleteListener<T> listener)
		{
			listener.onComplete(this);
			return this;
		}
	}
}
