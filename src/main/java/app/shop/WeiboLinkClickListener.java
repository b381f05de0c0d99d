/*
 * Opens a fixed Weibo profile address through the fragment's openUrl, passing 209; the Twitter and
 * Instagram listeners use 207 and 208.
 */
package app.shop;

import android.view.View;

final class WeiboLinkClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	WeiboLinkClickListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		this.fragment.openUrl("http://weibo.com/exampleapp", 209);
	}
}
