/*
 * Plain mutable holder for one bar. BarGraph reads the colour, label colour, name and value when
 * it draws. Its animation rewrites value frame by frame toward goalValue, so value is the height
 * drawn now and goalValue is only the target.
 */
package com.fenbevex.android.view;

/**
 * One labelled bar of a BarGraph: its colour, its shown value and the value it animates to.
 */
public class Bar {
    private int color;
    private int labelColor;
    private String name;
    private float value;
    /**
     * Only BarGraph.animateToGoalValues reads this, so setting it alone changes nothing on screen.
     */
    private float goalValue;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(float goalValue) {
        this.goalValue = goalValue;
    }
}
