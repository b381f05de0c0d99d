/*
 * Shows the player's owned monsters in a grid where each cell sells a level-up for experience,
 * plus a trailing adoption slot that opens the shop. onActivityCreated builds the sorted item list
 * and then the adapter; the action bar's experience TextSwitcher carries the current BigNumber as
 * its tag, which onActionBarUpdated compares to decide when to redraw. Button clicks go through
 * the adapter's onClick to levelUpMonster, which persists the spend and the new level, then
 * refreshes the tips, the action bar and the grid, and may open a naming dialog. A successful shop
 * result rebuilds the list through applyBackground, and tutorial steps advance from
 * onActionBarUpdated and levelUpMonster.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.view.PulsableImageView;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyFenbevexFragment extends BaseSectionFragment implements MainActivity.FragmentCallbacks{

	private GridView gridView;
	private MonsterGridAdapter adapter;
	/**
	 * Experience available to spend (earned minus spent), written by refreshExpRate,
	 * levelUpMonster and onActionBarUpdated; while it is null every buy button is drawn inactive
	 * and no level-up happens.
	 */
	private BigNumber currentExp;
    private TextView tipsText;

	/**
	 * Matched in onActivityResult to tell the shop's result apart from other requests.
	 */
	public static final int REQUEST_CODE_SHOP = 1001;
	public MyFenbevexFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.sectionNumber = 1;
		this.background = getResources().getDrawable(R.drawable.bg_blue);
		// Replaced in onCreateView; the adapter's getView inflates rows with whichever inflater is
		// current.
		this.inflater = getLayoutInflater(savedInstanceState);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so no container supplies layout parameters to the root view.
		contentView = inflater.inflate(R.layout.fragment_mywokamon, null);
		this.inflater = inflater;
		// Inflate the layout for this fragment
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The steps run in this order because refreshTips needs tipsText found first, and the
        // adapter's getCount reads the list that buildMonsterList fills.
        applyStatusBarMargin(contentView.findViewById(R.id.contentContainer));
		gridView = (GridView) contentView.findViewById(R.id.monsterGridView);
        tipsText = UITool.findTextViewById(contentView, R.id.chooseFenbevexTipsTextView);
		TypefaceHelper.setTextViewsTypeface(0,
                tipsText);
        refreshTips();
		// Does nothing unless the fragment is already visible, so currentExp can still be null
		// after this call.
		refreshExpRate();
		buildMonsterList();
		adapter = new MonsterGridAdapter();
		gridView.setAdapter(adapter);
	}
    /**
     * Grid data in display order: owned monsters sorted by order, then at most one empty adoption
     * slot at the end.
     */
    ArrayList<MonsterItem> monsters;
    /**
     * Rebuilds the list from scratch on each call, so it can run again after a shop purchase
     * without duplicating items.
     */
    private void buildMonsterList() {
        // Loads the name-keyed world map before it is read below.
        GameDataFactory.getInstance().loadWorldsByName();
        monsters = new ArrayList<MonsterItem>();
        for (String worldKey : GameDataFactory.getInstance().getWorldsByName().keySet()) {
            // Entries with an empty or null key get no grid cell.
            if (!TextUtils.isEmpty(worldKey)) {
                Monster world = (Monster) GameDataFactory.getInstance().getWorldsByName().get(worldKey);
                PListNode worldInfo = GameDataFactory.getInstance().getMonsterById(worldKey);
                // A world with no matching monster config node is left out of the grid.
                if (worldInfo != null) {
                    // The item's level field receives the world's order, which is what
                    // LevelComparator sorts on.
                    MonsterItem item = new MonsterItem(worldKey, (String) worldInfo.getChild("name").value, world.getOrder().intValue());
                    monsters.add(item);
                }
            }
        }
        // Sorting happens before the empty slot is appended, so that slot always stays last;
        // showBuyTutorial and the slot's price lookup depend on this.
        Collections.sort(monsters, new LevelComparator(this));
        PListNode worlds = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.Monster);
        // Falls back to 11 when the Monster config list is missing or is not an ArrayList.
        int count = 11;
        if (worlds != null && (worlds.value instanceof ArrayList)) {
            count = ((ArrayList)worlds.value).size();
        }
        // Add an empty adoption slot while not every monster is owned
        if (monsters.size() < count) {
            // For example, with 3 owned items and 11 config entries, an empty item lands at
            // position 3; with 11 owned, none is added.
            monsters.add(new MonsterItem());
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity doesn't implement FragmentCallback, callback is left as it was, and
		// levelUpMonster skips its callbacks while it is null.
		if (activity instanceof FragmentCallback) {
			callback = (FragmentCallback)activity;
		}
	}

	@Override
	public void updateContent() {
	}

	@Override
	public void onActionBarUpdated() {
		// The adapter is null until onActivityCreated runs, so action-bar updates arriving earlier
		// are ignored here.
		if (adapter != null) {
			TextSwitcher switcher = UITool.findTextSwitcherById(actionView, R.id.actionbar_exp_textView);
			BigNumber currentValue = (BigNumber) switcher.getTag();
			// Compares references, so any new BigNumber stored as the tag, even one of equal
			// value, counts as a change and redraws the grid.
			if (currentValue != currentExp) {
				currentExp = currentValue;
				adapter.notifyDataSetChanged();
			}
		}
		if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() == 7) {
			// While the CurrentStats table holds fewer than two rows the step stays at 7;
			// otherwise the tutorial moves straight to step 8.
			if (FenbevexApplicationContext.getInstance().getDaoSession().getCurrentStatsDao().count() < 2) {
				// eggExp is set only when getView draws the empty slot, so no hand is shown before
				// that cell has been rendered.
				if (eggExp != null && currentExp != null && currentExp.compareTo(eggExp.getValue()) > -1) {
					// The 1000 ms delay runs showBuyTutorial on the UI thread through
					// ShowTutorialHandTask.
					contentView.postDelayed(new ShowTutorialHandTask(this), 1000);
				}
			} else {
				FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(8);
			}
		}
        refreshTips();
	}
    /**
     * Builds the frame as x and y in window coordinates followed by width and height, then hands
     * it to the shared bubble helper.
     */
    private void showBubbleTips(View view, String tips) {
        float[] frames = new float[4];
        int[] location = new int[2];
        view.getLocationInWindow(location);
        for (int i = 0; i < location.length; i ++) {
            frames[i] = location[i];
        }
        frames[2] = view.getWidth();
        frames[3] = view.getHeight();
        UITool.showBubbleTips(inflater, contentView, frames, 1, 0, tips);
    }
    /**
     * Takes the grid child at the index of the last adapter item, which after buildMonsterList is
     * the empty adoption slot whenever one was added, and reveals its tutorial hand.
     */
    final void showBuyTutorial() {
    	View lastChild = gridView.getChildAt(adapter.getCount() - 1);
    	View tutorialHandView = lastChild.findViewById(R.id.tutorialHandBuyView);
    	tutorialHandView.setVisibility(View.VISIBLE);
    }
	/**
	 * The wrapper activity picks its content from fragmentId 13; a RESULT_OK reply reaches
	 * onActivityResult and rebuilds the grid.
	 */
	private void openShop() {
        Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
        intent.putExtra("fragmentId", 13);
        startActivityForResult(intent, REQUEST_CODE_SHOP);
    }
	/**
	 * Adoption price parsed from the empty slot's price text in getView, reused by
	 * onActionBarUpdated for the tutorial check.
	 */
	private BigNumber eggExp;
	/**
	 * Recomputes spendable experience from the stored progress and pushes it to the action-bar
	 * switcher, keeping the value as the switcher's tag.
	 */
	private void refreshExpRate() {
    	// Skipped entirely while the fragment is hidden, leaving currentExp and the switcher
    	// unchanged.
    	if (isVisible()) {
    		CurrentStats stats = GameDataFactory.getInstance().getProgress();
    		if (stats != null) {
    			currentExp = new BigNumber(stats.getExpEarned()).subtract(new BigNumber(stats.getExpSpent()));
    			if (actionView != null) {
    				TextSwitcher switcher = UITool.findTextSwitcherById(actionView, R.id.actionbar_exp_textView);
    				switcher.setText(currentExp.getDisplayValue());
                    // The tag is what onActionBarUpdated later reads back as the current
                    // experience.
                    switcher.setTag(currentExp);
    			}
    		}
    	}
    }
    /**
     * Formats the owned bonus's display text into an HTML tip string, so it must be called again
     * after anything that changes the bonus.
     */
    private void refreshTips() {
        tipsText.setText(Html.fromHtml(getString(R.string.message_mywokamon_tips_exprate,
                GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));

    }

	/**
	 * Offers naming only for an unnamed monster that is not the current world and whose level is
	 * between 2 and 9 inclusive.
	 */
	private void showNameDialog(Monster monster, String defaultName) {
        if (monster == null) {
        	return;
        }
        // Stays -1 when no current world exists.
        Long currentId = -1L;
        if (GameDataFactory.getInstance().getCurrentWorld() != null) {
        	currentId = GameDataFactory.getInstance().getCurrentWorld().getId();
        }
        if (monster.getId() == currentId) {
        	return;
        }
        if (monster.getName() != null) {
        	return;
        }
        // Example: right after a level-up from 1 to 2 the dialog appears; at level 10 or above it
        // never does.
        if (monster.getCurrentLevel() <= 1) {
        	return;
        }
        if (monster.getCurrentLevel() >= 10) {
            return;
        }
        Dialog dialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
        dialog.setContentView(R.layout.edittext_dialog_content_container);
        TypefaceHelper.setTextViewsTypeface(1,
                (TextView)dialog.findViewById(R.id.titleTextView),
                (TextView)dialog.findViewById(R.id.okButton),
                (TextView)dialog.findViewById(R.id.cancelButton));
        ((TextView)dialog.findViewById(R.id.titleTextView)).setText(R.string.dialog_title_enter_name_for_monster);
        EditText editText = (EditText) dialog.findViewById(R.id.editText);
        editText.setHint(R.string.label_hint_enter_name);
        String lang = UITool.getPListLanguageSuffix();
        // Input is capped at 8 characters when the language suffix is empty and at 9 otherwise.
        if (lang.equals("")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});


        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }

        if (!TextUtils.isEmpty(defaultName)) {
            editText.setText(defaultName);
            // Preselects the whole default name so typing replaces it.
            editText.setSelection(0, defaultName.length());
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.findViewById(R.id.okButton).setOnClickListener(new NameConfirmListener(this, editText, monster, dialog));
        // Back and outside touches can't close the dialog; NameConfirmListener dismisses it once
        // it accepts a name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
	/**
	 * Requires onActivityCreated to have run, because adapter is used without a null check.
	 */
	public void applyBackground() {
        refreshExpRate();
        buildMonsterList();
        adapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SHOP:
			if (resultCode == Activity.RESULT_OK) {
				applyBackground();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Binds the list to grid cells and handles both the thumbnail and the buy-button clicks for
	 * every cell.
	 */
	private class MonsterGridAdapter extends BaseAdapter implements View.OnClickListener{

		@Override
		public Object getItem(int position) {
			return getMonsterItem(position);
		}
		/**
		 * Loaded once when the adapter is built and used to look up the adoption slot's price.
		 */
		PListNode monsterConfigs = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.MonsterConfigurations);
		public MonsterGridAdapter() {
			super();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports zero before buildMonsterList has run.
			return monsters != null ? monsters.size() : 0;
		}

		public MonsterItem getMonsterItem(int position) {
			return monsters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and then reused through the holder stored
			// as the row's tag.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_mywokamon_gridview_item, null);
				holder.thumbnailView = (PulsableImageView) convertView.findViewById(R.id.thumbnailImageView);
				holder.selectedMark = (ImageView) convertView.findViewById(R.id.selectedImageView);
				holder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.levelView = (TextView) convertView.findViewById(R.id.levelTextView);
				holder.animView = convertView.findViewById(R.id.animImageView);
				holder.priceView = (TextView) convertView.findViewById(R.id.priceTextView);
				holder.buyView = (TextView) convertView.findViewById(R.id.buyTextView);
				holder.buyContainer = convertView.findViewById(R.id.buyButtonContainer);
				// Listeners are attached only on inflation; what each click acts on comes from the
				// tags refreshed below on every bind.
				holder.buyContainer.setOnClickListener(this);
				holder.thumbnailView.setOnClickListener(this);
				TypefaceHelper.setTextViewsTypeface(1,
						holder.levelView,
						holder.nameView);
				TypefaceHelper.setTextViewsTypeface(0,
						holder.priceView,
						UITool.findTextViewById(convertView, R.id.buyTextView),
						UITool.findTextViewById(convertView, R.id.previewTextView));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MonsterItem item  = monsters.get(position);
			if (item != null) {
				// tag_4 holds the item and tag_3 the row view, so onClick can find the row's
				// tutorial hand and the item.
				holder.buyContainer.setTag(R.id.tag_4, item);
				holder.buyContainer.setTag(R.id.tag_3, convertView);
				holder.thumbnailView.setTag(R.id.tag_4, item);
				holder.thumbnailView.setTag(R.id.tag_3, convertView);
				if (!item.isEmptySlot) {
					// tag_2 carries the animation view that onClick passes on to levelUpMonster.
					holder.buyContainer.setTag(R.id.tag_1, holder.thumbnailView);
					holder.buyContainer.setTag(R.id.tag_2, holder.animView);
					holder.nameView.setText(item.name);
					Monster world = (Monster) GameDataFactory.getInstance().getWorldsByName().get(item.monsterId);
                    // The current level defaults to 1 when the world is missing or has no level
                    // stored.
                    Integer level = world != null ? world.getCurrentLevel() : 1;
                    if (level == null) {
                        level = 1;
                    }
					// The level-up cost depends on both the item's order value and the current
					// level.
					BigNumber expValue = GameDataFactory.getInstance().getMonsterExp((Integer)item.level, level);
					holder.buyView.setText(R.string.label_shop_levelup);
					holder.levelView.setText(getString(R.string.label_shop_item_level, level));
					holder.levelView.setVisibility(View.VISIBLE);
					holder.buyView.setTextSize(12);
					String priceLabel = expValue.getDisplayValue();
                    // Font size shrinks with the label's length: up to 6 characters uses 16, 7
                    // uses 15, 8 uses 14, 9 uses 13 and 10 or more uses 12; for example "1234567"
                    // is drawn at 15.
                    float size = 16;
					int len = priceLabel.length();
					if (len > 6) {
						size = 15;
						if (len > 7) {
							size = 14;
							if (len > 8) {
								size = 13;
                                if (len > 9) {
                                    size = 12;
                                }
							}
						}

					}
					holder.priceView.setText(priceLabel);
                    // The button is enabled when experience is at or above the cost, so exactly
                    // equal experience is enough.
                    if (currentExp != null && currentExp.compareTo(expValue.getValue()) > -1) {
						holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_active_purple));
						holder.buyContainer.setClickable(true);
					} else {
						holder.buyContainer.setClickable(false);
						holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_inactive_dark));
					}

					// The check mark appears only on the monster whose id matches the one saved in
					// the progress record.
					if (GameDataFactory.getInstance().getProgress() != null
							&& item.monsterId.equals(GameDataFactory.getInstance().getProgress().getMonsterId())) {
						holder.selectedMark.setVisibility(View.VISIBLE);
					} else {
						holder.selectedMark.setVisibility(View.GONE);
					}

					// The thumbnail drawable is looked up by the monster name followed by
					// "thumbnail".
					holder.thumbnailView.setImageResource(UITool.getResourcesId(getActivity(), item.name + "thumbnail", "drawable"));
					holder.priceView.setTextSize(size);
					// The Monster and its cost ride on buyView's tags for onClick to read back.
					holder.buyView.setTag(world);
					holder.buyView.setTag(R.id.tag_1, expValue);
					holder.thumbnailView.setInPlusEnabled(true);
					// Id, current level and order value are kept on the thumbnail for the crystal
					// hint in onClick.
					holder.thumbnailView.setTag(R.id.tag_1, item.monsterId);
					holder.thumbnailView.setTag(R.id.tag_2, level);
					holder.thumbnailView.setTag(R.id.tag_5, item.level);
					View previewTextView = convertView.findViewById(R.id.previewTextView);
					previewTextView.setVisibility(View.GONE);
				} else {
					holder.nameView.setText(R.string.label_adopt_fenbevex);
					holder.levelView.setVisibility(View.GONE);
					// Falls back to "0" when the config, its node or its price is missing.
					String price = "0";
					if (monsterConfigs != null) {
						// The key comes from position + 1; with 3 owned monsters the slot sits at
						// position 3 and reads the config for the 4th.
						String key = GameDataFactory.getInstance().monsterKey(position + 1);
						PListNode n = monsterConfigs.query("->[id=" + key + "]");
						if (n != null) {
							PListNode config = n.getChild("price");
							if (config != null) {
								price = (String) config.value;

							}
						}
					}
					int size = 16;
					int len = price.length();
					if (len > 6) {
						size = 15;
						if (len > 7) {
							size = 14;
							if (len > 8) {
								size = 13;
                                if (len > 9) {
                                    size = 12;
                                }
							}
						}

					}
					holder.priceView.setText(price);
					holder.priceView.setTextSize(size);
					holder.buyView.setText(R.string.label_add);
					holder.selectedMark.setVisibility(View.GONE);
					holder.thumbnailView.setInPlusEnabled(false);
					// Overwritten on every bind of the empty slot, so it follows the most recently
					// drawn price.
					eggExp = BigNumber.parse(price);
                    // The locked egg image and the preview label show when experience is below the
                    // price.
                    if (currentExp != null && currentExp.compareTo(eggExp.getValue()) > -1) {
						holder.thumbnailView.setImageResource(UITool.getResourcesId(getActivity(), "egg_thumbnail", "drawable"));
						holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_active_purple));
						holder.buyContainer.setClickable(true);
						View previewTextView = convertView.findViewById(R.id.previewTextView);
						previewTextView.setVisibility(View.GONE);
					} else {
						holder.thumbnailView.setImageResource(UITool.getResourcesId(getActivity(), "egg_thumbnail_locked", "drawable"));
						holder.buyContainer.setClickable(false);
						View previewTextView = convertView.findViewById(R.id.previewTextView);
						previewTextView.setVisibility(View.VISIBLE);
						holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_inactive_dark));
					}
				}

			}
			return convertView;
		}

        /**
         * Spends expValue to raise the monster one level, persists both the stats and the monster,
         * then refreshes every view that shows experience or bonus.
         */
        private void levelUpMonster(Monster monster, BigNumber expValue, View animView, String monsterName) {
        	// Acts only on a Monster object that is still a value in the world map.
        	if (GameDataFactory.getInstance().getWorldsByName().containsValue(monster)) {
				try {
                    // Requires exp at or above the cost; for example, a cost of 100 needs at
                    // least 100.
                    if (currentExp.compareTo(expValue.getValue()) > -1) {
                    	FenbevexApplicationContext.getInstance().playSoundOnce("level_up_small.mp3", false);
						AnimationDrawable animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_small_levelup);
						((ImageView)animView).setImageDrawable(animDrawable);
						animDrawable.start();
                    	// Any monster except the one with id "2" moves tutorial steps 5 to 7
                    	// straight to 8.
                    	if (!"2".equals(String.valueOf(monster.getId()))) {
                    		int tutorialStep = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
                    		if ( tutorialStep == 5
									|| tutorialStep == 6
									|| tutorialStep == 7) {
								FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(8);
							}
						}
                        CurrentStats stats = GameDataFactory.getInstance().getProgress();
                        BigNumber currentEarnExp = new BigNumber(stats.getExpEarned());
                        BigNumber currentSpentExp = new BigNumber(stats.getExpSpent());
                        // The cost is added to the stored spent total, which is kept as a string.
                        stats.setExpSpent(currentSpentExp.add(expValue).getValue().toString());
                        FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                        // Stats are written before the monster, so an exception between the two
                        // updates leaves only the spend saved.
                        monster.setCurrentLevel(monster.getCurrentLevel() + 1);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(monster);

                        // The crystal bonus is recalculated before refreshTips so the tip shows
                        // the new bonus.
                        GameDataFactory.getInstance().refreshCrystalBonus();
                        refreshTips();
                        currentExp = currentEarnExp.minus(currentSpentExp);
                        if (actionView != null) {
                            TextSwitcher switcher = UITool.findTextSwitcherById(actionView, R.id.actionbar_exp_textView);
                            switcher.setText(currentExp.getDisplayValue());
                            switcher.setTag(currentExp);
                        }
                        // Redraws all cells, since costs and affordability change with the new
                        // level and lower experience.
                        notifyDataSetChanged();
                        notifyIfMatchedRange(monster.getCurrentLevel(), monster.getId());

                        // Logs a "Levelled" event with the monster id and its new level.
                        UITool.fireFlurryEvent("Levelled",
                                new String[]{"Monster", monster.getId().toString()},
                                new String[]{"Level", String.valueOf(monster.getCurrentLevel())});

                        if (callback != null) {
                            // Codes 213 and 401 go to the host activity; 401 carries the hint text
                            // and icon resource under the keys shown.
                            callback.onFragmentCallback(213, null);
                            if (FenbevexApplicationContext.getInstance().shouldShowSlideUpHintAfterLevelUp()) {
                                HashMap<String, Object> hintMessage = new HashMap<String, Object>();
                                hintMessage.put("hintMessage", getString(R.string.hintstring_resources_earn_crystal_faster_now));
                                hintMessage.put("hintMessageIconResId", R.drawable.ic_crystal);
                                callback.onFragmentCallback(401, hintMessage);
                            }
                        }
                        // The slide-up hint is turned off for good once a level above 30 is
                        // reached.
                        if (monster.getCurrentLevel() > 30) {
                            FenbevexApplicationContext.getInstance().setSlideUpHintAfterLevelUp(false);
                        }
						// The item name is offered as the default in the naming dialog.
						showNameDialog(monster, monsterName);
                    }

				} catch (Exception e) {
					// Any exception is printed and swallowed; updates written before it stay
					// written.
					e.printStackTrace();
				}
        	}
        }
		@Override
		public void onClick(View v) {
			// The click sound plays for every click, including ones that end up doing nothing.
			FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
			switch (v.getId()) {
				case R.id.thumbnailImageView:
					String monsterId = (String) v.getTag(R.id.tag_1);
					Integer monsterCurrentLevel = (Integer) v.getTag(R.id.tag_2);
					MonsterItem item  = (MonsterItem) v.getTag(R.id.tag_4);
					View tag3 = (View) v.getTag(R.id.tag_3);
					if (tag3 != null) {
						View tutorialHandView = tag3.findViewById(R.id.tutorialHandBuyView);
						tutorialHandView.setVisibility(View.INVISIBLE);
					}
					if (item != null) {
						if (!item.isEmptySlot) {
							Integer monsterLevel = (Integer) v.getTag(R.id.tag_5);
							// The hint adds the crystal values for the current and the next level;
							// for current level 3 it sums the values for levels 3 and 4.
							BigNumber hintValue = GameDataFactory.getInstance().getMonsterCrystal(monsterLevel, monsterId, monsterCurrentLevel);
							BigNumber levelupHintValue = GameDataFactory.getInstance().getMonsterCrystal(monsterLevel, monsterId, monsterCurrentLevel + 1);
							String hint = getString(R.string.message_shop_monster_hint, levelupHintValue.plus(hintValue).getDisplayValue());
							showBubbleTips(v, hint);
						} else {
							// Tapping the empty slot's thumbnail opens the shop, the same as its
							// button.
							openShop();
						}
					}
					break;
				case R.id.buyButtonContainer:
					MonsterItem item1  = (MonsterItem) v.getTag(R.id.tag_4);
					View tag32 = (View) v.getTag(R.id.tag_3);
					if (tag32 != null) {
						View tutorialHandView = tag32.findViewById(R.id.tutorialHandBuyView);
						tutorialHandView.setVisibility(View.INVISIBLE);
					}
					if (item1 != null) {
						if (!item1.isEmptySlot) {
							View buyTextView = v.findViewById(R.id.buyTextView);
							// Reads back the Monster and the cost stored on the row's buy text
							// view during getView.
							Monster monster = (Monster) buyTextView.getTag();
							BigNumber expValue = (BigNumber) buyTextView.getTag(R.id.tag_1);
							if (monster != null) {
								String monsterName = item1.name;
								// tag_2 on the container is the row's animation view, set only for
								// owned monsters.
								levelUpMonster(monster, expValue, (View) v.getTag(R.id.tag_2), monsterName);
							}
						} else {
							openShop();
						}
					}
					break;
				default:
					break;
			}

		}


		/**
		 * Caches one grid row's views so getView avoids repeated findViewById calls.
		 */
		private class ViewHolder {
			private PulsableImageView thumbnailView;
			private ImageView selectedMark;
			private TextView nameView;
			private TextView priceView;
			private TextView buyView;
			private TextView levelView;
			private View buyContainer;
			private View animView;
		}

	}

    /**
     * One grid cell: either an owned monster with id, name and order value, or an empty adoption
     * slot.
     */
    class MonsterItem {
        String name;
        String monsterId;
        boolean isEmptySlot = false;
        int level;
        public MonsterItem(String id, String name, int level) {
            this.monsterId = id;
            this.name = name;
            this.level = level;
        }
        /**
         * An empty slot has no id or name; getView and onClick check isEmptySlot before reading
         * them.
         */
        public MonsterItem() {
            isEmptySlot = true;
        }
    }

}
