/*
 * Shows the user's history as a swipeable ViewPager with one page per day or one page per week,
 * chosen by viewMode. onActivityCreated reads the distinct session dates from the HISTORY table
 * and parses them into dates. It appends today if it is missing, collects the distinct week pairs,
 * then opens the pager on the last page. Tapping the action bar title slides a daily/weekly
 * selector over the content, and choosing a mode installs a new adapter so every page comes from
 * the matching list. Pages move through onAction, and each page change rewrites the title through
 * PageChangeListener.
 */
package app.shop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityFragment extends BaseSectionFragment implements View.OnClickListener, IntSource, BaseSectionFragment.ActionCallback {

    /**
     * Action ids that onAction answers by moving the pager one page forward or back.
     */
    public static final int PAGE_NEXT = 200;
    public static final int PAGE_PREVIOUS = 201;

    /**
     * Rows with a null date added are skipped; the session dates come back as strings that must
     * match dateFormat's yyyy-MM-dd pattern, otherwise they are dropped with a printed stack
     * trace.
     */
    private static final String DATES_QUERY = "SELECT DISTINCT "
            + HistoryDao.Properties.sessionDateProperty.columnName
            + " FROM HISTORY WHERE "
            + HistoryDao.Properties.dateAddedProperty.columnName + " IS NOT NULL ORDER BY "
            + HistoryDao.Properties.dateAddedProperty.columnName;

    /**
     * Page source for daily mode; a date's index in this list is its page index when viewMode is
     * not 1.
     */
    private List<Date> dates = new ArrayList<Date>();
    /**
     * Page source for weekly mode: distinct two-element week pairs in the order their first date
     * appeared, compared element by element through containsWeek.
     */
    private List<int[]> weeks = new ArrayList<int[]>();
    /**
     * Used both to parse stored dates and to format today, so the two strings are equal when they
     * name the same day in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ViewPager pager;
    private ActivityPagerAdapter pagerAdapter;
    private View viewSelect;
    private View cover;
    View overlayContainer;

    /**
     * 1 selects weekly pages; every switch in this class treats any other value as daily.
     */
    private int viewMode = 0;
    /**
     * Holds the value last passed to select; it is independent of the pager's current page.
     */
    private int position = 0;
    /**
     * Daily page index saved when switching to weekly, so switching back to daily returns to the
     * same day.
     */
    private int lastPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionNumber = 2;
        background = getResources().getDrawable(R.drawable.bg_purple_medium);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied.
        contentView = inflater.inflate(R.layout.fragment_activity, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pager = (ViewPager) findViewById2(R.id.pager);
        // The overlay holds the mode selector and a full-screen cover; clicks on the cover and on
        // both mode rows are handled in onClick.
        overlayContainer = (ViewGroup) findViewById2(R.id.overlayContainer);
        viewSelect = overlayContainer.findViewById(R.id.viewSelectContainer);
        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(viewSelect, R.id.dailyViewTextView),
                UITool.findTextViewById(viewSelect, R.id.weeklyViewTextView));
        cover = overlayContainer.findViewById(R.id.cover);
        cover.setOnClickListener(this);
        viewSelect.findViewById(R.id.dailyViewContainer).setOnClickListener(this);
        viewSelect.findViewById(R.id.weeklyViewContainer).setOnClickListener(this);

        List<String> results = UITool.listColumnData(FenbevexApplicationContext.getInstance().getDaoSession(),
                DATES_QUERY);
        // Compared with each stored string to learn whether today already has a page.
        String todayDateString = dateFormat.format(new Date());
        dates = new ArrayList<Date>();
        weeks = new ArrayList<int[]>();
        boolean todayAdded = false;
        int[] weekOfYear = null;
        // Dates keep the query's order, and a week pair is added only for the first date that
        // falls in it; for example, three dates in one week and two in the next give five daily
        // pages and two weekly pages.
        for (String dateString : results) {
            if (dateString.equals(todayDateString)) {
                todayAdded = true;
            }
            try {
                Date date = dateFormat.parse(dateString);
                dates.add(date);
                weekOfYear = UITool.getWeekOfYear(date);
                if (!containsWeek(weekOfYear)) {
                    weeks.add(weekOfYear);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Today is appended after the stored dates when it has no history, so the pager still
        // offers a page for today.
        if (!todayAdded) {
            try {
                Date date = dateFormat.parse(todayDateString);
                dates.add(date);
                weekOfYear = UITool.getWeekOfYear(date);
                if (!containsWeek(weekOfYear)) {
                    weeks.add(weekOfYear);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Guarantees at least one page, so getCount() - 1 and dates.get never work on an empty
        // list.
        if (dates.size() == 0) {
            Date todayDate = new Date();
            dates.add(todayDate);
            weekOfYear = UITool.getWeekOfYear(todayDate);
            weeks.add(weekOfYear);
        }

        // The adapter must be created after dates and weeks are filled, because getCount and
        // getItem read them directly.
        pagerAdapter = new ActivityPagerAdapter(this.getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        pager.setCurrentItem(pagerAdapter.getCount() - 1);

        // With a single page, setCurrentItem(0) targets the item the pager already holds, so
        // onPageSelected is not delivered and the title has to be set here.
        if (pagerAdapter.getCount() == 1) {
            updateTitle(0);
        }

        updateViewSelection();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field so a later
            // getChildFragmentManager call builds a new manager instead of reusing the one tied to
            // the detached host; if the field does not exist, the detach fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear scan comparing both elements, since int arrays have no value equality; a null weeks
     * list counts as not containing the pair.
     */
    private boolean containsWeek(int[] weekOfYear) {
        if (weeks != null) {
            for (int[] w : weeks) {
                if (weekOfYear[0] == w[0] && weekOfYear[1] == w[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rewrites the action bar title for the page at position, which must index dates in daily mode
     * or weeks in weekly mode; it does nothing until actionView is set.
     */
    final void updateTitle(int position) {
        if (actionView != null) {
            String title = null;
            int arrowResId = 0;
            switch (viewMode) {
                default:
                    UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    Date date = dates.get(position);
                    title = UITool.formatDate2YYYYMMDD(getActivity(), date.getTime());
                    arrowResId = R.drawable.ic_history_arrow_down;
                    break;
                case 1:
                    int[] week = weeks.get(position);
                    int[] currentWeek = UITool.getWeekOfYear(new Date());
                    // Relative labels apply only when the first elements match. For example, if
                    // the current pair is {a, 10}, then {a, 10} gives current week, {a, 9} gives
                    // last week and {a, 11} gives next week, while {a, 7} or any pair with a
                    // different first element gives a date range at 24sp with the small arrow.
                    if (week[0] == currentWeek[0]) {
                        if (week[1] == currentWeek[1]) {
                            UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                            title = getResources().getString(R.string.label_current_week);
                            arrowResId = R.drawable.ic_history_arrow_down;
                        } else if (currentWeek[1] - week[1] == 1) {
                            UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                            title = getResources().getString(R.string.label_last_week);
                            arrowResId = R.drawable.ic_history_arrow_down;
                        } else if (week[1] - currentWeek[1] == 1) {
                            UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                            title = getResources().getString(R.string.label_next_week);
                            arrowResId = R.drawable.ic_history_arrow_down;
                        } else {
                            UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                            Date[] weekDateRange = UITool.getWeekDateRange(week[0], week[1]);
                            title = UITool.formatDateMMDotDD(weekDateRange[0])
                                    + " - " + UITool.formatDateMMDotDD(weekDateRange[1]);
                            arrowResId = R.drawable.ic_history_arrow_down_small;
                        }
                    } else {
                        UITool.findTextViewById(actionView, R.id.title_textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        Date[] weekDateRange = UITool.getWeekDateRange(week[0], week[1]);
                        title = UITool.formatDateMMDotDD(weekDateRange[0])
                                + " - " + UITool.formatDateMMDotDD(weekDateRange[1]);
                        arrowResId = R.drawable.ic_history_arrow_down_small;
                    }
                    break;
            }

            // The arrow is drawn as an ImageSpan over a single space appended after the
            // upper-cased title, so the image follows the end of the text.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), arrowResId);
            ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
            SpannableString spannableString = new SpannableString(" ");
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            UITool.findTextViewById(actionView, R.id.title_textView).setText(title.toUpperCase());
            UITool.findTextViewById(actionView, R.id.title_textView).append(spannableString);
        }
    }

    /**
     * Marks the selected mode's row in the overlay; any mode other than 1 marks the daily row.
     */
    private void updateViewSelection() {
        switch (viewMode) {
            default:
                viewSelect.findViewById(R.id.dailyViewContainer).findViewById(R.id.selectedImageView).setVisibility(View.VISIBLE);
                viewSelect.findViewById(R.id.weeklyViewContainer).findViewById(R.id.selectedImageView).setVisibility(View.INVISIBLE);
                break;
            case 1:
                viewSelect.findViewById(R.id.dailyViewContainer).findViewById(R.id.selectedImageView).setVisibility(View.INVISIBLE);
                viewSelect.findViewById(R.id.weeklyViewContainer).findViewById(R.id.selectedImageView).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateContent() {
        // Makes the title tappable so it opens or closes the mode selector, and hides the crystal
        // container in the action bar.
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1,
                    UITool.findTextViewById(actionView, R.id.title_textView));
            findTextView(actionView, R.id.title_textView).setOnClickListener(this);
            actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_textView:
                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                // A title tap toggles the selector based on the overlay container's visibility.
                if (overlayContainer.getVisibility() == View.VISIBLE) {
                    hideOverlay();
                } else {
                    applyBackground();
                }
                break;
            case R.id.cover:
                hideOverlay();
                break;
            case R.id.dailyViewContainer:
                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                // Choosing the mode already active only closes the selector; switching to daily
                // restores the page saved in lastPosition.
                if (viewMode != 0) {
                    viewMode = 0;
                    reloadPages(lastPosition);
                } else {
                    hideOverlay();
                }
                break;
            case R.id.weeklyViewContainer:
                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                if (viewMode != 1) {
                    // Saved before viewMode changes, while the pager still holds daily pages.
                    lastPosition = pager.getCurrentItem();
                    viewMode = 1;
                    // Finds the week that holds the current day; for example, if dates[5] falls in
                    // weeks[2], the weekly pager opens on page 2, and with no match it opens on
                    // page 0.
                    int[] weekOfYear = UITool.getWeekOfYear(dates.get(lastPosition));
                    int position = 0;
                    for (int j = 0; j < weeks.size(); j++) {
                        int[] week = weeks.get(j);
                        if (weekOfYear[0] == week[0] && weekOfYear[1] == week[1]) {
                            position = j;
                            break;
                        }
                    }
                    reloadPages(position);
                } else {
                    hideOverlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new adapter is needed because the page count and page type change with viewMode. The title
     * is set explicitly because onPageSelected is not delivered when the new adapter's current
     * item already equals position, for example 0.
     */
    private void reloadPages(int position) {
        hideOverlay();
        // Assigned before setAdapter because getItem reads this field to compute its neighbour
        // flags.
        pagerAdapter = new ActivityPagerAdapter(this.getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
        updateTitle(pager.getCurrentItem());
        updateViewSelection();
    }

    public void applyBackground() {
        // Runs only while the cover's alpha is at rest at 1 or 0, so taps during a running 350 ms
        // fade are ignored.
        if (cover.getAlpha() == 1.0f || cover.getAlpha() == 0.0f) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewSelect.getLayoutParams();
            lp.gravity = Gravity.TOP;
            viewSelect.setLayoutParams(lp);
            overlayContainer.setVisibility(View.VISIBLE);
            overlayContainer.setAlpha(1.0f);
            // measure(0, 0) passes UNSPECIFIED specs, so the selector has a height to slide from
            // even before its first layout.
            viewSelect.measure(0, 0);
            // The selector slides down from one full height above its resting place while the
            // cover fades in, both over 350 ms.
            ObjectAnimator selectionAnimator = ObjectAnimator.ofFloat(viewSelect, "translationY", -viewSelect.getMeasuredHeight(), 0f);
            selectionAnimator.setDuration(350);
            selectionAnimator.setInterpolator(
                    AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
            selectionAnimator.start();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(overlayContainer.findViewById(R.id.cover), "alpha", 0, 1);
            alphaAnimator.setDuration(350);
            alphaAnimator.setInterpolator(
                    AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
            alphaAnimator.start();
        }
    }

    private void hideOverlay() {
        // Same guard as applyBackground: nothing starts while a fade is still running.
        if (cover.getAlpha() == 1.0f || cover.getAlpha() == 0.0f) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewSelect.getLayoutParams();
            lp.gravity = Gravity.TOP;
            viewSelect.setLayoutParams(lp);
            // Slides the selector up by its laid-out height while the cover fades from 1 to 0.
            ObjectAnimator selectionAnimator = ObjectAnimator.ofFloat(viewSelect, "translationY", 0f, -viewSelect.getHeight());
            selectionAnimator.setDuration(350);
            selectionAnimator.setInterpolator(
                    AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
            selectionAnimator.start();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(overlayContainer.findViewById(R.id.cover), "alpha", 1, 0);
            alphaAnimator.setDuration(350);
            alphaAnimator.setInterpolator(
                    AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
            alphaAnimator.start();
            // The listener receives this fragment and is added after start; listeners added to a
            // running animator still receive its end callback.
            selectionAnimator.addListener(new OverlayHideListener(this));
        }
    }

    /**
     * getCount switches between weeks and dates on the current viewMode, which is why reloadPages
     * installs a new adapter after each mode change.
     */
    private class ActivityPagerAdapter extends FragmentStatePagerAdapter {

        public ActivityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            switch (viewMode) {
                case 1:
                    return weeks != null ? weeks.size() : 0;
                default:
                    return dates != null ? dates.size() : 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // first is true when a page exists before position, and last is true when one exists
            // after it; for example, with three pages, position 0 gives false and true, and
            // position 2 gives true and false.
            boolean first = position > 0;
            boolean last = position < pagerAdapter.getCount() - 1;

            switch (viewMode) {
                default:
                    // Each page receives this fragment, its date or week pair, and the two
                    // neighbour flags.
                    fragment = DailyActivityFragment.newInstance(ActivityFragment.this, (Date) dates.get(position), first, last);
                    break;
                case 1:
                    fragment = WeeklyHistoryFragment.newInstance(ActivityFragment.this, (int[]) weeks.get(position), first, last);
                    break;
            }
            return fragment;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
            // Saved page state is only logged, not restored.
            Log.e(ActivityFragment.this.getTag(), "ActivityViewPagerAdapter restoreState android.os.Parcelable=" + arg0 + ", ClassLoader=" + arg1);
            Log.e(ActivityFragment.this.getTag(), "ActivityViewPagerAdapter after super.restoreState");
        }

    }

    @Override
    public void onAction(int actionId, HashMap<String, Object> params) {
        switch (actionId) {
            // Smooth-scrolls one page; the resulting onPageSelected updates the title through
            // PageChangeListener.
            case ActivityFragment.PAGE_NEXT:
                if (pager.getCurrentItem() < pagerAdapter.getCount()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
                break;
            case ActivityFragment.PAGE_PREVIOUS:
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int select(int mode) {
        // Stores the value and returns it unchanged; the pager is not affected.
        position = mode;
        return mode;
    }

    @Override
    public int getSelection() {
        return position;
    }

}
