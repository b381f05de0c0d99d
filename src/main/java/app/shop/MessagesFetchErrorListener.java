/*
 * Handles a failed message fetch by logging the error at debug level and hiding the progress bar
 * while visible; the list keeps showing messages already stored locally, and no mark-read request
 * follows.
 */
package app.shop;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.fenbevex.android.R;

class MessagesFetchErrorListener implements Response.ErrorListener {

    final MessagesFragment fragment;

    MessagesFetchErrorListener(final MessagesFragment messagesFragment) {
        this.fragment = messagesFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d("MessagesFragment", "Error: " + error.getMessage());
        if (fragment.isVisible()) {
            fragment.contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }
}
