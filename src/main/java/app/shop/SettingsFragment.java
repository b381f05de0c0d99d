/*
 * Builds a settings screen that themes each row, shows the stored height, weight, gender, distance
 * unit, sound volumes and login state, and reacts to taps. onActivityCreated styles the views,
 * wires listeners, starts a Facebook like lookup, then calls reloadSettings. reloadSettings reads
 * rows from GameDataFactory into the profile, member and backupInfo fields that later clicks and
 * activity results reuse. Taps either edit values in place and persist them through the DAO
 * session, or launch activities whose results onActivityResult matches by request code to refresh
 * labels or grant one-time gifts. Backup, sync and last-update calls go out as JSON requests on
 * the application queue, with listener objects that hold this fragment, and the backup and sync
 * paths share progressDialog. logout wipes local data and finishes the host activity, while
 * onLoginSynced rebuilds local state after a login.
 */
package app.shop;

import android.support.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.LikeActionController;
import com.facebook.share.widget.LikeView;
import com.uservoice.uservoicesdk.UserVoice;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.IntroVideoActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TutorialActivity;
import com.fenbevex.android.WebviewActivity;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.animation.DailyGiftAnimation;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.settings.HeightSettingActivity;
import com.fenbevex.android.settings.WeightSettingActivity;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.SensitiveProfile;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the single click listener for the thirteen row containers wired in onActivityCreated, so
 * one onClick switch on the view id handles them all. The social follow rows use separate listener
 * classes instead.
 */
