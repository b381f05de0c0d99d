/*
 * Shows a friends leaderboard with a weekly and an overall mode. onActivityCreated wires the
 * views, builds a local entry for a signed-out user, and posts a leaderboard request holding the
 * ids of stored friends; separate listener classes receive the reply or error. buildSortedEntries
 * sorts and ranks the entries, and FriendListAdapter draws each row with a like button. Liking
 * appends an id to the comma-separated friendIds string, saves it on the progress record with one
 * more voucher, and sends a like call. Results from the add-friends, login and details screens
 * clear entries and request the board again.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.LoginActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.friends.AddFenbevexFriendsActivity;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends BaseSectionFragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each value
     * must stay distinct so a result reaches exactly one case.
     */
    public static final int REQUEST_ADD_FRIENDS = 201;
    public static final int REQUEST_LOGIN = 202;
    public static final int REQUEST_FRIEND_DETAILS = 203;
    
    ListView leaderBoardList;
    /**
     * Null means no leaderboard data; onActivityResult resets it to null before asking again, and
     * buildSortedEntries then returns an empty list.
     */
    ArrayList<FriendData> entries = null;
    FriendData selfEntry;
    /**
     * buildSortedEntries resets this to 1 and then sets it to the zero-based index of the
     * signed-in user's entry when one is found.
     */
    private int selfPosition = 1; // set default to 1
    FriendListAdapter listAdapter;
    
    private TextView inviteTipsView;

    /**
     * 0 selects the weekly board and 1 the overall board; getView shows weeklyStepsGained or
     * totalStepsGained to match, and hides the like button in mode 1.
     */
    int boardMode = 0;

    /**
     * Comma-separated ids the player has liked, each followed by a comma, e.g. "a,b,"; onCreate
     * never leaves it null.
     */
    String friendIds;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sectionNumber and background are fields declared in BaseSectionFragment.
        sectionNumber = 5;
        background = getResources().getDrawable(R.drawable.bg_green);
        
        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        if (progress != null){
            friendIds = progress.getLikeFriends();
        }
        // Progress may be missing or hold no likes, so the value falls back to "" and later split
        // calls get a string.
        if (friendIds == null){
            friendIds = "";
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the inflater is kept because the list footer and the list
        // rows are inflated from it later.
        contentView = (View) inflater.inflate(R.layout.fragment_friends, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Looked up before updateInviteTips, which writes into this view.
        inviteTipsView = findTextView(contentView, R.id.inviteFriendToFenbevexTips2TextView);
        
        TypefaceHelper.setTextViewsTypeface(0, 
                findTextView(contentView, R.id.inviteFriendToFenbevexTips1TextView),
                inviteTipsView,
                findTextView(contentView, R.id.weeklyLeaderBoardTextView),
                findTextView(contentView, R.id.overallLeaderBoardTextView));
        
        updateInviteTips();
        
        // Order matters: applyBackground creates leaderBoardList, and requestLeaderBoard may call
        // refreshList, which posts to that list.
        initSelfEntry();
        applyBackground();
        requestLeaderBoard();
    }

    private void applyBackground() {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();

        int bgColor = getResources().getColor(R.color.invite_bg_color);

        ((CellbarImageView) findViewById2(R.id.weeklyCellbarImageView)).setThemeColor(bgColor);
        ((CellbarImageView) findViewById2(R.id.overallCellbarImageView)).setThemeColor(bgColor);

        findViewById2(R.id.weeklyLeaderBoardButton).setOnClickListener(this);
        findViewById2(R.id.overallLeaderBoardButton).setOnClickListener(this);

        leaderBoardList = (ListView) findViewById2(R.id.leaderBoardListView);
        View footer = inflater.inflate(R.layout.fragment_friends_listview_footer, null);
        UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.invite_bg_color),
                getResources().getDrawable(R.color.bgcolor_friends), footer);
        footer.setOnClickListener(new AddFriendClickListener(this));
        TypefaceHelper.setTextViewsTypeface(1, 
                UITool.findTextViewById(footer, R.id.addFriendsTextView));

        // Adding a footer makes ListView wrap its adapter in a HeaderViewListAdapter, and
        // addFriend depends on that when it unwraps getAdapter(); false keeps the footer from
        // being selectable as a row.
        leaderBoardList.addFooterView(footer, "ADD", false);

        if (actionView != null) {
            actionView.findViewById(R.id.addFriendImageView).setVisibility(View.VISIBLE);
        }

        // An analytics event records that the friends screen was opened while signed out.
        if (TextUtils.isEmpty(userId)) {
            UITool.fireFlurryEvent("Friend_State_Changed", new String[][] {
                {"State","Not_Logged_In"}
            });
        }
    }

    private void requestLeaderBoard() {
        findViewById2(R.id.progressBar).setVisibility(View.VISIBLE);

        String url = "http://www.leaderboard-host.example/v3/social/leaderboardWeekly";

        JSONObject data = new JSONObject();
        try {
            JSONArray friends = new JSONArray();
            // Only friends whose friendship is empty, "mutual" or "following" are sent; any other
            // state is skipped.
            List<Friend2> items = FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().loadAll();
            for (Friend2 item : items) {
                if (TextUtils.isEmpty(item.getFriendship()) || "mutual".equals(item.getFriendship())
                        || "following".equals(item.getFriendship())) {
                    friends.put(item.getId());
                }
            }

            // With no qualifying friends the id "0" is sent when progress has getShowOfficial set;
            // otherwise no request is made and the list refreshes from whatever entries holds.
            if (friends.length() < 1) {
                UITool.fireFlurryEvent("Friend_State_Changed", new String[][] {
                    {"State","No_Friends"}
                });

                if (GameDataFactory.getInstance().getProgress() != null
                        && GameDataFactory.getInstance().getProgress().getShowOfficial()) {
                    friends.put("0");
                } else {
                    refreshList();
                    return;
                }
            } else {
                UITool.fireFlurryEvent("Friend_State_Changed", new String[][] {
                    {"State","Has_Friends"}
                });
            }
            data.put("Friend", friends);
            // The date comes from UITool using the first day of the week and -1, formatted as ISO
            // 8601.
            data.put("Time", 
                    UITool.iso8601DateFormat.format(UITool.getCurrentDate(UITool.getFirstDayOfWeek(), -1)));
        } catch (JSONException e) {
            
            // A JSON failure is only logged; the request below is still sent with whatever fields
            // were already put.
            e.printStackTrace();
        }

        // Both listeners get this fragment, so the reply and the error are handled against its
        // state.
        DeviceHeaderJsonRequest postRequest = new DeviceHeaderJsonRequest(url, data,
                new AchievementsResponseListener(this), new AchievementsErrorListener(this));

        FenbevexApplicationContext.getInstance().addToRequestQueue(postRequest);
    }

    private void initSelfEntry() {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        // A local entry is built only when signed out; a signed-in user is expected to appear
        // among the server entries.
        if (!TextUtils.isEmpty(userId)) {
            return;
        }

        selfEntry = new FriendData();
        // The id "local" makes getView hide the like button on this row.
        selfEntry.fenbevexId = "local";
        selfEntry.gender = GameDataFactory.getInstance().getPlayer().getGender();
        selfEntry.displayName = getString(R.string.label_mine_account);

        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        if (progress != null) {
            selfEntry.totalStepsGained = progress.getTotalSteps();
        }

        long weeklySteps = 0;
        // Weekly steps are summed from History rows with non-null steps dated between the first
        // and last day of the current week.
        List<History> weeklyHistory = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao()
                .queryBuilder()
                .where(HistoryDao.Properties.stepsProperty.isNotNull(), HistoryDao.Properties.dateAddedProperty.between(
                        UITool.getFirstDayOfWeek(), UITool.getLastDayOfWeek()))
                .list();
        for (History item : weeklyHistory) {
            weeklySteps += item.getSteps();
        }

        selfEntry.weeklyStepsGained = weeklySteps;
    }
    
    /*package*/ final void refreshList(){
        // post queues UpdateListRunnable on the list's message queue, so it runs on the main
        // thread even when refreshList is called from a network callback.
        leaderBoardList.post(new UpdateListRunnable(this));
    }

    /*package*/ final ArrayList<FriendData> buildSortedEntries() {
        ArrayList<FriendData> sortedEntries = new ArrayList<FriendData>();

        if (entries != null) {

            // Sorts entries in place; ScoreComparator is given this fragment.
            Collections.sort(entries, new ScoreComparator(this));

            selfPosition = 1;
            String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();

            // Ranks are zero-based positions after sorting: with three entries and the user
            // second, ranks are 0, 1, 2 and selfPosition becomes 1; when signed out or not found,
            // selfPosition stays 1.
            for (int i = 0; i < entries.size(); i++) {
                FriendData item = entries.get(i);
                if (userId != null && userId.equals(item.fenbevexId)) {
                    selfPosition = i;
                }

                item.rank = i;
            }

            // Copied into a new list so the adapter holds its own list, though the FriendData
            // objects are shared with entries.
            for (FriendData item : entries) {
                sortedEntries.add(item);
            }
        }
        return sortedEntries;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // callback is set only when the host activity implements FragmentCallback; animateToTarget
        // checks it for null.
        if (activity instanceof FragmentCallback) {
            callback = (FragmentCallback) activity;
        }
    }

    @Override
    public void updateContent() {
        // actionView may be absent; when present, its add-friend icon is routed to onClick and the
        // crystal container is hidden.
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1, 
                    UITool.findTextViewById(actionView, R.id.title_textView));
            UITool.findTextViewById(actionView, R.id.title_textView).setText(R.string.title_friends);
            actionView.findViewById(R.id.addFriendImageView).setOnClickListener(this);
            actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays on every tap, including a tap on the tab that is already selected.
        FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
        switch (v.getId()) {
            case R.id.weeklyLeaderBoardButton: {
                // Only a real mode change redraws; no new request is made, and refreshList
                // re-sorts the existing entries for the new mode.
                if (boardMode != 0) {
                    boardMode = 0;
                    findViewById2(R.id.progressBar).setVisibility(View.VISIBLE);

                    findViewById2(R.id.overallLeaderBoardButton).setBackgroundColor(
                            getResources().getColor(R.color.light_dark));
                    // The selected tab turns black, the other turns light_dark, and only the
                    // selected tab's cellbar stays visible.
                    v.setBackgroundColor(Color.BLACK);
                    (findViewById2(R.id.weeklyCellbarImageView)).setVisibility(View.VISIBLE);
                    (findViewById2(R.id.overallCellbarImageView)).setVisibility(View.INVISIBLE);
                    refreshList();
                    UITool.fireFlurryEvent("Friend_Leaderboard_Clicked", new String[][] {
                        {"Name","Weekly_Leaderboard"}
                    });
                }
                break;
            }
            case R.id.overallLeaderBoardButton: {
                if (boardMode != 1) {
                    boardMode = 1;
                    findViewById2(R.id.progressBar).setVisibility(View.VISIBLE);

                    findViewById2(R.id.weeklyLeaderBoardButton).setBackgroundColor(
                            getResources().getColor(R.color.light_dark));
                    v.setBackgroundColor(Color.BLACK);
                    findViewById2(R.id.weeklyCellbarImageView).setVisibility(View.INVISIBLE);
                    findViewById2(R.id.overallCellbarImageView).setVisibility(View.VISIBLE);
                    refreshList();
                    UITool.fireFlurryEvent("Friend_Leaderboard_Clicked", new String[][] {
                        {"Name","Overall_Leaderboard"}
                    });
                }
                break;
            }

            // Each login-service button opens LoginActivity with its service name, and its result
            // comes back under REQUEST_LOGIN.
            case R.id.facebookLoginServiceContainer: {
                UITool.fireFlurryEvent("Friend_SNS_Logged_In", new String[][] {
                    {"SNS","facebook"}
                });
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("intent_key_login_service", "facebook");
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            }
            case R.id.weiboLoginServiceContainer: {
                UITool.fireFlurryEvent("Friend_SNS_Logged_In", new String[][] {
                    {"SNS","sina-weibo"}
                });
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("intent_key_login_service", "sina-weibo");
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            }
            case R.id.wechatLoginServiceContainer: {
                UITool.fireFlurryEvent("Friend_SNS_Logged_In", new String[][] {
                    {"SNS","wechat"}
                });
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("intent_key_login_service", "wechat");
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            }
            // Same choice as AddFriendClickListener: add friends when a user id exists, otherwise
            // log in.
            case R.id.addFriendImageView:
                String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
                if (!TextUtils.isEmpty(userId)) {
                    startAddFriends();
                } else {
                    startLogin();
                }
                break;
        }
    }
    
    final void startAddFriends() {
        Intent intent = new Intent(getActivity(), AddFenbevexFriendsActivity.class);
        startActivityForResult(intent, REQUEST_ADD_FRIENDS);
    }

    final void startLogin() {
        UITool.fireFlurryEvent("Setting_Clicked",new String[][]{{"Name","Login"}});
        Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
        // FragmentWrapperActivity receives fragmentId 12; the login result returns under
        // REQUEST_LOGIN.
        intent.putExtra("fragmentId", 12);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void updateInviteTips() {
        if (friendIds == null) friendIds = "";
        // An empty string counts as zero because splitting "" yields one empty element; split
        // drops trailing empty strings, so "a,b," counts 2 and moreNeeded is the cap minus 2.
        int moreNeeded = FenbevexConstants.MIN_PASSWORD_LENGTH - (TextUtils.isEmpty(friendIds) ? 0 : friendIds.split(",").length);
        if (moreNeeded > 0) {
            inviteTipsView.setText(
                getString(R.string.message_invite_friends_tips2, moreNeeded)
            );
        } else {
            inviteTipsView.setText(R.string.message_invite_friends_tips3);
        }
    }

    /**
     * Renders leaderboard rows using the fragment's inflater, boardMode and friendIds, and handles
     * taps on rows and their like buttons.
     */
    class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
        ArrayList<FriendData> entries;

        public FriendListAdapter(ArrayList<FriendData> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows; getItem does not check for null.
            return entries == null ? 0 : entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses its ViewHolder, and listeners are attached only when the view
            // is created; the tags below are refreshed on every bind so a reused row points at its
            // current entry.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_friends_listitem, null);

                UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.light_cyan),
                        getResources().getDrawable(R.color.darker_black), convertView);
                holder = new ViewHolder();
                holder.stepView = (TextView) convertView.findViewById(R.id.monsterStepTextView);
                holder.actionView = (ImageView) convertView.findViewById(R.id.actionImageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.profileNameTextView);
                holder.pictureView = (NetworkImageView) convertView
                        .findViewById(R.id.profilePictureImageView);
                
                TypefaceHelper.setTextViewsTypeface(0, 
                        holder.stepView,
                        holder.nameView);

                convertView.setTag(holder);
                holder.actionView.setOnClickListener(this);
                convertView.setOnClickListener(this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FriendData entry = (FriendData) entries.get(position);
            holder.actionView.setTag(entry);
            holder.entry = entry;
            String text;
            switch (boardMode) {
                case 1: {
                    text = String.valueOf(entry.totalStepsGained);
                    break;
                }
                default:
                    text = String.valueOf(entry.weeklyStepsGained);
            }

            holder.stepView.setText(text);
            // The like button is shown and clickable only while the number of liked ids is below
            // the cap.
            List<String> idList = Arrays.asList(friendIds.split(","));
            int visibility = idList.size() < FenbevexConstants.MIN_PASSWORD_LENGTH ? View.VISIBLE : View.GONE;
            boolean enabled = idList.size() < FenbevexConstants.MIN_PASSWORD_LENGTH;
            // An already-liked entry stays visible and selected but can no longer be clicked.
            if (entry.fenbevexId != null && idList.contains(entry.fenbevexId)) {
                holder.actionView.setSelected(true);
                enabled = false;
                // already liked entries stay visible in their selected state
                visibility = View.VISIBLE;
            } else {
                holder.actionView.setSelected(false);
                String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
                // Rows with no id, the local entry and the user's own row never show the like
                // button.
                if (entry.fenbevexId == null || entry.fenbevexId.equals("local")
                        || entry.fenbevexId.equals(userId)) {
                    visibility = View.GONE;
                }
            }
            // The overall board hides the like button on every row, whatever the checks above
            // chose.
            if (boardMode == 1) {
                visibility = View.GONE;
            }
            holder.actionView.setVisibility(visibility);
            holder.actionView.setClickable(enabled);
            holder.nameView.setText(entry.displayName);

            // A URL loads through the shared image loader; otherwise "male" gets the male bitmap
            // and any other gender, null included, gets the female one.
            if (!TextUtils.isEmpty(entry.imageUrl)) {
                holder.pictureView.setImageUrl(entry.imageUrl, FenbevexApplicationContext.getInstance()
                        .getImageLoader());
            } else if ("male".equals(entry.gender)) {
                holder.pictureView.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_male_profile));
            } else {
                holder.pictureView.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_female_profile));
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The like button's tag holds the FriendData; any other tap comes from the row,
                // whose tag is the ViewHolder, and opens details through fragmentId 14 with that
                // entry.
                case R.id.actionImageView: {
                    FriendData entry = (FriendData) v.getTag();
                    addFriend(entry, v);
                    break;
                }
                default: {
                    UITool.fireFlurryEvent("Me_Menu_Clicked", new String[][] {
                        {"Name","FriendDetails"}
                    });
                    Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
                    intent.putExtra("fragmentId", 14);
                    intent.putExtra("intent_key_data", ((ViewHolder) v.getTag()).entry);
                    startActivityForResult(intent, REQUEST_FRIEND_DETAILS);
                    break;
                }
            }
        }

        class ViewHolder {
            TextView stepView;
            ImageView actionView;
            TextView nameView;
            FriendData entry;
            NetworkImageView pictureView;
        }
    }

    private void addFriend(FriendData entry, View target) {
        // Entries without an id, and the user's own login-service uid, cannot be liked.
        if (entry == null || entry.fenbevexId == null) return;
        String userId = FenbevexApplicationContext.getInstance().getLoginServiceUid();
        if (entry.fenbevexId.equals(userId)) {
            return;
        }
        
        List<String> idList = Arrays.asList(friendIds.split(","));
        // Liking is allowed only while fewer ids than the cap are stored, the same limit getView
        // uses.
        if (friendIds == null || idList.size() <= FenbevexConstants.MIN_PASSWORD_LENGTH - 1) {
            // A duplicate like is ignored, so no voucher is awarded twice for one id.
            if (!idList.contains(entry.fenbevexId)) {
                // The trailing comma keeps the format: "a," plus "b" becomes "a,b,".
                friendIds += (entry.fenbevexId + ",");
                CurrentStats progress = GameDataFactory.getInstance().getProgress();
                // The like list, a voucher increment through BigNumber and the database update
                // happen only when progress exists; friendIds is already changed in memory either
                // way.
                if (progress != null){
                    progress.setLikeFriends(friendIds);
                    progress.setVoucherEarned(new BigNumber(progress.getVoucherEarned()).add(1).toStorageString());
                    FenbevexApplicationContext.getInstance().getDaoSession().update(progress);
                    animateToTarget(target, 6);
                    updateInviteTips();
                }
                
                // Unwraps the adapter from the HeaderViewListAdapter created by addFooterView so
                // the rows redraw with the new like state.
                BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) leaderBoardList.getAdapter())
                        .getWrappedAdapter();
                adapter.notifyDataSetChanged();
                // RESULT_OK on the host activity tells whichever screen opened it that likes
                // changed.
                getActivity().setResult(Activity.RESULT_OK);
                // The like is sent to the server after the local state is saved.
                CloudSyncHelper.likeMember(entry.fenbevexId, new LikeResponseListener(this), new LikeErrorListener(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK each case clears entries and requests the board again; a login also marks
        // the host activity's result OK.
        switch (requestCode) {
            case REQUEST_ADD_FRIENDS: {
                if (resultCode == Activity.RESULT_OK) {
                    entries = null;
                    requestLeaderBoard();
                    if (data != null && data.getBooleanExtra("isShareDone", false)) {
                    }
                }

                break;
            }
            case REQUEST_LOGIN: {
                if (resultCode == Activity.RESULT_OK) {
                    entries = null;
                    requestLeaderBoard();
                
                    getActivity().setResult(Activity.RESULT_OK);
                }
                break;
            }
            case REQUEST_FRIEND_DETAILS: {
                if (resultCode == Activity.RESULT_OK) {
                    entries = null;
                    requestLeaderBoard();
                }
                break;
            }
        }
    }
    
    /**
     * Sends event 209 to the host with the voucher bitmap, the source view's window position and
     * size, and the target number; nothing happens when no callback is set.
     */
    private void animateToTarget(View source, int target) {
        if (callback != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("curveViewBitmap", 
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_voucher));
            float[] goodCoordinates = new float[4];
            int[] xy = new int[2];
            
            source.getLocationInWindow(xy);
            // Copies x and y into the first two slots; slots 2 and 3 take width and height, so a
            // 48x48 view at (40,300) gives [40,300,48,48].
            for ( int i=0; i < xy.length; i++ ) {
                goodCoordinates[i] = xy[i];
            }
            goodCoordinates[2] = source.getWidth();
            goodCoordinates[3] = source.getHeight();
            
            params.put("goodCoordinates", goodCoordinates);
            
            params.put("targetView", target);
            callback.onFragmentCallback(209, params);
        }
    }
}
