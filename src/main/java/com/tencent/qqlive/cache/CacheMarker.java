package com.tencent.qqlive.cache;

/**
 * 标记接口，无成员
 */
public interface CacheMarker {

}
