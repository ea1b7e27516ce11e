/*
 * A list preloaded with CGI then IMAGES; it backs AppFilePaths.defaultTypes.
 */
package com.tencent.qqlive.cache;

import java.util.ArrayList;

final class DefaultCacheTypes extends ArrayList<CacheType> {

    DefaultCacheTypes() {
        this.add(CacheType.CGI);
        this.add(CacheType.IMAGES);
    }

}
