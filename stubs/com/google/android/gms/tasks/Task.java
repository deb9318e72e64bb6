// Stand-in for Play services' Task: the result of an asynchronous call. Who makes a Task (the
// Firebase stand-in) decides when it completes and tells its listeners.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

	public abstract boolean isSuccessful();

	public abstract Exception getException();

	public abstract TResult getResult();

	/** The listener is called once the task is complete (at once if it already is). */
	public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
