/*
 * Base for libGDX-backed fragments that takes the action view from the host activity when it
 * implements ActionViewProvider. The lookup happens at attach time and again once the activity is
 * created. After that, the fragment's section number is reported to a SectionListener host.
 * Subclasses supply refreshContent, and the notifyIfMatched helpers send callback code 304 when an
 * achievement check passes.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.shop.BaseSectionFragment.FragmentCallback;
import app.shop.BaseSectionFragment.SectionListener;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.fenbevex.android.util.AchievementLevels;
import com.fenbevex.android.view.util.UITool;

public abstract class BaseGdxFragment extends AndroidFragmentApplication {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Host-supplied view; it stays null until an ActionViewProvider activity returns one.
     */
    protected View actionView;
    protected ViewGroup contentView;
    /**
     * Fallback section number, used only when the arguments lack ARG_SECTION_NUMBER.
     */
    protected int sectionNumber = 0;
    protected LayoutInflater inflater;
    protected Drawable background = null;
    protected FragmentCallback callback;

    public BaseGdxFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Repeats the onAttach lookup, but only while actionView is still null, for example when
        // the provider returned null at attach time.
        ensureActionView();
        if (view != null) {
            // called when the fragment is ready to work
            notifySectionAttached();
            if (actionView == null && getActivity() instanceof ActionViewProvider) {
                actionView = ((ActionViewProvider) getActivity()).getActionView();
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
        // Throws ClassCastException unless the view's parent is a RelativeLayout. The height is
        // added to the existing margin, so a second call adds it again.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p.topMargin += height;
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

    @SuppressLint("NewApi")
    private void notifySectionAttached() {
        FragmentActivity activity = getActivity();
        // Nothing is reported when the fragment has no arguments. Otherwise the argument wins:
        // section_number 2 reports 2, and a missing key reports sectionNumber, 0 by default.
        if (activity != null && activity instanceof SectionListener && getArguments() != null) {
            ((SectionListener) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER, sectionNumber));
        }
    }

    /**
     * subclass to implement
     */
    public abstract void refreshContent();

    protected TextView findTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    protected TextSwitcher findTextSwitcher(View view, int id) {

        return (TextSwitcher) view.findViewById(id);
    }

    /**
     * Each notifyIfMatched variant asks AchievementLevels one question and calls notifyCallback
     * only on a true answer.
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

        // Without a registered callback the notification is dropped.
        if (callback != null) {
            callback.onFragmentCallback(304, null);
        }

    }

}
