/*
 * Reapplies the step hint from values stored on the fragment's left-steps switcher. It needs the
 * fragment visible and both the default tag and tag_1 set, as Integers, or it changes nothing. A
 * non-Integer tag throws ClassCastException.
 */
package app.shop;

import com.fenbevex.android.R;

class TagApplyRunnable implements Runnable {

    final HomeFragment fragment;

    TagApplyRunnable(HomeFragment fragment){
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isVisible()) {
            Object nextHint = fragment.leftStepsSwitcher.getTag();
            Object totalStep = fragment.leftStepsSwitcher.getTag(R.id.tag_1);
            if (nextHint != null && totalStep != null) {
                fragment.updateStepHint(((Integer) nextHint).intValue(), ((Integer) totalStep).intValue());
            }
        }
    }
}
