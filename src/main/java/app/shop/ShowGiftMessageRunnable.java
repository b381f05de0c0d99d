/*
 * Shows the drawn prize on the gift-box fragment, filling in the name line and the description
 * from the LotteryItem; GiftBoxListener runs it on the UI thread when an item spawns.
 */
package app.shop;

import android.text.TextUtils;
import android.view.View;

import app.reward.LotteryScreen;
import com.fenbevex.android.R;

class ShowGiftMessageRunnable implements Runnable {
    final GiftBoxListener       gbl;
    final LotteryScreen.LotteryItem         item;

    ShowGiftMessageRunnable(GiftBoxListener listener, LotteryScreen.LotteryItem item) {
        gbl = listener;
        this.item = item;
    }

    @Override
    public void run() {
        // Nothing is shown unless subtype has text; the name line also needs a display name.
        if (!TextUtils.isEmpty(item.subtype)) {
            if (!TextUtils.isEmpty(item.displayName)) {
                gbl.giftBoxFragment.nameViewContainer.setVisibility(View.VISIBLE);
                // Food uses a message with just the item name; an add-on message also includes
                // item.note, placed before the name.
                if (item.type == LotteryScreen.LotteryItem.ItemType.FOOD) {
                    gbl.giftBoxFragment.nameTextView.setText(gbl.giftBoxFragment.getString(R.string.message_gained_mystery_food, item.displayName));
                } else if (item.type == LotteryScreen.LotteryItem.ItemType.ADDON) {
                    gbl.giftBoxFragment.nameTextView.setText(gbl.giftBoxFragment.getString(R.string.message_monster_gained_mystery_accessory, item.note, item.displayName));
                }
            }
            // subtype is shown as the description text, with its line breaks kept.
            gbl.giftBoxFragment.descTextView.setText(item.subtype);
            gbl.giftBoxFragment.descTextView.setVisibility(View.VISIBLE);
        }
    }
}
