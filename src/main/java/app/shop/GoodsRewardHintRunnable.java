/*
 * Turns a reward map into a hint delivered through the fragment's callback. It acts only when the
 * map is non-null and holds GOOD_TYPE, GOOD_AMOUNT and GOOD_BASE_RATE. The type picks the message
 * text and icon, and the amount is formatted per type before both are sent under event code 401.
 */
package app.shop;

import app.crystal.BigNumber;
import app.crystal.Level;

import com.fenbevex.android.R;

import java.math.BigDecimal;
import java.util.HashMap;

class GoodsRewardHintRunnable implements Runnable {

    final HomeFragment fragment;
    final HashMap rewardData;

    GoodsRewardHintRunnable(HomeFragment fragment, HashMap rewardData){
        this.fragment = fragment;
        this.rewardData = rewardData;
    }

    @Override
    public void run() {
        if (rewardData != null) {
            if (rewardData.containsKey("GOOD_TYPE") && rewardData.containsKey("GOOD_AMOUNT") && rewardData.containsKey
                    ("GOOD_BASE_RATE")) {
                Level.ItemType rewardType = (Level.ItemType) rewardData.get("GOOD_TYPE");
                // The values must be a Level.ItemType, an Integer and a BigNumber; other types
                // throw ClassCastException, and a null amount throws NullPointerException on
                // unboxing.
                int rewardAmount = ((Integer) rewardData.get("GOOD_AMOUNT")).intValue();
                BigNumber baseRate = (BigNumber) rewardData.get("GOOD_BASE_RATE");
                String hintMessageAmount = null;
                int hintMessageResId = 0, iconResId = 0;
                switch (rewardType) {
                    case CRYSTAL:
                        hintMessageResId = R.string.hintstring_resources_earned_crystals;
                        // Crystal amounts scale by the base rate: a base rate of 3 and an amount
                        // of 4 give 12, which toHintString formats.
                        hintMessageAmount = baseRate.multiply(new BigDecimal(rewardAmount)).toHintString();
                        iconResId = R.drawable.ic_crystal;
                        break;
                    case VOUCHER:
                        hintMessageResId = R.string.hintstring_resources_earned_topazs;
                        hintMessageAmount = String.valueOf(rewardAmount);
                        iconResId = R.drawable.ic_voucher;
                        break;
                    // Any other type falls back to the crystal text and icon with a fixed amount
                    // of "1".
                    default:
                        hintMessageResId = R.string.hintstring_resources_earned_crystals;
                        hintMessageAmount = "1";
                        iconResId = R.drawable.ic_crystal;
                }
                // Without a registered callback the hint is worked out but never delivered.
                if (fragment.callback != null) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("hintMessage", fragment.getString(hintMessageResId, hintMessageAmount));
                    params.put("hintMessageIconResId", iconResId);
                    fragment.callback.onFragmentCallback(401, params);
                }
            }
        }
    }
}
