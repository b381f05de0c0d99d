/*
 * Static helpers shared by many screens: analytics events, app version lookup, dp/px conversion,
 * asset path building, locale codes, in-layout dialogs and bubble popups, image loading, calendar
 * arithmetic, sync-source mappings and authorization, treasure-box award drawing and share-bitmap
 * composition. The dialog helpers share one contract: each inflates a cover container into a
 * RelativeLayout root and tags it with TAG_DIALOG_COVER_CONTAINER, so the next show or a
 * dismissDialog call can find and remove it. Text reaches dialog views through setText4TextView,
 * which ignores empty strings. Award drawing feeds getAdProbability and getLikeOrRateUsAwardType
 * from one uniform random number. State lives outside the methods: in the static date formatters,
 * in a popup kept on a target view's tag, and in the application context.
 */
package com.fenbevex.android.view.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenbevex.android.R;
import com.fenbevex.android.WebviewActivity;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.AnimationDrawableCallback;
import com.fenbevex.android.view.CircleScalableDrawable;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import app.crystal.BigNumber;

import app.di.GameDataFactory;
import app.di.PListNode;

import app.fitbit.FitbitService;
import app.fitbit.GoogleFitSync;

import oauth.OAuthRequestToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;

public class UITool {
	/**
	 * The four patterns differ in two ways: whether milliseconds are present, and whether Z is a
	 * numeric zone offset such as +0000 or, when quoted, a literal Z character in the text.
	 */
	public static final String ISO8601_TIMEPARTTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
	public static final String ISO8601_TIMEPARTTERN2 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	public static final String ISO8601_TIMEPARTTERN_OLD = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String ISO8601_TIMEPARTTERN_OLD2 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/**
	 * Fields and patterns are paired crosswise: iso8601DateFormat uses the quoted literal-Z
	 * pattern without milliseconds, while iso8601DateFormatOld uses the numeric-offset pattern.
	 */
	public static final SimpleDateFormat iso8601DateFormat = new SimpleDateFormat(ISO8601_TIMEPARTTERN_OLD);
	public static final SimpleDateFormat iso8601DateFormat2 = new SimpleDateFormat(ISO8601_TIMEPARTTERN2);

	public static final SimpleDateFormat iso8601DateFormatOld = new SimpleDateFormat(ISO8601_TIMEPARTTERN);
	public static final SimpleDateFormat iso8601DateFormatOld2 = new SimpleDateFormat(ISO8601_TIMEPARTTERN_OLD2);

