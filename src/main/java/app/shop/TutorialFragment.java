/*
 * Shows a tutorial panel with a close icon and two buttons, and all three dismiss it by reporting
 * to the host activity. The do-not-show-again button first records on the application context that
 * the tutorial was shown, then shares the same closing path. The dismissal is sent at most once,
 * and only when the activity implements BaseSectionFragment.FragmentCallback.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;
import java.util.Locale;

public class TutorialFragment extends Fragment implements View.OnClickListener {

    /**
     * Set on the first dismissing click, so repeated taps send only one callback.
     */
    boolean dismissed = false;

    /**
     * Stays null when the host activity does not implement the interface; clicks then only play
     * the sound and record the flag.
     */
    protected BaseSectionFragment.FragmentCallback callback;
    private View rootView;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_ attributes are ignored.
        rootView = inflater.inflate(R.layout.fragment_home_tutorial, null);
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.findViewById(R.id.closeImageView).setOnClickListener(this);
        rootView.findViewById(R.id.ok_button).setOnClickListener(this);
        rootView.findViewById(R.id.read_button).setOnClickListener(this);
        rootView.findViewById(R.id.read_button).setAlpha(0.8f);
        
        // A language code beginning with zh swaps in the Chinese image; every other locale keeps
        // the layout's default image.
        String lang = Locale.getDefault().getLanguage();
        if (lang != null && lang.startsWith("zh")) {//Using Chinese tutorial.
            ImageView tutorialImageView = (ImageView) rootView.findViewById(R.id.tutorialImageView);
            tutorialImageView.setImageResource(R.drawable.how_to_work_cn);
        }
        
        ((TextView) rootView.findViewById(R.id.read_button).findViewById(R.id.okayTextView)).setText(R.string.label_tutorial_do_not_show_again);
        ((TextView) rootView.findViewById(R.id.ok_button).findViewById(R.id.okayTextView)).setText(R.string.label_tutorial_i_got_it);
        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(rootView, R.id.title_textView));
        TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(rootView, R.id.tipsTextView),
                UITool.findTextViewById(rootView.findViewById(R.id.read_button), R.id.okayTextView),
                UITool.findTextViewById(rootView.findViewById(R.id.ok_button), R.id.okayTextView));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is taken from the activity only when it implements the interface.
        if (activity instanceof BaseSectionFragment.FragmentCallback) {
            callback = (BaseSectionFragment.FragmentCallback) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, before the id is checked.
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        switch (v.getId()) {
            case R.id.read_button: {
                // Records the choice, then falls through so this button also dismisses the panel.
                FenbevexApplicationContext.getInstance().setHomeTutorialShowed(true);
            }
            // fall through: closing is shared with the other buttons
            case R.id.ok_button:
            case R.id.closeImageView: {
                if (!dismissed) {
                    dismissed = true;
                    if (callback != null) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // The payload carries fragmentId 3 with action 302, and it is the same for
                        // all three buttons.
                        params.put("fragmentId", 3);
                        callback.onFragmentCallback(302, params);
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
