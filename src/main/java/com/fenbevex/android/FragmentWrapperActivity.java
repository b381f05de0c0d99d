/*
 * Hosts one fragment, chosen by an integer intent extra, under a custom action bar whose
 * background tracks the attached section. The action bar's left button shows a back arrow and
 * closes the activity. Fragments call back through onFragmentCallback, and one callback id draws a
 * bitmap flying along a curve onto an action-bar view while it scales. updateCrystalView shows the
 * voucher balance in a fading text switcher. Status-bar height is added as top padding when the
 * translucent decor feature is present, so content is not drawn under the status bar.
 */
package com.fenbevex.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.shop.AchievementFragment;
import app.shop.AchievementsFragment;
import app.shop.ActionViewProvider;
import app.shop.ActivityFragment;
import app.shop.BaseSectionFragment;
import app.shop.FriendDetailsFragment;
import app.shop.FriendsFragment;
import app.shop.MessagesFragment;
import app.shop.MonsterShopFragment;
import app.shop.MyFenbevexFragment;
import app.shop.SettingsFragment;
import app.shop.ShareFragment;
import app.shop.SocialLoginFragment;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.util.ActivityStyler;
import com.fenbevex.android.view.util.AnimatorPath;
import com.fenbevex.android.view.util.CurvedAnimationViewWrapper;
import com.fenbevex.android.view.util.PathEvaluator;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;
import java.util.Random;