	/**
	 * The four formatters are static, so they switch to UTC only once some code constructs a
	 * UITool; until then they use the device's default time zone.
	 */
	public UITool() {
		iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		iso8601DateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

		iso8601DateFormatOld.setTimeZone(TimeZone.getTimeZone("UTC"));
		iso8601DateFormatOld2.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Shared by formatSimpleDate and clearHMSForDate; it uses the default time zone and keeps only
	 * year, month and day.
	 */
	static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Set as the cover container's tag and searched with findViewWithTag. The int is boxed to an
	 * Integer both times and the search compares with equals, so the lookup matches.
	 */
	public static final int TAG_DIALOG_COVER_CONTAINER = 10005;

	/**
	 * Request codes passed to the Google Fit resolution and the Xiaomi token request; the
	 * activity's onActivityResult must compare against these values.
	 */
	public static final int REQUESTCODE_GOOGLEFIT_OAUTH = 10001;
	public static final int REQUESTCODE_XIAOMI_OAUTH = 10002;

	/**
	 * Each params entry is a key/value pair: entries that are null or shorter than two are
	 * skipped, extra elements are ignored, and a repeated key keeps the last value. With no
	 * varargs at all params is an empty array, not null, so the Days branch still runs; only an
	 * explicit null reaches the plain logEvent call.
	 */
	public static void fireFlurryEvent(String event, String[]... params) {
		if (params != null) {
			Map<String, String> eventParams = new HashMap<String, String>();
			for (String[] p : params) {
				if (p != null && p.length > 1) {
					eventParams.put(p[0], p[1]);
				}
			}

			// The profile's first date, when present, overrides the unlock timestamp stored in the
			// application context.
			UserStatus userStatus = GameDataFactory.getInstance().getProfile();

			if (FenbevexApplicationContext.getInstance() != null) {
				long monsterUnlockedDate = FenbevexApplicationContext.getInstance().getFirstMonsterUnlockTimestamp();
				if (userStatus != null && userStatus.getFirstDate() != null) {
					monsterUnlockedDate = userStatus.getFirstDate().getTime();
				}

				// Integer division truncates: 36 hours since the start date gives 1, and 23 hours
				// gives 0.
				int days = (int) ((System.currentTimeMillis() - monsterUnlockedDate) / DateUtils.DAY_IN_MILLIS);
				eventParams.put("Days", String.valueOf(days));

				// When the application context instance is null, this branch logs no event at all.
				FlurryAgent.logEvent(event, eventParams);
			}
		} else {
			FlurryAgent.logEvent(event);
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionName(Context context) {
		// Any failure, including a missing package entry, is printed and leaves the empty string
		// as the result.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionInfo(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// Produces the version name followed by the version code in parentheses, for example
			// 1.4.2(57); failures leave the empty string.
			version = info.versionName + "(" + manager.getPackageInfo(context.getPackageName(), 0).versionCode + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative results to nearest: at density 2.0,
	 * 10.3dp gives 20.6 + 0.5 = 21.1, so 21px.
	 */
	public static int dip2px(Context c, float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Same rounding in reverse: 45px at density 3.0 gives 15.0 + 0.5, so 15dp.
	 */
	public static int px2dip(Context c, float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The "???" name is tested first, so it wins over any level. Levels above 6 reuse the level-6
	 * folder, and levels of 0 or below fall into the general branch unchanged.
	 */
	public static String generateMonsterRestPictureFilePath(String name, int level, String face) {
		String path;

		if ("???".equals(name)) {
			path = "images/monster/egg/eggRest0002@2x.png";
		} else if (level == 1) {
			path = "images/monster/egg/eggRest0001@2x.png";
		} else {
			int filePathLevel = level;
			if (level > 6) {
				filePathLevel = 6;
			}

			if (TextUtils.isEmpty(face)) {
				// Example: name "abc", level 8, empty face gives
				// images/monster/abc/static/lv6/images/abc-6-body.png.
				path = "images/monster/" + name + "/static/lv" + filePathLevel + "/images/" + name + "-" + filePathLevel + "-body.png";
			} else {
				path = "images/monster/" + name + "/static/lv" + filePathLevel + "/images/" + name + "-" + filePathLevel + "-" + face + ".png";
			}
		}
		return path;
	}

	public static String getWorldResourcePath(String worldName, int worldIndex) {
		int min = Math.min(worldIndex, 10);
		String path = "images/world/" + worldName + "/" + worldName + "_" + min + "@2x.png";
		return path;
	}

	// For Active Monster Images
	public static int getMonsterImageLevel(int level) {
		// Levels of 1 or below give 1. Otherwise it is floor(level / levelsPerMonster) + 2, capped
		// at 6: with 5 levels per monster, level 7 gives 1 + 2 = 3 and level 20 gives 4 + 2 = 6.
		return level > 1 ? Math.min((int) Math.floor((double) level / GameDataFactory.getInstance().getLevelsPerMonster()) + 2, 6) : 1;
	}

	public static int calculateActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		// Reads the theme's actionBarSize attribute and converts it to pixels for the current
		// display; returns 0 when the theme does not define it.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int calculateStatusBarHeight(Context context) {
		int result = 0;
		// getIdentifier returns 0 when the platform has no dimen of that name, so the result then
		// stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static boolean hasTranslucentDectorFeature() {
		// True from API 19 upward.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static int getResourcesId (Context context, String id, String type) {
		// Searches the fixed package name rather than context.getPackageName(); returns 0 when no
		// resource of that name and type exists.
		return context.getResources().getIdentifier(id, type, "com.fenbevex.android");
	}

	@SuppressLint("NewApi")
	public static void setBackgroundDrawable(View v, Drawable dw) {
		// API 17 and above use setBackground; older versions use the deprecated setter.
		if (Build.VERSION.SDK_INT > 16) {
			v.setBackground(dw);
		} else {
			v.setBackgroundDrawable(dw);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void setImageAlpha(ImageView iv, int alpha) {
		if (iv != null) {
			// Alpha runs 0 to 255; API 16 and above use setImageAlpha. A null view is ignored.
			if (Build.VERSION.SDK_INT > 15) {
				iv.setImageAlpha(alpha);
			} else {
				iv.setAlpha(alpha);
			}
		}
	}
	
	public static void setBackgroundTransitionDrawable(View v, Drawable first, Drawable last) {
		// Default fade length of 800 ms.
		setBackgroundTransitionDrawable(v, first, last, 800);
	}

	public static void setBackgroundTransitionDrawable(View v, Drawable first, Drawable last, int duration) {
		// A null target drawable clears the background without a transition.
		if (last != null) {
			if (first == null) {
				// A null starting drawable is replaced by transparent, so the new background fades
				// in from nothing.
				first = v.getResources().getDrawable(android.R.color.transparent);
			}
			Drawable[] drawArray = { first, last };
			TransitionDrawable transdrawable = new TransitionDrawable(drawArray);
			
			setBackgroundDrawable(v, transdrawable);
			
			// The transition runs from the first layer to the second over duration milliseconds
			// once the drawable is the background.
			transdrawable.startTransition(duration);
		} else {
			setBackgroundDrawable(v, null);
		}
	}

	public static String getCurrentCountry() {
		return Locale.getDefault().getCountry();
	}

	/** The language code, except that Traditional Chinese keeps its region: zh_TW. */
	public static String getCurrentLanguage() {
		// Locale equality compares the whole locale, so zh_HK gives "zh" and en_US gives "en";
		// only an exact zh_TW keeps its region.
		return Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault()) ? "zh_TW" : Locale.getDefault().getLanguage();
	}


	/**
	 * Traditional Chinese (zh_TW) yields zh-Hant and every other Chinese locale zh-Hans.
	 * Everything else yields "en".
	 */
	public static String getSensitiveProfileLanguage() {
		String current = getCurrentLanguage();
		String primaryLanguage = "en";
		if ("zh".equalsIgnoreCase(current) || "zh_CN".equalsIgnoreCase(current)) {
			primaryLanguage = "zh-Hans";
		} else if ("zh_TW".equalsIgnoreCase(current)) {
			primaryLanguage = "zh-Hant";
		}

		return primaryLanguage;
	}
	
	/**
	 * Chinese maps as in getSensitiveProfileLanguage. Other codes are returned unchanged, except
	 * that a code containing "en" becomes "en".
	 */
	public static String getIOSLanguage() {
		String current = getCurrentLanguage();
		String primaryLanguage = current;
		if ("zh".equalsIgnoreCase(current) || "zh_CN".equalsIgnoreCase(current)) {
			primaryLanguage = "zh-Hans";
		} else if ("zh_TW".equalsIgnoreCase(current)) {
			primaryLanguage = "zh-Hant";
		} else {
			if (current != null && current.contains("en")) {
				primaryLanguage = "en";
			}
		}
		return primaryLanguage;
	}
	
	/**
	 * Exact locale equality: zh_CN or bare zh gives "CH", zh_TW gives "TR", and anything else,
	 * such as zh_HK, gives the empty string. createShareBitmap uses a non-empty result to pick the
	 * Chinese frame.
	 */
	public static String  getPListLanguageSuffix() {
		Locale localLang = Locale.getDefault();
		String langSuffix = "";
		if (Locale.SIMPLIFIED_CHINESE.equals(localLang) || Locale.CHINESE.equals(localLang)) {
			langSuffix = "CH";
		} else if (Locale.TRADITIONAL_CHINESE.equals(localLang)) {
			langSuffix = "TR";
		}

		return langSuffix;
	}
	
	/**
	 * Lookup order: the suffixed child, then the plain child, then a new empty string node. For
	 * "title" with suffix "CH" it tries "titleCH", then "title". The result is null only when node
	 * itself is null.
	 */
	public static PListNode getPListLanguageSuffixValue(PListNode node, String nodeName, String localeSuffix) {
		PListNode pListNode = null;
		if (node != null) {
			pListNode = node.getChild(nodeName + localeSuffix);
			if (pListNode == null) {
				pListNode = node.getChild(nodeName);
			}
			if (pListNode == null) {
				pListNode = new PListNode(nodeName,"string","");
			}
		}
		return pListNode;
	}
	
	/**
	 * The match is case-sensitive: "f" and "m" are recognised, while "F", null, the empty string
	 * and any other value give "unknow".
	 */
	public static String getGenderLong(String gender) {
		String genderStr = "unknow";
		if (!TextUtils.isEmpty(gender)) {
			if ("f".equals(gender)) {
				genderStr = "female";
			} else if ("m".equals(gender)) {
				genderStr = "male";
			}
		}
		return genderStr;
	}

	/**
	 * 
	 * @param inflater
	 *            can not be null
	 * @param rootView
	 *            can not be null
	 */
	public static ViewGroup showOopsDialog(LayoutInflater inflater, ViewGroup rootView, int titleId, int contentId, int okButtonTextId, boolean hasAnimation) {
		// Resolves the three string ids through rootView's resources before delegating; the ok
		// button then removes this dialog itself. inflater and rootView must be non-null, and
		// rootView must be a RelativeLayout.
		String title = rootView.getResources().getString(titleId);
		String content = rootView.getResources().getString(contentId);
		String okButtonText = rootView.getResources().getString(okButtonTextId);
		return showTitleMessageWithOkButtonDialog(inflater, rootView, R.layout.oops_dialog_content_container, title, content, okButtonText, hasAnimation);
	}

	/**
	 * A wait dialog has no click listener, so the caller must dismiss it with dismissDialog.
	 */
	public static ViewGroup showWaitDialog(LayoutInflater inflater, ViewGroup rootView, int titleId, boolean hasAnimation) {
		String title = rootView.getResources().getString(titleId);
		return showTitleMessageWithIconDialog(inflater, rootView, R.layout.wait_dialog_content_container, title, "", hasAnimation);
	}

	public static ViewGroup showWaitDialog(LayoutInflater inflater, ViewGroup rootView, String title, String content) {
		return showTitleMessageWithIconDialog(inflater, rootView, R.layout.wait_dialog_content_container, title, content, false);
	}

	/**
	 * okButtonText is passed as null, so the button keeps its layout label. The caller's listener
	 * receives the ok button, whose tag holds the EditText, and must dismiss the dialog itself.
	 */
	public static ViewGroup showEditTextDialog(LayoutInflater inflater, ViewGroup rootView, int titleId, String text, int editHintTextId, View.OnClickListener onOkClickListener) {
		String title = rootView.getResources().getString(titleId);
		String editHintText = rootView.getResources().getString(editHintTextId);
		return showTitleEditTextWithOkCancelButtonDialog(inflater, rootView, R.layout.edittext_dialog_content_container, title, text, editHintText, null, onOkClickListener, false);
	}

	/**
	 * Typeface 1 goes to the title and ok button, and typeface 0 to the content. Texts are applied
	 * afterwards, and an empty content string leaves the layout's own content text in place.
	 */
	private static ViewGroup showTitleMessageWithIconDialog(LayoutInflater inflater, final ViewGroup rootView, int layoutId, final String title, final String content, boolean hasAnimation) {
		final ViewGroup dialog = showDialogContainer(inflater, rootView, layoutId, hasAnimation);
		
		TypefaceHelper.setTextViewsTypeface(1,
				findTextViewById(dialog, R.id.titleTextView), findTextViewById(dialog, R.id.okButton));
		
		TypefaceHelper.setTextViewsTypeface(0,
				findTextViewById(dialog, R.id.contentTextView));

		updateDialogMessage(dialog, content);

		updateDialogTitle(dialog, title);
		return dialog;
	}

	private static ViewGroup showTitleMessageWithOkButtonDialog(LayoutInflater inflater, final ViewGroup rootView, int layoutId, final String title, final String content, final String okButtonText, boolean hasAnimation) {
		final ViewGroup dialog = showDialogContainer(inflater, rootView, layoutId, hasAnimation);
		TypefaceHelper.setTextViewsTypeface(1,
				findTextViewById(dialog, R.id.titleTextView), findTextViewById(dialog, R.id.okButton));
		
		TypefaceHelper.setTextViewsTypeface(0,
				findTextViewById(dialog, R.id.contentTextView));
		
		// Plays the click sound, then removes this specific dialog instance rather than whatever
		// is currently tagged.
		dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FenbevexApplicationContext.getInstance().playMenuClickSound();
				
				dismissDialog(rootView, dialog);
			}
		});
		updateDialogMessage(dialog, content);
		updateDialogTitle(dialog, title);
		if (!TextUtils.isEmpty(okButtonText)) {
			updateDialogOkButtonLabel(dialog, okButtonText);
		}
		return dialog;
	}

	
	/**
	 * The ok listener comes from the caller, which is responsible for dismissal; only cancel
	 * dismisses here. Title and ok-button typefaces are 1 and 0, swapped relative to the ok-only
	 * variant.
	 */
	private static ViewGroup showTitleMessageWithOkCancelButtonDialog(LayoutInflater inflater, final ViewGroup rootView, int layoutId, final String title, final String content, final String okButtonText, View.OnClickListener onOkClickListener, boolean hasAnimation) {
		final ViewGroup dialog = showDialogContainer(inflater, rootView, layoutId, hasAnimation);
		TypefaceHelper.setTextViewsTypeface(1,
				findTextViewById(dialog, R.id.okButton),findTextViewById(dialog, R.id.cancelButton));
		
		TypefaceHelper.setTextViewsTypeface(0,
				findTextViewById(dialog, R.id.titleTextView),findTextViewById(dialog, R.id.contentTextView));
		
		// Passing a null listener leaves the ok button without a click handler.
		dialog.findViewById(R.id.okButton).setOnClickListener(onOkClickListener);
		
		dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FenbevexApplicationContext.getInstance().playMenuClickSound();
				
				dismissDialog(rootView, dialog);
			}
		});
		updateDialogTitle(dialog, title);
		if (!TextUtils.isEmpty(okButtonText)) {
			updateDialogOkButtonLabel(dialog, okButtonText);
		}
		return dialog;
	}

