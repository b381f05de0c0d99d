/*
 * Orders Friend entries for the adapter. Users whose id is a key in the activity's friendStates
 * map come before users whose id is not, and entries within the same group are ordered by
 * username.
 */
package com.fenbevex.android.friends;

import android.text.TextUtils;

import com.fenbevex.android.storage.Friend;

import java.util.Comparator;

class FriendComparator implements Comparator {

    final AddSNSFriendsActivity.FriendsAdapter owner;

    FriendComparator(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        owner = friendsAdapter;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareFriends((Friend)obj1, (Friend)obj2);
    }

    public int compareFriends(Friend friend1, Friend friend2) {
        String uid1 = friend1.getUserId();
        String uid2 = friend2.getUserId();

        boolean f1 = owner.activity.friendStates.containsKey(uid1);
        boolean f2 = owner.activity.friendStates.containsKey(uid2);

        // Same-group cases: a named friend1 against a blank friend2 gives -1, two blank names give
        // 0, and two names use String.compareTo, so "amy" sorts before "bob".
        if((f1&&f2)||(!f1&&!f2)) {
            //if both have the same state, sort by username
            if(!TextUtils.isEmpty(friend1.getUsername()))
                return TextUtils.isEmpty(friend2.getUsername()) ? -1 : friend1.getUsername().compareTo(friend2.getUsername());
            else if(TextUtils.isEmpty(friend2.getUsername()))
                return 0;

        } else {
            // Mixed states: the friend present in friendStates always sorts first.
            if(f1) {
                return -1;
            } else {
                return 1;
            }
        }

        // Reached only when friend1's username is blank and friend2's is not, so blank names sort
        // after named ones.
        return 1;
    }
}
