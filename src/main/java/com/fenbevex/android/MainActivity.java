/*
 * Hosts the four-page pager and the action bar counters. The page fragments talk to it through
 * onFragmentCallback, whose codes register step listeners, fly collected items to a counter,
 * refresh the home page, switch pages, close fullscreen overlays and show tips; most codes then
 * refresh the counters and the current page. It binds PedometerService from onStart to onStop and
 * keeps step listeners in a list so it can remove them from the service before unbinding. On each
 * resume it may show an exp tip for the steps gained since the last tip, asks for unread counts
 * and starts a sync from an external step source.
 */
package com.fenbevex.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.fenbevex.android.service.LedongliIntentService;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DailyGift;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.util.AchievementLevels;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.AnimatorPath;
import com.fenbevex.android.view.util.CurvedAnimationViewWrapper;
import com.fenbevex.android.view.util.PathEvaluator;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;
import com.uservoice.uservoicesdk.UserVoice;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;
import app.net.DeviceHeaderJsonRequest;
import app.shop.AchievementFragment2;
import app.shop.ActionViewProvider;
import app.shop.BaseSectionFragment;
import app.shop.DailyGiftFragment;
import app.shop.HomeFragment;
import app.shop.IntSource;
import app.shop.LoginDialogFragment;
import app.shop.MyFenbevexFragment;
import app.shop.ShopFragment;
import app.shop.TutorialFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;


