/*
 * Holds public static int arrays, one per attribute group named in the field. Every array lists
 * its values in ascending order. The arrays are declared final, but their elements are not.
 */
package com.tencent.qqlivehd;

public final class StyleableIds {

    public static final int[] androidAttrs = new int[] {16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130772017, 2130772018};

    /**
     * widthAttrs, iconAttrs and shadowAttrs each hold a single value.
     */
    public static final int[] widthAttrs = new int[] {2130771992};

    public static final int[] colorAttrs = new int[] {2130771968, 2130771969, 2130771970};

    public static final int[] paddingAttrs = new int[] {2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989};

    public static final int[] gridAttrs = new int[] {2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027};

    public static final int[] textAttrs = new int[] {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};

    public static final int[] borderAttrs = new int[] {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};

    public static final int[] flagAttrs = new int[] {16842930, 16843049, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};

    public static final int[] layoutAttrs = new int[] {2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006};

    public static final int[] iconAttrs = new int[] {2130771993};

    public static final int[] shadowAttrs = new int[] {2130771991};

}
