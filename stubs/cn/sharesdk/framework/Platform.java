// Stand-in for ShareSDK's Platform: signs in with a user the stand-in keeps, lists the friends the
// stand-in keeps (none unless addFriend put some there) and reports every share done. Results go to
// the PlatformActionListener on the main thread, after the caller's current code has run, so a
// listener set right after authorize()/showUser()/share() still gets them.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_GETTING_FRIEND_LIST = 2;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    // The account a sign-in goes through with, and its friends.
    private String userId;
    private String userName;
    private String userIcon;
    private final ArrayList<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
        setUser(name.toLowerCase(Locale.US) + "-user-1", name + " User",
                "http://avatar.example/" + name.toLowerCase(Locale.US) + "-user-1.png");
    }

    /** Stand-in only: the user the next sign-in goes through with. */
    public void setUser(String id, String name, String icon) {
        userId = id;
        userName = name;
        userIcon = icon;
    }

    /** Stand-in only: a friend that listFriend answers from now on (keys as a Weibo friend list). */
    public void addFriend(String id, String name, String icon) {
        HashMap<String, Object> friend = new HashMap<String, Object>();
        friend.put("id", id);
        friend.put("idstr", id);
        friend.put("name", name);
        friend.put("screen_name", name);
        friend.put("gender", "m");
        friend.put("avatar_large", icon);
        friends.add(friend);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getToken() != null && db.getUserId() != null;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        // No client app to hand over to: nothing changes.
    }

    public void authorize(String[] permissions) {
        signIn();
        report(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Signs in if needed and reports the user's profile (id, name, icon) under action 8. */
    public void showUser(String account) {
        if (!isValid()) {
            signIn();
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("name", db.getUserName());
        res.put("screen_name", db.getUserName());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        report(ACTION_USER_INFOR, res);
    }

    /** Reports the kept friends from index {@code page} on, at most {@code count}, under action 2. */
    public void listFriend(int count, int page, String account) {
        int from = Math.max(0, Math.min(page, friends.size()));
        int to = Math.min(friends.size(), from + Math.max(0, count));
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("users", new ArrayList<HashMap<String, Object>>(friends.subList(from, to)));
        res.put("total_number", Integer.valueOf(friends.size()));
        res.put("next_cursor", Integer.valueOf(to < friends.size() ? to : 0));
        report(ACTION_GETTING_FRIEND_LIST, res);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void signIn() {
        db.put("userId", userId);
        db.put("userName", userName);
        db.put("userIcon", userIcon);
        db.put("userGender", "m");
        db.put("token", "token-" + userId);
    }

    private void report(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }

    /** What a share sends; each platform has its own subclass. */
    public static class ShareParams {
        public String text;
        private String imagePath;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
