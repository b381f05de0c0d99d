/*
 * Builds and shows the rate-us reward dialog on the shared ad dialog layout. It dismisses any
 * dialog the fragment is showing and fills in voucher art, the rate-us texts and an amount of x
 * 200. It wires OK to the store page handler and cancel to an analytics event, and the new dialog
 * becomes the fragment's currentDialog.
 */
package app.shop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.android.R;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;

class RateUsDialogRunnable implements Runnable{

    final HomeFragment fragment;

    RateUsDialogRunnable(HomeFragment fragment){
        this.fragment = fragment;
    }

    public void run() {
        // The old dialog is dismissed before its reference is overwritten, or it would stay on
        // screen.
        if (this.fragment.currentDialog != null && this.fragment.currentDialog.isShowing()) {
            this.fragment.currentDialog.dismiss();
        }
        this.fragment.currentDialog = new FenbevexDialog(this.fragment.getActivity(), R.style.FenbevexDialog);
        this.fragment.currentDialog.setContentView(R.layout.ads_dialog_content_container);
        TypefaceHelper.setTextViewsTypeface(1, (TextView) this.fragment.currentDialog.findViewById(R.id.titleTextView), (TextView) this.fragment.currentDialog.findViewById(R.id.okButton), (TextView) this.fragment.currentDialog.findViewById(R.id.cancelButton), (TextView) this.fragment.currentDialog.findViewById(R.id.amountTextView));
        ((ImageView) this.fragment.currentDialog.findViewById(R.id.awardImageView)).setImageResource(R.drawable.ic_voucher);
        ((Button) this.fragment.currentDialog.findViewById(R.id.okButton)).setText(com.fenbevex.android.R.string.label_rateus);
        ((TextView) this.fragment.currentDialog.findViewById(R.id.titleTextView)).setText(com.fenbevex.android.R.string.dialog_title_rateus_to_collect_reward);
        ((TextView) this.fragment.currentDialog.findViewById(R.id.amountTextView)).setText("x 200");
        // The OK handler opens the store page without closing the dialog.
        this.fragment.currentDialog.findViewById(R.id.okButton).setOnClickListener(new RateUsOkClickListener(this));
        this.fragment.currentDialog.findViewById(R.id.cancelButton).setOnClickListener(new RateUsCancelClickListener(this));
        this.fragment.currentDialog.setOnCancelListener(new RateUsCancelListener(this));
        // Touches outside the dialog do not cancel it.
        this.fragment.currentDialog.setCanceledOnTouchOutside(false);
        this.fragment.currentDialog.show();
    }
}
