/*
 * Shows the monster data pager and the backpack menu container (0 is View.VISIBLE) and fades the
 * pager in; the container appears without animation.
 */
package app.shop;

import android.view.animation.AnimationUtils;

import com.fenbevex.android.R;

class ShowBackpackRunnable implements Runnable {

    final HomeFragment fragment;

    ShowBackpackRunnable(HomeFragment fragment){
        this.fragment = fragment;
    }

    public void run() {
        fragment.monsterDataPager.setVisibility(0);
        fragment.contentView.findViewById(R.id.backpackMenusContainer).setVisibility(0);
        fragment.monsterDataPager.startAnimation(AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.fade_in));
    }
}
