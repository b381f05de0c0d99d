/*
 * Handles the result of an ad that the user started from a voucher row. It makes the view that
 * started it clickable again and sends an analytics event. If the ad was watched without skipping,
 * it shows a reward dialog on the holder, and that dialog's OK button credits vouchers through
 * RewardDialogOkListener.
 */
package app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.android.R;
import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

class AdRewardCallback implements AdManager.AdListener {

    /**
     * This is the adapter whose dialog field this callback replaces; its shopFragment supplies the
     * activity that hosts the dialog.
     */
    final ShopFragment.VoucherAdapter holder;
    final View clickableView;

    AdRewardCallback(ShopFragment.VoucherAdapter context, View clickable) {
        holder = context;
        clickableView = clickable;
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdUnavailable(String adTitle, String reason) {
        // Failure and completion both make the view clickable again, so another ad can be
        // requested either way.
        clickableView.setClickable(true);
        UITool.fireFlurryEvent("Ad_Played_By_Userself", new String[]{"Name",
                adTitle}, new String[]{"State", "Failed"});
    }

    @Override
    public void onAdCompleted(String adTitle, String displayName, boolean skipped) {
        clickableView.setClickable(true);

        UITool.fireFlurryEvent("Ad_Played_By_Userself", new String[]{"Name",
                adTitle}, new String[]{"State", "Successed"}, new String[]{"Skipped", String.valueOf(skipped)});
        // A skipped ad still logs an event, but it shows no dialog and so offers no reward.
        if (!skipped) {
            //notify dialog
            if (holder.dialog != null && holder.dialog.isShowing()) {
                holder.dialog.dismiss();
            }
            holder.dialog = new FenbevexDialog(holder.shopFragment.getActivity(), R.style.FenbevexDialog);
            holder.dialog.setContentView(R.layout.collect_reward_dialog_content_container);

            TypefaceHelper.setTextViewsTypeface(1, //
                    (TextView) holder.dialog.findViewById(R.id.titleTextView), //
                    (TextView) holder.dialog.findViewById(R.id.okButton), //
                    (TextView) holder.dialog.findViewById(R.id.amountTextView));

            ((ImageView) holder.dialog.findViewById(R.id.awardImageView)).setImageResource(R.drawable.ic_voucher);
            ((TextView) holder.dialog.findViewById(R.id.amountTextView)).setText("x " + FenbevexConstants.MAX_CONCURRENT_REQUESTS);

            holder.dialog.findViewById(R.id.okButton).setOnClickListener(new RewardDialogOkListener(this));

            // Outside touches and the back key cannot close the dialog, so OK is the only way out,
            // and pressing it collects the reward.
            holder.dialog.setCanceledOnTouchOutside(false);
            holder.dialog.setCancelable(false);
            holder.dialog.show();
        }
    }
}
