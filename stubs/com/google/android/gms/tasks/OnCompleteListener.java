// Stand-in for Play services' OnCompleteListener: told when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	public void onComplete(Task<TResult> task);
}
