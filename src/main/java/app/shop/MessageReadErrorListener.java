/*
 * Handles a failed single-message read request by logging the error at debug level and hiding the
 * progress bar while the screen is visible; a reward value of "1" was already granted before
 * sending.
 */
package app.shop;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.fenbevex.android.R;

class MessageReadErrorListener implements Response.ErrorListener {

    final MessagesFragment fragment;

    MessageReadErrorListener(final MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d("MessagesFragment", "Error: " + error.getMessage());
        if (fragment.isVisible()) {
            fragment.contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }
}
