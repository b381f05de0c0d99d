/*
 * Base for steps that can be chained: each holds a context, a callback and an optional next step,
 * and subclasses define execute.
 */
package app.core;

import android.content.Context;

import app.callback.Callback;

public abstract class SyncTask {

	protected Context context;

	protected Callback callback;

	protected SyncTask next;

	public void setNext(SyncTask next) {
		this.next = next;
	}

	public SyncTask(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	public abstract void execute();
}
