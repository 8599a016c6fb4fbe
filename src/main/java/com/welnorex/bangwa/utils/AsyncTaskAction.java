/*
 * Callbacks for a background job: prepare, produce a result, then consume it.
 */
package com.welnorex.bangwa.utils;

public interface AsyncTaskAction<T> {
	public void preAction();

	public T doInBackground();

	public void postAction(T result);
}
