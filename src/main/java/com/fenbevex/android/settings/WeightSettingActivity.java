/*
 * Edits and saves the player's weight. onCreate sets up the pickers and seeds them from the player
 * record. onValueChange keeps the value label in step, rescales the whole-number picker when the
 * unit flips between kg and lbs, and sets changed. The record is written only on leaving, from the
 * back arrow or the back key, and only if something changed.
 */
package com.fenbevex.android.settings;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenbevex.android.BaseActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

/**
 * Edits the player's weight with three pickers: whole number, half step and unit.
 */
public class WeightSettingActivity extends BaseActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private NumberPicker weightPicker;
    private NumberPicker decimalPicker;
    private NumberPicker unitPicker;

    /**
     * Starts as kg, then is replaced by the player's stored unit, which may be null.
     */
    private String unit = "kg";
    /**
     * The player record from GameDataFactory. When it is null, the pickers are not seeded and
     * nothing is saved.
     */
    private LocationRecord weightSetting;
    /**
     * Set by any user change to a picker. saveWeight writes nothing while it is false.
     */
    private boolean changed = false;
    View actionBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_setting);
        View contentContainer = findViewById(R.id.contentContainer);
        // When UITool.hasTranslucentDectorFeature() is true, the status bar height is added to the
        // top padding to keep content below the bar.
        int offset = 0;
        if (UITool.hasTranslucentDectorFeature()){
            offset += UITool.calculateStatusBarHeight(this);
        }
        int paddingLeft = contentContainer.getPaddingLeft();
        int paddingTop = contentContainer.getPaddingTop();
        int paddingRight = contentContainer.getPaddingRight();
        int paddingBottom = contentContainer.getPaddingBottom();
        contentContainer.setPadding(
                paddingLeft,
                paddingTop+ offset,
                paddingRight,
                paddingBottom);
        actionBarContainer = findViewById(R.id.actionbarContainer);

        TextSwitcher textSwitcher = UITool.findTextSwitcherById(actionBarContainer, R.id.actionbar_crystal_textView);
        // TextViewFactory must be set before the switcher gets any text.
        textSwitcher.setFactory(new TextViewFactory(this));
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(WeightSettingActivity.this,
                android.R.anim.fade_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(WeightSettingActivity.this,
                android.R.anim.fade_out));

        ((ImageView) actionBarContainer.findViewById(R.id.drawerMenu)).setImageResource(R.drawable.ic_back_arow);
        actionBarContainer.findViewById(R.id.drawerMenu).setOnClickListener(this);
        updateActionBar();

        weightPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        // The default kg range is 10–180. The lbs range is 20–400, roughly the same span at 2.2
        // lbs per kg.
        weightPicker.setMinValue(10);
        weightPicker.setMaxValue(180);
        decimalPicker = (NumberPicker) findViewById(R.id.numberPicker2);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(1);
        // Indexes 0 and 1 are shown as .0 and .5, so currentWeight adds 0 or 0.5.
        decimalPicker.setDisplayedValues(new String[]{".0", ".5"});
        unitPicker = (NumberPicker) findViewById(R.id.numberPicker3);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[]{"kg", "lbs"});
        // setValue calls made in code do not notify these listeners, so only user scrolling
        // reaches onValueChange.
        weightPicker.setOnValueChangedListener(this);
        decimalPicker.setOnValueChangedListener(this);
        unitPicker.setOnValueChangedListener(this);

        TypefaceHelper.setTextViewsTypeface(0,
                findTextViewById(R.id.weightSettingTipsTextView),
                findTextViewById(R.id.weightUnitTextView),
                findTextViewById(R.id.weightValueTextView));

        TypefaceHelper.setTextViewsTypeface(1,
                findTextViewById(R.id.weightTextView));

        weightSetting = GameDataFactory.getInstance().getPlayer();
        if (weightSetting !=null) {
            unit = weightSetting.getWeightUnit();
            if (unit != null) {
                // The unit match ignores case, and anything other than lbs falls back to the kg
                // range.
                if ("lbs".equalsIgnoreCase(unit)) {
                    unitPicker.setValue(1);
                    weightPicker.setMinValue(20);
                    weightPicker.setMaxValue(400);
                } else {
                    unitPicker.setValue(0);
                    weightPicker.setMinValue(10);
                    weightPicker.setMaxValue(180);
                }
                findTextViewById(R.id.weightUnitTextView).setText(unit);
            }
            Double weight = weightSetting.getWeight();
            if (weight != null) {
                // The label is filled only from a stored weight. Without one, it stays as inflated
                // while the pickers show 75.0.
                findTextViewById(R.id.weightValueTextView).setText(String.valueOf(weight));
            } else {
                weight = 75d;
            }
            weightPicker.setValue(weight.intValue());
            // Any fractional part shows as .5. For example, 72.5 gives 72 and index 1, and 72.3
            // also gives index 1.
            decimalPicker.setValue(weight - weight.intValue() > 0 ? 1 : 0);
        }
    }

    /**
     * Posts a WeightTextUpdater on the action bar view to run 100 ms later, then sets the title
     * text and typeface.
     */
    public void updateActionBar() {
        if (actionBarContainer != null) {
            Runnable runnable = new WeightTextUpdater(WeightSettingActivity.this);
            actionBarContainer.postDelayed(runnable, 100);

            TextView titleTextView = UITool.findTextViewById(actionBarContainer, R.id.title_textView);
            titleTextView.setText(R.string.label_weight);
            TypefaceHelper.setTextViewsTypeface(1, UITool.findTextViewById(actionBarContainer, R.id.title_textView));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawerMenu:
                FenbevexApplicationContext.getInstance().playMenuClickSound();
                // The weight is saved before finish on both exit paths: the back arrow here and
                // the back key in onBackPressed.
                saveWeight();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveWeight();
        super.onBackPressed();
    }

    private void saveWeight() {
        // Writes nothing when the player record is missing or no picker changed. Otherwise the
        // weight and unit are rebuilt from the current picker values.
        if (weightSetting !=null && changed) {
            weightSetting.setWeight(currentWeight());
            weightSetting.setWeightUnit(currentUnit());
            FenbevexApplicationContext.getInstance().getDaoSession().update(weightSetting);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.numberPicker3:
                // Read before the range changes, so the conversion starts from the old
                // whole-number value.
                final float current = weightPicker.getValue();
                switch (unitPicker.getValue()) {
                    case 1://lbs
                        weightPicker.setMinValue(20);
                        weightPicker.setMaxValue(400);
                        // kg to lbs multiplies by 2.2, rounds, then clamps to 20–400. For example,
                        // 75 kg gives 165 lbs and 10 kg gives 22.
                        int newValue = Math.round(current * 2.2f);
                        newValue = newValue < 20 ? 20 : newValue;
                        newValue = newValue > 400 ? 400 : newValue;
                        weightPicker.setValue(newValue);
                        findTextViewById(R.id.weightUnitTextView).setText("lbs");
                        findTextViewById(R.id.weightValueTextView).setText(String.valueOf(currentWeight()));
                        changed = true;
                        break;
                    case 0://kg
                    default:
                        weightPicker.setMinValue(10);
                        weightPicker.setMaxValue(180);
                        // lbs to kg divides by 2.2, rounds, then clamps to 10–180. For example,
                        // 165 lbs gives 75 kg, and 400 lbs gives 182, which is clamped to 180. The
                        // half-step picker keeps its index through either conversion.
                        newValue = Math.round(current/2.2f);
                        newValue = newValue < 10 ? 10 : newValue;
                        newValue = newValue > 180 ? 180 : newValue;
                        weightPicker.setValue(newValue);
                        findTextViewById(R.id.weightUnitTextView).setText("kg");
                        findTextViewById(R.id.weightValueTextView).setText(String.valueOf(currentWeight()));
                        changed = true;
                        break;
                }
                break;
            case R.id.numberPicker1:
            case R.id.numberPicker2:
                // A whole-number or half-step change only refreshes the label from currentWeight.
                findTextViewById(R.id.weightValueTextView).setText(String.valueOf(currentWeight()));
                changed = true;
                break;
            default:
                changed = true;
                break;
        }
    }

    /**
     * Returns the whole-number picker value plus 0.5 when the half-step index is 1. For example,
     * 72 with .5 gives 72.5.
     */
    private double currentWeight() {
        double value = weightPicker.getValue();
        switch (decimalPicker.getValue()) {
            case 1:
                value+=0.5;
                break;
            case 0:
            default:
                break;
        }
        return value;
    }

    /**
     * Maps unit index 1 to lbs and anything else to kg, matching the displayed values set in
     * onCreate.
     */
    private String currentUnit() {
        String value = "kg";
        switch (unitPicker.getValue()) {
            case 1: value = "lbs";break;
            case 0:
            default:break;
        }
        return value;
    }
}
