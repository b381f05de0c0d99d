/*
 * Builds chains of SyncTask steps that lead to a real task, such as a token refresh when no token
 * is cached.
 */
package app.sync;

import android.content.Context;
import android.text.TextUtils;

import app.callback.Callback;
import app.core.SyncTask;
import app.request.auth.AuthRequest;
import app.session.TokenCache;

public class SyncTaskFactory {

	public static SyncTask createSyncTask(Context context, Callback callback) {
		AuthRequest tokenRefreshTask = null;
		String token = TokenCache.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			tokenRefreshTask = new AuthRequest(context, callback);
			tokenRefreshTask.prepareRefresh();
		}
		// Null when a token is already cached, meaning no refresh step is needed.
		return tokenRefreshTask;
	}

	public static SyncTask linkTasks(SyncTask t1, SyncTask t2, SyncTask real) {
		SyncTask start = null;
		if (t1 != null) {
			start = t1;
		}
		if (t2 != null && start == null) {
			start = t2;
		}

		if (t1 != null) {
			if (t2 != null) {
				t1.setNext(t2);
			} else {
				t1.setNext(real);
			}
		}
		if (t2 != null) {
			t2.setNext(real);
		}

		// Null steps are skipped: with t1 null and t2 set, t2 leads to real and t2 is returned;
		// with both null, real is returned alone.
		return start != null ? start : real;
	}
}
