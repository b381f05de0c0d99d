/*
 * Backs a grid of video cells: videos arrive page by page through appendVideos, each cell shows a
 * formatted duration, a title and a thumbnail fetched by an ImageLoader, and taps go to a
 * VideoClickListener. Three structures stay in step: the video list, a thumbnail URL list at the
 * same indices, and play counts for videos with a play limit; onVideoPlayed drops a video from all
 * three once its limit is reached. Its scroll callbacks record the visible range, preload
 * thumbnails for it on first layout and whenever scrolling stops, and pause the loader while
 * scrolling.
 */
package com.pc.android.video.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.android.video.api.VideoItemView;
import com.pc.android.video.bean.VideoData;

import app.disk.ImageSize;
import app.image.ImageLoader;
import app.util.ViewUtil;
import app.cache.CacheDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private Context context;
    private VideoClickListener listener;
    GridView gridView;
    ImageLoader<ImageView> imageLoader;
    /**
     * Visible range recorded by onScroll; lastVisibleItem is one past the last visible position,
     * and both bound what preloadImages asks for.
     */
    private int firstVisibleItem,lastVisibleItem;
    private List<VideoData> videos = new ArrayList<VideoData>();
    /**
     * Video id to times played, holding entries only for videos whose max play count is non-zero.
     */
    private Map<Integer, Integer> playCounts = new HashMap<Integer, Integer>();
    /**
     * True until the first onScroll that has visible items, so the initial preload runs once
     * without waiting for a scroll to stop.
     */
    private boolean pendingLoad = true;
    /**
     * Thumbnail URLs in the same order as videos; index i must match videos.get(i), so the two
     * lists are added to and removed from together.
     */
    private List<String> imageUrls = new ArrayList<String>();
    

    /**
     * Registers itself as the grid's item click handler, then builds an image loader over the
     * video cache directory that uses a 280 by 320 image size.
     */
    public VideoGridAdapter(Context ctx, GridView gv) {
        context = ctx;
        gridView = gv;
        gv.setOnItemClickListener(this);
        File cacheDir = CacheDirs.getVideoCacheDir(context);
        imageLoader = new ImageLoader<ImageView>(cacheDir , "3.1.23");
        imageLoader.setImageSize(new ImageSize(280, 320));
    }
    
    /**
     * Turns seconds into an HH:MM:SS string whose hours are always 00, e.g. 45 gives 00:00:45 and
     * 125 gives min 2, sec 5, so 00:02:05; from an hour up the full minute count is printed, so
     * 3725 gives 00:62:05.
     */
    private String formatDuration(int duration)
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append("00:");
    	if (duration < 60) {
			builder.append("00:");
			builder.append(duration >= 10 ? duration : ("0" + duration));
		}else{
			int min = duration / 60;
			int sec = duration % 60;
			builder.append(min >= 10 ? min : ("0"+min)).append(":").append(sec >= 10 ? sec : ("0" + sec));
		}
    	return builder.toString();
    }
    
    /**
     * Asks the loader for the thumbnails in the recorded visible range, each delivered to
     * whichever cell is tagged with its URL.
     */
    private void preloadImages() {
        imageLoader.preload(
        		firstVisibleItem, 
        		lastVisibleItem, 
        		imageUrls, new TaggedImageCallback(this));
    }
    
    public void pauseImageLoading() {
        imageLoader.pause();
    }

    public void setOnVideoClickListener(VideoClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Null or empty input returns early, so no redraw is requested. Videos with a max play count
     * of 0 get no playCounts entry and are never removed by onVideoPlayed.
     */
    public void appendVideos(List<VideoData> videos) {
        if (videos == null || videos.size() <= 0) {
            return;
        }
        this.videos.addAll(videos);
        for (VideoData video : videos) {
            imageUrls.add(video.getImageUrl());
            if (video.getMaxPlayTimes() != 0) {
                playCounts.put(video.getId(), video.getPlayedTimes());
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Acts only when isRefresh is true and a video with that id is listed. Its count, from the
     * stored value or 0, goes up by one; e.g. max 3, stored 2: the count becomes 3, equal to the
     * max, so the entry leaves videos, imageUrls and playCounts and the grid redraws. Returning
     * after the first match means a duplicate id is handled once.
     */
    public void onVideoPlayed(boolean isRefresh, int videoid) {
        if (isRefresh) {
            for (int i = 0; i < videos.size(); i++) {
                VideoData video = videos.get(i);
                if (videoid == video.getId()) {
                    int times = video.getMaxPlayTimes();
                    if (times == 0) {
                        return;
                    }
                    Integer temp = playCounts.get(videoid);
                    if (temp == null) {
                        temp = 0;
                    }
                    playCounts.put(videoid, (temp + 1));
                    // drop the video once it has been played as often as allowed
                    if (times == (temp + 1)) {
                        videos.remove(i);
                        // Removed at the same index as the video so that preloading still maps
                        // each URL to the right position.
                        imageUrls.remove(i);
                        playCounts.remove(videoid);
                        notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        VideoData video = (VideoData) getItem(position);
        
        // A null convert view gets a fresh VideoItemView; a recycled one is reused, and its
        // children are found by the ids 1, 2 and 3.
        if (v == null) v = new VideoItemView(context);
        
        ImageView b1 = (ImageView)ViewUtil.findViewCached(v, 1);//图片
        TextView b2 = (TextView)ViewUtil.findViewCached(v, 2);//播放时长
        TextView b3 = (TextView)ViewUtil.findViewCached(v, 3);//标题
        
        b2.setText(formatDuration(video.getDuration()));
        b3.setText(video.getTitle());
        
        String imageUrl = ((VideoData)video).getImageUrl();
        // The tag links this image view to its URL for TaggedImageCallback; on a recycled cell it
        // replaces the old URL, so a late bitmap for the previous video no longer finds this cell.
        b1.setTag(imageUrl);
        b1.setImageDrawable(VideoItemView.defaultBackgroundDrawable());//在请求到数据前,显示默认视频图片
        imageLoader.display(b1, imageUrl, new ImageSetCallback(this));
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (listener != null) {
            // The click position is used directly as an index into videos, which matches getItemId
            // returning the position.
            listener.onVideoClick(videos.get(position));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // First plus count gives one past the last visible position, e.g. 4 + 6 = 10 covers
        // positions 4 to 9.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Covers the first layout, before any scroll-state change has happened; pendingLoad is
        // never set back to true.
        if (pendingLoad && visibleItemCount > 0) {
            preloadImages();
            pendingLoad = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Thumbnails load for the current range only once scrolling stops; during touch scrolling
        // or flinging the loader is paused so it skips cells that are only passing by.
        if (state == SCROLL_STATE_IDLE) {
            preloadImages();
        } else {
            imageLoader.pause();
        }
    }

}
