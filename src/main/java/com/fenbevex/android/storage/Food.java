/*
 * Plain data holder for four food quantities under one id, all nullable Longs. Nothing checks that
 * the quantities agree with one another. DaoSession registers it with FoodDao, and FoodJson
 * converts it to and from JSON.
 */
package com.fenbevex.android.storage;

public class Food {

    private Long id;
    private Long quantityEarned;
    private Long quantitySpent;
    private Long quantityCollected;
    /**
     * Boxed Long, so unboxing a null value, as in long n = getQuantityOwned(), throws
     * NullPointerException.
     */
    private Long quantityOwned;

    public Food() {
    }

    public Food(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and all four quantities are Long, so swapping two still
     * compiles.
     */
    public Food(Long id, Long quantityEarned, Long quantitySpent, Long quantityCollected, Long quantityOwned) {
        this.id = id;
        this.quantityEarned = quantityEarned;
        this.quantitySpent = quantitySpent;
        this.quantityCollected = quantityCollected;
        this.quantityOwned = quantityOwned;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getQuantityEarned() {
        return quantityEarned;
    }

    public void setQuantityEarned(Long quantityEarned) {
        this.quantityEarned = quantityEarned;
    }

    public Long getQuantitySpent() {
        return quantitySpent;
    }

    public void setQuantitySpent(Long quantitySpent) {
        this.quantitySpent = quantitySpent;
    }

    public Long getQuantityCollected() {
        return quantityCollected;
    }

    public void setQuantityCollected(Long quantityCollected) {
        this.quantityCollected = quantityCollected;
    }

    public Long getQuantityOwned() {
        return quantityOwned;
    }

    public void setQuantityOwned(Long quantityOwned) {
        this.quantityOwned = quantityOwned;
    }

}
