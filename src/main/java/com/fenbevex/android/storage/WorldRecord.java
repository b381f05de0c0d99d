/*
 * Mutable holder for one world's id, current level and order, all boxed and null until set.
 * WorldJson converts it to and from JSON.
 */
package com.fenbevex.android.storage;

public class WorldRecord {

    private Long id;
    private Integer currentLevel;
    private Integer order;

    public WorldRecord() {
    }

    public WorldRecord(Long id) {
        this.id = id;
    }

    /**
     * currentLevel and order are both Integer, so swapping them compiles silently.
     */
    public WorldRecord(Long id, Integer currentLevel, Integer order) {
        this.id = id;
        this.currentLevel = currentLevel;
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Integer currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

}
