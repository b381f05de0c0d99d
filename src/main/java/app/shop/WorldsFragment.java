/*
 * Worlds section: it sets its section number and background on creation and inflates its layout.
 * Once actionView exists, updateContent titles the action bar with title_worlds, shows the crystal
 * container and hides the add-friend icon.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import android.support.annotation.NonNull;

import com.fenbevex.android.R;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

/**
 * Worlds screen. The base class supplies contentView, inflater and actionView.
 */
public class WorldsFragment extends BaseSectionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same base-class fields that ActivityFragment sets, with this section's own
        // values.
        sectionNumber = 4;
        background = getResources().getDrawable(R.drawable.bg_purple_darker);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_worlds, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayout crystalContainer = (LinearLayout) contentView.findViewById(R.id.crystal_world);
    }

    @Override
    public void updateContent() {
        // Skipped until the base class has set actionView.
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1,
                    UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_worlds);
            // Unlike ActivityFragment, this section shows the crystal container in the action bar.
            actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.VISIBLE);
            actionView.findViewById(R.id.addFriendImageView).setVisibility(View.GONE);
        }
    }
}
