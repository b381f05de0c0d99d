/*
 * Builds the "me" page from fragment_me. The sign-in row opens a sign-in dialog, and each of the
 * six entry rows opens FragmentWrapperActivity for a result, with its own fragment id. refresh
 * fills the sign-in row, the counts and the unread badge from the application context and game
 * data, and onResume posts a RefreshRunnable to the root view. A result from an opened screen can
 * finish the hosting activity.
 */
package app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

/**
 * The main screen's "me" page: signing in, and the entries to friends, messages, achievements,
 * the gift box, the activity history and the settings.
 */
public class LoginDialogFragment extends Fragment implements View.OnClickListener {

    /**
     * Parallel to FRAGMENT_IDS: the entry at index i opens fragment id FRAGMENT_IDS[i], so
     * messagesContainer at index 1 opens 21.
     */
    private static final int[] ENTRIES = {R.id.friendsContainer, R.id.messagesContainer, R.id.achievementsContainer,
            R.id.giftBoxContainer, R.id.activityContainer, R.id.settingsContainer};
    private static final int[] FRAGMENT_IDS = {5, 21, 7, 6, 22, 8};

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        rootView.findViewById(R.id.loginContainer).setOnClickListener(this);
        for (int id : ENTRIES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Typeface 0 applies only to the followers text and the unread-count text.
        TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(rootView, R.id.followersTextView),
                UITool.findTextViewById(rootView, R.id.unreadMessagesTextView));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the root view runs the runnable later on the main thread instead of inside
        // onResume.
        rootView.post(new RefreshRunnable(this));
    }

    /** Shows the sign-in state, the follower and like counts and the unread messages. */
    public void refresh() {
        // Before onCreateView there is no view to fill, so the call does nothing.
        if (rootView == null) {
            return;
        }
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        // The sign-in row is shown only while there is no user id.
        rootView.findViewById(R.id.loginContainer).setVisibility(TextUtils.isEmpty(apc.getFenbevexUserId()) ? View.VISIBLE : View.GONE);
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        // Without progress data, the followers text keeps its previous value.
        if (stats != null) {
            ((TextView) rootView.findViewById(R.id.followersTextView)).setText(getString(R.string.label_followers_likes,
                    UITool.getIntegerValue(stats.getTotalGiftTimes()), UITool.getIntegerValue(stats.getTotalAdTimes())));
        }
        int unread = apc.getUnreadMessageCount();
        TextView unreadView = (TextView) rootView.findViewById(R.id.unreadMessagesTextView);
        unreadView.setText(String.valueOf(unread));
        // The badge hides at zero or below and shows the count otherwise.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /** The sign-in choice: sign in through the settings, or later. */
    public void show() {
        Dialog dialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
        // The logout confirmation layout is reused, and its four texts are replaced with the
        // sign-in wording.
        dialog.setContentView(R.layout.comfirm_logout_dialog_content_container);
        ((TextView) dialog.findViewById(R.id.titleTextView)).setText(R.string.dialog_title_sign_in);
        ((TextView) dialog.findViewById(R.id.contentTextView)).setText(R.string.dialog_message_sign_in);
        ((TextView) dialog.findViewById(R.id.okButton)).setText(R.string.label_sign_in);
        ((TextView) dialog.findViewById(R.id.cancelButton)).setText(R.string.label_later);
        // OK goes to SnsLoginClickListener and cancel to LogoutClickListener, each given this
        // fragment and the dialog.
        dialog.findViewById(R.id.okButton).setOnClickListener(new SnsLoginClickListener(this, dialog));
        dialog.findViewById(R.id.cancelButton).setOnClickListener(new LogoutClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, before the target is checked.
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        if (v.getId() == R.id.loginContainer) {
            show();
            return;
        }
        for (int i = 0; i < ENTRIES.length; i++) {
            if (v.getId() == ENTRIES[i]) {
                if (v.getId() == R.id.messagesContainer) {
                    // Opening messages resets the stored unread count to 0; the badge reflects it
                    // on the next refresh.
                    FenbevexApplicationContext.getInstance().setUnreadMessageCount(0);
                } else if (v.getId() == R.id.achievementsContainer) {
                    // The new-achievements marker is hidden in this view only.
                    rootView.findViewById(R.id.newAchievementsImageView).setVisibility(View.GONE);
                }
                Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
                intent.putExtra(FragmentWrapperActivity.INTENT_ACTION_KEY, FRAGMENT_IDS[i]);
                // The request code is 201, but onActivityResult does not check it, only the result
                // code and the extra.
                startActivityForResult(intent, 201);
            }
        }
    }

    /** A logout in the settings asks to close the app ("exit_app"). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with "exit_app" set to true finishes the activity; a missing extra counts
        // as false.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("exit_app", false)) {
            getActivity().finish();
        }
    }
}
