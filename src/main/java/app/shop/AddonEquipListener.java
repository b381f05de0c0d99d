/*
 * Equips the customization held in the clicked view's tag onto the monster given at construction,
 * saves it, adds it to the HomeFragment's owned list, sets the monster's mood to happy, resets the
 * current world's customizations, logs an analytics event, and rebuilds the backpack view.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.view.util.UITool;
import game.feed.MonsterFeedScreen;

class AddonEquipListener implements View.OnClickListener {
    final HomeFragment  rf;
    final Long          monsterId;
    final ViewGroup     container;
    final View          view;

    AddonEquipListener(HomeFragment rf, Long monsterId, ViewGroup container, View view) {
        this.rf = rf;
        this.monsterId = monsterId;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MonsterCustomization customization = (MonsterCustomization) v.getTag();
        // A view without a MonsterCustomization tag does nothing.
        if (customization != null) {
            customization.setCurrentUsedMonsterId(monsterId);
            //add item to monster
            String addonID = (String) v.getTag(R.id.tag_1);
            String addOnName = (String) v.getTag(R.id.tag_2);
            rf.addOwnedCustomization(addonID);

            rf.onMonsterMoodChanged(MonsterFeedScreen.MonsterMood.HAPPY);
            FenbevexApplicationContext.getInstance().getDaoSession().update(customization);
            GameDataFactory.getInstance().getCurrentWorld().resetCurrentCustomizations();

            UITool.fireFlurryEvent("Box_Item_Accessory_Used", new String[][] {{"Identifier", addonID}});
            // Rebuilds with the container and view captured when this listener was made.
            rf.populateBackpack(container, view);
        }
    }
}
