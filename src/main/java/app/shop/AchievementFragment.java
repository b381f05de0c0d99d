/*
 * Runs the gift-box lottery screen: it fills two prize pools, takes 36 vouchers from the player's
 * balance for each draw, picks a prize, stores it in the database, and hands it to a LotteryScreen
 * drawn through libGDX. onActivityCreated builds the pools before it makes the first draw, because
 * openGiftBox picks from them. GiftBoxListener receives the LotteryScreen's callbacks and changes
 * this fragment's labels and again button on the UI thread. refreshContent works out the voucher
 * balance again after each draw and turns the again button on or off.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.crystal.MapSpec;
import app.di.GameDataFactory;
import app.di.PListNode;
import app.reward.LotteryScreen;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AchievementFragment extends BaseGdxFragment implements View.OnClickListener{

    private static final String TAG = "GiftBoxFragment";
	/**
	 * Renders the drawn item; it is created in onActivityCreated before openGiftBox first calls
	 * setItem on it.
	 */
	LotteryScreen adapter;
	TextView nameTextView;
	TextView descTextView;
	View nameViewContainer;

	private String languageSuffix;

    /**
     * Holds every food config entry in plist order, rebuilt by notifySectionAttached.
     */
    ArrayList<LotteryScreen.LotteryItem> foodItems = new ArrayList<LotteryScreen.LotteryItem>();
    /**
     * Holds released monster customizations that have no database row yet and whose function
     * description resolves; a drawn add-on is removed from this list.
     */
    ArrayList<LotteryScreen.LotteryItem> addonItems = new ArrayList<LotteryScreen.LotteryItem>();
    int counter=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.sectionNumber=2;
        background = getResources().getDrawable(R.drawable.bg_blue_dark);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent, so the root is returned unattached and the fragment framework
    	// attaches it.
    	contentView = (ViewGroup) inflater.inflate(R.layout.fragment_giftbox, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
        // Must be set before notifySectionAttached, which uses it to pick the localized names and
        // descriptions.
        languageSuffix = UITool.getPListLanguageSuffix();
        // Fills the prize pools; it has to run before openGiftBox, which picks from them.
        notifySectionAttached();
        
        nameViewContainer = contentView.findViewById(R.id.nameViewContainer);
        nameTextView = UITool.findTextViewById(contentView, R.id.nameTextView);
        descTextView = UITool.findTextViewById(contentView, R.id.desTextView);

        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(contentView, R.id.okayTextView), nameTextView);
        TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(contentView, R.id.againLabelTextView) , UITool.findTextViewById(contentView, R.id.againPriceTextView), descTextView);
        
        
        LinearLayout container = (LinearLayout)contentView.findViewById(R.id.giftbox_wall);
        // Do the GDX initialize.
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = false;
        cfg.d = 8;
        cfg.c = 8;
        cfg.b = 8;
        cfg.a = 8;
        // The listener holds this fragment, so LotteryScreen callbacks can reach its views.
        adapter = new LotteryScreen(new MapSpec(FenbevexApplicationContext.getInstance().getForegroundVolumeFactor()), new GiftBoxListener(this));
        // The view produced for the lottery screen fills the whole giftbox_wall container.
        container.addView(initializeForView(adapter,cfg), new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.findViewById(R.id.again_button_container).setOnClickListener(this);
        contentView.findViewById(R.id.ok_button_container).setOnClickListener(this);
        
        // The first draw happens as soon as the screen opens, with no button press.
        openGiftBox();
        // Runs after openGiftBox, whose refreshContent call may have made the button clickable, so
        // the button stays disabled until EnableAgainRunnable runs when the animation finishes.
        contentView.findViewById(R.id.again_button_container).setClickable(false);
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The callback is set only when the host activity implements FragmentCallback; otherwise
		// it is left as it was.
		if (activity instanceof BaseSectionFragment.FragmentCallback) {
			callback = (BaseSectionFragment.FragmentCallback) activity;
		}
	}

    @Override
    public void onResume() {
    	FenbevexApplicationContext.getInstance().startMusic();
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        FenbevexApplicationContext.getInstance().pausePlayer();
    }
    
    @Override
	public void refreshContent() {
        // With no action bar view, nothing is refreshed, including the again button.
        if (actionView != null) {
        	TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_giftbox);
            ((ImageView) actionView.findViewById(R.id.actionbar_crystal_imageView)).setImageResource(R.drawable.ic_voucher);
            
            CurrentStats progress = GameDataFactory.getInstance().getProgress();
            // With no progress row, the balance text and the button state stay as they were.
            if (progress != null) {
	            BigNumber earnedVoucher = new BigNumber(progress.getVoucherEarned());
	            BigNumber spentVoucher = new BigNumber(progress.getVoucherSpent());
	            // The balance is earned minus spent; for example 100 earned and 70 spent gives 30,
	            // which is below 36, so the inactive selector is used.
	            BigNumber actualCrystal = earnedVoucher.subtract(spentVoucher);
	            
	            UITool.findTextSwitcherById(actionView, R.id.actionbar_crystal_textView).setText(actualCrystal.getText());

	            // The again button is clickable only when earned minus spent vouchers is at least
	            // 36.
	            if (actualCrystal.compareTo((new BigNumber("36")).getValue()) > -1) {
	            	contentView.findViewById(R.id.again_button_container).setClickable(true);
	            	contentView.findViewById(R.id.again_button_container).setBackgroundResource(R.drawable.levelup_okay_bg_selector);
	            } else {
	            	contentView.findViewById(R.id.again_button_container).setClickable(false);
	            	contentView.findViewById(R.id.again_button_container).setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
	            }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    		case R.id.ok_button_container:
    			if (getActivity() != null) {
    				// Reports RESULT_OK to the caller and closes the screen.
    				getActivity().setResult(Activity.RESULT_OK);
    				getActivity().finish();
    			}
    			break;
    			
    		case R.id.again_button_container:
				// Same order as at startup: draw first, then disable the button so it cannot be
				// pressed again during the animation.
				openGiftBox();
				contentView.findViewById(R.id.again_button_container).setClickable(false);
    			break;
    		default: 
    			break;
    	}
    }
    

    private void notifySectionAttached() {
        //Populate lottery itens
        foodItems.clear();
        addonItems.clear();

        // Food entries, food functions keyed by id, and functional descriptions keyed by type.
        PListNode foodConfigs = GameDataFactory.getInstance().getFoodConfig(GameDataFactory.FoodPlistKind.Food);
        PListNode foodFunctions = GameDataFactory.getInstance().getFoodConfig(GameDataFactory.FoodPlistKind.FoodFunctions);
        PListNode foodFunctionalDesc = GameDataFactory.getInstance().getFoodConfig(GameDataFactory.FoodPlistKind.FoodFunctionalDescriptions);
        
        if (foodConfigs != null) {
        	// The food config value is treated as a list of entry nodes.
        	ArrayList<PListNode> foods = (ArrayList<PListNode>)foodConfigs.value;
        	int count = 0;
        	for (PListNode item:foods) {
	        	String itemId = (String)item.getChild("id").value;
	        	String filename = (String)item.getChild("thumbnail").value;
	        	
				PListNode localizedNameNode = UITool.getPListLanguageSuffixValue(item, "name", languageSuffix);
				String itemName = (String)localizedNameNode.value;
				
				String desc = null;
	        	PListNode functionIdNode = item.getChild("functionId");
	        	if (functionIdNode != null) {
		        	String functionId = (String)functionIdNode.value;
		        	if (!TextUtils.isEmpty(functionId)) {
		        		// The description is found in two steps: the food's functionId gives a
		        		// function entry, and that entry's type gives the description entry.
		        		PListNode foodFunction = foodFunctions.query("->[id=" + functionId + "]");
		        		if (foodFunction != null) {
		        			String functionType = (String)foodFunction.getChild("type").value;
		        			PListNode functionNode = foodFunctionalDesc.query("->[type=" + functionType +"]");
			    			if (functionNode != null) {
			    				PListNode localizedFunctionNode = UITool.getPListLanguageSuffixValue(functionNode, "functionDesc", languageSuffix);
			    				desc = (String) localizedFunctionNode.value;
			    				if (desc != null) {
			    					// Replaces the two literal characters backslash and n with a
			    					// real line break.
			    					desc = desc.replace("\\n", "\n");
			    				}
			    			}
		        		}
		        	}
	        	}

	        	// count gives each food its position in the pool; a food is added even when no
	        	// description was found.
	        	foodItems.add(new LotteryScreen.LotteryItem(itemId, count++, LotteryScreen.LotteryItem.ItemType.FOOD, itemName, filename, desc, null, null));
        	}
        }
        
        DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
        // Without a DaoSession the add-on pool stays empty, so openGiftBox can only draw food.
        if (daoSession != null) {
	        List<Monster> allItems = daoSession.getMonsterDao().loadAll();
	        if (allItems != null) {
		        GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.Monster);
		        for (Monster monster:allItems) {
		        	//get monster config by current id
		        	PListNode monsterConfig = GameDataFactory.getInstance().getMonsterById("" + monster.getId());
		        	
		        	PListNode addonFunctions = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.AddonFunctionConfigurations);
		        	PListNode addonDesc = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.AddonFunctionalDescription);
		        	if (monsterConfig != null) {
		        		String monsterId = (String)monsterConfig.getChild("id").value;
		        		String monsterName = (String)monsterConfig.getChild("name").value;
		        		PListNode customizationsNode = monsterConfig.query("->customizations");
		        		// Only array-typed customization nodes are walked.
		        		if (customizationsNode != null && "array".equals(customizationsNode.type)) {
		        			for (int i = 0; i < ((ArrayList<PListNode>)customizationsNode.value).size(); i++) {
		        				PListNode cuz = ((ArrayList<PListNode>)customizationsNode.value).get(i);
		        				//skip if not released
		        				if (!"true".equals(cuz.getChild("released").value)) {
		        					continue;
		        				}
		        				String itemId = (String)cuz.getChild("id").value;
		        				// A customization that already has a database row is owned, so it
		        				// is skipped.
		        				MonsterCustomization monsterCustomization = daoSession.getMonsterCustomizationDao().load(Long.parseLong(itemId));
	        					if (monsterCustomization != null) {
	        						continue;
	        					}
	        					//Get the info
	        					PListNode localizedNameNode = UITool.getPListLanguageSuffixValue(cuz, "name", languageSuffix);
	        					String itemName = (String)localizedNameNode.value;
	        					String filename = (String)cuz.getChild("thumbnail").value;
	        					
				        		String desc = null;
				        		if (cuz.getChild("functionId") != null) {
				    				String functionId = (String)cuz.getChild("functionId").value;
				    				if (!TextUtils.isEmpty(functionId)) {
				    					PListNode addonFunction = addonFunctions.query("->[id=" + functionId + "]");
					        			if (addonFunction != null) {
					        				String functionType = (String)addonFunction.getChild("type").value;
					        				PListNode functionNode = addonDesc.query("->[type=" + functionType + "]");
					        				if (functionNode != null) {
					        					PListNode localizedFunctionNode = UITool.getPListLanguageSuffixValue(functionNode, "functionDesc", languageSuffix);
					        					desc = (String) localizedFunctionNode.value;
					        					if (desc != null) {
					        						desc = desc.replace("\\n", "\n");
					        					}
					        					
					        					// i is the position within this monster's own
					        					// customization array, so two monsters' items can
					        					// share an index; the monster id and name travel
					        					// with the item, while food items pass null there.
					        					addonItems.add(new LotteryScreen.LotteryItem(itemId, i, LotteryScreen.LotteryItem.ItemType.ADDON, itemName, filename, desc, monsterId, monsterName));
					        				}
					        			}
				    				}
				        		}
		        			}	        			
		        		}
		        	}
		        }
	        }
        }

    }

    
    /**
     * Spends vouchers and draws one prize, then refreshes the action bar. Nothing is spent or
     * drawn when there is no progress row or the balance is below 36. Precondition: foodItems is
     * non-empty whenever the food branch runs, because Random.nextInt(0) throws
     * IllegalArgumentException.
     */
    private void openGiftBox() {
    	
    	CurrentStats progress = GameDataFactory.getInstance().getProgress();
    	if (progress != null) {
    		DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
        
            BigNumber earnedVoucher = new BigNumber(progress.getVoucherEarned());
            BigNumber spentVoucher = new BigNumber(progress.getVoucherSpent());
            BigNumber actualCrystal = earnedVoucher.subtract(spentVoucher);
            // Number of earlier draws from the progress row; this local is the one read below, not
            // the field counter.
            int counter = progress.getTotalLotteryTimes();
            
            // compareTo > -1 means the balance is at least 36. For example, 50 earned minus 10
            // spent gives 40, so a draw happens.
            if (actualCrystal.compareTo((new BigNumber("36")).getValue()) > -1) {
            	spentVoucher = spentVoucher.add(new BigNumber("36"));
            	// The new spent total is saved to the database by the update after a prize is
            	// chosen.
            	progress.setVoucherSpent(spentVoucher.toPlainString());
            	
            	Random rand = new Random();
            	int luckyRandomNumber = rand.nextInt(100);//decide to get food or add-ons
            	LotteryScreen.LotteryItem selectedItem = null;
            	// If user has no cosmetic yet, then get foods (ignore the randomized luckyRandomNumber).
            	if (addonItems.size() < 1) {	
            		// An empty add-on pool forces 99, so the food branch runs.
            		luckyRandomNumber = 99;
            	} else if (counter == 0) {
            		// On the very first draw, when add-ons exist, 0 forces an add-on.
            		luckyRandomNumber = 0;
            	}
        	    // Otherwise rolls 0 to 3 give an add-on, 4 out of 100; for example a roll of 2
        	    // gives an add-on and a roll of 57 gives food.
        	    if(luckyRandomNumber < 4) {
        	    	int addonIndex = rand.nextInt(addonItems.size());
        	    	selectedItem = addonItems.get(addonIndex);
        	    } else {
        	    	int foodIndex = rand.nextInt(foodItems.size());
        	    	selectedItem = foodItems.get(foodIndex);
        	    }

        	    if (selectedItem != null) {
        	    	adapter.setItem(selectedItem);
        	    	
        	    	// A single update stores both the higher draw count and the vouchers spent
        	    	// above.
        	    	progress.setTotalLotteryTimes(counter+1);
        	    	daoSession.update(progress);
        	    	
 				   	// Item ids from both pools must parse as longs, because they are also the
 				   	// database keys.
 				   	Long dbItemId = Long.parseLong(selectedItem.itemId);
        	    	switch (selectedItem.type) {
        	    		case ADDON:
        	    			MonsterCustomization dbCustomization = daoSession.getMonsterCustomizationDao().load(dbItemId);
        	    			
	        				if (dbCustomization == null) {
						    	// For add-ons the tag holds the owning monster's id.
						    	long tagId = Long.parseLong(selectedItem.tag);
						    	//set to notification if the user gained an accessory for its current world.
						    	Monster currentMonster = GameDataFactory.getInstance().getCurrentWorld();
						    	if (currentMonster != null) {
						    		// The side-menu flag is set only when the prize belongs to the
						    		// monster of the current world.
						    		if (currentMonster.getId() != null && currentMonster.getId().longValue() == tagId) {
						    			FenbevexApplicationContext.getInstance().setNewAccessoryOnSideMenu(true);
						    		}
						    	}
					    		
					    		dbCustomization = new MonsterCustomization(dbItemId, 1, selectedItem.quantity, 0L, tagId);
					    		daoSession.insertOrReplace(dbCustomization);
					    		
					    		Activity parentActivity = getActivity();
					    		if (parentActivity != null) {
					    			// Marks the activity result OK so the caller can tell an
					    			// accessory was gained.
					    			parentActivity.setResult(Activity.RESULT_OK);
					    		}
					    	}
				    		// Removed even if a row already existed, so the same add-on cannot be
				    		// drawn again on this screen.
				    		addonItems.remove(selectedItem);

				    		break;
        	    		case FOOD:
 				   			Food dbItem = daoSession.getFoodDao().load(dbItemId);
 				   			if (dbItem == null) {
 				   				// A food never earned before gets a new row with zero counts and
 				   				// the current time.
 				   				dbItem = new Food(dbItemId, 0L, 0L, 0L, System.currentTimeMillis());
 				   			}
 				   			dbItem.setQuantityEarned(UITool.getLongValue(dbItem.getQuantityEarned()) + 1L);
 				   			daoSession.insertOrReplace(dbItem);
 				   			FenbevexApplicationContext.getInstance().setNewFoodOnSideMenu(true);
	
	        	    	}
        	    }
            }
    	}
    	// Runs whether or not a draw happened, so the balance label and button state are kept
    	// current.
    	refreshContent();
    }	
    
}
