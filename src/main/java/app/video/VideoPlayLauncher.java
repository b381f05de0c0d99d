/*
 * Shows a loading dialog, runs a load task and lets PlayLaunchCallback decide whether to open the
 * player or report a failure. The TV flag comes from the session's platform type being 3. The
 * dialog comes from DialogFactory.ensureDialog using the one supplied. On error,
 * retryWithErrorCode shows a message chosen by connectivity.
 */
package app.video;

import android.app.Dialog;
import android.content.Context;

import app.session.SessionInfo;
import com.pc.android.core.view.ConfirmDialogView;
import app.util.DialogFactory;
import app.util.DialogHelper;
import app.util.NetworkUtil;
import app.util.StringResources;
import video.loader.VideoTaskFactory;

public class VideoPlayLauncher {

	Dialog dialog;
	Context context;
	boolean isTV = false;

	public VideoPlayLauncher(Context context, boolean isTV, Dialog dialog) {
		this.context = context;
		this.isTV =  SessionInfo.getInstance(context).getPlatformType() == 3;
		this.dialog = DialogFactory.ensureDialog(context, dialog);
	}

	final void retryWithErrorCode(final int errorCode) {
		String msg = !NetworkUtil.isConnected(context) ? StringResources.getDialogNetworkErrorMsg(context) : StringResources
				.getDialogNoVideoMsg(context);
		DialogHelper.showDialog(context, msg, new ConfirmDialogView(context).setSingleButton(true),
				new PlayErrorDialogListener(this, errorCode));
	}

	public void loadVideos() {
		// Shown before the task starts, since the callback acts only while the dialog is showing.
		dialog.show();
		VideoTaskFactory.createLoadTask(context, new PlayLaunchCallback(this)).execute();
	}
}
