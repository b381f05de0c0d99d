/*
 * Opens a fixed Twitter profile address through the fragment's openUrl, passing 207; the Instagram
 * and Weibo listeners use 208 and 209.
 */
package app.shop;

import android.view.View;

final class TwitterLinkClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	TwitterLinkClickListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		this.fragment.openUrl("https://twitter.com/exampleapp", 207);
	}
}
