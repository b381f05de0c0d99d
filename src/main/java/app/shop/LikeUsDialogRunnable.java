/*
 * Builds and shows the like-us reward dialog on the shared ad dialog layout. It replaces any
 * dialog the fragment is showing and sets voucher art, the title and an amount text of x 200. It
 * swaps the OK button for an embedded Like widget under a clickable cover that forwards taps to
 * it. It stores a new callback manager on the fragment, and the cancel paths lead to an analytics
 * event.
 */
package app.shop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.widget.LikeView;
import com.fenbevex.android.R;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;

class LikeUsDialogRunnable implements Runnable {

    public void run() {
        // The old dialog is dismissed before currentDialog is overwritten, or it would stay on
        // screen with no reference left.
        if (fragment.currentDialog != null && fragment.currentDialog.isShowing()) {
            fragment.currentDialog.dismiss();
        }
        fragment.currentDialog = new FenbevexDialog(fragment.getActivity(), com.fenbevex.android.R.style.FenbevexDialog);
        fragment.currentDialog.setContentView(R.layout.ads_dialog_content_container);
        TypefaceHelper.setTextViewsTypeface(1, (TextView) fragment.currentDialog.findViewById(R.id.titleTextView), (TextView) fragment.currentDialog.findViewById(R.id.okButton), (TextView) fragment.currentDialog.findViewById(R.id.cancelButton), (TextView) fragment.currentDialog.findViewById(R.id.amountTextView));
        ((ImageView) fragment.currentDialog.findViewById(R.id.awardImageView)).setImageResource(R.drawable.ic_voucher);
        ((TextView) fragment.currentDialog.findViewById(R.id.titleTextView)).setText(com.fenbevex.android.R.string.dialog_title_likeus_to_collect_reward);
        ((Button) fragment.currentDialog.findViewById(R.id.okButton)).setText(com.fenbevex.android.R.string.label_like_us);
        ((TextView) fragment.currentDialog.findViewById(R.id.amountTextView)).setText("x 200");
        // Each opening of the dialog stores a fresh CallbackManager on the fragment, replacing any
        // earlier one.
        fragment.facebookCallbackManager = CallbackManager.Factory.create();
        LikeView likeUsLikeView = (LikeView) fragment.currentDialog.findViewById(R.id.likeUsLikeView);
        // Binding the widget to the fragment routes the activity results it starts through that
        // fragment.
        likeUsLikeView.setFragment(fragment);
        likeUsLikeView.setLikeViewStyle(LikeView.Style.BUTTON);
        likeUsLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeUsLikeView.setObjectIdAndType("https://social.example/sample-page", LikeView.ObjectType.PAGE);
        // 0 is View.VISIBLE and 8 is View.GONE: the like container appears and the OK button drops
        // out of the layout.
        fragment.currentDialog.findViewById(R.id.likeUsButtonContainer).setVisibility(0);
        fragment.currentDialog.findViewById(R.id.likeUsButtonCover).setOnClickListener(new LikeUsCoverClickListener(this, likeUsLikeView));
        fragment.currentDialog.findViewById(R.id.okButton).setVisibility(8);
        fragment.currentDialog.findViewById(R.id.cancelButton).setOnClickListener(new LikeUsCancelClickListener(this));
        fragment.currentDialog.setOnCancelListener(new LikeUsCancelListener(this));
        // Touches outside the dialog do not cancel it.
        fragment.currentDialog.setCanceledOnTouchOutside(false);
        fragment.currentDialog.show();
    }

    LikeUsDialogRunnable(HomeFragment fragment){
        this.fragment = fragment;
    }

    final HomeFragment fragment;
}
