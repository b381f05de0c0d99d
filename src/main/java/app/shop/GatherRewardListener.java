/*
 * Supplies the Level logic with everything it needs from the HomeFragment and stored progress:
 * reward handling, popup parameters, a bonus multiplier, the current crystal bonus, on-screen
 * fly-to targets and the chest tier to animate. Collected rewards are added to the progress or
 * food rows, and the fragment is told to refresh. The tier choice consumes a one-shot flag and a
 * step counter, so each call to pickAnimationType has side effects. A pat action advances the
 * tutorial from step 2 to step 3 and counts pats.
 */
package app.shop;

import android.view.View;

import app.crystal.BigNumber;
import app.crystal.Level;
import app.di.GameDataFactory;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class GatherRewardListener implements Level.LevelConfig {
    final HomeFragment fragment;

    GatherRewardListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRewardCollected(Level.ItemType type, BigNumber amount) {
        grantReward(type, amount);
    }

    @Override
    public HashMap<String, Object> buildPopupParams(Level.Tier tier) {
        return fragment.rollTreasureRewards(tier);
    }

    @Override
    public float getBonusMultiplier() {
        return FenbevexConstants.SCALE_FACTOR_A;
    }

    @Override
    public BigNumber getCurrentAmount() {
        return GameDataFactory.getInstance().getCrystalBonus();
    }

    /**
     * Returns window coordinates minus the status bar height. Crystals and vouchers target their
     * action bar icons, and other types target the right edge of the food button. For example, a
     * button at (40, 900) with width 120 and a 60 px status bar gives (160, 840). If the view is
     * missing, the result stays (0, 0).
     */
    @Override
    public int[] getTargetLocation(Level.ItemType type) {
        int[] position = new int[2];

        switch (type) {
            case CRYSTAL:
                if (fragment.actionView != null) {
                    fragment.actionView.findViewById(R.id.actionbar_crystal_imageView).getLocationInWindow(position);
                    position[1] -= fragment.statusBarHeight;
                }
                break;

            case VOUCHER:
                if (fragment.actionView != null) {
                    fragment.actionView.findViewById(R.id.actionbar_voucher_imageView).getLocationInWindow(position);
                    position[1] -= fragment.statusBarHeight;
                }
                break;

            default:
                if (fragment.isVisible() && fragment.getView() != null) {
                    View foodButton = fragment.getView().findViewById(R.id.backpackFoodImageView);
                    if (foodButton != null) {
                        foodButton.getLocationInWindow(position);
                        position[0] = position[0] + foodButton.getWidth();  // Right edge of the button
                        position[1] -= fragment.statusBarHeight;
                    }
                }
                break;
        }

        return position;
    }

    /**
     * Gives NONE below level 2, below tutorial step 4, or while a dialog is showing. Otherwise it
     * gives PINK once when reloadPending is set. Next it gives GOLD while the falling-step counter
     * exceeds its threshold, subtracting from that counter on each GOLD pick. In all other cases
     * it gives SILVER.
     */
    @Override
    public Level.Tier pickAnimationType() {
        Level.Tier tier;
        if(fragment.level >= 2 && FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() >= 4) {
            if (fragment.currentDialog == null || !fragment.currentDialog.isShowing()) {
                if (fragment.reloadPending) {
                    // Clearing the flag means only this call yields PINK, and the hint itself is
                    // shown on the UI thread.
                    fragment.runOnUiThread(new CrystalHintRunnable(this));
                    fragment.reloadPending = false;
                    tier = Level.Tier.PINK;
                } else if (FenbevexApplicationContext.getInstance().getTreasureBoxFallingSteps() > FenbevexConstants.TREASURE_BOX_FALLING_STEPS_THRESHOLD) {
                    FenbevexApplicationContext.getInstance().subtractTreasureBoxFallingSteps();
                    tier = Level.Tier.GOLD;
                } else {
                    tier = Level.Tier.SILVER;
                }
            } else {
                tier = Level.Tier.NONE;
            }
        } else {
            tier = Level.Tier.NONE;
        }

        return tier;
    }

    @Override
    public void onActionSelected(int buttonId) {
        switch (buttonId) {
            // Button 1 is the pat action. At tutorial step 2 it moves the guide to step 3 and
            // posts the hiding of the pat hand to the content view.
            case 1:
                int currentTutorialStep = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
                if(currentTutorialStep == 2) {
                    FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(3);
                    fragment.contentView.post(new TutorialPatHider(this));
                }
                CurrentStats stats = GameDataFactory.getInstance().getProgress();
                if (stats != null) {
                    // Pats are counted only when progress exists, and notifyIfMatched is asked
                    // about the click count after each saved pat.
                    stats.setTotalPatTimes(Long.valueOf(stats.getTotalPatTimes() + 1));
                    FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                    fragment.notifyIfMatched("Version2_ClickTimes");
                }
                break;

            default:
                // No-op
        }
    }

    /**
     * Crystal and voucher totals are kept as strings and added through BigNumber; without progress
     * they are left untouched.
     */
    private void grantReward(Level.ItemType type, BigNumber value) {
        switch (type) {
            case CRYSTAL: {
                CurrentStats stats = GameDataFactory.getInstance().getProgress();
                if (stats != null) {
                    stats.setCrystalEarned(new BigNumber(stats.getCrystalEarned()).add(value.toText()).toString());
                    fragment.notifyIfMatched("Version2_CollectCrystal");
                }
                break;
            }

            case VOUCHER: {
                CurrentStats stats = GameDataFactory.getInstance().getProgress();
                if (stats != null) {
                    stats.setVoucherEarned(new BigNumber(stats.getVoucherEarned()).add(value.toText()).toString());
                }
                break;
            }

            case APPLE:
            case BANANA:
            case CARROT:
            case CHERRY:
            case CORN:
            case CUCUMBER:
            case GRAPES:
            case KIWI:
            case ORANGE:
            case PINEAPPLE:
            case TOMATO:
            case SILENUS:
            case VCPLATTER:
                // A fruit's enum code is also its food row id. An existing row gains the amount in
                // its earned count and loses it from its collected count. For example, earned 3
                // and collected 5 with a reward of 2 become 5 and 3.
                long foodId = type.getCode();
                Food food = (Food) FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao().load(foodId);
                if (food != null) {
                    long oldEarned = UITool.getLongValue(food.getQuantityEarned());
                    food.setQuantityEarned(Long.valueOf(new BigNumber("" + oldEarned).add(value).toLong()));

                    long oldCollected = 0;
                    if (food.getQuantityCollected() != null) {
                        oldCollected = food.getQuantityCollected();
                    }
                    food.setQuantityCollected(Long.valueOf((new BigNumber("" + oldCollected)).subtract(value).toLong()));
                } else {
                    food = new Food(Long.valueOf(foodId), Long.valueOf(0), Long.valueOf(0), Long.valueOf(value.toLong()), Long.valueOf(System.currentTimeMillis()));
                }
                FenbevexApplicationContext.getInstance().getDaoSession().insertOrReplace(food);

                fragment.onBackpackRefresh();

                fragment.notifyIfMatched("Version2_GetFruits");
                break;

            default:
        }

        // Notify UI change...
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(4, type));
    }
}
