/*
 * Holds the data for one channel: ids, display and English names, icon URLs, a type string, list
 * parameters, a ChannelType, a type code and an ordered list of CategoryIndex values. None of the
 * setters checks its input. Fields not set keep Java defaults: 0 for ints, null for strings and
 * the enum.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class ChannelItem {
    /**
     * Video channel type
     * 
     */
    enum ChannelType {
        LongVideo, ShortVideo, Live,
    };

    /**
     * These three strings are not read anywhere in this class.
     */
    public static final String C_LONG_VIDEO = "长视频";
    public static final String C_SHORT_VIDEO = "短视频";
    public static final String C_LIVE = "直播";

    private int categoryId;
    private int moduleId;
    private String name;
    private String showName;
    private String englishName;
    private String smallIconUrl;
    private String bigIconUrl;
    private String type;
    private String listParam;
    private ChannelType channelType;
    private int typeCode;

    // Cover list video type
    public static enum CategoryIndex {
        BY_TYPE, BY_AREA, BY_YEAR, BY_SORT, BY_PAGE,
    };
    // Cover list video type index
    private ArrayList<CategoryIndex> indexList = new ArrayList<CategoryIndex>();
    
    private int versionIndex;
    private int versionList;
    private String sortList;
    
    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<CategoryIndex> getIndexList() {
        // Returns the live list, not a copy; changes made by the caller show up in this object.
        return indexList;
    }

    public void addCategoryIndexByWhat(CategoryIndex byWhat) {
        // Appends without checking for duplicates, so the same index kind can appear more than
        // once, in insertion order.
        this.indexList.add(byWhat);
    }

    public int getVersionIndex() {
        return versionIndex;
    }

    public void setVersionIndex(int versionIndex) {
        this.versionIndex = versionIndex;
    }

    public String getSortList() {
        return sortList;
    }

    public void setSortList(String sortList) {
        this.sortList = sortList;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public ChannelType getChannelType() {
        // Null until setChannelType is called.
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getListParam() {
        return listParam;
    }

    public void setListParam(String listParam) {
        this.listParam = listParam;
    }

    public int getVersionList() {
        return versionList;
    }

    public void setVersionList(int versionList) {
        this.versionList = versionList;
    }
}
