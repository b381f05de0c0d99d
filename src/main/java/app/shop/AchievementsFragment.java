package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.AchievementRecord;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.util.AchievementLevels;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that display achievement cells.
 * 
 * @see BaseSectionFragment
 *
 */
public class AchievementsFragment extends BaseSectionFragment {
	
	private ListView listView;
	/** List adapter of the achievement list view */
	private AchievementAdapter adapter;
	
	/**
	 * Achievement nodes from the product plist; stays null when that config is missing, and the
	 * adapter then reports zero rows.
	 */
	private ArrayList<PListNode> achievements;
	
	/**
	 * Locale suffix that picks the language-specific "desc" key of each achievement; set in
	 * onActivityCreated before any row is bound.
	 */
	private String languageSuffix = "";
	
	public AchievementsFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sectionNumber = 7;
		background = this.getResources().getDrawable(R.drawable.bg_yellow_dark);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.contentView = inflater.inflate(R.layout.fragment_achievements, null);
		// Kept for the header and list item inflation done later in onActivityCreated and getView.
		this.inflater = inflater;
		return this.contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		languageSuffix = UITool.getPListLanguageSuffix();
		
		listView = (ListView)contentView.findViewById(R.id.achievementsListView);
		View footerView = inflater.inflate(R.layout.fragment_achievements_unlocktips, null);
		// set unlockTip view font.
		TypefaceHelper.setTextViewsTypeface(0, (TextView)footerView);
		// The header is added before setAdapter and is not selectable, so taps on the unlock tips
		// never reach the adapter.
		listView.addHeaderView(footerView, null, false);
		// Despite its name this loads the achievement list that the adapter reads.
		applyBackground();
		adapter = new AchievementAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Register callback listener
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only hosts implementing FragmentCallback get notified; without one,
		// notifyCallbackWithScreenshot does nothing.
		if (activity instanceof FragmentCallback) {
			this.callback = (FragmentCallback)activity;
		}
	}
	
	/**
	 * Load achievements data from product plist.
	 */
	private void applyBackground() {
		// Get achievements data from plist
		PListNode node = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.Achievement);
		// A missing config leaves achievements null rather than empty.
		if (node != null) {
			achievements = (ArrayList<PListNode>) node.value;
		}
	}
	
	/**
	 * Update actionbar content.
	 */
	@Override
	public void updateContent() {
		// The action bar view may not exist yet; nothing is updated until it does.
		if (actionView != null) {
			
			// show crystal container
			View crystalContainer = actionView.findViewById(R.id.crystalActionViewContainer);
			crystalContainer.setVisibility(View.VISIBLE);
			
			// set graphic
			ImageView crystalImageView = (ImageView)actionView.findViewById(R.id.actionbar_crystal_imageView);
			crystalImageView.setImageResource(R.drawable.ic_voucher);
			
			// set font
			TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionView, R.id.title_textView));
			// set content
			UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_achievements);
			// Update voucher
			CurrentStats progress = GameDataFactory.getInstance().getProgress();
			if (progress != null) {
				BigNumber voucherEarned = new BigNumber(progress.getVoucherEarned());
				BigNumber voucherSpent = new BigNumber(progress.getVoucherSpent());
				// Balance shown is earned minus spent, e.g. 120 earned and 45 spent shows 75.
				BigNumber voucherNumber = voucherEarned.subtract(voucherSpent);
				UITool.findTextSwitcherById(actionView, R.id.actionbar_crystal_textView).setText(voucherNumber.toDisplayString());
			}
		}
	}
	
	/**
	 * Notify callback listener with a screenshot of the clicked view and its coordinates.
	 * @param clickedView the clicked view,parameter for generate  a bitmap screen shot.
	 * @param targetView that will be animated.
	 */
	private void notifyCallbackWithScreenshot(View clickedView,int targetView) {
		// Without a listener no screenshot is taken.
		if(callback != null) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			Bitmap bitmap = UITool.makeScreenShot(clickedView);
			args.put("curveViewBitmap",bitmap);
			// calculate coordinates
			float[] coordinates = new float[4];
			// Coordinates are laid out as {x, y, width, height}: window position first, then view
			// size, e.g. {40, 600, 96, 96}.
			int[] location = new int[2];
			clickedView.getLocationInWindow(location);
			for(int i = 0;i < location.length;i++) {
				coordinates[i] = location[i];
			}
			coordinates[2] = clickedView.getWidth();
			coordinates[3] = clickedView.getHeight();
			args.put("goodCoordinates", coordinates);
			args.put("targetView", targetView);
			callback.onFragmentCallback(209, args);
		}
	}
	
	/**
	 * List adapter for display achievements list items.
	 *   
	 */
	private class AchievementAdapter extends BaseAdapter implements android.view.View.OnClickListener{

		@Override
		public Object getItem(int position) {
			return getAchievement(position);
		}

		@Override
		public int getCount() {
			// Zero rows while the plist data is absent.
			return achievements != null ? achievements.size() : 0;
		}
		
		public PListNode getAchievement(int position) {
			return achievements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder and click listeners set up here; everything after
			// this branch is rebound for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_achievements_listitem, null);
				
				holder.rewardContainer = convertView.findViewById(R.id.getVoucherContainer);
				holder.titleView = (TextView)convertView.findViewById(R.id.titleTextView);
				holder.progressView = (TextView)convertView.findViewById(R.id.textProgressTextView);
				holder.voucherAmountView = (TextView)convertView.findViewById(R.id.voucherAmountTextView);
				holder.achievementImage = (ImageView)convertView.findViewById(R.id.achievementImageView);
				holder.starImage = (ImageView)convertView.findViewById(R.id.starProgressImageView);
				holder.cellbar = (CellbarImageView)convertView.findViewById(R.id.achievementCellbarImageView);
				// set font
				TypefaceHelper.setTextViewsTypeface(0, holder.titleView, holder.voucherAmountView, holder.progressView,
						UITool.findTextViewById(convertView, R.id.getVoucherTextView)); // set typeface for get voucher button
				
				convertView.setTag(holder);
				
				View descriptionView = convertView.findViewById(R.id.achievementDescriptionContainer);
				// The adapter handles both clicks; onClick tells them apart by view id.
				descriptionView.setOnClickListener(this);
				holder.rewardContainer.setOnClickListener(this);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			PListNode achievement = achievements.get(position);
			// Get theme color and identifier
			String themeColor = (String)achievement.getChild("themeColor").value;
			String identifier = (String)achievement.getChild("identifier").value;
			// parseColor throws IllegalArgumentException on a malformed themeColor string.
			int themeColorValue = Color.parseColor(themeColor);
			
			// Get achievement record (locked or unlocked)
			Object[] unlockedRecord = AchievementLevels.getRewardInfo(identifier);
			// Add record to view tag, so we can get this record when reward button clicked.
			convertView.findViewById(R.id.achievementDescriptionContainer).setTag(R.id.tag_1, unlockedRecord);
			// Both clickable containers carry the record so onClick can read it from either one.
			holder.rewardContainer.setTag(R.id.tag_1, unlockedRecord);
			
			// Get unlocked achievement level
			int unlockedLevel = 0;
			if (unlockedRecord != null) {
				unlockedLevel = (Integer)unlockedRecord[0];
			}
			int accessedStage = 0;
			if (unlockedRecord != null) {
				AchievementRecord ar = (AchievementRecord)unlockedRecord[2];
				accessedStage = ar.getAccessedStage();
			}
			
			// Confine level range of 0 ~ 5
			if (unlockedLevel > 5) {
				unlockedLevel = 5;
			}
			if (unlockedLevel < 0) {
				unlockedLevel = 0;
			}
			
			// The unlocked achievement has at least one level, otherwise it is locked.
			boolean isUnlocked = (unlockedLevel > 0) ? true : false;
			
			// The name of scaffold image of achievement
			String scaffold = (String)achievement.getChild("image").value;
			String fileName = "images/achievement/" + scaffold;
			
			// Locked rows get a transparent theme color over the shared achievement background.
			UITool.setThemeColor4CellbarAndBackground(isUnlocked ? themeColorValue : Color.TRANSPARENT,
					AchievementsFragment.this.getResources().getDrawable(R.color.bgcolor_achievements), convertView.findViewById(R.id.achievementDescriptionContainer));
			
			if (!isUnlocked) {
				// If the achievement is not unlocked(not has level 1), then use gray image.
				fileName = "images/achievement/" + ((String)achievement.getChild("image").value).replace(".png", "_Gray.png");
				holder.cellbar.setThemeColor(
						Color.parseColor("#40b34f"));
			} else {
				holder.cellbar.setThemeColor(themeColorValue);
			}
			// set image view content
			UITool.loadImageFromAssets(getResources(), fileName, holder.achievementImage, !isUnlocked);
			
			// set if cell image is grayscale
			holder.cellbar.setGrayScale(!isUnlocked);

			// Get stage node
			PListNode stage = achievement.query("->stages->[" + (accessedStage > 4 ? 4 : accessedStage) + "]");
			// Get condition and reward info from stage node.
			String condition = "";
			String reward = "";
			if (stage != null) {
				condition = (String)stage.getChild("condition").value;
				reward = (String)stage.getChild("reward").value;
			} 
			// Store reward to voucherContainer(as tag) for later use.
			holder.rewardContainer.setTag(R.id.tag_2, reward);
			
			// Replace current star progress image
			holder.starImage.setImageResource(UITool.getResourcesId(convertView.getContext(), "star_" + accessedStage, "drawable"));
			// set achievement description and condition
			holder.titleView.setText(String.format((String)UITool.getPListLanguageSuffixValue(achievement, "desc", AchievementsFragment.this.languageSuffix).value, condition));
			
			// set reward voucher number
			holder.voucherAmountView.setText(reward);
			// set achievement progress
			holder.progressView.setText(unlockedRecord[1] + "/" + condition);
			
			// Get voucher button is clickable only when the achievement level has greater
			// level than current achievement record level.
			if (unlockedLevel > accessedStage) {
				holder.rewardContainer.setBackgroundResource(R.drawable.shop_buybutton_active_selector);
				holder.rewardContainer.setClickable(true);
			} else {
				holder.rewardContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
				holder.rewardContainer.setClickable(false);
			}
			
			// Only unlocked achievement is capable of share. 
			convertView.findViewById(R.id.achievementDescriptionContainer).setClickable(isUnlocked);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The sound plays before the tag check, so clicks on rows without a record still
			// sound.
			FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
			
			// Rows without a record, or without an AchievementRecord in it, ignore the click.
			Object[] tag = (Object[])v.getTag(R.id.tag_1);
			if (tag == null) {
				return;
			}
			AchievementRecord achieved = (AchievementRecord)tag[2];
			if (achieved == null) {
				return;
			}
			
			switch(v.getId()) {
			// Share current level badge
			case R.id.achievementDescriptionContainer:{
				Intent intent = new Intent(AchievementsFragment.this.getActivity(), FragmentWrapperActivity.class);
				intent.putExtra("fragmentId", 9);
				intent.putExtra("intent_key_share_type", 2);
				intent.putExtra("intent_key_achievementId", achieved.getUid());
				intent.putExtra("intent_key_achievement_accessedStage", achieved.getAccessedStage());
				startActivity(intent);
				break;
			}
			// Get voucher based on current achievement reward.
			case R.id.getVoucherContainer:{
				CurrentStats progress = GameDataFactory.getInstance().getProgress();
				if (progress == null) {
					return;
				} else {
					int nextStage = 0;
					// Without a pending reward nextStage stays 0; upgradeLevel decides whether
					// that is accepted.
					if (AchievementLevels.hasPendingReward(achieved.getUid())) {
						nextStage = achieved.getAccessedStage().intValue() + 1;
					}
					
					// The balance only changes when the upgrade succeeds; the stats are persisted
					// before the list is redrawn.
					if (AchievementLevels.upgradeLevel(achieved.getUid(), nextStage)) {
						String reward = (String)v.getTag(R.id.tag_2);
						// The reward raises the earned total rather than lowering spent, e.g. 120
						// earned plus a 30 reward stores 150.
						BigNumber earned = new BigNumber(progress.getVoucherEarned()).add(new BigNumber(reward));
						progress.setVoucherEarned(earned.toStorageString());
						FenbevexApplicationContext.getInstance().getDaoSession().update(progress);
						// Report result OK to the hosting activity
						AchievementsFragment.this.getActivity().setResult(Activity.RESULT_OK);
						// Send a screenshot of the voucher image to the callback listener.
						AchievementsFragment.this.notifyCallbackWithScreenshot(v.findViewById(R.id.voucherImageView), 2);
						// Refresh achievement list
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			}
			
		}
		
		private class ViewHolder {
			/** Container of get voucher button */
			View rewardContainer;
			TextView titleView, progressView, voucherAmountView;
			ImageView achievementImage;
			ImageView starImage;
			CellbarImageView cellbar;
		}
		
	}

}
