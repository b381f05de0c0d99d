package com.pc.android.video.view.moible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.BitmapHelper;
import app.util.DisplayUtil;

import com.pc.android.video.view.pull.PullToRefreshView;
import com.pc.android.video.view.pull.RefreshListener;

import java.io.IOException;

/**
 * Vertical list screen: the top bar, then a message text that starts hidden, then a
 * pull-to-refresh grid. Children stack in the order the init methods add them.
 */
public class MainLayout extends LinearLayout
{
	private PullToRefreshView refreshView;
	private GridView gridView;
	private ProgressBar loadingBar;
	private TextView messageText;

    /**
     * Constructor for main layout of video list.
     * @param context A Context object used to access application assets.
     */
	public MainLayout(Context context)
	{
		this(context, null);
	}

    /**
     * Constructor for main layout of video list.
     * @param context A Context object used to access application assets.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
	public MainLayout(Context context, AttributeSet attrs)
    {
		super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // These calls fix the on-screen order, so reordering them moves the bar, message and grid.
        initTopBar();
        initMessage();
		initGrid();
    }

    /**
     * Initializes the message textview.
     */
	private void initMessage()
    {
		messageText = new TextView(getContext());
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// GONE rather than INVISIBLE, so the hidden message takes no space above the grid.
		messageText.setVisibility(GONE);
		addView(messageText);
    }
    
    private RelativeLayout topBar;

    /**
     * Initializes top bar of the layout.
     */
    private void initTopBar()
    {
        topBar = new RelativeLayout(getContext());
        topBar.setBackgroundColor(Color.parseColor("#222222"));
        {
            ImageView back = new ImageView(getContext());
            back.setId(1);
            back.setScaleType(ImageView.ScaleType.FIT_XY);
            try
            {
                Bitmap backBitmap = BitmapHelper.loadAssetBitmap(getContext(), "video/video_list_back.png");
                // decodeStream returns null for an asset it cannot decode; the back view then
                // shows nothing but still takes clicks.
                if(backBitmap != null)
                {
                    back.setImageBitmap(backBitmap);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            // BackClickListener casts this layout's context to VideoListActivity, so the layout
            // must be built with that activity as its context.
            back.setOnClickListener(new BackClickListener(this));
            
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            topBar.addView(back, backParams);
            
            // Small inverse spinner, pinned to the right edge of the bar with a 10dp right margin.
            loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
            loadingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            loadingParams.setMargins(0, 0, DisplayUtil.dpToPx(getContext(),10),0);
            topBar.addView(loadingBar, loadingParams);
        }
        
        // The top bar is a fixed 44dp tall and fills the width.
        LayoutParams topbarParams = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(getContext(),44));
        addView(topBar, topbarParams);
    }
    
    /**
     * Initializes the grid to show the videos.
     */
    private void initGrid()
    {
        refreshView = new PullToRefreshView(getContext());
        
        gridView = new GridView(getContext());
        // A BitmapDrawable with no bitmap draws nothing, so grid items get no selection highlight.
        gridView.setSelector(new BitmapDrawable());
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalSpacing(DisplayUtil.dpToPx(getContext(), 13));
        gridView.setVerticalSpacing(DisplayUtil.dpToPx(getContext(), 13));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = DisplayUtil.dpToPx(getContext(), 20);
        params.rightMargin = DisplayUtil.dpToPx(getContext(), 20);
        params.topMargin = DisplayUtil.dpToPx(getContext(), 15);
        // Header goes in before the grid and footer after it. The footer is added but then
        // disabled, so only the header pull is offered.
        refreshView.addHeader();
        refreshView.addView(gridView, params);
        refreshView.initContent();
        refreshView.addFooter();
        refreshView.setFooterEnabled(false);
        addView(refreshView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

	public void refresh() {
		refreshView.refresh();
	}

    /**
     * Sets the visibility of the loading indicator.
     * @param state: The new visibility state.
     */
	public void setLoadingVisibility(int state)
    {
		this.loadingBar.setVisibility(state);
    }

    /**
     * Sets adapter to the grid view.
     * @param adapter: The adapter.
     */
	public void setAdapter(BaseAdapter adapter)
    {
		gridView.setAdapter(adapter);
    }

    /**
     * Sets refresh action interface for refreshing the video listbox.
     * @param listener: The interface used to implement the refresh action.
     */
    public void setRefreshListener(RefreshListener listener)
    {
        refreshView.setRefreshListener(listener);
    }

    /**
     * Gets the grid view.
     * @return The grid view.
     */
	public GridView getGridView()
    {
		return gridView;
    }
	
	/**
	 * Passes count straight to GridView.setNumColumns.
	 */
	public void setColumnCount(int count)
	{
		gridView.setNumColumns(count);
	}
}
