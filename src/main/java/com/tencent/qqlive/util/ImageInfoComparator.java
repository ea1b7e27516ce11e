/*
 * Orders images by ascending width only. Equal widths compare as 0, so height and URL never affect
 * the order.
 */
package com.tencent.qqlive.util;

import java.util.Comparator;

class ImageInfoComparator implements Comparator<ImageInfo> {

    @Override
    public int compare(ImageInfo o1, ImageInfo o2) {
        return compareByWidth(o1, o2);
    }

    public int compareByWidth(ImageInfo o1, ImageInfo o2) {
        int ret = 0;
        if (o1.width < o2.width) {
            ret = -1;
        } else if (o1.width > o2.width) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;
    }

}
