/*
 * Prints the error's stack trace and nothing more, leaving the fragment and any open dialog
 * unchanged.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PrintErrorListener implements Response.ErrorListener {
	final SettingsFragment fragment;

	PrintErrorListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(final VolleyError volleyError) {
		volleyError.printStackTrace();
	}
}
