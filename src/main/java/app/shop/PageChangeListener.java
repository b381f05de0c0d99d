/*
 * Forwards each page selection to the owning ActivityFragment so its title follows the pager, and
 * ignores scroll callbacks.
 */
package app.shop;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityFragment owner;
    
    PageChangeListener(ActivityFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        owner.updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
