/*
 * Process-wide SDK settings holder, created lazily and shared through getInstance. init checks the
 * context, key and secret, then stores them with the channel. It then picks the API host through
 * setDeBugMode and starts an auth request, so getAppKey and getAppSecret return null until init
 * has run. The user id defaults to "0", and setUserId maps null or empty input back to it. destory
 * drops the token cache and the shared instance, so the next getInstance builds a fresh object
 * with default fields.
 */
package com.pc.android.core.api;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.request.auth.AuthRequest;
import app.session.TokenCache;
import app.util.Logger;

import app.config.ApiConfig;

/**
 * 分发平台sdk单例对象
 * 主要用于分发平台的初始化设置
 *
 */
public final class Pingcoo {
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built object.
	 */
	private static volatile Pingcoo instance;//单例对象
	private String mAppKey;	//app在系统级别的唯一标志
	private String mAppSecret;	//分发密钥
	private String mChannel = "";	//渠道
	private String mUserId = "0";	//用户标志(匿名用户必为“0”)
	private Dialog mLoadPopDataDialog;//加载资料对话框
	
	private Pingcoo() {
	}
	
	
	public static Pingcoo getInstance() {
		if (instance == null) {
			synchronized (Pingcoo.class) {
				if (instance == null) {
					instance = new Pingcoo();
				}
			}
		}
		return instance;
	}
	
	private void setAppKey(String appKey) {
		if (appKey == null) {
			throw new NullPointerException("app key may not be null");
		}
		mAppKey = appKey;
	}
	
	
	private void setAppSecret(String appSecret) {
		if (appSecret == null) {
			throw new NullPointerException("app secret may not be null");
		}
		mAppSecret = appSecret;
	}
	
	
	public void destory() {
		TokenCache.getInstance().reset();
		// References that callers already hold keep their values but are no longer the shared
		// instance.
		instance = null;
	}
	
	
	public String getAppKey() {
		return mAppKey;
	}
	
	
	public String getAppSecret() {
		return mAppSecret;
	}
	
	
	public String getChannel() {
		return mChannel;
	}
	
	public Dialog getLoadPopDataDialog() {
		return mLoadPopDataDialog;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public void init(Context context, String appKey, String appSecret) {
		init(context, appKey, appSecret, "", false);
	}
	
	
	public void init(Context context, String appKey, String appSecret, String channel) {
		init(context, appKey, appSecret, channel, false);
	}
	
	
	public void init(Context context, String appKey, String appSecret, String channel, boolean deBugMode) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null");
		}
		this.setAppKey(appKey);	//设置app key
		this.setAppSecret(appSecret);
		
		// Stored as given: the four-argument overload can pass null here, while the shorter
		// overloads pass "".
		mChannel = channel;
		
		//添加初始化操作
		this.setDeBugMode(deBugMode);	//设置调试模式
		AuthRequest authRequest = new AuthRequest(context.getApplicationContext(), null);
		authRequest.prepareAuth().execute();
	}
	
	public void init(Context context, String appKey, String appSecret, boolean deBugMode) {
		init(context, appKey, appSecret, "", deBugMode);
	}
	
	
	public void setDeBugMode(boolean mode) {
		ApiConfig.baseUrl = ApiConfig.host(mode ? "http://api.test.platform.example/" : "https://api.service.platform.example/");
		// Release mode turns logging off, while debug mode leaves Logger.debugEnabled as it was
		// rather than turning it on.
		if (!mode) {
			Logger.debugEnabled = false;
		}
	}
	
	
	public void setLoadPopDataDialog(Dialog dialog ) {
		this.mLoadPopDataDialog = dialog;
	}
	
	
	public void setUserId(String userId) {
		this.mUserId = TextUtils.isEmpty(userId) ? "0" : userId;
	}

	
}
