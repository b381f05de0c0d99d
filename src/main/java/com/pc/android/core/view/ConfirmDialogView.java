/*
 * Builds a confirm panel in code: a white rounded box, centred in this layout, holding a title
 * above two fixed-size buttons, green on the left and gray on the right. Callers fill it through
 * setTitle, setPositiveText and setNegativeText. setSingleButton(true) leaves only the gray
 * button, centred. The constructor's order matters because the title and the buttons are added
 * into the content box, which must be built first.
 */
package com.pc.android.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.BitmapHelper;
import app.util.DisplayUtil;

public class ConfirmDialogView extends RelativeLayout {
	
	/**
	 * Gray and green are the button backgrounds; the text colour is used for the title.
	 */
	protected static final int colorGray = Color.parseColor("#c2c2c2");
	protected static final int colorGreen = Color.parseColor("#38C72F");
	protected static final int colorText = Color.parseColor("#515151");

	private Context context;

	private RelativeLayout contentLayout;

	protected TextView titleView;
	
	protected TextView positiveButton;
	
	protected TextView negativeButton;

	public ConfirmDialogView(Context context) {
		super(context);
		this.context = context;
		initContent();
		initTitle();
		initPositiveButton();
		initNegativeButton();
	}

	/**
	 * Every label shares centred 18sp text; only the colour differs.
	 */
	private TextView createTextView(int color) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(color);
		return textView;
	}

	private void initContent() {
		contentLayout = new RelativeLayout(getContext());
		int padding = DisplayUtil.dpToPx(context, 20);
		contentLayout.setPadding(padding, padding, padding, padding);
		// Rounded 8dp corners over white, with the padding above keeping 20dp between the box edge
		// and its children.
		contentLayout.setBackgroundDrawable(BitmapHelper.createRoundedDrawable(
				DisplayUtil.dpToPx(getContext(), 8), 0, Color.WHITE));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(contentLayout, lp);
	}

	private void initTitle() {
		titleView = createTextView(colorText);
		// Ids 1, 3 and 4 exist for RelativeLayout rules; both buttons are placed BELOW id 1.
		titleView.setId(1);
		titleView.setLineSpacing(0, 1.2f);// 行距
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 30dp gap between the title and the buttons.
		lp.bottomMargin = DisplayUtil.dpToPx(context, 30);
		contentLayout.addView(titleView, lp);
	}

	private void initPositiveButton() {
		positiveButton = createTextView(Color.WHITE);
		positiveButton.setId(3);
		positiveButton.setBackgroundColor(colorGreen);
		positiveButton.setGravity(Gravity.CENTER);
		positiveButton.setBackgroundDrawable(BitmapHelper.createRoundedDrawable(DisplayUtil.dpToPx(getContext(), 4), 0, colorGreen));
		// Each button is 116 by 46 dp.
		LayoutParams lp = new LayoutParams(DisplayUtil.dpToPx(context, 116),DisplayUtil.dpToPx(context, 46));
		lp.addRule(RelativeLayout.BELOW, 1);
		// Pinned left while the negative button is pinned right, so the two sit at opposite sides
		// under the title.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentLayout.addView(positiveButton, lp);
	}

	private void initNegativeButton() {
		negativeButton = createTextView(Color.WHITE);
		negativeButton.setId(4);
		negativeButton.setBackgroundColor(colorGray);
		negativeButton.setGravity(Gravity.CENTER);
		negativeButton.setBackgroundDrawable(BitmapHelper.createRoundedDrawable(DisplayUtil.dpToPx(getContext(), 4), 0, colorGray));
		LayoutParams lp = new LayoutParams(DisplayUtil.dpToPx(context, 116),DisplayUtil.dpToPx(context, 46));
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout.addView(negativeButton, lp);
	}
	
	/**
	 * Only true changes the layout; false keeps the current state and does not bring the positive
	 * button back. Returns this for chaining.
	 */
	public ConfirmDialogView setSingleButton(boolean isSingle) {
		if(isSingle){
			positiveButton.setVisibility(View.GONE);
			LayoutParams lp = new LayoutParams(DisplayUtil.dpToPx(context, 116),DisplayUtil.dpToPx(context, 46));
			lp.addRule(RelativeLayout.BELOW, 1);
			// New params replace the right-alignment rule so that the remaining gray button is
			// centred.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			negativeButton.setLayoutParams(lp);
		}
		return this;
	}
	
	public void reset(){
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	
}
