package com.tencent.qqlive.util;

/**
 * A mutable holder filled by ImageSelector from parsed pic_ keys.
 */
public class ImageInfo {

    public int width;

    public int height;

    public String url;

    public ImageInfo(int w, int h, String u) {
        this.width = w;
        this.height = h;
        this.url = u;
    }

}
