package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BackupErrorListener implements Response.ErrorListener {
	final SettingsFragment fragment;
	final int toDo;

	BackupErrorListener(final SettingsFragment fragment, final int toDo) {
		super();
		this.fragment = fragment;
		this.toDo = toDo;
	}

	@Override
	public void onErrorResponse(final VolleyError volleyError) {
		volleyError.printStackTrace();
		// The dialog is dismissed only while the fragment is visible.
		if (this.fragment.isVisible()) {
			this.fragment.progressDialog.dismiss();
		}
		switch (this.toDo) {
		default: {
			this.fragment.logout();
		}
		case 1:
			break;
		}
	}
}
