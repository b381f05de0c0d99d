/*
 * Screen for finding other members by id and for inviting contacts from Weibo, WeChat and
 * Facebook. onCreate takes the first stored profile as the current user, reads an optional invite
 * link, wires the views, and starts a search at once if the link named an id. searchFenbevex
 * switches between the invite panel and the result list. SearchResponseListener then fills the
 * shared searchResults list that FriendListAdapter draws, and the helper listeners in this package
 * reach back into the activity through its package-visible fields and methods. The Weibo and
 * Facebook entries pass through login when needed before opening AddSNSFriendsActivity, and
 * onActivityResult chains those steps together.
 */
package com.fenbevex.android.friends;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.LoginActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.ProfileRecord;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFenbevexFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for launches of AddSNSFriendsActivity. When such a launch returns RESULT_OK,
     * onActivityResult passes its data up as this activity's own result. Logins use the separate
     * codes 202 (Weibo) and 205 (Facebook).
     */
    public static final int REQUEST_SINA_WEIBO = 401;
    public static final int REQUEST_FACEBOOK = 402;
    private ViewGroup contentContainer;
    /**
     * Receives every onActivityResult call, so that the Facebook login started in onClick can
     * reach the FacebookLoginCallback registered on it.
     */
    private CallbackManager callbackManager;
    private EditText searchEditText;
    /**
     * First stored ProfileRecord, or null when the table is empty. When it is null, the id label
     * stays blank and the WeChat invite uses the short message without a name.
     */
    private ProfileRecord currentUser;
    /**
     * Package-visible so that the search listeners can get its adapter and refresh it after a
     * reply.
     */
    ListView searchResultListView;
    private LayoutInflater layoutInflater;
    TextView myAppIdTextView;
    /**
     * Shared result list. SearchResponseListener clears and refills it, and FriendListAdapter
     * reads it by position. Follow and unfollow taps change its Friend2 objects in place.
     */
    List<Friend2> searchResults = new ArrayList<Friend2>();

    /**
     * Read by TitleUpdateRunnable. It must be assigned before setupActionBarTitle runs, because
     * that method does nothing while this field is null.
     */
    View actionBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fenbevex_friends);
        // The Facebook SDK is initialized before the callback manager is created and before any
        // LoginManager call in onClick.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        String inviteFenbevexId = null;
        String inviteName = null;
        contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
        layoutInflater = getLayoutInflater();
        // an "addFriend" invite link pre-fills the search
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                // Accepted links are any "fenbevex" scheme, or "http" with path "/invite" or
                // "/invite/wechat". Other http paths are ignored, and only type=addFriend is read.
                if ("fenbevex".equalsIgnoreCase(scheme) || (
                        "http".equalsIgnoreCase(scheme) && (
                                "/invite".equalsIgnoreCase(data.getPath()) || "/invite/wechat".equalsIgnoreCase(data.getPath())
                        )
                )
                        ) {
                    // Example: a link whose query is type=addFriend&fenbevexId=42&name=Ann gives
                    // id 42 and name Ann. Without type=addFriend both values stay null and no
                    // search starts.
                    String type = data.getQueryParameter("type");
                    if ("addFriend".equalsIgnoreCase(type)) {
                        String fenbevexId = data.getQueryParameter("fenbevexId");
                        String name = data.getQueryParameter("name");
                        inviteFenbevexId = fenbevexId;
                        inviteName = name;
                    }
                }
            }
        }

        // loadAll returns every row, but only the first one becomes the current user.
        List<ProfileRecord> profileRecords = FenbevexApplicationContext.getInstance().getDaoSession().getProfileRecordDao().loadAll();
        if (profileRecords.size() > 0) {
            currentUser = profileRecords.get(0);
        }

        // The status bar height is added only when the translucent decor feature is present;
        // otherwise it stays 0 and the padding is unchanged. Example: a top padding of 8 px and a
        // 24 px status bar give 32 px.
        int statusbarHeight = 0;
        if (UITool.hasTranslucentDectorFeature()) {
            statusbarHeight = UITool.calculateStatusBarHeight(this);
        }
        int paddingLeft = contentContainer.getPaddingLeft();
        int paddingTop = contentContainer.getPaddingTop();
        int paddingRight = contentContainer.getPaddingRight();
        int paddingBottom = contentContainer.getPaddingBottom();
        contentContainer.setPadding(
                paddingLeft,
                paddingTop + statusbarHeight,
                paddingRight,
                paddingBottom);

        actionBarContainer = findViewById(R.id.actionbarContainer);
        TextSwitcher crystalTextSwitcher = UITool.findTextSwitcherById(actionBarContainer, R.id.actionbar_crystal_textView);
        crystalTextSwitcher.setFactory(new TitleViewFactory(AddFenbevexFriendsActivity.this));
        Animation in = AnimationUtils.loadAnimation(AddFenbevexFriendsActivity.this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(AddFenbevexFriendsActivity.this, android.R.anim.fade_out);
        crystalTextSwitcher.setInAnimation(in);
        crystalTextSwitcher.setOutAnimation(out);
        ((ImageView) actionBarContainer.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
        actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);
        setupActionBarTitle();

        myAppIdTextView = (TextView) contentContainer.findViewById(R.id.myAppIdTextView);
        TextPaint paint = myAppIdTextView.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        // The label shows the stored user name, and tapping it copies that name, only when a name
        // exists. Otherwise the label is blank and has no click listener.
        if (currentUser != null && currentUser.getUserName() != null) {
            myAppIdTextView.setText(currentUser.getUserName());
            myAppIdTextView.setOnClickListener(new CopyIdClickListener(AddFenbevexFriendsActivity.this));
        } else {
            myAppIdTextView.setText("");
        }

        searchResultListView = (ListView) findViewById(R.id.searchResultListView);
        searchResultListView.setAdapter(new FriendListAdapter());
        // While the adapter is empty, the ListView shows this text view in place of the list.
        searchResultListView.setEmptyView(findTextViewById(R.id.emptyTextView));

        TypefaceHelper.setTextViewsTypeface(
                0,
                findTextViewById(R.id.emptyTextView),
                myAppIdTextView,
                findTextViewById(R.id.myAppIdTipsTextView),
                UITool.findTextViewById(contentContainer, R.id.searchEditText),
                UITool.findTextViewById(contentContainer, R.id.addFriendTipsTextView),
                UITool.findTextViewById(contentContainer, R.id.labelWeiboFriendsTextView),
                UITool.findTextViewById(contentContainer, R.id.labelWechatFriendsTextView),
                UITool.findTextViewById(contentContainer, R.id.labelFacebookFriendsTextView)
        );

        findViewById(R.id.inviteWeiboFriendsContainer).setOnClickListener(this);
        findViewById(R.id.inviteWechatFriendsContainer).setOnClickListener(this);
        findViewById(R.id.inviteFacebookFriendsContainer).setOnClickListener(this);

        // The three invite rows share one container. Their child order decides the order on
        // screen, which the locale check below can change.
        ViewGroup inviteFriendsContainer = (ViewGroup) findViewById(R.id.inviteFriendsContainer);
        String locale = UITool.getCurrentLanguage();
        int blueColor = getResources().getColor(R.color.weibo_bg_color);
        View weiboFriendsContainer = findViewById(R.id.inviteWeiboFriendsContainer);
        Drawable selfColorDrawable = getResources().getDrawable(R.color.bgcolor_friends);
        UITool.setThemeColor4CellbarAndBackground(blueColor, selfColorDrawable, weiboFriendsContainer);
        CellbarImageView weiboCellbarImage = (CellbarImageView) weiboFriendsContainer.findViewById(R.id.weiboCellbarImageView);
        weiboCellbarImage.setThemeColor(blueColor);

        int greenColor = getResources().getColor(R.color.wechat_bg_color);
        View wechatFriendsContainer = findViewById(R.id.inviteWechatFriendsContainer);
        UITool.setThemeColor4CellbarAndBackground(greenColor, getResources().getDrawable(R.color.bgcolor_friends), wechatFriendsContainer);
        CellbarImageView wechatCellbarImage = (CellbarImageView) wechatFriendsContainer.findViewById(R.id.wechatCellbarImageView);
        wechatCellbarImage.setThemeColor(greenColor);

        int facebookColor = getResources().getColor(R.color.facebook_bg_color);
        View facebookFriendsContainer = findViewById(R.id.inviteFacebookFriendsContainer);
        UITool.setThemeColor4CellbarAndBackground(facebookColor, getResources().getDrawable(R.color.bgcolor_friends), facebookFriendsContainer);
        CellbarImageView facebookCellbarImage = (CellbarImageView) facebookFriendsContainer.findViewById(R.id.facebookCellbarImageView);
        facebookCellbarImage.setThemeColor(facebookColor);

        if (locale != null && !locale.startsWith("zh")) {
            // outside Chinese locales Facebook is listed first
            inviteFriendsContainer.removeView(facebookFriendsContainer);
            inviteFriendsContainer.addView(facebookFriendsContainer, 0);
        }

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        findViewById(R.id.cancelSearchTextView).setOnClickListener(this);
        findViewById(R.id.emptyTextView).setVisibility(View.GONE);

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(AddFenbevexFriendsActivity.this));

        // When the link carried an id, the box shows the name, or the id if the name is blank. The
        // text is fully selected when it is longer than one character, and the search runs on the
        // id rather than on the text shown. Example: with no name and id "42", the box shows "42",
        // the selection spans 0 to 2, and 42 is searched.
        if (!TextUtils.isEmpty(inviteFenbevexId)) {
            if (TextUtils.isEmpty(inviteName)) {
                inviteName = inviteFenbevexId;
            }
            if (TextUtils.isEmpty(inviteName)) {
                inviteName = "-";
            }
            searchEditText.setText(inviteName);
            if (inviteName.length() > 1) {
                searchEditText.setSelection(0, inviteName.length());
            }
            searchFenbevex(inviteFenbevexId);
        }
    }

    /**
     * Puts the value on the clipboard under the label "fenbevexId". The confirmation dialog is not
     * cancelable, so only its OK button closes it.
     */
    final void copyFenbevexId(final String fenbevexId) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("fenbevexId", fenbevexId);
        clipboardManager.setPrimaryClip(clipData);
        FenbevexDialog dialog = new FenbevexDialog(AddFenbevexFriendsActivity.this, R.style.FenbevexDialog);
        dialog.setContentView(R.layout.copy_dialog_content_container);
        TypefaceHelper.setTextViewsTypeface(
                1,
                (TextView) dialog.findViewById(R.id.okButton)
        );
        TypefaceHelper.setTextViewsTypeface(
                0,
                (TextView) dialog.findViewById(R.id.contentTextView)
        );
        // The OK button is wired to CopyDialogDismissListener, which dismisses this dialog.
        dialog.findViewById(R.id.okButton).setOnClickListener(new CopyDialogDismissListener(AddFenbevexFriendsActivity.this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void shareToWechat() {
        // ShareSDK is initialized before the WeChat platform is fetched from it.
        ShareSDK.initSDK(AddFenbevexFriendsActivity.this);
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.SSOSetting(false);
        Wechat.ShareParams params = new Wechat.ShareParams();
        params.setShareType(4);
        String userName = "";
        // With a current user, the long invite message carries that user's name and the download
        // URL. Without one, the short message carries only the URL.
        if (currentUser != null) {
            userName = currentUser.getName();
            params.text = getString(R.string.message_invite_to_wechat, userName, getString(R.string.fenbevex_app_download_url));
        } else {
            params.text = getString(R.string.message_invite_to_wechat_short, getString(R.string.fenbevex_app_download_url));
        }
        String currentUserId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        // With a signed-in user id, the share URL is built from the url_invite string with
        // addFriend, the id and the UTF-8 URL-encoded name; "Ann Lee" encodes to "Ann+Lee". If the
        // encoding fails, the name slot is left empty. Without an id, the app store URL is used
        // instead.
        if (!TextUtils.isEmpty(currentUserId)) {
            try {
                params.url = getString(R.string.url_invite, "addFriend", currentUserId, URLEncoder.encode(userName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                params.url = getString(R.string.url_invite, "addFriend", currentUserId, "");
            }
        } else {
            params.url = getString(R.string.label_appstore_url);
        }

        params.title = getString(R.string.title_join_fenbevex);
        params.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // ShareActionListener sets this activity's result only when the share completes.
        platform.setPlatformActionListener(new ShareActionListener(AddFenbevexFriendsActivity.this));
        platform.share(params);
    }

    /**
     * A non-empty id hides the invite panel and shows the list, the progress bar and the cancel
     * button, then sends the request; both listeners hide the progress bar when they run. An empty
     * id restores the invite panel and leaves the cancel button as it was.
     */
    final void searchFenbevex(String fenbevexId) {
        if (!TextUtils.isEmpty(fenbevexId)) {
            // search fenbevex
            UITool.fireFlurryEvent("Friend_Fenbevex_Searched");
            findViewById(R.id.inviteFriendsContainer).setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            findViewById(R.id.cancelSearchTextView).setVisibility(View.VISIBLE);
            CloudSyncHelper.searchMember(fenbevexId, new SearchResponseListener(AddFenbevexFriendsActivity.this), new SearchErrorListener(AddFenbevexFriendsActivity.this));
        } else {
            findViewById(R.id.inviteFriendsContainer).setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    public void setupActionBarTitle() {
        if (actionBarContainer != null) {
            // The title text is set at once, while the crystal count in the action bar is filled
            // in 100 ms later by TitleUpdateRunnable, posted on this view.
            actionBarContainer.postDelayed(new TitleUpdateRunnable(AddFenbevexFriendsActivity.this), 100);
            TextView titleTextView = UITool.findTextViewById(actionBarContainer, R.id.title_textView);
            titleTextView.setText(R.string.label_add_friends);
            TypefaceHelper.setTextViewsTypeface(1, titleTextView);
        }
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every click this activity handles, including the back button.
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        switch (view.getId()) {
            // Cancel resets the search UI to its starting state, including hiding the cancel
            // button itself. It does not clear searchResults.
            case R.id.cancelSearchTextView:
                searchEditText.setText("");
                searchResultListView.setVisibility(View.GONE);
                findViewById(R.id.emptyTextView).setVisibility(View.GONE);
                findViewById(R.id.inviteFriendsContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                break;
            // Three cases. With no login uid, LoginActivity opens with code 202, and its OK result
            // leads to the Weibo friend import. When the login is through another service,
            // ShareSDK's Weibo showUser runs with LoginPlatformListener. When the login is through
            // Weibo, the import opens directly.
            case R.id.inviteWeiboFriendsContainer:
                if (TextUtils.isEmpty(FenbevexApplicationContext.getInstance().getLoginServiceUid())) {
                    startLogin("sina-weibo", 202);
                } else if (!"sina-weibo".equals(FenbevexApplicationContext.getInstance().getLoginServiceKey())) {
                    Platform sinaWeibo = ShareSDK.getPlatform(AddFenbevexFriendsActivity.this, SinaWeibo.NAME);
                    sinaWeibo.showUser(null);
                    sinaWeibo.setPlatformActionListener(new LoginPlatformListener(AddFenbevexFriendsActivity.this));
                } else {
                    startAddSnsFriends("sina-weibo", REQUEST_SINA_WEIBO);
                }
                break;
            case R.id.inviteWechatFriendsContainer:
                shareToWechat();
                break;
            // Same three cases as Weibo. In the other-service case, FacebookLoginCallback is
            // registered on the shared callbackManager and a Facebook login asks for
            // public_profile, user_friends and email. A successful login then opens the Facebook
            // friend import.
            case R.id.inviteFacebookFriendsContainer:
                if (TextUtils.isEmpty(FenbevexApplicationContext.getInstance().getLoginServiceUid())) {
                    startLogin("facebook", 205);
                } else if (!"facebook".equals(FenbevexApplicationContext.getInstance().getLoginServiceKey())) {
                    LoginManager.getInstance().registerCallback(callbackManager,
                            new FacebookLoginCallback(AddFenbevexFriendsActivity.this));
                    LoginManager.getInstance().logInWithReadPermissions(
                            AddFenbevexFriendsActivity.this,
                            Arrays.asList("public_profile", "user_friends", "email"));
                } else {
                    startAddSnsFriends("facebook", REQUEST_FACEBOOK);
                }
                break;
            case R.id.drawerMenu:
                finish();
                break;
        }
    }

    private void startLogin(final String friendSource, final int requestCode) {
        Intent intent = new Intent(AddFenbevexFriendsActivity.this, LoginActivity.class);
        intent.putExtra("intent_key_login_service", friendSource);
        startActivityForResult(intent, requestCode);
    }

    final void startAddSnsFriends(final String friendSource, final int requestCode) {
        Intent intent = new Intent(AddFenbevexFriendsActivity.this, AddSNSFriendsActivity.class);
        intent.putExtra("friend_source", friendSource);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook callback manager first, whatever its request
        // code, so Facebook login results reach FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only OK results act. Codes 202 and 205 mean a login finished, and the matching friend
        // import opens next. The two import codes hand their returned data on as this activity's
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 202:
                    startAddSnsFriends("sina-weibo", REQUEST_SINA_WEIBO);
                    break;
                case 205:
                    startAddSnsFriends("facebook", REQUEST_FACEBOOK);
                    break;
                case REQUEST_SINA_WEIBO:
                case REQUEST_FACEBOOK:
                    setResult(RESULT_OK, data);
                    break;
            }
        }
    }

    /**
     * Adapter over searchResults. The item id is the position, so ids shift whenever the list is
     * refilled.
     */
    class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
        private FriendListAdapter() {
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder kept as the view's tag, so the theming runs once
         * for each new row only. Binding stores the Friend2 object in the action button's tag, so
         * a tap knows its friend. The icon shows a check for "following", the mutual icon for
         * "mutual", and the add icon for anything else, including "follower" and null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_addfriends_listitem, null);
                vh = new ViewHolder();
                vh.actionImageView = (ImageView) convertView.findViewById(R.id.actionImageView);
                vh.profilePictureView = (NetworkImageView) convertView.findViewById(R.id.profilePictureImageView);
                vh.profileNameView = (TextView) convertView.findViewById(R.id.profileNameTextView);
                TypefaceHelper.setTextViewsTypeface(
                        0,
                        vh.profileNameView
                );
                vh.actionImageView.setOnClickListener(this);

                int bgColor = getResources().getColor(R.color.invite_bg_color);
                Drawable selfColorDrawable = getResources().getDrawable(R.color.bgcolor_friends);
                UITool.setThemeColor4CellbarAndBackground(bgColor, selfColorDrawable, vh.actionImageView);
                CellbarImageView cellbarImageView = (CellbarImageView) convertView.findViewById(R.id.cellbarImageView);
                cellbarImageView.setThemeColor(bgColor);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Friend2 friend = searchResults.get(position);
            if (friend != null) {
                vh.actionImageView.setTag(friend);
                vh.profileNameView.setText(friend.getName());
                vh.profilePictureView.setImageUrl(friend.getProfilePicture(),
                        FenbevexApplicationContext
                                .getInstance().getImageLoader());
                String friendship = friend.getFriendship();
                if ("following".equals(friendship)) {
                    vh.actionImageView.setImageResource(R.drawable.button_friend_check);
                } else if ("mutual".equals(friendship)) {
                    vh.actionImageView.setImageResource(R.drawable.button_friend_mutual);
                } else {
                    vh.actionImageView.setImageResource(R.drawable.button_friend_add);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actionImageView:
                    FenbevexApplicationContext.getInstance().playMenuClickSound();
                    Friend2 friend = (Friend2) view.getTag();
                    if (friend != null) {
                        String friendship = friend.getFriendship();
                        if ("following".equals(friendship)
                                || "mutual".equals(friendship)) {
                            unfollowUser(friend);
                        } else {
                            followUser(friend);
                        }
                    }
                    break;
            }
        }

        /**
         * State change: empty or null becomes "following", and "follower" becomes "mutual"; any
         * other value is kept. The row is saved with insertOrReplace and the list is redrawn
         * before the server call is sent, so the screen updates without waiting for the reply.
         */
        private void followUser(final Friend2 friend) {
            if (TextUtils.isEmpty(friend.getFriendship())) {
                friend.setFriendship("following");
            } else if ("follower".equals(friend.getFriendship())) {
                friend.setFriendship("mutual");
            }
            FenbevexApplicationContext.getInstance().getDaoSession()
                    .getFriend2Dao().insertOrReplace(friend);
            ((BaseAdapter) searchResultListView.getAdapter()).notifyDataSetChanged();
            setResult(RESULT_OK);
            CloudSyncHelper.followMember(friend.getId(), new FollowMemberResponseListener(this), new FollowMemberErrorListener(this));
        }

        /**
         * Deletes the stored row by id before the server call is made. "mutual" becomes
         * "follower"; any other state is cleared.
         */
        private void unfollowUser(final Friend2 friend) {
            // Example: a "mutual" friend becomes "follower", and the row goes back to the add icon
            // after the refresh below.
            friend.setFriendship("mutual".equals(friend.getFriendship()) ? "follower" : null);
            FenbevexApplicationContext.getInstance().getDaoSession()
                    .getFriend2Dao().deleteByKey(friend.getId());
            ((BaseAdapter) searchResultListView.getAdapter()).notifyDataSetChanged();
            setResult(RESULT_OK);
            CloudSyncHelper.unfollowMember(friend.getId(), new UnfollowMemberResponseListener(this), new UnfollowMemberErrorListener(this));
        }


        /**
         * Holds the three views of one row so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView actionImageView;
            NetworkImageView profilePictureView;
            TextView profileNameView;
        }

    }


}
