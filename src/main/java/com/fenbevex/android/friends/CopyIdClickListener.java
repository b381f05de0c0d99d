/*
 * Copies the text the user-id label shows at the moment it is tapped, through copyFenbevexId.
 */
package com.fenbevex.android.friends;

import android.view.View;

class CopyIdClickListener implements View.OnClickListener {
    final AddFenbevexFriendsActivity activity;

    CopyIdClickListener(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.copyFenbevexId(activity.myAppIdTextView.getText().toString());
    }
}
