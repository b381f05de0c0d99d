/*
 * Fetches an access token from the auth service through either service interface version. The V5
 * interface must be prepared first, so prepareAccessToken runs before the token request. The V6
 * interface is asked directly.
 */
package com.xiaomi.auth.service.talker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.account.IXiaomiAuthService;

import authservice.AuthServiceV5;

class TalkerGetToken extends ServiceTalker {

	@Override
	protected Bundle talkWithServiceV5(Account account, Bundle options, AuthServiceV5 service) throws RemoteException {
		service.prepareAccessToken(account, options);
		return service.getMiCloudAccessToken(account, options);
	}

	@Override
	protected Bundle talkWithServiceV6(Account account, Bundle options, IXiaomiAuthService service) throws RemoteException {
		return service.getMiCloudAccessToken(account, options);
	}

}
