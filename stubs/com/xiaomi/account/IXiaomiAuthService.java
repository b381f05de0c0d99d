// Stand-in for Xiaomi's account auth service interface (MIUI V6): hands out the signed-in Mi
// account's cloud token and user info.
package com.xiaomi.account;

import android.accounts.Account;
import android.os.Bundle;
import android.os.RemoteException;

public interface IXiaomiAuthService {
    Bundle getMiCloudAccessToken(Account account, Bundle options) throws RemoteException;

    Bundle getMiCloudUserInfo(Account account, Bundle options) throws RemoteException;
}
