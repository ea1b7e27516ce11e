package com.tencent.qqlive.cache;

/**
 * Each constant maps to a subdirectory in AppFilePaths; unmapped constants fall back to image.
 */
public enum CacheType {

    /** 搜索缓存数据 */
    SEARCH,

    /** 闪屏缓存数据 */
    SPLASH,

    /** CGI缓存数据 */
    CGI,

    /** 下载的图片 */
    IMAGES,

    PLAY_HISTORY

}
