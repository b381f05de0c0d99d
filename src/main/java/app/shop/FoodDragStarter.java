/*
 * Starts a drag for a food item when its pulsing image is interrupted. All payload comes from the
 * view's tags: the default tag is the plain text and tag_1 a second item. When tag_2 is set, five
 * more items follow, so drop targets see either two items or seven. The view is its own local
 * state, and its drag events go to the fragment's shared listener.
 */
package app.shop;

import android.content.ClipData;
import android.view.View;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.PulsableImageView;

class FoodDragStarter implements PulsableImageView.OnPulseInterrupted {

    final HomeFragment fragment;

    FoodDragStarter(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPulseInterrupted(View view){
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        // The default tag must be a String or null, or the cast throws ClassCastException.
        ClipData data = ClipData.newPlainText("drag_type_food", (String)view.getTag());
        ClipData.Item uuidItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_1)));
        data.addItem(uuidItem);
        // Only tag_2 decides the long form; tags 3 to 6 are then read unchecked, and
        // String.valueOf turns a missing one into the text "null".
        if (view.getTag(R.id.tag_2) != null){
            ClipData.Item levelItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_2)));
            data.addItem(levelItem);
            ClipData.Item buffTypeItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_3)));
            data.addItem(buffTypeItem);
            ClipData.Item buffValueItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_4)));
            data.addItem(buffValueItem);
            ClipData.Item buffDurationItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_5)));
            data.addItem(buffDurationItem);
            ClipData.Item coolDownItem = new ClipData.Item(String.valueOf(view.getTag(R.id.tag_6)));
            data.addItem(coolDownItem);
        }
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(data, dragShadowBuilder, view, 0);
        view.setOnDragListener(fragment.dragListener);
    }
}
