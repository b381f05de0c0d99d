/*
 * Volley success handler for the reload check: it sets the fragment's reloadPending flag when the
 * fragment is visible and the JSON field data is true.
 */
package app.shop;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BooleanResponseListener implements Response.Listener {

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (fragment.isVisible()) {
            try {
                // A false value leaves the flag as it was, and only a parse failure clears it. A
                // response that arrives while the fragment is hidden changes nothing.
                if (response.getBoolean("data")) {
                    fragment.reloadPending = true;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                fragment.reloadPending = false;
            }
        }
    }

    BooleanResponseListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    final HomeFragment fragment;
}
