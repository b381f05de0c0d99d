/*
 * Handles the result of the Facebook SDK like-action controller. A liked object logs success and
 * may grant a reward dialog of 200. Anything else logs failure and shows a cancelled toast.
 */
package app.shop;

import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.share.internal.LikeActionController;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

class LikeUsCallback implements LikeActionController.CreationCallback {
    final HomeFragment fragment;

    LikeUsCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(LikeActionController likeActionController, FacebookException presentableError) {
        if (likeActionController != null) {
            if (likeActionController.isObjectLiked()) {
                UITool.fireFlurryEvent("LikeUs_Clicked", new String[][] {new String[] {"State", "Success"}});
                // The earned flag is checked before it is set, so the dialog appears only on the
                // first success. A null controller does nothing.
                if(!FenbevexApplicationContext.getInstance().isLikeUsVouchersEarned()) {
                    fragment.showRewardDialog("likeUs", 200.0F, String.valueOf(200));
                }
                FenbevexApplicationContext.getInstance().setLikeUsVouchersEarned();
            } else {
                UITool.fireFlurryEvent("LikeUs_Clicked", new String[][] {new String[] {"State", "Failed"}});
                Toast.makeText(fragment.getActivity(), R.string.toast_like_us_cancelled, Toast.LENGTH_LONG).show();
            }
        }
    }
}
