/*
 * Base for section fragments that sets things up once the activity is created. It finds the host's
 * action view, applies the fragment's background and reports sectionNumber to a SectionListener
 * host. Only then does it call the subclass's updateContent, which is skipped when no action view
 * was found. The background cross-fades from the one the previous section fragment showed, kept in
 * a static field shared by all instances. It also declares the listener and callback interfaces
 * used by hosts, plus helpers that send callback code 304 when an achievement check passes.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenbevex.android.util.AchievementLevels;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

public abstract class BaseSectionFragment extends Fragment {
    /**
     * Shared by every instance of every subclass, so it holds whatever background the most
     * recently set-up fragment had, null included.
     */
    protected static Drawable previousBackground = null;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Boolean argument; when it is absent, or the fragment has no arguments, the cross-fade is
     * played.
     */
    public static final String ARG_TRANSITION_BACKGROUND = "transition_background";
    protected int sectionNumber = 0;

    protected View contentView;
    protected View actionView;
    protected LayoutInflater inflater;
    protected Drawable background = null;
    protected FragmentCallback callback;

    public BaseSectionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        ensureActionView();
        if (view != null) {
            // called when the fragment is ready to work
            applyBackground();
            // updateContent always runs after applyBackground, and never when no
            // ActionViewProvider host supplied a view.
            if (actionView != null) {
                // update the content
                updateContent();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActionViewProvider) {
            this.actionView = ((ActionViewProvider) activity).getActionView();
        }

    }

    protected void ensureActionView() {
        if (actionView == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ActionViewProvider) {
                this.actionView = ((ActionViewProvider) activity).getActionView();
            }
        }
    }

    /**
     * Adds the status bar height to the view's top margin when the status bar is translucent.
     */
    protected void applyStatusBarMargin(View view) {
        int height = 0;
        if (UITool.hasTranslucentDectorFeature()) {
            height += UITool.calculateStatusBarHeight(getActivity());
        }
        // The view's parent must be a RelativeLayout or the cast throws. Repeated calls add the
        // height again.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p.topMargin += height;
    }

    @SuppressLint("NewApi")
    private void applyBackground() {

        if (null != background && null != contentView) {
            boolean playTransition = getArguments() != null ? getArguments().getBoolean(ARG_TRANSITION_BACKGROUND, true) : true;
            // A cross-fade needs both a previous background and the transition flag. The first
            // fragment shown, or one whose flag is false, gets its drawable set directly.
            if ((previousBackground != null) && playTransition) {
                UITool.setBackgroundTransitionDrawable(contentView, previousBackground, background);
            } else {
                UITool.setBackgroundDrawable(contentView, background);
            }
        }
        // Runs even when nothing was applied, so a fragment without a background makes the next
        // one skip the cross-fade.
        previousBackground = background;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SectionListener) {
            ((SectionListener) activity).onSectionAttached(sectionNumber);
        }

    }

    /**
     * subclass to implement
     */
    public abstract void updateContent();

    protected TextView findTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    protected TextSwitcher findTextSwitcher(View view, int id) {
        return (TextSwitcher) view.findViewById(id);
    }

    protected View findViewById2(int id) {
        // Returns null before contentView is set instead of throwing.
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public interface SectionListener {
        void onSectionAttached(int section);
    }

    public interface ActionCallback {
        void onAction(int action, HashMap<String, Object> params);
    }

    /**
     * Each notifyIfMatched variant fires notifyCallback only when its AchievementLevels check
     * returns true; without a callback nothing happens.
     */
    protected void notifyIfMatched(String degree) {
        if (AchievementLevels.hasPendingReward(degree)) {
            notifyCallback();
        }
    }

    protected void notifyIfMatchedRange(int category, long degree) {
        if (AchievementLevels.hasStageReached(category, degree)) {
            notifyCallback();
        }
    }

    protected void notifyIfMatchedExact(int category, long degree) {
        if (AchievementLevels.hasWorldReached(category, degree)) {
            notifyCallback();
        }
    }

    protected void notifyCallback() {

        if (callback != null) {
            callback.onFragmentCallback(304, null);
        }

    }

    public interface FragmentCallback {
        void onFragmentCallback(int code, HashMap<String, Object> params);
    }

}
