/*
 * Updates the like row from the like controller's status and grants a one-time reward. If the
 * object is liked, the label reads LIKED and the container is hidden (8 is View.GONE). The first
 * time only, it starts the gift animation for result 206 with box type 1 and 200 gifts, then sets
 * the earned flag so the reward cannot repeat. If the object is not liked, the container is shown
 * (0 is View.VISIBLE) and the label offers the reward or plain like text, depending on that flag.
 * A null controller changes nothing.
 */
package app.shop;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.share.internal.LikeActionController;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.animation.DailyGiftAnimation;

final class LikeGiftCallback implements LikeActionController.CreationCallback {
	final SettingsFragment fragment;

	LikeGiftCallback(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onComplete(final LikeActionController likeActionController, final FacebookException ex) {
		if (likeActionController != null) {
			if (likeActionController.isObjectLiked()) {
				((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText("LIKED");
				this.fragment.findViewById2(R.id.likeUsContainer).setVisibility(8);
				if (!FenbevexApplicationContext.getInstance().isLikeUsVouchersEarned()) {
					final Intent intent = new Intent(this.fragment.getActivity(), DailyGiftAnimation.class);
					intent.putExtra("boxType", 1);
					intent.putExtra("numberOfGifts", "200");
					this.fragment.startActivityForResult(intent, 206);
					FenbevexApplicationContext.getInstance().setLikeUsVouchersEarned();
				}
			} else {
				this.fragment.findViewById2(R.id.likeUsContainer).setVisibility(0);
				if (FenbevexApplicationContext.getInstance().isLikeUsVouchersEarned()) {
					((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText(R.string.label_like_us);
				} else {
					((TextView) this.fragment.findViewById2(R.id.likeUsTextView)).setText(R.string.label_earn_200_topazes);
				}
			}
		}
	}
}
