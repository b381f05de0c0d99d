/*
 * Reacts to drags that a view started itself. It accepts the drag at start, asks the fragment
 * whether each reported position lies within the monster and logs the answer, and pulses the view
 * once the drag ends. Drags from other views are ignored and get false.
 */
package app.shop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;

class ActionDownDragListener implements View.OnDragListener {

    final HomeFragment fragment;

    ActionDownDragListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        System.out.println("actionDownPulseAnimationOnDragListener->" + event);

        // Drag starters pass the dragged view as local state, so this check skips drags begun by
        // any other view.
        if (event.getLocalState() == v){
            switch(event.getAction()){
                case DragEvent.ACTION_DRAG_LOCATION:
                    float currentX = event.getX();
                    float currentY = event.getY();

                    // check whether the dragged position lies within the monster
                    boolean result = fragment.isTouchEnabled(currentX, currentY);
                    System.out.println("isObjectContainsInMonster -> " + result);
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    // Returning true on ACTION_DRAG_STARTED keeps this view receiving the later
                    // location and end events of the same drag.
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    startPulseAnimation(v);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    // make the dragged item pulse once the drag has ended
    private void startPulseAnimation(View v){
        AnimatorSet animatorSet = new AnimatorSet();
        // CycleInterpolator(1) runs one sine cycle, so each scale goes 1.0 to 1.2, down to 0.8 and
        // back to 1.0 over 400 ms, ending at normal size.
        Animator animatorX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 1.2f);
        animatorX.setDuration(400);
        animatorX.setInterpolator(new CycleInterpolator(1));
        Animator animatorY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 1.2f);
        animatorY.setDuration(400);
        animatorY.setInterpolator(new CycleInterpolator(1));
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }
}
