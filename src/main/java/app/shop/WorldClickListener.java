/*
 * Switches the game world from a backpack item: it saves the view's world id into the progress row
 * and logs the choice when both are present, then asks the HomeFragment to switch to the world key
 * from tag_1 and rebuilds the backpack.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

class WorldClickListener implements View.OnClickListener {
    final HomeFragment  rf;

    WorldClickListener(HomeFragment rf) {
        this.rf = rf;
    }

    @Override
    public void onClick(View v) {
        // The default tag holds the world id to save; tag_1 holds the key passed to switchWorld.
        String id = (String) v.getTag();
        String key = (String) v.getTag(R.id.tag_1);
        CurrentStats currentStatus = GameDataFactory.getInstance().getProgress();
        if (currentStatus != null && id != null) {
            currentStatus.setWorldId(id);
            FenbevexApplicationContext.getInstance().getDaoSession().update(currentStatus);

            UITool.fireFlurryEvent("Box_Item_World_Used", new String[][] {{"Identifier", id}});
        }

        // The map reload and backpack refresh run even when no world was saved.
        rf.switchWorld(key);
        rf.populateBackpack((ViewGroup) rf.backpackOverlay.findViewById(R.id.backpackContentContainer), rf.backpackOverlay.findViewById(R.id.backpackHScrollView));
    }
}
