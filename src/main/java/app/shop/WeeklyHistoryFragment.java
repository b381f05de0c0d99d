/*
 * Shows one week of activity history. onActivityCreated loads the History rows whose date added
 * lies between startDate and endDate. It sums steps, calories and distance into header totals and
 * into per-day arrays keyed by session date, then fills a seven-bar graph with the selected
 * metric. The header containers switch the metric, which is also passed to a parent fragment
 * implementing IntSource and read back from it at start. The arrows hand navigation to an
 * ActionCallback, and share opens a screen for the same range; dates, arrow flags and callback are
 * set only by newInstance.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import app.di.GameDataFactory;
import app.shop.BaseSectionFragment.ActionCallback;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.Bar;
import com.fenbevex.android.view.BarGraph;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class WeeklyHistoryFragment extends Fragment implements View.OnClickListener {

	/**
	 * Parses the History sessionDate strings used as valuesByDate keys; a key that does not match
	 * yyyy-MM-dd is logged and skipped in populateBars.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Per-day sums keyed by History sessionDate: index 0 is getSteps, 1 is getCalorie, 2 is getDistance.
	 * selectedMode indexes both this array and ringColors, so it must stay in 0..2.
	 */
	private HashMap<String, float[]> valuesByDate = new HashMap<String, float[]>();
	/**
	 * Set by newInstance; they decide whether the next and previous arrows are visible.
	 */
	private boolean hasNext = false;
	private boolean hasPrevious = false;
	private View rootView;
	/**
	 * Replaced by the player's unit when a player exists. Only "mi" selects the mile format;
	 * anything else uses km.
	 */
	private String distanceUnit = "km";
	private int[] ringColors = new int[] { R.color.exp_ring_color, R.color.step_ring_color, R.color.calorie_ring_color };
	private ActionCallback callback;
	private BarGraph barGraph;
	private LayoutInflater inflater;
	/**
	 * Set only when the parent fragment implements IntSource; otherwise selection changes stay
	 * local.
	 */
	private IntSource parentFragment;
	/**
	 * 0 is steps, 1 calories and 2 distance, matching the header containers in onClick and
	 * refreshSelection.
	 */
	private int selectedMode = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_activity_weekly_page, null);
		this.inflater = inflater;
		return rootView;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getParentFragment() instanceof IntSource){
			parentFragment = (IntSource) getParentFragment();
			// The parent's stored choice overrides the default 0, so the page opens on the metric
			// last chosen through the parent.
			selectedMode = parentFragment.getSelection();
		}
		List<History> historyList = null;
		// When either date is null, no query runs, every total below stays zero and the graph gets
		// no values.
		if (null != endDate && null != startDate) {
			historyList = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao()
					.queryBuilder()
					.where(HistoryDao.Properties.dateAddedProperty.isNotNull(),
							HistoryDao.Properties.dateAddedProperty.between(startDate, endDate))
					.list();
		}

		LocationRecord player = GameDataFactory.getInstance().getPlayer();
		if (player != null) {
			distanceUnit = player.getDistanceUnit();
		}

		// typeset
		TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(rootView, R.id.shareTextView));

		ViewGroup headerView = (ViewGroup) findViewById(R.id.activity_weekly_page_listview_header);

		TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(headerView, R.id.historyTotalDistanceValueTextView), UITool
				.findTextViewById(headerView, R.id.historyTotalStepValueTextView), UITool
				.findTextViewById(headerView, R.id.historyTotalCalorieValueTextView), UITool
				.findTextViewById(headerView, R.id.historyTotalTipsTextView));

		dateKeys = new ArrayList<String>();
		long totalSteps = 0;
		int totalXp = 0;
		float totalDist = 0.0f;

		if (null != historyList) {
			// calculate totals
			for (int i = 0; i < historyList.size(); i++) {
				History history = historyList.get(i);
				// Compound assignment narrows at each step: int += double truncates, so calories 2
				// then 0.7 totals 2, not 2.7. totalDist is likewise rounded to float.
				totalXp += UITool.getDoubleValue(history.getCalorie());
				totalSteps += UITool.getLongValue(history.getSteps());
				totalDist += UITool.getDoubleValue(history.getDistance());

				// Rows that share a sessionDate add into one array: steps of 1000 and 500 on the
				// same day give values[0] = 1500.
				String key = history.getSessionDate();
				float values[] = new float[3];
				if (valuesByDate.containsKey(key)) {
					values = valuesByDate.get(key);

				}
				values[0] += history.getSteps();
				values[1] += history.getCalorie();
				values[2] += history.getDistance();

				valuesByDate.put(key, values);

			}
		}

		int distFormatId = (("mi".equals(distanceUnit)) ? R.string.label_amount_distance_mi : R.string.label_amount_distance_km);
		findTextView(headerView, R.id.historyTotalDistanceValueTextView).setText(
				getString(distFormatId, UITool.getDistanceByUnit(distanceUnit, totalDist)));
		findTextView(headerView, R.id.historyTotalCalorieValueTextView).setText(String.valueOf(totalXp));
		findTextView(headerView, R.id.historyTotalStepValueTextView).setText(String.valueOf(totalSteps));

		// The totals are also kept as view tags: distance as Float, steps as Long (with the
		// distance under tag_1) and calories as Integer. refreshSelection reads the steps tag back
		// as a Long.
		headerView.findViewById(R.id.historyTotalDistanceContainer).setOnClickListener(this);
		headerView.findViewById(R.id.historyTotalDistanceContainer).setTag(totalDist);
		headerView.findViewById(R.id.historyTotalStepsContainer).setOnClickListener(this);
		headerView.findViewById(R.id.historyTotalStepsContainer).setTag(totalSteps);
		headerView.findViewById(R.id.historyTotalStepsContainer).setTag(R.id.tag_1, totalDist);
		headerView.findViewById(R.id.historyTotalCalorieContainer).setOnClickListener(this);
		headerView.findViewById(R.id.historyTotalCalorieContainer).setTag(totalXp);

		headerView.findViewById(R.id.nextImageView).setOnClickListener(this);
		headerView.findViewById(R.id.previousImageView).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not it
		// shows.
		headerView.findViewById(R.id.previousImageView).setVisibility(hasPrevious ? View.VISIBLE : View.INVISIBLE);
		headerView.findViewById(R.id.nextImageView).setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);

		findViewById(R.id.activity_share__button_container).setOnClickListener(this);

		// update bar graph
		barGraph = (BarGraph) headerView.findViewById(R.id.bargraph);
		// setupBars must run first, because populateBars indexes the seven bars it creates.
		setupBars(barGraph);
		// show selected value
		refreshSelection();

	}

	/**
	 * Writes each day's value for the selected metric as the goal of that weekday's bar, then
	 * animates all bars toward their goals over 500 ms. Bars for days missing from the map are
	 * left as they were.
	 */
	private void populateBars(BarGraph barGraph, HashMap<String, float[]> valuesByDate) {
		ArrayList<Bar> bars = barGraph.getBars();
		for (String key : valuesByDate.keySet()) {
			Date date;
			try {
				date = dateFormat.parse(key);

				// The minus one below maps a day-of-week of 1..7 onto indexes 0..6. With Sunday as
				// 1, this matches the S M T W T F S labels from setupBars.
				float values[] = valuesByDate.get(key);
				// one bar per day of the week
				Bar bar = bars.get(UITool.getDayOfWeek(date) - 1);
				// ringColors is indexed by selectedMode too, so every touched bar takes the colour
				// for the current metric.
				bar.setColor(getResources().getColor(ringColors[selectedMode]));
				bar.setGoalValue(values[selectedMode]);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		barGraph.setDuration(500);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.animateToGoalValues();
	}

	/**
	 * Builds the seven bars in Sunday-to-Saturday label order, all starting at value 0. Weekend
	 * bars get one colour and weekdays another, until populateBars recolours them.
	 */
	private void setupBars(BarGraph barGraph) {
		ArrayList<Bar> bars = new ArrayList<Bar>();

		Bar bar = new Bar();
		bar.setColor(Color.parseColor("#0d68b7"));
		bar.setLabelColor(Color.WHITE);
		bar.setName("S");
		bar.setValue(0);
		bars.add(bar);

		Bar bar2 = new Bar();
		bar2.setColor(Color.parseColor("#0d68b7"));
		bar2.setLabelColor(Color.WHITE);
		bar2.setName("M");
		bar2.setValue(0);
		bars.add(bar2);

		Bar bar3 = new Bar();
		bar3.setColor(Color.parseColor("#4653b9"));
		bar3.setLabelColor(Color.WHITE);
		bar3.setName("T");
		bar3.setValue(0);
		bars.add(bar3);

		Bar bar4 = new Bar();
		bar4.setColor(Color.parseColor("#4653b9"));
		bar4.setLabelColor(Color.WHITE);
		bar4.setName("W");
		bar4.setValue(0);
		bars.add(bar4);

		Bar bar5 = new Bar();
		bar5.setColor(Color.parseColor("#4653b9"));
		bar5.setLabelColor(Color.WHITE);
		bar5.setName("T");
		bar5.setValue(0);
		bars.add(bar5);

		Bar bar6 = new Bar();
		bar6.setColor(Color.parseColor("#4653b9"));
		bar6.setLabelColor(Color.WHITE);
		bar6.setName("F");
		bar6.setValue(0);
		bars.add(bar6);

		Bar bar7 = new Bar();
		bar7.setColor(Color.parseColor("#0d68b7"));
		bar7.setLabelColor(Color.WHITE);
		bar7.setName("S");
		bar7.setValue(0);
		bars.add(bar7);

		barGraph.setBars(bars);

	}

	private Date startDate;
	private Date endDate;
	private List<String> dateKeys = new ArrayList<String>();

	public WeeklyHistoryFragment() {

	}

	/**
	 * period must hold at least two values for getWeekDateRange, whose result gives the start and
	 * end dates. These and the other settings are stored in fields, not in the arguments bundle.
	 */
	public static WeeklyHistoryFragment newInstance(ActionCallback callback, int[] period, boolean hasPrevious, boolean hasNext) {
		WeeklyHistoryFragment fragment = new WeeklyHistoryFragment();

		Date[] range = UITool.getWeekDateRange(period[0], period[1]);
		fragment.startDate = range[0];
		fragment.endDate = range[1];
		fragment.hasNext = hasNext;
		fragment.hasPrevious = hasPrevious;
		fragment.callback = callback;
		return fragment;
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Clears the support Fragment's private mChildFragmentManager field by reflection after
		// detaching. If the field is not found or not writable, a RuntimeException is thrown.
		try {
			Field parentField = Fragment.class.getDeclaredField("mChildFragmentManager");
			parentField.setAccessible(true);
			parentField.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View view) {
		// The click sound plays for every click, including ids not handled below.
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		switch (view.getId()) {
		case R.id.historyTotalStepsContainer:
			selectedMode = 0;
			// Each metric choice is passed to the parent before the bars are redrawn, so the
			// parent's getSelection returns it later.
			if(null !=parentFragment){ parentFragment.select(selectedMode); }
			refreshSelection();
			break;
		case R.id.historyTotalCalorieContainer:
			selectedMode = 1;
			if(null !=parentFragment){ parentFragment.select(selectedMode); }
			refreshSelection();
			break;
		case R.id.historyTotalDistanceContainer:
			selectedMode = 2;
			if(null !=parentFragment){ parentFragment.select(selectedMode); }
			refreshSelection();
			break;

		case R.id.valuePointImageView:
			// Toggles between the first two metrics: 0 becomes 1, 1 becomes 0, and 2 becomes 1.
			selectedMode = (++selectedMode) % 2;
			if(null !=parentFragment){ parentFragment.select(selectedMode); }
			refreshSelection();

			break;
		case R.id.activity_share__button_container:
			// Without a date range the share button does nothing.
			if (null == startDate || null == endDate) {
				break;
			}
			Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
			intent.putExtra("fragmentId", 9);
			intent.putExtra("intent_key_share_type", 3);
			intent.putExtra("intent_key_history_from", startDate.getTime());
			intent.putExtra("intent_key_history_to", endDate.getTime());

			startActivity(intent);
			break;

		case R.id.nextImageView:
			if (callback != null) {
				// Next and previous are only reported, with action codes 200 and 201; this page
				// does not change its own week.
				callback.onAction(200, null);
			}
			break;
		case R.id.previousImageView:
			if (callback != null) {
				callback.onAction(201, null);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Marks the selected metric's container, redraws the bars for it, then refreshes the tip from
	 * the step total. A selectedMode outside 0..2 changes neither the containers nor the bars, but
	 * the tip still updates.
	 */
	private void refreshSelection() {
		// The tag holds the boxed long total set in onActivityCreated; before that it is null and
		// updateTips does nothing.
		Long totalSteps = (Long) rootView.findViewById(R.id.historyTotalStepsContainer).getTag();

		switch (selectedMode) {
		case 0:

			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(true);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(false);

			populateBars(barGraph, valuesByDate);

			break;
		case 1:
			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(true);

			populateBars(barGraph, valuesByDate);
			break;
		case 2:
			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(true);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(false);
			
			populateBars(barGraph, valuesByDate);
			break;
		default:

		}
		updateTips(totalSteps);

	}

	/**
	 * Picks a tip string from R.array.xpTips, passing the previously shown id, kept in the text
	 * view's tag and 0 at first. The new id is stored back, and the string is filled with
	 * totalSteps scaled down by a randomised divisor.
	 */
	private void updateTips(Long totalSteps) {
		if (null != totalSteps) {
			TextView tipTextView = (TextView) rootView.findViewById(R.id.historyTotalTipsTextView);
			int previousPosition = (null != tipTextView.getTag()) ? ((Integer) tipTextView.getTag()) : 0;
			int nextPos = UITool.getRandomResIdFormArray(getResources(), R.array.xpTips, previousPosition);
			// The divisor ranges from 300.1 to 309.1, so 3001 steps yields between about 9.7 and
			// 10.0.
			float xp = (float) totalSteps / (300 + 0.1f + new Random().nextInt(10));

			tipTextView.setTag(Integer.valueOf(nextPos));
			tipTextView.setText(getResources().getString(nextPos, xp));
		}

	}

	protected TextView findTextView(View rootView2, int id) {
		return (TextView) rootView2.findViewById(id);
	}

	/**
	 * Returns null until onCreateView has set rootView.
	 */
	protected View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
	}
}
