/*
 * Shows the daily gift calendar as a grid with one cell per gift node parsed from the
 * DailyGift.plist asset. Days before currentDay show a passed icon, and today and later days show
 * a cover. Parsing goes through a DailyGiftCallback that holds this fragment. The gifts list,
 * currentDay, adapter and gridView are package-visible, shared state that GiftHandler and
 * ScrollRunnable read. GiftHandler's MSG_REFRESH redraws the grid and then scrolls it toward the
 * current day.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.di.PListNode;
import app.di.PlistParser;
import app.shop.BaseSectionFragment.FragmentCallback;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.io.IOException;
import java.util.ArrayList;

public class DailyGiftFragment extends Fragment {

	/**
	 * Message code GiftHandler reacts to; it ignores every other code.
	 */
	public static final int MSG_REFRESH = 100;

	private View rootView;

	private LayoutInflater inflater;

	protected FragmentCallback callback;

	GridView gridView;
	GiftAdapter adapter;
	ArrayList<PListNode> gifts = new ArrayList<>();
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment.
	 */
	Handler handler = new GiftHandler(this);
	/**
	 * 1-based day of today's gift, compared with grid positions and used by ScrollRunnable to pick
	 * the scroll distance.
	 */
	long currentDay;
	boolean loading = false;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dailygift, null);
		this.inflater = inflater;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView was set in onCreateView, which runs before this callback, so these lookups see
		// the inflated layout.
		View okButton = rootView.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new DailyGiftClickListener(this));
		TextView okTextView = (TextView) rootView.findViewById(R.id.okayTextView);
		okTextView.setText(R.string.label_get_dailygift);

		TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(rootView, R.id.title_textView));
		TypefaceHelper.setTextViewsTypeface(0, UITool.findTextViewById(rootView, R.id.tipsTextView),
				UITool.findTextViewById(rootView, R.id.okayTextView));

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		adapter = new GiftAdapter();
		gridView.setAdapter(adapter);
		// The adapter is attached before loading, so the grid starts empty and fills in once the
		// adapter is notified.
		loadGifts();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentCallback) {
			// Hosts that do not implement FragmentCallback leave callback null.
			callback = (FragmentCallback) activity;
		}
	}

	class GiftAdapter extends BaseAdapter {
		class ViewHolder {
			View cover;
			TextView dayCount;
			TextView quantity;
			ImageView thumbnail;
			ImageView passedIcon;
		}

		private GiftAdapter() {
		}

		@Override
		public Object getItem(int i) {
			return getGift(i);
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		public PListNode getGift(int i) {
			return gifts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// Holder pattern: each cell's child views are looked up once and cached in its tag,
			// and recycled cells reuse them.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.fragment_dailygift_gridview_item, null);
				holder.cover = view.findViewById(R.id.cover);
				holder.dayCount = UITool.findTextViewById(view, R.id.dayCountTextView);
				holder.quantity = UITool.findTextViewById(view, R.id.quantityTextView);
				holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImageView);
				holder.passedIcon = (ImageView) view.findViewById(R.id.passedIconImageView);
				TypefaceHelper.setTextViewsTypeface(0, holder.dayCount, holder.quantity);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Labels are 1-based, so position 0 reads as day 1.
			holder.dayCount.setText(getString(R.string.label_daily_gift_day, Integer.valueOf(i + 1)));
			PListNode node = gifts.get(i);
			String quantity = (String) node.getChild("contentQuantity").value;
			// TextUtils.isEmpty is true for null as well as an empty string, so both display a
			// quantity of 1.
			if (TextUtils.isEmpty(quantity)) {
				quantity = "1";
			}
			holder.quantity.setText(quantity);
			String category = (String) node.getChild("contentCategory").value;
			String thumbnail = (String) node.getChild("contentThumbnail").value;
			// The category picks the asset folder for the thumbnail. An unknown category ignores
			// the thumbnail name and shows the crystal icon.
			if ("food".equals(category)) {
				holder.thumbnail.setImageBitmap(UITool.loadBitmapFromAssets(getResources(), "images/foods/" + thumbnail));
			} else if ("voucher".equals(category)) {
				holder.thumbnail.setImageBitmap(UITool.loadBitmapFromAssets(getResources(), "images/icons/" + thumbnail));
			} else if ("powerup".equals(category)) {
				holder.thumbnail.setImageBitmap(UITool.loadBitmapFromAssets(getResources(), "images/powerup/" + thumbnail));
			} else {
				holder.thumbnail.setImageBitmap(UITool.loadBitmapFromAssets(getResources(), "images/icons/ic_crystal.png"));
			}

			// currentDay is today's gift day: with currentDay 3, positions 0..1 (days 1..2) show
			// the passed icon with no cover or day label.
			if (currentDay > i + 1) {
				holder.dayCount.setVisibility(View.GONE);
				holder.passedIcon.setVisibility(View.VISIBLE);
				holder.cover.setVisibility(View.GONE);
			} else {
				holder.dayCount.setVisibility(View.VISIBLE);
				holder.passedIcon.setVisibility(View.GONE);
				holder.cover.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	private void loadGifts() {
		try {
			new PlistParser().parse(FenbevexApplicationContext.getInstance().getAssets().open("DailyGift.plist"),
					new DailyGiftCallback(this));
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, leaving gifts empty and the grid
			// without cells.
			e.printStackTrace();
		}
	}
}
