/*
 * Lets the player choose where step data comes from. onCreate lists sync sources from the product
 * config, with a header showing the current choice and a footer row for the built-in pedometer.
 * Tapping the current source opens its tutorial or help, and tapping another starts its
 * authorization. That result returns through onActivityResult, or directly for uid "4", and ends
 * in saveSyncAuthorization. saveSyncAuthorization stores a SyncRecord, points the shared
 * userProfile at it, reloads game data and refreshes the header and the list.
 */
package com.fenbevex.android.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.uservoice.uservoicesdk.UserVoice;
import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.TutorialActivity;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.view.CellbarImageView;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;
import com.xiaomi.account.openauth.AuthorizeActivity;

import app.di.GameDataFactory;
import app.di.PListNode;
import app.fitbit.GoogleFitSync;

import oauth.OAuthRequestToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the token-based authorization. Its result carries an oauth_verifier string
     * and a serialized request token, which SyncSettingTask then receives.
     */
    public static final int REQUEST_AUTH = 201;
    private View headerView;
    /**
     * UITool.dismissDialog and onBackPressed look for the progress dialog inside this view, and
     * the view is also handed to UITool when an authorization starts.
     */
    ViewGroup contentContainer;
    private ListView syncListView;
    /**
     * Stays null when the sync config is missing, and the adapter then reports zero rows.
     */
    private List<PListNode> syncSources;
    /**
     * Package-private so SensorSyncClickListener can change the sync id. It is taken from
     * GameDataFactory in onCreate and may be null.
     */
    CurrentStats userProfile;
    private View actionBarContainer;

    private SyncSourceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_setting);

        contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
        // When UITool.hasTranslucentDectorFeature() is true, the status bar height is added to the
        // existing top padding so the content starts below the bar. For example, 16 px of padding
        // and a 24 px bar give 40 px.
        int offsetStatusBar = 0;
        if (UITool.hasTranslucentDectorFeature()){
            offsetStatusBar += UITool.calculateStatusBarHeight(SyncSettingActivity.this);
        }
        int paddingLeft = contentContainer.getPaddingLeft();
        int paddingTop = contentContainer.getPaddingTop();
        int paddingRight = contentContainer.getPaddingRight();
        int paddingBottom = contentContainer.getPaddingBottom();
        contentContainer.setPadding(
                paddingLeft,
                paddingTop+ offsetStatusBar,
                paddingRight,
                paddingBottom);
        actionBarContainer = findViewById(R.id.actionbarContainer);

        ((ImageView) actionBarContainer.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
        // The back arrow reuses the drawerMenu view, and onClick finishes the activity when it is
        // tapped.
        actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);

        TextSwitcher textSwitcher = UITool.findTextSwitcherById(actionBarContainer, R.id.actionbar_crystal_textView);
        // The factory must be set before any text is set, because TextSwitcher creates its two
        // child views from it.
        textSwitcher.setFactory(new SyncSwitcherFactory(this));
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(SyncSettingActivity.this,
                android.R.anim.fade_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(SyncSettingActivity.this,
                android.R.anim.fade_out));
        updateActionBar();

        syncListView = (ListView) this.findViewById(R.id.syncListView);
        headerView = getLayoutInflater().inflate(R.layout.activity_sync_setting_listview_header,
                null);

        // The header is added before setAdapter, and passing false keeps it from being a
        // selectable row.
        syncListView.addHeaderView(headerView, null, false);

        TypefaceHelper.setTextViewsTypeface(0,
                UITool.findTextViewById(headerView, R.id.syncSettingTipsTextView),
                UITool.findTextViewById(headerView, R.id.syncValueTextView));

        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(headerView, R.id.syncTextView));

        // syncSources must be loaded before the adapter is attached, since getCount and getView
        // read it directly.
        loadSyncSources();

        // userProfile has to be set before refreshSyncValue and before rows are drawn, because
        // both read its sync id.
        userProfile = GameDataFactory.getInstance().getProgress();
        refreshSyncValue();
        adapter = new SyncSourceAdapter();
        //add footer
        View footerView = getLayoutInflater().inflate(R.layout.activity_sync_setting_listitem, null);
        // The footer is the pedometer option. It gets its own listener instead of the adapter's
        // and carries no uid or source tags.
        footerView.setOnClickListener(new SensorSyncClickListener(this));
        TextView headTextView = UITool.findTextViewById(footerView, R.id.titleTextView);
        headTextView.setText(R.string.label_pedometer);


        // The footer has no config node behind it, so its theme color is fixed here instead of
        // read from a themeColor child.
        int headerThemeColor = Color.parseColor("#f440f3");
        UITool.setThemeColor4CellbarAndBackground(headerThemeColor,
                this.getResources().getDrawable(R.color.bgcolor_settings), footerView);
        CellbarImageView headerSyncStatusCellbarView = (CellbarImageView) footerView
                .findViewById(R.id.syncCellbarImageView);
        headerSyncStatusCellbarView.setThemeColor(headerThemeColor);
        TypefaceHelper.setTextViewsTypeface(1, headTextView);
        syncListView.addFooterView(footerView, null, true);
        syncListView.setAdapter(adapter);

    }

    /**
     * Reads the sync product config and casts its value to ArrayList<PListNode>. The kept list is
     * a subList view backed by that config list.
     */
    private void loadSyncSources() {
        PListNode syncSourceRoot = GameDataFactory.getInstance().getProductConfig(GameDataFactory.ProductPlistKind.Sync);
        if (syncSourceRoot!=null) {
            // only the first four sync sources are listed.
            syncSources = ((ArrayList<PListNode>) syncSourceRoot.value).subList(0, 4);
        }
    }

    /**
     * <p>Shows the currently selected sync source in the header.</p>
     * <p>The sync id of the user profile points to a sync record,
     * whose uid is used to look up the source name in the sync config.
     * </p>
     */
    private void refreshSyncValue() {
        // With no profile, the header keeps its inflated text.
        if (userProfile!=null) {
            String syncId = userProfile.getSyncId();
            // A null sync id, "-1" and "0" all show the none label. "0" is what the pedometer
            // footer stores, so that choice also reads as none here.
            if (syncId!= null && !"-1".equals(syncId) && !"0".equals(syncId)) {
                SyncRecord syncRecord = null;
                // A non-numeric sync id or a failed load is swallowed. syncRecord then stays null
                // and the header text is unchanged.
                try {
                    syncRecord = FenbevexApplicationContext.getInstance().getDaoSession()
                            .getSyncRecordDao().load(Long.parseLong(syncId));
                } catch (Exception e) {
                }
                if (syncRecord != null) {
                    String uid = syncRecord.getUid();
                    if (uid != null) {
                        PListNode syncSourceRoot = GameDataFactory.getInstance()
                                .getProductConfig(GameDataFactory.ProductPlistKind.Sync);
                        if (syncSourceRoot != null) {
                            // The query string is built from the record's uid to pick the config
                            // entry with that uid and then its source child. If nothing matches,
                            // the header is left unchanged.
                            PListNode currentNode = syncSourceRoot.query("->[uid=" + uid + "]->source");
                            if (currentNode != null) {
                                TextView syncTextView = UITool.findTextViewById(headerView,R.id.syncValueTextView);
                                syncTextView.setText(UITool.getSyncSourceStringResId((String)currentNode.value));
                            }
                        }
                    }
                }
            } else {
                TextView syncTextView = UITool.findTextViewById(headerView, R.id.syncValueTextView);
                syncTextView.setText(R.string.label_none);
            }
        }
    }

    /**
     * Hides the crystal container, then sets the title text and typeface 1. It does nothing while
     * actionBarContainer is still null.
     */
    public void updateActionBar() {
        if (actionBarContainer != null) {
            actionBarContainer.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);

            TextView titleTextView = UITool.findTextViewById(actionBarContainer, R.id.title_textView);
            titleTextView.setText(R.string.label_syncsettings);
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionBarContainer, R.id.title_textView));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.drawerMenu:
                FenbevexApplicationContext.getInstance().playMenuClickSound();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A view tagged 10005 inside contentContainer is treated as an open dialog, so back closes
        // it instead of leaving the activity.
        if (contentContainer.findViewWithTag(10005) != null) {
            UITool.dismissDialog(contentContainer);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_AUTH:
                // On success, the verifier and request token are handed to SyncSettingTask, and
                // the progress dialog is left up in that branch.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String code = data.getStringExtra("oauth_verifier");
                        OAuthRequestToken requestToken = (OAuthRequestToken) data.getSerializableExtra("fitbit_requestToken");
                        if (requestToken != null) {
                            SyncSettingTask syncSettingTask = new SyncSettingTask(this, requestToken, code);
                            syncSettingTask.execute();
                        } else {
                            // Without a request token the task cannot run, so the dialog is
                            // dismissed and a toast is shown.
                            UITool.dismissDialog(contentContainer);
                            Toast.makeText(this, "Fitibt authencation failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        UITool.dismissDialog(contentContainer);
                    }
                } else {//failed, just close the progress dialog.
                    UITool.dismissDialog(contentContainer);
                    UITool.fireFlurryEvent("Sync_Authorized", new String[]{"Name", "fitbit"},
                            new String[]{"State", "Failed"});
                }
                break;
            // Request code 10001 only reconnects GoogleFitSync on RESULT_OK. Other results are
            // ignored, and no dialog is dismissed here.
            case 10001:
                if (resultCode == RESULT_OK) {
                    GoogleFitSync.getInstance().connect();
                }
                break;
            // Request code 10002 is answered by AuthorizeActivity. A null data intent skips both
            // branches but still reaches the dismiss below.
            case 10002:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (AuthorizeActivity.RESULT_SUCCESS == resultCode) { // success
                        String accessToken = bundle.getString("access_token");
                        String expiresIn = bundle.getString("expires_in");
                        String miId = bundle.getString("scope");
                        String nickName = bundle.getString("state");
                        String tokenType = bundle.getString("token_type");
                        String macKey = bundle.getString("mac_key");
                        String macAlgorithm = bundle.getString("mac_algorithm");
                        // On success, the access token, the mac key (in the token-secret slot) and
                        // the mac algorithm are stored under source uid "7". The other bundle
                        // values read above are not passed on.
                        saveSyncAuthorization(accessToken, "7", null,
                                macKey, null, macAlgorithm, null);
                    } else if (AuthorizeActivity.RESULT_FAIL == resultCode) { // fail
                        String error = bundle.getString("error");
                        String errorDescription = bundle.getString("error_description");
                        UITool.fireFlurryEvent("Sync_Authorized",
                                new String[]{"Name", "xiaomi"},
                                new String[]{"State", "Failed"});
                    }
                }
                // Runs for every result of this request code, so the dialog is gone whether
                // authorization succeeded, failed or returned no data.
                UITool.dismissDialog(contentContainer);
                break;
            default:
                break;
        }
    }

    /**
     * Stores an authorization and makes it the current sync source. The record is written first so
     * record.getId() is available for the profile, and the profile is written before
     * initFromSession reloads game data. Only then are the header and the list refreshed from the
     * new sync id. Null tokens are accepted, since the uid "4" path passes nothing but the uid.
     */
    final void saveSyncAuthorization(String accessToken, String sourceUid,
                             String userId, String accessTokenSecret,
                             String sourceRefreshToken, String mac_algorithm,
                             Date expiresAt){
        // A sourceUid that is not a number leaves uid null. The error is printed, and the record
        // is still built and stored.
        Long uid = null;
        try {
            uid = Long.parseLong(sourceUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parsed uid is the first constructor argument, and the raw sourceUid string is kept
        // on the record as well. The timestamp is the current time in milliseconds.
        SyncRecord record = new SyncRecord(uid, expiresAt, accessToken, accessTokenSecret, sourceRefreshToken,
                sourceUid, userId, mac_algorithm,System.currentTimeMillis());

        // insertOrReplace overwrites an existing row with the same key instead of failing, so
        // authorizing the same source again does not throw.
        FenbevexApplicationContext.getInstance().getDaoSession().getSyncRecordDao().insertOrReplace(record);
        //update the user profile.
        userProfile.setSyncId(String.valueOf(record.getId()));
        FenbevexApplicationContext.getInstance().getDaoSession().update(userProfile);
        // reload the game data from the session.
        GameDataFactory.getInstance().initFromSession(FenbevexApplicationContext.getInstance().getDaoSession());
        // refresh the view for current sync source value.
        refreshSyncValue();
        // getView re-reads the sync id, so redrawing moves the info icon to the newly chosen row.
        adapter.notifyDataSetChanged();
        // The static flag is set before stopService, so it is already in place while the service
        // shuts down.
        PedometerService.sSuppressLocalPush = true;
        //stop the pedometer service.
        this.stopService(new Intent(this, PedometerService.class));
        // RESULT_OK is set but the activity stays open, unlike the pedometer footer, which
        // finishes.
        this.setResult(RESULT_OK);
        // Analytics events are chosen by uid. "1", "4", "7" and "100" each log an authorized event
        // and a selected event, and any other uid logs nothing.
        if ("1".equals(sourceUid)){
            UITool.fireFlurryEvent("Sync_Authorized", new String[]{"Name", "fitbit"},
                    new String[]{"State", "Successed"});
            UITool.fireFlurryEvent("Sync_Selected", new String[][]{
                    {"Name", "fitbit"}
            });
        } else if ("4".equals(sourceUid)) {
            UITool.fireFlurryEvent("Sync_Authorized", new String[]{"Name", "ledongli"},
                    new String[]{"State","Successed"});
            UITool.fireFlurryEvent("Sync_Selected", new String[][]{
                    {"Name", "ledongli"}
            });
        } else if ("7".equals(sourceUid)) {
            UITool.fireFlurryEvent("Sync_Authorized", new String[]{"Name", "xiaomi"},
                    new String[]{"State","Successed"});
            UITool.fireFlurryEvent("Sync_Selected", new String[][]{
                    {"Name", "xiaomi"}
            });
        } else if ("100".equals(sourceUid)) {
            UITool.fireFlurryEvent("Sync_Authorized", new String[]{"Name", "googlefit"},
                    new String[]{"State", "Successed"});
            UITool.fireFlurryEvent("Sync_Selected", new String[][]{
                    {"Name", "googlefit"}
            });
        }
    }

    /**
     * Binds syncSources to list rows and also acts as the click listener of every row it inflates.
     */
    class SyncSourceAdapter extends BaseAdapter implements View.OnClickListener {
        final SyncSettingActivity outer = SyncSettingActivity.this;

        private SyncSourceAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getSourceAt(position);
        }

        @Override
        public int getCount() {
            // Null-safe, so a missing sync config gives an empty list.
            return syncSources != null ? syncSources.size() : 0;
        }

        public PListNode getSourceAt(int index) {
            return syncSources.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift if syncSources changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder headerViewHolder = null;
            // A row is inflated only when no recycled view is offered. Its child views are looked
            // up once and kept in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                headerViewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_sync_setting_listitem,
                        null);
                headerViewHolder.syncImageView = (ImageView) convertView
                        .findViewById(R.id.syncImageView);
                headerViewHolder.infoImageView = (ImageView) convertView
                        .findViewById(R.id.infoImageView);
                headerViewHolder.cellbarView = (CellbarImageView) convertView
                        .findViewById(R.id.syncCellbarImageView);
                headerViewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.titleTextView);
                TypefaceHelper.setTextViewsTypeface(1, headerViewHolder.titleView);
                convertView.setTag(headerViewHolder);
                // The listener is set once per inflated row. Per-row data comes from the tag_1 and
                // tag_2 tags written below, so a recycled row still reports its current uid and
                // source.
                convertView.setOnClickListener(this);
            } else {
                headerViewHolder = (ViewHolder) convertView.getTag();
            }

            PListNode itemAt = SyncSettingActivity.this.syncSources.get(position);
            if (itemAt !=null) {
                // Each node supplies themeColor, source, uid and settingThumbnail children, whose
                // values are read as strings.
                String themeColor = (String) itemAt.getChild("themeColor").value;
                String source = (String) itemAt.getChild("source").value;
                String uid = (String) itemAt.getChild("uid").value;

                if (source != null) {
                    headerViewHolder.titleView.setText(UITool.getSyncSourceStringResId(source));
                }
                // Color.parseColor takes strings such as "#f440f3", the form also used for the
                // footer.
                int parseColor = Color.parseColor(themeColor);

                String thumbnailImage = "images/sync-setting/" + (String) itemAt.getChild("settingThumbnail").value
                        + "@2x" + ".png";
                UITool.loadImageFromAssets(SyncSettingActivity.this.getResources(), thumbnailImage,
                        headerViewHolder.syncImageView);
                headerViewHolder.syncImageView.setBackgroundColor(parseColor);
                UITool.setThemeColor4CellbarAndBackground(parseColor, getResources().getDrawable(R.color.bgcolor_settings),
                        convertView);
                headerViewHolder.cellbarView.setThemeColor(parseColor);

                // onClick reads these tags to know which source the tapped row stands for.
                convertView.setTag(R.id.tag_1, uid);
                convertView.setTag(R.id.tag_2, source);

                // The icon is hidden first because rows are recycled. It is shown only when the
                // profile's sync id equals this row's uid, which marks the current source.
                headerViewHolder.infoImageView.setVisibility(View.GONE);
                if (userProfile != null) {
                    String syncId = userProfile.getSyncId();
                    if (syncId != null && syncId.equals(uid)) {
                        headerViewHolder.infoImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        /**
         * A visible info icon marks the current source, so the tap opens help for it. Otherwise
         * the tap starts connecting that source.
         */
        @Override
        public void onClick(View v) {
            FenbevexApplicationContext.getInstance().playMenuClickSound();
            View icon = v.findViewById(R.id.infoImageView);
            String uid = (String) v.getTag(R.id.tag_1);
            String source = (String) v.getTag(R.id.tag_2);
            if (icon.getVisibility() == View.VISIBLE) {
                {
                    UITool.fireFlurryEvent("Sync_Tutorial_Viewed");
                }
                Intent intent = new Intent(SyncSettingActivity.this, TutorialActivity.class);
                intent.putExtra("mTitle", getString(R.string.label_view_tutorial));
                // Any language code starting with zh picks the _cn tutorial array, and every other
                // language picks the _en one.
                String language = Locale.getDefault().getLanguage();
                if ("fitbit".equalsIgnoreCase(source)) {
                    if (language != null && language.startsWith("zh")) {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_fitbit_cn);
                    } else {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_fitbit_en);
                    }
                    SyncSettingActivity.this.startActivity(intent);
                } else if ("xiaomi".equalsIgnoreCase(source)) {
                    if (language != null && language.startsWith("zh")) {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_xiaomi_cn);
                    } else {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_xiaomi_en);
                    }
                    SyncSettingActivity.this.startActivity(intent);
                } else if ("ledongli".equalsIgnoreCase(source)) {
                    if (language != null && language.startsWith("zh")) {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_xiaomi_cn);
                    } else {
                        intent.putExtra("mResourceId", R.array.sync_tutorial_xiaomi_en);
                    }
                    SyncSettingActivity.this.startActivity(intent);
                } else if ("googlefit".equalsIgnoreCase(source)) {
                    // For googlefit, the tutorial intent built above is not started, and UserVoice
                    // is launched instead.
                    UITool.fireFlurryEvent("Setting_Clicked", new String[][]{
                            {"Name", "GOOGLEFIT_FAQ"}
                    });
                    UserVoice.launchUserVoice(SyncSettingActivity.this);
                }
            } else {
                //query intent services
                if ("4".equals(uid)) {
                    // Uid "4" needs no login. Exactly one service must answer the action, and then
                    // the source is saved directly with only its uid. Zero or several matches show
                    // the not-installed toast.
                    List<ResolveInfo> resolveInfos = getPackageManager()
                            .queryIntentServices(new Intent("cn.ledongli.ldl.ledongliservice"), 0);
                    if (resolveInfos != null && resolveInfos.size() == 1) {
                        //save the ledongli sync info.
                        saveSyncAuthorization(null, "4", null, null, null, null, null);
                    } else {
                        Toast.makeText(SyncSettingActivity.this, R.string.toast_message_ledongli_not_installed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Other uids are passed to UITool, together with contentContainer and a
                    // SyncConnectionCallbacks bound to this adapter.
                    UITool.startSyncSourceAuthencation(SyncSettingActivity.this, uid,contentContainer,
                            new SyncConnectionCallbacks(this));
                }
            }
        }

        /**
         * Caches the four child views of a row so rebinding skips findViewById.
         */
        private class ViewHolder {
            ImageView syncImageView;
            ImageView infoImageView;
            CellbarImageView cellbarView;
            TextView titleView;
        }

    }

}
