/*
 * Handles the reply to the message fetch: each message in the data array is stored in the local
 * database, replacing any row with the same key, and, while visible, the fragment reloads its list
 * from the database and redraws. Afterwards it hides the progress bar and shows the empty text
 * when no messages are loaded. It then sends one mark-read request for the unread messages that
 * are neither rewards nor likes, when there are any.
 */
package app.shop;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Message2;
import com.fenbevex.android.storage.MessageJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesFetchListener implements Response.Listener<JSONObject> {
    final MessagesFragment fragment;

    MessagesFetchListener(final MessagesFragment messagesFragment) {
        this.fragment = messagesFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleFetchResponse(response);
    }

    public void handleFetchResponse(JSONObject response) {
        Log.d("MessagesFragment", response.toString());
        try {
            if (response.has("isSuccess")) {
                if (response.has("errorMessage")) {
                    response.getString("errorMessage");
                }

                boolean isSuccess = response.getBoolean("isSuccess");
                if (isSuccess) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        boolean needNotify = false;
                        // needNotify turns true on the first stored item, so an empty data array
                        // skips the reload and redraw.
                        for (int i = 0; i < data.length(); i++) {
                            MessageJson json = new MessageJson(data.getJSONObject(i));
                            Message2 message2 = json.getValue();
                            FenbevexApplicationContext.getInstance().getDaoSession().getMessageDao().insertOrReplace(message2);
                            needNotify = true;
                        }
                        if (needNotify) {
                            if (fragment.isVisible()) {
                                // applyBackground re-queries the messages newest first and reloads
                                // friends, so the adapter sees the rows just stored.
                                fragment.applyBackground();
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so the spinner is hidden whenever the fragment is
        // visible.
        if (fragment.isVisible()) {
            fragment.contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (fragment.messages.isEmpty()) {
                fragment.contentView.findViewById(R.id.emptyTextView).setVisibility(View.VISIBLE);
            }
        }

        //find unread
        List<Message2> unreadMessages = new ArrayList<Message2>();

        // Scans the list as last loaded; when the fragment was not visible the reload above was
        // skipped, so newly fetched rows are not part of this scan.
        for (Message2 msg : fragment.messages) {
            if (!msg.getIsRead() && !"reward".equals(msg.getType()) && !"memberLikedYou".equals(msg.getType())) {
                unreadMessages.add(msg);
            }
        }


        //mark message read
        if (!unreadMessages.isEmpty()) {
            fragment.markMessagesRead(unreadMessages);
        }


    }
}
