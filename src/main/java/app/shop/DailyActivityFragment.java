/*
 * Shows one period of recorded activity sessions: a header with totals for steps, calories and
 * distance, followed by a list with one row per session. onActivityCreated loads the sessions
 * whose added date falls between fromDate and toDate, sums them, and stores each total as a tag on
 * the header view whose click selects it. updateSummary later reads those tags back. The shared
 * mode field (0 steps, 1 calories, 2 distance) drives both the big header value and every row of
 * HistoryAdapter, so each mode change is followed by notifyDataSetChanged and updateSummary.
 * Header arrows, the share button and row clicks hand control to the parent callback or open other
 * activities.
 */
package app.shop;

import android.support.annotation.NonNull;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;
import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.history.SessionHistoryActivity;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.CircleScalableDrawable;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DailyActivityFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Selected metric: 0 steps, 1 calories, 2 distance; it is read from a parent IntSource when
	 * one exists and is reported back to it on each change.
	 */
	private int mode = 0;
	/**
	 * Compared only against "mi"; any other value is formatted as kilometres.
	 */
	private String unit = "km";

	private ListView listView;

	private HistoryAdapter adapter;

	private View rootView;

	private LayoutInflater inflater;

	/**
	 * Lower bound of the query (exclusive); toDate is the upper bound (inclusive), derived from
	 * fromDate.
	 */
	private Date fromDate;
	private Date toDate;

	private boolean nextEnabled;
	private boolean previousEnabled;

	private ImageView valuePointView;

	private CircleScalableDrawable ringDrawable;

	/**
	 * Kept so that startPulse can cancel a running pulse before starting a new one on the same
	 * drawable.
	 */
	Animator pulseAnimator;

	private BaseSectionFragment.ActionCallback listener;

	/**
	 * Sessions of the period; shared with HistoryAdapter, which indexes into it directly.
	 */
	List<History> activities;

	private IntSource parentContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied; the
		// inflater is kept because the header and each list row are inflated later with it.
		rootView = inflater.inflate(R.layout.fragment_activity_daily_page, null);
		this.inflater = inflater;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		super.onActivityCreated(pSavedInstanceState);
		// The parent's current selection overrides the default steps mode, so sibling pages open
		// on the same metric.
		if (getParentFragment() instanceof IntSource) {
			this.parentContainer = (IntSource) getParentFragment();
			mode = parentContainer.getSelection();
		}
		// A listener passed to newInstance wins; a fragment recreated by the system has none and
		// falls back to its parent.
		if (listener == null && getParentFragment() instanceof BaseSectionFragment.ActionCallback) {
			listener = (BaseSectionFragment.ActionCallback) getParentFragment();
		}
		// Arguments are read only when fromDate is still unset, so a fragment built by newInstance
		// keeps its field values.
		if (fromDate == null && getArguments() != null) {
			fromDate = (Date) getArguments().getSerializable("fromDate");
			previousEnabled = getArguments().getBoolean("previousEnabled");
			nextEnabled = getArguments().getBoolean("nextEnabled");
		}
		toDate = UITool.getCurrentDate(fromDate, 1);
		// Query keeps rows with dateAdded > fromDate and <= toDate; a session added exactly at
		// fromDate belongs to the previous period.
		activities = FenbevexApplicationContext.getInstance()
				.getDaoSession()
				.getHistoryDao()
				.queryBuilder()
				.where(HistoryDao.Properties.dateAddedProperty.isNotNull(), HistoryDao.Properties.dateAddedProperty.gt(fromDate),
						HistoryDao.Properties.dateAddedProperty.le(toDate)).list();
		LocationRecord record = GameDataFactory.getInstance().getPlayer();
		if (record != null) {
			unit = record.getDistanceUnit();
		}

		TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(rootView, R.id.shareTextView));
		listView = (ListView) findViewInRoot(R.id.activitiesListView);
		ViewGroup headerLayout = (ViewGroup) inflater.inflate(R.layout.fragment_activity_daily_page_listview_header, null);
		TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(headerLayout, R.id.historyTotalValueTextView),
				UITool.findTextViewById(headerLayout, R.id.historyTotalDistanceValueTextView),
				UITool.findTextViewById(headerLayout, R.id.historyTotalStepValueTextView),
				UITool.findTextViewById(headerLayout, R.id.historyTotalCalorieValueTextView),
				UITool.findTextViewById(headerLayout, R.id.historyTotalTipsTextView),
				UITool.findTextViewById(headerLayout, R.id.historyTotalTypeTextView));
		// ===============================================
		// calculate total steps, calories and distance
		// ===============================================
		double total_cal = 0;
		// The accumulator types matter: autoboxing turns them into the Long, Float and Double tags
		// that updateSummary casts back, and a type change here breaks those casts.
		long total_steps = 0;
		// The compound += narrows each double sum back to float, so the distance total is only
		// float-precise.
		float total_distance = 0.0f;
		// With no sessions, all three totals stay zero and the header shows zeros.
		for (History history : activities) {
			total_cal += UITool.getDoubleValue(history.getCalorie());
			total_steps += UITool.getLongValue(history.getSteps());
			total_distance += UITool.getDoubleValue(history.getDistance());
		}
		int _unit;
		if ("mi".equals(unit)) {
			_unit = R.string.label_amount_distance_mi;
		} else {
			_unit = R.string.label_amount_distance_km;
		}
		((TextView) findTextView(headerLayout, R.id.historyTotalDistanceValueTextView)).setText(getString(_unit,
				UITool.getDistanceByUnit(unit, total_distance)));
		((TextView) findTextView(headerLayout, R.id.historyTotalCalorieValueTextView)).setText(getString(R.string.label_amount_calorie_0,
				total_cal));
		((TextView) findTextView(headerLayout, R.id.historyTotalStepValueTextView)).setText(String.valueOf(total_steps));

		// Each container keeps its total in its tag; the steps container also carries the distance
		// under tag_1, which is where updateSummary reads distance from.
		headerLayout.findViewById(R.id.historyTotalDistanceContainer).setOnClickListener(this);
		headerLayout.findViewById(R.id.historyTotalDistanceContainer).setTag(total_distance);
		headerLayout.findViewById(R.id.historyTotalStepsContainer).setOnClickListener(this);
		headerLayout.findViewById(R.id.historyTotalStepsContainer).setTag(total_steps);
		headerLayout.findViewById(R.id.historyTotalStepsContainer).setTag(R.id.tag_1, total_distance);
		headerLayout.findViewById(R.id.historyTotalCalorieContainer).setOnClickListener(this);
		headerLayout.findViewById(R.id.historyTotalCalorieContainer).setTag(total_cal);
		headerLayout.findViewById(R.id.nextImageView).setOnClickListener(this);
		headerLayout.findViewById(R.id.previousImageView).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the arrows' space, so the header layout does not shift
		// between pages.
		headerLayout.findViewById(R.id.previousImageView).setVisibility(previousEnabled ? View.VISIBLE : View.INVISIBLE);
		headerLayout.findViewById(R.id.nextImageView).setVisibility(nextEnabled ? View.VISIBLE : View.INVISIBLE);

		valuePointView = (ImageView) headerLayout.findViewById(R.id.valuePointImageView);

		// The ring colour set here is replaced by updateSummary according to the mode.
		ringDrawable = new CircleScalableDrawable(0.95f, Color.parseColor("#d0ffffff"), getResources().getColor(R.color.exp_ring_color));
		UITool.setBackgroundDrawable(valuePointView, ringDrawable);
		valuePointView.setOnClickListener(this);

		// The header is not selectable, so onItemClick fires only for session rows.
		listView.addHeaderView(headerLayout, null, false);
		// Runs after the tags are set, since updateSummary reads the totals from them.
		updateSummary();
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewInRoot(R.id.activity_share__button_container).setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child-manager field by reflection once
			// detached; if no field has that name in the library in use, detaching throws a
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

	@Override
	public void onClick(View view) {
		// Plays for every click, including ids that fall through to default.
		FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
		// The three containers set a fixed mode; each case notifies the parent, refreshes the rows
		// and refreshes the header.
		switch (view.getId()) {
		case R.id.historyTotalDistanceContainer:
			mode = 2;
			if (parentContainer != null) {
				parentContainer.select(mode);
			}
			adapter.notifyDataSetChanged();
			updateSummary();
			break;
		case R.id.historyTotalStepsContainer:
			mode = 0;
			adapter.notifyDataSetChanged();
			if (parentContainer != null) {
				parentContainer.select(mode);
			}
			updateSummary();
			break;
		case R.id.historyTotalCalorieContainer:
			mode = 1;
			if (parentContainer != null) {
				parentContainer.select(mode);
			}
			adapter.notifyDataSetChanged();
			updateSummary();
			break;
		case R.id.valuePointImageView:
			// Cycles through the three metrics, e.g. mode 2 gives (2+1)%3 = 0, back to steps.
			mode = (mode + 1) % 3;
			if (parentContainer != null) {
				parentContainer.select(mode);
			}
			adapter.notifyDataSetChanged();
			updateSummary();
			break;
		case R.id.nextImageView:
			if (listener != null) {
				// 200 is sent for the next arrow and 201 for the previous one; without a listener
				// the arrows do nothing.
				listener.onAction(200, null);
			}
			break;
		case R.id.previousImageView:
			if (listener != null) {
				listener.onAction(201, null);
			}
			break;
		case R.id.activity_share__button_container:
			// The wrapper activity receives the period as epoch milliseconds, so the shared
			// content covers the same range as this page.
			Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
			intent.putExtra("fragmentId", 9);
			intent.putExtra("intent_key_share_type", 4);
			intent.putExtra("intent_key_history_from", fromDate.getTime());
			intent.putExtra("intent_key_history_to", toDate.getTime());

			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), SessionHistoryActivity.class);
		// getItemAtPosition accounts for the header row, so position maps to the right History
		// without subtracting one.
		intent.putExtra(SessionHistoryActivity.EXTRA_HISTORY_ID, ((History) parent.getItemAtPosition(position)).getId());
		startActivity(intent);
	}

	/**
	 * Fills the large header value, its label, its icon and the ring colour for the current mode,
	 * then starts a new pulse and picks a new tip.
	 */
	private void updateSummary() {

		// The steps total is read in every mode because the tip text is always based on steps.
		Long steps = (Long) rootView.findViewById(R.id.historyTotalStepsContainer).getTag();
		switch (mode) {
		// A mode outside 0 to 2 matches no case; the header then keeps its previous contents and
		// only the tip changes.
		case 0:// steps
			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(true);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(false);

			((TextView) rootView.findViewById(R.id.historyTotalValueTextView)).setText(String.valueOf(steps));
			((TextView) rootView.findViewById(R.id.historyTotalTypeTextView)).setText(R.string.label_step);
			((ImageView) rootView.findViewById(R.id.historyTotalTypeImageView))
					.setImageResource(R.drawable.ic_step_black);

			ringDrawable.setRingColor(getResources().getColor(R.color.step_ring_color));
			startPulse();
			break;
		case 1:
			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(true);
			Double calorie = (Double) rootView.findViewById(R.id.historyTotalCalorieContainer).getTag();
			((TextView) rootView.findViewById(R.id.historyTotalValueTextView)).setText(getString(
					R.string.label_amount_calorie_0, calorie));
			((TextView) rootView.findViewById(R.id.historyTotalTypeTextView)).setText(R.string.label_calorie);
			((ImageView) rootView.findViewById(R.id.historyTotalTypeImageView))
					.setImageResource(R.drawable.ic_calorie_black);
			ringDrawable.setRingColor(getResources().getColor(R.color.calorie_ring_color));
			startPulse();
			break;
		case 2:
			rootView.findViewById(R.id.historyTotalDistanceContainer).setSelected(true);
			rootView.findViewById(R.id.historyTotalStepsContainer).setSelected(false);
			rootView.findViewById(R.id.historyTotalCalorieContainer).setSelected(false);
			// Distance is taken from the steps container's tag_1, not from the distance
			// container's own tag.
			Float distance = (Float) rootView.findViewById(R.id.historyTotalStepsContainer).getTag(R.id.tag_1);
			int _unit;
			if ("mi".equals(unit)) {
				_unit = R.string.label_mi;
			} else {
				_unit = R.string.label_km;
			}
			((TextView) rootView.findViewById(R.id.historyTotalValueTextView)).setText(getString(
					R.string.label_amount_calorie_2, UITool.getDistanceByUnit(unit, distance.floatValue())));
			((TextView) rootView.findViewById(R.id.historyTotalTypeTextView)).setText(_unit);
			((ImageView) rootView.findViewById(R.id.historyTotalTypeImageView))
					.setImageResource(R.drawable.ic_distance_black);
			ringDrawable.setRingColor(getResources().getColor(R.color.exp_ring_color));
			startPulse();
			break;
		}
		updateTip(steps);
	}

	// Shows a random tip based on the step count.
	private void updateTip(Long steps) {
		// Happens when the steps tag was never set; the tip text is left unchanged.
		if (steps == null) {
			return;
		}

		TextView tip = (TextView) rootView.findViewById(R.id.historyTotalTipsTextView);
		// The tip view's tag holds the previously shown resource id (0 at first), which is passed
		// to the random pick with the array and then replaced by the new id.
		int previousResId = tip.getTag() != null ? (Integer) tip.getTag() : 0;
		int resId = UITool.getRandomResIdFormArray(getResources(), R.array.xpTips, previousResId);
		// Divides steps by a value between 300.1 and 309.1, because nextInt(10) yields 0 to 9;
		// e.g. 3001 steps with 0 gives 10.0, and with 9 gives about 9.71.
		float donation = steps.longValue() / (300.1F + new Random().nextInt(10));
		tip.setTag(Integer.valueOf(resId));

		tip.setText(getResources().getString(resId, donation));

	}

	/**
	 * Rows mirror the activities list and format their value according to the fragment's current
	 * mode, so a mode change needs notifyDataSetChanged to redraw the visible rows.
	 */
	private class HistoryAdapter extends BaseAdapter {

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView valueText;
			TextView timeText;
			ImageView syncTypeImage;
			ImageView valueTypeImage;
		}

		@Override
		public final int getCount() {
			// Reports zero rows until the query in onActivityCreated has filled the list.
			return activities != null ? activities.size() : 0;
		}

		public History getHistoryItem(int position) {
			return activities.get(position);
		}

		@Override
		public final Object getItem(int position) {
			return getHistoryItem(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id; onItemClick uses the History's own id instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when there is no view to recycle; a recycled row has
			// every field below overwritten, so no value from its old session remains.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_activity_daily_page_listitem, null);
				holder.valueText = (TextView) convertView.findViewById(R.id.valueTextView);
				holder.timeText = (TextView) convertView.findViewById(R.id.timeTextView);
				holder.syncTypeImage = (ImageView) convertView.findViewById(R.id.syncTypeImageView);
				holder.valueTypeImage = (ImageView) convertView.findViewById(R.id.valueTypeimageView);
				TypefaceHelper.setTextViewsTypeface(0, holder.valueText, holder.timeText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			History history = activities.get(position);
			holder.syncTypeImage.setImageResource(UITool.getSyncSourceThumbmailResId(history.getSource()));

			int resId;
			switch (mode) {
			case 1:
				holder.valueText.setText(getString(R.string.label_amount_calorie_0,
						UITool.getDoubleValue(history.getCalorie())));
				resId = R.drawable.ic_calorie_white;
				break;
			case 2:
				Double d = history.getDistance();
				// A missing distance is shown as zero, in the same unit format as other rows.
				if (d == null) {
					d = 0.0;
				}
				int _unit;
				if ("mi".equals(unit)) {
					_unit = R.string.label_amount_distance_mi;
				} else {
					_unit = R.string.label_amount_distance_km;
				}
				holder.valueText.setText(getString(_unit,
						UITool.getDistanceByUnit(unit, d.doubleValue())));
				resId = R.drawable.ic_distance_white;
				break;
			case 0:
			default:
				holder.valueText.setText(String.valueOf(history.getSteps()));
				resId = R.drawable.ic_step_white;
				break;
			}
			holder.valueTypeImage.setImageResource(resId);

			// A missing date becomes an empty string; the format receives the end time first and
			// the start time second.
			String endedStr = history.getDateAdded() != null ? UITool.formatDate2HHMMAA(getActivity(), history.getDateAdded().getTime()) : "";
			String startedStr = history.getDateStarted() != null ? UITool.formatDate2HHMMAA(getActivity(), history.getDateStarted().getTime()) : "";
			holder.timeText.setText(getResources().getString(R.string.label_activity_listitem_time, endedStr, startedStr));
			return convertView;
		}

	}

	/**
	 * Cancelling first stops two pulses from animating the same ring drawable when the mode
	 * changes quickly.
	 */
	private void startPulse() {
		if (pulseAnimator != null) {
			pulseAnimator.cancel();
		}
		pulseAnimator = UITool.preparePulseAnimation(ringDrawable);
		pulseAnimator.start();
	}

	protected TextView findTextView(View view, int resId) {
		return (TextView) view.findViewById(resId);
	}

	protected View findViewInRoot(int id) {
		// Returns null before onCreateView has run.
		return rootView != null ? rootView.findViewById(id) : null;
	}

	/**
	 * Creates a page for the period that starts at fromDate; the two flags control whether the
	 * previous and next arrows in the header are visible.
	 */
	public static DailyActivityFragment newInstance(BaseSectionFragment.ActionCallback listener, Date fromDate, boolean previousEnabled,
			boolean nextEnabled) {
		// fromDate, the listener and the arrow flags are set here as plain fields. fromDate and the
		// flags also go into the arguments, which a fragment rebuilt by the system keeps; it takes
		// the listener from its parent.
		DailyActivityFragment fragment = new DailyActivityFragment();
		fragment.fromDate = fromDate;
		Bundle arguments = new Bundle();
		arguments.putSerializable("fromDate", fromDate);
		arguments.putBoolean("previousEnabled", previousEnabled);
		arguments.putBoolean("nextEnabled", nextEnabled);
		fragment.setArguments(arguments);
		fragment.nextEnabled = nextEnabled;
		fragment.previousEnabled = previousEnabled;
		fragment.listener = listener;
		return fragment;
	}
}
