/*
 * Selects the monster named by the clicked view's tags on the HomeFragment and then rebuilds the
 * backpack with the container and view captured at construction.
 */
package app.shop;

import android.view.View;
import android.view.ViewGroup;

import com.fenbevex.android.R;

class ItemClickListener implements View.OnClickListener {
    final HomeFragment  rf;
    final ViewGroup     container;
    final View          view;

    ItemClickListener(HomeFragment rf, ViewGroup container, View view) {
        this.rf = rf;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String id = (String) v.getTag(R.id.tag_1);
        String kind = (String) v.getTag(R.id.tag_2);
        // Only the id is required; kind may be null when passed on.
        if (id != null) {
            rf.selectMonster(id, kind);
            rf.populateBackpack(container, view);
        }
    }
}
