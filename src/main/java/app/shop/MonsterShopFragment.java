/*
 * Lists the monsters the player does not own yet as a grid and lets the player buy one. Buying
 * costs two things: stored XP must cover the unlock price of the next monster slot, and the
 * voucher balance must cover the item's own price. onCreate works out the unlock price,
 * onActivityCreated builds the item list and the adapter, and updateContent computes the voucher
 * balance that the adapter uses for button styling. A click on a buy button runs handleBuyClick
 * and then purchaseMonster, which writes the monster and the new spent totals to storage. Failures
 * slide a tip overlay in, and a delayed OverlayHideTask slides it out again.
 */
package app.shop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.view.PulsableImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;

public class MonsterShopFragment extends BaseSectionFragment {
    private GridView gridView;
    /**
     * XP needed to unlock the next monster slot. It is set once in onCreate and is the same for
     * every item in the grid.
     */
    private BigNumber unlockPrice;
    /**
     * Set to true by updateTips once stored XP reaches unlockPrice. The adapter and handleBuyClick
     * both read it before treating a purchase as possible.
     */
    boolean canAffordMonster = false;
    /**
     * Vouchers earned minus vouchers spent. It stays null until updateContent runs, which is why
     * getView checks it for null.
     */
    private BigNumber crystalBalance;
    private TextView tipsTextView;
    private String languageSuffix;
    /**
     * Only monsters whose ids are not yet in the owned-worlds map. The list is filled in
     * onActivityCreated and read by the adapter by position.
     */
    ArrayList<ShopItem> shopItems;
    private ShopAdapter shopAdapter;
    private ViewGroup overlayContainer;
    ViewGroup contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageSuffix = UITool.getPListLanguageSuffix();
        sectionNumber = 1;
        background = getResources().getDrawable(R.drawable.bg_blue);
        shopItems = new ArrayList<ShopItem>();

