/*
 * Shows the tutorial hand on the first page and sets fastLevelUp on the fragment. It then points a
 * bubble tip at the first grid row, suggesting that leveling accessories speeds up monsters.
 */
package app.shop;

import android.view.View;
import android.widget.GridView;

import com.fenbevex.android.R;

class ShowMonsterHintTask implements Runnable {

    final ShopFragment parentContext;

    ShowMonsterHintTask(ShopFragment context) {
        parentContext = context;
    }

    @Override
    public void run() {
        parentContext.showTutorialHand(parentContext.pageViews.get(0));
        // fastLevelUp is set before the grid is checked, so it is set even when no bubble is
        // shown.
        parentContext.fastLevelUp = true;
        View itemView = parentContext.pageViews.get(0);
        GridView potentialGrid = (GridView) itemView.findViewById(R.id.gridView);

        if (potentialGrid.getChildCount() > 0) {
            View viewToAppendNotice = potentialGrid.getChildAt(0).findViewById(R.id.nameLevelViewContaienr);
            parentContext.showBubbleTips(viewToAppendNotice, //
                    parentContext.getString(R.string.hintstring_levelup_accessory_to_faster_monster), 2);
        }
    }
}