/**
 * The main screen: a pager of home, shop, monster collection and "me" pages under an action bar
 * with the exp, crystal and voucher counters, with slide-up tips and fullscreen overlays.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, ActionViewProvider,
        BaseSectionFragment.FragmentCallback, BaseSectionFragment.SectionListener {

    /** The event of the action bar's counters having changed, for the pages that show them. */
    public interface FragmentCallbacks {
        /**
         * Called by notifyActionBarUpdated on a selected page, or after a callback changed
         * balances, and only when that page's view exists.
         */
        void onActionBarUpdated();
    }

    public interface OverlayCallback {
        void onFinished();
    }

    /**
     * All three arrays are indexed by page number 0 to 3 and must stay in the same order as the
     * pages of MainPageAdapter.
     */
    private static final int[] PAGE_TITLES = {R.string.title_home, R.string.title_shop, R.string.title_my_fenbevex, R.string.title_me};
    private static final int[] PAGE_COLORS = {android.R.color.transparent, R.color.bgcolor_shops, R.color.bgcolor_mywokamon, R.color.bgcolor_settings};
    private static final int[] TAB_IDS = {R.id.homeTab, R.id.shopTab, R.id.monstersTab, R.id.meTab};

    ViewPager mViewPager;
    MainPageAdapter mMainPageAdapter;
    ViewGroup mOverlayContentContainer;
    PedometerService mService;
    boolean mIsPedometerServcieBinded;
    /**
     * Step listeners that pages asked for with callback code 206. They are kept even when no
     * service is bound, and onStop removes them from the service before unbinding.
     */
    ArrayList<PedometerService.StepListener> registeDetectorListeners = new ArrayList<PedometerService.StepListener>();
    /**
     * Name of the step source, taken from the stored sync record by refreshSyncSource.
     */
    String mSyncSource;
    View.OnClickListener syncSourceTutorialOnClickListener = new TutorialClickListener(this);
    /**
     * May never be set, so onDestroy unregisters it only when it is not null.
     */
    BroadcastReceiver newVersionDownloadReceiver;

    private View mActionView;
    private ViewGroup fullscreenOverlayContainer;
    private final ArrayList<View> tabViews = new ArrayList<View>();
    private final PedometerServiceConnection serviceConnection = new PedometerServiceConnection(this);
    private final LedongliSyncReceiver ledongliSyncReceiver = new LedongliSyncReceiver(this);
    /**
     * Ids of the fullscreen overlays currently added. An id stays here until
     * closeFullscreenOverlayFragment, so the same overlay is not added twice.
     */
    private final HashSet<Integer> shownOverlays = new HashSet<Integer>();
    /**
     * Tab the tutorial hand points at, or -1 when no hand is shown. Selecting that page hides the
     * hand and moves the guide on.
     */
    private int handTab = -1;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and only shows
     * the hint.
     */
    private long lastBackPressedMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mActionView = findViewById(R.id.actionbarContainer);
        // With a translucent status bar the action bar draws under it, so the status bar's height
        // is added to the top padding to keep the bar's content below it.
        if (UITool.hasTranslucentDectorFeature()) {
            mActionView.setPadding(mActionView.getPaddingLeft(), mActionView.getPaddingTop() + UITool.calculateStatusBarHeight(this),
                    mActionView.getPaddingRight(), mActionView.getPaddingBottom());
        }
        mActionView.findViewById(R.id.drawerMenu).setVisibility(View.GONE);
        // Each counter is a TextSwitcher, so a new value fades in over the old one; the factory
        // makes the text views it switches between.
        setSwitcher(R.id.actionbar_exp_textView, new MainActivityTextViewFactory(this));
        setSwitcher(R.id.actionbar_crystal_textView, new TextViewFactory(this));
        setSwitcher(R.id.actionbar_voucher_textView, new CenteredTextViewFactory(this));
        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(mActionView, R.id.title_textView));
        mActionView.findViewById(R.id.title_textView).setOnClickListener(this);
        // The counters are filled now so the first frame shows the stored balances; onResume
        // refreshes them again.
        updateCrystalView();

        mOverlayContentContainer = (ViewGroup) findViewById(R.id.overlayContentContainer);
        fullscreenOverlayContainer = (ViewGroup) findViewById(R.id.fullscreenOverlayContainer);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Three offscreen pages with four pages in all keeps every page fragment alive while
        // paging, so getFragment can reach any page once it has been created.
        mViewPager.setOffscreenPageLimit(3);
        mMainPageAdapter = new MainPageAdapter(getSupportFragmentManager());
        for (int id : TAB_IDS) {
            View tab = findViewById(id);
            tab.setOnClickListener(this);
            tabViews.add(tab);
        }
        MainActivityPageChangeListener pageChangeListener = new MainActivityPageChangeListener(this, tabViews);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // The pager does not report its first page to the listener, so page 0 is selected by hand
        // to apply its colour, title and tab state.
        pageChangeListener.onPageSelected(0);

        refreshSyncSource();
        // Registered until onDestroy, so step broadcasts still reach the screen while it is
        // stopped.
        registerReceiver(ledongliSyncReceiver, new IntentFilter(LedongliIntentService.ACTION_RECEIVE_STEP));
        XiaomiUpdateAgent.setUpdateListener(new MainActivityUpdateListener(this));
        XiaomiUpdateAgent.update(this);

        // Posting runs the startup work on a later turn of the main thread, after onCreate has
        // returned.
        mOverlayContentContainer.post(new MainActivityStartupRunnable(this));
    }

    private void setSwitcher(int id, ViewSwitcher.ViewFactory factory) {
        TextSwitcher switcher = UITool.findTextSwitcherById(mActionView, id);
        switcher.setFactory(factory);
        switcher.setInAnimation(this, android.R.anim.fade_in);
        switcher.setOutAnimation(this, android.R.anim.fade_out);
    }

    /** Bound only while started, so that a stopService under another screen (a sign-in) ends the service. */
    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, PedometerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCrystalView();
        // The title is worked out again because the pet name shown on the home page may have
        // changed while the screen was paused.
        onPageChanged4Title(mViewPager.getCurrentItem());
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        if (stats != null) {
            long steps = apc.getCurrentTotalSteps();
            long lastSteps = apc.getLastShowedSteps();
            // Exp gained is the stored exp earned minus the last exp shown. A tip is posted only
            // if steps went up and at least 1 exp was gained (compareTo > -1 means >= 1). For
            // example, 5200 steps against 5000 shown, with 30 exp gained, posts a tip 1.5 s later.
            BigNumber exp = new BigNumber(stats.getExpEarned());
            BigNumber gained = exp.subtract(apc.getLastShowedExp());
            if (steps > lastSteps && gained.compareTo(1) > -1) {
                mOverlayContentContainer.postDelayed(new ExpTipsRunnable(this, steps, lastSteps, gained), 1500);
            }
            // The marks for what was last shown move forward even when no tip was posted, so the
            // same gain is not reported again on the next resume.
            apc.setLastShowedSteps(steps);
            apc.setLastShowedExp(exp.toStorageString());
        }
        String userId = apc.getFenbevexUserId();
        if (!TextUtils.isEmpty(userId)) {
            // Only a signed-in user asks the server for unread counts.
            CloudSyncHelper.getStatus(userId, new UnreadCountsResponseListener(this), new ErrorPrintListener(this));
        }
        // Each resume also imports steps from an external source, if one is set.
        startSyncTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(ledongliSyncReceiver);
        if (newVersionDownloadReceiver != null) {
            unregisterReceiver(newVersionDownloadReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mService != null) {
            // Listeners are taken off the service but stay in the list, because the activity is
            // about to unbind.
            for (PedometerService.StepListener listener : registeDetectorListeners) {
                mService.removeStepListener(listener);
            }
        }
        unbindService(serviceConnection);
        // Cleared so the null checks in unregisterStepListener and onFragmentCallback skip the
        // unbound service.
        mService = null;
    }

    @Override
    public void onBackPressed() {
        // An open dialog cover in the fullscreen container takes the back press first and is
        // dismissed.
        if (fullscreenOverlayContainer.findViewWithTag(UITool.TAG_DIALOG_COVER_CONTAINER) != null) {
            UITool.dismissDialog(fullscreenOverlayContainer);
        } else if (System.currentTimeMillis() - lastBackPressedMillis < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressedMillis = System.currentTimeMillis();
            runOnUiThread(new ExitHintRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the title on the home page when there is a pet opens the rename dialog. On other
        // pages the title tap does nothing.
        if (v.getId() == R.id.title_textView) {
            Monster pet = GameDataFactory.getInstance().getCurrentWorld();
            if (mViewPager.getCurrentItem() == 0 && pet != null) {
                UITool.showEditTextDialog(getLayoutInflater(), fullscreenOverlayContainer, R.string.dialog_title_enter_name_for_monster,
                        pet.getName(), R.string.label_hint_enter_name, new NameEditClickListener(this));
            }
            return;
        }
        // Tabs map to pages by their position in tabViews, which follows TAB_IDS. Any other view
        // gives -1 and is ignored.
        int page = tabViews.indexOf(v);
        if (page >= 0) {
            FenbevexApplicationContext.getInstance().playMenuClickSound();
            // Tapping the home tab while home is already showing starts a sync, as a manual
            // refresh.
            if (page == 0 && mViewPager.getCurrentItem() == 0) {
                startSyncTask();
            }
            mViewPager.setCurrentItem(page);
        }
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    /** The page listener colours the action bar by page, so the sections' own numbers are not used. */
    @Override
    public void onSectionAttached(int section) {
    }

    @Override
    public void exit() {
    }

    final void onPageChanged4BackgroundColor(int page) {
        // Pages outside 0 to 3 are ignored instead of indexing past PAGE_COLORS.
        if (page >= 0 && page < PAGE_COLORS.length) {
            UITool.setBackgroundDrawable(mActionView, getResources().getDrawable(PAGE_COLORS[page]));
        }
    }

    final void onPageChanged4Title(int page) {
        TextView title = UITool.findTextViewById(mActionView, R.id.title_textView);
        Monster pet = GameDataFactory.getInstance().getCurrentWorld();
        // The home page shows the pet's name when it has one; otherwise each page uses its fixed
        // title.
        if (page == 0 && pet != null && !TextUtils.isEmpty(pet.getName())) {
            title.setText(pet.getName());
        } else if (page >= 0 && page < PAGE_TITLES.length) {
            title.setText(PAGE_TITLES[page]);
        }
    }

    final void onPageChanged4UpdateFragment(int page) {
        int step = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
        // Reaching the tab the hand points at hides the hand and clears handTab. If the guide is
        // at step 3 it moves to 4, and at step 6 it moves to 7.
        if (page == handTab) {
            findViewById(R.id.tutorialHandSyncView).setVisibility(View.GONE);
            handTab = -1;
            if (step == 3 || step == 6) {
                FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(step + 1);
            }
        }
        // Opening page 3 clears its new-profile marker.
        if (page == 3) {
            findViewById(R.id.newProfileStatusImageView).setVisibility(View.GONE);
        }
        notifyActionBarUpdated(page);
    }

    private void notifyActionBarUpdated(int page) {
        Fragment fragment = mMainPageAdapter.getFragment(page);
        // Only pages whose view exists are told, so pages not yet created are skipped. Page 3 is a
        // LoginDialogFragment and is refreshed through its own method.
        if (fragment instanceof FragmentCallbacks && fragment.getView() != null) {
            ((FragmentCallbacks) fragment).onActionBarUpdated();
        } else if (fragment instanceof LoginDialogFragment && fragment.getView() != null) {
            ((LoginDialogFragment) fragment).refresh();
        }
    }

    /** Shows the stored exp, crystal and voucher balances (earned minus spent) in the action bar. */
    final void updateCrystalView() {
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        if (stats != null) {
            showBalance(R.id.actionbar_exp_textView, stats.getExpEarned(), stats.getExpSpent());
            showBalance(R.id.actionbar_crystal_textView, stats.getCrystalEarned(), stats.getCrystalSpent());
            showBalance(R.id.actionbar_voucher_textView, stats.getVoucherEarned(), stats.getVoucherSpent());
        }
    }

    private void showBalance(int switcherId, String earned, String spent) {
        BigNumber balance = new BigNumber(earned).subtract(new BigNumber(spent));
        TextSwitcher switcher = UITool.findTextSwitcherById(mActionView, switcherId);
        // The last shown balance is kept as the switcher's tag, and the text is set only when the
        // value differs, so an unchanged counter does not fade. For example, earned 120 and spent
        // 20 shows 100 once; another call with the same numbers does nothing.
        if (!(switcher.getTag() instanceof BigNumber) || ((BigNumber) switcher.getTag()).compareTo(balance.getValue()) != 0) {
            switcher.setText(balance.format());
            switcher.setTag(balance);
        }
    }

    public void unregisterStepListener(PedometerService.StepListener listener) {
        // Removing it from the list as well means onStop does not try to remove it from the
        // service again.
        registeDetectorListeners.remove(listener);
        if (mService != null) {
            mService.removeStepListener(listener);
        }
    }

    @Override
    public void onFragmentCallback(int code, HashMap<String, Object> params) {
        // The home page is looked up once up front, and codes 210 and 213 act only when it exists.
        HomeFragment home = mMainPageAdapter.getFragment(0) instanceof HomeFragment ? (HomeFragment) mMainPageAdapter.getFragment(0) : null;
        switch (code) {
            case 206:
                // Code 206: the listener goes into the list even when no service is bound yet, and
                // is added to the service only if one is bound.
                PedometerService.StepListener listener = (PedometerService.StepListener) params.get("listener");
                registeDetectorListeners.add(listener);
                if (mService != null) {
                    mService.addStepListener(listener);
                }
                break;
            case 209:
                int target = (Integer) params.get("targetView");
                // targetView 3 flies the item to the crystal icon, 5 to the voucher icon, and any
                // other value to the home tab.
                int targetId = target == 3 ? R.id.actionbar_crystal_imageView : target == 5 ? R.id.actionbar_voucher_imageView : TAB_IDS[0];
                showCurveAnimation((Bitmap) params.get("curveViewBitmap"), (float[]) params.get("goodCoordinates"), targetId);
                break;
            case 210:
                if (home != null) {
                    home.refreshMonsterView();
                }
                break;
            case 213:
                if (home != null) {
                    home.refreshLevelUp();
                }
                break;
            case 211:
                // Code 211: the guide has moved on, so the home page parts and the hand for the
                // new step are shown.
                showViewsAccordingUserGuideWorkflow();
                showAnimationViewsAccordingUserGuideWorkflow();
                break;
            case 215:
            case 217:
                // Code 217 always means page 1 with tab 0, while 215 reads both from params. The
                // tab is passed on only when it is an Integer and the page implements IntSource.
                int page = code == 217 ? 1 : (Integer) params.get("fragmentId");
                mViewPager.setCurrentItem(page);
                Object tab = code == 217 ? Integer.valueOf(0) : params.get("fragmentStringArgument");
                if (tab instanceof Integer && mMainPageAdapter.getFragment(page) instanceof IntSource) {
                    ((IntSource) mMainPageAdapter.getFragment(page)).select((Integer) tab);
                }
                break;
            case 302:
            case 303:
                // Codes 302 and 303 both close the overlay named by fragmentId. Closing overlay 0,
                // the daily gift, also credits the gift.
                int overlayId = (Integer) params.get("fragmentId");
                closeFullscreenOverlayFragment(overlayId);
                if (overlayId == 0) {
                    collectDailyGift((PListNode) params.get("dailyGift"));
                }
                break;
            case 304:
                // Code 304 marks a new badge and opens the first achievement with a pending
                // reward, if any. showFullscreenOverlayFragment drops the request if overlay 1 is
                // already showing.
                runOnUiThread(new NewBadgeRunnable(this));
                String achievementId = findReachedAchievement();
                if (achievementId != null) {
                    showFullscreenOverlayFragment(1, achievementId);
                }
                break;
            case 400:
            case 401:
                // Codes 400 and 401 show a tip. A default icon is filled in when the caller gave
                // none, and it is written into the caller's own map.
                if (!params.containsKey("hintMessageIconResId")) {
                    params.put("hintMessageIconResId", R.drawable.ic_tip);
                }
                runOnUiThread(new HintTipsRunnable(this, params));
                break;
        }
        // Every other code refreshes the counters and tells the current page, on the UI thread.
        // Tip and listener codes skip this.
        if (code != 400 && code != 401 && code != 206) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCrystalView();
                    notifyActionBarUpdated(mViewPager.getCurrentItem());
                }
            });
        }
    }

    private String findReachedAchievement() {
        PListNode achievements = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.Achievement);
        if (achievements != null && achievements.value instanceof ArrayList) {
            // Goes through the achievement config in order and returns the first identifier with a
            // pending reward. It returns null if the config is missing or is not a list.
            for (PListNode node : (ArrayList<PListNode>) achievements.value) {
                PListNode id = node.getChild("identifier");
                if (id != null && AchievementLevels.hasPendingReward((String) id.value)) {
                    return (String) id.value;
                }
            }
        }
        return null;
    }

    /** Credits today's daily gift (crystals, vouchers or a food) and records it as collected. */
    private void collectDailyGift(PListNode gift) {
        if (gift == null) {
            return;
        }
        String category = (String) gift.getChild("contentCategory").value;
        String quantity = (String) gift.getChild("contentQuantity").value;
        String thumbnail = (String) gift.getChild("contentThumbnail").value;
        // An empty quantity counts as 1, and a non-numeric one makes parseLong throw
        // NumberFormatException.
        long amount = TextUtils.isEmpty(quantity) ? 1 : Long.parseLong(quantity);
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        if ("food".equals(category)) {
            // The food id is found by matching the gift's thumbnail in the food config. An
            // unmatched thumbnail credits nothing, but the gift is still recorded below.
            PListNode food = GameDataFactory.getInstance().getFoodConfig(GameDataFactory.FoodPlistKind.Food).query("->[thumbnail=" + thumbnail + "]->id");
            if (food != null) {
                long id = Long.parseLong((String) food.value);
                Food row = apc.getDaoSession().getFoodDao().load(id);
                // A food never earned before gets a new row with zero counts, and then the amount
                // is added to it.
                if (row == null) {
                    row = new Food(id, 0L, 0L, 0L, System.currentTimeMillis());
                }
                row.setQuantityEarned((row.getQuantityEarned() != null ? row.getQuantityEarned() : 0) + amount);
                apc.getDaoSession().insertOrReplace(row);
                apc.setNewFoodOnSideMenu(true);
            }
        } else if ("voucher".equals(category)) {
            stats.setVoucherEarned(new BigNumber(stats.getVoucherEarned()).add((int) amount).toStorageString());
        } else {
            stats.setCrystalEarned(new BigNumber(stats.getCrystalEarned()).add((int) amount).toStorageString());
        }
        // The stats row is written back for every category, including food, where it is unchanged.
        apc.getDaoSession().update(stats);
        // The record keeps the raw quantity string, not the parsed amount.
        apc.getDaoSession().getDailyGiftRecordDao().insert(new DailyGift(null, category, quantity, thumbnail, System.currentTimeMillis()));
        Fragment home = mMainPageAdapter.getFragment(0);
        if (home instanceof HomeFragment && home.getView() != null) {
            ((HomeFragment) home).updateBadges();
        }
    }

    /** Overlay 0 is the daily gift, 1 an unlocked achievement (data: its id), 3 the home tutorial. */
    final void showFullscreenOverlayFragment(int id, Object data) {
        // Set.add returns false for an id already showing, so a repeat request is dropped until
        // closeFullscreenOverlayFragment frees the id.
        if (!shownOverlays.add(id)) {
            return;
        }
        Fragment fragment;
        if (id == 0) {
            fragment = new DailyGiftFragment();
        } else if (id == 1) {
            fragment = new AchievementFragment2();
            Bundle args = new Bundle();
            args.putString("achievementId", (String) data);
            fragment.setArguments(args);
        } else {
            fragment = new TutorialFragment();
        }
        fullscreenOverlayContainer.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the overlay be added even after state has been saved. The
        // tag "overlay" plus the id is how closeFullscreenOverlayFragment finds it again.
        getSupportFragmentManager().beginTransaction().add(R.id.fullscreenOverlayContainer, fragment, "overlay" + id).commitAllowingStateLoss();
    }

    private void closeFullscreenOverlayFragment(int id) {
        // The id is freed even when no fragment with that tag is found.
        shownOverlays.remove(id);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("overlay" + id);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    final void checkDailyGift() {
        // Posts the profile to the subscription endpoint, and SubscriptionResponseListener handles
        // the reply.
        FenbevexApplicationContext.getInstance().addToRequestQueue(new DeviceHeaderJsonRequest(Request.Method.POST,
                "https://api.example/v3/subscription/get", null,
                new SubscriptionResponseListener(this, GameDataFactory.getInstance().getProfile()), new NullCheckErrorListener(this)));
    }

    /** A server token found invalid (at the splash's check) asks the user to sign in again. */
    final void checkFenbevexServerTokenValid() {
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        // Only a signed-in user whose token is not valid is asked. The ok and cancel buttons get
        // separate listeners.
        if (!apc.isServerTokenValid() && !TextUtils.isEmpty(apc.getFenbevexUserId())) {
            Dialog dialog = new FenbevexDialog(this, R.style.FenbevexDialog);
            dialog.setContentView(R.layout.comfirm_logout_dialog_content_container);
            ((TextView) dialog.findViewById(R.id.titleTextView)).setText(R.string.dialog_title_token_invalid);
            ((TextView) dialog.findViewById(R.id.contentTextView)).setText(apc.getServerTokenErrorMessage());
            dialog.findViewById(R.id.okButton).setOnClickListener(new LogoutClickListener(this, dialog));
            dialog.findViewById(R.id.cancelButton).setOnClickListener(new DialogDismissClickListener(this, dialog));
            dialog.show();
        }
    }

    /** Signs out, wipes the user's data and closes the main screen, as the settings' logout does. */
    final void forceLogout() {
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        String userId = apc.getFenbevexUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The server is told before the local data is removed, while the user id can still be
            // read.
            CloudSyncHelper.logout(userId);
        }
        apc.deleteDatabase();
        apc.clearPreferences();
        // The static flag is set before stopService, so the service can read it while it stops.
        PedometerService.sSuppressLocalPush = true;
        apc.stopService(new Intent(this, PedometerService.class));
        apc.startInitTask();
        apc.setVideoPlayed(true);
        finish();
    }

    final void showNewVersionUpdateDialog(String versionName, String url) {
        Dialog dialog = new FenbevexDialog(this, R.style.FenbevexDialog);
        dialog.setContentView(R.layout.comfirm_logout_dialog_content_container);
        ((TextView) dialog.findViewById(R.id.titleTextView)).setText(getString(R.string.dialog_title_new_version, versionName));
        ((TextView) dialog.findViewById(R.id.contentTextView)).setText(R.string.dialog_message_new_version);
        dialog.findViewById(R.id.okButton).setOnClickListener(new UpdateDownloadClickListener(this, url, versionName, dialog));
        dialog.findViewById(R.id.cancelButton).setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    /** Tips slide up from the bottom; a newer tip replaces the one showing. */
    final View showSlideupTips(String message, int iconResId, boolean longer) {
        View tip = getLayoutInflater().inflate(R.layout.slideup_tips, mOverlayContentContainer, false);
        ((ImageView) tip.findViewById(R.id.iconImageView)).setImageResource(iconResId);
        ((TextView) tip.findViewById(R.id.messageTextView)).setText(Html.fromHtml(message));
        TypefaceHelper.setTextViewsTypeface(0, (TextView) tip.findViewById(R.id.messageTextView));
        // Any running slide-out is cancelled, the old tip removed and the translation reset, so
        // the new tip starts fully in place.
        mOverlayContentContainer.animate().cancel();
        mOverlayContentContainer.removeAllViews();
        mOverlayContentContainer.setTranslationY(0);
        mOverlayContentContainer.addView(tip);
        mOverlayContentContainer.setVisibility(View.VISIBLE);
        tip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_100percentage));
        // Dismissal is scheduled 6 s later for long tips and 3 s otherwise. The tip view is
        // returned so callers can change it.
        mOverlayContentContainer.postDelayed(new DismissOverlayRunnable(this, (ViewGroup) tip), longer ? 6000 : 3000);
        return tip;
    }

    final void dismissOverlay() {
        // Slides the container down by its own height, which takes it off the bottom edge.
        mOverlayContentContainer.animate().translationY(mOverlayContentContainer.getHeight())
                .setListener(new OverlayDismissAnimatorListener(this, null));
    }

    final void resetOverlayCoverContainer() {
        // Taking the listener off first keeps a pending slide-out end from acting on the cleared
        // container. The translation goes back to 0 so the next tip shows in place.
        mOverlayContentContainer.animate().setListener(null);
        mOverlayContentContainer.removeAllViews();
        mOverlayContentContainer.setVisibility(View.GONE);
        mOverlayContentContainer.setTranslationY(0);
    }

    final void delayedCheckResourceLoadProgress() {
        mOverlayContentContainer.postDelayed(new SplashCoverRunnable(this), 500);
    }

    /** Brings up the home page's parts the guide has reached (level data, page arrows, backpack). */
    final void showViewsAccordingUserGuideWorkflow() {
        Fragment fragment = mMainPageAdapter.getFragment(0);
        int step = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
        if (fragment instanceof HomeFragment && fragment.getView() != null) {
            HomeFragment home = (HomeFragment) fragment;
            // Each step past a threshold adds parts: above 0 the level data, above 1 the backpack
            // buttons, above 3 the backpack menus. Above 7 the home tutorial overlay opens unless
            // it has been shown before.
            if (step > 0) {
                home.showLevelDataIfVisible();
            }
            if (step > 1) {
                home.refreshBackpackButtons();
            }
            if (step > 3) {
                home.showBackpackMenus();
            }
        }
        if (step > 7 && !FenbevexApplicationContext.getInstance().isHomeTutorialShowed()) {
            showFullscreenOverlayFragment(3, null);
        }
    }

    /** Points the guide's hand: at the level-up or pat on the home page, then at the shop and monster tabs. */
    final void showAnimationViewsAccordingUserGuideWorkflow() {
        int step = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
        Fragment fragment = mMainPageAdapter.getFragment(0);
        // Steps 1 and 2 point inside the home page, step 3 points at a tab after 500 ms, and step
        // 6 points at tab 2. Other steps show no hand.
        if ((step == 1 || step == 2) && fragment instanceof HomeFragment && fragment.getView() != null) {
            ((HomeFragment) fragment).showTutorialHandIfVisible(step);
        } else if (step == 3) {
            mOverlayContentContainer.postDelayed(new TutorialHandRunnable(this), 500);
        } else if (step == 6) {
            showTutorialHandPointDownOverlay(2);
        }
    }

    final void showTutorialHandPointDownOverlay(int tab) {
        ViewStub stub = (ViewStub) findViewById(R.id.tutorialHandSyncViewStub);
        // The stub inflates only once. After that its id finds nothing, so the inflated hand is
        // looked up by its own id.
        View hand = stub != null ? stub.inflate() : findViewById(R.id.tutorialHandSyncView);
        View tabView = tabViews.get(tab);
        // Centres the hand over the tab: tab left plus half the tab width minus half the hand
        // width. A tab at 270 that is 180 wide, with a 60-wide hand, gives x = 330. A hand just
        // inflated has width 0 until its first layout.
        hand.setX(tabView.getLeft() + tabView.getWidth() / 2f - hand.getWidth() / 2f);
        hand.setVisibility(View.VISIBLE);
        // Recorded so onPageChanged4UpdateFragment hides the hand when that tab is reached.
        handTab = tab;
    }

    /** Opens the help of the step source the tapped tip names (its tag). */
    final void onTutorialClicked(String source) {
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        // Chinese locales get the cn help pages. A source that is neither fitbit, xiaomi nor
        // ledongli opens UserVoice instead.
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        int resourceId;
        if ("fitbit".equalsIgnoreCase(source)) {
            resourceId = zh ? R.array.sync_tutorial_fitbit_cn : R.array.sync_tutorial_fitbit_en;
        } else if ("xiaomi".equalsIgnoreCase(source) || "ledongli".equalsIgnoreCase(source)) {
            resourceId = zh ? R.array.sync_tutorial_xiaomi_cn : R.array.sync_tutorial_xiaomi_en;
        } else {
            UserVoice.launchUserVoice(this);
            return;
        }
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("mTitle", getString(R.string.label_view_tutorial));
        intent.putExtra("mResourceId", resourceId);
        startActivity(intent);
    }

    private void refreshSyncSource() {
        SyncRecord record = currentSyncRecord();
        // With no sync record, the source string is made from null.
        mSyncSource = UITool.getSyncSourceString(record != null ? record.getUid() : null);
        ((ImageView) findViewById(R.id.homeImageView)).setImageResource(UITool.getSyncSourcePedometerResId(mSyncSource));
    }

    private SyncRecord currentSyncRecord() {
        CurrentStats stats = GameDataFactory.getInstance().getProgress();
        String syncId = stats != null ? stats.getSyncId() : null;
        // A missing sync id, "0" or "-1" is treated as having no sync record.
        if (syncId == null || "0".equals(syncId) || "-1".equals(syncId)) {
            return null;
        }
        return FenbevexApplicationContext.getInstance().getDaoSession().getSyncRecordDao().load(Long.parseLong(syncId));
    }

    /** Imports the days since the last sync (at most a week) from Fitbit, Xiaomi or Google Fit. */
    final void startSyncTask() {
        SyncRecord record = currentSyncRecord();
        // Only records with uid 1, 7 or 100 start a sync here.
        if (record != null && ("1".equals(record.getUid()) || "7".equals(record.getUid()) || "100".equals(record.getUid()))) {
            Date lastSync = GameDataFactory.getInstance().getProgress().getLastSyncDate();
            // Days are the whole days since the last sync plus one, capped at 7; with no last sync
            // it is 7. For example, a sync 30 hours ago gives 30 / 24 = 1, plus 1, which is 2
            // days.
            long days = lastSync == null ? 7 : Math.min(7, (System.currentTimeMillis() - lastSync.getTime()) / 86400000L + 1);
            // A fixed US locale keeps the yyyy-MM-dd strings in ASCII digits whatever the device
            // language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date today = new Date();
            new SyncTask(this, record, days, today, format, GameDataFactory.getInstance().getPlayer(),
                    FenbevexApplicationContext.getInstance().getDaoSession(), format.format(today)).execute();
        }
    }

    private void showCurveAnimation(Bitmap bitmap, float[] from, int targetId) {
        // from holds the item's x, y, width and height. Without it, or without a bitmap, nothing
        // flies.
        if (bitmap == null || from == null) {
            return;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.curvedAnimationContainer);
        View target = findViewById(targetId);
        int[] to = new int[2];
        target.getLocationInWindow(to);
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(bitmap);
        container.setVisibility(View.VISIBLE);
        // The flying icon starts at the item's own size.
        container.addView(icon, new RelativeLayout.LayoutParams((int) from[2], (int) from[3]));
        AnimatorPath path = new AnimatorPath();
        path.moveTo(from[0], from[1]);
        // The curve runs from the item through a point 50 px left of the midpoint. It ends where
        // the icon, at its start size, would sit centred on the target.
        path.curveTo(from[0], from[1], (from[0] + to[0]) / 2 - 50, (from[1] + to[1]) / 2,
                to[0] - (from[2] - target.getWidth()) / 2, to[1] - (from[3] - target.getHeight()) / 2);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        // The scale rises to 1.2 and ends at target size over start size; a 120 px item flying to
        // a 48 px icon ends at 0.4. A start size of zero uses 0.5 instead.
        set.play(ObjectAnimator.ofObject(new CurvedAnimationViewWrapper(icon), "animatorLoc", new PathEvaluator(), path.getPoints().toArray()))
                .with(ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.2f, from[2] != 0 ? target.getWidth() / from[2] : 0.5f))
                .with(ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.2f, from[3] != 0 ? target.getHeight() / from[3] : 0.5f));
        set.addListener(new PulseAnimatorListener(this, targetId, container, icon));
        set.start();
    }

    /** Page 0 home, 1 shop, 2 monster collection, 3 "me"; keeps the page fragments it made. */
    static class MainPageAdapter extends FragmentPagerAdapter {
        /**
         * Filled by instantiateItem, so a page's entry is null until the pager has made it. The
         * instanceof checks in getFragment callers are false for null.
         */
        private final Fragment[] fragments = new Fragment[4];

        MainPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new ShopFragment();
                case 2:
                    return new MyFenbevexFragment();
                default:
                    return new LoginDialogFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Storing what super returns also picks up a fragment the FragmentManager restored,
            // for which getItem is not called.
            fragments[position] = (Fragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the array length, 4.
            return fragments.length;
        }

        Fragment getFragment(int position) {
            return fragments[position];
        }
    }
}
