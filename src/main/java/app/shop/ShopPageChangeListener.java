/*
 * Reacts to a change of shop page. It stores the new index on ShopFragment, replaces the tips text
 * for that page, clears the animation icons and requests a delayed refresh where needed. It then
 * sends an analytics event that names the page.
 */
package app.shop;

import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShopFragment parentContext;

    ShopPageChangeListener(ShopFragment context) {
        parentContext = context;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        parentContext.currentPage = i;
        String pageName;
        switch (i) {
            case 0:
                pageName = "Accessory";
                // Tips for the accessory and world pages include the current growth rate, read
                // from a copy of the owned bonus.
                parentContext.tipsText.setText(Html.fromHtml(parentContext.getString(R.string.message_shop_tips_accessory_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getGrowthRate())));
                // Animation icons are cleared only on the accessory and world pages.
                for (ImageView imageIcon : parentContext.animImageViews) {
                    imageIcon.setImageDrawable(null);
                }
                // Pages 0, 1 and 2 request scheduleRefresh(1000); the voucher page requests none.
                parentContext.scheduleRefresh(1000);
                break;
            case 2:
                pageName = "CrystalProduct";
                parentContext.tipsText.setText(Html.fromHtml(parentContext.getString(R.string.message_shop_tips_voucher_redeem)));
                parentContext.scheduleRefresh(1000);
                break;
            case 3:
                pageName = "VoucherProduct";
                // Opening the voucher page hides its new badge and clears the limited-offer flag.
                parentContext.pageTabs.setTabNewVisibility(3, View.GONE);
                FenbevexApplicationContext.getInstance().setNewLimitedOfferAvailable(false);
                parentContext.tipsText.setText(Html.fromHtml(parentContext.getString(R.string.message_shop_tips_voucher_buy)));
                break;
            // Case 1 has no break, so it continues into default and reports "World", the same name
            // that any other index gets.
            case 1:
                for (ImageView imageIcon : parentContext.animImageViews) {
                    imageIcon.setImageDrawable(null);
                }
                parentContext.tipsText.setText(Html.fromHtml(parentContext.getString(R.string.message_shop_tips_world_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getGrowthRate())));
                parentContext.scheduleRefresh(1000);
            default:
                pageName = "World";
        }
        UITool.fireFlurryEvent("Shop_Category_Selected", new String[]{"Name", pageName});
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
