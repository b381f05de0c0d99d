/*
 * Starts a drag for a world item after playing the menu click sound. The payload's first item is
 * the String tag of worldView and the second is the world name. The interrupted view is the one
 * dragged; it serves as its own local state and sends its drag events to the fragment's shared
 * listener.
 */
package app.shop;

import android.content.ClipData;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.PulsableImageView;

class WorldDragStarter implements PulsableImageView.OnPulseInterrupted{

    final HomeFragment fragment;
    final PulsableImageView worldView;
    final String worldName;

    WorldDragStarter(HomeFragment fragment, PulsableImageView worldView, String worldName){
        this.fragment = fragment;
        this.worldView = worldView;
        this.worldName = worldName;
    }

    @Override
    public void onPulseInterrupted(View view){
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        ClipData data = ClipData.newPlainText("drag_type_world", (String)worldView.getTag());
        ClipData.Item nameItem = new ClipData.Item(worldName);
        data.addItem(nameItem);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(data, dragShadowBuilder, view, 0);
        view.setOnDragListener(fragment.dragListener);
    }
}
