// Stand-in for the Xiaomi market SDK's XiaomiUpdateListener: told the outcome of an update check.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    /** resultCode 0 = an update is available (described by updateResponse), 1 = no update. */
    void onUpdateReturned(int resultCode, UpdateResponse updateResponse);
}
