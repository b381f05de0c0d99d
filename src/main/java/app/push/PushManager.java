package app.push;

import android.content.Context;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.SensitiveProfile;
import com.fenbevex.android.util.CloudSyncHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;

/**
 * Registers the device for pushes: through GCM where Play services are present, else through
 * Xiaomi MiPush (whose "register" result reaches MiPushBroadcastReceiver). The token goes into the
 * sensitive profile and to the server.
 */
public class PushManager {
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void register(Context context) {
		final Context appContext = context.getApplicationContext();
		if (!CloudSyncHelper.isPlayServicesAvailable()) {
			MiPushClient.registerPush(appContext, MIPUSH_APP_ID, MIPUSH_APP_KEY);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(appContext).register(GCM_SENDER_ID);
					storeRegistrationId(appContext, regId, "gcm");
					CloudSyncHelper.submitDeviceToken(appContext, regId, "gcm");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Keeps the token in the signed-in user's sensitive profile (row 1), which the cloud backup
	 * carries; without a signed-in user there is no row and nothing is kept.
	 */
	public void storeRegistrationId(Context context, String regId, String provider) {
		DaoSession session = FenbevexApplicationContext.getInstance().getDaoSession();
		SensitiveProfile profile = session == null ? null : session.getSensitiveProfileDao().load(1L);
		if (profile != null) {
			profile.setDeviceToken(regId);
			profile.setPushProvider(provider);
			session.update(profile);
		}
	}
}