        // The next slot is the owned count plus one. For example, 2 owned monsters means the price
        // is read from the entry whose id is the key for slot 3.
        int nextMonster = GameDataFactory.getInstance().getWorldsByName().size() + 1;
        PListNode root = GameDataFactory.getInstance().getMonsterConfig(GameDataFactory.MonsterPlistKind.MonsterConfigurations);
        // Stays "0" when the config, the entry or its price child is missing, which makes the
        // unlock price zero.
        String price = "0";
        if (root != null) {
            PListNode item = root.query("->[id=" + GameDataFactory.getInstance()
                    .monsterKey(nextMonster) + "]");
            if (item != null) {
                PListNode priceNode = item.getChild("price");
                if (priceNode != null) {
                    price = (String) priceNode.value;
                }
            }
        }
        unlockPrice = BigNumber.parse(price);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mywokamon, null);
        this.inflater = inflater;
        return this.contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gridView = (GridView) contentView.findViewById(R.id.monsterGridView);
        // The overlay and its content container are the views that showOverlayTip,
        // applyBackground, hideOverlay and clearOverlay animate and clear.
        overlayContainer = (ViewGroup) findViewById2(R.id.overlayContainer);
        contentContainer = (ViewGroup) overlayContainer.findViewById(R.id.contentContainer);

        tipsTextView = UITool.findTextViewById(contentView, R.id.chooseFenbevexTipsTextView);
        TypefaceHelper.setTextViewsTypeface(0, tipsTextView);
        // Runs before the item list is built because it only needs unlockPrice and the stored XP.
        // Note that its not-affordable branch writes into actionView.
        updateTips();

        // monster list
        GameDataFactory.getInstance().loadWorldsByName();
        PListNode root = GameDataFactory.getInstance().getConfig(GameDataFactory.MonsterPlistKind.Monster.name());
        if (root != null && "array".equals(root.type)) {
            // Each array element is one monster node with id, name, price, lockable and
            // language-specific desc children.
            for (int i = 0; i < ((ArrayList) root.value).size(); i++) {
                PListNode monster = (PListNode) ((ArrayList) root.value).get(i);
                String id = (String) monster.getChild("id").value;
                String priceString = (String) monster.getChild("price").value;
                BigNumber price = new BigNumber("0");
                // A blank price counts as free.
                if (TextUtils.isEmpty(priceString)) {
                    priceString = "0";
                }

                // If parsing fails, the exception is printed and the price keeps its initial zero,
                // so the item shows as free.
                try {
                    price = BigNumber.parse(priceString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Monsters already in the owned-worlds map are skipped, so each id is offered only
                // while it is unowned.
                if (!GameDataFactory.getInstance().getWorldsByName().containsKey(id)) {
                    // The unlockable flag comes from parsing the "lockable" child as a boolean.
                    // Any value other than "true" ignoring case gives false, which makes the item
                    // render as locked.
                    shopItems.add(new ShopItem(id, (String) monster.getChild("name").value, price, (String) UITool.getPListLanguageSuffixValue(monster, "desc", languageSuffix).value, Boolean.parseBoolean((String) monster.getChild("lockable").value)));
                }
            }
        }
        shopAdapter = new ShopAdapter();
        gridView.setAdapter(shopAdapter);
    }

    @Override
    public void updateContent() {
        // The balance is computed here rather than in onActivityCreated, so the action bar and the
        // adapter's affordability check see the current totals each time the section content is
        // updated.
        crystalBalance = new BigNumber(GameDataFactory.getInstance().getProgress().getVoucherEarned())
                .subtract(new BigNumber(GameDataFactory.getInstance().getProgress().getVoucherSpent()));
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_fenbevex_shop);
            UITool.findTextSwitcherById(actionView, R.id.actionbar_crystal_textView).setText(crystalBalance.toDisplayString());
            ((PulsableImageView) actionView.findViewById(R.id.actionbar_crystal_imageView)).setImageResource(R.drawable.ic_voucher);
        }
    }

    private class ShopItem {
        String name;
        BigNumber price;
        boolean unlockable;
        String description;
        String id;

        public ShopItem(String id, String name, BigNumber price, String description, boolean unlockable) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.description = description;
            this.unlockable = unlockable;
        }
    }

    private void showBubble(View actionButton, String message) {
        // The rect holds the button's window x, y, width and height in that order, the layout
        // showBubbleTips receives.
        float[] rect = new float[4];
        int[] xy = new int[2];
        actionButton.getLocationInWindow(xy);
        for (int i = 0; i < xy.length; i++) {
            rect[i] = xy[i];
        }
        rect[2] = (float) actionButton.getWidth();
        rect[3] = (float) actionButton.getHeight();
        UITool.showBubbleTips(inflater, contentView, rect, 1, 0, message);
    }

    private void updateTips() {
        BigNumber xp = new BigNumber(GameDataFactory.getInstance().getProgress().getExpEarned()).subtract(new BigNumber(GameDataFactory.getInstance().getProgress().getExpSpent()));
        // compareTo > -1 means greater than or equal: with xp 200 and unlockPrice 200 the result
        // is 0 and buying is allowed.
        if (xp.compareTo(this.unlockPrice.getValue()) > -1) {
            tipsTextView.setText(R.string.message_monster_shop_tips_buy_monster);
            canAffordMonster = true;
        } else {
            // Not enough XP turns the section into a preview. The title is replaced and the tip
            // shows the shortfall; for example, xp 120 against a price of 200 shows 80.
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_fenbevex_preview);
            tipsTextView.setText(Html.fromHtml(MonsterShopFragment.this.getString(R.string.message_monster_shop_tips_more_xp_to_buy_monster, this.unlockPrice.minus(xp).toDisplayString())));
        }
    }

    private boolean purchaseMonster(String monsterId, String monsterKey, BigNumber price) {
        boolean isSuccess = false;
        // Computed before the insert, so the new monster's order value is the owned count plus
        // one, the same slot whose price onCreate read.
        int nextMonster = GameDataFactory.getInstance().getWorldsByName().size() + 1;

        Monster monster = new Monster(Long.parseLong(monsterId), 0, 1, 0L, 0,
                null, nextMonster);
        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        BigNumber vouchers = new BigNumber(progress.getVoucherEarned());
        BigNumber spentVouchers = new BigNumber(progress.getVoucherSpent());
        BigNumber xp = new BigNumber(progress.getExpEarned());
        BigNumber spentXp = new BigNumber(progress.getExpSpent());
        // Both balances are checked again from stored progress here, because the caller only
        // checked XP. A false return therefore means the vouchers fell short.
        if (xp.minus(spentXp).compareTo(this.unlockPrice.getValue()) > -1 && vouchers.minus(spentVouchers).compareTo(price.getValue()) > -1) {
            FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().insertOrReplace(monster);

            //update cost of unlock this monster
            GameDataFactory.getInstance().getProgress().setExpSpent(spentXp.add(this.unlockPrice).toStorageValue());
            GameDataFactory.getInstance().getProgress().setVoucherSpent(spentVouchers.add(price).toStorageValue());
            // The progress object is written back only after both spent totals are changed, so one
            // update persists both.
            FenbevexApplicationContext.getInstance().getDaoSession().update(GameDataFactory.getInstance().getProgress());
            GameDataFactory.getInstance().refreshCrystalBonus();

            UITool.fireFlurryEvent("Fenbevex_Unlocked", new String[][]{{"Name", monsterKey}});
            // RESULT_OK tells the launching activity that the owned monsters changed.
            getActivity().setResult(Activity.RESULT_OK);

            isSuccess = true;
        }
        return isSuccess;
    }

    private class ShopAdapter extends BaseAdapter implements View.OnClickListener {
        public ShopAdapter() {
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return shopItems != null ? shopItems.size() : 0;
        }

        public ShopItem getShopItem(int position) {
            return shopItems.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getShopItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float priceTextSize = 14.0f;
            ItemViewHolder holder;
            // View holder pattern: finding child views and attaching listeners happen only when a
            // new cell is inflated. Recycled cells reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.fragment_mywokamon_gridview_item, null);
                holder.thumbnailImageView = (PulsableImageView) convertView.findViewById(R.id.thumbnailImageView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
                holder.buyTextView = (TextView) convertView.findViewById(R.id.buyTextView);
                holder.buyButtonContainer = convertView.findViewById(R.id.buyButtonContainer);
                holder.buyButtonContainer.setOnClickListener(this);
                holder.thumbnailImageView.setOnClickListener(this);
                ((ImageView) convertView.findViewById(R.id.priceUnitImageView)).setImageResource(R.drawable.ic_voucher);
                TypefaceHelper.setTextViewsTypeface(1, holder.nameTextView);
                TypefaceHelper.setTextViewsTypeface(0, holder.priceTextView, UITool.findTextViewById(convertView, R.id.buyTextView));
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            ShopItem item = shopItems.get(position);
            // onClick gets the item back from this tag, and the price from the buy text view's tag
            // set below, so both must be reset on every bind, including for recycled cells.
            holder.buyButtonContainer.setTag(item);
            if (item != null) {
                holder.nameTextView.setText(item.name);
                if (item.unlockable) {
                    holder.buyTextView.setText(R.string.label_buy);
                    holder.buyTextView.setTextSize(14.0f);
                    holder.buyButtonContainer.setClickable(true);
                    String priceString = item.price.toDisplayString();
                    // The font shrinks as the price string grows. A length of 6 or less gives 16,
                    // 7 gives 15, 8 keeps the default 14, 9 gives 13 and 10 or more gives 12; for
                    // example, a 9-character price is drawn at 13.
                    if (priceString.length() > 6) {
                        if (priceString.length() > 7) {
                            if (priceString.length() > 8) {
                                priceTextSize = 13.0f;
                                if (priceString.length() > 9) {
                                    priceTextSize = 12.0f;
                                }
                            }
                        } else {
                            priceTextSize = 15.0f;
                        }
                    } else {
                        priceTextSize = 16.0f;
                    }
                    // A zero price is shown as the free label with the currency icon hidden. The
                    // icon has to be made visible again explicitly because cells are recycled.
                    if ("0".equals(priceString)) {
                        priceString = getString(R.string.title_free);
                        convertView.findViewById(R.id.priceUnitImageView).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.priceUnitImageView).setVisibility(View.VISIBLE);
                    }
                    holder.priceTextView.setText(priceString);
                    // The active style needs three things: XP for the unlock, a computed balance,
                    // and balance >= price. Otherwise the button looks inactive but still takes
                    // clicks and reports the shortfall.
                    if (canAffordMonster && crystalBalance != null && crystalBalance.compareTo(item.price.getValue()) > -1) {
                        holder.buyButtonContainer.setBackgroundResource(R.drawable.shop_buybutton_active_selector);
                        holder.buyTextView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_active_purple));
                    } else {
                        holder.buyButtonContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                        holder.buyTextView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_inactive_dark));
                    }
                    // The thumbnail is looked up by the drawable name built from the item name
                    // plus "thumbnail".
                    holder.thumbnailImageView.setImageResource(UITool.getResourcesId(MonsterShopFragment.this.getActivity(), item.name + "thumbnail", "drawable"));
                } else {
                    // locked
                    holder.priceTextView.setText("???");
                    // Locked items get the fixed locked egg image and an unclickable, inactive
                    // button, whatever the affordability.
                    holder.buyTextView.setText(R.string.label_buy);
                    holder.buyButtonContainer.setClickable(false);
                    holder.buyTextView.setTextSize(14.0f);
                    holder.thumbnailImageView.setImageResource(R.drawable.egg_thumbnail_locked);
                    holder.buyButtonContainer.setBackgroundResource(R.drawable.shop_buybutton_inactive_selector);
                    holder.buyTextView.setBackgroundColor(getResources().getColor(R.color.shop_buytextview_inactive_dark));
                    priceTextSize = 16.0f;
                }
                holder.priceTextView.setTextSize(priceTextSize);
                // The price tag is set for locked items as well, so a tag from a recycled cell
                // never leaks into a click.
                holder.buyTextView.setTag(item.price);
                holder.thumbnailImageView.setTag(R.id.tag_1, item.description);
            }
            return convertView;
        }

        private void handleBuyClick(final ShopItem item, final BigNumber price) {
            if (item != null) {
                if (item.unlockable) {
                    int tutorial = FenbevexApplicationContext.getInstance().getUserGuideTutorialStep();
                    // Any click on a buyable item moves tutorial steps 5 to 7 to step 8 before the
                    // balances are checked, so the step advances even when the purchase fails.
                    if (tutorial == 5 || tutorial == 6 || tutorial == 7) {
                        // advance past the monster-buying tutorial steps
                        FenbevexApplicationContext.getInstance().setUserGuideTutorialStep(8);
                    }
                    BigNumber xp = new BigNumber(GameDataFactory.getInstance().getProgress().getExpEarned());
                    BigNumber spentXp = new BigNumber(GameDataFactory.getInstance().getProgress().getExpSpent());
                    // The XP check repeats here from stored progress, so a stale canAffordMonster
                    // alone cannot start a purchase.
                    if (canAffordMonster && xp.minus(spentXp).compareTo(MonsterShopFragment.this.unlockPrice.getValue()) > -1) {
                        if (MonsterShopFragment.this.purchaseMonster((item.id), item.name, price)) {
                            FenbevexApplicationContext.getInstance().setFirstMonsterUnlockTimestamp();
                            // After a successful purchase the activity is closed, and the shop is
                            // not refreshed in place.
                            MonsterShopFragment.this.getActivity().finish();
                        } else {
                            // XP already passed at this point, so a failed purchase means the
                            // voucher check failed.
                            MonsterShopFragment.this.showOverlayTip(MonsterShopFragment.this.getString(R.string.message_not_enough_voucher), R.drawable.ic_voucher, false);
                        }
                    } else {
                        MonsterShopFragment.this.showOverlayTip(MonsterShopFragment.this.getString(R.string.message_not_enough_xp), R.drawable.ic_exp_large_white, false);
                    }
                } else {
                    // Locked buttons are made unclickable in getView, so this branch only runs if
                    // a click reaches a locked item some other way.
                    UITool.showOopsDialog(inflater, (ViewGroup) contentView, R.string.dialog_title_oops, R.string.dialog_message_comming_soon, R.string.label_ok, false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The click sound plays for every click, including ids that fall through to the
            // default case.
            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
            switch (v.getId()) {
                case R.id.thumbnailImageView:
                    showBubble(v, (String) v.getTag(R.id.tag_1));
                    return;
                case R.id.buyButtonContainer:
                    // The buy text view is a child of the clicked container, so findViewById on
                    // the container finds the price tag that getView set.
                    handleBuyClick((ShopItem) v.getTag(), (BigNumber) v.findViewById(R.id.buyTextView).getTag());
                    return;
                default:
                    return;
            }
        }

        private class ItemViewHolder {
            private View buyButtonContainer;
            private ImageView thumbnailImageView;
            private TextView nameTextView;
            private TextView priceTextView;
            private TextView buyTextView;
        }
    }

    /**
     * Shows a tip with an icon at the bottom and schedules its removal after 5000 ms through
     * OverlayHideTask. When overwrite is false and a tip is already showing, that tip is returned
     * unchanged, so repeated failed clicks do not stack or retext it.
     */
    private View showOverlayTip(String tip, int iconResId, boolean overwrite) {
        final ViewGroup tipsContainer;
        View existingTipsContainer = contentContainer.getChildAt(0);
        if (!overwrite && existingTipsContainer != null) {
            return existingTipsContainer;
        }
        tipsContainer = (ViewGroup) inflater.inflate(R.layout.tips_overlay_container, null);
        TypefaceHelper.setTextViewTypeface(0, UITool.findTextViewById(tipsContainer, R.id.textView1));
        UITool.findTextViewById(tipsContainer, R.id.textView1).setText(tip);
        ((ImageView) tipsContainer.findViewById(R.id.imageView1)).setImageResource(iconResId);
        // Only one tip is kept in the container, and OverlayHideTask relies on this by checking
        // child 0.
        contentContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 50 dp is converted to pixels for the current screen density.
        params.bottomMargin = UITool.dip2px(contentContainer.getContext(), 50f);

        contentContainer.addView(tipsContainer, params);

        applyBackground();

        //auto remove tips after a delay
        overlayContainer.postDelayed(new OverlayHideTask(this, tipsContainer), 5000);

        return tipsContainer;
    }

    public void applyBackground() {
        // The animation runs only when the alpha is exactly 0 or 1, not while the alpha is
        // part-way between. It makes the overlay fully opaque and visible before sliding in.
        if (overlayContainer.getAlpha() == 1f || overlayContainer.getAlpha() == 0f) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentContainer.setLayoutParams(lp);
            overlayContainer.setVisibility(View.VISIBLE);
            overlayContainer.setAlpha(1f);
            // Measuring with unspecified specs gives the content's natural height even before
            // layout. That height is the starting offset, so the content slides up from just below
            // its resting place over 200 ms.
            contentContainer.measure(0, 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentContainer, "translationY", contentContainer.getMeasuredHeight(), 0);
            objectAnimator.setDuration(200L);
            objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.decelerate_cubic));
            objectAnimator.start();
        }
    }

    final void hideOverlay() {
        if (overlayContainer.getAlpha() == 1f || overlayContainer.getAlpha() == 0f) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentContainer.setLayoutParams(lp);
            // Uses the laid-out height, since the content is already shown. It slides down by its
            // full height in 100 ms, which is faster than it comes in.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentContainer, "translationY", 0, contentContainer.getHeight());
            objectAnimator.setDuration(100L);
            objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.interpolator.decelerate_cubic));
            objectAnimator.start();
            // The OverlayHideListener is given this fragment so that it can act when the slide-out
            // animation ends.
            objectAnimator.addListener(new OverlayHideListener(this));
        }
    }

    /**
     * Removes any tip, zeroes the overlay's bottom margin and hides the overlay, undoing what
     * showOverlayTip and applyBackground set up.
     */
    final void clearOverlay() {
        contentContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
        lp.bottomMargin = 0;
        overlayContainer.setVisibility(View.GONE);
    }
}
