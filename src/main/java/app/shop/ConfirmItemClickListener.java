/*
 * Confirms a reward: it stores the item id and amount as the new ad award in the application
 * context, closes the current dialog, and only then calls the fragment's applyAdReward.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

class ConfirmItemClickListener implements View.OnClickListener {

    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().setNewAdAward(itemId, this.amount);
        fragment.currentDialog.dismiss();
        fragment.applyAdReward();
    }

    ConfirmItemClickListener(HomeFragment fragment, String itemId, float amount){
        this.fragment = fragment;
        this.itemId = itemId;
        this.amount = amount;
    }

    final HomeFragment fragment;
    final String itemId;
    final float amount;
}
