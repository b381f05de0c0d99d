/*
 * Builds the whole tutorial up front: for each entry of the typed array it makes one page
 * ImageView and one indicator dot, then hands the finished page list to an inline PagerAdapter
 * that only attaches and detaches those views. Page changes go to TutorialPageChangeListener,
 * which is given this activity; the fields are package-visible. The drawer-menu button is the only
 * view that calls onClick, which closes the screen.
 */
package com.fenbevex.android;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.ArrayList;

/**
 * Pages through the tutorial images of the array named by the "mResourceId" extra, under the
 * "mTitle" extra, with one dot a page.
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one dot per page, in page order; only the first starts white.
     */
    ViewGroup indicatorContainer;
    /**
     * Starts at 0, the page whose dot is drawn white.
     */
    int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        View actionBar = findViewById(R.id.actionbarContainer);
        actionBar.findViewById(R.id.drawerMenu).setOnClickListener(this);
        // The crystal counter is hidden, yet the switcher still gets its factory, which builds the
        // two text views it switches between.
        actionBar.findViewById(R.id.crystalActionViewContainer).setVisibility(View.GONE);
        TextSwitcher switcher = UITool.findTextSwitcherById(actionBar, R.id.actionbar_crystal_textView);
        switcher.setFactory(new TutorialTextViewFactory(this));
        UITool.findTextViewById(actionBar, R.id.title_textView).setText(getIntent().getStringExtra("mTitle"));
        TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionBar, R.id.title_textView));

        final ArrayList<ImageView> pages = new ArrayList<ImageView>();
        indicatorContainer = (ViewGroup) findViewById(R.id.indicatorContainer);
        // Without the extra the English array is used; the array is recycled only after every
        // image id has been read.
        TypedArray images = getResources().obtainTypedArray(getIntent().getIntExtra("mResourceId", R.array.tutorial_en));
        for (int i = 0; i < images.length(); i++) {
            ImageView page = new ImageView(this);
            page.setImageResource(images.getResourceId(i, 0));
            pages.add(page);
            ImageView dot = new ImageView(this);
            dot.setImageResource(i == 0 ? R.drawable.round_point_white : R.drawable.round_point_lightwhite);
            indicatorContainer.addView(dot);
        }
        images.recycle();

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so each view is its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and reused; destroyItem has to detach a page before it is
                // added again, since a view can have only one parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        finish();
    }
}
