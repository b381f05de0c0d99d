package com.fenbevex.android.storage;

/**
 * Plain entity; all sixteen fields are boxed, so null means unset.
 */
public class History {

    private Long id;
    private Double progress;
    /**
     * Getters and setters share the Date instance, so changing a returned Date changes this
     * entity.
     */
    private java.util.Date startedAt;
    private java.util.Date endedAt;
    private Double ratio;
    private Long count;
    private String kind;
    private String label;
    private Boolean active;
    private String note;
    private Double rate;
    private Long total;
    private Boolean visible;
    private String title;
    private String detail;
    private Long sequence;

    public History() {
    }

    public History(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order. Several share a type (progress/ratio/rate,
     * count/total/sequence, the Strings, the Booleans), so a swap still compiles.
     */
    public History(Long id, Double progress, java.util.Date startedAt, java.util.Date endedAt, Double ratio, Long count, String kind, String label, Boolean active, String note, Double rate, Long total, Boolean visible, String title, String detail, Long sequence) {
        this.id = id;
        this.progress = progress;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.ratio = ratio;
        this.count = count;
        this.kind = kind;
        this.label = label;
        this.active = active;
        this.note = note;
        this.rate = rate;
        this.total = total;
        this.visible = visible;
        this.title = title;
        this.detail = detail;
        this.sequence = sequence;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getProgress() {
        return progress;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public java.util.Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(java.util.Date startedAt) {
        this.startedAt = startedAt;
    }

    public java.util.Date getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(java.util.Date endedAt) {
        this.endedAt = endedAt;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

}
