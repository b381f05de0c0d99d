/*
 * Fetches cloud user info from the auth service. Both the V5 and V6 interface versions use the
 * same getMiCloudUserInfo call with the account and options unchanged.
 */
package com.xiaomi.auth.service.talker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.account.IXiaomiAuthService;

import authservice.AuthServiceV5;

class TalkerUserInfo extends ServiceTalker {

	@Override
	protected Bundle talkWithServiceV5(Account account, Bundle options, AuthServiceV5 service) throws RemoteException {
		return service.getMiCloudUserInfo(account, options);
	}

	@Override
	protected Bundle talkWithServiceV6(Account account, Bundle options, IXiaomiAuthService service) throws RemoteException {
		return service.getMiCloudUserInfo(account, options);
	}
}
