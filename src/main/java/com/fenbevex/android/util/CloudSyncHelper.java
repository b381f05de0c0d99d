/*
 * Moves the game's local records between the on-device database and the cloud service, and wraps
 * the service's social, push-token, logout and status calls. collectLocalData reads the signed-in
 * user's tables into one JSON object, first re-initializing if the open session points at another
 * database file. saveCloudData does the reverse: it replaces each table whose key is present,
 * fills in missing orders and levels, then reloads GameDataFactory from the session. A full update
 * chains the two: FullUpdateThread posts collectLocalData's result, and FullUpdateListener passes
 * the reply's data to saveCloudData. The other network methods put a few fields into a JSON body
 * and queue a DeviceHeaderJsonRequest, so replies reach listeners asynchronously.
 */
package com.fenbevex.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.AchievementJson;
import com.fenbevex.android.storage.AchievementRecord;
import com.fenbevex.android.storage.ConnectProfileJson;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.CurrentStatsJson;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.FoodJson;
import com.fenbevex.android.storage.Friend;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryJson;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.Monster2;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.ProfileJson;
import com.fenbevex.android.storage.ProfileRecord;
import com.fenbevex.android.storage.SensitiveProfile;
import com.fenbevex.android.storage.SensitiveProfileJson;
import com.fenbevex.android.storage.SettingJson;
import com.fenbevex.android.storage.ShopJson;
import com.fenbevex.android.storage.ShopRecord;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.SyncJson;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.storage.UserStatusJson;
import com.fenbevex.android.storage.WorldJson;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fenbevex 跟雲端在這裡做溝通
 */
public class CloudSyncHelper {

    /**
     * Process-wide cache for getDeviceId, where an empty value means no id has been built yet. As
     * a static held only in memory, it is rebuilt after each process restart.
     */
    private static String deviceKey = "";

    /**
     * The Play services check returns 0 (ConnectionResult.SUCCESS) only when the services are
     * present and usable, and any other status code makes this return false.
     */
    public static boolean isPlayServicesAvailable() {
        return com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(FenbevexApplicationContext.getInstance()) == 0;
    }

    /**
     * Returns 0 when the package manager cannot find this package, so a failed lookup looks the
     * same to callers as a version code of 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads the MARKET_CHANNEL entry from the application's manifest meta-data. A missing entry or
     * a failed lookup returns the literal string "NULL", not a null reference.
     */
    public static String getMarketChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("MARKET_CHANNEL");
            if (value != null) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    /**
     * 取得裝置唯一碼
     */
    public static String getDeviceId() {
      // Built once per process and then served from the cache. When Build.SERIAL is empty a random
      // UUID takes its place, so such a device reports a different id after each process restart.
      // Example: manufacturer "MFR" with serial "S123" gives "MFR_S123".
      if (TextUtils.isEmpty(deviceKey)) {
          String deviceSerial = Build.SERIAL;
          String uniqueId = Build.MANUFACTURER;

          if (TextUtils.isEmpty(deviceSerial)) {

              uniqueId += "_" + UUID.randomUUID().toString();

          } else {

              uniqueId += "_" + deviceSerial;
          }

          deviceKey = uniqueId;
      }

      return deviceKey;
    }


