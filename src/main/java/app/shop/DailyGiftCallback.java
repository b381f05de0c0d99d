/*
 * Receives the parsed gift list and stores it on the dialog, using an empty list when no tree
 * arrives. It then works out the current gift day from the number of stored gift records and
 * signals the dialog's handler.
 */
package app.shop;

import com.fenbevex.android.FenbevexApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

import app.di.PListNode;
import app.di.PListXmlHandler;

class DailyGiftCallback implements PListXmlHandler.ParseCallback {

    final DailyGiftFragment dialog;

    DailyGiftCallback(DailyGiftFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onParseStart() {

    }

    @Override
    public void onParseDone(float percentage, HashMap<String, PListNode> tree) {
        HashMap<String, PListNode> dTree = tree;
        if (dTree != null) {
            dialog.gifts = (ArrayList<PListNode>) dTree.get("root").value;
        }

        if (dialog.gifts == null) {
            dialog.gifts = new ArrayList<PListNode>();
        }

        // the gift day cycles through the list of gifts
        dialog.currentDay = (FenbevexApplicationContext.getInstance()
                .getDaoSession().getDailyGiftRecordDao().count() + 1) % dialog.gifts.size();

        // A zero remainder stands for the last gift. With 7 gifts and 6 stored records, (6 + 1) %
        // 7 is 0, which becomes day 7; 7 records give day 1.
        if (dialog.currentDay == 0)
            dialog.currentDay = dialog.gifts.size();

        dialog.handler.sendEmptyMessage(100);

    }
}
