/*
 * Plain holder for one sort option: an order value, its display name and an expand state meant to
 * be COLLAPSE or EXPAND.
 */
package com.tencent.qqlivecore.protocol;

/**
 * 
 * 专辑剧集排序信息
 * 
 */
public class GroupOrder {
    /**
     * The two expand states; setExpand itself accepts any int.
     */
    public static final int COLLAPSE = 0;

    public static final int EXPAND = 1;

    /** 排列方式 */
    private int order;

    /** 展开状态（COLLAPSE 或 EXPAND） */
    private int expand;

    /** 排列方式的名称 */
    private String typeName;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
