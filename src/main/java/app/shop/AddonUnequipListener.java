/*
 * Unequips the customization held in the clicked view's tag: it clears the monster link, drops the
 * item from the owned list, saves it, resets the current world's customizations, and rebuilds the
 * backpack.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.MonsterCustomization;
import app.di.GameDataFactory;

class AddonUnequipListener implements View.OnClickListener {
    final HomeFragment  rf;
    final ViewGroup     container;
    final View          view;

    AddonUnequipListener(HomeFragment rf, ViewGroup container, View view) {
        this.rf = rf;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MonsterCustomization customization = (MonsterCustomization) v.getTag();
        if (customization != null) {
            // -1 marks the customization as used by no monster.
            customization.setCurrentUsedMonsterId(-1l);
            // Removes it from the owned list by the customization's own id.
            rf.removeOwnedCustomization(customization.getId().toString());

            FenbevexApplicationContext.getInstance().getDaoSession().update(customization);
            GameDataFactory.getInstance().getCurrentWorld().resetCurrentCustomizations();
            rf.populateBackpack(container, view);
        }
    }
}
