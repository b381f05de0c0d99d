/*
 * Runs the four-tab in-game shop. Accessories and worlds are bought or levelled with crystals,
 * except that accessories with a functionId are priced in vouchers. Crystal packs are bought with
 * vouchers, and voucher packs, limited offers and a watch-ads reward go through PaymentManager and
 * AdManager. Each tab is a GridView page built once and kept in pageViews; PageAdapter hands those
 * same views to the ViewPager, and each grid adapter reads shop data from GameDataFactory plists
 * and ownership from the DAO session. Balances are earned minus spent from CurrentStats, cached in
 * fields and on the action-bar switcher tags. Purchases write spent totals and owned records back,
 * then call refreshOwnedBonus and notifyDataSetChanged so prices, levels and tips are rebound.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;

import com.squareup.picasso.Picasso;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.LimitedOffer;
import com.fenbevex.android.storage.LimitedOfferDao;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.ShopDao;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.util.PaymentManager;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.PulsableImageView;
import com.fenbevex.android.view.ScrollablePageTab;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Page indices 0 to 3 follow the order titles are added in onCreate: accessories, worlds,
 * crystals, vouchers. That order is hard-coded in the tip switches, the new-offer badge on tab 3
 * and the jump to page 2, so reordering the tabs means changing all of them.
 */
public class ShopFragment extends BaseSectionFragment implements MainActivity.FragmentCallbacks, IntSource {

    public static final String TAG = "ShopFragment";

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    public static final int REQUEST_FRAGMENT = 20000;

    ///////////////////////////////////////////////////////////////////////////
    // View Controls
    ///////////////////////////////////////////////////////////////////////////

    TextView tipsText;
    ViewPager viewPager;
    ScrollablePageTab pageTabs;

    ///////////////////////////////////////////////////////////////////////////
    // Data Adapters
    ///////////////////////////////////////////////////////////////////////////

    private PageAdapter pageAdapter;
    /**
     * All four adapters are created together in onActivityCreated and are null before that, which
     * is why onActivityResult checks each before use.
     */
    AccessoryAdapter accessoryAdapter;
    WorldAdapter worldAdapter;
    VoucherAdapter voucherAdapter;
    CrystalAdapter crystalAdapter;

    ///////////////////////////////////////////////////////////////////////////
    // Data
    ///////////////////////////////////////////////////////////////////////////

    private BigNumber crystalUnitPrice = new BigNumber("1");

    /**
     * Tab index restored in onResume and set by select; it lives on the fragment instance, so it
     * survives view recreation.
     */
    int currentPage = 0;
    /**
     * Cached balances used by every adapter's affordability check. They are written by
     * updateCrystalBalance, updateVoucherBalance and the purchase methods, and read back from the
     * action-bar tags in onActionBarUpdated.
     */
    private BigNumber crystalBalance = new BigNumber("0");
    private BigNumber voucherBalance = new BigNumber("0");

    /**
     * Display prices keyed by voucher product id; when an id is present its value replaces the
     * plist price in VoucherAdapter.getView and is also the price sent to the payment call.
     */
    HashMap<String, String> priceOverrides = new HashMap<String, String>();

    /**
     * pageTitles and pageIcons are parallel lists indexed by page; PageAdapter reads both with the
     * same position.
     */
    private ArrayList<String> pageTitles = new ArrayList<>();
    private ArrayList<Integer> pageIcons = new ArrayList<>();
    /**
     * Pages built once and reused across onCreateView calls; PageAdapter attaches and detaches
     * these same views rather than inflating new ones.
     */
    ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Every level-up animation ImageView created by the accessory and world adapters, one entry
     * per inflated cell; the list only grows. onActivityCreated clears their drawables when the
     * accessory or world tab is showing.
     */
    ArrayList<ImageView> animImageViews = new ArrayList<>();
    /**
     * Suffix appended to plist keys such as name or desc to pick the localized value; read once in
     * onCreate.
     */
    private String languageSuffix = "";

    ///////////////////////////////////////////////////////////////////////////
    // Payment
    ///////////////////////////////////////////////////////////////////////////

    private PaymentManager.PaymentCallback adListener = new PaymentHandlerCallback(this);
    /**
     * Rebuilt by AccessoryAdapter.refreshAccessories; stays null until a current world with a
     * customizations array is found, and getCount treats null as empty.
     */
    private ArrayList<AccessoryItem> accessoryItems;
    /**
     * Filled once in onCreate, before any adapter exists.
     */
    private ArrayList<WorldItem> worldItems;

    final int firstMessageWhat;
    final int secondMessageWhat;
    /**
     * timerHandler only ever runs refreshTask, through scheduleRefresh.
     */
    Handler messageHandler;
    Handler timerHandler;
    Runnable refreshTask;
    /**
     * When true, any accessory level-up marks the customization level-up tutorial done, regardless
     * of the new level.
     */
    boolean fastLevelUp;

    /**
     * Creates the handlers and the refresh task before any lifecycle call, so scheduleRefresh can
     * be used as soon as the fragment exists.
     */
    public ShopFragment() {
        firstMessageWhat = 10001;
        secondMessageWhat = 10002;
        messageHandler = new PaymentMessageHandler(this);
        timerHandler = new Handler();
        refreshTask = new RefreshCurrentPageTask(this);
        fastLevelUp = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Life Cycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionNumber = 6;
        background = getResources().getDrawable(R.drawable.bg_yellow_shop);

        // PaymentManager is attached only when an activity is available; onDestroy disposes it.
        if (getActivity() != null) {
            PaymentManager.getInstance().attach(getActivity(), adListener);
        }

        pageTitles.add(getString(R.string.label_accessories));
        pageTitles.add(getString(R.string.label_worlds));
        pageTitles.add(getString(R.string.label_crystals));
        pageTitles.add(getString(R.string.label_vouchers));

        // Icons must stay index-aligned with the titles added above.
        pageIcons.add(R.drawable.ic_shop_accessory);
        pageIcons.add(R.drawable.ic_shop_world);
        pageIcons.add(R.drawable.ic_shop_crystalpack);
        pageIcons.add(R.drawable.ic_shop_voucherpack);

        languageSuffix = UITool.getPListLanguageSuffix();

        // Builds the world list once per fragment instance. Each world node is paired with its
        // price from the world configuration, found by querying for the id worldKey(i + 1), so the
        // first world uses key 1.
        worldItems = new ArrayList<WorldItem>();
        PListNode mainNode = GameDataFactory.getInstance().getConfig(GameDataFactory.WorldPlistKind.World.name());
        PListNode worldConfig = GameDataFactory.getInstance().getWorldConfig(GameDataFactory.WorldPlistKind.WorldConfigurations);
        // Only an array-typed root is read; any other type leaves worldItems empty and the world
        // tab shows no rows.
        if (mainNode != null && "array".equals(mainNode.type)) {
            ArrayList<PListNode> worldList = (ArrayList<PListNode>)mainNode.value;
            if (worldList != null) {
                for (int i = 0; i < worldList.size(); i++) {
                    PListNode worldNode = worldList.get(i);
                    // Price falls back to "0" when the configuration, the matching entry or its
                    // price child is missing.
                    String price = "0";
                    if (worldConfig != null) {
                        PListNode configNode = worldConfig.query("->[id=" + GameDataFactory.getInstance().worldKey(i + 1) + "]");
                        if (configNode != null) {
                            PListNode priceNode = configNode.getChild("price");
                            if (priceNode != null) {
                                price = (String)priceNode.value;
                            }
                        }
                    }

                    String id = (String) worldNode.getChild("id").value;
                    String name = (String) worldNode.getChild("name").value;
                    String localName = (String) UITool.getPListLanguageSuffixValue(worldNode, "name", languageSuffix).value;
                    String thumbnail = (String) worldNode.getChild("thumbnail").value;
                    String lockedThumbnail = (String) worldNode.getChild("lockedThumbnail").value;

                    // Position is stored 1-based; purchaseWorld writes it into the new
                    // WorldRecord.
                    worldItems.add(new WorldItem(
                            id,
                            name,
                            i + 1,
                            localName,
                            thumbnail,
                            lockedThumbnail,
                            price
                    ));
                }
            }
        }

    }

    /**
     * Inflates without a parent and keeps the inflater, which onActivityCreated and every adapter
     * getView use to inflate pages and cells.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
            @android.support.annotation.NonNull ViewGroup container,
            @android.support.annotation.NonNull Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_shop, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyStatusBarMargin(contentView.findViewById(R.id.contentContainer));

        // Pages and adapters are created only the first time. When the view is recreated the
        // retained pages are reused and only the accessory and voucher adapters are told to
        // rebind, which may reload accessories for a changed world and rebuilds the voucher
        // filter.
        if (pageViews.size() == 0) {
            // All four pages share one layout; each gets its own GridView adapter.
            View pageView0 = inflater.inflate(R.layout.fragment_exact_shop, null);
            accessoryAdapter = new AccessoryAdapter(pageView0);
            GridView gv0 = (GridView) pageView0.findViewById(R.id.gridView);
            gv0.setAdapter(accessoryAdapter);
            pageViews.add(pageView0);

            View pageView1 = inflater.inflate(R.layout.fragment_exact_shop, null);
            worldAdapter = new WorldAdapter(pageView1);
            GridView gv1 = (GridView) pageView1.findViewById(R.id.gridView);
            gv1.setAdapter(worldAdapter);
            pageViews.add(pageView1);

            View pageView2 = inflater.inflate(R.layout.fragment_exact_shop, null);
            crystalAdapter = new CrystalAdapter();
            GridView gv2 = (GridView) pageView2.findViewById(R.id.gridView);
            gv2.setAdapter(crystalAdapter);
            pageViews.add(pageView2);

            View pageView3 = inflater.inflate(R.layout.fragment_exact_shop, null);
            voucherAdapter = new VoucherAdapter();
            GridView gv3 = (GridView) pageView3.findViewById(R.id.gridView);
            gv3.setAdapter(voucherAdapter);
            pageViews.add(pageView3);
        } else {
            if (accessoryAdapter != null) {
                accessoryAdapter.notifyDataSetChanged();
            }
            if (voucherAdapter != null) {
                voucherAdapter.notifyDataSetChanged();
            }
        }

        tipsText = UITool.findTextViewById(contentView, R.id.shopTipsTextView);
        TypefaceHelper.setTextViewsTypeface(0, tipsText);

        viewPager = (ViewPager) findViewById2(R.id.viewPager);
        // A limit of 4 keeps every one of the four pages attached, so a page's grid is not torn
        // down when the user swipes away.
        viewPager.setOffscreenPageLimit(4);
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);

        pageTabs = (ScrollablePageTab) findViewById2(R.id.pageTitles);
        pageTabs.setTypeface(TypefaceHelper.SLIM_TYPEFACE_EN, 0);
        pageTabs.setViewPager(viewPager);

        // Sets the tip for whichever page the pager already shows. On the accessory and world
        // pages it also clears every stored animation drawable, so no level-up frame from an
        // earlier visit is left on screen.
        switch (viewPager.getCurrentItem()) {
            case 0:
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_accessory_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));

                for(ImageView iv : animImageViews) {
                    iv.setImageDrawable(null);
                }
                break;
            case 1:
                for(ImageView iv : animImageViews) {
                    iv.setImageDrawable(null);
                }
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_world_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));
                break;
            case 2:
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_voucher_redeem)));
                break;
            case 3:
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_voucher_buy)));
                break;
        }

        // crystalUnitPrice is recomputed only when a current world exists; otherwise it keeps its
        // previous value, which is 1 on first creation.
        if (GameDataFactory.getInstance().getCurrentWorld() != null) {
            crystalUnitPrice = GameDataFactory.getInstance().getCrystalBonus().multiply(new BigDecimal(FenbevexConstants.SCALE_FACTOR_B));
        }

        // Name sets are reloaded here and again after a successful gift-box result; the purchase
        // methods consult getMonsterNames and getAddonNames as their already-bought guard.
        GameDataFactory.getInstance().loadMonsterNames();
        GameDataFactory.getInstance().loadAddonNames();

        applyBackground();
    }

    /**
     * Only ever shows the badge; nothing here hides it again, and a null pageTabs before the view
     * exists skips it.
     */
    private void applyBackground() {
        // mark the vouchers tab while a new limited offer is available
        if (FenbevexApplicationContext.getInstance().isNewLimitedOfferAvailable() && pageTabs != null) {
            pageTabs.setTabNewVisibility(3, View.VISIBLE);
        }
    }

