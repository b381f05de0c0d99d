/*
 * Calls VideoListTask.onSuccess directly with a raw reply, so no request is made, and checks what
 * reaches the callback.
 */
package app.video.task;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import app.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list page is all or nothing: one item lacking a field fails it with the parse code. */
@RunWith(RobolectricTestRunner.class)
public class VideoListParseTest {

	@Test
	public void aPageWithABadItemFailsWithTheParseCode() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline: no error report
		final List<Object> got = new ArrayList<Object>();
		Callback callback = new Callback() {
			public void onSuccess(Object result) { got.add(result); }
			public void onError(int errorCode, Exception e) { got.add(errorCode); }
		};
		// The reply has code -1 and one item with only an id and a name. The callback must be
		// called exactly once, with error code 20302001 and no success.
		new VideoListTask(app, callback)
				.onSuccess("{\"code\":-1,\"data\":{\"list\":[{\"w_video_id\":1,\"w_video_name\":\"a\"}]}}");
		assertEquals(1, got.size());
		assertEquals(20302001, got.get(0));
	}
}
