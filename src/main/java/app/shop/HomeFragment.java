/*
 * Runs the home screen of a walking game. A libGDX scene shows the current monster in its world. A
 * three-page pager shows level, experience and step figures, and a backpack panel slides up to
 * list food, accessories, worlds or monsters. Profile, world and monster data are read from the
 * game config tree and the DAO session into fields such as level, levelUpExpNeeded,
 * customizationSlots and ownedCustomizationIds, which the scene, the backpack and the reward code
 * all share. Pedometer callbacks become handler messages, and a daemon timer drives periodic
 * pulses. onActivityCreated has to run before the other UI methods, because it creates the scene
 * and finds every view they touch.
 */
package app.shop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.CallbackManager;
import com.facebook.share.internal.LikeActionController;
import com.facebook.share.widget.LikeView;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.animation.LevelUpAnimation;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.FoodDao;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.MonsterCustomizationDao;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.PulsableImageView;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.crystal.FoodFunction;
import app.crystal.LevelScreen;
import app.crystal.MapSpec;
import app.crystal.MonsterSpec;
import app.crystal.Speed;
import app.crystal.Level;
import app.di.GameDataFactory;
import app.di.PListNode;
import app.task.StepDetector;
import app.task.WalkingMetrics;
import game.feed.MonsterFeedScreen;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to view clicks and to pedometer steps. The step callbacks do no view work
 * themselves: they only post a message to uiHandler, and only while the fragment is visible.
 */
