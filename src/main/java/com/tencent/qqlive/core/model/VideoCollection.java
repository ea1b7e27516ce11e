/*
 * Collection item with type 5 that holds a summary, label, header and a list of Video entries. The
 * list stays null until addVideo creates it on first use.
 */
package com.tencent.qqlive.core.model;

import java.util.ArrayList;

public class VideoCollection extends DetailItem {
    public String summary;
    public ArrayList<Video> videos;
    public String label;
    public String header;
    
    public VideoCollection() {
        videos = null;
        header = null;
        type = 5;
    }
    
    public void addVideo(Video video) {
        if( videos == null)
            videos = new ArrayList<Video>();
        videos.add(video);
    }
}
