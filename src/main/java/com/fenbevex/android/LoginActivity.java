/*
 * Signs the user in through Sina Weibo, WeChat or Facebook, chosen by an intent extra. It then
 * talks to the backend in stages and stores the login locally. Each stage posts a JSON request
 * whose listener objects decide what happens next, calling loginToServer, createMember,
 * syncMember, fullUpdateMember or finishLogin. A wait dialog stays on screen throughout and its
 * message is updated at each stage. finishLogin saves the profile, resets reward state, reloads
 * game data, starts the pedometer service and returns RESULT_OK.
 */
package com.fenbevex.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.SensitiveProfile;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;
import app.push.PushManager;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    public static final String INTENT_KEY_LOGIN_SERVICE = "intent_key_login_service";
    /**
     * Sent as "Identifier" in loginToServer, so it must be set before that call. org.json drops a
     * key whose value is null.
     */
    String userIdentifier;
    private LayoutInflater inflater;
    ViewGroup waitDialog;
    private ViewGroup contentContainer;

    private CallbackManager callbackManager;
    /**
     * A missing, null or empty service extra falls back to "facebook". Any value other than the
     * two named ones also takes the Facebook path.
     */
    String loginService = "facebook";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ShareSDK.initSDK(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();


        inflater = getLayoutInflater();

        contentContainer = (ViewGroup)findViewById(R.id.contentContainer);
        if(getIntent() != null){
            loginService = getIntent().getStringExtra(INTENT_KEY_LOGIN_SERVICE);
        }
        if(TextUtils.isEmpty(loginService)){
            loginService = "facebook";
        }
        if("sina-weibo".equals(loginService)){
            loginWithSinaWeibo();
        }else if("wechat".equals(loginService)){
            loginWithWechat();
        }else{
            loginWithFacebook();
        }
    }

    private void loginWithSinaWeibo() {
        loginService = "sina-weibo";

        // The service name fills both format strings, so the dialog names the chosen service.
        waitDialog = UITool.showWaitDialog(inflater,
                contentContainer,
                String.format(getResources().getString(R.string.dialog_title_login),loginService),
                String.format(getResources().getString(R.string.dialog_message_start_login),loginService));
        waitDialog.findViewById(R.id.okButton).setOnClickListener(new LoginCloseClickListener2(this));

        Platform plat = ShareSDK.getPlatform(this,SinaWeibo.NAME );

        // This authorize call starts Weibo authorization with the extra permission that is passed
        // in.
        plat.authorize(new String[]{"follow_app_official_microblog"});
        plat.setPlatformActionListener(new WeiboLoginActionListener(this));

    }

    private void loginWithWechat(){

        loginService = "wechat";

        waitDialog = UITool.showWaitDialog(inflater,
                contentContainer,
                String.format(getResources().getString(R.string.dialog_title_login),loginService),
                String.format(getResources().getString(R.string.dialog_message_start_login),loginService));
        waitDialog.findViewById(R.id.okButton).setOnClickListener(new LoginBackClickListener(this));


        Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
        // Passing null asks WeChat for the current user's info. The result reaches
        // WechatLoginActionListener.
        plat.showUser(null);
        plat.setPlatformActionListener(new WechatLoginActionListener(this));
    }

    private void loginWithFacebook() {
        loginService = "facebook";


        waitDialog = UITool.showWaitDialog(inflater,
                contentContainer,
                String.format(getResources().getString(R.string.dialog_title_login),loginService),
                String.format(getResources().getString(R.string.dialog_message_start_login),loginService));
        waitDialog.findViewById(R.id.okButton).setOnClickListener(new LoginCloseClickListener(this));



        // The callback is registered before login starts. The result comes back through
        // onActivityResult, which passes it to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookLoginCallback(this));

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends","email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook SDK never sees the login result, and
        // FacebookLoginCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    final void loginToServer(HashMap<String, Object> userInfo){
        // Posting through the dialog view puts the message update on the UI thread, so this method
        // can be called from a listener on another thread.
        waitDialog.post(new ConnectingMessageRunnable(this));

        JSONObject jsonObject = new JSONObject();

        try {
            // Only the identifier and the service go to the server. userInfo is handed to
            // LoginResponseListener for the later stages.
            jsonObject.put("Identifier", userIdentifier);
            jsonObject.put("LoginService", loginService);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = POST
        DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(1,
                "https://api.backend.example/v2/member/login",
                jsonObject,
                new LoginResponseListener(this, userInfo),
                new LoginErrorListener(this));
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
    }


    /**
     * Sends the locally collected game data, together with userInfo, to the member-create
     * endpoint. createMember, syncMember and fullUpdateMember build the same payload and differ
     * only in their endpoint, their listeners and the dialog message.
     */
    final void createMember(HashMap<String, Object> userInfo) {

        UITool.updateDialogMessage(waitDialog, R.string.message_connect_fenbevex_success);



        JSONObject jsonObject = CloudSyncHelper.collectLocalData(this, userInfo);

        DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(1,
                "https://api.backend.example/v2/member/create",
                jsonObject,
                new LoginMemberCreateListener(this, userInfo),
                new LoginMemberCreateErrorListener(this));
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);

    }

    final void syncMember(HashMap<String, Object> userInfo){

        UITool.updateDialogMessage(waitDialog, R.string.message_sync_data_to_local);

        JSONObject jsonObject = CloudSyncHelper.collectLocalData(this, userInfo);


        DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(1,
                "https://api.backend.example/v2/member/sync",
                jsonObject,
                new LoginMemberSyncListener(this),
                new LoginMemberSyncErrorListener(this));
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
    }

    final void fullUpdateMember(HashMap<String, Object> userInfo){

        UITool.updateDialogMessage(waitDialog, R.string.message_sync_data_to_local);

        JSONObject jsonObject = CloudSyncHelper.collectLocalData(this, userInfo);


        DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(1,
                "https://api.backend.example/v3/member/fullUpdate",
                jsonObject,
                new LoginFullUpdateListener(this),
                new LoginFullUpdateErrorListener(this));
        FenbevexApplicationContext.getInstance().addToRequestQueue(request);
    }

    /**
     * Closes the dialog and stores the login as a SensitiveProfile with the fixed key 1, so
     * insertOrReplace keeps a single row for each login. The order of later calls follows the
     * code: push registration, reward resets, data reloads, then the pedometer service.
     */
    final void finishLogin(){
        UITool.dismissDialog(contentContainer,waitDialog);
        String sensitiveProfileUid = FenbevexApplicationContext.getInstance().getLoginServiceKey();


        String sensitiveProfileId = FenbevexApplicationContext.getInstance().getLoginServiceUid();

        FenbevexApplicationContext.getInstance().getDaoSession().getSensitiveProfileDao()
                .insertOrReplace(
                        new SensitiveProfile(Long.valueOf(1),
                                sensitiveProfileId,
                                null, null, null,
                                sensitiveProfileUid, "android",UITool.getSensitiveProfileLanguage()));




        PushManager.getInstance().register(this);
        FenbevexApplicationContext.getInstance().clearLikeUsVouchersEarned();
        FenbevexApplicationContext.getInstance().clearSocialFollowRewards();
        FenbevexApplicationContext.getInstance().setTreasureBoxLikeOrRateUsTimestamp();
        GameDataFactory.getInstance().loadAddonNames();
        GameDataFactory.getInstance().loadMonsterNames();
        GameDataFactory.getInstance().loadWorldsByName();
        startService(new Intent(this, PedometerService.class));
        // The result is set before finish, so the calling activity receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

}
