/*
 * The power-ups section of the sectioned screen. onCreate sets section number 3 and a dark purple
 * background. onCreateView inflates the power-ups layout into contentView and keeps the inflater.
 * updateContent restyles the shared action bar view. The fields it writes (sectionNumber,
 * background, contentView, inflater and actionView) belong to BaseSectionFragment.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbevex.android.R;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

public class PowerupsFragment extends BaseSectionFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sectionNumber = 3;

		background = getResources().getDrawable(R.drawable.bg_purple_dark);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_powerups, null);
		this.inflater = inflater;
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		LinearLayout crystalWorldLayout = (LinearLayout) contentView.findViewById(R.id.crystal_world);
	}

	@Override
	public void updateContent() {
		// If actionView does not exist yet, the bar is left untouched.
		if (actionView != null) {

			TypefaceHelper.setTextViewsTypeface(1,
					UITool.findTextViewById(actionView, R.id.title_textView));
			UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_powerups);

			// visibility
			View addFriendImageView = actionView.findViewById(R.id.addFriendImageView);
			// For this section the crystal container is shown and the add-friend button is hidden.
			actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.VISIBLE);
			addFriendImageView.setVisibility(View.GONE);
		}

	}

}
