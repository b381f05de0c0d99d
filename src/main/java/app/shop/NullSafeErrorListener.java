/*
 * Only prints the failed request's stack trace, checking for null first; no dialog is closed and
 * the fragment is not used.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NullSafeErrorListener implements Response.ErrorListener {
	final SettingsFragment fragment;

	NullSafeErrorListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(final VolleyError volleyError) {
		if (volleyError != null) {
			volleyError.printStackTrace();
		}
	}
}
