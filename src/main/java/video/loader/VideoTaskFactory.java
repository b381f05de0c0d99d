/*
 * Builds chains of SyncTask objects for the video feature. Each public method makes a sync task,
 * then an optional parameter-initialization task, then the task that does the work. It joins the
 * three with SyncTaskFactory.linkTasks in that order. The play, URL-play and load chains share the
 * callback across all their tasks.
 */
package video.loader;

import android.content.Context;

import app.callback.Callback;
import app.core.SyncTask;
import app.playstate.PlayRecord;
import app.sync.SyncTaskFactory;
import app.video.task.VideoCountTask;
import app.video.task.VideoInitTask;
import app.video.task.VideoListTask;
import app.video.task.VideoPopTask;
import app.video.task.VideoTagListTask;

import com.pc.android.video.bean.VideoStat;

import java.util.List;

public class VideoTaskFactory {

	/*初始化系统参数和列表数据*/
	public static SyncTask createPlayTask(Context ctx, int videoType, Callback cb) {
		SyncTask sync = SyncTaskFactory.createSyncTask(ctx, cb);
		SyncTask param = createOptionalTask(ctx, cb);
		// videoType is passed as the page of the list request.
		SyncTask play = new VideoListTask(ctx, cb).setPage(videoType);
		return SyncTaskFactory.linkTasks(sync, param, play);
	}
	
	/*初始化系统参数和列表数据*/
	public static SyncTask createUrlPlayTask(Context ctx, int videoType,String url, Callback cb) {
		SyncTask sync = SyncTaskFactory.createSyncTask(ctx, cb);
		SyncTask param = createOptionalTask(ctx, cb);
		// The url argument becomes the tag of the tag-list request, with videoType as its page.
		SyncTask play = new VideoTagListTask(ctx, cb).setPage(videoType).setTag(url);
		return SyncTaskFactory.linkTasks(sync, param, play);
	}
	
	/*初始化系统参数和浮层数据*/
	public static SyncTask createLoadTask(Context ctx, Callback cb) {
		SyncTask sync = SyncTaskFactory.createSyncTask(ctx, cb);
		SyncTask param = createOptionalTask(ctx, cb);
		SyncTask play = new VideoPopTask(ctx, cb);
		return SyncTaskFactory.linkTasks(sync, param, play);
	}
	
	/**
	 * No callback is attached and the parameter step is always null, so the stats upload follows
	 * only the sync task and reports to no caller.
	 */
	public static SyncTask createSaveTask(Context ctx, List<VideoStat> stats) {
		SyncTask sync = SyncTaskFactory.createSyncTask(ctx, null);
		SyncTask param = null;
		SyncTask save = new VideoCountTask(ctx, null).setStats(stats);
		return SyncTaskFactory.linkTasks(sync, param, save);
	}
	
	/*初始化系统参数*/
	private static SyncTask createOptionalTask(Context ctx, Callback cb) {
		// 初始化系统参数
		SyncTask param = null;
		// A VideoInitTask is added only while PlayRecord has no parameters stored. Otherwise null
		// is returned, and linkTasks receives null in the middle slot.
		if(!PlayRecord.hasParams()) {
			param = new VideoInitTask(ctx, cb);
		}
		return param;
	}
	
}
