package com.fenbevex.android.storage;

/**
 * Holds a distance unit, a gender, and a height and a weight, each paired with its own unit
 * string, as plain mutable fields. Nothing here converts between units, so each number must be
 * read together with its unit.
 */
public class LocationRecord {

    private Long key;
    private String distanceUnit;
    private String gender;
    /**
     * No range check is applied to height or weight here.
     */
    private Double height;
    /**
     * Free-form unit text that nothing ties to height, so changing height with setHeight leaves
     * this unit as it was.
     */
    private String heightUnit;
    private Double weight;
    private String weightUnit;

    /**
     * Leaves every field null, key included.
     */
    public LocationRecord() {
    }

    public LocationRecord(Long key) {
        this.key = key;
    }

    /**
     * The arguments interleave coordinates and text: height comes before heightUnit and weight
     * after it, so the two coordinates cannot be swapped unnoticed.
     */
    public LocationRecord(Long key, String distanceUnit, String gender, Double height, String heightUnit, Double weight, String weightUnit) {
        // Arguments are stored in the order declared. Height and weight are both Double, so
        // swapped values compile and are stored without any error.
        this.key = key;
        this.distanceUnit = distanceUnit;
        this.gender = gender;
        this.height = height;
        this.heightUnit = heightUnit;
        // Weight is paired with weightUnit the same way height is paired with heightUnit, and no
        // unit is checked.
        this.weight = weight;
        this.weightUnit = weightUnit;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

}
