/*
 * Loops a tutorial hand animation from the food area toward a target point. By default the target
 * is 300 px to the right of the food area; when the fragment supplies a hand hint point, that
 * point is used instead.
 */
package app.shop;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fenbevex.android.R;

class TutorialHandAnimator implements Runnable {
    final HomeFragment fragment;

    TutorialHandAnimator(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View tutorialHandFoodView = fragment.contentView.findViewById(R.id.tutorialHandFoodView);
        ImageView foodAreaImageView = (ImageView) tutorialHandFoodView.findViewById(R.id.foodAreaImageView);
        ImageView foodHandImageView = (ImageView) tutorialHandFoodView.findViewById(R.id.foodHandImageView);

        int[] foodAreaLoc = new int[2];
        int[] foodHandLoc = new int[2];
        foodAreaImageView.getLocationInWindow(foodAreaLoc);
        // For example, a food area at (100, 500) gives a target of (400, 500). A hint of (250.7,
        // 620.2) truncates to (250, 620).
        foodHandLoc[0] = foodAreaLoc[0] + 300;
        foodHandLoc[1] = foodAreaLoc[1];

        float coordingates[] = fragment.getHandHintRect();
        if(coordingates !=null){
            foodHandLoc[0] = (int) coordingates[0];
            foodHandLoc[1] = (int) coordingates[1];

            System.out.println("locaiont -> "+coordingates[0]+":"+coordingates[1]);
        }

        // The offsets are relative to the food area with 100 px added vertically. The default
        // example therefore moves the hand by (300, 100) over 1500 ms and restarts endlessly.
        TranslateAnimation transAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, foodHandLoc[0] - foodAreaLoc[0],
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, foodHandLoc[1] + 100 - foodAreaLoc[1]);

        transAnimation.setDuration(1500);
        transAnimation.setRepeatCount(Animation.INFINITE);
        transAnimation.setRepeatMode(Animation.RESTART);
        foodHandImageView.startAnimation(transAnimation);
    }
}
