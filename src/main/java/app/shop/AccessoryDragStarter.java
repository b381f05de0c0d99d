/*
 * Starts a drag for an accessory when its pulsing image is interrupted: plays the menu click
 * sound, sends the accessory name and id as ClipData, and routes the view's drag events to the
 * fragment's shared drag listener.
 */
package app.shop;

import android.content.ClipData;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.PulsableImageView;

class AccessoryDragStarter implements PulsableImageView.OnPulseInterrupted {

    final HomeFragment fragment;
    final String accessoryName;
    final String accessoryId;

    AccessoryDragStarter(HomeFragment fragment, String accessoryName, String accessoryId){
        this.fragment = fragment;
        this.accessoryName = accessoryName;
        this.accessoryId = accessoryId;
    }

    @Override
    public void onPulseInterrupted(View view){
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        ClipData data = ClipData.newPlainText("drag_type_accessory", accessoryName);
        ClipData.Item accessoryIdItem = new ClipData.Item(accessoryId);
        data.addItem(accessoryIdItem);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        // Passing the view as local state lets drag listeners tell drags that started from this
        // view apart from the rest.
        view.startDrag(data, dragShadowBuilder, view, 0);
        view.setOnDragListener(fragment.dragListener);
    }
}
