/*
 * Shows the unlock screen for one achievement. onCreate reads the achievement id from the fragment
 * arguments. onActivityCreated looks that id up in the achievement product config and fills in the
 * title, the description, the icon and an oval background in the achievement's theme color.
 * onCreateView has to run before onActivityCreated, because onActivityCreated reads rootView.
 * Clicking share opens a wrapper activity to share the achievement and then also runs the okay
 * handling. Clicking okay only asks the host activity, through the callback, to switch fragments.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.di.GameDataFactory;
import app.di.PListNode;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

public class AchievementFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Identifier of the achievement to show, read from the "achievementId" argument.
     */
    private String achievementId;

    /**
     * Set in onAttach only when the host activity implements the callback interface; otherwise it
     * stays null.
     */
    protected BaseSectionFragment.FragmentCallback callback;

    /**
     * Selects the localized title and desc entries; assigned just before the config lookup.
     */
    private String languageSuffix;
    /**
     * Assigned in onCreateView and read in onActivityCreated, so it is null until the view has
     * been created.
     */
    private View rootView;

    public static final int ACHIEVEMENT_REQUEST_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve data from the passed 'args'
        Bundle data = getArguments();
        // Without arguments, achievementId stays null and onActivityCreated skips the lookup
        // entirely.
        if (data != null) {
            achievementId = data.getString("achievementId");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so container is not used to resolve the root element's layout
        // parameters; the lint warning about this is suppressed above.
        rootView = inflater.inflate(R.layout.monster_achievement, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Typeface style 0 goes to the body texts and style 1 to the title and the button labels.
        TypefaceHelper.setTextViewsTypeface(0,
                UITool.findTextViewById(rootView, R.id.achievementUnlockTipsTextView),
                UITool.findTextViewById(rootView, R.id.descTextView));
        TypefaceHelper.setTextViewsTypeface(1,
                UITool.findTextViewById(rootView, R.id.titleTextView),
                UITool.findTextViewById(rootView, R.id.okayTextView),
                UITool.findTextViewById(rootView, R.id.shareTextView));

        rootView.findViewById(R.id.ok_container).setOnClickListener(this);
        rootView.findViewById(R.id.share_container).setOnClickListener(this);
        // The id is stored as the share button's tag so that onClick can read it back from the
        // clicked view.
        rootView.findViewById(R.id.share_container).setTag(achievementId);

        languageSuffix = UITool.getPListLanguageSuffix();

        Log.e("NEWAchievementFragment", "achievementuid=" + achievementId);
        if (achievementId != null) {
            PListNode rootNode = GameDataFactory.getInstance()
                    .getProductConfig(GameDataFactory.ProductPlistKind.Achievement);
            // Builds a query of the form ->[identifier=ID]; for an id of a7 the query is
            // ->[identifier=a7].
            PListNode achievement = rootNode
                    .query("->[identifier=" + achievementId + "]");
            // If no entry is found, or the entry has no title child, the layout stays as it was
            // inflated.
            if (achievement != null && achievement.getChild("title") != null) {
                //获取成就文字
                String title = (String) UITool.getPListLanguageSuffixValue(achievement, "title", languageSuffix).value;
                String desc = (String) UITool.getPListLanguageSuffixValue(achievement, "desc", languageSuffix).value;
                String image = (String) achievement.getChild("image").value;
                String themColor = (String) achievement.getChild("themeColor").value;
                // Missing localized values become empty strings, so the text views are never given
                // null.
                if (title == null) {
                    title = "";
                }

                if (desc == null) {
                    desc = "";
                }

                ImageView imageView = (ImageView) rootView.findViewById(R.id.achievementImageView);

                //显示成就icon图片
                if (!TextUtils.isEmpty(image)) {
                    UITool.loadImageFromAssets(getResources(), "images/achievement/" + image, imageView);
                }

                // The oval behind the icon is filled with the theme color string, parsed by
                // Color.parseColor (for example #RRGGBB).
                ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                shapeDrawable.getPaint().setColor(Color.parseColor(themColor));
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                UITool.setBackgroundDrawable(imageView, shapeDrawable);

                UITool.findTextViewById(rootView, R.id.titleTextView).setText(title);
                //显示成就说明文本
                UITool.findTextViewById(rootView, R.id.descTextView).setText(desc);
            }
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the host does not implement the callback, callback stays null and onClick sends no
        // navigation request.
        if (activity instanceof BaseSectionFragment.FragmentCallback) {
            callback = (BaseSectionFragment.FragmentCallback) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays on every click, before the view id is checked.
        FenbevexApplicationContext
                .getInstance()
                .playSoundEffect("menu_click.mp3");
        switch (v.getId()) {
            case R.id.share_container:
                Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
                intent.putExtra("fragmentId", 9);
                intent.putExtra("intent_key_share_type", 2);
                intent.putExtra("intent_key_achievementId", (String) v.getTag());
                this.startActivity(intent);
                // falls through to the ok handling
            case R.id.ok_container:
                // Sends request 303 with fragmentId 1 to the host; with no callback, the click
                // only plays the sound (and, from share, starts the share activity).
                if (this.callback != null) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("fragmentId", 1);
                    this.callback.onFragmentCallback(303, params);
                }
            default:
                break;
        }
    }


}
