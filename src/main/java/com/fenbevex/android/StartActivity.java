/*
 * Lets the player pick a step source by tapping one of the SOURCES containers, whose view tag is
 * read as the source uid. The phone pedometer ("0") and Ledongli ("4") are set up at once. Every
 * other uid signs in through UITool with StartActivityConnectionCallbacks attached, and the
 * sign-in screens' results arrive in onActivityResult. Both direct paths follow one order on the
 * shared progress from GameDataFactory: set the sync id, create the first monster, save through
 * the DAO session, call initFromSession, then open MainActivity and finish.
 */
package com.fenbevex.android;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.view.util.UITool;
import com.xiaomi.account.openauth.AuthorizeActivity;

import app.di.GameDataFactory;
import app.fitbit.GoogleFitSync;
import oauth.OAuthRequestToken;

import java.util.Date;
import java.util.List;

/**
 * First run: the player picks where steps come from (the phone's pedometer, Google Fit, Fitbit,
 * Xiaomi or Ledongli); the choice becomes the progress's sync id and the main screen opens.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every container gets this activity as click listener, and onClick casts its tag to a String
     * uid, so each container's tag in the layout must be the source's uid string.
     */
    private static final int[] SOURCES = {R.id.buildInPedometerContainer, R.id.googleFitContainer, R.id.fitbitContainer,
            R.id.xiaomiContainer, R.id.ledongliContainer};

    /** The screen's root, which also holds the wait dialog while a source signs in. */
    ViewGroup progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Wait dialogs are added to and removed from this root, and onBackPressed looks in it for
        // the dialog's cover container.
        progressDialog = (ViewGroup) findViewById(R.id.contentContainer);
        for (int id : SOURCES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        String uid = (String) v.getTag();
        if ("0".equals(uid)) {
            // the phone's own sensors count the steps
            CurrentStats progress = GameDataFactory.getInstance().getProgress();
            progress.setSyncId("0");
            createFirstMonster(progress);
            // The sync id and the monster id are both set before this single update so it saves
            // both; initFromSession runs only after the save.
            FenbevexApplicationContext.getInstance().getDaoSession().update(progress);
            GameDataFactory.getInstance().initFromSession(FenbevexApplicationContext.getInstance().getDaoSession());
            startService(new Intent(this, PedometerService.class).putExtra("intent_key_start_command", 100));
            openMainScreen();
        } else if ("4".equals(uid)) {
            List<ResolveInfo> services = getPackageManager().queryIntentServices(new Intent("cn.ledongli.ldl.ledongliservice"), 0);
            // The source counts as installed only when exactly one service answers the Ledongli
            // action; a null list, no service or several services show the toast instead.
            if (services != null && services.size() == 1) {
                // Ledongli needs no tokens, so every credential is null and only the uid "4" is
                // stored.
                startSyncSourceAuthentication(null, "4", null, null, null, null, null);
            } else {
                Toast.makeText(this, R.string.toast_message_ledongli_not_installed, Toast.LENGTH_SHORT).show();
            }
        } else {
            UITool.startSyncSourceAuthencation(this, uid, progressDialog, new StartActivityConnectionCallbacks(this));
        }
    }

    @Override
    public void onBackPressed() {
        // While a wait dialog's cover is shown, Back closes the dialog and keeps the player on
        // this screen.
        if (progressDialog.findViewWithTag(UITool.TAG_DIALOG_COVER_CONTAINER) != null) {
            UITool.dismissDialog(progressDialog);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201:
                // Request 201 returns a Fitbit request token and verifier; a missing intent, a
                // cancel or a missing token only closes the wait dialog.
                OAuthRequestToken requestToken = data != null ? (OAuthRequestToken) data.getSerializableExtra("fitbit_requestToken") : null;
                if (resultCode == RESULT_OK && requestToken != null) {
                    new SyncAuthenticationTask(this, requestToken, data.getStringExtra("oauth_verifier")).execute();
                } else {
                    UITool.dismissDialog(progressDialog);
                }
                break;
            case UITool.REQUESTCODE_GOOGLEFIT_OAUTH:
                if (resultCode == RESULT_OK) {
                    GoogleFitSync.getInstance().connect();
                } else {
                    UITool.dismissDialog(progressDialog);
                }
                break;
            case UITool.REQUESTCODE_XIAOMI_OAUTH:
                // The dialog closes whatever the outcome; on success the Xiaomi access token, mac
                // key and algorithm are stored under source uid "7".
                UITool.dismissDialog(progressDialog);
                if (data != null && resultCode == AuthorizeActivity.RESULT_SUCCESS) {
                    Bundle bundle = data.getExtras();
                    startSyncSourceAuthentication(bundle.getString("access_token"), "7", null,
                            bundle.getString("mac_key"), null, bundle.getString("mac_algorithm"), null);
                }
                break;
        }
    }

    /** Stores the source's authorization, as the sync settings do, makes it the progress's sync id and opens the main screen. */
    final void startSyncSourceAuthentication(String accessToken, String sourceUid, String userId, String accessTokenSecret,
                                             String sourceRefreshToken, String macAlgorithm, Date expiresAt) {
        // The uid string goes through Long.parseLong, so it must be numeric: "7" gives 7L, while a
        // non-numeric uid throws NumberFormatException before anything is stored.
        SyncRecord record = new SyncRecord(Long.parseLong(sourceUid), expiresAt, accessToken, accessTokenSecret, sourceRefreshToken,
                sourceUid, userId, macAlgorithm, System.currentTimeMillis());
        FenbevexApplicationContext.getInstance().getDaoSession().getSyncRecordDao().insertOrReplace(record);
        CurrentStats progress = GameDataFactory.getInstance().getProgress();
        // The sync id is read back from the saved record, so the progress points at exactly this
        // record.
        progress.setSyncId(String.valueOf(record.getId()));
        createFirstMonster(progress);
        FenbevexApplicationContext.getInstance().getDaoSession().update(progress);
        GameDataFactory.getInstance().initFromSession(FenbevexApplicationContext.getInstance().getDaoSession());
        UITool.fireFlurryEvent("Sync_Selected", new String[][]{{"Name", UITool.getSyncSourceString(sourceUid)}});
        openMainScreen();
    }

    /**
     * A new player starts with the first monster, the egg: monster "8" at level 1 in the first slot, built as the
     * monster shop builds one, made current. The caller saves the progress, and its initFromSession then loads the
     * monster and refreshes the bonuses.
     */
    private void createFirstMonster(CurrentStats progress) {
        // Only a player with no monster yet gets the egg, so a monster already owned is kept.
        if (progress.getMonsterId() == null) {
            FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().insertOrReplace(new Monster(8L, 0, 1, 0L, 0, null, 1));
            progress.setMonsterId("8");
        }
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return to the source choice.
        finish();
    }
}
