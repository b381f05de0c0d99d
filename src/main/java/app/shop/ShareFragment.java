/*
 * Builds a shareable card from stored game data and posts a screenshot of it to a social platform.
 * onCreate sets up the Facebook SDK and ShareSDK, onCreateView inflates the layout, and
 * onActivityCreated shows either the Chinese button set (WeChat, Moments, Weibo) or the global one
 * (Facebook, Twitter, Instagram) by language before applyBackground fills the card. The shareType
 * that applyBackground reads from the fragment arguments then drives the visible panels, the share
 * text, the default bubble text and the analytics type. Every share button first runs the typed
 * bubble text through the sensitive-word filter. It then captures the card container as a square
 * bitmap, saves or attaches it, and hands it to the matching platform. recordShare increments and
 * stores the share counter.
 */
package app.shop;

import android.support.annotation.NonNull;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.ProfileRecord;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.FileUtils;
import com.fenbevex.android.util.SensitiveWordFilter;
import com.fenbevex.android.view.MonsterImageView;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;
import app.di.GameDataFactory;
import app.di.PListNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareFragment extends BaseSectionFragment implements View.OnClickListener {

	/**
	 * Share type codes read from KEY_SHARE_TYPE. A missing key gives 0, and 0 or any other
	 * unlisted value falls to the default branch of each switch: walk data on the card, the
	 * daily-walk share text, the session-walk bubble and the "Home" analytics type.
	 */
	public static final int TYPE_LEVEL_UP = 1;
	public static final int TYPE_ACHIEVEMENT = 2;
	public static final int TYPE_SESSION_WALK = 3;
	public static final int TYPE_DAILY_WALK = 4;
	public static final int TYPE_INVITE = 5;

	public static final String KEY_SHARE_TYPE = "argument_key_share_type";
	
	/**
	 * Epoch-millisecond bounds for the history range query. They are consulted only when no record
	 * was loaded through KEY_HISTORY_ID, and a value of 0 keeps the default bound.
	 */
	public static final String KEY_HISTORY_FROM = "argument_key_history_from";
	public static final String KEY_HISTORY_TO = "argument_key_history_to";
	public static final String KEY_HISTORY_ID = "argument_key_historyId";
	
	/**
	 * The stage is 1-based. applyBackground clamps it to config indexes 0..4 but builds the star
	 * drawable name from the raw value.
	 */
	public static final String KEY_ACHIEVEMENT_ID = "argument_key_achievementId";
	public static final String KEY_ACHIEVEMENT_STAGE = "argument_key_achievement_accessed_stage";
	
    /**
     * Replaced with a fresh instance in shareToFacebook, so onActivityResult always forwards to
     * the manager registered with the latest share dialog.
     */
    private CallbackManager callbackManager;
    /**
     * Set in onActivityCreated before applyBackground reads it to pick the localized achievement
     * description.
     */
    private String languageSuffix = "";
    private String language;
	
	private int shareType = 0;
	
	/**
	 * Overwritten by the current monster's name in applyBackground, and by the config name in
	 * loadMonster when that left it empty. Every share text and image caption uses it.
	 */
	private String userName = "pando";//default Name
	/**
	 * Initialised from userName when the object is constructed, so both start with the same
	 * default until loadMonster replaces this one.
	 */
	private String monsterName = userName;
	/**
	 * Stays null until loadMonster finds a monster with a usable name, and a null list keeps the
	 * monster image from being set.
	 */
	private ArrayList<String> monsterParts = null;
	
	/**
	 * Read in applyBackground before loadMonster runs, because loadMonster needs it to add slot
	 * parts for monsters above level 1.
	 */
	private List<MonsterCustomization> customizations;
	
	/**
	 * Assigned in onActivityCreated; isMessageAllowed reads it on every share click, so clicks
	 * depend on that assignment having happened.
	 */
	private EditText inputEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised with the application context before the CallbackManager is
		// created from it.
		FacebookSdk.sdkInitialize(FenbevexApplicationContext.getInstance());
        callbackManager = CallbackManager.Factory.create();	    
		
		sectionNumber = 9;
		
		// Cached here because onActivityCreated uses the same prefix test to choose which button
		// set to show and wire.
		language = UITool.getCurrentLanguage();
		if(language != null && language.startsWith("zh")){
			ShareSDK.initSDK(getActivity());
		}else{
			ShareSDK.initSDK(getActivity());
		}
	}
    
	@SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
    	// Inflated with no parent, hence the lint suppression; the inflater is kept in the
    	// inherited field as well.
    	contentView = inflater.inflate(R.layout.fragment_share, null);
    	this.inflater = inflater;
    	
        return contentView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs before applyBackground copies the share type out of the arguments, so getFlurryType
		// sees the field's current value, which is 0 on a fresh instance and maps to "Home".
		logShareInitialised();
		
		String worldId = GameDataFactory.getInstance().getProgress().getWorldId();

		PListNode selectedWorldObj = GameDataFactory.getInstance().getWorldById(worldId);
		
		String worldInternalName = null;
		if(selectedWorldObj != null){
			worldInternalName = (String) selectedWorldObj.getChild("name").value;
			
			// The world id is parsed as a long only when a world node exists, so a non-numeric id
			// with a found node throws NumberFormatException here.
			WorldRecord worldRecord = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load(Long.parseLong(worldId));
			int theme = 1;
			if(worldRecord != null){
				// Theme steps up every ten levels: level 0-9 gives 1 and level 23 gives 23/10+1 =
				// 3. With no stored world record it stays 1.
				theme = worldRecord.getCurrentLevel() / 10 + 1;
			}
			
			Drawable worldImageDrawable = UITool.loadDrawableFromAssets(getActivity().getAssets(), 
					UITool.getWorldResourcePath(worldInternalName, theme));
			UITool.setBackgroundDrawable(contentView.findViewById(R.id.instagramScreenshotContainer), worldImageDrawable);
		}

		languageSuffix = UITool.getPListLanguageSuffix();
		
		// Must be assigned before any button can be clicked, since isMessageAllowed dereferences
		// it.
		inputEditText = (EditText)findViewById2(R.id.editText);
		
		// Only the visible button set gets click listeners and colors. The hidden set's buttons
		// are GONE and never wired, so onClick only ever sees ids from one set.
		if(language != null && language.startsWith("zh")){
			contentView.findViewById(R.id.cnShareButtonsContainer).setVisibility(View.VISIBLE);
			
			contentView.findViewById(R.id.globalShareButtonsContainer).setVisibility(View.GONE);
	
			View wechatButton = findViewById2(R.id.wechatMessageShareButton);
			wechatButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_wechat_pressed), 
					getResources().getDrawable(R.color.bg_color_wechat), wechatButton);
			
			View wechatMomentsButton = findViewById2(R.id.wechatTimelineShareButton);
			wechatMomentsButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_moments_pressed), 
					getResources().getDrawable(R.color.bg_color_moments), wechatMomentsButton);
			
			View weiboButton = findViewById2(R.id.weiboShareButton);
			weiboButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_sinaweibo_pressed), 
					getResources().getDrawable(R.color.bg_color_sinaweibo), weiboButton);
			
			TypefaceHelper.setTextViewsTypeface(Typeface.BOLD, findTextView(contentView, R.id.profileNameTextView));
			
			TypefaceHelper.setTextViewsTypeface(Typeface.NORMAL, 
					findTextView(contentView, R.id.timestampTextView), 
					findTextView(contentView, R.id.editText),
					findTextView(contentView, R.id.historyStepValueTextView),
					findTextView(contentView, R.id.kcarlUnitTextView),
					findTextView(contentView, R.id.historyDurationValueTextView),
					findTextView(contentView, R.id.historyCalorieValueTextView),
					findTextView(contentView, R.id.historyDistanceValueTextView));
		}else{
			contentView.findViewById(R.id.cnShareButtonsContainer).setVisibility(View.GONE);
			
			contentView.findViewById(R.id.globalShareButtonsContainer).setVisibility(View.VISIBLE);
	
			View fbButton = findViewById2(R.id.facebookShareButton);
			fbButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_facebook_pressed), 
					getResources().getDrawable(R.color.bg_color_facebook), fbButton);
	
			View twButton = findViewById2(R.id.twitterShareButton);
			twButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_twitter_pressed), 
					getResources().getDrawable(R.color.bg_color_twitter), twButton);
	
			View igButton = findViewById2(R.id.instagramShareButton);
			igButton.setOnClickListener(this);
			UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.bg_color_instagram_pressed), 
					getResources().getDrawable(R.color.bg_color_instagram), igButton);
		}

		// Applied after the branch, so both languages get these typefaces. The Chinese branch's
		// earlier call overlaps with it.
		TypefaceHelper.setTextViewsTypeface(Typeface.BOLD, findTextView(contentView, R.id.profileNameTextView));
		
		TypefaceHelper.setTextViewsTypeface(Typeface.NORMAL, 
				findTextView(contentView, R.id.timestampTextView), 
				findTextView(contentView, R.id.achievementTitleTextView),
				findTextView(contentView, R.id.historyStepLabelTextView), 
				findTextView(contentView, R.id.editText),
				findTextView(contentView, R.id.historyStepValueTextView),
				findTextView(contentView, R.id.kcarlUnitTextView),
				findTextView(contentView, R.id.historyDurationValueTextView),
				findTextView(contentView, R.id.historyCalorieValueTextView),
				findTextView(contentView, R.id.historyDistanceValueTextView));
		

		// Called last because it fills views in contentView, uses languageSuffix and sets
		// shareType, which onClick and the share methods read later.
		applyBackground();
	}

	/**
	 * Fills the card and sets shareType, userName and customizations as side effects.
	 * onActivityResult calls it again, which re-reads the arguments and the database and rebuilds
	 * every text and image.
	 */
	private void applyBackground() {
		
		// Defaults to kilometres when there is no player record. Any value other than "mi" later
		// formats as km.
		String unit = "km";
		LocationRecord pregress = GameDataFactory.getInstance().getPlayer();
		if(pregress != null){
			unit = pregress.getDistanceUnit();
		}
		
		// The last profile in loadAll order is used. An empty table leaves profile null and takes
		// the player-record fallback below.
		List<ProfileRecord> profiles = FenbevexApplicationContext.getInstance().getDaoSession().getProfileRecordDao().loadAll();
		ProfileRecord profile = null;
		if (profiles.size() > 0) {
			profile = profiles.get(profiles.size() - 1);
		}
		
		if(profile != null){
			String name = profile.getName();
			if (!TextUtils.isEmpty(name)) {
				findTextView(contentView, R.id.profileNameTextView).setText(name);
				findTextView(contentView, R.id.profileNameTextView).setVisibility(View.VISIBLE);
			} else {
				findTextView(contentView, R.id.profileNameTextView).setText("");
				findTextView(contentView, R.id.profileNameTextView).setVisibility(View.GONE);
			}
			
			String profileImage = profile.getProfilePicture();
			// A non-null picture URL loads remotely. Otherwise the gender picks the drawable, and
			// any value other than "male", including null, gets the female icon.
			if (profileImage != null) {
				((NetworkImageView) findViewById2(R.id.profileImageView)).setImageUrl(profileImage,
						FenbevexApplicationContext.getInstance().getImageLoader());
			} else {
				if ("male".equals(profile.getGender())) {
					((NetworkImageView) findViewById2(R.id.profileImageView))
							.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_male_profile));
				} else {
					((NetworkImageView) findViewById2(R.id.profileImageView))
							.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_female_profile));
				}
			}
		}else{
			findTextView(contentView, R.id.profileNameTextView).setText("");
			findTextView(contentView, R.id.profileNameTextView).setVisibility(View.GONE);

			// With neither a profile nor a player record the image view is left unchanged.
			if(pregress != null){
				// Uses the same gender rule, but the value is read from getGender on the player
				// record.
				if ("male".equals(pregress.getGender())) {
					((NetworkImageView) findViewById2(R.id.profileImageView))
							.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_male_profile));
				} else {
					((NetworkImageView) findViewById2(R.id.profileImageView))
							.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_female_profile));
				}
			}
		}
		
		String hisVal = null;
		List<History> histories = new ArrayList<History>();
		// Default range from UITool.getCurrentDate with offsets 0 and 1. It also feeds the date
		// line for share types that never touch history.
		long from = UITool.getCurrentDate(new Date(), 0).getTime();
		long to = UITool.getCurrentDate(new Date(from), 1).getTime();
		
		Bundle arguments = getArguments();
		if(arguments != null){
			// getInt returns 0 when the key is absent, which falls to the default walk branch.
			shareType = arguments.getInt(KEY_SHARE_TYPE);
			long hisId = arguments.getLong(KEY_HISTORY_ID, 0);
			
			// An id of 0 means no single record. A stored id that loads nothing leaves the list
			// empty, so the walk branch falls back to the range query.
			if(hisId != 0){
				History history = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao().load(hisId);
				if(history != null){
					histories.add(history);
				}
			}
		}

		// Level-up and invite cards hide both the achievement and the walk panels.
		switch(shareType){
		case TYPE_INVITE:
		case TYPE_LEVEL_UP:
			findViewById2(R.id.achievementDataContainer).setVisibility(View.GONE);
			findViewById2(R.id.walkDataContainer).setVisibility(View.GONE);
			break;
		case TYPE_ACHIEVEMENT:
			findViewById2(R.id.achievementDataContainer).setVisibility(View.VISIBLE);
			findViewById2(R.id.walkDataContainer).setVisibility(View.GONE);
			
			if(arguments != null){
				String achievementId = arguments.getString(KEY_ACHIEVEMENT_ID);
				int acquiredStage = arguments.getInt(KEY_ACHIEVEMENT_STAGE);
				
				if(achievementId != null){
					// Finds the achievement node whose identifier equals the argument. An unknown
					// id returns null and leaves the panel's default contents.
					PListNode achievementNode = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.Achievement).query("->[identifier=" + achievementId + "]");
					if(achievementNode != null){
						// Maps the 1-based stage to an index clamped to 0..4: stage 3 gives 2, a
						// missing stage (0) gives 0, and stage 7 gives 4.
						int stageIndex = acquiredStage - 1;
						if(stageIndex < 0) stageIndex = 0;
						if(stageIndex > 4) stageIndex = 4;
						PListNode stageNode = achievementNode.query("->stages->[" + stageIndex + "]");
						String conditionValue = "";
						if(stageNode != null){
							// Without a stage node the condition stays "" and is still passed to
							// the description format.
							conditionValue = (String) stageNode.getChild("condition").value;
						}
						
						PListNode descNode = UITool.getPListLanguageSuffixValue(achievementNode, "desc", languageSuffix);
						// The localized desc string is used as a format pattern with the stage
						// condition as its only argument.
						String achievementDesc = String.format((String)descNode.value, conditionValue);
						findTextView(contentView, R.id.achievementTitleTextView).setText(achievementDesc);
						
						//set achievement image and icon here
						String achievementImageFileName = (String)achievementNode.getChild("image").value;
						String achievementImagePath = "images/achievement/" + achievementImageFileName;															
						UITool.loadImageFromAssets(getResources(), achievementImagePath, (ImageView) findViewById2(R.id.achievementImageView), false);	
						
						// Uses the unclamped stage, so stage 3 looks up the drawable named
						// "star_3".
						int acquiredResId = UITool.getResourcesId(contentView.getContext(), "star_" + acquiredStage, "drawable");
						((ImageView) findViewById2(R.id.achievementProgressImageView)).setImageResource(acquiredResId);
					}
				}
			}
			
			break;
		case TYPE_DAILY_WALK:
		case TYPE_SESSION_WALK:
		default:{
			
			// The range query runs only when no single history record was loaded. Each bound
			// argument replaces its default only when it is non-zero.
			if(histories.size() == 0 && arguments != null){
				long fromDate = arguments.getLong(KEY_HISTORY_FROM, 0L);
				if(fromDate != 0){
					from = fromDate;
				}
				
				long toDate = arguments.getLong(KEY_HISTORY_TO, 0L);
				if(toDate != 0){
					to = toDate;
				}
				
				// Loads every history row whose dateAdded lies between the two bounds.
				histories = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao()
						.queryBuilder().where(HistoryDao.Properties.dateAddedProperty.between(new Date(from), new Date(to))).list();
			}
			
			long total = 0;
			long steps = 0L;
			float distance = 0f;
			float kcal = 0f;
			
			// Sums calories, steps, distance and duration over all loaded records, with UITool
			// converting each stored value.
			for (History history : histories) {

				kcal += UITool.getDoubleValue(history.getCalorie());
				steps += UITool.getLongValue(history.getSteps());
				distance += UITool.getDoubleValue(history.getDistance());
				total += UITool.getLongValue(history.getDuration());
			}

			// With zero steps both panels become INVISIBLE rather than GONE, so they keep their
			// layout space but show nothing.
			if (steps != 0) {
				findTextView(contentView, R.id.historyStepValueTextView).setText(String.valueOf(steps));
				
				// Totals above 100 kcal use the first calorie format and anything else uses the
				// second.
				hisVal = kcal > 100 ? getString(R.string.label_amount_calorie_1, kcal) : getString(R.string.label_amount_calorie_2, kcal);
				findTextView(contentView, R.id.historyCalorieValueTextView).setText(hisVal);
				
				int distanceResourceId = "mi".equals(unit) ? R.string.label_amount_distance_mi : R.string.label_amount_distance_km;
				hisVal = getString(distanceResourceId, UITool.getDistanceByUnit(unit, distance));
				findTextView(contentView, R.id.historyDistanceValueTextView).setText(hisVal);
				
				hisVal = "";
				// Duration is in milliseconds. For example, 3,725,000 ms is 3725 s, which is 1 h,
				// 2 min and 5 s and displays as 01:02:05.
				long totalSeconds = total / 1000;//duration is in milliseconds
				long hours = totalSeconds / 3600;
				long minutes = (totalSeconds % 3600) / 60;
				long seconds = totalSeconds % 60;
				
				hisVal = String.format("%1$02d", hours) + ":";
				hisVal += String.format("%1$02d", minutes) + ":";
				hisVal += String.format("%1$02d", seconds);				
				findTextView(contentView, R.id.historyDurationValueTextView).setText(hisVal);
				
				findViewById2(R.id.walkDataContainer).setVisibility(View.VISIBLE);
				findViewById2(R.id.shadowLineSperater).setVisibility(View.VISIBLE);
			}else{
				findViewById2(R.id.walkDataContainer).setVisibility(View.INVISIBLE);
				findViewById2(R.id.shadowLineSperater).setVisibility(View.INVISIBLE);
			}
			break;
		}
		}
		
		((EditText) contentView.findViewById(R.id.editText)).setText(getDefaultBubbleText());
		
		// A range longer than 86,400,000 ms shows "start - end"; one day or less shows only the
		// start date.
		String dateText1 = DateUtils.formatDateTime(getActivity(), from, DateUtils.FORMAT_SHOW_DATE);
		String dateText2 = DateUtils.formatDateTime(getActivity(), to, DateUtils.FORMAT_SHOW_DATE);
		String dateText = dateText1;
		if (to - from > 24 * 3600 * 1000L) {
			dateText = dateText1 + " - " + dateText2;
		}
		
		String monsterCId = null;
		int monsterLevel = 0;
		// With no current monster the fallback id "1" at level 0 is used, and userName and
		// customizations keep their earlier values.
		Monster monster = GameDataFactory.getInstance().getCurrentWorld();
		if(monster != null){
			monsterCId = String.valueOf(monster.getId());
			monsterLevel = monster.getCurrentLevel();
			userName = monster.getName();
			customizations = monster.getCurrentCustomizations();
			
			// Prefixes the name, producing "Name, date".
			if(userName != null){
				dateText = userName + ", " + dateText;
			}
		}else{
			monsterCId = "1";
		}
		
		findTextView(contentView, R.id.timestampTextView).setText(dateText);
		
		if (monsterCId != null) {
			loadMonster(monsterCId, monsterLevel);
			if (monsterName != null && monsterParts != null) {
				// On screens narrower than 960 px the monster is raised 80 dp and scaled to 0.8 so
				// it fits the card.
				if(FenbevexApplicationContext.getInstance().getScreenWidth() < 960){
					((RelativeLayout.LayoutParams)findViewById2(R.id.monsterImageView).getLayoutParams()).topMargin = 
							UITool.dip2px(contentView.getContext(), -80);
					((MonsterImageView) findViewById2(R.id.monsterImageView)).setScaleX(0.8f);
					((MonsterImageView) findViewById2(R.id.monsterImageView)).setScaleY(0.8f);
				}
				
				((MonsterImageView) findViewById2(R.id.monsterImageView)).setMonsterData(
						monsterName, UITool.getMonsterImageLevel(monsterLevel), monsterParts);
			}
		}
	}

	
	/**
	 * Reads the monster config for cId, sets monsterName and builds monsterParts. The body always
	 * comes first, followed by the slot values of each stored customization when level is above 1.
	 * An empty cId or unknown monster leaves both fields as they were.
	 */
	private void loadMonster(String cId, int level) {
		if (!TextUtils.isEmpty(cId)) {

			PListNode monsterObj = GameDataFactory.getInstance().getMonsterById(cId);
			if (monsterObj != null) {
				// A node without a name marks the monster "???" and builds no parts.
				if (monsterObj.getChild("name") != null) {

					monsterName = (String) monsterObj.getChild("name").value;
					// Gives the share texts a name when the stored monster has none.
					if (TextUtils.isEmpty(userName)) {
						userName = monsterName;
					}

					// An empty name or "???" leaves monsterParts unchanged, which is null on a
					// first pass, so applyBackground skips the image.
					if (!TextUtils.isEmpty(monsterName) && !"???".equals(monsterName)) {

						monsterParts = new ArrayList<String>();
						monsterParts.add("body");

						// If larger than level 1, display customizations.
						if (level > 1) {
							if (customizations != null) {

								PListNode slots;
								for (MonsterCustomization mc : customizations) {
									try {
										// Takes the first slot list of the customization whose id
										// matches and adds every slot value as a part name.
										slots = monsterObj.query("->customizations->[id=" + mc.getId().toString() + "]->slots->[0]");
										if (slots != null) {
											for (PListNode slot : (ArrayList<PListNode>) slots.value) {
												monsterParts.add((String) slot.value);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} else {
					monsterName = "???";
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities that do not implement FragmentCallback leave callback unset.
		if (activity instanceof FragmentCallback) {
			callback = (FragmentCallback) activity;
		}
	}

	@Override
	public void updateContent() {
		// Clears and bolds the shared action-bar title and hides the crystal container while this
		// section shows.
		if (actionView != null) {
			TypefaceHelper.setTextViewsTypeface(Typeface.BOLD, UITool.findTextViewById(actionView, R.id.title_textView));

			UITool.findTextViewById(actionView, R.id.title_textView).setText("");
			actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The click sound plays before the id check, so it plays for any click routed here.
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		
		// Each share is gated by the bubble text check, and a rejected text shows an error and
		// shares nothing.
		switch (v.getId()) {
		case R.id.wechatMessageShareButton:{
			if(isMessageAllowed()){
				shareToWechat();
			}
			break;
		}
		case R.id.wechatTimelineShareButton:{
			if(isMessageAllowed()){
				shareToMoments();
			}
			break;
		}
		case R.id.weiboShareButton:{
			if(isMessageAllowed()){
				shareToWeibo();
			}
			break;
		}
		case R.id.facebookShareButton:{
			if(isMessageAllowed()){
				shareToFacebook();
			}
			break;
		}
		case R.id.twitterShareButton:{
			if(isMessageAllowed()){
				shareToTwitter();
			}
			break;
		}
		case R.id.instagramShareButton:{
			if(isMessageAllowed()){
				shareToInstagram();
			}
			break;
		}
		}
	}

	/**
	 * Returns false and puts an error on the text field naming the word that SensitiveWordFilter
	 * found. Text with no match returns true.
	 */
	private boolean isMessageAllowed(){
		boolean proceed = false;

		String input = inputEditText.getText().toString();
		String sensitiveWord = SensitiveWordFilter.getInstance().findSensitiveWord(input);
		if(sensitiveWord != null){
			inputEditText.setError(getString(R.string.message_sensitive_word_not_allowed, sensitiveWord));
		}else{
			proceed = true;
		}
		
		return proceed;
	}
	
	private void shareToWechat() { 
		
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		
		// Falls back to the monster config name when the stored name is empty. The same rule
		// repeats in each share method.
		String name = userName;
		if(TextUtils.isEmpty(userName)){
			name = monsterName;
		}
		// Captures the card container as a square screenshot, then UITool composes the share image
		// with the name.
		Bitmap shareBitmap = UITool.createShareBitmap(getActivity(), 
				UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)), 
				name);
		

		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(buildShareText());
		sp.setShareType(Platform.SHARE_IMAGE);
		// The bitmap is written to a file and the platform receives only its path.
		sp.setImagePath(FileUtils.saveScreenshot(getActivity(), shareBitmap));

		// The listener is set before share so the platform's callbacks reach the shared
		// SocialShareListener.
		platform.setPlatformActionListener(platformListener);
		platform.share(sp);
		// The analytics event fires right after share is requested, whatever its outcome.
		fireShareEvent(platform);
    }
	
	private void shareToMoments() { 
		
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		
		String name = userName;
		if(TextUtils.isEmpty(userName)){
			name = monsterName;
		}
		
		Bitmap shareBitmap = UITool.createShareBitmap(getActivity(), 
				UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)), 
				name);

		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setText(buildShareText());
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setImagePath(FileUtils.saveScreenshot(getActivity(), shareBitmap));
		
		platform.setPlatformActionListener(platformListener);
		platform.share(sp);
		fireShareEvent(platform);
    }
	
	private void shareToWeibo() { 
		
		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		
		String name = userName;
		if(TextUtils.isEmpty(userName)){
			name = monsterName;
		}
		
		Bitmap shareBitmap = UITool.createShareBitmap(getActivity(), 
				UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)), 
				name);

		// Unlike the WeChat paths, no share type is set for Weibo; only text and image path are
		// given.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(buildShareText());
		sp.setImagePath(FileUtils.saveScreenshot(getActivity(), shareBitmap));
        
        platform.setPlatformActionListener(platformListener);
		platform.share(sp);
		fireShareEvent(platform);
    }
	
	private void shareToTwitter() { 
		
		String name = userName;
		if(TextUtils.isEmpty(userName)){
			name = monsterName;
		}
		
		// Twitter and Instagram use the square share bitmap, which also takes a fixed caption
		// string besides the name.
		Bitmap shareBitmap = UITool.createSquareShareBitmap(getActivity(), 
				UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)),  
				"STEPGAME.EXAMPLE", name);

		Twitter.ShareParams sp = new Twitter.ShareParams();
		sp.setText(buildShareText());
		sp.setImagePath(FileUtils.saveScreenshot(getActivity(), shareBitmap));

		Platform platform = ShareSDK.getPlatform(Twitter.NAME);
		platform.setPlatformActionListener(platformListener);
		platform.share(sp);
		fireShareEvent(platform);
    }
	
	private void shareToInstagram() { 
		
		Platform platform = ShareSDK.getPlatform(Instagram.NAME);
		
		// Shares only when the Instagram package is installed; otherwise a toast is shown, and the
		// analytics event still fires below.
		if(UITool.isPackageInstalled("com.instagram.android", getActivity())){
			String name = userName;
			if(TextUtils.isEmpty(userName)){
				name = monsterName;
			}
			Bitmap shareBitmap = UITool.createSquareShareBitmap(getActivity(), 
					UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)), 
					"STEPGAME.EXAMPLE", name);
			Instagram.ShareParams sp = new Instagram.ShareParams();
			sp.setText(buildShareText());
			sp.setImagePath(FileUtils.saveScreenshot(getActivity(), shareBitmap));
			
			platform.setPlatformActionListener(platformListener);
			platform.share(sp);
		}else{
			Toast.makeText(getActivity(), "Instagram is not installed", Toast.LENGTH_LONG).show();
		}
		
		fireShareEvent(platform);
    }
	
	private void shareToFacebook() { 
		
		String name = userName;
		if(TextUtils.isEmpty(userName)){
			name = monsterName;
		}
		
		Bitmap shareBitmap = UITool.createShareBitmap(getActivity(), 
				UITool.makeSquareScreenShot(contentView.findViewById(R.id.instagramScreenshotContainer)), 
				name);

        // Re-initialises the SDK and replaces callbackManager so the dialog result forwarded in
        // onActivityResult reaches this dialog's callback.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        
		ShareDialog shareDialog = new ShareDialog(getActivity());
		shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this));
        
        // When the dialog cannot show photo content nothing happens, and unlike the other paths no
        // analytics event is fired.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(shareBitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }
	
	/**
	 * Builds the post text from a type-specific remark filled with userName, an optional
	 * sync-source label and the app store URL, joined by the label_share_message_format pattern.
	 */
	private String buildShareText() {
		
		String hisShareRemark;
		
		switch(shareType){
		case TYPE_LEVEL_UP:
			hisShareRemark = String.format(getResources().getString(R.string.message_share_levelup), userName);
			break;
		case TYPE_INVITE:{
			
			ProfileRecord profile = null;
			// The invite text reads the profile's user name, not the display name shown on the
			// card, and uses the second pattern when it is empty.
			List<ProfileRecord> profiles = FenbevexApplicationContext.getInstance().getDaoSession().getProfileRecordDao().loadAll();
			if (profiles.size() > 0) {
				profile = profiles.get(profiles.size() - 1);
			}
			
			String name = null;
			if(profile != null){
				if(!TextUtils.isEmpty(profile.getUserName())){
					name = profile.getUserName();
				}
			}
			if(!TextUtils.isEmpty(name)){
				hisShareRemark = String.format(getResources().getString(R.string.message_share_invite_friend_1), name, getString(R.string.label_appstore_url));
			}else{
				hisShareRemark = String.format(getResources().getString(R.string.message_share_invite_friend_2), getString(R.string.label_appstore_url));
			}
			break;
		}
		case TYPE_ACHIEVEMENT:
			hisShareRemark = String.format(getResources().getString(R.string.message_share_achievement), userName);
			break;
		case TYPE_SESSION_WALK:
			hisShareRemark = String.format(getResources().getString(R.string.message_share_session_walk), userName);
			break;
		case TYPE_DAILY_WALK:
		default:
			hisShareRemark = String.format(getResources().getString(R.string.message_share_daily_walk), userName);
			break;
		}
		
		String syncSource = "";
		// 0 means no known sync source, so an empty string fills that slot.
		int sycResId = getSyncSourceResId();
		if(sycResId != 0){
			syncSource = getString(sycResId);
		}
		
		String shareText = String.format(getResources().getString(R.string.label_share_message_format), 
				hisShareRemark, syncSource, getString(R.string.label_appstore_url));
		
		return shareText;
	}

	/**
	 * Picks the editable bubble text shown on the card. Walk types and any unlisted value share
	 * the session-walk text.
	 */
	private String getDefaultBubbleText() {
		String bubbleText;
		
		switch(shareType){
		case TYPE_LEVEL_UP:
			bubbleText = getResources().getString(R.string.message_share_default_bubble_levelup);
			break;
		case TYPE_INVITE:
			bubbleText = getResources().getString(R.string.message_share_default_bubble_invite_friend);
			break;
		case TYPE_ACHIEVEMENT:
			bubbleText = getResources().getString(R.string.message_share_default_bubble_achievement);
			break;
		case TYPE_SESSION_WALK:
		case TYPE_DAILY_WALK:
		default:
			bubbleText = getResources().getString(R.string.message_share_default_bubble_session_walk);
			break;
		}
		
		return bubbleText;
	}
	
	/**
	 * Follows the stored sync id to its SyncRecord, then its uid to the Sync config's source
	 * entry, and maps that to a string resource. Any missing link returns 0.
	 */
	private int getSyncSourceResId() {
		int syncSrouceResId = 0;
		
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		if(stats != null) {
			String syncId = stats.getSyncId();
			// "-1" and "0" count as no sync.
			if(syncId != null && !"-1".equals(syncId) && !"0".equals(syncId)){
			
				SyncRecord sync = null;
				try{
					// A non-numeric id throws here. The exception is swallowed and sync stays
					// null, so the result is 0.
					sync = FenbevexApplicationContext.getInstance().getDaoSession().getSyncRecordDao().load(Long.parseLong(syncId));
				}catch (Exception e) { 
					
				}
	
				if(sync != null){
					String syncUid = sync.getUid();
					if(syncUid != null){
						
						PListNode syncNode = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.Sync);
						if(syncNode != null){
							PListNode syncUidParentNode = syncNode.query("->[uid=" + syncUid + "]->source");
							if(syncUidParentNode != null){
								syncSrouceResId = UITool.getShareSyncSourceStringResId((String) syncUidParentNode.value);
							}
						}
					}
				}
			}
		}
		
		return syncSrouceResId;
	}

	/**
	 * Increments the total share count and writes the stats back through the DAO session. The done
	 * toast is posted to the UI thread only while the fragment is visible.
	 */
	final void recordShare() {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		if(stats != null) {
			int stimes = stats.getTotalShareTimes();
			stats.setTotalShareTimes(++stimes);
			FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
		}
		
		if(isVisible()){
			getActivity().runOnUiThread(new ShareDoneToastTask(this));
		}
	}
	
	/**
	 * Created when the fragment is constructed with a reference to it. All ShareSDK platforms
	 * share this one listener.
	 */
	private PlatformActionListener platformListener = new SocialShareListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook results are forwarded first, whatever the request code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		
		// For request codes 202 to 205, an OK result starts the pedometer service, rebuilds the
		// card and retries the share for Weibo, WeChat, Moments or Facebook respectively. Other
		// codes and results are ignored.
		switch (requestCode) {
		case 202:
			if (resultCode == Activity.RESULT_OK) {
				startPedometerService();
				applyBackground();
				shareToWeibo();
			}
			break;
		case 203:
			if (resultCode == Activity.RESULT_OK) {
				startPedometerService();
				applyBackground();
				shareToWechat();
			}
			break;
		case 204:
			if (resultCode == Activity.RESULT_OK) {
				startPedometerService();
				applyBackground();
				shareToMoments();
			}
			break;
		case 205:
			if (resultCode == Activity.RESULT_OK) {
				startPedometerService();
				applyBackground();
				shareToFacebook();
			}
			break;
		}
	}
	
	private void startPedometerService() {
		
		Intent intent = new Intent(getActivity(), PedometerService.class);
		intent.putExtra("intent_key_start_command", 100);
		getActivity().startService(intent);
	}
	
	private void fireShareEvent(Platform platform) {
		
		// Logs the share type together with the platform name in lower case.
		String[] typeParam = {"Type", getFlurryType()};
		String[] snsParam = {"SNS", platform.getName().toLowerCase()};
		
		UITool.fireFlurryEvent("Shared_Started", typeParam, snsParam);
	}
	
	private void logShareInitialised() {
		
		String[][] logValues = {
					{"Type", getFlurryType()},
			};
		
		UITool.fireFlurryEvent("Shared_Initialised", logValues);
		
	}

	/**
	 * Maps shareType to the analytics label. A session walk with a history id is
	 * "Activity_Daily_Detail" and one without is "Activity_Weekly". Missing arguments or unlisted
	 * types give "Home".
	 */
	private String getFlurryType() {
		
		String type = "Home";
		
		switch(shareType){
		case ShareFragment.TYPE_ACHIEVEMENT:
			type = "Achievement";
			break;
		case ShareFragment.TYPE_DAILY_WALK:
			type = "Activity_Daily";
			break;
		case ShareFragment.TYPE_INVITE:
			type = "Invite";
			break;
		case ShareFragment.TYPE_LEVEL_UP:
			type = "Level_Up";
			break;
		case ShareFragment.TYPE_SESSION_WALK:
			Bundle arguments = getArguments();
			if(arguments != null){
				long hisId = arguments.getLong(ShareFragment.KEY_HISTORY_ID, 0);
				if(hisId != 0){
					type = "Activity_Daily_Detail";
				}else {
					type = "Activity_Weekly";
				}
			}
			break;
		}
		
		return type;
	}
}
