/*
 * Shows one member's profile: a title name, a picture or gender icon, counts of monsters,
 * customizations and worlds, a row of monster tiles and a follow button. The FriendData from the
 * arguments drives it; loadFriend reads local tables for the id local or posts a member request
 * whose listeners call back into updateFriendshipState, showAmounts and showMonsters. The
 * friendship string kept as the button's view tag is the shared state: updateFriendshipState
 * writes it, onClick reads it to pick follow or unfollow, and the response listeners write the
 * next value back. onCreateView must set contentView and inflater before the rest runs.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.Monster2;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.ProfileRecord;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.MonsterImageView;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.di.GameDataFactory;
import app.di.PListNode;
import app.net.DeviceHeaderJsonRequest;

public class FriendDetailsFragment extends BaseSectionFragment implements View.OnClickListener {

    /**
     * Argument key under which the FriendData to show is stored.
     */
    public static final String EXTRA_KEY_DATA = "intent_key_data";

    /**
     * Null when the arguments carry none. The title and picture then come from the last stored
     * profile record.
     */
    FriendData friendData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionNumber = 10;
        background = getResources().getDrawable(R.drawable.bg_blue_dark);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent ignores the layout root's params, which the lint suppression
        // above accepts. The inflater is kept because showMonsters inflates its tiles with it
        // later.
        contentView = inflater.inflate(R.layout.fragment_friend_details, null);
        this.inflater = inflater;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TypefaceHelper.setTextViewsTypeface(0, findTextView(contentView, R.id.friendshipTextView),
                findTextView(contentView, R.id.wokamonsLabelTextView),
                findTextView(contentView, R.id.customizationsLabelTextView),
                findTextView(contentView, R.id.worldsLabelTextView));
        TypefaceHelper.setTextViewsTypeface(1, findTextView(contentView, R.id.wokamonsAmountTextView),
                findTextView(contentView, R.id.customizationsAmountTextView),
                findTextView(contentView, R.id.worldsAmountTextView));


        // Without arguments or a FriendData nothing is loaded, so the amounts and monster tiles
        // stay empty.
        Bundle args = getArguments();
        if (args != null) {
            this.friendData = (FriendData) args.getSerializable(EXTRA_KEY_DATA);

            if (friendData != null) {
                loadFriend(friendData.fenbevexId);
            }
        }

        // Runs after loadFriend has started, so the title and icon are set even while a remote
        // load is still pending.
        applyBackground();
    }

    /**
     * Sets the gender icon and enables the follow button. It then fills the title and picture from
     * FriendData or, without it, from the stored profile records.
     */
    private void applyBackground() {
        updateGenderIcon();

        // The button gets its listener only for another member with a non-empty id. On one's own
        // profile, matched ignoring case, it never reacts to clicks.
        if (friendData != null && !TextUtils.isEmpty(friendData.fenbevexId)
                && !friendData.fenbevexId.equalsIgnoreCase(FenbevexApplicationContext.getInstance().getFenbevexUserId())) {
            findViewById2(R.id.friendShipEditContainer).setOnClickListener(this);
        }

        if (actionView != null) {
            String imageUrl;
            String userName = getString(R.string.title_me);
            if (friendData != null) {
                userName = friendData.displayName;
                imageUrl = friendData.imageUrl;
            } else {
                ProfileRecord user;

                List<ProfileRecord> userList = FenbevexApplicationContext.getInstance()
                        .getDaoSession().getProfileRecordDao().loadAll();

                // With several stored profiles, the last one loaded wins. With none, the default
                // title stays and no picture is shown.
                if (userList.size() > 0)
                    user = userList.get(userList.size() - 1);
                else
                    user = null;

                if (user != null) {
                    userName = TextUtils.isEmpty(user.getUserName()) ? userName : user.getUserName();
                    imageUrl = user.getProfilePicture();
                } else
                    imageUrl = null;
            }

            // A picture replaces the gender icon. Without one, the icon chosen by updateGenderIcon
            // stays visible.
            if (imageUrl != null) {
                NetworkImageView profileImageView = (NetworkImageView) findViewById2(R.id.profileImageView);
                profileImageView.setImageUrl(imageUrl, FenbevexApplicationContext.getInstance().getImageLoader());
                findViewById2(R.id.profileImageView).setVisibility(View.VISIBLE);
                findViewById2(R.id.genderImageView).setVisibility(View.GONE);
            }

            TextView titleTextView = UITool.findTextViewById(actionView, R.id.title_textView);
            // FriendData keeps displayName non-null when built from JSON, so a member without a
            // name shows an empty title rather than the default one.
            titleTextView.setText(userName.toUpperCase());
        }
    }

    /**
     * Sets the button's tag, text, icon and colour for a friendship value. An empty value is first
     * taken from the stored friend row, then defaults to following. For example, a reply without a
     * Friendship field passes an empty string, a stored row holding none turns it into none, and
     * the button shows the follow label.
     */
    void updateFriendshipState(String friendship) {
        // complete record
        if (TextUtils.isEmpty(friendship)) {
            if (friendData.fenbevexId != null) {
                Friend2 record = (Friend2) FenbevexApplicationContext.getInstance().getDaoSession()
                        .getFriendDao().load(friendData.fenbevexId);

                if (record != null)
                    friendship = record.getFriendship();
            }
        }

        // default value to "following"
        if (TextUtils.isEmpty(friendship))
            friendship = "following";

        // onClick reads this tag, so it must be set before any click can act.
        findViewById2(R.id.friendShipEditContainer).setTag(friendship);

        ImageView friendshipImageView = (ImageView) findViewById2(R.id.friendshipImageView);

        // A value other than none, follower, following or mutual still sets the tag, but leaves
        // text, icon and colour as they were.
        if (TextUtils.isEmpty(friendship) || "none".equals(friendship)
                || "follower".equals(friendship)) {
            findTextView(contentView, R.id.friendshipTextView).setText(R.string.label_follow);
            friendshipImageView.setImageResource(R.drawable.button_friend_none);
            findViewById2(R.id.friendShipEditContainer).setBackgroundColor(Color.parseColor("#ff262857"));
        } else if ("following".equals(friendship)) {
            findTextView(contentView, R.id.friendshipTextView).setText(R.string.label_unfollow);
            friendshipImageView.setImageResource(R.drawable.button_friend_check);
            findViewById2(R.id.friendShipEditContainer).setBackgroundColor(Color.parseColor("#FF30A959"));
        } else if ("mutual".equals(friendship)) {
            findTextView(contentView, R.id.friendshipTextView).setText(R.string.label_unfollow);
            findViewById2(R.id.friendShipEditContainer).setBackgroundColor(Color.parseColor("#FF30A959"));
            friendshipImageView.setImageResource(R.drawable.button_friend_mutual);
        }

        // One's own profile is greyed out after the colours above, overriding them.
        if (friendData != null && !TextUtils.isEmpty(friendData.fenbevexId)
                && friendData.fenbevexId.equalsIgnoreCase(FenbevexApplicationContext.getInstance().getFenbevexUserId())) {
            findViewById2(R.id.friendShipEditContainer).setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Fills the amounts and tiles for an id. An empty id ends in a toast, local reads the device's
     * own tables at once, and any other id is fetched from the server.
     */
    private void loadFriend(String fenbevexId) {
        if (TextUtils.isEmpty(fenbevexId)) {
            findViewById2(R.id.progressBar).setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Load data failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // For local, monsters come from the monster table wrapped as Monster2. The customization
        // and world counts are the sizes of those whole tables.
        if ("local".equals(fenbevexId)) {
            List<Monster2> monsters = new ArrayList<>();
            List<Monster> monsterList = FenbevexApplicationContext.getInstance().
                    getDaoSession().getMonsterDao().loadAll();

            long customizationCount = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().count();
            long worldCount = FenbevexApplicationContext.getInstance().getDaoSession().getWorldDao().count();

            // updateFriendshipState is not called on this path, so the button tag stays unset and
            // clicks on it are ignored.
            if (monsterList != null) {
                int monsterCount = monsterList.size();
                for (int i = 0; i < monsterList.size(); i++) {
                    Monster monster = monsterList.get(i);
                    Monster2 monster2 = new Monster2(monster);
                    monsters.add(monster2);
                }

                findViewById2(R.id.progressBar).setVisibility(View.GONE);
                showAmounts(monsterCount, (int) customizationCount, (int) worldCount);
                showMonsters(monsters);
            }
        } else {
            // The request body carries only the member id. MemberInfoResponseListener handles the
            // reply and MemberInfoErrorListener handles failures; both hold this fragment.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FenbevexId", fenbevexId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeviceHeaderJsonRequest jsonRequest = new DeviceHeaderJsonRequest(Request.Method.POST,
                    "https://api.example/v3/member/get", jsonObject,
                    new MemberInfoResponseListener(this), new MemberInfoErrorListener(this));
            FenbevexApplicationContext.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    void showAmounts(int monsterAmount, int customizationAmount, int worldAmount) {
        findTextView(contentView, R.id.wokamonsAmountTextView).setText(String.valueOf(monsterAmount));
        findTextView(contentView, R.id.customizationsAmountTextView).setText(String.valueOf(customizationAmount));
        findTextView(contentView, R.id.worldsAmountTextView).setText(String.valueOf(worldAmount));
    }

    /**
     * Adds one tile for each monster whose id resolves in game data to a name and a slot list.
     * Null entries, unknown ids and names that are empty or ??? add nothing. Tiles are only
     * appended to the container; they are not cleared here.
     */
    void showMonsters(List<Monster2> monsters) {
        if (monsters != null) {
            for (Monster2 monster : monsters) {
                String monsterId = null;
                String monsterDisplayName = null;
                int monsterLevel = 1;
                List<MonsterCustomization> customizationList = null;

                if (monster != null) {
                    // The Monster record's id, turned into a string, is the key for the game-data
                    // lookup.
                    Monster record = (Monster) monster.getValue();
                    monsterId = String.valueOf(record.getId());
                    monsterLevel = record.getCurrentLevel();
                    monsterDisplayName = record.getName();
                    customizationList = monster.getCurrentCustomizations();
                }

                if (monsterId == null)
                    continue;

                HashMap<String, Object> monsterInfo = buildMonsterInfo(monsterId, monsterLevel,
                        customizationList);
                if (monsterInfo != null) {
                    String monsterOriginalName = (String) monsterInfo.get("monsterOriginalName");
                    List<String> slotNames = (List<String>) monsterInfo.get("customizationSlotNames");
                    // An empty player-given name falls back to the name from game data.
                    if (TextUtils.isEmpty(monsterDisplayName)) {
                        monsterDisplayName = monsterOriginalName;
                    }

                    if (monsterOriginalName != null && slotNames != null) {
                        View monsterView = inflater.inflate(R.layout.fragment_friend_details_monsterview, null);
                        TextView tv = findTextView(monsterView, R.id.monsterLevelTextView);
                        TextView tv1 = findTextView(monsterView, R.id.monsterNameTextView);
                        TypefaceHelper.setTextViewsTypeface(0, tv);
                        TypefaceHelper.setTextViewsTypeface(1, tv1);

                        tv1.setText(monsterDisplayName);
                        tv.setText("LV " + monsterLevel);

                        MonsterImageView monsterImageView = (MonsterImageView) monsterView.findViewById(R.id.monsterImageView);
                        monsterImageView.setMonsterData(monsterOriginalName, UITool.getMonsterImageLevel(monsterLevel), slotNames, 1.15f);

                        float width = FenbevexApplicationContext.getInstance().getScreenWidth();
                        // Each tile is half the screen wide, so two fit across.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width / 2f), ViewGroup.LayoutParams.MATCH_PARENT);
                        ((ViewGroup) getView().findViewById(R.id.monstersContainer)).addView(monsterView, params);
                    }
                }
            }
        }
    }

    /**
     * Looks up a monster in game data and returns its name and the slot names to draw; it returns
     * null only for an empty id. A missing node gives both values null, and a node without a name
     * gives ???. A name that is empty or ??? gives null slots, so showMonsters draws nothing in
     * any of these cases.
     */
    private HashMap<String, Object> buildMonsterInfo(String monsterId, int level, List<MonsterCustomization> customizationList) {
        HashMap<String, Object> info = null;
        if (!TextUtils.isEmpty(monsterId)) {
            ArrayList<String> slotNames = null;
            String monsterOriginalName = null;
            PListNode monsterRootNode = GameDataFactory.getInstance().getMonsterById(monsterId);
            if (monsterRootNode != null) {
                if (monsterRootNode.getChild("name") != null) {
                    monsterOriginalName = (String) monsterRootNode.getChild("name").value;

                    if (!TextUtils.isEmpty(monsterOriginalName) && !"???".equals(monsterOriginalName)) {
                        slotNames = new ArrayList<>();
                        slotNames.add("body");
                        // Slots start with body, and customizations add their slots only above
                        // level 1. For example, level 3 with customization id 5 queries
                        // ->customizations->[id=5]->slots->[0] and appends each string child.
                        if (level > 1 && customizationList != null) {
                            for (MonsterCustomization customize : customizationList) {
                                // A failing lookup skips only that customization; body and the
                                // other customizations are still returned.
                                try {
                                    PListNode customizationNode = monsterRootNode.query("->customizations->[id=" + customize.getId().toString() + "]->slots->[0]");
                                    if (customizationNode != null) {
                                        for (PListNode slot : (ArrayList<PListNode>) customizationNode.value) {
                                            slotNames.add((String) slot.value);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    monsterOriginalName = "???";
                }
            }

            info = new HashMap<>();
            info.put("monsterOriginalName", monsterOriginalName);
            info.put("customizationSlotNames", slotNames);
        }

        return info;
    }

    /**
     * Applies the title typeface, sets the action bar title to the shop title and hides the
     * crystal container.
     */
    @Override
    public void updateContent() {
        if (actionView != null) {
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionView, R.id.title_textView));

            TextView titleTextView = UITool.findTextViewById(actionView, R.id.title_textView);
            titleTextView.setText(R.string.title_fenbevex_shop);

            actionView.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is replaced only when the activity implements FragmentCallback.
        if (activity instanceof BaseSectionFragment.FragmentCallback) {
            callback = (BaseSectionFragment.FragmentCallback) activity;
        }
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");

        switch (v.getId()) {
            case R.id.friendShipEditContainer: {
                // The tag comes from updateFriendshipState. Null means no member reply has set it
                // yet, so the click does nothing.
                String currentTag = (String) v.getTag();
                if (currentTag == null) {
                    return;
                }

                // Empty, none and follower lead to a follow request; following and mutual lead to
                // an unfollow. The old tag is passed on so the response listener can work out the
                // next one.
                if (TextUtils.isEmpty(currentTag) || "none".equals(currentTag)
                        || "follower".equals(currentTag)) {
                    followMember(currentTag);
                } else if ("following".equals(currentTag)) {
                    unfollowMember(currentTag);
                } else if ("mutual".equals(currentTag)) {
                    unfollowMember(currentTag);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void updateGenderIcon() {
        String gender = "male";
        if (friendData != null) {
            gender = friendData.gender;
        }

        // Only male, ignoring case, picks the male icon. Any other value, including null, shows
        // the female one.
        boolean male = "male".equalsIgnoreCase(gender);
        if (male) {
            ((ImageView) findViewById2(R.id.genderImageView)).
                    setImageResource(R.drawable.ic_male_large);
        } else {
            ((ImageView) findViewById2(R.id.genderImageView)).
                    setImageResource(R.drawable.ic_female_large);
        }
    }

    /**
     * No request is made without an id or for local. Otherwise the friendship spinner is shown
     * until FollowResponseListener2 or FollowErrorListener2 hides it.
     */
    private void followMember(final String currentTag) {
        if (friendData == null || friendData.fenbevexId == null)
            return;

        final String friendId = friendData.fenbevexId;
        if ("local".equals(friendId))
            return;

        findViewById2(R.id.friendshipProgressBar).setVisibility(View.VISIBLE);
        CloudSyncHelper.followMember(friendId,
                new FollowResponseListener2(this, currentTag, friendId),
                new FollowErrorListener2(this));
    }

    /**
     * Uses the same guards as followMember. UnfollowResponseListener or UnfollowErrorListener2
     * hides the spinner when the reply arrives.
     */
    private void unfollowMember(final String currentTag) {
        if (friendData == null || friendData.fenbevexId == null)
            return;

        final String friendId = friendData.fenbevexId;
        if ("local".equals(friendId))
            return;

        findViewById2(R.id.friendshipProgressBar).setVisibility(View.VISIBLE);
        CloudSyncHelper.unfollowMember(friendId,
                new UnfollowResponseListener(this, currentTag, friendId),
                new UnfollowErrorListener2(this));
    }

}
