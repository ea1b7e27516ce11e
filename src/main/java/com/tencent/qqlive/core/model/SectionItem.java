/*
 * Section item with type 6 that holds Video entries, a title starting as an empty string, and
 * SubItem entries. Both lists stay null until the first add creates them.
 */
package com.tencent.qqlive.core.model;

import java.util.ArrayList;
import java.util.List;

public class SectionItem extends BaseSection {

    public ArrayList<Video> videos;
    public String sectionTitle;
    public List subItems;

    public SectionItem() {
        videos = null;
        sectionTitle = "";
        type = 6;
    }

    public void addVideo(Video video) {
        if( videos == null)
            videos = new ArrayList<Video>();
        videos.add(video);
    }

    public void addSubItem(SubItem item) {
        if( subItems == null)
            subItems = new ArrayList();
        subItems.add(item);
    }
}
