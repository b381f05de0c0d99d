/*
 * Caches child-view lookups in a SparseArray stored as the layout's tag, so repeated calls skip
 * findViewById. Any other object already in that tag makes the cast fail. An id that is not found
 * is cached as null and looked up again on the next call.
 */
package app.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {

	public static <T extends View> T findViewCached(final View layout, final int resourceId) {
        SparseArray<View> views = (SparseArray<View>) layout.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            layout.setTag(views);
        }

        View view = views.get(resourceId);
        if (view == null) {
            view = layout.findViewById(resourceId);
            views.put(resourceId, view);
        }
        return (T) view;
    }
}
