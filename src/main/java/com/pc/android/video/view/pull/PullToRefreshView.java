/*
 * Vertical LinearLayout that turns vertical drags on its content into pull-to-refresh gestures.
 * Setup is order dependent: call addHeader, add the content child, call initContent (which takes
 * the last child), then call addFooter. refresh and onTouchEvent use header, footer and content
 * directly. onInterceptTouchEvent records the down point and claims the gesture once it passes the
 * touch slop at an edge. onTouchEvent then updates the label text, and on a release past the
 * threshold it sets refreshing and calls the listener. Further pulls are ignored until refresh()
 * is called.
 */
package com.pc.android.video.view.pull;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtil;
import app.util.StringResources;

/**
 * Vertical layout of header, content and footer. Pulling the content down from its top (or up
 * from its bottom, when the footer is enabled) past a threshold and letting go calls onRefresh;
 * refresh() ends it.
 */
public class PullToRefreshView extends LinearLayout {

	private TextView header, footer;
	private View content;
	private RefreshListener listener;
	/**
	 * pullingDown holds the direction of the last intercepted move, and onTouchEvent uses it to
	 * choose the header or the footer.
	 */
	private boolean footerEnabled = true, refreshing, pullingDown;
	private float downY;
	/**
	 * threshold is the release distance, 60 dp (120 px at density 2); touchSlop is the system's
	 * minimum drag before a gesture is claimed.
	 */
	private final int threshold, touchSlop;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		threshold = DisplayUtil.dpToPx(context, 60);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private TextView addLabel() {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		// Vertical padding of a quarter of the threshold, for example 30 px at density 2.
		label.setPadding(0, threshold / 4, 0, threshold / 4);
		label.setVisibility(GONE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return label;
	}

	public void addHeader() {
		header = addLabel();
	}

	public void initContent() {
		// Takes whatever child was added last, so this must run after the content is added and
		// before addFooter.
		content = getChildAt(getChildCount() - 1);
	}

	public void addFooter() {
		footer = addLabel();
	}

	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends a refresh and hides both labels. It is also used to reset after a pull released short
	 * of the threshold.
	 */
	public void refresh() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private boolean atTop() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as at the top; otherwise the first item must be visible and not
			// scrolled above the list's edge.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
		}
		// Non-list content is at the top only when it is not scrolled.
		return content.getScrollY() == 0;
	}

	private boolean atBottom() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int last = list.getChildCount() - 1;
			return last < 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && list.getChildAt(last).getBottom() <= list.getHeight());
		}
		// Non-list content is always treated as at the bottom, so an upward drag past the slop
		// always pulls the footer.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			pullingDown = dy > 0;
			// Claims the gesture only past the slop and only at the matching edge, so normal
			// scrolling still reaches the content.
			return (dy > touchSlop && atTop()) || (footerEnabled && dy < -touchSlop && atBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// With the footer disabled, every pull is handled as a header pull.
		boolean pulledDown = pullingDown || !footerEnabled;
		// Motion against the pull direction is clamped to zero, so pushing back past the start
		// point cannot trigger the other label.
		if (pulledDown ? dy < 0 : dy > 0) {
			dy = 0;
		}
		TextView label = pulledDown ? header : footer;
		Context c = getContext();
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			label.setVisibility(VISIBLE);
			// With a threshold of 120 px, a 130 px drag shows the release text and a 100 px drag
			// shows the pull text.
			boolean release = Math.abs(dy) > threshold;
			label.setText(pulledDown ? (release ? StringResources.getPullReleaseLabel(c) : StringResources.getPullLabel(c))
					: (release ? StringResources.getFooterReleaseLabel(c) : StringResources.getFooterPullLabel(c)));
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			// Only a release beyond the threshold starts a refresh; a shorter one falls through to
			// refresh(), which hides the label again.
			if (Math.abs(dy) > threshold && (pulledDown || footerEnabled)) {
				refreshing = true;
				label.setText(pulledDown ? StringResources.getPullRefreshingLabel(c) : StringResources.getFooterRefreshingLabel(c));
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				refresh();
			}
		}
		return true;
	}
}
