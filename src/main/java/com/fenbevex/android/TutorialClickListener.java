/*
 * Forwards a click to MainActivity.onTutorialClicked with the clicked view's tag, which must be a
 * String or null.
 */
package com.fenbevex.android;

import android.view.View;

class TutorialClickListener implements View.OnClickListener {
    final MainActivity activity;

    TutorialClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onTutorialClicked((String) view.getTag());
    }
}
