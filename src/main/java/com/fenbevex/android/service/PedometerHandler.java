/*
 * Handles MSG_UPDATE_STEPS on the service's handler. Each non-null HistoryItem is saved, then
 * merged into the service's today record. Today's stats are refreshed when the last reset time
 * falls on a different calendar day. Other message codes and null items are ignored.
 */
package com.fenbevex.android.service;

import android.os.Handler;
import android.os.Message;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.HistoryItem;
import com.fenbevex.android.view.util.UITool;

class PedometerHandler extends Handler {

	final PedometerService service;

	PedometerHandler(PedometerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case PedometerService.MSG_UPDATE_STEPS:
			HistoryItem newHistoryItem = (HistoryItem) message.obj;

			if (newHistoryItem != null) {
				// Store the new history item.
				service.stepDao.getHistoryItemDao().insertOrReplace(newHistoryItem);

				service.updateTodayRecord(newHistoryItem);

				// The history item is inserted before this check, so the day change does not stop
				// the item from being stored.
				if (!UITool.isSameDateYYYYMMDD(FenbevexApplicationContext.getInstance().getLastResetTime(), System.currentTimeMillis())) {
					FenbevexApplicationContext.getInstance().refreshTodayStats();
				}
			}
			break;
		}
	}

}
