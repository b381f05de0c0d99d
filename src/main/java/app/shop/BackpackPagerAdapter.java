/*
 * Serves a fixed list of prebuilt page views to a PagerAdapter. Each page object is the view
 * itself, which is added to the container when instantiated and removed when destroyed.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

class BackpackPagerAdapter extends PagerAdapter {
    final HomeFragment fragment;
    final ArrayList views;

    BackpackPagerAdapter(HomeFragment fragment, ArrayList views) {
        super();
        this.fragment = fragment;
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    /**
     * The view is returned as its own key, which is why isViewFromObject can compare by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }
}