	/**
	 * text may be null or empty; the hint is shown in that case. The ok label is replaced only
	 * when okButtonText is non-empty.
	 */
	private static ViewGroup showTitleEditTextWithOkCancelButtonDialog(LayoutInflater inflater, final ViewGroup rootView, int layoutId, final String title, String text, final String editHintText, final String okButtonText, View.OnClickListener onOkClickListener, boolean hasAnimation) {
		final ViewGroup dialog = showDialogContainer(inflater, rootView, layoutId, hasAnimation);
		TypefaceHelper.setTextViewsTypeface(1,
				findTextViewById(dialog, R.id.okButton),findTextViewById(dialog, R.id.cancelButton));
		
		TypefaceHelper.setTextViewsTypeface(0,
				findTextViewById(dialog, R.id.titleTextView));

		dialog.findViewById(R.id.okButton).setOnClickListener(onOkClickListener);

		dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FenbevexApplicationContext.getInstance().playMenuClickSound();
				
				dismissDialog(rootView, dialog);
			}
		});
		updateDialogTitle(dialog, title);
		EditText editText = ((EditText) dialog.findViewById(R.id.editText));
		editText.setHint(editHintText);
		editText.setText(text);
		editText.requestFocus();

		// The ok listener receives the button as its view argument, so storing the EditText in the
		// button's tag lets it read the entered text with getTag.
		dialog.findViewById(R.id.okButton).setTag(editText);
		if (!TextUtils.isEmpty(okButtonText)) {
			updateDialogOkButtonLabel(dialog, okButtonText);
		}

		return dialog;
	}

	
	/**
	 * Keeps at most one tagged dialog per root: any existing cover is removed before the new one
	 * is added. A root that is not a RelativeLayout throws IllegalArgumentException.
	 */
	private static ViewGroup showDialogContainer(LayoutInflater inflater, final ViewGroup rootView, int layoutId, boolean hasAnimation) {
		if (rootView instanceof RelativeLayout) {
			View dialog = rootView.findViewWithTag(TAG_DIALOG_COVER_CONTAINER);
			if (dialog != null) {
				rootView.removeView(dialog);
			}
			// Inflating with a null parent drops the cover's own layout parameters; the addView
			// call below supplies MATCH_PARENT in both directions instead.
			dialog = inflater.inflate(R.layout.dialog_cover_container, null);

			// Passing the cover as root attaches the content layout as its child, so the dialog's
			// views are found by searching the returned cover.
			inflater.inflate(layoutId, ((RelativeLayout) dialog));

			dialog.setTag(TAG_DIALOG_COVER_CONTAINER);
			rootView.addView(dialog, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// Animate
			if (hasAnimation) {
				// The fade-in starts only after the cover is attached, so the first frame already
				// animates.
				dialog.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.fade_in));
			}
			return (ViewGroup) dialog;
		} else {
			throw new IllegalArgumentException("RootView must be RelativeLayout, current is " + rootView.toString());
		}
	}

	/**
	 * These update helpers go through setText4TextView, so an empty string leaves the previous
	 * text unchanged rather than clearing it.
	 */
	public static void updateDialogTitle(ViewGroup dialog, String title) {
		setText4TextView(dialog, R.id.titleTextView, title);
	}

	public static void updateDialogMessage(ViewGroup dialog, String message) {
		setText4TextView(dialog, R.id.contentTextView, message);
	}
	
	
	/**
	 * The null check matters here because the id overload resolves the string through
	 * dialog.getResources before reaching the null-safe overload.
	 */
	public static void updateDialogMessage(ViewGroup dialog, int messageId) {
		if (dialog != null) {
			setText4TextView(dialog, R.id.contentTextView, messageId);
		}
	}

	public static void updateDialogOkButtonLabel(ViewGroup dialog, String label) {
		setText4TextView(dialog, R.id.okButton, label);
	}

	/**
	 * Removing a view that is no longer a child of rootView does nothing, so calling this twice
	 * for the same dialog is harmless.
	 */
	public static void dismissDialog(ViewGroup rootView, ViewGroup dialog) {
		if (dialog != null) {
			rootView.removeView(dialog);
		}
	}

	/**
	 * Removes whichever dialog currently carries the cover tag, if any.
	 */
	public static void dismissDialog(ViewGroup rootView) {
		View dialog = rootView.findViewWithTag(TAG_DIALOG_COVER_CONTAINER);
		if (dialog != null) {
			rootView.removeView(dialog);
		}
	}

	/**
	 * A null parent gives null; a view of another type under that id throws ClassCastException.
	 */
	public static TextView findTextViewById(View parent, int tvId) {
		return (parent == null) ? null : (TextView) parent.findViewById(tvId);
	}

	public static TextSwitcher findTextSwitcherById(View parent, int tsId) {
		return (parent == null) ? null : (TextSwitcher) parent.findViewById(tsId);
	}

	public static void setText4TextView(ViewGroup parent, int tvId, int tvTextId) {
		String nameString = parent.getResources().getString(tvTextId);

		setText4TextView(parent, tvId, nameString);
	}

	/**
	 * Sets the text and forces the view visible only when both the view exists and the string is
	 * non-empty, so layouts may hide a view until it gets text.
	 */
	public static void setText4TextView(ViewGroup parent, int tvId, String tvString) {
		if (parent != null) {
			TextView tv = findTextViewById(parent, tvId);
			if (tv != null && !TextUtils.isEmpty(tvString)) {
				tv.setText(tvString);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}

	public static BigNumber loadCurrentLevelUpExpNeeded(Integer monsterTypeId, int level) {
		return GameDataFactory.getInstance().getMonsterExp(monsterTypeId, level);
	}

	/**
	 * Decodes every frame of the typed array up front, giving each the same duration. The
	 * AnimationDrawable is set on the view and started before the callback is attached.
	 */
	public static void startAnimation(ImageView imageView, int frameArray, int placeHolderResId, int duration, AnimationDrawableCallback callback) {
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			AnimationDrawable animation = new AnimationDrawable();
			BitmapFactory.Options ob = new BitmapFactory.Options();
			// Options are shared by all frames, so a sample size raised for one frame carries over
			// to every later frame.
			ob.inPurgeable = true;

			Resources res = imageView.getResources();
			TypedArray monsterImages = res.obtainTypedArray(frameArray);
			for (int i = 0; i < monsterImages.length(); i++) {
				boolean ready = false;
				while (!ready) {
					try {
						// placeHolderResId stands in for any array entry that is not a resource
						// reference.
						int resId = monsterImages.getResourceId(i, placeHolderResId);
						animation.addFrame(new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId, ob)), duration);
						ready = true;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						// On OutOfMemoryError the same frame is retried with a larger sample size.
						// The decoder treats values of 1 or less as 1, so going from 0 to 1
						// retries at full size; at 2 each dimension is halved.
						ob.inSampleSize++;
						System.gc();
						ready = false;
					}
				}
			}
			imageView.setImageDrawable(animation);
			animation.start();
			// The callback receives the drawable and the original view so it can forward frame
			// invalidations once it replaces the view as the drawable's callback.
			if (callback != null) {
				callback.setAnimationDrawable(animation);
				callback.setOriginalCallback(imageView);
				animation.setCallback(callback);
			}
			// The TypedArray is recycled only after all frames are read; it must not be used
			// afterwards.
			monsterImages.recycle();
		}
	}

	public static void loadImageFromAssets(Resources res, String fileName, ImageView iv) {
		loadImageFromAssets(res, fileName, iv, false, 0, 0);
	}

	public static void loadImageFromAssets(Resources res, String fileName, ImageView iv, boolean toGray) {
		loadImageFromAssets(res, fileName, iv, toGray, 0, 0);
	}
	
	/**
	 * A density of 0 means the decoder default is left in place.
	 */
	public static void loadImageFromAssets(Resources res, String fileName, ImageView iv, int densityInSource, int densityTarget){
		loadImageFromAssets(res, fileName, iv, false, densityInSource, densityTarget);
	}

	/**
	 * Order matters: decode, optionally convert to gray (which recycles the decoded source), then
	 * drop a recycled result. A null bitmap, from an empty name or a read failure, clears the
	 * ImageView. Exceptions are printed, not thrown.
	 */
	public static void loadImageFromAssets(Resources res, String fileName, ImageView iv, boolean toGray, int densityInSource, int densityTarget) {
		Bitmap bitmap = loadBitmapFromAssets(res, fileName, densityInSource, densityTarget);
		try {
			if (bitmap != null) {
				if(toGray){
					bitmap = toGrayscale(bitmap);
				}
				
				if (bitmap.isRecycled()) {
					bitmap = null;
				}
			}
			iv.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened or read.
	 */
	public static Drawable loadDrawableFromAssets(AssetManager am, String fileName){
		Drawable drawable = null;
		try {
			InputStream istr = am.open(fileName);
			drawable = Drawable.createFromStream(istr, null);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return drawable;
	}
	
	public static Bitmap loadBitmapFromAssets(Resources res, String fileName){
		return loadBitmapFromAssets(res, fileName, 0, 0);
	}

	/**
	 * An empty or null name returns null without touching the assets.
	 */
	private static Bitmap loadBitmapFromAssets(Resources res, String fileName, int densityInSource, int densityTarget) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(fileName)) {
			InputStream istr = null;
			try {
				istr = res.getAssets().open(fileName);
				BitmapFactory.Options ob = new BitmapFactory.Options();
				ob.inPurgeable = true;
				// Each density is applied only when non-zero. With both set the decoder scales: a
				// source of 320 and a target of 480 give a bitmap 1.5 times larger in each
				// dimension.
				if (densityInSource != 0) {
					ob.inDensity = densityInSource;
				}if (densityTarget != 0) {
					ob.inTargetDensity = densityTarget;
				}
				bitmap = BitmapFactory.decodeStream(istr, null, ob);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the asset stream even when decoding fails.
				if (istr != null) {
					try {
						istr.close();
					} catch (IOException z) {
						z.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	/** 
     * Returns a new bitmap that has been converted to grayscale. 
     * @param bitmap The bitmap to be converted. This bitmap is recycled. 
     * @return A bitmap filtered to appear grayscale 
     */
    private static Bitmap toGrayscale(Bitmap bitmap) {  
    	// Saturation 0 maps each pixel to a luminance-weighted gray. The source bitmap is
    	// recycled, so callers must use only the returned one.
    	ColorMatrix cm = new ColorMatrix();   
    	cm.setSaturation(0);
    	return changeBitmapColor(bitmap, new ColorMatrixColorFilter(cm), true);
    }  
    
    private static Bitmap changeBitmapColor(Bitmap sourceBitmap, ColorFilter filter, boolean recycle)   
    {   
      // The result has no alpha channel: transparent source pixels are drawn over the new bitmap's
      // initial black pixels.
      Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);   
        Paint paint = new Paint();   
        paint.setColorFilter(filter);   
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        
        if (recycle) {
        	try {
        		sourceBitmap.recycle();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return resultBitmap;   
    }

	/**
	 * Pressed and selected states get the theme color unless it is 0. StateListDrawable uses the
	 * first matching state, so the catch-all empty state must be added last.
	 */
	public static void setThemeColor4CellbarAndBackground(int themeColor, Drawable defaultDrawable, View cellbarBackgrroundView) {
		StateListDrawable drawable = new StateListDrawable();
		if (themeColor != 0) {
			drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(themeColor));
			drawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(themeColor));
		}
		drawable.addState(new int[]{}, defaultDrawable);

		setBackgroundDrawable(cellbarBackgrroundView, drawable);
	}

	/**
	 * Uses a Monday-first calendar and keeps the time of day: a Wednesday at 14:30 gives the
	 * Monday two days earlier at 14:30.
	 */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 把一个星期的第一天定为星期1
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		return calendar.getTime();
	}

	public static Date getLastDayOfWeek(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 把一个星期的第一天定为星期1
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);
		return calendar.getTime();
	}

	/**
	 * Same Monday lookup for the current week, but set to 00:00:00.000 local time.
	 */
	public static Date getFirstDayOfWeek() {
		Calendar calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 把一个星期的第一天定为星期1
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.HOUR);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		return calendar.getTime();
	}

	/**
	 * The time of day is kept, unlike the no-argument getFirstDayOfWeek.
	 */
	public static Date getLastDayOfWeek() {
		Calendar calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 把一个星期的第一天定为星期1
		calendar.setTime(new Date());
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);
		return calendar.getTime();
	}

	/**
	 * Subtracts the zone and daylight offsets, so the Date's local fields read UTC wall-clock
	 * time. At UTC+8, 16:00 local gives a Date whose local fields read 08:00.
	 */
	public static Date getUTCDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
		return calendar.getTime();
	}

	/**
	 * Midnight of startDate plus day days; a negative day goes back. day 3 from a Friday afternoon
	 * gives Monday 00:00.
	 */
	public static Date getCurrentDate(Date startDate, int day) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.HOUR);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		int days = day - 0;
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
	
	public static Date clearDateTime(Date startDate){
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.HOUR);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		return calendar.getTime();
	}

	/**
	 * Keeps the time of day. Adding to DAY_OF_MONTH rolls over into following or preceding months
	 * and years.
	 */
	public static Date getOffsetDate(Date startDate, int offsetDay) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startDate);
		calendar.add(Calendar.DAY_OF_MONTH, offsetDay);
		return calendar.getTime();
	}

	/**
	 * Uses the calendar's default first day of week, not the Monday-first rule of the helpers
	 * above. The year is the calendar year, so a late-December date counted in week 1 returns that
	 * year with week 1.
	 */
	public static int[] getWeekOfYear(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR) };
	}

	/**
	 * The start is the first day of the locale's week at 00:00:00. The end is six days later at
	 * 23:59:59 with milliseconds still 0 from clear.
	 */
	public static Date[] getWeekDateRange(int year, int weekNumber) {
		Date startDate;
		Date endDate;

		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, weekNumber);

		startDate = calendar.getTime();

		calendar.add(Calendar.DAY_OF_MONTH, 6);

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		endDate = calendar.getTime();

		return new Date[] { startDate, endDate };
	}

	/**
	 * Returns the Calendar constant, 1 for Sunday through 7 for Saturday.
	 */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static String formatDate2HHMMAA(Context context, long timestamp) {
		// time only, 12-hour clock
		String result = DateUtils.formatDateTime(context, timestamp, 2625);
		return result;
	}
	
	/**
	 * Uses a fresh formatter each call; a null date gives the empty string.
	 */
	public static String formatDateMMDotDD(Date date) {
		String result = "";
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
			result = sdf.format(date);
		}
		return result;
	}

	/**
	 * Within the same year, the day-of-year difference chooses the label. Across a year boundary
	 * the years differ, so the day before a new year is shown as an abbreviated date with the
	 * year, not as yesterday.
	 */
	public static String formatDate2YYYYMMDD(Context context, long timestamp) {
		Time messageTime = new Time();
		messageTime.set(timestamp);
		Time currentTime = new Time();
		currentTime.setToNow();

		String result;
		if (messageTime.year != currentTime.year) {
			// abbreviated date including the year
			result = DateUtils.formatDateTime(context, timestamp, 526868);
		} else {
			int julianDay = messageTime.yearDay;
			int currentDay = currentTime.yearDay;
			Locale current = context.getResources().getConfiguration().locale;
			if (current == null) {
				current = Locale.getDefault();
			}

			// Example: message day 40 and current day 41 give -1, so the yesterday label.
			switch (julianDay - currentDay) {
			case 0:
				result = context.getResources().getString(R.string.label_today);
				break;
			case -1:
				result = context.getResources().getString(R.string.label_yesterday);
				break;

			case 1:
				result = context.getResources().getString(R.string.label_tomorrow);
				break;

			default:
				// abbreviated date without the year
				result = DateUtils.formatDateTime(context, timestamp, 526864);
				break;
			}
		}
		return result;
	}

	/**
	 * Both dates must be non-null; they are compared by year and day of year in Time's default
	 * zone.
	 */
	public static boolean isSameDateYYYYMMDD(Date date, Date anchorDate) {
		Time messageTime = new Time();
		messageTime.set(date.getTime());
		Time currentTime = new Time();
		currentTime.set(anchorDate.getTime());

		return messageTime.year == currentTime.year && messageTime.yearDay == currentTime.yearDay;
	}

	public static boolean isSameDateYYYYMMDD(long date, long anchorDate) {
		Time messageTime = new Time();
		messageTime.set(date);
		Time currentTime = new Time();
		currentTime.set(anchorDate);

		return messageTime.year == currentTime.year && messageTime.yearDay == currentTime.yearDay;
	}

	public static String formatSimpleDate(Date date) {
		return simpleDateFormat.format(date);
	}

	/**
	 * Round-trips through the yyyy/MM/dd formatter to drop the time of day; on a parse failure the
	 * input is returned unchanged.
	 */
	public static Date clearHMSForDate(Date date) {
		Date result = date;
		try {
			result = simpleDateFormat.parse(formatSimpleDate(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs the SQL without bind arguments and collects column 0 of every row as a string. No rows
	 * gives an empty list.
	 */
	public static List<String> listColumnData(DaoSession dSession, String sql) {
		List<String> result = new ArrayList<String>();
		String SQL = sql;
		Cursor c = dSession.getDatabase().rawQuery(SQL, null);
		if (c.moveToFirst()) {
			do {
				String status = c.getString(0);
				result.add(status);
			} while (c.moveToNext());
		}
		// The cursor is closed only after normal iteration; an exception while reading leaves it
		// open.
		c.close();
		return result;
	}

	/**
	 * Picks a uniformly random id from the array, drawing again while it equals claimedResId.
	 * message_xp_tips_1 stands in for entries that are not resource references. An empty array
	 * makes nextInt(0) throw IllegalArgumentException.
	 */
	public static int getRandomResIdFormArray(Resources res, int arrayId, int claimedResId) {

		int resultId = 0;
		TypedArray ids = res.obtainTypedArray(arrayId);
		int length = ids.length();
		int index = new Random().nextInt(length);
		// Pick again until the id differs from the claimed one
		while (ids.getResourceId(index, R.string.message_xp_tips_1) == claimedResId) {
			index = new Random().nextInt(length);
		}

		resultId = ids.getResourceId(index, R.string.message_xp_tips_1);

		ids.recycle();
		return resultId;
	}
	
	/**
	 * Case-insensitive name match; null or an unknown name gives the tip icon.
	 */
	public static int getSyncSourceThumbmailResId(String source) {
		if ("sensor".equalsIgnoreCase(source)) {
			return R.drawable.ic_sensor_thumbnail;
		} else if ("fitbit".equalsIgnoreCase(source)) {
			return R.drawable.ic_fitbit_thumbnail;
		} else if ("ledongli".equalsIgnoreCase(source)) {
			return R.drawable.ic_ledongli_thumbnail;
		} else if ("health".equalsIgnoreCase(source)) {
			return R.drawable.ic_health_thumbnail;
		} else if ("moves".equalsIgnoreCase(source)) {
			return R.drawable.ic_moves_thumbnail;
		} else if ("bong".equalsIgnoreCase(source)) {
			return R.drawable.ic_bong_thumbnail;
		} else if ("gps".equalsIgnoreCase(source)) {
			return R.drawable.ic_gps_thumbnail;
		} else if ("jawbone".equalsIgnoreCase(source)) {
			return R.drawable.ic_jawbone_thumbnail;
		} else if ("googlefit".equalsIgnoreCase(source)) {
			return R.drawable.ic_googlefit_thumbnail;
		} else if ("xiaomi".equalsIgnoreCase(source)) {
			return R.drawable.ic_xiaomi_thumbnail;
		} else {
			return R.drawable.ic_tip;

		}
	}

	/**
	 * Same names as getSyncSourceIconResId but uses the ledongli pedometer icon; null or unknown
	 * gives the sync settings icon.
	 */
	public static int getSyncSourcePedometerResId(String source) {
		if ("sensor".equalsIgnoreCase(source)) {
			return R.drawable.ic_navbar_step;
		} else if ("fitbit".equalsIgnoreCase(source)) {
			return R.drawable.ic_fitbit;
		} else if ("ledongli".equalsIgnoreCase(source)) {
			return R.drawable.ic_ledongli_pedometer;
		} else if ("health".equalsIgnoreCase(source)) {
			return R.drawable.ic_healthkit;
		}  else if ("googlefit".equalsIgnoreCase(source)) {
			return R.drawable.ic_googlefit;
		} else if ("moves".equalsIgnoreCase(source)) {
			return R.drawable.ic_moves;
		} else if ("bong".equalsIgnoreCase(source)) {
			return R.drawable.ic_bong;
		}  else if ("gps".equalsIgnoreCase(source)) {
			return R.drawable.ic_gps_thumbnail;
		} else if ("jawbone".equalsIgnoreCase(source)) {
			return R.drawable.ic_jawbone;
		} else if ("xiaomi".equalsIgnoreCase(source)) {
			return R.drawable.ic_xiaomi;
		} else {
			return R.drawable.ic_sync_settings;

		}
	}
	
	public static int getSyncSourceIconResId(String source) {
		if ("sensor".equalsIgnoreCase(source)) {
			return R.drawable.ic_navbar_step;
		} else if ("fitbit".equalsIgnoreCase(source)) {
			return R.drawable.ic_fitbit;
		} else if ("ledongli".equalsIgnoreCase(source)) {
			return R.drawable.ic_ledongli;
		} else if ("health".equalsIgnoreCase(source)) {
			return R.drawable.ic_healthkit;
		}  else if ("googlefit".equalsIgnoreCase(source)) {
			return R.drawable.ic_googlefit;
		} else if ("moves".equalsIgnoreCase(source)) {
			return R.drawable.ic_moves;
		} else if ("bong".equalsIgnoreCase(source)) {
			return R.drawable.ic_bong;
		}  else if ("gps".equalsIgnoreCase(source)) {
			return R.drawable.ic_gps_thumbnail;
		} else if ("jawbone".equalsIgnoreCase(source)) {
			return R.drawable.ic_jawbone;
		} else if ("xiaomi".equalsIgnoreCase(source)) {
			return R.drawable.ic_xiaomi;
		} else {
			return R.drawable.ic_sync_settings;
		}
	}
	
	/**
	 * Maps numeric source codes to names; null or any unlisted code gives "sensor". The codes
	 * "100", "4", "7" and "1" are the ones startSyncSourceAuthencation branches on.
	 */
	public static String getSyncSourceString(String syncSource) {
		String source = "sensor";
		if ("1".equals(syncSource)) {
			source = "fitbit";
		} else if ("7".equals(syncSource)) {
			source = "xiaomi";
		} else if ("100".equals(syncSource)) {
			source = "googlefit";
		} else if ("5".equals(syncSource)) {
			source = "health";

		} else if ("2".equals(syncSource)) {
			source = "jawbone";
		} else if ("3".equals(syncSource)) {
			source = "moves";
		} else if ("4".equals(syncSource)) {
			source = "ledongli";
		}  else if ("6".equals(syncSource)) {
			source = "bong";
		}
		return source;
	}
	
	/**
	 * A null source gives 0; any other unlisted name, "sensor" included, gives the pedometer
	 * label.
	 */
	public static int getSyncSourceStringResId(String source) {
		int resId = 0;

		if (source != null) {
			if ("fitbit".equalsIgnoreCase(source)) {
				resId = R.string.label_fitbit;
			} else if ("health".equalsIgnoreCase(source)) {
				resId = R.string.label_health;
			} else if ("jawbone".equalsIgnoreCase(source)) {
				resId = R.string.label_jawbone;
			} else if ("moves".equalsIgnoreCase(source)) {
				resId = R.string.label_moves;
			} else if ("ledongli".equalsIgnoreCase(source)) {
				resId = R.string.label_ledongli;
			} else if ("bong".equalsIgnoreCase(source)) {
				resId = R.string.label_bong;
			} else if ("googlefit".equalsIgnoreCase(source)) {
				resId = R.string.label_googlefit;
			} else if ("xiaomi".equalsIgnoreCase(source)) {
				resId = R.string.label_xiaomi;
			}  else {
				resId = R.string.label_pedometer;
			}

		}
		return resId;
	}

	/**
	 * Unlike getSyncSourceStringResId, "health", "sensor" and unknown names give 0 here, so
	 * callers must handle a missing label.
	 */
	public static int getShareSyncSourceStringResId(String source) {
		int resId = 0;
		if (source != null) {
			if ("fitbit".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_fitbit;
			} else if ("jawbone".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_jawbone;
			} else if ("moves".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_moves;
			} else if ("ledongli".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_ledongli;
			} else if ("bong".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_bong;
			} else if ("googlefit".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_googlefit;
			} else if ("xiaomi".equalsIgnoreCase(source)) {
				resId = R.string.label_share_syncsource_xiaomi;
			}
		}
		return resId;
	}

	/**
	 * Divides meters by 1609.344 for "mi" and by 1000 otherwise: 5000 gives about 3.107 miles or
	 * 5.0 km. Null or any other unit counts as kilometers.
	 */
	public static double getDistanceByUnit(String unit, double distance) {
		double r = distance;
		if ("mi".equals(unit)) {
			r = r / 1609.344d;
		} else {
			r = r / 1000d;
		}
		return r;
	}

	/**
	 * Scales the HSV value by 0.8, so value 1.0 becomes 0.8; hue and saturation stay. HSVToColor
	 * returns an opaque color, so the original alpha is lost.
	 */
	public static int darkenColor(int originalColor) {
		float[] tmpHsv = new float[3];
		Color.colorToHSV(originalColor, tmpHsv);
		
		tmpHsv[2] *= 0.8f; // value component
		return Color.HSVToColor(tmpHsv);
	}
	
	/**
	 * Only NameNotFoundException is taken to mean not installed; other exceptions propagate.
	 */
	public static boolean isPackageInstalled(String packageName, Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}
	
	/**
	 * Returns null when the view could not build a drawing cache.
	 */
	public static Bitmap makeScreenShot(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap myBitmap = view.getDrawingCache();
		if (myBitmap != null) {
			// The copy is taken before destroyDrawingCache, because the cached bitmap belongs to
			// the view's cache.
			myBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		view.destroyDrawingCache();
		return myBitmap;
	}
	
	/**
	 * Crops a width-by-width square starting 25px from the top. A view shorter than its width plus
	 * 25 makes createBitmap throw, which is caught and leaves null.
	 */
	public static Bitmap makeSquareScreenShot(View view) {
		Bitmap myBitmap = null;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		if (bmp != null) {
			try {
				myBitmap = Bitmap.createBitmap(bmp,0,25,bmp.getWidth(), bmp.getWidth());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		view.destroyDrawingCache();
		return myBitmap;
	}
	
	/**
	 * Values for bubbleCorner; anything else is treated as top middle.
	 */
	public static final int BUBBLE_CORNER_TOP_MIDDLE = 1;
	public static final int BUBBLE_CORNER_TOP_RIGHT = 2;
	public static final int BUBBLE_CORNER_TOP_LEFT = 0;
	
	/**
	 * position holds the target's x, y and width at indices 0 to 2. The bubble is placed above y
	 * with an arrow pointing at the target, and its PopupWindow is stored on the target view's
	 * tag.
	 */
	public static void showBubbleTips(LayoutInflater inflater, View targetView, float[] position, int bubbleCorner, int maxWidthDP, String text) {
		if (!TextUtils.isEmpty(text)) {
			// Turns a literal backslash-n in the text into a line break.
			text = text.replace("\\n", "\n");
			
			// The tag is cast to PopupWindow, so the target view must not use its tag for anything
			// else. A bubble already showing the same text is left as it is; otherwise the old one
			// is dismissed.
			if (targetView.getTag() != null) {
				PopupWindow pw = (PopupWindow) targetView.getTag();
				String oldText =findTextViewById(pw.getContentView(), R.id.textView).getText().toString(); 
				if (pw.isShowing() && oldText.equals(text)) {
					return;
				} else {
					pw.dismiss();
				}
			}
			
			int screenWidth = FenbevexApplicationContext.getInstance().getScreenWidth();

			PopupWindow pw = new PopupWindow(inflater.inflate(R.layout.overlay_bubble, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// The popup gets a non-null background because older platform versions honour
			// setOutsideTouchable only with one.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
			TextView tv = findTextViewById(pw.getContentView(), R.id.textView);
			TypefaceHelper.setTextViewTypeface(0, tv);
			
			if (maxWidthDP != 0) {
				tv.setMaxWidth(UITool.dip2px(targetView.getContext(), maxWidthDP));
			}
			tv.setText(text);
			
			// On API 18 and below the content is not measured, so placement uses a fixed 200 by
			// 100 pixel estimate.
			int width=200, height=100;
			View contentV = pw.getContentView();
			if (Build.VERSION.SDK_INT > 18) {
				contentV.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				width = contentV.getMeasuredWidth();
				height = contentV.getMeasuredHeight();
			}
			ImageView arrow = (ImageView) contentV.findViewById(R.id.arrowImageView); 
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
			
			final Context context = targetView.getContext();
			int margin = dip2px(context, 30);
			
			int left = 0, top = 0;
			// A null position becomes all zeros, placing the bubble from the screen's top-left
			// corner.
			if (position == null) {
				position = new float[4];
			}
			// Subtracting the height puts the bubble's bottom edge on the target's y.
			top = (int) position[1] - height;
			
			switch (bubbleCorner) {
			case BUBBLE_CORNER_TOP_LEFT:
				arrow.setImageResource(R.drawable.speech_bubble_rectangle_top_left_arrow);
				// The bubble's right edge sits on the target's x, kept at least 5dp from the
				// screen's left. Example with a 60px margin: x 400 and width 300 give left 100,
				// and 160 < 340, so the arrow margin becomes 400 - 60 - 100 = 240.
				left = Math.max((int) (position[0] - width), dip2px(context, 5));
				if ((left + margin) < (position[0] - margin)) {
					margin = (int) (position[0] - margin - left);
				}
				pw.setAnimationStyle(R.style.SpeechBubbleAnimationStyle_Top_Left);
				break;
			case BUBBLE_CORNER_TOP_RIGHT:
				arrow.setImageResource(R.drawable.speech_bubble_rectangle_top_right_arrow);
				// Starts three quarters across the target and is pulled back so the right edge
				// stays 5dp inside the screen. The arrow margin grows to reach past the target's
				// right edge, then the arrow's measured width is subtracted.
				left = (int) (position[0] + ((int)(position[2] * 3 / 4f)));
				if ((left + width) > screenWidth) {
					left = screenWidth - width - dip2px(context, 5);
				}
				if ((left + margin) < (position[0] + position[2])) {
					margin = (int) (position[0] + position[2] + margin - left);
				}
				margin -= arrow.getMeasuredWidth();
				pw.setAnimationStyle(R.style.SpeechBubbleAnimationStyle_Top_Right);
				break;

			case BUBBLE_CORNER_TOP_MIDDLE:
			default:
				pw.setAnimationStyle(R.style.SpeechBubbleAnimationStyle_Top_Middle);
				// Centers the bubble over the target: width 300, target x 20 and target width 60
				// give left -100, and the arrow starts at the middle, 150.
				left = (int) (position[0] - (width-position[2])/2f);
				margin = width/2;
				if (left < 0) {
					arrow.setImageResource(R.drawable.speech_bubble_rectangle_top_left_arrow);
					pw.setAnimationStyle(R.style.SpeechBubbleAnimationStyle_Top_Left);
					
					// left is negative here, so the arrow margin shrinks by the overflow: 150 -
					// 100 = 50 in the example above.
					margin += left;
					
				} else if ((left + width) > screenWidth) {
					arrow.setImageResource(R.drawable.speech_bubble_rectangle_top_right_arrow);
					pw.setAnimationStyle(R.style.SpeechBubbleAnimationStyle_Top_Right);
					
					// Moves the arrow right by the amount the bubble would extend past the
					// screen's right edge.
					margin += left + width - screenWidth; 
				}
				break;
			}
			// The margin is the arrow's left offset inside the bubble layout.
			lp.leftMargin = margin;
			pw.showAtLocation(targetView, Gravity.NO_GRAVITY, left, top);
			
			// Stored so the next call can reuse or dismiss this popup.
			targetView.setTag(pw);
		}
	}

	/**
	 * Returns the set unstarted; it runs about 600 ms in total. The drawable must expose a
	 * circleScale float setter for ObjectAnimator to call.
	 */
	public static Animator preparePulseAnimation(CircleScalableDrawable drawable) {
		AnimatorSet set = new AnimatorSet();
		Animator a1 = ObjectAnimator.ofFloat(drawable, "circleScale", 0.95f, 0.99f);
		a1.setDuration(200);
		// CycleInterpolator(1) follows one sine period, so each animator swings above and below
		// 0.95 by its amplitude and returns to 0.95; the amplitudes shrink from 0.04 to 0.02 to
		// 0.01.
		a1.setInterpolator(new CycleInterpolator(1f));

		Animator a2 = ObjectAnimator.ofFloat(drawable, "circleScale", 0.95f, 0.97f);
		a2.setDuration(200);
		a2.setInterpolator(new CycleInterpolator(1f));

		Animator a3 = ObjectAnimator.ofFloat(drawable, "circleScale", 0.95f, 0.96f);
		a3.setDuration(200);
		a3.setInterpolator(new CycleInterpolator(1f));

		set.playSequentially(a1, a2, a3);

		return set;
	}
	
	/**
	 * Does nothing for a null type. Otherwise it shows a wait dialog, then branches on the source
	 * code. Codes other than "100" and "4" leave the dialog for the caller to dismiss. The "100"
	 * success path goes to the caller's connection callbacks, which must dismiss the dialog
	 * themselves.
	 */
	public static void startSyncSourceAuthencation(final Activity activity, final String sourceType, final ViewGroup rootView, final GoogleApiClient.ConnectionCallbacks awareness) {
		if(sourceType != null){
			
			showWaitDialog(activity.getLayoutInflater(), rootView, R.string.dialog_message_wait_sync_authencation, false);

			if("100".equals(sourceType)) {
				GoogleFitSync gfSync = GoogleFitSync.getInstance();
				gfSync.connectClient(activity, awareness, new GoogleApiClient.OnConnectionFailedListener() {
					
					@Override
					public void onConnectionFailed(ConnectionResult requestResult) {
						dismissDialog(rootView);
						
						// Without a resolution an error dialog is shown only on API 17 and above
						// and only if the activity is not destroyed; isDestroyed does not exist on
						// older versions.
						if (!requestResult.hasResolution()) {
							if(Build.VERSION.SDK_INT > 16 && !activity.isDestroyed()){
				                // Show the localized error dialog
				                GooglePlayServicesUtil.getErrorDialog(requestResult.getErrorCode(), activity, 0).show();
							}
			            }
						else{
							try {
								// The result arrives in the activity's onActivityResult with
								// REQUESTCODE_GOOGLEFIT_OAUTH. A SendIntentException is swallowed,
								// leaving no dialog and no result.
								requestResult.startResolutionForResult(activity, REQUESTCODE_GOOGLEFIT_OAUTH);
							} catch (IntentSender.SendIntentException e) {}
						}
					}
				});

				gfSync.connect();
				
			}
			else if("4".equals(sourceType)){
				// Code "4" needs no authorization step, so the wait dialog is simply removed.
				dismissDialog(rootView);
			}
			else if("7".equals(sourceType)){
				// The token result comes back to the activity's onActivityResult with
				// REQUESTCODE_XIAOMI_OAUTH.
				XiaomiOAuthorize.startGetAccessToken(activity, FenbevexConstants.XIAOMI_APP_ID, "http://app.example/xiaomi/auth", new Bundle(), REQUESTCODE_XIAOMI_OAUTH);
			}else if("1".equals(sourceType)){
				// The token request and URL building run on a new thread, and the web view
				// activity is launched from that thread. Any failure is only printed and leaves
				// the wait dialog showing.
				new Thread(){
					@Override
					public void run(){
						try {
							OAuthRequestToken requestToken = FitbitService.getInstance().getToken();
							String authUrl = FitbitService.getInstance().getAuthorizeUrl(requestToken);
							startWebviewAuthencation(activity, authUrl, activity.getString(R.string.title_sync_authencation), requestToken, 201);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
			
		}
	}
	
	/**
	 * The caller chooses the request code; the "1" branch uses 201.
	 */
	static void startWebviewAuthencation(final Activity activity, String authUrl, String title, OAuthRequestToken requestToken, int requestCode) {
		Intent intent = new Intent(activity, WebviewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", authUrl);
		// The token travels as an extra, so OAuthRequestToken must be Serializable or Parcelable
		// for this putExtra overload to resolve.
		intent.putExtra("fitbit_requestToken", requestToken);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Let P be TREASURE_EXTRA_AD_PROBABILITY plus both ad probabilities. One random number below P
	 * picks an ad or like/rate award. Otherwise the remaining 1 - P is split 75% crystals, 12.5%
	 * vouchers and 12.5% foods. With P = 0.2, rand below 0.8 gives crystals, below 0.9 vouchers,
	 * and below 1.0 foods.
	 */
	public static String randomAward4OpenTreasureBox(BigNumber todayOpenCount, BigNumber level) {
		String awardType = "";

		float rand = new Random().nextFloat();
		float[] adProbability = getAdProbability(todayOpenCount, level);
		if (adProbability != null && adProbability.length == 2) {
			// getAdProbability returns an array of length 2 on every path, so this check passes
			// and the empty string is returned only when no bound is met.
			if (rand < FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1])) {
		        awardType = getLikeOrRateUsAwardType();
		        if (awardType != null) {
		        	// Recording the timestamp starts the three-day wait in
		        	// getLikeOrRateUsAwardType.
		        	FenbevexApplicationContext.getInstance().setTreasureBoxLikeOrRateUsTimestamp();
		        } else {
					// Splits the ad region by the first probability's share: with P = 0.3 and
					// equal ad probabilities, rand below 0.15 gives vouchers and 0.15 to 0.3 gives
					// crystals. If both ad probabilities are 0 the ratio is NaN, the comparison is
					// false and crystals are given.
					if (rand < ((FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1])) * (adProbability[0] / (adProbability[0] + adProbability[1])))) {
						awardType = "advertisement-vouchers";
					} else {
						awardType = "advertisement-crystals";
					}
				}
		    } else {
		        if (rand < ((1.0f - (FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1]))) * 0.75f) +
		        		(FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1])) ) {
		            awardType = "crystals";
		        } else if (rand < ((1.0f - (FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1]))) * 0.875f) +
		        		(FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1])) ) {
		            awardType = "vouchers";
		        } else if (rand < (1.0f - (FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1]))) +
		        		(FenbevexConstants.TREASURE_EXTRA_AD_PROBABILITY + (adProbability[0] + adProbability[1])) ) {
		            awardType = "foods";
		        }
		    }
		}
		return awardType;
	}

	/**
	 * Returns null until more than three days have passed since the last like/rate award. After
	 * that it offers whichever of the two is not yet earned, flipping a coin when neither is.
	 * zh-Hans users count as having liked already, so they are offered only rateUs.
	 */
	private static String getLikeOrRateUsAwardType() {
		long refreshInMsec = System.currentTimeMillis() - FenbevexApplicationContext.getInstance().getTreasureBoxLikeOrRateUsTimestamp();
		if (refreshInMsec > DateUtils.DAY_IN_MILLIS * 3) {
			boolean hasLikeUs = FenbevexApplicationContext.getInstance().isLikeUsVouchersEarned();
			boolean hasRateUs = FenbevexApplicationContext.getInstance().isRatedUsCrystalsEarned();
    		
    		String lang = getSensitiveProfileLanguage();
    		if ("zh-Hans".equals(lang)) {
    			hasLikeUs = true;
    		}
    		
    		if (!hasLikeUs) {
    			if (!hasRateUs) {
    				if (new Random().nextBoolean()) {
    					return "rateUs";
    				} else {
    					return "likeUs";
    				}
    			} else {
    				return "likeUs";
    			}
    		} else {
    			if (!hasRateUs) {
    				return "rateUs";
    			}
    		}
		} 
		return null;
	}
	
	/**
	 * Returns the voucher-ad probability in index 0 and the crystal-ad probability in index 1,
	 * both 0 until the day's open count reaches the start threshold.
	 */
	private static float[] getAdProbability(BigNumber todayOpenCount, BigNumber level) {
		float[] adProbability = {0, 0};
		if (todayOpenCount.compareTo(new BigNumber(String.valueOf(FenbevexConstants.TREASURE_AD_START_OPEN_COUNT)).toBigInteger()) < 0) {
			return adProbability;
		}
		
		// Between the start and full counts, only the early percent applies, and only to vouchers.
		if (todayOpenCount.compareTo(new BigNumber(String.valueOf(FenbevexConstants.TREASURE_AD_FULL_OPEN_COUNT)).toBigInteger()) < 0) {
			adProbability[0] = FenbevexConstants.TREASURE_AD_EARLY_PERCENT / 100f;
			return adProbability;
		}
		
		// The comparisons run against level + 1: when LOW is not below level + 1, no crystal ads
		// apply; when HIGH is not below it, the curve below applies; higher levels get a flat
		// 0.15.
		if ((new BigNumber(""+FenbevexConstants.TREASURE_AD_LOW_LEVEL)).compareTo(level.plus(new BigNumber("1")).toBigInteger()) > -1) {
			adProbability[0] = FenbevexConstants.TREASURE_AD_PERCENT / 100f;
			adProbability[1] = 0;
			
		} else if ((new BigNumber(""+FenbevexConstants.TREASURE_AD_HIGH_LEVEL)).compareTo(level.plus(new BigNumber("1")).toBigInteger()) > -1) {
			adProbability[0] = FenbevexConstants.TREASURE_AD_PERCENT / 100f;
			// A parabola peaking at the peak level: at that level the crystal share is 0.25, and
			// 400 levels away it is 0.25 - 160000 / 640000 = 0.
			adProbability[1] = 0.25f - (float) (Math.pow(level.toBigInteger().longValue() - FenbevexConstants.TREASURE_AD_PEAK_LEVEL, 2) / 640000.0);
			
		} else {
			adProbability[0] = FenbevexConstants.TREASURE_AD_PERCENT / 100f;
			adProbability[1] = 0.15f;
		}
		
		return adProbability;
	}
	
	public static void gotoGooglePlayFenbevexPage(Fragment fragment) {
		if (fragment != null && fragment.getActivity() != null) {
			String url = "market://details?id=" + fragment.getActivity().getPackageName();
			Intent i = queryAppstoreLaunchIntent(fragment.getActivity());
			if (i == null) {
				// With no store app found, a generic VIEW intent lets the system pick a handler
				// for the market URL.
				i = new Intent("android.intent.action.VIEW");
			}
			i.setData(Uri.parse(url));
			if (fragment != null) {
				fragment.startActivityForResult(i, 204);
			}
			
			fireFlurryEvent("RateUs_Clicked", new String[]{"State", "Success"});
		}
	}
	
	/**
	 * Checks three store packages in a fixed order and returns the first one installed, redirected
	 * to a specific activity inside it. Returns null when none is installed or activity is null.
	 */
	private static Intent queryAppstoreLaunchIntent(Activity activity) {
		Intent intent = null;
		if (activity != null) {
			
			if (intent == null) {
				intent = activity.getPackageManager().getLaunchIntentForPackage("com.huawei.appmarket");
				if (intent != null) {
					intent.setComponent(new ComponentName("com.huawei.appmarket","com.huawei.appmarket.framework.AppDetailActivity"));
				}
			}
			
			if (intent == null) {
				intent = activity.getPackageManager().getLaunchIntentForPackage("com.qihoo.appstore");
				if (intent != null) {
					intent.setComponent(new ComponentName("com.qihoo.appstore","com.qihoo.appstore.activities.SearchDistributionActivity"));
				}
			}
			
			if (intent == null) {
				intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				if (intent != null) {
					intent.setComponent(new ComponentName("com.android.vending",
							"com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				}
			}
		}
		
		return intent;
	}
	
	/**
	 * Stamps the date and home text onto the photo; the original bitmap is recycled.
	 */
	public static Bitmap createSquareShareBitmap(Context context, Bitmap original, String dateText, String homeText) {
		return makeStampBitmap(context, original, dateText, homeText);
	}
	
	/**
	 * Draws the stamped photo into a fixed rectangle and lays the share frame on top. The frame is
	 * scaled down to the screen width but never up: a 1080px frame on a 720px screen gives scale
	 * 0.667. The original, the frame and the stamp are all recycled.
	 */
	public static Bitmap createShareBitmap(Context context, Bitmap original, String homeText) {
		int resId = R.drawable.share_frame_bg_empty;
		String localSuffix = UITool.getPListLanguageSuffix();
		// Any non-empty language suffix, "CH" or "TR", selects the Chinese frame.
		if (!TextUtils.isEmpty(localSuffix)) {
			resId = R.drawable.share_frame_bg_empty_cn;
		}
		Bitmap combine=  BitmapFactory.decodeResource(context.getResources(), resId);
		float scale = 1f;
		// The zero-width guard keeps scale at 1 rather than dividing by zero.
		if (combine.getWidth() != 0) {
			scale = Math.min(1f, FenbevexApplicationContext.getInstance().getScreenWidth() / (float) combine.getWidth());
		}
		
		Bitmap result = Bitmap.createBitmap((int)(combine.getWidth() * scale), (int)(combine.getHeight()*scale), Bitmap.Config.ARGB_8888);  
		Bitmap bitmap = makeStampBitmap(context, original, null, homeText);
		  
        Canvas cv = new Canvas(result);  
        // Order: white fill, then the photo, then the frame on top, so the photo shows only where
        // the frame is transparent.
        cv.drawColor(Color.WHITE);
        Paint paint = new Paint();
        float s = context.getResources().getDisplayMetrics().densityDpi/315.789f;
        if (bitmap != null) {
        	cv.drawBitmap(bitmap, null, new Rect((int)(61.5*scale*s), (int)(184*s*scale), (int)(571*s*scale), (int)(693*s*scale)), paint);
        }
        cv.drawBitmap(combine, 0, 0,paint);
        combine.recycle();
        bitmap.recycle();
        
		return result;
	}

	/**
	 * Copies the original into a new ARGB bitmap, draws uppercase texts at 22dp in white along its
	 * bottom edge, then recycles the original. Callers must not use the original afterwards.
	 */
	private static Bitmap makeStampBitmap(Context context, Bitmap original,
			String dateText, String homeText) {
		
		float s = context.getResources().getDisplayMetrics().densityDpi/315.789f;
		Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bitmap);
		Paint paint = new Paint(); 
		{
			paint.setTextSize(dip2px(context, 22));
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setTypeface(TypefaceHelper.SLIM_TYPEFACE_EN);
			cv.drawBitmap(original, 0, 0, paint);
			// The line height comes from the font's ascent and descent, so the baseline rises with
			// the text size.
			float h = paint.getFontMetrics().descent-paint.getFontMetrics().ascent;
			// Both texts share this baseline: the bitmap height minus the line height, plus 5
			// scaled units.
			float y =  original.getHeight() -h+5*s;
			if (!TextUtils.isEmpty(dateText)) {
				String date = dateText.toUpperCase();
				cv.drawText(date, 30*s, y, paint);
			}
			if (!TextUtils.isEmpty(homeText)) {
				String byhome = homeText.toUpperCase();
				float len = paint.measureText(byhome);
				// Right-aligns the home text by subtracting its measured width and a 30-unit
				// margin from the bitmap width.
				cv.drawText(byhome, original.getWidth() - (s * 30 + len), y, paint);
			}
		}
		
		original.recycle();
		return bitmap;
	}
	
	/**
	 * Fills devInfo with the app version name and code, then with every declared field of Build
	 * read statically as a string. A field that fails to read is logged and skipped.
	 */
	public static void collectCrashDeviceInfo(Context ctx,Properties devInfo)  {  
		try {  
			PackageManager pm = ctx.getPackageManager();  
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);  if (info != null) {  
				devInfo.put("VERSION_NAME", info.versionName == null ? "not set": info.versionName);  
				devInfo.put("VERSION_CODE", "" + info.versionCode);  
			}  
		} catch(PackageManager.NameNotFoundException e){  
			Log.e("collectCrashDeviceInfo", "Error while collect package info", e);  
		}  
		// getDeclaredFields includes non-public fields, hence setAccessible before each read.
		Field[] fields = Build.class.getDeclaredFields();  
		for (Field field : fields)  
		{  
			try  
			{  
				field.setAccessible(true);  
				devInfo.put(field.getName(), "" + field.get(null));  
			} catch (Exception e) {  
				Log.e("collectCrashDeviceInfo", "Error while collect crash info", e);  
			}  
		}  
	}

	/**
	 * These four helpers unbox with 0 as the default for null.
	 */
	public static double getDoubleValue(Double value) {
		return value != null ? value : 0;
	}
	
	public static float getFloatValue(Float value) {
		return value != null ? value : 0;
	}
	
	public static int getIntegerValue(Integer value) {
		return value != null ? value : 0;
	}
	
	public static long getLongValue(Long value) {
		return value != null ? value : 0;
	}
}
