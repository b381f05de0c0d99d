/*
 * Builds and shows the dialog offered before a reward ad. It works out the reward from the ad name
 * and tier, replaces any dialog the fragment is showing, and words the dialog for the ad provider.
 * It then hands itself to the click, cancel and ad callbacks, which later read its fields. All of
 * them act on the fragment's currentDialog, whichever dialog it holds when they run.
 */
package app.shop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.android.R;
import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;

import app.crystal.BigNumber;
import app.crystal.Level;

import java.math.BigDecimal;

class AdDialogRunnable implements Runnable {

    final HomeFragment fragment;
    final Level.Tier adType;
    final String adName;
    final BigNumber goldRate;
    final AdManager.AdProvider adProvider;

    AdDialogRunnable(HomeFragment fragment, Level.Tier adType, String adName, BigNumber goldRate, AdManager.AdProvider adProvider){
        this.fragment = fragment;
        this.adType = adType;
        this.adName = adName;
        this.goldRate = goldRate;
        this.adProvider = adProvider;
    }

    public void run() {
        // These defaults of 100 and "100" remain for any ad name other than the crystal and
        // voucher ones.
        float rewardAmount = 100.0f;
        String amount = Integer.toString(100);
        // GOLD uses the gold constants; every other tier falls to the silver ones.
        switch (this.adType) {
            case GOLD:
                if ("advertisement-crystals".equals(this.adName)) {
                    rewardAmount = FenbevexConstants.AD_CRYSTALS_GOLD_REWARD;
                    // Crystal amounts scale with the player's rate as goldRate times the crystal
                    // base times the reward. For example, a rate of 2, a base of 10 and a reward
                    // of 5 give 100, which toAmountString formats.
                    amount = this.goldRate.multiply(new BigDecimal(FenbevexConstants.AD_CRYSTALS_GOLD_BASE)).multiply(new BigDecimal(rewardAmount)).toAmountString();
                } else if ("advertisement-vouchers".equals(this.adName)) {
                    rewardAmount = FenbevexConstants.AD_VOUCHERS_GOLD_REWARD;
                    // Voucher amounts show the reward cast to int, so a reward of 2.5 would
                    // display as 2.
                    amount = new StringBuilder(String.valueOf((int) rewardAmount)).toString();
                }
                break;
            default:
                if ("advertisement-crystals".equals(this.adName)) {
                    rewardAmount = FenbevexConstants.AD_CRYSTALS_SILVER_REWARD;
                    amount = this.goldRate.multiply(new BigDecimal(FenbevexConstants.AD_CRYSTALS_SILVER_BASE)).multiply(new BigDecimal(rewardAmount)).toAmountString();
                } else if ("advertisement-vouchers".equals(this.adName)) {
                    rewardAmount = FenbevexConstants.AD_VOUCHERS_SILVER_REWARD;
                    amount = new StringBuilder(String.valueOf((int) rewardAmount)).toString();
                }
                break;
        }
        // Only one dialog is kept in currentDialog; an open one is dismissed before the reference
        // is replaced, or it would stay on screen with no handle left to close it.
        if (this.fragment.currentDialog != null && this.fragment.currentDialog.isShowing()) {
            this.fragment.currentDialog.dismiss();
        }
        this.fragment.currentDialog = new FenbevexDialog(this.fragment.getActivity(), R.style.FenbevexDialog);
        this.fragment.currentDialog.setContentView(R.layout.ads_dialog_content_container);
        TypefaceHelper.setTextViewsTypeface(1, (TextView) this.fragment.currentDialog.findViewById(R.id.titleTextView), (TextView) this.fragment.currentDialog.findViewById(R.id.okButton), (TextView) this.fragment.currentDialog.findViewById(R.id.cancelButton), (TextView) this.fragment.currentDialog.findViewById(R.id.amountTextView));
        if ("advertisement-vouchers".equals(this.adName)) {
            ((ImageView) this.fragment.currentDialog.findViewById(R.id.awardImageView)).setImageResource(R.drawable.ic_voucher);
        }
        // Google ads get click wording on the title and OK button; other providers get watch
        // wording in the title and keep the layout's button text.
        if (this.adProvider == AdManager.AdProvider.GOOGLE) {
            ((TextView) this.fragment.currentDialog.findViewById(R.id.titleTextView)).setText(com.fenbevex.android.R.string.title_click_ads);
            ((Button) this.fragment.currentDialog.findViewById(R.id.okButton)).setText(com.fenbevex.android.R.string.label_click_ad);
        } else {
            ((TextView) this.fragment.currentDialog.findViewById(R.id.titleTextView)).setText(com.fenbevex.android.R.string.title_watch_ads);
        }
        ((TextView) this.fragment.currentDialog.findViewById(R.id.amountTextView)).setText("x " + amount);
        // rewardAmount is the numeric reward passed on to the ad manager, while amount is only the
        // text shown in the dialog.
        this.fragment.currentDialog.findViewById(R.id.okButton).setOnClickListener(new AdOkClickListener(this, rewardAmount));
        this.fragment.currentDialog.findViewById(R.id.cancelButton).setOnClickListener(new AdCancelClickListener(this));
        this.fragment.currentDialog.setOnCancelListener(new AdCancelListener(this));
        // Touches outside the dialog do not cancel it.
        this.fragment.currentDialog.setCanceledOnTouchOutside(false);
        // The callback is set before the dialog appears and carries this reward's number and text
        // to the completion step.
        AdManager.getInstance().setAdListener(new AdCallback(this, rewardAmount, amount));
        this.fragment.currentDialog.show();
    }
}
