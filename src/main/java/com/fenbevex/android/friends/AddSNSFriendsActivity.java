/*
 * Lets the user find friends from Sina Weibo, Facebook or WeChat, chosen by an intent extra, and
 * follow, unfollow or invite them from a grid with sticky section headers. onCreate builds the
 * action bar and search box, loads locally stored friendships into friendStates, then calls
 * fetchFriends. fetchFriends opens LoginActivity when a session is invalid and hands results to
 * listeners that feed showFriends. friendStates is shared by the activity and its adapter: it
 * decides each row's button, its header, and whether a tap follows, unfollows or invites. Follow
 * and unfollow update it in place, together with the local database and the cloud. Searching
 * either queries Weibo remotely or filters the loaded Facebook list locally.
 */
package com.fenbevex.android.friends;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.LoginActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.util.SocialShareHelper;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.NetworkImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddSNSFriendsActivity extends BaseActivity implements
    View.OnClickListener {
  /**
   * Request codes for LoginActivity; onActivityResult refetches friends when either login returns
   * RESULT_OK.
   */
  private static final int REQUEST_ID_LOGIN_SINAWEIBO = 202;
  private static final int REQUEST_ID_LOGIN_FACEBOOK = 205;
  /**
   * Intent extra naming the friend source; the code recognises "sina-weibo", "facebook" and
   * "wechat", and a missing value falls back to "sina-weibo".
   */
  public static final String EXTRA_FRIEND_SOURCE = "friend_source";
  GridView searchResultsView;
  FriendsAdapter adapter;
  /**
   * friends holds the full fetched list and searchResults holds the current search matches; each
   * FriendsAdapter keeps a reference to one of these lists rather than a copy.
   */
  List<Friend> friends = new ArrayList<Friend>();
  List<Friend> searchResults = new ArrayList<Friend>();
  /**
   * Maps a profile id from the social network to {stored friend id, friendship status}; a user
   * with no entry is treated as someone to invite rather than follow.
   */
  HashMap<String, String[]> friendStates = new HashMap<String, String[]>();
  private String userId;
  private LayoutInflater layoutInflater;
  /** the content container. */
  ViewGroup contentContainer;
  String friendSource = "sina-weibo";
  private EditText searchEditText;
  private View actionBarContainer;
  /**
   * One listener instance is reused for every Weibo and WeChat friend fetch.
   */
  final PlatformActionListener platformActionListener = new SnsFriendsPlatformListener(this);
  /**
   * Receives Facebook activity results through onActivityResult; inviteViaFacebook replaces it, so
   * results go to whichever instance was created last.
   */
  private CallbackManager callbackManager;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_sns_friends);

    contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
    
    layoutInflater = this.getLayoutInflater();
    
    // The SDK and callbackManager are set up before the source is read, so onActivityResult can
    // forward to callbackManager whatever source is shown.
    FacebookSdk.sdkInitialize(getApplicationContext());
    callbackManager = CallbackManager.Factory.create();
    
    friendSource = getIntent().getStringExtra(EXTRA_FRIEND_SOURCE);
    if (friendSource == null) {
      friendSource = "sina-weibo";
    }
    
    // Under a translucent status bar the content is pushed down by the bar's height; a 24 px bar
    // and 8 px of existing top padding give 32 px.
    int topMargin = 0;
    if (UITool.hasTranslucentDectorFeature()) {
      topMargin += UITool.calculateStatusBarHeight(this);
    }
    
    int left = contentContainer.getPaddingLeft();
    int top = contentContainer.getPaddingTop();
    int right = contentContainer.getPaddingRight();
    int bottom = contentContainer.getPaddingBottom();
    
    contentContainer.setPadding(left, top + topMargin, right, bottom);
    
    // configure action bar - title, crystal points, menu entries, search entries
    actionBarContainer = findViewById(R.id.actionbarContainer);
    TextSwitcher textSwitcher = UITool.findTextSwitcherById(actionBarContainer, R.id.actionbar_crystal_textView);
    textSwitcher.setFactory(new TextViewFactory(this));
    textSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
    
    ((ImageView)actionBarContainer.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
    actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);
    
    // Must follow the actionBarContainer lookup, because updateTitle does nothing while that field
    // is null.
    updateTitle();
    
    // configure the searchEditText entries
    searchEditText = (EditText)findViewById(R.id.searchEditText);
    // Only Facebook changes the tip and the hint; other sources keep the layout's defaults.
    if ("facebook".equals(friendSource)) {
      TextView tipsTextView = findTextViewById(R.id.addFriendTipsTextView);
      tipsTextView.setText(R.string.message_follow_or_invite_facebook_friends);
      searchEditText.setHint(R.string.hint_search_facebook_friends);
    }

    searchResultsView = (GridView) findViewById(R.id.searchResultListView);
    searchResultsView.setEmptyView(findTextViewById(R.id.emptyTextView));
    TypefaceHelper.setTextViewsTypeface(0, 
        findTextViewById(R.id.emptyTextView), 
        UITool.findTextViewById(contentContainer, R.id.searchEditText),
        UITool.findTextViewById(contentContainer, R.id.addFriendTipsTextView));
    
    findViewById(R.id.cancelSearchTextView).setOnClickListener(this);
    // The empty view starts hidden so the no-results text does not show before any friends have
    // loaded.
    findViewById(R.id.emptyTextView).setVisibility(View.GONE);
    searchEditText.setOnEditorActionListener(new SearchEditorActionListener2(this));
    
    // Stored friendships are loaded before fetchFriends so rows bound from the fetched list can
    // find their status; the key is the sensitive profile id, which is matched against each
    // Friend's user id.
    List<Friend2> friend2s = FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().loadAll();
    for (Friend2 friend2 : friend2s) {
      String[] values = new String[] {friend2.getId(), friend2.getFriendship()};
      friendStates.put(friend2.getSensitiveProfileId(), values);
    }
    
    fetchFriends();
    
  }
  
  /**
   * Clears the full list, then asks the chosen network for friends; results arrive later through
   * the listeners rather than as a return value.
   */
  private void fetchFriends() {
    ShareSDK.initSDK(this);
    friends.clear();
    if ("sina-weibo".equals(friendSource)) {
      Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
      // An invalid Weibo session opens LoginActivity; its RESULT_OK triggers another fetchFriends
      // from onActivityResult.
      if (!sinaWeibo.isValid()) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("intent_key_login_service", "sina-weibo");
        startActivityForResult(loginIntent, REQUEST_ID_LOGIN_SINAWEIBO);
      }
      userId = sinaWeibo.getDb().getUserId();
      SocialShareHelper.fetchWeiboFriends(this, platformActionListener);
    } else if ("facebook".equals(friendSource)) {
      if (AccessToken.getCurrentAccessToken().isExpired()) {
        startFacebookLogin();
      }
      userId = AccessToken.getCurrentAccessToken().getUserId();
      SocialShareHelper.fetchFriends(AccessToken.getCurrentAccessToken(), 
          new FacebookFriendsCallback(AddSNSFriendsActivity.this));
    } else if ("wechat".equals(friendSource)) {
      // WeChat makes no request: the shared listener is given an empty response with action code 2
      // directly.
      Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
      HashMap<String, Object> response = new HashMap<String, Object>();
      platformActionListener.onComplete(wechat, 2, response);
    }
  }
  
  final void startFacebookLogin() {
    Intent loginIntent = new Intent(this, LoginActivity.class);
    loginIntent.putExtra("intent_key_login_service", "facebook");
    startActivityForResult(loginIntent, REQUEST_ID_LOGIN_FACEBOOK);
  }
  
  /**
   * Null or empty results only add the invite entry; otherwise the list goes to checkMembers,
   * whose listeners receive the membership answer.
   */
  void showFriends(List<Friend> users) {
    if (users == null || users.size() < 1) {
      addInviteEntry();
    } else {
      SocialShareHelper.checkMembers(this, friendSource, users, 
          new CheckMemberResponseListener(this), 
          new CheckMemberErrorListener(this));
    }
  }

  /**
   * Only Facebook gets an invite row. It is appended to the activity's full list, and nothing here
   * refreshes an adapter.
   */
  final void addInviteEntry() {
    if ("facebook".equals(friendSource)) {
      if (friends == null) {
        friends = new  ArrayList<Friend>(); 
      }
      Friend entry = new Friend(null, null, null, null, 
          getString(R.string.label_invite_friends), "female", 
          null, Integer.valueOf(0), null, null, Long.valueOf(System.currentTimeMillis()));
      friends.add(entry);
    }
  }
  
  /**search friends with keyword: Weibo users are queried remotely, Facebook friends are filtered locally.
   * @param keyword the text to search for.
   */
  void searchFriends(String keyword) {
    // A null or empty keyword does nothing. A keyword of only spaces passes this check and trims
    // to "", which every non-empty name contains, so a Facebook search then lists all named
    // friends.
    if (!TextUtils.isEmpty(keyword)) {
      String currentKeyword = keyword.trim();
      findViewById(R.id.cancelSearchTextView).setVisibility(View.VISIBLE);
      findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
      // Reports a search event tagged with the current source.
      UITool.fireFlurryEvent("Friend_SNS_Searched", new String[][] {
        {"SNS", friendSource},
      });
      // Weibo results come back through the response and error listeners; the progress bar is left
      // visible here.
      if ("sina-weibo".equals(friendSource)) {
        SocialShareHelper.searchWeiboUsers(this, currentKeyword, 
            new WeiboSearchResponseListener(this), 
            new WeiboSearchErrorListener(this));
      } else if ("facebook".equals(friendSource)) {
        searchResults.clear();
        // Matching is a case-insensitive substring test, so "ann" matches "Joanna" and "ANNE";
        // entries with a null or empty name never match.
        String lowCaseKeyword = currentKeyword.toLowerCase();
        for (Friend f : friends) {
          String name = f.getName();
          if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(lowCaseKeyword)) {
            searchResults.add(f);
          }
        }
        // A new adapter over searchResults replaces the full list in the grid; the cancel button
        // restores it.
        adapter = new FriendsAdapter(searchResults);
        searchResultsView.setAdapter(adapter);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Null-guarded, so it does nothing until onCreate has found the action bar. Facebook and Weibo
   * get their own titles, and any other source, such as WeChat, gets the invite label.
   */
  public void updateTitle() {
    if (actionBarContainer != null) {
      if ("facebook".equals(friendSource)) {
        UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(R.string.label_facebook_friends);
      } else if ("sina-weibo".equals(friendSource)) {
        UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(R.string.label_sinaweibo_friends);
      } else {
        UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(R.string.label_invite_friends);
      }
      TypefaceHelper.setTextViewsTypeface(1, 
          UITool.findTextViewById(actionBarContainer, R.id.title_textView));
      // The points view in the action bar is hidden on this screen.
      actionBarContainer.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.drawerMenu:
      FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
      this.finish();
      break;
    // Cancel drops the matches, empties the box, puts the full friends list back in a fresh
    // adapter and hides its own button.
    case R.id.cancelSearchTextView:
      FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
      searchResults.clear();
      searchEditText.setText("");
      adapter = new FriendsAdapter(this.friends);
      searchResultsView.setAdapter(adapter);
      view.setVisibility(View.GONE);
      break;
    }
  }
  
  /** FriendsAdapter inner class of AddSNSFriendsActivity */
  class FriendsAdapter extends BaseAdapter
      implements View.OnClickListener, StickyGridHeadersSimpleAdapter {

    /**
     * The list this adapter shows, either the activity's friends or searchResults. It shadows the
     * activity field of the same name, and the sort in notifyDataSetChanged reorders that shared
     * list itself.
     */
    private List<Friend> friends;
    final AddSNSFriendsActivity activity = AddSNSFriendsActivity.this;
    
    public FriendsAdapter (List<Friend> users) {
      friends = users;
    }
    
    @Override
    public int getCount() {
      return friends.size();
    }

    @Override
    public Object getItem(int position) {
      return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they change whenever the list is re-sorted.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      FriendViewHolder holder;
      // New rows get their views cached in a holder and click listeners attached once; recycled
      // rows reuse both through the view's tag.
      if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.activity_addfriends_listitem, null);
        holder = new FriendViewHolder();
        
        holder.actionImage = (ImageView) convertView.findViewById(R.id.actionImageView);
        holder.profilePicture = (NetworkImageView)convertView.findViewById(R.id.profilePictureImageView);
        holder.profileName = (TextView)convertView.findViewById(R.id.profileNameTextView);
        holder.inviteText = (TextView)convertView.findViewById(R.id.inviteTextView);
        holder.statusText = (TextView)convertView.findViewById(R.id.statusTextView);
        
        TypefaceHelper.setTextViewsTypeface(1, holder.profileName);
        
        UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.invite_bg_color), 
            getResources().getDrawable(R.color.bgcolor_friends),
            holder.actionImage);
        UITool.setThemeColor4CellbarAndBackground(getResources().getColor(R.color.invite_bg_color), 
            getResources().getDrawable(R.drawable.friend_invite_highlighted),
            holder.inviteText);
        CellbarImageView cellbarImageView = (CellbarImageView) convertView.findViewById(R.id.cellbarImageView);
        cellbarImageView.setThemeColor(getResources().getColor(R.color.invite_bg_color));
        
        holder.actionImage.setOnClickListener(this);
        holder.inviteText.setOnClickListener(this);
        
        convertView.setTag(holder);
      } else {
        holder = (FriendViewHolder)convertView.getTag();
      }
      
      Friend user = friends.get(position);
      
      if (user != null) {
        // Tags carry the row's Friend to onClick, which reads it back instead of a position; each
        // bind overwrites them, so recycled rows act on the friend they now show.
        holder.actionImage.setTag(user);
        holder.inviteText.setTag(user);
        String displayText = user.getName();
        if (displayText == null) {
          displayText = "";
        }
        holder.profileName.setText(displayText);
        displayText = user.getStatusText();
        // Status text is shown or hidden on every bind because a recycled row may still hold an
        // earlier friend's status.
        if (!TextUtils.isEmpty(displayText)) {
          holder.statusText.setText(displayText);
          holder.statusText.setVisibility(View.VISIBLE);
        } else {
          holder.statusText.setVisibility(View.GONE);
        }
        
        String profilePicture = user.getProfilePicture();
        // A missing picture URL shows a bundled default image.
        if (profilePicture != null) {
          holder.profilePicture
            .setImageUrl(profilePicture, FenbevexApplicationContext.getInstance().getImageLoader());
        } else {
          holder.profilePicture.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_walkwithfriends));
        }
        // Known users get a button for their status: following shows a check, mutual shows the
        // mutual mark, and any other status, such as "follower" or "none", shows an add button.
        // Unknown users get the invite text instead.
        String[] values = friendStates.get(user.getUserId());
        if (values != null) {
          String friendStatus = values[1];
          if ("following".equals(friendStatus)) {
            holder.actionImage.setImageResource(R.drawable.button_friend_check);
            holder.inviteText.setVisibility(View.GONE);
            holder.actionImage.setVisibility(View.VISIBLE);
          } else if ("mutual".equals(friendStatus)){
            holder.actionImage.setImageResource(R.drawable.button_friend_mutual);
            holder.inviteText.setVisibility(View.GONE);
            holder.actionImage.setVisibility(View.VISIBLE);
          } else {
            holder.actionImage.setImageResource(R.drawable.button_friend_add);
            holder.inviteText.setVisibility(View.GONE);
            holder.actionImage.setVisibility(View.VISIBLE);
          }
        } else {
          holder.inviteText.setVisibility(View.VISIBLE);
          holder.actionImage.setVisibility(View.GONE);
        }
      }
      return convertView;
    }

    @Override
    public void onClick(View v) {
      FenbevexApplicationContext.getInstance().playMenuClickSound();
      switch (v.getId()) {
      // Both views share one rule: a known user who is following or mutual is unfollowed, a known
      // user with any other status is followed, and an unknown user is invited.
      case R.id.actionImageView:
      case R.id.inviteTextView:
        Friend friend = (Friend) v.getTag();
        if (friend != null) {
          String[] values = friendStates.get(friend.getUserId());
          if (values != null) {
            String status = values[1];
            if ("following".equals(status) ||
                "mutual".equals(status)) {
              // unfollow friend
              unfollowFriend(friend);
            } else {
              followFriend(friend);
            }
          } else {
            inviteFriend(friend);
          }
        }
        break;
      }
    }
  
    /**
     * Weibo invites run on a separate thread given this adapter and the friend; Facebook opens a
     * share dialog; any other source only reports the event.
     */
    private void inviteFriend(Friend friend) {
      UITool.fireFlurryEvent("Friend_Invited_Started", new String[][] {
        {"SNS", friendSource},
      });
      if ("sina-weibo".equals(friendSource)) {
        Thread shareWebThread = new ShareImageCopyThread(this, friend);
        shareWebThread.start();
      } else if ("facebook".equals(friendSource)) {
        inviteViaFacebook(friend);
      }
    }
    
    final void shareToWeibo(Friend friend, String imagePath) {
      Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
      SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
      // Sina Weibo share images.
      String content = getString(R.string.message_invite_weibo_friend, 
          getString(R.string.fenbevex_app_download_url));
      if (!TextUtils.isEmpty(friend.getName())) {
        content = "@" + friend.getName() + " " + content;
      }
      sp.setText(content);
      sp.setImagePath(imagePath);
      sinaWeibo.setPlatformActionListener(new InviteSharePlatformListener(this));
      sinaWeibo.share(sp);
    }

    /**
     * Creates a fresh callbackManager so onActivityResult forwards the dialog's result to this
     * ShareCallback; nothing is shown if the dialog cannot display link content.
     */
    private void inviteViaFacebook(Friend friend) {
      FacebookSdk.sdkInitialize(getApplicationContext());
      callbackManager = CallbackManager.Factory.create();
      
      ShareDialog shareDialog = new ShareDialog(AddSNSFriendsActivity.this);
      shareDialog.registerCallback(callbackManager, new ShareCallback(this));
      if (ShareDialog.canShow(ShareLinkContent.class)) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
           .setImageUrl(Uri.parse(getString(R.string.fenbevex_app_share_image_url)))
           .setContentTitle(getString(R.string.fenbevex_app_share_title))
           .setContentDescription(getString(R.string.fenbevex_app_share_description))
           .setContentUrl(Uri.parse(getString(R.string.fenbevex_app_download_url)))
           .build();
        shareDialog.show(shareLinkContent);
      }
    }
    
    /**
     * An empty status becomes following, "follower" becomes mutual, and any other value becomes
     * following. The stored row reuses the id in values[0] and is written with insertOrReplace.
     * The shared array is then updated in place, so later lookups see the new status before the
     * cloud request is sent.
     */
    private void followFriend(Friend friend) {
      if (friend != null) {
        String[] values = friendStates.get(friend.getUserId());
        if (values != null && values.length >= 1) {
          String newStatus = "following";
          if (TextUtils.isEmpty(values[1])) {
            newStatus = "following";
          } else if ("follower".equals(values[1])) {
            newStatus = "mutual";
          }
          Friend2 storeFriend = new Friend2(values[0]);
          storeFriend.setGender(friend.getGender());
          storeFriend.setName(friend.getName());
          storeFriend.setProfilePicture(friend.getProfilePicture());
          storeFriend.setSensitiveProfileId(friend.getUserId());
          storeFriend.setFriendship(newStatus);
          storeFriend.setUpdatedAt(Long.valueOf(System.currentTimeMillis()));
          FenbevexApplicationContext.getInstance()
            .getDaoSession().getFriendDao().insertOrReplace(storeFriend);
          
          values[1] = newStatus;
          // Goes through the activity's current adapter, which re-sorts and redraws; setResult
          // tells the calling screen that friendships changed.
          adapter.notifyDataSetChanged();
          setResult(RESULT_OK);
          CloudSyncHelper.followMember(values[0], new FollowSuccessListener(this), new FollowErrorListener(this));
        }
      }
    }

    /**
     * The local row is removed by the stored id and the status steps back: following becomes none,
     * mutual becomes follower, and other values stay unchanged. The entry stays in friendStates,
     * so the user then shows an add button rather than the invite text.
     */
    private void unfollowFriend(Friend friend) {
      if (friend != null) {
        String[] values = friendStates.get(friend.getUserId());
        if (values != null && values.length >= 1) {
          FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().deleteByKey(values[0]);
          if ("following".equals(values[1])) {
            values[1] = "none";
          } else if ("mutual".equals(values[1])) {
            values[1] = "follower";
          }
          ((BaseAdapter)searchResultsView.getAdapter()).notifyDataSetChanged();
          setResult(RESULT_OK);
          // The cloud request runs only after the local database, the status and the display have
          // already changed.
          CloudSyncHelper.unfollowMember(values[0], new UnfollowSuccessListener(this), new UnfollowErrorListener(this));
        }
      }
    }
    
    /**
     * Caches a row's views so a recycled row is rebound without repeated lookups.
     */
    private class FriendViewHolder {
      
      ImageView actionImage;
      NetworkImageView profilePicture;
      TextView profileName;
      TextView statusText;
      TextView inviteText;
    }

    // sort followed SNS friends
    private void sortFriends() {
      Collections.sort(friends, new FriendComparator(this));
    }
    /**
     * Every refresh re-sorts the shown list with FriendComparator first, so a status change from
     * follow or unfollow can move a row to another position or section.
     */
    @Override
    public void notifyDataSetChanged() {
      sortFriends();
      super.notifyDataSetChanged();
    }

    /**
     * Facebook lists get header 0 everywhere except the invite entry (null id), which gets 2,
     * wherever it is. Other sources split members (0) from non-members (1). For example, five
     * Facebook items ending with the invite entry give ids 0,0,0,0,2.
     */
    @Override
    public long getHeaderId(int position) {
      long headerId = 0;
      Friend friend = friends.get(position);
      // Non-Facebook lists use only this split: users found in friendStates get 0 and all others
      // get 1.
      long memberHeaderId = friendStates.containsKey(friend.getUserId()) ? 0 : 1;
      if ("facebook".equals(friendSource)) {
        if (friend.getUserId() == null) {
          // the invite entry is identified by its null id.
          headerId = 2;
        }
      } else {
        headerId = memberHeaderId;
      }
      return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderViewHolder headerViewHolder = null;
      // Header views follow the same holder pattern as rows, caching the title view in the tag.
      if (convertView == null) {
        headerViewHolder = new HeaderViewHolder();
        convertView = layoutInflater.inflate(R.layout.listview_groupheader, parent, false);
        headerViewHolder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
        TypefaceHelper.setTextViewsTypeface(0, headerViewHolder.titleView);
        convertView.setTag(headerViewHolder);
      } else {
        headerViewHolder = (HeaderViewHolder) convertView.getTag();
      }
      
      // Headers 1 and 2 share the invite title; only header 0 shows the title for friends already
      // playing.
      long headerId = this.getHeaderId(position);
      if (headerId == 0) {
        headerViewHolder.titleView.setText(R.string.message_friends_playing_fenbevex);
      } else if (headerId == 1) {
        headerViewHolder.titleView.setText(R.string.message_invite_friends_to_play);
      } else if (headerId == 2) {
        headerViewHolder.titleView.setText(R.string.message_invite_friends_to_play);
      }
      return convertView;
    }
    
    protected class HeaderViewHolder {
      public TextView titleView;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwarded before the result-code check so Facebook share results reach their callback
    // whatever the request code.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    // Only a successful login refetches; a cancelled login leaves the list as it is.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case REQUEST_ID_LOGIN_FACEBOOK:
      case REQUEST_ID_LOGIN_SINAWEIBO:
        fetchFriends();
        break;
      }
    }
  }
  
}
