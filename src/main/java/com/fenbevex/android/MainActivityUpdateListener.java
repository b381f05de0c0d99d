/*
 * Update-check callback that reacts only to result code 0, by asking the activity to show the
 * new-version dialog with the returned version name and path; the switch ignores every other code.
 */
package com.fenbevex.android;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

class MainActivityUpdateListener implements XiaomiUpdateListener
{
	final MainActivity activity;
	
	
	MainActivityUpdateListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onUpdateReturned(int resultCode, UpdateResponse updateResponse)
	{
	    switch(resultCode)
	    {
        case 0:
            // a newer version is available
            activity.showNewVersionUpdateDialog(updateResponse.versionName, updateResponse.path);
            break;
        default:
            break;
	    }
	}
}
