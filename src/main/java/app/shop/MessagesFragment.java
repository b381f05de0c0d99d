/*
 * Shows the user's messages as a list and acts on taps on each row's action icon. Messages live in
 * the local database: the list is filled from it, a POST fetch stores new rows through
 * MessagesFetchListener, and read requests flag rows read through MarkReadListener or
 * MessageReadListener. Tapping an icon follows or unfollows a member, adds a reward to the stored
 * progress and asks the host activity to animate it, opens an announcement link, or marks a plain
 * message read. The adapter reads messages and friendsById, which applyBackground and loadFriends
 * must fill before the list draws.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.Request;
import com.fenbevex.android.R;
import com.fenbevex.android.WebviewActivity;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.Message2;
import com.fenbevex.android.storage.MessageDao;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesFragment extends BaseSectionFragment {

    private static final String TAG = "MessagesFragment";

    private ListView listView;

    /**
     * Messages newest first, replaced as a whole by applyBackground; the adapter and the fetch
     * listener's unread scan read it directly.
     */
    List<Message2> messages;
    /**
     * Created in onActivityCreated; listeners call notifyDataSetChanged on it after changing
     * stored messages or friends.
     */
    MessagesAdapter adapter;

    /**
     * Friends from the local table keyed by id; getView prefers an entry here over the friend data
     * embedded in a message.
     */
    private HashMap<String, Friend2> friendsById = new HashMap<String, Friend2>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sectionNumber and background are inherited fields, set before any view exists.
        sectionNumber = 5;
        background = getResources().getDrawable(R.drawable.bg_green);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, hence the lint suppression; the inflater is kept for the
        // header view and for list rows.
        contentView = inflater.inflate(R.layout.fragment_messages, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) contentView.findViewById(R.id.messagesListView);
        TextView desc = (TextView) inflater.inflate(R.layout.fragment_achievements_unlocktips, null);
        TypefaceHelper.setTextViewsTypeface(0, desc, UITool.findTextViewById(contentView, R.id.emptyTextView));
        desc.setText(R.string.message_see_what_happened_around_you);
        // Added before setAdapter, which older Android versions require for header views, and not
        // selectable, so tapping the tip does nothing.
        listView.addHeaderView(desc, null, false);

        // Opening the screen resets the app-wide unread message count to zero.
        FenbevexApplicationContext.getInstance().setUnreadMessageCount(0);
        // Loads the stored messages before the adapter is set, so the first draw shows local data
        // while the fetch is in flight.
        applyBackground();
        adapter = new MessagesAdapter();
        listView.setAdapter(adapter);
        // The reply goes to MessagesFetchListener, which may then start a mark-read request.
        fetchMessages();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host implementing FragmentCallback gets reward animation requests; while callback
        // is null, flyRewardToTarget does nothing.
        if (activity instanceof FragmentCallback) {
            callback = (FragmentCallback) activity;
        }
    }

    /**
     * Reloads the message list from the database, newest CreatedAt first, then refreshes the
     * friend map; callers redraw afterwards.
     */
    final void applyBackground() {
        messages = FenbevexApplicationContext.getInstance().getDaoSession().getMessageDao().queryBuilder().orderDesc(MessageDao.Properties.CreatedAt).list();
        loadFriends();
    }

    /**
     * Adds or replaces each stored friend by id without clearing the map first; a null result from
     * loadAll leaves the map as it was.
     */
    final void loadFriends() {
        List<Friend2> friends = FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().loadAll();
        if (friends != null) {
            for (Friend2 friend : friends) {
                friendsById.put(friend.getId(), friend);
            }
        }
    }

    /**
     * POSTs with no body; the response listener stores messages and the error listener only hides
     * the progress bar.
     */
    private void fetchMessages() {
        DeviceHeaderJsonRequest jsObjRequest = new DeviceHeaderJsonRequest(
                Request.Method.POST,
                "https://api.example/v2/message/get",
                null,
                new MessagesFetchListener(this),
                new MessagesFetchErrorListener(this));

        // Adding request to request queue
        FenbevexApplicationContext.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Sends one request marking the given messages read on the server. Rewards and likes are left
     * out of the ids: messages of types announcement, reward and memberFollowedYou give ids for
     * the first and third only. The listener receives the whole list and flags each message in it
     * read locally once the server reports success.
     */
    void markMessagesRead(final List<Message2> messages) {
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (Message2 msg : messages) {
                if (!"reward".equals(msg.getType()) && !"memberLikedYou".equals(msg.getType())) {
                    array.put(msg.getId().toString());
                }
            }
            data.put("ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceHeaderJsonRequest jsObjRequest = new DeviceHeaderJsonRequest(
                Request.Method.POST,
                "https://api.example/v2/message/read",
                data,
                new MarkReadListener(this, messages),
                new MarkReadErrorListener(this));

        // Adding request to request queue
        FenbevexApplicationContext.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Marks one tapped reward or like read. A value of "1" is claimed, flagged read and redrawn at
     * once, before the request. Any other value waits for MessageReadListener to claim it after
     * the server reports success; a crystal reward of 50, say, shows no change until the reply. A
     * null message sends nothing.
     */
    private void readMessage(final Message2 msg, final String rewardType, final String rewardValue, final View view) {

        if (msg != null) {

            if ("1".equalsIgnoreCase(rewardValue)) {
                //if voucher = 1, claim it immediately
                claimReward(rewardType, rewardValue, view);

                //update UI
                msg.setIsRead(true);
                FenbevexApplicationContext.getInstance().getDaoSession().update(msg);
                adapter.notifyDataSetChanged();
            }

            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // The body has the same shape as in markMessagesRead: an ids array, here holding a
                // single id.
                array.put(msg.getId().toString());
                data.put("ids", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeviceHeaderJsonRequest jsObjRequest = new DeviceHeaderJsonRequest(
                    Request.Method.POST,
                    "https://api.example/v2/message/read",
                    data,
                    new MessageReadListener(this, rewardValue, rewardType, view, msg),
                    new MessageReadErrorListener(this));

            // Adding request to request queue
            FenbevexApplicationContext.getInstance().addToRequestQueue(jsObjRequest);

        }
    }

    /**
     * Adds a reward to the stored progress: "voucher" goes to voucherEarned and any other type to
     * crystalEarned. Both totals are kept as strings, parsed into BigNumber, combined with the
     * reward parsed from rewardValue, and written back as plain strings. When no progress exists
     * nothing is stored, but the animation from view still runs.
     */
    void claimReward(String rewardType, String rewardValue, View view) {
        CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
        if (currentStats != null) {
            if ("voucher".equals(rewardType)) {
                BigNumber voucherEarned = new BigNumber(currentStats.getVoucherEarned());
                voucherEarned = voucherEarned.add(BigNumber.parse(rewardValue));
                currentStats.setVoucherEarned(voucherEarned.toPlainString());
            } else {
                BigNumber crystalEarned = new BigNumber(currentStats.getCrystalEarned());
                crystalEarned = crystalEarned.add(BigNumber.parse(rewardValue));
                currentStats.setCrystalEarned(crystalEarned.toPlainString());
            }
            FenbevexApplicationContext.getInstance().getDaoSession().update(currentStats);
        }
        // The 2 is passed on unchanged as targetView in the callback parameters.
        flyRewardToTarget(view, 2);
    }

    @Override
    public void updateContent() {
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1,
                    UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_messages);
            ImageView crystalIcon = (ImageView) actionView.findViewById(R.id.actionbar_crystal_imageView);
            crystalIcon.setImageResource(R.drawable.ic_voucher);

            CurrentStats progress = GameDataFactory.getInstance().getProgress();
            if (progress != null) {
                //set voucher left
                BigNumber voucherEarned = new BigNumber(progress.getVoucherEarned());
                BigNumber voucherSpent = new BigNumber(progress.getVoucherSpent());
                // Vouchers left are earned minus spent, both read from their stored strings.
                voucherEarned = voucherEarned.subtract(voucherSpent);
                TextSwitcher crystalLeftTv = UITool.findTextSwitcherById(actionView, R.id.actionbar_crystal_textView);
                crystalLeftTv.setText(voucherEarned.toDisplayString());
            }
        }
    }


    /**
     * Asks the host activity to animate a voucher image out of fromView by sending callback code
     * 209 with the image, the view's window position and size, and toViewType; without a callback
     * nothing happens.
     */
    private void flyRewardToTarget(View fromView, int toViewType) {
        if (callback != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("curveViewBitmap", BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_voucher));

            float[] goodCoordinates = new float[4];
            int[] location = new int[2];
            fromView.getLocationInWindow(location);

            // Copies the window x and y into the first two slots; a 48 by 48 view at 120, 640
            // gives {120, 640, 48, 48}.
            for (int i = 0; i < location.length; i++) {
                goodCoordinates[i] = location[i];
            }

            goodCoordinates[2] = fromView.getWidth();
            goodCoordinates[3] = fromView.getHeight();

            params.put("goodCoordinates", goodCoordinates);
            params.put("targetView", toViewType);

            callback.onFragmentCallback(209, params);
        }

    }

    /**
     * Opens the in-app web view on url, showing title; announcement rows use it for their
     * call-to-action link.
     */
    private void openWebview(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Adapter over messages that also handles taps on every row's action icon. Each bind stores
     * the row's message as the icon's plain tag, while tag_1 and tag_2 carry what a tap needs:
     * friendship state and Friend2 for follow rows, link and title for announcements, reward type
     * and quantity for rewards.
     */
    class MessagesAdapter extends BaseAdapter implements View.OnClickListener {

        private MessagesAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            // Null-safe so the list can be attached before messages is loaded; getMessage and
            // getView are not null-safe and are only called for positions below this count.
            return messages != null ? messages.size() : 0;
        }

        public Message2 getMessage(int position) {
            return messages.get(position);
        }

        /**
         * Gives the follow listeners, which hold only the adapter, access to the fragment.
         */
        MessagesFragment getFragment() {
            return MessagesFragment.this;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row caches its child views in a ViewHolder, sets fonts and theme colours, and
            // attaches this adapter as the icon's click listener once; recycled rows reuse all of
            // that.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.fragment_messages_listitem, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.descView = (TextView) convertView.findViewById(R.id.descTextView);
                holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.profilePictureImageView);
                holder.actionView = (ImageView) convertView.findViewById(R.id.actionImageView);

                //set font
                TypefaceHelper.setTextViewsTypeface(1,
                        holder.titleView);
                TypefaceHelper.setTextViewsTypeface(0,
                        holder.descView);

                convertView.setTag(holder);

                convertView.findViewById(R.id.actionImageView).setOnClickListener(this);

                //set theme color
                UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.invite_bg_color),
                        getResources().getDrawable(R.color.bgcolor_friends),
                        (ImageView) convertView.findViewById(R.id.actionImageView));

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Message2 message = messages.get(position);
            holder.actionView.setTag(message);
            // Resets both tags first, because a recycled row may still hold another message's
            // friend, link or reward, and a tap would act on it.
            holder.actionView.setTag(R.id.tag_1, null);
            holder.actionView.setTag(R.id.tag_2, null);
            // The avatar gets an empty URL before each type branch may set its own picture.
            holder.avatarView.setImageUrl("", FenbevexApplicationContext.getInstance().getImageLoader());
            // a recycled row may have had its action hidden
            holder.actionView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(message.getTitle())) {
                holder.titleView.setText(message.getTitle());
            } else {
                holder.titleView.setText("");
            }

            // A missing description shows as "-" and a missing title as blank.
            if (!TextUtils.isEmpty(message.getDescription())) {
                holder.descView.setText(message.getDescription());
            } else {
                holder.descView.setText("-");
            }

            // Follow rows parse the message data for the member's id, picture, name and
            // friendship. The friend from the local table wins; otherwise one is built from the
            // message data alone and is not stored until it is followed.
            if ("memberFollowedYou".equals(message.getType()) || "snsFriendJoined".equals(message.getType())) {
                String info = message.getData();
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject data = new JSONObject(info);
                        String friendId = data.optString("friendId");
                        String profilePicture = data.optString("profilePicture");
                        String friendName = data.optString("friendName");
                        String friendship = data.optString("friendship");
                        holder.avatarView.setImageUrl(profilePicture, FenbevexApplicationContext.getInstance().getImageLoader());

                        Friend2 friend = friendsById.get(friendId);
                        if (friend == null) {
                            friend = new Friend2();
                            friend.setId(friendId);
                            friend.setSensitiveProfileId("");
                            friend.setName(friendName);
                            friend.setFriendship(friendship);
                            friend.setProfilePicture(profilePicture);
                        }
                        if (friend != null) {
                            String friendshipState = friend.getFriendship();
                            holder.actionView.setTag(R.id.tag_1, friendshipState);
                            holder.actionView.setTag(R.id.tag_2, friend);
                            // "mutual" and "following" get their own icons; "follower", empty and
                            // any other state show the add icon.
                            if ("mutual".equals(friendshipState)) {
                                holder.actionView.setImageResource(R.drawable.button_friend_mutual);
                            } else if ("following".equals(friendshipState)) {
                                holder.actionView.setImageResource(R.drawable.button_friend_check);
                            } else {
                                holder.actionView.setImageResource(R.drawable.button_friend_add);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("memberLikedYou".equals(message.getType())) {
                // Like rows take only the avatar from the data; the icon shows checked once read
                // and plus while unread, and both tags stay null.
                String info = message.getData();
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject data = new JSONObject(info);
                        String friendId = data.optString("friendId");
                        String profilePicture = data.optString("profilePicture");
                        String friendName = data.optString("friendName");
                        String friendship = data.optString("friendship");
                        holder.avatarView.setImageUrl(profilePicture, FenbevexApplicationContext.getInstance().getImageLoader());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (message.getIsRead()) {
                    holder.actionView.setImageResource(R.drawable.btn_voucher_checked);
                } else {
                    holder.actionView.setImageResource(R.drawable.btn_voucher_plus);
                }
            } else if ("announcement".equals(message.getType())) {
                // Announcements tag the icon with the ctaUrl and the message title, which onClick
                // opens in the web view; the icon is always the tutorial image.
                String info = message.getData();
                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject data = new JSONObject(info);
                        String url = data.optString("thumbnail");
                        String ctaUrl = data.optString("ctaUrl");
                        holder.avatarView.setImageUrl(url, FenbevexApplicationContext.getInstance().getImageLoader());
                        holder.actionView.setTag(R.id.tag_1, ctaUrl);
                        holder.actionView.setTag(R.id.tag_2, message.getTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                holder.actionView.setImageResource(R.drawable.ic_tutorial);
            } else if ("reward".equals(message.getType())) {
                // Reward rows default to the crystal image and switch to the voucher image only
                // for rewardType "voucher"; the type and quantity tags feed readMessage on a tap.
                int rewardIcon = R.drawable.crystal_message;
                String reward = message.getData();
                if (!TextUtils.isEmpty(reward)) {
                    try {
                        JSONObject data = new JSONObject(reward);
                        String rewardType = data.optString("rewardType");
                        String rewardValue = data.optString("rewardQuantity");
                        holder.actionView.setTag(R.id.tag_1, rewardType);
                        holder.actionView.setTag(R.id.tag_2, rewardValue);

                        if ("voucher".equals(rewardType)) {
                            rewardIcon = R.drawable.ic_voucher_message;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                holder.avatarView.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), rewardIcon));

                if (message.getIsRead()) {
                    holder.actionView.setImageResource(R.drawable.btn_voucher_checked);
                } else {
                    holder.actionView.setImageResource(R.drawable.btn_voucher_plus);
                }
            } else {
                // Any other type hides the icon, so its row offers no tap action.
                holder.actionView.setVisibility(View.GONE);
            }


            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Every tap plays the click sound before the message is checked.
            FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
            Message2 message = (Message2) v.getTag();

            switch (v.getId()) {
                case R.id.actionImageView:
                    if (message != null) {

                        String type = message.getType();

                        if ("snsFriendJoined".equals(type) || "memberFollowedYou".equals(type)) {
                            Friend2 friend = (Friend2) v.getTag(R.id.tag_2);
                            if (friend != null) {
                                String friendShip = friend.getFriendship();
                                // A member who follows you, or one with no state, is followed; any
                                // other state, such as following or mutual, is unfollowed.
                                if ("follower".equals(friendShip) || TextUtils.isEmpty(friendShip)) {
                                    followMember(friend);
                                } else {
                                    unfollowMember(friend);
                                }
                            }
                        } else if ("reward".equals(type)) {
                            // Only an unread reward with both type and quantity tags is claimed,
                            // so a second tap after reading does nothing.
                            if (!message.getIsRead()) {
                                String rewardType = (String) v.getTag(R.id.tag_1);
                                String rewardValue = (String) v.getTag(R.id.tag_2);
                                if (!TextUtils.isEmpty(rewardValue) && !TextUtils.isEmpty(rewardType)) {
                                    readMessage(message, rewardType, rewardValue, v);
                                }
                            }
                        } else if ("memberLikedYou".equals(type)) {
                            if (!message.getIsRead()) {
                                // A like is claimed as one voucher, which readMessage grants at
                                // once.
                                readMessage(message, "voucher", "1", v);
                            }
                        } else if ("announcement".equals(type)) {
                            String url = (String) v.getTag(R.id.tag_1);
                            String title = (String) v.getTag(R.id.tag_2);
                            if (!TextUtils.isEmpty(url)) {
                                openWebview(getActivity(), url, title);
                            }
                        } else {
                            // Other types only mark read; the progress bar stays shown until
                            // MarkReadListener or MarkReadErrorListener hides it.
                            if (!message.getIsRead()) {
                                contentView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                                markMessagesRead(Collections.singletonList(message));
                            }

                        }

                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Holds a row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {

            TextView titleView;
            TextView descView;
            ImageView actionView;
            NetworkImageView avatarView;
        }

        /**
         * FollowResponseListener gets the result and updates, saves and redraws the friend's
         * state.
         */
        private void followMember(final Friend2 friend) {
            if (friend != null) {
                CloudSyncHelper.followMember(friend.getId(), new FollowResponseListener(this, friend), new FollowErrorListener(this));
            }
        }

        /**
         * Unfollow uses its own listeners, given this adapter and the friend.
         */
        private void unfollowMember(final Friend2 friend) {
            if (friend != null) {
                CloudSyncHelper.unfollowMember(friend.getId(), new UnfollowSuccessListener(this, friend), new UnfollowErrorListener(this));
            }
        }

    }

}
