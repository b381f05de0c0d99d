package app.net;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.util.CloudSyncHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the game's server that tells it which device sends it and, once signed in,
 * the member's token.
 */
public class DeviceHeaderJsonRequest extends JsonObjectRequest {

	public DeviceHeaderJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	/** A POST when there is a body, a GET otherwise. */
	public DeviceHeaderJsonRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}

	/** Taken when the request is made, not when Volley sends it: a logout clears the token right after queueing its request. */
	private final Map<String, String> headers = new HashMap<String, String>();
	{
		headers.put("DeviceId", CloudSyncHelper.getDeviceId());
		headers.put("DeviceName", Build.MODEL);
		String token = FenbevexApplicationContext.getInstance().getFenbevexAccessToken();
		if (!TextUtils.isEmpty(token)) {
			headers.put("Token", token);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}
}
