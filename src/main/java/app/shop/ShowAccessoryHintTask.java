/*
 * Shows the tutorial hand on the accessory page and, when that page's grid has rows, a bubble tip
 * on the first row's name area.
 */
package app.shop;

import android.view.View;
import android.widget.GridView;

import com.fenbevex.android.R;

class ShowAccessoryHintTask implements Runnable {

    final ShopFragment parentContext;

    ShowAccessoryHintTask(ShopFragment context){
        parentContext=context;
    }

    @Override
    public void run() {
        parentContext.showTutorialHand(parentContext.pageViews.get(0));
        View itemView = parentContext.pageViews.get(0);
        GridView potentialGrid = (GridView)itemView.findViewById(R.id.gridView);

        // The hand appears even when the grid has no children yet; the bubble needs a first row
        // that has been laid out.
        if(potentialGrid.getChildCount()>0){
            parentContext.showBubbleTips(potentialGrid.getChildAt(0).findViewById(R.id.nameLevelViewContaienr), //
                    parentContext.getString(R.string.hintstring_buy_accessory_to_faster_levelup), 2);
        }
    }
}
