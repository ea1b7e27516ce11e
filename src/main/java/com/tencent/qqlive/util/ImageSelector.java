/*
 * Picks one image URL from JSON keys shaped pic_<width><sep><height>. getPicUrl and
 * getPicUrlByType parse every such key into an ImageInfo. selectImage then sorts the list by
 * width, binary-searches for a target width fixed by the image type, and falls back to the first
 * entry or a neighbouring one. The caller's list is sorted in place.
 */
package com.tencent.qqlive.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

import com.tencent.qqlive.core.DeviceInfo;

public class ImageSelector {

    /**
     * 根据传入的图片信息列表，选择一张合适的图片
     * @param infos
     * @return
     */
    public static ImageInfo selectImage(ArrayList<ImageInfo> infos, int imageType) {
        // Both JSON getters check size > 0 before calling, so they never reach this throw.
        if (infos == null || infos.size() == 0) {
            throw new IllegalArgumentException();
        }

        int targetWidth;
        int scrnHeight = DeviceInfo.getScreenHeight();
        if (scrnHeight <= 0) {
            // 屏幕高度无效时暂不处理
        }

        ImageInfo info = null;

        // This sort is required, because binarySearchByWidth assumes widths in ascending order.
        Collections.sort(infos, new ImageInfoComparator());

        // Type 1 targets 890 and type 3 targets 460. Any other type leaves info null, so the
        // narrowest image is returned.
        if (1 == imageType) {
            targetWidth = 890;
            info = binarySearchByWidth(infos, targetWidth);
        } else if(3 == imageType) {
            targetWidth = 460;
            info = binarySearchByWidth(infos, targetWidth);
        }

        // If the chosen entry has an empty URL and others exist, the next wider entry is taken, or
        // the next narrower one when it is last. Example: widths [300,460,890] with an empty URL
        // at 460 gives index 1, then 2, so 890 is returned.
        if (info == null) {
            Logger.logInfo("ImageSelector", "not find suitable img!!!!!");
            info = infos.get(0);
        } else if (TextUtils.isEmpty(info.url) && infos.size() > 1) {
            //如果一个地址为空，返回一个相邻的地址
            int index = infos.indexOf(info);
            if (index == infos.size() - 1) {
                index--;
            } else {
                index++;
            }
            info = infos.get(index);
        }

        return info;
    }

    /**
     * 解析形如 pic_宽<分隔符>高 的键，低16位为宽，高16位为高
     */
    private static Integer parsePicKey(String key, char separator) {
        // Packs width into the low 16 bits and height above them. Example: "pic_640x360" with 'x'
        // gives first=3, second=7, then 360<<16|640 = 23593600. Widths are meant to fit in
        // 0..65535.
        Integer result = null;
        if (!TextUtils.isEmpty(key)) {
            int first = key.indexOf('_');
            int second = key.indexOf(separator, first + 1);
            // A missing underscore or separator, or a non-numeric part, leaves the result null,
            // and the caller then skips the key.
            if (first != -1 && second != -1) {
                try {
                    int low = Integer.valueOf(key.substring(first+1, second));
                    int high = Integer.valueOf(key.substring(second+1));
                    result = (high << 16) | low;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从以pic_开头的键中选择合适的图片URL
     *
     * @param jo
     * @return
     */
    public static String getPicUrl(JSONObject jo, char separator) {
        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        Iterator<String> iter = jo.keys();
        ImageInfo info;
        while (iter.hasNext()) {
            final String key = iter.next();
            if (key.startsWith("pic_")) {
                Integer result = parsePicKey(key, separator);
                if (result != null) {
                    // Unpacks the parsed int: the low 16 bits give the width and a right shift of
                    // 16 gives the height. optString yields an empty string for a non-string
                    // value.
                    info = new ImageInfo(result & 0xFFFF, result >> 16, jo.optString(key));
                    infos.add(info);
                }
            }
        }
        if (infos.size() > 0) {
            // getPicUrl always uses type 3, which means a target width of 460.
            info = ImageSelector.selectImage(infos, 3);
        } else {
            info = null;
        }
        return (info != null) ? info.url : null;
    }

    /**
     * 从以pic_开头的键中按图片类型选择合适的图片URL
     *
     * @param jo
     * @return
     */
    public static String getPicUrlByType(JSONObject jo, int imageType) {
        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        Iterator<String> iter = jo.keys();
        ImageInfo info;
        while (iter.hasNext()) {
            final String key = iter.next();
            if (key.startsWith("pic_")) {
                // Same as getPicUrl, except the separator is fixed to 'x' and the caller chooses
                // the image type.
                Integer result = parsePicKey(key, 'x');
                if (result != null) {
                    info = new ImageInfo(result & 0xFFFF, result >> 16, jo.optString(key));
                    infos.add(info);
                }
            }
        }
        if (infos.size() > 0) {
            info = ImageSelector.selectImage(infos, imageType);
        } else {
            info = null;
        }
        return (info != null) ? info.url : null;
    }

    /**
     * Returns the exact width match if one exists, otherwise the last entry probed, which may sit
     * just below or just above the target. Example: widths [300,640,1280] with target 460: mid=1
     * (640>460) gives end=0, then mid=0 (300<460) gives start=1, so 300 is returned. It returns
     * null only for an empty list.
     */
    private static  ImageInfo binarySearchByWidth(final ArrayList<ImageInfo> list,
            final int target) {
        ImageInfo info = null;
        int start = 0;
        int end = list.size() - 1;
        while(start <= end) {
            int mid = (start + end) / 2;
            info = list.get(mid);
            if (info.width == target) {
                break;
            } else if (info.width > target){
                end = mid -1;
            } else if (info.width < target){
                start = mid + 1;
            }
        }
        return info;
    }

}