public class SettingsFragment extends BaseSectionFragment implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct from the others and from the literal code handled in its last case.
     */
    public static final int REQUEST_HEIGHT_SETTING = 201;
    public static final int REQUEST_WEIGHT_SETTING = 202;
    public static final int REQUEST_RATE_RETURN = 204;
    public static final int REQUEST_LOGIN = 205;
    public static final int REQUEST_DAILY_GIFT = 206;
    /**
     * In onActivityResult, the B, C and D gift checks are tied to the Twitter, Instagram and Sina
     * Weibo follow flags in that order. Each grants a gift only on its first return.
     */
    public static final int REQUEST_GIFT_CHECK_B = 207;
    public static final int REQUEST_GIFT_CHECK_C = 208;
    public static final int REQUEST_GIFT_CHECK_D = 209;

    /**
     * Player row from GameDataFactory.getPlayer(), loaded by reloadSettings. It holds height,
     * weight, gender and distance unit, is edited in place and is written back through the DAO
     * session. When it is null, the label updates and in-place edits are skipped.
     */
    LocationRecord profile;
    /**
     * Progress row loaded by reloadSettings. updateContent reads its own fresh copy rather than
     * this field.
     */
    CurrentStats member;
    /**
     * Row from GameDataFactory.getProfile(). updateLoginState reads its last full update date to
     * show when data was last backed up.
     */
    UserStatus backupInfo;
    /**
     * Wait dialog shared by backupData and syncToServer. Each dismisses a still-showing one before
     * creating its own, so only one from these paths is on screen at a time.
     */
    FenbevexDialog progressDialog;

    /**
     * Created in onActivityCreated and handed every activity result first in onActivityResult. It
     * must therefore exist before any result arrives.
     */
    private CallbackManager callbackManager;
    private LikeView likeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sectionNumber and background are inherited fields, set here before any view is built.
        sectionNumber = 8;
        background = getResources().getDrawable(R.drawable.bg_orange);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, which is why the InflateParams lint warning is suppressed.
        // The view and inflater are kept in inherited fields that the lookup helpers and later
        // methods read.
        contentView = inflater.inflate(R.layout.fragment_settings, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so contentView is ready for every lookup below. Styling comes
        // first, then values are filled by reloadSettings, and only at the very end may the login
        // shortcut leave the screen.
        super.onActivityCreated(savedInstanceState);
        // heading
        TypefaceHelper.setTextViewsTypeface(1,
                findTextView(contentView, R.id.heightTextView),
                findTextView(contentView, R.id.backupDataTextView), findTextView(contentView, R.id.likeUsTextView),
                findTextView(contentView, R.id.followUsOnTwitterTextView),
                findTextView(contentView, R.id.followUsOnInstagramTextView),
                findTextView(contentView, R.id.weightTextView), findTextView(contentView, R.id.genderTextView),
                findTextView(contentView, R.id.distanceMeasurementTextView),
                findTextView(contentView, R.id.tutorialTextView), findTextView(contentView, R.id.faqsTextView),
                findTextView(contentView, R.id.feedbackTextView), findTextView(contentView, R.id.rateUsTextView),
                findTextView(contentView, R.id.replayIntroVideoTextView),
                findTextView(contentView, R.id.logoutTextView),
                findTextView(contentView, R.id.backgroundMusicTextView),
                findTextView(contentView, R.id.foregroundMusicTextView));
        // values
        TypefaceHelper.setTextViewsTypeface(0,
                findTextView(contentView, R.id.customizeFenbevexTipsTextView),
                findTextView(contentView, R.id.lastBackupDataTextView),
                findTextView(contentView, R.id.heightValueTextView),
                findTextView(contentView, R.id.weightValueTextView),
                findTextView(contentView, R.id.genderValueTextView),
                findTextView(contentView, R.id.distanceMeasurementValueTextView),
                findTextView(contentView, R.id.rateUsDescTextView),
                findTextView(contentView, R.id.followUsOnTwitterLikeView),
                findTextView(contentView, R.id.followUsOnInstagramLikeView),
                findTextView(contentView, R.id.versionTextView),
                findTextView(contentView, R.id.backgroundMusicValueTextView),
                findTextView(contentView, R.id.foregroundMusicValueTextView));
        // label version
        findTextView(contentView, R.id.versionTextView).setText(
                getString(R.string.label_version, UITool.getAppVersionName(getActivity())));

        // cellbars
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#f7931e"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.heightSettingContainer));
        // Each row uses one hex theme color in three places: here for the container bar, below for
        // its CellbarImageView and again for its circle image. A row's color must be changed in
        // all three to stay consistent; for example, the weight row uses #f15a24 in each.
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#f15a24"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.weightSettingContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#ed1c24"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.genderSettingContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#c7222f"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.distanceMeasurementSettingContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#c1272d"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.backupDataContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#c1272d"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.viewTutorialContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#af1e29"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.faqsContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#aa1a51"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.feedbackContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#9d2789"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.backgroundMusicSettingContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#9d278a"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.foregroundMusicSettingContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#91166e"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.rateUsContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.replayIntroVideoContainer));
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.logoutContainer));

        // The four social rows reuse the bar color of the last rows here. Their images and circles
        // below instead take brand colors from resources.
        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.likeUsContainer));

        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.followUsOnTwitterContainer));

        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.followUsOnInstagramContainer));

        UITool.setThemeColor4CellbarAndBackground(Color.parseColor("#700d59"),
                this.getResources().getDrawable(R.color.bgcolor_settings),
                findViewById2(R.id.followUsOnWeiboContainer));

        // images
        ((CellbarImageView) findViewById2(R.id.heightCellbarImageView)).setThemeColor(Color
                .parseColor("#f7931e"));
        ((CellbarImageView) findViewById2(R.id.weightCellbarImageView)).setThemeColor(Color
                .parseColor("#f15a24"));
        ((CellbarImageView) findViewById2(R.id.genderCellbarImageView)).setThemeColor(Color
                .parseColor("#ed1c24"));
        ((CellbarImageView) findViewById2(R.id.distanceMeasurementCellbarImageView))
                .setThemeColor(Color.parseColor("#c7222f"));
        ((CellbarImageView) findViewById2(R.id.viewTutorialCellbarImageView)).setThemeColor(Color
                .parseColor("#c1272d"));
        ((CellbarImageView) findViewById2(R.id.backupDataCellbarImageView)).setThemeColor(Color
                .parseColor("#c1272d"));
        ((CellbarImageView) findViewById2(R.id.faqsCellbarImageView)).setThemeColor(Color
                .parseColor("#af1e29"));
        ((CellbarImageView) findViewById2(R.id.feedbackCellbarImageView)).setThemeColor(Color
                .parseColor("#aa1a51"));
        ((CellbarImageView) findViewById2(R.id.backgroundMusicCellbarImageView))
                .setThemeColor(Color.parseColor("#9d2789"));
        ((CellbarImageView) findViewById2(R.id.foregroundMusicCellbarImageView))
                .setThemeColor(Color.parseColor("#9d278a"));
        ((CellbarImageView) findViewById2(R.id.rateUsCellbarImageView)).setThemeColor(Color
                .parseColor("#91166e"));
        ((CellbarImageView) findViewById2(R.id.replayIntroVideoCellbarImageView))
                .setThemeColor(Color.parseColor("#700d59"));
        ((CellbarImageView) findViewById2(R.id.logoutCellbarImageView)).setThemeColor(Color
                .parseColor("#700d59"));
        // likeViewCellbarImageView
        ((CellbarImageView) findViewById2(R.id.likeUsCellbarImageView)).setThemeColor(getResources()
                .getColor(R.color.facebook_bg_color));
        ((CellbarImageView) findViewById2(R.id.followUsOnTwitterCellbarImageView)).setThemeColor(getResources()
                .getColor(R.color.bg_color_twitter));
        ((CellbarImageView) findViewById2(R.id.followUsOnInstagramCellbarImageView)).setThemeColor(getResources()
                .getColor(R.color.bg_color_instagram));
        ((CellbarImageView) findViewById2(R.id.followUsOnWeiboCellbarImageView)).setThemeColor(getResources()
                .getColor(R.color.bg_color_sinaweibo));
        // circles
        findViewById2(R.id.heightImageView).setBackgroundColor(Color.parseColor("#f7931e"));
        findViewById2(R.id.weightImageView).setBackgroundColor(Color.parseColor("#f15a24"));
        findViewById2(R.id.genderImageView).setBackgroundColor(Color.parseColor("#ed1c24"));
        findViewById2(R.id.distanceMeasurementImageView).setBackgroundColor(Color.parseColor("#c7222f"));
        findViewById2(R.id.backupDataImageView).setBackgroundColor(Color.parseColor("#c1272d"));
        findViewById2(R.id.viewTutorialImageView).setBackgroundColor(Color.parseColor("#c1272d"));
        findViewById2(R.id.faqsImageView).setBackgroundColor(Color.parseColor("#af1e29"));
        findViewById2(R.id.feedbackImageView).setBackgroundColor(Color.parseColor("#aa1a51"));
        findViewById2(R.id.backgroundMusicImageView).setBackgroundColor(Color.parseColor("#9d2789"));
        findViewById2(R.id.foregroundMusicImageView).setBackgroundColor(Color.parseColor("#9d278a"));
        findViewById2(R.id.rateUsImageView).setBackgroundColor(Color.parseColor("#91166e"));
        findViewById2(R.id.replayIntroVideoImageView).setBackgroundColor(Color.parseColor("#700d59"));
        findViewById2(R.id.logoutImageView).setBackgroundColor(Color.parseColor("#700d59"));
        // likeViewImageView
        findViewById2(R.id.likeUsImageView).setBackgroundColor(getResources().getColor(R.color.facebook_bg_color));
        findViewById2(R.id.followUsOnTwitterImageView).setBackgroundColor(getResources().getColor(R.color.bg_color_twitter));
        findViewById2(R.id.followUsOnInstagramImageView).setBackgroundColor(getResources().getColor(R.color.bg_color_instagram));
        findViewById2(R.id.followUsOnWeiboImageView).setBackgroundColor(getResources().getColor(R.color.bg_color_sinaweibo));

        // click listeners
        findViewById2(R.id.heightSettingContainer).setOnClickListener(this);
        // Only these thirteen containers route to onClick. The social rows are left out and get
        // their own listeners in the language branch further down.
        findViewById2(R.id.weightSettingContainer).setOnClickListener(this);
        findViewById2(R.id.genderSettingContainer).setOnClickListener(this);
        findViewById2(R.id.distanceMeasurementSettingContainer).setOnClickListener(this);
        findViewById2(R.id.viewTutorialContainer).setOnClickListener(this);
        findViewById2(R.id.backupDataContainer).setOnClickListener(this);
        findViewById2(R.id.faqsContainer).setOnClickListener(this);
        findViewById2(R.id.feedbackContainer).setOnClickListener(this);
        findViewById2(R.id.rateUsContainer).setOnClickListener(this);
        findViewById2(R.id.replayIntroVideoContainer).setOnClickListener(this);
        findViewById2(R.id.logoutContainer).setOnClickListener(this);
        findViewById2(R.id.backgroundMusicSettingContainer).setOnClickListener(this);
        findViewById2(R.id.foregroundMusicSettingContainer).setOnClickListener(this);

        // The rate prompt label stays hidden on the Xiaomi market channel and once the rating
        // reward has been earned. The same two conditions gate the reward in the
        // REQUEST_RATE_RETURN branch of onActivityResult.
        if (!"Xiaomi".equals(CloudSyncHelper.getMarketChannel(getActivity()))) {
            if (!FenbevexApplicationContext.getInstance().isRatedUsCrystalsEarned()) {
                // Show label rate for the first time
                findTextView(contentView, R.id.rateUsDescTextView).setVisibility(View.VISIBLE);
            }
        }

        // facebook like button
        callbackManager = CallbackManager.Factory.create();
        // The like view is hosted by this fragment, so its activity results come to this
        // fragment's onActivityResult, where callbackManager receives them. It shows as a button
        // with inline auxiliary text. Its page URL is repeated in applyBackground and in the
        // like-result case, so all three must change together.
        likeView = (LikeView) findViewById2(R.id.likeUsLikeView);
        likeView.setFragment(this);
        likeView.setLikeViewStyle(LikeView.Style.BUTTON);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeView.setObjectIdAndType(
                "https://www.facebook.com/examplepage",
                LikeView.ObjectType.PAGE);

        // Starts the asynchronous like-state lookup; its outcome arrives later through
        // LikeStatusCallback.
        applyBackground();

        // Which social rows appear depends on the stored profile language. Any value other than
        // zh-Hans shows Twitter and Instagram, while zh-Hans shows only Sina Weibo. Listeners go
        // on the inner LikeView ids of those rows, not on the containers, so taps there never
        // reach onClick.
        if (!"zh-Hans".equals(UITool.getSensitiveProfileLanguage())) {
            // part 1) twitter cellbar
            findViewById2(R.id.followUsOnTwitterContainer).setVisibility(View.VISIBLE);
            findViewById2(R.id.followUsOnTwitterLikeView).setOnClickListener(new TwitterLinkClickListener(this));
            // part 2) instagram cellbar
            findViewById2(R.id.followUsOnInstagramContainer).setVisibility(View.VISIBLE);
            findViewById2(R.id.followUsOnInstagramLikeView).setOnClickListener(new InstagramLinkClickListener(this));
            // part 3) don't show sina weibo cellbar
        } else {
            // part 1) don't show twitter cellbar
            // part 2) don't show instagram cellbar
            // part 3) sina weibo cellbar needed
            findViewById2(R.id.followUsOnWeiboContainer).setVisibility(View.VISIBLE);
            findViewById2(R.id.followUsOnWeiboLikeView).setOnClickListener(new WeiboLinkClickListener(this));
        }

        // Fills the value labels from the local database once all views are styled.
        reloadSettings();

        // A caller can pass direct_sns_login to jump straight into login. It only fires when no
        // user id is stored, so a logged-in user stays on this screen, and the outcome returns as
        // REQUEST_LOGIN.
        Bundle args = getArguments();
        if (args != null) {
            boolean directSnsLogin = args.getBoolean("direct_sns_login");
            if (directSnsLogin && TextUtils.isEmpty(FenbevexApplicationContext.getInstance().getFenbevexUserId())) {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Login"}});
                Intent startAuth = new Intent(getActivity(), FragmentWrapperActivity.class);
                startAuth.putExtra("fragmentId", 12);
                startActivityForResult(startAuth, REQUEST_LOGIN);
            }
        }
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW and asks for a result, so the return
     * lands in onActivityResult under the given request code. It is package-private, so other
     * classes in this package can call it.
     */
    void openUrl(String url, int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    /**
     * Starts WebviewActivity with the page title and address in extras named title and url,
     * returning under the given request code.
     */
    private void openWebView(String url, String title, int requestCode) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Queries the like state of the page.
     */
    private void applyBackground() {
        // The controller for the page is obtained asynchronously and handed to a
        // LikeStatusCallback that holds this fragment.
        LikeActionController.getControllerForObjectId(
                "https://www.facebook.com/examplepage",
                LikeView.ObjectType.PAGE,
                new LikeStatusCallback(this));
    }

    /**
     * Reloads all three rows on every call, so labels reflect the database after login or edits.
     * Profile-dependent labels, including the login row, update only when a player row exists.
     * Both volume labels always update, because their levels come from the application context.
     */
    final void reloadSettings() {
        // local DB
        profile = GameDataFactory.getInstance().getPlayer();
        member = GameDataFactory.getInstance().getProgress();
        backupInfo = GameDataFactory.getInstance().getProfile();

        if (profile != null) {
            updateDistanceUnitLabel();
            updateGenderLabel();
            updateHeightLabel();
            updateWeightLabel();
            updateLoginState();
        }

        updateBackgroundMusicLabel();
        updateForegroundMusicLabel();
    }

    /**
     * Only mi, in any case, shows the mile label; km and any other non-null value show the
     * kilometre label. Null leaves the label unchanged.
     */
    private void updateDistanceUnitLabel() {
        String measurement = profile.getDistanceUnit();
        if (measurement != null) {
            if ("mi".equalsIgnoreCase(measurement)) {
                findTextView(contentView, R.id.distanceMeasurementValueTextView).setText(
                        R.string.label_mi);
            } else {
                findTextView(contentView, R.id.distanceMeasurementValueTextView).setText(
                        R.string.label_km);
            }
        }
    }

    /**
     * Shows male only for male in any case; every other non-null value shows female. Null leaves
     * the label as it was.
     */
    private void updateGenderLabel() {
        String gender = profile.getGender();
        if (gender != null) {
            if ("male".equalsIgnoreCase(gender)) {
                findTextView(contentView, R.id.genderValueTextView).setText(R.string.label_male);
            } else {
                findTextView(contentView, R.id.genderValueTextView).setText(R.string.label_female);
            }
        }
    }

    /**
     * Maps the stored level to a label: 0 is low, 1 off, 2 high and 3 middle. A value outside 0 to
     * 3 matches no case and keeps the previous text. With the plus-one modulo 4 step in onClick,
     * taps cycle low, off, high, middle, then back to low.
     */
    private void updateBackgroundMusicLabel() {
        // background music volume
        int backgroundMusicVolume = FenbevexApplicationContext.getInstance()
                .getSoundBackgroundVolume();
        switch (backgroundMusicVolume) {
            case 0:
                findTextView(contentView, R.id.backgroundMusicValueTextView).setText(
                        R.string.label_volumn_low);
                break;
            case 1:
                findTextView(contentView, R.id.backgroundMusicValueTextView).setText(
                        R.string.label_volumn_off);
                break;
            case 2:
                findTextView(contentView, R.id.backgroundMusicValueTextView).setText(
                        R.string.label_volumn_high);
                break;
            case 3:
                findTextView(contentView, R.id.backgroundMusicValueTextView).setText(
                        R.string.label_volumn_middle);
                break;
        }
    }

    /**
     * Uses the same level-to-label mapping and the same tap cycle as the background volume, but
     * reads the foreground level.
     */
    private void updateForegroundMusicLabel() {
        // foreground music & sound effect
        int foregroundMusicVolume = FenbevexApplicationContext.getInstance()
                .getSoundForegroundVolume();
        switch (foregroundMusicVolume) {
            case 0:
                findTextView(contentView, R.id.foregroundMusicValueTextView).setText(
                        R.string.label_volumn_low);
                break;
            case 1:
                findTextView(contentView, R.id.foregroundMusicValueTextView).setText(
                        R.string.label_volumn_off);
                break;
            case 2:
                findTextView(contentView, R.id.foregroundMusicValueTextView).setText(
                        R.string.label_volumn_high);
                break;
            case 3:
                findTextView(contentView, R.id.foregroundMusicValueTextView).setText(
                        R.string.label_volumn_middle);
                break;
        }
    }

    /**
     * %s uses Double's own string form followed by the unit, so 170.0 with unit cm shows as 170.0
     * cm. A null height leaves the label unchanged.
     */
    private void updateHeightLabel() {
        Double height = profile.getHeight();
        if (height != null) {
            findTextView(contentView, R.id.heightValueTextView).setText(
                    String.format(Locale.US, "%s %s", height, profile.getHeightUnit()));
        }
    }

    /**
     * Same format as the height label; for example, 65.5 with kg shows as 65.5 kg. A null weight
     * leaves the text as is.
     */
    private void updateWeightLabel() {
        Double weight = profile.getWeight();
        if (weight != null) {
            findTextView(contentView, R.id.weightValueTextView).setText(
                    String.format(Locale.US, "%s %s", weight, profile.getWeightUnit()));
        }
    }

    /**
     * An empty or null user id counts as logged out, and only the row title switches to the social
     * login text. When logged in, the last backup shows as a relative phrase such as 2 hours ago.
     * The logout and backup containers are tagged with the user id, and onClick reads those tags
     * to choose between the logged-in action and opening login.
     */
    private void updateLoginState() {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        if (TextUtils.isEmpty(userId)) {
            findTextView(contentView, R.id.logoutTextView)
                    .setText(R.string.title_social_login);
        } else {
            TextView lastBackupTextView = findTextView(contentView, R.id.lastBackupDataTextView);
            // With no profile row, the backup line keeps its current visibility; with a row but no
            // date, it is hidden.
            if (backupInfo != null) {
                Date lastBackup = backupInfo.getLastFullUpdateDate();
                if (lastBackup != null) {
                    lastBackupTextView.setText(getString(R.string.label_last_backup_data,
                            DateUtils.getRelativeTimeSpanString(lastBackup.getTime(),
                                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)));
                    lastBackupTextView.setVisibility(View.VISIBLE);
                } else {
                    lastBackupTextView.setVisibility(View.GONE);
                }
            }

            ((ImageView) findViewById2(R.id.logoutImageView)).setImageResource(
                    R.drawable.ic_logout);
            findTextView(contentView, R.id.logoutTextView).setText(R.string.label_logout);
            findViewById2(R.id.logoutContainer).setTag(userId);
            findViewById2(R.id.backupDataContainer).setTag(userId);
        }
    }

    /**
     * Does nothing until the host has supplied an action view. Then it sets the title, swaps in
     * the voucher icon and computes the balance with BigNumber before showing its display string.
     */
    @Override
    public void updateContent() {
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1,
                    UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(
                    R.string.title_settings);
            ((ImageView) actionView.findViewById(R.id.actionbar_crystal_imageView))
                    .setImageResource(R.drawable.ic_voucher);
            // This reads a fresh progress row, so the local variable intentionally shadows the
            // member field. The number shown is earned minus spent.
            CurrentStats member = GameDataFactory.getInstance().getProgress();
            // Without a progress row, the balance text is left as it was. For example, 500 earned
            // and 120 spent shows the display form of 380.
            if (member != null) {
                BigNumber vouchersEarned = new BigNumber(member.getVoucherEarned());
                BigNumber vouchersSpent = new BigNumber(member.getVoucherSpent());
                UITool.findTextSwitcherById(actionView, R.id.actionbar_crystal_textView).setText(
                        vouchersEarned.subtract(vouchersSpent).toDisplayString());
            }
        }
    }

    /**
     * Keeps the host as callback only when it implements FragmentCallback; otherwise the inherited
     * field keeps its previous value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentCallback) {
            callback = (FragmentCallback) activity;
        }
    }

    /**
     * The click sound plays before the switch, so every tap on a registered container makes it,
     * even one that then does nothing further, such as gender with no profile row.
     */
    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance()
                .playSoundEffect("menu_click.mp3");

        // Handle item selection
        switch (v.getId()) {
            case R.id.heightSettingContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Height"}});
                startActivityForResult(new Intent(getActivity(), HeightSettingActivity.class),
                        REQUEST_HEIGHT_SETTING);
                break;
            }
            case R.id.weightSettingContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Weight"}});
                startActivityForResult(new Intent(getActivity(), WeightSettingActivity.class),
                        REQUEST_WEIGHT_SETTING);
                break;
            }
            // Toggles in place: female becomes male, and any other value, null included, becomes
            // female. The change is written through the DAO session and the host activity gets
            // RESULT_OK; this is the only onClick branch that sets an activity result.
            case R.id.genderSettingContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Gender"}});
                if (profile != null) {
                    String gender = "female".equalsIgnoreCase(profile.getGender()) ? "male"
                            : "female";
                    profile.setGender(gender);
                    FenbevexApplicationContext.getInstance().getDaoSession().update(profile);
                    // refresh UI
                    updateGenderLabel();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                break;
            }
            // Same toggle pattern: km becomes mi, and anything else, null included, becomes km.
            // Unlike gender, no activity result is set.
            case R.id.distanceMeasurementSettingContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Measure_Unit"}});
                if (profile != null) {
                    String measurement = "km".equalsIgnoreCase(profile.getDistanceUnit()) ? "mi" : "km";
                    profile.setDistanceUnit(measurement);
                    FenbevexApplicationContext.getInstance().getDaoSession().update(profile);
                    // refresh UI
                    updateDistanceUnitLabel();
                }
                break;
            }
            // The tag holds the user id only after updateLoginState has seen a logged-in user. A
            // tagged row asks the server for last update info; an untagged one opens the login
            // wrapper under REQUEST_LOGIN.
            case R.id.backupDataContainer: {
                if (((String) v.getTag()) != null) {
                    UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Backup_Data"}});
                    requestLastUpdateInfo();
                } else {
                    UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Login"}});
                    Intent startAuth = new Intent(getActivity(), FragmentWrapperActivity.class);
                    startAuth.putExtra("fragmentId", 12);
                    startActivityForResult(startAuth, REQUEST_LOGIN);
                }
                break;
            }
            case R.id.viewTutorialContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Tutorial"}});
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                intent.putExtra("mTitle", getString(R.string.label_view_tutorial));
                // Any language code starting with zh picks the Chinese tutorial array; every other
                // language gets the English one.
                String language = Locale.getDefault().getLanguage();
                intent.putExtra("mResourceId",
                        (language != null && language.startsWith("zh")) ? R.array.tutorial_cn : R.array.tutorial_en);
                startActivity(intent);
                break;
            }
            case R.id.faqsContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "FAQ"}});
                UserVoice.launchUserVoice(getActivity());
                break;
            }
            case R.id.feedbackContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Feedback"}});
                UserVoice.launchForum(getActivity());
                break;
            }
            // Advances the level by one modulo 4, so 3 becomes 0 and 1 becomes 2, and saves it
            // globally. Music is restarted for this setting only; the foreground branch below
            // skips the restart.
            case R.id.backgroundMusicSettingContainer: {
                // change global setting
                int value = FenbevexApplicationContext.getInstance().getSoundBackgroundVolume();
                value = (++value) % 4;
                FenbevexApplicationContext.getInstance().setSoundBackgroundVolume(value);
                // apply changes by restart music
                FenbevexApplicationContext.getInstance().startMusic();
                // refresh UI
                updateBackgroundMusicLabel();
                break;
            }
            case R.id.foregroundMusicSettingContainer: {
                // change global setting
                int value = FenbevexApplicationContext.getInstance().getSoundForegroundVolume();
                value = (++value) % 4;
                FenbevexApplicationContext.getInstance().setSoundForegroundVolume(value);
                // refresh UI
                updateForegroundMusicLabel();
                break;
            }
            // The analytics event fires only when the store page call returns without throwing.
            // Any exception is printed and the tap ends there.
            case R.id.rateUsContainer: {
                try {
                    UITool.gotoGooglePlayFenbevexPage(this);
                    UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Rate"}});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.replayIntroVideoContainer: {
                UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Replay_Video"}});
                startActivity(new Intent(getActivity(), IntroVideoActivity.class));
                break;
            }
            // A tagged row means logged in and opens the confirmation dialog; an untagged one
            // opens login, just like the untagged backup row.
            case R.id.logoutContainer: {
                if (((String) v.getTag()) != null) {
                    confirmLogout();
                } else {
                    UITool.fireFlurryEvent("Setting_Clicked", new String[][]{{"Name", "Login"}});
                    Intent startAuth = new Intent(getActivity(), FragmentWrapperActivity.class);
                    startAuth.putExtra("fragmentId", 12);
                    startActivityForResult(startAuth, REQUEST_LOGIN);
                }
                break;
            }
        }
    }

    /**
     * Re-reads the user id rather than relying on the row tag, and shows nothing when it is empty.
     * OK goes to LogoutConfirmClickListener and cancel to DismissClickListener, both holding this
     * fragment and the dialog.
     */
    private void confirmLogout() {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        if (!TextUtils.isEmpty(userId)) {
            final Dialog dialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
            dialog.setContentView(R.layout.comfirm_logout_dialog_content_container);
            // title font style
            TypefaceHelper.setTextViewsTypeface(1,
                    (TextView) dialog.findViewById(R.id.titleTextView),
                    (TextView) dialog.findViewById(R.id.okButton),
                    (TextView) dialog.findViewById(R.id.cancelButton));
            // content default font style
            TypefaceHelper.setTextViewsTypeface(0,
                    (TextView) dialog.findViewById(R.id.contentTextView));
            // wire the buttons
            dialog.findViewById(R.id.okButton).setOnClickListener(new LogoutConfirmClickListener(this, dialog));
            dialog.findViewById(R.id.cancelButton).setOnClickListener(new DismissClickListener(this, dialog));
            // show the dialog
            dialog.show();
        }
    }

    /**
     * Posts with no JSON body. LastUpdateListener handles the response and NullSafeErrorListener
     * handles failures, both holding this fragment. No wait dialog is shown while the request is
     * in flight.
     */
    private void requestLastUpdateInfo() {
        FenbevexApplicationContext.getInstance().addToRequestQueue(
                new DeviceHeaderJsonRequest(
                        1,
                        "https://api.example/v3/member/getLastUpdateInfo",
                        null,
                        new LastUpdateListener(this),
                        new NullSafeErrorListener(this)));
    }

    /**
     * Needs a stored user id and a successful waitUntilInitialized. When both hold, it replaces
     * any showing wait dialog, collects local data with CloudSyncHelper and posts it to the full
     * update endpoint, with listeners that keep triggerOrigin. When either fails, origin 1 returns
     * quietly and every other origin logs out.
     */
    void backupData(Context context, final int triggerOrigin) {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (FenbevexApplicationContext.getInstance().waitUntilInitialized()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
                progressDialog.setContentView(R.layout.wait_dialog_content_container);
                TextView titleTextView = (TextView) progressDialog.findViewById(R.id.titleTextView);
                // title font style
                TypefaceHelper.setTextViewsTypeface(1,
                        titleTextView,
                        (TextView) progressDialog.findViewById(R.id.okButton),
                        (TextView) progressDialog.findViewById(R.id.cancelButton));
                // content default font style
                TypefaceHelper.setTextViewsTypeface(0,
                        (TextView) progressDialog.findViewById(R.id.contentTextView));
                // set title
                titleTextView.setText(R.string.label_backup_data);
                // show the dialog
                progressDialog.show();
                // Local data is gathered after the dialog is shown, on the calling thread.
                JSONObject params = CloudSyncHelper.collectLocalData(context, (HashMap) null);
                FenbevexApplicationContext.getInstance().addToRequestQueue(
                        new DeviceHeaderJsonRequest(
                                1,
                                "https://api.example/v3/member/fullUpdate",
                                params,
                                new MemberUpdateListener(this, triggerOrigin),
                                new BackupErrorListener(this, triggerOrigin)));
            } else {
                switch (triggerOrigin) {
                    case 1:
                        break;
                    default:
                        logout();
                        break;
                }
            }
        } else {
            switch (triggerOrigin) {
                case 1:
                    break;
                default:
                    logout();
                    break;
            }
        }
    }

    /**
     * Builds the same wait dialog as backupData but skips its user id and initialization checks.
     * It posts an empty body to the v2 sync endpoint, with MemberSyncListener on success and
     * PrintErrorListener on error.
     */
    final void syncToServer() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new FenbevexDialog(getActivity(), R.style.FenbevexDialog);
        progressDialog.setContentView(R.layout.wait_dialog_content_container);
        TextView titleTextView = (TextView) progressDialog.findViewById(R.id.titleTextView);
        // title font style
        TypefaceHelper.setTextViewsTypeface(1,
                titleTextView,
                (TextView) progressDialog.findViewById(R.id.okButton),
                (TextView) progressDialog.findViewById(R.id.cancelButton));
        // content default font style
        TypefaceHelper.setTextViewsTypeface(0,
                (TextView) progressDialog.findViewById(R.id.contentTextView));
        // set title
        titleTextView.setText(R.string.label_backup_data);
        // show the dialog
        progressDialog.show();

        FenbevexApplicationContext.getInstance().addToRequestQueue(
                new DeviceHeaderJsonRequest(
                        1,
                        "https://api.example/v2/member/sync",
                        null,
                        new MemberSyncListener(this),
                        new PrintErrorListener(this)));
    }

    /**
     * Signs out of the login platform and clears local data.
     */
    final void logout() {
        // Does nothing unless the fragment is visible, so a call made after leaving the screen
        // leaves all data untouched.
        if (!isVisible()) return;
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        // The user id and service key are read here, before the database and preferences are wiped
        // further down.
        String serviceKey = FenbevexApplicationContext.getInstance().getLoginServiceKey();
        ShareSDK.initSDK(getActivity());
        Platform platform = null;
        // Sina Weibo and WeChat are signed out through their ShareSDK platform when it holds a
        // valid account. Facebook signs out through LoginManager and leaves platform null, and any
        // other key skips platform sign-out entirely.
        if ("sina-weibo".equals(serviceKey)) {
            platform = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
        } else if ("facebook".equals(serviceKey)) {
            LoginManager.getInstance().logOut();
        } else if ("wechat".equals(serviceKey)) {
            platform = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
        }
        if (platform != null && platform.isValid()) {
            platform.removeAccount();
        }
        if (!TextUtils.isEmpty(userId)) {
            CloudSyncHelper.logout(userId);
        }
        FenbevexApplicationContext.getInstance().deleteDatabase();
        FenbevexApplicationContext.getInstance().clearPreferences();
        // We suppress all local push messages, as the user has logged-out
        PedometerService.sSuppressLocalPush = true;
        // let the service shutdown
        FenbevexApplicationContext.getInstance().stopService(
                new Intent(getActivity(), PedometerService.class));
        // startInitTask runs after the wipe and the service stop. The host is finished with the
        // exit_app extra only when waitUntilInitialized succeeds; otherwise the activity stays
        // open.
        FenbevexApplicationContext.getInstance().startInitTask();
        // no video to view when login in later
        FenbevexApplicationContext.getInstance().setVideoPlayed(true);
        // close the activity
        if (FenbevexApplicationContext.getInstance().waitUntilInitialized()) {
            Intent intent = new Intent();
            intent.putExtra("exit_app", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Stores the login platform's service key and uid in a SensitiveProfile row with the fixed key
     * 1L, so insertOrReplace overwrites any row from an earlier login instead of adding one. It
     * then reloads the name tables, clears the backup device conflict flag, refreshes the labels,
     * reports RESULT_OK and sends PedometerService a start command extra.
     */
    final void onLoginSynced() {
        String serviceKey = FenbevexApplicationContext.getInstance().getLoginServiceKey();
        String platformUid = FenbevexApplicationContext.getInstance().getLoginServiceUid();
        // create sensitive ID
        FenbevexApplicationContext.getInstance().getDaoSession().getSensitiveProfileDao()
                .insertOrReplace(new SensitiveProfile(1L,
                        platformUid, null, null, null, serviceKey,
                        "android", UITool.getSensitiveProfileLanguage()));
        GameDataFactory.getInstance().loadAddonNames();
        GameDataFactory.getInstance().loadMonsterNames();
        GameDataFactory.getInstance().loadWorldsByName();
        FenbevexApplicationContext.getInstance().setBackupDeviceConflict(false);
        // refresh UI
        reloadSettings();
        getActivity().setResult(Activity.RESULT_OK);
        // refresh background service
        Intent startService = new Intent(getActivity(), PedometerService.class);
        startService.putExtra("intent_key_start_command", 100);
        getActivity().startService(startService);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code,
        // before this fragment's own cases run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // refresh reloads the cached profile from the DAO session, so values written by the
            // other screen appear before the label is rebuilt.
            case REQUEST_HEIGHT_SETTING: {
                // user may set new height
                if (profile != null) {
                    FenbevexApplicationContext.getInstance().getDaoSession().refresh(profile);
                    updateHeightLabel();
                }
                break;
            }
            case REQUEST_WEIGHT_SETTING: {
                // user may set new weight
                if (profile != null) {
                    FenbevexApplicationContext.getInstance().getDaoSession().refresh(profile);
                    updateWeightLabel();
                }
                break;
            }
            // resultCode is not checked. Returning hides the prompt and grants the 200 gift when
            // it is not yet earned and the channel is not Xiaomi, then marks the reward as earned
            // either way, so a second return grants nothing.
            case REQUEST_RATE_RETURN: {
                findTextView(contentView, R.id.rateUsDescTextView)
                        .setVisibility(View.GONE);
                if (!FenbevexApplicationContext.getInstance().isRatedUsCrystalsEarned()
                        && !"Xiaomi".equals(CloudSyncHelper.getMarketChannel(getActivity()))) {
                    Intent intent = new Intent(getActivity(), DailyGiftAnimation.class);
                    intent.putExtra("boxType", 1);
                    intent.putExtra("numberOfGifts", "200");
                    startActivityForResult(intent, REQUEST_DAILY_GIFT);
                }
                // So that we won't grant duplicate awards
                FenbevexApplicationContext.getInstance().setRatedUsCrystalsEarned();
                break;
            }
            // Only a successful login passes RESULT_OK to the host and reloads the labels; a
            // cancelled login changes nothing.
            case REQUEST_LOGIN: {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(resultCode);
                    reloadSettings();
                }
                break;
            }
            // After the gift animation, updateContent redraws the voucher balance in the action
            // bar.
            case REQUEST_DAILY_GIFT: {
                updateContent();
                break;
            }
            // Each follow check grants the same gift on its first return and then sets its flag,
            // so later returns grant nothing. resultCode is ignored here as well.
            case REQUEST_GIFT_CHECK_B: {
                if (!FenbevexApplicationContext.getInstance().isTwitterFollowed()) {
                    // give stone
                    Intent intent = new Intent(getActivity(), DailyGiftAnimation.class);
                    intent.putExtra("boxType", 1);
                    intent.putExtra("numberOfGifts", "200");
                    startActivityForResult(intent, REQUEST_DAILY_GIFT);
                }
                // So that we won't grant duplicate awards
                FenbevexApplicationContext.getInstance().setTwitterFollowed();
                break;
            }
            case REQUEST_GIFT_CHECK_C: {
                if (!FenbevexApplicationContext.getInstance().isInstagramFollowed()) {
                    // give stone
                    Intent intent = new Intent(getActivity(), DailyGiftAnimation.class);
                    intent.putExtra("boxType", 1);
                    intent.putExtra("numberOfGifts", "200");
                    startActivityForResult(intent, REQUEST_DAILY_GIFT);
                }
                // So that we won't grant duplicate awards
                FenbevexApplicationContext.getInstance().setInstagramFollowed();
                break;
            }
            case REQUEST_GIFT_CHECK_D: {
                if (!FenbevexApplicationContext.getInstance().isSinaWeiboFollowed()) {
                    // give stone
                    Intent intent = new Intent(getActivity(), DailyGiftAnimation.class);
                    intent.putExtra("boxType", 1);
                    intent.putExtra("numberOfGifts", "200");
                    startActivityForResult(intent, REQUEST_DAILY_GIFT);
                }
                // So that we won't grant duplicate awards
                FenbevexApplicationContext.getInstance().setSinaWeiboFollowed();
                break;
            }
            // This code is not one of the constants above. It re-queries the page's like
            // controller and hands it to LikeGiftCallback with this fragment.
            case 64209: {
                // result of the facebook like action
                LikeActionController.getControllerForObjectId(
                        "https://www.facebook.com/examplepage",
                        LikeView.ObjectType.PAGE,
                        new LikeGiftCallback(this));
                break;
            }
        }
    }
}
