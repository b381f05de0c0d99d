/*
 * Uses up one food from the backpack: it adds one to quantitySpent in the database, then builds
 * FoodFunction event data from the view's tags, passes it to the HomeFragment's pedometer handler,
 * and rebuilds the backpack.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import app.crystal.FoodFunction;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class FoodClickListener implements View.OnClickListener {
    final HomeFragment  rf;

    FoodClickListener(HomeFragment rf) {
        this.rf = rf;
    }

    @Override
    public void onClick(View v) {
        String foodId = (String) v.getTag();
        if (foodId != null) {
            // A failure in the database step is only printed; the food event below is still sent.
            try {
                Food dbItem = FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao().load(Long.parseLong(foodId));
                if (dbItem != null) {
                    // Works only on an existing row; an unknown food id changes nothing in the
                    // database.
                    dbItem.setQuantitySpent(dbItem.getQuantitySpent() + 1);
                    FenbevexApplicationContext.getInstance().getDaoSession().update(dbItem);

                    UITool.fireFlurryEvent("Box_Item_Food_Used", new String[][] {{"Identifier", foodId}});
                    
                    FenbevexApplicationContext.getInstance().setFoodTutorialDone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap<String, Object> eventData = new HashMap<String, Object>();
            // tag_1 must be a Double; for example a tag of 2.0 gives twice
            // LOCATION_UPDATE_INTERVAL_SECONDS crystals.
            Double crystal = FenbevexConstants.LOCATION_UPDATE_INTERVAL_SECONDS * ((Double) v.getTag(R.id.tag_1));
            eventData.put("numberOfCrystal", crystal);

            // These defaults apply when the view has no function tag.
            String foodFunctionType = "retriveCrystals";
            float contributionFactorFromFood = 60f;
            if (v.getTag(R.id.tag_2) != null) {
                foodFunctionType = (String) v.getTag(R.id.tag_2);
                String factor = (String) v.getTag(R.id.tag_3);
                // tag_3 must be an integer string; its value becomes the float factor.
                contributionFactorFromFood = Integer.parseInt(factor);

                String amount = (String) v.getTag(R.id.tag_4);
                String level = (String) v.getTag(R.id.tag_5);

                String description = (String) v.getTag(R.id.tag_6);

                // These parses are outside the try block, so a non-numeric amount or level throws
                // out of onClick.
                eventData.put("foodFunctionQuantity", Integer.parseInt(amount));
                eventData.put("foodFunctionDescription", description);
                eventData.put("foodFunctionLevel", Integer.parseInt(level));
            }

            FoodFunction function = new FoodFunction(contributionFactorFromFood, foodFunctionType, eventData);
            rf.onPedometerEvent(function);
            rf.populateBackpack((ViewGroup) rf.backpackOverlay.findViewById(R.id.backpackContentContainer), rf.backpackOverlay.findViewById(R.id.backpackHScrollView));
        }
    }
}