public class HomeFragment extends BaseGdxFragment implements View.OnClickListener,
		PedometerService.StepListener {

	/**
	 * Request code for the level-up animation activity. When it comes back, onActivityResult
	 * pushes the new monster image level into the scene and re-enables the experience button.
	 */
	public static final int REQUEST_LEVEL_UP = 1204;
	/**
	 * Hint kinds for updateStepHint. That method switches on the literal 1 for the gain-crystals
	 * family and sends every other value down its default branch.
	 */
	public static final int HINT_TYPE_GAIN_CRYSTALS = 1;
	public static final int HINT_TYPE_PAT = 2;
	public static final int HINT_TYPE_FEED = 3;
	public static final int HINT_TYPE_LEVEL_UP = 4;

	public static final int REWARD_LIMIT_TEN = 10;
	public static final int REWARD_LIMIT_ELEVEN = 11;

	/**
	 * Values of selectedBackpackTab. The value -1 means no tab is open; getSelectedBackpackButton
	 * returns null for it and populateBackpack adds nothing.
	 */
	public static final int TAB_FOOD = 0;
	public static final int TAB_ACCESSORY = 1;
	public static final int TAB_WORLD = 2;
	public static final int TAB_MONSTER = 3;

	/**
	 * What codes the three step callbacks send to uiHandler: a step count change, a walking step
	 * that carries its time as the message object, and a step-state change.
	 */
	private static final int MSG_STEPS_CHANGED = 5;
	private static final int MSG_TIME_CHANGED = 6;
	private static final int MSG_LEVEL_CHANGED = 7;

	ViewPager monsterDataPager;
	TextSwitcher leftStepsSwitcher;
	private TextSwitcher expSwitcher;
	private TextView lvTextView;
	TextView monsterNameTextView;
	private TextView leftLvTextView;
	private TextView hatchTextView;
	private TextView xpTextView;
	private TextView stepDetailTextView;
	CallbackManager facebookCallbackManager;
	/**
	 * The one dialog this fragment shows at a time. The reward, rename and result paths each
	 * dismiss a dialog that is still showing before they replace or drop it.
	 */
	Dialog currentDialog;

	/**
	 * Set to the wall-clock time at the end of onActivityCreated.
	 */
	private long resumeMillis;
	private TextView monsterDetailTextView;
	private ProgressBar expProgressBar;
	View xpProgressContainer;

	private View xpContainer;
	private View levelUpContainer;
	private View expContainer;

	private View firstPageArrow;
	private View leftPageArrow;
	private View rightPageArrow;
	private View thirdPageArrow;
	ViewGroup backpackOverlay;
	private View dragAreaContainer;
	LevelScreen monsterView;

	/**
	 * Created lazily by startStepTimer and cancelled and nulled in onDestroy, so null means no
	 * periodic task is scheduled.
	 */
	private Timer stepTimer;

	private String monsterName = "pando";
	private String storedMonsterName = "pando";
	private String worldName = "wokaland";
	private int worldLevel = 1;
	/**
	 * Customization ids of the current monster that also have an entry in its config.
	 * loadProfileData rebuilds the list, and add/removeOwnedCustomization edit it while the
	 * fragment is visible.
	 */
	private ArrayList<String> ownedCustomizationIds = new ArrayList<String>();
	/**
	 * Maps each customization id of the current monster to the distinct option item ids listed
	 * across its slots. Every scene update builds its choices map from this.
	 */
	private HashMap<String, ArrayList<String>> customizationSlots = new HashMap<String, ArrayList<String>>();
	/**
	 * The level last written to lvTextView. checkLevelUp and refreshLevelUp act only when the
	 * stored monster level is greater than this value.
	 */
	int level = 1;
	/**
	 * Experience needed to go from the current level to the next. The level-up click spends
	 * exactly this amount, and the progress bar divides by it.
	 */
	private BigNumber levelUpExpNeeded = new BigNumber("1");
	private String distanceUnit = "km";
	private String gender = "male";
	/**
	 * Holds centimetres once loadProfileData has converted an inch height; the step tip uses it
	 * for stride length.
	 */
	private double heightCm = 170;
	private int selectedBackpackTab = -1;

	/**
	 * Step callbacks post here, so the view updates run in the handler rather than inside the
	 * pedometer callbacks.
	 */
	Handler uiHandler = new BackpackHandler(this);

	int statusBarHeight = 0;
	View.OnDragListener dragListener = new ActionDownDragListener(this);

	boolean reloadPending = false;

	/**
	 * Both hold wall-clock millis and start at 1, so the first elapsed-time checks in
	 * pulseExpButton and pulseStepText pass at once. lastStepUiMillis is reset each time the step
	 * text changes.
	 */
	long lastTimeCheckMillis = 1;
	long lastStepUiMillis = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The status bar height is measured only when the translucent decor feature is absent;
		// otherwise it stays zero.
		if (!UITool.hasTranslucentDectorFeature()) {
			statusBarHeight = UITool.calculateStatusBarHeight(getActivity());
		}

		// The base class gets section 0 and a transparent background for this fragment.
		sectionNumber = 0;
		background = getResources().getDrawable(android.R.color.transparent);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated without a parent, so no layout params come from the container. The inflater is
		// kept because pager pages and backpack items are inflated with it later.
		contentView = (ViewGroup) inflater.inflate(R.layout.fragment_home,
				null);
		this.inflater = inflater;

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		notifyIfMatched("Version2_TotalOnlineDays");
		notifyIfMatched("Version2_ContinuousOnlineDays");
		notifyIfMatched("Version2_FollowNumbers");
		notifyIfMatched("Version2_LikeNumbers");

		backpackOverlay = (ViewGroup) contentView
				.findViewById(R.id.backpackOverlayContainer);
		// Starts the backpack pushed down by one world-item height. slideInPanel later animates
		// translationY back to zero from the panel's measured height.
		backpackOverlay.setTranslationY(getResources().getDimension(
				R.dimen.backpack_world_item_width_height));

		expSwitcher = UITool.findTextSwitcherById(actionView,
				R.id.actionbar_exp_textView);
		monsterDataPager = (ViewPager) contentView
				.findViewById(R.id.monsterDataViewPager);

		applyStatusBarMargin(monsterDataPager);

		// The pages are built by hand and handed to BackpackPagerAdapter in this order: level and
		// experience, step detail, then calorie detail. Page indexes 0 to 2 follow this order, and
		// buildStepOrCalorieTip reads index 2 as the calorie page.
		ArrayList<View> pageViews = new ArrayList<View>();

		View monsterDataView = inflater.inflate(
				R.layout.fragment_home_monsterdataview_1, null);
		lvTextView = findTextView(monsterDataView, R.id.lvTextView);
		monsterNameTextView = findTextView(monsterDataView, R.id.nameTextView);

		leftLvTextView = findTextView(monsterDataView, R.id.leftLvTextView);
		leftStepsSwitcher = UITool.findTextSwitcherById(monsterDataView,
				R.id.leftStepsTextView);
		// The factory creates the text views the switcher flips between. It has to be set before
		// the first setText call, and the fade animations then run on every later text change.
		leftStepsSwitcher.setFactory(new TextViewFactory(this));
		leftStepsSwitcher.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.leftstep_fade_in));
		leftStepsSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.leftstep_fade_out));

		hatchTextView = findTextView(monsterDataView, R.id.hatchFenbevexTextView);
		xpProgressContainer = monsterDataView
				.findViewById(R.id.xpProgressViewContainer);
		xpContainer = monsterDataView.findViewById(R.id.xpContainer);
		expContainer = monsterDataView.findViewById(R.id.expContainer);
		levelUpContainer = monsterDataView.findViewById(R.id.levelupContainer);
		xpTextView = findTextView(monsterDataView, R.id.xpTextView);
		expProgressBar = (ProgressBar) monsterDataView
				.findViewById(R.id.expProgressBar);
		xpProgressContainer.setOnClickListener(this);
		monsterDataView.findViewById(R.id.lvContainer).setOnClickListener(this);

		pageViews.add(monsterDataView);

		View secondPageView = inflater.inflate(
				R.layout.fragment_home_monsterdataview_2, null);
		stepDetailTextView = findTextView(secondPageView, R.id.detailDataTextView);

		pageViews.add(secondPageView);

		View thirdPageView = inflater.inflate(
				R.layout.fragment_home_monsterdataview_3, null);
		monsterDetailTextView = findTextView(thirdPageView, R.id.detailDataTextView);

		pageViews.add(thirdPageView);

		firstPageArrow = monsterDataView.findViewById(R.id.arrowImageView);
		leftPageArrow = secondPageView.findViewById(R.id.leftArrowImageView);
		rightPageArrow = secondPageView.findViewById(R.id.rightArrowImageView);
		thirdPageArrow = thirdPageView.findViewById(R.id.arrowImageView);

		// Typeface 0 goes to the tip, detail and unit texts, and typeface 1 to the hatch, level
		// and name headlines.
		TypefaceHelper.setTextViewsTypeface(0,
				UITool.findTextViewById(secondPageView, R.id.tipTextView),
				UITool.findTextViewById(thirdPageView, R.id.tipTextView), 
				leftLvTextView,
				xpTextView, stepDetailTextView, monsterDetailTextView,
				findTextView(secondPageView,
						R.id.detailDataUnitTextView), findTextView(
						thirdPageView, R.id.detailDataUnitTextView));
		TypefaceHelper.setTextViewsTypeface(1,
				UITool.findTextViewById(monsterDataView,
						R.id.hatchFenbevexTextView), 
				lvTextView, monsterNameTextView);

		// With a limit of 3 all three pages stay alive, so the views found above remain attached
		// when a page scrolls off screen.
		monsterDataPager.setOffscreenPageLimit(3);
		monsterDataPager.setOnPageChangeListener(new HomePageChangeListener(
				this, monsterDataView, thirdPageView, secondPageView));
		monsterDataPager.setAdapter(new BackpackPagerAdapter(this, pageViews));
		// Profile data has to be loaded before initCrystalWorld, which builds the scene from
		// worldName, worldLevel, monsterName, level and the customization fields.
		refreshProfileView();
		initCrystalWorld();

		contentView.findViewById(R.id.backpackFoodImageView).setOnClickListener(
				this);
		contentView.findViewById(R.id.backpackAccessoryImageView)
				.setOnClickListener(this);
		contentView.findViewById(R.id.backpackWorldImageView)
				.setOnClickListener(this);
		contentView.findViewById(R.id.backpackMonsterImageView)
				.setOnClickListener(this);

		// The drag area catches taps outside the backpack and closes it. It is clickable only
		// while the backpack is open: openBackpack enables it and closeBackpack disables it.
		dragAreaContainer = contentView.findViewById(R.id.dragAreaContainer);
		dragAreaContainer.setOnClickListener(this);
		dragAreaContainer.setClickable(false);

		dragAreaContainer.setOnDragListener(new BackpackDragListener(this));

		// Hands this fragment to the host activity under callback code 206.
		if (callback != null) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("listener", this);
			callback.onFragmentCallback(206, args);
		}

		// The tutorial step unlocks the UI in stages. Above 0 the experience bar replaces the
		// hatch text; above 1 the step text and backpack arrows appear; above 3 the backpack menu
		// shows. Below 4, DelayedTabSelector runs two seconds later with the step.
		int tutorial = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();

		if (tutorial < 4) {
			contentView.postDelayed(new DelayedTabSelector(this, tutorial), 2000L);
		}
		resetBackpackAlpha();
		updateBadges();
		
		if (tutorial > 0) {
			showLevelDataView();
			if (tutorial > 1) {
				leftStepsSwitcher.setVisibility(View.VISIBLE);
				refreshBackpackButtons();
				if (tutorial > 3) {
					contentView.findViewById(R.id.backpackMenusContainer).setVisibility(View.VISIBLE);
				}
			}
		}

		resumeMillis = System.currentTimeMillis();

	}

	/**
	 * Syncs the server time only once the tutorial has reached step 4 and more than a minute has
	 * passed since the treasure-box timestamp. For example, 45 seconds after that timestamp
	 * nothing is sent.
	 */
	private void checkServerTimeIfNeeded() {
		if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() >= 4 
				&& (System.currentTimeMillis() - FenbevexApplicationContext
						.getInstance().getWaitTreasureBoxFallingTimestamp()) > (60 * 1000L)) {
			syncServerTime();
		}
	}
	
	/**
	 * The world level is the stored world level divided by ten, plus one: stored level 25 gives 3
	 * and levels 0 to 9 give 1. Without progress stats world "1" is loaded, and a missing record
	 * counts as level 1. The new world reaches the scene only when the fragment is visible,
	 * because setMonster checks visibility.
	 */
	final void switchWorld(String worldName) {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		String worldId;
		if (stats != null) {
			worldId = stats.getWorldId();
		} else {
			worldId = "1";
		}
		WorldRecord worldRecord = (WorldRecord) FenbevexApplicationContext.getInstance()
				.getDaoSession().getWorldRecordDao().load(Long.parseLong(worldId));
		int level = worldRecord != null ? worldRecord.getCurrentLevel().intValue() : 1;
		setMonster(worldName, (level / 10) + 1);
		onMonsterMoodChanged(MonsterFeedScreen.MonsterMood.HAPPY);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an activity that implements FragmentCallback becomes the callback. For a user whose
		// tutorial step is still 0, DelayedHintRunnable is posted five seconds later.
		if (activity instanceof BaseSectionFragment.FragmentCallback) {
			callback = (BaseSectionFragment.FragmentCallback) activity;
			if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() < 1
					&& callback != null) {
				new Handler().postDelayed(new DelayedHintRunnable(this),
						5000L);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume restarts the timer if it is missing, checks the server time, grants any
		// pending ad reward and starts the food-loading thread. The scene scale is set from the
		// app's foreground volume factor.
		startStepTimer();
		checkServerTimeIfNeeded();
		applyAdReward();
		loadStepData();
		if (monsterView != null) {
			monsterView.setScale(FenbevexApplicationContext
					.getInstance().getForegroundVolumeFactor());
		}
	}

	/**
	 * result[0] holds the reward kind and result[1] the amount as a Float. A reward record that is
	 * not null is cleared at the end even when its amount is zero or negative and nothing was
	 * added, so each record is handled at most once.
	 */
	final void applyAdReward() {
		if (FenbevexApplicationContext.getInstance().hasNewAdAward()) {
			Object[] result = FenbevexApplicationContext.getInstance()
					.getNewAdAward();
			if (result != null) {
				if (((Float) result[1]).floatValue() > 0F) {
					if (!"advertisement-vouchers".equals(result[0])
							&& !"likeUs".equals(result[0])
							&& !"rateUs".equals(result[0])) {
						// Crystal kinds: the crystal bonus is scaled by a kind-specific factor and
						// by the amount, then added as ten items. For a scaled total of 500, each
						// item is worth 50, and the hint reports the 500 total.
						BigNumber bonus = GameDataFactory.getInstance()
								.getCrystalBonus();
						BigNumber itemCount = new BigNumber("10");
						float discount = FenbevexConstants.SCALE_FACTOR_D;
						if ("advertisement-crystals-gold".equals(result[0])) {
							discount = FenbevexConstants.SCALE_FACTOR_C;
						}
						bonus = bonus.multiply(new BigDecimal(discount))
								.multiply(new BigDecimal(
										((Float) result[1]).floatValue()));
						// The reward is split into ten crystal items
						BigNumber baseRate = bonus.divide(itemCount);
						monsterView.addItem(Level.ItemType.CRYSTAL, 10,
								baseRate);
						if (callback != null) {
							HashMap<String, Object> args = new HashMap<String, Object>();
							args.put(
									"hintMessage",
									getString(
											R.string.hintstring_resources_earned_crystals,
											bonus.format()));
							args.put("hintMessageIconResId",
									R.drawable.ic_crystal);
							callback.onFragmentCallback(401, args);
						}
					} else {
						// Voucher, likeUs and rateUs kinds use the amount truncated to an int.
						// Below 30 it becomes that many items worth one voucher each; for example,
						// 12 adds twelve items of 1.
						int amount = ((Float) result[1]).intValue();
						if (amount < 30) {
							monsterView.addItem(Level.ItemType.VOUCHER, amount,
									new BigNumber("1"));
						} else {
							// Large amounts are grouped into items of twenty
							int multiple = amount / 20;
							// For 47 vouchers this adds 2 items of 20 plus one item of 7. An
							// amount that divides evenly, such as 40, adds no last item.
							int residual = amount % 20;
							monsterView
									.addItem(
											Level.ItemType.VOUCHER,
											multiple,
											new BigNumber("20"));
							if (residual > 0) {
								monsterView.addItem(Level.ItemType.VOUCHER, 1,
										new BigNumber(String.valueOf(residual)));
							}
						}
						if (callback != null) {
							HashMap<String, Object> args = new HashMap<String, Object>();
							args.put(
									"hintMessage",
									getString(
											R.string.hintstring_resources_earned_topazs,
											Integer.valueOf(amount)));
							args.put("hintMessageIconResId",
									R.drawable.ic_voucher);
							callback.onFragmentCallback(401, args);
						}
					}
				}
				FenbevexApplicationContext.getInstance()
						.clearNewAdAward();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		FragmentActivity activity = getActivity();

		// The step listener is removed only when the host is a MainActivity.
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.unregisterStepListener(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stepTimer.cancel();
		stepTimer = null;
	}

	/**
	 * The public entry points below act only while the fragment is visible, so calls made while it
	 * is hidden or detached leave the views unchanged.
	 */
	public void showBackpackMenus() {
		if (isVisible()) {
			contentView.findViewById(R.id.backpackMenusContainer)
					.setVisibility(View.VISIBLE);
		}
	}

	public void showLevelDataIfVisible() {
		if (isVisible()) {
			showLevelDataView();
		}
	}

	/**
	 * Swaps the hatch text for the experience container. This happens once the tutorial is past
	 * step 0.
	 */
	private void showLevelDataView() {
		hatchTextView.setVisibility(View.GONE);
		xpContainer.setVisibility(View.VISIBLE);
	}

	public void refreshBackpackButtons() {
		if (isVisible()) {
			updateBackpackButtons();
		}
	}

	/**
	 * The four page arrows are shown only during the home tutorial, that is, when the tutorial
	 * step is above 3 and the home step is not yet done. The step timer is also restarted here if
	 * it is missing.
	 */
	private void updateBackpackButtons() {
		int visibility;
		if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() > 3
				&& !FenbevexApplicationContext.getInstance().isHomeTutorialStepDone()) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		firstPageArrow.setVisibility(visibility);
		leftPageArrow.setVisibility(visibility);
		rightPageArrow.setVisibility(visibility);
		thirdPageArrow.setVisibility(visibility);
		startStepTimer();
	}

	/**
	 * Timer(true) runs on a daemon thread. PeriodicUpdateTask first runs after 10 s and then every
	 * 5 s. While a timer exists, a second call does nothing, which prevents duplicate schedules.
	 */
	private void startStepTimer() {
		if (stepTimer == null) {
			stepTimer = new Timer(true);
			stepTimer.schedule(new PeriodicUpdateTask(this), 10000L, 5000L);
		}
	}

	public void showTutorialHandIfVisible(int tutorialStep) {
		if (isVisible()) {
			showTutorialHand(tutorialStep);
		}
	}

	/**
	 * Places a tapping-hand frame animation that comes from a ViewStub. Step 2 puts it over the
	 * monster's hint rectangle and sends a pat hint with code 400; any other step puts it by the
	 * experience button. Once a stub has been inflated, its id no longer resolves, so a repeat
	 * call finds null and adds no hand.
	 */
	void showTutorialHand(int tutorialStep) {
		AbsoluteLayout.LayoutParams params = null;
		ViewStub viewStub = null;
		switch (tutorialStep) {
		case 2:
			// Pat step
			viewStub = (ViewStub) getView().findViewById(
					R.id.tutorialHandPatViewStub);
			float[] hintRect = getHandHintRect();
			if (hintRect != null) {
				// On a 1080 px wide screen the hint rectangle starts at x 390 and is 300 wide, so
				// the hand goes a third of the way in at x 490 and halfway down at the rectangle
				// top plus 150.
				int centerX = (int) (hintRect[0] + (hintRect[2] / 3));
				int centerY = (int) (hintRect[1] + (hintRect[3] * 0.5));
				params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						centerX, centerY);
			}
			if (callback != null) {
				HashMap<String, Object> args = new HashMap<String, Object>();
				args.put("hintMessage",
						getString(R.string.hintstring_pat_gain_crystals));
				callback.onFragmentCallback(400, args);
			}
			break;
		default:
			int[] location = new int[2];
			viewStub = (ViewStub) monsterDataPager
					.findViewById(R.id.tutorialHandLevelUpViewStub);
			View expButton = xpProgressContainer;
			expButton.getLocationInWindow(location);
			// The x position is the button's window x plus three quarters of its width, so a
			// button at x 100 that is 400 wide gives 400. The y position uses getTop, which is
			// relative to the button's parent, plus half its height.
			int left = (location[0] + expButton.getWidth() * 3 / 4);
			int top = (expButton.getTop() + expButton.getHeight() / 2);
			params = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, left,
					top);
			// position tutorial hand by the levelup button
			break;
		}
		if (params != null && viewStub != null) {
			ImageView handImageView = (ImageView) viewStub.inflate()
					.findViewById(R.id.handImageView);

			handImageView.setLayoutParams(params);

			AnimationDrawable frameAnimation = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.anim_finger_tap);
			handImageView.setImageDrawable(frameAnimation);
			frameAnimation.start();
		}
	}

	/**
	 * Builds the libGDX scene and puts its view into crystal_world, replacing any earlier child.
	 * The choices map marks every option of a customization as owned when that customization's id
	 * is in ownedCustomizationIds. The scene starts with the world, the volume factor, the monster
	 * name and image level, the owned ids and the base speed.
	 */
	private void initCrystalWorld() {
		LinearLayout container = (LinearLayout) contentView
				.findViewById(R.id.crystal_world);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.r = false;
		config.d = 8;
		config.c = 8;
		config.b = 8;
		config.a = 8;

		View gameView = null;

		HashMap<String, Boolean> choices = new HashMap<String, Boolean>();
		Iterator<String> slots = customizationSlots.keySet().iterator();
		while (slots.hasNext()) {
			String slot = slots.next();
			ArrayList<String> options = customizationSlots.get(slot);
			boolean owned = ownedCustomizationIds.contains(slot);
			Iterator<String> iopt = options.iterator();
			while (iopt.hasNext()) {
				choices.put(iopt.next(), owned);
			}
		}

		monsterView = new LevelScreen(
				new GatherRewardListener(this), new MapSpec(worldName, worldLevel,
						FenbevexApplicationContext.getInstance().getForegroundVolumeFactor()),
				new MonsterSpec(monsterName, UITool
						.getMonsterImageLevel(level), ownedCustomizationIds,
						choices), new Speed(FenbevexConstants.SESSION_TIMEOUT_MINUTES));

		// initializeForView, which comes from the base class, gives the scene its Android view
		// built with this configuration; only that view is placed in the container.
		gameView = initializeForView(monsterView, config);
		container.removeAllViews();
		container.addView(gameView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("unchecked")
	private void loadProfileData() {
		// PROFILE
		LocationRecord player = GameDataFactory.getInstance().getPlayer();
		if (player != null) {
			// The distance unit, gender and height are read from the player record. A null height
			// keeps the previous height.
			distanceUnit = player.getDistanceUnit();
			gender = player.getGender();
			if (player.getHeight() != null) {
				heightCm = player.getHeight().doubleValue();
			}
			// A height in inches is converted at 2.54 cm per inch, so 67 becomes about 170.2.
			if ("inches".equals(player.getHeightUnit())) {
				heightCm *= 2.54f;
			}
		}
		// WORLD
		String worldId = GameDataFactory.getInstance().getProgress()
				.getWorldId();
		// The world name comes from the "name" child of the world's config entry. The level tier
		// uses the same divide-by-ten-plus-one rule as switchWorld, and a missing world record
		// keeps the previous worldLevel.
		PListNode worldNode = GameDataFactory.getInstance().getWorldById(worldId);
		if (worldNode != null) {
			String expression = "name";
			PListNode valNode = worldNode.getChild(expression);
			worldName = (String) valNode.value;
			WorldRecord worldRecord = (WorldRecord) FenbevexApplicationContext.getInstance()
					.getDaoSession().getWorldRecordDao().load(Long.parseLong(worldId));
			if (worldRecord != null) {
				worldLevel = (worldRecord.getCurrentLevel().intValue() / 10) + 1;
			}
		}
		// MONSTER
		Monster currentWorld = GameDataFactory.getInstance().getCurrentWorld();
		if (currentWorld != null) {
			// The monster record is refreshed from the database before its name and customizations
			// are read.
			currentWorld.refresh();
			PListNode monsterNode = GameDataFactory.getInstance().getMonsterById(
					String.valueOf(currentWorld.getId()));
			if (monsterNode != null) {
				String expression = "name";
				PListNode valNode = monsterNode.getChild(expression);
				if (valNode != null) {
					monsterName = (String) valNode.value;
				}
				// Replaced rather than cleared on each load. Every customization entry's id maps
				// to the option ids found in its slot arrays, with duplicates dropped: two slots
				// listing [a, b] and [b, c] give [a, b, c].
				customizationSlots = new HashMap<String, ArrayList<String>>();
				expression = "->customizations";
				PListNode customizations = monsterNode.query(expression);
				if (customizations != null
						&& "array".equals(customizations.type)) {
					Iterator<PListNode> icustomizations = ((ArrayList<PListNode>) customizations.value)
							.iterator();
					while (icustomizations.hasNext()) {
						PListNode addonNode = icustomizations.next();
						expression = "slots";
						ArrayList<?> slotArray = (ArrayList<?>) addonNode
								.getChild(expression).value;
						ArrayList<String> itemIds = new ArrayList<String>();
						if (slotArray != null) {
							Iterator<PListNode> slots = ((ArrayList<PListNode>) slotArray)
									.iterator();
							while (slots.hasNext()) {
								PListNode slot = slots.next();
								ArrayList<?> optionArray = (ArrayList<?>) slot.value;
								if (optionArray != null) {
									for (int k = 0; k < optionArray.size(); k++) {
										PListNode option = (PListNode) optionArray
												.get(k);
										if (!itemIds
												.contains(option.value)) {
											itemIds.add((String) option.value);
										}
									}
								}
							}
						}
						expression = "id";
						customizationSlots.put(
								(String) addonNode.getChild(expression).value,
								itemIds);
					}
				}
				// Only stored customizations whose id has a name in this monster's config are
				// counted as owned; other records are ignored.
				List<MonsterCustomization> userAddonList = currentWorld
						.getCurrentCustomizations();
				ownedCustomizationIds = new ArrayList<String>();
				if (userAddonList != null) {
					Iterator<MonsterCustomization> iaddR = userAddonList
							.iterator();
					while (iaddR.hasNext()) {
						MonsterCustomization addonRecord = iaddR.next();
						expression = "->customizations->[id="
								+ addonRecord.getId() + "]" + "->name";
						if (monsterNode.query(expression) != null) {
							ownedCustomizationIds.add(String.valueOf(addonRecord
									.getId()));
						}
					}
				}
				// The stored name is the user-chosen name. refreshProfileView shows it ahead of
				// the config name.
				storedMonsterName = currentWorld.getName();
			}
		}
	}

	private void startSyncTask() {
		LoadFoodThread syncTread = new LoadFoodThread(this);
		syncTread.start();
	}

	/**
	 * Does nothing to the views when there is no current monster. Otherwise it reloads the level
	 * and the experience needed, then sets the name label: the stored name first, then the config
	 * name, then an empty string. After that it redraws the experience and calorie pages.
	 */
	private void refreshProfileView() {
		loadProfileData();
		if (GameDataFactory.getInstance().getCurrentWorld() != null) {
			GameDataFactory.getInstance().getCurrentWorld().refresh();
			level = GameDataFactory.getInstance().getCurrentWorld()
					.getCurrentLevel();
			levelUpExpNeeded = UITool.loadCurrentLevelUpExpNeeded(
					GameDataFactory.getInstance().getCurrentWorld()
							.getOrder(), level);
			lvTextView.setText("LV" + String.valueOf(level));
			if (storedMonsterName != null) {
				monsterNameTextView.setText(storedMonsterName);
			} else if (monsterName != null) {
				monsterNameTextView.setText(monsterName);
			} else {
				monsterNameTextView.setText("");
			}

			updateExpView();
			updateCalorieView();
		}
	}

	/**
	 * Dims all four backpack buttons to alpha 120 out of 255 and hides the food tutorial hand. The
	 * click handler then raises the chosen button back to 255.
	 */
	private void resetBackpackAlpha() {
		UITool.setImageAlpha(
				(ImageView) contentView.findViewById(R.id.backpackFoodImageView),
				120);
		UITool.setImageAlpha(
				(ImageView) contentView
						.findViewById(R.id.backpackAccessoryImageView),
				120);
		UITool.setImageAlpha(
				(ImageView) contentView.findViewById(R.id.backpackWorldImageView),
				120);
		UITool.setImageAlpha(
				(ImageView) contentView
						.findViewById(R.id.backpackMonsterImageView),
				120);
		hideFoodTutorial();
	}

	/**
	 * If a tab is selected, its button's alpha animates from 255 down to 120 over 100 ms, and then
	 * every button is dimmed. With selectedBackpackTab at -1, only the dimming happens.
	 */
	private void deselectBackpackTab() {
		View imageView = getSelectedBackpackButton();
		if (imageView != null) {
			ObjectAnimator animator = ObjectAnimator.ofInt(imageView,
					"imageAlpha",
					new int[] { 255, 120 });
			animator.setDuration(100L);
			animator.start();
		}
		resetBackpackAlpha();
	}

	/**
	 * Each badge mirrors a "new" flag on the app context. The matching tab click clears its flag,
	 * and openBackpack calls this again to redraw the badges.
	 */
	public void updateBadges() {
		updateAccessoryBadge();
		updateFoodBadge();
		updateMonsterBadge();
		updateWorldBadge();
	}

	final void updateFoodBadge() {
		contentView.findViewById(R.id.newFoodImageView).setVisibility(
				FenbevexApplicationContext.getInstance()
						.isNewFoodOnSideMenu() ? View.VISIBLE : View.GONE);
	}

	private void updateWorldBadge() {
		contentView.findViewById(R.id.newWorldImageView).setVisibility(
				FenbevexApplicationContext.getInstance()
						.isNewWorldOnSideMenu() ? View.VISIBLE : View.GONE);
	}

	private void updateAccessoryBadge() {
		contentView
				.findViewById(R.id.newAccessoryImageView)
				.setVisibility(
						FenbevexApplicationContext
								.getInstance().isNewAccessoryOnSideMenu() ? View.VISIBLE
								: View.GONE);
	}
	
	private void updateMonsterBadge() {
		contentView.findViewById(R.id.newMonsterImageView).setVisibility(
				FenbevexApplicationContext.getInstance()
						.isNewMonsterOnSideMenu() ? View.VISIBLE : View.GONE);
	}

	private View getSelectedBackpackButton() {
		View selectedView = null;
		switch (selectedBackpackTab) {
		case TAB_FOOD:
			selectedView = contentView.findViewById(R.id.backpackFoodImageView);
			break;
		case TAB_ACCESSORY:
			selectedView = contentView
					.findViewById(R.id.backpackAccessoryImageView);
			break;
		case TAB_WORLD:
			selectedView = contentView
					.findViewById(R.id.backpackWorldImageView);
			break;
		case TAB_MONSTER:
			selectedView = contentView
					.findViewById(R.id.backpackMonsterImageView);
			break;
		}
		return selectedView;
	}

	/**
	 * The order matters: badges are redrawn, the overlay is shown, filled for selectedBackpackTab
	 * and slid in, and only then does the drag area start catching outside taps. Callers set
	 * selectedBackpackTab before calling this.
	 */
	private void openBackpack() {
		updateBadges();
		backpackOverlay.setVisibility(View.VISIBLE);
		populateBackpack((ViewGroup) backpackOverlay
				.findViewById(R.id.backpackContentContainer),
				backpackOverlay.findViewById(R.id.backpackHScrollView));
		slideInPanel(backpackOverlay);
		dragAreaContainer.setClickable(true);
	}

	/**
	 * Repopulates on the UI thread only while the backpack is showing. A hidden backpack is
	 * refilled when it next opens.
	 */
	final void onBackpackRefresh() {
		if (backpackOverlay.getVisibility() == View.VISIBLE) {
			// Refresh items
			runOnUiThread(new RefreshBackpackRunnable(this));
		}
	}

	/**
	 * The tab is reset first, so deselectBackpackTab sees -1 and goes straight to dimming all
	 * buttons. The overlay slides down but its visibility stays VISIBLE.
	 */
	private void closeBackpack() {
		selectedBackpackTab = -1;
		slideOutPanel(backpackOverlay);
		deselectBackpackTab();
		dragAreaContainer.setClickable(false);
	}

	/**
	 * measure(0, 0) measures with unspecified specs, so the natural height is known even before
	 * layout. The panel slides from that height up to 0 in 200 ms.
	 */
	public void slideInPanel(ViewGroup panel) {
		if (panel != null) {
			panel.measure(0, 0);
			ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
					"translationY", new float[] {
							panel.getMeasuredHeight(), 0 });
			animator.setDuration(200L);
			animator.setInterpolator(AnimationUtils.loadInterpolator(
					getActivity(), android.R.interpolator.accelerate_decelerate));
			animator.start();
		}
	}

	/**
	 * Uses the laid-out height and slides down in 100 ms, twice as fast as slideInPanel.
	 */
	private void slideOutPanel(View panel) {
		if (panel != null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
					"translationY", new float[] { 0, panel.getHeight() });
			animator.setDuration(100L);
			animator.setInterpolator(AnimationUtils.loadInterpolator(
					getActivity(), android.R.interpolator.accelerate_decelerate));
			animator.start();
		}
	}

	@SuppressWarnings("unchecked")
	void populateBackpack(ViewGroup canvas, View scrollView) {
		if (canvas != null) {
			canvas.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.padding_15dp);
			LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView
					.getLayoutParams();
			scrollParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			String expression;
			switch (selectedBackpackTab) {
			case TAB_FOOD: {
				expression = GameDataFactory.FoodPlistKind.Food.name();
				PListNode foodNode = GameDataFactory.getInstance().getConfig(expression);
				// Queries food records with earned above 0, then shows only those whose earned
				// count exceeds the spent count, labelled with the difference. Earned 5 and spent
				// 3 shows a count of 2.
				List<Food> records = FenbevexApplicationContext.getInstance()
						.getDaoSession().getFoodDao().queryBuilder()
						.where(FoodDao.Properties.quantityEarned.gt(0)).list();
				boolean hasFood = false;

				FoodClickListener clickListener = new FoodClickListener(this);

				int i = 0;
				while (i < records.size()) {
					Food record = records.get(i);
					if (UITool.getLongValue(record.getQuantityEarned()) > UITool
							.getLongValue(record.getQuantitySpent())) {
						expression = "->[id=" + record.getId() + "]";
						PListNode itemNode = foodNode.query(expression);
						if (itemNode != null) {
							expression = "name";
							PListNode addonNode = itemNode.getChild(expression);
							expression = "thumbnail";
							PListNode foodThumbnail = itemNode
									.getChild(expression);
							View anyView = createFoodView(
									(String) addonNode.value,
									(String) foodThumbnail.value,
									record.getQuantityEarned().longValue()
											- record.getQuantitySpent().longValue());
							PulsableImageView imageView = (PulsableImageView) anyView
									.findViewById(R.id.thumbnailImageView);
							// Tags the food click listener reads. The plain tag holds the food id
							// and tag_1 a random rate from randomFoodRate. When the food has a
							// function, tags 2 to 6 hold its type, duration, quantity, level and
							// localized description.
							imageView.setTag((String) itemNode.getChild("id").value);
							imageView.setTag(R.id.tag_1, Double.valueOf(randomFoodRate(itemNode)));
							if (itemNode.getChild("functionId") != null) {
								String functionId = itemNode.getChild("functionId").value.toString();
								if (!TextUtils.isEmpty(functionId)) {
									expression = GameDataFactory.FoodPlistKind.FoodFunctions
											.name();
									PListNode functionsNode = GameDataFactory.getInstance()
											.getConfig(expression);
									if (functionsNode != null) {
										expression = "->[id=" + functionId + "]";
										itemNode = functionsNode.query(expression);
										if (itemNode != null) {
											expression = "type";
											addonNode = itemNode
													.getChild(expression);
											String foodType = (String) addonNode.value;
											if (!TextUtils.isEmpty(foodType)) {
												imageView.setTag(R.id.tag_2, foodType);
												imageView.setTag(R.id.tag_3, (String) itemNode
														.getChild("duration").value);
												imageView.setTag(R.id.tag_4, (String) itemNode
														.getChild("quantity").value);
												imageView.setTag(R.id.tag_5, (String) itemNode
														.getChild("level").value);
												expression = GameDataFactory.FoodPlistKind.FoodFunctionalDescriptions
														.name();
												itemNode = GameDataFactory
														.getInstance()
														.getConfig(expression)
														.query("->[type="
																+ foodType + "]");
												// The description key carries the language suffix; a
												// missing description entry leaves the text empty.
												String msg = "";
												if (itemNode != null) {
													expression = "functionDesc"
															+ UITool.getPListLanguageSuffix();
													msg = (String) itemNode
															.getChild(
																	expression).value;
												}
												imageView.setTag(R.id.tag_6, msg);
											}
										}
									}
								}
							}
							imageView.setOnClickListener(clickListener);
							if (i < records.size() - 1) {
								canvas.addView(anyView, params);
							} else {
								canvas.addView(anyView);
							}
						}
						// Set for any positive balance, even when the food has no config entry and
						// no view was added.
						hasFood = true;
					}
					i++;
				}
				// With no food the canvas shows a "walk more" message and the hand stays hidden.
				// With food, the hand stays until the food tutorial is marked done.
				if (!hasFood) {
					TextView emptyTextView = new TextView(getActivity());
					emptyTextView.setTextColor(-1);
					emptyTextView.setTextSize(20.0F);
					TypefaceHelper.setTextViewTypeface(0, emptyTextView);
					emptyTextView
							.setText(R.string.message_walk_more_get_foods);
					canvas.addView(emptyTextView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					scrollParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					hideFoodTutorial();
				} else if (!FenbevexApplicationContext.getInstance()
						.isFoodTutorialDone()) {
					showFoodTutorial();
				} else {
					hideFoodTutorial();
				}
				break;
			}
			case TAB_ACCESSORY: {
				// Accessory tab: lists the customization records unlocked for the current monster.
				// A record whose used-monster id matches the current id gets the remove mark and
				// the unequip listener; every other record gets the equip listener and can start a
				// drag.
				Monster currentWorld = GameDataFactory.getInstance().getCurrentWorld();
				if (currentWorld != null) {
					Long currentId = currentWorld.getId();
					expression = currentId.toString();
					PListNode monsterNode = GameDataFactory.getInstance().getMonsterById(expression);
					if (monsterNode != null) {
						expression = "name";
						String monsterName = (String) monsterNode.getChild(
								expression).value;

						ArrayList<?> array = null;
						expression = "->customizations";
						PListNode customizations = monsterNode.query(expression);
						if (customizations != null
								&& "array".equals(customizations.type)) {
							array = (ArrayList<?>) customizations.value;
						}

						List<MonsterCustomization> records = FenbevexApplicationContext.getInstance()
								.getDaoSession().getMonsterCustomizationDao()
								.queryBuilder()
								.where(MonsterCustomizationDao.Properties.currentUnlockedMonsterId
										.eq(currentId)).list();

						AddonUnequipListener selectedClickListener = new AddonUnequipListener(
								this, canvas, scrollView);
						AddonEquipListener accessoryClickListener = new AddonEquipListener(
								this, currentId, canvas, scrollView);

						for (int i = 0; i < records.size(); i++) {
							MonsterCustomization addOnRecord = records.get(i);
							expression = "->customizations->[id="
									+ addOnRecord.getId().toString() + "]";
							PListNode addOnNode = monsterNode.query(expression);

							View view = createAccessoryView(
									monsterName,
									(addOnRecord.getCurrentUsedMonsterId() == currentId),
									addOnRecord, addOnNode);
							view.findViewById(R.id.thumbnailImageView).setTag(
									addOnRecord);
							if (addOnRecord.getCurrentUsedMonsterId() == currentId) {
								view.findViewById(R.id.thumbnailImageView)
										.setOnClickListener(
												selectedClickListener);
							} else {
								view.findViewById(R.id.thumbnailImageView)
										.setOnClickListener(
												accessoryClickListener);
							}
							if (i < records.size() - 1) {
								canvas.addView(view, params);
							} else {
								canvas.addView(view);
							}
						}

						// A buy-more tile is added only when fewer customizations are unlocked
						// than the config lists. With 3 of 5 unlocked the tile gets a 15 dp left
						// margin; with none unlocked it sits flush.
						if (array != null) {
							LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
									getResources()
											.getDimensionPixelSize(
													R.dimen.backpack_item_width_height),
									getResources()
											.getDimensionPixelSize(
													R.dimen.backpack_item_width_height));
							iparams.gravity = Gravity.CENTER_VERTICAL;
							if (records.size() < array.size()) {
								if (records.size() > 0) {
									iparams.leftMargin = getResources()
											.getDimensionPixelSize(
													R.dimen.padding_15dp);
								}
								canvas.addView(createBuyMoreView(), iparams);
							}
						}
					}
				}
				hideFoodTutorial();
				break;
			}
			// World tab: a missing or non-array world config counts as empty. The current world is
			// marked as selected, made unclickable and pulsed once the list is built.
			case TAB_WORLD: {
				expression = GameDataFactory.WorldPlistKind.World.name();
				PListNode worlds = GameDataFactory.getInstance().getConfig(
						expression);
				ArrayList<?> array = null;
				if (worlds != null && "array".equals(worlds.type)) {
					array = (ArrayList<?>) worlds.value;
				}
				if (array == null) {
					array = new ArrayList<Object>();
				}

				String currentWorld = GameDataFactory.getInstance().getProgress()
						.getWorldId();

				WorldClickListener clickListener = new WorldClickListener(this);

				List<WorldRecord> records = FenbevexApplicationContext.getInstance()
						.getDaoSession().getWorldRecordDao().loadAll();
				PulsableImageView pulseTarget = null;
				for (int i = 0; i < records.size(); i++) {
					WorldRecord record = records.get(i);
					// Records with id 9 or above get no tile, though they still count in the
					// buy-more comparison below.
					if (record.getId() >= 9L) {
						continue;
					}
					expression = "->[id=" + record.getId() + "]";
					PListNode world = worlds.query(expression);
					if (world != null) {
						expression = "name";
						PListNode titleNode = world.getChild(expression);
						expression = "thumbnail";
						PListNode thumbNode = world.getChild(expression);

						View view = createWorldView(
								(String) titleNode.value,
								(String) thumbNode.value);
						PulsableImageView imageView = (PulsableImageView) view
								.findViewById(R.id.thumbnailImageView);
						expression = "id";
						String worldId = (String) world.getChild(expression).value;
						imageView.setTag(worldId);
						imageView.setOnClickListener(clickListener);

						if (currentWorld != null
								&& currentWorld.equals(worldId)) {
							view.findViewById(R.id.selectedImageView)
									.setVisibility(View.VISIBLE);
							imageView.setClickable(false);
							pulseTarget = imageView;
						}

						if (i < records.size() - 1) {
							canvas.addView(view, params);
						} else {
							canvas.addView(view);
						}
					}
				}
				// Compares the stored world records with the configured worlds. A record count
				// below the config size adds a buy-more tile, with a 10 dp margin when any record
				// exists.
				if (records.size() < array.size()) {
					LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.backpack_item_width_height),
							getResources().getDimensionPixelSize(
									R.dimen.backpack_item_width_height));
					iparams.gravity = Gravity.CENTER_VERTICAL;
					if (records.size() > 0) {
						iparams.leftMargin = getResources()
								.getDimensionPixelSize(R.dimen.padding_10dp);
					}
					canvas.addView(createBuyMoreView(), iparams);
				}
				if (pulseTarget != null) {
					pulseTarget.requestStartPulseAnimation(null);
				}
				hideFoodTutorial();
				break;
			}
			// Monster tab: same layout as the world tab. Records with id 12 or above are left out,
			// and the thumbnail file is the config boxImage with "@2x.png" appended.
			case TAB_MONSTER: {
				expression = "Monster";
				PListNode monstersNode = GameDataFactory.getInstance().getConfig(
						expression);
				ArrayList<?> array = null;
				if (monstersNode != null
						&& "array".equals(monstersNode.type)) {
					array = (ArrayList<?>) monstersNode.value;
				}

				ItemClickListener listener = new ItemClickListener(this,
						canvas, scrollView);

				if (array == null) {
					array = new ArrayList<Object>();
				}

				String selectedMonster = GameDataFactory.getInstance().getProgress()
						.getMonsterId();

				List<Monster> records = FenbevexApplicationContext.getInstance()
						.getDaoSession().getMonsterDao().loadAll();
				PulsableImageView pulseTarget = null;
				for (int i = 0; i < records.size(); i++) {
					Monster monster = records.get(i);
					if (monster.getId() >= 12L) {
						continue;
					}
					expression = "->[id=" + monster.getId() + "]";
					PListNode monsterNode = monstersNode.query(expression);
					if (monsterNode != null) {
						expression = "name";
						PListNode titleNode = monsterNode.getChild(expression);
						expression = "boxImage";
						PListNode monsterThumb = monsterNode
								.getChild(expression);
						String monsterId;

						View view = createMonsterView(
								(String) titleNode.value,
								(String) monsterThumb.value + "@2x.png");
						PulsableImageView imageView = (PulsableImageView) view
								.findViewById(R.id.thumbnailImageView);
						imageView.setOnClickListener(listener);

						expression = "id";
						monsterId = (String) monsterNode
								.getChild(expression).value;

						// The selected monster gets the selected mark and is pulsed. The item
						// container is made unclickable, while the thumbnail keeps its listener.
						if (selectedMonster.equals(monsterId)) {
							view.findViewById(R.id.selectedImageView)
									.setVisibility(View.VISIBLE);
							view.setClickable(false);
							pulseTarget = imageView;
						}

						imageView.setTag(R.id.tag_1, monsterId);

						if (i < records.size() - 1) {
							canvas.addView(view, params);
						} else {
							canvas.addView(view);
						}
					}
				}
				if (records.size() < array.size()) {
					LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.backpack_item_width_height),
							getResources().getDimensionPixelSize(
									R.dimen.backpack_item_width_height));
					iparams.gravity = Gravity.CENTER_VERTICAL;
					if (records.size() > 0) {
						iparams.leftMargin = getResources()
								.getDimensionPixelSize(R.dimen.padding_10dp);
					}
					canvas.addView(createBuyMoreView(), iparams);

				}
				if (pulseTarget != null) {
					pulseTarget.requestStartPulseAnimation(null);
				}
				hideFoodTutorial();
				break;
			}
			}
		}
	}

	/**
	 * Does nothing without progress stats. Otherwise it stores the monster id and a fresh step
	 * baseline of the current time, persists them, sends an analytics event, reloads the current
	 * monster from the session and then refreshes the scene.
	 */
	final void selectMonster(String monsterId, String monsterName) {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		if (stats != null) {
			stats.setMonsterId(monsterId);
			stats.setStepsBaseline(Long.valueOf(System
					.currentTimeMillis()));
			FenbevexApplicationContext.getInstance()
					.getDaoSession().update(stats);

			// Flurry Metrics
			UITool.fireFlurryEvent(
					"Fenbevex_Selected", new String[][] {
							{"Name", monsterName}});

			GameDataFactory.getInstance().loadCurrentWorld(
					FenbevexApplicationContext.getInstance()
							.getDaoSession());
			refreshMonsterView();
		}
	}

	/**
	 * Returns a uniform value in [min, max) from the food's configuration, or 1.0 when the food
	 * has no configuration id or the entry is missing. For min 1.0 and max 1.5 and a random draw
	 * of 0.4, the rate is 1.2.
	 */
	private double randomFoodRate(PListNode itemNode) {
		String expression;
		double rate = 1d;
		String configurationId = itemNode.getChild("configurationId").value.toString();
		if (!TextUtils.isEmpty(configurationId)) {
			expression = GameDataFactory.FoodPlistKind.FoodConfigurations
					.name();
			PListNode configNode = GameDataFactory.getInstance().getConfig(
					expression);
			if (configNode != null) {
				expression = "->[id=" + configurationId + "]";
				configNode = configNode.query(expression);
				if (configNode != null) {
					expression = "min";
					String value = (String) configNode.getChild(expression).value;
					double smallest = Double.parseDouble(value);
					expression = "max";
					value = (String) configNode.getChild(expression).value;
					double largest = Double.parseDouble(value);
					double rand = largest - smallest;
					rate = (rand * new Random().nextDouble()) + smallest;
				}
			}
		}
		return rate;
	}

	/**
	 * The tile's clicks reach onClick, which chooses the shop page by the open tab.
	 */
	private View createBuyMoreView() {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.backpack_buy_more_item, null);
		view.setOnClickListener(this);
		TypefaceHelper.setTextViewTypeface(1,
				UITool.findTextViewById(view, R.id.addTextView));
		return view;
	}

	/**
	 * The drawable name is the config thumbnail with dashes turned into underscores, so "hat-red"
	 * becomes "hat_red". tag_1 holds the customization id and tag_2 its name. Only items not worn
	 * by this monster start a drag when their pulse is interrupted.
	 */
	private View createAccessoryView(String monsterName,
			boolean selected, MonsterCustomization addonRecord,
			PListNode addonNode) {
		String expression;
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.backpack_accessory_item, null);
		PulsableImageView imageView = (PulsableImageView) view
				.findViewById(R.id.thumbnailImageView);
		if (addonNode != null) {
			expression = "id";
			String addonId = (String) addonNode.getChild(expression).value;
			expression = "name";
			String addonName = (String) addonNode
					.getChild(expression).value;
			expression = "thumbnail";
			String resName = (String) addonNode
					.getChild(expression).value;

			resName = resName.replace("-", "_");

			int resId = UITool.getResourcesId(getActivity(), resName, "drawable");
			imageView.setImageResource(resId);
			imageView.setTag(R.id.tag_1, addonId);
			imageView.setTag(R.id.tag_2, addonName);
			if (!selected) {
				imageView.setOnPulseInterrupted(new AccessoryDragStarter(this,
						addonId, addonName));
			}
		}
		if (selected) {
			view.findViewById(R.id.removeImageView).setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * The image name is lowercased and ".png" is removed, so "Forest.PNG" becomes "forest" before
	 * the drawable lookup. tag_1 holds the world title for the drag starter.
	 */
	private View createWorldView(String title, String imageName) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.backpack_world_item, null);
		PulsableImageView imageView = (PulsableImageView) view
				.findViewById(R.id.thumbnailImageView);
		imageName = imageName.toLowerCase();
		imageName = imageName.replace(".png", "");
		int resId = UITool.getResourcesId(getActivity(), imageName, "drawable");
		imageView.setImageResource(resId);
		imageView.setTag(R.id.tag_1, title);
		imageView.setOnPulseInterrupted(new WorldDragStarter(this, imageView,
				title));
		return view;
	}

	private View createMonsterView(String monsterName,
			String boxImage) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.backpack_monster_item, null);
		PulsableImageView imageView = (PulsableImageView) view
				.findViewById(R.id.thumbnailImageView);

		// The "lele" assets live in the "lelemon" folder
		String folderName = "lele".equalsIgnoreCase(monsterName) ? "lelemon"
				: monsterName;

		Bitmap bitmap = UITool.loadBitmapFromAssets(
				getResources(),
				"images/monster/" + folderName + "/thumbnail/" + boxImage);

		imageView.setImageBitmap(bitmap);

		imageView.setTag(R.id.tag_2, monsterName);

		return view;
	}

	/**
	 * Loads the thumbnail from assets/images/foods and shows the count. Counts of 100 or more use
	 * 10 sp text.
	 */
	private View createFoodView(String title, String imageName,
			long amount) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.backpack_food_item, null);
		PulsableImageView imageView = (PulsableImageView) view
				.findViewById(R.id.thumbnailImageView);

		Bitmap bitmap = UITool.loadBitmapFromAssets(getResources(),
				"images/foods/" + imageName);
		imageView.setImageBitmap(bitmap);

		TextView amountView = UITool.findTextViewById(view,
				R.id.amountTextView);
		amountView.setText(String.valueOf(amount));
		if (amount > 99L) {
			amountView.setTextSize(10.0F);
		}
		TypefaceHelper.setTextViewTypeface(1, amountView);
		imageView.setOnPulseInterrupted(new FoodDragStarter(this));
		return view;
	}

	/**
	 * Acts only when the stored monster level is above the shown level. It then reloads the
	 * experience needed, relabels, runs onLevelChanged and checks level milestones for this
	 * monster id.
	 */
	private void checkLevelUp() {
		if (GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue() > level) {
			level = GameDataFactory.getInstance().getCurrentWorld()
					.getCurrentLevel();
			levelUpExpNeeded = UITool.loadCurrentLevelUpExpNeeded(
					GameDataFactory.getInstance().getCurrentWorld()
							.getOrder(), level);
			lvTextView.setText("LV" + String.valueOf(level));
			onLevelChanged();
			notifyIfMatchedRange(level, GameDataFactory.getInstance()
					.getCurrentWorld().getId().longValue());
		}
	}

	/**
	 * Redraws the level label, experience text, the steps-left or level-up message, and the
	 * progress bar. It also advances two tutorial steps. The balance is earned minus spent
	 * experience, and lastStepUiMillis is reset so that pulseStepText waits another ten seconds.
	 */
	final void updateExpView() {
		lvTextView.setText("LV" + String.valueOf(level));
		lastStepUiMillis = System.currentTimeMillis();
		BigNumber expEarned = new BigNumber(GameDataFactory.getInstance()
				.getProgress().getExpEarned());
		BigNumber expSpent = new BigNumber(GameDataFactory.getInstance()
				.getProgress().getExpSpent());
		BigNumber expCurrent = expEarned.subtract(expSpent);
		CharSequence message;

		int tutorialStep = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();

		BigNumber resultNumber = levelUpExpNeeded.subtract(expCurrent);
		int result = resultNumber.compareTo(new BigDecimal(0));
		// True when the experience needed is at least the balance, including an exact match. With
		// need 100, balance 40 and a bonus of 4, the remaining 60 gives 15 steps, shown as 16.
		if (result > -1) {

			xpTextView.setText(expCurrent.format() + " / "
					+ levelUpExpNeeded.format());

			expSwitcher.setText(expCurrent.format());
			expSwitcher.setTag(expCurrent);

			expContainer.setVisibility(View.VISIBLE);
			levelUpContainer.setVisibility(View.GONE);
			// The plain tag and tag_1 record which message the switcher shows, using the same
			// values updateStepHint writes: 0 and 0 for the steps-left text here, 1 and 0 for the
			// level-up text below.
			leftStepsSwitcher.setTag(Integer.valueOf(0));
			leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(0));

			// Steps left: remaining exp divided by the bonus, plus one
			message = new BigNumber(resultNumber
					.divide(GameDataFactory.getInstance().getOwnedBonusCopy())
					.toBigDecimal().add(new BigDecimal(1)))
					.format();

			leftStepsSwitcher.setText(Html.fromHtml(getString(
					R.string.home_stepdata_message_left_steps, message)));

		} else {
			expSwitcher.setText(expCurrent.format());
			expSwitcher.setTag(expCurrent);
			expContainer.setVisibility(View.GONE);
			levelUpContainer.setVisibility(View.VISIBLE);

			leftStepsSwitcher.setTag(Integer.valueOf(1));
			leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(0));

			leftStepsSwitcher
					.setText(Html.fromHtml(getString(
							R.string.home_stepdata_message_spend_xp_levelup,
							levelUpExpNeeded.format())));

			if (tutorialStep == 0) {
				FenbevexApplicationContext.getInstance()
						.setUserGuideTutorialStep(1);
				if (callback != null) {
					callback.onFragmentCallback(211, null);
				}
			}

		}
		// The bar takes thousandths of the need, so a balance of 40 out of 100 gives 400. An exact
		// match gives 1000, which switches to the full drawable and starts the pulse; anything
		// from 999 down keeps the normal drawable.
		float ratio = expCurrent.divide(levelUpExpNeeded).toBigDecimal()
				.floatValue();
		int progress = (int) (ratio * 1000);
		expProgressBar.setProgress(progress);
		if (progress > 999) {
			expProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.exp_full_progressbar));
			startPulseAnimation(xpProgressContainer);
		} else {
			// Clearing the tag drops the cached pulse set, so pulseExpButton has nothing to
			// restart until the bar fills again.
			xpProgressContainer.setTag(null);
			expProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.exp_progressbar));
		}

		// At tutorial step 5, once the experience balance covers the "price" of monster "5", the
		// tutorial moves to step 6 and the host gets code 211.
		if (tutorialStep == 5) {
			PListNode product = GameDataFactory.getInstance().getMonsterById(
					"5");
			if (product != null
					&& expCurrent
							.subtract(BigNumber.parse((String) product.getChild("price").value))
							.compareTo(new BigDecimal(0)) > -1) {
				FenbevexApplicationContext.getInstance()
						.setUserGuideTutorialStep(6);
				if (callback != null) {
					callback.onFragmentCallback(211, null);
				}
			}
		}
	}

	/**
	 * Hint type 1 shows either the steps-left text (index 1) or the earn-crystals text. Any other
	 * type shows either the spend-experience text (index 1) or a next-level text. The plain tag
	 * becomes 0 for type 1 and 1 otherwise, and tag_1 is 0 for index 1 and 1 otherwise.
	 */
	void updateStepHint(int hintType, int hintIndex) {

		BigNumber resultNumber;
		Monster currentWorld;
		String monsterId;
		int currentLevel;
		int mapId;

		CharSequence message;
		switch (hintType) {
		case 1:
			switch (hintIndex) {
			case 1:
				// Steps left to level up
				BigNumber expEarned = new BigNumber(
						GameDataFactory.getInstance().getProgress().getExpEarned());
				BigNumber expSpent = new BigNumber(GameDataFactory.getInstance()
						.getProgress().getExpSpent());
				BigNumber expCurrent = expEarned.subtract(expSpent);
				resultNumber = levelUpExpNeeded.subtract(expCurrent);
				message = new BigNumber(resultNumber
						.divide(GameDataFactory.getInstance().getOwnedBonusCopy())
						.toBigDecimal().add(new BigDecimal(1)))
						.format();

				leftStepsSwitcher.setText(Html.fromHtml(getString(
						R.string.home_stepdata_message_left_steps, message)));
				leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(0));
				break;
			default:
				// Earn crystals to level up
				leftStepsSwitcher
						.setText(getString(R.string.home_stepdata_message_levelup_earn_crystals));
				leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(1));
				break;
			}
			leftStepsSwitcher.setTag(Integer.valueOf(0));
			break;
		default:
			switch (hintIndex) {
			case 1:
				leftStepsSwitcher
						.setText(Html.fromHtml(getString(
								R.string.home_stepdata_message_spend_xp_levelup,
								levelUpExpNeeded.format())));
				leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(0));
				break;
			default:
				currentWorld = GameDataFactory.getInstance().getCurrentWorld();
				if (currentWorld != null) {
					monsterId = currentWorld.getId().toString();
					currentLevel = currentWorld.getCurrentLevel();
					mapId = currentWorld.getOrder();
				} else {
					mapId = 1;
					monsterId = null;
					currentLevel = 1;
				}
				// The next level bonus is shown past level 100 or with more than two monsters
				if ((currentLevel > 100 || FenbevexApplicationContext.getInstance()
						.getDaoSession().getMonsterDao().count() > 2L)
						&& monsterId != null) {
					// The bonus is the monster's crystal value at the next level minus the value
					// at the current level, so 300 at level 12 and 250 at level 11 shows 50.
					BigNumber levelNeeded = GameDataFactory.getInstance()
							.getMonsterCrystal(Integer.valueOf(mapId),
									monsterId,
									currentLevel + 1);
					BigNumber levelCurrent = GameDataFactory.getInstance()
							.getMonsterCrystal(Integer.valueOf(mapId),
									monsterId,
									currentLevel);

					leftStepsSwitcher
							.setText(Html
									.fromHtml(getString(
											R.string.home_stepdata_message_next_level_bouns,
											levelNeeded.subtract(levelCurrent).format())));
				} else {
					leftStepsSwitcher
							.setText(getString(R.string.home_stepdata_message_levelup_shopitems));
				}
				leftStepsSwitcher.setTag(R.id.tag_1, Integer.valueOf(1));
				break;
			}
			leftStepsSwitcher.setTag(Integer.valueOf(1));
			break;
		}
		lastStepUiMillis = System.currentTimeMillis();

	}

	/**
	 * Three scale pulses, toward 0.99, then 0.97, then 0.96, each starting from 0.95. Each lasts
	 * 200 ms and returns to its start through the one-cycle interpolator, and they play one after
	 * another for 600 ms. The set is cached in the view's tag, so repeated calls reuse it and
	 * never restart it while it runs.
	 */
	private void startPulseAnimation(View targetView) {
		AnimatorSet set = (AnimatorSet) targetView.getTag();
		if (set == null) {
			set = new AnimatorSet();

			AnimatorSet animatorSet1 = new AnimatorSet();

			ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView,
					View.SCALE_X,
					new float[] { 0.95F, 0.99F });
			animatorX.setDuration(200L);
			animatorX.setInterpolator(new CycleInterpolator(1.0F));
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView,
					View.SCALE_Y,
					new float[] { 0.95F, 0.99F });
			animatorY.setDuration(200L);
			animatorY.setInterpolator(new CycleInterpolator(1.0F));

			animatorSet1.play(animatorX).with(animatorY);

			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorX = ObjectAnimator.ofFloat(targetView, View.SCALE_X,
					new float[] { 0.95F, 0.97F });
			animatorX.setDuration(200L);
			animatorX.setInterpolator(new CycleInterpolator(1.0F));
			animatorY = ObjectAnimator.ofFloat(targetView, View.SCALE_Y,
					new float[] { 0.95F, 0.97F });
			animatorY.setDuration(200L);
			animatorY.setInterpolator(new CycleInterpolator(1.0F));
			animatorSet2.play(animatorX).with(animatorY);

			AnimatorSet animatorSet3 = new AnimatorSet();
			animatorX = ObjectAnimator.ofFloat(targetView, View.SCALE_X,
					new float[] { 0.95F, 0.96F });
			animatorX.setDuration(200L);
			animatorX.setInterpolator(new CycleInterpolator(1.0F));
			animatorY = ObjectAnimator.ofFloat(targetView, View.SCALE_Y,
					new float[] { 0.95F, 0.96F });
			animatorY.setDuration(200L);
			animatorY.setInterpolator(new CycleInterpolator(1.0F));
			animatorSet3.play(animatorX).with(animatorY);

			set.playSequentially(animatorSet1, animatorSet2, animatorSet3);
		}
		if (!set.isRunning()) {
			set.start();
		}
		targetView.setTag(set);
	}

	/**
	 * The calorie page formats the value read from getTotalDistance into the calorie label, and
	 * the step page shows the total step count.
	 */
	final void updateCalorieView() {
		monsterDetailTextView.setText(getString(
				R.string.label_amount_calorie_0,
				Double.valueOf(FenbevexApplicationContext.getInstance()
						.getTotalDistance())));
		stepDetailTextView.setText(String.valueOf(FenbevexApplicationContext
						.getInstance().getTotalSteps()));
	}

	/**
	 * Sends the tip with code 400. The tip is null when buildStepOrCalorieTip finds the figures
	 * too small, and that null is passed on as is.
	 */
	final void showCalorieTip() {
		if (callback != null) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("hintMessage", buildStepOrCalorieTip());
			callback.onFragmentCallback(400, args);
		}
	}

	/**
	 * Counts and persists one more opened box before rolling the reward. The pink tier pays
	 * crystals based on elapsed minutes; every other tier goes through buildRewardMap with a
	 * treasure type that UITool picks from the crystal bonus and a step figure for the next level.
	 * The hint is posted on the UI thread, and the same map is returned to the caller.
	 */
	HashMap<String, Object> rollTreasureRewards(Level.Tier tier) {
		HashMap<String, Object> args = null;
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		if (stats != null) {
			stats.setBoxEarned(Long.valueOf(stats.getBoxEarned().longValue() + 1L));
			FenbevexApplicationContext.getInstance()
					.getDaoSession().update(stats);

			notifyIfMatched("Version2_GetBoxes");
		}

		args = new HashMap<String, Object>();

		int baseRewardAmount = 1;
		BigNumber crystalBonus = GameDataFactory.getInstance()
				.getCrystalBonus();
		if (tier == Level.Tier.PINK) {
			// Whole minutes since the last reward, times FenbevexConstants.RETRY_LIMIT. A clock
			// that moved backwards gives zero or less, which the branch below turns into a single
			// item.
			int quantity = (int) ((System.currentTimeMillis() - FenbevexApplicationContext
					.getInstance().getWaitTreasureBoxFallingTimestamp()) / 1000L / 60L)
					* FenbevexConstants.RETRY_LIMIT;
			// The shown amount is capped at ten, the crystal total is not
			if (quantity < 10) {
				if (quantity >= 1) {
					baseRewardAmount = quantity;
				}
				quantity = baseRewardAmount;
			} else {
				baseRewardAmount = 10;
			}
			// With a product of 4 there are four items, each worth one unit of bonus times factor
			// B. With a product of 25 there are ten items, each worth 2.5 units.
			BigNumber baseReward = crystalBonus.multiply(
					new BigDecimal(FenbevexConstants.SCALE_FACTOR_B))
					.multiply(new BigDecimal(quantity));
			args.put("GOOD_TYPE", Level.ItemType.CRYSTAL);
			args.put("GOOD_AMOUNT", baseRewardAmount);
			args.put("GOOD_BASE_RATE", baseReward.dividedBy(baseRewardAmount));
		} else {
			// The experience needed for the next level, divided by the owned bonus, plus one: the
			// same steps-left figure updateExpView shows, taken for level + 1.
			BigNumber standardExp = UITool
					.loadCurrentLevelUpExpNeeded(
							GameDataFactory.getInstance()
									.getCurrentWorld().getOrder(), level + 1)
					.divide(GameDataFactory.getInstance().getOwnedBonusCopy())
					.add(new BigNumber("1"));
			String treasureType = UITool.randomAward4OpenTreasureBox(crystalBonus,
					standardExp);
			Random random = new Random();
			switch (random.nextInt(5)) {
			default:
				args.putAll(buildRewardMap(tier, crystalBonus, treasureType));
				break;
			}
		}
		runOnUiThread(new GoodsRewardHintRunnable(this, args));

		return args;
	}

	/**
	 * Builds the reward entries for one treasure type. Crystals and vouchers use tier-dependent
	 * amounts, and foods add one entry per collected food. rateUs and likeUs only post a dialog
	 * and return an empty map. Any other type tries an ad and falls back to crystals of the same
	 * tier when no ad provider is available.
	 */
	private HashMap<String, Object> buildRewardMap(Level.Tier tier,
			BigNumber crystalBonus, String treasureType) {

		HashMap<String, Object> args;
		BigNumber baseRate;
		int iRandom;
		args = new HashMap<String, Object>();
		if ("crystals".equals(treasureType)) {
			// Calculate the crystals bonus
			int quantityLevel = 0;
			switch (tier) {
			case GOLD:
				quantityLevel = 10;
				baseRate = crystalBonus.multiply(
						new BigDecimal(
								FenbevexConstants.SCALE_FACTOR_E))
						.multiply(new BigDecimal(FenbevexConstants.CACHE_EXPIRY_SECONDS));
				break;
			default:
				quantityLevel = 5;
				baseRate = crystalBonus.multiply(
						new BigDecimal(
								FenbevexConstants.SCALE_FACTOR_F))
						.multiply(new BigDecimal(FenbevexConstants.SUCCESS_CODE));
				break;
			}
			args.put("GOOD_TYPE", Level.ItemType.CRYSTAL);
			args.put("GOOD_AMOUNT", quantityLevel);
			// Each of the 10 or 5 items carries an equal share; a gold total of 800 gives 80 per
			// item.
			args.put("GOOD_BASE_RATE", baseRate.dividedBy(quantityLevel));
		} else if ("vouchers".equals(treasureType)) {
			// Calculate the vouchers bonus
			int voucherAmount = FenbevexConstants.BOOST_LEVEL_B;
			switch (tier) {
			case GOLD:
				voucherAmount = FenbevexConstants.MAX_CONCURRENT_REQUESTS;
				break;
			default:
				break;
			}
			args.put("GOOD_TYPE", Level.ItemType.VOUCHER);
			args.put("GOOD_AMOUNT", voucherAmount);
			args.put("GOOD_BASE_RATE", new BigNumber("1"));
		} else if ("foods".equals(treasureType)) {
			ArrayList<Integer> mappingArray = new ArrayList<Integer>();
			double trialAmount = FenbevexConstants.BOOST_LEVEL_A;
			switch (tier) {
			case GOLD:
				trialAmount = FenbevexConstants.RETRY_DELAY_SECONDS;
				break;
			default:
				break;
			}
			// Roll a food grade from 1 to 4 for each trial
			for (int i = 0; i < trialAmount; i++) {
				// nextInt(101) gives 0 to 100, and max lifts 0 to 1, so the roll lies in 1 to 100
				// with 1 twice as likely. The chances add up into cumulative thresholds: if they
				// were 50, 30 and 15, rolls 1 to 49 give grade 1, 50 to 79 grade 2, 80 to 94 grade
				// 3, and the rest grade 4.
				iRandom = Math.max(1, new Random().nextInt(101));

				if (iRandom < FenbevexConstants.CHANCE_FOR_GRADE_A_FOOD) {
					mappingArray.add(Integer.valueOf(1));
				} else if (iRandom < FenbevexConstants.CHANCE_FOR_GRADE_A_FOOD
						+ FenbevexConstants.CHANCE_FOR_PRIZE_FOOD) {
					mappingArray.add(Integer.valueOf(2));
				} else if (iRandom < FenbevexConstants.CHANCE_FOR_GRADE_A_FOOD
						+ FenbevexConstants.CHANCE_FOR_PRIZE_FOOD
						+ FenbevexConstants.CHANCE_FOR_GRADE_S_FOOD) {
					mappingArray.add(Integer.valueOf(3));
				} else {
					mappingArray.add(Integer.valueOf(4));
				}

			}

			// After the grades are granted, every food whose collected count is positive is
			// reported, and the food badge flag is set.
			GameDataFactory.getInstance().grantFoodRewards(mappingArray);

			FenbevexApplicationContext.getInstance().setNewFoodOnSideMenu(true);

			List<Food> foods = FenbevexApplicationContext.getInstance().getDaoSession()
			.getFoodDao().queryBuilder()
			.where(FoodDao.Properties.quantityCollected.gt(0))
					.list();

			for (int i = 0; i < foods.size(); i++) {
				Food food = foods.get(i);
				if (food.getQuantityCollected() != null
						&& food.getQuantityCollected() > 0L) {
					HashMap<String, Object> childArgs;
					childArgs = new HashMap<String, Object>();
					childArgs.put("GOOD_TYPE", Level.ItemType.fromCode(food.getId()
							.intValue()));
					childArgs.put("GOOD_AMOUNT",
							food.getQuantityCollected().intValue());
					childArgs.put("GOOD_BASE_RATE", new BigNumber("1"));
					// Keys use the food's position in the query list, so foods at positions 0 and
					// 2 give GOOD_MULTIPLE_0 and GOOD_MULTIPLE_2.
					args.put("GOOD_MULTIPLE_" + i, childArgs);
				}
			}
		} else if ("rateUs".equals(treasureType)) {
			runOnUiThread(new RateUsDialogRunnable(this));
		} else if ("likeUs".equals(treasureType)) {
			runOnUiThread(new LikeUsDialogRunnable(this));
		} else {
			// An exception while choosing a provider leaves NONE. NONE sends a failed-ad analytics
			// event and falls back to crystals.
			AdManager.AdProvider target = AdManager.AdProvider.NONE;
			try {
				target = AdManager.getInstance().selectAvailableAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (target != AdManager.AdProvider.NONE) {
				runOnUiThread(new AdDialogRunnable(this, tier, treasureType,
						crystalBonus, target));
			} else {
				UITool.fireFlurryEvent("Ad_Played", new String[]{
						"Name", target.name()
						}, new String[]{
						"State", "Failed"
				});
				args.putAll(buildRewardMap(tier, crystalBonus, "crystals"));
			}
		}
		return args;
	}

	/**
	 * Replaces any dialog still showing with a reward dialog that shows "x" followed by the
	 * amount. The voucher icon is used for the voucher, rateUs and likeUs kinds. The dialog can
	 * only be closed through its OK button, whose listener gets the kind and the benefit.
	 */
	void showRewardDialog(String msg, float benefit, String earn) {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		currentDialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
		currentDialog.setContentView(R.layout.collect_reward_dialog_content_container);

		TypefaceHelper.setTextViewsTypeface(1, 
				(TextView) currentDialog.findViewById(R.id.titleTextView),
				(TextView) currentDialog.findViewById(R.id.okButton),
				(TextView) currentDialog.findViewById(R.id.amountTextView));

		if ("advertisement-vouchers".equals(msg) ||
				"rateUs".equals(msg) ||
				"likeUs".equals(msg)) {
			((ImageView) currentDialog.findViewById(R.id.awardImageView))
					.setImageResource(R.drawable.ic_voucher);
		}

		((TextView) currentDialog.findViewById(R.id.amountTextView))
				.setText("x " + earn);
		currentDialog.findViewById(R.id.okButton)
				.setOnClickListener(new ConfirmItemClickListener(this, msg,
						benefit));
		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(false);
		currentDialog.show();
	}

	/**
	 * Sends the current UTC date as a "Time" string in JSON through the app's Volley request
	 * queue; the result goes to the boolean response and error listeners. A JSON failure is only
	 * printed, and an empty object is still sent.
	 */
	private void syncServerTime() {
		Date date = UITool.getUTCDate();
		JSONObject time = new JSONObject();
		try {
			String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			time.put("Time", format.format(date));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FenbevexApplicationContext.getInstance().addToRequestQueue(
				new JsonObjectRequest(
						1, 
						"http://api.example/v2/utils/checkTime",
						time, 
						new BooleanResponseListener(this), new BooleanErrorListener(this)));
	}
	
	/**
	 * Restarts the cached experience pulse on the view's thread when more than five seconds have
	 * passed since lastTimeCheckMillis. It needs a set from startPulseAnimation that is not
	 * already running.
	 */
	final void pulseExpButton() {
		if (System.currentTimeMillis() - lastTimeCheckMillis > 4999L) {
			if (xpProgressContainer != null) {
				AnimatorSet set = (AnimatorSet) xpProgressContainer
						.getTag();
				if (set != null && !set.isRunning()) {
					xpProgressContainer.post(new StartAnimatorRunnable(this, set));
				}
			}
		}
	}
	
	/**
	 * Once the step text has not changed for ten seconds, TagApplyRunnable is posted to the
	 * switcher.
	 */
	final void pulseStepText() {
		if (System.currentTimeMillis() - lastStepUiMillis > 9999L) {
			leftStepsSwitcher.post(new TagApplyRunnable(this));
		}
	}

	/**
	 * Builds a tip for the page on screen. The calorie page picks a random calorie tip and divides
	 * by that tip's unit, so 640 for the first tip gives 2.0. Values under 0.1, or fewer than 10
	 * steps on the other pages, give null.
	 */
	private String buildStepOrCalorieTip() {
		String tip = null;
		switch (monsterDataPager.getCurrentItem()) {
		case 2:
			double calories = FenbevexApplicationContext.getInstance()
					.getTotalDistance();
			int tipResId = UITool.getRandomResIdFormArray(getResources(),
					R.array.calorieTips, 0);
			// Convert the calories into the unit the tip talks about
			switch (tipResId) {
			case R.string.message_calorie_tips_1:
				calories /= 320.0;
				break;
			case R.string.message_calorie_tips_2:
				calories /= 140.0;
				break;
			case R.string.message_calorie_tips_3:
				calories /= 133.0;
				break;
			default:
				break;
			}
			if (!(calories < 0.1)) {
				tip = getResources().getString(tipResId, Double.valueOf(calories));
			}
			break;
		default:
			long steps = FenbevexApplicationContext.getInstance().getTotalSteps();
			// The "mi" unit picks the second step tip; any other unit picks the first.
			int stepTipResId = "mi".equals(distanceUnit) ? R.string.message_step_tips_2
					: R.string.message_step_tips_1;
			if (steps < 10L) {
				break;
			}
			tip = getResources().getString(
					stepTipResId,
					Double.valueOf(UITool.getDistanceByUnit(distanceUnit,
							WalkingMetrics.calculateStrideLength(steps, gender, heightCm))));
			break;
		}
		return tip;
	}

	@Override
	public void refreshContent() {
	}

	/**
	 * Persists the stats, then shows the crystal balance of earned minus spent: earned 1200 and
	 * spent 300 shows 900.
	 */
	final void updateCrystalText() {
		if (actionView != null) {
			CurrentStats stats = GameDataFactory.getInstance().getProgress();
			if (stats != null) {
				FenbevexApplicationContext.getInstance()
						.getDaoSession().update(stats);
				BigNumber productE = new BigNumber(stats.getCrystalEarned());
				BigNumber productS = new BigNumber(stats.getCrystalSpent());

				TextSwitcher textSwitcher = UITool
						.findTextSwitcherById(actionView,
								R.id.actionbar_crystal_textView);
				textSwitcher.setText(productE.minus(productS).format());
				// The tag holds the balance shown, as the other action bar writers store it.
				// checkUnlockHint and the shop compare against this tag.
				textSwitcher.setTag(productE.minus(productS));
			}
		}
	}

	/**
	 * Persists the stats, then shows the voucher balance of earned minus spent; the switcher's tag
	 * receives the earned total.
	 */
	final void updateVoucherText() {
		if (actionView != null) {
			CurrentStats stats = GameDataFactory.getInstance().getProgress();
			if (stats != null) {
				FenbevexApplicationContext.getInstance()
						.getDaoSession().update(stats);
				BigNumber voucherE = new BigNumber(stats.getVoucherEarned());
				BigNumber voucherS = new BigNumber(stats.getVoucherSpent());

				TextSwitcher textSwitcher = UITool
						.findTextSwitcherById(actionView,
								R.id.actionbar_voucher_textView);
				textSwitcher.setText(voucherE.minus(voucherS).format());
				textSwitcher.setTag(voucherE);
			}
		}
	}

	/**
	 * The three callbacks below only queue messages, and only while the fragment is visible; steps
	 * while hidden send nothing.
	 */
	@Override
	public void onPrepareStep(long time, int count) {
		if (isVisible()) {
			uiHandler.sendMessage(uiHandler
					.obtainMessage(MSG_STEPS_CHANGED));
		}
	}

	@Override
	public void onWalkingStep(long time, int count) {
		if (isVisible()) {
			uiHandler.sendMessage(uiHandler
					.obtainMessage(MSG_TIME_CHANGED, Long.valueOf(time)));
		}
	}

	@Override
	public void onStateChanged(StepDetector.StepListener.StepState before,
			StepDetector.StepListener.StepState now, long time) {
		if (isVisible()) {
			uiHandler.sendMessage(uiHandler
					.obtainMessage(MSG_LEVEL_CHANGED));
		}
	}

	/**
	 * While visible, adds an id that is not yet owned, rebuilds the choices map and pushes both to
	 * the scene. An id already in the list changes nothing.
	 */
	public void addOwnedCustomization(String id) {
		if (isVisible()) {
			boolean unowned = true;
			Iterator<String> iaddR = ownedCustomizationIds.iterator();
			while (iaddR.hasNext()) {
				String customizationId = iaddR.next();
				if (customizationId != null && customizationId.equals(id)) {
					unowned = false;

				}
			}
			if (unowned) {
				ownedCustomizationIds.add(id);
				HashMap<String, Boolean> choices = new HashMap<String, Boolean>();
				Iterator<String> slots = customizationSlots.keySet().iterator();
				while (slots.hasNext()) {
					String slot = slots.next();
					ArrayList<String> options = customizationSlots.get(slot);
					boolean owned = ownedCustomizationIds.contains(slot);
					Iterator<String> iopt = options.iterator();
					while (iopt.hasNext()) {
						choices.put(iopt.next(), owned);
					}
				}

				monsterView.setChoices(ownedCustomizationIds, choices);
			}
		}
	}

	/**
	 * remove returns false for an id that is not owned, so nothing is rebuilt in that case.
	 */
	public void removeOwnedCustomization(String id) {
		if (isVisible() && ownedCustomizationIds.remove(id)) {
			HashMap<String, Boolean> choices = new HashMap<String, Boolean>();
			Iterator<String> slots = customizationSlots.keySet().iterator();
			while (slots.hasNext()) {
				String slot = slots.next();
				ArrayList<String> options = customizationSlots.get(slot);
				boolean owned = ownedCustomizationIds.contains(slot);
				Iterator<String> iopt = options.iterator();
				while (iopt.hasNext()) {
					choices.put(iopt.next(), owned);
				}
			}

			monsterView.setChoices(ownedCustomizationIds, choices);
		}
	}

	/**
	 * Stores the world and tier and redraws the map only while visible; hidden calls leave the
	 * fields unchanged.
	 */
	public void setMonster(String worldName, int level) {
		if (isVisible()) {
			this.worldName = worldName;
			worldLevel = level;
			monsterView.setMap(worldName, level);
		}
	}

	/**
	 * Redraws the map at a level without storing it in worldLevel.
	 */
	public void setMonsterLevel(int level) {
		if (isVisible()) {
			monsterView.setMap(worldName, level);
		}
	}

	/**
	 * Applies a food effect. The scene gets the function, and the backpack menu and pager are
	 * hidden until ShowBackpackRunnable runs 1.5 s later. A crystal-retrieval function reports its
	 * crystals scaled by factor A. Other functions show their description.
	 */
	public void onPedometerEvent(FoodFunction crystalFunction) {
		if (isVisible()) {
			if (crystalFunction != null) {
				updateExpView();
				monsterView.setListener(crystalFunction);
				contentView.findViewById(R.id.backpackMenusContainer)
						.setVisibility(View.GONE);
				monsterDataPager.setVisibility(View.GONE);
				monsterDataPager
						.postDelayed(new ShowBackpackRunnable(this), 1500L);
				if ("retriveCrystals".equalsIgnoreCase(crystalFunction
						.getType())) {
					Double crystals = (Double) crystalFunction
							.getData("numberOfCrystal");
					if (callback != null && crystals > 0D) {
						HashMap<String, Object> args = new HashMap<String, Object>();
						args.put(
								"hintMessage",
								getString(
										R.string.hintstring_resources_earned_crystals,
										GameDataFactory
												.getInstance()
												.getCrystalBonus()
												.multiply(new BigDecimal(
														FenbevexConstants.SCALE_FACTOR_A))
												.multiply(new BigDecimal(crystals
														.doubleValue()))
												.format()));
						args.put("hintMessageIconResId",
								R.drawable.ic_crystal);
						callback.onFragmentCallback(401, args);
					}
				} else {
					String statusText = (String) crystalFunction
							.getData("foodFunctionDescription");
					if (!TextUtils.isEmpty(statusText)) {
						leftStepsSwitcher.setText(statusText);
						// Moves lastStepUiMillis ahead by the timestamp minus six, in seconds. A
						// timestamp of 30 sets it 24 s ahead, so pulseStepText fires only after
						// about 34 s.
						lastStepUiMillis = System.currentTimeMillis()
								+ ((long) ((crystalFunction.getTimestamp() - 6f) * 1000f));
					}
				}
			}
		}
	}

	/**
	 * Adds one item whose type comes from the food id; a null id or a missing scene adds nothing.
	 */
	public void awardFood(Long id, BigNumber bonusA) {
		if (id != null && monsterView != null) {
			monsterView.addItem(Level.ItemType.fromCode(id.intValue()),
					1, bonusA);
		}
	}

	/**
	 * Adds one VOUCHER item of the given value whenever a value and a scene exist.
	 */
	public void awardVoucher(Level.ItemType type, BigNumber bonusA) {
		if (bonusA != null && monsterView != null) {
			monsterView.addItem(Level.ItemType.VOUCHER, 1, bonusA);
		}
	}

	/**
	 * Puts the scene back to the base speed it was created with.
	 */
	public void clearMonsterBuffs() {
		if (monsterView != null) {
			monsterView.setSpeed(FenbevexConstants.SESSION_TIMEOUT_MINUTES);
		}
	}

	/**
	 * Sends a level analytics event with the monster's config name. If visible, it starts the
	 * level-up activity when the image tier rises above the scene's level, and otherwise the
	 * scene's own level animation.
	 */
	public void onLevelChanged() {
		PListNode monsterNode = GameDataFactory.getInstance().getMonsterById(
				GameDataFactory.getInstance().getCurrentWorld().getId()
						.toString());
		if (monsterNode != null) {
			String expression = "name";
			PListNode valNode = monsterNode.getChild(expression);
			if (valNode != null) {
				// Flurry Metrics
				UITool.fireFlurryEvent("Levelled",
						new String[] {"Monster", (String) valNode.value},
						new String[] {"Level", String.valueOf(level)});
			}

		}
		if (isVisible()) {
			int imageLevel = monsterView.getLevel();
			if (UITool.getMonsterImageLevel(level) > imageLevel) {
				startLevelUpAnimation();
			} else {
				monsterView.startLevel();
			}
		}
	}

	/**
	 * The experience button is disabled until EnableClickRunnable runs 8 s later or the
	 * REQUEST_LEVEL_UP result comes back.
	 */
	private void startLevelUpAnimation() {
		xpProgressContainer.setClickable(false);
		xpProgressContainer.postDelayed(new EnableClickRunnable(this), 8000L);
		startActivityForResult(new Intent(getActivity(), LevelUpAnimation.class),
				REQUEST_LEVEL_UP);
	}

	public void onMonsterMoodChanged(MonsterFeedScreen.MonsterMood mood) {
		if (isVisible()) {
		}
	}

	/**
	 * Reloads the profile fields, then, while visible, rebuilds the choices map and gives the
	 * scene the new monster name, image level and customizations.
	 */
	public void refreshMonsterView() {
		refreshProfileView();
		if (isVisible()) {
			HashMap<String, Boolean> choices = new HashMap<String, Boolean>();
			Iterator<String> slots = customizationSlots.keySet().iterator();
			while (slots.hasNext()) {
				String slot = slots.next();
				ArrayList<String> options = customizationSlots.get(slot);
				boolean owned = ownedCustomizationIds.contains(slot);
				Iterator<String> iopt = options.iterator();
				while (iopt.hasNext()) {
					choices.put(iopt.next(), owned);
				}
			}
			monsterView.setMonster(monsterName,
					UITool.getMonsterImageLevel(level),
					ownedCustomizationIds, choices);	
		}
	}

	/**
	 * Scales the scene's progress to a percentage, so 0.42 becomes 42.
	 */
	public float getMonsterProgress() {
		return monsterView.getProgress() * 100f;
	}

	/**
	 * While visible, redraws the experience and adopts a higher stored level. Unlike checkLevelUp
	 * it skips onLevelChanged and starts the level-up animation only when the image tier rises.
	 */
	public void refreshLevelUp() {
		if (isVisible()) {
			updateExpView();
			if (GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue() > level) {
				level = GameDataFactory.getInstance().getCurrentWorld()
						.getCurrentLevel();
				levelUpExpNeeded = UITool.loadCurrentLevelUpExpNeeded(
						GameDataFactory.getInstance().getCurrentWorld()
								.getOrder(), level);
				lvTextView.setText("LV" + String.valueOf(level));
				if (isVisible()) {
					int imageLevel = monsterView.getLevel();
					if (UITool.getMonsterImageLevel(level) > imageLevel) {
						startLevelUpAnimation();
					}
				}
				notifyIfMatchedRange(level,
						GameDataFactory.getInstance().getCurrentWorld()
								.getId().longValue());
			}
		}

	}

	public void refreshStatsView() {
		updateExpView();
		updateCalorieView();
	}

	private void loadStepData() {
		startSyncTask();
	}

	/**
	 * Touches are allowed anywhere while the fragment is visible; the coordinates are ignored.
	 */
	public boolean isTouchEnabled(float x, float y) {
		return isVisible();
	}

	/**
	 * Returns x, y, width and height of a 300 by 300 box centred horizontally. It is raised by 250
	 * dp plus 10 dp per monster image level. At 3x density on a 1080 by 1920 screen with image
	 * level 2, the box is 390, 1110, 300, 300. It returns null when not visible.
	 */
	public float[] getHandHintRect() {
		float[] result = null;
		if (isVisible()) {
			result = new float[4];
			int imageLevel = UITool.getMonsterImageLevel(level);

			// Larger monster images sit higher on the screen
			int startingY = UITool.dip2px(getActivity(), 10f) * imageLevel;
			result[0] = FenbevexApplicationContext.getInstance().getScreenWidth() / 2f
					- 150f;
			result[1] = FenbevexApplicationContext.getInstance().getScreenHeight()
					- UITool.dip2px(getActivity(), 250f) - startingY;
			result[2] = 300f;
			result[3] = 300f;
		}
		return result;
	}

	/**
	 * Every click plays the menu sound first and is then routed by view id.
	 */
	@Override
	public void onClick(View v) {
		FenbevexApplicationContext.getInstance()
				.playSoundEffect("menu_click.mp3");

		switch (v.getId()) {
		// Accessory opens shop fragment 1 with argument 0, world opens fragment 1 with argument 1,
		// and monster opens fragment 2. Any other tab sends code 215 with an empty map.
		case R.id.buyMoreButtonContainer:
			if (callback != null) {
				HashMap<String, Object> args = new HashMap<String, Object>();
				switch (selectedBackpackTab) {
				case TAB_ACCESSORY:
					args.put("fragmentId", 1);
					args.put("fragmentStringArgument", 0);
					// Flurry Metrics
					UITool.fireFlurryEvent(
							"Box_Add_Clicked",
							new String[][] {{"Name", "Accessory"}});
					break;
				case TAB_WORLD:
					args.put("fragmentId", 1);
					args.put("fragmentStringArgument", 1);
					// Flurry Metrics
					UITool.fireFlurryEvent(
							"Box_Add_Clicked",
							new String[][] {{"Name", "World"}});
					break;
				case TAB_MONSTER:
					args.put("fragmentId", 2);
					// Flurry Metrics
					UITool.fireFlurryEvent(
							"Box_Add_Clicked",
							new String[][] {{"Name", "Monster"}});
					break;
				}
				callback.onFragmentCallback(215, args);
			}
			break;
		// Each tab button clears its "new" flag and highlights itself. Tapping the open tab closes
		// the backpack; tapping another tab switches and repopulates it.
		case R.id.backpackFoodImageView:
			// Flurry Metrics
			UITool.fireFlurryEvent(
					"Box_Nav_Clicked",
					new String[][] {{"Name", "Food"}});

			FenbevexApplicationContext.getInstance().setNewFoodOnSideMenu(false);
			resetBackpackAlpha();
			UITool.setImageAlpha((ImageView) v, 255);
			if (selectedBackpackTab == TAB_FOOD) {
				closeBackpack();
			} else {
				selectedBackpackTab = TAB_FOOD;
				openBackpack();
			}
			break;
		case R.id.backpackWorldImageView:
			// Flurry Metrics
			UITool.fireFlurryEvent(
					"Box_Nav_Clicked",
					new String[][] {{"Name", "World"}});

			FenbevexApplicationContext.getInstance().setNewWorldOnSideMenu(false);
			resetBackpackAlpha();
			UITool.setImageAlpha((ImageView) v, 255);
			if (selectedBackpackTab == TAB_WORLD) {
				closeBackpack();
			} else {
				selectedBackpackTab = TAB_WORLD;
				openBackpack();
			}
			break;
		case R.id.backpackAccessoryImageView:
			// Flurry Metrics
			UITool.fireFlurryEvent(
					"Box_Nav_Clicked",
					new String[][] {{"Name", "Accessory"}});

			FenbevexApplicationContext.getInstance().setNewAccessoryOnSideMenu(false);
			resetBackpackAlpha();
			UITool.setImageAlpha((ImageView) v, 255);
			if (selectedBackpackTab == TAB_ACCESSORY) {
				closeBackpack();
			} else {
				selectedBackpackTab = TAB_ACCESSORY;
				openBackpack();
			}
			break;
		case R.id.backpackMonsterImageView:
			FenbevexApplicationContext.getInstance().setNewMonsterOnSideMenu(false);
			// Flurry Metrics
			UITool.fireFlurryEvent(
					"Box_Nav_Clicked",
					new String[][] {{"Name", "Monster"}});
			
			resetBackpackAlpha();
			UITool.setImageAlpha((ImageView) v, 255);
			if (selectedBackpackTab == TAB_MONSTER) {
				closeBackpack();
			} else {
				selectedBackpackTab = TAB_MONSTER;
				openBackpack();
			}
			break;
		case R.id.dragAreaContainer:
			closeBackpack();
			break;
		case R.id.arrowImageView:
			if (monsterDataPager.getCurrentItem() == 0) {
				monsterDataPager.setCurrentItem(1, true);
			} else {
				monsterDataPager.setCurrentItem(0, true);
			}
			break;
		case R.id.lvContainer:
			showRenameDialog(true);
			break;
		// Spends the experience needed when the balance covers it. With earned 500, spent 100 and
		// need 300, spent becomes 400 and the stored level goes up by one. The crystal bonus is
		// then refreshed, checkLevelUp picks up the higher stored level and updateExpView redraws
		// with the new need.
		case R.id.xpProgressViewContainer:
			Monster monster = GameDataFactory.getInstance().getCurrentWorld();
			if (monster != null) {
				CurrentStats stats = GameDataFactory.getInstance().getProgress();
				BigNumber productE = new BigNumber(stats.getExpEarned());
				BigNumber productS = new BigNumber(stats.getExpSpent());
				if (productE.minus(productS)
						.compareTo(levelUpExpNeeded.toBigDecimal()) > -1) {
					stats.setExpSpent(productS.add(levelUpExpNeeded).toValueString());
					FenbevexApplicationContext.getInstance()
							.getDaoSession().update(stats);
					monster.setCurrentLevel(Integer.valueOf(monster.getCurrentLevel().intValue() + 1));
					FenbevexApplicationContext.getInstance()
							.getDaoSession().update(monster);
					GameDataFactory.getInstance().refreshCrystalBonus();

					int tutorialStep = FenbevexApplicationContext
							.getInstance().getUserGuideTutorialStep();
					// A level-up at tutorial step 1 moves the tutorial to step 2 and hides the
					// level-up hand if it was inflated.
					if (tutorialStep == 1) {
						FenbevexApplicationContext.getInstance()
								.setUserGuideTutorialStep(2);
						if (getView().findViewById(
								R.id.tutorialHandLevelUpView) != null) {
							getView().findViewById(
									R.id.tutorialHandLevelUpView)
									.setVisibility(View.GONE);
						}
					}

					checkLevelUp();
					updateExpView();

					if (callback != null
							&& FenbevexApplicationContext
									.getInstance().shouldShowSlideUpHintAfterLevelUp()) {
						HashMap<String, Object> args = new HashMap<String, Object>();
						args.put(
								"hintMessage",
								getString(R.string.hintstring_resources_earn_crystal_faster_now));
						args.put("hintMessageIconResId",
								R.drawable.ic_crystal);
						callback.onFragmentCallback(401, args);
					}
					// Past level 30, the rate-us reward flag is set.
					if (monster.getCurrentLevel().intValue() > 30) {
						FenbevexApplicationContext.getInstance()
								.setRatedUsCrystalsEarned();
					}
				}
			}
			break;
		case R.id.stepDetailDataContainer:
			// Cycles the tag 0, 1, 2, 0 and then redraws and shows a tip; it relies on the tag
			// already holding an Integer.
			Integer tag = (Integer) stepDetailTextView.getTag();
			stepDetailTextView.setTag(Integer.valueOf((tag.intValue() + 1)
					% 3));
			updateCalorieView();
			showCalorieTip();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook callback manager sees every result before the switch below.
		if(facebookCallbackManager != null) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		switch(requestCode) {
		// After request 204, any open dialog is dismissed. The 200 rateUs reward dialog appears
		// only if it was never earned, and the flag is set either way.
		case 204:
			if(currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			if(!FenbevexApplicationContext.getInstance().isRatedUsCrystalsEarned()) {
				showRewardDialog("rateUs", 200.0F, String.valueOf(200));
			}
			FenbevexApplicationContext.getInstance().setRatedUsCrystalsEarned();
			break;
		case REQUEST_LEVEL_UP:
			HashMap<String, Boolean> choices = new HashMap<String, Boolean>();
			Iterator<String> slots = customizationSlots.keySet().iterator();
			while (slots.hasNext()) {
				String slot = slots.next();
				ArrayList<String> options = customizationSlots.get(slot);
				boolean owned = ownedCustomizationIds.contains(slot);
				Iterator<String> iopt = options.iterator();
				while (iopt.hasNext()) {
					choices.put(iopt.next(), owned);
				}
			}
			// Gives the scene the new image level after the animation. It then shows the step
			// text, re-enables the experience button and offers the rename dialog automatically,
			// which shows only below level 10.
			monsterView.setMonster(monsterName, UITool.getMonsterImageLevel(level),
					ownedCustomizationIds, choices);
			leftStepsSwitcher.setVisibility(View.VISIBLE);
			xpProgressContainer.setClickable(true);
			showRenameDialog(false);

			int tutorial = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
			if(tutorial == 2 && callback != null) {
				callback.onFragmentCallback(211, null);
			}
			break;
		case 64209:
			if(currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			// Looks up the like state of the page through the Facebook LikeActionController;
			// LikeUsCallback handles the answer.
			LikeActionController.getControllerForObjectId(
					"https://www.facebook.com/examplegame",
					LikeView.ObjectType.PAGE,
					new LikeUsCallback(this));
			break;
		}
	}
	
	/**
	 * Shown only when a current monster exists and the level is above 1. A manual request shows it
	 * at any such level; otherwise only below level 10. The stored name, or else the config name,
	 * is prefilled and fully selected.
	 */
	private void showRenameDialog(boolean manualRequest) {
		if (GameDataFactory.getInstance().getCurrentWorld() != null
				&& level > 1 
				&& (manualRequest || level < 10)) {
			String worldName = GameDataFactory.getInstance().getCurrentWorld()
					.getName();
			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			currentDialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
			currentDialog.setContentView(R.layout.edittext_dialog_content_container);
			TypefaceHelper.setTextViewsTypeface(1, 
					(TextView) currentDialog.findViewById(R.id.titleTextView),
					(TextView) currentDialog.findViewById(R.id.okButton),
					(TextView) currentDialog.findViewById(R.id.cancelButton));
			((TextView) currentDialog.findViewById(R.id.titleTextView))
					.setText(R.string.dialog_title_enter_name_for_monster);
			EditText textField = (EditText) currentDialog
					.findViewById(R.id.editText);
			textField.setHint(R.string.label_hint_enter_name);
			// Names are limited to 8 characters when the language suffix is empty and to 9
			// otherwise.
			if (UITool.getPListLanguageSuffix().equals("")) {
				textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			} else {
				textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
			}
			
			if (TextUtils.isEmpty(worldName) && !TextUtils.isEmpty(monsterName)) {
				worldName = monsterName;
			}
			if (!TextUtils.isEmpty(worldName)) {
				textField.setText(worldName);
				textField.setSelection(0, worldName.length());
			}
			currentDialog.getWindow().setSoftInputMode(16);
			currentDialog.findViewById(R.id.okButton).setOnClickListener(
					new PetNameClickListener(this, textField));
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.setCancelable(false);
			currentDialog.show();
		}
	}

	/**
	 * Inflates the food hand stub the first time and shows the hand. An existing hand animation is
	 * reset and restarted; otherwise TutorialHandAnimator starts one 500 ms later. An eat-food
	 * hint is sent with code 400.
	 */
	private void showFoodTutorial() {
		ViewStub viewStub = (ViewStub) contentView
				.findViewById(R.id.tutorialHandFoodViewStub);
		if (viewStub != null) {
			viewStub.inflate();
		}
		View tutorialView = contentView
				.findViewById(R.id.tutorialHandFoodView);
		tutorialView.setVisibility(View.VISIBLE);
		TranslateAnimation anmiation = (TranslateAnimation) ((ImageView) tutorialView
				.findViewById(R.id.foodHandImageView)).getAnimation();
		if (anmiation == null) {
			contentView.postDelayed(new TutorialHandAnimator(this), 500L);
		} else {
			anmiation.reset();
			anmiation.start();
		}
		if (callback != null) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("hintMessage",
					getString(R.string.hintstring_eat_food_earn_crystals));
			callback.onFragmentCallback(400, args);
		}
	}

	/**
	 * A stub that still resolves has never been inflated, so there is no hand to hide; otherwise
	 * the hand is hidden and its animation cancelled.
	 */
	private void hideFoodTutorial() {
		ViewStub viewStub = (ViewStub) contentView
				.findViewById(R.id.tutorialHandFoodViewStub);
		if (viewStub == null) {
			final View tutorialView = contentView
					.findViewById(R.id.tutorialHandFoodView);
			tutorialView.setVisibility(View.GONE);
			TranslateAnimation anmiation = (TranslateAnimation) ((ImageView) tutorialView
					.findViewById(R.id.foodHandImageView)).getAnimation();
			if (anmiation != null) {
				anmiation.cancel();
			}
		}
	}

	/**
	 * Sends code 217 once per eligibility check when all of these hold: the customization tutorial
	 * is not done, the tutorial is past step 4, today's steps exceed 199, and exactly one monster
	 * exists. Customization 8001 must also be below level 5, and the crystal balance held in the
	 * crystal switcher's tag must cover its price at that level.
	 */
	final void checkUnlockHint() {
		
		if (!FenbevexApplicationContext.getInstance().isCustomizationLevelUpTutorialDone()
				&& FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() > 4
				&& UITool.getLongValue(GameDataFactory
				.getInstance().getProgress().getTodaySteps()) > 199L && FenbevexApplicationContext.getInstance()
						.getDaoSession().getMonsterDao().count() == 1L) {
			// Check with accessory
			MonsterCustomization addon = (MonsterCustomization) FenbevexApplicationContext
					.getInstance().getDaoSession()
					.getMonsterCustomizationDao()
					.load(8001L);
			if (addon != null && addon.getCurrentLevel() != null && addon.getCurrentLevel().intValue() < 5) {
				BigNumber accessoryCrystal = GameDataFactory
						.getInstance()
						.getAddonCrystal(Integer.valueOf(1),
								Integer.valueOf(1),
								"8",
								"8001",
								addon.getCurrentLevel().intValue());
				if (actionView != null) {
					BigNumber productE = (BigNumber) UITool
							.findTextSwitcherById(actionView,
									R.id.actionbar_crystal_textView).getTag();
					// This compares the crystal balance, taken from the crystal switcher's tag,
					// with the accessory's price at its current level.
					if (productE.compareTo(accessoryCrystal.toBigDecimal()) > -1) {
						// Check with crystals
						if (callback != null) {
							callback.onFragmentCallback(217, null);
						}
					}
				}

			}
		}

	}

}
