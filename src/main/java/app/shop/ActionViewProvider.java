/*
 * Lets an implementing class expose the view that serves as its action view.
 */
package app.shop;

import android.view.View;

public interface ActionViewProvider {
    public View getActionView();

}
