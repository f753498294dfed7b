package com.ht.adsdk.core.model;

/**
 * Where an ad is placed: pos is an AdUnitIdConfig.Pos name, align an AdUnitIdConfig.Align name.
 */
public class Position {

    public String pos;
    public String align;
    /**
     * Boxed margins may be null; pos and align are held as names, not enum values.
     */
    public Integer marginTop;
    public Integer marginLeft;

    public Position(String pos, String align, Integer marginTop, Integer marginLeft) {
        this.pos = pos;
        this.align = align;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
    }
}
