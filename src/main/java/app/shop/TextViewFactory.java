/*
 * Supplies the views a ViewSwitcher alternates between. Each call builds a white, centred TextView
 * of size 20 sp in typeface 0, using the context of the fragment's content view. contentView must
 * therefore exist before the switcher asks for views.
 */
package app.shop;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TextViewFactory implements ViewSwitcher.ViewFactory {

    final HomeFragment fragment;

    TextViewFactory(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        TextView tv=new TextView(this.fragment.contentView.getContext());
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        TypefaceHelper.setTextViewTypeface(0, tv);
        tv.setTextSize(20);
        return tv;
    }
}
