/*
 * Updates the like row from the like controller's status without granting anything. If the object
 * is liked, the label reads LIKED ! and the container is hidden. If not, the container is shown
 * unless the sensitive profile language is zh-Hans. The label then shows plain like text once
 * vouchers were earned, or the reward text before that. A null controller leaves the views
 * unchanged.
 */
package app.shop;

import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.share.internal.LikeActionController;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.UITool;

final class LikeStatusCallback implements LikeActionController.CreationCallback {
	final SettingsFragment fragment;

	LikeStatusCallback(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onComplete(final LikeActionController likeActionController, final FacebookException ex) {
		if (likeActionController != null) {
			if (likeActionController.isObjectLiked()) {
				((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText("LIKED !");
				this.fragment.findViewById2(R.id.likeUsContainer).setVisibility(8);
			} else {
				if (!"zh-Hans".equals(UITool.getSensitiveProfileLanguage())) {
					this.fragment.findViewById2(R.id.likeUsContainer).setVisibility(0);
				}
				if (FenbevexApplicationContext.getInstance().isLikeUsVouchersEarned()) {
					((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText(R.string.label_like_us);
				} else {
					((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText(R.string.label_earn_200_topazes);
				}
			}
		}
	}
}
