/*
 * Rebuilds the fragment's leaderboard from its entries. It creates a new adapter over the sorted
 * entries, installs it and hides the progress bar; because it touches views, it must run on the
 * main thread.
 */
package app.shop;

import android.text.TextUtils;
import android.view.View;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;

import java.util.ArrayList;

class UpdateListRunnable implements Runnable {
    final FriendsFragment fragment;

    UpdateListRunnable(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public void run()
    {
        if(fragment.entries == null)
            fragment.entries = new ArrayList();
        // With no user id, the fragment's own entry is added; the contains check keeps repeated
        // runs from adding it twice.
        if(TextUtils.isEmpty(FenbevexApplicationContext.getInstance().getFenbevexUserId()) && fragment.selfEntry != null && !fragment.entries.contains(fragment.selfEntry))
            fragment.entries.add(fragment.selfEntry);
        fragment.listAdapter = fragment.new FriendListAdapter(fragment.buildSortedEntries());
        fragment.leaderBoardList.setAdapter(fragment.listAdapter);
        fragment.findViewById2(R.id.progressBar).setVisibility(View.GONE);
    }
}
