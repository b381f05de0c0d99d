/*
 * Reacts to page changes in the home ViewPager by sending an analytics event that names the page
 * shown. Pages 1 and 2 also ask the fragment to show the calorie tip. The first visit to page 2
 * marks a home tutorial step done and hides the arrow hints on all three page views the
 * constructor receives.
 */
package app.shop;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageSelected(int position) {
        switch (position) {
            // Pages 1 and 2 both report the name Pedometer; page 0 and any other index report
            // Level.
            case 1:
                UITool.fireFlurryEvent("Home_Info_Changed", new String[][]{new String[]{"Name", "Pedometer"}});
                fragment.showCalorieTip();
                return;
            case 2:
                // The done flag limits the hiding to the first visit. 8 is View.GONE, so the
                // arrows also stop taking layout space.
                if (!FenbevexApplicationContext.getInstance().isHomeTutorialStepDone()) {
                    FenbevexApplicationContext.getInstance().setHomeTutorialStepDone();
                    this.firstPage.findViewById(R.id.arrowImageView).setVisibility(8);
                    this.secondPage.findViewById(R.id.arrowImageView).setVisibility(8);
                    this.thirdPage.findViewById(R.id.leftArrowImageView).setVisibility(8);
                    this.thirdPage.findViewById(R.id.rightArrowImageView).setVisibility(8);
                }
                UITool.fireFlurryEvent("Home_Info_Changed", new String[][]{new String[]{"Name", "Pedometer"}});
                fragment.showCalorieTip();
                return;
            default:
                UITool.fireFlurryEvent("Home_Info_Changed", new String[][]{new String[]{"Name", "Level"}});
                return;
        }
    }

    HomePageChangeListener(HomeFragment fragment, View firstPage, View secondPage, View thirdPage){
        this.fragment = fragment;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.thirdPage = thirdPage;
    }

    final HomeFragment fragment;
    final View firstPage;
    final View secondPage;
    final View thirdPage;
}
