/*
 * Handles the server reply to a bulk mark-read request. When isSuccess is true, every message in
 * the list passed in at construction is flagged read and written back to the local database. The
 * list is redrawn and the progress bar hidden only while the messages screen is visible.
 */
package app.shop;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MarkReadListener implements Response.Listener<JSONObject> {
    final MessagesFragment fragment;
    /**
     * Raw list of the same message objects the request was built from; it is cast to a list of
     * messages when iterated.
     */
    final List messages;

    MarkReadListener(MessagesFragment fragment, List messages) {
        this.fragment = fragment;
        this.messages = messages;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleMarkReadResponse(response);
    }

    public void handleMarkReadResponse(JSONObject response) {
        Log.d("MessagesFragment", response.toString());
        try {
            if (response.has("isSuccess")) {
                if (response.has("errorMessage")) {
                    response.getString("errorMessage");
                }

                boolean isSuccess = response.getBoolean("isSuccess");
                if (isSuccess) {
                    for (com.fenbevex.android.storage.Message2 message : (List<com.fenbevex.android.storage.Message2>) messages) {
                        message.setIsRead(true);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(message);
                    }
                }
                if (fragment.isVisible()) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the progress bar is hidden even when the reply lacks
        // isSuccess or fails to parse.
        if (fragment.isVisible()) {
            fragment.contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }
}
