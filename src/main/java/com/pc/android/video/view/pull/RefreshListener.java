/*
 * Called when a pull is released past the threshold; call view.refresh() when done.
 */
package com.pc.android.video.view.pull;

public interface RefreshListener {
	void onRefresh(PullToRefreshView view);
}
