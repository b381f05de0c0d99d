package app.shop;

import android.view.View;

import com.fenbevex.android.view.util.UITool;

/**
 * Hands off to UITool.gotoGooglePlayFenbevexPage and leaves the dialog open.
 */
class RateUsOkClickListener implements View.OnClickListener {

    public void onClick(View v) {
        UITool.gotoGooglePlayFenbevexPage(owner.fragment);
    }

    RateUsOkClickListener(RateUsDialogRunnable owner){
        this.owner = owner;
    }

    final RateUsDialogRunnable owner;
}
