/*
 * Horizontal scrolling tab strip kept in step with a ViewPager. setViewPager rebuilds one
 * FrameLayout tab per adapter page, each holding a title TextView with id text1 and a hidden badge
 * ImageView with id icon. setTypeface and setTabNewVisibility later find these by those ids. The
 * strip installs itself as the pager's page-change listener and forwards all three callbacks to an
 * optional delegate. onPageSelected highlights the matching tab and scrolls it toward the centre.
 */
package com.fenbevex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevex.android.R;

/**
 * A scrolling strip with one tab per page of a ViewPager (icon from an IconTabProvider adapter,
 * page title, hidden "new" badge); a tab tap selects its page, the selected tab is highlighted.
 */
public class ScrollablePageTab extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * When the pager's adapter implements this, each tab shows the returned drawable resource
     * above its title.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Callers cannot listen on the pager directly once the strip takes over, so they register here
     * instead.
     */
    private ViewPager.OnPageChangeListener delegate;
    private Typeface typeface;
    private int typefaceStyle;

    public ScrollablePageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        // The single child of this scroll view; each tab is added to it in page order, so child
        // index equals page position.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        // Applies the typeface to tabs that already exist. The stored values cover tabs built by
        // later setViewPager calls.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i).findViewById(android.R.id.text1)).setTypeface(typeface, style);
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager, which is why outside listeners must go
        // through setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        // Clears old tabs so that calling this again, for example after the adapter changes, does
        // not duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setId(android.R.id.text1);
            title.setText(adapter.getPageTitle(i));
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(typeface, typefaceStyle);
            if (adapter instanceof IconTabProvider) {
                // Places the icon in the top slot of the compound drawables, above the text.
                title.setCompoundDrawablesWithIntrinsicBounds(0, ((IconTabProvider) adapter).getPageIconResId(i), 0, 0);
            }
            int pad = (int) (12 * density);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            ImageView badge = new ImageView(getContext());
            badge.setId(android.R.id.icon);
            badge.setImageResource(R.drawable.badge_new);
            badge.setVisibility(View.GONE);
            // The badge is a square pad pixels wide, pinned to the tab's top-right corner. At
            // density 2 that is 24 px.
            tab.addView(badge, new FrameLayout.LayoutParams(pad, pad, Gravity.TOP | Gravity.RIGHT));
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollablePageTab.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Highlights the pager's current page at once, since no onPageSelected arrives for the
        // initial page.
        selectTab(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    public void setTabNewVisibility(int position, int visibility) {
        if (position < tabsContainer.getChildCount()) {
            tabsContainer.getChildAt(position).findViewById(android.R.id.icon).setVisibility(visibility);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            // The selected tab gets a white background at alpha 0x40, about 25% opacity; all
            // others are cleared.
            tab.setBackgroundColor(i == position ? 0x40ffffff : Color.TRANSPARENT);
        }
        if (position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centres the tab in the visible width. With a view 300 wide and a tab at left 500 and
            // 100 wide, the target is 500 − 100 = 400.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