    /**
     * 收集要傳回雲端的資料
     *
     * @param context
     * @param basicProfile
     * @return
     */
    public static JSONObject collectLocalData(Context context, HashMap<String, Object> basicProfile) {

        // Builds the upload payload. Single-row tables are read by key 1, and each multi-row table
        // becomes an array that is left out entirely when the table is empty, so the payload has
        // no key for it rather than an empty array. A JSONException stops the build, and the
        // partly filled object is still returned.
        JSONObject json = new JSONObject();

        DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();

        // The user id decides which database file must be open, and the login service key and uid
        // are sent as the payload's identity fields.
        String userId =  FenbevexApplicationContext.getInstance().getFenbevexUserId();
        String socialServiceName = FenbevexApplicationContext.getInstance().getLoginServiceKey();
        String identifier = FenbevexApplicationContext.getInstance().getLoginServiceUid();

        try {
            // The file name follows the logged-in user. With no user it is "fenbevex-local.db". A
            // userId of "42" gives "fenbevex-42.db".
            String dbName = "fenbevex-local.db";

            if ( userId != null ) {
                dbName = String.format("fenbevex-%s.db", userId);
            }

            // getDatabasePath resolves the name inside the app's database directory. Comparing it
            // with the open session's path catches a session still bound to the local file or to
            // another user's file.
            File targetFile = context.getDatabasePath(dbName);
            String targetPath = targetFile.getPath();
            String path = daoSession.getDatabase().getPath();
            if(!path.equals(targetPath)) {
                // Re-initialization is started and this call blocks the current thread until it
                // ends. If waitUntilInitialized returns false, the old session is kept and its
                // data is collected instead.
                FenbevexApplicationContext.getInstance().startInitTask();
                boolean initialized = FenbevexApplicationContext.getInstance().waitUntilInitialized();
                if (initialized) {
                    daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
                }
            }

            // Android's JSONObject.put removes the key when the value is null, so a missing login
            // uid or service name just leaves that field out of the payload.
            json.put("Identifier", identifier);
            json.put("LoginService", socialServiceName);

            if ( basicProfile != null ) {
                // Each entry is cast to String, so a value of another type throws
                // ClassCastException, which the JSONException handler below does not catch. Absent
                // keys give null fields.
                String id = (String)basicProfile.get("id");
                String birthday = (String)basicProfile.get("birthday");
                String firstName = (String)basicProfile.get("firstName");
                String lastName = (String)basicProfile.get("lastName");
                String name = (String)basicProfile.get("name");
                String userName = (String)basicProfile.get("userName");
                String profilePicture = (String)basicProfile.get("profilePicture");
                String gender = (String)basicProfile.get("gender");
                // The record is stamped with the current time in milliseconds, passed as the last
                // constructor argument.
                ProfileRecord profile = new ProfileRecord(id, birthday, firstName, gender, lastName, name, profilePicture, userName, System.currentTimeMillis());

                ProfileJson profileJson = new ProfileJson(profile);
                json.put("BasicProfile", profileJson.toJson());

            } else {
                // With no supplied profile, the last row returned by loadAll is sent. An empty
                // table leaves BasicProfile out of the payload.
                List<ProfileRecord> list = daoSession.getBasicProfileDao().loadAll();
                if (list != null && list.size() > 0) {
                    // 取最後一筆
                    ProfileRecord profile = list.get(list.size() - 1);
                    if (profile != null) {
                        ProfileJson profileJson = new ProfileJson(profile);
                        json.put("BasicProfile", profileJson.toJson());
                    }
                }
            }
            // Sensitive profile, current stats, user status and setting each live in one row with
            // key 1. A missing row drops its section, except for the sensitive profile, which gets
            // a fallback below.
            SensitiveProfile profile = daoSession.getSensitiveProfileDao().load(1L);
            if ( profile != null ) {

                SensitiveProfileJson sensitiveProfileJson = new SensitiveProfileJson(profile);
                json.put("SensitiveProfile", sensitiveProfileJson.toJson());

            } else {

                //設定語言
                String language = UITool.getSensitiveProfileLanguage();

                // The fallback is built from the login uid, the service name, the platform
                // "android" and the UI language. It is only serialized here and is not written to
                // the database.
                SensitiveProfile newSensitiveProfile = new SensitiveProfile(1L, identifier, null, null, null, socialServiceName, "android", language);
                SensitiveProfileJson sensitiveProfileJson = new SensitiveProfileJson(newSensitiveProfile);
                json.put("SensitiveProfile", sensitiveProfileJson.toJson());
            }

            CurrentStats currentStats = daoSession.getCurrentDao().load(1L);
            if ( currentStats != null ) {

                CurrentStatsJson currentStatsJson = new CurrentStatsJson(currentStats);
                json.put("Current", currentStatsJson.toJson());
            }

            UserStatus other = daoSession.getOtherDao().load(1L);
            if ( other != null ) {

                UserStatusJson otherJson = new UserStatusJson(other);
                json.put("Other", otherJson.toJson());
            }

            LocationRecord setting = daoSession.getSettingDao().load(1L);
            if ( setting != null ) {

                SettingJson settingJson = new SettingJson(setting);
                json.put("Setting", settingJson.toJson());
            }

            // Each multi-row section from here on follows one pattern: load all rows, convert each
            // one, and put the array only when it holds at least one element.
            JSONArray monsterArray = new JSONArray();
            List<Monster> list = daoSession.getMonsterDao().loadAll();
            for(Monster monster: list) {

                Monster2 monster2 = new Monster2(monster);
                monsterArray.put(monster2.toJson());
            }
            if ( monsterArray.length() > 0 )
                json.put("Monster", monsterArray);


            JSONArray worldArray = new JSONArray();
            List<WorldRecord> wlist = daoSession.getWorldDao().loadAll();
            for(WorldRecord r: wlist) {

                WorldJson worldJson = new WorldJson(r);
                worldArray.put(worldJson.toJson());
            }
            if ( worldArray.length() > 0 )
                json.put("World", worldArray);


            JSONArray historyArray = new JSONArray();
            List<History> hlist = daoSession.getHistoryDao().loadAll();
            for(History history: hlist) {

                HistoryJson historyJson = new HistoryJson(history);
                historyArray.put(historyJson.toJson());
            }
            if ( historyArray.length() > 0 )
                json.put("History", historyArray);

            JSONArray achievementArray = new JSONArray();
            List<AchievementRecord> alist = daoSession.getAchievementDao().loadAll();
            for(AchievementRecord a: alist) {

                AchievementJson achievementJson = new AchievementJson(a);
                achievementArray.put(achievementJson.toJson());
            }
            if ( achievementArray.length() > 0 )
                json.put("Achievement", achievementArray);

            JSONArray friendArray = new JSONArray();
            List<Friend2> flist = daoSession.getFriendDao().loadAll();
            for(Friend2 friend: flist) {

                // Friends are sent as a bare array of id strings, the same form saveCloudData
                // reads back from the Friend key with optString.
                String fid = friend.getId();
                friendArray.put(fid);
            }
            if ( friendArray.length() > 0 )
                json.put("Friend", friendArray);

            JSONArray snsFriendArray = new JSONArray();
            List<Friend> sflist = daoSession.getSNSFriendDao().loadAll();
            for(Friend friend: sflist) {

                // Only friends registered under the current login service are sent. For example,
                // with service "svcA", a friend whose snsService is "svcB" is skipped. The ids are
                // then wrapped together with the service name.
                if (socialServiceName.equals(friend.getSnsService())) {
                    snsFriendArray.put(friend.getUserId());
                }
            }
            if ( snsFriendArray.length() > 0 ) {
                JSONObject o = new JSONObject();
                o.put("snsServcie", socialServiceName);
                o.put("ids", snsFriendArray);
                json.put("SNSFriend", o);
            }


                JSONArray shopArray = new JSONArray();
                List<ShopRecord> shoplist = daoSession.getShopDao().loadAll();
                for(ShopRecord shop: shoplist) {

                    ShopJson shopJson = new ShopJson(shop);
                    shopArray.put(shopJson.toJson());
                }
                if ( shopArray.length() > 0 )
                    json.put("Shop", shopArray);


            JSONArray syncArray = new JSONArray();
            List<SyncRecord> synclist = daoSession.getSyncDao().loadAll();
            for(SyncRecord sync: synclist) {

                SyncJson syncJson = new SyncJson(sync);
                syncArray.put(syncJson.toJson());
            }
            if ( syncArray.length() > 0 )
                json.put("Sync", syncArray);


            JSONArray foodArray = new JSONArray();
            List<Food> foodlist = daoSession.getFoodDao().loadAll();
            for(Food food: foodlist) {

                FoodJson foodJson = new FoodJson(food);
                foodArray.put(foodJson.toJson());
            }
            if ( foodArray.length() > 0 )
                json.put("Food", foodArray);


        } catch (JSONException e) {
            // Sections added before the failing put stay in the object, and the later ones are
            // missing from what is returned.
            e.printStackTrace();
        }

         Log.e("loadAllLocalData", "load data from local database and prepare send to cloud ->" + json.toString());


        return json;
    }