    /**
     * The activity becomes the callback only if it implements FragmentCallback; the curve
     * animation and hint callbacks are skipped wherever callback is checked for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentCallback) {
            callback = (FragmentCallback) activity;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restores the remembered tab, attaches the page-change listener, re-applies the badge and
     * recomputes both balances, so cells bound afterwards compare against current totals. Relies
     * on onActivityCreated having set viewPager and pageTabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewPager.setCurrentItem(currentPage);
        pageTabs.setOnPageChangeListener(new ShopPageChangeListener(this));
        applyBackground();
        updateCrystalBalance();
        updateVoucherBalance();
    }
    /**
     * Removing before posting leaves at most one pending refreshTask, so quick repeated calls push
     * the refresh back instead of stacking. Example: two calls 300 ms apart with 1000 ms delay run
     * it once, 1300 ms after the first.
     */
    final void scheduleRefresh(int delayMillis) {
        timerHandler.removeCallbacks(refreshTask);
        timerHandler.postDelayed(refreshTask, delayMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in onCreate.
        PaymentManager.getInstance().dispose();
    }

    /**
     * Refreshes the growth-rate tip after a purchase changes the owned bonus; pages 2 and 3 have
     * fixed tips and are left alone.
     */
    private void updateTipText() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_accessory_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));
                break;
            case 1:
                tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_world_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));
                break;
        }

    }

    @Override
    public void updateContent() {
    }

    /**
     * Handles the return from the gift-box screen. The voucher balance and the crystal adapter,
     * which re-checks whether the gift box row is shown, are refreshed on any result; the
     * accessory list, monster names and owned bonus only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FRAGMENT:
                updateVoucherBalance();
                if (resultCode == Activity.RESULT_OK) {
                    if (accessoryAdapter != null) {
                        accessoryAdapter.notifyDataSetChanged();
                    }
                    GameDataFactory.getInstance().loadMonsterNames();
                    GameDataFactory.getInstance().refreshOwnedBonus();
                }
                if (crystalAdapter != null) {
                    crystalAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // User Interaction
    ///////////////////////////////////////////////////////////////////////////

    private void updateCrystalBalance() {
        // Nothing happens until the action bar view exists, and missing stats keep the previous
        // balance. Example: earned 1500 and spent 400 give 1100, shown on the switcher and stored
        // in its tag.
        if (actionView != null) {
            CurrentStats stats = GameDataFactory.getInstance().getProgress();
            if (stats != null) {
                crystalBalance = new BigNumber(stats.getCrystalEarned())
                        .subtract(new BigNumber(stats.getCrystalSpent()));
                UITool.findTextSwitcherById(
                        actionView, R.id.actionbar_crystal_textView)
                        .setText(crystalBalance.getDisplayText());
                // The BigNumber is kept on the switcher tag so onActionBarUpdated can read it back.
                UITool.findTextSwitcherById(
                        actionView, R.id.actionbar_crystal_textView)
                        .setTag(crystalBalance);
            }
        }
    }

    /**
     * Same earned-minus-spent rule applied to vouchers; notifyIfMatched runs first, each time
     * stats are available.
     */
    final void updateVoucherBalance() {
        if (actionView != null) {
            CurrentStats stats = GameDataFactory.getInstance().getProgress();
            if (stats != null) {
                notifyIfMatched("Version2_ConsumeTopaz");
                voucherBalance = new BigNumber(stats.getVoucherEarned())
                        .subtract(new BigNumber(stats.getVoucherSpent()));
                UITool.findTextSwitcherById(
                        actionView, R.id.actionbar_voucher_textView)
                        .setText(voucherBalance.getDisplayText());
                UITool.findTextSwitcherById(
                        actionView, R.id.actionbar_voucher_textView)
                        .setTag(voucherBalance);
            }
        }
    }

    /**
     * Shorthand that always uses direction 1.
     */
    private void showBubble(View view, String message) {
        showBubbleTips(view, message, 1);
    }

    /**
     * Builds the {x, y, width, height} array UITool.showBubbleTips takes. Empty messages and null
     * views are ignored.
     */
    final void showBubbleTips(View view, String message, int direction) {
        if (!TextUtils.isEmpty(message) && view != null) {
            float[] coordinates = new float[4];
            int[] rawCoordinates = new int[2];
            view.getLocationInWindow(rawCoordinates);

            // Only the first two slots come from the window location; width and height fill slots
            // 2 and 3 below.
            for (int i = 0; i < rawCoordinates.length; i++) {
                coordinates[i] = rawCoordinates[i];
            }

            // An x left of 0 or past the screen width means the view is off screen, such as a cell
            // on another pager page, so no bubble is shown.
            if (coordinates[0] < 0f || coordinates[0] > FenbevexApplicationContext.getInstance().getScreenWidth()) {
                return;
            }

            coordinates[2] = view.getWidth();
            coordinates[3] = view.getHeight();
            UITool.showBubbleTips(inflater, contentView, coordinates,
                    direction, 0, message);
        }
    }


    /**
     * Hands the host a screenshot of the view with its window rectangle under goodCoordinates and
     * the given type under targetView, as callback code 209. Nothing happens without a callback.
     * Type 0 is used for accessory and world purchases, 3 for crystal packs.
     */
    final void startCurveAnimation(View view, int type) {
        if (callback != null) {
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("curveViewBitmap", UITool.makeScreenShot(view));

            float[] coordinates = new float[4];
            int[] rawCoordinates = new int[2];
            view.getLocationInWindow(rawCoordinates);

            for (int i = 0; i < rawCoordinates.length; i++) {
                coordinates[i] = rawCoordinates[i];
            }

            coordinates[2] = view.getWidth();
            coordinates[3] = view.getHeight();

            args.put("goodCoordinates", coordinates);
            args.put("targetView", type);
            callback.onFragmentCallback(209, args);
        }
    }

    /**
     * Pulls the balances kept on the action-bar switcher tags back into the cached fields,
     * refreshes the tip and schedules a refresh on pages 0 to 2, then decides which tutorial task
     * to post.
     */
    @Override
    public void onActionBarUpdated() {
        if (actionView != null) {
            crystalBalance = (BigNumber) UITool.findTextSwitcherById(
                    actionView, R.id.actionbar_crystal_textView)
                    .getTag();
            voucherBalance = (BigNumber) UITool.findTextSwitcherById(
                    actionView, R.id.actionbar_voucher_textView)
                    .getTag();

            // Page 3 gets no scheduled refresh and keeps its fixed tip.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_accessory_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));
                    scheduleRefresh(1000);
                    break;
                case 1:
                    tipsText.setText(Html.fromHtml(getString(R.string.message_shop_tips_world_growthrate, GameDataFactory.getInstance().getOwnedBonusCopy().getDisplayText())));
                    scheduleRefresh(1000);
                    break;
                case 2:
                    scheduleRefresh(1000);
                    break;
            }
        }
        if (isVisible()) {
            applyBackground();
        }

        // Tutorial step 4 takes priority. Otherwise ShowMonsterHintTask needs all of: level-up
        // tutorial not done, more than 199 steps today, exactly one monster, a record 8001 below
        // level 5, and a crystal balance not below its cost. Example: 250 steps, level 3, cost 120
        // and balance 150 posts it; balance 100 does not. Either task runs 300 ms later on the
        // pager.
        if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() == 4) {
            viewPager.postDelayed(new ShowAccessoryHintTask(this), 300);
        } else if (!FenbevexApplicationContext.getInstance().isCustomizationLevelUpTutorialDone()
                && UITool.getLongValue(GameDataFactory.getInstance().getProgress().getTodaySteps()) > 199
                && FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().count() == 1) {

            MonsterCustomization rawAccessory = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().load(8001l);

            if (rawAccessory != null && rawAccessory.getCurrentLevel() != null && rawAccessory.getCurrentLevel() < 5) {
                BigNumber amount = GameDataFactory.getInstance().getAddonCrystal(1, 1, "8", "8001", rawAccessory.getCurrentLevel());
                if (crystalBalance.compareTo(amount.getValue()) > -1) {
                    viewPager.postDelayed(new ShowMonsterHintTask(this), 300);
                }
            }

        }

    }

    /**
     * Reveals the tutorial hand on the first cell of the given page's grid; nothing happens if the
     * grid has no children yet, so it only works after the grid has laid out its cells.
     */
    void showTutorialHand(View contentView)
    {
        GridView gv = (GridView) contentView.findViewById(R.id.gridView);

        if (gv.getChildCount() > 0) {
            gv.getChildAt(0).findViewById(R.id.tutorialHandBuyView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared fields: id is a numeric key kept as a string and parsed with Long.parseLong when a
     * cell is bound; position is 1-based.
     */
    private class ProductItem {

        String id;
        String name;
        int position;

        public ProductItem(String id, String name, int position) {
            this.id = id;
            this.name = name;
            this.position = position;
        }
    }

    /**
     * Jumps without animation and remembers the page for onResume; returns the page it was given.
     */
    @Override
    public int select(int page) {
        currentPage = page;
        viewPager.setCurrentItem(currentPage, false);
        return currentPage;
    }

    @Override
    public int getSelection() {
        return currentPage;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Shop Items
    ///////////////////////////////////////////////////////////////////////////

    private class AccessoryItem extends ProductItem {
        /**
         * A non-null functionId marks an accessory whose price and hint come from
         * AddonFunctionConfigurations and which is paid in vouchers; null means a crystal-priced
         * accessory.
         */
        String localizedName;
        String thumbnail;
        String lockedThumbnail;
        /**
         * Purchase price string from the addon configuration, "0" when none was found; only used
         * while the accessory is not owned.
         */
        String price;
        String functionId;

        public AccessoryItem(String id, String name, String localizedName, int position, String thumbnail, String lockedThumbnail, String price, String functionId) {
            super(id, name, position);
            this.localizedName = localizedName;
            this.thumbnail = thumbnail;
            this.lockedThumbnail = lockedThumbnail;
            this.price = price;
            this.functionId = functionId;
        }

    }

    /**
     * Same shape as AccessoryItem without functionId; price is used only until a WorldRecord
     * exists for the id.
     */
    private class WorldItem extends ProductItem {
        String localizedName;
        String thumbnail;
        String lockedThumbnail;
        String price;

        public WorldItem(String id, String name, int position, String localizedName, String thumbnail, String lockedThumbnail, String price) {
            super(id, name, position);
            this.localizedName = localizedName;
            this.thumbnail = thumbnail;
            this.lockedThumbnail = lockedThumbnail;
            this.price = price;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper Miscellaneous Methods
    ///////////////////////////////////////////////////////////////////////////

    String formatElapsed(long total) {
        // Splits a count of seconds with integer division; e.g. 3725 gives 1 hour, 2 minutes and 5
        // seconds. Totals below 60 leave hours and minutes at 0.
        long hours = 0, minutes = 0, seconds = 0;
        if (total >= 3600) {
            hours = total / 3600;
            total -= hours * 3600;
        }
        if (total >= 60) {
            minutes = total / 60;
            total -= minutes * 60;
        }

        seconds = total;
        // Uses the default locale and the short hh:mm:ss string resource, which takes the three
        // longs in that order.
        Formatter formatter = new Formatter(Locale.getDefault());
        return formatter.format(
                getString(R.string.elapsed_time_short_format_hh_mm_ss),
                hours, minutes, seconds).toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Adapter for ViewPager with Page Title Strip
    ///////////////////////////////////////////////////////////////////////////

    private class PageAdapter extends PagerAdapter
            implements ScrollablePageTab.IconTabProvider {

        /**
         * Count follows pageTitles, so titles, icons and pageViews must have the same length or
         * getPageIconResId and instantiateItem go out of range.
         */
        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        /**
         * Only detaches the page; the view stays in pageViews with its adapter and scroll state,
         * ready for instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container,
                                int position, Object object) {
            View view = pageViews.get(position);
            container.removeView(view);
        }

        /**
         * A retained page may still belong to a container from the previous view hierarchy. It is
         * removed there first, because adding a view that already has a parent throws.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public int getPageIconResId(int position) {
            return pageIcons.get(position);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Adapters
    ///////////////////////////////////////////////////////////////////////////

    class AccessoryAdapter extends BaseAdapter implements
            View.OnClickListener {

        /**
         * Highest position bound so far whose accessory is owned and has no functionId; -1 after
         * each notifyDataSetChanged. Rows below selectedPosition + 2, that is every owned row and
         * the one after it, show a real price; later crystal rows show ???. It grows while cells
         * bind, so the gate depends on cells binding from the top down.
         */
        int selectedPosition = -1;
        /**
         * Id of the world whose customizations are loaded; refreshAccessories sets it, and getView
         * and onClick pass it to the price and exp lookups.
         */
        private Long configId = 0L;
        /**
         * The world's order, never below 1; first argument of addonKey and of the addon price and
         * exp lookups.
         */
        private Integer setLevel = 0;
        /**
         * True when more than one monster exists; only then are functionId accessories listed.
         */
        boolean showAll;

        View parentView;

        /**
         * Loads the list at once, so the grid has rows the first time it asks.
         */
        public AccessoryAdapter(View parentView) {
            this.parentView = parentView;
            this.showAll = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().count() > 1;
            refreshAccessories();
        }

        /**
         * Resets the unlock gate before rebinding and recomputes showAll. refreshAccessories runs
         * only when a current world exists and its id compares unequal to configId with !=;
         * otherwise the existing list is rebound as it is.
         */
        @Override
        public void notifyDataSetChanged() {
            selectedPosition = -1;

            showAll = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().count() > 1;

            Monster currentMonster = GameDataFactory.getInstance().getCurrentWorld();
            if (currentMonster != null) {
                Long monsterId = currentMonster.getId();
                if (configId != monsterId) {
                    refreshAccessories();
                }
            }
            super.notifyDataSetChanged();
        }

        /**
         * Rebuilds accessoryItems from the current world's customizations array. With no current
         * world, no world node or no array nothing changes, so the previous list survives.
         */
        private void refreshAccessories() {
            Monster currentMonster = GameDataFactory.getInstance().getCurrentWorld();
            if (currentMonster != null) {
                configId = currentMonster.getId();
                setLevel = Math.max(1, currentMonster.getOrder());
                PListNode mainNode = GameDataFactory.getInstance().getMonsterById(configId.toString());
                PListNode addonConfig = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.AddonConfigurations);
                if (mainNode != null) {
                    PListNode customNode = mainNode.query("->customizations");
                    if (customNode != null && "array".equals(customNode.type)) {
                        AccessoryItem item;
                        accessoryItems = new ArrayList<AccessoryItem>();
                        // Index i counts every customization, released or not, so positions follow
                        // the plist order and may skip; e.g. if the second entry is unreleased,
                        // the third is stored with position 3.
                        for (int i = 0; i < ((ArrayList<PListNode>)customNode.value).size(); i++) {
                            PListNode child = ((ArrayList<PListNode>) customNode.value).get(i);

                            Object released = child.getChild("released").value;
                            // Only entries whose released child is the string "true" are listed.
                            if ("true".equals(released)) {

                                // Price comes from the addon configuration entry keyed by
                                // addonKey(setLevel, i + 1), falling back to "0".
                                String price = "0";
                                if (addonConfig != null) {
                                    PListNode priceNode = addonConfig.query("->[id=" +
                                            GameDataFactory.getInstance().addonKey(setLevel, i + 1) + "]");
                                    if (priceNode != null) {
                                        PListNode priceChild = priceNode.getChild("price");
                                        if (priceChild != null) {
                                            price = (String)priceChild.value;
                                        }
                                    }
                                }
                                String functionId = null;

                                if (child.getChild("functionId") != null) {
                                    functionId = (String)child.getChild("functionId").value;
                                }

                                // Voucher-priced accessories are added only when showAll is set;
                                // plain ones always are.
                                if (null == functionId || showAll) {
                                    item = new AccessoryItem(
                                        (String) child.getChild("id").value,
                                        (String) child.getChild("name").value,
                                        (String) UITool.getPListLanguageSuffixValue(child, "name", languageSuffix).value,
                                        i + 1,
                                        (String) child.getChild("thumbnail").value,
                                        (String) child.getChild("lockedThumbnail").value,
                                        price,
                                        functionId
                                    );
                                    accessoryItems.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return accessoryItems != null ? accessoryItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getAccessory(position);
        }

        public AccessoryItem getAccessory(int position) {
            return accessoryItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one accessory cell. Ownership comes from the MonsterCustomization row with the
         * item's id: owned cells show level and level-up cost, or MAX above level 99, and unowned
         * cells show the buy price. The tags set near the end carry everything onClick needs, so
         * clicks never look up the adapter position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccessoryHolder holder;

            // Cells are inflated once per recycled view with the holder kept in the view tag; each
            // new cell's animation view is recorded in animImageViews.
            if (convertView == null) {
                holder = new AccessoryHolder();

                convertView = inflater.inflate(
                        R.layout.fragment_exact_shop_accessory_gridview_item, null);
                holder.thumbnail = (PulsableImageView) convertView
                        .findViewById(R.id.thumbnailImageView);
                holder.name = (TextView) convertView
                        .findViewById(R.id.nameTextView);
                holder.level = (TextView) convertView
                        .findViewById(R.id.levelTextView);
                holder.animImage = convertView
                        .findViewById(R.id.animImageView);
                holder.rayBackground = convertView
                        .findViewById(R.id.rayBackgroundImageView);

                animImageViews.add((ImageView) holder.animImage);

                holder.price = (TextView) convertView
                        .findViewById(R.id.priceTextView);
                holder.buyText = (TextView) convertView
                        .findViewById(R.id.buyTextView);
                holder.lockerImage = convertView.findViewById(R.id.lockerImageView);
                holder.priceUnit = (ImageView) convertView.findViewById(R.id.priceUnitImageView);
                holder.priceViewContainer = convertView.findViewById(R.id.priceViewContainer);
                holder.buyButtonContainer = convertView
                        .findViewById(R.id.buyButtonContainer);

                // The adapter handles presses on both the buy button and the thumbnail; onClick
                // tells them apart by view id.
                holder.buyButtonContainer.setOnClickListener(this);
                holder.thumbnail.setOnClickListener(this);

                TypefaceHelper.setTextViewsTypeface(1,
                        holder.level, holder.name);
                TypefaceHelper.setTextViewsTypeface(0,
                        holder.price,
                        UITool.findTextViewById(convertView, R.id.buyTextView));
                convertView.setTag(holder);
            } else {
                holder = (AccessoryHolder) convertView.getTag();
            }

            // Buy-button tags: the item, the thumbnail as purchase animation source (tag_1), the
            // level-up animation view (tag_2) and the whole cell for hiding the tutorial hand
            // (tag_3). They are reset on every bind because the cell may be recycled from another
            // position.
            AccessoryItem item = accessoryItems.get(position);
            holder.buyButtonContainer.setTag(item);
            holder.buyButtonContainer.setTag(R.id.tag_1, holder.thumbnail);
            holder.buyButtonContainer.setTag(R.id.tag_2, holder.animImage);
            holder.buyButtonContainer.setTag(R.id.tag_3, convertView);

            if (item != null) {

                String id = item.id;
                String name = item.name;
                String localName = item.localizedName;
                String thumbnail = item.thumbnail;
                String locked_thumbnail = item.lockedThumbnail;
                String pageTitle = name;

                // The localized name wins when present; otherwise the plist name is shown.
                if (!TextUtils.isEmpty(localName)) {
                    pageTitle = localName;
                }

                // A stored row with this id means the accessory is owned; null means it is still
                // for sale.
                MonsterCustomization accessory = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().load(Long.parseLong(id));

                // Unowned accessories count as level 1, which the voucher price formula and the
                // thumbnail tags use.
                int level = 1;
                LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) holder.buyText.getLayoutParams();
                BigNumber amount;

                if (accessory != null) {
                    level = accessory.getCurrentLevel();

                    // Above level 99 the price is hidden, the button disabled and the label
                    // stretched across it with weight 1.
                    if (level > 99) {
                        holder.priceViewContainer.setVisibility(View.GONE);
                        holder.buyButtonContainer.setClickable(false);
                        holder.buyText.setText(R.string.label_shop_max);
                        buyParams.weight = 1;
                        holder.buyText.setTextSize(14);
                    } else {
                        holder.priceViewContainer.setVisibility(View.VISIBLE);
                        holder.buyButtonContainer.setClickable(true);
                        holder.buyText.setText(R.string.label_shop_levelup);
                        buyParams.weight = 0;
                        holder.buyText.setTextSize(12);
                    }
                    holder.thumbnail.setClickable(true);
                    holder.name.setText(pageTitle);
                    holder.level.setText(getString(
                            R.string.label_shop_item_level, level));
                    holder.level.setVisibility(View.VISIBLE);
                    // Only owned crystal-priced accessories move the unlock gate forward.
                    if (TextUtils.isEmpty(item.functionId)) {
                        selectedPosition = position;
                    }

                    // Owned cost is getAddonCrystal for the current level, with the adapter
                    // position plus one as order.
                    amount = GameDataFactory.getInstance().getAddonCrystal(setLevel, position + 1, configId.toString(), id, level);
                } else {
                    holder.buyText.setText(R.string.label_buy);
                    holder.buyText.setTextSize(14);
                    holder.name.setText(pageTitle);
                    buyParams.weight = 0;
                    holder.level.setVisibility(View.GONE);
                    holder.priceViewContainer.setVisibility(View.VISIBLE);
                    holder.buyButtonContainer.setClickable(true);
                    holder.thumbnail.setClickable(true);
                    amount = BigNumber.of(item.price);
                }

                // The layout params were changed in place; setting them back applies the new
                // weight.
                holder.buyText.setLayoutParams(buyParams);

                String priceString = amount.getDisplayText();
                float textSize = 0;
                String functionType = null;
                float functionQuantity = 0;

                // Voucher-priced accessories replace the price with startUpVoucher + deltaVoucher
                // × (level − 1). Example: start 10 and delta 5 at level 3 give 20, and an unowned
                // one at level 1 costs 10. Missing or unparsable values count as 0, and with no
                // function entry the crystal price string stays.
                if (!TextUtils.isEmpty(item.functionId)) {
                    //not crystals
                    PListNode functionNode = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.AddonFunctionConfigurations);

                    if (functionNode != null) {
                        PListNode addonFunction = functionNode.query("->[id=" +
                                item.functionId + "]");

                        if (addonFunction != null) {
                            PListNode probe = addonFunction.getChild("type");
                            if (probe != null) {
                                functionType = (String)probe.value;
                            }

                            probe = addonFunction.getChild("quantity");
                            if (probe != null) {
                                try {
                                    // A quantity that fails to parse leaves 0, which the hint then
                                    // shows as no effect.
                                    functionQuantity = Float.parseFloat((String) probe.value);
                                } catch (Exception e) {}
                            }

                            int startVoucher = 0;
                            int deltaPrice = 0;
                            probe = addonFunction.getChild("startUpVoucher");
                            if (probe != null) {
                                try {
                                    startVoucher = Integer.parseInt((String) probe.value);
                                } catch (Exception e) {}
                            }
                            probe = addonFunction.getChild("deltaVoucher");
                            if (probe != null) {
                                deltaPrice = 0;
                                try {
                                    deltaPrice = Integer.parseInt((String) probe.value);
                                } catch (Exception e) {}
                            }
                            priceString = "" + (startVoucher + deltaPrice * (level - 1));
                            amount = BigNumber.of(priceString);
                        }
                    }
                }

                // Crystal rows inside the gate show their price at a size that shrinks with
                // length: 16 up to 6 characters, then 15, 14 and 13 for 7, 8 and 9, and 12 from 10
                // on. Example: a 9-character price is drawn at 13.
                if (position < selectedPosition + 2 && TextUtils.isEmpty(item.functionId)) {
                    int length = priceString.length();
                    if (length > 6) {
                        textSize = 15;
                        if (length > 7) {
                            textSize = 14;
                            if (length > 8) {
                                textSize = 13;
                                if (length > 9) {
                                    textSize = 12;
                                }
                            }
                        }
                    } else {
                        textSize = 16;
                    }

                    holder.price.setText(priceString);

                    // Affordable means crystalBalance is not below amount; maxed cells always get
                    // the active look.
                    if (level > 99 || crystalBalance.compareTo(amount.getValue()) > -1) {
                        // valid for upgrade
                        holder.buyButtonContainer
                                .setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_active_purple));
                    } else {
                        // not qualified for upgrade
                        holder.buyButtonContainer
                                .setClickable(false);
                        holder.buyButtonContainer
                                .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_inactive_dark));
                    }
                } else {

                    // Crystal rows beyond the gate hide the price behind ??? and cannot be
                    // pressed.
                    if (TextUtils.isEmpty(item.functionId)) {
                        holder.price.setText(" ???");
                        holder.buyButtonContainer
                                .setClickable(false);
                        holder.buyButtonContainer
                                .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_inactive_dark));
                        textSize = 16;
                    } else {

                        // Voucher rows are always pressable. Owned ones show their voucher price;
                        // unowned ones show the gift box title and always look active, since
                        // pressing them opens page 2 instead of charging.
                        if (accessory != null) {
                            holder.price.setText(priceString);
                        } else {
                            holder.price.setText(R.string.title_giftbox);
                        }

                        holder.buyButtonContainer.setClickable(true);

                        if (accessory == null || voucherBalance.compareTo(BigNumber.of(priceString).getValue()) > -1) {
                            // valid for upgrade
                            holder.buyButtonContainer
                                    .setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                            holder.buyText.setBackgroundColor(getResources().
                                    getColor(R.color.shop_buytextview_active_purple));
                        } else {
                            // not qualified for upgrade
                            holder.buyButtonContainer
                                    .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                            holder.buyText.setBackgroundColor(getResources().
                                    getColor(R.color.shop_buytextview_inactive_dark));
                        }
                        textSize = 16;
                    }
                }

                // Thumbnail tags feed the hint bubble: id, level, whether the row is inside the
                // gate, 1-based order, function type and quantity, and ownership. buyText carries
                // the owned record and the amount to charge.
                holder.price.setTextSize(textSize);
                holder.buyText.setTag(accessory);
                holder.buyText.setTag(R.id.tag_1, amount);
                holder.thumbnail.setTag(R.id.tag_1, item.id);
                holder.thumbnail.setTag(R.id.tag_2, level);
                holder.thumbnail.setTag(R.id.tag_3, position < selectedPosition + 2);
                holder.thumbnail.setTag(R.id.tag_4, position + 1);
                holder.thumbnail.setTag(R.id.tag_5, functionType);
                holder.thumbnail.setTag(R.id.tag_6, functionQuantity);
                holder.thumbnail.setTag(R.id.tag_7, accessory != null);
                // Buy presses act when the row is inside the gate or is voucher-priced.
                holder.buyButtonContainer.setTag(R.id.tag_4, position < selectedPosition + 2 || !TextUtils.isEmpty(item.functionId));

                // Owned cells show the normal thumbnail, with dashes turned into underscores to
                // form a drawable name ("hat-red" becomes "hat_red"). Voucher accessories also get
                // the ray background and the voucher unit icon.
                if (accessory != null) {
                    holder.thumbnail.setImageResource(
                            UITool.getResourcesId(getActivity(), thumbnail.replace("-", "_"),
                                    "drawable"));
                    holder.lockerImage.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.functionId)) {
                        holder.rayBackground.setVisibility(View.GONE);
                        holder.priceUnit.setImageResource(R.drawable.ic_crystal);
                    } else {
                        holder.rayBackground.setVisibility(View.VISIBLE);
                        holder.priceUnit.setImageResource(R.drawable.ic_voucher);
                    }
                    holder.priceUnit.setVisibility(View.VISIBLE);
                } else {
                    // Unowned cells show the lock and the locked thumbnail; the unit icon is
                    // hidden for voucher accessories, whose price text is the gift box title.
                    holder.lockerImage.setVisibility(View.VISIBLE);
                    holder.rayBackground.setVisibility(View.GONE);
                    holder.thumbnail
                            .setImageResource(UITool.getResourcesId(getActivity(),
                                    locked_thumbnail.replace("-", "_"),
                                    "drawable"));

                    if (TextUtils.isEmpty(item.functionId)) {
                        holder.priceUnit.setImageResource(R.drawable.ic_crystal);
                        holder.priceUnit.setVisibility(View.VISIBLE);
                    } else {
                        holder.priceUnit.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Buys an unowned crystal-priced accessory. An id already in getMonsterNames ends the
         * call, and the id is added only after a purchase, so a second press on the same row buys
         * nothing. The purchase runs only when crystalBalance is not below amount; any exception
         * is printed and stops it at that point.
         */
        private void purchaseAccessory(AccessoryItem item, BigNumber amount, View textView) {

            if (item != null)
            {
                String accessoryId = item.id;
                if (GameDataFactory.getInstance().getMonsterNames().contains(accessoryId)) {
                    return;
                }

                try {
                    CurrentStats stats = GameDataFactory.getInstance()
                            .getProgress();
                    BigNumber spent = new BigNumber(stats.getCrystalSpent());
                    BigNumber earned = new BigNumber(stats.getCrystalEarned());

                    if (crystalBalance.compareTo(amount.getValue()) > -1) {
                        // The spent total is stored as the string of spent + amount; e.g. spent
                        // 400 and amount 120 store "520".
                        stats.setCrystalSpent(spent.add(amount).getValue().toString());
                        FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                        // Writes the ownership row for this accessory id together with configId,
                        // replacing any existing one.
                        FenbevexApplicationContext.getInstance()
                                .getDaoSession().getMonsterCustomizationDao()
                                .insertOrReplace(
                                        new MonsterCustomization(Long
                                                .parseLong(accessoryId),
                                                1, item.position, 0l, configId));

                        // The world's customization lists are reset before refreshOwnedBonus, so
                        // the recomputed bonus runs after them.
                        GameDataFactory.getInstance().getCurrentWorld().resetCurrentCustomizations();
                        GameDataFactory.getInstance().getCurrentWorld().resetUnlockedCustomizations();
                        GameDataFactory.getInstance().refreshOwnedBonus();

                        UITool.fireFlurryEvent("Shop_Item_Accessory_Purchased",
                                new String[][] { { "id", accessoryId } });
                        crystalBalance = earned.minus(spent);
                        UITool.findTextSwitcherById(actionView,
                                R.id.actionbar_crystal_textView)
                                .setText(crystalBalance.getDisplayText());
                        UITool.findTextSwitcherById(actionView,
                                R.id.actionbar_crystal_textView).setTag(
                                crystalBalance);
                        updateTipText();
                        // Records the id for the guard at the top, then rebinds so the cell shows
                        // as owned.
                        GameDataFactory.getInstance().getMonsterNames().add(accessoryId);
                        notifyDataSetChanged();

                        // The side-menu flag, the optional hint (code 401) and the flying
                        // animation from the thumbnail happen only when a host callback exists.
                        if (callback != null) {
                            FenbevexApplicationContext.getInstance().setNewAccessoryOnSideMenu(true);
                            if (FenbevexApplicationContext.getInstance().shouldShowSlideUpHintAfterLevelUp()) {
                                HashMap<String, Object> args = new HashMap<String, Object>();
                                args.put("hintMessage", getString(R.string.hintstring_resources_every_step_earn_xp_more_now));
                                args.put("hintMessageIconResId", R.drawable.ic_exp_large_white);
                                callback.onFragmentCallback(401, args);
                            }
                            startCurveAnimation(textView, 0);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Raises an owned accessory one level, paying in crystals, or in vouchers when it has a
         * functionId. It proceeds only if the id is in getMonsterNames and the matching balance
         * covers amount. Below level 100 it levels up; at 100 it only calls notifyIfMatched.
         * textView is the cell's animation ImageView, which plays the small level-up frames.
         */
        private void levelUpAccessory(AccessoryItem accessoryItem, MonsterCustomization accessory, BigNumber amount, View textView) {
            if (!GameDataFactory.getInstance().getMonsterNames().contains(accessory.getId().toString())) {
                return;
            }
            try {

                boolean isFree = false;
                if (TextUtils.isEmpty(accessoryItem.functionId)) {
                    // isFree holds whether the chosen balance covers amount; e.g. 30 vouchers
                    // against an amount of 20 is true.
                    isFree = crystalBalance.compareTo(amount.getValue()) > -1;
                } else {
                    isFree = voucherBalance.compareTo(amount.getValue()) > -1;
                }

                if (isFree) {
                    if (accessory.getCurrentLevel() < 100) {

                        FenbevexApplicationContext.getInstance().playSoundOnce("level_up_small.mp3", false);
                        ImageView iv = (ImageView) textView;
                        AnimationDrawable frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_small_levelup);

                        iv.setImageDrawable(frameAnimation);
                        frameAnimation.start();

                        CurrentStats stats = GameDataFactory.getInstance().getProgress();

                        BigNumber spent, earned;

                        // Earned and spent are read and written for the currency this accessory
                        // uses; only crystal spends refresh the growth-rate tip.
                        if (TextUtils.isEmpty(accessoryItem.functionId)) {
                            spent = new BigNumber(stats.getCrystalSpent());
                            earned = new BigNumber(stats.getCrystalEarned());
                            stats.setCrystalSpent(spent.add(amount).getValue().toString());
                            crystalBalance = earned.minus(spent);
                            UITool.findTextSwitcherById(actionView,
                                    R.id.actionbar_crystal_textView)
                                    .setText(crystalBalance.getDisplayText());
                            UITool.findTextSwitcherById(actionView,
                                    R.id.actionbar_crystal_textView).setTag(
                                    crystalBalance);
                            updateTipText();
                        } else {
                            spent = new BigNumber(stats.getVoucherSpent());
                            earned = new BigNumber(stats.getVoucherEarned());
                            stats.setVoucherSpent(spent.add(amount).getValue().toString());
                            voucherBalance = earned.minus(spent);
                            UITool.findTextSwitcherById(actionView,
                                    R.id.actionbar_voucher_textView)
                                    .setText(voucherBalance.getDisplayText());
                            UITool.findTextSwitcherById(actionView,
                                    R.id.actionbar_voucher_textView).setTag(
                                    voucherBalance);
                        }

                        // Stats are saved first, then the level is raised and saved, then the
                        // owned bonus is recomputed from the new level.
                        FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                        accessory.setCurrentLevel(accessory.getCurrentLevel() + 1);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(accessory);

                        GameDataFactory.getInstance().refreshOwnedBonus();

                        // The tutorial is marked done once any accessory reaches level 6 or
                        // fastLevelUp is set.
                        if (fastLevelUp || accessory.getCurrentLevel() > 5) {
                            FenbevexApplicationContext.getInstance().setCustomizationLevelUpTutorialDone();
                        }

                        UITool.fireFlurryEvent("Shop_Item_Accessory_Levelled",
                                new String[][]{{"id", String.valueOf(accessory.getId())}});
                        notifyDataSetChanged();
                        // The level-up hint is shown only for crystal-priced accessories.
                        if (FenbevexApplicationContext.getInstance().shouldShowSlideUpHintAfterLevelUp() && TextUtils.isEmpty(accessoryItem.functionId)) {
                            if (callback != null) {
                                HashMap<String, Object> args = new HashMap<String, Object>();
                                args.put("hintMessage", getString(R.string.hintstring_resources_every_step_earn_xp_more_now));
                                args.put("hintMessageIconResId", R.drawable.ic_exp_large_white);
                                callback.onFragmentCallback(401, args);
                            }
                        }
                    } else {
                        notifyIfMatched("Version2_AccessoriesLevelMaxNumbers");
                        notifyIfMatched("Version2_AccessoriesLevelMaxNumbers2");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A thumbnail press shows a hint bubble. A buy press advances the tutorial, then levels
         * up, buys or jumps to page 2, depending on ownership and functionId.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.thumbnailImageView:
                    FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                    // The default hint uses ??? as the amount and is kept for crystal rows outside
                    // the gate.
                    String message = getString(R.string.message_shop_accessory_world_hint, "???");
                    String functionType = (String)view.getTag(R.id.tag_5);
                    Integer targetLevel = (Integer)view.getTag(R.id.tag_2);
                    // Maxed cells above level 99 get the max-level text. Voucher accessories get
                    // the mystery text, replaced by the localized function description once owned.
                    // Crystal rows inside the gate show the exp gained by the next level.
                    if (targetLevel > 99) {
                        message = getString(R.string.toast_message_shop_mystery_accessory_maxium_level);
                    } else if (!TextUtils.isEmpty(functionType)) {
                        float functionQuantity = (Float)view.getTag(R.id.tag_6);
                        message = getString(R.string.toast_message_shop_mystery_accessory);
                        if ((Boolean)view.getTag(R.id.tag_7)) {
                            //has been bought.
                            PListNode functionalNode = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.AddonFunctionalDescription);
                            if (functionalNode != null) {
                                PListNode functionNode = functionalNode.query("->[type=" + functionType + "]");

                                if (functionNode != null && functionNode.getChild("desc" + languageSuffix) != null) {
                                    // The description takes the current and next-level effect,
                                    // each level × quantity, formatted by formatBonus. Example:
                                    // quantity 0.02 at level 3 gives 0.06 and 0.08, shown as 6 and
                                    // 8 for a percentage type.
                                    message = String.format((String)functionNode.getChild("desc" + languageSuffix).value,
                                            formatBonus(functionType, targetLevel * functionQuantity),
                                            formatBonus(functionType, functionQuantity * (targetLevel + 1)));
                                }
                            }
                        }
                    } else {
                        if ((Boolean)view.getTag(R.id.tag_3)) {
                            String id = (String)view.getTag(R.id.tag_1);
                            Integer order = (Integer)view.getTag(R.id.tag_4);

                            // Exp gain is getAddonExp at level + 1 minus at level; e.g. 420 and
                            // 300 show 120.
                            BigNumber currentPrice = GameDataFactory.getInstance().getAddonExp(setLevel, order, configId.toString(), id, targetLevel);
                            BigNumber nextPrice = GameDataFactory.getInstance().getAddonExp(setLevel, order, configId.toString(), id, targetLevel + 1);

                            message = getString(R.string.message_shop_accessory_world_hint, nextPrice.minus(currentPrice).getDisplayText());
                        }
                    }
                    showBubble(view, message);
                    break;
                case R.id.buyButtonContainer:
                    // Pressing any buy button during tutorial step 4 moves the tutorial to step 5.
                    if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() == 4) {
                        FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(5);
                    }

                    View tutorialView = (View)view.getTag(R.id.tag_3);
                    if (tutorialView != null) {
                        tutorialView.findViewById(R.id.tutorialHandBuyView).setVisibility(View.INVISIBLE);
                    }

                    // Presses on rows outside the gate do nothing.
                    if ((Boolean)view.getTag(R.id.tag_4)) {
                        AccessoryItem accessoryItem = (AccessoryItem) view.getTag();
                        MonsterCustomization accessory = (MonsterCustomization) view.findViewById(R.id.buyTextView).getTag();
                        BigNumber amount = (BigNumber) view.findViewById(R.id.buyTextView).getTag(R.id.tag_1);

                        if (accessory != null) {
                            levelUpAccessory(accessoryItem, accessory, amount, (View)view.getTag(R.id.tag_2));
                        } else {
                            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                            if (accessoryItem != null) {
                                if (TextUtils.isEmpty(accessoryItem.functionId)) {
                                    purchaseAccessory(accessoryItem, amount, (View)view.getTag(R.id.tag_1));
                                } else {
                                    // An unowned voucher accessory is not sold here; the press
                                    // switches to page 2 with animation.
                                    viewPager.setCurrentItem(2, true);
                                }
                            }
                        }
                    }
                    break;
            }

        }

        /**
         * Turns a bonus into text by function type. Rate types are × 100 and truncated (0.05
         * becomes "5"), and the two count types are truncated (3.7 becomes "3").
         * Addon_AdBoxDropBaseRateIncrease is × 100 but keeps its decimals, so 0.125 becomes
         * "12.5". Addon_BoxDropTimeDecrease and unknown types print the raw float.
         */
        private String formatBonus(String functionType, float bonus) {
            String message = "";
            if ("Addon_SilverNoneAdBoxBaseBonusRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_OfflineCrystalBaseRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_GoldBoxNeededStepsDecrease".equals(functionType)) {
                message += (int)bonus;
            } else if ("Addon_GoldNoneAdBoxBaseBonusRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_PatMonsterCrystalBaseRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_BoxDropTimeDecrease".equals(functionType)) {
                message += bonus;
            } else if ("Addon_SilverAdBoxBaseBonusRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_GoldAdBoxBaseBonusRateIncrease".equals(functionType)) {
                message += (int)(bonus * 100);
            } else if ("Addon_AdBoxDropBaseRateIncrease".equals(functionType)) {
                message += bonus * 100;
            } else if ("Addon_MaxLikeFriendCountIncrease".equals(functionType)) {
                message += (int)bonus;
            } else {
                message += bonus;
            }

            return message;
        }



        /**
         * Per-cell view references cached in the cell's tag, so recycled cells skip the
         * findViewById calls.
         */
        private class AccessoryHolder {
            private PulsableImageView thumbnail;
            private TextView name;
            private TextView level;
            private View animImage;
            private View rayBackground;
            private ImageView priceUnit;
            private TextView price;
            private TextView buyText;
            private View buyButtonContainer;
            private View lockerImage;
            private View priceViewContainer;
        }

    }

    /**
     * World grid adapter following the accessory pattern: ownership comes from WorldRecord rows,
     * prices are crystals only, and the gate covers owned worlds plus the next one.
     */
    class WorldAdapter extends BaseAdapter implements
            View.OnClickListener {

        /**
         * Last bound owned position; reset to -1 on each notifyDataSetChanged so the gate is
         * recomputed while cells rebind.
         */
        private int selectedPosition = -1;

        /**
         * The world page, searched for the tutorial hand when a buy press ends tutorial step 4.
         */
        private View parentView;

        public WorldAdapter(View parentView) {
            this.parentView = parentView;
        }

        @Override
        public void notifyDataSetChanged() {
            selectedPosition = -1;

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return worldItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getWorldItem(position);
        }

        public WorldItem getWorldItem(int position) {
            return worldItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Binds one world cell; the tags set near the end give onClick the record, amount, level
         * and gate state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WorldHolder holder;

            if (convertView == null) {
                holder = new WorldHolder();

                convertView = inflater.inflate(
                        R.layout.fragment_exact_shop_world_gridview_item, null);
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbnailImageView);
                holder.animImage = convertView
                        .findViewById(R.id.animImageView);
                // New cells start with no animation drawable and are recorded in animImageViews.
                ImageView iv = (ImageView) holder.animImage;
                iv.setImageDrawable(null);
                animImageViews.add((ImageView) holder.animImage);
                holder.name = (TextView) convertView
                        .findViewById(R.id.nameTextView);
                holder.level = (TextView) convertView
                        .findViewById(R.id.levelTextView);
                holder.price = (TextView) convertView
                        .findViewById(R.id.priceTextView);
                holder.buyText = (TextView) convertView
                        .findViewById(R.id.buyTextView);
                holder.buyButtonContainer = convertView
                        .findViewById(R.id.buyButtonContainer);
                holder.lockerImage = convertView.findViewById(R.id.lockerImageView);
                holder.priceViewContainer = convertView.findViewById(R.id.priceViewContainer);

                holder.buyButtonContainer.setOnClickListener(this);
                holder.thumbnail.setOnClickListener(this);

                TypefaceHelper.setTextViewsTypeface(1,
                        holder.level, holder.name);
                TypefaceHelper.setTextViewsTypeface(0,
                        holder.price, holder.buyText);
                convertView.setTag(holder);
            } else {
                holder = (WorldHolder) convertView.getTag();
            }

            WorldItem item = worldItems.get(position);

            if (item != null) {
                holder.buyButtonContainer.setTag(item);
                holder.buyButtonContainer.setTag(R.id.tag_1, holder.thumbnail);
                holder.buyButtonContainer.setTag(R.id.tag_2, holder.animImage);

                String id = item.id;
                String name = item.name;
                String thumbnail = item.thumbnail;
                String locked_thumbnail = item.lockedThumbnail;
                String pageTitle = name;

                if (!TextUtils.isEmpty(item.localizedName)) {
                    pageTitle = item.localizedName;
                }

                WorldRecord world = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load(Long.parseLong(id));

                // Unowned worlds count as level 0, so the hint's exp difference starts from zero.
                int level = 0;
                LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) holder.buyText.getLayoutParams();
                BigNumber amount;

                if (world != null) {
                    level = world.getCurrentLevel();

                    // Above level 99 the world is maxed: price hidden, buy button and thumbnail
                    // disabled.
                    if (level > 99) {
                        holder.priceViewContainer.setVisibility(View.GONE);
                        holder.buyButtonContainer.setClickable(false);
                        holder.buyText.setText(R.string.label_shop_max);
                        buyParams.weight = 1;
                        holder.thumbnail.setClickable(false);
                        holder.buyText.setTextSize(14);
                    } else {
                        holder.priceViewContainer.setVisibility(View.VISIBLE);
                        holder.buyButtonContainer.setClickable(true);
                        holder.buyText.setText(R.string.label_shop_levelup);
                        buyParams.weight = 0;
                        holder.buyText.setTextSize(12);
                        holder.thumbnail.setClickable(true);
                    }

                    holder.name.setText(pageTitle);
                    holder.level.setText(getString(
                            R.string.label_shop_item_level, level));
                    holder.level.setVisibility(View.VISIBLE);
                    // Every owned world moves the gate; there is no functionId exception as with
                    // accessories.
                    selectedPosition = position;

                    // Owned cost is getWorldCrystal for the current level, with the 1-based
                    // adapter order.
                    amount = GameDataFactory.getInstance().getWorldCrystal(position + 1, id, level);
                } else {
                    holder.buyText.setText(R.string.label_buy);
                    holder.buyText.setTextSize(14);
                    buyParams.weight = 0;
                    // Unowned cells clear the label background; the gate branch below sets it
                    // again.
                    holder.buyText.setBackgroundColor(0);
                    holder.name.setText(pageTitle + "");
                    holder.level.setVisibility(View.GONE);
                    holder.priceViewContainer.setVisibility(View.VISIBLE);
                    holder.thumbnail.setClickable(true);
                    holder.buyButtonContainer.setClickable(true);
                    amount = BigNumber.of(item.price);
                }

                holder.buyText.setLayoutParams(buyParams);

                float textSize = 0;

                // Same length-to-size rule as accessories, measured on the amount's display text.
                if (position < selectedPosition + 2) {
                    int length = amount.getDisplayText().length();
                    if (length > 6) {
                        textSize = 15;
                        if (length > 7) {
                            textSize = 14;
                            if (length > 8) {
                                textSize = 13;
                                if (length > 9) {
                                    textSize = 12;
                                }
                            }
                        }
                    } else {
                        textSize = 16;
                    }

                    holder.price.setText(amount.getDisplayText());

                    if (level > 99 || crystalBalance.compareTo(amount.getValue()) > -1) {
                        // valid for upgrade
                        holder.buyButtonContainer
                                .setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_active_purple));
                    } else {
                        // not qualified for upgrade
                        holder.buyButtonContainer
                                .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_inactive_dark));
                        holder.buyButtonContainer.setClickable(false);
                    }
                } else {
                    holder.price.setText(" ???");
                    holder.buyButtonContainer
                            .setClickable(false);
                    holder.buyButtonContainer
                            .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                    holder.buyText.setBackgroundColor(getResources().
                            getColor(R.color.shop_buytextview_inactive_dark));
                    textSize = 16;
                }

                holder.price.setTextSize(textSize);
                holder.buyText.setTag(world);
                holder.buyText.setTag(R.id.tag_1, amount);
                holder.thumbnail.setTag(R.id.tag_1, item.id);
                holder.thumbnail.setTag(R.id.tag_2, level);
                holder.thumbnail.setTag(R.id.tag_3, position < selectedPosition + 2);
                holder.thumbnail.setTag(R.id.tag_4, position + 1);
                // Only the gate decides whether buy presses act.
                holder.buyButtonContainer.setTag(R.id.tag_4, position < selectedPosition + 2);

                if (world != null) {

                    // The drawable name is the file name lowercased with .png removed, e.g.
                    // "World_2.png" becomes "world_2".
                    holder.thumbnail.setImageResource(
                            UITool.getResourcesId(getActivity(), thumbnail.toLowerCase().replace(".png", ""), "drawable"));

                    holder.lockerImage.setVisibility(View.GONE);
                } else {
                    holder.thumbnail
                            .setImageResource(UITool.getResourcesId(getActivity(),
                                    locked_thumbnail.toLowerCase().replace(".png", ""), "drawable"));
                    holder.lockerImage.setVisibility(View.VISIBLE);

                }

            }

            return convertView;
        }

        /**
         * Buys an unowned world with crystals. A null item or amount, or an id already in
         * getAddonNames, ends the call, and the id is added after a purchase. Unlike accessories,
         * the WorldRecord is written before the spent total.
         */
        private void purchaseWorld(WorldItem item, BigNumber amount, View textView) {

            if (item == null || amount == null) {
                return;
            }

            if (GameDataFactory.getInstance().getAddonNames().contains(item.id)) {
                return;
            }

            try {
                CurrentStats stats = GameDataFactory.getInstance()
                        .getProgress();
                BigNumber earned = new BigNumber(stats.getCrystalEarned());
                BigNumber spent = new BigNumber(stats.getCrystalSpent());

                if (crystalBalance.compareTo(amount.getValue()) > -1) {
                    // Writes the world's ownership record keyed by its id, with its 1-based
                    // position, replacing any existing one.
                    FenbevexApplicationContext.getInstance()
                            .getDaoSession().getWorldRecordDao()
                            .insertOrReplace(
                                    new WorldRecord(Long.parseLong(item.id),
                                            1, item.position));
                    stats.setCrystalSpent(spent.add(amount).getValue().toString());
                    FenbevexApplicationContext.getInstance().getDaoSession().update(stats);

                    GameDataFactory.getInstance().refreshOwnedBonus();

                    UITool.fireFlurryEvent("Shop_Item_World_Purchased",
                            new String[][] { { "id", item.id } });
                    crystalBalance = earned.minus(spent);
                    UITool.findTextSwitcherById(actionView,
                            R.id.actionbar_crystal_textView)
                            .setText(crystalBalance.getDisplayText());
                    UITool.findTextSwitcherById(actionView,
                            R.id.actionbar_crystal_textView).setTag(
                            crystalBalance);
                    updateTipText();
                    GameDataFactory.getInstance().getAddonNames().add(item.id);
                    notifyDataSetChanged();
                    // startCurveAnimation itself does nothing without a callback.
                    startCurveAnimation(textView, 0);

                    FenbevexApplicationContext.getInstance().setNewWorldOnSideMenu(true);

                    if (FenbevexApplicationContext.getInstance().shouldShowSlideUpHintAfterLevelUp()) {
                        if (callback != null) {
                            HashMap<String, Object> args = new HashMap<String, Object>();
                            args.put("hintMessage", getString(R.string.hintstring_resources_every_step_earn_xp_more_now));
                            args.put("hintMessageIconResId", R.drawable.ic_exp_large_white);
                            callback.onFragmentCallback(401, args);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Raises an owned world one level for crystals if its id is in getAddonNames, the balance
         * covers amount and the level is below 100. The animation and sound start before the stats
         * are written; textView is the cell's animation ImageView.
         */
        private void levelUpWorld(WorldRecord world, BigNumber amount, View textView) {

            if (!GameDataFactory.getInstance().getAddonNames().contains(world.getId().toString())) {
                return;
            }
            try {
                if (crystalBalance.compareTo(amount.getValue()) > -1 && world.getCurrentLevel() < 100) {
                    ImageView iv = (ImageView) textView;
                    AnimationDrawable frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_small_levelup);
                    iv.setImageDrawable(frameAnimation);
                    frameAnimation.start();
                    FenbevexApplicationContext.getInstance().playSoundOnce("level_up_small.mp3", false);

                    UITool.fireFlurryEvent("Shop_Item_World_Levelled",
                            new String[][]{{"id", String.valueOf(world.getId())}});

                    CurrentStats stats = GameDataFactory.getInstance()
                            .getProgress();
                    BigNumber earned = new BigNumber(stats.getCrystalEarned());
                    BigNumber spent = new BigNumber(stats.getCrystalSpent());

                    // Spent and then the level are saved, so refreshOwnedBonus and
                    // notifyIfMatchedExact see the new level.
                    stats.setCrystalSpent(spent.add(amount).getValue().toString());
                    FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                    world.setCurrentLevel(world.getCurrentLevel() + 1);
                    FenbevexApplicationContext.getInstance().getDaoSession().update(world);

                    GameDataFactory.getInstance().refreshOwnedBonus();

                    notifyIfMatchedExact(world.getCurrentLevel(), world.getId());

                    if (callback != null) {
                        if (FenbevexApplicationContext.getInstance().shouldShowSlideUpHintAfterLevelUp()) {
                            HashMap<String, Object> args = new HashMap<String, Object>();
                            args.put("hintMessage", getString(R.string.hintstring_resources_every_step_earn_xp_more_now));
                            args.put("hintMessageIconResId", R.drawable.ic_exp_large_white);
                            callback.onFragmentCallback(401, args);
                        }
                        // After the optional hint, the host also gets code 210 with no arguments.
                        callback.onFragmentCallback(210, null);
                    }
                    crystalBalance = earned.minus(spent);
                    UITool.findTextSwitcherById(actionView,
                            R.id.actionbar_crystal_textView)
                            .setText(crystalBalance.getDisplayText());
                    UITool.findTextSwitcherById(actionView,
                            R.id.actionbar_crystal_textView).setTag(
                            crystalBalance);
                    updateTipText();
                    notifyDataSetChanged();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.thumbnailImageView:
                    FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                    String message = getString(R.string.message_shop_accessory_world_hint, "???");
                    // Inside the gate the bubble shows getWorldExp at level + 1 minus at level,
                    // with level 0 counted as 0; e.g. an unowned world whose level-1 exp is 50
                    // shows 50.
                    if ((Boolean)view.getTag(R.id.tag_3)) {
                        BigNumber lastPrice = new BigNumber("0");
                        String id = (String)view.getTag(R.id.tag_1);
                        Integer level = (Integer)view.getTag(R.id.tag_2);
                        Integer order = (Integer)view.getTag(R.id.tag_4);

                        if (level > 0) {
                            lastPrice = GameDataFactory.getInstance().getWorldExp(order, id, level);
                        }

                        BigNumber nextPrice = GameDataFactory.getInstance().getWorldExp(order, id, level + 1);
                        message = getString(R.string.message_shop_accessory_world_hint, nextPrice.minus(lastPrice).getDisplayText());
                    }
                    showBubble(view, message);
                    break;
                case R.id.buyButtonContainer:
                    if (FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() == 4) {
                        FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(5);

                        // Ending tutorial step 4 also hides the hand on the world page.
                        if (parentView.findViewById(R.id.tutorialHandBuyView) != null) {
                            parentView.findViewById(R.id.tutorialHandBuyView).setVisibility(View.GONE);
                        }
                    }

                    if ((Boolean)view.getTag(R.id.tag_4)) {
                        WorldRecord world = (WorldRecord) view.findViewById(R.id.buyTextView).getTag();
                        BigNumber amount = (BigNumber) view.findViewById(R.id.buyTextView).getTag(R.id.tag_1);
                        // A record on the buy label means owned, so the world levels up; otherwise
                        // it is bought, with the thumbnail as animation source.
                        if (world != null) {
                            levelUpWorld(world, amount, (View)view.getTag(R.id.tag_2));
                        } else {
                            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                            purchaseWorld((WorldItem) view.getTag(), amount, (View)view.getTag(R.id.tag_1));
                        }
                    }
                    break;
            }
        }

        private class WorldHolder {
            private ImageView thumbnail;
            private TextView name;
            private TextView level;
            private View animImage;
            private TextView price;
            private TextView buyText;
            private View buyButtonContainer;
            private View lockerImage;
            private View priceViewContainer;
        }

    }

    class CrystalAdapter extends BaseAdapter implements
            View.OnClickListener {

        /**
         * Crystal pack nodes from the product configuration; left null when the root is not an
         * array.
         */
        ArrayList<PListNode> products;
        /**
         * True when more than one monster exists; adds one gift box row after the packs.
         */
        boolean hasGiftBox = false;

        public CrystalAdapter() {
            PListNode node = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.CrystalProducts);
            if (node != null && "array".equals(node.type)) {
                products = (ArrayList<PListNode>)node.value;
            }
            hasGiftBox = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().count() > 1;
        }

        @Override
        public int getCount() {
            // Example: 4 packs with the gift box give 5 rows, the last being the gift box.
            int productCount = products != null ? products.size() : 0;

            if (hasGiftBox) {
                productCount = productCount + 1;
            }
            return productCount;
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        public PListNode getProduct(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-checked on every rebind, so the gift box row appears or disappears with the
            // monster count.
            hasGiftBox = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().count() > 1;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CrystalHolder holder;

            if (convertView == null) {
                holder = new CrystalHolder();

                convertView = inflater.inflate(
                        R.layout.fragment_exact_shop_crystalpack_gridview_item, null);
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbnailImageView);
                holder.name = (TextView) convertView
                        .findViewById(R.id.nameTextView);
                holder.price = (TextView) convertView
                        .findViewById(R.id.priceTextView);
                holder.buyButtonContainer = convertView
                        .findViewById(R.id.buyButtonContainer);
                holder.buyText = (TextView) convertView
                        .findViewById(R.id.buyTextView);

                holder.buyButtonContainer.setOnClickListener(this);
                holder.thumbnail.setOnClickListener(this);

                TypefaceHelper.setTextViewsTypeface(1,
                        holder.name);
                TypefaceHelper.setTextViewsTypeface(0,
                        holder.price,
                        UITool.findTextViewById(convertView,
                                R.id.buyTextView));
                convertView.setTag(holder);
            } else {
                holder = (CrystalHolder) convertView.getTag();
            }

            PListNode crystal;
            // Positions past the last pack map to a null product, which marks the gift box row;
            // the null button tag is how onClick recognises it.
            if (position > products.size() - 1) {
                crystal = null;
            } else {
                crystal = products.get(position);
            }
            holder.buyButtonContainer.setTag(crystal);

            if (crystal != null) {

                holder.buyButtonContainer.setTag(R.id.tag_1, holder.thumbnail);
                // Crystals granted are crystalUnitPrice × crystalBase; e.g. unit price 3 and base
                // 100 show 300. purchaseCrystal uses the same formula, so the shown and granted
                // amounts agree.
                BigNumber amount = crystalUnitPrice.multiply(BigNumber.of((String)crystal.getChild("crystalBase").value).getValue());
                // The description format receives the amount's getAmount value and is kept on the
                // thumbnail tag for the hint bubble.
                String desc = String.format((String) UITool.getPListLanguageSuffixValue(crystal, "desc", languageSuffix).value, amount.getAmount());
                String thumbnail = (String) crystal.getChild("thumbnail").value;

                holder.name.setText(amount.getDisplayText());
                String priceValue = (String) crystal.getChild("price").value;

                // The pack price is in vouchers and only decides the look here; purchaseCrystal
                // checks the balance again from stored stats.
                if (voucherBalance.compareTo(BigNumber.of(priceValue).getValue()) > -1) {
                    holder.buyButtonContainer
                            .setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                    holder.buyText.setBackgroundColor(getResources().
                            getColor(R.color.shop_buytextview_active_purple));
                } else {
                    holder.buyButtonContainer
                            .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                    holder.buyText.setBackgroundColor(getResources().
                            getColor(R.color.shop_buytextview_inactive_dark));
                }
                holder.price.setText(priceValue);
                holder.thumbnail.setTag(desc);
                holder.thumbnail.setImageResource(UITool.getResourcesId(getActivity(), thumbnail.toLowerCase().replace(".png", ""), "drawable"));
            } else {
                // The gift box row has a fixed price of 36 vouchers, and its button is clickable
                // only when the balance covers that.
                holder.name.setText(R.string.title_giftbox);
                holder.thumbnail.setImageResource(R.drawable.ic_giftbox_thumbnail);
                holder.thumbnail.setTag(getString(R.string.toast_message_shop_mystery_box));
                holder.price.setText("36");

                if (voucherBalance.compareTo(BigNumber.of("36").getValue()) > -1) {
                    holder.buyButtonContainer.setClickable(true);
                    holder.buyButtonContainer
                            .setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                    holder.buyText.setBackgroundColor(getResources().
                            getColor(R.color.shop_buytextview_active_purple));
                } else {
                    holder.buyButtonContainer.setClickable(false);
                    holder.buyButtonContainer
                            .setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                    holder.buyText.setBackgroundColor(getResources().
                            getColor(R.color.shop_buytextview_inactive_dark));
                }
            }

            return convertView;
        }

        /**
         * Every press plays the click sound. A buy press with a product tag buys the pack. A null
         * tag, the gift box row, fires an analytics event and opens FragmentWrapperActivity with
         * fragmentId 6 for REQUEST_FRAGMENT, which onActivityResult handles.
         */
        @Override
        public void onClick(View view) {
            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
            switch (view.getId()) {
                case R.id.thumbnailImageView:
                    showBubble(view, (String) view.getTag());
                    break;
                case R.id.buyButtonContainer:
                    if (view.getTag() != null) {
                        purchaseCrystal((PListNode) view.getTag(), (View) view.getTag(R.id.tag_1));
                    } else {
                        UITool.fireFlurryEvent("Me_Menu_Clicked", new String[][] { { "Name", "GiftBoxFragment" } });
                        Intent intent = new Intent(getActivity(),
                                FragmentWrapperActivity.class);
                        intent.putExtra("fragmentId", 6);
                        startActivityForResult(intent, REQUEST_FRAGMENT);
                    }
                break;
            }
        }

        /**
         * Exchanges vouchers for crystals, recomputing the voucher balance from stored stats
         * rather than the cached field. When it covers the price, voucherSpent grows by the price
         * and crystalEarned by crystalUnitPrice × crystalBase, saved in one update. Example: 50
         * held, price 30, unit price 2 and base 100 leave 20 vouchers and add 200 crystals.
         */
        private void purchaseCrystal(PListNode product, View textView) {

            if (product == null) {
                return;
            }

            String productId = (String) product.getChild("id").value;
            try {
                CurrentStats progress = GameDataFactory.getInstance()
                        .getProgress();
                BigNumber price = BigNumber.of((String) product.getChild(
                        "price").value);
                BigNumber earnedVoucher = new BigNumber(progress.getVoucherEarned());
                BigNumber spentVoucher = new BigNumber(progress.getVoucherSpent());

                if (earnedVoucher.subtract(spentVoucher).compareTo(price.getValue()) > -1) {
                    progress.setVoucherSpent(spentVoucher.add(price)
                            .toStorageString());
                    progress.setCrystalEarned(new BigNumber(
                            progress.getCrystalEarned()).add(crystalUnitPrice.multiply(BigNumber.of((String)product.getChild("crystalBase").value).getValue())).toStorageString());
                    FenbevexApplicationContext.getInstance().getDaoSession().update(progress);
                    UITool.fireFlurryEvent("Shop_Item_CrystalProduct_Purchased", new String[][] {{"id", productId}});
                    // Both action-bar balances are refreshed from the saved stats before the
                    // animation starts.
                    updateCrystalBalance();
                    updateVoucherBalance();
                    startCurveAnimation(textView, 3);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * View references for one crystal cell, cached in the cell's tag.
         */
        private class CrystalHolder {
            private ImageView thumbnail;
            private TextView name;
            private TextView price;
            private TextView buyText;
            private View buyButtonContainer;
        }
    }

    /**
     * Lists voucher packs, the watch-ads reward and active limited offers. filterVouchers picks
     * the configured products to show and appends offers from the database on each rebind; presses
     * start a PaymentManager payment or an ad.
     */
    class VoucherAdapter extends BaseAdapter implements View.OnClickListener{

        final ShopFragment shopFragment = ShopFragment.this;

        FenbevexDialog dialog;
        /**
         * This adapter's own copy of the suffix, read in the constructor; it shadows the
         * fragment's field inside the adapter.
         */
        private String languageSuffix = "";
        /**
         * Every voucher product from the configuration, in file order; this list is never filtered
         * itself.
         */
        ArrayList<PListNode> vouchers;
        /**
         * Rows actually shown: allowed configured products followed by current limited offers,
         * rebuilt by filterVouchers.
         */
        ArrayList<PListNode> filteredVouchers;

        public VoucherAdapter() {
            languageSuffix = UITool.getPListLanguageSuffix();
            // currencyType is read only here, so a later change of payment state does not affect
            // price stripping in onClick.
            currencyType = PaymentManager.getInstance().getPaymentState();
            vouchers = new ArrayList<PListNode>();
            PListNode productConfig = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.VoucherProducts);
            if (productConfig != null && "array".equals(productConfig.type)) {
                for (PListNode node : ((ArrayList<PListNode>)productConfig.value)) {
                    vouchers.add(node);
                }
            }
            filterVouchers();

        }

        /**
         * Appends each limited offer whose offer date is not after now and whose expire date is
         * not before now. Each is turned into a dict node with the keys the configured products
         * use, so getView and onClick treat both alike. filteredVouchers must already exist, which
         * filterVouchers ensures by calling this last.
         */
        private void loadOffers() {
            List<LimitedOffer> limitedOffers =
                    FenbevexApplicationContext.getInstance().getDaoSession().getLimitedOfferDao().queryBuilder()
                            .where(LimitedOfferDao.Properties.offerDateProperty.le(new Date()),
                                    LimitedOfferDao.Properties.expireDateProperty.ge(new Date()))
                            .list();

            for (LimitedOffer offer : limitedOffers) {
                ArrayList<PListNode> children = new ArrayList<>();
                children.add(new PListNode("id", "string", offer.getId()));
                // Title and description are stored under the plain key and both suffixed keys, so
                // lookup with any languageSuffix finds them.
                children.add(new PListNode("name", "string", offer.getTitle()));
                children.add(new PListNode("nameCH", "string", offer.getTitle()));
                children.add(new PListNode("nameTR", "string", offer.getTitle()));

                children.add(new PListNode("type", "string", offer.getType()));
                children.add(new PListNode("desc", "string", offer.getDescription()));
                children.add(new PListNode("descCH", "string", offer.getDescription()));
                children.add(new PListNode("descTR", "string", offer.getDescription()));

                children.add(new PListNode("thumbnail", "string", offer.getThumbnailUrl()));

                // The price is preformatted display text; offers carry no bonusPercentage, so
                // their bonus is bonusValue alone.
                children.add(new PListNode("price", "string", getString(R.string.label_amount_rmb_2, offer.getRmbPrice())));

                // A missing base or bonus value becomes "0".
                children.add(new PListNode("voucherAmount", "integer", offer.getBaseValue() != null ? offer.getBaseValue().toString() : "0"));

                children.add(new PListNode("bonusValue", "long", offer.getBonusValue() != null ? offer.getBonusValue().toString() : "0"));

                children.add(new PListNode("offerDate", "date", offer.getOfferDate()));
                children.add(new PListNode("expireDate", "date", offer.getExpireDate()));
                filteredVouchers.add(new PListNode(null, "dict", children));
            }
        }


        /**
         * Allow-list: watchads always, and for each of packs 1 to 3 the regular pack once a
         * ShopDao record for its first-buy id exists, otherwise the first-buy variant. Configured
         * vouchers are kept in configuration order when their id is listed, then offers are
         * appended. Example: with only pack 2's first-buy bought, the list is watchads, first-buy
         * 1, regular 2, first-buy 3.
         */
        private void filterVouchers() {
            filteredVouchers = new ArrayList<PListNode>();
            if (vouchers != null) {

                ShopDao shopDao = FenbevexApplicationContext.getInstance().getDaoSession().getShopDao();
                ArrayList<String> productIdFilter = new ArrayList<String>();
                productIdFilter.add("watchads");
                if (shopDao.queryBuilder().where(ShopDao.Properties.shopId.eq("com.noodum.fenbevex.voucherpack1.firstbuy")).count() > 0) {
                    // the first-buy pack has already been bought
                    productIdFilter.add("com.noodum.fenbevex.voucherpack1");
                } else {
                    productIdFilter.add("com.noodum.fenbevex.voucherpack1.firstbuy");
                }
                if (shopDao.queryBuilder().where(ShopDao.Properties.shopId.eq("com.noodum.fenbevex.voucherpack2.firstbuy")).count() > 0) {
                    // the first-buy pack has already been bought
                    productIdFilter.add("com.noodum.fenbevex.voucherpack2");
                } else {
                    productIdFilter.add("com.noodum.fenbevex.voucherpack2.firstbuy");
                }

                if (shopDao.queryBuilder().where(ShopDao.Properties.shopId.eq("com.noodum.fenbevex.voucherpack3.firstbuy")).count() > 0) {
                    // the first-buy pack has already been bought
                    productIdFilter.add("com.noodum.fenbevex.voucherpack3");
                } else {
                    productIdFilter.add("com.noodum.fenbevex.voucherpack3.firstbuy");
                }

                for (int i = 0; i < vouchers.size(); i++) {
                    PListNode voucher = vouchers.get(i);
                    PListNode node = voucher.getChild("id");
                    if (node != null && node.value != null) {
                        // Filter entries are distinct, so each voucher is added at most once.
                        for(String filter : productIdFilter) {
                            if (filter.equals(node.value)) {
                                filteredVouchers.add(voucher);
                            }
                        }
                    }
                }

                loadOffers();
            }
        }

        /**
         * Linear search of the shown rows by id; returns null for an empty id or no match.
         */
        public PListNode findById(String id) {
            if (filteredVouchers != null && !TextUtils.isEmpty(id)) {
                for (PListNode node : filteredVouchers) {
                    PListNode idNode = node.getChild("id");
                    if (idNode != null && id.equals((String)idNode.value)) {
                        return node;
                    }
                }
            }

            return null;
        }

        @Override
        public int getCount() {
            return filteredVouchers != null ? filteredVouchers.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getProduct(i);
        }

        public PListNode getProduct(int position) {
            return filteredVouchers.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Every rebind re-runs filterVouchers and re-queries ShopDao and the offer table, so a
         * first-buy purchase or a newly active offer shows on the next refresh.
         */
        @Override
        public void notifyDataSetChanged() {
            filterVouchers();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoucherHolder holder;

            if (convertView == null) {
                holder = new VoucherHolder();

                convertView = inflater.inflate(
                        R.layout.fragment_exact_shop_voucherpack_gridview_item, null);
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbnailImageView);
                holder.name = (TextView) convertView
                        .findViewById(R.id.nameTextView);
                holder.price = (TextView) convertView
                        .findViewById(R.id.priceTextView);
                holder.countDown = (TextView) convertView
                        .findViewById(R.id.limitedOfferCountDownTextView);
                holder.buyContainer = convertView
                        .findViewById(R.id.buyButtonContainer);
                holder.buyText = (TextView) convertView
                        .findViewById(R.id.buyTextView);

                holder.buyContainer.setOnClickListener(this);
                holder.thumbnail.setOnClickListener(this);

                TypefaceHelper.setTextViewsTypeface(1,
                        holder.name);

                TypefaceHelper.setTextViewsTypeface(0,
                        holder.price, holder.countDown,
                        UITool.findTextViewById(convertView,
                                R.id.buyTextView));

                convertView.setTag(holder);
            } else {
                holder = (VoucherHolder) convertView.getTag();
            }

            PListNode voucher = filteredVouchers.get(position);

            if (voucher != null) {
                holder.buyContainer.setTag(voucher);

                String type = (String) voucher.getChild("type").value;
                // voucherAmount must parse as a long; bonusPercentage and bonusValue default to 0
                // when absent.
                Long vouchers = Long.parseLong((String) voucher.getChild("voucherAmount").value);
                Integer bonus = voucher.getChild("bonusPercentage") != null ?
                        Integer.parseInt((String) voucher.getChild("bonusPercentage").value) : 0;
                Long additional = voucher.getChild("bonusValue") != null ?
                            Long.parseLong((String)voucher.getChild("bonusValue").value) : 0L;
                String pageTitle = (String) UITool.getPListLanguageSuffixValue(voucher, "name", languageSuffix).value;
                String desc = (String) UITool.getPListLanguageSuffixValue(voucher, "desc", languageSuffix).value;
                // The description gets the base amount and the bonus, bonusValue + voucherAmount ×
                // bonusPercentage / 100 truncated to a long. Example: 100 vouchers at 20% with no
                // bonus value give 20, and an offer with bonusValue 50 gives 50.
                desc = String.format(desc, vouchers, (long)(additional + vouchers * ((float)bonus / 100f)));
                String thumbnail = (String) voucher.getChild("thumbnail").value;
                // Limited offers show a countdown to expireDate, ticking each second. The timer
                // lives on the countdown view's tag and any old one is cancelled first, since a
                // recycled cell would otherwise run several timers into the same view.
                if("limited".equals(type)) {
                    holder.countDown.setVisibility(View.VISIBLE);
                    CountDownTimer timer = (CountDownTimer)holder.countDown.getTag();
                    if (timer != null) {
                        timer.cancel();
                    }
                    Date expireDate = (Date)voucher.getChild("expireDate").value;

                    timer = new CountdownTickTimer(this,
                            expireDate.getTime() - System.currentTimeMillis(), 1000, holder.countDown);
                    timer.start();
                    holder.countDown.setTag(timer);
                }
                holder.name.setText(pageTitle);
                String priceString = (String) voucher.getChild("price").value;
                String id = (String) voucher.getChild("id").value;
                // An override for the product id replaces the configured price for both display
                // and payment.
                if (priceOverrides.containsKey(id)) {
                    priceString = priceOverrides.get(id);
                }
                if (priceString != null) {
                    holder.price.setText(priceString);
                }

                holder.buyContainer.setTag(R.id.tag_1, holder.thumbnail);
                holder.thumbnail.setTag(desc);

                if (thumbnail != null) {
                    // Thumbnails starting with http:, such as offer thumbnail URLs, are loaded by
                    // Picasso with a loading image that also serves on error. Others are drawable
                    // names, lowercased; first-buy images get _cn when a language suffix is set
                    // and _en otherwise.
                    if (thumbnail.startsWith("http:")) {
                        Picasso.with(getActivity())
                            .load(thumbnail)
                            .placeholder(R.drawable.voucherpack_loading)
                            .error(R.drawable.voucherpack_loading)
                            .into(holder.thumbnail);
                    } else {
                        if (!TextUtils.isEmpty(thumbnail)) {
                            thumbnail = thumbnail.toLowerCase();
                            if (thumbnail.contains("firstbuy")) {
                                if (!TextUtils.isEmpty(languageSuffix)) {
                                    thumbnail = thumbnail + "_cn";
                                } else {
                                    thumbnail = thumbnail + "_en";
                                }
                            }
                        }
                        holder.thumbnail.setImageResource(
                                UITool.getResourcesId(getActivity(),
                                        thumbnail, "drawable"));
                    }
                }

                // These tags carry the price, title and description that onClick passes to the
                // payment call.
                holder.buyContainer.setTag(R.id.tag_2, priceString);
                holder.buyContainer.setTag(R.id.tag_3, pageTitle);
                holder.buyContainer.setTag(R.id.tag_4, desc);
                // Re-enabled on every bind, which undoes the setClickable(false) made when a
                // purchase or ad was started.
                holder.buyContainer.setClickable(true);

                // The watch-ads row shows a go label and looks active only when getWatchAdsSteps
                // exceeds MAX_MESSAGE_COUNT.
                if ("watchads".equals(id)) {
                    holder.buyText.setText(R.string.label_go);
                    holder.price.setText(R.string.label_watch_ads);
                    if (FenbevexApplicationContext.getInstance().getWatchAdsSteps() > FenbevexConstants.MAX_MESSAGE_COUNT) {
                        holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_active_purple));
                    } else {
                        holder.buyContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyText.setBackgroundColor(getResources().
                                getColor(R.color.shop_buytextview_inactive_dark));
                    }
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
            switch (view.getId()) {

                case R.id.thumbnailImageView:
                    showBubble(view, (String) view.getTag());
                    break;
                case R.id.buyButtonContainer:
                    PListNode voucher = (PListNode)view.getTag();
                    if (voucher != null) {
                        // The button is disabled at once to stop double presses; paths that end
                        // without starting anything re-enable it.
                        view.setClickable(false);
                        String productId = (String)voucher.getChild("id").value;
                        if ("watchads".equals(productId)) {
                            // Ads need the same steps threshold as the active styling. When showAd
                            // accepts, steps are subtracted, the list rebinds and the player is
                            // paused. A refusal or too few steps re-enables the button and shows a
                            // bubble over the thumbnail.
                            if (FenbevexApplicationContext.getInstance().getWatchAdsSteps() > FenbevexConstants.MAX_MESSAGE_COUNT) {
                                AdManager.getInstance().setListener(new AdRewardCallback(this, view));
                                if (AdManager.getInstance().showAd(
                                        "advertisement-vouchers",
                                        FenbevexConstants.MAX_CONCURRENT_REQUESTS)) {

                                    FenbevexApplicationContext.getInstance().subtractWatchAdsSteps();
                                    notifyDataSetChanged();
                                    FenbevexApplicationContext.getInstance().pausePlayer();

                                } else {
                                    view.setClickable(true);
                                    showBubble((View)view.getTag(R.id.tag_1), getString(R.string.message_no_left_ads_today));
                                }
                            } else {
                                view.setClickable(true);
                                showBubble((View)view.getTag(R.id.tag_1), getString(R.string.message_walk_more_unlock_ads));
                            }
                            break;
                        }
                        String price = (String)view.getTag(R.id.tag_2);
                        String name = (String)view.getTag(R.id.tag_3);
                        String description = (String)view.getTag(R.id.tag_4);
                        // Only payment state 1 strips the sign; other states pass the tagged price
                        // unchanged.
                        switch (currencyType) {
                            case 1:
                                // strip the currency sign before handing the price on
                                if (!TextUtils.isEmpty(price)) {
                                    price = price.replace("\uffe5", "").trim();
                                }
                                break;
                            default:
                                break;
                        }
                        startPurchase(productId, price, name, description);
                    }
                    break;
            }
        }



        /**
         * Fires the start event with the product id, then hands id, price, name and description to
         * PaymentManager.pay.
         */
        private void startPurchase(String productId, String price, String name, String description) {
            UITool.fireFlurryEvent("Shop_Item_Voucher_Purchased", new String[] {"id", productId}, new String[] {"State", "Start"});
            PaymentManager.getInstance().pay(productId, price, name, description);
        }


        /**
         * Payment state captured in the constructor; the value 1 selects currency-sign stripping
         * in onClick.
         */
        private int currencyType;

        /**
         * View references for one voucher cell, cached in the cell's tag; countDown's own tag
         * holds its running timer.
         */
        class VoucherHolder {
            ImageView thumbnail;
            private TextView name;
            private TextView price;
            private View buyContainer;
            private TextView buyText;
            private TextView countDown;
        }
    }
}
