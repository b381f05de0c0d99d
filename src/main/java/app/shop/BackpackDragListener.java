/*
 * Handles drops onto the backpack area. The clip description label picks one of three item kinds:
 * world, accessory or food. On ACTION_DROP the clip's text items are parsed into ids and values,
 * which update stored progress, customization or food rows through the DAO session. Each
 * successful branch then calls back into the owning HomeFragment to switch the world, mark an
 * accessory owned or start a food effect through onPedometerEvent. It finally rebuilds the
 * backpack contents from backpackOverlay. The position of each clip item carries its meaning, so
 * the drag source must add items in the order they are read here.
 */
package app.shop;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import app.crystal.FoodFunction;
import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.util.UITool;
import game.feed.MonsterFeedScreen;

import java.util.HashMap;

/**
 * Holds only the fragment whose backpack overlay, world switching and effect handlers it drives,
 * so no state is kept between drags.
 */
class BackpackDragListener implements View.OnDragListener {
    final HomeFragment fragment;

    BackpackDragListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true for every action of a recognised label, including ACTION_DRAG_STARTED, because
     * Android delivers later events such as ACTION_DROP only to a listener that accepted the
     * start. A missing description, a missing label or any other label returns false, so this view
     * ignores that drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getClipDescription() != null) {
            CharSequence label = dragEvent.getClipDescription().getLabel();

            if (label != null) {
                if ("drag_type_world".equals(label)) {
                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DROP:
                            // A world drop needs at least two items: item 0 is the world id stored
                            // in progress, and item 1 is the id handed to switchWorld. With only
                            // one item nothing changes.
                            ClipData clipData = dragEvent.getClipData();
                            if (clipData.getItemCount() > 0) {
                                String worldId = clipData.getItemAt(0).getText().toString();
                                if (clipData.getItemCount() > 1) {
                                    String foodId2 = clipData.getItemAt(1).getText().toString();

                                    // Save the monster world...
                                    CurrentStats stats = GameDataFactory.getInstance().getProgress();
                                    // The world is saved only when progress exists, but the map
                                    // reload and the backpack refresh run either way.
                                    if (stats != null) {
                                        stats.setWorldId(worldId);
                                        FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                                        GameDataFactory.getInstance().refreshOwnedBonus();
                                        UITool.fireFlurryEvent("Box_Item_World_Used", new String[][]{new String[]{"Identifier", worldId}});
                                    }

                                    // After the world switch, the backpack views are rebuilt from
                                    // the overlay's content container and its horizontal scroll
                                    // view.
                                    fragment.switchWorld(foodId2);
                                    View backpackView = fragment.backpackOverlay.findViewById(R.id.backpackContentContainer);
                                    View scrollView = fragment.backpackOverlay.findViewById(R.id.backpackHScrollView);
                                    fragment.populateBackpack((ViewGroup) backpackView, scrollView);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    return true;
                } else if ("drag_type_accessory".equals(label)) {
                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DROP:
                            // Item 0 is the accessory's numeric id, and a second item must be
                            // present for anything to happen.
                            ClipData clipData = dragEvent.getClipData();
                            if (clipData != null) {
                                if (clipData.getItemCount() > 0) {
                                    String accessoryId = clipData.getItemAt(0).getText().toString();
                                    if (clipData.getItemCount() > 1) {
                                        clipData.getItemAt(1).getText().toString();

                                        // Attach the accessory to the current monster
                                        try {
                                            // Parses the id as a long to load the customization
                                            // and assigns it to the monster id held in progress.
                                            // It then refreshes the current world object and the
                                            // owned bonus.
                                            MonsterCustomization customization = (MonsterCustomization) FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().load(Long.parseLong(accessoryId));
                                            customization.setCurrentUsedMonsterId(Long.valueOf(Long.parseLong(GameDataFactory.getInstance().getProgress().getMonsterId())));
                                            FenbevexApplicationContext.getInstance().getDaoSession().update(customization);
                                            GameDataFactory.getInstance().getCurrentWorld().refresh();
                                            GameDataFactory.getInstance().refreshOwnedBonus();

                                            UITool.fireFlurryEvent("Box_Item_Accessory_Used", new String[][]{new String[]{"Identifier", accessoryId}});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }

                                        // Reached only after the stored update succeeded: the
                                        // accessory is recorded as owned in the fragment, the
                                        // monster mood is set to HAPPY and the backpack is
                                        // rebuilt.
                                        fragment.addOwnedCustomization(accessoryId);

                                        fragment.onMonsterMoodChanged(MonsterFeedScreen.MonsterMood.HAPPY);

                                        View backpackView = fragment.backpackOverlay.findViewById(R.id.backpackContentContainer);
                                        View scrollView = fragment.backpackOverlay.findViewById(R.id.backpackHScrollView);
                                        fragment.populateBackpack((ViewGroup) backpackView, scrollView);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    return true;
                } else if ("drag_type_food".equals(label)) {
                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DROP:
                            ClipData clipData = dragEvent.getClipData();
                            if (clipData != null) {
                                if (clipData.getItemCount() > 0) {
                                    // Item 0 is the food row id. The row's spent count rises by
                                    // one, so 4 becomes 5, and the food tutorial is marked done.
                                    String foodIdString = clipData.getItemAt(0).getText().toString();
                                    if (foodIdString != null) {
                                        try {
                                            Food food = (Food) FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao().load(Long.parseLong(foodIdString));
                                            if (food != null) {
                                                food.setQuantitySpent(Long.valueOf(food.getQuantitySpent() + 1));
                                                FenbevexApplicationContext.getInstance().getDaoSession().update(food);

                                                UITool.fireFlurryEvent("Box_Item_Food_Used", new String[][]{new String[]{"Identifier", foodIdString}});

                                                FenbevexApplicationContext.getInstance().setFoodTutorialDone();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // These defaults apply when the clip holds only the food id: a
                                    // duration of 60, the function name retriveCrystals and no
                                    // parameters.
                                    float duration = 60.0F;
                                    String function = "retriveCrystals";
                                    HashMap<String, Object> params = new HashMap<>();
                                    if (clipData.getItemCount() > 1) {
                                        // Item 1 is a decimal crystal count scaled by
                                        // FOOD_CRYSTAL_MULTIPLIER and stored as a Double. For
                                        // example, "2.5" gives 2.5 times that constant.
                                        params.put("numberOfCrystal", Double.parseDouble(clipData.getItemAt(1).getText().toString()) * FenbevexConstants.FOOD_CRYSTAL_MULTIPLIER);
                                        if (clipData.getItemCount() > 2) {
                                            // With three or more items, indexes up to 6 are read,
                                            // so the clip must carry seven items. Item 2 is the
                                            // function name, 3 an integer duration, 4 a quantity,
                                            // 5 a level and 6 a description.
                                            function = clipData.getItemAt(2).getText().toString();

                                            // The integer duration is widened to float for
                                            // FoodFunction.
                                            duration = Integer.parseInt(clipData.getItemAt(3).getText().toString());
                                            int foodFunctionQuantity = Integer.parseInt(clipData.getItemAt(4).getText().toString());
                                            int foodFunctionLevel = Integer.parseInt(clipData.getItemAt(5).getText().toString());
                                            foodFunctionLevel = Integer.parseInt(clipData.getItemAt(5).getText().toString());
                                            String foodFunctionDescription = clipData.getItemAt(6).getText().toString();

                                            params.put("foodFunctionQuantity", foodFunctionQuantity);
                                            params.put("foodFunctionDescription", foodFunctionDescription);
                                            params.put("foodFunctionLevel", foodFunctionLevel);
                                        }
                                    }

                                    // The effect is passed to the fragment's onPedometerEvent
                                    // handler, and then the backpack is rebuilt so its contents
                                    // match the updated row.
                                    FoodFunction func = new FoodFunction(duration, function, params);
                                    fragment.onPedometerEvent(func);

                                    View backpackView = fragment.backpackOverlay.findViewById(R.id.backpackContentContainer);
                                    View scrollView = fragment.backpackOverlay.findViewById(R.id.backpackHScrollView);
                                    fragment.populateBackpack((ViewGroup) backpackView, scrollView);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
