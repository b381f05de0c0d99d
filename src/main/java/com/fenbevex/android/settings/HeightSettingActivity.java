/*
 * Shows three number pickers for whole height, a .0 or .5 step and the unit, fills them from the
 * player's stored record, and writes the choice back when the user leaves by the back arrow or the
 * back key. Changing the unit converts the current whole value between cm and inches and swaps the
 * picker range. Any picker change marks the screen as changed, and only a changed screen is saved.
 */
package com.fenbevex.android.settings;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;

import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

/**
 * Lets the player pick a height and its unit.
 */
public class HeightSettingActivity extends BaseActivity implements View.OnClickListener,
        NumberPicker.OnValueChangeListener
{
    View actionBarContainer;
    private NumberPicker heightPicker;
    private NumberPicker fractionPicker;
    private NumberPicker unitPicker;
    private LocationRecord player;
    /**
     * Starts as km but is replaced from the player in onCreate when there is one; saving reads the
     * unit picker, not this field.
     */
    private String heightUnit = "km";
    /**
     * Set by any picker change; saveHeight writes nothing while it is false, so leaving without
     * touching a picker keeps the stored values.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_setting);
        View contentContainer = findViewById(R.id.contentContainer);
        // leave room for a translucent status bar
        int topPadding = UITool.hasTranslucentDectorFeature() ? UITool.calculateStatusBarHeight(this) : 0;
        contentContainer.setPadding(contentContainer.getPaddingLeft(), topPadding + contentContainer.getPaddingTop(),
                contentContainer.getPaddingRight(), contentContainer.getPaddingBottom());
        actionBarContainer = findViewById(R.id.actionbarContainer);
        TextSwitcher crystalSwitcher = UITool.findTextSwitcherById(actionBarContainer, R.id.actionbar_crystal_textView);
        crystalSwitcher.setFactory(new HeightSwitcherFactory(this));
        crystalSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        crystalSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        ((ImageView) actionBarContainer.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
        actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);
        setupActionBar();

        // The height picker starts with the cm range; onCreate and onValueChange switch it to
        // 45..95 for inches.
        heightPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        heightPicker.setMinValue(120);
        heightPicker.setMaxValue(240);
        fractionPicker = (NumberPicker) findViewById(R.id.numberPicker2);
        fractionPicker.setMinValue(0);
        fractionPicker.setMaxValue(1);
        fractionPicker.setDisplayedValues(new String[]{".0", ".5"});
        unitPicker = (NumberPicker) findViewById(R.id.numberPicker3);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[]{"cm", "inches"});
        heightPicker.setOnValueChangedListener(this);
        fractionPicker.setOnValueChangedListener(this);
        unitPicker.setOnValueChangedListener(this);

        TypefaceHelper.setTextViewsTypeface(0, findTextViewById(R.id.heightSettingTipsTextView),
                findTextViewById(R.id.heightUnitTextView), findTextViewById(R.id.heightValueTextView));
        TypefaceHelper.setTextViewsTypeface(1, findTextViewById(R.id.heightTextView));

        // Without a player nothing is loaded, and saveHeight never writes.
        player = GameDataFactory.getInstance().getPlayer();
        if (player != null)
        {
            Double height = player.getHeight();
            if (height != null)
            {
                // A stored height is shown as is; a missing one shows nothing here but puts 160
                // into the pickers.
                findTextViewById(R.id.heightValueTextView).setText(String.valueOf(height));
            }
            else
            {
                height = 160.0;
            }
            heightPicker.setValue(height.intValue());
            // Any positive fraction selects .5: a stored 170.2 shows as 170 and .5, and saving
            // after a change stores 170.5.
            fractionPicker.setValue(height.doubleValue() - height.intValue() > 0.0 ? 1 : 0);
            heightUnit = player.getHeightUnit();
            if (heightUnit != null)
            {
                findTextViewById(R.id.heightUnitTextView).setText(heightUnit);
            }
            // A null or unknown unit falls to the cm branch.
            if ("inches".equals(heightUnit))
            {
                heightPicker.setMinValue(45);
                heightPicker.setMaxValue(95);
                // the value set above was limited to the cm range
                heightPicker.setValue(height.intValue());
                unitPicker.setValue(1);
            }
            else
            {
                heightPicker.setMinValue(120);
                heightPicker.setMaxValue(240);
                unitPicker.setValue(0);
            }
        }
    }

    public void setupActionBar()
    {
        if (actionBarContainer != null)
        {
            // The action-bar text update runs 100 ms later through HeightTextUpdater.
            actionBarContainer.postDelayed(new HeightTextUpdater(this), 100L);
            UITool.findTextViewById(actionBarContainer, R.id.title_textView).setText(R.string.label_height);
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionBarContainer, R.id.title_textView));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.drawerMenu:
                FenbevexApplicationContext.getInstance().playMenuClickSound();
                // Saving happens before finish, as in onBackPressed, so both ways out store a
                // changed height.
                saveHeight();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        saveHeight();
        super.onBackPressed();
    }

    private void saveHeight()
    {
        if (player != null && changed)
        {
            // Stores the whole picker value plus 0.5 when .5 is picked, with the unit picker's
            // label, and updates the player row through the DAO session.
            player.setHeight(Double.valueOf(getSelectedHeight()));
            player.setHeightUnit(getSelectedUnit());
            FenbevexApplicationContext.getInstance().getDaoSession().update(player);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // Height and fraction changes break out to the shared update at the end; unit changes
        // convert and return early; any other picker only sets changed.
        switch (picker.getId())
        {
            case R.id.numberPicker1:
            case R.id.numberPicker2:
                break;
            case R.id.numberPicker3:
            {
                // Only the whole part is converted; the fraction picker keeps its value.
                double height = heightPicker.getValue();
                switch (unitPicker.getValue())
                {
                    case 1:
                    {
                        // convert from cm to inches, kept within 45..95
                        heightPicker.setMinValue(45);
                        heightPicker.setMaxValue(95);
                        // Truncating: 170 cm gives 66.9, so 66 inches; 120..240 cm maps to 47..94
                        // inches, so the clamps act only on values outside that range.
                        int inches = (int) (height / 2.5399999618530273);
                        if (inches < 45)
                        {
                            inches = 45;
                        }
                        heightPicker.setValue(inches <= 95 ? inches : 95);
                        findTextViewById(R.id.heightUnitTextView).setText("inches");
                        findTextViewById(R.id.heightValueTextView).setText(String.valueOf(getSelectedHeight()));
                        changed = true;
                        return;
                    }
                    default:
                    {
                        // convert from inches to cm, kept within 120..240
                        int centimeters = (int) (height * 2.5399999618530273);
                        // Truncating: 66 inches gives 167.6, so 167 cm, and 170 cm converted to
                        // inches and back ends at 167; 45 inches gives 114, raised to 120. The cm
                        // range is restored before setValue.
                        heightPicker.setMinValue(120);
                        heightPicker.setMaxValue(240);
                        if (centimeters < 120)
                        {
                            centimeters = 120;
                        }
                        heightPicker.setValue(centimeters > 240 ? 240 : centimeters);
                        findTextViewById(R.id.heightUnitTextView).setText("cm");
                        findTextViewById(R.id.heightValueTextView).setText(String.valueOf(getSelectedHeight()));
                        changed = true;
                        return;
                    }
                }
            }
            default:
                changed = true;
                return;
        }
        // Reached only from the height and fraction pickers.
        findTextViewById(R.id.heightValueTextView).setText(String.valueOf(getSelectedHeight()));
        changed = true;
    }

    /**
     * Combines the whole picker value with the fraction index, so 66 with index 1 gives 66.5.
     */
    private double getSelectedHeight()
    {
        double height = heightPicker.getValue();
        switch (fractionPicker.getValue())
        {
            case 1:
                height += 0.5;
                break;
            default:
                break;
        }
        return height;
    }

    /**
     * Maps unit index 1 to inches and anything else to cm, the labels the walk tracker's height
     * lookup compares against.
     */
    private String getSelectedUnit()
    {
        String unit;
        switch (unitPicker.getValue())
        {
            case 1:
                unit = "inches";
                break;
            default:
                unit = "cm";
                break;
        }
        return unit;
    }
}