public class FragmentWrapperActivity extends FragmentActivity implements
        View.OnClickListener, AndroidFragmentApplication.Callbacks,
        ActionViewProvider,
        BaseSectionFragment.FragmentCallback,
        BaseSectionFragment.SectionListener {

    /**
     * Intent extra keys read in onCreate; each one is copied into the fragment's argument bundle
     * under its own argument key.
     */
    public static final String INTENT_ACTION_KEY = "fragmentId";
    public static final String INTENT_KEY_HISTORYID = "intent_key_historyId";
    public static final String INTENT_KEY_HISTORY_FROM = "intent_key_history_from";
    public static final String INTENT_KEY_ACHIEVEMENTID ="intent_key_achievementId";
    public static final String INTENT_KEY_ACHIEVEMENT_ACCESSEDSTAGE ="intent_key_achievement_accessedStage";
    public static final String INTENT_KEY_HISTORY_TO ="intent_key_history_to";
    public static final String INTENT_KEY_SHARE_TYPE = "intent_key_share_type";
    public static final String INTENT_KEY_DATA = "intent_key_data";
    public static final String INTENT_ACTION_DIRECT_SNS_LOGIN_KEY = "direct_sns_login";


    /**
     * Parent view that showCurveAnimation adds the flying icon to, when it is reached through
     * onFragmentCallback.
     */
    private ViewGroup curvedAnimationContainer;
    private View mActionView;

    /**
     * Holds the voucher balance text, and holds the last computed BigNumber as its tag.
     */
    private TextSwitcher actionbarCrystalTextSwitcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyler.applyStyle(this);
        setContentView(R.layout.activity_fragment_wrapper);

        mActionView = findViewById(R.id.actionbarContainer);
        curvedAnimationContainer = (ViewGroup) findViewById(R.id.curvedAnimationContainer);
        // The factory and the fade animations must be set before the first setText; the switcher
        // builds its child views from the factory.
        actionbarCrystalTextSwitcher = UITool.findTextSwitcherById(mActionView,
                R.id.actionbar_crystal_textView);
        actionbarCrystalTextSwitcher.setFactory(new ColoredTextViewFactory(this));
        actionbarCrystalTextSwitcher.setInAnimation(this, android.R.anim.fade_in);
        actionbarCrystalTextSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        addPaddingToActionView();


        // The container's padding is replaced outright, not added to, so any left, right or bottom
        // padding from the layout is set to 0.
        int topMargin = 0;
        if(UITool.hasTranslucentDectorFeature()){
            topMargin = UITool.calculateStatusBarHeight(this);
        }
        View container = findViewById(R.id.fragment_container);
        container.setPadding(0, topMargin, 0, 0);


        ((ImageView)mActionView.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
        mActionView.findViewById(R.id.drawerMenu).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which matches no case and leaves fragment null, so nothing
            // is added.
            int fragmentId = getIntent().getIntExtra(INTENT_ACTION_KEY, 0);
            Fragment fragment = null;
            Bundle arguments = new Bundle();
            // Every chosen fragment gets this flag set to false, plus any extras that its own case
            // copies below.
            arguments.putBoolean("transition_background", false);
            switch (fragmentId) {
                case 2:
                    fragment = new MyFenbevexFragment();
                    break;
                case 5:
                    fragment = new FriendsFragment();
                    break;
                case 6:
                    fragment = new AchievementFragment();
                    break;
                case 8:
                    fragment = new SettingsFragment();
                    arguments.putBoolean("direct_sns_login", getIntent().getBooleanExtra(INTENT_ACTION_DIRECT_SNS_LOGIN_KEY, false));
                    break;

                case 12:
                    fragment = new SocialLoginFragment();
                    break;

                case 7:
                    fragment = new AchievementsFragment();
                    break;
                case 13:
                    fragment = new MonsterShopFragment();
                    break;
                case 9:
                    fragment = new ShareFragment();
                    // Missing numeric extras arrive as 0 and a missing achievement id as null; the
                    // fragment receives these defaults unchanged.
                    arguments.putInt("argument_key_share_type",intent.getIntExtra(INTENT_KEY_SHARE_TYPE,0));
                    arguments.putLong("argument_key_historyId",intent.getLongExtra(INTENT_KEY_HISTORYID,0));
                    arguments.putLong("argument_key_history_from",intent.getLongExtra(INTENT_KEY_HISTORY_FROM,0));
                    arguments.putString("argument_key_achievementId",intent.getStringExtra(INTENT_KEY_ACHIEVEMENTID));
                    arguments.putInt("argument_key_achievement_accessed_stage",intent.getIntExtra(INTENT_KEY_ACHIEVEMENT_ACCESSEDSTAGE,0));
                    arguments.putLong("argument_key_history_to",intent.getLongExtra(INTENT_KEY_HISTORY_TO,0));
                    break;
                case 21:
                    fragment = new MessagesFragment();
                    break;
                case 14:
                    fragment = new FriendDetailsFragment();
                    arguments.putSerializable(INTENT_KEY_DATA, intent.getSerializableExtra(INTENT_KEY_DATA));
                    break;
                case 22:
                    fragment = new ActivityFragment();
                    break;

            }
            // After recreation the fragment manager restores the previous fragment itself, so a
            // second one is added only on a fresh start.
            if (fragment != null && savedInstanceState == null) {
                fragment.setArguments(arguments);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
            }
        }


    }


    /**
     * Maps a section number to the action bar background. Numbers outside 0–11 leave bgDrawable
     * null, and that null is passed to UITool.setBackgroundDrawable.
     */
    @Override
    public void onSectionAttached(int number) {
        Drawable bgDrawable = null;
        switch(number){
            case 0:
                bgDrawable = getResources().getDrawable(android.R.color.transparent);
                break;
            case 1:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_mywokamon);
                break;
            case 2:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_activity);
                break;
            case 3:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_powerups);
                break;
            case 4:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_worlds);
                break;
            case 5:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_friends);
                break;
            case 6:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_shops);
                break;
            case 7:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_achievements);
                break;
            case 8:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_settings);
                break;
            case 9:
                bgDrawable = getResources().getDrawable(android.R.color.transparent);
                break;
            case 10:
                bgDrawable = getResources().getDrawable(android.R.color.black);
                break;
            case 11:
                bgDrawable = getResources().getDrawable(R.color.bgcolor_share);
                break;
        }

        UITool.setBackgroundDrawable(mActionView,bgDrawable);
    }

    /**
     * Adds the status-bar height to the action bar's existing top padding, keeping the other three
     * sides. For example, a layout top padding of 8 with a status bar of 24 gives 32. onCreate
     * calls it once; each further call would add the height again.
     */
    private void addPaddingToActionView() {

        int actionViewTopPadding = 0;
        if (UITool.hasTranslucentDectorFeature()) {
            int statusHeight = UITool.calculateStatusBarHeight(this);
            actionViewTopPadding += statusHeight;
        }
        int l = mActionView.getPaddingLeft();
        int t = mActionView.getPaddingTop();
        int r = mActionView.getPaddingRight();
        int b = mActionView.getPaddingBottom();

        mActionView.setPadding(l, t + actionViewTopPadding, r, b);
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    /**
     * Only the drawerMenu view is registered here, and onCreate gives it the back-arrow image. A
     * click plays a sound and closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawerMenu:
                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                finish();
                break;
        }
    }

    /**
     * goodCoordinates holds the start x and y in [0] and [1] and the icon width and height in [2]
     * and [3], with an optional rotation in [4]. A null bitmap does nothing. The icon is added to
     * animationContainer and flown to the target view's window location over 1000 ms with a
     * decelerating interpolator.
     */
    public void showCurveAnimation(ViewGroup animationContainer,
                                    Bitmap curveBitmap, float[] goodCoordinates, int targetViewId) {

        if (curveBitmap != null) {

            int[] targetViewGoalLocation = new int[2];

            View target = findViewById(targetViewId);

            target.getLocationInWindow(targetViewGoalLocation);
            ImageView curveIcon = new ImageView(this);
            curveIcon.setTag("animator_object");
            curveIcon.setImageBitmap(curveBitmap);
            // Pivoting at the icon's centre makes the scale animation shrink or grow it around its
            // middle, not its top-left corner.
            curveIcon.setPivotX(goodCoordinates[2] / 2);
            curveIcon.setPivotY(goodCoordinates[3] / 2);
            if(goodCoordinates.length > 4){
                curveIcon.setRotation(goodCoordinates[4]);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) goodCoordinates[2],
                    (int) goodCoordinates[3]);

            animationContainer.addView(curveIcon, params);
            AnimatorPath path = new AnimatorPath();

            path.moveTo(goodCoordinates[0], goodCoordinates[1]);

            float viewWidth = target.getWidth();
            float viewHeight = target.getHeight();

            new Random().nextInt(8);


            // The end scale is the target size divided by the icon size, so the icon finishes at
            // the target's size. For example, a 48-px-wide target and a 96-px icon give 0.5. A
            // zero icon dimension keeps the 0.5 default and avoids dividing by zero.
            float xDivider = 0.5f;
            float yDivider = 0.5f;
            if (goodCoordinates[2]  != 0) {
                xDivider = viewWidth / goodCoordinates[2];
            }
            if (goodCoordinates[3] != 0) {
                yDivider = viewHeight / goodCoordinates[3];
            }

            // For the back-arrow target the size ratio is ignored, and the icon always ends at
            // half its size.
            if (targetViewId == R.id.drawerMenu) {
                xDivider = 0.5f;
                yDivider = 0.5f;
            }

            // Only these two targets get a curve. For any other id the path holds only its moveTo
            // point.
            switch (targetViewId) {
                case R.id.drawerMenu:
                case R.id.actionbar_crystal_imageView:

                    // curve through a control point left of the midpoint, ending centred on the target view
                    int offsetX = 50;
                    int offsetY = 0;
                    // The first control point is the start, and the second is the midpoint shifted
                    // 50 px left. The end point centres the icon over the target. For example, a
                    // target at x=300 that is 48 wide, with a 96-wide icon, gives 300 − (96 −
                    // 48)/2 = 276; the icon then spans 276–372, centred on 324 like the target.
                    path.curveTo(goodCoordinates[0], goodCoordinates[1],
                            (goodCoordinates[0] + targetViewGoalLocation[0]) / 2
                                    - offsetX,
                            (goodCoordinates[1] + targetViewGoalLocation[1]) / 2
                                    + offsetY,
                            targetViewGoalLocation[0] - (goodCoordinates[2] - viewWidth)
                                    / 2,
                            targetViewGoalLocation[1]
                                    - ((goodCoordinates[3] / 2) - (viewHeight / 2)));
                    break;
            }

            // The scale goes from 1.0 up to 1.2 and then to the size ratio, giving a brief pop
            // before the icon settles at the target's size.
            ValueAnimator scaleXValueAnimator = ObjectAnimator.ofFloat(curveIcon,
                    "scaleX", 1.0f, 1.2f, xDivider);
            scaleXValueAnimator.setDuration(1000);


            ValueAnimator scaleYValueAnimator = ObjectAnimator.ofFloat(curveIcon,
                    "scaleY", 1.0f, 1.2f, yDivider);
            scaleYValueAnimator.setDuration(1000);


            ObjectAnimator animator = ObjectAnimator.ofObject(new CurvedAnimationViewWrapper(curveIcon), "animatorLoc",
                    new PathEvaluator(),
                    path.getPoints().toArray());
            animator.setDuration(1000);


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(this,
                    android.R.interpolator.decelerate_cubic));

            // All three animators start together and share the set's decelerate interpolator, so
            // the motion and the scaling finish at the same moment.
            animatorSet.play(animator).with(scaleXValueAnimator).with(scaleYValueAnimator);



            animatorSet.addListener(new PulseAnimatorListener2(this,
                    targetViewId,animationContainer,curveIcon));
            animatorSet.start();


        }

    }

    /**
     * Shows the balance as vouchers earned minus vouchers spent. For example, 500 earned and 120
     * spent shows 380. The progress entity is refreshed through the DAO session before it is read.
     * Nothing happens if the action view or the progress is null.
     */
    final void updateCrystalView() {

        if (mActionView != null) {
            CurrentStats stat = GameDataFactory.getInstance().getProgress();
            if (stat != null) {
                FenbevexApplicationContext.getInstance().getDaoSession().refresh(stat);
                BigNumber crystalsAll = new BigNumber(stat.getVoucherEarned());
                crystalsAll = crystalsAll.subtract(new BigNumber(stat.getVoucherSpent()));
                actionbarCrystalTextSwitcher.setText(crystalsAll.format());

                // Keeps the numeric balance as the tag, so code that reads the switcher can get
                // the value without parsing the formatted text.
                actionbarCrystalTextSwitcher.setTag(crystalsAll);

            }
        }

    }


    @Override
    public void onFragmentCallback(int callbackId, HashMap<String, Object> payload) {
        switch (callbackId) {
            case 209:
                if (payload.containsKey("curveViewBitmap")) {
                    Bitmap curveBitmap = (Bitmap) payload.get("curveViewBitmap");
                    float[] goodCoordinates = (float[]) payload.get("goodCoordinates");
                    if (curveBitmap != null && goodCoordinates != null) {
                        int targetView = (Integer) payload.get("targetView");
                        switch(targetView){
                            case 2:
                                if (goodCoordinates != null) {
                                    showCurveAnimation(curvedAnimationContainer, curveBitmap,
                                            goodCoordinates,R.id.actionbar_crystal_imageView);
                                }
                                break;
                            case 6:
                                if (goodCoordinates != null) {
                                    showCurveAnimation(curvedAnimationContainer, curveBitmap,
                                            goodCoordinates, R.id.drawerMenu);
                                }
                                break;

                        }

                    }
                }
                break;
        }
    }


    /**
     * This libgdx fragment-application callback only logs a line; the activity stays open.
     */
    @Override
    public void exit() {
        System.out.println("libgdx exit.......");
    }

}
