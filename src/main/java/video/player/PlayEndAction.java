package video.player;

/**
 * Passed through loadUrl and delivered when the control page finishes loading.
 */
public enum PlayEndAction {
	VIDEO_PLAY_COMPLETED,//视频播放完成事件
	CLICK_CLOSE_BUTTON,//视频关闭按钮点击事件
	CLICK_DETAIL_BUTTON//视频详情按钮点击事件
}
