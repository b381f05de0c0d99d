/*
 * Plain data holder for one gift row: an id plus label, kind, detail and claim time. All fields
 * are nullable boxed values with no checks, and DaoSession registers the class with DailyGiftDao.
 */
package com.fenbevex.android.storage;

public class DailyGift {

    private Long id;
    private String label;
    private String kind;
    private String detail;
    /**
     * Boxed Long, so a gift with no claim time can hold null here.
     */
    private Long claimedAt;

    public DailyGift() {
    }

    public DailyGift(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and label, kind and detail are all String, so swapping two of
     * them still compiles.
     */
    public DailyGift(Long id, String label, String kind, String detail, Long claimedAt) {
        this.id = id;
        this.label = label;
        this.kind = kind;
        this.detail = detail;
        this.claimedAt = claimedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getClaimedAt() {
        return claimedAt;
    }

    public void setClaimedAt(Long claimedAt) {
        this.claimedAt = claimedAt;
    }

}
