/*
 * A mutable holder for one candidate image: its pixel width, its height and its URL.
 */
package com.tencent.qqlive.util;

public class ImageInfo {

    public int width;

    public int height;

    public String url;

    public ImageInfo(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

}
