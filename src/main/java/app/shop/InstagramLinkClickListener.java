/*
 * Opens a fixed Instagram profile address through the fragment's openUrl, passing 208; the Twitter
 * and Weibo listeners pass 207 and 209.
 */
package app.shop;

import android.view.View;

final class InstagramLinkClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	InstagramLinkClickListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		this.fragment.openUrl("https://instagram.com/exampleapp/", 208);
	}
}
