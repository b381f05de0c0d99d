/*
 * Handles the server reply to marking one tapped message read. On success it grants the reward,
 * unless its value is "1", which readMessage already granted before sending. It then flags the
 * message read, saves it and redraws the list if visible. The progress bar is hidden afterwards
 * whenever the screen is visible.
 */
package app.shop;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Message2;

import org.json.JSONException;
import org.json.JSONObject;

class MessageReadListener implements Response.Listener<JSONObject> {
    final MessagesFragment fragment;
    /**
     * Reward quantity from the row, compared with "1" to decide whether claimReward still has to
     * run.
     */
    final String value;
    final String type;
    /**
     * The tapped action icon, used as the start point of the reward animation.
     */
    final View view;
    final Message2 message;

    MessageReadListener(MessagesFragment fragment, String value, String type, View view, Message2 message) {
        this.fragment = fragment;
        this.value = value;
        this.type = type;
        this.view = view;
        this.message = message;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleReadResponse(response);
    }

    public void handleReadResponse(JSONObject response) {
        Log.d("MessagesFragment", response.toString());
        try {
            if (response.has("isSuccess")) {
                if (response.has("errorMessage")) {
                    response.getString("errorMessage");
                }

                boolean isSuccess = response.getBoolean("isSuccess");
                if (isSuccess) {
                    if (!"1".equalsIgnoreCase(value)) {
                        //if voucher = 1, claim it immediately, do not redo
                        fragment.claimReward(type, value, view);
                    }
                    //update UI
                    message.setIsRead(true);
                    // Persisting the read flag keeps the row on the checked icon once the list is
                    // reloaded from the database.
                    FenbevexApplicationContext.getInstance().getDaoSession().update(message);
                    if (fragment.isVisible()) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (fragment.isVisible()) {
            fragment.contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }
}
