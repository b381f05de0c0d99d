/*
 * Routes a tap on the friends list footer to the owning FriendsFragment: the login flow when no
 * user id is stored, otherwise the add-friends screen.
 */
package app.shop;

import android.text.TextUtils;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;

class AddFriendClickListener implements View.OnClickListener{
    final FriendsFragment owner;
    AddFriendClickListener( final FriendsFragment owner ){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {

        if (TextUtils.isEmpty(FenbevexApplicationContext.getInstance().getFenbevexUserId())) {
            owner.startLogin();
        } else
            owner.startAddFriends();
    }
}
