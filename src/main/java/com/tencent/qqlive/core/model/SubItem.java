/*
 * Plain holder of text, link and image strings; SectionItem collects these as sub-items.
 */
package com.tencent.qqlive.core.model;

public class SubItem {
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String tag;
    public String content;
    public String logo;
    public String brief;
}
