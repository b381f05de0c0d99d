/*
 * Shows a pull-to-refresh grid of videos loaded page by page and opens the player screen when one
 * is tapped. onCreate builds the layout, reads the page size, wires the adapter and loads the
 * first page; each later pull loads another page until VideoListLoadCallback sets endReached. The
 * ids already loaded go out with each request as a dash-joined list. When the player returns, its
 * result tells the adapter whether to count a play and possibly drop that video.
 */
package com.pc.android.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pc.android.video.bean.VideoData;
import com.pc.android.video.view.moible.MainLayout;
import com.pc.android.video.view.pull.PullToRefreshView;
import com.pc.android.video.view.pull.RefreshListener;

import app.playstate.PlayRecord;
import app.util.NetworkUtil;
import app.util.StringResources;
import app.util.ToastUtil;
import video.loader.VideoTaskFactory;

import java.util.ArrayList;

public class VideoListActivity extends Activity implements VideoClickListener, RefreshListener {

    MainLayout layout;
    VideoGridAdapter adapter;
    /**
     * page is advanced by VideoListLoadCallback after each successful load; pageSize keeps 10
     * unless the page_size intent extra gives another value.
     */
    int pageSize = 10, page = 1;
    boolean endReached = false;
    /**
     * Dash-joined ids of every loaded video, e.g. 12-15-20, extended by VideoListLoadCallback
     * after each page.
     */
    StringBuffer videoIds = new StringBuffer();
    
    private void readPageSize() {
        this.pageSize = (getIntent().getIntExtra("page_size", pageSize));
    }
    
    private void setupAdapter()
    {
    	adapter = new VideoGridAdapter(this, layout.getGridView());
        adapter.setOnVideoClickListener(this);
        layout.setAdapter(adapter);
    }
    
    private void loadVideos() {
    	if (!NetworkUtil.isConnected(this)) {
            layout.setLoadingVisibility(8);
            ToastUtil.showLongToast(this, StringResources.getBadNetworkMsg(this));
        } else {
           // The callback appends the returned videos to the adapter, extends videoIds and may set
           // endReached.
           VideoTaskFactory.createUrlPlayTask(this, pageSize, String.valueOf(videoIds), new VideoListLoadCallback(this)).execute();
        }
    }
    
    private void updateLayoutForOrientation()
    {
    	Configuration conf = getResources().getConfiguration();
    	// Three columns in landscape and two in portrait; any other orientation leaves the column
    	// count as it was.
    	if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	layout.setColumnCount(3);
        } else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	layout.setColumnCount(2);
        }
    }
    
    @Override
	public void onVideoClick(VideoData video)
    {
    	// Both a connection and the PlayRecord flag are needed before the player starts; failing
    	// either only shows a toast.
    	if (!NetworkUtil.isConnected(this)) {
    		 ToastUtil.showToast(this, StringResources.getBadNetworkMsg(this));
             return;
		}
    	if (!PlayRecord.isFlaggedFor(VideoListActivity.this)) {
    		ToastUtil.showToast(this, StringResources.getNoSupportVideoPlayMsg(this));
            return;
		}
		 // The player gets the tapped video both on its own under info and as a one-item list
		 // under videoInfos; isTV false selects the VideoInfoBar path in VideoPlayActivity.
		 ArrayList<VideoData> videoDatas = new ArrayList<VideoData>();
		 videoDatas.add(video);
		 final Intent intent = new Intent();
		 intent.setClass(VideoListActivity.this, VideoPlayActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putBoolean("isTV", false);
		 bundle.putInt("log_type", 1);
		 bundle.putParcelable("info",video);
		 bundle.putParcelableArrayList( "videoInfos", videoDatas);
		 intent.putExtras(bundle);		 
		 // onActivityResult matches on this same request code, 1 (a negative code would bring no result).
		 this.startActivityForResult(intent, 1);
    }
    
    
    @Override
	public void onRefresh(PullToRefreshView view)
    {
    	// Once a page came back short or a load failed, a pull no longer loads anything; it only
    	// calls layout.refresh and shows the finished message.
    	if (!endReached) {
			loadVideos();
		}else{
			layout.refresh();
			ToastUtil.showToast(this, StringResources.getPullDataFinishedMsg(this));
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode -1 equals Activity.RESULT_OK, and request code 1 is the one used by
		// onVideoClick.
		if (requestCode == 1 && resultCode == -1) {
			boolean isRefresh = data.getBooleanExtra("isRefresh", false);
			int videoId = data.getIntExtra("videoId", 0);
			adapter.onVideoPlayed(isRefresh, videoId);
		}
	}
    
  @Override
	public void onConfigurationChanged(Configuration newConfig)
  {
	super.onConfigurationChanged(newConfig);
	// Recomputes the column count for the new orientation on the existing layout.
	updateLayoutForOrientation();
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new MainLayout(this);
        setContentView(layout);
        layout.setRefreshListener(this);
        // Columns are set once the layout exists, and readPageSize runs before loadVideos so the
        // first request already uses the page_size extra.
        updateLayoutForOrientation();
        readPageSize();
        setupAdapter();
        loadVideos();
    }
    
    @Override
	protected void onDestroy()
    {
        super.onDestroy();
        // Pauses the loader so it stops fetching thumbnails once the screen is being destroyed.
        adapter.pauseImageLoading();
    }

}