    /**
     * 將讀回來的雲端資料存起來
     * @param json
     */
    public static void saveCloudData(JSONObject json) {
        // Applies a server payload section by section. A key that is present replaces local data,
        // and an absent key leaves its table as it is. Array sections clear their table before
        // inserting, so an empty array empties the table. Single-object sections use
        // insertOrReplace and keep the table's other rows. The session taken here is used for all
        // section writes.
        DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();

          Log.e("saveAllCloudData", "save data from cloud to local database(" + json + ")");

        // A null payload does nothing at all, and nothing is reloaded either.
        if ( json != null ) {
            try {
                if ( json.has("createdAt") ) {
                    String createdAt = json.getString("createdAt");
                }
                if ( json.has("updatedAt") ) {
                    String updatedAt = json.getString("updatedAt");
                }
                // A failure while reading _id is caught by its own handler, so the sections below
                // still run.
                try {
                    if (json.has("_id")) {
                        String _id = json.getString("_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // insertOrReplace overwrites the profile row that has the same key and leaves
                // other profile rows in place.
                if ( json.has("BasicProfile") ) {
                    JSONObject basicProfileJson = json.getJSONObject("BasicProfile");
                    ProfileJson profileJson = new ProfileJson(basicProfileJson);
                    ProfileRecord profile = (ProfileRecord) profileJson.getValue();

                    daoSession.getBasicProfileDao().insertOrReplace(profile);
                }

                if ( json.has("ConnectProfile") ) {

                    // getJSONArray throws when the value is not an array. That happens before
                    // deleteAll, so the old connect profiles survive, and all remaining sections
                    // are skipped.
                    JSONArray connectProfileJsonArray = json.getJSONArray("ConnectProfile");

                    //clear all old connect profile
                    daoSession.getConnectProfileDao().deleteAll();

                    for(int i = 0; i < connectProfileJsonArray.length(); i++) {
                        JSONObject connectProfileJson = connectProfileJsonArray.getJSONObject(i);
                        ConnectProfileJson JsonEntity = new ConnectProfileJson(connectProfileJson);

                        daoSession.getConnectProfileDao().insertOrReplace(JsonEntity.getValue());
                    }
                }

                // Current, Setting, Other and SensitiveProfile each replace a single row by key
                // and leave the rest of their tables alone.
                if ( json.has("Current") ) {
                    JSONObject currentJson = json.getJSONObject("Current");
                    CurrentStatsJson JsonEntity = new CurrentStatsJson(currentJson);
                    CurrentStats current = (CurrentStats) JsonEntity.getValue();

                    daoSession.getCurrentDao().insertOrReplace(current);
                }

                if ( json.has("Setting") ) {
                    JSONObject settingJson = json.getJSONObject("Setting");
                    SettingJson JsonEntity = new SettingJson(settingJson);
                    LocationRecord setting = (LocationRecord) JsonEntity.getValue();

                    daoSession.getSettingDao().insertOrReplace(setting);
                }

                if ( json.has("History") ) {
                    JSONArray historyJsonArray = json.getJSONArray("History");


                    //clear all old histories
                    daoSession.getHistoryDao().deleteAll();

                    // A non-object element throws here and ends the import with the history table
                    // already cleared.
                    for(int i = 0; i < historyJsonArray.length(); i++) {
                        JSONObject historyJson = historyJsonArray.getJSONObject(i);
                        HistoryJson JsonEntity = new HistoryJson(historyJson);
                        History history = (History) JsonEntity.getValue();

                        // History entries without dateAdded are dropped.
                        if(history.getDateAdded() != null) {

                            daoSession.getHistoryDao().insertOrReplace(history);
                        }
                    }
                }

                // Both totals start at 0 and grow only from rows actually imported. When the
                // payload has no Monster key, the fix-ups below run on whatever rows are already
                // stored.
                int monsterCountTotal = 0;
                int customizationLevelTotal = 0;

                if ( json.has("Monster") ) {
                    // Whenever the Monster key is present, both the monsters and every
                    // customization are cleared, even if no entry later brings customization
                    // lists.
                    JSONArray monsterJsonArray = json.getJSONArray("Monster");

                    //clear all old monsters
                    daoSession.getMonsterDao().deleteAll();

                    //clear all old customization
                    daoSession.getMonsterCustomizationDao().deleteAll();

                    for(int i = 0; i < monsterJsonArray.length(); i++) {
                        JSONObject monsterJson = monsterJsonArray.getJSONObject(i);
                        Monster2 monster2 = new Monster2(monsterJson);

                        // Entries that produce no value or no id are skipped and add nothing to
                        // either total.
                        if ( monster2.getValue() != null ) {

                            Monster monster = (Monster)monster2.getValue();
                            if ( monster.getId() != null ) {

                                // This sums each monster's order, not the number of monsters. If
                                // every imported monster has order 0, the total stays 0 and the
                                // orders are rebuilt below.
                                monsterCountTotal += monster.getOrder().intValue();

                                daoSession.getMonsterDao().insert(monster);


                                // Customizations are read only for entries built from JSON. Both
                                // the current and the unlocked lists add their levels to the total
                                // and are upserted by key.
                                if ( monster2.getFromJson() ) {
                                    List<MonsterCustomization> list1 = monster2.getCurrentCustomizations();
                                    if ( list1 != null ) {
                                        for(MonsterCustomization customization : list1) {

                                            customizationLevelTotal += customization.getCurrentLevel().intValue();

                                            daoSession.getMonsterCustomizationDao().insertOrReplace(customization);
                                        }
                                    }

                                    List<MonsterCustomization> list2 = monster2.getUnlockedCustomizations();
                                    if ( list2 != null ) {
                                        for(MonsterCustomization customization : list2) {

                                            customizationLevelTotal += customization.getCurrentLevel().intValue();

                                            daoSession.getMonsterCustomizationDao().insertOrReplace(customization);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 沒有任何數量時，依 id 重設怪獸順序
                if (monsterCountTotal < 1) {

                    // Rebuilds orders from the stored monsters' ids. Id 5 gets 2, 1 gets 3, 3 gets
                    // 4, 4 gets 5, ids 6 to 9 get the same number as their id, and any other id, 2
                    // included, gets 1. The session is fetched again from the application for this
                    // pass.
                    List<Monster> monsterList = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().loadAll();
                    if ( monsterList != null ) {

                        for(int i = 0; i < monsterList.size(); i++) {
                            Monster prevMonster = monsterList.get(i);

                            int order = 1;
                            if ( prevMonster.getId() == 5 ) {
                                order = 2;
                            } else if ( prevMonster.getId() == 1 ) {
                                order = 3;
                            } else if ( prevMonster.getId() == 3 ) {
                                order = 4;
                            } else if ( prevMonster.getId() == 4 ) {
                                order = 5;
                            } else if ( prevMonster.getId() == 6 ) {
                                order = 6;
                            } else if ( prevMonster.getId() == 7 ) {
                                order = 7;
                            } else if ( prevMonster.getId() == 8 ) {
                                order = 8;
                            } else if ( prevMonster.getId() == 9 ) {
                                order = 9;
                            }

                            prevMonster.setOrder(order);
                            // Each monster is written back with its own update call.
                            FenbevexApplicationContext.getInstance().getDaoSession().update(prevMonster);
                        }

                    }
                }

                // 沒有任何等級時，依 id 推算等級
                if (customizationLevelTotal < 1) {

                    // Derives each stored customization's level from its id: the id minus the
                    // largest of 1000, 2000, up to 10000 that the id strictly exceeds, or 1 when
                    // the id is 1000 or less. Example: 2003 exceeds 2000 but not 3000, so its
                    // level is 3. 2000 exceeds only 1000 and gets 1000, and 10500 gets 500.
                    List<MonsterCustomization> monsterList = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().loadAll();
                    if ( monsterList != null ) {

                        for(int i = 0; i < monsterList.size(); i++) {
                            MonsterCustomization prevMonster = monsterList.get(i);

                            int level = 1;
                            long id = prevMonster.getId();
                            if ( id > 1000 ) {
                                level = (int)(id - 1000);

                                if ( prevMonster.getId() > 2000 ) {
                                    level = (int)(id - 2000);

                                    if ( prevMonster.getId() > 3000 ) {
                                        level = (int)(id - 3000);

                                        if ( prevMonster.getId() > 4000 ) {
                                            level = (int)(id - 4000);

                                            if ( prevMonster.getId() > 5000 ) {
                                                level = (int)(id - 5000);

                                                if ( prevMonster.getId() > 6000 ) {
                                                    level = (int)(id - 6000);

                                                    if ( prevMonster.getId() > 7000 ) {
                                                        level = (int)(id - 7000);

                                                        if ( prevMonster.getId() > 8000 ) {
                                                            level = (int)(id - 8000);

                                                            if ( prevMonster.getId() > 9000 ) {
                                                                level = (int)(id - 9000);

                                                                if ( prevMonster.getId() > 10000 ) {
                                                                    level = (int)(id - 10000);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                            //設定等級
                            prevMonster.setCurrentLevel(Math.max(1, level));
                            // Each customization is written back individually through the
                            // application's session.
                            FenbevexApplicationContext.getInstance().getDaoSession().update(prevMonster);
                        }
                    }
                }




                if ( json.has("Other") ) {
                    JSONObject otherJson = json.getJSONObject("Other");
                    UserStatusJson JsonEntity = new UserStatusJson(otherJson);
                    UserStatus status = (UserStatus) JsonEntity.getValue();

                    daoSession.getOtherDao().insertOrReplace(status);
                }

                // The server's sensitive profile overwrites the local row with the same key.
                if ( json.has("SensitiveProfile") ) {
                    JSONObject sensitiveProfileJson = json.getJSONObject("SensitiveProfile");
                    SensitiveProfileJson JsonEntity = new SensitiveProfileJson(sensitiveProfileJson);
                    SensitiveProfile profile = (SensitiveProfile) JsonEntity.getValue();

                    daoSession.getSensitiveProfileDao().insertOrReplace(profile);
                }



                // Sync, Food, Achievement and Shop clear their tables and reload them like
                // History, but without filtering any entries.
                if ( json.has("Sync") ) {
                    JSONArray syncJsonArray = json.getJSONArray("Sync");

                    //clear all old syncs
                    daoSession.getSyncDao().deleteAll();

                    for(int i = 0; i < syncJsonArray.length(); i++) {
                        JSONObject syncJson = syncJsonArray.getJSONObject(i);
                        SyncJson JsonEntity = new SyncJson(syncJson);
                        SyncRecord sync = (SyncRecord) JsonEntity.getValue();

                        daoSession.getSyncDao().insertOrReplace(sync);
                    }
                }

                if ( json.has("Food") ) {
                    JSONArray foodJsonArray = json.getJSONArray("Food");

                    //clear all old foods
                    daoSession.getFoodDao().deleteAll();

                    for(int i = 0; i < foodJsonArray.length(); i++) {
                        JSONObject foodJson = foodJsonArray.getJSONObject(i);
                        FoodJson JsonEntity = new FoodJson(foodJson);
                        Food food = (Food) JsonEntity.getValue();

                        daoSession.getFoodDao().insertOrReplace(food);
                    }
                }


                if ( json.has("Achievement") ) {
                    JSONArray achievementJsonArray = json.getJSONArray("Achievement");

                    //clear all old achievements
                    daoSession.getAchievementDao().deleteAll();

                    for(int i = 0; i < achievementJsonArray.length(); i++) {
                        JSONObject json2 = achievementJsonArray.getJSONObject(i);
                        AchievementJson JsonEntity = new AchievementJson(json2);
                        AchievementRecord history = (AchievementRecord) JsonEntity.getValue();

                        daoSession.getAchievementDao().insertOrReplace(history);
                    }
                }

                // Sum of imported world orders. Like the monster total, it stays 0 when the World
                // key is absent or every order is 0.
                int worldOrderTotal = 0;

                if ( json.has("World") ) {
                    JSONArray worldJsonArray = json.getJSONArray("World");

                    //clear all old worlds
                    daoSession.getWorldDao().deleteAll();

                    for(int i = 0; i < worldJsonArray.length(); i++) {
                        JSONObject worldJson = worldJsonArray.getJSONObject(i);
                        WorldJson JsonEntity = new WorldJson(worldJson);
                        WorldRecord world = (WorldRecord) JsonEntity.getValue();

                        daoSession.getWorldDao().insertOrReplace(world);

                        // The order is added only after the row is written.
                        worldOrderTotal += world.getOrder().intValue();
                    }
                }

                // 沒有順序時，依 id 重設世界順序
                if ( worldOrderTotal < 1 ) {

                    // Uses the same id-to-order scheme as for monsters, shifted. Id 2 gets 2, id 1
                    // gets 3, ids 3 to 8 get their id plus 1, and any other id gets 1. Example:
                    // world 5 gets order 6.
                    List<WorldRecord> worldList = FenbevexApplicationContext.getInstance().getDaoSession().getWorldDao().loadAll();

                    for(int j = 0; j < worldList.size(); j++) {

                        WorldRecord world = worldList.get(j);

                        int order = 1;
                        if ( world.getId() == 2 ) {
                            order = 2;
                        } else if ( world.getId() == 1 ) {
                            order = 3;
                        } else if ( world.getId() == 3 ) {
                            order = 4;
                        } else if ( world.getId() == 4 ) {
                            order = 5;
                        } else if ( world.getId() == 5 ) {
                            order = 6;
                        } else if ( world.getId() == 6 ) {
                            order = 7;
                        } else if ( world.getId() == 7 ) {
                            order = 8;
                        } else if ( world.getId() == 8 ) {
                            order = 9;
                        }

                        world.setOrder(order);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(world);
                    }
                }


                if ( json.has("Friend") ) {
                    JSONArray friendJsonArray = json.getJSONArray("Friend");

                    //clear all old friend
                    daoSession.getFriendDao().deleteAll();

                    for(int i = 0; i < friendJsonArray.length(); i++) {
                        // A missing element gives an empty string and is skipped, and other values
                        // are stored in their string form. Each friend is stored with an empty
                        // sensitive profile id.
                        String friendId = friendJsonArray.optString(i);

                        if ( !TextUtils.isEmpty(friendId) ) {

                            Friend2 friend = new Friend2(friendId);
                            friend.setSensitiveProfileId("");
                            daoSession.getFriendDao().insertOrReplace(friend);
                        }
                    }
                }


                if ( json.has("Shop") ) {
                    JSONArray shopJsonArray = json.getJSONArray("Shop");

                    //clear all old shop
                    daoSession.getShopDao().deleteAll();

                    for(int i = 0; i < shopJsonArray.length(); i++) {
                        JSONObject shopJson = shopJsonArray.getJSONObject(i);
                        ShopJson JsonEntity = new ShopJson(shopJson);
                        ShopRecord shop = (ShopRecord) JsonEntity.getValue();

                        daoSession.getShopDao().insertOrReplace(shop);
                    }
                }



            } catch (JSONException e) {
                // The import ends at the failing section. Sections already processed stay written,
                // and later ones are skipped.
                e.printStackTrace();
            }

            // This reload sits after the catch, so the in-memory game data is rebuilt from the
            // session even after a partial import.
            GameDataFactory.getInstance().loadSession(daoSession);
        }

    }



    /**
     * Each call starts a new FullUpdateThread. The collect, post and save steps run there and in
     * its listeners, not on the caller's thread.
     */
    public static void startFullUpdate(final Context context) {
        FullUpdateThread thread = new FullUpdateThread(context);
        thread.start();
    }

    /**
     * Only the JSON is handed to MemberUpdateThread, and the context is checked for null but not
     * passed on. Nothing starts when either argument is null.
     */
    public static void uploadSnapshot(final Context context, final JSONObject json) {

        if ( context != null && json != null ) {
            MemberUpdateThread thread = new MemberUpdateThread(json);
            thread.start();
        }

    }

    /**
     * 搜尋使用者
     * @param term
     */
    public static void searchMember(String term, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body has one field. A failed put is only logged and the request is still queued. The
        // reply or the error goes to the listeners the caller passes in.
        JSONObject j = new JSONObject();
        try {
            j.put("SearchTerm", term);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest("https://api.example/v3/social/searchMember", j, listener, errorListener);
        FenbevexApplicationContext.getInstance().addToRequestQueue(req);
    }

    /**
     * 新增追踪
     */
    public static void followMember(String fenbevexId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same shape as searchMember, with FenbevexId as the only field.
        JSONObject j = new JSONObject();
        try {
            j.put("FenbevexId", fenbevexId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest("https://api.example/v3/social/followMember", j, listener, errorListener);
        FenbevexApplicationContext.getInstance().addToRequestQueue(req);
    }

    /**
     * 移除追踪
     * @param fenbevexId
     * @param listener
     * @param errorListener
     */
    public static void unfollowMember(String fenbevexId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same shape as followMember but sent to the unfollow endpoint.
        JSONObject j = new JSONObject();
        try {
            j.put("FenbevexId", fenbevexId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest("https://api.example/v3/social/unfollowMember", j, listener, errorListener);
        FenbevexApplicationContext.getInstance().addToRequestQueue(req);
    }

    /**
     * 按讚
     */
    public static void likeMember(String fenbevexId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same one-field body as followMember, sent to the like endpoint.
        JSONObject j = new JSONObject();
        try {
            j.put("FenbevexId", fenbevexId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest("https://api.example/v3/social/likeMember", j, listener, errorListener);
        FenbevexApplicationContext.getInstance().addToRequestQueue(req);
    }

    /**
     * 提交推播權杖
     * @param context
     * @param identifier
     * @param pushProvider
     */
    public static void submitDeviceToken(Context context, String identifier, String pushProvider) {

        // The body carries the identifier, the push provider and the current UI language. The
        // identifier and provider are also handed to the response listener.
        JSONObject json = new JSONObject();

        try {
            json.put("Identifier", identifier);
            json.put("PushProvider", pushProvider);
            String language = UITool.getSensitiveProfileLanguage();
            json.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest("https://api.example/v2/deviceToken/submit", json,
                new DeviceTokenResponseListener(identifier, pushProvider),
                new DeviceTokenErrorListener());

        FenbevexApplicationContext.getInstance().addToRequestQueue(req);

    }

    public static void logout(String identifier) {

        // Unlike the social calls, logout and getStatus pass Request.Method.POST explicitly.
        // Logout's replies go to its own fixed listeners rather than to the caller.
        JSONObject json = new JSONObject();

        try {
            json.put("Identifier", identifier);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest(Request.Method.POST, "https://api.example/v2/member/logout", json,
                new LogoutResponseListener(),
                new LogoutErrorListener());

        FenbevexApplicationContext.getInstance().addToRequestQueue(req);

    }


    /**
     * 取得會員狀態
     * @param listener
     * @param errorListener
     */
    public static void getStatus(String fenbevexId, Response.Listener listener, Response.ErrorListener errorListener) {

        // Takes a raw Response.Listener and hands it, with the error listener, straight to the
        // request.
        JSONObject json = new JSONObject();

        try {
            json.put("FenbevexId", fenbevexId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest(Request.Method.POST, "https://api.example/v3/status/get", json,
                listener,
                errorListener);

        FenbevexApplicationContext.getInstance().addToRequestQueue(req);


    }


}
