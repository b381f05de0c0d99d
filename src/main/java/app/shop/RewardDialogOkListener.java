/*
 * Credits the ad reward when the user presses OK on the reward dialog that AdRewardCallback
 * builds.
 */
package app.shop;

import android.text.TextUtils;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.util.FenbevexConstants;

import app.crystal.BigNumber;
import app.di.GameDataFactory;

class RewardDialogOkListener implements View.OnClickListener {

    final AdRewardCallback rewardCallback;

    RewardDialogOkListener(AdRewardCallback context) {
        rewardCallback = context;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so it goes away even when there is no stored progress to
        // credit.
        rewardCallback.holder.dialog.dismiss();
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        if (stats != null) {
            final String oldVoucher = stats.getVoucherEarned();
            // An empty or missing balance counts as 0 before the reward is added.
            final String voucherString = TextUtils.isEmpty(oldVoucher) ? "0" : oldVoucher;
            final BigNumber oldVoucherRecord = new BigNumber(voucherString);
            String newVoucherToBeUpdate = oldVoucherRecord.add(new BigNumber("" + FenbevexConstants.MAX_CONCURRENT_REQUESTS)).asString();
            stats.setVoucherEarned(newVoucherToBeUpdate);
            // The new balance is saved before the fragment redraws it.
            FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
            //刷新
            rewardCallback.holder.shopFragment.updateVoucherBalance();
        }
    }
}
