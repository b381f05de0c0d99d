/*
 * Forwards clicks on a cover view to the Like widget by clicking the first child of the
 * LinearLayout at index 0 of the LikeView. When the widget has no children yet, the click does
 * nothing.
 */
package app.shop;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.share.widget.LikeView;

class LikeUsCoverClickListener implements View.OnClickListener {

    public void onClick(View v) {
        if(likeView.getChildCount() > 0) {
            ((LinearLayout) likeView.getChildAt(0)).getChildAt(0).performClick();
        }
    }

    LikeUsCoverClickListener(LikeUsDialogRunnable owner, LikeView likeView){
        this.owner = owner;
        this.likeView = likeView;
    }

    final LikeUsDialogRunnable owner;
    final LikeView likeView;
}
