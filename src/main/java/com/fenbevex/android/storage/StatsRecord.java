package com.fenbevex.android.storage;

/**
 * Plain holder. Every field is boxed, so null means the value was never set, and unboxing such a
 * field throws NullPointerException.
 */
public class StatsRecord {

    private Long id;
    private Integer level;
    private String name;

    private Integer stat1;
    private Integer stat2;
    private Integer stat3;
    private Integer stat4;
    private Integer stat5;
    private Integer stat6;
    private Integer stat7;
    private Integer stat8;

    private String tag;

    private Integer stat9;

    /**
     * The only floating-point field. It can hold NaN or infinity, which org.json will not accept
     * as a number.
     */
    private Double ratio;

    private Integer stat10;
    private Integer stat11;
    private Integer stat12;
    private Integer stat13;
    private Integer stat14;
    private Integer stat15;
    private Integer stat16;
    private Integer stat17;
    private Integer stat18;
    private Integer stat19;
    private Integer stat20;
    private Integer stat21;
    private Integer stat22;
    private Integer stat23;
    private Integer stat24;
    private Integer stat25;
    private Integer stat26;
    private Integer stat27;
    private Integer stat28;
    private Integer stat29;
    private Integer stat30;

    /**
     * Leaves every field null, including the id.
     */
    public StatsRecord() {
    }

    public StatsRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order, not stat numbering: tag, stat9 and ratio come
     * between stat8 and stat10. Most arguments are Integer, so two swapped stats still compile and
     * silently exchange values. A call must list all thirty-five in exactly this order.
     */
    public StatsRecord(Long id, Integer level, String name, Integer stat1, Integer stat2, Integer stat3, Integer stat4, Integer stat5, Integer stat6, Integer stat7, Integer stat8, String tag, Integer stat9, Double ratio, Integer stat10, Integer stat11, Integer stat12, Integer stat13, Integer stat14, Integer stat15, Integer stat16, Integer stat17, Integer stat18, Integer stat19, Integer stat20, Integer stat21, Integer stat22, Integer stat23, Integer stat24, Integer stat25, Integer stat26, Integer stat27, Integer stat28, Integer stat29, Integer stat30) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.stat1 = stat1;
        this.stat2 = stat2;
        this.stat3 = stat3;
        this.stat4 = stat4;
        this.stat5 = stat5;
        this.stat6 = stat6;
        this.stat7 = stat7;
        this.stat8 = stat8;
        this.tag = tag;
        this.stat9 = stat9;
        this.ratio = ratio;
        this.stat10 = stat10;
        this.stat11 = stat11;
        this.stat12 = stat12;
        this.stat13 = stat13;
        this.stat14 = stat14;
        this.stat15 = stat15;
        this.stat16 = stat16;
        this.stat17 = stat17;
        this.stat18 = stat18;
        this.stat19 = stat19;
        this.stat20 = stat20;
        this.stat21 = stat21;
        this.stat22 = stat22;
        this.stat23 = stat23;
        this.stat24 = stat24;
        this.stat25 = stat25;
        this.stat26 = stat26;
        this.stat27 = stat27;
        this.stat28 = stat28;
        this.stat29 = stat29;
        this.stat30 = stat30;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStat1() {
        return stat1;
    }

    public void setStat1(Integer stat1) {
        this.stat1 = stat1;
    }

    public Integer getStat2() {
        return stat2;
    }

    public void setStat2(Integer stat2) {
        this.stat2 = stat2;
    }

    public Integer getStat3() {
        return stat3;
    }

    public void setStat3(Integer stat3) {
        this.stat3 = stat3;
    }

    public Integer getStat4() {
        return stat4;
    }

    public void setStat4(Integer stat4) {
        this.stat4 = stat4;
    }

    public Integer getStat5() {
        return stat5;
    }

    public void setStat5(Integer stat5) {
        this.stat5 = stat5;
    }

    public Integer getStat6() {
        return stat6;
    }

    public void setStat6(Integer stat6) {
        this.stat6 = stat6;
    }

    public Integer getStat7() {
        return stat7;
    }

    public void setStat7(Integer stat7) {
        this.stat7 = stat7;
    }

    public Integer getStat8() {
        return stat8;
    }

    public void setStat8(Integer stat8) {
        this.stat8 = stat8;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getStat9() {
        return stat9;
    }

    public void setStat9(Integer stat9) {
        this.stat9 = stat9;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Integer getStat10() {
        return stat10;
    }

    public void setStat10(Integer stat10) {
        this.stat10 = stat10;
    }

    public Integer getStat11() {
        return stat11;
    }

    public void setStat11(Integer stat11) {
        this.stat11 = stat11;
    }

    public Integer getStat12() {
        return stat12;
    }

    public void setStat12(Integer stat12) {
        this.stat12 = stat12;
    }

    public Integer getStat13() {
        return stat13;
    }

    public void setStat13(Integer stat13) {
        this.stat13 = stat13;
    }

    public Integer getStat14() {
        return stat14;
    }

    public void setStat14(Integer stat14) {
        this.stat14 = stat14;
    }

    public Integer getStat15() {
        return stat15;
    }

    public void setStat15(Integer stat15) {
        this.stat15 = stat15;
    }

    public Integer getStat16() {
        return stat16;
    }

    public void setStat16(Integer stat16) {
        this.stat16 = stat16;
    }

    public Integer getStat17() {
        return stat17;
    }

    public void setStat17(Integer stat17) {
        this.stat17 = stat17;
    }

    public Integer getStat18() {
        return stat18;
    }

    public void setStat18(Integer stat18) {
        this.stat18 = stat18;
    }

    public Integer getStat19() {
        return stat19;
    }

    public void setStat19(Integer stat19) {
        this.stat19 = stat19;
    }

    public Integer getStat20() {
        return stat20;
    }

    public void setStat20(Integer stat20) {
        this.stat20 = stat20;
    }

    public Integer getStat21() {
        return stat21;
    }

    public void setStat21(Integer stat21) {
        this.stat21 = stat21;
    }

    public Integer getStat22() {
        return stat22;
    }

    public void setStat22(Integer stat22) {
        this.stat22 = stat22;
    }

    public Integer getStat23() {
        return stat23;
    }

    public void setStat23(Integer stat23) {
        this.stat23 = stat23;
    }

    public Integer getStat24() {
        return stat24;
    }

    public void setStat24(Integer stat24) {
        this.stat24 = stat24;
    }

    public Integer getStat25() {
        return stat25;
    }

    public void setStat25(Integer stat25) {
        this.stat25 = stat25;
    }

    public Integer getStat26() {
        return stat26;
    }

    public void setStat26(Integer stat26) {
        this.stat26 = stat26;
    }

    public Integer getStat27() {
        return stat27;
    }

    public void setStat27(Integer stat27) {
        this.stat27 = stat27;
    }

    public Integer getStat28() {
        return stat28;
    }

    public void setStat28(Integer stat28) {
        this.stat28 = stat28;
    }

    public Integer getStat29() {
        return stat29;
    }

    public void setStat29(Integer stat29) {
        this.stat29 = stat29;
    }

    public Integer getStat30() {
        return stat30;
    }

    public void setStat30(Integer stat30) {
        this.stat30 = stat30;
    }

}
