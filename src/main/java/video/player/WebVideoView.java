/*
 * Web-page control shown over the player: a progress WebView under a full-size reload overlay. It
 * is wired to WebPageClient, DownloadHandler and BackKeyListener, which read its package fields.
 * loadUrl records the target URL and the PlayEndAction before loading, so the page client can
 * report that action once the same URL finishes. The page client shows and hides the reload
 * overlay; tapping the overlay reloads currentUrl.
 */
package video.player;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pc.android.core.view.ProgressWebView;
import com.pc.android.core.view.SplashView;

public class WebVideoView extends RelativeLayout {
	protected ProgressWebView webView;
	public PlayerEventListener listener;

	/**
	 * Action passed to the listener when url finishes loading; the reload overlay also reuses it.
	 */
	protected PlayEndAction pendingAction;
	
	protected Context context;
	LinearLayout reloadView;

	/**
	 * Last URL given to loadUrl, which the page client compares against on finish.
	 */
	String url;

	/**
	 * Last non-blank page that started loading, used by the reload overlay.
	 */
	String currentUrl;

	private WebViewClient pageClient = new WebPageClient(this);

	private DownloadListener downloadListener = new DownloadHandler(this);

	public WebVideoView(Context context) {
		super(context);
		this.context = context;
		// The web view is added first and the reload overlay second, so the overlay sits on top.
		initWebView();
		initReloadView();
	}

	private void initReloadView() {
		reloadView = new SplashView(context, "video/video_reload.png");
		addView(reloadView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		reloadView.setOnClickListener(new ReloadClickListener(this));
	}
	
	private void initWebView() {
		webView = new ProgressWebView(context);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setWebViewClient(pageClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(new BackKeyListener(this));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		        RelativeLayout.LayoutParams.FILL_PARENT);
		addView(webView, lp);
	}
	
	protected RelativeLayout.LayoutParams getWebLayoutParams(){
		return (RelativeLayout.LayoutParams) webView.getLayoutParams();
	}

	public void setListener(PlayerEventListener listener) {
		this.listener = listener;
	}
	
	public void setFullscreen(boolean fullscreen) {
		
	}

	public void loadUrl(String url, PlayEndAction pendingAction) {
	    this.url = url;
		// Both values are stored before loading, so callbacks from this load see them.
		this.pendingAction = pendingAction;
		webView.loadUrl(url);
	}
	
	public void stopLoading() {
		webView.stopLoading();
	}
	
	public void clearWebView() {
		webView.stopLoading();
		// Loading about:blank also makes the page client show the reload overlay.
		webView.loadUrl("about:blank");
		webView.removeAllViews();
	}
}
